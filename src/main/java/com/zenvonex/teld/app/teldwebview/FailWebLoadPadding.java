package com.zenvonex.teld.app.teldwebview;

import java.io.Serializable;

/**
 * 网页加载失败页的边距 (px): where the failure view sits over a web page, e.g. below a title bar.
 */
public class FailWebLoadPadding implements Serializable {

    private final int topMargin;
    private final int bottomMargin;
    private final int leftMargin;
    private final int rightMargin;

    public FailWebLoadPadding(int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }
}
