/*
 * Stacks, from top to bottom, a header slot, a three-tab strip, a terminal filter bar and a
 * ViewPager, and scrolls the whole layout upward by headerHeight to hide the header, or back down
 * to show it. open and reset start Scroller animations that computeScroll plays frame by frame,
 * keeping state in step with the scroll and telling the ScrollListener. A tab is chosen by swiping
 * the pager or by a short tap inside the tab strip. The three show methods share currentTab, save
 * the choice in PrefStore, ask the host activity to load data and recolour the strip. The host
 * must be PlantStationDetailsNewActivity, whose pager adapter lists and load methods this layout
 * calls directly.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DeviceInfo;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 车站详情Layout, 纵向依次为顶部View、中间tab栏、终端筛选栏和ViewPager
 *
 */
public class StationDetailLayout extends LinearLayout {

    /**
     * Notified of the scroll position on every animation frame; may be null.
     */
    private ScrollListener scrollListener;
    /**
     * Public, so other code can read or drive the same scroll; open and reset start from its final
     * position.
     */
    public Scroller scroller;
    /**
     * The constructor context, cast to the station activity; any other context makes the cast
     * throw.
     */
    private PlantStationDetailsNewActivity activity;

    private ViewPager viewPager;
    /**
     * Holds the view passed to setMidTerminalFilterCon; it is made visible only by selecting the
     * second tab.
     */
    public LinearLayout filterContainer;
    
    private View midView; // 中间的tab部分

    public StationDetailTopView topView;
    /**
     * How far open scrolls, in pixels. It starts at 147 dp to match the placeholder and is
     * replaced by setTopViewHeight or setHeaderHeightDelayed.
     */
    int headerHeight = 0;
    /** 1 while the top view is scrolled away (the lists fill the screen), 0 while it shows. */
    public int state = 0;
    /**
     * Index of the selected tab, 0 to 2. It starts at 0 with no tab styled yet, so the first
     * showFirstTab call only hides the filter bar.
     */
    public int currentTab;
    /**
     * The press time and point from ACTION_DOWN, which ACTION_UP uses to tell a tap from a drag.
     */
    private long touchDownTime;
    private int touchDownX, touchDownY;

	/**
	 * Keeps the header's 147 dp of space until the real top view replaces it.
	 */
	private View placeholderView;

    public StationDetailLayout(Context context) {
        super(context);
        this.activity = (PlantStationDetailsNewActivity) context;
        initLayout();
    }

    public StationDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (PlantStationDetailsNewActivity) context;
        initLayout();
    }

    public StationDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = (PlantStationDetailsNewActivity) context;
        initLayout();
    }

    private void initLayout() {
        // 设置布局方向为纵向
        setOrientation(VERTICAL);
        // Converting with dp2px makes the header offset scale with screen density.
        headerHeight = TeldUtils.dp2px(147);

        scroller = new Scroller(activity);
        
        // Inflated with no parent, so it gets default layout params when it is added below.
        midView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_stationdetail_mid, null);
        filterContainer = new LinearLayout(activity); //Terminal Filter Container
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                TeldUtils.dp2px(45));
        filterContainer.setLayoutParams(params);
        viewPager = new ViewPager(activity);
        viewPager.setBackgroundColor( activity.getResources().getColor(R.color.bgcolor_content));
        // With only three pages, a limit of 3 keeps every page alive, so the tab lists are not
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(3);
        
        //占位 topView placeholder
        placeholderView = new View(activity);
        placeholderView.setMinimumHeight(headerHeight);
        // Children are added in display order; the top view later takes index 0 in place of this
        // placeholder.
        addView(placeholderView);
        
        addView(midView);//添加Tabpager
       // Filter after midviewPage
       	addView(filterContainer);
        addView(viewPager);        
        
        // MIUI和Flyme系统额外减去Defaults.level
    	if(TextUtils.equals(DeviceInfo.romType, "sys_miui") || TextUtils.equals(DeviceInfo.romType, "sys_flyme")) {
			// The pager has layout params only after addView, so its height is set here:
			// Defaults.state less 95 dp and Defaults.flag, and on MIUI and Flyme less
			// Defaults.level as well.
			viewPager.getLayoutParams().height = Defaults.state - TeldUtils.dp2px(95)
					- Defaults.flag - Defaults.level;
		}else {
			viewPager.getLayoutParams().height = Defaults.state - TeldUtils.dp2px(95)
					- Defaults.flag;
		}
        // Swiping routes through the same show methods as a tap. Those methods set currentTab
        // before calling setCurrentItem, so when that call fires onPageSelected, the tab is
        // already current and no work is repeated.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        showFirstTab();
                        break;
                    case 1:
                        showSecondTab();
                        break;
                    case 2:
                        showThirdTab();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    
    public void setHeaderHeightDelayed(final int height) {
		
		// getHandler returns null until the view is attached, so this must be called after
		// attachment. The new height is stored after 2000 ms without scrolling, so it only affects
		// the next open or tap check.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				headerHeight = height;
			}
		}, 2000);
	}
    

    /** The top view's height, which is how far the layout scrolls to hide it. */
    public void setTopViewHeight(int height) {
        headerHeight = height;
        // While the header is hidden, the scroll is rerun to the new height so the header stays
        // fully hidden.
        if (state == 1) {
            open();
        }
    }

    /** Scrolls the top view away so the tab strip and lists fill the screen. */
    public void open() {
        // The scroll starts from the final position rather than the current one, so a call made
        // during an animation aims from that animation's target. With finalY 0 and headerHeight
        // 441, it scrolls 441 px in 300 ms. state is set at once, before the animation finishes.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0,
                headerHeight - scroller.getFinalY(), 300);
        state = 1;
        invalidate();
    }

    /** Scrolls back so the top view shows again. */
    public void reset() {
        // dy is minus the final Y, so the scroll always ends at 0 wherever it starts.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), 0, -scroller.getFinalY(), 300);
        state = 0;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation ends, so the work below runs only
        // while a scroll is animating.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Recomputed each frame, so state becomes 1 only once Y reaches headerHeight and reads
            // 0 through most of an open animation, even though open set it to 1.
            state = scroller.getCurrY() >= headerHeight ? 1 : 0;

            if (scrollListener != null) {
                scrollListener.onScroll(0, scroller.getCurrY());
            }
            // Invalidating requests another draw, which calls computeScroll again for the next
            // frame.
            invalidate();
        } else {
            return;
        }

        // On each frame, the current tab's list snaps back a pulled-out header, or failing that a
        // pulled-out footer. Any exception from the list is swallowed so the scroll goes on.
        switch (currentTab) {
            case 0:
                try {
                    if (activity.pagerAdapter.overviewListView != null) {
                        if (activity.pagerAdapter.overviewListView.getHeaderVisibleHeight() > 0) {
                            activity.pagerAdapter.overviewListView.resetHeaderHeight();
                        } else if (activity.pagerAdapter.overviewListView.footerView.getBottomMargin() > 0) {
                            activity.pagerAdapter.overviewListView.resetFooterHeight();
                        }
                    }
                } catch (Throwable e) {

                }
                break;
            case 1:
                try {
                    if (activity.pagerAdapter.terminalListView != null) {
                        if (activity.pagerAdapter.terminalListView.getHeaderVisibleHeight() > 0) {
                            activity.pagerAdapter.terminalListView.resetHeaderHeight();
                        } else if (activity.pagerAdapter.terminalListView.footerView.getBottomMargin() > 0) {
                            activity.pagerAdapter.terminalListView.resetFooterHeight();
                        }
                    }
                } catch (Throwable e) {

                }
                break;
            case 2:
                try {
                    if (activity.pagerAdapter.commentListView != null) {
                        if (activity.pagerAdapter.commentListView.getHeaderVisibleHeight() > 0) {
                            activity.pagerAdapter.commentListView.resetHeaderHeight();
                        } else if (activity.pagerAdapter.commentListView.footerView.getBottomMargin() > 0) {
                            activity.pagerAdapter.commentListView.resetFooterHeight();
                        }
                    }
                } catch (Throwable e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        long now;
        // Only down and up are handled, and every event returns true, so this view keeps receiving
        // the gesture after the down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // The tab band follows the scroll: with headerHeight 441, scroll 0 and density 3,
                // only releases with Y strictly between 411 and 591 count; once the header is
                // hidden at scroll 441, the band is -30 to 150.
                now = System.currentTimeMillis();
                // 如果Y滚动过大或X滚动过大，则不出发点击事件
                if (Math.abs(event.getY() - touchDownY) > 20
                        || Math.abs(event.getX() - touchDownX) > 20) {
                    // A drag of more than 20 px on either axis is not a tap; the press time is
                    // reset.
                    touchDownTime = now;
                    break;
                }
                // 只在中间tab栏范围内（headerHeight上方10dp到下方50dp）触发点击
                if (event.getY() <= -getScrollY() + headerHeight - TeldUtils.dp2px(10)
                        || event.getY() >= -getScrollY() + headerHeight + TeldUtils.dp2px(50)) {
                    break; // 返回，不触发点击事件
                }
                // A tap must also last under one second and stay within 10 px on both axes, which
                // is tighter than the 20 px check above.
                if (now - touchDownTime < 1000
                        && Math.abs(touchDownY - event.getY()) < 10
                        && Math.abs(touchDownX - event.getX()) < 10) {
                    selectTabByX(touchDownX);
                }
                touchDownTime = now;
                break;
        }
        return true;
    }

    private void selectTabByX(int x) {
        // Splits Defaults.mode into thirds: for 1080, an x below 360 picks the first tab, below
        // 720 the second, and anything else the third.
        if (x < 1f * Defaults.mode / 3) {
            showFirstTab();
        } else if (x < 2f * Defaults.mode / 3) {
            showSecondTab();
        } else {
            showThirdTab();
        }
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Only swaps the field. The pager added in initLayout stays in the layout with its page
     * listener, while the show methods page the new one.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
    
    /**
     * 刷新Terminal Filter 内容
     */
    public void setMidTerminalFilterCon(TerminalScreenView terminalfilterView) {
        // Removing first keeps a single filter view in the container across calls.
        filterContainer.removeAllViews();
        filterContainer.addView(terminalfilterView);
        filterContainer.invalidate();
    }

    /**
     * 设置顶部View，替换占位View
     */
    public void setStationDetailTopView(StationDetailTopView topView) {
    	// Exceptions from removal are swallowed, so the top view is added regardless.
    	try {
			removeView(placeholderView);
		} catch (Throwable e) {
		}
        this.topView = topView;
        // Index 0 puts the top view above the tab strip, where the placeholder was.
        addView(this.topView, 0);
        this.invalidate();
    }

    // 设置中间tab栏第二项文字
    public void setSecondText(String text) {
        // Looked up in midView on every call, so it works whether or not the strip has been shown
        // yet.
        TextView secondText = (TextView) midView
                .findViewById(R.id.stationdetaillayout_mid2);
        secondText.setText(text);
    }

    public void setThirdText(String text) {
        TextView thirdText = (TextView) midView
                .findViewById(R.id.stationdetaillayout_mid3);
        thirdText.setText(text);
    }

    /**
     * 切换到第一个选项卡时，记录类型，然后控制相关组件显示或切换
     */
    public void showFirstTab() {
        // Selecting the first tab again only hides the filter bar; this is also the path taken
        // when setCurrentItem calls back through onPageSelected.
        if (currentTab == 0) {
            filterContainer.setVisibility(View.GONE);// Tab Filter隐藏
            return;
        } else {
            currentTab = 0;
            filterContainer.setVisibility(View.GONE);// Tab Filter隐藏
        }
        
		// The tab is saved under STATION_DETAILS_TYPE with commit, before the pager switches.
		new PrefStore(activity).putInt("STATION_DETAILS_TYPE", currentTab).commit();
		activity.findViewById(R.id.releaseCommentsText).setVisibility(View.INVISIBLE);
		viewPager.setCurrentItem(currentTab);		
                
        int normalColor = activity.getResources().getColor(R.color.textcolor_deep);
        int selectedColor = activity.getResources()
                .getColor(R.color.skin1);
		// Skin 2 uses skin2 for the selected colour; every other skin value uses skin1.
		if (AppState.skinType == 2) {
			selectedColor = activity.getResources()
					.getColor(R.color.skin2);
		}

		((TextView) midView.findViewById(R.id.stationdetaillayout_mid1)).setTextColor(selectedColor);
		((TextView) midView.findViewById(R.id.stationdetaillayout_mid2)).setTextColor(normalColor);
		((TextView) midView.findViewById(R.id.stationdetaillayout_mid3)).setTextColor(normalColor);

        midView.findViewById(R.id.stationdetaillayout_line1).setVisibility(VISIBLE);
        midView.findViewById(R.id.stationdetaillayout_line2).setVisibility(INVISIBLE);
        midView.findViewById(R.id.stationdetaillayout_line3).setVisibility(INVISIBLE);
    }

    /**
     * 切换到第二个选项卡时,记录类型，然后重新控制相关组件显示或切换
     */    
    public void showSecondTab() {
		// Unlike the other two tabs, selecting the second tab again changes nothing, not even the
		// filter bar.
		if (currentTab != 1) {
			// 列表未显示时加载
			if (activity.pagerAdapter.terminalListView == null || activity.pagerAdapter.terminalListView.getVisibility() != VISIBLE){
				// Terminals load only when the list does not exist yet or is not visible, so
				// returning to a list that is showing keeps its data.
				activity.loadTerminals(activity.freeFirstFlag, false);
			}
			
			filterContainer.setVisibility(View.VISIBLE); // Filter
			
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			
    		new PrefStore(activity).putInt("STATION_DETAILS_TYPE", currentTab).commit();
			
			activity.findViewById(R.id.releaseCommentsText).setVisibility(View.INVISIBLE);
			
			int normalColor = activity.getResources().getColor(R.color.textcolor_deep);
			int selectedColor = activity.getResources().getColor(R.color.skin1);
			if (AppState.skinType == 2) {
				selectedColor = activity.getResources()
						.getColor(R.color.skin2);
			}

			((TextView) midView.findViewById(R.id.stationdetaillayout_mid1)).setTextColor(normalColor);
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid2)).setTextColor(selectedColor);
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid3)).setTextColor(normalColor);

			midView.findViewById(R.id.stationdetaillayout_line1).setVisibility(INVISIBLE);
			midView.findViewById(R.id.stationdetaillayout_line2).setVisibility(VISIBLE);
			midView.findViewById(R.id.stationdetaillayout_line3).setVisibility(INVISIBLE);
		}
    }
    
    /**
     * 评论tab控制
     */    
    public void showThirdTab() {
		if (currentTab == 2) {
			filterContainer.setVisibility(View.GONE);
			return;
		} else {

			// Loads comment page 1 when the list is absent or hidden; the comment-release text
			// becomes visible only on this tab.
			if (activity.pagerAdapter.commentListView == null || activity.pagerAdapter.commentListView.getVisibility() != VISIBLE){
				activity.loadCommentPage(1, false);
			}
			
			currentTab = 2;
			filterContainer.setVisibility(View.GONE);
			
			activity.findViewById(R.id.releaseCommentsText).setVisibility(View.VISIBLE);
			
    		new PrefStore(activity).putInt("STATION_DETAILS_TYPE", currentTab).commit();

			viewPager.setCurrentItem(currentTab);

			int normalColor = activity.getResources()
					.getColor(R.color.textcolor_deep);
			int selectedColor = activity.getResources()
					.getColor(R.color.skin1);
			if (AppState.skinType == 2) {
				selectedColor = activity.getResources()
						.getColor(R.color.skin2);
			}
			
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid1)).setTextColor(normalColor);
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid2)).setTextColor(normalColor);
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid3)).setTextColor(selectedColor);

			midView.findViewById(R.id.stationdetaillayout_line1).setVisibility(INVISIBLE);
			midView.findViewById(R.id.stationdetaillayout_line2).setVisibility(INVISIBLE);
			midView.findViewById(R.id.stationdetaillayout_line3).setVisibility(VISIBLE);
		}

    }

    /**
     * computeScroll always passes 0 as scrollX.
     */
    public interface ScrollListener {
        void onScroll(int scrollX, int scrollY);
    }
    
	/**
	 * 更换肤色
	 */
	public void refreshTabColors() {

		// Skin 1 uses skin1 and skin 2 uses skin2; any other value leaves 0, a fully transparent
		// colour, on the underlines and the selected label.
		int skinColor = 0;
		switch (AppState.skinType) {
		case 1:
			skinColor = activity.getResources().getColor(R.color.skin1);
			break;
		case 2:
			skinColor = activity.getResources().getColor(R.color.skin2);
			break;
		default:
			break;
		}

		midView.findViewById(R.id.stationdetaillayout_line1).setBackgroundColor(skinColor);
		midView.findViewById(R.id.stationdetaillayout_line2).setBackgroundColor(skinColor);
		midView.findViewById(R.id.stationdetaillayout_line3).setBackgroundColor(skinColor);

		// The selected tab is found by which underline is visible, not by currentTab; only that
		// label gets the new colour, and the others keep theirs.
		if (midView.findViewById(R.id.stationdetaillayout_line1).getVisibility() == VISIBLE) {
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid1)).setTextColor(skinColor);
		} else if (midView.findViewById(R.id.stationdetaillayout_line2).getVisibility() == VISIBLE) {
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid2)).setTextColor(skinColor);
		} else if (midView.findViewById(R.id.stationdetaillayout_line3).getVisibility() == VISIBLE) {
			((TextView) midView.findViewById(R.id.stationdetaillayout_mid3)).setTextColor(skinColor);
		}
	}

}
