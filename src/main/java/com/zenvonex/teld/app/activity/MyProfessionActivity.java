/*
 * Profession picker flow. On create, the cached ProfessionModel list from DbHelper is shown at
 * once and the server list (RQ_PROFESSIONS) is fetched without the loading animation; with no
 * cache the animation shows. showProfessions flattens the groups into one adapter list, builds a
 * PinnedSectionIndexer from the group names and sizes, and marks the user's current profession. A
 * tap runs chooseProfession, which finds the group's code and posts the CustInfo JSON (RQ_UPDATE).
 * On success the choice is copied into AppState.userInfo and saved on a background thread before
 * the screen closes. Every list reply also replaces the cached table on a background thread.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ProfessionListAdapter;
import com.zenvonex.teld.app.bean.ProfessionChildrenModel;
import com.zenvonex.teld.app.bean.ProfessionModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.widget.pinner.ChoiceProfessionListView;
import com.zenvonex.teld.app.widget.pinner.PinnedSectionIndexer;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的职业: the profession code list (groups, each with its professions) is shown with a pinned
 * group title; the cached list shows at once and the server's list replaces it. Picking a
 * profession saves it to the profile and returns its name to PersonalInfoActivity under
 * "occuopationName".
 */
public class MyProfessionActivity extends ActionBarActivity implements View.OnClickListener {
    private static final int RQ_PROFESSIONS = 0;
    private static final int RQ_UPDATE = 1;
    // The code set of professions for CPUBSG-GetCodeItems (education is A023, income T195).
    private static final String PROFESSION_SET_ID = "T194";

    private ChoiceProfessionListView professionListView;
    private ProfessionListAdapter professionAdapter;
    /**
     * Groups currently shown; showProfessions rebuilds it and chooseProfession searches it to find
     * a profession's group.
     */
    private List<ProfessionGroup> groups = new ArrayList<ProfessionGroup>();
    /**
     * Models last shown, kept so findGroupCode can turn a group name back into its code.
     */
    private List<ProfessionModel> loadedModels = new ArrayList<ProfessionModel>();
    /**
     * Choice held between the update request and its reply; the RQ_UPDATE branch writes both
     * fields into the user's profile.
     */
    private ProfessionChildrenModel selectedProfession;
    private String selectedTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profession);
        ((TextView) findViewById(R.id.topbar_title)).setText("职业");
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);

        professionListView = (ChoiceProfessionListView) findViewById(R.id.profession_listview);
        professionListView.setPullRefreshEnable(false);
        professionListView.setPullLoadEnable(false);
        // An empty indexer lets the adapter be attached before any data exists; showProfessions
        // swaps in the real one.
        professionAdapter = new ProfessionListAdapter(this, new PinnedSectionIndexer(new String[0], new int[0]));
        professionListView.setAdapter(professionAdapter);
        professionListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                R.layout.list_group_item, professionListView, false));
        professionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header view.
                int index = position - 1;
                // Taps beyond the profession rows, such as on a footer, are ignored.
                if (index < 0 || index >= professionAdapter.professions.size()) {
                    return;
                }
                chooseProfession(professionAdapter.professions.get(index));
            }
        });

        List<ProfessionModel> cached = DbHelper.findAll2(this, ProfessionModel.class);
        // A non-empty cache is shown immediately and refreshed quietly; otherwise the request
        // shows the full loading animation.
        if (cached != null && cached.size() > 0) {
            showProfessions(cached);
            requestProfessions(false);
        } else {
            requestProfessions(true);
        }
    }

    private void showProfessions(List<ProfessionModel> models) {
        loadedModels = models;
        groups.clear();
        List<ProfessionChildrenModel> all = new ArrayList<ProfessionChildrenModel>();
        for (ProfessionModel model : models) {
            List<ProfessionChildrenModel> children = model.getChildrenInfo();
            // Groups with no children are dropped, so they get neither a section header nor a
            // group entry.
            if (children.size() == 0) {
                continue;
            }
            for (ProfessionChildrenModel child : children) {
                child.setParentName(model.getName());
                // A child is marked selected when its name equals the user's current occupation
                // value, so the check is by name, not code.
                child.setSelectedFlag(AppState.userInfo != null
                        && TextUtils.equals(child.getName(), AppState.userInfo.getOccuopationValue()));
            }
            groups.add(new ProfessionGroup(model.getName(), children));
            all.addAll(children);
        }
        // Example: groups A with 3 children and B with 2 give sections [A, B] and counts [3, 2];
        // the flat list holds 5 entries in the same order, so entry 3 lies in B.
        String[] sections = new String[groups.size()];
        int[] counts = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            sections[i] = groups.get(i).getGroupName();
            counts[i] = groups.get(i).getChildren().size();
        }
        // Indexer and professions are replaced together before notifyDataSetChanged so section
        // counts always match the flat list.
        professionAdapter.sectionIndexer = new PinnedSectionIndexer(sections, counts);
        professionAdapter.professions.clear();
        professionAdapter.professions.addAll(all);
        professionAdapter.notifyDataSetChanged();
    }

    /**
     * 获取职业列表
     */
    private void requestProfessions(boolean animLoading) {
        // animLoading is true only when nothing was cached.
        setAnimLoadingFlag(animLoading);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.bclsgUrl);
        webHelper.setModule("api/invoke?SID=CPUBSG-GetCodeItems");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("setId", PROFESSION_SET_ID));
        connWebService(webHelper, params, RQ_PROFESSIONS);
    }

    private void chooseProfession(ProfessionChildrenModel profession) {
        if (AppState.userInfo == null) {
            return;
        }
        selectedProfession = profession;
        selectedTypeCode = "";
        // The group is found by whether its children list contains this object; if none matches,
        // selectedTypeCode stays "".
        for (ProfessionGroup group : groups) {
            if (group.getChildren().contains(profession)) {
                selectedTypeCode = findGroupCode(group.getGroupName());
                break;
            }
        }
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper webHelper = new WebHelper();
        webHelper.setServiceIp(UrlConfig.cscsgUrl);
        webHelper.setModule("api/invoke?SID=CSC-CustomerInfomationUpdate");
        webHelper.setMethod(WebHelper.WebMethod.POST);
        webHelper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("CustInfo", buildCustInfoJson()));
        connWebService(webHelper, params, RQ_UPDATE);
    }

    private String findGroupCode(String groupName) {
        // Returns the code of the first model whose name matches, or "" when none does.
        for (ProfessionModel model : loadedModels) {
            if (TextUtils.equals(model.getName(), groupName)) {
                return model.getCode();
            }
        }
        return "";
    }

    private String buildCustInfoJson() {
        Map<String, String> custInfo = new HashMap<String, String>();
        // Reads selectedProfession and selectedTypeCode, so chooseProfession must set both before
        // calling this.
        custInfo.put("occuopationID", selectedProfession.getCode());
        custInfo.put("occuopationTypeID", selectedTypeCode);
        custInfo.put("occuopationValue", selectedProfession.getName());
        // updatekbn is "1" only when the profession was empty before and the rest of the profile
        // is filled, as the other profile screens send it.
        if (TextUtils.isEmpty(AppState.userInfo.getOccuopationID()) && !TextUtils.isEmpty(AppState.userInfo.getHeadImg())
                && !TextUtils.isEmpty(AppState.userInfo.getAlias()) && !TextUtils.isEmpty(AppState.userInfo.getRealname())
                && !TextUtils.isEmpty(AppState.userInfo.getGender()) && !TextUtils.isEmpty(AppState.userInfo.getBirthday())
                && !TextUtils.isEmpty(AppState.userInfo.getRecordOfFormalSchoolingID())
                && !TextUtils.isEmpty(AppState.userInfo.getIncomeID()) && !TextUtils.isEmpty(AppState.userInfo.getLiveCityID())
                && !TextUtils.isEmpty(AppState.userInfo.getDeliveryAddressInfo().getProvinceCode())) {
            custInfo.put("updatekbn", "1");
        } else {
            custInfo.put("updatekbn", "0");
        }
        JSONObject jsonObject = new JSONObject();
        // fastjson's JSONObject is a map, so putAll copies the fields and toJSONString gives the
        // CustInfo value.
        jsonObject.putAll(custInfo);
        return jsonObject.toJSONString();
    }

    @Override
    public void callJsonBack(String json, int requestCode) {
        BaseBean base = TeldAppUtils.parseBaseBean(json);
        switch (requestCode) {
            case RQ_PROFESSIONS:
                if (TeldAppUtils.isEqual(base.getState(), "1")) {
                    List<ProfessionModel> models = null;
                    try {
                        // An unparseable or null payload leaves models null; the next step turns
                        // that into an empty list, which is shown and cached like any other.
                        models = JSONObject.parseArray(base.getData(), ProfessionModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (models == null) {
                        models = new ArrayList<ProfessionModel>();
                    }
                    showProfessions(models);
                    // The anonymous thread needs a final reference to the list.
                    final List<ProfessionModel> toSave = models;
                    new Thread() {
                        public void run() {
                            // Dropping the table first makes the saved list replace the cache
                            // instead of merging with old rows; this runs off the main thread.
                            DbHelper.dropTable(MyProfessionActivity.this, ProfessionModel.class);
                            DbHelper.saveOrUpdateAll(MyProfessionActivity.this, toSave);
                        }
                    }.start();
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
            case RQ_UPDATE:
                if (TeldAppUtils.isEqual(base.getState(), "1")) {
                    TeldUtils.showCustomToast(this, "修改成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
                    // The shared user object is updated before the screen closes so the rest of
                    // the app reads the new profession.
                    AppState.userInfo.setOccuopationID(selectedProfession.getCode());
                    AppState.userInfo.setOccuopationTypeID(selectedTypeCode);
                    AppState.userInfo.setOccuopationValue(selectedProfession.getName());
                    new Thread() {
                        public void run() {
                            DbHelper.saveOrUpdate(MyProfessionActivity.this, AppState.userInfo);
                        }
                    }.start();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("occuopationName", selectedProfession.getName());
                    intent.putExtras(bundle);
                    // The result is set before onBackPressed so the calling screen receives the
                    // name.
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    TeldAppUtils.checkResponse(this, json);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbar_leftbtn) {
            onBackPressed();
        }
    }

    @Override
    public void configActionBar() {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    @Override
    public void skinConfig() {
    }
}
