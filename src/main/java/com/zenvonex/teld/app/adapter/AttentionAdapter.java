/*
 * Feeds a list with the follow entries held by the shared AttentionView, showing one placeholder
 * row when that list is empty and one user row per entry otherwise. The adapter reads
 * attentionView.attentionList and toggles attentionView.listView directly, so that view owns both
 * the data and the list widget. Each row binds avatar, nickname, level and a follow button whose
 * look depends on the entry's follow flag and AppState.skinType. Taps go back to the activity: the
 * follow button calls followUser, or asks for confirmation first through showCancelDialog, and the
 * row body opens MyCommentListActivity; a tap with no logged-in user opens LoginActivity.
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
import com.zenvonex.teld.app.widget.AttentionView;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

public class AttentionAdapter extends BaseAdapter {

	private AttentionAndFansMainActivity activity;
	/**
	 * Picks which placeholder texts getView shows when the list is empty.
	 */
	public boolean selfMode = false;
	public boolean isRefresh = false;
	/**
	 * Owner of attentionList and listView, read on every getCount and getView call.
	 */
	private AttentionView attentionView;

	public AttentionAdapter(AttentionAndFansMainActivity activity, AttentionView attentionView) {
		super();
		this.activity = activity;
		this.attentionView = attentionView;
	}

	/**
	 * Returns 1 for an empty list so the placeholder row is drawn, e.g. 0 entries give 1 row and 3
	 * entries give 3 rows; as a side effect it turns pull load off while the list is empty and
	 * back on otherwise, so the list widget's state follows each count query.
	 */
	@Override
	public int getCount() {
		if (attentionView.attentionList.size() <= 0) {
			attentionView.listView.setPullLoadEnable(false);
			return 1;
		} else {
			attentionView.listView.setPullLoadEnable(true);
		}

		return attentionView.attentionList.size();
	}

	/**
	 * Rows are addressed by position into attentionList rather than through getItem or getItemId.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Builds either the placeholder or a user row; every data read goes through
	 * attentionList.get(position), so position must be valid whenever the list is non-empty.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (attentionView.attentionList.size() <= 0) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, arg2, false);
			// Placeholder height is Defaults.state minus TeldUtils.dp2px(100), applied as
			// AbsListView params so the single row takes that height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Defaults.state - TeldUtils.dp2px(100));
			convertView.setLayoutParams(params);
			TextView textView1 = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
			imageView.setVisibility(View.VISIBLE);
			if (selfMode) {
				imageView.setBackgroundResource(R.drawable.no_fans);
				textView1.setText("");
				textView2.setText("不要这么腼腆哦");
			} else {
				imageView.setBackgroundResource(R.drawable.no_fans);
				textView1.setText("还没有粉丝呢~");
				textView2.setText("");
			}
		} else {
			// A recycled placeholder carries no ViewHolder tag, so it is discarded here; otherwise
			// getTag below would return no holder for it.
			if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_attention, arg2, false);

				viewHolder.headImage = (TeldCircleImageView) convertView.findViewById(R.id.attentionHeadImage);
				viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.attentionNickName);
				viewHolder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.cancelAttention);
				viewHolder.attentionLayout = (LinearLayout) convertView.findViewById(R.id.attentionLayout);
				viewHolder.cancelImage = (ImageView) convertView.findViewById(R.id.cancelAttentionImage);
				viewHolder.cancelText = (TextView) convertView.findViewById(R.id.cancelAttentionText);
				viewHolder.gradeText = (TextView) convertView.findViewById(R.id.memberGradeTxt);
				convertView.setTag(viewHolder);


			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Entries flagged "1" get the followed icon with the light text colour; any other
			// value gets the skin-coloured follow icon, where skinType 1 selects skin1 and every
			// other value skin2.
			if ("1".equals(attentionView.attentionList.get(position).getIsFollow())) {
				viewHolder.cancelText.setTextColor(activity.getResources().getColor(R.color.textcolor_light));
				viewHolder.cancelText.setText("");
				viewHolder.cancelImage.setImageResource(R.drawable.skin_attention);
			} else {
				viewHolder.cancelText.setText("");
				if (AppState.skinType == 1) {
					viewHolder.cancelImage.setImageResource(R.drawable.skin1_attention);
					viewHolder.cancelText.setTextColor(activity.getResources().getColor(R.color.skin1));
				} else {
					viewHolder.cancelImage.setImageResource(R.drawable.skin2_attention);
					viewHolder.cancelText.setTextColor(activity.getResources().getColor(R.color.skin2));
				}
			}
			// The default avatar drawable passed to ImageLoader with the head image URL depends on
			// whether the gender matches the literal compared here.
			if ("".equals(attentionView.attentionList.get(position).getGender())) {
				ImageLoader.loadImage(viewHolder.headImage, attentionView.attentionList.get(position).getHeadImg(),
						R.drawable.skin2_head);
			} else {
				ImageLoader.loadImage(viewHolder.headImage, attentionView.attentionList.get(position).getHeadImg(),
						R.drawable.skin1_head);
			}

			viewHolder.nickNameText.setText(attentionView.attentionList.get(position).getNickName());
			// The follow button is made INVISIBLE, keeping its space, on the row of the logged-in
			// user; this check runs only when a user is logged in.
			if (AppState.userInfo != null) {
				if (attentionView.attentionList.get(position).getUserId().equals(AppState.userInfo.getUserID())) {
					viewHolder.cancelLayout.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.cancelLayout.setVisibility(View.VISIBLE);
				}
			}

			// Listeners are reattached on every bind and read the entry at click time, so whatever
			// entry sits at this position then decides the action. Without login the tap opens
			// LoginActivity; a followed entry asks for confirmation first, any other calls
			// followUser with 0 as the second argument.
			viewHolder.cancelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppState.userInfo == null) {
						activity.startNextActivity(null, LoginActivity.class);
					} else {
						if ("1".equals(attentionView.attentionList.get(position).getIsFollow())) {
							showCancelDialog(attentionView.attentionList.get(position).getUserId());
						} else {
							activity.followUser(attentionView.attentionList.get(position).getUserId(), 0, 1);
						}
					}
				}
			});
			// The row body passes UserId, HeadImg and NickName in a Bundle to
			// MyCommentListActivity.
			viewHolder.attentionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", attentionView.attentionList.get(position).getUserId());
					bundle.putString("HeadImg", attentionView.attentionList.get(position).getHeadImg());
					bundle.putString("NickName", attentionView.attentionList.get(position).getNickName());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			});

			// Level text appears only for a non-empty getUserLv and is otherwise removed from
			// layout with GONE.
			if (!TextUtils.isEmpty(attentionView.attentionList.get(position).getUserLv())) {
				viewHolder.gradeText.setVisibility(View.VISIBLE);
				viewHolder.gradeText.setText("" + attentionView.attentionList.get(position).getUserLv());
			} else {
				viewHolder.gradeText.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Confirmation before unfollowing: confirm dismisses the dialog and then calls followUser with
	 * 1 as the second argument for the userId captured when the dialog was built, cancel only
	 * dismisses.
	 */
	private void showCancelDialog(final String userId) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("", "");
		dialog.setDescription("");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {

			@Override
			public void onConfirm() {
				dialog.dismiss();
				activity.followUser(userId, 1, 1);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	final class ViewHolder {
		LinearLayout cancelLayout;
		LinearLayout attentionLayout;
		TeldCircleImageView headImage;
		TextView nickNameText;
		ImageView cancelImage;
		TextView cancelText;
		TextView gradeText;
	}

}
