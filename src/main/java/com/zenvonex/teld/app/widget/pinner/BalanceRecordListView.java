/*
 * Draws a pinned group header over an XListView of balance records, and keeps the scroll position
 * so it can be restored later. The header view is never added as a child. onMeasure and onLayout
 * size and place it by hand, onScroll works out which section sits at the top, and
 * updatePinnedHeader binds and moves the header through the BalanceRecordAdapter. dispatchDraw
 * then paints the header last, over the rows. The steps share the headerVisible flag and the saved
 * first row and offset that restoreScrollPosition applies again.
 */
package com.zenvonex.teld.app.widget.pinner;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.BalanceRecordAdapter;
import com.zenvonex.teld.libs.widget.listview.XListView;

public class BalanceRecordListView extends XListView {
	private View pinnedHeaderView;
	private int headerWidth;
	private int headerHeight;
	private boolean headerVisible;
	private final int maxAlpha = 255;
	private BalanceRecordAdapter adapter;
	/** Told the month and type of the last group when the end of the list is reached. */
	public GroupBindListener groupBindListener;

	/**
	 * These hold the top of the first visible row (zero or negative once scrolled) and its adapter
	 * position, recorded only while the list is scrolled past position 0.
	 */
	private int savedOffset = 0;
	private int firstPosition = 0;

	public BalanceRecordListView(Context context) {
		super(context);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public BalanceRecordListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public BalanceRecordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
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
		// The cast requires a BalanceRecordAdapter, and any other adapter type throws
		// ClassCastException here.
		this.adapter = (BalanceRecordAdapter) adapter;
	}

	public void restoreScrollPosition(boolean toTop) {
		if (toTop) {
			savedOffset = 0;
			firstPosition = 0;
		} else {
			// With toTop the saved place is only cleared, not applied; otherwise the list jumps
			// back to the recorded row at the same top offset.
			this.setSelectionFromTop(firstPosition, savedOffset);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (getChildCount() > 0 && pinnedHeaderView != null) {
			View record = getChildAt(0);
			if (record != null) {
				// At position 0 the header is hidden only when the first row's top is not above
				// the list, and while that row is partly scrolled off the flag keeps its last
				// value.
				if (0 >= firstVisibleItem) {
					if (record.getTop() >= 0) {
						headerVisible = false;
					}
				} else {
					savedOffset = record.getTop();
					firstPosition = firstVisibleItem;
					headerVisible = true;
					// The section passed is the first visible position less one, so position 1
					// maps to section 0.
					updatePinnedHeader(getFirstVisiblePosition() - 1);
				}
			}
		}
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
		}
	}

	public void updatePinnedHeader(int section) {
		if (pinnedHeaderView != null) {
			// Section type 0 hides the header, 1 pins it at full opacity at the top, and 2 pushes
			// it up as the next group arrives; any other value leaves everything as it was.
			int sectionType = adapter.getSectionType(section);

			switch (sectionType) {
			// 普通item
			case 0:
				headerVisible = false;
				break;

			// 分组header
			case 1:
				adapter.bindGroupTitle(pinnedHeaderView, section, maxAlpha);
				if (pinnedHeaderView.getTop() != 0) {
					pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;

			// p普通item层的最后一项要显示分割层
			case 2:

				View firstBottomChild = getChildAt(0);

				int bottom;
				if (firstBottomChild != null) {
					bottom = firstBottomChild.getBottom();
				} else {
					bottom = 0;
				}

				// This local shadows the field: it is the header's current laid-out height, while
				// the bottom edge below uses the measured field.
				int headerHeight = pinnedHeaderView.getHeight();
				int y;
				int alpha;

				// Example: a header height of 60 and a first-row bottom of 45 give y = -15 and
				// alpha = 255 * 45 / 60 = 191, so the header slides up and fades as that row
				// leaves.
				if (bottom < headerHeight) {
					y = (bottom - headerHeight);
					alpha = maxAlpha * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = maxAlpha;
				}

				adapter.bindGroupTitle(pinnedHeaderView, section, alpha);

				if (pinnedHeaderView.getTop() != y) {
					pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y);
				}

				headerVisible = true;

				break;

			default:
				break;

			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderView != null) {
			TextView grouptitle = (TextView) pinnedHeaderView.findViewById(R.id.group_title);
			// Nothing is drawn unless the header holds a group_title TextView with non-empty text
			// and the flag is set.
			if (grouptitle != null && !TextUtils.isEmpty(grouptitle.getText().toString()) && headerVisible) {
				drawChild(canvas, pinnedHeaderView, getDrawingTime());
			}
		}
	}

	// 解析 List时是否最底层
	// 注意 此函数会调用 bindGroup 供外部解析现实分组XX月份数据显示
	public void setNoMoreData(boolean isNoMoreData, String date, int type) {
		// The listener is called before the flag is passed on, so it must be set before this
		// method is used.
		groupBindListener.bindGroup(date, type);
		super.setNoMoreDataFlag(isNoMoreData);
	}

	public interface GroupBindListener {
		void bindGroup(String date, int type);
	}
}
