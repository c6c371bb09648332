/*
 * Collects a feedback request for changing the account phone number: a contact number, a new
 * 11-character number and two picked photos, then posts them as JSON to the SMS feedback service.
 * Picked paths go into the grid adapter, and each one gets an ImageCompressionModel. The Handler
 * drives a serial background chain that fills each model's Base64 string, one thread at a time,
 * guarded by the compressing flag. Submitting prunes models whose paths were removed, then polls
 * every 400 ms until every model has its Base64 before it sends. The compressing, decoding and
 * bitmapCache fields are written from worker threads and read on the main thread.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ImageGridAdapter;
import com.zenvonex.teld.app.entity.ImageCompressionModel;
import com.zenvonex.teld.app.helper.FeedBackHelper;
import com.zenvonex.teld.app.libs.photopicker.PhotoPickerActivity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.TeldEmojiEditText;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.NoScrollGridView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the form, the photo grid and the Handler state machine; it also receives the web service
 * result and the results of the photo picker and viewer.
 */
public class ModifyPhoneNumberReceiveActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText optionPhoneInput;
    private NoScrollGridView imageGridView;
    public TextView surplusImageText;
    private ImageView cleanPhoneButton;
    /**
     * Serves as both the InputFilter limit on the new-number field and the base of the
     * remaining-characters counter.
     */
    private final int maxPhoneLength = 11;
    private EditText optionInfoInput;
    private TextView charNumText;
    /**
     * Set just before the watcher rewrites the field itself, so that the next onTextChanged clears
     * it instead of checking again, and beforeTextChanged skips overwriting the saved snapshot.
     */
    private boolean ignoreTextChange;
    /**
     * Cursor end and text captured in beforeTextChanged; onTextChanged uses them to find the
     * inserted chunk and to restore the field when that chunk is rejected.
     */
    private int savedSelectionEnd;
    private String savedText;
    private ButtonView saveButton;
    /**
     * Sent as both title and type in the request; it changes when the intent asks for the
     * phone-number mode.
     */
    private String feedbackTitle = "意见反馈";
    private String feedbackContent;
    private String phoneNumber;
    private ImageGridAdapter imageAdapter;

    /**
     * Request codes that onActivityResult uses to tell the photo picker result apart from the
     * image viewer result.
     */
    private final int pickImageRequest = 1;
    private final int viewImageRequest = 2;

    /**
     * One model per picked path, filled in place with its Base64 string by compressImage; it is
     * pruned against imageAdapter.imagePaths before compression and before submit.
     */
    public List<ImageCompressionModel> imageModels;
    /**
     * True while a compressImage thread is running, so message 1 never starts a second one; the
     * worker thread clears it on both success and failure.
     */
    private boolean compressing = false;

    //缩略图缓存
    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    //压缩队列
    public ArrayList<String> pendingPaths = new ArrayList<String>();

    //是否进行压缩操作
    boolean decoding = false;

    /**
     * Main-thread state machine. Messages -2, -1 and 0 drain pendingPaths into thumbnails one at a
     * time; 1 compresses the next model; 3 handles a failed compression; 4 starts a submit; 5
     * polls until compression is done.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A thumbnail has been cached, so the grid redraws and the queue is asked for the
                // next path.
                case -2: {
                    imageAdapter.notifyDataSetChanged();
                    //绘制之后处理下一张图片压缩
                    sendEmptyMessage(-1);
                }
                break;
                case -1: {//处理压缩队列

                    // The decoding check keeps a second decode from starting while one thread is
                    // still working.
                    if (!decoding && pendingPaths.size() > 0) {
                        sendEmptyMessage(0);
                    }
                }
                break;
                // Takes the head of the queue and decodes it off the main thread; loadThumbnail
                // later clears decoding and posts -2, which continues the loop.
                case 0: {
                    decoding = true;
                    if (pendingPaths.size() > 0) {
                        String fileName = pendingPaths.get(0);
                        pendingPaths.remove(fileName);
                        loadThumbnail(fileName, true);
                    } else {
                        decoding = false;
                    }
                }
                break;
                // Finds the first model that still lacks Base64 and compresses only that one; each
                // success posts 1 again, so the models are handled in list order until none is
                // left.
                case 1: {
                    if (!compressing && imageModels.size() > 0) {
                        try {
                            for (int i = 0; i < imageModels.size(); i++) {
                                if (TextUtils.isEmpty(imageModels.get(i).getCompressionBase64())) {
                                    compressing = true;
                                    compressImage(imageModels.get(i));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;
                // Compression failed: the pending submit poll (5) is cancelled, the failed model
                // is dropped, and the chain restarts on whatever models remain.
                case 3: {
                    TeldUtils.showToast(ModifyPhoneNumberReceiveActivity.this, "图片压缩失败,请重新选择", Toast.LENGTH_SHORT);
                    teldBaseLayout.hideLoading();
                    saveButton.setEnabled(true);
                    handler.removeMessages(5);
                    imageModels.remove(msg.obj);
                    handler.sendEmptyMessage(1);
                }
                break;
                // Submit entry point: drops any model whose path is no longer in the grid, so
                // deleted photos are neither waited for nor uploaded.
                case 4: {
                    boolean stillListed = false;
                    for (int i = 0; i < imageModels.size(); i++) {
                        stillListed = false;
                        for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
                            if (TextUtils.equals(imageModels.get(i)
                                    .getImageUrl(), imageAdapter
                                    .imagePaths.get(j))) {
                                stillListed = true;
                                break;
                            }
                        }
                        if (!stillListed) {
                            // The decrement makes the next pass re-check the index that the next
                            // element has just moved into.
                            imageModels.remove(i--);
                        }
                    }
                    setAnimProsgressFlag(true);
                    teldBaseLayout.showLoading();
                    this.sendEmptyMessage(5);
                }
                break;
                // Keeps re-posting itself every 400 ms while any model has empty Base64, and
                // submits once all of them are filled; with no models it submits at once.
                case 5: {
                    boolean compressionPending = false;
                    for (int i = 0; i < imageModels.size(); i++) {
                        if (TextUtils.isEmpty(imageModels.get(i)
                                .getCompressionBase64())) {
                            compressionPending = true;
                            break;
                        }
                    }
                    if (compressionPending) {
                        handler.sendEmptyMessageDelayed(5, 400);
                    } else {
                        submitFeedback();
                    }
                }
                break;
            }
        }
    };

    /**
     * Decodes a downscaled copy of the file on a new thread and stores it in bitmapCache under the
     * file path; it posts -2 only when showThumbnail is true.
     */
    public void loadThumbnail(final String fileName, final boolean showThumbnail) {
        new Thread() {
            public void run() {
                BitmapFactory.Options opts;
                opts = new BitmapFactory.Options();
                // The first decode reads only the dimensions into outWidth and outHeight, without
                // allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName, opts);
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                //尺寸更大则进行压缩
                int maxWidth = 150;
                int maxHeight = 150;
                if (opts.outWidth > maxWidth || opts.outHeight > maxHeight) {
                    int widthRatio = Math.round((float) opts.outWidth / (float) maxWidth);
                    int heightRatio = Math.round((float) opts.outHeight / (float) maxHeight);
                    // The smaller of the two ratios is used as the sample size. For a 3000x2000
                    // file this gives round(20.0)=20 and round(13.33)=13, so inSampleSize becomes
                    // 13 and neither side drops below 150.
                    int min = widthRatio >= heightRatio ? heightRatio : widthRatio;
                    opts.inSampleSize = min;
                }
                // Switched back so that the second decode returns real pixels using the computed
                // sample size.
                opts.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
                // A failed decode stores null under this path.
                bitmapCache.put(fileName, bitmap);
                if (showThumbnail) {
                    //缓存完成,通知主线程刷新
                    decoding = false;
                    handler.sendEmptyMessage(-2);
                }
            }
        }.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_receive);

        initViews();

        skinConfig();

        imageModels = new ArrayList<ImageCompressionModel>();

        imageAdapter = new ImageGridAdapter(this);
        imageGridView.setAdapter(imageAdapter);


        findViewById(R.id.picker_btn).setVisibility(View.GONE);

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions inside the list open the viewer over all paths; the slot after them
                // opens the picker.
                if (position < imageAdapter.imagePaths.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", position);
                    bundle.putStringArrayList("imgPaths", imageAdapter.imagePaths);
                    bundle.putBoolean("flag", true);
                    startNextActivityForResult(bundle, ImageEyeActivity2.class, viewImageRequest);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showCameraFlag", true);
                    // Limits the picker to the free slots, for example 2 - 1 = 1 once one photo is
                    // in the grid.
                    bundle.putInt("maxPicNum", 2 - imageAdapter.imagePaths.size());
                    startNextActivityForResult(bundle, PhotoPickerActivity.class, pickImageRequest);

                }
            }
        });

    }


    private void initViews() {

        TeldAppUtils.setupTopBar(this, "意见反馈");

        saveButton = (ButtonView) findViewById(R.id.saveOption);
        saveButton.setText("提交");
        saveButton.setNoClickButton2(true);
        saveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener() {
            @Override
            public void onClick2() {
                feedbackContent = optionInfoInput.getText().toString();
                feedbackContent = feedbackContent.trim();
                phoneNumber = optionPhoneInput.getText().toString();
                boolean phoneValid = TeldUtils.isValidPhone(phoneNumber);
                // Goes on only when the contact number is blank or passes isValidPhone; the new
                // number must also pass isValidPhone before message 4 starts the submit.
                if (phoneNumber.equals("") || phoneValid) {
                    // The new-number field itself must be a valid phone number; otherwise a format
                    // error toast is shown and nothing is sent.
                    if (!TeldUtils.isValidPhone(feedbackContent.trim())) {
                        TeldUtils.showCustomToastById(ModifyPhoneNumberReceiveActivity.this, "手机号格式有误", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                    } else {
                        if (!feedbackContent.equals("")) {
                            if (!phoneNumber.equals("") && phoneValid || phoneNumber.equals("")) {
                                // Submission starts only through the Handler, which waits for
                                // compression before calling submitFeedback.
                                handler.sendEmptyMessage(4);
                            }
                        } else if (feedbackContent.trim().equals("")) {
                            TeldUtils.showToast(ModifyPhoneNumberReceiveActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    TeldUtils.showToast(ModifyPhoneNumberReceiveActivity.this, "手机号不合法", Toast.LENGTH_SHORT);
                }
            }
        });

        optionPhoneInput = (EditText) findViewById(R.id.option_phone);
        optionPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        imageGridView = (NoScrollGridView) findViewById(R.id.gridview);
        imageGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        surplusImageText = (TextView) findViewById(R.id.surplusImage);

        cleanPhoneButton = (ImageView) findViewById(R.id.optionCleanPhone);
        cleanPhoneButton.setOnClickListener(this);

        if (AppState.userInfo != null) {
            optionPhoneInput.setText(AppState.userInfo.getMobile());
            cleanPhoneButton.setVisibility(View.VISIBLE);
        } else {
            cleanPhoneButton.setVisibility(View.INVISIBLE);
        }

        optionInfoInput = (EditText) findViewById(R.id.option_info);
        // Caps typed input at 11 characters; afterTextChanged still trims anything over that
        // limit.
        optionInfoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneLength)});
        optionInfoInput.setInputType(InputType.TYPE_CLASS_PHONE);


        charNumText = (TextView) findViewById(R.id.char_num);
        charNumText.setText("还可以输入" + maxPhoneLength + "字");
        // Rejects multi-character insertions, such as pastes or emoji, that contain characters
        // TeldEmojiEditText flags, and keeps the counter and the submit button up to date.
        optionInfoInput.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
                if (!ignoreTextChange) {
                    // Only a pure insertion of at least two characters is checked; single
                    // keystrokes and replacements pass through.
                    if (count >= 2 && before == 0) {
                        // The inserted chunk starts at the cursor end saved before the change and
                        // runs for count characters.
                        CharSequence append = s.subSequence(savedSelectionEnd, savedSelectionEnd + count);
                        if (TeldEmojiEditText.containsInvalidChar(append.toString())) {
                            // Set before setText, because setText calls this watcher again.
                            ignoreTextChange = true;
                            SpannableString spanable = new SpannableString(savedText);
                            try {
                                FaceManager.getInstance().replaceEmojiSpans(ModifyPhoneNumberReceiveActivity.this, spanable,
                                        0, (TeldUtils.dp2px(16.0F)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Restores the text as it was before the insertion, with emoji spans
                            // applied, and moves the cursor to the end.
                            optionInfoInput.setText(spanable);
                            CharSequence text = optionInfoInput.getText();
                            if (text instanceof Spannable) {
                                Selection.setSelection((Spannable) text,
                                        text.length());
                            }
                            return;
                        }
                    }
                } else {
                    // Consumes the flag during the self-triggered change, so the following user
                    // edit is checked again.
                    ignoreTextChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!ignoreTextChange) {
                    // The snapshot is taken only for user edits, so a restore never saves its own
                    // text as the new snapshot.
                    savedSelectionEnd = optionInfoInput.getSelectionEnd();
                    savedText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 7 characters typed leaves 11 - 7 = 4 shown.
                int number = maxPhoneLength - s.length();
                charNumText.setText("还可以输入" + number + "字");
                selectionStart = optionInfoInput.getSelectionStart();
                selectionEnd = optionInfoInput.getSelectionEnd();
                // If the text is too long, the character before the cursor is deleted and the text
                // and cursor are re-applied.
                if (temp.length() > maxPhoneLength) {
                    s.delete(this.selectionStart - 1, this.selectionEnd);
                    int tempSelection = this.selectionEnd;
                    optionInfoInput.setText(s);
                    optionInfoInput.setSelection(tempSelection);
                }

                // Same rule as updateSubmitState: the button is enabled only with non-empty text
                // and at least two photos.
                if (s.length() > 0
                        && imageAdapter.imagePaths.size() >= 2) {
                    saveButton.setNoClickButton2(false);
                } else {
                    saveButton.setNoClickButton2(true);
                }
            }
        });


        surplusImageText.setText("请上传身份证照片（正反面）");

        Bundle bundle = getIntent().getExtras();
        // The "phoneNumberModify" extra switches the bar title, the request title and type, and
        // the hint; without it the default feedback title stays.
        if (bundle != null && TextUtils.equals("phoneNumberModify", bundle.getString("type"))) {
            TeldAppUtils.setupTopBar(this, "修改手机号反馈");
            feedbackTitle = "修改手机号";
            optionInfoInput.setHint("请输入要修改的新手机号");
            surplusImageText.setText("请上传身份证照片（正反面）");

        }

        optionPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the contact field has text; onClick empties
                // the field, which calls this watcher and hides the button again.
                if (!TextUtils.isEmpty(optionPhoneInput.getText().toString())) {
                    cleanPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    public void configActionBar() {


    }

    @Override
    public void skinConfig() {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.optionCleanPhone:
                optionPhoneInput.setText("");
                break;

            default:
                break;
        }
    }


    /**
     * Sends the feedback. It is reached only from message 5, once every remaining model has
     * Base64; the result comes back through callJsonBack or requestJsonOnError.
     */
    private void submitFeedback() {
        //隐藏软键盘
        TeldUtils.hideSoftInput(this);
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        if (!compressing) {
            teldBaseLayout.showLoading();
        }
        // One Base64 string is added per model, in the order the photos were picked.
        FeedBackHelper bean = new FeedBackHelper(new ArrayList<String>());

        for (int i = 0; i < imageModels.size(); i++) {
            bean.getImgBase().add(imageModels.get(i).getCompressionBase64());
        }

        WebHelper helper = new WebHelper();

        helper.setServiceIp(UrlConfig.smsApiUrl);
        helper.setModule("api/invoke?SID=SMS-FeedbackInsert");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(2);
        List<WebParam> params = new ArrayList<WebParam>();
        bean.setSourcefrom("app");
        bean.setFeedbackFirSource("2");
        bean.setFeedbackTargetType("4");
        bean.setFeedbackSecSource("27");
        bean.setTitle(feedbackTitle);
        bean.setContent(feedbackContent.trim());
        bean.setTel(phoneNumber);
        bean.setType(feedbackTitle);
        // The whole bean is serialized by fastjson into a single "entity" parameter.
        params.add(new WebParam("entity", JSONObject.toJSONString(bean)));

        // Request code 11 is passed along but not checked in callJsonBack.
        connWebService(helper, params, 11);
    }

    // 提交
    @Override
    public void callJsonBack(String result, int requestCode) {
        BaseBean bean = TeldAppUtils.parseBaseBean(result);
        // Only the state "1" counts as success and opens PersonalInfoActivity; any other state
        // shows the server's errmsg.
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldUtils.showCustomToastById(this, "提交成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            startNextActivity(null, PersonalInfoActivity.class);

        } else {
            TeldUtils.showCustomToastById(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    // 返回图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //选择图片
            case pickImageRequest:
                if (resultCode == RESULT_OK) {
                    // Adds the paths chosen in the picker and starts compressing them.
                    addPickedImages(data.getStringArrayListExtra("pickerImgList"));
                }
                break;
            case viewImageRequest:
                if (resultCode == RESULT_OK) {
                    // The viewer returns the paths deleted there; each one is removed from the
                    // grid list before the grid redraws.
                    ArrayList<String> delPathList = data.getStringArrayListExtra("delPathList");
                    while (delPathList.size() > 0) {
                        String fileName = delPathList.get(0);
                        delPathList.remove(fileName);
                        for (int i = 0; i < imageAdapter.imagePaths.size(); i++) {
                            if (TextUtils.equals(fileName, imageAdapter.imagePaths.get(i))) {
                                imageAdapter.imagePaths.remove(i);
                            }
                        }
                    }
                    imageAdapter.notifyDataSetChanged();

                    break;
                }
        }
        // Runs for every result, so the button state always reflects the current photo count.
        updateSubmitState();
    }

    /**
     * Enables submit only with at least two photos and a non-blank new number; otherwise it keeps
     * the button in its no-click state.
     */
    public void updateSubmitState() {
        if (imageAdapter.imagePaths.size() >= 2
                && optionInfoInput.getText().toString().trim().length() > 0) {
            saveButton.setNoClickButton2(false);
        } else {
            saveButton.setNoClickButton2(true);
        }
    }

    /**
     * Appends the paths to the grid, creates a model for each one, prunes models for paths that
     * are gone and posts 1; empty or null input does nothing.
     */
    private void addPickedImages(ArrayList<String> pickedPaths) {
        if (pickedPaths != null && pickedPaths.size() > 0) {
            imageAdapter.imagePaths.addAll(pickedPaths);
            imageAdapter.notifyDataSetChanged();


            for (int i = 0; i < pickedPaths.size(); i++) {
                ImageCompressionModel model = new ImageCompressionModel();
                model.setImageUrl(pickedPaths.get(i));
                imageModels.add(model);
            }
            // Same pruning as message 4, so models for photos deleted in the viewer are not
            // compressed.
            boolean stillListed = false;
            for (int i = 0; i < imageModels.size(); i++) {
                stillListed = false;
                for (int j = 0; j < imageAdapter.imagePaths.size(); j++) {
                    if (TextUtils.equals(imageModels.get(i).getImageUrl(), imageAdapter.imagePaths.get(j))) {
                        stillListed = true;
                        break;
                    }
                }
                if (!stillListed) {
                    imageModels.remove(i--);
                }
            }

            // Starts the serial compression chain; if a thread is already running, its success
            // posts 1 and continues with these models.
            handler.sendEmptyMessage(1);

        }
    }


    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset) {
        super.requestJsonOnError(requestCode, asset);
        teldBaseLayout.hideLoading();
        saveButton.setEnabled(true);
    }

    /**
     * 在后台线程把图片转为Base64字符串
     */
    public void compressImage(final ImageCompressionModel model) {
        new Thread() {
            public void run() {
                // A null or recycled bitmap, or an empty Base64 result, is a failure; the thread
                // clears compressing and posts 3 with the model so the Handler can drop it.
                Bitmap mBitmapData = TeldAppUtils.loadBitmap(model.getImageUrl());
                if (null == mBitmapData || mBitmapData.isRecycled()) {
                    compressing = false;
                    handler.obtainMessage(3, model).sendToTarget();
                    return;
                }
                String value = TeldUtils.bitmapToBase64(mBitmapData);
                if (TextUtils.isEmpty(value)) {
                    compressing = false;
                    handler.obtainMessage(3, model).sendToTarget();
                    return;

                }
                // Stored on the model that message 5 polls; the bitmap is then recycled, since
                // only the string is needed.
                model.setCompressionBase64(value);
                mBitmapData.recycle();
                compressing = false;
                // Hands control back to message 1 so the next uncompressed model starts.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
}
