/*
 * Turns navigation events into spoken prompts. As a navigation listener it passes guidance text,
 * and fixed phrases for route, arrival and reroute events, to speak; as the synthesizer's listener
 * it tracks whether speech is running. One shared instance is kept in a static field. The
 * synthesizer is built either by initSynthesizer or on the first speak call, and after a
 * successful init the voice, speed, volume and pitch are applied. The idle flag gates speak, so
 * prompts that arrive while one is playing are dropped, not queued.
 */
package com.zenvonex.teld.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.zenvonex.teld.app.R;

class NaviSpeaker implements AMapNaviListener, SynthesizerListener {
    public static NaviSpeaker instance;
    /**
     * Cleared by onSpeakBegin and set again by onCompleted or markIdle.
     */
    boolean idle = true;
    private SpeechSynthesizer synthesizer;
    private Context context;

    NaviSpeaker(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls return the same object whatever context they
     * pass.
     */
    public static NaviSpeaker getInstance(Context context) {
        if (instance == null) {
            instance = new NaviSpeaker(context);
        }
        return instance;
    }

    public void initSynthesizer() {
        // Init code 0 is taken as success, and only then are the voice settings applied.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
                System.out.println("初始化结果:0   " + i);
                if (i == 0) {
                    applyTtsParameters();
                }
            }
        });
    }

    public void speak(final String text) {
        // While not idle, the text is discarded.
        if (idle) {
            if (synthesizer == null) {
                // With no synthesizer yet, the text is spoken from the init callback once creation
                // succeeds, after the settings are applied; a failed init drops it.
                synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
                    @Override
                    public void onInit(int i) {
                        if (i == 0) {
                            applyTtsParameters();
                            synthesizer.startSpeaking(text, NaviSpeaker.this);
                        }
                    }
                });
            } else {
                synthesizer.startSpeaking(text, this);
            }
        }
    }

    /**
     * Stops playback without touching idle; idle turns true again through onCompleted or markIdle.
     */
    public void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    /**
     * Sets idle directly, letting speak run again without waiting for onCompleted.
     */
    public void markIdle() {
        idle = true;
    }

    private void applyTtsParameters() {
        // The voice name always comes from a string resource, while the other three settings come
        // from preferences.
        synthesizer.setParameter("voice_name", context.getString(R.string.preference_default_tts_role));
        // Each value is read from the stored preferences and passed to the synthesizer as text.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        applyStoredParameter(prefs, "speed", R.string.preference_key_tts_speed);
        applyStoredParameter(prefs, "volume", R.string.preference_key_tts_volume);
        applyStoredParameter(prefs, "pitch", R.string.preference_key_tts_pitch);
    }

    private void applyStoredParameter(SharedPreferences prefs, String param, int keyRes) {
        // getAll is used so that a value stored as any type is accepted; an Integer 50 becomes the
        // text "50".
        Object value = prefs.getAll().get(context.getString(keyRes));
        // A missing key leaves that synthesizer setting at its current value.
        if (value != null) {
            synthesizer.setParameter(param, "" + value);
        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Every guidance string from navigation goes through speak, so it is subject to the idle
        // check.
        speak(text);
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {
        speak("导航结束");
    }

    @Override
    public void onArriveDestination() {
        speak("到达目的地");
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Route calculation success and failure each get a fixed prompt, also subject to the idle
        // check.
        speak("路径计算失败，请检查网络");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        speak("您已偏航");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        speak("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        speak("路径计算就绪");
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onSpeakBegin() {
        // Marks speech as running, so speak ignores new text until completion.
        idle = false;
    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    /**
     * Same effect as stopSpeaking.
     */
    public void cancelSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // Runs on completion with or without an error, reopening speak.
        idle = true;
    }
}
