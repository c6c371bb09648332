/*
 * Lets the user search companies by name and hands the chosen company back to the activity that
 * opened this page. Typing, the keyboard search action and the search button each reset to page 1
 * and call searchCompanies, which posts a paged filter request tagged 401. callJsonBack passes
 * that reply to handleSearchResponse, which replaces or extends the adapter's list and sets the
 * list's load-more state. pageIndex is shared by these paths and by onLoadMore, so a new search
 * must reset it to 1 before the request for the reply to clear old rows. Tapping a row returns the
 * company's ID, name and type with RESULT_OK and finishes.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.MyCompaniesAdapter;
import com.zenvonex.teld.app.bean.BusiCustomerModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业搜索页面，选中后返回企业ID、名称和类型
 */

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class MyCompaniesSearchActivity extends ActionBarActivity implements View.OnClickListener,
        XListView.XListViewListener {
    // Query field; every change to its text can start a new search through the text watcher below.
    private EditText searchEdit;
    private XListView resultList;
    // Visible only while the query field holds text; tapping it empties the field.
    private ImageView clearButton;
    // Last text seen by the text watcher; onLoadMore searches with this value, not with the
    // field's current text.
    public String searchKeyword;
    // Page number of the latest request, starting at 1; handleSearchResponse reads it to decide
    // whether to clear the list, so every new search sets it back to 1 before calling
    // searchCompanies.
    private int pageIndex = 1;
    private MyCompaniesAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_companies_search);
        initViews();
        skinConfig();
    }

    public void initViews() {
        this.findViewById(R.id.companiesSearchBackBt).setOnClickListener(this);
        this.findViewById(R.id.companiesSearchText).setOnClickListener(this);

        searchEdit = (EditText) this.findViewById(R.id.companiesSearchEdit);
        clearButton = (ImageView) this.findViewById(R.id.companiesSearchEditImage);
        resultList = (XListView) this.findViewById(R.id.companiesSearchList);
        // Paging and pull-to-refresh start off; handleSearchResponse turns load-more on once a
        // reply reports more than one page.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);
        resultList.setXListViewListener(this);

        clearButton.setOnClickListener(this);
        companyAdapter = new MyCompaniesAdapter(MyCompaniesSearchActivity.this);

        // The keyboard opens with the page so typing can start at once.
        TeldUtils.showSoftInput(searchEdit, MyCompaniesSearchActivity.this);
        resultList.setAdapter(companyAdapter);

        resultList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Touching or scrolling the results closes the keyboard; returning false
                        // leaves the event to the list, so scrolling and item clicks still work.
                        TeldUtils.hideSoftInput(MyCompaniesSearchActivity.this);
                        break;
                }

                return false;
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent returnInt = new Intent();
                // The click position is one ahead of the adapter's list, so a click at position 1
                // reads companies.get(0); the three extras form the result read by the caller.
                returnInt.putExtra("companiesID", companyAdapter.companies.get(position - 1).getID());
                returnInt.putExtra("companiesName", companyAdapter.companies.get(position - 1).getName());
                returnInt.putExtra("companiesType", companyAdapter.companies.get(position - 1).getType());
                MyCompaniesSearchActivity.this.setResult(RESULT_OK, returnInt);
                TeldUtils.hideSoftInput(MyCompaniesSearchActivity.this);

                MyCompaniesSearchActivity.this.finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The IME search action or the search key starts a search from page 1 with
                // progress animations on; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    TeldUtils.hideSoftInput(MyCompaniesSearchActivity.this);
                    pageIndex = 1;
                    setAnimProsgressFlag(true);
                    setAnimLoadingFlag(true);
                    searchCompanies(pageIndex, searchEdit.getText().toString());
                    return true;
                }
                return false;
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

                // Empty text hides the clear button; whitespace-only text keeps it visible but
                // sends no request; any other text searches page 1 on each keystroke, quietly,
                // with both animation flags false.
                searchKeyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    if (!TextUtils.isEmpty(searchKeyword.trim())) {
                        pageIndex = 1;
                        setAnimProsgressFlag(false);
                        setAnimLoadingFlag(false);
                        searchCompanies(pageIndex, searchEdit.getText().toString());
                    }
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfig();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.companiesSearchBackBt:
                onBackPressed();
                break;
            case R.id.companiesSearchText:
                pageIndex = 1;
                setAnimProsgressFlag(true);
                setAnimLoadingFlag(true);
                // Same as the keyboard search action, and it runs even when the field is empty.
                searchCompanies(pageIndex, searchEdit.getText().toString());
                break;
            case R.id.companiesSearchEditImage:
                // Setting "" fires afterTextChanged, which hides the clear button and sends no
                // request, so the last results stay on screen.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void callJsonBack(String result, int request) {
        switch (request) {
            // 401 is the request code searchCompanies passes to connWebService.
            case 401:
                handleSearchResponse(result);
                break;
            default:
                break;

        }

    }

    private void handleSearchResponse(String result) {
        BaseBean baseResult = TeldAppUtils.parseBaseBean(result);
        // State "1" marks success; any other reply goes whole to checkResponse.
        if (TeldAppUtils.isEqual(baseResult.getState(), "1")) {
            JSONObject json = JSONObject.parseObject(baseResult.getData());
            List<BusiCustomerModel> companies = JSONArray.parseArray(json.get("rows").toString(),
                    BusiCustomerModel.class);
            int totalNum = 0;
            int totalPage = 0;
            // Page 1 replaces the list and later pages append to it.
            if (pageIndex == 1) {
                companyAdapter.companies.clear();
            }
            companyAdapter.companies.addAll(companies);
            companyAdapter.notifyDataSetChanged();

            // With no rows at all, the list is hidden and the no-companies text shown instead.
            if (companyAdapter.companies.size() == 0) {
                resultList.setVisibility(View.GONE);
                this.findViewById(R.id.noCompaniesText).setVisibility(View.VISIBLE);
            } else {
                resultList.setVisibility(View.VISIBLE);
                this.findViewById(R.id.noCompaniesText).setVisibility(View.GONE);
            }

            totalNum = JSONObject.parseObject(json.get("total").toString(), Integer.class);
            totalPage = JSONObject.parseObject(json.get("totalPage").toString(), Integer.class);
            if (totalPage > 1) {
                resultList.setPullLoadEnable(true);
            }
            resultList.stopRefresh();
            resultList.stopLoadMore();
            // Load-more is marked finished once the requested page reaches totalPage; with
            // totalPage 3, pages 1 and 2 set the flag false and page 3 sets it true. A reply with
            // totalPage 0 on page 1 also sets it true.
            if (pageIndex >= totalPage) {
                resultList.setNoMoreDataFlag(true);
            } else {
                resultList.setNoMoreDataFlag(false);
            }

        } else {
            TeldAppUtils.checkResponse(this, result);
        }
    }

    // type is the page number; e.g. searchCompanies(2, "abc") posts a filter parameter whose JSON
    // holds page "2", rows "30" and FieldValue "abc", and the reply comes back through
    // callJsonBack under 401.
    public void searchCompanies(int type, String param) {
        WebHelper wh = new WebHelper();
        wh.setServiceIp(UrlConfig.escsgUrl);
        wh.setModule("api/invoke?SID=BaseESC-GetCustBusUnitNameByRight");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(1);
        List<WebParam> wps = new ArrayList<WebParam>();
        JSONObject paramJson = new JSONObject();
        paramJson.put("page", "" + type);
        paramJson.put("rows", "30");
        paramJson.put("FieldValue", param); //搜索的企业名称
        wps.add(new WebParam("filter", paramJson.toJSONString()));
        connWebService(wh, wps, 401);
    }

    @Override
    public void configActionBar() {
        // Places the loading animation 50 dp from the left edge.
        setAnimMagin(TeldUtils.dp2px(50.0F), 0, 0, 0);
    }

    @Override
    public void skinConfig() {
        switch (AppState.skinType) {
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before the default back handling leaves the page.
        TeldUtils.hideSoftInput(MyCompaniesSearchActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page and requests it with searchKeyword; because pageIndex is now
        // above 1, handleSearchResponse appends the rows.
        pageIndex = pageIndex + 1;
        searchCompanies(pageIndex, searchKeyword);
    }
}
