/*
 * Shows the route preference options by name, with a check mark visible only on options whose
 * selected flag is set. The check-mark drawable is chosen from the current `AppState.skinType`.
 * The caller fills `items` and changes the selection flags.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.AppState;

import java.util.ArrayList;
import java.util.List;

public class RoutePreferenceAdapter extends BaseAdapter {

    private Context context;
    public List<ScreeningMode2> items;

    public RoutePreferenceAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ScreeningMode2>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers read `items` directly, because this returns no item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_route_preference_choice, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.route_choice_name);
        View im = convertView.findViewById(R.id.route_choice_image);
        name.setText(items.get(position).getItemName());
        // The flag is read on every bind, so changing `isSelectedFlag` on an item and then
        // notifying the adapter moves the check mark.
        if (items.get(position).isSelectedFlag()) {
            im.setVisibility(View.VISIBLE);
        } else {
            im.setVisibility(View.GONE);
        }
        // Skin types 1 and 2 pick their own check-mark drawable. For any other value the
        // background comes from the layout or from a recycled row.
        switch (AppState.skinType) {
            case 1:
                im.setBackgroundResource(R.drawable.skin1_duihao);
                break;
            case 2:
                im.setBackgroundResource(R.drawable.skin2_duihao);
                break;

        }
        return convertView;
    }
}
