/*
 * Supplies the layout resource id that MultiTypeAdapter inflates for this item.
 */
package com.zenvonex.teld.app.adapter.multitype;

/** 多Type item **/
public interface MultiTypeItem {
    int getViewType();
}
