/*
 * Feeds a list on the station detail screen in which row 0 is a header view cached on the host
 * activity, each later row shows one StationCommentsModel from the public comments list, and an
 * empty list yields a single no-data view. getView picks or recycles the row and hands comment
 * rows to bindItem, which fills avatar, level, rating, text, thumbnails, like and reply counts
 * through a CommentViewHolder. bindLikeUsers and bindReplies build tappable spanned text for
 * likers and replies. Taps call back into the activity: profile lists, the detail screen, the
 * image viewer, praise requests, and reply or delete requests, with deletes confirmed through a
 * dialog first. Like and reply-expansion state lives on the model objects, and each change is
 * shown by calling notifyDataSetChanged so the rows are rebound.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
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

public class StationCommentAdapter3 extends BaseAdapter{
	/**
	 * Host screen whose fields (tagLayoutView, needRefreshComments, currentComment) this adapter
	 * reads and writes, and whose methods start screens and send praise, reply and delete
	 * requests.
	 */
	PlantStationDetailsNewActivity activity;

	/**
	 * Read once in the constructor and passed as all three colour arguments of every TouchableSpan
	 * this adapter creates.
	 */
	private int separateLineColor;

	public StationCommentAdapter3(PlantStationDetailsNewActivity activity) {
		this.activity = activity;
		this.separateLineColor = activity.getResources().getColor(R.color.separate_line);
	}

	/**
	 * Read directly on each getCount and getView call, so a caller that changes this list must
	 * then call notifyDataSetChanged for the rows to match.
	 */
	public List<StationCommentsModel> comments = new ArrayList<>();
	/**
	 * Built lazily by the first getCount call that finds no comments, and kept afterwards, so
	 * later empty states reuse the same view.
	 */
	private View emptyView;

	// Position 0 is the station header; with no comments a single no-data view is shown.
	@Override
	public int getCount() {
		// Starts at one row, which is either the header or the no-data view; with comments the
		// header is added to their count, so 3 comments give 4 rows.
		int count = 1;
		// The nested tests split three cases: comments present (size plus one), no comments and no
		// empty view yet (build it, keep one row), and no comments with the empty view already
		// built (outer test fails, one row).
		if (comments.size() > 0 || emptyView == null) {
			if (comments.size() > 0 || emptyView != null)
				count = comments.size() + 1;
			else {
				// The count stays at 1, and that single row becomes the no-data view in getView.
				showEmptyView();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the StationCommentsModel; callers needing the model must
		// index comments with position minus one.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void showEmptyView() {
		emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
		// Height is Defaults.state less 130 dp, converted to pixels by TeldUtils.dp2px;
		// AbsListView.LayoutParams is used because this view is returned directly as a list row.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Defaults.state - TeldUtils.dp2px(130.0F));
		emptyView.setLayoutParams(lp);
		TextView nodata = (TextView) emptyView.findViewById(R.id.layout_nodata_textview1);
		TextView enodata = (TextView) emptyView.findViewById(R.id.layout_nodata_textview2);
		ImageView nodataimg = (ImageView) emptyView.findViewById(R.id.layout_nodata_img);
		nodataimg.setBackgroundResource(R.drawable.no_collent);
		nodataimg.setVisibility(View.VISIBLE);
		// The second background call overrides the first, so the no_comment drawable is the one
		// left showing.
		nodataimg.setBackgroundResource(R.drawable.no_comment);
		nodataimg.setVisibility(View.VISIBLE);
		// Prompt text telling the user there are no comments yet and inviting the first one.
		nodata.setText("还没有评论哦~");
		enodata.setText("上传第1条评论吧");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		CommentViewHolder holder;
		// Comment rows (position above 0) and the empty case share this branch; position 0 reaches
		// the else branch only when comments exist, and then it gets the header.
		if (position > 0 || comments.size() <= 0) {
			if (convertView != null) {
				// A recycled view holding tag_img is the header, which has no CommentViewHolder
				// tag, so it is dropped here rather than reused.
				View tag_img = convertView.findViewById(R.id.tag_img);
				if(tag_img != null) {
					convertView = null;
				}
			}
			// With no comments every position, including 0, returns the single shared no-data view
			// instead of a bound row.
			if (comments.size() <= 0 && emptyView != null) {
				convertView = emptyView;
			} else {
				if (convertView != null) {
					View tag_img = convertView.findViewById(R.id.tag_img);
					// header and no-data views cannot be reused as comment items
					if (tag_img != null || convertView.findViewById(R.id.layout_nodata_textview1) != null) {
						holder = new CommentViewHolder();
						convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_plant_item_tag, arg2, false);
						initHolder(convertView, holder);
						convertView.setTag(holder);
					} else {
						holder = (CommentViewHolder) convertView.getTag();
					}
				} else {
					holder = new CommentViewHolder();
					convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_plant_item_tag, arg2, false);
					initHolder(convertView, holder);
					convertView.setTag(holder);
				}
				// Row positions are shifted by one for the header, so list row 1 shows
				// comments.get(0).
				final int fixPosition = position - 1;
				final StationCommentsModel comment = comments.get(fixPosition);
				bindItem(holder, comment, fixPosition);
			}
			
		} else {
			// The header is inflated once and stored on the activity, so the same instance is
			// returned for position 0 on every call and survives adapter rebinds.
			if (activity.tagLayoutView == null) {
				activity.tagLayoutView  = LayoutInflater.from(activity).inflate(R.layout.tag_linear, null);
			}
			convertView = activity.tagLayoutView;
		}

		return convertView;
	}

	/**
	 * Rebinds every child of a reused row on each call, resetting visibility and listeners in both
	 * branches of each choice so that state from the row's previous comment cannot leak through.
	 */
	private void bindItem(final CommentViewHolder holder,
			final StationCommentsModel comment, final int position) {
		// Level badge text is the letter L plus the level string, so a level of "3" shows "L3"; an
		// empty or null level hides the badge.
		if (!TextUtils.isEmpty(comment.getUserLv())) {
			holder.gradeText.setVisibility(View.VISIBLE);
			holder.gradeText.setText("L"+comment.getUserLv());
		}else
			holder.gradeText.setVisibility(View.GONE);
				
		// A gender of 女 (female) picks the skin2_head placeholder; any other value, null included,
		// falls back to skin1_head.
		if ("女".equals(comment.getGender())) {
			ImageLoader.loadImage(holder.headImage,toThumbUrl(comment.getFilePath()), R.drawable.skin2_head);
		} else {
			ImageLoader.loadImage(holder.headImage,toThumbUrl(comment.getFilePath()), R.drawable.skin1_head);
		}
		
		// Avatar and nickname taps both need a signed-in user; without one they open
		// LoginActivity, otherwise they open the author's comment list with UserId, HeadImg and
		// NickName extras.
		holder.headImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", comment.getUser());
					bundle.putString("HeadImg", comment.getFilePath());
					bundle.putString("NickName", comment.getAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			}
		});
		holder.nickName.setText(comment.getAlias());
		holder.nickName.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", comment.getUser());
					bundle.putString("HeadImg", comment.getFilePath());
					bundle.putString("NickName", comment.getAlias());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			}
		});
		holder.timeText.setText(comment.getTimeValue());
		// getScore must be a numeric string, because Float.parseFloat throws NullPointerException
		// on null and NumberFormatException on other text.
		holder.scoreBar.setRating(Float.parseFloat(comment.getScore()));

		if (comment.getContent() != null && !"".equals(comment.getContent())) {
			holder.messageText.setVisibility(View.VISIBLE);
			holder.messageText.setText(comment.getContent());
			holder.messageText.setNeedCopyTxtStr(comment.getContent());
		} else {
			holder.messageText.setVisibility(View.GONE);
			holder.messageText.setNeedCopyTxtStr("");
		}
		// Clearing needRefreshComments and storing currentComment before the launch lets the
		// activity handle result code 103 for this comment; the comment body and the row layout
		// start the same flow.
		holder.messageText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", comment.getID());
				activity.needRefreshComments = false;
				activity.currentComment = comment;
				activity.startNextActivityForResult(bundle, DynamicDetailActivity.class, 103);
			}
		});
		// getImgs must be non-null. At most three thumbnails are shown: for 0 the block is hidden,
		// for 1 to 3 that many are shown, and above 3 the first three are shown with the total in
		// imageCountText, so 5 images show three thumbnails and "5".
		switch (comment.getImgs().size()) {
		case 0:
			holder.imageLayout.setVisibility(View.GONE);
			break;
		case 1:
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.image1, toThumbUrl(comment.getImgs().get(0).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			holder.imageCountText.setVisibility(View.GONE);
			break;
		case 2:
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.GONE);
			ImageLoader.loadImage(holder.image1, toThumbUrl(comment.getImgs().get(0).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.image2, toThumbUrl(comment.getImgs().get(1).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			holder.imageCountText.setVisibility(View.GONE);
			break;
		case 3:
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.image1, toThumbUrl(comment.getImgs().get(0).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.image2, toThumbUrl(comment.getImgs().get(1).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.image3, toThumbUrl(comment.getImgs().get(2).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			holder.imageCountText.setVisibility(View.GONE);
			break;
		// More than three images: imageCountText is the only place the full count appears.
		default:
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.image1, toThumbUrl(comment.getImgs().get(0).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.image2, toThumbUrl(comment.getImgs().get(1).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			ImageLoader.loadImage(holder.image3, toThumbUrl(comment.getImgs().get(2).getDiagramImgUrl()),
					R.drawable.default_image_circle);
			holder.imageCountText.setVisibility(View.VISIBLE);
			holder.imageCountText.setText("" + comment.getImgs().size());
			break;
		}
		// Listeners are set on all three thumbnails every time, but hidden views take no taps, so
		// the index passed to openImageViewer only ever points at an image that exists.
		holder.image1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageViewer(comment,0);
			}
		});
		holder.image2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageViewer(comment,1);
			}
		});
		holder.image3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageViewer(comment,2);
			}
		});
		// Tapping anywhere on the row does the same as tapping the comment text.
		holder.commentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scid", comment.getID());
				activity.needRefreshComments = false;
				activity.currentComment = comment;
				activity.startNextActivityForResult(bundle, DynamicDetailActivity.class, 103);
			}
		});
		// The praise toggle edits the model first and then sends the request, so the row changes
		// at once without waiting for a server reply.
		holder.praiseClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				} else {
					// isPrais was recomputed from the like list during the last bind, so it
					// reflects whether the current user appears in that list.
					if (comment.isPrais()) {
						comment.setPrais(false);
						for (int i = 0; i < comments.get(position).getLikeUser()
								.size(); i++) {
							if (AppState.userInfo.getUserID().equals(
									comments.get(position).getLikeUser().get(i)
											.getUser()))
								comments.get(position).getLikeUser().remove(i);
						}
						// Sends "0" to withdraw a like and "1" (below) to add one, together with
						// the comment ID.
						activity.praiseComment(comment.getID(), "0");
					} else {
						comment.setPrais(true);
						// Builds a local liker entry from the signed-in user so the liker names
						// and the like count update right away.
						MyCommentsLikeUserModel mm = new MyCommentsLikeUserModel(
								AppState.userInfo.getUserID(),
								AppState.userInfo.getAlias(),
								AppState.userInfo.getHeadImg(),
								AppState.userInfo.getGenderSex());
						comment.getLikeUser().add(mm);
						activity.praiseComment(comment.getID(), "1");
					}
					// Rebinding recomputes the praise icon, the like count and the liker text from
					// the edited like list.
					notifyDataSetChanged();
				}
			}
		});
		// Replying marks the comment expanded first, so its full reply list shows when the list is
		// next rebound.
		holder.replyClickLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppState.userInfo == null) {
					activity.startNextActivity(null, LoginActivity.class);
				} else {
					comment.setLookAllLiset(true);
					// Passing the comment ID twice with empty user and alias targets the comment
					// itself, not another reply.
					activity.prepareReply(comment.getID(), comment.getID(), "",
							"");
				}
			}
		});
		// isPrais is rebuilt from the like list on every bind, making the like list the only
		// lasting record of whether the current user liked this comment; signed-out users always
		// see the unselected icon.
		if (AppState.userInfo == null) {
			holder.praiseImage.setImageResource(R.drawable.praise_nor);
		} else {
			comment.setPrais(false);
			for (int i = 0; comment.getLikeUser() != null && i < comment.getLikeUser().size(); i++) {
				if (AppState.userInfo.getUserID().equals(
						comment.getLikeUser().get(i).getUser()))
					comment.setPrais(true);
			}
			if (comment.isPrais()) {
				holder.praiseImage.setImageResource(R.drawable.praise_sel);
			} else {
				holder.praiseImage.setImageResource(R.drawable.praise_nor);
			}
		}
		// INVISIBLE hides the view count but keeps its space in the layout.
		holder.browseText.setVisibility(View.INVISIBLE);
		if (comment.getLikeUser() != null && comment.getLikeUser().size() != 0) {
			holder.praiseText.setText("赞" + comment.getLikeUser().size());
		} else {
			holder.praiseText.setText("赞");
		}
		if (comment.getReply() != null && comment.getReply().size() != 0) {
			holder.commentCountText.setText("评论" + comment.getReply().size());
		} else {
			holder.commentCountText.setText("评论");
		}
		// Reply display rules: 5 or fewer replies show in full with no toggle; more than 5 show
		// the first 5 with a view-all toggle when collapsed, or all of them with a collapse toggle
		// when isLookAllLiset is true.
		if (comment.getReply() != null && comment.getReply().size() > 0) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			int len = comment.getReply().size();
			// Expanded state: 收起 means collapse, and its listener only clears the flag and
			// rebinds.
			if (comment.isLookAllLiset()) {
				if (len > 5) {
					holder.replyToggleText.setVisibility(View.VISIBLE);
					holder.replyToggleText.setText("收起");
					holder.replyToggleText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							comment.setLookAllLiset(false);
							notifyDataSetChanged();
						}
					});
				} else {
					holder.replyToggleText.setVisibility(View.GONE);
				}
				bindReplies(comment.getReply(), comment, holder.replyContainer);
			} else {
				// Collapsed with more than 5 replies: with 8 replies the toggle reads 查看全部8条评论
				// (view all 8 comments) and only replies 0 to 4 are built.
				if (len > 5) {
					holder.replyToggleText.setVisibility(View.VISIBLE);
					holder.replyToggleText.setText("查看全部" + comment.getReply().size()
							+ "条评论");
					// The sublist keeps the first five replies in their original order, so an
					// index into it matches the same index into getReply, which the reply tap
					// handlers rely on.
					List<MyCommentsReplyModel> mm = new ArrayList<MyCommentsReplyModel>();
					for (int i = 0; i < 5; i++) {
						mm.add(comment.getReply().get(i));
					}
					bindReplies(mm, comment, holder.replyContainer);
					// The toggle flips isLookAllLiset and rebinds through notifyDataSetChanged.
					// The expanded branch attaches its own collapse listener.
					holder.replyToggleText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (comment.isLookAllLiset()) {
								comment.setLookAllLiset(false);
								holder.replyToggleText.setText("查看全部"
										+ comment.getReply().size() + "条评论");
							} else {
								comment.setLookAllLiset(true);
								holder.replyToggleText.setText("收起");
							}
							notifyDataSetChanged();
						}
					});
				} else {
					holder.replyToggleText.setVisibility(View.GONE);
					bindReplies(comment.getReply(), comment, holder.replyContainer);
				}
			}
		}else{
			holder.replyLayout.setVisibility(View.GONE);
		}
		bindLikeUsers(holder.praiseLayout, holder.praiserText, comment);
		
		// A null like or reply list counts as empty, as above.
		if ((comment.getLikeUser() != null && comment.getLikeUser().size() > 0) || (comment.getReply() != null && comment.getReply().size() > 0)) {
			holder.interactionLayout.setVisibility(View.VISIBLE);
		} else {
			holder.interactionLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the liker line: aliases joined with a full-width comma, each alias coloured and
	 * tappable to open that user's comment list; with no likers the whole section is hidden.
	 */
	private void bindLikeUsers(LinearLayout s, TextView t, final StationCommentsModel comment) {
		String textStr = "";
		if (comment.getLikeUser() != null && comment.getLikeUser().size() > 0) {
			s.setVisibility(View.VISIBLE);
			// The comma goes after every alias except the last, so aliases Ann and Bo give
			// "Ann，Bo".
			for (int i = 0; i < comment.getLikeUser().size(); i++) {
				if (i == comment.getLikeUser().size() - 1) {
					textStr += comment.getLikeUser().get(i).getAlias();
				} else {
					textStr += comment.getLikeUser().get(i).getAlias() + "，";
				}
			}
			t.setMovementMethod(new LinkTouchMovementMethod());
			// A blank join, which happens when every alias is empty, is replaced by one space
			// before the SpannableString is built.
			if ("".equals(textStr) || textStr == null) {
				textStr = " ";
			}
			SpannableString spanStr = new SpannableString(textStr);
			int start = 0;
			// start moves past each alias and its one-character comma, so each span covers only
			// the alias: for "Ann，Bo" the spans are 0 to 3 and 4 to 6, and the commas are left
			// unstyled.
			for (int i = 0; i < comment.getLikeUser().size(); i++) {
				// For the last alias, end runs one past the text length, but the spans below stop
				// at end minus one, which is the text's end.
				int end = start
						+ comment.getLikeUser().get(i).getAlias().length() + 1;
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5));
				spanStr.setSpan(colorSpan, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Copied into a final local so each span's click opens the liker at its own index.
				final int finalI = i;
				TouchableSpan supplierSpan = new TouchableSpan(
						separateLineColor,
						separateLineColor, separateLineColor) {
					@Override
					public void onClick(View widget) {
						if (AppState.userInfo == null) {
							activity.startNextActivity(null, LoginActivity.class);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("UserId", comment.getLikeUser().get(finalI).getUser());
							bundle.putString("HeadImg", comment.getLikeUser().get(finalI).getFilePath());
							bundle.putString("NickName", comment.getLikeUser().get(finalI).getAlias());
							activity.startNextActivity(bundle, MyCommentListActivity.class);
						}
					}

					// Overrides the span's drawing so names use spcolor5 with no underline.
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(R.color.spcolor5));
						ds.setUnderlineText(false);
					}
				};
				spanStr.setSpan(supplierSpan, start, end - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = end;
			}
			t.setText(spanStr);
		} else {
			s.setVisibility(View.GONE);
		}
	}
	/**
	 * Rebuilds a reply container from scratch: each reply becomes a TeldCopyTextView with tappable
	 * name and content spans, followed by a 5 dp blank TextView that acts as spacing.
	 */
	private void bindReplies(final List<MyCommentsReplyModel> replies,
			final StationCommentsModel comment, LinearLayout u) {
		if (replies.size() > 0) {
			// Removing old children first stops a recycled row from piling new replies onto those
			// of the comment it showed before.
			u.removeAllViews();
			for (int i = 0; i < replies.size(); i++) {
				TextView tt = new TextView(activity);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						TeldUtils.dp2px(5.0F));
				tt.setLayoutParams(layoutParams);
				tt.setText("");
				TeldCopyTextView tv1 = new TeldCopyTextView(activity);
				tv1.setLineSpacing(TeldUtils.dp2px(3.0F), 1.0f);
				// Empty or null aliases are overwritten on the model with a single space, so the
				// length arithmetic below always works on a non-null string.
				if ("".equals(replies.get(i).getReplyAlias())
						|| replies.get(i).getReplyAlias() == null) {
					replies.get(i).setReplyAlias(" ");
				}
				String alias = replies.get(i).getReplyAlias();
				if ("".equals(replies.get(i).getReplyToAlias())
						|| replies.get(i).getReplyToAlias() == null) {
					replies.get(i).setReplyToAlias(" ");
				}
				String toAlias = replies.get(i).getReplyToAlias();
				// getContent must be non-null; the trimmed text is also what the copy action
				// receives.
				String con = replies.get(i).getContent().trim();
				tv1.setMovementMethod(new LinkTouchMovementMethod());
				tv1.setNeedCopyTxtStr(con);
				// A reply whose target is its own author, or that has no target (a blank alias),
				// is shown as "alias: content"; otherwise it is shown as "alias回复target: content",
				// where 回复 means "replied to".
				if (toAlias.equals(alias) || " ".equals(toAlias)) {
					String textStr = alias + ": " + con;
					SpannableString spanStr = new SpannableString(textStr);
					final int index = i;
					TouchableSpan supplierSpan = new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null) {
								activity.startNextActivity(null, LoginActivity.class);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("UserId", replies.get(index).getReplyUserID());
								bundle.putString("HeadImg", replies.get(index).getFilePath());
								bundle.putString("NickName", replies.get(index).getReplyAlias());
								activity.startNextActivity(bundle, MyCommentListActivity.class);
							}
						}
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.spcolor5));
							ds.setUnderlineText(false);
						}
					};
					// Name span covers the alias only; tapping it opens the author's comment list.
					spanStr.setSpan(supplierSpan, 0, alias.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Content span starts at alias.length + 1, the space after the colon, and runs
					// to the end, so for "Ann: hi" it covers 4 to 7.
					TouchableSpan supplierSpan2 = new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null) {
								activity.startNextActivity(null, LoginActivity.class);
							} else {
								// Tapping your own reply asks to delete it; tapping anyone else's
								// prepares a reply addressed to that reply and its author.
								if (replies.get(index).getReplyUserID()
										.equals(AppState.userInfo.getUserID())) {
									// Looks up the reply ID through the full getReply list; this
									// matches replies.get(index) because the collapsed list holds
									// the first five in the same order.
									confirmDelete(comment, comment.getReply().get(index).getID());
								} else {
									activity.prepareReply(comment.getID(), replies.get(index).getID(),
											replies.get(index).getReplyUserID(), replies.get(index).getReplyAlias());
								}
								// Keeps the reply list expanded, so it stays open when the list is
								// next rebound.
								comment.setLookAllLiset(true);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
							ds.setUnderlineText(false);
						}
					};
					spanStr.setSpan(supplierSpan2, alias.length() + 1,
							textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Emoji replacement runs after the click spans are set; if it throws, the
					// error is logged and the text is still shown without emoji images.
					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, spanStr, 0, TeldUtils.dp2px(16.0F));
					}catch (Exception e) {
						Log.e("dealExpression",  e.getMessage());
					}
					tv1.setText(spanStr);
				} else {
					// For alias Ann, target Bo and content hi, the text is "Ann回复Bo: hi", which is
					// 11 characters long.
					String textStr = alias + "回复" + toAlias + ": " + con;
					SpannableString spanStr = new SpannableString(textStr);
					final int index = i;
					TouchableSpan supplierSpan = new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null) {
								activity.startNextActivity(null, LoginActivity.class);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("UserId", replies.get(index).getReplyUserID());
								bundle.putString("HeadImg", replies.get(index).getFilePath());
								bundle.putString("NickName", replies.get(index).getReplyAlias());
								activity.startNextActivity(bundle, MyCommentListActivity.class);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.spcolor5));
							ds.setUnderlineText(false);
						}
					};
					spanStr.setSpan(supplierSpan, 0, alias.length() + 0,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ForegroundColorSpan colorSpanhei = new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark));
					spanStr.setSpan(colorSpanhei, alias.length() + 1,
							alias.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TouchableSpan supplierSpan2 = new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null) {
								activity.startNextActivity(null, LoginActivity.class);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("UserId", replies.get(index).getReplyToUserID());
								bundle.putString("HeadImg", "");
								bundle.putString("NickName", replies.get(index).getReplyToAlias());
								activity.startNextActivity(bundle, MyCommentListActivity.class);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.spcolor5));
							ds.setUnderlineText(false);
						}
					};
					// The target span starts after the alias and the two characters of 回复; in the
					// example it covers 5 to 7, which is "Bo", and it opens the target's comment
					// list with an empty HeadImg.
					spanStr.setSpan(supplierSpan2, alias.length() + 2,
							alias.length() + 2 + toAlias.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TouchableSpan supplierSpan3 = new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
						@Override
						public void onClick(View widget) {
							if (AppState.userInfo == null) {
								activity.startNextActivity(null, LoginActivity.class);
							} else {
								if (replies.get(index).getReplyUserID().equals(AppState.userInfo.getUserID())) {
									confirmDelete(comment, comment.getReply().get(index).getID());
								} else {
									activity.prepareReply(comment.getID(), replies.get(index).getID(),
											replies.get(index).getReplyUserID(), replies.get(index).getReplyAlias());
								}
								comment.setLookAllLiset(true);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
							ds.setUnderlineText(false);
						}
					};
					// Starts at the space before the content: 11 − 2 − 1 = 8 in the example,
					// running to 11.
					spanStr.setSpan(supplierSpan3, textStr.length() - con.length() - 1,
							textStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					try {
						FaceManager.getInstance().replaceEmojiSpans(activity, spanStr, 0, TeldUtils.dp2px(16.0F));
					}catch (Exception e) {
						Log.e("dealExpression",  e.getMessage());
					}
					tv1.setText(spanStr);
				}
				// Each reply adds two children, the text followed by its spacer, so the container
				// holds twice as many views as there are replies.
				u.addView(tv1);
				u.addView(tt);
			}
		} else {
			u.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs only when a comment row is inflated; the holder it fills is stored as the view's tag
	 * and reused on recycling, so findViewById is not repeated on every bind.
	 */
	private void initHolder(View convertView, CommentViewHolder holder) {
		holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.plantComment1);
		holder.headImage = (TeldCircleImageView) convertView.findViewById(R.id.commentHeard1);
		holder.gradeText = (TextView) convertView.findViewById(R.id.memberGradeText);
		holder.nickName = (TextView) convertView.findViewById(R.id.commentNickName1);
		holder.scoreBar = (RatingBar) convertView.findViewById(R.id.scoreCommentsStarRB1);
		holder.messageText = (TeldCopyTextView) convertView.findViewById(R.id.commentsMessage1);
		// A LinkTouchMovementMethod is set once here on the message text, and the same type is set
		// on the liker and reply texts when they are built, so taps on spans in them get handled.
		holder.messageText.setMovementMethod(new LinkTouchMovementMethod());
		holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.plantCommentImageLayout1);
		holder.image1 = (ImageView) convertView.findViewById(R.id.plantComment1Image1);
		holder.image2 = (ImageView) convertView.findViewById(R.id.plantComment1Image2);
		holder.image3 = (ImageView) convertView.findViewById(R.id.plantComment1Image3);
		holder.timeText = (TextView) convertView.findViewById(R.id.commentsTime1);
		holder.praiseText = (TextView) convertView.findViewById(R.id.plantCommentPraise1);
		holder.commentCountText = (TextView) convertView.findViewById(R.id.plantCommentNumber1);
		holder.imageCountText = (TextView) convertView.findViewById(R.id.plantCommentText1);
		holder.browseText = (TextView) convertView
				.findViewById(R.id.plantCommentBrowse1);
		holder.interactionLayout = (LinearLayout) convertView
				.findViewById(R.id.plantCommentLayout1);
		holder.praiseLayout = (LinearLayout) convertView
				.findViewById(R.id.plantCommentPraiseLayout1);
		holder.praiserText = (TextView) convertView
				.findViewById(R.id.plantCommentPraiserText1);
		holder.replyLayout = (LinearLayout) convertView
				.findViewById(R.id.plantCommentReplyLayout1);
		holder.replyContainer = (LinearLayout) convertView
				.findViewById(R.id.plantCommentReply1);
		holder.replyToggleText = (TextView) convertView
				.findViewById(R.id.plantCommentReplyText1);
		holder.praiseClickLayout = (LinearLayout) convertView
				.findViewById(R.id.plantCommentPraiseClick1);
		holder.replyClickLayout = (LinearLayout) convertView
				.findViewById(R.id.plantCommentClick1);
		holder.praiseImage = (ImageView) convertView
				.findViewById(R.id.plantCommentPraise1Image);
	}

	/**
	 * Passes every image of the comment, not only the three thumbnails, so with 5 images the
	 * viewer can page through all 5 starting at the tapped one.
	 */
	private void openImageViewer(StationCommentsModel comment, int position) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < comment.getImgs().size(); i++) {
			// The viewer gets getImgURL values with any size marker removed, while the thumbnails
			// were loaded from getDiagramImgUrl.
			urls.add(toOriginalUrl(comment.getImgs().get(i).getImgURL()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("imgPosition", position);
		bundle.putStringArrayList("imgPaths", urls);
		activity.startNextActivity(bundle, ImageEyeActivity.class);
	}
	/**
	 * Turns an image URL into its 200×200 variant by inserting a suffix before the last extension,
	 * so "pic.jpg" becomes "pic_w200h200.jpg"; empty or null input gives an empty string.
	 */
	private String toThumbUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		// Only URLs containing "resource." are rewritten, and ones already carrying the marker or
		// naming stationDefault are left alone, so applying this twice does not add the suffix
		// twice.
		if (url.contains("resource.") && !url.contains("w200h200.") && !url.contains("stationDefault")) {
			String ext = url.substring(url.lastIndexOf("."), url.length());
			url = url.substring(0, url.lastIndexOf("."))
					+ "_w200h200" + ext;
		}
		return url;
	}
	
	/**
	 * Strips the size marker and the underscore added by toThumbUrl. The input here comes
	 * from getImgURL, not from a thumbnail made by this class.
	 */
	private String toOriginalUrl(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		// "pic_w200h200.jpg" becomes "pic.jpg"; a URL without the "w200h200." marker is returned
		// unchanged.
		if (url.contains("w200h200."))
			url = url.replace("_w200h200", "");
		return url;
	}
	
	/**
	 * Holds every view that bindItem touches in one comment row, so a recycled row can be rebound
	 * without searching its view tree again.
	 */
	final class CommentViewHolder {
		LinearLayout commentLayout;
		TeldCircleImageView headImage;
		TextView nickName, timeText;
		RatingBar scoreBar;
		TeldCopyTextView messageText;
		LinearLayout imageLayout;
		ImageView image1, image2, image3;
		TextView imageCountText, browseText;
		ImageView praiseImage;
		TextView praiseText, commentCountText;
		LinearLayout interactionLayout, praiseClickLayout, replyClickLayout,  praiseLayout;
		TextView praiserText;
		LinearLayout replyLayout, replyContainer;
		TextView replyToggleText;
		TextView gradeText;
	}

	/**
	 * Asks for confirmation before deleting a reply; the button labels mean confirm and cancel,
	 * and the description asks whether to delete the comment.
	 */
	private void confirmDelete(final StationCommentsModel comment, final String replyId) {
		final ConfirmDialog  dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定要删除评论吗");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// The dialog is dismissed before the activity's delete request is made; cancelling
				// only dismisses it and sends nothing.
				activity.deleteCommentReply(comment, replyId);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
