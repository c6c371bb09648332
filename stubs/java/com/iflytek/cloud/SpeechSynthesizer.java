// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechSynthesizer (text to speech). No sound is played:
// each startSpeaking reports speak begin and then completed (no error) to its listener, on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private int utterance;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * The text and parameters are ignored, and only onSpeakBegin and onCompleted follow; iFlytek's
     * synthesizer also reports buffer and speak progress while it plays.
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        final int current = ++utterance;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (current != utterance) {
                        return;
                    }
                    listener.onSpeakBegin();
                    listener.onCompleted(null);
                }
            });
        }
        return 0;
    }

    /** Stops the utterance; its listener gets nothing more. */
    public void stopSpeaking() {
        utterance++;
    }
}
