/*
 * Pairs a View with the ChargingStationModel it shows. The one-argument constructor leaves the
 * model null until setChargingStationModel is called, so callers must check for null before using
 * it.
 */
package com.zenvonex.teld.app.entity;

import android.view.View;

import com.zenvonex.teld.app.bean.ChargingStationModel;

public class ChargingViewHelper {

    private View view;
    private ChargingStationModel chargingStationModel;

    public ChargingViewHelper(View view) {
        super();
        setView(view);
    }

    public ChargingViewHelper(View view, ChargingStationModel chargingStationModel) {
        super();
        setView(view);
        setChargingStationModel(chargingStationModel);
    }

    public ChargingStationModel getChargingStationModel() {
        return chargingStationModel;
    }

    public void setChargingStationModel(ChargingStationModel chargingStationModel) {
        this.chargingStationModel = chargingStationModel;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
