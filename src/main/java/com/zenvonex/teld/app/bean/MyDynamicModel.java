/*
 * Holds one posted entry: id, raw and converted time, text, thumbnail and full image URL arrays,
 * city and address, and praise and reply counts. getContent is the only method with logic: it
 * normalises the text, scans it for #topic# pairs, colours each pair and makes it tappable to open
 * TopicConListActivity with that topic, then adds emoji spans over the same text.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.TopicConListActivity;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;

public class MyDynamicModel implements Serializable {

	private static final long serialVersionUID = -9114745385343711823L;

	private String TdId;
	
	private String TdTime;
	
	private String TdConvertTime;
	
	private String TdContent;
	
	private String[] TdThumbnail;
	
	private String[] TdArtwork;
	
	private String TdCityCode;
	
	private String TdCityName;
	
	private String TdAddress;
	
	private String PraiseCount;
	
	private String ReplyCount;

	public String getTdId() {
		return TdId;
	}

	public void setTdId(String tdId) {
		this.TdId = tdId;
	}

	public String getTdTime() {
		return TdTime;
	}

	public void setTdTime(String tdTime) {
		this.TdTime = tdTime;
	}

	public String getTdConvertTime() {
		return TdConvertTime;
	}

	public void setTdConvertTime(String tdConvertTime) {
		this.TdConvertTime = tdConvertTime;
	}

	public String getTdContent() {
		return TdContent;
	}
	
	/**
	 * 显示内容，#话题# 可点击跳转到话题列表
	 */
	public SpannableString getContent(final Context context)
	{
		// Full-width ＃ is normalised to # and written back into TdContent, so later getTdContent
		// calls see the converted text; a null TdContent is shown as empty text.
		if (TdContent != null)
		{
			TdContent = TdContent.replaceAll("＃", "#");
		}
		String content = TdContent == null ? "" : TdContent;
		SpannableString spannableString = new SpannableString(content);
		// Passed to TouchableSpan for every topic; the colour a topic is actually drawn in comes
		// from spcolor5 instead.
		final int color = context.getResources().getColor(R.color.separate_line);
		// Empty text skips both the topic scan and emoji replacement.
		if (!TextUtils.isEmpty(content))
		{
			// start and end hold the indexes of the current opening and closing # marks, -1 while
			// unset; each emitted topic resets both so scanning continues after it.
			int start = -1;
			int end = -1;
			for (int i = 0; i < content.length(); i++)
			{
				char c = content.charAt(i);
				if (c == '#')
				{
					// A # directly after the opening one moves the opening forward instead of
					// closing, so in "##x#" start ends at 1 and the topic is "#x#".
					if (start == -1 || i == start + 1)
					{
						start = i;
					} else if (end == -1)
					{
						end = i;
					}
				}

				// Needs at least one character between the two marks, so "##" is never a topic; its
				// second # becomes the opening mark.
				if (end > start + 1)
				{
					// substring(start, end + 1) keeps both marks: in "a#EV#b" start is 1 and end
					// is 4, so the topic and both spans cover "#EV#", indexes 1 to 5.
					final String topic = content.substring(start, end + 1);
					if (topic.trim().length() > 0)
					{
						spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.spcolor5)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new TouchableSpan(color, color, color)
						{
							@Override
							public void onClick(View widget)
							{
								// Clicking requires context to be an ActionBarActivity, since the
								// handler casts it to start the next screen.
								Bundle bundle = new Bundle();
								// The topic is sent with its # marks still attached.
								bundle.putString("themeStr", topic);
								((ActionBarActivity) context).startNextActivity(bundle, TopicConListActivity.class, false);
							}
							
							@Override
				            public void updateDrawState(TextPaint ds) {
				                super.updateDrawState(ds);
				                // Forces the drawn colour to spcolor5 and turns underline off for
				                // the tappable topic.
				                ds.setColor(context.getResources().getColor(R.color.spcolor5));
				                ds.setUnderlineText(false);
				            }

						}, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Resetting both lets the next # open a new topic; e.g. "#a#b#" yields
						// "#a#" and leaves the last # unmatched, so it gets no span.
						start = end = -1;
					} else
					{
						start = end;
						end = -1;
					}
				}
			}

            // Emoji spans go on after the topic spans; a failure is logged and the topic-coloured
            // text is still returned.
            try
            {
                FaceManager.getInstance().replaceEmojiSpans(context, spannableString, 0, TeldUtils.dp2px(16));
            }
            catch(Exception e)
            {
                Log.e("dealExpression", e.getMessage());
            }
		}
		return spannableString;
	}

	public void setTdContent(String tdContent) {
		this.TdContent = tdContent;
	}

	public String[] getTdThumbnail() {
		return TdThumbnail;
	}

	public void setTdThumbnail(String[] tdThumbnail) {
		this.TdThumbnail = tdThumbnail;
	}

	public String[] getTdArtwork() {
		return TdArtwork;
	}

	public void setTdArtwork(String[] tdArtwork) {
		this.TdArtwork = tdArtwork;
	}

	public String getTdCityCode() {
		return TdCityCode;
	}

	public void setTdCityCode(String tdCityCode) {
		this.TdCityCode = tdCityCode;
	}

	public String getTdCityName() {
		return TdCityName;
	}

	public void setTdCityName(String tdCityName) {
		this.TdCityName = tdCityName;
	}

	public String getTdAddress() {
		return TdAddress;
	}

	public void setTdAddress(String tdAddress) {
		this.TdAddress = tdAddress;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.PraiseCount = praiseCount;
	}

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		this.ReplyCount = replyCount;
	}
	
}
