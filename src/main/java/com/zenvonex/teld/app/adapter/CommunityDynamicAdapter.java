/*
 * Binds community posts into list rows for one of two pager tabs: the isFirstTab flag picks
 * whether rows come from pagerAdapter.dynamicList or pagerAdapter.replyList, and an empty list
 * yields a single placeholder row. getView fills a ViewHolder-backed row with the author, station
 * or city info, up to three thumbnails, the likes and the replies, and wires clicks that open
 * other screens through MainActivity helpers. Like and reply-toggle taps change the DynamicModel
 * in place and call notifyDataSetChanged, so getView redraws the row from the model, and
 * fillReplies rebuilds the reply views on each bind. Before the detail screen, the comment input
 * or the reply delete flow is started, the handlers store the target post and reply in
 * activity.communityFragment and then call the activity method.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.bean.DynamicImageListModel;
import com.zenvonex.teld.app.bean.DynamicModel;
import com.zenvonex.teld.app.bean.DynamicPraiseListModel;
import com.zenvonex.teld.app.bean.DynamicReplyListModel;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityDynamicAdapter extends BaseAdapter {
	/**
	 * Chooses the data source for every method here: true reads pagerAdapter.dynamicList and
	 * secondListView, false reads replyList and thirdListView.
	 */
	private boolean isFirstTab = false;
	private MainActivity activity;
	ListViewPagerAdapter pagerAdapter;
	/**
	 * Mirrors the last value passed to setPullLoadEnable, so getCount calls it only when the list
	 * switches between empty and non-empty, not on every count.
	 */
	boolean pullLoadEnabled = true;
	/**
	 * Public switch that is read only when the list is empty: false leaves the placeholder texts
	 * blank, true shows the no-posts image and prompt.
	 */
	public boolean showEmptyTip = false;

	/**
	 * Read once from resources and passed as all three colour arguments to every TouchableSpan
	 * built below.
	 */
	private int separateLineColor;

	public CommunityDynamicAdapter(MainActivity activity, ListViewPagerAdapter pagerAdapter,
			boolean isFirstTab) {
		this.activity = activity;
		this.pagerAdapter = pagerAdapter;
		this.isFirstTab = isFirstTab;
		separateLineColor = activity.getResources().getColor(R.color.separate_line);
	}

	@Override
	public int getCount() {
		// Starts at 1 so an empty list still yields one row, which getView fills with the
		// placeholder layout.
		int count = 1;
		if (isFirstTab) {
			// Pull-to-load-more is turned off while the list is empty and back on once it has
			// items; the flag check keeps repeated getCount calls from calling setPullLoadEnable
			// again.
			if (pagerAdapter.dynamicList.size() <= 0) {
				if (pagerAdapter.secondListView != null && pullLoadEnabled) {
					pullLoadEnabled = false;
					pagerAdapter.secondListView.setPullLoadEnable(false);
				}
			} else {
				if (pagerAdapter.secondListView != null && !pullLoadEnabled) {
					pullLoadEnabled = true;
					pagerAdapter.secondListView.setPullLoadEnable(true);
				}
				count = pagerAdapter.dynamicList.size();
			}
		} else {
			if (pagerAdapter.replyList.size() <= 0) {
				if (pagerAdapter.thirdListView != null && pullLoadEnabled) {
					pullLoadEnabled = false;
					pagerAdapter.thirdListView.setPullLoadEnable(false);
				}
			} else {
				if (pagerAdapter.thirdListView != null && !pullLoadEnabled) {
					pullLoadEnabled = true;
					pagerAdapter.thirdListView.setPullLoadEnable(true);
				}
				count = pagerAdapter.replyList.size();
			}
		}

		return count;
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
		// Recomputed from the same list the row data comes from, so the placeholder branch matches
		// the count getCount reported.
		int count = isFirstTab ? pagerAdapter.dynamicList.size() : pagerAdapter.replyList.size();

		if (count <= 0) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_nodata, parent, false);

			// The placeholder row's height is Defaults.state minus 137 dp, set as AbsListView
			// params so the list can lay it out.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Defaults.state
							- TeldUtils.dp2px(137.0F));
			convertView.setLayoutParams(params);

			TextView textView1 = (TextView) convertView
					.findViewById(R.id.layout_nodata_textview1);
			TextView textView2 = (TextView) convertView
					.findViewById(R.id.layout_nodata_textview2);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.layout_nodata_img);
			imageView.setVisibility(View.VISIBLE);

			if (showEmptyTip) {
				imageView.setBackgroundResource(R.drawable.no_comment);
				textView1.setText("还没有动态呢~");
				textView2.setText("来发表第一条动态吧");
			} else {
				textView1.setText("");
				textView2.setText("");
			}
		} else {
			// A recycled placeholder view carries no ViewHolder tag, so it is detected by its
			// no-data text view and dropped, which forces a fresh inflate of the post layout.
			if (convertView == null
					|| convertView.findViewById(R.id.layout_nodata_textview1) != null) {
				convertView = null;
			}

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_dynamiclayout_item, parent, false);

				holder.topBg = convertView.findViewById(R.id.myCommentTopBg);
				holder.headImage = (TeldCircleImageView) convertView
						.findViewById(R.id.myCommentHeadImage);
				holder.gradeText = (TextView) convertView
						.findViewById(R.id.memberGradeText);
				holder.nicknameText = (TextView) convertView
						.findViewById(R.id.myCommentNickname);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.myCommentTime);
				holder.scoreLayout = convertView.findViewById(R.id.myCommentScoreLayout);
				holder.scoreBar = (RatingBar) convertView
						.findViewById(R.id.myCommentScoreRB);
				holder.messageText = (EmojiAppCompatTextView) convertView
						.findViewById(R.id.myCommentMessage);
				// Set once per inflated view so link spans inside the post text react to touches.
				holder.messageText.setMovementMethod(new LinkTouchMovementMethod());
				holder.imageLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLayout);
				holder.image1 = (ImageView) convertView
						.findViewById(R.id.myCommentImage1);
				holder.image2 = (ImageView) convertView
						.findViewById(R.id.myCommentImage2);
				holder.image3 = (ImageView) convertView
						.findViewById(R.id.myCommentImage3);
				holder.cityInfoText = (TextView) convertView
						.findViewById(R.id.myCommentCityInfoName);
				holder.imageNumberText = (TextView) convertView
						.findViewById(R.id.myCommentImageNumber);
				holder.stationLayout = (LinearLayout) convertView
						.findViewById(R.id.myCommentStationScoreLayout);
				holder.stationHead = (TeldImageView) convertView
						.findViewById(R.id.myCommentStationHead);
				holder.stationNameText = (TextView) convertView
						.findViewById(R.id.myCommentStationName);
				holder.stationTagText = (TextView) convertView
						.findViewById(R.id.myCommentAddress);
				holder.praiseButton = (LinearLayout) convertView
						.findViewById(R.id.myCommentPraise);
				holder.commentButton = (LinearLayout) convertView
						.findViewById(R.id.myCommentComments);
				holder.praiseImage = convertView
						.findViewById(R.id.myCommentPraiseImage);
				holder.praiseText = (TextView) convertView
						.findViewById(R.id.myCommentPraiseText);
				holder.commentsText = (TextView) convertView
						.findViewById(R.id.myCommentsText);
				holder.commentsLayout = (LinearLayout) convertView
						.findViewById(R.id.myCommentCommentsLayout);
				holder.praiseLayout = (LinearLayout) convertView
						.findViewById(R.id.myCommentPraiseLayout);
				holder.praisePeopleText = (TextView) convertView
						.findViewById(R.id.myCommentPraisePeopleText);
				holder.replyLayout = (LinearLayout) convertView
						.findViewById(R.id.myCommentReplyLayout);
				holder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.myCommentLayout);
				holder.allCommentText = (TextView) convertView
						.findViewById(R.id.myAllCommentText);
				holder.topFlag = convertView.findViewById(R.id.community_topflag);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes straight into the selected list; getCount reports that list's size
			// whenever it is non-empty, so the index stays in range.
			final DynamicModel dynamic = isFirstTab ? pagerAdapter.dynamicList.get(position)
					: pagerAdapter.replyList.get(position);

			if (dynamic.isIsTop()) {
				holder.topFlag.setVisibility(View.VISIBLE);

				// Skin 0, and any value other than 1 or 2, keeps whatever background the layout
				// gives the pin flag; skins 1 and 2 swap in their own icon.
				switch (AppState.skinType) {
				case 0:
					break;
				case 1:
					holder.topFlag.setBackgroundResource(R.drawable.skin1_community_icon);
					break;
				case 2:
					holder.topFlag.setBackgroundResource(R.drawable.skin2_community_icon);
					break;
				}
			} else {
				holder.topFlag.setVisibility(View.INVISIBLE);
			}

			// Listeners are set again on every bind because a recycled row must open the post it
			// now shows, not the one captured on an earlier bind.
			holder.topBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("scid", dynamic.getID());
					// The detail screen gets "isDynamic" only for non-station posts, and the post
					// is handed over through communityFragment.pendingDynamic before the screen
					// starts (request code 1004).
					if (!dynamic.isStationFlag()) {
						bundle.putInt("isDynamic", 1);
					}
					activity.communityFragment.pendingDynamic = dynamic;

					activity.startNextActivityForResult(bundle,
							DynamicDetailActivity.class,
							1004);
				}
			});

			//1.等级标识
			if (!TextUtils.isEmpty(dynamic.getUserLv())) {
				// The level is shown as "L" plus the raw value, so "3" gives "L3"; an empty or
				// null value hides the badge.
				holder.gradeText.setVisibility(View.VISIBLE);
				holder.gradeText.setText("L" + dynamic.getUserLv());
			} else {
				holder.gradeText.setVisibility(View.GONE);
			}

			//2.用户头像
			if (TextUtils.equals("女", dynamic.getGender())) {
				ImageLoader.loadImage(holder.headImage,
						getThumbnailUrl(dynamic.getFilePath()),
						R.drawable.skin2_head);
			} else {
				ImageLoader.loadImage(holder.headImage,
						getThumbnailUrl(dynamic.getFilePath()),
						R.drawable.skin1_head);
			}
			// The avatar and the nickname open the same user comment list with the same three
			// extras.
			holder.headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", dynamic.getUSER());
					bundle.putString("HeadImg", dynamic.getFilePath());
					bundle.putString("NickName", dynamic.getALIAS());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			});

			//3.用户名称
			holder.nicknameText.setText(dynamic.getALIAS());
			holder.nicknameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("UserId", dynamic.getUSER());
					bundle.putString("HeadImg", dynamic.getFilePath());
					bundle.putString("NickName", dynamic.getALIAS());
					activity.startNextActivity(bundle, MyCommentListActivity.class);
				}
			});

			//4.评论时间
			holder.timeText.setText(dynamic.getTimeValue());

			// Station posts show a rating bar and a station card and hide the city line; other
			// posts do the reverse.
			if (dynamic.isStationFlag()) {
				float score = 0;
				// A missing or non-numeric score leaves the rating at 0 instead of failing the
				// bind.
				try {
					score = Float.parseFloat(dynamic.getThisScore());
				} catch (Exception ignored) {
				}

				holder.scoreLayout.setVisibility(View.VISIBLE);
				holder.scoreBar.setRating(score);

				holder.stationLayout.setVisibility(View.VISIBLE);
				//5.电站头像
				holder.stationHead.setRectValue(10.0F);
				ImageLoader.loadImage(holder.stationHead,
						getThumbnailUrl(dynamic.getStaImg()),
						R.drawable.default_image_circle);

				//6.电站信息
				holder.stationNameText.setText(dynamic.getStaName());
				holder.stationTagText.setText(dynamic.getStaTag());

				// Both events are tracked first. The station tag then decides the target: a tag
				// containing "个人" opens PlantStationDetailsActivity with isPersonalTerminal true,
				// and anything else opens PlantStationDetailsNewActivity with false, both with
				// request code 1006.
				holder.stationLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, String> event = new HashMap<>();
						event.put("accessType", "CommunityDynamicAdapter");
						EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_source),event);
						EventTracker.trackEvent(activity, activity.getString(R.string.id_community_stationLink_click));
						Bundle bunBundle = new Bundle();
						bunBundle.putString("stationId", dynamic.getStaId());
						if(!TextUtils.isEmpty(dynamic.getStaTag())&&dynamic.getStaTag().contains("个人")){//个人电站
							bunBundle.putBoolean("isPersonalTerminal", true);
							activity.startNextActivityForResult(bunBundle, PlantStationDetailsActivity.class, 1006);
						}else{//公共电站
							bunBundle.putBoolean("isPersonalTerminal", false);
							activity.startNextActivityForResult(bunBundle, PlantStationDetailsNewActivity.class, 1006);
						}
					}
				});

				holder.cityInfoText.setVisibility(View.GONE);
			} else {
				// The "·" separator is added only when both city name and position are non-empty,
				// so "Ab" and "Cd" give "Ab·Cd"; a result of one character or less hides the line.
				String cityNameStr = dynamic.getCityName();
				if (!TextUtils.isEmpty(cityNameStr)
						&& !TextUtils.isEmpty(dynamic.getPosition())) {
					cityNameStr += "·";
				}
				cityNameStr += dynamic.getPosition();

				if (cityNameStr.length() > 1) {
					holder.cityInfoText.setVisibility(View.VISIBLE);
					holder.cityInfoText.setText(cityNameStr);

					holder.cityInfoText
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Opens the topic list for the post's city code and name with
									// request code 1005.
									Bundle bundle = new Bundle();
									bundle.putString("cityCode",
											dynamic.getCity());
									bundle.putString("cityName",
											dynamic.getCityName());

									activity
											.startNextActivityForResult(
													bundle,
													TopicConListActivity.class,
													1005);
								}
							});
				} else {
					holder.cityInfoText.setVisibility(View.GONE);
				}

				holder.stationLayout.setVisibility(View.GONE);
				holder.scoreLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(dynamic.getContent())) {
				holder.messageText.setVisibility(View.VISIBLE);

				// Final copy so the click listener can reach this row's holder after getView
				// returns.
				final ViewHolder holderRef = holder;
				holder.messageText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Holding topBg pressed for 300 ms gives the row a press effect while the
						// detail screen opens; the extras and the pendingDynamic hand-off match
						// the topBg click, plus a tracking event.
						holderRef.topBg.setPressed(true);
						Bundle bundle = new Bundle();
						bundle.putString("scid", dynamic.getID());
						if (!dynamic.isStationFlag()) {
							bundle.putInt("isDynamic", 1);
						}
						EventTracker.trackEvent(activity, activity.getString(R.string.id_community_itemDetail_click));
						activity.communityFragment.pendingDynamic = dynamic;
						activity.startNextActivityForResult(bundle,
								DynamicDetailActivity.class,
								1004);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								holderRef.topBg.setPressed(false);
							}
						}, 300);


					}
				});

				// The text shown comes from getContent(activity), not from the raw getContent()
				// value checked above.
				holder.messageText.setText(dynamic.getContent(activity));
			} else {
				holder.messageText.setVisibility(View.GONE);
			}

			//7.图片
			if (dynamic.getImgsList() != null
					&& dynamic.getImgsList().size() > 0) {
				switch (dynamic.getImgsList().size()) {
				case 0:
					holder.imageLayout.setVisibility(View.GONE);
					break;
				case 1:
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.GONE);
					holder.image3.setVisibility(View.GONE);

					//用户图片
					ImageLoader.loadImage(holder.image1,
							getThumbnailUrl(dynamic.getImgsList().get(0)
									.getThumbnail()),
							R.drawable.default_image_circle);

					holder.imageNumberText.setVisibility(View.GONE);
					break;
				case 2:
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.GONE);

					//用户图片
					ImageLoader.loadImage(holder.image1,
							getThumbnailUrl(dynamic.getImgsList().get(0)
									.getThumbnail()),
							R.drawable.default_image_circle);
					ImageLoader.loadImage(holder.image2,
							getThumbnailUrl(dynamic.getImgsList().get(1)
									.getThumbnail()),
							R.drawable.default_image_circle);

					holder.imageNumberText.setVisibility(View.GONE);
					break;
				default:
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);

					//用户图片
					ImageLoader.loadImage(holder.image1,
							getThumbnailUrl(dynamic.getImgsList().get(0)
									.getThumbnail()),
							R.drawable.default_image_circle);
					ImageLoader.loadImage(holder.image2,
							getThumbnailUrl(dynamic.getImgsList().get(1)
									.getThumbnail()),
							R.drawable.default_image_circle);
					ImageLoader.loadImage(holder.image3,
							getThumbnailUrl(dynamic.getImgsList().get(2)
									.getThumbnail()),
							R.drawable.default_image_circle);

					if (dynamic.getImgsList().size() > 3) {
						holder.imageNumberText.setVisibility(View.VISIBLE);
						holder.imageNumberText.setText("" + dynamic.getImgsList().size());
					} else {
						holder.imageNumberText.setVisibility(View.GONE);
					}
					break;
				}
			} else {
				holder.imageLayout.setVisibility(View.GONE);
			}

			//8.图片点击事件
			holder.image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageViewer(dynamic, 0);
				}
			});

			holder.image2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageViewer(dynamic, 1);
				}
			});

			holder.image3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageViewer(dynamic, 2);
				}
			});


			// If no one is logged in, the tap opens the login screen, and without a network
			// connection it does nothing. Otherwise the request goes through togglePraise and the
			// model is updated at once.
			holder.praiseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppState.userInfo == null) {
						activity.startNextActivity(null, LoginActivity.class);
					} else if (TeldUtils.isNetworkConnected(activity)) {
						// "0" means not yet liked: send "1", append the current user to the praise
						// list and raise ALLPraise by one, so "7" becomes "8"; an unparsable count
						// is treated as 0 and gives "1".
						if (TextUtils.equals("0", dynamic.getMYPraise())) {
							activity.togglePraise(dynamic.getID(), "1",
									dynamic.isStationFlag());

							dynamic.setMYPraise("1");
							if (dynamic.getPraise() == null) {
								dynamic.setPraise(new ArrayList<DynamicPraiseListModel>());
							}
							dynamic.getPraise().add(
									dynamic.getPraise().size(),
									new DynamicPraiseListModel(
											AppState.userInfo.getUserID(),
											AppState.userInfo.getAlias()));
							int praise = 0;
							try {
								praise = Integer.parseInt(dynamic
										.getALLPraise());
							} catch (Exception ignored) {
							}
							dynamic.setALLPraise((praise + 1) + "");

							// Redraws the list so getView rebuilds the like label, names and icon
							// from the changed praise list.
							notifyDataSetChanged();
						} else {
							// Unliking removes only the first praise entry whose id matches the
							// current user and lowers ALLPraise, which is left unchanged when it
							// is already 0 or unparsable.
							activity.togglePraise(dynamic.getID(), "0",
									dynamic.isStationFlag());

							dynamic.setMYPraise("0");
							if (dynamic.getPraise() != null) {
								for (int i = 0; i < dynamic.getPraise()
										.size(); i++) {
									if (TextUtils.equals(
											dynamic.getPraise().get(i)
													.getPraiseId(),
											AppState.userInfo.getUserID())) {
										dynamic.getPraise().remove(i);
										break;
									}
								}
							}

							int praise = 0;
							try {
								praise = Integer.parseInt(dynamic
										.getALLPraise());
							} catch (Exception ignored) {
							}

							if (praise > 0) {
								dynamic.setALLPraise((praise - 1) + "");
							}

							notifyDataSetChanged();
						}
					}
				}
			});

			// The post itself is the reply target: selectedReply is cleared, selectedDynamic is
			// set, and the post id is passed both as the post id and as the target id, with no
			// user id.
			holder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AppState.userInfo == null) {
						activity.startNextActivity(null, LoginActivity.class);
					} else {
						activity.communityFragment.selectedReply = null;
						activity.communityFragment.selectedDynamic = dynamic;
						activity.showCommentInput(dynamic.getID(),
								dynamic.getID(), "",
								"写点评论吧", dynamic.isStationFlag());
					}
				}
			});

			// The shown like count comes from the praise list size, not from ALLPraise; zero shows
			// the bare label.
			if (dynamic.getPraise().size() <= 0) {
				holder.praiseText.setText("赞");
			} else {
				holder.praiseText.setText("赞" + dynamic.getPraise().size());
			}

			if (dynamic.getReplyList().size() <= 0) {
				//暂无评论
				holder.commentsText.setText("评论");

				holder.replyLayout.setVisibility(View.GONE);
			} else {
				// The comment label counts all replies, so eight replies give "评论8", even while
				// only five are listed.
				holder.commentsText.setText("评论" + dynamic.getReplyList().size());

				holder.replyLayout.setVisibility(View.VISIBLE);

				int replySize = dynamic.getReplyList().size();

				// More than five replies adds a toggle reading "展开全部N条回复" while collapsed and "收起"
				// while expanded, and a tap flips the post's flag and redraws. With five or fewer
				// replies, all of them show and the toggle is hidden.
				if (replySize > 5) {
					holder.allCommentText.setVisibility(View.VISIBLE);

					if (!dynamic.isDisplayAllReplyFlag()) {
						holder.allCommentText.setText("展开全部" + replySize + "条回复");
					} else {
						holder.allCommentText.setText("收起");
					}

					holder.allCommentText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dynamic
									.setDisplayAllReplyFlag(!dynamic
											.isDisplayAllReplyFlag());

							notifyDataSetChanged();
						}
					});
				} else {
					holder.allCommentText.setVisibility(View.GONE);
				}

				// The flag is passed on so that a collapsed row lists at most five replies.
				fillReplies(dynamic, holder,
						dynamic.isDisplayAllReplyFlag());
			}


			// MYPraise is rebuilt here from the praise list: it is reset to "0", then set to "1"
			// if any entry's id equals the logged-in user's, so the icon below follows the list
			// rather than the value the tap handler set.
			String praiseNames = "";

			if (dynamic.getPraise().size() > 0) {
				holder.praiseLayout.setVisibility(View.VISIBLE);
				dynamic.setMYPraise("0");
				// Names are joined with a full-width comma, so "Ann" and "Bo" give "Ann，Bo".
				for (int i = 0; i < dynamic.getPraise().size(); i++) {
					if (i == dynamic.getPraise().size() - 1) {
						praiseNames = praiseNames
								+ dynamic.getPraise().get(i)
										.getUserPraiseNoDot();
					} else {
						praiseNames = praiseNames
								+ dynamic.getPraise().get(i)
										.getUserPraiseNoDot() + "，";
					}

					if (AppState.userInfo != null
							&& TextUtils.equals(
									AppState.userInfo.getUserID(), dynamic
											.getPraise().get(i)
											.getPraiseId())) {
						dynamic.setMYPraise("1");
					}
				}

				if (!TextUtils.isEmpty(praiseNames)) {
					// Splitting happens before "%%@@%%" is turned into "，", so a name holding that
					// marker stays one entry; each entry is then converted so its length matches
					// the text that is shown.
					String[] users = praiseNames.split("，");
					for (int i = 0; i < users.length; i++) {
						if (!TextUtils.isEmpty(users[i])) {
							users[i] = users[i].replaceAll("%%@@%%", "，");
						}
					}

					holder.praisePeopleText.setMovementMethod(new LinkTouchMovementMethod());

					SpannableString spannableString = new SpannableString(
							praiseNames.replaceAll("%%@@%%", "，"));

					// Each name advances start by its own length plus one for the separator: for
					// "Ann，Bo" the spans cover [0,3) and [4,6), and start moves 0, 4, 7.
					int start = 0;
					int end;
					for (int i = 0; i < users.length; i++) {
						end = start + users[i].length() + 1;

						spannableString
								.setSpan(
										new ForegroundColorSpan(
												activity
														.getResources()
														.getColor(
																R.color.spcolor5)),
										start, end - 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Copies captured by the span so each name opens its own user; the index
						// check skips the click if the praise list has shrunk since the text was
						// built.
						final int praiseIndex = i;
						final DynamicModel dynamicRef = dynamic;
						spannableString
								.setSpan(
										new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
											@Override
											public void onClick(View view) {
												if (praiseIndex < dynamicRef
														.getPraise().size()) {

													Bundle bundle = new Bundle();
													bundle
															.putString(
																	"UserId",
																	dynamicRef
																			.getPraise()
																			.get(
																					praiseIndex)
																			.getPraiseId());
													bundle.putString("HeadImg",
															"");
													bundle
															.putString(
																	"NickName",
																	dynamicRef
																			.getPraise()
																			.get(
																					praiseIndex)
																			.getUserPraise());
													activity
															.startNextActivity(
																	bundle,
																	MyCommentListActivity.class);
												}
											}

											@Override
											public void updateDrawState(
													TextPaint ds) {
												super.updateDrawState(ds);
												ds
														.setColor(activity
																.getResources()
																.getColor(
																		R.color.spcolor5));
												ds
														.setUnderlineText(false);
											}
										}, start, end - 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						start = end;
					}

					// Sets the highlight shown while a name is tapped to the nullcolor resource.
					holder.praisePeopleText.setHighlightColor(activity.getResources().getColor(
							R.color.nullcolor));

					holder.praisePeopleText.setText(spannableString);
				}
			} else {
				holder.praiseLayout.setVisibility(View.GONE);
				dynamic.setMYPraise("0");
			}

			if (TextUtils.equals("0", dynamic.getMYPraise())) {
				holder.praiseImage.setSelected(false);
			} else {
				holder.praiseImage.setSelected(true);
			}

			// The block holding likes and replies is hidden only when both lists are empty.
			if (dynamic.getPraise().size() <= 0
					&& dynamic.getReplyList().size() <= 0) {
				holder.commentLayout.setVisibility(View.GONE);
			} else {
				holder.commentLayout.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Builds full-size URLs from each image's getNormalImg through toOriginalImageUrl and opens
	 * ImageEyeActivity at the tapped index.
	 */
	private void showImageViewer(DynamicModel dynamic, int position) {
		ArrayList<String> imgList = new ArrayList<>();
		for (int i = 0; i < dynamic.getImgsList().size(); i++) {
			imgList.add(toOriginalImageUrl(dynamic.getImgsList().get(i)
					.getNormalImg()));
		}

		Bundle bundle = new Bundle();
		bundle.putInt("imgPosition", position);
		bundle.putStringArrayList("imgPaths", imgList);
		activity.startNextActivity(bundle, ImageEyeActivity.class);
	}

	private void fillReplies(final DynamicModel dynamic, ViewHolder holder,
			boolean showAll) {
		// Cleared first because the holder's layout is reused and would otherwise keep the
		// previous post's replies.
		holder.commentsLayout.removeAllViews();

		List<DynamicReplyListModel> replies = dynamic.getReplyList();

		int size = replies.size();
		if (!showAll) {
			// Collapsed mode caps the count at five, so eight replies show the first five.
			size = replies.size() > 5 ? 5
					: replies.size();
		}

		//动态回复内容部分
		for (int i = 0; i < size; i++) {
			// A 6 dp empty TextView is added after each reply as a spacer.
			TextView spaceText = new TextView(activity);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(6.0F));
			spaceText.setLayoutParams(params);
			spaceText.setText("");
			final DynamicReplyListModel reply = replies.get(i);

			String replyAlias = reply.getReplyAlias();
			String replyToAlias = reply.getReplyToAlias();
			// The content is trimmed before use, and only this trimmed content, without the names,
			// is handed to TeldCopyTextView as its copy text.
			String content = reply.getContent().trim();

			TeldCopyTextView replyTxt = new TeldCopyTextView(activity);
			replyTxt.setLineSpacing(TeldUtils.dp2px(3.0F), 1f);
			replyTxt.setNeedCopyTxtStr(content);

			// The "A回复B：" form is used only when there is a target alias and the target user
			// differs from the author; a reply to oneself, or one with no target, uses "A：".
			if (!TextUtils.isEmpty(reply.getReplyToAlias())
					&& !TextUtils.equals(reply.getReplyToUserID(),
							reply.getReplyUserID())) {
				replyTxt.setMovementMethod(new LinkTouchMovementMethod());

				// With author "Ann", target "Bo" and content "hi", replyStr is "Ann回复Bo：hi": the
				// author span is [0,3), the coloured span [4,5), the target span [5,7), and the
				// content span [8,10), from length 10 minus content length 2.
				String replyStr = replyAlias + "回复" + replyToAlias + "：" + content;
				SpannableString spannable = new SpannableString(replyStr);

				spannable.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("UserId", reply.getReplyUserID());
						bundle.putString("HeadImg", "");
						bundle.putString("NickName", reply.getReplyAlias());
						activity.startNextActivity(bundle,
								MyCommentListActivity.class);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);

						ds.setColor(activity.getResources().getColor(
								R.color.spcolor5));
						ds.setUnderlineText(false);
					}
				}, 0, replyAlias.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannable.setSpan(new ForegroundColorSpan(activity.getResources()
						.getColor(R.color.textcolor_dark)), replyAlias
						.length()
						+ 1, replyAlias.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannable.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("UserId", reply.getReplyToUserID());
						bundle.putString("HeadImg", "");
						bundle.putString("NickName", reply.getReplyToAlias());
						activity.startNextActivity(bundle,
								MyCommentListActivity.class);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);

						ds.setColor(activity.getResources().getColor(
								R.color.spcolor5));
						ds.setUnderlineText(false);
					}
				}, replyAlias.length() + 2, replyAlias.length() + 2 + replyToAlias.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Tapping the content opens login when no one is logged in, opens the delete
				// confirmation for the user's own reply, and otherwise opens the input aimed at
				// that reply and its author, with the hint "回复:" plus the author's alias.
				spannable.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
					@Override
					public void onClick(View view) {
						if (AppState.userInfo == null) {
							activity.startNextActivity(null, LoginActivity.class);
						} else if (reply.getReplyUserID().equals(
								AppState.userInfo.getUserID())) {
							confirmDeleteReply(dynamic, reply, reply.getID());
						} else {
							activity.communityFragment.selectedReply = null;
							activity.communityFragment.selectedDynamic = dynamic;

							String hint = "回复:" + reply.getReplyAlias();
							activity.showCommentInput(dynamic.getID(),
									reply.getID(),
									reply.getReplyUserID(), hint,
									dynamic.isStationFlag());
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(
								R.color.textcolor_dark));
						ds.setUnderlineText(false);
					}
				}, replyStr.length() - content.length(), replyStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// A failure while replacing emoji is only logged, so the reply still shows its
				// spanned text.
				try {
					FaceManager.getInstance()
							.replaceEmojiSpans(activity, spannable, 0,
									TeldUtils.dp2px(16.0F));
				} catch (Exception e) {
					Log.e("dealExpression", e.getMessage());
				}

				replyTxt.setText(spannable);
			} else {
				replyTxt.setMovementMethod(new LinkTouchMovementMethod());

				// For author "Ann" and content "hi" the text is "Ann：hi": the author span is [0,3)
				// and the content span [4,6), starting after the colon.
				String replyStr = replyAlias + "：" + content;

				SpannableString spannable = new SpannableString(replyStr);

				spannable.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putString("UserId", reply.getReplyUserID());
						bundle.putString("HeadImg", "");
						bundle.putString("NickName", reply.getReplyAlias());
						activity.startNextActivity(bundle,
								MyCommentListActivity.class);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);

						ds.setColor(activity.getResources().getColor(
								R.color.spcolor5));
						ds.setUnderlineText(false);
					}
				}, 0, replyAlias.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannable.setSpan(new TouchableSpan(separateLineColor, separateLineColor, separateLineColor) {
					@Override
					public void onClick(View view) {
						if (AppState.userInfo == null) {
							activity.startNextActivity(null, LoginActivity.class);
						} else if (reply.getReplyUserID().equals(
								AppState.userInfo.getUserID())) {
							confirmDeleteReply(dynamic, reply, reply.getID());
						} else {
							activity.communityFragment.selectedDynamic = dynamic;
							activity.communityFragment.selectedReply = null;

							String hint = "回复:" + reply.getReplyAlias();
							activity.showCommentInput(dynamic.getID(),
									reply.getID(),
									reply.getReplyUserID(), hint,
									dynamic.isStationFlag());
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(activity.getResources().getColor(
								R.color.textcolor_dark));
						ds.setUnderlineText(false);
					}
				}, replyAlias.length() + 1, replyStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				try {
					FaceManager.getInstance()
							.replaceEmojiSpans(activity, spannable, 0,
									TeldUtils.dp2px(16.0F));
				} catch (Exception e) {
					Log.e("dealExpression", e.getMessage());
				}

				replyTxt.setText(spannable);
			}

			// Adding the reply before the spacer puts 6 dp after every reply, including the last.
			holder.commentsLayout.addView(replyTxt);
			holder.commentsLayout.addView(spaceText);
		}
	}

	/**
	 * Inserts "_w200h200" before the last dot for URLs containing "resource." unless they are
	 * already sized or contain "stationDefault", so "resource.cdn/a.png" becomes
	 * "resource.cdn/a_w200h200.png"; a null or empty path gives "", and any other URL is returned
	 * unchanged.
	 */
	private String getThumbnailUrl(String filePath) {
		String url = filePath;
		if (TextUtils.isEmpty(filePath)) {
			url = "";
		} else {
			if (url.contains("resource.") && !url.contains("w200h200.")
					&& !url.contains("stationDefault")) {
				String endStr = url.substring(url.lastIndexOf("."), url
						.length());
				url = url.substring(0, url.lastIndexOf("."));
				url = url + "_w200h200" + endStr;
			}
		}

		return url;
	}

	/**
	 * Removes the "_w200h200" size tag that getThumbnailUrl adds, to get the full-size URL.
	 */
	private String toOriginalImageUrl(String endImg) {
		String purUrl;
		String url = endImg;
		if (TextUtils.isEmpty(url)) {
			purUrl = "";
		} else {
			// Only URLs holding "w200h200." are changed, and then every "_w200h200" is removed, so
			// "a_w200h200.png" gives "a.png"; other URLs pass through as they are.
			if (url.contains("w200h200.")) {
				url = url.replace("_w200h200", "");
			}

			purUrl = url;
		}

		return purUrl;
	}

	/**
	 * Shows a confirm/cancel dialog: cancel only dismisses it, while confirm dismisses it and
	 * starts the deletion through onStatusChanged with the reply's id.
	 */
	private void confirmDeleteReply(final DynamicModel dynamic,
			final DynamicReplyListModel reply, String ID) {

		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setButtonTexts("确定", "取消");
		dialog.setDescription("确定要删除评论吗");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// The target post and reply are stored in communityFragment before onStatusChanged
				// runs the deletion.
				activity.communityFragment.selectedDynamic = dynamic;
				activity.communityFragment.selectedReply = reply;
				activity.onStatusChanged(reply.getID(), dynamic.isStationFlag());
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Caches the row's child views after one inflate, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView gradeText;//等级

		View topBg;//顶部Layout

		TeldCircleImageView headImage;//用户头像
		TextView nicknameText;//用户名称
		TextView timeText;

		View scoreLayout;//电站评分（评分，评分icon）
		RatingBar scoreBar;//评分icon

		EmojiAppCompatTextView messageText;//动态内容

		//图片
		LinearLayout imageLayout;//（图片，Number）
		ImageView image1, image2, image3;//图片1,2,3，
		TextView cityInfoText;//城市信息
		TextView imageNumberText;//图片数量

		LinearLayout stationLayout;//（电站头像，名称，标签）
		TeldImageView stationHead;//电站头像
		TextView stationNameText;//电站名称
		TextView stationTagText;//电站标签
		LinearLayout praiseButton;//点赞（icon，点赞数）
		View praiseImage;//点赞icon
		TextView praiseText;//点赞数
		LinearLayout commentButton;//评论（评论icon，评论数）
		TextView commentsText;//评论数
		TextView praisePeopleText;//所有名称列表点赞

		LinearLayout commentsLayout;//评论内容（动态评论内容，电站评论内容）
		LinearLayout praiseLayout;//点赞（点赞人名称列表）
		LinearLayout replyLayout;//评论

		/**
		 * Wraps the like names and the replies; getView hides it when both lists are empty.
		 */
		LinearLayout commentLayout;

		TextView allCommentText;// 全部
		View topFlag;// 置顶
	}

}
