/*
 * Supplies a wheel's items by position: the count, a view built or reused from convertView, a view
 * for an item-less slot, the mapping between positions and values both ways, and DataSetObserver
 * registration for data changes.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a WheelView. An item has a position (0-based) and a value; the value is what
 * setCurrentValue takes and what OnWheelChangedListener reports.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    /** value of the item at index */
    int getItemValue(int index);

    /** position of the item with this value, or -1 */
    int indexOfValue(int value);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
