/*
 * Lets the user pick a route end point and returns it to the caller as a PoiGaoDeItem under
 * "searchEndModelList". Typing in the search box runs a keyword POI search in the current city,
 * shown in one of three XListViews whose visibility is switched by text state and search
 * callbacks. Tapping a search result, an input tip, a history entry, a map-picked point (request
 * 101) or the current location sets the result and closes the screen. A press-and-hold voice
 * button drives a speech recognizer; its partial results are joined in resultMap and written into
 * the search box through handler message 100, which in turn starts a search. Chosen places are
 * kept newest-first in historyItems and saved as JSON in prefs under "Route_HistorySearchList";
 * pageNum and poiQuery tie each search to its callback.
 */
package com.zenvonex.teld.app.activity.routeplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.SearchTipAdapter;
import com.zenvonex.teld.app.adapter.PoiSearchResultAdapter;
import com.zenvonex.teld.app.adapter.SearchHistoryAdapter;
import com.zenvonex.teld.app.bean.PoiGaoDeItem;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.SpeechResultParser;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Is both the search and tip listener and the list listener, so its callbacks for POI search,
 * input tips and list refresh/load-more all share the fields below.
 */
public class RouteChoiceEndActivity extends ActionBarActivity implements
        View.OnClickListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener,
        XListView.XListViewListener {

    public PrefStore prefs;
    AMapLocation location;
    private XListView finalResultList;
    private PoiSearchResultAdapter finalAdapter;
    private XListView keyWordList;
    private SearchTipAdapter tipAdapter;
    private XListView historyList;
    private SearchHistoryAdapter historyAdapter;
    private EditText searchEdit;
    private View clearImage;
    private ScrollView voiceScrollView;
    private SpeechRecognizer recognizer;
    private TextView voiceText;
    private ImageView voiceImage;
    private ImageView voiceRotateImage;
    private String city;
    private Button voiceButton;
    /**
     * Newest-first list of chosen places: filled from prefs by loadHistory, reordered and saved by
     * saveHistory, and copied into historyAdapter when the screen is cleared.
     */
    public List<PoiGaoDeItem> historyItems = new ArrayList<>();
    /**
     * Partial speech results keyed by the "sn" value of each result; the LinkedHashMap keeps
     * insertion order, so joining the values rebuilds the sentence in arrival order, and a
     * repeated sn replaces its text in place. Cleared on each ACTION_DOWN.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private String engineType = "cloud";
    /**
     * Set on ACTION_MOVE when the finger has slid up more than 100 px; while true, volume frames
     * are not drawn, errors are not shown and the handler blanks resultText.
     */
    private boolean cancelled = false;
    /**
     * While true the voice button's touch listener consumes every event and does nothing; only
     * onError sets it, and the delayed runnable or any handler message clears it.
     */
    private boolean recognizing = false;
    /**
     * Latest joined recognition text, written into the search box only when message 100 arrives.
     */
    private String resultText = "";
    /**
     * Y of the ACTION_DOWN touch, the baseline for the slide-up cancel test.
     */
    private float startY = 0;
    private TextView searchTextView;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Query of the most recent search; onPoiSearched drops any result whose query does not equal
     * it, so replies to older keystrokes are ignored.
     */
    private PoiSearch.Query poiQuery; // poi查询条件类
    private PoiSearch poiSearch; // POI搜索
    /**
     * Built from the current location in initViews; searchPoi starts a search only while this is
     * non-null.
     */
    private LatLonPoint centerPoint;
    /**
     * pageNum starts at 0. Keystroke searches and the search button both reset it to 1.
     */
    int pageNum = 0;
    /**
     * Runs on the main thread. Every message clears recognizing, and a cancelled session blanks
     * resultText. Only what == 100, sent for the last result, writes the text into searchEdit and
     * hides the voice overlay; the what-0 messages from handleRecognizerResult just reset the
     * flags.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            recognizing = false;
            // After a slide-up cancel an empty string is written, so the text watcher hides the
            // tips instead of searching.
            if (cancelled) {
                resultText = "";
            }

            if (msg.what == 100) {
                /* 修改UI调用主线程处理 */
                searchEdit.setText(resultText);
                // Puts the cursor after the inserted text.
                searchEdit.setSelection(searchEdit.length());
                voiceScrollView.setVisibility(View.INVISIBLE);
                voiceRotateImage.setVisibility(View.INVISIBLE);
                voiceRotateImage.clearAnimation();
            }
        }
    };
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Any non-zero code means recognizer setup failed; the code is shown to the user.
            if (code != 0) {
                TeldUtils.showToast(RouteChoiceEndActivity.this,
                        "初始化失败，错误码：" + code, Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * 听写监听器.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        // Speech has started, so the rotating "recognizing" image from a previous release is
        // hidden.
        public void onBeginOfSpeech() {
            voiceText.setText("手指上划，取消发送");

            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
        }

        public void onError(SpeechError error) {
            // Errors after a slide-up cancel are ignored, since the overlay is already hidden.
            if (!cancelled) {
                // Blocks the voice button while the error image and description stay on screen.
                recognizing = true;
                voiceRotateImage.setVisibility(View.INVISIBLE);
                voiceRotateImage.clearAnimation();
                voiceImage.setImageResource(R.drawable.speech_error);
                voiceText.setText(error.getErrorDescription());
                voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                recognizer.cancel();

                // Two seconds later the button is unblocked and the overlay hidden; a handler
                // message arriving earlier also clears recognizing.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        recognizing = false;
                        voiceScrollView.setVisibility(View.INVISIBLE);
                        voiceRotateImage.setVisibility(View.INVISIBLE);
                        voiceRotateImage.clearAnimation();
                    }
                }, 2000);
            }
        }

        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // A result has arrived, so the rotating image from ACTION_UP is no longer needed.
            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
            handleRecognizerResult(results);

            // Only the final chunk pushes the joined text into the edit box; earlier chunks update
            // resultText silently.
            if (isLast) {
                Message message = new Message();
                message.what = 100;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Volume frames replace the rotating image while audio is still being captured.
            voiceRotateImage.setVisibility(View.INVISIBLE);
            voiceRotateImage.clearAnimation();
            // Keeps the cancel image set on ACTION_MOVE from being overwritten by volume frames.
            if (cancelled) {
                return;
            }
            // Picks one of nine frames in bands of five, e.g. volume 12 falls in [10, 15) and
            // shows recog004; any value no band catches, such as 40 or above, shows recog009.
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

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_choice_end);
        prefs = new PrefStore(this);
        // Must run first: it reads the location and city that searchPoi uses, and it adds the text
        // watcher, so a keyword prefilled below starts a search at once.
        initViews();

        // Recognizer is created after the views exist, because its listeners write to them.
        recognizer = SpeechRecognizer.createRecognizer(this, initListener);
        configRecognizer();
        // 得到Activity初始化传的值
        Bundle startBundle = getIntent().getExtras();

        if (startBundle != null) {
            // Extras "endKeyWord" and "isHint" decide the opening state; with no keyword the
            // history list is shown.
            if (!TextUtils.isEmpty(startBundle.getString("endKeyWord", ""))) {
                // With isHint the keyword is only a hint and the box stays empty, so no search
                // starts.
                if (startBundle.getBoolean("isHint")) {
                    searchEdit.setHint(startBundle.getString("endKeyWord", ""));
                } else {
                    // Real text triggers afterTextChanged and a search; the lines below set the
                    // same visibility the watcher would.
                    searchEdit.setText(startBundle.getString("endKeyWord", ""));
                    searchEdit.setSelection(searchEdit.getText().length());
                    clearImage.setVisibility(View.VISIBLE);

                    keyWordList.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                }

            } else {
                clearImage.setVisibility(View.GONE);
                keyWordList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 101 is the map-select screen started from onClick; it returns its point
            // under "selectPoiGaoDeItem".
            case 101: // 选址

                if (data != null) {
                    PoiGaoDeItem item = (PoiGaoDeItem) data.getExtras().getSerializable("selectPoiGaoDeItem");
                    // A map-picked point is saved to history like a searched one, then handed back
                    // as the result.
                    saveHistory(item);
                    List<PoiGaoDeItem> modelList = new ArrayList<>();
                    modelList.add(item);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMyLocation", false);
                    bundle.putSerializable("searchEndModelList", item);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    // onBackPressed hides the keyboard and finishes, delivering the result set
                    // just above.
                    onBackPressed();
                }

                break;
        }
    }

    @Override
    public void configActionBar() {

    }

    // 初始化控件
    private void initViews() {
        // Finds the views, wires the three lists and adapters, loads history and attaches the
        // touch, click and text listeners.
        voiceButton = (Button) findViewById(R.id.searchVoiceButton);
        searchTextView = (TextView) findViewById(R.id.search_txt);
        searchTextView.setOnClickListener(this);

        // 获取当前位置
        location = LocationHelper.getCurrentLocation(this);
        // The city becomes the search area for every searchPoi call, including load-more pages.
        city = location.getCity();
        centerPoint = new LatLonPoint(location.getLatitude(),
                location.getLongitude());
        voiceScrollView = (ScrollView) findViewById(R.id.voice_change_scollView);
        searchEdit = (EditText) findViewById(R.id.searchEndEdit);
        clearImage = findViewById(R.id.searchClearImage);

        keyWordList = (XListView) findViewById(R.id.keyWordSearch_xlistview);
        tipAdapter = new SearchTipAdapter(this);
        // The tip list neither refreshes nor loads more; onGetInputtips also marks it as having no
        // more data.
        keyWordList.setPullRefreshEnable(false);
        keyWordList.setPullLoadEnable(false);
        keyWordList.setXListViewListener(this);
        keyWordList.setAdapter(tipAdapter);

        historyList = (XListView) findViewById(R.id.search_history_List);
        historyList.setPullLoadEnable(false);
        historyList.setPullRefreshEnable(false);
        historyList.setXListViewListener(this);

        finalResultList = (XListView) findViewById(R.id.keyWordFinalSearch_xlistview);
        finalResultList.setPullRefreshEnable(false);
        // Only the final result list pages: pulling up calls onLoadMore, which asks for the next
        // page.
        finalResultList.setPullLoadEnable(true);
        finalResultList.setXListViewListener(this);
        finalAdapter = new PoiSearchResultAdapter(this);
        finalResultList.setAdapter(finalAdapter);

        voiceText = (TextView) findViewById(R.id.voiceText);
        voiceImage = (ImageView) findViewById(R.id.voiceImage);
        voiceRotateImage = (ImageView) findViewById(R.id.voiceRotateImage);

        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.searchClearImage).setOnClickListener(this);

        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);
        loadHistory();


        findViewById(R.id.myLocationLinear).setOnClickListener(this);
        findViewById(R.id.map_choice_linear).setOnClickListener(this);

        // 收起键盘
        finalResultList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TeldUtils.hideSoftInput(RouteChoiceEndActivity.this);
                // Returning false leaves the touch to the list's own scrolling and item clicks
                // after the keyboard is hidden.
                return false;
            }
        });


        /** 已搜索的poi结果的item单击事件 */
        finalResultList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Click positions are one ahead of adapter indexes; the range check
                        // ignores taps that map to no item, such as position 0.
                        if (position - 1 >= 0 && position - 1 < finalAdapter.items.size()) {
                            // Copies id, title, snippet and coordinates out of the search result
                            // into a PoiGaoDeItem, the type saved to history and returned.
                            PoiGaoDeItem item = new PoiGaoDeItem();
                            item.setPoiId(finalAdapter.items.get(position - 1).getPoiId());
                            item.setTitle(finalAdapter.items.get(position - 1).getTitle());
                            item.setSnippet(finalAdapter.items.get(position - 1).getSnippet());
                            item.getLatLonPoint().setLatitude(finalAdapter.items.get(position - 1).getLatLonPoint().getLatitude());
                            item.getLatLonPoint().setLongitude(finalAdapter.items.get(position - 1).getLatLonPoint().getLongitude());
                            // Moves the place to the front of history before returning it.
                            saveHistory(item);
                            List<PoiGaoDeItem> modelList = new ArrayList<>();
                            modelList.add(item);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isMyLocation", false);
                            bundle.putSerializable("searchEndModelList", item);
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            onBackPressed();
                        }
                    }
                });

        /** 设置搜索记录item的单击事件 */
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Same one-off position mapping; the stored item is returned as it is, with no
                // "isMyLocation" key in the bundle.
                if (position - 1 >= 0 && position - 1 < historyAdapter.items.size()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("searchEndModelList", historyAdapter.items.get(position - 1));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });

        // 收起键盘
        historyList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TeldUtils.hideSoftInput(RouteChoiceEndActivity.this);
                return false;
            }
        });

        // 收起键盘
        keyWordList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TeldUtils.hideSoftInput(RouteChoiceEndActivity.this);
                return false;
            }
        });

        keyWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Uses only tips that have a POI id and a point; onGetInputtips already drops the
                // others, so this guards the list against such entries.
                if (position - 1 >= 0 && position - 1 < tipAdapter.tips.size()
                        && !TextUtils.isEmpty(tipAdapter.tips.get(position - 1).getPoiID())
                        && tipAdapter.tips.get(position - 1).getPoint() != null) {

                    PoiGaoDeItem item = new PoiGaoDeItem();
                    item.setPoiId(tipAdapter.tips.get(position - 1).getPoiID());
                    item.setTitle(tipAdapter.tips.get(position - 1).getName());
                    item.setSnippet(tipAdapter.tips.get(position - 1).getAddress());
                    item.getLatLonPoint().setLatitude(tipAdapter.tips.get(position - 1).getPoint().getLatitude());
                    item.getLatLonPoint().setLongitude(tipAdapter.tips.get(position - 1).getPoint().getLongitude());
                    saveHistory(item);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMyLocation", false);
                    bundle.putSerializable("searchEndModelList", item);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();

                }

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is switched only on a change between empty and non-empty, detected by
                // the clear icon's state; any non-empty text then starts a page-1 search, so each
                // keystroke sends a query. The trimmed text is only used for the empty test; the
                // untrimmed text is searched.
                String newText = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newText)) {

                    if (clearImage.getVisibility() != View.GONE) {
                        clearImage.setVisibility(View.GONE);
                        keyWordList.setVisibility(View.GONE);
                        historyList.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (clearImage.getVisibility() != View.VISIBLE) {
                        clearImage.setVisibility(View.VISIBLE);
                        keyWordList.setVisibility(View.VISIBLE);
                        historyList.setVisibility(View.GONE);
                    }
                }
                if (!(TextUtils.isEmpty(newText))) {
                    pageNum = 1;
                    searchPoi(searchEdit.getText().toString(), city);
                }
            }
        });

        // 语音按钮按住说话
        voiceButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While an error is on screen every touch is consumed and ignored.
                if (!recognizing) {
                    // Checked on each touch event; without a network the event is not handled and
                    // a toast appears.
                    if (!hasNetwork(RouteChoiceEndActivity.this)) {
                        TeldUtils.showToast(RouteChoiceEndActivity.this,
                                "未检测到网络", Toast.LENGTH_SHORT);
                        return false;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Starts a fresh session: clears flags, text and partial results,
                            // shows the overlay, and cancels any running session before listening
                            // again.
                            cancelled = false;
                            recognizing = false;
                            startY = event.getY();
                            resultText = "";
                            resultMap.clear();
                            voiceRotateImage.setVisibility(View.INVISIBLE);
                            voiceRotateImage.clearAnimation();
                            voiceScrollView.setVisibility(View.VISIBLE);
                            voiceText.setVisibility(View.VISIBLE);
                            voiceText.setText("手指上划，取消发送");
                            voiceText.setTextColor(getResources().getColor(
                                    R.color.skin1));
                            voiceText.setBackgroundResource(R.color.white);
                            recognizer.cancel();
                            recognizer.startListening(recognizerListener);

                            voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_sel);
                            break;
                        case MotionEvent.ACTION_MOVE:

                            voiceRotateImage.setVisibility(View.INVISIBLE);
                            voiceRotateImage.clearAnimation();
                            // Compared with the ACTION_DOWN point, e.g. down at y 800 and now at
                            // 650 gives -150 < -100, so cancel; sliding back below that line
                            // clears the flag, since it is recomputed on every move.
                            if (event.getY() - startY < -100) {// 手指向上滑动,取消发送
                                voiceImage.setImageResource(R.drawable.voice_back);
                                voiceText.setText("松开手指，取消发送");
                                voiceText.setTextColor(getResources().getColor(
                                        R.color.white));
                                voiceText.setBackgroundResource(R.color.spcolor1);

                                cancelled = true;
                            } else {
                                voiceText.setText("手指上划，取消发送");
                                voiceText.setTextColor(getResources().getColor(
                                        R.color.skin1));
                                voiceText.setBackgroundResource(R.color.white);

                                cancelled = false;
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            // Ends audio capture; the recognizer still delivers results or an
                            // error afterwards.
                            recognizer.stopListening();
                            // A cancelled session just hides the overlay; otherwise a rotating
                            // "recognizing" image shows until onResult or onError hides it.
                            if (cancelled) {
                                voiceScrollView.setVisibility(View.INVISIBLE);
                                voiceRotateImage.setVisibility(View.INVISIBLE);
                                voiceText.setBackgroundResource(R.color.white);
                                voiceRotateImage.clearAnimation();
                            } else if (!recognizing) {
                                voiceText.setText("识别中...");

                                voiceRotateImage.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(
                                        RouteChoiceEndActivity.this, R.anim.rotate);

                                // 启动旋转动画
                                voiceRotateImage.startAnimation(animation);
                            }

                            voiceButton.setBackgroundResource(R.drawable.solid_rund_corners_sound_nor);
                            break;
                    }
                    // Not consuming the event lets the button keep its normal touch handling.
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * 查询历史缓存信息
     */
    private void loadHistory() {
        // Reads the saved JSON array and parses it with fastjson into PoiGaoDeItem objects,
        // appending them to historyItems and showing them; with nothing stored, the history list
        // is hidden.
        String historyStr = prefs.getString("Route_HistorySearchList", "");
        if (!TextUtils.isEmpty(historyStr)) {
            List<PoiGaoDeItem> modelList = JSONObject.parseArray(
                    historyStr, PoiGaoDeItem.class);
            historyItems.addAll(modelList);
            if (historyItems.size() >= 0) {
                historyList.setVisibility(View.VISIBLE);
                historyAdapter.items.clear();
                historyAdapter.items.addAll(historyItems);
                historyAdapter.notifyDataSetChanged();
            } else {
                historyList.setVisibility(View.GONE);
            }
        } else {
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * 保存搜索信息到缓存
     */
    public void saveHistory(PoiGaoDeItem model) {
        // Only items with a non-empty poiId are saved. Entries with the same poiId met in the scan
        // are removed, the item goes to index 0 and the whole list is written back; e.g. history
        // [A, B, C] with B saved again becomes [B, A, C].
        if (model != null && !TextUtils.isEmpty(model.getPoiId())) {
            for (int i = 0; i < historyItems.size(); i++) {
                if (TextUtils.equals(model.getPoiId(),
                        historyItems.get(i).getPoiId())) {
                    historyItems.remove(i);
                }
            }

            historyItems.add(0, model);
            // commit writes the prefs at once, so the history survives even if the screen is
            // closed right after.
            prefs.putString("Route_HistorySearchList",
                    JSONObject.toJSONString(historyItems)).commit();
        }
    }

    /**
     * 语音转换结果
     */
    private void handleRecognizerResult(RecognizerResult results) {
        // Parses the readable text, then reads "sn" from the same JSON; if that parse fails sn
        // stays null, and the text is stored under the null key, which LinkedHashMap allows.
        String text = SpeechResultParser.parseResult(results.getResultString());
        String sn = null;

        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();

        // Joins all chunks so far in arrival order, e.g. sn 1 "A" then sn 2 "B" gives "AB".
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        resultText = resultBuffer.toString();
        // A what-0 message; the handler only resets recognizing and the cancel text, and the box
        // is filled when message 100 follows.
        Message message = new Message();
        message.obj = resultText;
        handler.sendMessage(message);
    }

    /**
     * 参数设置
     */
    private void configRecognizer() {
        // Clears earlier parameters, then sets each one for every session started from the voice
        // button.
        recognizer.setParameter("params", null);
        // 设置听写引擎
        recognizer.setParameter("engine_type", engineType);// 在线识别
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");

        recognizer.setParameter("language", "zh_cn");

        recognizer.setParameter("accent", "mandarin");
        // 设置语音前端点
        recognizer.setParameter("vad_bos", "10000");
        // 设置语音后端点
        recognizer.setParameter("vad_eos", "10000");

        recognizer.setParameter("speech_timeout", "60000");
        // 设置标点符号
        recognizer.setParameter("asr_ptt", "0");
        // 设置音频格式和保存路径
        recognizer.setParameter("audio_format", "wav");
        // Each session's audio is written as a wav file under external storage.
        recognizer.setParameter("asr_audio_path", Environment
                .getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    public void skinConfig() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_choice_linear: // 地图选点
                // Passes the caller's extras curLat, curLng, startFlag, startSelectFlag and
                // curWayIndex (default 1) to the map-select screen; its answer comes back in
                // onActivityResult under request 101.
                Bundle oldBundle = getIntent().getExtras();
                Bundle bundle = new Bundle();
                bundle.putDouble("curLat", oldBundle.getDouble("curLat"));
                bundle.putDouble("curLng", oldBundle.getDouble("curLng"));
                bundle.putBoolean("startFlag", oldBundle.getBoolean("startFlag"));
                bundle.putInt("startSelectFlag", oldBundle.getInt("startSelectFlag"));
                bundle.putInt("curWayIndex", oldBundle.getInt("curWayIndex",1));

                startNextActivityForResult(bundle, RouteMapSelectPointActivity.class, 101);

                break;
            case R.id.myLocationLinear: // 当前位置
                // Builds the result from the located address: cityName joins city, district,
                // street and number, and poiId takes the area code. It is returned with
                // "isMyLocation" true and is not saved to history.
                PoiGaoDeItem item = new PoiGaoDeItem();
                item.setTitle(location.getPoiName());
                item.setSnippet(location.getAddress());
                item.setCityName(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum());
                item.getLatLonPoint().setLatitude(location.getLatitude());
                item.getLatLonPoint().setLongitude(location.getLongitude());
                item.setPoiId(location.getAdCode());
                Intent intent = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isMyLocation", true);
                bundle2.putSerializable("searchEndModelList", item);
                intent.putExtras(bundle2);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                break;

            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.searchClearImage: // 清空搜索框
                // Clearing the text fires the watcher; the lists are then set directly and the
                // history adapter reloaded from historyItems, so places saved on this screen
                // appear too.
                searchEdit.setText("");

                keyWordList.setVisibility(View.GONE);
                finalResultList.setVisibility(View.GONE);
                if (historyItems.size() >= 0) {
                    historyList.setVisibility(View.VISIBLE);
                    historyAdapter.items.clear();
                    historyAdapter.items.addAll(historyItems);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyList.setVisibility(View.GONE);
                }
                break;
            case R.id.search_txt:  // 搜索
                // Shows only the final result list, restarts at page 1 and shows the loading view,
                // which onPoiSearched hides.
                TeldUtils.hideSoftInput(this);
                keyWordList.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);

                pageNum = 1;
                searchPoi(searchEdit.getText().toString(), city);

                setAnimProsgressFlag(true);
                setAnimLoadingFlag(true);
                teldBaseLayout.showLoading();
                break;
        }
    }

    /**
     * 搜索
     *
     * @param key  关键字
     * @param area 市区
     */
    protected void searchPoi(String key, String area) {
        // Each call makes a new query and replaces poiQuery, so late callbacks for older queries
        // fail the equals test in onPoiSearched. A page size of 20 matches the "fewer than 20
        // means no more" check there; results are sorted by distance.
        poiQuery = new PoiSearch.Query(key, "", area);
        // 设置每页最多返回多少条poiitem
        poiQuery.setPageSize(20);
        // 设置查询页码
        poiQuery.setPageNum(pageNum);
        // 按距离排序
        poiQuery.setDistanceSort(true);

        // With no center point nothing is sent, and onPoiSearched is not called.
        if (centerPoint != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 检查是否有可用网络
     */
    public static boolean hasNetwork(Context context) {
        // True only when an active network exists, reports connected and is in the CONNECTED
        // state; a missing service or any exception gives false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 输入提示回调方法
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only result code 1000 is handled; for other codes the tip list is left unchanged.
        if (rCode == 1000) {
            tipAdapter.tips.clear();
            tipAdapter.tips.addAll(tipList);
            // Removing through the iterator drops tips without a POI id or point while looping,
            // with no ConcurrentModificationException.
            Iterator<Tip> iterator = tipAdapter.tips.iterator();
            while (iterator.hasNext()) {
                Tip tip = iterator.next();
                if (TextUtils.isEmpty(tip.getPoiID())
                        || tip.getPoint() == null) {
                    iterator.remove();
                }
            }

            // With no usable tips only the tip list is hidden; otherwise it replaces the history
            // and result lists.
            if (tipAdapter.tips.size() <= 0) {
                keyWordList.setVisibility(View.GONE);
            } else {
                keyWordList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                finalResultList.setVisibility(View.GONE);

                keyWordList.setNoMoreDataFlag(true);
                tipAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * POI搜索回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A page-1 search starts from an empty list; later pages append to it.
        if (pageNum <= 1) {
            finalAdapter.items.clear();
        }
        if (rCode == 1000) {
            finalResultList.setVisibility(View.VISIBLE);
            if (result != null && result.getQuery() != null
                    && result.getQuery().equals(poiQuery)) {
                poiResult = result;
                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    finalAdapter.items.addAll(poiItems);

                    // A full page of 20 keeps load-more on; e.g. page 1 returns 20, page 2 returns
                    // 7, giving 27 items and no more loading.
                    if (poiItems.size() < 20) {
                        finalResultList.setNoMoreDataFlag(true);
                    } else {
                        finalResultList.setNoMoreDataFlag(false);
                    }
                    finalAdapter.notifyDataSetChanged();
                } else {
                    finalResultList.setNoMoreDataFlag(true);
                }
            }
        }
        // An empty result hides the list, whatever the result code.
        if (finalAdapter.items.size() <= 0) {
            finalResultList.setVisibility(View.GONE);
        }
        // Runs on every callback, so the list's loading footer and the loading view always stop.
        finalResultList.stopRefresh();
        finalResultList.stopLoadMore();
        // 隐藏加载动画
        teldBaseLayout.hideLoading();
    }

    /**
     * 单个POI查询回调
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing; every selection path calls this right after
        // setResult.
        TeldUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onLoadMore() {
        // Asks for the next page of the same text; onPoiSearched appends it because pageNum is now
        // above 1.
        pageNum++;
        searchPoi(searchEdit.getText().toString(), city);
    }

}
