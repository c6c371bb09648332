package com.zenvonex.teld.app.libs.photopicker;

/**
 * 缩略图加载请求: a picture that the grid still has to load, with the grid position it was
 * asked for (it is skipped once that position has scrolled out of view).
 */
public class ThumbnailRequest {

    private final String path;
    private final int position;

    public ThumbnailRequest(String path, int position) {
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }
}
