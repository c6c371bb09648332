/*
 * Compound button bar that inflates layout_button_tall into itself and exposes a main button, a
 * right button, a gray right button and top and left texts, each forwarding clicks to its own
 * optional listener. The clickable flag is shared by setNoClickButton, setNoClickButton2 and the
 * main button's touch and click listeners; while it is false, touches are swallowed and the
 * disabled look is shown. Colors and backgrounds follow AppState.skinType through updateSkin,
 * which runs at construction and whenever the main button is re-enabled.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;

/**
 * 自定义按钮控件
 */
public class ButtonView extends LinearLayout {

    private View layoutView;
    private TextView topText;
    private TextView leftText;
    private Button mainButton;
    private View topView1;
    private View topView2;
    private View bottomView;
    private Button rightButton;
    private Button rightGrayButton;
    private LinearLayout backgroundLayout;
    private ButtonClickListener buttonClickListener;
    private RightClickListener rightClickListener;
    private TopClickListener topClickListener;
    private LeftClickListener leftClickListener;
    private RightGrayClickListener rightGrayClickListener;
    private Context context;
    /**
     * Only gates the main button; the other four controls ignore it.
     */
    private boolean clickable = true;

    public ButtonView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so layout_ attributes on the layout's root are ignored and
        // addView gives it this LinearLayout's default params.
        layoutView = LayoutInflater.from(context).inflate(R.layout.layout_button_tall, null);
        addView(layoutView);
        // Lookups through this and through layoutView reach the same views, since layoutView is
        // already a child here.
        backgroundLayout = (LinearLayout) findViewById(R.id.layoutBgLayout);
        mainButton = (Button) layoutView.findViewById(R.id.layoutButton);
        topText = (TextView) layoutView.findViewById(R.id.layoutTopText);
        leftText = (TextView) layoutView.findViewById(R.id.layoutLeftText);
        rightButton = (Button) findViewById(R.id.rightButton);
        rightGrayButton = (Button) findViewById(R.id.rightGrayButton);
        topView1 = layoutView.findViewById(R.id.topView1);
        topView2 = layoutView.findViewById(R.id.topView2);
        bottomView = layoutView.findViewById(R.id.bottomView);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks happen at click time, so the listener may be registered at any point
                // after construction.
                if (buttonClickListener != null && clickable)
                    buttonClickListener.onClick2();
            }
        });
        mainButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so the button shows no pressed state
                // and its click listener never runs.
                if (!clickable) {
                    return true;
                } else {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Up restores white text; down and move dim it to mimic a pressed state.
                        mainButton.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mainButton.setTextColor(context.getResources().getColor(R.color.button_text_trans));
                        break;
                    }
                }
                // Returning false lets the Button run its normal press and click handling after
                // the color change.
                return false;
            }
        });
        topText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topClickListener != null)
                    topClickListener.onClick6();
            }
        });
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null)
                    leftClickListener.onClick3();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null)
                    rightClickListener.onClick4();
            }
        });
        rightGrayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightGrayClickListener != null)
                    rightGrayClickListener.onClick5();
            }
        });
        // Applied last because every view it styles must already be looked up.
        updateSkin();
    }

    /**
     * 设置上下方空白区域的高度(上方两个空白层各取设置值的一半，下方空白层取设置值)
     * 
     * @param space
     *            （单位dp）
     */
    public void setMarginTopBottom(int space) {
        // The casts require the three spacer views to sit directly inside a LinearLayout in the
        // inflated layout.
        LinearLayout.LayoutParams topView1Params = (LinearLayout.LayoutParams) topView1.getLayoutParams();
        // Integer halving: if space converts to 25 px, each top spacer gets 12 px, 24 in total,
        // while the bottom spacer gets 25.
        topView1Params.height = TeldUtils.dp2px(space) / 2;
        topView1.setLayoutParams(topView1Params);

        LinearLayout.LayoutParams topView2Params = (LinearLayout.LayoutParams) topView2.getLayoutParams();
        topView2Params.height = TeldUtils.dp2px(space) / 2;
        topView2.setLayoutParams(topView2Params);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        bottomParams.height = TeldUtils.dp2px(space);
        bottomView.setLayoutParams(bottomParams);
    }

    /**
     * 设置按钮文字
     * 
     * @param text
     */
    public void setText(String text) {
        mainButton.setText(text);
    }

    /**
     * 设置右侧按钮文字
     * 
     * @param text
     */
    public void setRButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * 设置右侧灰色按钮文字
     * 
     * @param text
     */
    public void setRGrayButtonText(String text) {
        rightGrayButton.setText(text);
    }

    /**
     * 设置文字大小（单位sp）
     * 
     * @param size
     */
    public void setTextSize(float size) {
        // TextView.setTextSize(float) reads the value as sp. The top and left texts keep their own
        // sizes and are set through setTopTextSize and setLeftTextSize.
        mainButton.setTextSize(size);
        rightButton.setTextSize(size);
        rightGrayButton.setTextSize(size);
    }

    /**
     * 设置上方文字是否可见
     * 
     * @param visible
     */
    public void setVisibleTop(boolean visible) {
        // Uses GONE, not INVISIBLE, so the hidden text takes up no space.
        if (visible)
            topText.setVisibility(View.VISIBLE);
        else
            topText.setVisibility(View.GONE);
    }

    public void setTopText(String text) {
        topText.setText(text);
    }

    public void setTopTextSize(float size) {
        topText.setTextSize(size);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE; the gray button's
     * setter below works the same way.
     */
    public void setRightButtonVisibility(int visible) {
        rightButton.setVisibility(visible);
    }

    public void setRightGrayButtonVisibility(int visible) {
        rightGrayButton.setVisibility(visible);
    }

    public void setLeftTextSize(float size) {
        leftText.setTextSize(size);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /**
     * 设置按钮高度
     * 
     * @param height
     *            (单位：dp)
     */
    public void setButtonHeight(int height) {
        // Uses the same LinearLayout.LayoutParams cast as the spacers; the height is converted
        // from dp before it is applied.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mainButton.getLayoutParams();
        param.height = TeldUtils.dp2px(height);
        mainButton.setLayoutParams(param);
    }

    /**
     * 背景色
     * 
     * @param resid
     */
    public void setBlackgroundColor(int resid) {
        // The argument is a color value, an ARGB int passed straight to setBackgroundColor, not a
        // resource id.
        try {
            backgroundLayout.setBackgroundColor(resid);
        } catch (Exception e) {
            TeldUtils.showToast(context, "颜色值不合法", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 背景图片
     * 
     * @param resid
     */
    public void setBlackgroundResource(int resid) {
        try {
            // An unknown resource id makes the framework throw Resources.NotFoundException, which
            // is caught here and reported with a short toast instead of crashing.
            backgroundLayout.setBackgroundResource(resid);
        } catch (Exception e) {
            TeldUtils.showToast(context, "颜色值不合法", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置按钮背景颜色
     * 
     * @param resid
     */
    public void setButtonBlackgroundColor(int resid) {
        try {
            mainButton.setBackgroundColor(resid);
        } catch (Exception e) {
            TeldUtils.showToast(context, "颜色值不合法", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置按钮背景图片
     * 
     * @param resid
     */
    public void setButtonBlackgroundResource(int resid) {
        try {
            mainButton.setBackgroundResource(resid);
        } catch (Exception e) {
            TeldUtils.showToast(context, "颜色值不合法", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 主按钮是否可点击事件
     * 
     * @param noClick
     */
    public void setNoClickButton(boolean noClick) {
        // Disabling sets the flag before restyling. A skinType other than 1 or 2 leaves the
        // current background in place but still dims the text.
        if (noClick) {
            clickable = false;
            switch (AppState.skinType) {
            case 1:
                mainButton.setBackgroundResource(R.drawable.button_noclick_skin1);
                break;
            case 2:
                mainButton.setBackgroundResource(R.drawable.button_noclick_skin2);
                break;
            }
            mainButton.setTextColor(context.getResources().getColor(R.color.button_text_trans));
        } else {
            // Re-enabling relies on updateSkin to restore both the background and the white text.
            clickable = true;
            updateSkin();
        }
    }

    /**
     * 主按钮是否可点击事件(按钮为特殊效果的)
     * 
     * @param noClick
     */
    public void setNoClickButton2(boolean noClick) {
        // Same flow as setNoClickButton, but both skins share one disabled drawable and the text
        // takes a different disabled color.
        if (noClick) {
            clickable = false;
            switch (AppState.skinType) {
            case 1:
                mainButton.setBackgroundResource(R.drawable.button_noclick);
                break;
            case 2:
                mainButton.setBackgroundResource(R.drawable.button_noclick);
                break;
            }
            mainButton.setTextColor(context.getResources().getColor(R.color.button_text_noclick));
        } else {
            clickable = true;
            updateSkin();
        }
    }

    public void updateSkin() {
        // Also restyles the right button. It does not read clickable, so on a disabled button it
        // brings back the enabled look while clicks stay blocked.
        switch (AppState.skinType) {
        case 1:
            rightButton.setTextColor(context.getResources().getColor(R.color.skin1));
            rightButton.setBackgroundResource(R.drawable.skin1_button_appointment_hollow_selector);
            mainButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
            break;
        case 2:
            rightButton.setTextColor(context.getResources().getColor(R.color.skin2));
            rightButton.setBackgroundResource(R.drawable.skin2_button_appointment_hollow_selector);
            mainButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
            break;
        }
        // Sits outside the switch, so white text is set for every skin value.
        mainButton.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * 主按钮点击事件监听
     * 
     * @param listener
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        // One listener per control: each setter replaces the previous listener, and null turns
        // that control's callback off.
        buttonClickListener = listener;
    }

    /**
     * 右侧按钮点击事件监听
     * 
     * @param listener
     */
    public void setOnRightButtonClickListener(RightClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * 上方文字点击事件监听
     * 
     * @param listener
     */
    public void setOnTopClickListener(TopClickListener listener) {
        topClickListener = listener;
    }

    /**
     * 左侧文字点击事件监听
     * 
     * @param listener
     */
    public void setOnLeftClickListener(LeftClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * 右侧灰色按钮点击事件监听
     * 
     * @param listener
     */
    public void setOnRightGrayClickListener(RightGrayClickListener listener) {
        rightGrayClickListener = listener;
    }

    /**
     * Each interface has a single method with its own name, so one object can implement several of
     * them and still tell the controls apart.
     */
    public interface ButtonClickListener {
        void onClick2();
    }

    public interface RightClickListener {
        void onClick4();
    }

    public interface TopClickListener {
        void onClick6();
    }

    public interface LeftClickListener {
        void onClick3();
    }

    public interface RightGrayClickListener {
        void onClick5();
    }

}
