/*
 * Turns a press-and-hold on a voice button into an iFlytek cloud dictation session and hands the
 * recognised text to a registered callback. Pressing starts listening and shows a prompt panel.
 * Sliding the finger more than 100 px upward marks the session cancelled, and releasing stops
 * listening and shows a spinner. Recognizer callbacks update a volume image, collect result chunks
 * keyed by their sn field, and post to a main-thread Handler, which on the final chunk delivers
 * the joined text and hides the panel. Errors show a message and block touches for two seconds
 * through the errorShown flag, which the touch listener, the handler and the error timer all
 * share.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.binding.WidgetSpeechSearchBinding;
import com.zenvonex.teld.app.utils.SpeechResultParser;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞语音输入组件
 *
 */
public class SpeechInputView extends LinearLayout implements InitListener {

    private Context context;
    private WidgetSpeechSearchBinding binding;
    /**
     * Created once in initRecognizer and reused for every press; each ACTION_DOWN cancels any
     * running session before starting a new one.
     */
    private SpeechRecognizer recognizer;
    //按结果序号保存识别结果
    private HashMap<String, String> results = new LinkedHashMap<>();
    //实际识别结果
    private String resultText = "";
    //手指按下的Y坐标
    private float touchStartY = 0;
    //是否取消
    private boolean cancelled = false;

    /**
     * Receives the final text; it may stay null, in which case results are only logged.
     */
    private SpeechResultCallback resultCallback;

    /**
     * True from a recognition error until the 2000 ms timer clears it; while it is set, the touch
     * listener swallows every event, so a new session cannot start over the error message.
     */
    private boolean errorShown = false;

    public SpeechInputView(Context context) {
        super(context);
        initView(context);
    }

    public SpeechInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeechInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here, so each instance inflates its own layout into itself and
     * creates its own recognizer.
     */
    private void initView(Context context) {
        this.context = context;

        // attachToRoot is true, so the inflated layout becomes this LinearLayout's child and the
        // binding's views can be used at once.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.widget_speech_search, this, true);
        initRecognizer();
        setupTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchListener() {
        binding.searchVoiceButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 错误提示显示期间消费触摸事件
                if (errorShown) {
                    // Returning true consumes the event, so the button's own touch handling is
                    // skipped as well.
                    return true;
                }
                // The network is checked on every event, not just on press; without a connection
                // each event only shows a toast.
                if (TeldUtils.isNetworkConnected(context)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Clears what the previous press left behind, so the new session
                            // starts with no cancel flag, no error flag and no earlier text.
                            cancelled = false;
                            errorShown = false;
                            touchStartY = event.getY();
                            resultText = "";
                            results.clear();
                            binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                            binding.voiceRotateImage.clearAnimation();
                            binding.parentView.setVisibility(VISIBLE);
                            // Cancelling first stops any session still running from an earlier
                            // press before a new one starts with the shared listener.
                            recognizer.cancel();
                            recognizer.startListening(recognizerListener);

                            binding.searchVoiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_sel);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                            binding.voiceRotateImage.clearAnimation();
                            // Y grows downward, so a negative difference means the finger moved
                            // up; a press at 400 that moves to 290 gives -110, past the -100
                            // threshold, and marks the session cancelled. Moving back below the
                            // threshold clears the flag again.
                            if (event.getY() - touchStartY < -100) {
                                binding.voiceImage.setImageResource(R.drawable.voice_back);
                                binding.voiceText.setText("松开手指，取消发送");
                                binding.voiceText.setTextColor(getResources().getColor(R.color.white));
                                binding.voiceText.setBackgroundResource(R.color.spcolor1);
                                cancelled = true;
                            } else {
                                binding.voiceText.setText("手指上划，取消发送");
                                binding.voiceText.setTextColor(getResources().getColor(R.color.skin1));
                                binding.voiceText.setBackgroundResource(R.color.white);
                                cancelled = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Listening stops on every release; whether the text is used is
                            // decided later, when the handler checks the cancelled flag on the
                            // final result.
                            recognizer.stopListening();
                            if (cancelled) {
                                binding.parentView.setVisibility(INVISIBLE);
                                binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                                binding.voiceText.setBackgroundResource(R.color.white);
                                binding.voiceRotateImage.clearAnimation();
                            } else if (!errorShown) {
                                binding.voiceText.setText("识别中...");
                                binding.voiceRotateImage.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils
                                        .loadAnimation(context, R.anim.rotate);
                                binding.voiceRotateImage.startAnimation(animation);
                            }
                            binding.searchVoiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                            break;
                    }
                    // Returning false lets the button's own touch handling run after this
                    // listener.
                    return false;
                } else {
                    TeldUtils.showToast(context, "未检测到网络", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        });
    }

    /**
     * Called for every result chunk, partial or final. The text is stored under the chunk's sn
     * value, so a chunk that repeats an sn replaces the earlier text instead of adding to it. The
     * LinkedHashMap keeps first-insertion order, so joining the values rebuilds the sentence: sn 1
     * "hello" and then sn 2 " world" give "hello world".
     */
    private void handleResult(RecognizerResult results) {
        String text = SpeechResultParser.parseResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON cannot be parsed, sn stays null and the text is stored under the null
            // key, which the map accepts; optString gives an empty string when the field is
            // absent.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.results.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
        }

        resultText = resultBuffer.toString();

        // The message's what is 0, so the handler only clears errorShown and, if the session is
        // cancelled, the text; delivery happens only on the what 100 message sent for the last
        // chunk.
        Message msg = new Message();
        msg.obj = resultText;
        handler.sendMessage(msg);
    }

    /**
     * Built during construction with the no-argument constructor, so it is bound to that thread's
     * Looper, normally the main thread, and the UI updates triggered by recognizer callbacks run
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            errorShown = false;

            // A cancelled session still receives results; blanking the text here means the
            // callback gets an empty string instead of the recognised words.
            if (cancelled) {
                resultText = "";
            }

            if (msg.what == 100) {
                Log.d("TELD", "语音输入为： " + resultText);
                if (resultCallback != null) {
                    resultCallback.onSpeechResult(resultText);
                }
                // 隐藏提示
                binding.parentView.setVisibility(INVISIBLE);
                binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                binding.voiceRotateImage.clearAnimation();
            }
        }
    };

    /* 语音 start */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        public void onBeginOfSpeech() {
            binding.voiceText.setText("手指上划，取消发送");
            binding.voiceRotateImage.setVisibility(View.INVISIBLE);
            binding.voiceRotateImage.clearAnimation();
        }

        public void onEndOfSpeech() {
        }

        // Maps the volume to a level image: 0 shows recog001, 1–4 recog002, and each further band
        // of five the next image, up to recog007 for 25–29. 35–39 shows recog008, and every other
        // value, such as 32 or 45, shows recog009. Nothing changes while the session is cancelled.
        public void onVolumeChanged(int volume, byte[] data) {
            binding.voiceRotateImage.setVisibility(View.INVISIBLE);
            binding.voiceRotateImage.clearAnimation();
            if (!cancelled){
                if (volume == 0){
                    binding.voiceImage.setImageResource(R.drawable.recog001);
                }else if (volume > 0 && volume < 5){
                    binding.voiceImage.setImageResource(R.drawable.recog002);
                }else if (volume >= 5 && volume < 10){
                    binding.voiceImage.setImageResource(R.drawable.recog003);
                }else if (volume >= 10 && volume < 15){
                    binding.voiceImage.setImageResource(R.drawable.recog004);
                }else if (volume >= 15 && volume < 20){
                    binding.voiceImage.setImageResource(R.drawable.recog005);
                }else if (volume >= 20 && volume < 25){
                    binding.voiceImage.setImageResource(R.drawable.recog006);
                }else if (volume >= 25 && volume < 30){
                    binding.voiceImage.setImageResource(R.drawable.recog007);
                }else if (volume >= 35 && volume < 40){
                    binding.voiceImage.setImageResource(R.drawable.recog008);
                }else{
                    binding.voiceImage.setImageResource(R.drawable.recog009);
                }
            }
        }

        // Every chunk goes through handleResult; only the last one also posts the what 100 message
        // that delivers the joined text and hides the panel.
        public void onResult(RecognizerResult results, boolean isLast) {
            binding.voiceRotateImage.setVisibility(View.INVISIBLE);
            binding.voiceRotateImage.clearAnimation();
            SpeechInputView.this.handleResult(results);
            if (isLast) {
                Message msg = new Message();
                msg.what = 100;
                handler.sendMessage(msg);
            }
        }

        // Errors in a cancelled session are ignored, so the panel stays as the release left it.
        public void onError(SpeechError error) {
            if (!cancelled) {
                errorShown = true;
                binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                binding.voiceRotateImage.clearAnimation();
                binding.voiceImage.setImageResource(R.drawable.speech_error);
                binding.voiceText.setText(error.getErrorDescription());
                binding.searchVoiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                // Cancelling ends the session, so no further result arrives for it.
                recognizer.cancel();

                // After 2000 ms this clears errorShown and hides the panel, which lets the button
                // accept touches again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorShown = false;
                        SpeechInputView.this.binding.parentView.setVisibility(INVISIBLE);
                        SpeechInputView.this.binding.voiceRotateImage.setVisibility(View.INVISIBLE);
                        SpeechInputView.this.binding.voiceRotateImage.clearAnimation();
                    }
                }, 2000);
            }
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
        }
    };
    /* 语音 end */

    private void initRecognizer() {
        // The recognizer gets the application context rather than the view's context, and this
        // view receives its initialisation status in onInit.
        recognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), this);
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        // Numeric settings are passed as strings: 10000 for both vad values and 60000 for
        // speech_timeout. Results are requested as JSON, the form that handleResult parses.
        recognizer.setParameter("vad_bos", "10000");
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("speech_timeout", "60000");
        recognizer.setParameter("asr_ptt", "0");
        recognizer.setParameter("audio_format", "wav");
        // Recorded audio is written as wav to msc/iat.wav under the external storage root.
        String path = Environment.getExternalStorageDirectory() + "/";
        recognizer.setParameter("asr_audio_path", path + "msc/iat.wav");
    }

    @Override
    public void onInit(int i) {
       // Any code other than 0 is shown to the user with the code appended; success shows nothing.
       if (i != 0){
           TeldUtils.showToast(context, "初始化失败，错误码：" + i, Toast.LENGTH_SHORT);
       }
    }

    public interface SpeechResultCallback{
        /**
         * 语音识别结果回调接口
         * @param result
         */
        public void onSpeechResult(String result);
    }

    /**
     * Replaces any earlier callback; passing null stops delivery.
     */
    public void setSpeechResultCallBack(SpeechResultCallback callback){
        resultCallback = callback;
    }
}
