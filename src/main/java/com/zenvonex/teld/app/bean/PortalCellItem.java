/*
 * Serializable bean for one PortalCellItem held in a PortalCell's list. It stores text for title,
 * subtitle and tab, each with a color string, five slot image URLs plus small and middle image
 * URLs, a link URL, begin and end time, countdown and state. PBI_Ord is the only number. As an int
 * it reads 0 when never set, so unset items tie at 0 if a caller sorts on it.
 */
package com.zenvonex.teld.app.bean;

import java.io.Serializable;

public class PortalCellItem implements Serializable{

	private String Id;
	private String PBI_Title;
	/**
	 * Colors stay as text; this class does not parse or validate them, so a bad value fails only
	 * where a caller converts it.
	 */
	private String PBS_TitleColor;
	private String PBI_Subtitle;
	private String PBS_SubtitleColor;
	private String PBI_Tab;
	private String PBS_TabColor;
	/**
	 * The five image slots are separate fields rather than a list, so adding a slot needs a new
	 * field with its own getter and setter.
	 */
	private String PBS_Img1URL;
	private String PBS_Img2URL;
	private String PBS_Img3URL;
	private String PBS_Img4URL;
	private String PBS_Img5URL;
	private String PBI_URL;
	/**
	 * Begin, end and countdown are kept as strings; no time parsing or comparison happens here.
	 */
	private String PBI_BeginTime;
	private String PBI_EndTime;
	private String PBI_CountDown;
	private String PBI_State;
	private int PBI_Ord;
	/**
	 * Two more image URLs, with no link in code to the five slot fields above.
	 */
	private String ImgSmallURL;
	private String ImgMiddleURL;
	public String getPBI_Title() {
		return PBI_Title;
	}
	public void setPBI_Title(String pBI_Title) {
		PBI_Title = pBI_Title;
	}
	public String getPBS_TitleColor() {
		return PBS_TitleColor;
	}
	public void setPBS_TitleColor(String pBS_TitleColor) {
		PBS_TitleColor = pBS_TitleColor;
	}
	public String getPBI_Subtitle() {
		return PBI_Subtitle;
	}
	public void setPBI_Subtitle(String pBI_Subtitle) {
		PBI_Subtitle = pBI_Subtitle;
	}
	public String getPBS_SubtitleColor() {
		return PBS_SubtitleColor;
	}
	public void setPBS_SubtitleColor(String pBS_SubtitleColor) {
		PBS_SubtitleColor = pBS_SubtitleColor;
	}
	public String getPBI_Tab() {
		return PBI_Tab;
	}
	public void setPBI_Tab(String pBI_Tab) {
		PBI_Tab = pBI_Tab;
	}
	public String getPBS_TabColor() {
		return PBS_TabColor;
	}
	public void setPBS_TabColor(String pBS_TabColor) {
		PBS_TabColor = pBS_TabColor;
	}
	public String getPBS_Img1URL() {
		return PBS_Img1URL;
	}
	public void setPBS_Img1URL(String pBS_Img1URL) {
		PBS_Img1URL = pBS_Img1URL;
	}
	public String getPBS_Img2URL() {
		return PBS_Img2URL;
	}
	public void setPBS_Img2URL(String pBS_Img2URL) {
		PBS_Img2URL = pBS_Img2URL;
	}
	public String getPBS_Img3URL() {
		return PBS_Img3URL;
	}
	public void setPBS_Img3URL(String pBS_Img3URL) {
		PBS_Img3URL = pBS_Img3URL;
	}
	public String getPBS_Img4URL() {
		return PBS_Img4URL;
	}
	public void setPBS_Img4URL(String pBS_Img4URL) {
		PBS_Img4URL = pBS_Img4URL;
	}
	public String getPBS_Img5URL() {
		return PBS_Img5URL;
	}
	public void setPBS_Img5URL(String pBS_Img5URL) {
		PBS_Img5URL = pBS_Img5URL;
	}
	public String getPBI_URL() {
		return PBI_URL;
	}
	public void setPBI_URL(String pBI_URL) {
		PBI_URL = pBI_URL;
	}
	public String getPBI_BeginTime() {
		return PBI_BeginTime;
	}
	public void setPBI_BeginTime(String pBI_BeginTime) {
		PBI_BeginTime = pBI_BeginTime;
	}
	public String getPBI_EndTime() {
		return PBI_EndTime;
	}
	public void setPBI_EndTime(String pBI_EndTime) {
		PBI_EndTime = pBI_EndTime;
	}
	public String getPBI_CountDown() {
		return PBI_CountDown;
	}
	public void setPBI_CountDown(String pBI_CountDown) {
		PBI_CountDown = pBI_CountDown;
	}
	public String getPBI_State() {
		return PBI_State;
	}
	public void setPBI_State(String pBI_State) {
		PBI_State = pBI_State;
	}
	/**
	 * Returns 0 for an item built without a call to setPBI_Ord.
	 */
	public int getPBI_Ord() {
		return PBI_Ord;
	}
	public void setPBI_Ord(int pBI_Ord) {
		PBI_Ord = pBI_Ord;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getImgSmallURL() {
		return ImgSmallURL;
	}
	public void setImgSmallURL(String imgSmallURL) {
		ImgSmallURL = imgSmallURL;
	}
	public String getImgMiddleURL() {
		return ImgMiddleURL;
	}
	public void setImgMiddleURL(String imgMiddleURL) {
		ImgMiddleURL = imgMiddleURL;
	}
	
	
}
