// Stand-in for the AMap SDK's AMapNaviPath: a calculated route (length in metres, time in seconds, toll in yuan,
// label and steps; its guides come from AMapNavi.getNaviGuideList).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {

    private final int allLength;
    private final int allTime;
    private final int tollCost;
    private final String labels;
    private final List<AMapNaviStep> steps;

    public AMapNaviPath(int allLength, int allTime, int tollCost, String labels, List<AMapNaviStep> steps) {
        this.allLength = allLength;
        this.allTime = allTime;
        this.tollCost = tollCost;
        this.labels = labels;
        this.steps = steps;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public String getLabels() {
        return labels;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getStepsCount() {
        return steps == null ? 0 : steps.size();
    }
}
