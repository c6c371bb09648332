/*
 * Holds one comment on a charging station as parsed fields, mostly strings, plus nested lists of
 * images, liking users and replies. A few getters derive display values instead of returning
 * fields raw: the text gains emoji spans, the praise value is normalised, view count and score are
 * parsed to numbers, and gender may be overridden for the signed-in user from shared AppState.
 * stationFlag is not set on its own; it follows whatever id was last passed to setStationId.
 * displayAllReplyFlag is view state kept on the model, false until set.
 */
package com.zenvonex.teld.app.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

/**
 * 评论实体
 */

public class MyCommentsModel
{

	private String UserLv; // 用户等级
	private String Content; // 评论内容
	private String FilePath; // 头像地址
	private String ID; // 评论ID
	private String Prais; // 点赞
	private String ScanNum; // 查看评论数量
	private String Time; // 时间：5分钟前
	private String TimeValue; // 时间源
	private String User; // 用户ID
	private String Alias; // 用户名
	private List<CommentListInfoImg> Imgs; // 图像地址集
	private List<MyCommentsLikeUserModel> LikeUser;
	private List<MyCommentsReplyModel> Reply; // 回复实体数组
	private String Score; // 评论分数
	private String StationId; // 充电站ID
	private String StationName; // 充电站名称
	private String StationImg; // 充电站图像
	private String StationTag; // 充电站标签
	private boolean stationFlag; // 充电站标识

	private boolean displayAllReplyFlag = false;//是否显示所有回复
	// 性别
	private String Gender;

	public String getUserLv()
	{
		return UserLv;
	}

	public void setUserLv(String userlv)
	{
		this.UserLv = userlv;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String id)
	{
		this.ID = id;
	}

	public String getUser()
	{
		return User;
	}

	public void setUser(String user)
	{
		this.User = user;
	}

	public String getAlias()
	{
		return Alias;
	}

	public void setAlias(String alias)
	{
		this.Alias = alias;
	}

	public String getFilePath()
	{
		return FilePath;
	}

	public void setFilePath(String filePath)
	{
		this.FilePath = filePath;
	}

	public String getTime()
	{
		return Time;
	}

	public void setTime(String time)
	{
		this.Time = time;
	}

	public String getTimeValue()
	{
		return TimeValue;
	}

	public void setTimeValue(String timeValue)
	{
		this.TimeValue = timeValue;
	}

	public String getContent()
	{
		return Content;
	}
	
	/**
	 * 显示表情
	 */
	public SpannableString getContent(Context context){
        // Emoji spans are added in place on this spannable; if replaceEmojiSpans throws, the
        // exception is dropped and the text is returned without emoji images.
        SpannableString spannableString = new SpannableString(Content);
        try
        {
            FaceManager.getInstance().replaceEmojiSpans(context, spannableString, 0, TeldUtils.dp2px(16));
        }
        catch(Exception e)
        {

        }
        return spannableString;
	}

	public void setContent(String content)
	{
		this.Content = content;
	}

	public String getPrais()
	{
		// Null or empty gives ""; any other value is lower-cased, e.g. "ABC" becomes "abc".
		return TextUtils.isEmpty(Prais) ? "" : Prais.toLowerCase();
	}

	public void setPrais(String prais)
	{
		this.Prais = prais;
	}

	public int getScanNum()
	{
		// Stays 0 when ScanNum is null or not an integer, since the parse exception is swallowed:
		// "12" gives 12, but "12.5" or null gives 0.
		int x = 0;
		try
		{
			x = Integer.parseInt(ScanNum);
		}
		catch (Exception e)
		{

		}
		return x;
	}

	public void setScanNum(String ScanNum)
	{
		this.ScanNum = ScanNum;
	}

	public List<MyCommentsLikeUserModel> getLikeUser()
	{
		return LikeUser;
	}

	public void setLikeUser(List<MyCommentsLikeUserModel> likeUser)
	{
		this.LikeUser = likeUser;
	}

	public float getScore()
	{
		// Same fallback as getScanNum: "4.5" parses to 4.5f, while null or non-numeric text leaves
		// 0.
		float x = 0;
		try
		{
			x = Float.parseFloat(Score);
		}
		catch (Exception e)
		{

		}
		return x;
	}

	public void setScore(String Score)
	{
		this.Score = Score;
	}

	public List<CommentListInfoImg> getImgs()
	{
		return Imgs;
	}

	public void setImgs(List<CommentListInfoImg> imgs)
	{
		this.Imgs = imgs;
	}

	public List<MyCommentsReplyModel> getReply()
	{
		return Reply;
	}

	public void setReply(List<MyCommentsReplyModel> reply)
	{
		this.Reply = reply;
	}

	public String getStationId()
	{
		return StationId;
	}

	public void setStationId(String stationId)
	{
		this.StationId = stationId;
		// stationFlag is assigned only here, so it is true exactly when the last id set this way
		// was non-empty; null and "" both clear it.
		if (TextUtils.isEmpty(stationId))
			stationFlag = false;
		else
			stationFlag = true;
	}

	public String getStationName()
	{
		return StationName;
	}

	public void setStationName(String stationName)
	{
		this.StationName = stationName;
	}

	public String getStationImg()
	{
		return StationImg;
	}

	public void setStationImg(String stationImg)
	{
		this.StationImg = stationImg;
	}

	public String getStationTag()
	{
		return StationTag;
	}

	public void setStationTag(String stationTag)
	{
		this.StationTag = stationTag;
	}

	public boolean isStationFlag()
	{
		return stationFlag;
	}

	public boolean isDisplayAllReplyFlag()
	{
		return displayAllReplyFlag;
	}

	public void setDisplayAllReplyFlag(boolean displayAllReplyFlag)
	{
		this.displayAllReplyFlag = displayAllReplyFlag;
	}
	
	public String getGender()
	{
		// With no signed-in user info, the stored gender is returned as is.
		if(AppState.userInfo == null)
		{
			return Gender;
		}
		else if(TextUtils.equals(User, AppState.userInfo.getUserID()))
		{
			// For the signed-in user's own comment the value follows AppState.skinType: 1 gives
			// "男", 2 gives "女", and any other value falls through to the stored Gender.
			switch(AppState.skinType)
			{
				case 1:
					return "男";
					
				case 2:
					return "女";
	
				default:
					break;
			}
		}	
		return Gender;
	}

	public void setGender(String gender)
	{
		Gender = gender;
	}

}
