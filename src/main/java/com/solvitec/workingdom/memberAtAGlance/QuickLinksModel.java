package com.solvitec.workingdom.memberAtAGlance;

/**
 * One tile of a quick-links grid. The photo value "HOME" marks the home screen tiles; the id
 * picks the tile's icon and action.
 */
public class QuickLinksModel {
    private final String name;
    private final String photo;
    private final int id;

    public QuickLinksModel(String name, String photo, int id) {
        this.name = name;
        this.photo = photo;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getId() {
        return id;
    }
}
