/*
 * Holds one community theme: its id, its name and its talk count as text, with new, recommended
 * and hot flags and a selection flag for list state.
 */
package com.zenvonex.teld.app.bean;

import android.text.TextUtils;

public class CommunityThemeListInfo {

    private String ThemeId;
    private String ThemeName;
    private String ThemeTalkCount;
    /**
     * IsNew, IsRecommend and IsHot are plain booleans that stay false when never set.
     */
    private boolean IsNew;
    private boolean IsRecommend;
    private boolean IsHot;

    // 区分是否选中
    private boolean selectedFlag;

    public String getThemeId() {
        return ThemeId;
    }

    public void setThemeId(String ThemeId) {
        this.ThemeId = ThemeId;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String ThemeName) {
        this.ThemeName = ThemeName;
    }

    public String getThemeTalkCount() {
        // A null or empty count is shown as "0", so callers never get null.
        return TextUtils.isEmpty(ThemeTalkCount) ? "0" : ThemeTalkCount;
    }

    public void setThemeTalkCount(String ThemeTalkCount) {
        this.ThemeTalkCount = ThemeTalkCount;
    }

    public boolean isIsNew() {
        return IsNew;
    }

    public void setIsNew(boolean IsNew) {
        this.IsNew = IsNew;
    }

    public boolean isIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(boolean IsRecommend) {
        this.IsRecommend = IsRecommend;
    }

    public boolean isIsHot() {
        return IsHot;
    }

    public void setIsHot(boolean IsHot) {
        this.IsHot = IsHot;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }
}
