/*
 * Feeds the private letter list of MyPrivateLetterActivity from the public letters list and
 * reaches into that activity's letterListView. An empty list is reported as one row, which getView
 * fills with an empty-state layout. The overridden notifyDataSetChanged sets the list view's
 * pull-load and slide flags from whether letters is empty, refreshes the rows, then resets the
 * list view's state 300 ms later. Item rows reuse a PrivateLetterViewHolder kept in the view's
 * tag. They show the level, avatar, alias, last message, time and unread count taken from each
 * model's PCGUsers and UserPMGInfo parts.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyPrivateLetterActivity;
import com.zenvonex.teld.app.bean.MyPrivateLetterListModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter {
    /**
     * Used for inflation, for resources and to reach letterListView.
     */
    MyPrivateLetterActivity activity;
    public List<MyPrivateLetterListModel> letters = new ArrayList<>();

    public PrivateLetterAdapter(MyPrivateLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // 0 letters gives 1 for the empty-state row; otherwise the real size.
        return letters.size() <= 0 ? 1 : letters.size();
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
    public void notifyDataSetChanged() {
        // Both flags are turned off for an empty list and back on otherwise, before the base call
        // redraws rows. Editing letters without calling this method leaves them as they were.
        if (letters.size() <= 0) {
            activity.letterListView.setPullLoadEnable(false);
            activity.letterListView.setAllowedSlidFlag(false);
        } else {
            activity.letterListView.setPullLoadEnable(true);
            activity.letterListView.setAllowedSlidFlag(true);
        }
        super.notifyDataSetChanged();
        // A new Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one. Each call posts another delayed reset, and none is cancelled.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                activity.letterListView.setCurState(0);
            }
        };
        handler.postDelayed(r, 300);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (letters.size() <= 0) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
            // Fixed height of Defaults.state minus 192dp in pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(192.0F)));

            TextView tv1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);

            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(R.drawable.no_sixin);
            tv1.setText("还没有私信呢~");
            tv2.setText("去跟车友聊天吧");
        } else {
            PrivateLetterViewHolder holder = null;
            // A recycled "no data" view cannot be reused for a list item
            if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
                holder = new PrivateLetterViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_private_letter, parent, false);
                holder.memberGradeText = (TextView) convertView.findViewById(R.id.memberGradeText);
                holder.headImage = (TeldCircleImageView) convertView.findViewById(R.id.myPrivateLetterHeadImage);
                holder.nickNameText = (TextView) convertView.findViewById(R.id.myPrivateLetterNickName);
                holder.messageText = (TextView) convertView.findViewById(R.id.myPrivateLetterMessage);
                holder.timeText = (TextView) convertView.findViewById(R.id.myPrivateLetterTime);
                holder.unreadCountText = (TextView) convertView.findViewById(R.id.myPrivateLetterNum);
                convertView.setTag(holder);
            } else {
                holder = (PrivateLetterViewHolder) convertView.getTag();
            }

            // TextUtils.isEmpty covers null too: a level of "3" shows as "L3", and no level hides
            // the label.
            if(!TextUtils.isEmpty(letters.get(position).getPCGUsers().getUserLv())) {
                holder.memberGradeText.setVisibility(View.VISIBLE);
                holder.memberGradeText.setText("L" + letters.get(position).getPCGUsers().getUserLv());
            }else{
                holder.memberGradeText.setVisibility(View.GONE);
            }

            // Gender "女" passes skin2_head to the image loader alongside the file path; any other
            // value passes skin1_head.
            if ("女".equals(letters.get(position).getPCGUsers().getGender())) {
                ImageLoader.loadImage(holder.headImage, letters.get(position).getPCGUsers().getFilePath(), R.drawable.skin2_head);
            } else {
                ImageLoader.loadImage(holder.headImage, letters.get(position).getPCGUsers().getFilePath(), R.drawable.skin1_head);
            }

            holder.nickNameText.setText(letters.get(position).getPCGUsers().getAlias());

            // Null message info gives a blank message here and a blank time below.
            if (letters.get(position).getUserPMGInfo() == null) {
                holder.messageText.setText("");
            } else {
                holder.messageText.setText(letters.get(position).getUserPMGInfo().getContent(activity));
            }
            // A null or empty count hides the badge. Otherwise the string must be a decimal
            // integer for parseInt, and only a value above 0 is shown as given, e.g. "5".
            // INVISIBLE keeps the badge's space in the row.
            if (letters.get(position).getNotReadChatCount() != null && !"".equals(letters.get(position).getNotReadChatCount())) {
                if (Integer.parseInt(letters.get(position).getNotReadChatCount()) > 0) {
                    holder.unreadCountText.setVisibility(View.VISIBLE);
                    holder.unreadCountText.setText(letters.get(position).getNotReadChatCount());
                } else {
                    holder.unreadCountText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.unreadCountText.setVisibility(View.INVISIBLE);
            }
            if (letters.get(position).getUserPMGInfo() != null) {
                holder.timeText.setText(letters.get(position).getUserPMGInfo().getTimeValue());
            } else {
                holder.timeText.setText("");
            }
        }

        return convertView;
    }

    /**
     * Child view cache stored as each item view's tag.
     */
    final class PrivateLetterViewHolder {
        TextView memberGradeText;
        TeldCircleImageView headImage;
        TextView nickNameText;
        TextView messageText;
        TextView timeText;
        TextView unreadCountText;
    }
}
