package com.zenvonex.teld.app.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ClearFilterAdapter;
import com.zenvonex.teld.app.adapter.StationScreenAdapter;
import com.zenvonex.teld.app.bean.CarTypeModel;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.bean.SearchConInfo;
import com.zenvonex.teld.app.bean.SearchConInfoHelper;
import com.zenvonex.teld.app.bean.SearchConInfoHelperUser;
import com.zenvonex.teld.app.bean.SearchConInfoUser;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.SearchConHelperView;
import com.zenvonex.teld.app.widget.SearchTopTagView;
import com.zenvonex.teld.app.widget.TeldSeekBar;
import java.util.List;

public class StationSearchActivity extends ActionBarActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    public double latitude = 0;

    public TeldSeekBar mSeekBar;
    public Button searchButton;
    public String endAddress;
    public View emptyView;

    // 排序、距离、价格的文字展示，箭头展示，展示坐标
    private TextView sortText, rangeText, priceText;
    private ImageView arrowIcon1, arrowIcon2, arrowIcon3;
    public ImageView hotShopPoint;
    public ImageView endMarker;
    private View dropdownPanel;
    public LinearLayout itemPopView;
    public RelativeLayout filterLayout;
    private LinearLayout tagContainer;
    private Button clearTagsButton;
    private ClearFilterAdapter tagAdapter;
    public SearchConHelperView searchConView;

    public GeocodeSearch geocodeSearch;
    public SearchConInfo searchConInfo;
    // 用于记录筛选信息的对象
    private SearchConInfoUser userSearchCon;
    public List<ScreeningMode2> screeningModes;
    final String[] sortItems;
    public int searchMode;
    public View helperPanel;

    // 车型帮助对象
    public SearchConInfoHelper carTypeHelper;

    public View cityHeaderView;
    public StationScreenAdapter stationAdapter;
    public boolean hasSelection;
    public SearchConInfoHelper secondaryFilterHelper;
    public SearchConInfoHelper auxiliaryHelper;
    public SearchConInfoHelper chargeTypeFilter;

    //选择当前车型
    public CarTypeModel selectedCarType;


    public boolean needRefresh;
    final Handler uiHandler;

    public boolean pendingRefresh;

    private int currentPanel;

    // 用于同步筛选中的选中状态
    public void syncFilterSelection(String type,
                                    ScreeningMode2 itemCode, boolean accept) {
        //  发送筛选类型，筛选类型代码，是否选中

        boolean state;
        if (searchConInfo == null || searchConInfo.getHomeFilter() == null) {
            return;
        }
        for (int i = 0; i < searchConInfo.getHomeFilter().size(); i++) {
            // Car type and charge type are derived flags: the home tag is selected when any
            // matching item in the full filter is selected, regardless of itemCode, and the method
            // returns after the first matching home entry.
            if (TextUtils.equals(type, "carTypeIDs")) {
                if (TextUtils.equals("carTypeIDs",
                        searchConInfo.getHomeFilter().get(i).getFilterTypeName())) {
                    state = false;
                    for (int j = 0; j < carTypeHelper.getFilterItem().size(); j++) {
                        if (carTypeHelper.getFilterItem().get(j).isSelectedFlag()) {
                            state = true;
                            break;
                        }
                    }
                    searchConInfo.getHomeFilter().get(i).setSelectedFlag(state);
                    refreshTagSelection();
                    return;
                }
            } else if (TextUtils.equals(type, "chargeType")) {
                if (TextUtils.equals(searchConInfo.getHomeFilter().get(i)
                        .getFilterTypeName(), "chargeType")) {
                    // Stays true if the helper view holds no chargeType list, so the home tag's
                    // flag is then left as it was and the loop moves on to the generic match
                    // below.
                    state = true;
                    for (int j = 0; j < searchConView.searchConInfos.size(); j++) {
                        if (TextUtils.equals("chargeType",
                                searchConView.searchConInfos.get(j).getFilterTypeName())) {
                            List<ScreeningMode2> items = searchConView.searchConInfos
                                    .get(j).getFilterItem();
                            state = false;
                            for (int k = 0; k < items.size(); k++) {
                                // Only items whose name contains "快充" count toward the charge type
                                // tag; selecting other charge type items leaves the home tag
                                // unselected.
                                if ((items.get(k).getItemName().contains("快充"))
                                        && (items.get(k).isSelectedFlag())) {
                                    state = true;
                                    break;
                                }
                            }
                            // state为true时，选中本项，否则不选中该项
                            searchConInfo.getHomeFilter().get(i)
                                    .setSelectedFlag(state);
                            refreshTagSelection();
                            return;
                        }
                    }
                }
            }
            if (TextUtils.equals(type, searchConInfo.getHomeFilter().get(i)
                    .getFilterTypeName())
                    && (TextUtils.equals(
                    searchConInfo.getHomeFilter().get(i)
                            .getFilterItemCode(), itemCode.getItemCode()))) {
                // When accept is true the tag takes the item's previous selection instead of its
                // current one.
                if (accept) {
                    searchConInfo.getHomeFilter().get(i)
                            .setSelectedFlag(itemCode.isLastSelectedFlag());

                } else {
                    searchConInfo.getHomeFilter().get(i)
                            .setSelectedFlag(itemCode.isSelectedFlag());

                }
            }
        }
        refreshTagSelection();
    }

    public void refreshTagSelection() {
        if (tagContainer == null || searchConInfo == null
                || searchConInfo.getHomeFilter() == null) {
            return;
        }
        int activityCount = 0;
        // A missing or failing activity filter list leaves the count at zero, so every tag view is
        // then mapped to a home filter.
        try {
            activityCount = searchConInfo.getActivityFilter().size();
        } catch (Throwable e) {
        }
        try {
            for (int i = 0; i < activityCount; i++) {
                tagContainer.getChildAt(i).setSelected(
                        searchConInfo.getActivityFilter().get(i).isSelectedFlag());
            }
            // Tag views are laid out as all activity tags first, then home filter tags; child i
            // maps to home filter i minus the activity count, e.g. with 2 activity tags, child 5
            // reads home filter 3. Any mismatch in counts ends the loop silently through the
            // catch.
            for (int i = activityCount; i < tagContainer.getChildCount(); i++) {
                tagContainer.getChildAt(i)
                        .setSelected(
                                searchConInfo.getHomeFilter().get(i - activityCount)
                                        .isSelectedFlag());
            }
        } catch (Exception e) {
        }
    }

    public void resetTagViews() {
        if (tagContainer != null) {
            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                SearchTopTagView tagView = (SearchTopTagView) tagContainer
                        .getChildAt(i);
                tagView.applyThemeStyle();
            }
        }
    }

    /**
     * 初始化过滤条件商圈列表
     */
    protected void refreshFilterList() {
        //过滤条件中商圈的刷新
        if (searchConInfo == null || stationAdapter == null) {
            return;
        }


        // Both adapter lists are cleared first so a missing or failing district source leaves them
        // empty rather than stale.
        stationAdapter.secondaryItems.clear();

        try {
            stationAdapter.secondaryItems.addAll(searchConInfo
                    .getPositionDistrict());
        } catch (Exception e) {
        }
        stationAdapter.primaryItems.clear();
        //加载商圈
        try {
            stationAdapter.primaryItems.addAll(searchConInfo
                    .getPositionBusinessDistrict());
        } catch (Exception e) {
        }
        stationAdapter.notifyDataSetChanged();

        // The current selection is saved before the helper list is rebuilt from scratch below.
        saveFilterSelection();
        searchConView.searchConInfos.clear();
        // The car type helper is always the first entry of the helper view's list, ahead of the
        // server filters.
        searchConView.searchConInfos.add(carTypeHelper);


        // Car filters are built only when the helper is still empty, so existing car items and
        // their selection are kept.
        if (carTypeHelper.getFilterItem().size() <= 0) {
            syncCarFilters();
        }

        searchConInfo.addOwnerSearchConInfoHelper();

        searchConInfo.updateOwnerFilterList();

        // The owner helper is inserted at ownerIndex on every call; getFilter() is used here
        // before the null check below, so a null filter list throws at this point.
        searchConInfo.getFilter().add(searchConInfo.ownerIndex,
                searchConInfo.stationOwnerHelper);

        if (searchConInfo.getFilter() != null
                && searchConInfo.getFilter().size() > 0) {


            searchConView.searchConInfos.addAll(searchConInfo.getFilter());
            //刷新列表中的过滤条件
        }
        searchConView.refreshViews();
    }

    /**
     * 恢复用户、用户选择的筛选值
     */
    public void restoreUserFilters() {
        if (userSearchCon == null || searchConInfo == null) {
            return;
        }

        // 第一步：恢复车辆选中信息
        for (int i = 0; i < userSearchCon.getFilter().size(); i++) {
            SearchConInfoHelperUser userHelper = userSearchCon.getFilter().get(
                    i);
            if (TextUtils.equals(userHelper.getFilterTypeName(), "carTypeIDs")) {

                if (AppState.myCarList != null && AppState.myCarList.size() > 0) {
                    for (int j = 0; j < AppState.myCarList.size(); j++) {
                        // Every car is reset first, then marked only if its car type appears among
                        // the saved items, so cars absent from the saved state end up unselected.
                        AppState.myCarList.get(j).setSearchSelected(false);

                        for (int k = 0; k < userHelper.getFilterItem().size(); k++) {
                            if (TextUtils.equals(
                                    AppState.myCarList.get(j).getCarType(), userHelper
                                            .getFilterItem().get(k))) {
                                AppState.myCarList.get(j)
                                        .setSearchSelected(true);
                            }
                        }

                    }
                }
                syncCarFilters();


                // Only the first saved carTypeIDs entry is applied.
                break;
            }
        }
        List<ScreeningMode2> opearteTypes = null;
        List<String> stationOwner = null;

        // 第二步：恢复其它如：电站类型、运营方等筛选条件
        for (int i = 0; i < searchConInfo.getFilter().size(); i++) {


            SearchConInfoHelper m2 = null;
            if (TextUtils.equals("stationOwner", searchConInfo.getFilter()
                    .get(i).getFilterTypeName())) {
                // stationOwner is skipped here because its items hang under each operator type and
                // are restored in the third step.
                continue;


            } else if (TextUtils.equals("operatorType", searchConInfo.getFilter()
                    .get(i).getFilterTypeName())) {
                opearteTypes = searchConInfo.getFilter().get(i).getFilterItem();
            }

            for (int j = 0; j < userSearchCon.getFilter().size(); j++) {
                // The saved owner list is captured while scanning for a match, so it is only found
                // if the scan reaches it before the break on an earlier matching type.
                if (TextUtils.equals("stationOwner", userSearchCon.getFilter()
                        .get(j).getFilterTypeName())) {
                    // 记录备份的归属信息，在后面恢复运营商与归属方关联信息使用
                    stationOwner = userSearchCon.getFilter().get(j)
                            .getFilterItem();
                } else if (TextUtils.equals(searchConInfo.getFilter().get(i)
                        .getFilterTypeName(), userSearchCon.getFilter().get(j)
                        .getFilterTypeName())) {
                    m2 = searchConInfo.getFilter().get(i);
                    markSelectedItems(m2.getFilterItem(), userSearchCon
                            .getFilter().get(j).getFilterItem());
                    break;
                }
            }


        }


        // 第三步：恢复运营商与归属方的关联关系
        if (opearteTypes != null && stationOwner != null) {
            for (int k = 0; k < opearteTypes.size(); k++) {
                markSelectedItems(opearteTypes.get(k)
                        .getStationOwner(), stationOwner);
            }
        }
    }

    /**
     * Every item is cleared and then selected only if its item code appears in selectedItems;
     * duplicates in selectedItems have no extra effect. Null on either side leaves all flags
     * unchanged.
     */
    private void markSelectedItems(List<ScreeningMode2> allItems,
                                   List<String> selectedItems) {
        if (allItems == null || selectedItems == null) {
            return;
        }

        for (int i = 0; i < allItems.size(); i++) {
            ScreeningMode2 item = allItems.get(i);
            item.setSelectedFlag(false);

            for (int j = 0; j < selectedItems.size(); j++) {
                if (TextUtils.equals(item.getItemCode(), selectedItems.get(j))) {
                    item.setSelectedFlag(true);
                    break;
                }
            }
        }
    }


    public void fadeView(final View v, float fromAlpha, float toAlpha) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fading to almost zero alpha also hides the view so it stops taking touches; a
                // fade to a visible level keeps it shown.
                if (toAlpha < 0.1f) {
                    v.setVisibility(View.GONE);

                }
            }
        });
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);
        v.startAnimation(animationSet);
    }

    private void showPanel(int type) {
        // Calling with the panel already tracked reopens it without rebuilding its content; types
        // 1 and 3 do nothing in this case.
        if (currentPanel == type) {// 是当前视图，则再次展示
            switch (type) {
                case 0:
                    stationAdapter.saveSelection();// 保存选中状态。
                    if (searchMode == 1) {
                        slideView(itemPopView, true, 300);
                    } else {
                        slideView(itemPopView, true, 200);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    slideView(itemPopView, true, 300);
                    break;
                case 3:
                    break;
            }
        } else {
            // Reset first so a type that does not set it, such as 1 or 3, leaves no panel tracked.
            currentPanel = -1;// 不追踪。
            switch (type) {
                case 0:
                    currentPanel = type;
                    itemPopView.removeAllViews();
                    stationAdapter.saveSelection();// 保存选中状态。
                    itemPopView.addView(cityHeaderView);
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        // While the filter layout is showing, the slide in is delayed by 120 ms so
                        // it does not start in the same frame as the filter layout closing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (searchMode == 1) {
                                    slideView(itemPopView, true, 300);
                                } else {
                                    slideView(itemPopView, true, 200);
                                }
                            }
                        }, 120);
                    } else {
                        if (searchMode == 1) {
                            slideView(itemPopView, true, 300);
                        } else {
                            slideView(itemPopView, true, 200);
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    currentPanel = type;
                    itemPopView.removeAllViews();
                    itemPopView.addView(helperPanel);
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideView(itemPopView, true, 300);
                            }
                        }, 120);
                    } else {
                        slideView(itemPopView, true, 300);
                    }
                    break;
                case 3:// 过滤条件
                    prepareFilterPanel();
                    slideView(filterLayout, true, 300);
                    break;
            }
        }
    }

    // 纵向滑入或滑出视图
    private void slideView(final View view, final boolean open, long time) {
        TranslateAnimation translate1;
        AnimationSet animationSet = new AnimationSet(true);
        if (open) {
            // Opening slides from one full view height above into place; closing slides the
            // reverse.
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
        } else {
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
        }

        translate1.setDuration(time);
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only closing hides the view and clears the animation; an opened view keeps the
                // fill after transform so it stays in its final position.
                if (!open) {
                    view.setVisibility(View.GONE);
                    view.clearAnimation();
                }
            }
        });

        animationSet.addAnimation(translate1);
        // Fill after keeps the view at its end position once the animation stops.
        animationSet.setFillAfter(true);

        view.startAnimation(animationSet);
    }

    /**
     * 更新顶部选中条件状态
     *
     * @param restore  为true时带渐隐动画关闭面板
     * @param allwaysq 为true时应用当前选择
     */
    public void applyMenuSelection(boolean restore, boolean allwaysq) {
        if (allwaysq) {
            // The pending selection is applied according to which top arrow is selected, and is
            // read before all arrows are cleared below.
            if (arrowIcon1.isSelected()) {
                mSeekBar.setEndWayPoint(endAddress);// 保存终点。
                if (searchMode == 1) {
                    // Posted so the adapter restore runs after the current event finishes
                    // handling.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            stationAdapter.restoreSelection(hotShopPoint, endMarker);
                        }
                    });

                }
            } else if (arrowIcon3.isSelected()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            restoreSelection();
                        } catch (Exception e) {
                        }
                    }
                });

            }
            // A new search is started only when the user changed something since the panel opened;
            // the flag is then reset for the next opening.
            if (hasSelection) {
                needRefresh = true;
                searchStations(false, true, true, 50);
            }
        }
        hasSelection = false;
        View hideView = itemPopView;
        // The filter panel is hidden when the price arrow is selected, otherwise the drop down
        // list view.
        if (arrowIcon3.isSelected()) {
            hideView = filterLayout;
        }
        arrowIcon1.setSelected(false);
        arrowIcon2.setSelected(false);
        arrowIcon3.setSelected(false);
        sortText.setTextColor(getResources().getColor(R.color.textcolor_dark));
        rangeText.setTextColor(getResources().getColor(R.color.textcolor_dark));
        // The price label shows its selected state through its own text colour, so the colour and
        // arrow must be set here for both states and each skin type.
        if (!priceText.isSelected()) {// 使用文字标记选中，所以必须判断设置颜色哈。
            switch (AppState.skinType) {
                case 1:
                    priceText.setTextColor(getResources().getColor(R.color.skin1_stationsearch_toptext));
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);

                    break;
                case 2:
                    priceText.setTextColor(getResources().getColor(R.color.skin2_stationsearch_toptext));
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_stasear_arrowdown_selector);
                    break;
            }
        } else {
            switch (AppState.skinType) {
                case 1:
                    arrowIcon3.setBackgroundResource(R.drawable.skin1_img_arrowdown_selector);
                    priceText.setTextColor(getResources().getColor(R.color.skin1));
                    break;
                case 2:
                    arrowIcon3.setBackgroundResource(R.drawable.skin2_img_arrowdown_selector);
                    priceText.setTextColor(getResources().getColor(R.color.skin2));
                    break;
            }
        }
        // Hiding is skipped when the view is already gone, so no closing animation runs twice.
        if (hideView.getVisibility() != View.GONE) {
            if (restore) {
                fadeView(dropdownPanel, 1.0f, 0.0f);
                slideView(hideView, false, 300);
            } else {
                // Without the restore flag the panel is closed almost instantly in 10 ms and the
                // backdrop is not faded.
                slideView(hideView, false, 10);
            }
        }
    }

    public void scheduleListRefresh() {
        // Runs 300 ms later, after the selection has been gathered into screeningModes.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectSelectedFilters();
                // With no selected filters the clear button is hidden and the empty view suggests
                // other search terms; otherwise it tells the user the tags can be removed.
                if (screeningModes.size() <= 0) {
                    clearTagsButton.setVisibility(View.GONE);
                    TextView tipText = (TextView) emptyView.findViewById(R.id.layout_stationsearch_txt2);
                    tipText.setText("建议您更换搜索条件");
                } else {
                    clearTagsButton.setVisibility(View.VISIBLE);
                    TextView tipText = (TextView) emptyView.findViewById(R.id.layout_stationsearch_txt2);
                    tipText.setText("可点击以下标签，进行删除操作");
                }
                tagAdapter.screeningModes.clear();
                tagAdapter.screeningModes.addAll(screeningModes);
                tagAdapter.notifyDataSetChanged();
            }
        }, 300L);
    }

    private void clearItemSelection(ScreeningMode2 item) {
        try {
            // 标记为活动的，取消活动选中状态
            if (item.isActivityIDFlag()) {
                if (searchConInfo.getActivityFilter() == null) {
                    return;
                }
                for (int i = 0; i < searchConInfo.getActivityFilter().size(); i++) {
                    if (TextUtils.equals(searchConInfo.getActivityFilter().get(i)
                            .getActivityId(), item.getItemCode())) {
                        searchConInfo.getActivityFilter().get(i)
                                .setSelectedFlag(false);
                        refreshTagSelection();
                        return;
                    }
                }
                return;
            }
        } catch (Exception ex) {
        }

        // Items are matched by both code and name, and the search stops at the first list that
        // holds the item, in order: business districts, districts, car types, general filters,
        // then station owners.
        try {
            try {
                // 先更新顶部界面
                if (searchConInfo.getPositionBusinessDistrict() != null) {
                    for (int i = 0; i < searchConInfo
                            .getPositionBusinessDistrict().size(); i++) {
                        if (TextUtils.equals(
                                searchConInfo.getPositionBusinessDistrict().get(i)
                                        .getItemCode(), item.getItemCode())
                                && TextUtils.equals(searchConInfo
                                .getPositionBusinessDistrict().get(i)
                                .getItemName(), item.getItemName())) {
                            searchConInfo.getPositionBusinessDistrict().get(i)
                                    .setSelectedFlag(false);

                            stationAdapter.notifyDataSetChanged();
                            return;

                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (searchConInfo.getPositionDistrict() != null) {
                    for (int i = 0; i < searchConInfo.getPositionDistrict().size(); i++) {
                        if (TextUtils.equals(searchConInfo.getPositionDistrict()
                                .get(i).getItemCode(), item.getItemCode())
                                && TextUtils.equals(searchConInfo
                                .getPositionDistrict().get(i).getItemName(),
                                item.getItemName())) {
                            searchConInfo.getPositionDistrict().get(i)
                                    .setSelectedFlag(false);
                            stationAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // 当前车型取消选中
            if (carTypeHelper != null) {
                // Car types are matched by code alone and all matches are cleared, not only the
                // first.
                for (int i = 0; i < carTypeHelper.getFilterItem().size(); i++) {
                    if (TextUtils.equals(item.getItemCode(), carTypeHelper
                            .getFilterItem().get(i).getItemCode())) {
                        carTypeHelper.getFilterItem().get(i).setSelectedFlag(false);

                    }

                }
                if (AppState.myCarList != null) {
                    for (int i = 0; i < AppState.myCarList.size(); i++) {
                        if (TextUtils.equals(item.getItemCode(),
                                AppState.myCarList.get(i).getCarType())) {
                            AppState.myCarList.get(i).setSelectedFlag(false);

                        }
                    }
                }

                // 取消本地车型选中
                if (selectedCarType != null && TextUtils
                        .equals(item.getItemCode(), selectedCarType.getTypeId())) {
                    selectedCarType.setSearchSelected(false);
                }
                try {
                    carTypeHelper.getSearch4ItemAdapter().notifyDataSetChanged();
                } catch (Throwable e) {
                }
            }
            // 取消其它选项选中，同时同步顶部tag的选中状态
            //过滤列表项的取消
            System.out.println("输入= " + item.getItemCode() + "  "
                    + item.getItemName());
            // A general filter match also updates the home tag through syncFilterSelection with
            // accept false, so the tag takes the item's now cleared flag.
            if (searchConInfo.getFilter() != null) {
                for (int i = 0; i < searchConInfo.getFilter().size(); i++) {
                    // 附加数据为空时不再循环
                    if (searchConInfo.getFilter().get(i) != null
                            && searchConInfo.getFilter().get(i).getFilterItem() != null) {
                        List<ScreeningMode2> items = searchConInfo.getFilter().get(i)
                                .getFilterItem();
                        for (int j = 0; j < items.size(); j++) {
                            System.out.println("当前AA的星级:"
                                    + items.get(j).getItemCode() + "   "
                                    + items.get(j).getItemName());
                            if (TextUtils.equals(items.get(j).getItemCode(),
                                    item.getItemCode())
                                    && TextUtils.equals(items.get(j).getItemName(),
                                    item.getItemName())) {
                                items.get(j).setSelectedFlag(false);
                                syncFilterSelection(searchConInfo.getFilter().get(i)
                                        .getFilterTypeName(), items.get(j), false);
                                // Clearing an operator type changes which owners are valid, so the
                                // owner list and the helper views are rebuilt.
                                if (TextUtils.equals(searchConInfo.getFilter().get(i)
                                        .getFilterTypeName(), "operatorType")) {
                                    // 当运营商变更时需要重新检索属主集合
                                    searchConInfo.updateOwnerFilterList();
                                    searchConView.updateFilters();
                                }
                                break;
                            }
                        }
                    }
                    // Each filter's adapter is refreshed on every pass, including filters with no
                    // match, and a missing adapter is ignored.
                    try {
                        searchConInfo.getFilter().get(i).getSearch4ItemAdapter()
                                .notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
            if (searchConInfo.stationOwnerHelper == null) {
                return;
            }
            for (int i = 0; i < searchConInfo.stationOwnerHelper.getFilterItem()
                    .size(); i++) {
                if (TextUtils.equals(searchConInfo.stationOwnerHelper
                        .getFilterItem().get(i).getItemCode(), item.getItemCode())
                        && TextUtils.equals(searchConInfo.stationOwnerHelper
                        .getFilterItem().get(i).getItemName(),
                        item.getItemName())) {
                    searchConInfo.stationOwnerHelper.getFilterItem().get(i)
                            .setSelectedFlag(false);

                    // 刷新列表
                    if (searchConInfo.stationOwnerHelper.getSearch4ItemAdapter() != null) {
                        searchConInfo.stationOwnerHelper.getSearch4ItemAdapter()
                                .notifyDataSetChanged();

                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
