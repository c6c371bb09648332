/*
 * Feeds the home screen list: position 0 is the fragment's prebuilt header view, and each later
 * position shows one entry of homeFragment.dynamicNewsList. The count is therefore one more than
 * the number of news entries. Two view types keep headers and news rows from being recycled into
 * each other, and getView also tells them apart by looking for the header's home_midad_webview
 * child. News rows are bound in bindNewsItem, which fills the texts and image and opens the
 * article in WebViewActivity on tap. Data is read live from the fragment, so changes show after
 * notifyDataSetChanged.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.NewsDynamicModel;
import com.zenvonex.teld.app.fragment.HomeFragment;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldImageView;

public class HomeAdapter extends BaseAdapter {
    MainActivity activity;
    public View headerView;
    HomeFragment homeFragment;

    public HomeAdapter(MainActivity activity, HomeFragment homeFragment) {
        this.activity = activity;
        this.homeFragment = homeFragment;
        // The header is the fragment's childView read once here, so the fragment must have built
        // it before this adapter is created.
        this.headerView = homeFragment.childView;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Example: three news entries give a count of 4 including the header; with none the list
        // still shows the header.
        return this.homeFragment.dynamicNewsList.size() + 1;
    }

    @Override // android.widget.BaseAdapter
    public void notifyDataSetChanged() {
        if (this.homeFragment.dynamicNewsList.size() <= 0) {
        }
        super.notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public Object getItem(int arg0) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int arg0) {
        return 0L;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getItemViewType(int position) {
        // Position 0 is type 0 (the header) and every other position is type 1, matching the two
        // types reported by getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        return 2;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A recycled view that already contains the header webview is reused as is. Otherwise
            // the shared headerView is returned and homeFragment.bindViews() is called.
            if (convertView == null || convertView.findViewById(R.id.home_midad_webview) == null) {
                convertView = this.headerView;
                this.homeFragment.bindViews();
            }
        } else {
            // A null convertView or a recycled header causes a fresh row inflate, so the header
            // view is never bound as a news row.
            if (convertView == null || convertView.findViewById(R.id.home_midad_webview) != null) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.adapter_homepage_listitem, (ViewGroup) null);
            }
            // Positions are shifted by one for the header, and binding is skipped when position -
            // 1 falls outside the list.
            if (position - 1 < this.homeFragment.dynamicNewsList.size()) {
                bindNewsItem(position - 1, convertView);
            }
        }
        return convertView;
    }

    public View bindNewsItem(int position, View convertView) {
        NewsDynamicModel newsDynamicModel = this.homeFragment.dynamicNewsList.get(position);
        TextView itemname_textview = (TextView) convertView.findViewById(R.id.homepage_itemname_textview);
        TextView itemintnet_textview = (TextView) convertView.findViewById(R.id.homepage_itemintnet_textview);
        TextView itemtime_textview = (TextView) convertView.findViewById(R.id.homepage_itemtime_textview);
        TeldImageView homepage_item_image = (TeldImageView) convertView.findViewById(R.id.homepage_item_image);
        View homepage_item_layout = convertView.findViewById(R.id.homepage_item_layout);
        View seperatorLine = convertView.findViewById(R.id.sperateLine);
        // The separator is GONE on the last entry only, e.g. index 2 of a 3-entry list, and
        // VISIBLE on all others.
        if (position == this.homeFragment.dynamicNewsList.size() - 1) {
            seperatorLine.setVisibility(8);
        } else {
            seperatorLine.setVisibility(0);
        }
        // Without the image view the row returns with only the separator set: no texts, image or
        // click handler are bound.
        if (homepage_item_image == null) {
            return convertView;
        }
        homepage_item_image.setRectValue(4.0f);
        itemname_textview.setText(newsDynamicModel.getTitle());
        itemintnet_textview.setText(newsDynamicModel.getNewsFrom());
        itemtime_textview.setText(newsDynamicModel.getReleaseDate());
        ImageLoader.loadImage(homepage_item_image, newsDynamicModel.getImageUrl(), R.drawable.default_image);
        final NewsDynamicModel newsDynamicModel2 = newsDynamicModel;
        // A tap is logged as a news-click event, then WebViewActivity opens with type 3. The URL,
        // title, image URL and abstract go under loadUrl, shareTitle, shareImgUrl and summary.
        homepage_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                EventTracker.trackEvent(HomeAdapter.this.activity, HomeAdapter.this.activity.getString(R.string.id_mainpage_news_click));
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                String url = newsDynamicModel2.getUrl();
                String title = newsDynamicModel2.getTitle();
                String imgUrl = newsDynamicModel2.getImageUrl();
                String summary = newsDynamicModel2.getAbstract();
                bundle.putString("loadUrl", url);
                bundle.putString("shareTitle", title);
                bundle.putString("shareImgUrl", imgUrl);
                bundle.putString("summary", summary);
                HomeAdapter.this.activity.startNextActivity(bundle, WebViewActivity.class);
            }
        });
        return convertView;
    }
}
