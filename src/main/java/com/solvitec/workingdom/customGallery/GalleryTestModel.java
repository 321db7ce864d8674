package com.solvitec.workingdom.customGallery;

import java.io.Serializable;

/**
 * One photo of the gallery grid: its path, its index in the grid and whether it is ticked. The
 * ticked models travel back to the caller in the "MODEL" extra, hence Serializable.
 */
public class GalleryTestModel implements Serializable {
    private String photo;
    private int position;
    private boolean isSelected = false;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void toggleIsSelected() {
        isSelected = !isSelected;
    }
}
