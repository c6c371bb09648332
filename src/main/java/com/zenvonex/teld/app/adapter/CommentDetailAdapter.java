/*
 * Backs the list on a comment detail screen, reading everything from the owning activity's
 * detailInfo. Row 0 is either a no-data placeholder (when detailInfo is null) or a header showing
 * the post itself, and rows 1..n each show one reply. The header wires its buttons straight to the
 * activity as click listener, while reply rows install their own listeners that call back into the
 * activity to log in, delete a reply, set a reply target or open a user's comment list. Binding
 * also writes to the model: the header recomputes the praised flag and replies may get a
 * placeholder alias.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.bean.DynamicDetailInfo;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageView;

/**
 * Reads its data through the activity's public detailInfo on every call rather than holding its
 * own copy, so the activity must call notifyDataSetChanged after replacing or changing that
 * object.
 */
public class CommentDetailAdapter extends BaseAdapter {
	private DynamicDetailActivity activity;
	/**
	 * Stays false until the owner sets it, and while false the list has no rows at all, not even
	 * the placeholder.
	 */
	public boolean isLoaded = false;
	private int separateLineColor;

	public CommentDetailAdapter(DynamicDetailActivity activity) {
		this.activity = activity;
		this.separateLineColor = activity.getResources().getColor(R.color.separate_line);
	}

	@Override
	public int getCount() {
		// Row counts: not loaded gives 0; loaded with no detailInfo or no reply list gives 1;
		// loaded with 3 replies gives 1 + 3 = 4.
		if (!isLoaded) {
			return 0;
		}
		int n = 1;
		if (activity.detailInfo == null
				|| activity.detailInfo.getReply() == null) {
			return 1;
		}
		if (activity.detailInfo.getReply().size() > 0) {
			n = n + activity.detailInfo.getReply().size();
		}
		return n;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 can use two layouts (placeholder or header), so a recycled view is kept only if it
		// holds the id unique to the layout needed now.
		if (position == 0) {// 头
			if (activity.detailInfo == null) {
				// 数据异常
				if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
				}
				// The placeholder fills the width and takes its height from the screen-level
				// values in Defaults minus 50dp.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Defaults.state - TeldUtils.dp2px(50) - Defaults.flag - Defaults.level);
				convertView.setLayoutParams(lp);
				TextView tip = (TextView) convertView.findViewById(R.id.layout_nodata_textview1);
				ImageView img = (ImageView) convertView.findViewById(R.id.layout_nodata_img);
				if (AppState.skinType == 1) {
					img.setBackgroundResource(R.drawable.skin1_noinformation);
				} else {
					img.setBackgroundResource(R.drawable.skin2_noinformation);
				}
				img.setVisibility(View.VISIBLE);
				tip.setText("网络在开小差，检查后再试吧");
			} else {
				if (convertView == null || convertView.findViewById(R.id.commentDetialHeadImage) == null) {
					convertView = LayoutInflater.from(activity).inflate(
							R.layout.layout_commentdetail_con, null);
				}
				bindHeader(convertView);
			}
		} else {
			// Any recycled view that is a placeholder or a header is dropped here, so only a real
			// reply-row layout is reused for rows 1 and up.
			if (convertView == null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}
			if (convertView == null || convertView.findViewById(R.id.commentDetialHeadImage) != null) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_mycomment_detial_list, null);
			}
			// Position is passed through unchanged; the binder maps it to reply index position -
			// 1.
			bindReplyItem(position, convertView);
		}
		return convertView;
	}

	/** 头部 **/
	private void bindHeader(View convertView) {
		TeldCircleImageView headimg = (TeldCircleImageView) convertView
				.findViewById(R.id.commentDetialHeadImage);
		TextView memberGradeText = (TextView) convertView
				.findViewById(R.id.memberGradeText);
		TeldImageView teldImageView = (TeldImageView) convertView.findViewById(R.id.commentDetialStationHead);
		teldImageView.setRectValue(8f);
		// The activity itself is the listener for avatar, nickname, delete, praise, comment,
		// station and image clicks, so it must tell these views apart by id.
		headimg.setOnClickListener(activity);
		convertView.findViewById(R.id.commentDetialNickname).setOnClickListener(activity);
		convertView.findViewById(R.id.commentDetialDelete).setOnClickListener(activity);
		convertView.findViewById(R.id.commentDetialPraise).setOnClickListener(activity);
		convertView.findViewById(R.id.commentDetialComments).setOnClickListener(activity);
		convertView.findViewById(R.id.commentDetialStationScoreLayout).setOnClickListener(activity);
		final DynamicDetailInfo info = activity.detailInfo;
		if (!TextUtils.isEmpty(info.getUserLv())) {
			memberGradeText.setVisibility(View.VISIBLE);
			memberGradeText.setText("L" + info.getUserLv());
		} else {
			memberGradeText.setVisibility(View.GONE);
		}
		if (TextUtils.equals("女", info.getGender())) {
			ImageLoader.loadImage(headimg,toThumbnailUrl(info.getFilePath()), R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(headimg,toThumbnailUrl(info.getFilePath()), R.drawable.skin1_head);
		}
		((TextView) convertView.findViewById(R.id.commentDetialNickname))
				.setText(info.getAlias());
		((TextView) convertView.findViewById(R.id.commentDetialTime))
				.setText(info.getTimeValue());
		// The score row is made visible only when a score exists. A score that fails to parse is
		// logged and leaves the rating bar as it was.
		if(!TextUtils.isEmpty(info.getScore())){
			convertView.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
			try {
				((RatingBar)convertView.findViewById(R.id.commentDetialScoreRB)).setRating(Float.parseFloat(info.getScore()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TeldCopyTextView messageTV = (TeldCopyTextView) convertView.findViewById(R.id.commentDetialMessage);
		messageTV.setMovementMethod(new LinkTouchMovementMethod());
		// Display text comes from the context-aware getContent(activity), while the copy buffer
		// gets the plain string, so copying yields raw text.
		if (!TextUtils.isEmpty(info.getContent())) {
			messageTV.setVisibility(View.VISIBLE);
			messageTV.setText(info.getContent(activity));
			messageTV.setNeedCopyTxtStr(info.getContent());
		} else {
			messageTV.setVisibility(View.GONE);
			messageTV.setNeedCopyTxtStr("");
		}

		TextView address = (TextView) convertView.findViewById(R.id.commentAddress);
		// The address shows the city alone, or city·position when a position exists, and is hidden
		// without a city. Its click listener is set either way.
		if(TextUtils.isEmpty(info.getCityName())){
			address.setVisibility(View.GONE);
		} else {
			if(TextUtils.isEmpty(info.getPosition())){
				address.setVisibility(View.VISIBLE);
				address.setText(info.getCityName());
			} else {
				address.setVisibility(View.VISIBLE);
				address.setText(info.getCityName()+"·"+info.getPosition());
			}
		}
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cityCode", info.getCity());
				bundle.putString("cityName", info.getCityName());
				activity.startNextActivity(bundle, TopicConListActivity.class, false);
			}
		});

		LinearLayout imageLayout = (LinearLayout) convertView.findViewById(R.id.commentDetialImageLayout);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.commentDetialImage1);
		ImageView img2 = (ImageView) convertView.findViewById(R.id.commentDetialImage2);
		ImageView img3 = (ImageView) convertView.findViewById(R.id.commentDetialImage3);
		TextView imgNUm = (TextView) convertView.findViewById(R.id.commentDetialImageNumber);
		img1.setOnClickListener(activity);
		img2.setOnClickListener(activity);
		img3.setOnClickListener(activity);

		// Up to three thumbnails are shown. With more, the first three are shown plus a count, for
		// example 5 images shows three thumbnails and the text "5".
		switch (info.getImgs().size()) {
		case 0:
			imageLayout.setVisibility(View.GONE);
			break;
		case 1:
			imageLayout.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			ImageLoader.loadImage(img1, toThumbnailUrl(info.getImgs().get(0)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			imgNUm.setVisibility(View.GONE);
			break;
		case 2:
			imageLayout.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			ImageLoader.loadImage(img1, toThumbnailUrl(info.getImgs().get(0)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			ImageLoader.loadImage(img2, toThumbnailUrl(info.getImgs().get(1)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			imgNUm.setVisibility(View.GONE);
			break;
		case 3:
			imageLayout.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(img1, toThumbnailUrl(info.getImgs().get(0)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			ImageLoader.loadImage(img2, toThumbnailUrl(info.getImgs().get(1)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			ImageLoader.loadImage(img3, toThumbnailUrl(info.getImgs().get(2)
					.getDiagramImgUrl()), R.drawable.default_image_circle);
			imgNUm.setVisibility(View.GONE);
			break;
		default:
			imageLayout.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(img1, toThumbnailUrl(info.getImgs().get(0).getDiagramImgUrl()), R.drawable.default_image_circle);
			ImageLoader.loadImage(img2, toThumbnailUrl(info.getImgs().get(1).getDiagramImgUrl()), R.drawable.default_image_circle);
			ImageLoader.loadImage(img3, toThumbnailUrl(info.getImgs().get(2).getDiagramImgUrl()), R.drawable.default_image_circle);
			imgNUm.setVisibility(View.VISIBLE);
			imgNUm.setText(info.getImgs().size() + "");
			break;
		}

		//评论了新能源站
		if(!TextUtils.isEmpty(info.getStationId())){//评论的是站点
			convertView.findViewById(R.id.commentDetialStationScoreLayout).setVisibility(View.VISIBLE);
			ImageLoader.loadImage((TeldImageView)convertView.findViewById(R.id.commentDetialStationHead), toThumbnailUrl(info.getStationImg()), R.drawable.default_image_circle);
			((TextView) convertView.findViewById(R.id.commentDetialStationName)).setText(info.getStationName());
			((TextView) convertView.findViewById(R.id.commentDetialAddress)).setText(info.getStationTag());
		} else {//评论的不是站点
			convertView.findViewById(R.id.commentDetialStationScoreLayout).setVisibility(View.GONE);
		}
		
		//是否点赞
		info.setPrais("0");
		// The praised flag is reset to "0" and then rebuilt from the like list on every bind.
		// Station posts match the current user against getUser, other posts match against
		// getPraiseId, and the loop stops at the first match.
		if (info.getLikeUser() != null && info.getLikeUser().size() > 0) {
			((TextView) convertView.findViewById(R.id.commentDetialPraiseText)).setText("赞"+info.getLikeUser().size());
			if (AppState.userInfo != null) {
				for (int i = 0; i < info.getLikeUser().size(); i++) {
					if(TextUtils.isEmpty(info.getStationId())){//非站点的点赞
						if (TextUtils.equals(info.getLikeUser().get(i).getPraiseId(), 
								AppState.userInfo.getUserID())) {
							info.setPrais("1");//赞过
							break;
						}
					}else{
						if (TextUtils.equals(info.getLikeUser().get(i).getUser(), 
								AppState.userInfo.getUserID())) {
							info.setPrais("1");//赞过
							break;
						}
					}
				}
			}
		}else{
			((TextView) convertView.findViewById(R.id.commentDetialPraiseText)).setText("赞");
		}
		
		//点赞显示颜色
		if (TextUtils.equals("1", info.getPrais())) {//更改点赞状态
			((ImageView) convertView.findViewById(R.id.commentDetialPraiseImage)).setSelected(true);
		} else {
			convertView.findViewById(R.id.commentDetialPraiseImage).setSelected(false);
		}
		
		//评论显示数量
		if(info.getReply()==null||info.getReply().size()==0){
			((TextView) convertView.findViewById(R.id.commentDetialText)).setText("评论");
		}else{
			((TextView) convertView.findViewById(R.id.commentDetialText)).setText("评论"+info.getReply().size());
		}
		
		//刪除
		if (AppState.userInfo == null) {
			convertView.findViewById(R.id.commentDetialDelete).setVisibility(View.INVISIBLE);
		} else {
			if (TextUtils.equals(info.getUser(), AppState.userInfo.getUserID())) {
				convertView.findViewById(R.id.commentDetialDelete).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.commentDetialDelete).setVisibility(View.INVISIBLE);
			}
		}
		
		//点赞头像
		if(info.getLikeUser() != null && info.getLikeUser().size()>0){
			convertView.findViewById(R.id.commentDetialLayout).setVisibility(View.VISIBLE);
			NoScrollGridView commentDetialGridView=(NoScrollGridView) convertView.findViewById(R.id.commentDetialGridView);
			LikeUserAdapter adapter=new LikeUserAdapter(activity);
			adapter.likeUsers.clear();
			adapter.likeUsers.addAll(info.getLikeUser());
			commentDetialGridView.setAdapter(adapter);
		}else{
			convertView.findViewById(R.id.commentDetialLayout).setVisibility(View.GONE);
		}

		//取消回复线段
		if (activity.detailInfo.getReply() != null
				&& activity.detailInfo.getReply().size() > 0) {
			convertView.findViewById(R.id.commentDetail_sepline).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.commentDetail_sepline).setVisibility(View.VISIBLE);
		}
	}

	/** 回复条目 **/
	private void bindReplyItem(final int position, View convertView) {
		final LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.detialLayout);
		View commentsImage = convertView.findViewById(R.id.detialCommentsImage);
		TeldCircleImageView headimg = (TeldCircleImageView) convertView
				.findViewById(R.id.detialHeadImage);
		TextView memberGradeText = (TextView) convertView
				.findViewById(R.id.memberGradeText);
		TextView nickname = (TextView) convertView
				.findViewById(R.id.detialNickname);
		final TeldCopyTextView message = (TeldCopyTextView) convertView.findViewById(R.id.detialMessage);
		if (position == 1) {
			commentsImage.setVisibility(View.VISIBLE);
		} else {
			commentsImage.setVisibility(View.INVISIBLE);
		}
		final MyCommentsReplyModel reply = activity.detailInfo.getReply().get(position - 1);
		// A tap on the row asks a logged-out user to log in, offers deletion when the reply is the
		// current user's own, and otherwise makes this reply's author the reply target. It calls
		// getReplyUserID().equals, so that id must not be null.
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				} else {
					if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
						activity.confirmDeleteReply(reply.getID());// 删除回复
					} else {
						activity.setReplyTarget(reply.getSCID(),
								reply.getReplyUserID(), reply.getReplyAlias());// 回复
					}
				}
			}
		});
		// A tap on the message text runs the same decision as a row tap. It also presses the row
		// container for 400 ms so the whole row flashes, since the text view takes the touch
		// itself.
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailLayout.setPressed(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						detailLayout.setPressed(false);
					}
				}, 400);
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				} else {
					if (reply.getReplyUserID().equals(AppState.userInfo.getUserID())) {
						activity.confirmDeleteReply(reply.getID());// 删除回复
					} else {
						activity.setReplyTarget(reply.getSCID(),
								reply.getReplyUserID(), reply.getReplyAlias());// 回复
					}
				}
			}
		});
		if (!TextUtils.isEmpty(reply.getReplyUserLv())) {
			memberGradeText.setVisibility(View.VISIBLE);
			memberGradeText.setText("L" + reply.getReplyUserLv());
		} else {
			memberGradeText.setVisibility(View.GONE);
		}
		if (TextUtils.equals("女", reply.getGender())) {
			ImageLoader.loadImage(headimg, toThumbnailUrl(reply.getFilePath()),
					R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(headimg, toThumbnailUrl(reply.getFilePath()),
					R.drawable.skin1_head);
		}
		// The avatar and the nickname both open the replier's comment list, passing id, avatar
		// path and alias.
		headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", reply.getReplyUserID());
				bundle.putString("HeadImg", reply.getFilePath());
				bundle.putString("NickName", reply.getReplyAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);
			}
		});
		nickname.setText(reply.getReplyAlias());
		nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("UserId", reply.getReplyUserID());
				bundle.putString("HeadImg", reply.getFilePath());
				bundle.putString("NickName", reply.getReplyAlias());
				activity.startNextActivity(bundle, MyCommentListActivity.class);
			}
		});

		// An empty replier alias is replaced with a single space on the model itself.
		if (TextUtils.isEmpty(reply.getReplyAlias())) {
			reply.setReplyAlias(" ");
		}
		String replyToAliasStr = reply.getReplyToAlias();
		String replyUserID =reply.getReplyUserID();
		final String replyToID;
		// The target-user id comes from different fields for station posts and topic posts. The
		// same id is used for the prefix check and for the click on the target name.
		if(!TextUtils.isEmpty(activity.detailInfo.getStationId())){
			//新能源站点评论回复id
			replyToID =reply.getReplyToID();
		}else{
			//普通话题回复id
			replyToID =reply.getReplyToUserID();
		}
		String content = reply.getContent();
		// Without LinkTouchMovementMethod the TouchableSpan clicks below would not fire.
		message.setMovementMethod(new LinkTouchMovementMethod());// 需要设置setMovementMethod，不然没有效果
		message.setNeedCopyTxtStr(content);
		// The "回复 name：" prefix appears only when there is a target alias, the target is not the
		// replier, and the target is not the post author. Replies to the author show bare content.
		if (!TextUtils.isEmpty(reply.getReplyToAlias())&&!TextUtils.equals(replyUserID,replyToID) && !TextUtils.equals(replyToID, activity.detailInfo.getUser())) {
			// For example, with alias "Ann" and content "hi" the text is "回复Ann：hi" (8 chars): 0–2
			// is the dark prefix, 2–5 the clickable name, and 5–8 covers "：hi".
			String replyText = "回复" + replyToAliasStr + "：" + content;
			SpannableString tt = new SpannableString(replyText);
			tt.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)),0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Clicking the name opens the target user's comment list. Note that HeadImg is the
			// replier's file path, because the reply model carries only that one avatar.
			tt.setSpan(new TouchableSpan(separateLineColor, separateLineColor,separateLineColor) {
				@Override
				public void onClick(View widget) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", replyToID);
					bundle.putString("HeadImg", reply.getFilePath());
					bundle.putString("NickName", reply.getReplyToAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// The color and underline are set after super, so they override whatever the
					// TouchableSpan base class applied.
					super.updateDrawState(ds);
					TextPaint p = ds;
					p.setColor(activity.getResources().getColor(R.color.spcolor5));
					p.setUnderlineText(false);
				}
			}, 2, replyToAliasStr.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// This span's click does nothing. It only paints the colon and the content in the dark
			// text color with no underline.
			tt.setSpan(
					new TouchableSpan(separateLineColor,
							separateLineColor,separateLineColor) {
						@Override
						public void onClick(View widget) {
							
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							TextPaint p = ds;
							p.setColor(activity.getResources().getColor(R.color.textcolor_dark));
							p.setUnderlineText(false);
						}
					}, replyToAliasStr.length() + 2, replyText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			try {
				// Emoji are replaced across the whole text at 16dp. A failure is logged and the
				// text is still shown without emoji images.
				FaceManager.getInstance().replaceEmojiSpans(activity, tt, 0, TeldUtils.dp2px(16));
			} catch (Exception e) {
				Log.e("dealExpression", e.getMessage());
			}
			message.setText(tt);
		} else {
			String replyContent = reply.getContent();
			SpannableString ss = new SpannableString(replyContent);
			// Here a failed emoji replacement is dropped silently and the plain content is shown.
			try {
				FaceManager.getInstance().replaceEmojiSpans(activity, ss, 0, TeldUtils.dp2px(16));
			} catch (Exception e) {
			}
			message.setText(ss);
		}
		// Position equals reply count only on the final row: with 3 replies, row 3 is the last
		// one.
		if (position == activity.detailInfo.getReply().size()) {
			convertView.findViewById(R.id.messageLine).setVisibility(View.VISIBLE); 
		} else {
			convertView.findViewById(R.id.messageLine).setVisibility(View.GONE);
		}
	}
	/**
	 * Returns "" for null or empty input. A URL containing "resource." that is not already sized
	 * and not a station default gets "_w200h200" inserted before its last dot. For example,
	 * "resource.img/p.png" becomes "resource.img/p_w200h200.png". The "resource." test guarantees
	 * a dot exists, so lastIndexOf never returns -1 here.
	 */
	private String toThumbnailUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if(url.contains("resource.")==true&&url.contains("w200h200.")==false&&url.contains("stationDefault")==false){
			String extension = url.substring(url.lastIndexOf("."), url.length());
			url = url.substring(0, url.lastIndexOf("."))+"_w200h200"+extension;
		}
		return url;
	}

}
