/*
 * Shows the user's companies in a slide-down list over a web view, and loads the portal page for
 * the selected company. On creation it reads a cached company list from preferences and picks the
 * saved selection or the first entry. It then syncs cookies for that company and loads the
 * enterprise or franchiser portal URL, depending on the company's type. Taps in the list, results
 * from the search screen and search responses update the selection flags, the title and the saved
 * "BusiCustomerModel" preference, then reload or re-route the web view. Further pages of the list
 * come back as request code 401 and searches as 402, both handled in callJsonBack.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseWebViewActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.MyCompaniesAdapter;
import com.zenvonex.teld.app.bean.BusiCustomerModel;
import com.zenvonex.teld.app.messageEvent.JsCallBackEvent;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebChromeClientHelper;
import com.zenvonex.teld.app.teldwebview.BaseTeldWebViewClientHelper;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.TeldWebView;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class MyCompaniesActivity extends BaseWebViewActivity implements View.OnClickListener, XListView.XListViewListener {

    // View references are filled in by initViews during onCreate, so they are null before that
    // call.
    private TextView titleText;
    private ImageView searchImage, arrowImage;
    private RelativeLayout topWowLayout;
    private LinearLayout webViewParent;
    private XListView companyList;
    private TeldWebView webView;
    private ProgressBar progressBar;
    /**
     * 保存企业的列表
     */
    private List<BusiCustomerModel> companies = new ArrayList<>();
    /**
     * 当前page的值
     */
    private int pageNo = 1;
    /**
     * 弹出layout是否显示 true为是
     */
    private boolean popupShown = false;
    /**
     * 当前企业
     */
    public BusiCustomerModel currentCompany = new BusiCustomerModel();
    /**
     * 企业门户的url地址
     */
    private final String enterprisePortalUrl = UrlConfig.appViewUrl + "EP/#/CorpMonthlyBill/EnterprisePortal";
    // The fragment part of enterprisePortalUrl; navigateHash assigns it to location.hash to switch
    // routes without a full page load.
    private final String enterpriseHash = "#/CorpMonthlyBill/EnterprisePortal";
    /**
     * 加盟商门户url
     */
    private final String franchiserPortalUrl = UrlConfig.appViewUrl + "EP/#/CorpMonthlyBill/FranchiserPortal";
    private final String franchiserHash = "#/CorpMonthlyBill/FranchiserPortal";
    // Remembers which portal loadCompany last opened; -1 means none yet, so the first reload
    // request is routed by hash rather than by reload().
    private int lastPortalType = -1;
    // enterpriseType and franchiserType are compared only against lastPortalType; they are not the
    // type strings returned by the company model.
    private final int enterpriseType = 1;
    private final int franchiserType = 0;
    /**
     * 标题名字
     */
    private String companyName;
    // Created by showCompanies; adapter.companies is the same list object that the item-click
    // listener and the search callbacks mutate.
    private MyCompaniesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_companies);

        // Keeps the keyboard hidden on entry and lets the window resize when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // initViews must run after setContentView, because it looks up views by id and can load
        // the first portal page.
        initViews();

        // Registration is paired with the unregister in onDestroy, so onMessageEvent runs only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    // Runs on the main thread because it touches the web view.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JsCallBackEvent event) {
        String jsInfo = event.getJsInfo();
        if (webView != null) {
            // When the script contains a double quote and has at least three characters, the first
            // and last characters are removed. For example, "\"go()\"" (seven characters) becomes
            // go(), and a bare \"\" of length two is left alone.
            if (jsInfo.contains("\"") && jsInfo.length() - 1 > 1) {
                jsInfo = jsInfo.substring(1, jsInfo.length() - 1);
            }
            // Running the payload as a javascript: URL executes it in the currently loaded portal
            // page.
            webView.loadUrl("javascript:" + jsInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from being delivered while the
        // activity is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void configActionBar() {
        // Passes a 50dp value converted to pixels as the first argument and zero for the other
        // three.
        this.setAnimMagin(TeldUtils.dp2px(50), 0, 0, 0);
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.mycompaniesTitleText);
        searchImage = (ImageView) findViewById(R.id.mycompaniesSearchImage);
        arrowImage = (ImageView) findViewById(R.id.mycompaniesArrowImage);
        progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
        webViewParent = (LinearLayout) findViewById(R.id.web_view_parent_ll);
        initWebView();

        findViewById(R.id.layout_popbg).setOnClickListener(this);
        findViewById(R.id.mycompaniesTitleBack).setOnClickListener(this);
        findViewById(R.id.mycompaniesTitleRelative).setOnClickListener(this);

        topWowLayout = (RelativeLayout) findViewById(R.id.mycompaniesTopWow);
        companyList = (XListView) findViewById(R.id.mycompaniesTopWowList);
        companyList.setPullLoadEnable(false);
        companyList.setPullRefreshEnable(false);
        companyList.setXListViewListener(this);
        // The "BUSICUSTOMER" preference holds a response in BaseBean form; its data carries rows,
        // total and totalPage.
        PrefStore store = new PrefStore(MyCompaniesActivity.this);
        if (!TextUtils.isEmpty(store.getString("BUSICUSTOMER", ""))) {
            BaseBean mBaseBean = TeldAppUtils.parseBaseBean(store.getString("BUSICUSTOMER", ""));
            JSONObject mJsonObject = JSONObject.parseObject(mBaseBean.getData());
            // The field is replaced by the cached rows; when nothing is cached it stays the empty
            // list, and showCompanies then returns early without loading a page.
            List<BusiCustomerModel> mList = JSONArray.parseArray(mJsonObject.get("rows").toString(), BusiCustomerModel.class);
            companies = mList;
            int total = JSONObject.parseObject(mJsonObject.get("total").toString(), Integer.class);
            // Thirty is the page size sent by requestCompanies, so a total of 31 or more means
            // there is a second page. In that case the search icon and pull-to-load are offered.
            if (total > 30) {
                searchImage.setVisibility(View.VISIBLE);
                searchImage.setOnClickListener(this);
                companyList.setPullLoadEnable(true);
            }
            int totalPage = JSONObject.parseObject(mJsonObject.get("totalPage").toString(), Integer.class);
        }
        // Runs even with no cache; the empty-list check lives inside showCompanies.
        showCompanies(companies);
    }

    private void initWebView() {
        // The guard keeps repeated calls from adding a second web view to the parent.
        if (webView == null) {
            webView = new TeldWebView(this);
            webView.setBackground(null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webViewParent.addView(webView, layoutParams);
            configWebView(webView);
            // The activity's own client cancels pages with certificate errors; the chrome client
            // drives the progress bar.
            webView.setWebViewClient(new MyCompanyWebViewClient(this));
            webView.setWebChromeClient(new BaseTeldWebChromeClientHelper(this, progressBar));
        }
    }

    private void loadCompany(BusiCustomerModel company, boolean reloadPage) {
        try {
            // The name is URL-encoded as UTF-8 before it goes into the cookies; the checked
            // exception can only come from an unknown charset name.
            String encodeName = URLEncoder.encode(company.getName(), "UTF-8");
            // A type of "1" selects the enterprise portal; any other value, including null, falls
            // to the franchiser branch.
            if ("1".equals(company.getType())) {
                // Cookies are synced before any load, reload or hash change, so the page sees the
                // newly selected company's id and name.
                TeldAppUtils.syncCookiesWithCompany(this, webView, enterprisePortalUrl, company.getID(), encodeName, "1");
                // reloadPage is true when switching companies while a portal is already showing.
                // If the portal type is unchanged the page reloads to pick up the new cookies;
                // otherwise only the route changes. With false, the full URL loads as on first
                // display.
                if (reloadPage) {
                    if (lastPortalType == enterpriseType) {
                        webView.reload();
                    } else {
                        navigateHash(enterpriseHash);
                    }
                } else {
                    webView.loadUrl(enterprisePortalUrl);
                }
                lastPortalType = enterpriseType;
            } else {
                // Same cookie sync as the enterprise branch, but scoped to the franchiser portal
                // URL.
                TeldAppUtils.syncCookiesWithCompany(this, webView, franchiserPortalUrl, company.getID(), encodeName, "1");
                if (reloadPage) {
                    if (lastPortalType == franchiserType) {
                        webView.reload();
                    } else {
                        navigateHash(franchiserHash);
                    }
                } else {
                    webView.loadUrl(franchiserPortalUrl);
                }
                lastPortalType = franchiserType;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void navigateHash(String hash) {
        // Builds a script such as location.hash="#/CorpMonthlyBill/FranchiserPortal"; and ignores
        // its result.
        String navigate = "location.hash=\"" + hash + "\";";
        webView.evaluateJavascript(navigate, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * 展示企业列表并选中当前企业
     */
    private void showCompanies(List<BusiCustomerModel> companies) {
        // A null or empty list leaves the title, list and web view untouched.
        if (null == companies || companies.size() <= 0) {
            return;
        }
        // 当公司的大于1的时候 就显示小箭头，否则隐藏
        if (companies.size() > 1) {
            // The arrow and the title's tap handler are only set up when there is something to
            // switch to, that is, two or more companies.
            arrowImage.setVisibility(View.VISIBLE);
            Drawable left = getResources().getDrawable(R.drawable.mycompanies_enterprise);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            titleText.setCompoundDrawables(left, null, null, null);
            titleText.setOnClickListener(this);
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
        }

        // The arrow listener is set even for a single company; onClick then ignores the tap
        // because of its size check.
        arrowImage.setOnClickListener(this);
        adapter = new MyCompaniesAdapter(MyCompaniesActivity.this);
        adapter.companies = companies;
        companyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Sizes the list to its rows when they fit. For example, at a density of 2, 45dp is 90px,
        // so 5 rows need 450px and the list is set to exactly 450px if that is no more than
        // Defaults.state - Defaults.flag - Defaults.level. Otherwise the layout's own height is
        // kept.
        int itemHeight = TeldUtils.dp2px(45);
        int listHeightSize = companies.size() * itemHeight;
        int screenSize = Defaults.state - Defaults.flag - Defaults.level;
        if (listHeightSize <= screenSize) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    listHeightSize);
            companyList.setLayoutParams(layoutParams);
        }

        // Inside this listener, companies is the method parameter, the same list the adapter
        // holds.
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears both flags on every row so that exactly one row ends up marked.
                for (int i = 0; i < companies.size(); i++) {
                    companies.get(i).setThis(false);
                    companies.get(i).setSelect(false);
                }
                // List positions are treated as one higher than list indices: tapping position 1
                // selects companies[0].
                companies.get(position - 1).setThis(true);
                companies.get(position - 1).setSelect(true);

                // Closes the dropdown and fades out the dim background before the new page loads.
                if (popupShown) {
                    slideUpPopup(topWowLayout);
                    popupShown = false;
                    fadeView(findViewById(R.id.layout_popbg), 1, 0);
                }
                showCompanyTitle(companies.get(position - 1));
                adapter.notifyDataSetChanged();
                currentCompany = companies.get(position - 1);
                /**
                 * 选择后的企业存入 BusiCustomerModel
                 */
                PrefStore prefStore = new PrefStore(MyCompaniesActivity.this);
                BusiCustomerModel company = companies.get(position - 1);
                // The chosen company is saved as JSON so showCompanies can restore it the next
                // time the screen opens.
                prefStore.putString("BusiCustomerModel", JSONObject.toJSONString(company)).commit();
                // Passes true so an already shown portal is reloaded or re-routed instead of
                // loaded from scratch.
                loadCompany(company, true);
            }
        });

        // 每次进入界面的时候都默认选择下面列表的第一条数据
        currentCompany = companies.get(0);
        // Provisional title and selection; both are overwritten below by the saved company or by
        // showCompanyTitle for the first row.
        companyName = companies.get(0).getName();
        if (!TextUtils.isEmpty(companyName)) {
            titleText.setText(companyName);
        }

        // 当切换页面回到来此页面的时候需要直接选择上次选择的企业而不是默认的企业
        PrefStore prefStore = new PrefStore(MyCompaniesActivity.this);
        // A saved selection takes priority over the default first entry.
        String companyInfo = prefStore.getString("BusiCustomerModel", "");
        if (!TextUtils.isEmpty(companyInfo)) {
            // The saved JSON object is parsed into a model; it may not be one of the objects in
            // the list.
            currentCompany = JSONArray.parseObject(companyInfo, BusiCustomerModel.class);
            showCompanyTitle(currentCompany);
            // 选中上次选择的企业
            for (int i = 0; i < adapter.companies.size(); i++) {
                // Marks any row whose id equals the saved id, without clearing other rows first.
                if (adapter.companies.get(i).getID().equals(currentCompany.getID())) {
                    adapter.companies.get(i).setSelect(true);
                }

            }
            // 按名称搜索当前企业
            searchCompanies(currentCompany.getName());
        } else {
            // With nothing saved, the first company becomes current, is marked and is saved.
            showCompanyTitle(companies.get(0));
            // 默认选中第一个公司并保存
            if (null != adapter.companies && adapter.companies.size() > 0) {
                adapter.companies.get(0).setSelect(true);
                currentCompany = companies.get(0);
                prefStore.putString("BusiCustomerModel", JSONObject.toJSONString(currentCompany)).commit();
            }
        }
        if (null != currentCompany) {

            // Passes false, so the portal URL is loaded in full.
            loadCompany(currentCompany, false);
        }
        adapter.notifyDataSetChanged();

    }

    // 根据企业类型设置标题图标和名称
    private void showCompanyTitle(BusiCustomerModel company) {
        // Chooses the title icon the same way loadCompany chooses the portal: "1" gives the
        // enterprise icon, anything else the franchiser icon.
        if ("1".equals(company.getType())) {
            Drawable left = getResources().getDrawable(R.drawable.mycompanies_enterprise);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            titleText.setCompoundDrawables(left, null, null, null);
        } else {
            Drawable left = getResources().getDrawable(R.drawable.mycompanies_franchiser);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            titleText.setCompoundDrawables(left, null, null, null);
        }

        titleText.setText(company.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // skinConfig is an empty override here, so resuming only runs the base class behaviour.
        skinConfig();
    }

    @Override
    public void skinConfig() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycompaniesSearchImage:
                // Request code 100 is matched in onActivityResult.
                startNextActivityForResult(null, MyCompaniesSearchActivity.class,
                        100);
                break;
            case R.id.layout_popbg:
            case R.id.mycompaniesTitleRelative:
            case R.id.mycompaniesTitleText:
            case R.id.mycompaniesArrowImage:
                // A list of exactly one company has nothing to switch to, so the dropdown stays
                // closed; a list of zero still toggles it.
                if (companies.size() != 1) {
                    // popupShown tracks the dropdown state. Each close path also fades the
                    // background from 1 to 0, and each open path fades it from 0 to 1.
                    if (popupShown) {
                        slideUpPopup(topWowLayout);
                        popupShown = false;
                        fadeView(findViewById(R.id.layout_popbg), 1, 0);
                    } else {
                        fadeView(findViewById(R.id.layout_popbg), 0, 1);
                        slideDownPopup(topWowLayout);
                        popupShown = true;
                    }
                }
                break;
            // Goes through onBackPressed, so an open dropdown is closed instead of leaving the
            // screen.
            case R.id.mycompaniesTitleBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void callJsonBack(String json, int requestCode) {
        switch (requestCode) {
            // 401 is sent by requestCompanies, which loads pages of the full list.
            case 401:
                handleCompanyList(json);
                break;
            // 402 is sent by searchCompanies. Only the first matching row is used, to set the
            // title and mark the matching list entry.
            case 402:
                BaseBean mBaseBean = TeldAppUtils.parseBaseBean(json);
                // A state other than "1" is ignored here, unlike 401, which reports it through
                // checkResponse.
                if (TeldAppUtils.isEqual(mBaseBean.getState(), "1")) {
                    JSONObject mJsonObject = JSONObject.parseObject(mBaseBean.getData());
                    List<BusiCustomerModel> mList = JSONArray.parseArray(
                            mJsonObject.get("rows").toString(),
                            BusiCustomerModel.class);
                    // An empty result leaves the title and selection unchanged.
                    if (mList.size() > 0) {
                        showCompanyTitle(mList.get(0));
                        // Only an adapter row whose ID matches the search result is marked
                        // selected.
                        for (int i = 0; i < adapter.companies.size(); i++) {
                            if (TextUtils.equals(adapter.companies.get(i).getID(), mList.get(0).getID())) {
                                adapter.companies.get(i).setSelect(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Adds a page of companies to the adapter's list and updates the pull-to-load state.
    private void handleCompanyList(String json) {
        BaseBean mBaseBean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(mBaseBean.getState(), "1")) {
            JSONObject mJsonObject = JSONObject.parseObject(mBaseBean.getData());
            List<BusiCustomerModel> mList = JSONArray.parseArray(
                    mJsonObject.get("rows").toString(),
                    BusiCustomerModel.class);
            // Page 1 replaces the list; later pages are appended.
            if (pageNo == 1) {
                adapter.companies.clear();
            }
            for (int i = 0; i < mList.size(); i++) {
                // Rows are marked selected by comparing names with the current title text, not by
                // id.
                if (mList.get(i).getName().equals(titleText.getText().toString())) {
                    mList.get(i).setSelect(true);
                }
            }
            adapter.companies.addAll(mList);
            adapter.notifyDataSetChanged();
            int total = JSONObject.parseObject(mJsonObject.get("total").toString(), Integer.class);
            int totalPage = JSONObject.parseObject(mJsonObject.get("totalPage").toString(), Integer.class);
            // Pull-to-load is only switched on here, never off.
            if (totalPage > 1) {
                companyList.setPullLoadEnable(true);
            }
            // Both refresh and load-more indicators are stopped whichever gesture started the
            // request.
            companyList.stopRefresh();
            companyList.stopLoadMore();
            // For example, with pageNo 2 and totalPage 2 the list reports no more data; with
            // pageNo 1 and totalPage 3 it does not.
            if (pageNo >= totalPage) {
                companyList.setNoMoreDataFlag(true);
            } else {
                companyList.setNoMoreDataFlag(false);
            }
        } else {
            // Failed responses are passed to checkResponse instead of changing the list.
            TeldAppUtils.checkResponse(this, json);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request code 100 that carries data is handled; a cancelled search
        // returns without changes.
        super.onActivityResult(requestCode, resultCode, data);
        // 用户从【搜索】界面返回的时候需要根据搜索返回的数据显示当前列表和标题等
        if (requestCode == 100 && null != data) {
            // 显示左侧图标
            Drawable enterpriseIcon = getResources().getDrawable(R.drawable.mycompanies_enterprise);
            // Both icons are prepared, and the companiesType extra picks one using the same "1"
            // rule as showCompanyTitle.
            enterpriseIcon.setBounds(0, 0, enterpriseIcon.getMinimumWidth(), enterpriseIcon.getMinimumHeight());
            Drawable franchiserIcon = getResources().getDrawable(R.drawable.mycompanies_franchiser);
            franchiserIcon.setBounds(0, 0, franchiserIcon.getMinimumWidth(), franchiserIcon.getMinimumHeight());
            if ("1".equals(data.getStringExtra("companiesType"))) {
                titleText.setCompoundDrawables(enterpriseIcon, null, null, null);
            } else {
                titleText.setCompoundDrawables(franchiserIcon, null, null, null);
            }
            // 刷新当前列表
            if (null != adapter.companies && adapter.companies.size() > 0) {
                // 先把所有的置为未选中
                for (int i = 0; i < adapter.companies.size(); i++) {
                    // Clears every row, then marks the rows whose id matches the companiesID
                    // extra.
                    adapter.companies.get(i).setSelect(false);
                }
                // 找到此公司的对象将其置为true
                for (int i = 0; i < adapter.companies.size(); i++) {
                    if (adapter.companies.get(i).getID().equals(data.getStringExtra("companiesID"))) {
                        adapter.companies.get(i).setSelect(true);
                    }

                }
            }
            // The title and a new current company are built from the returned extras, not from a
            // list entry.
            titleText.setText(data.getStringExtra("companiesName"));
            currentCompany = new BusiCustomerModel();
            currentCompany.setName(data.getStringExtra("companiesName"));
            currentCompany.setID(data.getStringExtra("companiesID"));
            currentCompany.setType(data.getStringExtra("companiesType"));
            currentCompany.setSelect(true);
            // loadCompany needs currentCompany's name, id and type to be set by the lines above.
            loadCompany(currentCompany, true);
            adapter.notifyDataSetChanged();
            // 搜索后的企业存入 BusiCustomerModel
            PrefStore prefStore = new PrefStore(MyCompaniesActivity.this);
            // Saved under the same key as list taps, so the search choice is restored on the next
            // visit.
            prefStore.putString("BusiCustomerModel", JSONObject.toJSONString(currentCompany)).commit();
            if (popupShown) {
                slideUpPopup(topWowLayout);
                popupShown = false;
                fadeView(findViewById(R.id.layout_popbg), 1, 0);
            }
        }
    }

    // 查询企业列表
    public void requestCompanies(int requestPageNo) {
        // Requests one page of 30 companies with an empty FieldValue; the result arrives in
        // callJsonBack as 401.
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.escsgUrl);
        mWebHelper.setModule("api/invoke?SID=BaseESC-GetCustBusUnitNameByRight");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(1);
        List<WebParam> mParams = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        // The page number and row count are sent as strings inside a JSON filter parameter.
        object.put("page", "" + requestPageNo);
        object.put("rows", "30");
        object.put("FieldValue", "");
        mParams.add(new WebParam("filter", object.toJSONString()));
        connWebService(mWebHelper, mParams, 401);
    }

    // 搜索企业列表
    public void searchCompanies(String searchKey) {
        // Uses the same service as requestCompanies but sends searchKey as FieldValue and the
        // current pageNo; the result arrives as 402.
        WebHelper mWebHelper = new WebHelper();
        mWebHelper.setServiceIp(UrlConfig.escsgUrl);
        mWebHelper.setModule("api/invoke?SID=BaseESC-GetCustBusUnitNameByRight");
        mWebHelper.setMethod(WebHelper.WebMethod.POST);
        mWebHelper.setNeedSIDFlag(1);
        List<WebParam> mParams = new ArrayList<WebParam>();
        JSONObject object = new JSONObject();
        object.put("page", "" + pageNo);
        object.put("rows", "30");
        object.put("FieldValue", searchKey);
        mParams.add(new WebParam("filter", object.toJSONString()));
        connWebService(mWebHelper, mParams, 402);
    }

    @Override
    public void onBackPressed() {
        /**
         * 判断是否展开企业名称
         */
        if (popupShown) {
            // An open dropdown takes the first back press, and only the next press leaves the
            // screen.
            slideUpPopup(topWowLayout);
            popupShown = false;
            fadeView(findViewById(R.id.layout_popbg), 1, 0);
        } else {
            super.onBackPressed();
        }
    }

    // Fades a view between two alpha values over 500ms. The view becomes visible when the fade
    // starts and is set to GONE when it ends, if the end alpha is below 0.1.
    private void fadeView(final View view, float start, final float end) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation mAlphaAnimation1 = new AlphaAnimation(start, end);
        mAlphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (end < 0.1f) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        mAlphaAnimation1.setDuration(500);
        mAnimationSet.addAnimation(mAlphaAnimation1);
        view.startAnimation(mAnimationSet);
    }

    // 向下滑入动画
    private void slideDownPopup(final View view) {
        // Turns the arrow upward, then slides the view in from one full height above its position.
        arrowImage.setImageResource(R.drawable.mycompanies_arrow_up);
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation mTranslateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set when the animation starts, so the view is not shown before it
                // begins to move.
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });
        mTranslateAnimation1.setDuration(300);
        mAnimationSet.addAnimation(mTranslateAnimation1);
        // fillAfter keeps the view at its final position after the animation ends.
        mAnimationSet.setFillAfter(true);
        view.startAnimation(mAnimationSet);
    }

    // 向上滑出动画
    private void slideUpPopup(final View view) {
        // Restores the downward arrow and slides the view up by its own height.
        arrowImage.setImageResource(R.drawable.mycompanies_arrow);
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation mTranslateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1f);
        mTranslateAnimation2.setDuration(300);
        mTranslateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the view only once the slide finishes lets the movement be seen before it
                // disappears.
                view.setVisibility(View.GONE);
            }
        });
        mAnimationSet.addAnimation(mTranslateAnimation2);
        view.startAnimation(mAnimationSet);
    }

    // Pull-to-refresh is turned off in initViews, so nothing is done here.
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // pageNo advances before the request, so handleCompanyList sees the page that was just
        // asked for.
        pageNo = pageNo + 1;
        requestCompanies(pageNo);
    }

    // Web view client for the portal pages: page-finished and error callbacks pass straight to the
    // base helper, and certificate errors stop the load.
    private class MyCompanyWebViewClient extends BaseTeldWebViewClientHelper {

        public MyCompanyWebViewClient(BaseWebViewActivity context) {
            // Passes null as the second argument to the base helper.
            super(context, null);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }
}
