/*
 * FrameLayout that stays empty until setContent fills it with a round button and a caption from
 * layout_charginground_view. The listener field is read only when the button is clicked, so it can
 * be set before or after setContent.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

/**
 * 带圆形按钮和文字的控件
 */
public class ChargingRoundView extends FrameLayout {

    private Context context;
    private OnRoundBtnClickedListener roundBtnListener;

    public OnRoundBtnClickedListener getOnRoundBtnClicked() {
        return roundBtnListener;
    }

    public void setOnRoundBtnClicked(OnRoundBtnClickedListener roundBtnListener) {
        this.roundBtnListener = roundBtnListener;
    }

    public ChargingRoundView(Context context) {
        super(context);
        this.context = context;
    }

    public ChargingRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChargingRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置按钮背景和控件内容文字
     * 
     * @param backgroundResId
     * @param content
     */
    public void setContent(int backgroundResId, String content) {
        // Clears the previous content, so repeated calls replace it instead of stacking copies.
        removeAllViews();
        // Inflated with no parent, so the root's layout_ attributes are dropped and addView
        // applies this FrameLayout's default params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_charginground_view, null);
        Button roundCon = (Button) contentView.findViewById(R.id.charging_station_roundconbtn);
        TextView roundContxt = (TextView) contentView.findViewById(R.id.charging_station_roundcontxt);
        roundCon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives this ChargingRoundView, not the inner button, so one
                // listener can tell several instances apart.
                if (roundBtnListener != null)
                    roundBtnListener.onClick7(ChargingRoundView.this);
            }
        });
        roundCon.setBackgroundResource(backgroundResId);
        roundContxt.setText(content);
        addView(contentView);
        invalidate();
    }

    /**
     * 响应事件监听器
     */
    public interface OnRoundBtnClickedListener {
        void onClick7(View v);
    }

}
