/*
 * Holds one album for the photo picker: its display name, path, photo list and whether it is the
 * folder currently chosen in the folder list.
 */
package com.zenvonex.teld.app.libs.photopicker;

import java.util.List;

public class Folder {
    private String name;
    private String path;
    private List<Photo> photos;

    private boolean selected;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the list itself; FolderAdapter reads its size and first entry directly, so it must
     * be set before the folder is shown.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
