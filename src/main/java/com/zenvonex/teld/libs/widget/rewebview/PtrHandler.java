/*
 * Both callbacks receive the PtrFrameLayout; the check also gets its content and header views.
 */
package com.zenvonex.teld.libs.widget.rewebview;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and starts it.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
