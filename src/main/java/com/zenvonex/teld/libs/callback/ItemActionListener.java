/*
 * Listener for an action on a list item, given its position, item view and parent.
 */
package com.zenvonex.teld.libs.callback;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(int position, View itemView, View parent);
}
