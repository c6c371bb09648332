/*
 * Keyword search screen that shows search history and, for logged-in users, favourite stations,
 * plus a slide-down panel of extra search options. Typing, the IME search key, voice input or
 * setKeyWordAndSearch all end in performSearch. It saves the word to history, swaps the history
 * area for the results list and observes the view model's LiveData for result items. Server
 * replies arrive through callJsonBack and requestJsonOnError, which hand them to the view model by
 * request code. Taps on results either open a new screen or, when a StationSearchActivity lies
 * directly underneath, return the choice to it with RESULT_OK.
 */
package com.zenvonex.teld.app.activity.keywordsearch;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceCityActivity;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.StationSearchActivity;
import com.zenvonex.teld.app.adapter.HistorySearchAdapter;
import com.zenvonex.teld.app.adapter.SearchCollectionAdapter;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeAdapter;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;
import com.zenvonex.teld.app.binding.ActivityKeyWordSearchBinding;
import com.zenvonex.teld.app.bean.KeyWordSearchInfo;
import com.zenvonex.teld.app.bean.StationInfo;
import com.zenvonex.teld.app.entity.HistoryListEntity;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.LocationPermissionDialog;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.ViewAnimations;
import com.zenvonex.teld.app.widget.ClearEditText;
import com.zenvonex.teld.app.widget.SpeechInputView;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyWordSearchActivity extends ActionBarActivity {


    private ActivityKeyWordSearchBinding binding;

    private KeyWordSearchViewModel viewModel;

    private HistorySearchAdapter historyAdapter;

    private SearchCollectionAdapter stationAdapter;

    private MultiTypeAdapter searchResultAdapter;

    /**
     * True from the moment the panel starts opening, but cleared only 300 ms after it starts
     * closing.
     */
    private boolean isSearchPanelOpen = false;

    /**
     * Set while a panel animation runs so that repeated clicks or focus changes within 300 ms are
     * ignored.
     */
    private boolean isToggling = false;

    /**
     * The view model is registered as a lifecycle observer so its lifecycle handlers run.
     * initHistory must run here because onResume calls refreshHistory, which uses the adapter it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_key_word_search);
        viewModel = ViewModelProviders.of(this).get(KeyWordSearchViewModel.class);
        viewModel.setActivity(this);
        getLifecycle().addObserver(viewModel);
        initViews();
        readIntentExtras();
        initHistory();
    }

    /**
     * Runs each time the screen returns, so history, skin colours and the favourites list reflect
     * changes made elsewhere, such as a login started from this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshHistory();
        skinConfig();
        refreshFavoriteStations();
    }

    /**
     * Logged out: only the login prompt is shown. Logged in: the list and a loading indicator
     * appear, and the collected-stations LiveData is observed until it delivers.
     */
    private void refreshFavoriteStations() {
        if (!viewModel.hasUserInfo()) {
            binding.searchNoLoginLayout.setVisibility(View.VISIBLE);
            binding.searchCollectionStationList.setVisibility(View.GONE);
            binding.searchCollectionStationLook.setVisibility(View.GONE);
            binding.searchCollectionStationLoading.setVisibility(View.GONE);
        } else {
            binding.searchNoLoginLayout.setVisibility(View.GONE);
            binding.searchCollectionStationList.setVisibility(View.VISIBLE);
            binding.searchCollectionStationList.setAdapter(stationAdapter);
            binding.searchCollectionStationLoading.setVisibility(View.VISIBLE);
            viewModel.getCollectedStations().observe(this, new Observer<List<StationInfo>>() {
                @Override
                public void onChanged(List<StationInfo> stationInfos) {
                    // A null delivery is treated as an empty list.
                    List<StationInfo> stations = stationInfos;
                    if(stations==null){
                        stations=new ArrayList<>();
                    }
                    // The header count comes from viewModel.getStationCount(), not from the
                    // delivered list's size. For example, a count of 5 gives the title "(5)".
                    String stationCount = "我收藏的电站(" + viewModel.getStationCount() + ")";
                    binding.searchCollectionStationLoading.setVisibility(View.GONE);
                    // With no favourites, the empty tip is shown and the list is cleared.
                    if (viewModel.getStationCount() == 0) {
                        binding.noCollectionStationTips.setVisibility(View.VISIBLE);
                        binding.searchMyCollectionStation.setText(stationCount);
                        stationAdapter.stations.clear();
                        stationAdapter.notifyDataSetChanged();
                    }
                    // The adapter's list is cleared and refilled, so entries from an earlier
                    // delivery never remain.
                    if (viewModel.getStationCount() > 0) {
                        binding.noCollectionStationTips.setVisibility(View.GONE);
                        stationAdapter.stations.clear();
                        binding.searchMyCollectionStation.setText(stationCount);
                        stationAdapter.stations.addAll(stations);
                        binding.searchCollectionStationList.setVisibility(View.VISIBLE);
                        stationAdapter.notifyDataSetChanged();
                    }
                    // The link to the full collection appears only above three stations: a count
                    // of 3 hides it, and a count of 4 shows it.
                    if (viewModel.getStationCount() > 3) {
                        binding.searchCollectionStationLook.setVisibility(View.VISIBLE);
                    } else {
                        binding.searchCollectionStationLook.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    private void initHistory() {
        // The section is hidden outright when there is no stored history, and rows are limited to
        // five lines.
        List<HistoryListEntity> historyList = viewModel.getHistory();
        historyAdapter = new HistorySearchAdapter(this, historyList);
        binding.searchHistroyList.setTeldAutoReLineAdapter(historyAdapter);
        binding.searchHistroyList.setMaxLines(5);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) binding.searchHistroyList.getLayoutParams();
        binding.searchHistroyList.setDividerWidth(TeldUtils.dp2px(5.0F));
        // The row width is Defaults.mode minus 110 dp, written into the existing layout params
        // object.
        param.width = Defaults.mode - TeldUtils.dp2px(110.0F);
        binding.searchHistroyLayout.setVisibility(historyList.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the adapter's list with a fresh read from the view model, so a newly saved or
     * cleared word shows up.
     */
    private void refreshHistory() {
        historyAdapter.setHistoryList(viewModel.getHistory());
        historyAdapter.notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        // The third panel option is never shown on this screen.
        findViewById(R.id.search_tag3Layout).setVisibility(View.GONE);

        stationAdapter = new SearchCollectionAdapter(this);

        searchResultAdapter = new MultiTypeAdapter();
        binding.searchResultList.setLayoutManager(new LinearLayoutManager(this));
        binding.searchResultList.setAdapter(searchResultAdapter);
        binding.searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the keyboard hides when the
                // user starts dragging the list.
                if (newState == 1) {
                    //当在列表滑动时隐藏软键盘
                    TeldUtils.hideSoftInput(KeyWordSearchActivity.this);
                }
            }
        });
        binding.searchEdit.setTextListener(new ClearEditText.TextEditListener() {
            @Override
            public void onTextEdited(Editable s) {
                // Only a fully cleared field restores the start view: top bar back, results hidden
                // and history shown if any exists.
                if (TextUtils.isEmpty(s.toString())) {
                    binding.relativeTopBar.setVisibility(View.VISIBLE);
                    binding.searchResultList.setVisibility(View.GONE);
                    binding.searchHistroyLayout.setVisibility(
                            viewModel.getHistory().isEmpty()
                                    ? View.GONE : View.VISIBLE);
                    //清空搜索结果
                    searchResultAdapter.getItems().clear();
                    // Emptying the adapter stops old results from flashing up when the next search
                    // makes the list visible again.
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        });
        binding.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus opens the panel. When toggleSearchPanel is closing, it re-focuses
                // this field, but isToggling is still true then, so that focus event returns
                // without re-opening.
                if (hasFocus) {
                    toggleSearchPanel();
                }
            }
        });
        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //判断是否按了搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    performSearch(binding.searchEdit.getText().toString());
                    // An open panel is closed after the search starts.
                    if (isSearchPanelOpen) {
                        toggleSearchPanel();
                    }
                    return true;
                }
                return false;
            }
        });
        binding.speechView.setSpeechResultCallBack(new SpeechInputView.SpeechResultCallback() {
            @Override
            public void onSpeechResult(String result) {
                // The recognized text is put in the field with the caret at its end, then searched
                // just like a typed word.
                binding.searchEdit.setText(result);
                binding.searchEdit.setSelection(result.length());
                performSearch(result);
            }
        });

        searchResultAdapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items are read back from the adapter by position, so the click type decides the
                // branch.
                MultiTypeItem item = searchResultAdapter.getItems().get(position);
                if (item instanceof KeyWordSearchInfo.TitleTips) {
                    // The header at position 0 opens the "more destinations" screen with the
                    // keyword and the view model's search results. Any other header goes to
                    // station search with the keyword.
                    if (((KeyWordSearchInfo.TitleTips) item).getPosition() == 0) {
                        Bundle _bundle = new Bundle();
                        _bundle.putString("KeyWord", binding.searchEdit.getText().toString());
                        _bundle.putParcelableArrayList("SearchDestination", viewModel.getSearchResults());
                        startNextActivity(_bundle, TipsLookMoreActivity.class);
                    } else {
                        Bundle _bundle = new Bundle();
                        _bundle.putString("keyWord", binding.searchEdit.getText().toString());
                        // If the screen right below this one is a StationSearchActivity, the
                        // result is returned to it instead of stacking a new one. This is checked
                        // only when at least two activities are tracked.
                        if (ActionBarActivity.allTeldActivity.size() >= 2 && ActionBarActivity.allTeldActivity.get(ActionBarActivity.allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                            Intent _intent = new Intent();
                            _intent.putExtras(_bundle);
                            // -1 is Activity.RESULT_OK. This screen finishes so the
                            // StationSearchActivity underneath receives the bundle.
                            setResult(-1, _intent);
                            finish();
                        } else {
                            startNextActivity(_bundle, StationSearchActivity.class);
                        }
                    }
                } else if (item instanceof KeyWordSearchInfo.SearchDestination) {
                    KeyWordSearchInfo.SearchDestination searchDestination = (KeyWordSearchInfo.SearchDestination) item;
                    Bundle _bundle = new Bundle();
                    // A destination passes its coordinates and uses its name as both the address
                    // word and the title. The keyword is sent empty.
                    _bundle.putDouble("staArmLatD", searchDestination.getLat());
                    _bundle.putDouble("staArmLngD", searchDestination.getLon());
                    _bundle.putString("keyWord", "");
                    _bundle.putString("armAddrWord", searchDestination.getName());
                    _bundle.putString("topTextViewValue", searchDestination.getName());

                    // The same rule as for headers applies: with a StationSearchActivity directly
                    // below, the result is returned to it instead of opening another.
                    if (ActionBarActivity.allTeldActivity.size() >= 2 && ActionBarActivity.allTeldActivity.get(ActionBarActivity.allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                        Intent _intent = new Intent();
                        _intent.putExtras(_bundle);

                        setResult(-1, _intent);
                        finish();
                    } else {
                        startNextActivity(_bundle, StationSearchActivity.class);
                    }

                } else if (item instanceof StationInfo) {

                    // The click on a station is logged with the source "soundSearchAdapter" before
                    // the detail screen opens.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("accessType", "soundSearchAdapter");
                    EventTracker.trackEventWithParams(KeyWordSearchActivity.this,
                            getString(R.string.id_stationDetail_source), map);

                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", ((StationInfo) item).getId());

                    bundle.putBoolean("isPersonalTerminal", ((StationInfo) item).isPersonalTerminal());
                    // Personal-terminal stations open PlantStationDetailsActivity. All others open
                    // PlantStationDetailsNewActivity, and both receive the same flag in the
                    // bundle.
                    if (((StationInfo) item).isPersonalTerminal()) {

                        startNextActivity(bundle, PlantStationDetailsActivity.class);
                    } else {
                        startNextActivity(bundle, PlantStationDetailsNewActivity.class);
                    }

                }
            }
        });

        // Moving a finger over the top bar or the favourites list hides the soft keyboard.
        binding.relativeTopBar.setOnTouchListener(touchListener);
        binding.searchCollectionStationList.setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    TeldUtils.hideSoftInput(KeyWordSearchActivity.this);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still scrolls and handles
            // clicks.
            return false;
        }
    };


    /**
     * keyWord must not be null, because its length places the caret before the search runs.
     */
    public void setKeyWordAndSearch(String keyWord) {
        binding.searchEdit.setText(keyWord);
        binding.searchEdit.setSelection(keyWord.length());
        performSearch(keyWord);
    }

    private void performSearch(String keyword) {
        // Empty keywords are ignored entirely: no loading view, no history entry and no view
        // change.
        if (!TextUtils.isEmpty(keyword)) {
            // Turns on the inherited loading flags and shows teldBaseLayout's loading view before
            // the request.
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            teldBaseLayout.showLoading();

            // The word is saved before refreshHistory, so it appears in the history list at once.
            viewModel.saveHistory(keyword);
            refreshHistory();

            TeldUtils.hideSoftInput(KeyWordSearchActivity.this);
            binding.searchResultList.setVisibility(View.VISIBLE);
            binding.relativeTopBar.setVisibility(View.GONE);
            binding.searchHistroyLayout.setVisibility(View.GONE);

            // A null delivery leaves the current results in place. Any non-null list replaces the
            // adapter's items wholesale.
            viewModel.search(keyword).observe(this, new Observer<List<MultiTypeItem>>() {
                @Override
                public void onChanged(List<MultiTypeItem> multiTypeItems) {
                    if (multiTypeItems != null) {
                        searchResultAdapter.setItems(multiTypeItems);
                        searchResultAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void readIntentExtras() {
        Bundle _bundle = getIntent().getExtras();
        // A "wordValue" extra only pre-fills the field and places the caret. It does not start a
        // search, and non-empty text does not reach the text listener's reset branch.
        if (_bundle != null) {
            String wordValue = _bundle.getString("wordValue");
            if (!TextUtils.isEmpty(wordValue)) {
                binding.searchEdit.setText(_bundle.getString("wordValue"));
                binding.searchEdit.setSelection(wordValue.length());
            }
        }
    }

    @Override
    public void configActionBar() {
    }


    @Override
    public void skinConfig() {
        // Skin type 1 uses the skin1 colour, and any other value uses skin2. The colour applies to
        // the "view all" link and the clear-history button.
        int colorOrange = AppState.skinType == 1 ? R.color.skin1 : R.color.skin2;
        binding.searchCollectionStationLook.setTextColor(getResources().getColor(colorOrange));
        binding.searchHistroyClear.setTextColor(getResources().getColor(colorOrange));
    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btnActivityBack:
                onBackPressed();
                break;
            case R.id.searchCollectionStationLook:
                //查看收藏的电站
                startNextActivity(null, CollectionActivity.class, true);
                break;
            case R.id.searchLogin:
                startNextActivity(null, LoginActivity.class);
                break;
            case R.id.searchHistroyClear: {
                //清楚历史记录
                viewModel.clearHistory();
                // The history store is cleared and the section hidden. The adapter is reloaded on
                // the next refreshHistory.
                binding.searchHistroyLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.search_tag1Layout: {
                // The panel state is flipped before the location check.
                toggleSearchPanel();
                AMapLocation location = LocationHelper.getCurrentLocation((Context) this);
                // A location with both latitude and longitude at or below 0.01 counts as having no
                // fix and shows the permission dialog. For example, 0.0/0.0 shows it, while a
                // latitude of 30.5 proceeds.
                if (location.getLatitude() <= 0.01f && location.getLongitude() <= 0.01f) {
                    LocationPermissionDialog.showLocationPermissionDialog(this);
                } else {
                    // With a StationSearchActivity directly below, mode 1001 is returned to it and
                    // this screen goes back. Otherwise a new station search opens with an empty
                    // bundle.
                    if (allTeldActivity.size() >= 2 && allTeldActivity.get(allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("KeyWordCityMode", 1001);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(-1, intent);
                        onBackPressed();
                    } else {
                        startNextActivity(new Bundle(), StationSearchActivity.class);
                    }
                }
                break;
            }
            case R.id.search_tag2Layout:
                toggleSearchPanel();
                // The same return rule applies with mode 1002. Otherwise the city picker opens
                // with a flag set.
                if (allTeldActivity.size() >= 2 && allTeldActivity.get(allTeldActivity.size() - 2) instanceof StationSearchActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KeyWordCityMode", 1002);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                    onBackPressed();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isKeyWordSearchActivity", true);
                    startNextActivity(bundle, ChoiceCityActivity.class);
                }
                break;
            // Tapping the search bar area or the dimmed backdrop toggles the panel as well.
            case R.id.linearSearch:
            case R.id.popBackground:
                toggleSearchPanel();
                break;
        }
    }

    private void toggleSearchPanel() {
        // Calls during an animation are dropped rather than queued.
        if (isToggling) {
            return;
        }
        if (isSearchPanelOpen) {
            //关闭菜单
            isToggling = true;
            // Closing: the arrow is deselected and the container slides for 250 ms.
            binding.topSearchArrow.setSelected(false);
            ViewAnimations.slideAnimation(binding.searchContainer, false, 250L);
            // If the backdrop is showing, focus returns to the search field and the backdrop fades
            // out over 200 ms.
            if (binding.popBackground.getVisibility() == View.VISIBLE) {
                binding.searchEdit.requestFocus();
                ViewAnimations.fadeAnimation(binding.popBackground, 1f, 0f, 200L, animationListener);
            }
            // The flags clear after 300 ms, longer than both animations, so a new toggle cannot
            // start mid-animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSearchPanelOpen = false;
                    isToggling = false;
                }
            }, 300L);
        } else {
            //打开菜单
            if (binding.popBackground.getVisibility() != View.VISIBLE) {
                // Opening: the backdrop fades in only if hidden. Focus moves to hasFocusText, off
                // the search field, so the field can later regain focus.
                ViewAnimations.fadeAnimation(binding.popBackground, 0f, 1f, 200L, animationListener);
                binding.hasFocusText.requestFocus();
            }
            binding.topSearchArrow.setSelected(true);
            isSearchPanelOpen = true;
            isToggling = true;
            // The field is disabled for 300 ms so taps on it cannot re-trigger the toggle while
            // the panel slides down.
            binding.searchEdit.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isToggling = false;
                    binding.searchEdit.setEnabled(true);
                }
            }, 300L);
            ViewAnimations.slideAnimation(binding.searchContainer, true, 250L);
        }
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Backdrop visibility flips only when a fade ends. After fading out, it becomes GONE
            // and its animation is cleared. After fading in, it becomes VISIBLE and the keyboard
            // is hidden.
            if (binding.popBackground.getVisibility() == View.VISIBLE) {
                binding.popBackground.setVisibility(View.GONE);
                binding.popBackground.clearAnimation();
            } else {
                binding.popBackground.setVisibility(View.VISIBLE);
                TeldUtils.hideSoftInput(KeyWordSearchActivity.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void callJsonBack(String strJSON, int requestCode) {
        // State "1" means success, and the payload goes to the view model with the request code.
        // Any other state is passed to handleError and to the shared response check.
        BaseBean baseBean = TeldAppUtils.parseBaseBean(strJSON);
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            viewModel.handleResponse(baseBean.getData(), requestCode);
        } else {
            viewModel.handleError(requestCode);
            TeldAppUtils.checkResponse((TeldBaseActivity) KeyWordSearchActivity.this, strJSON);
        }
    }

    @Override
    public void requestJsonOnError(int requestCode, WebListAsset webinfo) {
        // After the base class handles the failure, the view model is told which request failed.
        super.requestJsonOnError(requestCode, webinfo);
        viewModel.handleError(requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scroll listener is removed so the list holds no reference to this activity after
        // destruction.
        binding.searchResultList.clearOnScrollListeners();
    }
}
