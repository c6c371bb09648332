// Stand-in for the AMap SDK's CustomTmcView: the traffic bar of navigation, an empty view that keeps what it is given.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.ArrayList;
import java.util.List;

public class CustomTmcView extends View {

    private double heightLandscape = 0.5;
    private double heightPortrait = 0.5;
    private List<AMapTrafficStatus> statuses = new ArrayList<AMapTrafficStatus>();
    private int totalLength;
    private boolean landscape;

    public CustomTmcView(Context context) {
        super(context);
    }

    public CustomTmcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTmcBarHeightWhenLandscape(double ratio) {
        heightLandscape = ratio;
    }

    public void setTmcBarHeightWhenPortrait(double ratio) {
        heightPortrait = ratio;
    }

    public void update(List<AMapTrafficStatus> statuses, int totalLength) {
        this.statuses = statuses == null ? new ArrayList<AMapTrafficStatus>() : statuses;
        this.totalLength = totalLength;
        invalidate();
    }

    public void onConfigurationChanged(boolean landscape) {
        this.landscape = landscape;
        requestLayout();
    }
}
