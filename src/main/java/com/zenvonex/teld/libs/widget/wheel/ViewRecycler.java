package com.zenvonex.teld.libs.widget.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * The recycler stores views that can be reused.
 */
public class ViewRecycler {

    /**
     * Cached item views
     */
    private List<View> itemViews;

    /**
     * Cached empty views
     */
    private List<View> emptyItemViews;

    /**
     * Wheel view
     */
    private WheelView wheel;

    /**
     * Constructor
     * @param wheel the wheel view
     */
    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     * Views whose index is rejected by the filter are removed and cached
     * @param layout the layout with views
     * @param firstItem the number of first item in layout
     * @param filter the recycle filter
     * @return the number of first item
     */
    public int recycleItems(LinearLayout layout, int firstItem, WheelItemFilter filter) {
    	// index is the adapter position of the child at i. A removed child shifts the next one
    	// into slot i, so i advances only on a kept child. firstItem grows only while the head is
    	// removed: firstItem 5 with the filter accepting 7 and up removes 5 and 6 and returns 7.
    	int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!filter.accept(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets a cached item view
     * @return the cached view
     */
    public View getItemView() {
        return popFirst(itemViews);
    }

    /**
     * Gets cached view for empty usage
     * @return the cached view
     */
    public View getEmptyItemView() {
        return popFirst(emptyItemViews);
    }


    /**
     * Clear all cached views
     */
    public void clearAll() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (emptyItemViews != null) {
            emptyItemViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Recycles view by caching it
     * @param view a view to recycle
     * @param index the index in adapter
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();

        // In cyclic mode every view goes to the item cache, since any index maps into the adapter.
        // Only out-of-range positions of a non-cyclic wheel feed the empty cache.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // view is empty and should be recycled into 'empty' cache
            emptyItemViews = addToList(view, emptyItemViews);
        } else {
            // view is useful and should be recycled into cache 
        	while (index < 0) {
        		index = count + index;
        	}
        	index %= count;
            itemViews = addToList(view, itemViews);
        }
    }

    /**
     * Gets first view from specified cache list
     * @param cache the cache list
     * @return the first view if exists or null otherwise
     */
    private View popFirst(List<View> cache) {
        // null means the cache is empty, and the caller has to create a new view.
        if (cache == null || cache.size() <= 0) {
            return null;
        }
        View view = cache.get(0);
        cache.remove(0);
        return view;
    }
}
