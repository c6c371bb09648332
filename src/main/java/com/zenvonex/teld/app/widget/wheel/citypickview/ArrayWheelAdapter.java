package com.zenvonex.teld.app.widget.wheel.citypickview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.libs.widget.wheel.TextWheelAdapter;

/**
 * Wheel adapter over an array whose items show their toString(), with the text colour, text size
 * (sp) and vertical item padding (dp) that the city picker sets.
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter<T> {
    private final Context context;
    private int textColor = 0xFF585858;
    private int textSize = DEFAULT_TEXT_SIZE;
    private int padding = -1;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Vertical padding of each item in dp. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return style(super.getItem(index, convertView, parent));
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return style(super.getEmptyItem(convertView, parent));
    }

    private View style(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (padding >= 0) {
                int px = (int) (padding * context.getResources().getDisplayMetrics().density);
                textView.setPadding(textView.getPaddingLeft(), px, textView.getPaddingRight(), px);
            }
        }
        return view;
    }
}
