/*
 * Adapts an array to WheelView. It reports the item count, builds or reuses a row view for each
 * position and fills that row's TextView with the item's text, and it supplies empty rows for the
 * slots beyond the ends. Positions double as values. It keeps a list of DataSetObservers, which
 * WheelView registers through setViewAdapter, and subclasses call notifyDataChangedEvent to tell
 * them the items changed.
 */
package com.zenvonex.teld.libs.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter showing each item's toString() in a TextView, either a plain one or the view with
 * id itemTextResId in the layout itemResId. An item's value is its position.
 */
public class TextWheelAdapter<T> implements WheelViewAdapter {
    /**
     * This value and NO_RESOURCE both make createView build a plain TextView instead of inflating
     * a layout.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    private T[] items;
    private int itemResId;
    private int itemTextResId;
    private List<DataSetObserver> observers;

    public TextWheelAdapter(Context context, T[] items) {
        this(context, items, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    public TextWheelAdapter(Context context, T[] items, int itemResId, int itemTextResId) {
        this.context = context;
        this.items = items;
        this.itemResId = itemResId;
        this.itemTextResId = itemTextResId;
    }

    protected CharSequence getItemText(int index) {
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            // A null element shows as empty text; a position outside the array gives null.
            return item == null ? "" : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public int getItemValue(int index) {
        return index;
    }

    @Override
    public int indexOfValue(int value) {
        return value >= 0 && value < getItemsCount() ? value : -1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        if (convertView == null) convertView = createView(parent);
        // With no text id, a TextView row is used directly; otherwise the text view is looked up
        // by itemTextResId, and a row where none is found is returned without its text set.
        TextView textView = itemTextResId == NO_RESOURCE && convertView instanceof TextView
                ? (TextView) convertView : (TextView) convertView.findViewById(itemTextResId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) convertView = createView(parent);
        // Empty rows fill the slots above the first and below the last item of a non-cyclic wheel;
        // only a TextView row has its text cleared.
        if (convertView instanceof TextView) ((TextView) convertView).setText("");
        return convertView;
    }

    private View createView(ViewGroup parent) {
        if (itemResId == TEXT_VIEW_ITEM_RESOURCE || itemResId == NO_RESOURCE) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DEFAULT_TEXT_SIZE);
            view.setTextColor(Color.DKGRAY);
            view.setLines(1);
            // 8dp of vertical padding, converted with the display density; the resulting row
            // height becomes the wheel's item height.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            return view;
        }
        return LayoutInflater.from(context).inflate(itemResId, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Created on the first registration.
        if (observers == null) observers = new LinkedList<DataSetObserver>();
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        if (observers != null) {
            // WheelView's observer answers onChanged by rebuilding its rows from the adapter.
            for (DataSetObserver observer : observers) observer.onChanged();
        }
    }
}
