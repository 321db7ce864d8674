package com.solvitec.workingdom.uploadDocuments;

import java.io.Serializable;

/**
 * One row of the document checklist: heading, explanation and the document category sent with the
 * upload. Travels to DocsDetailsActivity in the "MODEL" extra.
 */
public class DataModel implements Serializable {
    private String name;
    private String description;
    private String category;

    public DataModel(String name, String description, String category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }
}
