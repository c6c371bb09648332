/*
 * Holds a private message's images, text and send time, and turns the text into a styled
 * SpannableString. The context-taking getContent normalizes full-width hash signs, marks each
 * #topic# pair as a colored, clickable span that opens the topic list, then swaps emoji codes for
 * images.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

public class MyPrivateLetterUserPMGInfo {
	private String Thumbnail;
	private String NormalImg;
	private String Content;
	private String SendTime;
	private String TimeValue;
	
	public String getThumbnail() {
		return Thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}
	public String getNormalImg() {
		return NormalImg;
	}
	public void setNormalImg(String normalImg) {
		NormalImg = normalImg;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	/**
	 * Returns an empty SpannableString when Content is null or empty; the context supplies colors,
	 * starts the next activity on click and renders emoji.
	 */
	public SpannableString getContent(final Context context) {
		if (Content != null) {
			// Overwrites the stored Content, so later calls to getContent() also see half-width
			// signs.
			Content=Content.replaceAll("＃", "#");//全角#转为半角
		}
		SpannableString sb = new SpannableString(Content == null ? "" : Content);
		if (!TextUtils.isEmpty(Content)) {
			// Despite their names, endIndex holds the position of the opening # and startIndex
			// that of the closing one; both at -1 mean no topic is open.
			int startIndex = -1;
			int endIndex = -1;
			// 遍历字符串
			for (int k = 0; k < Content.length(); k++) {
				if (Content.charAt(k) == '#') {
					if (endIndex == -1) {
						// 记录话题开头的#
						endIndex = k;
					} else {
						// 已找到开头和结尾，找到一个话题
						if (startIndex == -1) {
							startIndex = k;
						}
						// Swaps back into start and end order: for "##x#", the # at 0 opens, the #
						// at 1 is adjacent and becomes the new opening one, and the # at 3 closes,
						// giving a span over positions 1 to 3.
						final int tempEnd = startIndex;
						final int tempStart = endIndex;
						// An opening # followed directly by another # ("##") does not form a
						// topic, because the pair needs at least one character between them; the
						// second # becomes the new opening one.
						if (tempEnd > tempStart + 1) {
							// The topic text keeps both # signs, so a click passes "#x#" rather
							// than "x" under the themeStr key.
							final  String subStr2 =Content.substring(tempStart,tempEnd + 1);
							if(subStr2.trim().length()>0){
								sb.setSpan(new ForegroundColorSpan(
										context.getResources().getColor(
												R.color.spcolor5)), tempStart, tempEnd + 1,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								
								ClickableSpan cs = new ClickableSpan() {
									@Override
									public void onClick(View widget) {
										// The context is cast to ActionBarActivity only when
										// clicked, so any other context type throws
										// ClassCastException at that point.
										Bundle dataBundle = new Bundle();
										dataBundle.putString("themeStr", subStr2);
										((ActionBarActivity) context)
										.startNextActivity(dataBundle, TopicConListActivity.class,
												false);
										
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										ds.setColor(context.getResources()
												.getColor(R.color.spcolor5));
										ds.setUnderlineText(false);
									}

								};
								sb.setSpan(cs, tempStart, tempEnd + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								// 继续开始遍历找话题
								startIndex = -1;
								endIndex = -1;
							} else {
								// 结尾的#作为新的开头
								endIndex = startIndex;
								startIndex = -1;
							}
							
						} else {
							endIndex = startIndex;
							startIndex = -1;
						}
					}
				}
			}
			try {
				FaceManager.getInstance().replaceEmojiSpans(context, sb, 0,TeldUtils.dp2px(16.0F));
			} catch (Exception e) {
				// 表情处理失败时只记录日志，正文照常返回
				Log.e("dealExpression", e.getMessage());
			}
		}
		return sb;
		
	}
	
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public String getTimeValue() {
		return TimeValue;
	}
	public void setTimeValue(String timeValue) {
		TimeValue = timeValue;
	}
	
}
