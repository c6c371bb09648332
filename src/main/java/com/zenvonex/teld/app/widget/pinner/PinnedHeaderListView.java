/*
 * A ListView that keeps a section header drawn over its top rows, with the adapter deciding how
 * the header looks. The adapter must implement PinnedHeaderAdapter. Its getSectionState says
 * whether the header is hidden, pinned or being pushed, and configurePinnedHeader binds it with an
 * alpha. onMeasure sizes the header by hand, onLayout places it and refreshes it for the first
 * visible position, and dispatchDraw paints it after the rows while headerVisible is set.
 */
package com.zenvonex.teld.app.widget.pinner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

  private View pinnedHeaderView;
  private int headerWidth;
  private int headerHeight;
  private boolean headerVisible;
  private final int maxAlpha = 255;
  private PinnedHeaderAdapter adapter;

  /**
   * This is the contract the set adapter must meet; states 0, 1 and 2 are the ones handled below.
   */
  public interface PinnedHeaderAdapter {
      int getSectionState(int section);
      void configurePinnedHeader(View header, int position, int alpha);
  }

  public PinnedHeaderListView(Context context) {
      super(context);
      this.setOverScrollMode(OVER_SCROLL_NEVER);
  }

  public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setOverScrollMode(OVER_SCROLL_NEVER);
  }

  public PinnedHeaderListView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOverScrollMode(OVER_SCROLL_NEVER);
  }

  public void setPinnedHeaderView(View view) {
      pinnedHeaderView = view;
      if (pinnedHeaderView != null) {
          setFadingEdgeLength(0);
      }
      requestLayout();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
      super.setAdapter(adapter);
      // An adapter that does not implement the interface fails this cast.
      this.adapter = (PinnedHeaderAdapter) adapter;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if (pinnedHeaderView != null) {
          measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
          headerWidth = pinnedHeaderView.getMeasuredWidth();
          headerHeight = pinnedHeaderView.getMeasuredHeight();
      }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);

      if (pinnedHeaderView != null) {
          pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
          // Within this class the header is refreshed on every layout, using the first visible
          // position itself as the section.
          updatePinnedHeader(getFirstVisiblePosition());
      }
  }

  public void updatePinnedHeader(int section) {
      if (pinnedHeaderView != null) {
          int state = adapter.getSectionState(section);

          // A state other than 0, 1 or 2 falls through with headerVisible unchanged.
          switch (state) {

              case 0:
                  headerVisible = false;
                  break;

              case 1:
                  adapter.configurePinnedHeader(pinnedHeaderView, section, maxAlpha);
                  if (pinnedHeaderView.getTop() != 0) {
                      pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                  }
                  headerVisible = true;
                  break;

              case 2:
                  int bottom;
                  View itemView = getChildAt(0);

                  if (itemView != null) {
                      bottom = itemView.getBottom();
                  } else {
                      bottom = 0;
                  }

                  int headerHeight = pinnedHeaderView.getHeight();
                  int y;
                  int alpha;

                  // When the first row's bottom is above the header's height, the header slides up
                  // by the gap and fades: a bottom of 30 with a height of 40 gives y = -10 and
                  // alpha 191.
                  if (bottom < headerHeight) {
                      y = (bottom - headerHeight);
                      alpha = maxAlpha * (headerHeight + y) / headerHeight;
                  } else {
                      y = 0;
                      alpha = maxAlpha;
                  }

                  adapter.configurePinnedHeader(pinnedHeaderView, section, alpha);

                  if (pinnedHeaderView.getTop() != y) {
                      // The bottom edge uses the measured height field, while the local above is
                      // the current laid-out height.
                      pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y);
                  }

                  headerVisible = true;

                  break;

          }
      }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
      if (headerVisible && pinnedHeaderView != null) {
          drawChild(canvas, pinnedHeaderView, getDrawingTime());
      }
  }
}
