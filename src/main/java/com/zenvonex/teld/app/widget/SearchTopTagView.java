/*
 * Draws a tab-like tag: centered, horizontally padded text with an 11dp indicator square in the
 * bottom-right corner that stays hidden until the tag is selected. setSelected only toggles the
 * indicator, and the two style methods set the colors and backgrounds. applySelectedStyle sets a
 * fixed red active look and a flag that stops applyThemeStyle from replacing it with skin colors.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;

public class SearchTopTagView extends FrameLayout {
    Context context;
    TextView textView;
    View indicatorView;
    boolean selected = false;

    public SearchTopTagView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(TeldUtils.dp2px(10f), 0, TeldUtils.dp2px(10f), 0);

        indicatorView = new View(context);
        LayoutParams indicatorParams = new LayoutParams(
                TeldUtils.dp2px(11f), TeldUtils.dp2px(11f)
        );
        indicatorParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        indicatorView.setLayoutParams(indicatorParams);

        addView(textView);
        addView(indicatorView);
        // The indicator starts INVISIBLE, while setSelected(false) later uses GONE instead.
        indicatorView.setVisibility(View.INVISIBLE);
    }

    public void setText(String text){
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        if(selected)
            indicatorView.setVisibility(View.VISIBLE);
        else
            indicatorView.setVisibility(View.GONE);
    }

    public void applySelectedStyle(){
        // Nothing in this class clears this flag, so once this runs applyThemeStyle does nothing
        // for this tag.
        selected = true;
        textView.setTextColor(Color.parseColor("#ca1300"));
        setBackgroundResource(R.drawable.skin_seachtoptag_activity);
        indicatorView.setBackgroundResource(R.drawable.skin_searchtoptagicon_activity);
    }

    public void applyThemeStyle(){
        if(!selected) {
            // Only skin types 1 and 2 are handled; any other value leaves the current colors and
            // backgrounds as they are.
            switch (AppState.skinType) {
                case 1:
                    textView.setTextColor(getResources().getColor(R.color.skin1));
                    setBackgroundResource(R.drawable.skin1_seachtoptag_selector);
                    indicatorView.setBackgroundResource(R.drawable.skin1_searchtoptagicon);
                    break;
                case 2:
                    textView.setTextColor(getResources().getColor(R.color.skin2));
                    setBackgroundResource(R.drawable.skin2_seachtoptag_selector);
                    indicatorView.setBackgroundResource(R.drawable.skin2_searchtoptagicon);
                    break;
            }
        }
    }
}
