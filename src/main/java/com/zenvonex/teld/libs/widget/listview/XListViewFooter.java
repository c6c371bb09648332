/*
 * Inflates the load-more layout and exposes it through two controls: setState picks the hint text
 * and progress visibility, and the bottom margin of its content view stands for the pull distance.
 * XListView and XScrollView change that margin on every drag and during the animation back, and
 * read it to decide whether to load. hide and show collapse the content to zero height or let it
 * wrap its content.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.libs.R;

/**
 * Load-more footer of XListView: a hint line and a progress view; pulled up past the bottom its
 * bottom margin grows.
 */
public class XListViewFooter extends LinearLayout {
    /**
     * Footer states passed to setState by the owning views.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NO_MORE = 3;

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        // Replaces the params addView gave, so the inflated row fills the width.
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // In the loading state the progress view takes the place of the hint. Every state other
        // than READY and NO_MORE, loading included, sets the normal text.
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        hintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        if (state == STATE_READY) {
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_NO_MORE) {
            hintView.setText(R.string.xlistview_footer_hint_nomore);
        } else {
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative values are dropped, keeping the previous margin, so this method never sets the
        // margin below 0.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Only the height changes; the bottom margin is kept.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
