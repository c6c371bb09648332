/*
 * Feeds a pop-up list of seven fixed environment names and marks the current one with a check
 * icon. The constructor finds the row whose text matches the given name. getView then draws every
 * row from environmentNames by position and shows the icon only on the row at selectedIndex.
 */
package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

class EnvironmentAdapter extends BaseAdapter {

    public List<String> environmentNames;
    public int selectedIndex = 0;
    private Context context;

    public EnvironmentAdapter(Context context, String curName) {
        this.context = context;

        environmentNames = new ArrayList<>();
        environmentNames.add("北京生产");
        environmentNames.add("上海生产");
        environmentNames.add("准生产cn");
        environmentNames.add("测试net");
        environmentNames.add("hotfix com.cn");
        environmentNames.add("BDP模板机top6");
        environmentNames.add("CCP模板机top2");

        // With no match, including a null curName, selectedIndex stays 0 and the first name is
        // marked.
        for (int i = 0; i < environmentNames.size(); i++) {
            if(TextUtils.equals(curName, environmentNames.get(i))){
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return environmentNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only a null convertView inflates a fresh layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_popchangeenvir_item, null);
        }

        TextView txt = (TextView) convertView.findViewById(R.id.txt_chargeen);
        View icon = convertView.findViewById(R.id.icon_chargeenvir);
        txt.setText(environmentNames.get(position));

        // Both branches set the icon's visibility, since a recycled row may carry the previous
        // row's state.
        if (selectedIndex == position){
            icon.setVisibility(View.VISIBLE);
            // Only skin types 1 and 2 set a drawable; other values keep whatever background the
            // view already had.
            switch (AppState.skinType){
                case 1:
                    icon.setBackgroundResource(R.drawable.skin1_duihao);
                    break;
                case 2:
                    icon.setBackgroundResource(R.drawable.skin2_duihao);
                    break;
            }
        }else{
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
