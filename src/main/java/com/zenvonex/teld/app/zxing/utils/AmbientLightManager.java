package com.zenvonex.teld.app.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫描成功提示: a short beep, when the ringer is in normal mode, and a short vibration once a
 * code has been read.
 */
public final class AmbientLightManager {

    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public AmbientLightManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                // 没有可用的音频通道时只振动
                toneGenerator = null;
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
