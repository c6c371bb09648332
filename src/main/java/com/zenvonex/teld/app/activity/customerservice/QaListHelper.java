/*
 * Fills a LinearLayout with one inflated text row per question item. Tapping a row sends that
 * item, as JSON, to the detail screen, and the final row has its divider hidden. A separate helper
 * puts an icon above a TextView's text.
 */
package com.zenvonex.teld.app.activity.customerservice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.CustomerServiceCenterBean;

import java.util.List;

public class QaListHelper {
    public static void setTopDrawable(TextView textView, int icon){
        Drawable drawable = textView.getContext().getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
    public static void addQaItems(LinearLayout itemLayout,List<CustomerServiceCenterBean.QABean>items){
        for(final CustomerServiceCenterBean.QABean qa : items){
            View itemView = LayoutInflater.from(itemLayout.getContext()).inflate(R.layout.item_textview, null);
            TextView txt = (TextView) itemView.findViewById(R.id.txtTips);
            txt.setText(qa.getQ());
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // The item travels as a JSON string under the key QABean, and the view's
                    // context must be an ActionBarActivity for the cast below.
                    bundle.putString("QABean", JSON.toJSONString(qa));
                    ((ActionBarActivity) v.getContext()).startNextActivity(bundle,TroubleDetailActivity.class);
                }
            });
            // Only the row whose item indexOf places at the end of the list loses its separator.
            if (items.indexOf(qa)==items.size()-1){
                itemView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            itemLayout.addView(itemView);
        }
    }
}
