/*
 * Adds no behaviour to the support DrawerLayout; the three constructors only pass their arguments
 * through, so the view can be built in code or inflated from XML.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The car picker's side drawer. It is the support library's DrawerLayout (lock modes, scrim,
 * openDrawer/closeDrawer/isDrawerOpen), kept under the app's own name so layouts and callers
 * reach it here.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    /**
     * The form layout inflation calls, with the XML attributes.
     */
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Told when the drawer slides, opens, closes or changes drag state. */
    public interface DrawerListener extends android.support.v4.widget.DrawerLayout.DrawerListener {
    }
}
