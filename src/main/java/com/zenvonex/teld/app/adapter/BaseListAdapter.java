/*
 * Abstract base for list adapters that keeps its rows in an ArrayList it owns and leaves getView
 * to subclasses. setItems replaces the contents and addItems appends to them; both call
 * notifyDataSetChanged so an attached list redraws.
 */
package com.zenvonex.teld.app.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Model适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    /**
     * Starts at -1 and is kept for subclasses; no method in this class reads or writes it.
     */
    protected int selectedPosition = -1;

    public BaseListAdapter() {
        super();
        this.items = new ArrayList<T>();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // A null list is ignored, so setItems(null) keeps the current rows. An empty list clears
        // the rows and still notifies.
        if (items != null) {

            if (this.items == null) {
                this.items = new ArrayList<T>();
            }

            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        // Null or empty input returns without notifying, so nothing redraws when there is nothing
        // to add.
        if (items != null && items.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }

            this.items.addAll(items);

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
