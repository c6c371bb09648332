/*
 * Draws a title row over the top of a ListView. The row is inflated on each setAdapter call
 * without being added as a child, so the list measures, lays out and draws it by hand after its
 * own work, pinned to the top-left corner. setTitle needs setAdapter to have run first, because
 * titleView is null until then.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class TitledCarListView extends ListView {

    private View titleView;

    public TitledCarListView(Context context) {
        super(context);
    }

    public TitledCarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitledCarListView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the list's own measure specs, so the title can be as wide as the list.
        if (titleView != null)
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView != null)
            titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows, so it stays on top of whatever row is scrolled under it.
        if (titleView != null)
            drawChild(canvas, titleView, getDrawingTime());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // attachToRoot false keeps the title out of the adapter-managed children; a later adapter
        // replaces the title view and drops any text set on the old one.
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.choice_car_list_title, this, false);
    }

    public void setTitle(String title) {
        if (title != null) {
            TextView tView = (TextView) titleView.findViewById(R.id.titled_text);
            tView.setText(title);
        }
        // Re-laid out even when title is null, using the size from the last measure pass.
        titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
    }

}
