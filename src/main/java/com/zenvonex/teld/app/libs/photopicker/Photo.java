package com.zenvonex.teld.app.libs.photopicker;

/**
 * Pairs an image file path with the selection flag that PhotoAdapter toggles and reads when
 * drawing each cell's checkmark and mask.
 */
public class Photo {
    private String path;

    private boolean selected;


    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
