/*
 * Flow layout that places children left to right and wraps to a new line when the next child would
 * pass the width left after padding. onMeasure sums line widths and heights, with dividerWidth
 * between items on a line and dividerHeight between lines, and stops at maxLines. onLayout repeats
 * the same wrap test to position the children and records lineCount for getTotalLines. When
 * horizontal centering is on, each line's children are buffered in lineViews and positioned
 * together by layoutLine. An adapter may supply the children, and the view reports child clicks to
 * an ItemActionListener by index.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonex.teld.libs.callback.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 支持自动换行的布局控件<br>
 */
public class TeldAutoReLineView extends ViewGroup implements View.OnClickListener {

    /**
     * -1 means no line limit; any other value caps the lines counted by onMeasure and reported by
     * getTotalLines.
     */
    private int maxLines = -1;

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Requests a layout rather than just a redraw, because the limit changes the measured height.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    private TeldAutoReLineAdapter adapter;

    /**
     * Number of wraps seen in the last onLayout pass, so the line count is this value plus one; it
     * ignores maxLines, which getTotalLines applies instead.
     */
    private int lineCount;
    /*是否水平居中*/
    private boolean horizontalCenter;

    public TeldAutoReLineView(Context context) {
        this(context, null);
    }

    public TeldAutoReLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeldAutoReLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example with 100px available, three children 40px wide and 20px high, dividerWidth 10 and
     * dividerHeight 5: line one holds 40+10+40=90, the third child gives 140>100 and wraps, so the
     * width is 90 and the height is 20+5+20=45. With maxLines 1 the loop stops at that wrap, and
     * the height becomes 25-5=20.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int selfHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int lines = 0;

        int index = 0;

        boolean isLine = false;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //判断行数
            if (maxLines != -1 && lines + 1 > maxLines) {
                isLine = true;
                break;
            }
            // A GONE child takes no space, but if it is last it must still close the open line,
            // since no later child will.
            if (child.getVisibility() == View.GONE) {
                //最后一项
                if (i == childCount - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            // Passes 0 for used width and height, so each child is measured against the full spec,
            // not the space left on the line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The gap is added only when the line already has an item, so the first child of a
            // line needs no leading space.
            float mLineWidth = lineWidth + childWidth + (index > 0 ? dividerWidth : 0);
            // Wrapping commits the finished line: its width goes into the maximum, and its height
            // plus one line gap goes into the total.
            if (mLineWidth > widthSpecSize - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += (lineHeight + dividerHeight);
                lineWidth = childWidth;
                lineHeight = childHeight;
                index = 0;
                lines += 1;
                // Reaching the limit right after a wrap leaves a trailing dividerHeight in the
                // height, which the isLine branch below removes.
                if (maxLines != -1 && lines + 1 > maxLines) {
                    isLine = true;
                    break;
                }
            } else {
                lineWidth = lineWidth + childWidth;
                if (index > 0)
                    lineWidth += dividerWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last visible child closes the open line by adding its height without a following
            // gap.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
            // index counts items on the current line; a wrapped child was reset to 0 and becomes 1
            // here, so the next child gets a gap.
            index++;
        }

        //达到最大行数时，去掉最后累加的行间距
        if (isLine) {
            // EXACTLY specs keep their given size; for any other mode the content size plus
            // padding is used.
            setMeasuredDimension(
                (selfWidth == MeasureSpec.EXACTLY) ? widthSpecSize : width + getPaddingLeft() + getPaddingRight(),
                (selfHeight == MeasureSpec.EXACTLY) ? heightSpecSize : height + getPaddingTop() + getPaddingBottom() - (int)dividerHeight);
        } else {
            setMeasuredDimension(
                (selfWidth == MeasureSpec.EXACTLY) ? widthSpecSize : width + getPaddingLeft() + getPaddingRight(),
                (selfHeight == MeasureSpec.EXACTLY) ? heightSpecSize : height + getPaddingTop() + getPaddingBottom());
        }
    }

    /**
     * Every child is placed, even those past maxLines, because this pass does not apply the limit.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeight = 0;
        int index = 0;
        lineCount = 0;

        int lineWidth = 0;
        lineViews.clear();

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

                final int childw = child.getMeasuredWidth();
                final int childWidthWithMargin = lp.leftMargin + childw + lp.rightMargin;

                // xpos already includes the gap after the previous child, so this matches the
                // onMeasure test: used width + gap + child > width - paddings.
                if (xpos + childWidthWithMargin + getPaddingRight() > width) {
                    // The finished line is centered before the buffer is cleared and ypos moves
                    // down.
                    if (horizontalCenter) {
                        layoutLine(lineViews, lineWidth, ypos);
                    }
                    lineViews.clear();
                    //换行
                    xpos = getPaddingLeft();
                    // childHeight holds the tallest child on the line just finished, margins
                    // included.
                    ypos += childHeight + dividerHeight;
                    childHeight = 0;
                    index = 0;
                    lineWidth = 0;
                    lineCount = lineCount + 1;
                }

                int calLeft = xpos;
                int calTop = ypos;

                // A centered child cannot be placed until the whole line width is known, so it is
                // buffered here.
                if (horizontalCenter) {
                    lineViews.add(child);  //需要水平居中，存在本地，最后布局

                } else {
                    //布局
                    child.layout(lp.leftMargin + calLeft, lp.topMargin + calTop,
                        lp.leftMargin + calLeft + child.getMeasuredWidth(), lp.topMargin + calTop
                        + child.getMeasuredHeight());

                }

                calLeft += childWidthWithMargin;
                xpos = calLeft;
                // The centered line width counts margins and widths, plus dividerWidth before
                // every item except the first.
                lineWidth = (lineWidth == 0) ? lp.leftMargin + child.getMeasuredWidth()
                    + lp.rightMargin : (int)(lineWidth + lp.leftMargin + child.getMeasuredWidth()
                    + lp.rightMargin + dividerWidth);
                int top = lp.topMargin;
                childHeight = Math.max(childHeight, top + child.getMeasuredHeight()
                    + lp.bottomMargin);

                //同一行下一个的间隔
                if (index != childCount - 1)
                    xpos += dividerWidth;

                // The last line has no wrap to flush it, so it is laid out here, or below when the
                // last child is GONE.
                if (horizontalCenter && i == childCount - 1) {
                    layoutLine(lineViews, lineWidth, ypos);
                }
                index++;
            } else if (horizontalCenter && i == childCount - 1) {
                layoutLine(lineViews, lineWidth, ypos);
            }
        }
    }

    /**
     * Centers one line: it starts at half the leftover width and steps right by each child's
     * margins, width and dividerWidth. Example: a 200px-wide view with no padding and a line width
     * of 90 starts at 55.
     */
    private void layoutLine(List<View> lineViews, int lineWidth, int ypos) {
        if (horizontalCenter) {
            // The view's current width is used, so this relies on the view already having a size
            // from this layout pass.
            int left = ((getWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / 2);

            for (int j = 0; j < lineViews.size(); j++) {
                MarginLayoutParams lp = (MarginLayoutParams)lineViews.get(j).getLayoutParams();
                int top = ypos + lp.topMargin;
                int right = left + lineViews.get(j).getMeasuredWidth();
                int bottom = ypos + lp.topMargin + lineViews.get(j).getMeasuredHeight();

                // Each child goes at the running left edge, with its top margin applied below
                // ypos.
                lineViews.get(j).layout(left, top, right, bottom);

                left = (int)(left + lp.leftMargin + lineViews.get(j).getMeasuredWidth()
                    + lp.rightMargin + dividerWidth);
            }

        }
    }

    //子View支持Margin
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams, so all three
        // factories must return that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Horizontal gap between neighbours on one line; dividerHeight is the vertical gap between
     * lines.
     */
    protected float dividerWidth = 0;

    /**
     * Both divider setters call only invalidate, so the new gap takes effect at the next measure
     * and layout pass.
     */
    public void setDividerHeight(float height) {
        this.dividerHeight = height;
        invalidate();
    }

    protected float dividerHeight = 0;

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        invalidate();
    }

    public TeldAutoReLineAdapter getTeldAutoRelineAdapter() {
        return adapter;
    }

    /**
     * A null adapter leaves the existing children in place; a non-null one clears them and is then
     * asked to fill the view.
     */
    public void setTeldAutoReLineAdapter(TeldAutoReLineAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            this.removeAllViews();
            this.adapter.attachTo(this);
            adapter.notifyDataSetChanged();
        }
    }

    private ItemActionListener onItemClickListener;

    public ItemActionListener getOnTeldItemClickListener() {
        return onItemClickListener;
    }

    public void setOnTeldItemClickListener(ItemActionListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example: lineCount 3 gives 4 lines, or 2 when maxLines is 2; with no children the result is
     * 0.
     */
    public int getTotalLines() {
        if (getChildCount() <= 0) {
            return 0;
        }
        return (maxLines == -1 ? (lineCount + 1) : (lineCount + 1 >= maxLines ? maxLines
            : (lineCount + 1)));
    }

    /**
     * Used when this view is set as a child's click listener; the clicked child's position is
     * passed to the listener.
     */
    @Override
    public void onClick(View v) {
        if (getChildCount() > 0) {
            //先获取点击的子View索引
            int clickedIndex = 0;
            for (int i = 0; i < getChildCount(); i++) {
                // Children are matched by hashCode; if none matches, the index stays 0.
                if (getChildAt(i).hashCode() == v.hashCode()) {
                    clickedIndex = i;
                    break;
                }
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemAction(clickedIndex, v, this);
            }
        }
    }

    /*设置每行子view是否水平居中*/
    public void setHorizontalCenterFlag(boolean isCenterFlag) {
        this.horizontalCenter = isCenterFlag;
        invalidate();
    }

    /**
     * Reused buffer for one centered line; onLayout clears it at the start and after each finished
     * line.
     */
    private List<View> lineViews = new ArrayList<View>();


}
