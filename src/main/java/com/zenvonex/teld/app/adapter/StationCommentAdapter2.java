/*
 * Renders a station's comment list for a list view: row 0 is the activity's tag header, and each
 * later row shows one comment with its images, likes and replies, or a single placeholder row when
 * there are no comments. getView picks the row kind and reuses inflated comment rows through a
 * CommentViewHolder kept in the view tag. bindView fills that holder, and bindPraiseList and
 * bindReplyList build the clickable name lists. Clicks change the shared comments models in place
 * (like flag, like users, expanded state) and call notifyDataSetChanged so every visible row is
 * bound again. They also hand the work off to the owning activity: navigation, like requests,
 * reply boxes and deletes.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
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
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.StationCommentTagListActivity;
import com.zenvonex.teld.app.bean.CommentListInfoImg;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StationCommentAdapter2 extends BaseAdapter {
	/**
	 * Backing data read by getCount and getView. Callers replace or fill it and then notify the
	 * adapter; the like handler also edits the models inside it directly.
	 */
	public List<StationCommentsModel> comments = new ArrayList<StationCommentsModel>();
	/**
	 * Passed as the last argument of every openReplyBox call; nothing in this class assigns it
	 * after initialisation.
	 */
	private boolean loadAllReplies= false ;
	StationCommentTagListActivity activity;
	/**
	 * Resolved once here and then passed as all three colours of every TouchableSpan built in the
	 * bind methods.
	 */
	private int separateLineColor;
	
	/**
	 * Chooses between the no-comment picture with hint text and a blank placeholder when the list
	 * is empty.
	 */
	public boolean showNoCommentHint;
	
	public StationCommentAdapter2(StationCommentTagListActivity s) {
		activity = s;
		separateLineColor = activity.getResources().getColor(R.color.separate_line);
	}

	@Override
	public int getCount() {
		// One extra row for the header, plus either the comments or one placeholder: an empty list
		// gives 2 rows, and 3 comments give 4 rows.
		return comments.size() <= 0 ? 2 : comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model; use comments.get(position - 1) for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int itemPosition, View convertView, ViewGroup parent) {
		View view = convertView;
		if(itemPosition == 0){
			// Runs every time the list asks for row 0, so the tag header is refreshed whenever it
			// scrolls into view; the activity's own layout is returned rather than a recycled
			// view.
			activity.refreshTags(true);
			return activity.tagLayout;
		}else{
			// A recycled view that contains tag_img is the header layout, so it is dropped here
			// and never bound as a comment row.
			if(view != null && view.findViewById(R.id.tag_img) != null)view = null;
			if (comments.size() <= 0) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.layout_nodata, parent, false);
				// The placeholder is inflated fresh on every call and given a fixed height of
				// Defaults.state minus TeldUtils.dp2px(130.0F).
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Defaults.state
								- TeldUtils.dp2px(130.0F)));
				TextView textview1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);
				TextView textview2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
				ImageView icon = (ImageView) view.findViewById(R.id.layout_nodata_img);
				// This default picture is immediately replaced or hidden by the branch below.
				icon.setBackgroundResource( R.drawable.no_collent);
				icon.setVisibility(View.VISIBLE);
				if(showNoCommentHint){
					icon.setBackgroundResource( R.drawable.no_comment);
					icon.setVisibility(View.VISIBLE);
					textview1.setText("还没有评论哦~");
					textview2.setText("上传第1条评论吧");
				}else{
					icon.setVisibility(View.GONE);
					textview1.setText("");
					textview2.setText("");
				}
				
			} else {
				// Inflate a new row when nothing can be reused or when the recycled view is the
				// placeholder, which holds layout_nodata_textview1; otherwise reuse the holder
				// stored in the tag.
				if (view == null || view.findViewById(R.id.layout_nodata_textview1) != null) {
					viewHolder = new CommentViewHolder();
					view = LayoutInflater.from(activity).inflate(
							R.layout.adapter_plant_item_tag, parent, false);
					initViewHolder(view, viewHolder);
					view.setTag(viewHolder);
				} else {
					viewHolder = (CommentViewHolder) view.getTag();
				}
	
				// Comment rows are shifted by one for the header: list row 3 binds
				// comments.get(2).
				final StationCommentsModel model = comments.get(itemPosition - 1);
				final int position = itemPosition - 1;
				bindView(viewHolder, model, position);
			}
		}

		return view;
	}

	CommentViewHolder viewHolder;

	private void bindView(CommentViewHolder viewHolder,
			final StationCommentsModel model, final int position) {
		//等级
		if (!TextUtils.isEmpty(model.getUserLv())) {
			viewHolder.gradeText.setVisibility(View.VISIBLE);
			viewHolder.gradeText.setText("L" + model.getUserLv());
		} else {
			viewHolder.gradeText.setVisibility(View.GONE);
		}
		// 性别人物图像
		if ("女".equals(model.getGender())) {
			ImageLoader.loadImage(viewHolder.headImage, model.getFilePath(),
					R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(viewHolder.headImage, model.getFilePath(),
					R.drawable.skin1_head);
		}
	
		// The avatar and the nickname act the same way: with no logged-in user they open the login
		// screen, otherwise the author's comment list with UserId, HeadImg and NickName.
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null)
					activity.startNextActivity(null, LoginActivity.class);
				else {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", model.getUser());
					bundle.putString("HeadImg", model.getFilePath());
					bundle.putString("NickName", model.getAlias());
	
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			}
		});
	
		viewHolder.nickNameText.setText(model.getAlias());
		viewHolder.nickNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null)
					activity.startNextActivity(null, LoginActivity.class);
				else {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", model.getUser());
					bundle.putString("HeadImg", model.getFilePath());
					bundle.putString("NickName", model.getAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			}
		});
		viewHolder.timeText.setText(model.getTimeValue());
		// The score must be a numeric string; Float.parseFloat throws on null or on text that is
		// not a number.
		viewHolder.ratingBar.setRating(Float.parseFloat(model.getScore()));
		// The copy string follows the visible text, so a hidden empty body copies "" and not text
		// left over from a reused row.
		if (model.getContent() != null && !"".equals(model.getContent())) {
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(model.getContent());
			viewHolder.contentText.setNeedCopyTxtStr(model.getContent());
		} else {
			viewHolder.contentText.setVisibility(View.GONE);
			viewHolder.contentText.setNeedCopyTxtStr("");
		}
		// Tapping the body, like tapping the whole comment layout below, opens the detail screen
		// keyed by "scid".
		viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", model.getID());
				activity.startNextActivity(bundle,
						DynamicDetailActivity.class);
			}
		});
		// Up to three thumbnails come from getDiagramImgUrl. With more than three, the count text
		// shows the total: 5 images show the first three thumbnails and "5".
		switch (model.getImgs().size()) {
		case 0:
			viewHolder.imageLayout.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image2.setVisibility(View.GONE);
			viewHolder.image3.setVisibility(View.GONE);
			ImageLoader.loadImage(viewHolder.image1, model.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			viewHolder.imageCountText.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image2.setVisibility(View.VISIBLE);
			viewHolder.image3.setVisibility(View.GONE);
			ImageLoader.loadImage(viewHolder.image1, model.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(viewHolder.image2, model.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			viewHolder.imageCountText.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image2.setVisibility(View.VISIBLE);
			viewHolder.image3.setVisibility(View.VISIBLE);
			
			ImageLoader.loadImage(viewHolder.image1, model.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(viewHolder.image2, model.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(viewHolder.image3, model.getImgs().get(2)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
	
			viewHolder.imageCountText.setVisibility(View.GONE);
			break;
		default:
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image2.setVisibility(View.VISIBLE);
			viewHolder.image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(viewHolder.image1, model.getImgs().get(0)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(viewHolder.image2, model.getImgs().get(1)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
			ImageLoader.loadImage(viewHolder.image3, model.getImgs().get(2)
					.getDiagramImgUrl(), R.drawable.default_image_circle);
	
			viewHolder.imageCountText.setVisibility(View.VISIBLE);
			viewHolder.imageCountText.setText(model.getImgs().size() + "");
			break;
		}
		// All three listeners are set even when an image is hidden; each passes a fixed index into
		// the full image list.
		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showImageViewer(model, 0);
			}
		});
		viewHolder.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showImageViewer(model, 1);
			}
		});
		viewHolder.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showImageViewer(model, 2);
			}
		});
		viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", model.getID());
				activity.startNextActivity(bundle,
						DynamicDetailActivity.class);
			}
		});
		// Likes are applied to the model first and sent to the activity afterwards: "0" to remove
		// the like, "1" to add it. notifyDataSetChanged then binds the icon, count and name list
		// again.
		viewHolder.praiseClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppState.userInfo == null)
					activity.startNextActivity(null, LoginActivity.class);
				else {
					if (model.isPrais()) {
						model.setPrais(false);
						// Removes every like whose user id matches the logged-in user's id.
						for (int j = 0; j < comments.get(position).getLikeUser()
								.size(); j++) {
							if (AppState.userInfo.getUserID().equals(
									comments.get(position).getLikeUser().get(j)
											.getUser())) {
								comments.get(position).getLikeUser().remove(j);
							}
						}
						activity.onPraiseClick(model.getID(), "0");
					} else {
						model.setPrais(true);
						MyCommentsLikeUserModel like = new MyCommentsLikeUserModel(
								AppState.userInfo.getUserID(),
								AppState.userInfo.getAlias(),
								AppState.userInfo.getHeadImg(),
								AppState.userInfo.getGenderSex());
						// Adds an entry built from the current user so the name list and count
						// update before any server reply.
						model.getLikeUser().add(like);
						activity.onPraiseClick(model.getID(), "1");
					}
					notifyDataSetChanged();
				}
			}
		});
		// Marks the comment expanded and opens a reply box aimed at the comment itself, with an
		// empty reply-to user and alias.
		viewHolder.commentClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppState.userInfo == null)
					activity.startNextActivity(null, LoginActivity.class);
				else {
					model.setLookAllLiset(true);
					activity.openReplyBox(
							model.getID(), 
							model.getID(), 
							"", "",
							loadAllReplies);
				}
			}
		});
	
		if (AppState.userInfo == null) {
			viewHolder.praiseIcon.setImageResource(R.drawable.praise_nor);
		} else {
			// This loop can only set the like flag to true; it is set back to false only in the
			// like click handler.
			for (int i = 0; i < model.getLikeUser().size(); i++) {
				if (AppState.userInfo.getUserID().equals(
						model.getLikeUser().get(i).getUser())) {
					model.setPrais(true);
				}
			}
			if (model.isPrais()) {
				viewHolder.praiseIcon.setImageResource(R.drawable.praise_sel);
			} else {
				viewHolder.praiseIcon.setImageResource(R.drawable.praise_nor);
			}
		}
		// The browse count is always hidden in this layout.
		viewHolder.browseText.setVisibility(View.INVISIBLE);
		// The label shows alone when the count is zero, otherwise followed by the number: three
		// likes show the label plus "3".
		if (model.getLikeUser() == null || model.getLikeUser().size() == 0) {
			viewHolder.praiseCountText.setText("赞");
		} else {
			viewHolder.praiseCountText.setText("赞"
					+ model.getLikeUser().size());
		}
		if (model.getReply() == null || model.getReply().size() == 0) {
			viewHolder.replyCountText.setText("评论");
		} else {
			viewHolder.replyCountText.setText("评论"
					+ model.getReply().size());
		}
	
		// More than 5 replies is the only case where the expand/collapse text appears. With 7
		// replies, the collapsed row shows 5 and a "view all 7" text, and the expanded row shows
		// all 7 with a collapse text.
		if (model.getReply() != null && model.getReply().size() > 0) {
			viewHolder.replyLayout.setVisibility(View.VISIBLE);
			int replyCount = model.getReply().size();
			if (model.isLookAllLiset()) { // 是展开状态
				if (replyCount > 5) {
					viewHolder.expandReplyText.setVisibility(View.VISIBLE);
					viewHolder.expandReplyText.setText("收起");
					viewHolder.expandReplyText
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(
										View view) {
									model.setLookAllLiset(false);
									notifyDataSetChanged();
								}
							});
				} else {
					viewHolder.expandReplyText.setVisibility(View.GONE);
				}
				// The expanded branch binds every reply, and its listener only collapses.
				bindReplyList(model.getReply(), model, viewHolder.replyContainer);
			} else { // 折叠状态
				if (replyCount > 5) {
					viewHolder.expandReplyText.setVisibility(View.VISIBLE);
					viewHolder.expandReplyText.setText("查看全部"
							+ model.getReply().size() + "条评论");
					// The first five are copied in order, so index i here refers to the same reply
					// as model.getReply().get(i). The delete lookup in bindReplyList depends on
					// that.
					List<MyCommentsReplyModel> replyList = new ArrayList<MyCommentsReplyModel>();
					for (int i = 0; i < 5; i++) {
						replyList.add(model.getReply().get(i));
					}
					bindReplyList(replyList, model, viewHolder.replyContainer);
					// The expand listener is attached here; the expanded branch attaches its own
					// collapse listener.
					viewHolder.expandReplyText
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(
										View view) {
									// Flips the flag and its text at once, then
									// notifyDataSetChanged re-runs bindView, which chooses the
									// expanded or collapsed branch from the new flag.
									if (model.isLookAllLiset()) {
										model.setLookAllLiset(false);
										viewHolder.expandReplyText.setText("查看全部"
												+ model.getReply().size() + "条评论");
									} else {
										model.setLookAllLiset(true);
										viewHolder.expandReplyText.setText("收起");
									}
	
									notifyDataSetChanged();
								}
							});
				} else {
					viewHolder.expandReplyText.setVisibility(View.GONE);
					bindReplyList(model.getReply(), model,
							viewHolder.replyContainer);
				}
			}
		} else {
			viewHolder.replyLayout.setVisibility(View.GONE);
		}
		bindPraiseList(viewHolder.praiseListLayout,
				viewHolder.praiserText, model);
		// The likes-and-replies area is shown when either list has entries and hidden when both
		// are empty.
		if (model.getLikeUser().size() > 0 || model.getReply().size() > 0)
			viewHolder.bottomLayout.setVisibility(View.VISIBLE);
		else
			viewHolder.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Joins all liker aliases into one string, then places a colour span and a clickable span over
	 * each alias, so each name opens that user's comment list.
	 */
	private void bindPraiseList(LinearLayout praiseListLayout,
			TextView praiserText, final StationCommentsModel model) {
		String praiseNames = "";
		if (model.getLikeUser().size() > 0) {
			praiseListLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < model.getLikeUser().size(); i++) {
				// A single full-width comma goes between names and none after the last:
				// ["Al","Bo"] becomes "Al，Bo".
				if (i == model.getLikeUser().size() - 1)
					praiseNames += model.getLikeUser().get(i).getAlias();
				else
					praiseNames += model.getLikeUser().get(i).getAlias()
							+ "，";
			}

			// Without this movement method the TouchableSpan clicks would not receive touches.
			praiserText.setMovementMethod(new LinkTouchMovementMethod());

			// If every alias is empty, a single space stands in for the text before it is wrapped.
			if ("".equals(praiseNames) || praiseNames == null) {
				praiseNames = " ";
			}
			SpannableString spanstr = new SpannableString(praiseNames);
			// 当前昵称在文本中的起始位置
			int currentTextLength = 0;
			for (int i = 0; i < model.getLikeUser().size(); i++) {
				// 下一个昵称的起始位置（跳过分隔符）
				int nextTextStart = model.getLikeUser().get(i).getAlias().length()
						+ currentTextLength + 1;
				spanstr.setSpan(new ForegroundColorSpan(activity.getResources()
						.getColor(R.color.spcolor5)), currentTextLength,
						nextTextStart - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				// A fixed copy of the loop index, so each span's click reads its own liker.
				final int likeIndex = i;
				spanstr.setSpan(
						new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
	
							@Override
							public void onClick(View widget) {
								if (AppState.userInfo == null)
									activity.startNextActivity(null,
											LoginActivity.class);
								else {
									Bundle bundle = new Bundle();
									bundle.putString("UserId",
											model.getLikeUser()
													.get(likeIndex).getUser());
									bundle.putString("HeadImg",
											model.getLikeUser()
													.get(likeIndex)
													.getFilePath());
									bundle.putString(
											"NickName",
											model.getLikeUser()
													.get(likeIndex)
													.getAlias());
	
									activity.startNextActivity(bundle,
											MyCommentListActivity.class);
								}
							}
	
							// Keeps the span in the spcolor5 colour with no underline, replacing
							// the default link look.
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(activity.getResources().getColor(R.color.spcolor5));
								ds.setUnderlineText(false);
							}
						},
						currentTextLength,
						nextTextStart - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				currentTextLength = nextTextStart;
			}
			praiserText.setText(spanstr);
		} else {
			praiseListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each reply becomes one TeldCopyTextView followed by a spacer TextView of height
	 * TeldUtils.dp2px(5.0F). The text has a clickable sender name, in one format a clickable
	 * target name, and a clickable body that either deletes your own reply or replies to someone
	 * else's.
	 */
	private void bindReplyList(final List<MyCommentsReplyModel> replyList,
			final StationCommentsModel model, LinearLayout replyListLayout) {
		if (replyList.size() > 0) {
			// The container belongs to a recycled row, so the previous comment's reply views must
			// be cleared before new ones are added.
			replyListLayout.removeAllViews();
			for (int index = 0; index < replyList.size(); index++) {
				TextView marginText = new TextView(activity);
				marginText.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(5.0F)));
				marginText.setText("");
				

				TeldCopyTextView replyText = new TeldCopyTextView(activity);
				replyText.setLineSpacing(TeldUtils.dp2px(3.0F), 1.0F);

				// An empty or null alias is replaced by a single space and written back into the
				// reply model, so the span offsets below always have a name to work on.
				if ("".equals(replyList.get(index).getReplyAlias())
						|| replyList.get(index).getReplyAlias() == null) {
					replyList.get(index).setReplyAlias(" ");
				}
				final String replyNickName = replyList.get(index)
						.getReplyAlias();

				// A single-space target alias marks a reply with no separate target, which selects
				// the short format below.
				if ("".equals(replyList.get(index).getReplyToAlias())
						|| replyList.get(index).getReplyToAlias() == null) {
					replyList.get(index).setReplyToAlias(" ");
				}
				final String toNickName = replyList.get(index).getReplyToAlias();

				// The content must be non-null; it is trimmed, and that trimmed text is also what
				// the copy action uses.
				final String content = replyList.get(index).getContent().trim();

				replyText
						.setMovementMethod(new LinkTouchMovementMethod());
				
				replyText.setNeedCopyTxtStr(content);

				final int replyIndex = index;
				// Two formats: "sender + two-character connector + target: content" when a
				// different target exists, otherwise "sender: content".
				if (!toNickName.equals(replyNickName) && !" ".equals(toNickName)) {
					String replyStr = replyNickName + "回复" + toNickName + ": "
							+ content;
					SpannableString spanstr = new SpannableString(replyStr);
					spanstr.setSpan(
							new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

								@Override
								public void onClick(View widget) {
									if (AppState.userInfo == null)
										activity.startNextActivity(null,
												LoginActivity.class);
									else {
										Bundle bundle = new Bundle();
										bundle.putString("UserId",
												replyList.get(replyIndex)
														.getReplyUserID());
										bundle.putString("HeadImg",
												replyList.get(replyIndex)
														.getFilePath());
										bundle.putString("NickName",
												replyList.get(replyIndex)
														.getReplyAlias());
										activity.startNextActivity(bundle,
												MyCommentListActivity.class);
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									ds.setUnderlineText(false);
								}
							},
							0,
							replyNickName.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanstr.setSpan(new ForegroundColorSpan(activity.getResources()
							.getColor(R.color.textcolor_dark)), replyNickName
							.length() + 1, (replyNickName.length() + 2),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The target name starts after the sender and the two-character connector.
					// Sender "Al" and target "Bo" give the span [4,6).
					spanstr.setSpan(
							new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

								@Override
								public void onClick(View widget) {
									if (AppState.userInfo == null)
										activity.startNextActivity(null,
												LoginActivity.class);
									else {
										Bundle bundle = new Bundle();
										bundle.putString("UserId",
												replyList.get(replyIndex)
														.getReplyToUserID());
										bundle.putString("HeadImg",
												"");
										bundle.putString("NickName",
												replyList.get(replyIndex)
														.getReplyToAlias());
										activity.startNextActivity(bundle,
												MyCommentListActivity.class);
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									ds.setUnderlineText(false);
								}
							},
							replyNickName.length() + 2,
							(replyNickName.length() + 2 + toNickName.length()),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The body span starts one character before the content, so it includes the
					// space after the colon. "Al回复Bo: hi" has length 10 and content length 2, so
					// the span is [7,10).
					spanstr.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null)
								activity.startNextActivity(null,
										LoginActivity.class);
							else {
								if (replyList.get(replyIndex).getReplyUserID()
										.equals(AppState.userInfo.getUserID())) {
									// The index is looked up in model.getReply(), which matches
									// replyList in both branches of bindView because the collapsed
									// list is a prefix of it.
									showDeleteDialog(model.getReply().get(replyIndex)
											.getID());
								} else {
									activity.openReplyBox(
											model.getID(),
											replyList.get(replyIndex).getID(),
											replyList.get(replyIndex).getReplyUserID(),
											replyList.get(replyIndex).getReplyAlias(),
											loadAllReplies);
								}

								// Only sets the flag, with no notify; the reply list shows
								// expanded the next time the row is bound.
								model.setLookAllLiset(true);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(
									R.color.textcolor_dark));
							ds.setUnderlineText(false);
						}
					}, replyStr.length() - content.length() - 1, replyStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Emoji spans are added after the name and body spans. If that fails, the
					// error is logged and the text is still set without emoji.
					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, spanstr, 0, TeldUtils.dp2px(16.0F));
					} catch (Exception e) {
						Log.e("dealExpression", e.getMessage());
					}
					replyText.setText(spanstr);
				} else {// 回复主人的评论
					// In the short format "Al: hi", the name span is [0,2) and the body span
					// starts at name length + 1, giving [3,6).
					String replyStr = replyNickName + ": " + content;
					SpannableString replySpan = new SpannableString(replyStr);
					replySpan.setSpan(
							new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

								@Override
								public void onClick(View widget) {
									if (AppState.userInfo == null)
										activity.startNextActivity(null,
												LoginActivity.class);
									else {
										Bundle bundle = new Bundle();
										bundle.putString("UserId",
												replyList.get(replyIndex)
														.getReplyUserID());
										bundle.putString("HeadImg",
												replyList.get(replyIndex)
														.getFilePath());
										bundle.putString("NickName",
												replyList.get(replyIndex)
														.getReplyAlias());

										activity.startNextActivity(bundle,
												MyCommentListActivity.class);
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(activity.getResources().getColor(
											R.color.spcolor5));
									ds.setUnderlineText(false);
								}
							},
							0,
							replyNickName.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					replySpan.setSpan(
							new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {

								@Override
								public void onClick(View widget) {
									if (AppState.userInfo == null)
										activity.startNextActivity(null,
												LoginActivity.class);
									else {
										if (replyList.get(replyIndex).getReplyUserID()
												.equals(AppState.userInfo.getUserID())) {
											showDeleteDialog(model.getReply()
													.get(replyIndex).getID());
										} else {
											activity.openReplyBox(
													model.getID(),
													replyList.get(replyIndex)
															.getID(),
													replyList.get(replyIndex)
															.getReplyUserID(),
													replyList.get(replyIndex)
															.getReplyAlias(),
													loadAllReplies);
										}

										model.setLookAllLiset(true);
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(activity.getResources().getColor(
											R.color.textcolor_dark));
									ds.setUnderlineText(false);
								}
							},
							replyNickName.length() + 1, replyStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, replySpan, 0, TeldUtils.dp2px(16.0F));
					} catch (Exception e) {
						Log.e("dealExpression", e.getMessage());
					}
					replyText.setText(replySpan);
				}

				// The reply text goes first and its spacer after it, so every reply, including the
				// last, is followed by a gap.
				replyListLayout.addView(replyText);
				replyListLayout.addView(marginText);
			}

		} else {
			// An empty list hides the container itself rather than clearing its children.
			replyListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once per newly inflated comment row. Setting the body's movement method here, rather
	 * than in bindView, is enough because the holder keeps the same view for its whole life.
	 */
	private void initViewHolder(View view, CommentViewHolder holder) {
		holder.commentLayout = (LinearLayout) view.findViewById(R.id.plantComment1);
		holder.headImage = (TeldCircleImageView) view.findViewById(R.id.commentHeard1);

		holder.gradeText = (TextView) view.findViewById(R.id.memberGradeText);
		holder.nickNameText = (TextView) view.findViewById(R.id.commentNickName1);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.scoreCommentsStarRB1);
		holder.contentText = (TeldCopyTextView) view.findViewById(R.id.commentsMessage1);
		holder.contentText
				.setMovementMethod(new LinkTouchMovementMethod());

		holder.imageLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentImageLayout1);
		holder.image1 = (ImageView) view.findViewById(R.id.plantComment1Image1);
		holder.image2 = (ImageView) view.findViewById(R.id.plantComment1Image2);
		holder.image3 = (ImageView) view.findViewById(R.id.plantComment1Image3);

		holder.timeText = (TextView) view.findViewById(R.id.commentsTime1);
		holder.praiseCountText = (TextView) view
				.findViewById(R.id.plantCommentPraise1);
		holder.replyCountText = (TextView) view
				.findViewById(R.id.plantCommentNumber1);
		holder.imageCountText = (TextView) view
				.findViewById(R.id.plantCommentText1);
		holder.browseText = (TextView) view
				.findViewById(R.id.plantCommentBrowse1);

		holder.bottomLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentLayout1);
		holder.praiseListLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentPraiseLayout1);
		holder.praiserText = (TextView) view
				.findViewById(R.id.plantCommentPraiserText1);
		holder.replyLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentReplyLayout1);
		holder.replyContainer = (LinearLayout) view
				.findViewById(R.id.plantCommentReply1);
		holder.expandReplyText = (TextView) view
				.findViewById(R.id.plantCommentReplyText1);

		holder.praiseClickLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentPraiseClick1);
		holder.commentClickLayout = (LinearLayout) view
				.findViewById(R.id.plantCommentClick1);
		holder.praiseIcon = (ImageView) view.findViewById(R.id.plantCommentPraise1Image);
	}

	/**
	 * Stored as the row view's tag, so a recycled row can be bound again without repeated
	 * findViewById calls.
	 */
	final class CommentViewHolder {
		LinearLayout commentLayout;
		TeldCircleImageView headImage;
		TextView gradeText; // 等级
		TextView nickNameText;
		RatingBar ratingBar;	// 评分
		TeldCopyTextView contentText;	// 评论内容
		LinearLayout imageLayout;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView imageCountText;	//图片数量
		TextView timeText;

		TextView browseText;
		ImageView praiseIcon;
		TextView praiseCountText;
		TextView replyCountText;
		LinearLayout bottomLayout;
		LinearLayout praiseClickLayout;
		LinearLayout commentClickLayout;
		LinearLayout praiseListLayout;
		TextView praiserText;
		LinearLayout replyLayout;
		LinearLayout replyContainer;
		TextView expandReplyText;
	}

	/**
	 * Passes the full-size URLs from getImgURL for every image, not only the three thumbnails,
	 * along with the index that was tapped. This lets the viewer open on that image and page
	 * through the rest.
	 */
	private void showImageViewer(StationCommentsModel Comments, int imgPosition) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < Comments.getImgs().size(); i++) {
			urls.add(Comments.getImgs().get(i).getImgURL()); // 获取大图地址
		}
		Bundle bundle = new Bundle();
		bundle.putInt("imgPosition", imgPosition);
		bundle.putStringArrayList("imgPaths", urls);
		activity.startNextActivity(bundle, ImageEyeActivity.class);
	}

	// 显示删除评论弹框
	private void showDeleteDialog(final String commentId) {
		// Confirm closes the dialog and then asks the activity to delete the given reply id;
		// cancel only closes it.
		final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setButtonTexts("确定", "取消");
		confirmDialog.setDescription("确定要删除评论吗");
		confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				activity.deleteReply(commentId);
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

}
