package com.solvitec.workingdom.community;

/**
 * One photo shown by CustomGalleyAdapter. layoutDifferentiatingValue picks the row layout (1 is
 * the horizontal preview of picked photos); isSelected is the tick state of the photo.
 */
public class GalleryPhotosModel {
    private int layoutDifferentiatingValue;
    private String photo;
    private boolean isSelected = false;

    public int getLayoutDifferentiatingValue() {
        return layoutDifferentiatingValue;
    }

    public void setLayoutDifferentiatingValue(int layoutDifferentiatingValue) {
        this.layoutDifferentiatingValue = layoutDifferentiatingValue;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void toggleIsSelected() {
        isSelected = !isSelected;
    }
}
