/*
 * Collects a feedback report and posts it as one JSON entity to the feedback service: a text of at
 * most 200 characters, an optional phone number and up to nine pictures. The launching intent's
 * "type" extra picks the title, the prompt text and the target fields held in the FeedBackHelper.
 * Picked pictures are listed in the grid adapter's path list and mirrored in imageModels, where
 * worker threads fill in each model's Base64 one at a time. Workers report back by posting
 * messages to the handler on the main thread. The handler chains the compressions and, after
 * submit is pressed, polls until every model has Base64 before it calls submitFeedback. The
 * server's answer arrives in callJsonBack or requestJsonOnError.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.zenvonex.teld.app.adapter.ShowImageAdapter;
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
 * 意见反馈页面.
 */
@SuppressLint("HandlerLeak") public class OptionReceiveActivity extends ActionBarActivity implements View.OnClickListener
{
    /**
     * One entry per picked picture, pairing its path with its compressed Base64. Entries whose
     * path has left imageAdapter.imagePaths are pruned by message 4 and after each pick, and
     * submitFeedback sends the Base64 strings in this list's order.
     */
    public List<ImageCompressionModel> imageModels;
    /**
     * Shows how many more pictures may be picked: nine minus the adapter's path count.
     */
    public TextView surplusCountText;
    // 最大反馈字数.
    private final int maxLength = 200;
    /**
     * Cursor end recorded by beforeTextChanged before each user edit; onTextChanged reads the
     * inserted text starting at this index.
     */
    private int selectionEnd;

    // 反馈内容.
    private String content;

    // 手机号.
    private String phone;

    // 输入内容.
    private EditText infoInput;

    // 手机号输入框.
    private EditText phoneInput;
    /**
     * Submit button. Its onClick2 validates the form and then posts message 4, which starts the
     * prune, compress and upload sequence.
     */
    private ButtonView saveButton;
    /**
     * Shows the characters left; for example, 187 typed characters give 还可以输入13字.
     */
    private TextView charCountText;
    /**
     * Sent as both title and type by submitFeedback. It stays 意见反馈 when the type extra is missing,
     * unmatched, or otherReceiveFlag.
     */
    private String feedbackTitle = "意见反馈";
    // 选择和预览请求代码.
    private final int pickerRequestCode = 1, previewRequestCode = 2;

    // 选择图片的布局.
    private NoScrollGridView imageGrid;

    // 选择图片适配器.
    private ShowImageAdapter imageAdapter;

    // 上一次输入内容.
    private String previousText;
    /**
     * Clears the phone field; the phone watcher keeps it visible only while that field holds text.
     */
    private ImageView cleanPhoneButton;

    // 意见反馈辅助类.
    FeedBackHelper feedbackHelper = new FeedBackHelper(new ArrayList<>());
    // 更新输入框标志.
    private boolean updatingText;

    // 待显示内容.
    private String message;
    /**
     * True while a compressImage worker runs. Message 1 starts a new worker only when this is
     * false, so pictures compress one at a time; the worker resets the flag itself before posting
     * its result.
     */
    private boolean compressing = false;

    // 已加载到内存的缩略图
    public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    // 待显示的所有原图列表
    public ArrayList<String> pendingPaths = new ArrayList<String>();

    /**
     * Plays the same role for loadThumbnail: message 0 sets it and the queued worker clears it, so
     * message -1 starts the next queued thumbnail only when none is in flight.
     */
    boolean decoding = false;

    /**
     * Built while the activity is constructed on the main thread, so the default constructor binds
     * it to the main looper and every case runs there, including messages posted from worker
     * threads. Codes 0, -1 and -2 drive the thumbnail queue, 1 and 3 drive compression, and 4 and
     * 5 drive submission.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:// 解析第一个
                {
                    // Set before the queue is checked, so a -1 arriving meanwhile cannot start a
                    // second decode; it is cleared again below when the queue turns out to be
                    // empty.
                    decoding = true;
                    // 队列里有图片则解析第一个
                    if (pendingPaths.size() > 0)
                    {
                        String firstPath = pendingPaths.get(0);
                        // Taken off the queue before decoding so it is never decoded twice.
                        // Removing by value drops the first occurrence, which is this head entry.
                        pendingPaths.remove(firstPath);
                        loadThumbnail(firstPath, true);
                    }
                    else
                    {
                        decoding = false;
                    }
                }
                break;
                // Posted after each finished thumbnail by way of -2, so the queue drains one path
                // per round: decode, refresh the grid, check, then decode the next.
                case -1:// 检测是否需要解析下一个
                {
                    // 没在解析则发送解析命令
                    if (!decoding)
                    {
                        if (pendingPaths.size() > 0)
                        {
                            sendEmptyMessage(0);
                        }
                    }
                }
                break;
                case -2:
                    // Redraws the grid so the bitmap just cached can show, then asks -1 whether
                    // another path is waiting.
                    imageAdapter.notifyDataSetChanged();
                    sendEmptyMessage(-1);
                    break;

                // Hands the first model still lacking Base64 to a single worker. That worker posts
                // 1 again on success, so the models compress in list order until none are empty;
                // with models a, b and c where a is done, b goes next. With no models this case
                // does nothing.
                case 1:
                    // Skipped while a worker is busy, because that worker posts 1 itself when it
                    // finishes.
                    if (!compressing)
                    {
                        if (imageModels.size() > 0)
                        {
                            try
                            {
                                for (int i = 0; i < imageModels.size(); i++)
                                {
                                    // Choosing the first empty model means a model that failed
                                    // earlier is retried before the ones after it.
                                    if (TextUtils.isEmpty(imageModels.get(i).getCompressionBase64()))
                                    {
                                        compressing = true;
                                        compressImage(imageModels.get(i));
                                        // Returning after one start keeps the number of running
                                        // workers at one.
                                        return;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                    break;

                // Compression failed. The loader is hidden and the button re-enabled. The failed
                // model keeps empty Base64; the pending poll is stopped and the next submit retries it.
                case 3:
                    // Also reached from the chain started right after picking, where it ends that
                    // chain. The models that are still empty wait until message 5 restarts
                    // compression at submit.
                    TeldUtils.showToast(OptionReceiveActivity.this, "图片压缩失败,请重新选择", Toast.LENGTH_SHORT);
                    handler.removeMessages(5);
                    teldBaseLayout.hideLoading();
                    saveButton.setEnabled(true);
                    break;

                // Runs once submit passes validation. It drops models for pictures deleted in the
                // preview, which onActivityResult removes only from the adapter list. For example,
                // models a, b and c against paths a and c remove b, and i-- steps back so that c,
                // now at the shifted index, is still checked.
                case 4:// 清除无效的压缩图
                    String imageUrl;
                    boolean isExist = false;
                    for (int i = 0; i < imageModels.size(); i++)
                    {
                        imageUrl = imageModels.get(i).getImageUrl();
                        isExist = false;
                        for (int k = 0; k < imageAdapter.imagePaths.size(); k++)
                        {
                            if (TextUtils.equals(imageUrl, imageAdapter.imagePaths.get(k)))
                            {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist)
                        {
                            imageModels.remove(i);
                            i--;
                        }
                    }
                    // The loader stays up through the polling and the upload. It is hidden again
                    // by a compression failure (message 3) or by requestJsonOnError.
                    setAnimProsgressFlag(true);
                    teldBaseLayout.showLoading();
                    sendEmptyMessage(5);
                    break;
                // While any model lacks Base64, this case restarts compression with 1 if no worker
                // is busy (for instance after an earlier failure) and checks again 400 ms later.
                // Once no model is empty, it submits. With no pictures the loop body never runs,
                // so submission happens at once.
                case 5:// 进度条
                    for (int i = 0; i < imageModels.size(); i++)
                    {
                        if (TextUtils.isEmpty(imageModels.get(i).getCompressionBase64()))
                        {
                            if (!compressing)
                            {
                                sendEmptyMessage(1);
                            }
                            // Re-posted on every pass, so the poll continues until every model is
                            // done or message 3 removes it.
                            handler.sendEmptyMessageDelayed(5, 400);
                            return;
                        }
                    }
                    // 提交
                    submitFeedback();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    @SuppressWarnings("deprecation") protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion_receive);

        // Must run before applyFeedbackType, which writes into infoInput and relies on this text
        // watcher already being attached so that prefilled text updates the count and the submit
        // flag.
        initViews();

        // 设置皮肤.
        skinConfig();

        // 设置反馈类型的展示.
        applyFeedbackType();

        // Created here, before any pick or submit can post messages 1, 4 or 5, all of which read
        // it.
        imageModels = new ArrayList<>();
        // 初始化适配器.
        imageAdapter = new ShowImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        // 取消选择按钮，默认添加按钮就是选择按钮.
        findViewById(R.id.picker_btn).setVisibility(View.GONE);
        // Positions below the path count are pictures and open the preview; any later position is
        // the add cell and opens the picker. With 4 pictures, position 4 opens the picker and
        // allows 5 more.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
                // 跳转到预览页.
                if (pos < imageAdapter.imagePaths.size())
                {
                    // 封装预览数据.
                    Bundle param = new Bundle();
                    // The preview receives the path list and the tapped index. The removals it
                    // reports back in delPathList are applied in onActivityResult.
                    param.putInt("index", pos);
                    param.putStringArrayList("imgPaths", imageAdapter.imagePaths);
                    param.putBoolean("flag", true);
                    // 跳转.
                    startNextActivityForResult(param, ImageEyeActivity2.class, previewRequestCode);
                }
                else
                {
                    // 封装选择参数.
                    Bundle param = new Bundle();
                    // 显示拍照按钮.
                    param.putBoolean("showCameraFlag", true);
                    // Requests at most the remaining slots out of nine; for example, 6 existing
                    // pictures allow 3 more.
                    param.putInt("maxPicNum", 9 - imageAdapter.imagePaths.size());
                    // 跳转.
                    startNextActivityForResult(param, PhotoPickerActivity.class, pickerRequestCode);
                }
            }
        });
    }

    /**
     * 初始化界面元素.
     */
    private void initViews()
    {
        // 设置标题.
        TeldAppUtils.setupTopBar(this, "意见反馈");
        saveButton = (ButtonView) findViewById(R.id.saveOption);
        saveButton.setText("提交");
        // Starts flagged while the text box is empty. The text watcher clears the flag once there
        // is text and sets it again when the text is emptied.
        saveButton.setNoClickButton2(true);
        saveButton.setOnButtonClickListener(new ButtonView.ButtonClickListener()
        {
            @Override
            public void onClick2()
            {
                // 获取反馈内容.
                content = infoInput.getText().toString();
                content = content.trim();
                phone = phoneInput.getText().toString();
                boolean phoneVer = TeldUtils.isValidPhone(phone);
                // An empty phone is accepted; only a non-empty number that fails validation is
                // refused.
                if (!phone.equals("") && !phoneVer)
                {
                    TeldUtils.showToast(OptionReceiveActivity.this, "手机号不合法", Toast.LENGTH_SHORT);
                }
                else
                {
                    // Whitespace-only text was trimmed to empty above, so it is refused as well.
                    if (content.equals(""))
                    {
                        if (content.trim().equals(""))
                        {
                            TeldUtils.showToast(OptionReceiveActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT);
                        }
                    }
                    else
                    {
                        // At this point the phone is empty or valid and the text is non-empty, so
                        // message 4 begins pruning, compression and upload.
                        if ((!phone.equals("") && phoneVer) || (phone.equals("")))
                        {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }
            }
        });
        phoneInput = (EditText) findViewById(R.id.option_phone);
        // 3:电话号码.
        phoneInput.setInputType(3);
        imageGrid = (NoScrollGridView) findViewById(R.id.gridview);
        imageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        surplusCountText = (TextView) findViewById(R.id.surplusImage);
        cleanPhoneButton = (ImageView) findViewById(R.id.optionCleanPhone);
        cleanPhoneButton.setOnClickListener(this);
        // Prefills the signed-in user's mobile. The phone watcher is only attached further down,
        // so this setText does not reach it and the clear button's visibility is set by hand here.
        if (AppState.userInfo != null)
        {
            phoneInput.setText(AppState.userInfo.getMobile());
            cleanPhoneButton.setVisibility(View.VISIBLE);
        }
        else
        {
            cleanPhoneButton.setVisibility(View.INVISIBLE);
        }
        infoInput = (EditText) findViewById(R.id.option_info);
        charCountText = (TextView) findViewById(R.id.char_num);
        // Rejects multi-character insertions that contain characters TeldEmojiEditText flags, by
        // restoring the previous text. It also keeps the character count, the 200 limit and the
        // submit flag in step with the text.
        infoInput.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp;// 变化后的文本.
            private int editStart;// 光标开始位置.
            private int editEnd;// 光标结束位置.

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // 判断是否可以更新.
                if (!updatingText)
                {
                    // Recorded only for user edits. During the restore below, updatingText is
                    // true, so the saved snapshot of the old text is not overwritten by the
                    // restore itself.
                    selectionEnd = infoInput.getSelectionEnd();
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Kept for the length check in afterTextChanged.
                temp = s;
                // 判断是否可以更新.
                if (!updatingText)
                {
                    // 当count大于1时表示非手動输入，start标注了新内容添加的起始位置.
                    if (count >= 2 && before == 0)
                    {
                        // 从起始位置读取长度为count的字符串.
                        String insertedText = s.subSequence(selectionEnd, selectionEnd + count).toString();
                        // The inserted slice is read from the cursor saved before the change;
                        // pasting 3 characters at cursor 5 reads indices 5 to 7.
                        if (TeldEmojiEditText.containsInvalidChar(insertedText))
                        {
                            // Set before setText so that the watcher calls this setText fires skip
                            // recording and checking. The else branch below clears the flag on the
                            // next onTextChanged.
                            updatingText = true;
                            // 创建一个新的可以拥有表情的字符串，里面存储上次已经处理过的文本.
                            SpannableString ss = new SpannableString(previousText);
                            // 对当前已有字符串进行表情的替换.
                            try
                            {
                                // Runs FaceManager's span replacement over the restored text at a
                                // size of 16 dp. Any exception is only logged, and the text is
                                // still set.
                                FaceManager.getInstance().replaceEmojiSpans(OptionReceiveActivity.this, ss, 0, TeldUtils.dp2px(16.0F));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // 显示经过处理后的字符串.
                            infoInput.setText(ss);
                            // 设置光标位置到默认的位置（当前新输入字符的后方）.
                            Editable content = infoInput.getText();
                            if (content instanceof Spannable)
                            {
                                // The cursor is placed at the end of the restored text, not back
                                // where the paste happened.
                                Selection.setSelection(content, content.length());
                            }
                        }
                    }
                }
                else
                {
                    // Reached by the onTextChanged that the restoring setText fires, so the guard
                    // lasts for exactly one change.
                    updatingText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 计算输入字数.
                int number = maxLength - s.length();
                // Any change to the box, including prefilled text set by applyFeedbackType,
                // refreshes this label.
                charCountText.setText("还可以输入" + number + "字");
                editStart = infoInput.getSelectionStart();
                editEnd = infoInput.getSelectionEnd();
                // Above 200 characters, the character before the cursor is removed and the text is
                // set again with the cursor restored. These edits fire this watcher again, so each
                // pass trims one more character while the text is still too long.
                if (temp.length() > maxLength)
                {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    infoInput.setText(s);
                    infoInput.setSelection(tempSelection);
                }
                // Text of any kind, even whitespace only, clears the submit flag; onClick2 still
                // refuses blank text.
                if (s.length() > 0)
                {
                    saveButton.setNoClickButton2(false);
                }
                else
                {
                    saveButton.setNoClickButton2(true);
                }
            }
        });
        // Starting value matching an empty grid.
        surplusCountText.setText("还可以选9张");
        // Only afterTextChanged acts. The clear button shows while the field holds text and hides
        // once the field is emptied, for example by the clear button itself.
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                if (!TextUtils.isEmpty(phoneInput.getText().toString()))
                {
                    cleanPhoneButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    cleanPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * 设置反馈类型的展示.
     */
    private void applyFeedbackType()
    {
        // Without extras nothing changes, and the title, hint and helper fields keep their
        // initViews defaults. Each case sets the top bar, the feedbackTitle sent to the server, a
        // hint or prefilled text, and the helper's target type, secondary source, id and name.
        Bundle params = getIntent().getExtras();
        if (params != null)
        {
            // A missing type reads as an empty string and falls through to default.
            String type = params.getString("type", "");
            // Cases sharing a label prefix share a secondary source: stationOthers,
            // stationAddTerminals, 5, 7, 8, 9 and 10 use 21; the scan cases 22; the terminal cases
            // 23; orderPayError and orderOther 24; the other order cases 25; the voice cases 26;
            // otherReceiveFlag and 2 use 27.
            switch (type)
            {
                // 电站.
                case "stationOthers":
                    // 其他.
                    feedbackTitle = "其他";
                    // 反馈分类.
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    // Sets only a hint, so the box stays empty and the submit flag stays set until
                    // the user types.
                    infoInput.setHint("枪头损坏、线破损、环境差等…");
                    // 反馈目标的类型:1桩,2充电终端,3订单,4其它.
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    // getString without a default passes null to the helper when the extra is
                    // absent.
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                // 站点增加终端数量.
                case "stationAddTerminals":
                    feedbackTitle = "建议增加终端数量";
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    // Prefilled text goes through the text watcher, so the count drops to
                    // 还可以输入185字 and the submit flag clears at once; the cursor is then moved after
                    // the text.
                    infoInput.setText("充电终端不足，建议增加终端数量");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                // 终端离网或故障.
                case "voiceTerminalError":
                    feedbackTitle = "终端离网或故障";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    // This 14-character preset leaves 还可以输入186字.
                    infoInput.setText("终端离网或故障，无法启动充电");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("26");
                    break;
                // 二维码问题.
                case "voiceQRError":
                    feedbackTitle = "二维码破损或丢失";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("二维码破损或丢失，无法扫码");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("26");
                    break;
                // 电站无法启动充电.
                case "voiceChargingError":
                    String VoicecarTypeName = params.getString("carTypeName", "");
                    feedbackTitle = "启动充电失败";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    // The car-model sentence is prefilled only when carTypeName is non-empty;
                    // otherwise the box stays empty and shows the hint below.
                    if (!TextUtils.isEmpty(VoicecarTypeName))
                    {
                        infoInput.setText("我的车型是" + VoicecarTypeName + "，启动充电失败");
                        infoInput.setSelection(infoInput.getText().length());
                    }
                    infoInput.setHint("建议输入您的爱车车型，更方便我们定位问题");
                    // Unlike the other voice cases, this one uses target type 3 with an empty
                    // name, while the id is still read from stationId.
                    feedbackHelper.setFeedbackTargetName("");
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("26");
                    break;
                // 建议增加终端数量.
                case "voiceAdd":
                    feedbackTitle = "建议增加终端数量";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("充电终端不足，建议增加终端数量");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("26");
                    break;
                // 其他.
                case "voiceOther":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setHint("枪头损坏、线破损、环境差等…");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("26");
                    break;
                // 终端离网或故障.
                case "scanTerminalError":
                    feedbackTitle = "终端离网或故障";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("终端离网或故障，无法启动充电");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("22");
                    break;
                // 二维码问题.
                case "scanQRError":
                    feedbackTitle = "二维码破损或丢失";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("二维码破损或丢失，无法扫码");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("22");
                    break;
                // 电站无法启动充电.
                case "scanChargingError":
                    feedbackTitle = "启动充电失败";
                    String ScancarTypeName = params.getString("carTypeName", "");
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    if (!TextUtils.isEmpty(ScancarTypeName))
                    {
                        infoInput.setText("我的车型是" + ScancarTypeName + "，启动充电失败");
                        infoInput.setSelection(infoInput.getText().length());
                    }
                    infoInput.setHint("建议输入您的爱车车型，更方便我们定位问题");
                    feedbackHelper.setFeedbackTargetName("");
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("22");
                    break;
                // 建议增加终端数量.
                case "scanAdd":
                    feedbackTitle = "建议增加终端数量";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("充电终端不足，建议增加终端数量");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("22");
                    break;
                // 其他.
                case "scanError":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setHint("枪头损坏、线破损、环境差等…");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("22");
                    break;
                // 终端.
                // 终端离网或故障.
                case "terminalError":
                    feedbackTitle = "终端离网或故障";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("终端离网或故障，无法启动充电");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetType("2");
                    feedbackHelper.setFeedbackSecSource("23");
                    // Terminal cases read terminalID and terminalName with empty-string defaults,
                    // so a missing extra sends an empty string rather than null.
                    feedbackHelper.setFeedbackTargetId(params.getString("terminalID", ""));
                    feedbackHelper.setFeedbackTargetName(params.getString("terminalName", ""));
                    break;
                case "terminalQRError":
                    feedbackTitle = "二维码破损或丢失";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("二维码破损或丢失，无法扫码");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetType("2");
                    feedbackHelper.setFeedbackSecSource("23");
                    feedbackHelper.setFeedbackTargetId(params.getString("terminalID", ""));
                    feedbackHelper.setFeedbackTargetName(params.getString("terminalName", ""));
                    break;
                case "terminalChargingError":
                    String terminalCarTypeName = params.getString("carTypeName", "");
                    feedbackTitle = "启动充电失败";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    if (!TextUtils.isEmpty(terminalCarTypeName))
                    {
                        infoInput.setText("我的车型是" + terminalCarTypeName + "，启动充电失败");
                        infoInput.setSelection(infoInput.getText().length());
                    }
                    infoInput.setHint("建议输入您的爱车车型，更方便我们定位问题");
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("23");
                    feedbackHelper.setFeedbackTargetId(params.getString("terminalID", ""));
                    feedbackHelper.setFeedbackTargetName("");
                    break;
                case "terminalAdd":
                    feedbackTitle = "建议增加终端数量";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("充电终端不足，建议增加终端数量");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetType("2");
                    feedbackHelper.setFeedbackSecSource("23");
                    feedbackHelper.setFeedbackTargetId(params.getString("terminalID", ""));
                    feedbackHelper.setFeedbackTargetName(params.getString("terminalName", ""));
                    break;
                case "terminalOther":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setHint("枪头损坏、线破损、环境差等…");
                    feedbackHelper.setFeedbackTargetType("2");
                    feedbackHelper.setFeedbackSecSource("23");
                    feedbackHelper.setFeedbackTargetId(params.getString("terminalID", ""));
                    feedbackHelper.setFeedbackTargetName(params.getString("terminalName", ""));
                    break;
                // 订单.
                // 订单支付异常.
                case "orderPayError":
                    feedbackTitle = "支付遇到问题";
                    TeldAppUtils.setupTopBar(this, "订单反馈");
                    infoInput.setHint("请描述订单支付遇到的问题");
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("24");
                    // Order cases set only the target id, from orderId, and leave the target name
                    // untouched.
                    feedbackHelper.setFeedbackTargetId(params.getString("orderId"));
                    break;
                case "orderOther":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "订单反馈");
                    infoInput.setHint("请描述订单遇到的问题");
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("24");
                    feedbackHelper.setFeedbackTargetId(params.getString("orderId"));
                    break;
                case "orderEndCharingError":
                    feedbackTitle = "结束充电异常";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setText("充电无法正常结束");
                    infoInput.setSelection(infoInput.getText().length());
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("25");
                    feedbackHelper.setFeedbackTargetId(params.getString("orderId"));
                    break;
                case "orderPowerWeak":
                    String orderPowerWeakCarTypeName = params.getString("carTypeName", "");
                    feedbackTitle = "充电功率小";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    if (!TextUtils.isEmpty(orderPowerWeakCarTypeName))
                    {
                        infoInput.setText("我的车型是" + orderPowerWeakCarTypeName + "，充电功率小");
                        infoInput.setSelection(infoInput.getText().length());
                    }
                    infoInput.setHint("建议输入您的爱车车型，更方便我们定位问题");
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("25");
                    feedbackHelper.setFeedbackTargetId(params.getString("orderId"));
                    break;
                case "orderOtherError":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "充电反馈");
                    infoInput.setHint("请描述充电中遇到的问题");
                    feedbackHelper.setFeedbackTargetType("3");
                    feedbackHelper.setFeedbackSecSource("25");
                    feedbackHelper.setFeedbackTargetId(params.getString("orderId"));
                    break;
                // 其它.
                case "otherReceiveFlag":
                    // 反馈目标的类型:1桩,2充电终端,3订单,4其它.
                    feedbackHelper.setFeedbackTargetType("4");
                    feedbackHelper.setFeedbackSecSource("27");
                    break;
                // 使用车型.
                case "2":
                    TeldAppUtils.setupTopBar(this, "车型反馈");
                    // The hint comes from a string resource instead of a literal.
                    infoInput.setHint(getString(R.string.my_car_type_message));
                    feedbackHelper.setFeedbackTargetType("4");
                    feedbackHelper.setFeedbackSecSource("27");
                    feedbackTitle = "车型反馈";
                    break;
                // 电站反馈.
                case "5":
                    feedbackTitle = "其他";
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                // 停车费补充.
                case "7":
                    feedbackTitle = "停车费补充";
                    infoInput.setHint("请输入该电站的停车费信息");
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                case "8":
                    feedbackTitle = "位置描述错误";
                    // The message extra is both prefilled and stored in the message field, and the
                    // cursor is placed after it.
                    message = params.getString("message");
                    infoInput.setText(message);
                    infoInput.setHint("请输入该电站的具体位置描述");
                    infoInput.setSelection(message.length());
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                case "9":
                    feedbackTitle = "停车费信息错误";
                    message = params.getString("message");
                    infoInput.setHint("请输入该电站的停车费信息");
                    infoInput.setText(message);
                    infoInput.setSelection(message.length());
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                // 终端无法充电.
                case "10":
                    String voiceCarTypeName = params.getString("carTypeName", "");
                    feedbackTitle = "终端无法充电";
                    TeldAppUtils.setupTopBar(this, "电站反馈");
                    if (!TextUtils.isEmpty(voiceCarTypeName))
                    {
                        infoInput.setText("我的车型是" + voiceCarTypeName + "，启动充电失败");
                        infoInput.setSelection(infoInput.getText().length());
                    }
                    infoInput.setHint("建议输入您的爱车车型，更方便我们定位问题");
                    feedbackHelper.setFeedbackTargetType("1");
                    feedbackHelper.setFeedbackSecSource("21");
                    feedbackHelper.setFeedbackTargetName(params.getString("stationName"));
                    feedbackHelper.setFeedbackTargetId(params.getString("stationId"));
                    break;
                // Unknown types keep the defaults, as in the no-extras case.
                default:
                    break;
            }
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.optionCleanPhone:
                // Emptying the field fires the phone watcher, which hides this button.
                phoneInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void configActionBar()
    {
    }

    @Override
    public void skinConfig()
    {
    }

    /**
     * 提交反馈信息.
     */
    private void submitFeedback()
    {
        // Called from message 5 once no model lacks Base64. It also dismisses the keyboard that is
        // still open from editing.
        TeldUtils.hideSoftInput(this);
        setAnimProsgressFlag(true);
        setAnimLoadingFlag(true);
        if (!compressing)
        {
            teldBaseLayout.showLoading();
        }
        // 获取当前的图片，存入待提交列表中.
        feedbackHelper.getImgBase().clear();
        for (int i = 0; i < imageModels.size(); i++)
        {
            feedbackHelper.getImgBase().add(imageModels.get(i).getCompressionBase64());
        }

        // 封装WebHelper.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.serviceIpUrl);
        webHelper.setModule("api/invoke?SID=SMS-FeedbackInsert");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(2);

        // 封装参数.
        List<WebParam> params = new ArrayList<>();
        // The same feedbackTitle fills both title and type. The content is trimmed again, and the
        // phone may be an empty string.
        feedbackHelper.setTitle(feedbackTitle);
        feedbackHelper.setType(feedbackTitle);
        feedbackHelper.setContent(content.trim());
        feedbackHelper.setTel(phone);
        feedbackHelper.setSourcefrom("app");
        feedbackHelper.setFeedbackFirSource("2");
        //封装打包参数.
        params.add(new WebParam("entity", JSONObject.toJSONString(feedbackHelper)));
        // 请求数据.
        connWebService(webHelper, params, 11);
    }

    @Override
    public void callJsonBack(String dataStr, int type)
    {
        // The type is not checked here; the upload is sent with type 11.
        BaseBean teldDataJson = TeldAppUtils.parseBaseBean(dataStr);
        // State 1 counts as success: a toast shows and the activity closes through onBackPressed.
        // Any other state shows the server's errmsg and leaves the form filled for another try.
        if (TeldAppUtils.isEqual(teldDataJson.getState(), "1"))
        {
            TeldUtils.showCustomToast(this, "提交成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            onBackPressed();
        }
        else
        {
            TeldUtils.showCustomToast(this, teldDataJson.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 调用父方法.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case pickerRequestCode:// 从上传处返回.
                if (resultCode == RESULT_OK)
                {
                    // Picker results are appended, and addPickedImages also starts compressing
                    // them.
                    addPickedImages(data.getStringArrayListExtra("pickerImgList"));
                }
                break;
            case previewRequestCode:// 从预览处返回.
                if (resultCode == RESULT_OK)
                {
                    // Each path in delPathList is removed from the adapter's list only.
                    // imageModels keeps its entry until message 4 or the next pick prunes it, so a
                    // compression already running for that picture still finishes.
                    ArrayList<String> delList = data.getStringArrayListExtra("delPathList");
                    while (delList.size() > 0)
                    {
                        String delPath = delList.get(0);
                        delList.remove(delPath);
                        for (int i = 0; i < imageAdapter.imagePaths.size(); i++)
                        {
                            if (TextUtils.equals(delPath, imageAdapter.imagePaths.get(i)))
                            {
                                imageAdapter.imagePaths.remove(i);
                            }
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        // Runs for every request code, cancelled results included; with 3 pictures it shows
        // 还可以选6张.
        surplusCountText.setText("还可以选" + (9 - imageAdapter.imagePaths.size()) + "张");
    }

    /**
     * 加载缩略图.
     * @param path
     * @param sub
     */
    public void loadThumbnail(final String path, final boolean sub)
    {
        // Decodes on a new thread so the main thread is not blocked. The result is stored in
        // bitmapCache under its path.
        new Thread()
        {
            @Override
            public void run()
            {
                // 不占用内存压缩图片.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 只解析图片边沿，获取宽高.
                options.inJustDecodeBounds = true;
                // This first pass only fills outWidth and outHeight; no pixels are allocated.
                BitmapFactory.decodeFile(path, options);

                // RGB_565 takes 2 bytes per pixel, against 4 for the default ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                int reqWidth = 150;
                int reqHeight = 150;
                // Only images larger than 150 on either side are subsampled. A 1200x900 photo
                // gives ratios 8 and 6, and the smaller one, 6, becomes inSampleSize.
                if (options.outWidth > reqWidth || options.outHeight > reqHeight)
                {
                    // 计算宽高缩放系数.
                    final int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
                    final int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
                    // 选择小的系数压缩.
                    options.inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
                }

                // 注意这次要把options.inJustDecodeBounds 设为 false,这次图片是要读取出来的.
                options.inJustDecodeBounds = false;
                // 解析图片.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // 存入缓存列表，并通知视图更新.
                bitmapCache.put(path, bitmap);

                // Only queue-driven loads, with sub true from message 0, release decoding and
                // refresh the grid through -2; other calls only fill the cache.
                if (sub)
                {
                    decoding = false;
                    handler.sendEmptyMessage(-2);
                }
            };
        }.start();
    }

    /**
     * 加载选择图片.
     * @param imagePaths
     */
    private void addPickedImages(ArrayList<String> imagePaths)
    {
        // Null or empty picker results are ignored.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            // New paths go to the adapter first, and each gets a fresh model with empty Base64.
            imageAdapter.imagePaths.addAll(imagePaths);
            imageAdapter.notifyDataSetChanged();
            for (int i = 0; i < imagePaths.size(); i++)
            {
                ImageCompressionModel newPath = new ImageCompressionModel();
                newPath.setImageUrl(imagePaths.get(i));
                imageModels.add(newPath);
            }
            String imageUrl;
            boolean isExist = false;
            // Same pruning as message 4: models whose path is no longer in the adapter are
            // dropped, with i-- stepping back after each removal.
            for (int i = 0; i < imageModels.size(); i++)
            {
                imageUrl = imageModels.get(i).getImageUrl();
                isExist = false;
                for (int k = 0; k < imageAdapter.imagePaths.size(); k++)
                {
                    if (TextUtils.equals(imageUrl, imageAdapter.imagePaths.get(k)))
                    {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                {
                    imageModels.remove(i);
                    i--;
                }
            }
            // Starts compressing at once, so by the time submit is pressed some or all pictures
            // may already have Base64.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 压缩图片.
     * @param imageModel
     */
    public void compressImage(final ImageCompressionModel imageModel)
    {
        // Handles one model on a worker thread: loadBitmap followed by bitmapToBase64 produces the
        // string. A null or recycled bitmap, or an empty string, posts 3 and leaves the model
        // empty.
        new Thread()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = TeldAppUtils.loadBitmap(imageModel.getImageUrl());
                if (bitmap != null && !bitmap.isRecycled())
                {
                    String base64 =
                            TeldUtils.bitmapToBase64(bitmap);
                    if (!TextUtils.isEmpty(base64))
                    {
                        // The Base64 is stored before compressing is cleared and 1 is posted, so
                        // when the handler runs it already sees this model as done and moves on to
                        // the next.
                        imageModel.setCompressionBase64(base64);
                        bitmap.recycle();
                        compressing = false;
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        compressing = false;
                        handler.sendEmptyMessage(3);
                    }
                }
                else
                {
                    compressing = false;
                    handler.sendEmptyMessage(3);
                }

            }
        }.start();
    }
    @Override
    public void requestJsonOnError(int requestCode, WebListAsset asset)
    {
        // The base class handles the error first. Then the loader shown by message 4 is dropped
        // and submit is re-enabled; a retry rebuilds the Base64 list from imageModels.
        super.requestJsonOnError(requestCode, asset);
        teldBaseLayout.hideLoading();
        saveButton.setEnabled(true);
    }
}
