// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (dictation). No audio is recorded and no
// service is reached: a session "hears" the text given to setRecognizedText (a run/test sets it) and, when
// listening stops, reports it as iFlytek's dictation result JSON; with no text set it reports error 10118
// ("no speech"). Callbacks arrive on the main looper, as iFlytek's do.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** iFlytek's "no speech" error. */
    private static final int ERROR_NO_MATCH = 10118;

    private static volatile String recognizedText;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept but never read, so vad_eos, speech_timeout and asr_audio_path change nothing here;
     * iFlytek's recognizer ends sessions on the first two and saves the recorded audio to the
     * path.
     */
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;
    private int session;

    private SpeechRecognizer() {
    }

    /** Sets the text the next sessions recognise; null (the default) makes them hear no speech. */
    public static void setRecognizedText(String text) {
        recognizedText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the key; "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * Only onBeginOfSpeech follows here, with no onVolumeChanged and no end of speech until
     * stopListening; iFlytek's recognizer records, reports volume and ends a session on silence by
     * itself.
     */
    public int startListening(final RecognizerListener recognizerListener) {
        listener = recognizerListener;
        final int current = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current == session && listener != null) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener sessionListener = listener;
        if (sessionListener == null) {
            return;
        }
        listener = null;
        final int current = session;
        final String text = recognizedText;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                sessionListener.onEndOfSpeech();
                if (text == null || text.length() == 0) {
                    sessionListener.onError(new SpeechError(ERROR_NO_MATCH, "您好像没有说话哦"));
                } else {
                    sessionListener.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
    }

    /** Ends the session; its listener gets nothing more. */
    public void cancel() {
        listener = null;
        session++;
    }

    /** iFlytek's dictation result ("iat" JSON): the whole text as one word of the last (ls) result. */
    private static String toResultJson(String text) {
        return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0.00,\"w\":"
                + JSONObject.quote(text) + "}]}]}";
    }
}
