/*
 * Searches for stations and destinations by keyword, typed or spoken, and shows the results
 * together with the user's saved stations and a list of earlier searches. Typed text, the search
 * button, the keyboard's search action and a finished voice session all end in searchByKeyword,
 * whose reply comes back as type 13 in callJsonBack and fills the result adapter. Saved stations
 * are read from preferences in onResume; if none are cached they are fetched as type 12 and
 * handled by handleCollectionResponse, which also caches them. Voice input is press-and-hold on
 * the voice button: partial results collect in resultMap, and the last one posts message 100 to
 * resultHandler, which writes the text into the search box. The flags cancelSend and errorOccurred
 * are shared by the touch listener, the recognizer callbacks and the handler, and they decide what
 * each of them does.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.HistorySearchAdapter;
import com.zenvonex.teld.app.adapter.SearchCollectionAdapter;
import com.zenvonex.teld.app.adapter.SoundSearchAdapter;
import com.zenvonex.teld.app.bean.SoundSearchModel;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.entity.HistoryListEntity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.SpeechResultParser;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.NoScrollListView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 站点搜索
 */
public class SoundSearchActivity extends ActionBarActivity implements View.OnClickListener{
    /**
     * Keyword input. Its text watcher starts a search on every change that is not blank, and voice
     * results are written into it.
     */
    private EditText searchEdit;
    private ImageView searchEditImage;//清空

    /**
     * Title above the saved-station list, which also shows the number of saved stations, for
     * example "(5)".
     */
    private TextView myCollectionStationText;
    /**
     * "View all" link. It is shown only when more than three stations are saved, or when the
     * saved-station request returns a non-success state.
     */
    private TextView collectionStationLookText;
    /**
     * Shows at most the first three saved stations. The full list is opened through the "view all"
     * link.
     */
    private NoScrollListView collectionStationList;
    private LinearLayout noLoginLayout;
    private Button loginButton;

    /**
     * Result list for keyword searches. The text watcher hides it on each change, and callJsonBack
     * shows it again only when the reply holds destinations or stations.
     */
    private NoScrollListView searchResultList;
    private LinearLayout searchLayout;
    private TextView historyClearText; //“清除历史填写” 清除
    /**
     * History entries come from the "Search_HistoryList" preference. This view is limited to five
     * lines in onResume and onClick.
     */
    private TeldAutoReLineView historyList;//历史填写站点集合
    private LinearLayout historyLayout;
    private Button voiceButton;//语音点击开始按钮
    private SoundSearchAdapter searchResultAdapter;
    private SearchCollectionAdapter collectionStationAdapter;//收藏电站的适配器

    /**
     * Shown with a "no results" message when a search fails or returns nothing.
     */
    private TextView noStationText;
    private ProgressBar collectionLoading;//加载收藏电站圈
    /**
     * Preference store for the cached saved stations ("COLLECTION_STATION") and the search history
     * ("Search_HistoryList").
     */
    private PrefStore preferenceHelper;
    /**
     * In-memory history list. onResume rebuilds it from preferences, addHistory prepends to it and
     * saves it, and the clear-history click empties it.
     */
    private List<HistoryListEntity> historyEntries;
    private HistorySearchAdapter historyAdapter;
    /**
     * Read from the launching intent. Values 1 and 2 prefill the search box and search at once. It
     * is reset to 0 as soon as the user types text that is not blank.
     */
    private int keyWordFlag;
    /**
     * Read from the intent extras, with false as the default when the extra is absent.
     */
    public boolean existStationSearchFlag; //是否有站点
    private ScrollView scrollView;
    // 语音识别
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
    /**
     * Created in onCreate after the views exist. configSpeechParams must run after it is created,
     * because it only sets parameters on this instance.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Passed to the recognizer as "engine_type" in configSpeechParams.
     */
    private String engineType = "cloud";
    /**
     * Overlay shown while the voice button is held and while recognition runs. It is hidden on
     * cancel, after an error delay, or when the final result is handled.
     */
    private ScrollView voiceScrollView;//语音转码覆盖页
    private ImageView voiceImage;//语音转码通过-音量大小切换
    private ImageView voiceRotateImage;//转圈
    private TextView voiceText;//语音转码
    /**
     * Gates the recognizer cancel in onDestroy. Nothing in this class reassigns it, so the cancel
     * runs whenever a recognizer exists.
     */
    private boolean cancelOnDestroy = true;
    /**
     * Text of the current voice session, joined from resultMap in arrival order. resultHandler
     * clears it when the gesture was cancelled.
     */
    private String recognizedText = "";
    /**
     * Last text seen by the watcher, without trimming. The keyboard search action sends this
     * value, while the search button trims the box text itself.
     */
    private String keyword = "";
    /**
     * Y coordinate of ACTION_DOWN. ACTION_MOVE compares against it to detect an upward swipe.
     */
    private float touchStartY = 0;
    /**
     * Set while the finger is more than 100 px above its start. When set, the release hides the
     * overlay, errors are ignored, and resultHandler drops the text.
     */
    private boolean cancelSend = false;
    /**
     * While true, the voice button's touch listener does nothing and consumes every event. It is
     * cleared 2000 ms after an error, or by any message that reaches resultHandler.
     */
    private boolean errorOccurred = false;

    /**
     * Order matters here: the layout must be set before initViews looks up views, and the
     * recognizer must exist before configSpeechParams and before the first touch on the voice
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keyword);
        preferenceHelper =  new PrefStore(SoundSearchActivity.this);
        initViews();
        //初始化对象
        speechRecognizer = SpeechRecognizer.createRecognizer(
                SoundSearchActivity.this, initListener);
        //配置语音调用参数
        configSpeechParams();

    }

    /**
     * Runs on every return to the screen, for example after login, so it rebuilds the
     * saved-station and history sections from current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //收藏电站
        if (AppState.userInfo == null) {
            noLoginLayout.setVisibility(View.VISIBLE);
            collectionStationList.setVisibility(View.GONE);
            collectionStationLookText.setVisibility(View.GONE);
            collectionLoading.setVisibility(View.GONE);
        }else {
            noLoginLayout.setVisibility(View.GONE);
            collectionStationList.setVisibility(View.VISIBLE);
            // A new adapter is created on each resume, so stations from an earlier visit are not
            // shown twice.
            collectionStationAdapter = new SearchCollectionAdapter(SoundSearchActivity.this);
            collectionStationList.setAdapter(collectionStationAdapter);
            List<StationInfo> stationLst = JSON.parseArray(preferenceHelper
                            .getString("COLLECTION_STATION", ""),
                    StationInfo.class);
            // Cached stations are shown without a network call. If the cache gives nothing, the
            // spinner is shown and loadUserStations fetches the list, which
            // handleCollectionResponse then caches.
            if (stationLst != null && stationLst.size() > 0) {//有收藏电站
                myCollectionStationText.setText("我收藏的电站(" + stationLst.size() + ")");
                // Copies only the first three stations; the default branch covers every size from
                // 3 up. Example: 5 cached stations give the title count 5, rows for the first
                // three, and the "view all" link.
                switch (stationLst.size()) {
                    case 1:
                        collectionStationAdapter.stations.add(stationLst.get(0));
                        break;
                    case 2:
                        collectionStationAdapter.stations.add(stationLst.get(0));
                        collectionStationAdapter.stations.add(stationLst.get(1));
                        break;
                    default:
                        collectionStationAdapter.stations.add(stationLst.get(0));
                        collectionStationAdapter.stations.add(stationLst.get(1));
                        collectionStationAdapter.stations.add(stationLst.get(2));
                        break;
                }
                if (stationLst.size() > 3) {
                    collectionStationLookText.setVisibility(View.VISIBLE);
                }
                collectionStationAdapter.notifyDataSetChanged();
                // Called after the adapter changes so the list, which does not scroll, is sized to
                // its rows.
                TeldUtils.getListViewHeight(collectionStationList);
                collectionLoading.setVisibility(View.GONE);
            }else {
                collectionStationList.setVisibility(View.GONE);
                collectionLoading.setVisibility(View.VISIBLE);
                loadUserStations();
            }
        }

        //历史填写站点
        String HistoryList_str = preferenceHelper.getString("Search_HistoryList", null);
        // A missing or empty preference yields an empty list and a hidden history section.
        if (!TextUtils.isEmpty(HistoryList_str)) {
            historyEntries = new ArrayList<>();
            historyEntries = JSONObject.parseArray(HistoryList_str, HistoryListEntity.class);
            //去除类型为3的历史记录
            for (int i = 0; i < historyEntries.size(); i++) {
                // Entries of station type 3 are dropped. The i-- keeps the index on the element
                // that shifted into the removed slot. Example: types [3,3,1] become [3,1] at i=0,
                // i goes back to 0, and the list becomes [1].
                if (historyEntries.get(i).getStationType() == 3) {
                    historyEntries.remove(i);
                    i--;
                }
            }
        } else {
            historyEntries = new ArrayList<>();
        }
        // The history section is shown only when entries remain after filtering. A new adapter is
        // then bound to them.
        if (historyEntries.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
        }else{
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new HistorySearchAdapter(SoundSearchActivity.this,historyEntries);
            historyList.setTeldAutoReLineAdapter(historyAdapter);
            historyList.setMaxLines(5);
            LinearLayout.LayoutParams historyListParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            historyListParam.height = TeldUtils.dp2px(260.0F);
        }
        // Colors are reapplied on each resume, because the skin type in AppState may have changed.
        skinConfig();
    }

    //返回结果
    @Override
    public void callAsynWebJsonBack(int methodId, String result) {
        // Only method id 35002 is handled here. It reuses handleCollectionResponse, the same path
        // as the synchronous reply of type 12.
        switch (methodId) {
            case 35002:
                handleCollectionResponse(result);
                break;
        }
    }

    /**
     * Binds views, applies the intent extras, then attaches the listeners. The extras are applied
     * before the text watcher is added, so prefilling the box here does not start a search through
     * the watcher; the search is called directly instead.
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEditImage = (ImageView) findViewById(R.id.searchEditImage);

        myCollectionStationText = (TextView) findViewById(R.id.searchMyCollectionStation);
        collectionStationLookText = (TextView) findViewById(R.id.searchCollectionStationLook);
        collectionStationList = (NoScrollListView) findViewById(R.id.searchCollectionStationList);
        noLoginLayout = (LinearLayout)findViewById(R.id.searchNoLoginLayout);
        loginButton = (Button) findViewById(R.id.searchLogin);
        loginButton.setTextColor(getResources().getColorStateList(
                R.color.skin1_hollowbtn_textcolor));
        loginButton
                .setBackgroundResource(R.drawable.skin1_button_hollow_selector);

        searchResultList = (NoScrollListView) findViewById(R.id.searchList);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        historyClearText = (TextView) findViewById(R.id.searchHistroyClear);
        historyList = (TeldAutoReLineView) findViewById(R.id.searchHistroyList);
        historyLayout = (LinearLayout)findViewById(R.id.searchHistroyLayout);
        historyList.setDividerHeight(12);
        historyList.setDividerWidth(24);
        voiceButton = (Button) findViewById(R.id.searchVoiceButton);
        noStationText = ((TextView) findViewById(R.id.searchNoStation));
        collectionLoading=(ProgressBar)findViewById(R.id.searchCollectionStationLoading);
        voiceScrollView = (ScrollView)findViewById(R.id.voiceScrollView);
        voiceText = (TextView)findViewById(R.id.voiceText);
        voiceImage = (ImageView)findViewById(R.id.voiceImage);
        voiceRotateImage =(ImageView)findViewById(R.id.voiceRotateImage);

        //Bundle数据的获取值
        Bundle bundle = getIntent().getExtras();
        // For flags 1 and 2, an empty or missing "wordValue" leaves the default panels showing.
        // Any other text searches at once and hides searchLayout.
        if (null != bundle) {
            existStationSearchFlag = bundle.getBoolean("existStationSearchFlag", false);
            keyWordFlag = bundle.getInt("keyWordFlag");

            switch (keyWordFlag) {
                case 1:
                    searchEdit.setText(bundle.getString("wordValue"));

                    if ("".equals(bundle.getString("wordValue")) || bundle.getString("wordValue") == null) {
                        searchLayout.setVisibility(View.VISIBLE);
                    }else {
                        searchByKeyword(searchEdit.getText().toString(), false);
                        searchLayout.setVisibility(View.GONE);
                    }

                    break;
                case 2:
                    searchEdit.setText(bundle.getString("wordValue"));
                    if (TextUtils.isEmpty(bundle.getString("wordValue"))){
                        searchLayout.setVisibility(View.VISIBLE);
                    }else {
                        searchByKeyword(searchEdit.getText().toString(), false);
                        searchLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            // A prefilled box shows the clear icon and puts the cursor after the last character.
            if (searchEdit.getText().length() > 0) {
                searchEditImage.setVisibility(View.VISIBLE);
                searchEdit.setSelection(searchEdit.getText().length());
            }
        }

        //ScrollView
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        //点击灰色背景的技巧,键盘可以自动进行收起。
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Any touch on the scroll area asks to hide the keyboard. The touch is consumed
                // only when a hide actually happened, so normal scrolling goes on when the
                // keyboard is already closed.
                return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });
        //设置适配器
        searchResultAdapter = new SoundSearchAdapter(SoundSearchActivity.this);
        // One adapter instance lives for the whole activity. callJsonBack swaps its searchModel
        // and notifies it.
        searchResultList.setAdapter(searchResultAdapter);

        // All these clicks are handled by onClick, which dispatches by view id.
        searchEditImage.setOnClickListener(this);
        findViewById(R.id.searchText).setOnClickListener(this);
        collectionStationLookText.setOnClickListener(this);
        historyClearText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        //搜索输入框的监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not blank searches with isClick false and hides the panels.
                // Whitespace-only text hides the panels without searching. Empty text hides the
                // results and "no results" message and brings the panels back.
                keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    if (!TextUtils.isEmpty(keyword.trim())) {
                        keyWordFlag = 0;
                        searchByKeyword(keyword, false);
                    }
                    searchEditImage.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                }else {
                    searchResultList.setVisibility(View.GONE);
                    noStationText.setVisibility(View.GONE);
                    searchEditImage.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //点击搜索按钮的时候隐藏输入框
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = true;
                // Only the keyboard's search action or the hardware search key hides the keyboard
                // and searches with isClick true. Any other action returns false, so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    TeldUtils.hideSoftInput(SoundSearchActivity.this);
                    //具体的操作
                    searchByKeyword(keyword, true);
                }else{
                    flag = false;
                }
                return flag;
            }
        });

        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = true;
                //实现语音识别
                if (!errorOccurred) {//语音识别有异常不进行语音转码
                    // Network is checked on every event of the gesture. Without a network, each
                    // event only shows a toast and recognition is not started.
                    if(SoundSearchActivity.isNetworkAvailable(SoundSearchActivity.this)) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Each press starts a fresh session: flags, accumulated text and
                                // segment map are reset before listening starts.
                                cancelSend = false;
                                errorOccurred = false;
                                touchStartY = event.getY();
                                recognizedText = "";
                                resultMap.clear();
                                voiceRotateImage.setVisibility(View.INVISIBLE);
                                voiceRotateImage.clearAnimation();
                                voiceScrollView.setVisibility(View.VISIBLE);
                                //防止之前有正在识别，手抬起太快，而没有cancel
                                speechRecognizer.cancel();
                                //开启识别
                                speechRecognizer.startListening(recognizerListener);
                                voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_sel);

                                break;
                            case MotionEvent.ACTION_MOVE:
                                voiceRotateImage.setVisibility(View.INVISIBLE);
                                voiceRotateImage.clearAnimation();
                                //手指上划超过100像素则取消发送
                                float dis = event.getY() - touchStartY;
                                if (dis < -100) {
                                    voiceImage.setImageResource(R.drawable.voice_back);
                                    voiceText.setText("松开手指，取消发送");
                                    voiceText.setTextColor(getResources().getColor(R.color.white));
                                    voiceText.setBackgroundResource(R.color.spcolor1);
                                    cancelSend = true;
                                } else {
                                    voiceText.setText("手指上划，取消发送");
                                    voiceText.setTextColor(getResources().getColor(R.color.skin1));
                                    voiceText.setBackgroundResource(R.color.white);
                                    cancelSend = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                //停止识别
                                speechRecognizer.stopListening();
                                if (cancelSend) {
                                    voiceScrollView.setVisibility(View.INVISIBLE);
                                    voiceRotateImage.setVisibility(View.INVISIBLE);
                                    voiceText.setBackgroundResource(R.color.white);
                                    voiceRotateImage.clearAnimation();
                                } else {
                                    // If an error arrived during the press, its message stays on
                                    // screen instead of the "recognizing" spinner.
                                    if (!errorOccurred) {
                                        voiceText.setText("识别中...");
                                        voiceRotateImage.setVisibility(View.VISIBLE);
                                        Animation anim = AnimationUtils.loadAnimation(SoundSearchActivity.this, R.anim.rotate);
                                        voiceRotateImage.startAnimation(anim);
                                    }
                                }
                                voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                                break;
                        }
                    }else{
                        TeldUtils.showToast(SoundSearchActivity.this,"未检测到网络",Toast.LENGTH_SHORT);
                    }
                    flag = false;
                }
                return flag;
            }
        });
    }

    /**
     * Dispatches the clicks that initViews registered, by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchCollectionStationLook://收藏点击“查看全部”
                startNextActivity(null, CollectionActivity.class, true);
                break;
            case R.id.searchEditImage://清空
                // Clearing the text fires the watcher's empty branch, which restores the search
                // and history panels. The history adapter is then created if needed, or refreshed.
                searchEdit.setText("");
                if(null == historyAdapter){
                    historyAdapter = new HistorySearchAdapter(SoundSearchActivity.this,historyEntries);
                    historyList.setTeldAutoReLineAdapter(historyAdapter);
                    historyList.setMaxLines(5);
                }else{
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.searchHistroyClear://清除历史填写按钮
                // Runs only once a history adapter exists. It deletes the stored preference,
                // empties the shared list, gives the adapter a new empty list, and hides the
                // section.
                if (historyAdapter != null) {
                    preferenceHelper.remove("Search_HistoryList").commit();
                    //清除缓存的数据
                    historyEntries.clear();
                    historyAdapter.historyList = new ArrayList<>();
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.searchLogin://登录按钮
                startNextActivity(null, LoginActivity.class);
                break;
            case R.id.searchText:
                //搜索按钮（把他隐藏掉）
                String keyword = searchEdit.getText().toString().trim();
                TeldUtils.hideSoftInput(SoundSearchActivity.this);
                //具体的操作
                searchByKeyword(keyword, true);
                break;
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
        }
    }


    @Override
    public void configActionBar() {

    }

    /**
     * Runs for any failed request, not only the saved-station one. It hides the spinner and the
     * list, shows the searchCollectionStationCollection view, then defers to the base handling.
     */
    @Override
    public void requestJsonOnError(int methodId, WebListAsset as) {
        // 加载收藏电站圈隐藏掉
        collectionLoading.setVisibility(View.GONE);
        collectionStationList.setVisibility(View.GONE);
        findViewById(R.id.searchCollectionStationCollection).setVisibility(View.VISIBLE);
        super.requestJsonOnError(methodId, as);
    }

    /**
     * Skin type 1 uses the skin1 color for both links. Every other value falls back to skin2.
     */
    @Override
    public void skinConfig() {
        if (AppState.skinType == 1) {// 皮肤1文字颜色
            collectionStationLookText.setTextColor(getResources().getColor(R.color.skin1));
            historyClearText.setTextColor(getResources().getColor(R.color.skin1));
        } else {// 皮肤2文字颜色
            collectionStationLookText.setTextColor(getResources().getColor(R.color.skin2));
            historyClearText.setTextColor(getResources().getColor(R.color.skin2));
        }
    }

    @Override
    protected void onDestroy(){
        // Cancels any running recognition session when the screen goes away, as long as the
        // recognizer was created.
        if (null != speechRecognizer && cancelOnDestroy) {
            // 退出时释放连接
            speechRecognizer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists, reports connected, and is in state CONNECTED. A
        // missing service or any exception gives false.
        boolean flag = false;
        ConnectivityManager connect = null;
        try {
            connect = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connect != null) {
                NetworkInfo netWorkInfo = connect.getActiveNetworkInfo();
                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 加载用户收藏电站
     */
    private void loadUserStations(){
        // Requests the user's saved stations with session id flag 1. It sends the current
        // location, the "gaode" coordinate type, and the stored "TIMESTAMP_COLL_STATION" value,
        // defaulting to "". The reply arrives as type 12.
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-App0304_GetUserStation");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        //定位
        AMapLocation curLocate = LocationHelper.getCurrentLocation(this);
        LatLng latLng = new LatLng(curLocate.getLatitude(), curLocate.getLongitude());
        List<WebParam> wps = new ArrayList<WebParam>();
        Map<String, String> params = new HashMap<>();
        params.put("Lat", latLng.latitude+"");
        params.put("Lng", latLng.longitude+"");
        params.put("coordinateType", "gaode");
        params.put("timestamp", new PrefStore(SoundSearchActivity.this).getString("TIMESTAMP_COLL_STATION", ""));
        JSONObject paramss = new JSONObject();
        paramss.putAll(params);
        WebParam wp = new WebParam("param", paramss.toJSONString());
        wps.add(wp);
        connWebService(webHelper, wps, 12);
    }

    /**
     * Ignores null entries and entries whose name is empty or null. Otherwise it removes stored
     * entries with the same name, puts the new entry first, and rewrites the whole list to
     * "Search_HistoryList". Example: ["A","B"] plus "B" saves ["B","A"].
     */
    public void addHistory(HistoryListEntity historyListEntity) {
        if (historyListEntity != null) {
            if(null == historyEntries){
                historyEntries = new ArrayList<>();
            }
            if (!"".equals(historyListEntity.getName()) && historyListEntity.getName() != null) {
                for (int i = 0; i < historyEntries.size(); i++) {
                    if (historyEntries.get(i).getName().equals(historyListEntity.getName())) {
                        historyEntries.remove(i);//如果历史站点集合中存在，重复的名称，则移除重复的。
                    }
                }
                historyEntries.add(0,historyListEntity);
                preferenceHelper.putString("Search_HistoryList", JSONObject.toJSONString(historyEntries)).commit();
            }
        }
    }

    /**
     * 根据关键字搜索
     */
    private void searchByKeyword(String keyword, boolean isClick) {

        // isClick is passed to both flag setters: false for searches started by typing or prefill,
        // true for the search button and the keyboard action.
        setAnimLoadingFlag(isClick);
        setAnimProsgressFlag(isClick);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.basesgUrl);
        webHelper.setModule("api/invoke?SID=BaseApi-GetDestinationAndStaByKeyword");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(0);
        // The query sends the keyword, the current city code from AppState, the current location
        // as strings, and the "gaode" coordinate type. It goes out without a session id, and the
        // reply arrives as type 13.
        AMapLocation curLocation=LocationHelper.getCurrentLocation(this);
        LatLng latlng = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
        List<WebParam> params = new ArrayList<WebParam>();
        JSONObject param = new JSONObject();
        param.put("keyword",keyword);
        param.put("cityCode",AppState.currentCity.getCityCode());
        param.put("lat",latlng.latitude+"");
        param.put("lng",latlng.longitude+"");
        param.put("coordinateType", "gaode");
        WebParam wpParam = new WebParam("param", param.toJSONString());
        params.add(wpParam);
        connWebService(webHelper, params, 13);
    }

    @Override
    public void callJsonBack(String response, int type) {
        BaseBean bb = null;
        switch (type){
            case 12:
                handleCollectionResponse(response);
                break;
            case 13:
                bb = TeldAppUtils.parseBaseBean(response);
                // A state of "1" counts as success. The adapter's model is reset first, then
                // replaced only when the parsed data holds at least one destination or station.
                if (TeldAppUtils.isEqual(bb.getState(), "1")) {
                    noStationText.setVisibility(View.GONE);
                    searchResultAdapter.searchModel=new SoundSearchModel();
                    SoundSearchModel soundSearchModel=JSON.parseObject(bb.getData(),SoundSearchModel.class);
                    if(null!=soundSearchModel){
                        // Both lists empty counts as no result. Example: 0 destinations and 2
                        // stations show the list, while 0 and 0 show "no results".
                        if(soundSearchModel.getDestinations().size()<=0&&soundSearchModel.getStations().size()<=0){
                            searchResultList.setVisibility(View.GONE);
                            noStationText.setVisibility(View.VISIBLE);
                            noStationText.setText("没有搜索结果");
                        }else{
                            searchResultAdapter.searchModel = soundSearchModel;
                            searchResultAdapter.notifyDataSetChanged();
                            searchResultList.setVisibility(View.VISIBLE);
                        }
                    }else{
                        searchResultList.setVisibility(View.GONE);
                        noStationText.setVisibility(View.VISIBLE);
                        noStationText.setText("没有搜索结果");
                    }
                } else {
                    searchResultList.setVisibility(View.GONE);
                    noStationText.setVisibility(View.VISIBLE);
                    noStationText.setText("没有搜索结果");
                    TeldAppUtils.checkResponse(this, response);
                }
                break;

        }
    }

    // 处理收藏电站返回的结果
    private void handleCollectionResponse(String data) {
        // Clears the shown stations first, so a repeated reply replaces rows instead of adding to
        // them. The spinner is hidden whatever the outcome.
        collectionStationAdapter.stations.clear();
        BaseBean bb = TeldAppUtils.parseBaseBean(data);
        collectionLoading.setVisibility(View.GONE);
        if (TeldAppUtils.isEqual(bb.getState(), "1")) {
            if (bb.getData() != null) {
                try {
                    // The raw data is cached before parsing, so the next onResume shows the
                    // stations without a request. A parse failure is caught and only printed.
                    preferenceHelper.putString("COLLECTION_STATION", bb.getData())
                            .commit();
                    List<StationInfo> ss = JSON
                            .parseArray(bb.getData(), StationInfo.class);
                    if (ss != null && ss.size() > 0) {

                        // Same first-three rule as onResume. Example: 2 stations give two rows and
                        // no "view all" link.
                        findViewById(R.id.searchCollectionStationCollection).setVisibility(View.GONE);
                        collectionStationList.setVisibility(View.VISIBLE);
                        myCollectionStationText.setText("我收藏的电站("+ss.size()+")");
                        //只显示3条我收藏的电站
                        switch (ss.size()) {
                            case 1:
                                collectionStationAdapter.stations.add(ss.get(0));
                                break;
                            case 2:
                                collectionStationAdapter.stations.add(ss.get(0));
                                collectionStationAdapter.stations.add(ss.get(1));
                                break;
                            default:
                                collectionStationAdapter.stations.add(ss.get(0));
                                collectionStationAdapter.stations.add(ss.get(1));
                                collectionStationAdapter.stations.add(ss.get(2));
                                break;
                        }
                        if (ss.size() > 3) {
                            collectionStationLookText.setVisibility(View.VISIBLE);
                        }
                        collectionStationAdapter.notifyDataSetChanged();
                        TeldUtils.getListViewHeight(collectionStationList);
                    } else {
                        // A successful but empty list shows the plain title and the
                        // searchCollectionStationCollection view instead of rows.
                        myCollectionStationText.setText("我收藏的电站");
                        collectionStationList.setVisibility(View.GONE);
                        findViewById(R.id.searchCollectionStationCollection).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // A non-success state shows the "view all" link and passes the response to
            // checkResponse.
            collectionStationLookText.setVisibility(View.VISIBLE);
            TeldAppUtils.checkResponse(this, data);
        }
    }


    /**
     * Reports a failed recognizer setup as a toast with the returned code; 0 counts as success.
     */
    private InitListener initListener = new InitListener(){

        @Override
        public void onInit(int code) {
            if(code != 0){
                TeldUtils.showToast(SoundSearchActivity.this,"初始化失败，错误码："+code, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Runs on the main thread. Every message clears errorOccurred, and clears the text when the
     * gesture was cancelled. Only message 100 from the final result fills the box, searches and
     * hides the overlay. The partial messages from handleRecognizerResult carry what 0, so they
     * only do the reset.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            errorOccurred = false;
            if (cancelSend) {
                recognizedText = "";
            }
            if (msg.what == 100) {
                // A cancelled gesture leaves recognizedText empty here, so the box is cleared
                // instead of filled.
                searchEdit.setText(recognizedText);
                searchEdit.setSelection(searchEdit.length());
                searchByKeyword(searchEdit.getText().toString(), false);
                voiceScrollView.setVisibility(View.INVISIBLE);
                voiceRotateImage.setVisibility(View.INVISIBLE);
                voiceRotateImage.clearAnimation();
            }
        }
    };


    /**
     * Callbacks from the recognizer drive the overlay: the prompt at speech start, the volume
     * images, the error display, and the collection of results.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            voiceText.setText("手指上划，取消发送");
            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
        }

        @Override
        public void onError(SpeechError speechError) {
            //将错误提示返回给用户
            if (!cancelSend) {
                errorOccurred = true;
                voiceRotateImage.setVisibility(View.INVISIBLE);
                voiceRotateImage.clearAnimation();
                voiceImage.setImageResource(R.drawable.speech_error);
                voiceText.setText(speechError.getErrorDescription());

                voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                speechRecognizer.cancel();
                //两秒后恢复状态
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorOccurred = false;
                        voiceScrollView.setVisibility(View.INVISIBLE);
                        voiceRotateImage.setVisibility(View.INVISIBLE);
                        voiceRotateImage.clearAnimation();
                    }
                },2000);
            }
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
            // The segment is merged into recognizedText before message 100 is posted. Both
            // messages go through the same queue, so the handler sees the complete text.
            handleRecognizerResult(recognizerResult);
            if (isLast) {
                Message message = new Message();
                message.what = 100;
                resultHandler.sendMessage(message);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
            // Picks one of nine images in volume steps of 5 while no cancel is armed. Example:
            // volume 0 shows recog001, volume 12 shows recog004.
            if (!cancelSend) {
                if (volume == 0) {
                    voiceImage.setImageResource(R.drawable.recog001);
                } else if (volume > 0 && volume < 5) {
                    voiceImage.setImageResource(R.drawable.recog002);
                } else if (volume >= 5 && volume < 10) {
                    voiceImage.setImageResource(R.drawable.recog003);
                } else if (volume >= 10 && volume < 15) {
                    voiceImage.setImageResource(R.drawable.recog004);
                } else if (volume >= 15 && volume < 20) {
                    voiceImage.setImageResource(R.drawable.recog005);
                } else if (volume >= 20 && volume < 25) {
                    voiceImage.setImageResource(R.drawable.recog006);
                } else if (volume >= 25 && volume < 30) {
                    voiceImage.setImageResource(R.drawable.recog007);
                } else if (volume >= 35 && volume < 40) {
                    voiceImage.setImageResource(R.drawable.recog008);
                } else {
                    voiceImage.setImageResource(R.drawable.recog009);
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    /**
     * Each segment's text is stored under the "sn" field of its raw JSON. A repeated sn replaces
     * that slot, and the LinkedHashMap keeps the first order. Example: sn 1 "A" then sn 2 "B"
     * gives "AB". If the JSON fails to parse, sn stays null and that key is used.
     */
    private void handleRecognizerResult(RecognizerResult recognizerResult){
        String text = SpeechResultParser.parseResult(recognizerResult.getResultString());
        String sn = null;
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for(String key : resultMap.keySet()){
            resultBuffer.append(resultMap.get(key));
        }
        recognizedText = resultBuffer.toString();

        // Posts a message with what 0, so resultHandler only resets its flags; the box is filled
        // only by message 100.
        Message msg = new Message();
        msg.obj = recognizedText;
        resultHandler.sendMessage(msg);
    }

    /**
     * Resets all recognizer parameters by passing null to "params", then sets engine, JSON result
     * format, Mandarin Chinese, silence timeouts, punctuation off, and a wav recording under the
     * external storage directory.
     */
    private void configSpeechParams(){
        //清空参数
        speechRecognizer.setParameter("params", null);
        //设置听写引擎
        speechRecognizer.setParameter("engine_type", engineType);
        //设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        //设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        //设置普通话
        speechRecognizer.setParameter("accent", "mandarin");

        //设置语音前端点:静音超时时间，即用户多长时间不说话则当作超时处理
        speechRecognizer.setParameter("vad_bos", "10000");

        //设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "10000");

        speechRecognizer.setParameter("speech_timeout", "60000");

        //设置标点符号，设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");

        //设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter("audio_format","wav");
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }
}
