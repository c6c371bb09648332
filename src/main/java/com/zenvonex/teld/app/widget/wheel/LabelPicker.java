/*
 * Shows a list of strings on a single wheel inside a bottom popup and reports the chosen string.
 * The constructor and setItems copy the labels into items and call initView. initView inflates the
 * layout and creates the popup only once, but rebuilds the wheel adapter on every call. show
 * displays the popup and fades an optional anchor view in. The OK and Cancel buttons notify
 * OnLabelPickListener and then dismiss, whose override fades the anchor out, and wheel movements
 * are forwarded to an optional OnWheelSelectListener.
 */
package com.zenvonex.teld.app.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.wheel.TextWheelAdapter;
import com.zenvonex.teld.libs.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列标签选择器
 */
public class LabelPicker implements OnClickListener, WheelView.OnWheelChangedListener {
    // 父传值
    Context context;
    View contentView;
    PopupWindow popupWindow;
    // 自有变量
    private TextView titleView;
    private WheelView wheelView;
    private TextView labelView;
    private OnLabelPickListener labelListener;
    private OnWheelSelectListener wheelSelectListener;
    private View anchorView;
    /**
     * The picker's own copy of the labels. Both the wheel adapter and the OK handler index into
     * it, so it must match what the wheel shows.
     */
    private List<String> items = new ArrayList<String>();

    /**
     * 标签选择监听器
     */
    public interface OnLabelPickListener {
        public void onConfirm(String value);

        public void onCancel();
    }

    /**
     * wheelselect监听器
     */
    public interface OnWheelSelectListener {
        public void onSelected(boolean isSecond, int positionfirst, int positionsecond);
    }

    /**
     * 构造器
     */
    public LabelPicker(Context context, List<String> mlabels) {
        // The labels are copied before initView because setupWheel builds its adapter from items.
        this.context = context;
        if (mlabels == null)
            try {
                throw new Exception("本标签选择器大小不允许为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        items.clear();
        items.addAll(mlabels);
        initView();
    }

    public void setItems(List<String> mlabels) {
        // A null list only prints a stack trace and keeps the current items and wheel. Otherwise
        // items is replaced and the adapter is rebuilt with row 0 selected.
        if (mlabels == null)
            try {
                throw new Exception("本标签选择器大小不允许为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            items.clear();
            items.addAll(mlabels);
            initView();
        }
    }

    /**
     * 设置标题和标签文本
     */
    public void setTitleAndLabel(String title, String labelText) {
        // An empty title keeps the layout's existing title text, and an empty label hides the
        // label view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(labelText);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * 信息初始化
     */
    private void initView() {

        // The layout is inflated only on the first call; later calls from setItems reuse the same
        // views.
        if (contentView == null) {
            // wheelCount is static, so this assignment applies to the WheelView class as a whole,
            // not just to this picker's wheel.
            WheelView.wheelCount = 1;
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_onelabelwheel, null);
            titleView = (TextView) contentView.findViewById(R.id.timepop_title);
            wheelView = (WheelView) contentView.findViewById(R.id.first_wheelview);
            labelView = (TextView) contentView.findViewById(R.id.first_txtlabel);
            wheelView.labelFlag = false;
            wheelView.setTwoItemFlag(false);
            wheelView.setSingleFlag(true);
            wheelView.setSevenItemFlag(true);
        }
        setupWheel();

        // The popup is also created only once. Its dismiss override fades the anchor view out and
        // hides it whenever the popup closes, whatever caused the close.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                public void dismiss() {
                    super.dismiss();
                    if (anchorView != null) {
                        animateAlpha(anchorView, 1, 0, true);
                    }
                }

            };

            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            // Both buttons go to onClick, which tells them apart by view ID.
            contentView.findViewById(R.id.timepop_btnOk).setOnClickListener(this);
            contentView.findViewById(R.id.timepop_btnCancel).setOnClickListener(this);
        }
    }

    /**
     * 滚轮设置
     */
    private void setupWheel() {
        // The list is copied to an array for TextWheelAdapter, and the wheel returns to row 0
        // whenever the items change.
        String[] itemArray = new String[items.size()];
        items.toArray(itemArray);
        wheelView.setViewAdapter(new TextWheelAdapter<String>(context, itemArray, R.layout.layout_pop_centeritem,
                R.id.textlabel_id));
        wheelView.setCurrentItem(0);
        wheelView.addChangingListener(this);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * 显示操作
     */
    public void show(View parent) {
        // Does nothing while the popup is already showing. Otherwise the popup is shown at the
        // bottom centre of parent's window and the anchor fades in.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (anchorView != null) {
                animateAlpha(anchorView, 0, 1, false);
            }
        }
    }

    /**
     * Set alpha animation
     */
    private void animateAlpha(final View view, float from, float to,
                              final boolean endVisibility) {
        // Fades view over 500 ms, making it VISIBLE at the start and, when endVisibility is true,
        // GONE at the end; fill-after holds the final alpha.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endVisibility) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        alphaAnimation.setDuration(500);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        view.startAnimation(set);
    }

    // 外部调用接口
    public void selectItem(String item) {
        // Looks for an exact, null-safe string match and stops at the first one, so with duplicate
        // labels the earliest index is chosen. An unknown item leaves the wheel where it is.
        int foundIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(item, items.get(i))) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != -1)
            wheelView.setCurrentItem(foundIndex, false);
    }

    // 本类监听
    @Override
    public void onClick(View v) {
        // 按钮操作
        int id = v.getId();
        // OK reports the string at the wheel's current row. Afterwards the popup is dismissed for
        // either button, even when no listener is set.
        if (id == R.id.timepop_btnOk) {
            if (labelListener != null) {
                labelListener.onConfirm(items.get(wheelView.getCurrentItem()));
            }
        } else if (id == R.id.timepop_btnCancel) {
            if (labelListener != null) {
                labelListener.onCancel();
            }
        }
        if (popupWindow != null)
            try {
                // Exceptions thrown while dismissing are only printed.
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes are ignored when no select listener is set. newValue goes to positionfirst and
        // oldValue to positionsecond. Only wheelView registers this listener, so its changes
        // arrive with isSecond set to true.
        if (wheelSelectListener == null)
            return;
        if (wheel.getId() == wheelView.getId()) {
            wheelSelectListener.onSelected(true, newValue, oldValue);
        } else {
            wheelSelectListener.onSelected(false, newValue, oldValue);
        }
    }

    /**
     * Set the listener for label picked
     */
    public void setOnLabelPickListener(OnLabelPickListener pickListener) {
        this.labelListener = pickListener;
    }

    /**
     * Set the listener for wheelselect
     */
    public void setOnWheelSelectListener(OnWheelSelectListener selectListener) {
        this.wheelSelectListener = selectListener;
    }
}
