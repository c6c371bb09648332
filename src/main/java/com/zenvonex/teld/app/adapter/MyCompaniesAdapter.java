/*
 * Lists the companies in the public companies list. Each row shows a type icon, the name, and a
 * selected look taken from the model's isSelect flag. Rows are inflated once and then reused
 * through a MyCompaniesViewHolder kept in the view's tag. The adapter reads the selection but
 * never changes it.
 */
package com.zenvonex.teld.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.BusiCustomerModel;

import java.util.ArrayList;
import java.util.List;

public class MyCompaniesAdapter extends BaseAdapter {
    private ActionBarActivity activity;

    public List<BusiCustomerModel> companies = new ArrayList<>();

    public MyCompaniesAdapter(ActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the model; the model itself is companies.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCompaniesViewHolder holder = null;
        if (convertView == null) {
            holder = new MyCompaniesViewHolder();
            // Passing parent with attachToRoot false applies the root's XML layout params without
            // adding the view to the list.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_mycompanies_title, parent, false);
            holder.titleNameText = (TextView) convertView
                    .findViewById(R.id.titleNameText);
            holder.titleLabelImage = (ImageView) convertView
                    .findViewById(R.id.titleLableImage);
            holder.titleSelectImage = (ImageView) convertView
                    .findViewById(R.id.titleSelectImage);
            convertView.setTag(holder);
        } else {
            holder = (MyCompaniesViewHolder) convertView.getTag();
        }

        // Type "1" picks the mycompanies_enterprise icon; every other type, null included since
        // equals is called on the literal, picks mycompanies_franchiser.
        final BusiCustomerModel merchants = companies.get(position);
        //类型 1：企业
        if ("1".equals(merchants.getType())) {
            //企业
            holder.titleLabelImage.setImageResource(R.drawable.mycompanies_enterprise);
        } else {
            //加盟商
            holder.titleLabelImage.setImageResource(R.drawable.mycompanies_franchiser);
        }
        holder.titleNameText.setText(merchants.getName());

        // Both branches set color and visibility, so a recycled row never keeps the previous row's
        // selection look.
        if (merchants.isSelect()) {
            holder.titleNameText.setTextColor(activity.getResources().getColor(R.color.skin1));
            holder.titleSelectImage.setVisibility(View.VISIBLE);
        } else {
            holder.titleNameText.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
            holder.titleSelectImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    final class MyCompaniesViewHolder {
        TextView titleNameText;
        ImageView titleLabelImage;
        ImageView titleSelectImage;
    }
}
