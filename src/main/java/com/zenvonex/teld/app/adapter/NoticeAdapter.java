/*
 * Binds notice categories to rows that show an icon, a title, an unread badge and the latest
 * message text. The public notices list is filled from outside. Rows are reused without a holder,
 * so each bind looks up its views again and resets every value and visibility.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.entity.NoticeFragInfo;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 消息页面列表Adapter
 */
public class NoticeAdapter extends BaseAdapter {
    /**
     * Read by getCount and getView on every bind, so any change to it needs notifyDataSetChanged.
     */
    public List<NoticeFragInfo> notices;
    public Context context;

    public NoticeAdapter(Context context) {
        this.context = context;
        notices = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_notice_item, viewGroup, false);
        }
        //信息体
        NoticeFragInfo info = this.notices.get(i);
        //未读数
        TextView num = (TextView) view.findViewById(R.id.cnotice_num);
        //本条消息内容
        TextView content = (TextView) view.findViewById(R.id.cnotice_desc);
        //标题
        TextView title = (TextView) view.findViewById(R.id.cnotice_title);
        //图标
        ImageView imageView = (ImageView) view.findViewById(R.id.cnotice_icon);
        //设置图标
        imageView.setImageResource(info.getImgIcon());
        title.setText(info.getTitle());
        // Concatenating with "" passes a string, because TextView.setText(int) would treat the
        // number as a string resource id.
        num.setText("" + info.getUnreadnum());

        //是否显示未读数，
        //未读数为0时隐藏
        if (info.getUnreadnum() <= 0) {
            num.setVisibility(View.GONE);
        } else {
            num.setVisibility(View.VISIBLE);
        }
        //处理表情图标
        if (i == 0) {
            content.setText(info.getDescription());
        } else {
            try {
                content.setText(FaceManager.getInstance().highlightText(context, info.getDescription(), TeldUtils.dp2px(22.0F)));
            } catch (Exception e) {
                content.setText(info.getDescription());
            }
        }
        return view;
    }
}
