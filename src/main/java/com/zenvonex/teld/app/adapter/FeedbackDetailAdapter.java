/*
 * Binds one feedback ticket, held in FeedBackDetailActivity.detailInfo, to a list. Row 0 is a
 * tracking header that shows a three-step progress bar, the reminder controls and the confirmation
 * buttons. Row 1 is the user's original feedback with up to three thumbnails, and each later row
 * is one reply from getFbrVM. The adapter keeps no data of its own: each getView call reads the
 * activity's detailInfo directly, so detailInfo must be set before the list asks for rows. Taps on
 * rows go back to the activity through remindFeedback, copyFeedback and startNextActivity. The
 * thumbnail strip sizes are computed once, in the constructor.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.FeedBackDetailActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.bean.FeedBackDetailChatInfo;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter with two view types over the activity's detailInfo: the tracking header (type 0) and a
 * chat-style row (type 1) that the original feedback and every reply share.
 */
public class FeedbackDetailAdapter extends BaseAdapter {
	/**
	 * Owning screen; it supplies detailInfo, the resources, and the callbacks that the row buttons
	 * fire.
	 */
	FeedBackDetailActivity activity;
	/**
	 * Pixel width available for the three-thumbnail strip, set once in initSizes.
	 */
	int contentWidth;
	/**
	 * Pixel side of one thumbnail: a third of the strip width after 12dp of gaps are taken out.
	 */
	int imageSize;

	public FeedbackDetailAdapter(FeedBackDetailActivity activity) {
		this.activity = activity;
		initSizes();
	}

	/**
	 * Starts from Defaults.mode and subtracts the standard left/right margin and 87dp. For
	 * example, with Defaults.mode at 1080, a 30px margin and density 3 (87dp = 261px),
	 * contentWidth is 789 and imageSize is (789 - 36) / 3 = 251. Each field is truncated from the
	 * float on its own.
	 */
	private void initSizes() {
		float originalSize = Defaults.mode
				- activity.getResources().getDimension(R.dimen.standard_leftright_margin)
				- com.zenvonex.teld.libs.util.TeldUtils.dp2px(87f);
		contentWidth = (int) originalSize;
		imageSize = (int) ((originalSize - com.zenvonex.teld.libs.util.TeldUtils.dp2px(12f)) / 3);
	}

	@Override
	public int getCount() {
		// Returns 0 until both the activity and its detailInfo exist, so the list stays empty
		// before the data arrives.
		if (activity != null && activity.detailInfo != null) {
			if (activity.detailInfo.getFbrVM() != null) {
				// One header row, one row for the original feedback, then one row per reply; three
				// replies give 5 rows.
				return 1 + 1 + activity.detailInfo.getFbrVM().size();
			} else {
				// With no reply list there are still the header and the original feedback.
				return 1 + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from detailInfo by position, so no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types stop the recycler from handing the header layout to a chat row, and the
		// reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 uses the tracking header; every other position shares the chat row
		// layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row 0, the tracking header. Its look is set in three passes: the reminder controls, then
		// the progress stage, then the confirmation state once the ticket is solved.
		if (position == 0) {
			if (convertView == null) {
				// The casts further down need step2_circle's parent to be a RelativeLayout, and
				// the parents of step3_line_top and step3_circle to be LinearLayouts, in this
				// layout.
				convertView = LayoutInflater.from(activity).inflate(R.layout.feedback_traking, null);

			}
			// Views are looked up on every call; no holder is cached on the recycled view.
			TextView t3 = (TextView) convertView.findViewById(R.id.step3_content);
			TextView t2 = (TextView) convertView.findViewById(R.id.step2_content);
			TextView t1 = (TextView) convertView.findViewById(R.id.step1_content);
			TextView offerTxt = (TextView) convertView.findViewById(R.id.CF_time);
			TextView confirmTxt = (TextView) convertView.findViewById(R.id.confirm_time);
			TextView solutionTxt = (TextView) convertView.findViewById(R.id.solve_time);
			TextView bottomCommitTxt = (TextView) convertView.findViewById(R.id.bottom_commit_txt);
			TextView bottomNotSolveTxt = (TextView) convertView.findViewById(R.id.bottom_have_problem_txt);
			View solveProcessStep1FView = convertView.findViewById(R.id.step1_line);
			View solveProcessStep2FView = convertView.findViewById(R.id.step2_line_top);
			View solveProcessStep3FView = convertView.findViewById(R.id.step3_line_top);
			ImageView solveProcessStepNum2View = (ImageView) convertView.findViewById(R.id.step2_circle);
			ImageView solveProcessStepNum3View = (ImageView) convertView.findViewById(R.id.step3_circle);
			TextView solveStatusTxt = (TextView) convertView.findViewById(R.id.feed_tips);
			TextView reminder1 = (TextView) convertView.findViewById(R.id.reminder_content);
			TextView reminderTime = (TextView) convertView.findViewById(R.id.reminder_time);
			TextView reminder2 = (TextView) convertView.findViewById(R.id.reminder_content3);
			TextView reminderTime2 = (TextView) convertView.findViewById(R.id.reminder_time3);
			// There are two reminder controls, one for each CFState, and only the one matching the
			// state is shown. Both send remindFeedback with the ticket id and action "0".
			if (activity.detailInfo.isCanReminder()) {
				reminder1.setClickable(true);
				reminder2.setClickable(true);
				reminder1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.remindFeedback(activity.detailInfo.getCFID(), "0");
					}
				});

				reminder2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.remindFeedback(activity.detailInfo.getCFID(), "0");
					}
				});
				// A switch on a String throws NullPointerException if getCFState returns null.
				// States other than "0" and "1" leave the reminder views as they were.
				switch (activity.detailInfo.getCFState()) {
				case "0":
					reminder2.setVisibility(View.GONE);
					reminderTime2.setVisibility(View.GONE);
					reminder1.setVisibility(View.VISIBLE);
					reminder1.setBackgroundResource(R.drawable.feedf_back_reminder_click);
					reminder1.setTextColor(activity.getResources().getColor(R.color.white));
					// A stored reminder time means the user has reminded before: the time is shown
					// and the label switches to the repeat-reminder text.
					if (!TextUtils.isEmpty(activity.detailInfo.getReminderTime())) {
						reminderTime.setText("催单时间" + activity.detailInfo.getReminderTime());
						reminderTime.setVisibility(View.VISIBLE);
						reminder1.setText("继续催单");
					} else {
						reminderTime.setVisibility(View.GONE);
						reminder1.setText("催单");
					}
					break;
				case "1":
					reminder1.setVisibility(View.GONE);
					reminderTime.setVisibility(View.GONE);
					reminder2.setVisibility(View.VISIBLE);
					reminder2.setTextColor(activity.getResources().getColor(R.color.white));
					reminder2.setBackgroundResource(R.drawable.feedf_back_reminder_click);
					if (!TextUtils.isEmpty(activity.detailInfo.getReminderTime())) {
						reminderTime2.setVisibility(View.VISIBLE);
						reminderTime2.setText("催单时间" + activity.detailInfo.getReminderTime());
						reminder2.setText("继续催单");
					} else {
						reminderTime2.setVisibility(View.GONE);
						reminder2.setText("催单");
					}
					break;
				default:
					break;
				}
			}

			// When reminding is off but a reminder was already sent, the matching control is shown
			// greyed in feed_reminder together with its time. When reminding is off and no time
			// exists, neither block runs and the views keep their earlier state.
			if (!activity.detailInfo.isCanReminder() && !TextUtils.isEmpty(activity.detailInfo.getReminderTime())) {
				// A listener attached in an earlier binding stays set, so turning clickable off is
				// what stops taps.
				reminder1.setClickable(false);
				reminder2.setClickable(false);
				switch (activity.detailInfo.getCFState()) {
				case "0":
					reminder2.setVisibility(View.GONE);
					reminderTime2.setVisibility(View.GONE);
					reminder1.setVisibility(View.VISIBLE);
					reminder1.setText("已催单");
					reminder1.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					reminder1.setBackgroundResource(R.drawable.feed_back_reminder_unclick);
					reminderTime.setVisibility(View.VISIBLE);
					reminderTime.setText("催单时间" + activity.detailInfo.getReminderTime());
					reminder1.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					reminderTime.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					break;
				case "1":
					reminder1.setVisibility(View.GONE);
					reminderTime.setVisibility(View.GONE);
					reminder2.setVisibility(View.VISIBLE);
					reminder2.setText("已催单");
					reminder2.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					reminder2.setBackgroundResource(R.drawable.feed_back_reminder_unclick);
					reminderTime2.setVisibility(View.VISIBLE);
					reminderTime2.setText("催单时间" + activity.detailInfo.getReminderTime());
					reminder2.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					reminderTime2.setTextColor(activity.getResources().getColor(R.color.feed_reminder));
					break;
				default:
					break;
				}
			}

			// The times are written first, and the stage checks below pick the stage from whether
			// these same values are empty.
			offerTxt.setText(activity.detailInfo.getCFTime());
			confirmTxt.setText(activity.detailInfo.getConfirmTime());
			solutionTxt.setText(activity.detailInfo.getSolveTime());
			// Stage 1, no confirm time yet. Only step 1 is highlighted, steps 2 and 3 are grey,
			// and the bottom status text and buttons are hidden.
			if (TextUtils.isEmpty(activity.detailInfo.getConfirmTime())) {
				solveStatusTxt.setVisibility(View.GONE);
				bottomCommitTxt.setVisibility(View.GONE);
				bottomNotSolveTxt.setVisibility(View.GONE);
				t1.setTextColor(activity.getResources().getColor(R.color.feed_line));
				t2.setTextColor(activity.getResources().getColor(R.color.feed_not_arrive));
				t3.setTextColor(activity.getResources().getColor(R.color.feed_not_arrive));
				offerTxt.setTextColor(activity.getResources().getColor(R.color.feed_line));
				solveProcessStep1FView.setBackgroundResource(R.color.feed_line);
				solveProcessStep2FView.setBackgroundResource(R.color.separate_line);
				solveProcessStep3FView.setBackgroundResource(R.color.separate_line);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) solveProcessStep3FView
						.getLayoutParams();
				// Step 3's connector is 30dp in the two unfinished stages and shrinks to 14dp once
				// the ticket is solved.
				params.height = com.zenvonex.teld.libs.util.TeldUtils.dp2px(30f);
				solveProcessStepNum2View.setBackgroundResource(R.drawable.feedback_circle_gray);
				solveProcessStepNum3View.setBackgroundResource(R.drawable.feedback_circle_gray);
				confirmTxt.setVisibility(View.GONE);
				solutionTxt.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(17f);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).topMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(30f);
				((LinearLayout.LayoutParams) solveProcessStepNum3View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(17f);
			} else if (TextUtils.isEmpty(activity.detailInfo.getSolveTime())) {
				// Stage 2, confirmed but not solved. Steps 1 and 2 are lit and the confirm time is
				// shown; step 3 stays grey.
				solveStatusTxt.setVisibility(View.GONE);
				bottomCommitTxt.setVisibility(View.GONE);
				bottomNotSolveTxt.setVisibility(View.GONE);
				t1.setTextColor(activity.getResources().getColor(R.color.dark));
				t2.setTextColor(activity.getResources().getColor(R.color.feed_line));
				t3.setTextColor(activity.getResources().getColor(R.color.feed_not_arrive));
				offerTxt.setTextColor(activity.getResources().getColor(R.color.dark));
				confirmTxt.setTextColor(activity.getResources().getColor(R.color.feed_line));
				solveProcessStep1FView.setBackgroundResource(R.color.feed_line);
				solveProcessStep2FView.setBackgroundResource(R.color.feed_line);
				solveProcessStep3FView.setBackgroundResource(R.color.separate_line);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) solveProcessStep3FView
						.getLayoutParams();
				params.height = com.zenvonex.teld.libs.util.TeldUtils.dp2px(30f);
				// The filled step-two drawable goes with an 11dp left margin and a 15dp top
				// margin, while the grey circle of stage 1 uses 17dp and 30dp.
				solveProcessStepNum2View.setBackgroundResource(R.drawable.feed_step_two);
				solveProcessStepNum3View.setBackgroundResource(R.drawable.feedback_circle_gray);
				confirmTxt.setVisibility(View.VISIBLE);
				solutionTxt.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(11f);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).topMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(15f);
				((LinearLayout.LayoutParams) solveProcessStepNum3View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(17f);
				confirmTxt.setVisibility(View.VISIBLE);
				solutionTxt.setVisibility(View.GONE);
			} else {
				// 判断已解决
				boolean isCommentLast = false;
				// The cutoff is 15 days before the current moment. A solve time at or after the
				// cutoff sets isCommentLast, which offers the confirm and dispute buttons below.
				// For example, a ticket solved 10 days ago compares as 1, and one solved 20 days
				// ago as -1.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, -15);
				Date dateSeven = calendar.getTime();
				// The solve time must match yyyy-MM-dd HH:mm:ss in the default time zone.
				// Otherwise parse throws, the trace is printed and date stays null.
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				try {
					date = sd.parse(activity.detailInfo.getSolveTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// an unparsable solve time counts as older than the 15-day window
				int compareResult = date == null ? -1 : date.compareTo(dateSeven);
				// Date.compareTo yields only -1, 0 or 1, so this test means "not before the
				// cutoff".
				if (compareResult == 1 || compareResult == 0) {
					isCommentLast = true;
				}
				// Stage 3: all three lines and circles use the finished styling, and the solve
				// time gets the highlight colour.
				solveProcessStep1FView.setBackgroundResource(R.color.feed_line);
				solveProcessStep2FView.setBackgroundResource(R.color.feed_line);
				solveProcessStep3FView.setBackgroundResource(R.color.feed_line);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) solveProcessStep3FView
						.getLayoutParams();
				params.height = com.zenvonex.teld.libs.util.TeldUtils.dp2px(14f);
				solveProcessStepNum2View.setBackgroundResource(R.drawable.feed_step_two);
				solveProcessStepNum3View.setBackgroundResource(R.drawable.feed_step_three);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(11f);
				((RelativeLayout.LayoutParams) solveProcessStepNum2View.getLayoutParams()).topMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(15f);
				((LinearLayout.LayoutParams) solveProcessStepNum3View.getLayoutParams()).leftMargin = com.zenvonex.teld.libs.util.TeldUtils
						.dp2px(11f);
				t1.setTextColor(activity.getResources().getColor(R.color.feed_line));
				t2.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				t3.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				offerTxt.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				confirmTxt.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
				solutionTxt.setTextColor(activity.getResources().getColor(R.color.feed_line));
				// Chooses the bottom area from the user's confirmation flag. "0" depends on the
				// 15-day window, "1" shows the confirmed text with resubmit, and "2" is split
				// again by the service-side flag. A null flag throws in this String switch, and
				// unknown values leave the bottom views as recycled.
				switch (activity.detailInfo.getUserConfirmFlag()) {
				case "0":
					// Inside the 15-day window the user gets two buttons: bottomCommitTxt sends
					// remindFeedback with "1", and bottomNotSolveTxt sends it with "2". Outside
					// the window the ticket is shown as confirmed, and only resubmission is
					// offered.
					if (isCommentLast) {
						solveStatusTxt.setVisibility(View.GONE);
						bottomCommitTxt.setVisibility(View.VISIBLE);
						bottomCommitTxt.setBackgroundResource(R.drawable.feedback_commit_txt);
						bottomNotSolveTxt.setVisibility(View.VISIBLE);
						bottomCommitTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.remindFeedback(activity.detailInfo.getCFID(), "1");
							}
						});

						bottomNotSolveTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.remindFeedback(activity.detailInfo.getCFID(), "2");
							}
						});
					} else {
						// 已确认反馈已解决
						solveStatusTxt.setVisibility(View.VISIBLE);
						solveStatusTxt.setText("我已确认反馈已解决");
						bottomCommitTxt.setVisibility(View.VISIBLE);
						bottomCommitTxt.setBackgroundResource(R.drawable.feed_back_bottom_large);
						bottomCommitTxt.setText("重新提交反馈");
						bottomNotSolveTxt.setVisibility(View.GONE);
						// Resubmission calls copyFeedback with the ticket id rather than
						// remindFeedback.
						bottomCommitTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.copyFeedback(activity.detailInfo.getCFID());
							}
						});
					}
					break;
				case "1":
					// 已确认反馈已解决
					solveStatusTxt.setVisibility(View.VISIBLE);
					solveStatusTxt.setText("我已确认反馈已解决");
					bottomCommitTxt.setVisibility(View.VISIBLE);
					bottomCommitTxt.setBackgroundResource(R.drawable.feed_back_bottom_large);
					bottomCommitTxt.setText("重新提交反馈");
					bottomNotSolveTxt.setVisibility(View.GONE);
					bottomCommitTxt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.copyFeedback(activity.detailInfo.getCFID());
						}
					});
					break;
				case "2":
					// The service-side flag decides here: "0" shows a waiting message with no
					// buttons, while "1" and "2" each show their own status text plus the resubmit
					// button.
					switch (activity.detailInfo.getCusServSolveFlag()) {
					case "0":
						solveStatusTxt.setVisibility(View.VISIBLE);
						solveStatusTxt.setText("仍有问题，等待客服确认");
						bottomCommitTxt.setVisibility(View.GONE);
						bottomNotSolveTxt.setVisibility(View.GONE);
						break;
					case "1":
						// 客服已再次确认已解决
						solveStatusTxt.setVisibility(View.VISIBLE);
						solveStatusTxt.setText("客服已再次确认已解决");
						bottomCommitTxt.setVisibility(View.VISIBLE);
						bottomCommitTxt.setBackgroundResource(R.drawable.feed_back_bottom_large);
						bottomCommitTxt.setText("重新提交反馈");
						bottomNotSolveTxt.setVisibility(View.GONE);
						bottomCommitTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.copyFeedback(activity.detailInfo.getCFID());
							}
						});
						break;
					case "2":
						// 客服已处理，如有问题请重新提交
						solveStatusTxt.setVisibility(View.VISIBLE);
						solveStatusTxt.setText("客服已处理，如有问题请重新提交");
						bottomCommitTxt.setVisibility(View.VISIBLE);
						bottomCommitTxt.setBackgroundResource(R.drawable.feed_back_bottom_large);
						bottomCommitTxt.setText("重新提交反馈");
						bottomNotSolveTxt.setVisibility(View.GONE);
						bottomCommitTxt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.copyFeedback(activity.detailInfo.getCFID());
							}
						});
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			
		} else {
			// reinflate when there is no view or the recycled view is the tracking header
			if (convertView == null || convertView.findViewById(R.id.CF_time) != null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_feedbackitem, null);
				// The thumbnail strip is sized only here, at inflation, at one third of
				// contentWidth per picture, capped at three. With contentWidth 789 and two
				// pictures it is 526 wide and imageSize high. A recycled row keeps the size it got
				// when it was inflated.
				if (activity.detailInfo.getFdiVM() != null && activity.detailInfo.getFdiVM().size() > 0) {
					int pCount = activity.detailInfo.getFdiVM().size();
					pCount = pCount >= 3 ? 3 : pCount;
					View v = convertView.findViewById(R.id.feedback_item_rightconimg);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
					params.width = (int) (pCount * (1f * contentWidth / 3));
					params.height = imageSize;
					v.setLayoutParams(params);
				}
			}
			TeldCircleImageView greenHeadImage = (TeldCircleImageView) convertView
					.findViewById(R.id.feedback_item_righthead);
			// The listener is reattached on every binding and opens MyCommentListActivity with the
			// logged-in user's id, head image and alias from AppState.userInfo.
			greenHeadImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("UserId",AppState.userInfo.getUserID());
						b.putString("HeadImg", AppState.userInfo.getHeadImg());
						b.putString("NickName", AppState.userInfo.getAlias());
						activity.startNextActivity(b,MyCommentListActivity.class);
			
				}
			});
			
			TextView txtTime = (TextView) convertView.findViewById(R.id.feedback_item_time);
			View rConImgView = convertView.findViewById(R.id.feedback_item_rightconimg);
			View lPartView = convertView.findViewById(R.id.feedback_item_leftpart);
			View rPartView = convertView.findViewById(R.id.feedback_item_rightpart);
			// Row 1 is the original feedback, drawn on the right side with the user's head image,
			// getCFType as the title and the feedback content.
			if (position == 1) {
				lPartView.setVisibility(View.GONE);
				rPartView.setVisibility(View.VISIBLE);

				txtTime.setText(activity.detailInfo.getCFTimeValue());
				convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.VISIBLE);
				// The count label is made visible here, then hidden or filled by the picture-count
				// switch below; with a null picture list it is hidden at the end of this branch.
				TeldCopyTextView sms = (TeldCopyTextView) convertView.findViewById(R.id.feedback_item_rightsms_textview);
				sms.setNeedCopyTxtStr(activity.detailInfo.getCFContent());
				// The shown text goes through FaceManager.highlightText at 22dp, while
				// setNeedCopyTxtStr gets the raw content.
				sms.setText(FaceManager.getInstance().highlightText(activity, activity.detailInfo.getCFContent(), TeldUtils.dp2px(22f)));
				TextView title = (TextView) convertView.findViewById(R.id.feedback_item_rightsms_title);
				title.setVisibility(View.VISIBLE);
				title.setText(activity.detailInfo.getCFType());
				// skinType 1 uses skin1_head as the placeholder; any other value uses skin2_head.
				if (AppState.skinType == 1) {
					ImageLoader.loadImage(greenHeadImage, AppState.userInfo.getHeadImg(),
							R.drawable.skin1_head);
				} else {
					ImageLoader.loadImage(greenHeadImage, AppState.userInfo.getHeadImg(),
							R.drawable.skin2_head);
				}
				// Thumbnails load from getDiagramImgUrl. A count of 0 hides the strip, 1 to 3 show
				// that many slots, and more than three show the first three plus a "共N张" label; 5
				// pictures give 共5张.
				if (activity.detailInfo.getFdiVM() != null) {
					switch (activity.detailInfo.getFdiVM().size()) {
					case 0:
						convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
						rConImgView.setVisibility(View.GONE);
						break;
					case 1:
						convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
						rConImgView.setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg1).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg2).setVisibility(View.GONE);
						rConImgView.findViewById(R.id.feedback_item_rightimg3).setVisibility(View.GONE);

						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg1),
								activity.detailInfo.getFdiVM().get(0).getDiagramImgUrl(), R.drawable.default_image);
						break;
					case 2:
						convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
						rConImgView.setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg1).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg2).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg3).setVisibility(View.GONE);

						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg1),
								activity.detailInfo.getFdiVM().get(0).getDiagramImgUrl(), R.drawable.default_image);
						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg2),
								activity.detailInfo.getFdiVM().get(1).getDiagramImgUrl(), R.drawable.default_image);
						break;
					case 3:
						convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
						rConImgView.setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg1).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg2).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg3).setVisibility(View.VISIBLE);

						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg1),
								activity.detailInfo.getFdiVM().get(0).getDiagramImgUrl(), R.drawable.default_image);
						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg2),
								activity.detailInfo.getFdiVM().get(1).getDiagramImgUrl(), R.drawable.default_image);
						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg3),
								activity.detailInfo.getFdiVM().get(2).getDiagramImgUrl(), R.drawable.default_image);
						break;
					default:
						TextView numTxt = (TextView) convertView.findViewById(R.id.feedback_item_right_imgnum);
						numTxt.setVisibility(View.VISIBLE);
						numTxt.setText("共" + activity.detailInfo.getFdiVM().size() + "张");
						rConImgView.setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg1).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg2).setVisibility(View.VISIBLE);
						rConImgView.findViewById(R.id.feedback_item_rightimg3).setVisibility(View.VISIBLE);

						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg1),
								activity.detailInfo.getFdiVM().get(0).getDiagramImgUrl(), R.drawable.default_image);
						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg2),
								activity.detailInfo.getFdiVM().get(1).getDiagramImgUrl(), R.drawable.default_image);
						ImageLoader.loadImage((ImageView) rConImgView.findViewById(R.id.feedback_item_rightimg3),
								activity.detailInfo.getFdiVM().get(2).getDiagramImgUrl(), R.drawable.default_image);
						break;
					}
					// Each tap builds the full list of getFIImgURL values and opens
					// ImageEyeActivity at the tapped slot's index. It does so only if the list is
					// long enough, so the third slot needs at least three entries.
					rConImgView.findViewById(R.id.feedback_item_rightimg1).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> list = new ArrayList<String>();
							for (int i = 0; i < activity.detailInfo.getFdiVM().size(); i++) {
								list.add(activity.detailInfo.getFdiVM().get(i).getFIImgURL());
							}
							if (list.size() >= 1) {
								Bundle b = new Bundle();
								b.putStringArrayList("imgPaths", list);
								b.putInt("imgPosition", 0);
								activity.startNextActivity(b, ImageEyeActivity.class);
							}
						}
					});
					rConImgView.findViewById(R.id.feedback_item_rightimg2).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ArrayList<String> list = new ArrayList<String>();
							for (int i = 0; i < activity.detailInfo.getFdiVM().size(); i++) {
								list.add(activity.detailInfo.getFdiVM().get(i).getFIImgURL());
							}
							if (list.size() >= 2) {
								Bundle b = new Bundle();
								b.putStringArrayList("imgPaths", list);
								b.putInt("imgPosition", 1);
								activity.startNextActivity(b, ImageEyeActivity.class);
							}
						}
					});
					rConImgView.findViewById(R.id.feedback_item_rightimg3).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> list = new ArrayList<String>();
							for (int i = 0; i < activity.detailInfo.getFdiVM().size(); i++) {
								list.add(activity.detailInfo.getFdiVM().get(i).getFIImgURL());
							}
							if (list.size() >= 3) {
								Bundle b = new Bundle();
								b.putStringArrayList("imgPaths", list);
								b.putInt("imgPosition", 2);
								activity.startNextActivity(b, ImageEyeActivity.class);
							}
						}
					});
				} else {
					// A null picture list hides both the strip and the count label.
					convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
					rConImgView.setVisibility(View.GONE);
				}
			} else {
				// Replies start at position 2, so position 2 maps to reply index 0.
				FeedBackDetailChatInfo chat = activity.detailInfo.getFbrVM().get(position - 2);
				txtTime.setText(chat.getReplyTimeValue());
				// FRType "1" puts the reply on the right side with the user's head image and no
				// title. Any other value, null included, puts it on the left.
				if (TextUtils.equals(chat.getFRType(),"1")) {
					rConImgView.setVisibility(View.GONE);
					convertView.findViewById(R.id.feedback_item_right_imgnum).setVisibility(View.GONE);
					lPartView.setVisibility(View.GONE);
					rPartView.setVisibility(View.VISIBLE);

					TeldCopyTextView sms = (TeldCopyTextView) convertView
							.findViewById(R.id.feedback_item_rightsms_textview);
					sms.setNeedCopyTxtStr(activity.detailInfo.getFbrVM().get(position - 2).getFRContent());
					// If highlighting throws, the exception is swallowed and the text view keeps
					// its previous text, even though the copy string was already updated above.
					try {
						sms.setText(FaceManager.getInstance().highlightText(activity,
								activity.detailInfo.getFbrVM().get(position - 2).getFRContent(),
								TeldUtils.dp2px(22f)));
					} catch (Exception e) {

					}

					((TextView) convertView.findViewById(R.id.feedback_item_rightsms_title)).setVisibility(View.GONE);
					ImageView gImg = (ImageView) convertView.findViewById(R.id.feedback_item_righthead);
					if (AppState.skinType == 1) {
						ImageLoader.loadImage(gImg,
								AppState.userInfo.getHeadImg(), R.drawable.skin1_head);
					} else {
						ImageLoader.loadImage(gImg,
								AppState.userInfo.getHeadImg(), R.drawable.skin2_head);
					}
				} else {
					// Left-side replies set only the text; the right-side views are hidden, not
					// cleared.
					lPartView.setVisibility(View.VISIBLE);
					rPartView.setVisibility(View.GONE);

					TeldCopyTextView sms = (TeldCopyTextView) convertView.findViewById(R.id.feedback_item_leftsms_textview);
					sms.setNeedCopyTxtStr(activity.detailInfo.getFbrVM().get(position - 2).getFRContent());
					try {
						sms.setText(FaceManager.getInstance().highlightText(activity,
								activity.detailInfo.getFbrVM().get(position - 2).getFRContent(),
								TeldUtils.dp2px(22f)));
					} catch (Exception e) {

					}
				}
			}
		}
		// Returns either the newly inflated row or the recycled convertView, rebound in place.
		return convertView;
	}
}
