/*
 * A pop-up comment input panel built from an inflated layout with a text field, a send button, an
 * emoji toggle button, an emoji chooser and a dimmed background. open() fills the field from the
 * given content or from a draft stored under a key, then shows the keyboard and fades the
 * background in. A TextWatcher keeps the send button state and the per-key drafts in step with the
 * text. hidePanel() hides the keyboard at once and, 200 ms later, either fades the background out
 * or hides the panel directly; both paths hide or reset the panel and then call onHidden. The
 * background's enabled state works as a busy lock: it is off while a fade runs, and the back key
 * is swallowed while it is off.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.app.widget.facepack.FaceRelativeLayout;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.HashMap;

public class FaceView extends LinearLayout {
    /**
     * Gets the sent text and the hide notification; may be null, and every call site checks it
     * first.
     */
    private OnSubmitListener submitListener;

    /** 输入框 */
    public EditText sendEditText;
    /** 完成按钮 */
    private Button sendButton;
    /** 关闭表情选择输入法按钮 */
    private Button closeButton;
    /** 表情 */
    private View faceChooseView;
    /** 背景部分 */
    private View popBg;
    /** 上下文 */
    private Context context;
    /**
     * The inflated layout; kept so resetFaces can look up the emoji layout inside it later.
     */
    private View rootView;

    /**
     * Only stored and returned through getParamStr/setParamStr in this class.
     */
    private String[] paramStrs;

    /**
     * Draft text per key (currentKey), kept across opens; afterTextChanged writes it and
     * clearInput removes it.
     */
    private HashMap<String, String> draftMap = new HashMap<>();
    /**
     * Gate for draft writes: when false, the next afterTextChanged skips the write and only sets
     * it back to true. Every reset sets it false just before setText(""), so clearing the field on
     * hide does not overwrite the stored draft.
     */
    private boolean draftSaved = false;
    /**
     * Key into draftMap for the current open, set by open().
     */
    private String currentKey = "";
    private String content = "";
    /**
     * Hint applied on open and reapplied on touch and on the emoji toggle while hintFlag is true;
     * open() turns null into "".
     */
    private String hint = "";

    /*隐藏时是否将整个控件设为GONE*/
    private boolean goneFlag = true;
    /**
     * When true, the background is faded in and out and hiding finishes in the fade's end handler;
     * when false, the background is hidden after startup and hidePanel does the hiding itself.
     */
    private boolean bgFlag = true;
    /**
     * When false, open, touch and toggle leave the field's hint unchanged; setEditTextHintStr sets
     * it back to true.
     */
    private boolean hintFlag = true;

    /**
     * All three constructors store the context and build the panel the same way.
     */
    public FaceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with a null parent and adds the result as the only child, so the layout's root
     * params are not resolved against this view at inflation.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_faceedit, null);
        popBg = rootView.findViewById(R.id.faceview_popbg);
        faceChooseView = rootView.findViewById(R.id.faceview_facechoose);
        closeButton = (Button) rootView.findViewById(R.id.faceview_cloose_btn);
        sendButton = (Button) rootView.findViewById(R.id.faceview_send_btn);

        // The initial hide and the background click handler run 300 ms later, so setGoneFlag or
        // setBgFlag called right after construction still decide the start-up state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goneFlag) {
                    setVisibility(GONE);
                }
                if (!bgFlag) {
                    popBg.setVisibility(GONE);
                }
                // Tapping the background hides the panel and disables the background, so the back
                // key is swallowed until the fade-out's end handler enables it again.
                popBg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePanel();
                        popBg.setEnabled(false);
                    }
                });
            }
        }, 300);
        addView(rootView);

        sendEditText = (EditText) rootView.findViewById(R.id.faceview_send_content_edittext);
        // keyListener is a field initializer, so it is already assigned when the constructor body
        // reaches initViews.
        sendEditText.setOnKeyListener(keyListener);
        // Touching the field switches from the emoji chooser to the keyboard: it deselects the
        // toggle, focuses the field, hides the chooser and shows the keyboard 50 ms later.
        sendEditText.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                closeButton.setSelected(false);
                sendEditText.setFocusable(true);
                sendEditText.setFocusableInTouchMode(true);
                sendEditText.requestFocus();
                if (hintFlag) {
                    sendEditText.setHint(hint);
                }
                if (bgFlag) {
                    if (popBg.getVisibility() != View.VISIBLE) {
                        animateAlpha(popBg, 0, 1);
                    }
                }

                faceChooseView.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TeldUtils.showSoftInput(sendEditText, context);
                        postInvalidate();
                    }
                }, 50L);

                // Returns false so the EditText still handles the touch itself, for example to
                // place the cursor.
                return false;
            }
        });

        // savedText and savedSelectionEnd snapshot the text and cursor before each change.
        // ignoreNextChange marks the watcher's own setText so that this change is neither checked
        // nor snapshotted.
        sendEditText.addTextChangedListener(new TextWatcher() {
            private String savedText;
            private int savedSelectionEnd;
            private boolean ignoreNextChange;
            boolean preEmpty;
            boolean nowEmpty;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreNextChange) {
                    ignoreNextChange = false;
                } else {
                    // 插入多个字符时按插入前的文本重新生成表情显示
                    if (count >= 2 && before == 0 && TeldEmojiEditText.containsInvalidChar(s.subSequence(savedSelectionEnd, savedSelectionEnd + count).toString())) {
                        // Example: pasting 5 characters at cursor 3 checks s[3..8). If those
                        // characters are rejected, the field is reset to the text before the paste
                        // with emoji spans rebuilt at 16dp, and the flag makes the re-entrant
                        // callbacks from that setText pass through.
                        ignoreNextChange = true;
                        SpannableString spannable = new SpannableString(savedText);
                        try {
                            // If building the spans throws, the old text is still restored, just
                            // without spans.
                            FaceManager.getInstance().replaceEmojiSpans(FaceView.this.context, spannable, 0, TeldUtils.dp2px(16));
                        } catch (Exception e) {}
                        sendEditText.setText(spannable);
                        sendButton.setEnabled(true);
                        updateSendButton();

                        // Puts the cursor after the restored text.
                        CharSequence text = sendEditText.getText();
                        if (text instanceof Spannable) {
                            Selection.setSelection((Spannable) text, text.length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // preEmpty is true when the field holds text, and nowEmpty below follows the same
                // rule.
                preEmpty = TextUtils.isEmpty(sendEditText.getText().toString()) ? false : true;

                // Skipped during the self-triggered reset, so savedText stays the text from before
                // the rejected insertion.
                if (!ignoreNextChange) {
                    savedSelectionEnd = sendEditText.getSelectionEnd();
                    savedText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String comment = sendEditText.getText().toString();
                // Any text that starts with CR, LF or a space is erased as a whole. For example,
                // typing a space before "abc" gives " abc", and the field becomes empty.
                if (!TextUtils.isEmpty(comment) && (comment.startsWith("\r") || comment.startsWith("\n") || comment.startsWith(" "))) {
                    sendEditText.setText("");
                    sendButton.setEnabled(false);
                    updateSendButton();
                    return;
                }
                nowEmpty = TextUtils.isEmpty(comment) ? false : true;
                if (TextUtils.isEmpty(comment)) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
                updateSendButton();
                // Both branches do the same thing: store the text under currentKey if the gate is
                // open, then open the gate.
                if (nowEmpty != preEmpty) {
                    if (draftSaved) {
                        draftMap.put(currentKey, comment);
                    }
                    draftSaved = true;
                } else {
                    if (draftSaved) {
                        draftMap.put(currentKey, comment);
                    }
                    draftSaved = true;
                }
            }

        });
        
        // 完成按钮
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() removes leading and trailing characters up to U+0020, including CR and
                // LF, before the result is passed on.
                String result = sendEditText.getText().toString().trim();
                while (result.endsWith("\r")) {
                    result = result.substring(0, result.length() - 2);
                }
                while (result.endsWith("\n")) {
                    result = result.substring(0, result.length() - 2);
                }

                // hidePanel does its main work 200 ms later, so onSubmit runs before the panel
                // hides. The draft for currentKey is kept; clearInput removes it.
                hidePanel();
                if (submitListener != null) {
                    submitListener.onSubmit(result);
                }
            }
        });
        // 表情选择
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selected toggle means the emoji chooser is showing. Pressing it switches to
                // the keyboard as a touch on the field does; otherwise it hides the keyboard and
                // shows the chooser 100 ms later.
                if (bgFlag) {
                    if (popBg.getVisibility() != View.VISIBLE) {
                        animateAlpha(popBg, 0, 1);
                    }
                }
                boolean isShow = false;

                isShow = closeButton.isSelected();

                closeButton.setSelected(!isShow);
                if (isShow) {
                    sendEditText.setFocusable(true);
                    sendEditText.setFocusableInTouchMode(true);
                    sendEditText.requestFocus();
                    if (hintFlag) {
                        sendEditText.setHint(hint);
                    }
                    faceChooseView.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TeldUtils.showSoftInput(sendEditText, context);
                            postInvalidate();
                        }
                    }, 50L);
                } else {
                    TeldUtils.hideEditTextInput(sendEditText, context, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceChooseView.setVisibility(View.VISIBLE);
                            postInvalidate();
                        }
                    }, 100L);
                }

            }
        });

    }

    /**
     * Returns the raw text, without the trimming the send button applies.
     */
    public String getEditTextConStr() {
        return sendEditText.getText().toString();
    }

    public OnSubmitListener getOnSubmitListener() {
        return submitListener;
    }

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Back key handling, in order. While the background is disabled (fade running or just tapped),
     * the key is consumed. With the chooser open, it closes the chooser and hides the keyboard.
     * Otherwise it hides the panel if the view (with goneFlag) or the background (with bgFlag) is
     * visible. Any other case returns false so normal back handling goes on.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (popBg.isEnabled()) {
                    if (closeButton.isSelected()) {
                        faceChooseView.setVisibility(View.GONE);
                        closeButton.setSelected(false);
                        TeldUtils.hideEditTextInput(sendEditText, context, false);
                        return true;
                    } else {
                        if (goneFlag && getVisibility() == View.VISIBLE) {
                            hidePanel();
                            return true;
                        }
                        if (bgFlag && popBg.getVisibility() == View.VISIBLE) {
                            hidePanel();
                            return true;
                        }
                        // A visible chooser with none of the above matching still consumes the
                        // key, without hiding anything.
                        if (faceChooseView.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * The draft is removed first; the setText("") below may store an empty entry again, which
     * open() treats as no draft and removes.
     */
    public void clearInput() {
        draftMap.remove(currentKey);

        sendEditText.setText("");
        sendButton.setEnabled(false);
        updateSendButton();
    }

    /**
     * Text comes from, in this order: non-empty con, then a non-empty draft stored under
     * editrootkey, then empty. Example: type "hi" under key "a", hide the panel, then open("a",
     * null, null) restores "hi". Any exception in the body is printed and ignored.
     */
    public void open(String editrootkey, String con, String hnt) {
        try {
            currentKey = editrootkey;
            content = con;
            hint = hnt;

            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            if (TextUtils.isEmpty(hint)) {
                hint = "";
            }

            setVisibility(View.VISIBLE);
            faceChooseView.setVisibility(View.GONE);


            TeldUtils.showSoftInput(sendEditText, context);
            sendEditText.setFocusable(true);
            sendEditText.setFocusableInTouchMode(true);
            sendEditText.requestFocus();

            // Preset content is also stored as the draft, so reopening the same key with empty
            // content shows it again.
            if (!TextUtils.isEmpty(content)) {
                sendEditText.setText(content);
                sendButton.setEnabled(true);
                updateSendButton();
                draftMap.put(currentKey, content);
            } else {
                // An empty stored draft, such as one left by clearInput, is removed and the field
                // is cleared.
                if (draftMap.containsKey(currentKey)) {
                    if (TextUtils.isEmpty(draftMap.get(currentKey))) {
                        draftMap.remove(currentKey);
                        try {
                            sendEditText.setText("");
                            sendButton.setEnabled(false);
                            updateSendButton();
                        } catch (Exception e) {}
                    } else {
                        try {
                            sendEditText.setText(draftMap.get(currentKey));
                            sendButton.setEnabled(true);
                            updateSendButton();
                        } catch (Exception e) {}
                    }
                } else {
                    // Closes the gate so this setText("") does not store an empty draft under the
                    // new key.
                    draftSaved = false;
                    sendEditText.setText("");
                    sendButton.setEnabled(false);
                    updateSendButton();
                }
            }

            // The hint is set after the text, so a field that starts empty shows the hint from
            // this open().
            if (hintFlag) {
                sendEditText.setHint(hint);
            }

            if (bgFlag) {
                if (popBg.getVisibility() != View.VISIBLE) {
                    animateAlpha(popBg, 0, 1);

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The keyboard is hidden now; the rest waits 200 ms. With bgFlag, the fade-out's end handler
     * finishes the hide. Without it, the same steps run here: with goneFlag the view is hidden and
     * the field cleared behind a closed draft gate, otherwise only the chooser is hidden. Either
     * way onHidden follows.
     */
    public void hidePanel() {
        try {
            TeldUtils.hideEditTextInput(sendEditText, context, false);
        } catch (Exception ex) {

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bgFlag) {
                        animateAlpha(popBg, 1, 0);
                    } else {
                        if (goneFlag) {
                            setVisibility(View.GONE);
                            draftSaved = false;
                            sendEditText.setText("");
                            sendButton.setEnabled(false);
                            updateSendButton();
                        } else {
                            faceChooseView.setVisibility(View.GONE);
                        }
                        if (submitListener != null) {
                            submitListener.onHidden();
                        }

                    }
                } catch (Exception e) {}
            }
        }, 200L);
    }

    /**
     * Disabled means gray style. Enabled means the style of skin 1 or 2 from AppState.skinType;
     * any other value leaves the last style unchanged. Call it after every setEnabled on the send
     * button.
     */
    private void updateSendButton() {

        if (!sendButton.isEnabled()) {
            sendButton.setTextColor(context.getResources().getColorStateList(R.color.textcolor_translight));
            sendButton.setBackgroundResource(R.drawable.shape_gray_btnbg);
        } else {
            switch (AppState.skinType) {
                case 1:
                    sendButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
                    sendButton.setTextColor(context.getResources().getColorStateList(R.color.textcolor_transwhite));
                    break;
                case 2:
                    sendButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
                    sendButton.setTextColor(context.getResources().getColorStateList(R.color.textcolor_transwhite));
                    break;
            }
        }

    }

    /**
     * Reapplies the send button style after AppState.skinType changes.
     */
    public void refreshSkin() {
        updateSendButton();
    }

    /**
     * Every caller passes popBg, and the listener acts on popBg directly. Runs a 400 ms fade; the
     * view is made visible first so a fade-in from 0 can be seen.
     */
    private void animateAlpha(final View view, final float alphaFrom, final float alphaTo) {
        AlphaAnimation alphaAnimation = null;
        AnimationSet animationSet = new AnimationSet(true);

        alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Disabling the background for the length of the fade blocks background taps and
                // makes the back key get consumed.
                popBg.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fade toward 1 leaves the background visible. A fade toward 0 hides it,
                // deselects the toggle, hides or resets the panel as goneFlag says, then calls
                // onHidden.
                if (alphaTo > 0.9) {
                    popBg.setVisibility(View.VISIBLE);
                } else {
                    try {
                        TeldUtils.hideEditTextInput(sendEditText, context, false);
                    } catch (Exception ex) {}
                    popBg.setVisibility(View.GONE);
                    closeButton.setSelected(false);
                    if (goneFlag) {
                        setVisibility(View.GONE);
                        draftSaved = false;
                        sendEditText.setText("");
                        sendButton.setEnabled(false);
                        updateSendButton();
                    } else {
                        faceChooseView.setVisibility(View.GONE);
                    }
                    if (submitListener != null) {
                        submitListener.onHidden();
                    }
                }

                // Re-enabling the background here ends the busy state that began at the
                // animation's start.
                popBg.setEnabled(true);
            }
        });

        view.setVisibility(View.VISIBLE);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    public String[] getParamStr() {
        return paramStrs;
    }

    public void setParamStr(String[] paramStr) {
        this.paramStrs = paramStr;
    }

    /**
     * rootView is set in initViews, so after construction this always finds the emoji layout and
     * asks it to refresh.
     */
    public void resetFaces() {
        if (rootView != null) {
            FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) rootView.findViewById(R.id.faceview_relativeLayout);
            faceRelativeLayout.refresh();
        }
    }

    public void setEditTextHintFlag(boolean hintFlag) {
        this.hintFlag = hintFlag;
    }

    /**
     * Applies the hint at once and turns hintFlag on; a later open() replaces it with its own hint
     * argument.
     */
    public void setEditTextHintStr(String hint) {
        this.hintFlag = true;
        this.hint = hint;
        sendEditText.setHint(this.hint);
    }

    /**
     * Read by the start-up task and on each open, touch, toggle, back key and hide. A change after
     * start-up does not show or hide the background at once.
     */
    public void setBgFlag(boolean bgFlag) {
        this.bgFlag = bgFlag;
    }

    /**
     * Decides whether hiding sets the whole view GONE and clears the field, or only hides the
     * chooser.
     */
    public void setGoneFlag(boolean goneFlag) {
        this.goneFlag = goneFlag;
    }

    /**
     * Changes only the enabled state; the button's style follows on the next updateSendButton
     * call.
     */
    public void setSubBtnEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * onSubmit fires before the panel finishes hiding. onHidden fires once the background fade-out
     * ends, or after the 200 ms delay when bgFlag is off.
     */
    public interface OnSubmitListener {
        /**
         * 提交回调
         * 
         * @param comment
         */
        void onSubmit(String comment);

        /**
         * 当隐藏窗口时触发
         */
        void onHidden();
    }
}
