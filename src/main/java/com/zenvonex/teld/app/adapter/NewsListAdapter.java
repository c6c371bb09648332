/*
 * Lists the news entries held in HomeDynamicNewsActivity.newsList, one row each, or a single tall
 * placeholder with the dynamic_no_data image and message when the list is empty. Rows cache their
 * child views in a ViewHolder stored as the view tag, and a recycled placeholder is discarded
 * rather than reused. Tapping a row opens the article in WebViewActivity with its URL and share
 * data. The adapter reads the activity's list directly, so that list must be updated before
 * notifying.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.HomeDynamicNewsActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.NewsDynamicModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldImageView;

public class NewsListAdapter extends BaseAdapter {
    private HomeDynamicNewsActivity activity;

    public NewsListAdapter(HomeDynamicNewsActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Returns 1 when empty so the placeholder row has a slot; otherwise the list size.
        return this.activity.newsList.size() <= 0 ? 1 : this.activity.newsList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int arg0) {
        // Item and id are just the position, so they carry no entity data.
        return Integer.valueOf(arg0);
    }

    @Override // android.widget.Adapter
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (this.activity.newsList.size() <= 0) {
            View empty_view = LayoutInflater.from(this.activity).inflate(R.layout.layout_nodata, parent, false);
            // Full width (-1 is MATCH_PARENT) and Defaults.state minus 94dp high; the placeholder
            // is inflated anew on each call instead of reusing convertView.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, Defaults.state - TeldUtils.dp2px(94.0f));
            empty_view.setLayoutParams(params);
            TextView tv1 = (TextView) empty_view.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) empty_view.findViewById(R.id.layout_nodata_textview2);
            ImageView imageView = (ImageView) empty_view.findViewById(R.id.layout_nodata_img);
            imageView.setBackgroundResource(R.drawable.dynamic_no_data);
            imageView.setVisibility(0);
            tv1.setText("还没有最新动态~");
            tv2.setText("");
            return empty_view;
        }
        // a recycled empty-state view cannot be reused as a row
        if (convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
            convertView = null;
        }
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its children, and its image's rect value is set to
        // 4 just once here; recycled rows keep that setting on the view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.adapter_homepage_listitem, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.homepage_itemname_textview);
            holder.sourceText = (TextView) convertView.findViewById(R.id.homepage_itemintnet_textview);
            holder.timeText = (TextView) convertView.findViewById(R.id.homepage_itemtime_textview);
            holder.image = (TeldImageView) convertView.findViewById(R.id.homepage_item_image);
            holder.itemLayout = convertView.findViewById(R.id.homepage_item_layout);
            if (holder.image == null) {
                return convertView;
            }
            holder.image.setRectValue(4.0f);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry object is captured at bind time, so the click handler uses this row's news
        // even if the list changes later.
        final NewsDynamicModel news = this.activity.newsList.get(position);
        String title = news.getTitle();
        holder.titleText.setText(title);
        holder.sourceText.setText(news.getNewsFrom());
        holder.timeText.setText(news.getReleaseDate());
        ImageLoader.loadImage(holder.image, news.getImageUrl(), R.drawable.default_image);
        // Sends the same payload as the home screen news rows: type 3 plus loadUrl, shareTitle,
        // shareImgUrl and summary.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                String url = news.getUrl();
                String shareTitle = news.getTitle();
                String imgUrl = news.getImageUrl();
                String summary = news.getAbstract();
                bundle.putString("loadUrl", url);
                bundle.putString("shareTitle", shareTitle);
                bundle.putString("shareImgUrl", imgUrl);
                bundle.putString("summary", summary);
                NewsListAdapter.this.activity.startNextActivity(bundle, WebViewActivity.class);
            }
        });
        return convertView;
    }

    @Override // android.widget.BaseAdapter
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the five row views found at inflate time.
     */
    final class ViewHolder {
        View itemLayout;
        TextView sourceText;
        TextView timeText;
        TeldImageView image;
        TextView titleText;

        ViewHolder() {
        }
    }
}
