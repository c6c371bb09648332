/*
 * Contract for a wheel picker's data source: the item count, a view per position that may reuse
 * convertView, a drop-down view, and DataSetObserver subscription for change notices.
 */
package com.zenvonex.teld.app.widget.wheel.citypickview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {

    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    View getDropDownView(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
