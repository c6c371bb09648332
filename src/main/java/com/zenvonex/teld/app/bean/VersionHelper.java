/*
 * Pairs the latest VersionInfo with a specified one through plain accessors; either is null until
 * set.
 */
package com.zenvonex.teld.app.bean;

/**
 * 版本信息
 */
public class VersionHelper {
    private VersionInfo LatestVer;// 最新版本信息
    private VersionInfo SpecifiedVer;// 指定版本信息

    public VersionInfo getLatestVer() {
        return LatestVer;
    }

    public void setLatestVer(VersionInfo latestVer) {
        LatestVer = latestVer;
    }

    public VersionInfo getSpecifiedVer() {
        return SpecifiedVer;
    }

    public void setSpecifiedVer(VersionInfo specifiedVer) {
        SpecifiedVer = specifiedVer;
    }
}
