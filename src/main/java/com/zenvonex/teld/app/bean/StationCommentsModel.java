/*
 * Models one station comment: its author, text, score, images, likes, replies and station details.
 * getContent(Context) colours each #topic# in the text and makes it open TopicConListActivity with
 * the topic as "themeStr". It then lets FaceManager replace emoji codes with image spans.
 * getGender takes its answer from AppState.skinType when the comment's User matches the current
 * user in AppState.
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
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.Serializable;
import java.util.List;

public class StationCommentsModel implements Serializable {
	private static final long serialVersionUID = -8400281760639410004L;
	private String ID;
	private String User;
	private String Alias;
	private String Gender;
	private String FilePath;
	private String Time;
	private String Content;
	private List<MyCommentsLikeUserModel> LikeUser;
	private String Score;
	private List<CommentListInfoImg> Imgs;
	private List<MyCommentsReplyModel> Reply;
	private String StationId;
	private String StationName;
	private String StationImg;
	private String StationTag;
	private String TimeValue;
	private String Title;
	
	private String UserLv;
	private String City;
	private String CityName;
	private String Position;
	
	private String Mobile;
	private String AllPrais;
	private String S1;
	private String S2;
	private String S3;
	private boolean isPrais = false;
	
	public String getUserLv() {
		return UserLv;
	}
	public void setUserLv(String userLv) {
		UserLv = userLv;
	}	
	
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	
	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getUser() {
		return User;
	}
	public void setUser(String user) {
		User = user;
	}
	public String getAlias() {
		return Alias;
	}
	public void setAlias(String alias) {
		Alias = alias;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getTimeValue() {
		return TimeValue;
	}
	public void setTimeValue(String timeValue) {
		TimeValue = timeValue;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	public SpannableString getContent(final Context context) {
		// Full-width ＃ is normalised to # and written back to Content, so it is what the later
		// search sees. A null Content gives an empty text.
		Content = Content == null ? null : Content.replaceAll("＃", "#");
		final SpannableString temp = new SpannableString(Content == null ? "" : Content);
		if (TextUtils.isEmpty(Content)) {
			return temp;
		} else {
			// startIndex marks the opening # of a pending pair and endIndex2 the candidate closing
			// #.
			int startIndex = -1;
			int endIndex2 = -1;
			for (int i = 0; i < Content.length(); i++) {
				if (Content.charAt(i) == '#') {
					if (startIndex == -1) {
						startIndex = i;
					} else {
						// Every branch below resets endIndex2 to -1, so it is always unset here
						// and simply takes the current index.
						if (endIndex2 == -1) {
							endIndex2 = i;
						}
						// Needs at least one character between the marks. For "a##b#c", the # at 1
						// opens. The # at 2 is adjacent, so it becomes the opener. The # at 4
						// closes, giving a span from 2 up to 5 exclusive over "#b#".
						if (endIndex2 > startIndex + 1) {
							// The topic keeps both # marks, and this full text is what the click
							// passes on.
							final String subStr = Content.substring(startIndex,
									endIndex2 + 1);
							if (subStr.trim().length() > 0) {
								temp.setSpan(
										new ForegroundColorSpan(context	.getResources().getColor(R.color.spcolor5)),
										startIndex,
										endIndex2 + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								// The click casts context to ActionBarActivity, so any other
								// Context fails only when the span is tapped.
								temp.setSpan(new ClickableSpan() {
									@Override
									public void onClick(View widget) {
										Bundle bundle = new Bundle();
										bundle.putString("themeStr", subStr);
										// 去搜索主题结果
										((ActionBarActivity) context)
												.startNextActivity(
														bundle,
														TopicConListActivity.class,
														false);
									}
									
									// Re-applies the accent colour and drops the underline that
									// ClickableSpan would otherwise draw.
									@Override
									public void updateDrawState(TextPaint ds) {
										 super.updateDrawState(ds);
										 
										ds.setColor(context.getResources() .getColor(R.color.spcolor5));
										ds.setUnderlineText(false);
										
									}
								}, startIndex, endIndex2 + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								// Both indexes reset so a closing # never opens the next topic. In
								// "#x#y#", the last # opens a pair that never closes, so it stays
								// plain text.
								startIndex = -1;
								endIndex2 = -1;
							} else {
								startIndex = endIndex2;
								endIndex2 = -1;
							}
						} else {
							// Adjacent "##": the second mark becomes the new opener, as in the
							// "a##b#c" case.
							startIndex = endIndex2;
							endIndex2 = -1;
						}
					}
				}
			}
		}
		// Emoji replacement covers the whole text at 16 dp converted to pixels. An exception is
		// only logged, and the text with its topic spans is still returned.
		try {
			FaceManager.getInstance().replaceEmojiSpans(
					context,
					temp,
					0,
					TeldUtils.dp2px(16.0F));
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return temp;
	}
	public List<MyCommentsLikeUserModel> getLikeUser() {
		return LikeUser;
	}
	public void setLikeUser(List<MyCommentsLikeUserModel> likeUser) {
		LikeUser = likeUser;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public List<CommentListInfoImg> getImgs() {
		return Imgs;
	}
	public void setImgs(List<CommentListInfoImg> imgs) {
		Imgs = imgs;
	}
	public List<MyCommentsReplyModel> getReply() {
		return Reply;
	}
	public void setReply(List<MyCommentsReplyModel> reply) {
		Reply = reply;
	}
	public String getStationId() {
		return StationId;
	}
	public void setStationId(String stationId) {
		StationId = stationId;
	}
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		StationName = stationName;
	}
	public String getStationImg() {
		return StationImg;
	}
	public void setStationImg(String stationImg) {
		StationImg = stationImg;
	}
	public String getStationTag() {
		return StationTag;
	}
	public void setStationTag(String stationTag) {
		StationTag = stationTag;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * When AppState has a user whose ID equals User, skinType 1 gives "男" and 2 gives "女". Any
	 * other skinType, another author, or no user falls back to the stored Gender.
	 */
	public String getGender() {
		if(AppState.userInfo==null){
			return Gender;
		}else if(TextUtils.equals(User, AppState.userInfo.getUserID())){
			switch(AppState.skinType){
			case 1 :
				return "男";
			case 2 :
				return "女";
			}
		}
		return Gender;
	}
	
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	
	public String getAllPrais() {
		return AllPrais;
	}
	public void setAllPrais(String allPrais) {
		AllPrais = allPrais;
	}
	public String getS1() {
		return S1;
	}
	public void setS1(String s1) {
		S1 = s1;
	}
	public String getS2() {
		return S2;
	}
	public void setS2(String s2) {
		S2 = s2;
	}
	public String getS3() {
		return S3;
	}
	public void setS3(String s3) {
		S3 = s3;
	}
	public boolean isPrais() {
		return isPrais;
	}
	public void setPrais(boolean isPrais) {
		this.isPrais = isPrais;
	}
	
	private boolean lookAllLiset=false;
	public boolean isLookAllLiset() {
		return lookAllLiset;
	}
	public void setLookAllLiset(boolean lookAllLiset) {
		this.lookAllLiset = lookAllLiset;
	}
}
