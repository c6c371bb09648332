/*
 * Fills the grid of users who liked a post. The caller supplies the list through the public
 * likeUsers field before setting the adapter. Each cell shows a level badge and an avatar, and
 * tapping the avatar opens that user's comment list, or the login screen when nobody is logged in.
 * The activity's detailInfo decides which id field identifies the user.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.bean.DynamicDetailLikeInfo;
import com.zenvonex.teld.app.bean.MemberLevelModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserAdapter extends BaseAdapter {
	private DynamicDetailActivity activity;
	/**
	 * Filled directly by the caller; CommentDetailAdapter clears it and adds a copy of the post's
	 * like list.
	 */
	public List<DynamicDetailLikeInfo> likeUsers;

	public LikeUserAdapter(DynamicDetailActivity activity) {
		this.activity = activity;
		this.likeUsers = new ArrayList<DynamicDetailLikeInfo>();
	}

	@Override
	public int getCount() {
		return likeUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the like record; callers needing data must read
		// likeUsers.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_mycomment_detial_gride, parent, false);
		}

		final DynamicDetailLikeInfo likeInfo = likeUsers.get(position);
		TeldCircleImageView headImage = (TeldCircleImageView) convertView.findViewById(R.id.praiseHeadImage);
		TextView member = (TextView) convertView.findViewById(R.id.memberGradeText);
		// The level comes from the like record when present. Failing that, for the current user's
		// own entry, it falls back to the MEMBER_INFORMATION JSON saved in preferences and parsed
		// into MemberLevelModel.
		if (!TextUtils.isEmpty(likeInfo.getPraiseUserLv())) {
			member.setVisibility(View.VISIBLE);
			member.setText("L" + likeInfo.getPraiseUserLv());
		} else if (AppState.userInfo != null && TextUtils.equals(likeInfo.getPraiseId(), AppState.userInfo.getUserID())) {//自己的等级
			PrefStore pref = new PrefStore(activity);
			if (!TextUtils.isEmpty(pref.getString("MEMBER_INFORMATION", ""))) {
				MemberLevelModel model = JSONObject.parseObject(pref.getString("MEMBER_INFORMATION", ""), MemberLevelModel.class);
				// If the stored grade is empty, the badge is left in whatever visibility the
				// recycled view had.
				if (!TextUtils.isEmpty(model.getGradeNO())) {
					member.setVisibility(View.VISIBLE);
					member.setText("L" + model.getGradeNO());
				}
			}
		} else {
			member.setVisibility(View.GONE);
		}
		
		if (TextUtils.equals("女", likeInfo.getGender())) {
			// Loads the avatar from the raw file path, without the thumbnail rewrite the detail
			// adapter applies.
			ImageLoader.loadImage(headImage, likeInfo.getFilePath(), R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(headImage, likeInfo.getFilePath(), R.drawable.skin1_head);
		}
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					// Station posts identify likers by getUser and other posts by getPraiseId, the
					// same split the header uses when checking the praised state.
					if(!TextUtils.isEmpty(activity.detailInfo.getStationId())){
						bundle.putString("UserId", likeInfo.getUser());
					}else{
						bundle.putString("UserId", likeInfo.getPraiseId());
					}
					bundle.putString("HeadImg", likeInfo.getFilePath());
					bundle.putString("NickName", likeInfo.getAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			}
		});
		return convertView;
	}
}
