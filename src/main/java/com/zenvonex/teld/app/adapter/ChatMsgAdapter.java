/*
 * Binds chat messages for ChatMsgDetailActivity, reading them straight from the activity's
 * messages list rather than keeping a copy. Each row has a left part for other users' messages and
 * a right part for the signed-in user's. getView shows one part and hides the other by comparing
 * the sender's ID with AppState.userInfo. Both sides render text through FaceManager, show a level
 * label, open MyCommentListActivity on an avatar tap, and offer a resend button that calls
 * activity.resendMessage. The row layout is chosen by AppState.skinType when a row is first
 * inflated.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChatMsgDetailActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.bean.ChatMsgConInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * Supplies the message list, the face panel, navigation and resend handling.
	 */
	ChatMsgDetailActivity activity;

	public ChatMsgAdapter(ChatMsgDetailActivity act) {
		activity = act;
	}

	@Override
	public int getCount() {
		// Count is read from activity.messages on each call.
		return activity.messages.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// Only new rows are inflated, using the layout of the current skin; AppState.skinType must
		// then be 1 or 2, or view stays null. A row inflated under one skin keeps that layout when
		// it is reused.
		if (view == null) {
			switch (AppState.skinType) {
			case 1:
				view = LayoutInflater.from(activity).inflate(R.layout.adapter_skin1_chatmsgitem, null);
				break;
			case 2:
				view = LayoutInflater.from(activity).inflate(R.layout.adapter_skin2_chatmsgitem, null);
				break;
			}
		}
		// Declared final so the click listeners below can read the message of this bind.
		final ChatMsgConInfo msg = activity.messages.get(position);
		// There is no ViewHolder here, so each bind looks up the child views again.
		TextView timeView = (TextView) view.findViewById(R.id.chatmsg_item_time);
		View leftPart = view.findViewById(R.id.chatmsg_item_leftpart);
		View rightPart = view.findViewById(R.id.chatmsg_item_rightpart);
		timeView.setText(msg.getPC_TimeValue());
		// The left side is used only when the sender is known and is not the signed-in user. A
		// message with no sender is drawn on the right as the user's own.
		if (msg.getpMSendUser() != null
				&& !TextUtils.equals(msg.getpMSendUser().getUSERID(), AppState.userInfo.getUserID())) {
			leftPart.setVisibility(View.VISIBLE);
			rightPart.setVisibility(View.GONE);
			TeldCopyTextView leftMessageView = (TeldCopyTextView) view.findViewById(R.id.chatmsg_item_leftsms_textview);
			leftMessageView.setNeedCopyTxtStr(msg.getPC_Content());
			// Emoji codes are drawn 22dp in size. The raw text is also passed to setNeedCopyTxtStr
			// for copying.
			leftMessageView.setText(FaceManager.getInstance().highlightText(activity, msg.getPC_Content(),
					TeldUtils.dp2px(22.0F)));
			TeldCircleImageView leftHead = (TeldCircleImageView) view.findViewById(R.id.chatmsg_item_lefthead);
			TextView leftGradeText = (TextView) view.findViewById(R.id.memberGradeText);
			// Opens the sender's comment list, passing the sender's ID, avatar and nickname under
			// UserId, HeadImg and NickName.
			leftHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", msg.getpMSendUser().getUSERID());
					bundle.putString("HeadImg", msg.getpMSendUser().getUserHeadImg());
					bundle.putString("NickName", msg.getpMSendUser().getUserNickName());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			});
			if (!TextUtils.isEmpty(msg.getCustomer_lv())) {
				leftGradeText.setVisibility(View.VISIBLE);
				leftGradeText.setText(msg.getCustomer_lv());
			} else {
				leftGradeText.setVisibility(View.GONE);
			}
			// Placeholder image is skin2_head for gender "女" and skin1_head otherwise.
			if (TextUtils.equals(msg.getpMSendUser().getGender(), "女")) {
				ImageLoader.loadImage(leftHead, msg.getpMSendUser().getUserHeadImg(), R.drawable.skin2_head);
			} else {
				ImageLoader.loadImage(leftHead, msg.getpMSendUser().getUserHeadImg(), R.drawable.skin1_head);
			}
			Button resendButton = (Button) view.findViewById(R.id.chatmsg_item_leftsms_resendbtn);
			// Resend shows only for messages flagged for resending; both branches set visibility
			// so recycled rows are reset.
			if (msg.isReSendFlag()) {
				resendButton.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
			}
			// Resending from the left also hides the face panel; the right-side button does not.
			resendButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.resendMessage(msg);
					activity.faceView.hidePanel();
				}
			});
		} else {
			// On the right side, the image-number badge and the title below are always hidden.
			view.findViewById(R.id.chatmsg_item_right_imgnum).setVisibility(View.GONE);
			leftPart.setVisibility(View.GONE);
			rightPart.setVisibility(View.VISIBLE);
			TeldCopyTextView rightMessageView = (TeldCopyTextView) view
					.findViewById(R.id.chatmsg_item_rightsms_textview);
			rightMessageView.setNeedCopyTxtStr(msg.getPC_Content());
			rightMessageView.setText(FaceManager.getInstance().highlightText(activity, msg.getPC_Content(),
					TeldUtils.dp2px(22.0F)));
			TextView rightTypeTv = (TextView) view.findViewById(R.id.chatmsg_item_rightsms_title);
			rightTypeTv.setVisibility(View.GONE);
			TeldCircleImageView rightHead = (TeldCircleImageView) view.findViewById(R.id.chatmsg_item_righthead);
			TextView rightGradeText = (TextView) view.findViewById(R.id.memberGradeText_Right);
			if (!TextUtils.isEmpty(msg.getAdd_userLv())) {
				rightGradeText.setVisibility(View.VISIBLE);
				rightGradeText.setText(msg.getAdd_userLv());
			} else {
				rightGradeText.setVisibility(View.GONE);
			}
			// Opens the same screen as the left avatar, but fills it from the signed-in user's
			// AppState data.
			rightHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", AppState.userInfo.getUserID());
					bundle.putString("HeadImg", AppState.userInfo.getHeadImg());
					bundle.putString("NickName", AppState.userInfo.getAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			});

			// The user's own avatar placeholder follows the skin: skin1_head for skin 1,
			// skin2_head for any other.
			if (AppState.skinType == 1) {
				ImageLoader.loadImage(rightHead, AppState.userInfo.getHeadImg(), R.drawable.skin1_head);
			} else {
				ImageLoader.loadImage(rightHead, AppState.userInfo.getHeadImg(), R.drawable.skin2_head);
			}
			Button resendButton = (Button) view.findViewById(R.id.chatmsg_item_rightsms_resendbtn);
			if (msg.isReSendFlag()) {
				resendButton.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
			}
			resendButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.resendMessage(msg);
				}
			});
		}
		return view;
	}

}
