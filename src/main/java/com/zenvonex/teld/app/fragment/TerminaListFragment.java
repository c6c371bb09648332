/*
 * Shows a station's charging terminals in a pull-to-refresh list and hosts a sliding filter popup,
 * leaving the actual loading to the hosting station details activity. The activity passes server
 * JSON back through loadFilter, which builds one chip grid per filter condition plus a power range
 * slider, and through loadTerminalList, which fills the adapter and writes terminal state counts
 * into the station summary. Filter choices have two layers: selectedFlag and selectedMin/MaxPower
 * hold what the popup shows now, while lastSelectedFlag and savedMin/MaxPower hold the last
 * confirmed choice. Cancel copies the confirmed layer back, OK commits the current one, and
 * fillFilterParams turns the current choices into request parameters.
 */
package com.zenvonex.teld.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsActivity;
import com.zenvonex.teld.app.activity.TerminalDetailsActivity;
import com.zenvonex.teld.app.adapter.TerminalListAdapter;
import com.zenvonex.teld.app.adapter.ScreeningAdapter;
import com.zenvonex.teld.app.bean.TerminalDetialModel;
import com.zenvonex.teld.app.bean.TerminalScreenConditionsModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.TerminalScreenModel;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.app.widget.RangeSelectionScrollView;
import com.zenvonex.teld.app.widget.RangeSelectionView;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;
import com.zenvonex.teld.libs.widget.listview.TeldLoadingView;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be a PlantStationDetailsActivity, because onActivityCreated casts to it. The
 * fragment reads and writes the host's orderBy, keyword, enableLoad, enableCache,
 * isStationSelected, pendingRefresh and skipNextRefresh fields, and every reload goes through the
 * host's loadTerminalList.
 */
public class TerminaListFragment extends BaseFragment implements View.OnClickListener, RangeSelectionView.OnRangeChangeListener, XListView.XListViewListener {
    public XListView terminalListView;
    public TerminalListAdapter terminalAdapter;
    public ImageView screeningArrow = null;
    EditText searchEdit;
    private LinearLayout  searchFilterLayout;
    private PlantStationDetailsActivity activity;
    private TextView freePriorityText,fastPriorityText,slowPriorityText,screeningText;
    private LinearLayout screeningLayout;
    public LinearLayout filterPopupLayout;
    private Button resetButton;
    private LinearLayout noNetworkLayout;
    private ImageView noNetworkImage;
    public  View popBackground;
    private  View rootView;
    public View loadingView; // 页面正在加载view
    public RangeSelectionView priceRangeView;
    private TextView voltageText;
    /**
     * The selected values follow the slider as it moves; an empty selected value means no power
     * filter is sent. lowestPowerScale and highestPowerScale keep the exact item names of the
     * smallest and largest scale marks, so fillFilterParams can tell a full-range choice from a
     * real filter.
     */
    public  String selectedMinPower,selectedMaxPower,lowestPowerScale,highestPowerScale;

    /**
     * Last confirmed power range. confirmFilter copies the selected values here, and
     * restorePowerRange(true) copies them back when the popup is cancelled.
     */
    public String savedMinPower,savedMaxPower;

    /**
     * One entry per server filter condition. Each entry also caches its inflated layout view and
     * its ScreeningAdapter, so both survive every rebuild done by refreshFilterViews.
     */
    public List<TerminalScreenConditionsModel> filterConditions;
    /**
     * Only fadeView changes this value; the slide animations leave it alone, so the guard covers
     * the background fade only.
     */
    public int animationState = -1;// 正在进行动画效果 0在进行 -1无
    /**
     * Text colour used for the fast and slow sort labels while the host reports them as
     * unavailable.
     */
    private int textUnableColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root is stored here; child views are bound in onActivityCreated, because their
        // listeners need the host activity.
        rootView = inflater.inflate(R.layout.plant_terminal_detail_fragment,null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be assigned before initViews, since listeners and TeldAppUtils calls made
        // there use it.
        activity = (PlantStationDetailsActivity) getActivity();
        initViews();
    }

    private void initViews(){
        // Starts empty, so fillFilterParams, resetFilter and restoreFilter loop zero times until
        // loadFilter has run.
        filterConditions = new ArrayList<TerminalScreenConditionsModel>();
        loadingView =  rootView.findViewById(R.id.community_loading);
        textUnableColor = getResources().getColor(R.color.textcolor_unable);
        freePriorityText = (TextView) rootView.findViewById(R.id.plantFreePriority);
        fastPriorityText = (TextView) rootView.findViewById(R.id.plantFastPriority);
        slowPriorityText = (TextView) rootView.findViewById(R.id.plantSlowPriority);
        screeningText = (TextView)rootView.findViewById(R.id.plantScreening);
        screeningLayout = (LinearLayout) rootView.findViewById(R.id.plantScreeningLinear);
        filterPopupLayout = (LinearLayout)rootView.findViewById(R.id.addPopwView);
        popBackground = rootView.findViewById(R.id.popbg);
        popBackground.setOnClickListener(this);
        screeningArrow = (ImageView) rootView.findViewById(R.id.plantScreeningImage);
        resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
        TeldAppUtils.setRetryButton(activity, resetButton);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
        noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
        freePriorityText.setOnClickListener(this);
        screeningLayout.setOnClickListener(this);
        terminalListView = (XListView) rootView.findViewById(R.id.terminalDetailListview);
        terminalListView.setPullLoadEnable(false);//不能加载
        terminalListView.setPullRefreshEnable(true);//开启可以下拉刷新
        // Pull-to-refresh ends up in onRefresh below; onLoadMore is never reached because loading
        // more is switched off above.
        terminalListView.setXListViewListener(this);
        terminalAdapter = new TerminalListAdapter(activity);
        terminalListView.setAdapter(terminalAdapter);

        // 进去充电终端详情页
        terminalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {//减1是因为，headerview算一个item。
                    // The host flag is raised before navigating. The terminal is read from the
                    // adapter list, which each successful loadTerminalList replaces, and only its
                    // code is passed on, together with an empty JSON extra.
                    activity.skipNextRefresh = true;
                    TerminalDetialModel terminal = terminalAdapter.terminals.get((position - 1));
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("terminalCode", terminal.getTerminalCode());
                    bundle1.putString("terminalJson", "");
                    bundle1.putString("umengPathStr", "stationDetailsActivity_terminallistview");

                    activity.startNextActivity(bundle1, TerminalDetailsActivity.class);
                }
            }
            
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the host's current sort order and keyword, which is the same
                // call the filter's OK button makes.
                activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
            }
            
        });
        TeldAppUtils.setRetryButton(activity,resetButton);
        terminalListView.applySkin(AppState.skinType);

        // 筛选容器的滚动监听，隐藏键盘
        rootView.findViewById(R.id.scrollView1).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager imm =
                            (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The listener returns the result of hideSoftInputFromWindow, and a true
                    // result consumes that touch. With no focused view, getCurrentFocus yields
                    // null, the resulting exception is caught and false lets the touch pass on.
                    return imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return false;
                }
            }
        });

        // This must run inside initViews, because initPopupViews sets searchFilterLayout,
        // priceRangeView and searchEdit, which refreshFilterViews, restorePowerRange and
        // resetFilter use.
        initPopupViews();
    }
    private void setEmptyBackground(ImageView imageNoInfo) {
        // Skin 1 gets its own image; every other skin value falls back to the skin 2 image.
        if(AppState.skinType != 1){
            imageNoInfo.setBackgroundResource(R.drawable.skin2_noinformation);
        }else{
            imageNoInfo.setBackgroundResource(R.drawable.skin1_noinformation);
        }
    }
    /**
     * 筛选项列表加载
     * @param json
     */
    public void loadFilter(String json) {
        BaseBean baseBean = TeldAppUtils.parseBaseBean(json);
        // Only state "1" counts as success; any other state is handed to checkResponse and the
        // current filter views stay as they are.
        if (TeldAppUtils.isEqual(baseBean.getState(), "1")) {
            TerminalScreenModel filterResult = JSONObject.parseObject(baseBean.getData(), TerminalScreenModel.class);
            if (filterResult != null &&  filterResult.getFilter() != null) {
                // If the response has no filter list, the previous filterConditions stay in use
                // rather than being cleared.
                filterConditions = filterResult.getFilter();
            }
            if (filterConditions == null) {
                filterConditions = new ArrayList<TerminalScreenConditionsModel>();
            }
            try {
                // The views are rebuilt first, then a Handler on the calling thread's looper hides
                // the popup and background 500 ms later. If refreshFilterViews throws, for example
                // on a non-numeric power scale name, the exception is caught and the delayed hide
                // is never posted.
                refreshFilterViews();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterPopupLayout.setVisibility(View.GONE);
                        popBackground.setVisibility(View.GONE);
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TeldAppUtils.checkResponse(activity, json);
        }
    }

    /**
     * 加载充电终端列表
     * @param result
     */
    public void loadTerminalList(String result) {
        // An empty response shows the no-network image and retry button but leaves the current
        // list and station counts untouched.
        if (TextUtils.isEmpty(result)) {
            setEmptyBackground(noNetworkImage);
            noNetworkLayout.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
        } else {
            BaseBean basebean = TeldAppUtils.parseBaseBean(result);
            if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
                // The old list is emptied before a new list object is assigned, so the adapter is
                // never left with stale rows.
                terminalAdapter.terminals.clear();
                // The adapter list is replaced, not filled. If the data is empty or unparsable,
                // an empty list is used instead.
                terminalAdapter.terminals = JSONObject.parseArray(basebean.getData(), TerminalDetialModel.class);
                if (terminalAdapter.terminals == null) {
                    terminalAdapter.terminals = new ArrayList<TerminalDetialModel>();
                }
                if (terminalAdapter.terminals != null) {
                    for (int i = 0; i < terminalAdapter.terminals.size(); i++) {
                        // Each model prepares itself with the activity before the adapter is
                        // notified.
                        terminalAdapter.terminals.get(i).updateTerminalListAdapter(activity);
                    }
                }
                terminalListView.setVisibility(View.VISIBLE);
                terminalAdapter.notifyDataSetChanged();
                noNetworkLayout.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                // Ends the pull-to-refresh indicator that onRefresh may have started.
                terminalListView.stopRefresh();
                terminalListView.stopLoadMore();
                // The check runs on every successful load. A listener attached on an earlier load
                // stays attached even if a later load greys the label, because it is never
                // removed.
                if(activity.enableLoad){
                    fastPriorityText.setOnClickListener(this);
                }else{
                    fastPriorityText.setTextColor(textUnableColor);
                }
                if(activity.enableCache){
                    slowPriorityText.setOnClickListener(this);
                }else{
                    slowPriorityText.setTextColor(textUnableColor);
                }
                // Counting relies on state codes: "01" is idle and split by the isFast flag, "03"
                // and "07" count as off network, "08" counts as unknown, and every other code
                // counts as in use.
                int fastTerminalIdleNum = 0;//快充空闲
                int slowTerminalIdleNum = 0;//慢充空闲
                int outNetworkTerminalNum = 0;//离网
                int unKnowTerminalNum = 0;//未知
                try {
                    for (int i = 0; i < terminalAdapter.terminals.size(); i++) {
                        // getIsFast and getStateCode are dereferenced directly; a null value
                        // throws, the catch below swallows it and no summary counts are written
                        // for this load.
                        if(terminalAdapter.terminals.get(i).getIsFast().equals("Y") && terminalAdapter.terminals.get(i).getStateCode().equals("01")){
                            fastTerminalIdleNum++;
                        }
                        if(!terminalAdapter.terminals.get(i).getIsFast().equals("Y") && terminalAdapter.terminals.get(i).getStateCode().equals("01")){
                            slowTerminalIdleNum++;
                        }
                        if(terminalAdapter.terminals.get(i).getStateCode().equals("03") || terminalAdapter.terminals.get(i).getStateCode().equals("07")){
                            outNetworkTerminalNum++;
                        }
                        if (terminalAdapter.terminals.get(i).getStateCode().equals("08")) {
                            unKnowTerminalNum ++ ;
                        }
                    }

                    // The counts go into the first station model of the host's detail fragment. If
                    // that list is empty, get(0) throws, the exception is caught and the counts
                    // are dropped.
                    activity.stationDetailFragment.auto_station_detil_adapter.stationModels.get(0).setFastTerminalIdleNum(fastTerminalIdleNum + "");
                    activity.stationDetailFragment.auto_station_detil_adapter.stationModels.get(0).setSlowTerminalIdleNum(slowTerminalIdleNum + "");
                    activity.stationDetailFragment.auto_station_detil_adapter.stationModels.get(0).setOutNetworkTerminalNum(outNetworkTerminalNum + "");
                    activity.stationDetailFragment.auto_station_detil_adapter.stationModels.get(0).setUnKnowTerminalNum(unKnowTerminalNum + "");
                    // In-use is whatever is left. Example: 10 terminals with 2 fast idle, 1 slow
                    // idle, 1 with code "03" and 1 with code "08" give 10 - 2 - 1 - 1 - 1 = 5 in
                    // use. A "01" terminal is never counted twice, since the fast and slow tests
                    // exclude each other.
                    activity.stationDetailFragment.auto_station_detil_adapter.stationModels.get(0).setUsingTerminalNum((terminalAdapter.terminals.size() - fastTerminalIdleNum - slowTerminalIdleNum - outNetworkTerminalNum - unKnowTerminalNum) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A non-success state looks the same to the user as an empty response.
                setEmptyBackground(noNetworkImage);
                noNetworkLayout.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新筛选项视图
     */
    public void refreshFilterViews() {
    	// The container is emptied and then refilled from the cached views of each condition, so
    	// calling this repeatedly neither duplicates nor loses chip grids.
    	searchFilterLayout.removeAllViews();
        boolean hasPower = false;
        for (int i = 0; i < filterConditions.size(); i++) {
            final TerminalScreenConditionsModel basecondition = filterConditions.get(i);
        	// The "power" condition is drawn by the range view, not by a chip grid. The voltage
        	// layout stays visible once the loop has handled a power condition.
        	if(TextUtils.equals(basecondition.getFilterTypeName(),"power")){
                hasPower = true;
                initPowerRange(basecondition);
                // The power condition is drawn by the slider, so it gets no chip view and skips
                // the item checks below.
                rootView.findViewById(R.id.voltagelayout).setVisibility(View.VISIBLE);
                continue;
            }else if(!hasPower){
            	// The voltage layout is hidden only by non-power conditions that come before any
            	// power condition. With an empty condition list the loop never runs and the layout
            	// keeps its previous visibility.
            	rootView.findViewById(R.id.voltagelayout).setVisibility(View.GONE);
            }

            View view = null;
        	// A view cached by an earlier call is reused, so the chips keep their adapter and
        	// selection state.
        	if(basecondition.getLayoutView()!=null){
        		view = basecondition.getLayoutView();
            }
        	try{
                // createFilterItemView returns either the reused view or a newly inflated one, and
                // the result is stored back on the condition.
                view = createFilterItemView(i, view, basecondition);

	        	searchFilterLayout.addView(view);
	        	basecondition.setLayoutView(view);
        	}catch(Throwable e){
        		e.printStackTrace();
        	}

            // A condition with no items stays in the container but is hidden. A null item list
            // throws here, outside the try block above.
            if (basecondition.getFilterItem().size() <= 0) {
                if (basecondition.getLayoutView() != null) {
                	basecondition.getLayoutView().setVisibility(View.GONE);
                }
                continue;
            } else {
                // 重新绑定数据给GridView
                if (basecondition.getLayoutView() != null) {
                	basecondition.getLayoutView().setVisibility(View.VISIBLE);
                }            	
            	// The adapter is notified again so the chips reflect the current selectedFlag
            	// values after a reload.
            	if(basecondition.getDetailFilterItemAdapter()!=null){
            		basecondition.getDetailFilterItemAdapter().notifyDataSetChanged();
            	}
            }
        }

    }
    
    private void initPopupViews(){
    	 rootView.findViewById(R.id.layout_pop).setVisibility(View.VISIBLE);
 		priceRangeView = (RangeSelectionView) rootView.findViewById(R.id.rangeSelectionView);
		voltageText = (TextView)rootView.findViewById(R.id.voltageText);
		final Button cancleBtn = (Button) rootView.findViewById(R.id.power_pop_cancle);
		final Button okBtn = (Button) rootView.findViewById(R.id.power_pop_ok);
		if(com.zenvonex.teld.app.utils.AppState.skinType == 1) {
			// The OK button follows the current skin: skin 1 gets its own selector and every other
			// skin gets the skin 2 selector.
			TeldAppUtils.setBackgroundRes(okBtn,R.drawable.skin1_button_standard_selector);
		}else{
			TeldAppUtils.setBackgroundRes(okBtn,R.drawable.skin2_button_standard_selector);
		}
		searchFilterLayout = (LinearLayout) rootView.findViewById(R.id.layout_searchfilter);
		((RangeSelectionScrollView) rootView.findViewById(R.id.scrollView1)).setRangeSelectionView(priceRangeView);
        final ImageView clearImage = (ImageView) rootView.findViewById(R.id.keywordCleanImage);

		priceRangeView.applySkin();
		searchEdit = (EditText) rootView.findViewById(R.id.power_pop_sreach_edit);
        // The clear icon is visible only while the search box holds text.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                }    
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also triggers the watcher above, which hides the icon again.
                searchEdit.setText("");
                clearImage.setVisibility(View.INVISIBLE);
            }
        });

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                searchEdit.setText("");
				// Cancel empties the search box and puts every choice back to its default.
				// Confirmed flags, saved power values and the host keyword stay unchanged, the
				// popup stays open and nothing is reloaded.
				resetFilter();

			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choices are committed first and the keyword is copied to the host before the
				// reload, so the new request sees both. Dismissing with false skips restoreFilter,
				// which would reset the search box to the host keyword.
				confirmFilter();
				activity.keyword = searchEdit.getText().toString();
				activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
				dismissPopup(false);
			}
		});
    }
    /**
     * 填充过滤参数
     * @param params
     */
    public void fillFilterParams(Map<String, String> params) {
        // A non-empty keyword alone already counts as an active filter; any selected chip or
        // narrowed power range also sets the flag below.
        activity.isStationSelected = !TextUtils.isEmpty(activity.keyword);
        for (int i = 0; i < filterConditions.size(); i++) {
            if(TextUtils.equals(filterConditions.get(i).getFilterTypeName(),"power")){
            	// An empty end of the range, for example after resetFilter, leaves the power
            	// parameter out entirely.
            	if(TextUtils.isEmpty(selectedMinPower) || TextUtils.isEmpty(selectedMaxPower)){
            		continue;
            	}else{
            		// The parameter key is the condition's type name and the value joins the two
            		// ends with a dash, for example "30-120".
            		params.put(filterConditions.get(i).getFilterTypeName(), selectedMinPower + "-" + selectedMaxPower);
            		// The full range is still sent, but it does not mark the filter bar as active.
            		if(TextUtils.equals(lowestPowerScale, selectedMinPower) && TextUtils.equals(highestPowerScale,selectedMaxPower)){
            			//功率范围控件选择了最小功率，最大功率，属于没有筛选，因此标题栏字体颜色不改变
            		}else{
            			activity.isStationSelected = true;
            		}
            		continue;
            	}
            }
            List<ScreeningMode2> filterItems = filterConditions.get(i).getFilterItem();
            String param = "";
            for (int j = 0; j < filterItems.size(); j++) {
                if (filterItems.get(j).isSelectedFlag()) {
                    // Each selected code is followed by a comma. Example: codes "A" and "B" build
                    // "A,B,", and the trailing comma is cut below to give "A,B".
                    param = param + filterItems.get(j).getItemCode() + ",";
                    activity.isStationSelected = true;
                }
            }
            // A condition with nothing selected adds no key at all.
            if (!TextUtils.isEmpty(param) && param.length()>1) {
                params.put(filterConditions.get(i).getFilterTypeName(), param.substring(0, param.length() - 1));
            }
        }

         // The filter bar arrow points down, because the popup is closed or about to close here,
         // and its colour shows whether any filter is active.
         if (activity.isStationSelected) {
             if(AppState.skinType == 1){
                 screeningArrow.setImageResource(R.drawable.arrow_down_selector_green);
                 screeningText.setTextColor(getResources().getColor(R.color.skin1));
             }else{
                 screeningText.setTextColor(getResources().getColor(R.color.skin2));
                 screeningArrow.setImageResource(R.drawable.arrow_down_selector_pink);
             }
         } else {
             screeningArrow.setImageResource(R.drawable.arrow_down_selector_gray);
             screeningText.setTextColor(getResources().getColor(R.color.textcolor_dark));
         }
    }
    
    /**
     * Puts the popup's working state back to defaults: no power range and no selected chips. The
     * confirmed lastSelectedFlag values and saved power range are left as they were.
     */
    public void resetFilter(){
    	for (int i = 0; i < filterConditions.size(); i++) {
    		if(TextUtils.equals(filterConditions.get(i).getFilterTypeName(),"power")){
    			// Passing false clears the power range to empty strings instead of restoring the
    			// saved one.
    			restorePowerRange(false);
    			continue;
    		}
    		List<ScreeningMode2> filterItems = filterConditions.get(i).getFilterItem();
    		for (int j = 0; j < filterItems.size(); j++) {
    			filterItems.get(j).setSelectedFlag(false);
    		}
    		if(filterConditions.get(i).getDetailFilterItemAdapter()!=null){
    			filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
    		}
    	}
        //充电站搜索
        try {
            // searchEdit is bound in initPopupViews, so a call before that throws here and the
            // exception is caught.
            searchEdit.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverts the popup's working state to the last confirmed one; dismissPopup(true) calls it
     * when the popup closes without OK.
     */
    public void restoreFilter(){
        TeldUtils.hideSoftInput(activity);
    	for (int i = 0; i < filterConditions.size(); i++) {
    		if(TextUtils.equals(filterConditions.get(i).getFilterTypeName(),"power")){
    			restorePowerRange(true);
    			continue;
    		}
    		List<ScreeningMode2> filterItems = filterConditions.get(i).getFilterItem();
    		for (int j = 0; j < filterItems.size(); j++) {
    			// Working flags are overwritten by the confirmed flags, so chip taps made since
    			// the last OK are lost.
    			filterItems.get(j).setSelectedFlag(filterItems.get(j).isLastSelectedFlag());
    		}
    		if(filterConditions.get(i).getDetailFilterItemAdapter()!=null){
    			filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
    		}
    	}
        //充电站搜索
        try {
            // The search box goes back to the keyword the host last loaded with.
            searchEdit.setText(activity.keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 确认筛选项
     */
    private void confirmFilter(){
        // Commits the popup's working state. After this, restoreFilter brings back these choices
        // rather than older ones.
        TeldUtils.hideSoftInput(activity);
    	for (int i = 0; i < filterConditions.size(); i++) {
    		if(TextUtils.equals(filterConditions.get(i).getFilterTypeName(),"power")){
    			savedMinPower = selectedMinPower;
    			savedMaxPower = selectedMaxPower;
    			// The slider is moved to the committed range, which is also kept as the value to
    			// return to on cancel.
    			priceRangeView.selectRange(selectedMinPower, selectedMaxPower);
    			continue;
    		}
    		List<ScreeningMode2> filterItems = filterConditions.get(i).getFilterItem();
    		for (int j = 0; j < filterItems.size(); j++) {
    			// The current flag becomes the confirmed flag for each chip.
    			filterItems.get(j).setLastSelectedFlag(filterItems.get(j).isSelectedFlag());
    		}
    		if(filterConditions.get(i).getDetailFilterItemAdapter()!=null){
    			filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
    		}
    	}
    }
    /**
     * Slides the view down from one full height above its own position to its place in 400 ms. The
     * view is made visible only when the animation starts, and fillAfter keeps it at the final
     * position.
     */
    private void showWithAnimation(final View view){
    	AnimationSet setdd =  new AnimationSet(true);
    	TranslateAnimation transAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setEnabled(true);
				// The scroll area and button row are made visible together with the popup, since
				// they can be hidden elsewhere in the layout.
				view.setVisibility(View.VISIBLE); //Visible
				rootView.findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.popwButtonLayout).setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
		});
        transAnimation.setDuration(400);
        setdd.addAnimation(transAnimation);
        setdd.setFillAfter(true);
        view.startAnimation(setdd);
   
    }

    /**
     * Slides the view up by its own height in 300 ms and sets it to GONE once the animation ends.
     * There is no fillAfter, so GONE is what keeps it out of sight.
     */
    private void hideWithAnimation(final View view){
    	AnimationSet setdd =  new AnimationSet(true);
    	TranslateAnimation transAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
        transAnimation.setDuration(300);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
        setdd.addAnimation(transAnimation);
        view.startAnimation(setdd);
    	
    
    }
    /**
     * 点击筛选栏时隐藏筛选项弹出窗口
     */
    public boolean dismissPopup(boolean cancel) {
        if(animationState != 0){
             if(popBackground.getVisibility() == View.VISIBLE){
            	 if(cancel)
            		 restoreFilter();
            	 hideWithAnimation(filterPopupLayout);
            	 fadeView(popBackground, 1.0f, 0.0f);
                 return true;
             }
        }
        return false;
    }
    /**
     * Fades the view between two alpha values in 300 ms and marks animationState as busy until the
     * fade ends. A fade that ends below 0.1 leaves the view GONE, so the background stops catching
     * clicks.
     */
    private void fadeView(final View view, final float startAlpha, final float endAlpha){
    	AnimationSet animationSet = new AnimationSet(true);
    	animationState = 0;

    	AlphaAnimation alphaAnimation =  new AlphaAnimation(startAlpha, endAlpha);
    	alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
                // The view is made visible at the start, which lets a fade-in work on a view that
                // was GONE.
                view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(endAlpha < 0.1f){
					view.setVisibility(View.GONE);
				}
				animationState = -1;
				
			}
		});
    	alphaAnimation.setDuration(300);
    	animationSet.addAnimation(alphaAnimation);
    	view.startAnimation(animationSet);
    }
    @Override
    public void onClick(View view) {
        // The three sort labels map to host orderBy values "1" for free first, "2" for fast first
        // and "3" for slow first, and "" means no sort. Tapping the active sort clears it; tapping
        // another one selects it. Each tap is tracked and triggers a reload.
        switch (view.getId()) {
            case R.id.plantFreePriority:
                HashMap<String, String> dMaps = new HashMap<String, String>();
                dMaps.put("OrderType", "freePriority");
                EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_terminalList_Order), dMaps);
                // The free-first label is already active, so this tap clears sorting and greys the
                // labels.
                if ("1".equals(activity.orderBy)) {
                    activity.orderBy = "";
                    freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    if(activity.enableLoad){
                        freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        fastPriorityText.setTextColor(textUnableColor);
                    }
                    if(activity.enableCache){
                        slowPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        slowPriorityText.setTextColor(textUnableColor);
                    }
                    activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);

                } else {
                	activity.orderBy = "1";
                    if (AppState.skinType == 1){
                        freePriorityText.setTextColor(getResources().getColor(R.color.skin1));
                    } else {
                        freePriorityText.setTextColor(getResources().getColor(R.color.skin2));
                    }
                    if(activity.enableLoad){
                        fastPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        fastPriorityText.setTextColor(textUnableColor);
                    }
                    if(activity.enableCache){
                        slowPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        slowPriorityText.setTextColor(textUnableColor);
                    }
                    activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
                    // Picking a new sort also closes an open popup and reverts its unconfirmed
                    // choices; clearing a sort leaves the popup alone.
                    dismissPopup(true);
                }
                break;
            case R.id.plantFastPriority:
                HashMap<String, String> dMaps1 = new HashMap<String, String>();
                dMaps1.put("OrderType", "fastPriority");
                EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_terminalList_Order), dMaps1);
                // The fast-first label is already active, so this tap clears sorting and greys the
                // labels.
                if ("2".equals(activity.orderBy)) {
                    activity.orderBy = "";
                    freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    fastPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    if(activity.enableCache){
                        slowPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        slowPriorityText.setTextColor(textUnableColor);
                    }
                    activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
                } else {
                    activity.orderBy = "2";
                    if(activity.enableCache){
                        slowPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        slowPriorityText.setTextColor(textUnableColor);
                    }
                    if (AppState.skinType == 1){
                        fastPriorityText.setTextColor(getResources().getColor(R.color.skin1));
                    } else {
                        fastPriorityText.setTextColor(getResources().getColor(R.color.skin2));
                    }
                    freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                	activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
                    dismissPopup(true);
                }
                break;
            case R.id.plantSlowPriority:
                HashMap<String, String> dMaps2 = new HashMap<String, String>();
                dMaps2.put("OrderType", "slowPriority");
                EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_terminalList_Order), dMaps2);
                // The slow-first label is already active, so this tap clears sorting and greys the
                // labels.
                if ("3".equals(activity.orderBy)) {
                    activity.orderBy = "";
                    freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    if(activity.enableLoad){
                        freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        fastPriorityText.setTextColor(textUnableColor);
                    }
                    slowPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
                } else {
                    if (AppState.skinType == 1){
                        slowPriorityText.setTextColor(getResources().getColor(R.color.skin1));
                    } else {
                        slowPriorityText.setTextColor(getResources().getColor(R.color.skin2));
                    }
                    freePriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    if(activity.enableLoad){
                        fastPriorityText.setTextColor(getResources().getColor(R.color.textcolor_dark));
                    }else{
                        fastPriorityText.setTextColor(textUnableColor);
                    }
                   // orderBy is set here after the colour changes, but still before the reload,
                   // which reads it.
                   activity.orderBy = "3";
                    activity.loadTerminalList(true, activity.orderBy, activity.keyword, true, null);
                    dismissPopup(true);
                }
                break;
            case R.id.plantScreeningLinear:
                // Taps on the filter bar are ignored while the background fade runs, so the popup
                // cannot be opened and closed at once.
                if(animationState != 0){
                	EventTracker.trackEvent(activity, activity.getString(R.string.id_stationDetail_terminalList_filter_click));
                	// A single tap toggles the popup: if dismissPopup closes an open popup, the
                	// arrow turns down; otherwise the popup slides in and the background fades in.
                	if (!dismissPopup(true)) {
                       // The host is flagged when the popup opens.
                       activity.pendingRefresh = true;
                        showWithAnimation(filterPopupLayout);
                        fadeView(popBackground, 0f, 1.0f);
                        if (activity.isStationSelected) {
                            if(AppState.skinType == 1){
                                screeningArrow.setImageResource(R.drawable.arrow_up_selector_green);
                                screeningText.setTextColor(getResources().getColor(R.color.skin1));
                            }else{
                                screeningArrow.setImageResource(R.drawable.arrow_up_selector_pink);
                                screeningText.setTextColor(getResources().getColor(R.color.skin2));
                            }
                        } else {
                            screeningArrow.setImageResource(R.drawable.arrow_up_selector_gray);
                        }
                    }else{
                        if (activity.isStationSelected) {
                            if(AppState.skinType == 1){
                                screeningArrow.setImageResource(R.drawable.arrow_down_selector_green);
                                screeningText.setTextColor(getResources().getColor(R.color.skin1));
                            }else{
                                screeningArrow.setImageResource(R.drawable.arrow_down_selector_pink);
                                screeningText.setTextColor(getResources().getColor(R.color.skin2));
                            }
                        } else {
                            screeningArrow.setImageResource(R.drawable.arrow_down_selector_gray);
                        }
                    }
                }

                break;
            case R.id.popbg:
                // 点击背景弹出窗口隐藏
                if (activity.isStationSelected) {
                    if(AppState.skinType == 1){
                        screeningArrow.setImageResource(R.drawable.arrow_down_selector_green);
                        screeningText.setTextColor(getResources().getColor(R.color.skin1));
                    }else{
                        screeningArrow.setImageResource(R.drawable.arrow_down_selector_pink);
                        screeningText.setTextColor(getResources().getColor(R.color.skin2));
                    }
                } else {
                    screeningArrow.setImageResource(R.drawable.arrow_down_selector_gray);
                }
                dismissPopup(true);
                break;
            default:
                break;
        }
	
    }

    /**
     * 设置加载效果可见
     *
     * @param visible
     */
    public void setLoadingVisible(boolean visible) {
        // Guards calls made before onCreateView or initViews have bound the views.
        if(loadingView == null || rootView == null){
            return;
        }
        TeldLoadingView loadingAnim = (TeldLoadingView)rootView.findViewById(R.id.layout_loading_animdog);
        if (visible) {
            // The spinner style and skin are set each time loading is shown, so they follow the
            // current skin.
            loadingAnim.setStyleType(TeldLoadingView.STYLE_SPINNING);
            loadingAnim.setSkinFlag(AppState.skinType);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            try {
                loadingView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the current sort and keyword, passing false for both
        // boolean flags, unlike the retry and OK buttons.
        activity.loadTerminalList(false, activity.orderBy, activity.keyword, false, null);
    }
    @Override
    public void onLoadMore() {

    }
    /**
     * Builds the slider from the power condition, whose item names must all parse as numbers; a
     * name that does not parse throws NumberFormatException, which this method does not catch.
     */
    private void initPowerRange(TerminalScreenConditionsModel model){
		
		if(model!=null){
			// -1 marks min and max as not yet set, so the first item always fills both.
			float max = -1;float min= -1;
			List<String> scaleNames = new ArrayList<String>();
			for(int i =0 ;i < model.getFilterItem().size();i++){
				scaleNames.add(model.getFilterItem().get(i).getItemName());
				float temp = Float.parseFloat(model.getFilterItem().get(i).getItemName());
				if(min>temp || min == -1){
					min = temp;
					// The original item string is kept rather than the float, so fillFilterParams
					// can compare it with the slider's strings.
					lowestPowerScale = model.getFilterItem().get(i).getItemName();
				}
				if(max<temp || max == -1){
					max = temp;
					highestPowerScale = model.getFilterItem().get(i).getItemName();
				}
			}
			// An empty or null selected value fails to parse and leaves 0, which makes the checks
			// below pick the scale's extreme.
			float sMin = 0;
			try{
				sMin = Float.parseFloat(selectedMinPower);
			}catch(Exception e){
				e.printStackTrace();
			}
			float sMax = 0;
			try{
				sMax = Float.parseFloat(selectedMaxPower);
			}catch(Exception e){
				e.printStackTrace();
			}

			// Only an empty selection is filled in; a range the user chose earlier survives a
			// reload. Example: scale names "7", "30" and "120" give min 7 and max 120, so an empty
			// selection becomes "7" to "120", matching the scale extremes and so not counted as an
			// active filter.
			if(TextUtils.isEmpty(selectedMinPower)){
				if(sMin < 0.1f || sMin > min){
					selectedMinPower = "" +(int)min;
				}
			}
			if(TextUtils.isEmpty(selectedMaxPower)){
				// The scale maximum is cast to int the same way the minimum is above.
				if(sMax < 0.1f || sMax < max){
					selectedMaxPower = "" + (int)max;
				}
			}
			// The range just set up also becomes the confirmed range, so cancelling right after a
			// reload returns to it.
			savedMinPower = selectedMinPower;
			savedMaxPower = selectedMaxPower;
			// The scale must be set before selectRange so the slider can place the two ends; this
			// fragment is registered to get every later drag through onRangeChanged.
			priceRangeView.setScaleList(scaleNames);
			priceRangeView.selectRange(selectedMinPower, selectedMaxPower);
	        priceRangeView.applySkin();
	        priceRangeView.setRangeListener(this);
	        
	        if(voltageText != null){
	        	// The label shows the chosen range in kW and is updated again on every drag.
	        	voltageText.setText("查看最低功率" +  selectedMinPower + "kW-" + selectedMaxPower + "kW的充电站(适用于直流快充)");
	        }
    	}
    	
    }
    	
    /**
     * 创建一条过滤项，并绑定数据
     * @param index 第几条过滤条件标签
     * @param convertView
     * @param basecondition
     * @return
     */
    public View createFilterItemView(int index, View convertView, final TerminalScreenConditionsModel basecondition) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_searchtop_item_item, null);
            // The view is cached right after inflating, so a failure further down still leaves the
            // condition with a view to reuse.
            basecondition.setLayoutView(convertView);
            TeldAutoReLineView sfGridView = (com.zenvonex.teld.libs.widget.TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
            sfGridView.setDividerHeight(TeldUtils.dp2px(3));
            // The grid's minimum width is Defaults.mode minus 30 dp.
            sfGridView.setMinimumWidth(Defaults.mode - TeldUtils.dp2px(30));
        }
        final List<ScreeningMode2> filterItems = basecondition.getFilterItem();
        convertView.findViewById(R.id.charge_topbg).setVisibility(View.GONE);
        TeldAutoReLineView sfGridView = (TeldAutoReLineView) convertView.findViewById(R.id.stationcon_gridview);
        convertView.findViewById(R.id.charge_helpbg).setVisibility(View.GONE);


        try{
        	// With a cached adapter the row is already bound, so the method returns early and the
        	// title is not set again.
        	if(basecondition.getDetailFilterItemAdapter()!=null){
        		basecondition.getDetailFilterItemAdapter().notifyDataSetChanged();
        		return convertView;
        	}
        }catch(Throwable e){
        	e.printStackTrace();
        }
        
        try {
        	if(basecondition.getDetailFilterItemAdapter()==null){
                // The index passed in is the condition's position in filterConditions, counting
                // the power condition too.
                final ScreeningAdapter myAdapter = new ScreeningAdapter(activity, filterItems, basecondition.getFilterTypeDesc(), basecondition.getFilterTypeName(), index);
                basecondition.setDetailFilterItemAdapter(myAdapter);
                sfGridView.setTeldAutoReLineAdapter(myAdapter);
                sfGridView.setOnTeldItemClickListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int position, View parent, View view) {
                    	try{
                	            ScreeningMode2 item = basecondition.getFilterItem().get(position);
                                // A chip tap flips only the working flag; the choice is confirmed
                                // only when OK runs confirmFilter.
                                item.setSelectedFlag(!item.isSelectedFlag());
                                myAdapter.notifyDataSetChanged();
                        }catch(Throwable e){
                        	e.printStackTrace();
                        }
                    }
                });
        	}else{
        		basecondition.getDetailFilterItemAdapter().notifyDataSetChanged();
        	}

            TextView text = (TextView) convertView.findViewById(R.id.charge_title);
            // The title is set only when the adapter is first created.
            text.setText(basecondition.getFilterTypeDesc());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertView;
    }
	@Override
	public void onRangeChanged(String leftRealUnit, String rightRealUnit) {
		selectedMinPower = leftRealUnit;
		selectedMaxPower = rightRealUnit;
        if(voltageText != null){
			voltageText.setText("查看最低功率"	+ selectedMinPower + "kW-" + selectedMaxPower + "kW的充电站(适用于直流快充)");
        }
	
	}
	
	/**
	 * False clears the working range to empty strings, which turns the power filter off in
	 * fillFilterParams. True restores the last confirmed range. The slider is updated only if it
	 * has been bound.
	 */
	public void restorePowerRange(boolean isCancle){
		if(isCancle == false){
			selectedMinPower = "";
			selectedMaxPower = "";
            if(priceRangeView != null) {
                priceRangeView.selectRange("", "");
            }
		}else{
			selectedMinPower = savedMinPower;
			selectedMaxPower = savedMaxPower;
            if(priceRangeView != null) {
                priceRangeView.selectRange(selectedMinPower, selectedMaxPower);
            }
		}
	}
}
