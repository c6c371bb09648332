/*
 * Holds skin icon data and an end time, and decides whether the skin may be shown.
 * allowedShowSerSkin first checks that the icon for the requested position exists. It then
 * compares the parsed end time with the clock. An expired or unparseable skin makes it remove the
 * "Main_SerSkin" preference entry.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.libs.util.PrefStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SerSkinInfo {
	private List<String> middleIcon;
	private String endTime;
	private SerSkinInfoHelper bottomIcon;
	
	/**
	 * Cached end time in epoch milliseconds. It stays at -1 until a parse succeeds, so a failed
	 * parse is retried on each call.
	 */
	private long serSkinEndTime = -1;

	/**
	 * Position 0 checks middleIcon and positions 1 to 4 check icon1 to icon4. Position -1 checks
	 * all five icons, and any other value checks none. A null bottomIcon or a missing icon returns
	 * false and leaves the preferences untouched.
	 */
	public boolean allowedShowSerSkin(MainActivity context, int position) {
		if (this.bottomIcon != null) {
			// position -1 requires every icon to be present
			if (position == -1
					&& (this.bottomIcon.getMiddleIcon() == null
							|| this.bottomIcon.getIcon1() == null
							|| this.bottomIcon.getIcon2() == null
							|| this.bottomIcon.getIcon3() == null || this.bottomIcon
							.getIcon4() == null)) {
				return false;
			}
			switch (position) {
			case 0:
				if (this.bottomIcon.getMiddleIcon() == null) {
					return false;
				}
				break;
			case 1:
				if (this.bottomIcon.getIcon1() == null) {
					return false;
				}
				break;
			case 2:
				if (this.bottomIcon.getIcon2() == null) {
					return false;
				}
				break;
			case 3:
				if (this.bottomIcon.getIcon3() == null) {
					return false;
				}
				break;
			case 4:
				if (this.bottomIcon.getIcon4() == null) {
					return false;
				}
				break;
			case -1:
				break;
			default:
				break;
			}
			
			// endTime must match yyyy-MM-dd HH:mm:ss and is read in the default time zone. A parse
			// error is swallowed and leaves the cache at -1.
			if(serSkinEndTime<0 && endTime != null){
				SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date de = sFormat.parse(endTime);
					serSkinEndTime = de.getTime();
				} catch (ParseException e) {
				}
			}
			// A cache of -1 (missing or unparseable end time) is never in the future, so such a
			// skin counts as expired and its stored preference is removed.
			if(serSkinEndTime > System.currentTimeMillis()){
				return true;
			}else{
				new PrefStore(context).remove("Main_SerSkin").commit();
			}
		}
		return false;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<String> getMiddleIcon() {
		return middleIcon;
	}

	public void setMiddleIcon(List<String> middleIcon) {
		this.middleIcon = middleIcon;
	}

	public SerSkinInfoHelper getBottomIcon() {
		return bottomIcon;
	}

	public void setBottomIcon(SerSkinInfoHelper bottomIcon) {
		this.bottomIcon = bottomIcon;
	}

}
