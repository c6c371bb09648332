/*
 * Feeds the fans held by a FansView into a list, one row per fan, or a single empty-state row when
 * that list is empty. Each row shows avatar, nickname, level and a follow button whose look
 * depends on the fan's follow flag and the current skin. Taps go back to the owning
 * AttentionAndFansMainActivity: to log in, follow, confirm an unfollow, or open the fan's comment
 * list. The adapter keeps no copy of the data, so every count, bind and click reads
 * fansView.fansList directly. The caller must therefore change that list first and then notify the
 * adapter.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.AttentionAndFansMainActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.FansView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

public class FansAdapter extends BaseAdapter {
    /**
     * Selects the empty-state content: when true the no_fans image and message are shown, when
     * false both texts are left blank.
     */
    public boolean fansMode = false;
    public boolean isRefresh = false;
    AttentionAndFansMainActivity activity;
    FansView fansView;

    public FansAdapter(AttentionAndFansMainActivity activity, FansView fansView) {
        this.activity = activity;
        this.fansView = fansView;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Returns 1 for an empty list so getView has one slot for the placeholder row. As a side
        // effect it turns pull-to-load-more off while the list is empty and back on once rows
        // exist, so each layout pass re-syncs that flag.
        if (this.fansView.fansList.size() <= 0) {
            this.fansView.listView.setPullLoadEnable(false);
            return 1;
        }
        this.fansView.listView.setPullLoadEnable(true);
        return this.fansView.fansList.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int arg0) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int arg0) {
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (this.fansView.fansList.size() <= 0) {
            View empty_view = LayoutInflater.from(this.activity).inflate(R.layout.layout_nodata, parent, false);
            // The placeholder is inflated anew on every call instead of reusing convertView. It
            // spans the full width (-1 is MATCH_PARENT) and is Defaults.state minus 100dp high.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, Defaults.state - TeldUtils.dp2px(100.0f));
            empty_view.setLayoutParams(params);
            TextView tv1 = (TextView) empty_view.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) empty_view.findViewById(R.id.layout_nodata_textview2);
            ImageView imageView = (ImageView) empty_view.findViewById(R.id.layout_nodata_img);
            // 0 is View.VISIBLE, so the image shows in both modes even though only fansMode sets a
            // drawable.
            imageView.setVisibility(0);
            if (this.fansMode) {
                imageView.setBackgroundResource(R.drawable.no_fans);
                tv1.setText("还没有粉丝呢~");
                tv2.setText("");
            } else {
                tv1.setText("");
                tv2.setText("");
            }
            return empty_view;
        }
        // a recycled empty-state view cannot be reused as a row
        if (convertView != null && convertView.findViewById(R.id.layout_nodata_textview1) != null) {
            convertView = null;
        }
        ViewHolder holder = null;
        // Rows are inflated only when no reusable view arrived; the ViewHolder caches the seven
        // child views in the row's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.adapter_attention, parent, false);
            holder.attentionLayout = (LinearLayout) convertView.findViewById(R.id.attentionLayout);
            holder.headImage = (TeldCircleImageView) convertView.findViewById(R.id.attentionHeadImage);
            holder.nickName = (TextView) convertView.findViewById(R.id.attentionNickName);
            holder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.cancelAttention);
            holder.cancelImage = (ImageView) convertView.findViewById(R.id.cancelAttentionImage);
            holder.cancelText = (TextView) convertView.findViewById(R.id.cancelAttentionText);
            holder.gradeText = (TextView) convertView.findViewById(R.id.memberGradeTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A follow flag of "0" is the state whose click follows at once. Its button takes the
        // skin1 or skin2 icon and colour by AppState.skinType (1 picks skin1, anything else
        // skin2). Any other flag shows the neutral skin_attention icon in the light text colour.
        if ("0".equals(this.fansView.fansList.get(position).getIsFollow())) {
            if (AppState.skinType == 1) {
                holder.cancelImage.setImageResource(R.drawable.skin1_attention);
                holder.cancelText.setTextColor(this.activity.getBaseContext().getResources().getColor(R.color.skin1));
            } else {
                holder.cancelImage.setImageResource(R.drawable.skin2_attention);
                holder.cancelText.setTextColor(this.activity.getBaseContext().getResources().getColor(R.color.skin2));
            }
            holder.cancelText.setText("");
        } else {
            holder.cancelImage.setImageResource(R.drawable.skin_attention);
            holder.cancelText.setTextColor(this.activity.getBaseContext().getResources().getColor(R.color.textcolor_light));
            holder.cancelText.setText("");
        }
        String gender = this.fansView.fansList.get(position).getGender();
        // The placeholder avatar depends on the gender string: skin2_head when it equals the empty
        // string, skin1_head otherwise.
        if ("".equals(gender)) {
            ImageLoader.loadImage(holder.headImage, this.fansView.fansList.get(position).getFansHeadImg(), R.drawable.skin2_head);
        } else {
            ImageLoader.loadImage(holder.headImage, this.fansView.fansList.get(position).getFansHeadImg(), R.drawable.skin1_head);
        }
        holder.nickName.setText(this.fansView.fansList.get(position).getFansNickName());
        if (AppState.userInfo != null) {
            // On the logged-in user's own row the button is hidden with INVISIBLE (4), which keeps
            // its space, so the user is never offered to follow themselves.
            if (this.fansView.fansList.get(position).getUserId().equals(AppState.userInfo.getUserID())) {
                holder.cancelLayout.setVisibility(4);
            } else {
                holder.cancelLayout.setVisibility(0);
            }
        }
        // Listeners are re-created on each bind and capture only position, so a tap reads
        // whichever fan sits at that index when clicked. With no logged-in user the tap opens
        // LoginActivity. Otherwise flag "0" calls followUser(id, 0, 2) directly, and any other
        // flag asks for confirmation first.
        holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    FansAdapter.this.activity.startNextActivity(null, LoginActivity.class);
                    return;
                }
                if ("0".equals(FansAdapter.this.fansView.fansList.get(position).getIsFollow())) {
                    FansAdapter.this.activity.followUser(FansAdapter.this.fansView.fansList.get(position).getUserId(), 0, 2);
                } else {
                    FansAdapter.this.confirmCancelFollow(FansAdapter.this.fansView.fansList.get(position).getUserId());
                }
            }
        });
        // Tapping the row body opens MyCommentListActivity for that fan, passing its id, avatar
        // URL and nickname under the UserId, HeadImg and NickName keys.
        holder.attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("UserId", FansAdapter.this.fansView.fansList.get(position).getUserId());
                bundle.putString("HeadImg", FansAdapter.this.fansView.fansList.get(position).getFansHeadImg());
                bundle.putString("NickName", FansAdapter.this.fansView.fansList.get(position).getFansNickName());
                FansAdapter.this.activity.startNextActivity(bundle, MyCommentListActivity.class);
            }
        });
        // The level badge shows only when a level string exists; otherwise GONE (8) removes it
        // from the layout so no empty badge takes space.
        if (!TextUtils.isEmpty(this.fansView.fansList.get(position).getUserLv())) {
            holder.gradeText.setVisibility(0);
            holder.gradeText.setText("" + this.fansView.fansList.get(position).getUserLv());
        } else {
            holder.gradeText.setVisibility(8);
        }
        return convertView;
    }

    /**
     * Asks before unfollowing. Confirming dismisses the dialog and calls followUser with 1 where a
     * direct follow passes 0; cancelling only dismisses, so no request is sent.
     */
    private void confirmCancelFollow(final String userId) {
        final ConfirmDialog dialog = new ConfirmDialog(this.activity);
        dialog.setButtonTexts("", "");
        dialog.setDescription("");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override // com.zenvonex.teld.app.widget.ConfirmDialog.ConfirmCallback
            public void onConfirm() {
                dialog.dismiss();
                FansAdapter.this.activity.followUser(userId, 1, 2);
            }

            @Override // com.zenvonex.teld.app.widget.ConfirmDialog.ConfirmCallback
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the row's child views, looked up once at inflate time and kept in the row's tag.
     */
    final class ViewHolder {
        LinearLayout attentionLayout;
        LinearLayout cancelLayout;
        ImageView cancelImage;
        TextView cancelText;
        TextView gradeText;
        TeldCircleImageView headImage;
        TextView nickName;

        ViewHolder() {
        }
    }
}
