/*
 * Filter bar for the charger list of a station details screen: a one-line row of quick filter
 * tags, a free-first toggle, and a button that opens the full filter panel. It must be hosted by
 * PlantStationDetailsNewActivity. It reads and changes that activity's screenModel home filters,
 * filterConditions and freeFirstFlag directly, and asks the activity to reload terminals after
 * each change. refreshFilterTags matches tag views to home filters by index and saves the filters
 * to PrefStore on each call. The two lockState items are stored as separate booleans.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.bean.TerminalScreenConditionsModel;
import com.zenvonex.teld.app.bean.TerminalScreenHomFilterModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.EventTracker;
import com.zenvonex.teld.libs.callback.ItemActionListener;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充电站详情桩列表-筛选栏，可通过XML布局引入
 */
public class TerminalScreenView extends LinearLayout{

    private TeldAutoReLineView screenList;
    private LinearLayout screenLayout;
    private TextView freeFirstText, screenText, screenNumText;
    private ImageView screenImage;
    private View freeFirstView;
    private PlantStationDetailsNewActivity activity;

    public TerminalScreenView(Context context) {
        super(context);
        init(context);
    }

    public TerminalScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TerminalScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The cast throws a ClassCastException for any other kind of context.
        activity = (PlantStationDetailsNewActivity)context;
        View view = LayoutInflater.from(activity).inflate(R.layout.terminal_screen_view, null);
        this.addView(view);
        freeFirstText = (TextView) view.findViewById(R.id.freeFirstText);
        screenList = (TeldAutoReLineView) view.findViewById(R.id.screenList);
        screenLayout = (LinearLayout) findViewById(R.id.screenLayout);
        screenText = (TextView) view.findViewById(R.id.screenText);
        screenImage = (ImageView) view.findViewById(R.id.screenImage);
        freeFirstView = view.findViewById(R.id.freeFirstView);
        screenNumText = (TextView) view.findViewById(R.id.screenNumText);

        // The tags are kept to a single row.
        screenList.setMaxLines(1);
        screenList.setOnTeldItemClickListener(new ItemActionListener() {
            @Override
            public void onItemAction(int position, View v, View childView) {
                // position is an index into the home filter list, which matches the tag order
                // built in refreshFilterTags. The tapped filter is toggled, and the new state is
                // copied to the detail item with the same type name and item code.
                TerminalScreenHomFilterModel homefilter =  activity.screenModel.getHomeFilter().get(position);
                homefilter.setSelectedFlag(!homefilter.isSelectedFlag());
                for (int i = 0; i < activity.filterConditions.size(); i ++) {
                    TerminalScreenConditionsModel model = activity.filterConditions.get(i);
                    if (model.getFilterTypeName().equals(homefilter.getFilterTypeName())) {
                        for(int j = 0; j < model.getFilterItem().size(); j++) {
                            if(model.getFilterItem().get(j).getItemCode().equals(activity.screenModel.getHomeFilter().get(position).getFilterItemCode())) {
                                model.getFilterItem().get(j).setSelectedFlag(homefilter.isSelectedFlag());
                                try{
                                    // Any exception from refreshing a condition's adapter is
                                    // printed and the loop goes on.
                                    activity.filterConditions.get(i).getDetailFilterItemAdapter().notifyDataSetChanged();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                activity.terminalScreenView.refreshFilterTags(false,activity.screenModel.getHomeFilter().get(position));
                                // This leaves only the item loop. Later conditions with the same
                                // type name are still scanned.
                                break;
                            }
                        }
                    }
                }
                //加载桩列表
                activity.loadTerminals(activity.freeFirstFlag, true);
            }
        });

        //只看空闲，点击View
        this.freeFirstText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("OrderType", "freePriority");
                EventTracker.trackEventWithParams(activity, activity.getString(R.string.id_stationDetail_terminalList_Order), paramsMap);
                PrefStore prefStore = new PrefStore(activity);
                // "1" means free-first is on. Any other value, including "", counts as off, so a
                // tap turns it on. The new state is saved under FREE_FIRST, which init reads back
                // at the end.
                if ("1".equals(activity.freeFirstFlag)) {
                    activity.freeFirstFlag = "";
                    setFreeFirstTextSelected(false);
                    activity.loadTerminals(activity.freeFirstFlag, true);
                    prefStore.putBoolean("FREE_FIRST", false).commit();

                } else {
                    activity.freeFirstFlag = "1";
                    setFreeFirstTextSelected(true);
                    activity.loadTerminals(activity.freeFirstFlag, true);
                    prefStore.putBoolean("FREE_FIRST", true).commit();
                }
            }
        });

        //筛选，点击View
        screenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openFilterPanel();
            }
        });

        // The skin is applied first, and then the saved free-first state restores the toggle.
        applySkin();
        setFreeFirstTextSelected(new PrefStore(activity).getBoolean("FREE_FIRST", false));
    }

    //保存首页筛选条件，锁车状态的两项从列表中去除并单独保存
    private void saveHomeFilter(){
        // Works on a copy, so the removals below leave the activity's list unchanged.
        List<TerminalScreenHomFilterModel> homeFilter = new ArrayList<>();
        homeFilter.addAll(activity.screenModel.getHomeFilter());
        // -1 means the item was not found. Its preference is then not written and the earlier
        // saved value stays.
        int selectLockState = -1;
        int selectCarFree = -1;
        // i moves on only when nothing was removed, because a removal shifts the next item into
        // slot i. Example: [lockState/1, lockState/2, other] removes slot 0 twice and then keeps
        // "other".
        for(int i = 0 ; i < homeFilter.size() ; ){
            if(TextUtils.equals("lockState",homeFilter.get(i).getFilterTypeName().trim())){
                if(TextUtils.equals("1",homeFilter.get(i).getFilterItemCode().trim())){
                    selectLockState = homeFilter.get(i).isSelectedFlag() ? 1 : 0 ;
                    homeFilter.remove(i);
                    continue;
                }else if(TextUtils.equals("2",homeFilter.get(i).getFilterItemCode().trim())){
                    selectCarFree = homeFilter.get(i).isSelectedFlag() ? 1 : 0;
                    homeFilter.remove(i);
                    continue;
                }
            }
            i ++;
        }
        PrefStore prefStore = new PrefStore(activity);
        // The remaining filters are stored as a JSON string.
        prefStore.putString("HOME_FILTER_MAIN", JSONObject.toJSONString(homeFilter));
        if(selectLockState != -1){
            if(selectLockState == 1){
                prefStore.putBoolean("HOME_FILTER_LOCKSTATE",true);
            }else{
                prefStore.putBoolean("HOME_FILTER_LOCKSTATE",false);
            }
        }
        if(selectCarFree != -1){
            if(selectCarFree == 1){
                prefStore.putBoolean("HOME_FILTER_CARFREESTATE",true);
            }else{
                prefStore.putBoolean("HOME_FILTER_CARFREESTATE",false);
            }
        }
        // One commit writes all three keys together.
        prefStore.commit();
    }

    public void setScreenNumText(String text){
        screenNumText.setText(text);
    }
    public void setScreenNumVisible(boolean visible){
        if(visible){
            screenNumText.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the badge's space, so the layout does not shift.
            screenNumText.setVisibility(View.INVISIBLE);
        }
    }

    //选中充电站首页的空闲优先筛选按钮
    public void setFreeFirstTextSelected(boolean selected){
        freeFirstText.setSelected(selected);
        if(selected){
            freeFirstView.setVisibility(View.VISIBLE);
        } else {
            freeFirstView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新顶部筛选标签栏.
     * @param clearAll 是否清空所有
     * @param filter 指定修改某个筛选标签，如果为空，则重新创建标签
     */
    public void refreshFilterTags(boolean clearAll, TerminalScreenHomFilterModel filter){
        // With clearAll but no tag views yet, the code falls through to the branches below.
        // Otherwise every filter and its tag at the same index is deselected. Any error from a
        // missing or mismatched tag view is swallowed.
        if(clearAll && screenList.getChildCount() > 0){
            for(int i = 0 ; i < activity.screenModel.getHomeFilter().size() ; i ++){
                activity.screenModel.getHomeFilter().get(i).setSelectedFlag(false);
                try{
                    ((SearchTopTagView)screenList.getChildAt(i)).setSelected(false);
                }catch(Throwable e){}
            }
            saveHomeFilter();
            return;
        }
        // With a filter given, only the tag at the index whose model has an equal hashCode is
        // updated, and only if that tag view exists. The filters are saved whether or not a match
        // was found.
        if(filter != null){
            for(int i = 0 ; i < activity.screenModel.getHomeFilter().size() ; i ++){
                TerminalScreenHomFilterModel currentFilter = activity.screenModel.getHomeFilter().get(i);
                if(currentFilter.hashCode() == filter.hashCode()){
                    if(screenList.getChildCount() > i){
                        ((SearchTopTagView)screenList.getChildAt(i)).setSelected(currentFilter.isSelectedFlag());
                    }
                    saveHomeFilter();
                    return;
                }
            }
            saveHomeFilter();
            return;
        }

        // With neither clearAll nor a filter, the whole tag row is rebuilt from the home filter
        // list.
        screenList.removeAllViews();

        for(int i = 0 ; i < activity.screenModel.getHomeFilter().size() ; i ++){
            SearchTopTagView view = new SearchTopTagView(activity);
            view.applyThemeStyle();
            // Each tag is 28 dp high with a 10 dp gap before it, except the first.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, TeldUtils.dp2px(28F));
            lp.gravity = Gravity.CENTER;
            if(i == 0){
                lp.leftMargin = 0;
            }else{
                lp.leftMargin = TeldUtils.dp2px(10F);
            }
            view.setLayoutParams(lp);
            view.setText(activity.screenModel.getHomeFilter().get(i).getFilterItemName());
            view.setSelected(activity.screenModel.getHomeFilter().get(i).isSelectedFlag());
            // screenList itself handles the clicks and passes them to the item listener set in
            // init.
            view.setOnClickListener(screenList);
            screenList.addView(view);
        }
        saveHomeFilter();
    }

    /**
     * 切换皮肤变色
     */
    public void applySkin(){
        // Only skin types 1 and 2 are styled. Any other value leaves the current colours and
        // drawables.
        switch (AppState.skinType){
            case 1:
                freeFirstText.setTextColor(activity.getResources().getColor(R.color.skin1));
                freeFirstText.setBackgroundResource(R.drawable.skin1_seachtoptag_selector);
                screenText.setTextColor(activity.getResources().getColor(R.color.skin1));
                screenLayout.setBackgroundResource(R.drawable.skin1_seachtoptag_selector);
                screenImage.setImageResource(R.drawable.skin1_arrow_down_nor);
                freeFirstView.setBackgroundResource(R.drawable.skin1_searchtoptagicon);
                break;
            case 2:
                freeFirstText.setTextColor(activity.getResources().getColor(R.color.skin2));
                freeFirstText.setBackgroundResource(R.drawable.skin2_seachtoptag_selector);
                screenText.setTextColor(activity.getResources().getColor(R.color.skin2));
                screenLayout.setBackgroundResource(R.drawable.skin2_seachtoptag_selector);
                screenImage.setImageResource(R.drawable.skin2_arrow_down_nor);
                freeFirstView.setBackgroundResource(R.drawable.skin2_searchtoptagicon);
                break;

        }

    }

}
