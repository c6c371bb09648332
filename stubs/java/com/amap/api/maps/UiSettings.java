// Stand-in for the AMap SDK's UiSettings: the map's gesture and control switches (kept, nothing drawn).
package com.amap.api.maps;

public final class UiSettings {

    boolean rotateGestures = true;
    boolean tiltGestures = true;
    boolean scaleControls;
    boolean zoomControls = true;
    int logoBottomMargin;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }
}
