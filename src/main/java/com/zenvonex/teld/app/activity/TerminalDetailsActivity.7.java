package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.AccountPersonal;
import com.zenvonex.teld.app.bean.CancelReasonModel;
import com.zenvonex.teld.app.bean.CompanyAccount;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.bean.TimeRangeBean;
import com.zenvonex.teld.app.entity.TimingModle;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CancelReasonPopup;
import com.zenvonex.teld.app.widget.ChargingErrorDialog;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat") public class TerminalDetailsActivity extends ActionBarActivity implements View.OnClickListener {

    protected final int  WEB_REQUEST_GET_TERMINAL_DETAILS =100;  	//获取站点信息

    private final int WEB_REQUEST_UNCOLLECT_TERMINAL = 102;          //取消收藏
    private final int WEB_REQUEST_COLLECT_TERMINAL = 103;            //收藏站点

    private final int WEB_REQUEST_FAILURE_ANALYSIS = 107; //故障解析

    private TextView appointmentTitle;
    private TextView statusText;
    private TextView infoText;

    private ImageView collectIcon;
    private ImageView shareIcon;
    private ImageView infoIcon;

    private LinearLayout contentLayout;
    private Button actionButton;

    private RelativeLayout headerLayout;


    private String terminalCode;
    private String appointmentId;

    private Terminal terminal;

    private ArrayList<TimingModle> timingList2;
    private List<TimingModle> timingList = new ArrayList<>();
    private ArrayList<TimingModle> savedTimingList = new ArrayList<>();

    private AccountPersonal personalAccount;
    private CancelReasonPopup cancelReasonDialog;
    private ChargingErrorDialog confirmDialog;
    public LockCarInfo lockCarInfo;

    boolean showFlag = true;
    int selectedIndex = -1;
    private boolean inShanghaiCenter = false;
    private boolean delayedRefresh = false;

    private static final int WEB_REQUEST_CANCLE_CRSCODE_LIST = 99;			// 预约充电取消原因代码列表
    private static final int WEB_REQUEST_CANCEL_RESERVE_CRS = 999;			// 取消预约

    // 按排序时间比较，排序时间为空的放前面
    public class TimingComparator implements Comparator {
        @Override
        public int compare(Object obj, Object other) {
            TimingModle timingModle = (TimingModle) obj;
            TimingModle otherModle = (TimingModle) other;
            // An entry with empty sorting time always sorts before the other one, even if both are
            // empty. That breaks the Comparator contract, so a sort may see inconsistent results.
            // Otherwise plain string order is used, and it depends on the flag-prefixed key built
            // in buildTimingModels.
            return TextUtils.isEmpty(timingModle.getSortingTime()) ? -1
                    : timingModle.getSortingTime().compareTo(otherModle.getSortingTime());
        }
    }

    private void loadFailureAnalysis(){
        setAnimLoadingFlag(false);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.bdpsgBackupUrl);
        helper.setModule("SG/api/invoke?SID=BDP-CMOLAP-ChrgFailureAnalysis-GetAnalysisText");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("datetime", ""));
        params.add(new WebParam("stasId", terminal.getStaID()));
        params.add(new WebParam("pipleCode", terminal.getPillCode()));
        WebListAsset webListAsset = new WebListAsset(this,params, helper, WEB_REQUEST_FAILURE_ANALYSIS);
        connWebService(webListAsset);
    }

    private void handleFailureAnalysisResult(String response){
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            try {

                JSONObject object = JSONObject.parseObject(bean.getData().toString());

                Object text = object.get("text");

                Object terminalCode = object.get("terminalCode");

                Object code = object.get("code");

                // A missing "text", "terminalCode" or "code" key throws here, and the catch below
                // then shows an empty dialog.
                String textStr = text.toString();

                String terminalCodeStr = terminalCode.toString();

                String codeStr = code.toString();

                // A non-empty terminal code always wins. Without one, codes "0", "2", "3" and "5"
                // show the dialog with its last argument true, and everything else uses false.
                if (!TextUtils.isEmpty(terminalCodeStr)) {
                    confirmDialog.showChargingStatus(true, textStr, terminalCodeStr, false);
                } else if (TextUtils.isEmpty(terminalCodeStr) && (TextUtils.equals(codeStr,"0") || TextUtils.equals(codeStr,"2") || TextUtils.equals(codeStr,"3") || TextUtils.equals(codeStr,"5"))  ) {
                    confirmDialog.showChargingStatus(true, textStr, "", true);
                }
                else  {
                    confirmDialog.showChargingStatus(true, textStr, "",false);
                }

            } catch (Exception e) {
                confirmDialog.showChargingStatus(true, "", "",false);
            }
        }
        else
        {
            confirmDialog.showChargingStatus(true, "","",false);
        }

    }


    private void loadTerminalDetails(){
        setAnimLoadingFlag(true);

        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        if( inShanghaiCenter )
        {
            // The Shanghai center uses its own host and flags the helper, and all other cases use
            // the common base address.
            helper.setServiceIp("https://basesg.example/");
            helper.setShangHaiFlag(true);
        }else {
            helper.setServiceIp(UrlConfig.basesgUrl);
        }
        helper.setModule("api/invoke?SID=BaseApi-App0304_GetTerminalDetails");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(2);
        try {
            HashMap<String, String> postParams=new HashMap<String,String>();
            postParams.put("pillCode", terminalCode);
            postParams.put("plateform", "app");

            List<WebParam> params=new ArrayList<WebParam>();
            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            params.add(new WebParam("param",jso.toJSONString()));

            connWebService(helper,params,WEB_REQUEST_GET_TERMINAL_DETAILS);

            // The appointment detail request runs 300 ms after the terminal request is queued, and
            // only when delayedRefresh is set.
            if( delayedRefresh )
            {
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        requestAppointmentDetail(appointmentId);
                    }
                }, 300L);
            }
        }catch (Exception e){

        }
    }


    // 手动刷新定位
    public static class LocationRefreshHandler extends Handler {
        private WeakReference<TerminalDetailsActivity> activityRef;

        public LocationRefreshHandler(TerminalDetailsActivity activity) {
            activityRef = new WeakReference<TerminalDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while messages are still pending,
            // and messages that arrive after that are ignored.
            final TerminalDetailsActivity activity = activityRef.get();

            if(activity != null) {
                activity.teldBaseLayout.g();
                // msg.obj must be a Boolean. Any other value throws here, and a null throws when
                // it is unboxed.
                boolean isManual = (Boolean) msg.obj;
                switch (msg.what) {
                    case 0:
                        if( isManual ) TeldUtils.showCustomToast(activity, "刷新定位失败", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                        break;
                    case 1:
                        if( isManual ) TeldUtils.showCustomToast(activity, "刷新定位成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //代缴对象接口
    private void loadAccount(int webReqId) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.ascsgUrl);

        helper.setModule("api/invoke?SID=ASC-GetAccount");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        ArrayList<WebParam> listParams = new ArrayList<WebParam>();
        WebListAsset webListAsset = new WebListAsset(this, listParams, helper, webReqId);
        connWebService(webListAsset);

    }

    /**
     * The merged ranges are checked for the "#" and empty cases before the raw input is stored
     * locally and the charge order is requested.
     */
    protected void saveTimings(){
        ArrayList<TimingModle> chargingTimingModles = buildTimingModels();//开始时间早的放前面

        String timeString = "";

        // Builds "start#end" pairs joined by commas. An unset start leaves nothing before "#" and
        // an unset end leaves nothing after it. Example: 08:00-10:00 and 22:00 with an open end
        // give "08:00#10:00,22:00#".
        for( int i = 0; i < chargingTimingModles.size(); i++ )
        {
            TimingModle timingModle =  chargingTimingModles.get(i);

            if( timingModle.getStartTime().equals("--:--")){
                timeString = timeString+"#";
            }else {
                timeString = timeString+timingModle.getStartTime()+"#";
            }

            if( timingModle.getEndTime().equals("--:--")){
                timeString = timeString+"";
            }else {
                timeString = timeString+timingModle.getEndTime();
            }

            if( i != chargingTimingModles.size() - 1)
                timeString = timeString+",";

        }


        // A single range with both ends unset gives exactly "#", and that is rejected here.
        if( "#".equals( timeString))
        {
            TeldUtils.showCustomToast(this, "定时时段设置不合理，请重新设置", Toast.LENGTH_SHORT, R.drawable.toast_fail);
            return;
        }
        // Reached with an empty string when no ranges survive the merge. "#" was already handled
        // above, so any single-character result is caught here.
        if( timeString.length() < 2 )
        {
            TeldUtils.showToast(this, "请设置充电时间!", Toast.LENGTH_SHORT);
            return;
        }

        /*******************本地保存用户输入********************/
        PrefStore store = new PrefStore(this);
        String nowTime = "";
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        nowTime = sDateFormat.format(new Date());

        ArrayList<TimingModle> save = new ArrayList<>();
        if( timingList2 != null) {
            for (int i = 0; i < timingList2.size(); i++) {
                TimingModle timeLocal = timingList2.get(i);
                TimingModle timeModel = new TimingModle();
                // This start time is overwritten by the copy just below, so the saved start is
                // always the one from timingList2.
                if( "--:--".equals( timeLocal.getStartTime() ))
                {
                    timeModel.setStartTime(nowTime);
                }

                timeModel.setStartFlag(timeLocal.getStartFlag());
                timeModel.setStartTime(timeLocal.getStartTime());
                timeModel.setEndTime(timeLocal.getEndTime());
                timeModel.setEndFlag(timeLocal.getEndFlag());
                timeModel.setTimeTpye(0);
                // The sorting time is copied from the new model itself, so it stays at whatever
                // TimingModle starts with.
                timeModel.setSortingTime(timeModel.getSortingTime());
                save.add(timeModel);
            }
        }

        // Saves the unmerged timingList2 entries, not the merged list sent to the server.
        store.putString("TerminalDetailsActivity_times", JSONArray.toJSON(save).toString()).commit();
        /*************************************************/

        // 请求服务
        requestChargeOrder(timeString);
    }

    public String companyId = null;
    /**
     * Returns true unless some merged range has both ends unset. An empty list also returns true.
     */
    private boolean validateTimings(){
        boolean result = false;

        ArrayList<TimingModle> chargingTimingModles = buildTimingModels();//开始时间早的放前面

        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        Calendar chargeStartC = Calendar.getInstance();
        Calendar chargeEndC = Calendar.getInstance();



        for( int i = 0; i < chargingTimingModles.size(); i++ )
        {
            TimingModle timingModle = chargingTimingModles.get(i);
            //都未设置
            if( timingModle.getStartTime().equals("--:--") && timingModle.getEndTime().equals("--:--")){
                TeldUtils.showCustomToast(this, "定时时段设置不合理，请重新设置", Toast.LENGTH_SHORT, R.drawable.toast_fail);
                return result;
            }

            //开始时间和结束时间同一天且相同
            if( !"--:--".equals( timingModle.getStartTime() ) && !"--:--".equals( timingModle.getEndTime())
                    && !TextUtils.isEmpty(timingModle.getStartTime()) && !TextUtils.isEmpty( timingModle.getEndTime())
                    && timingModle.getStartFlag() == timingModle.getEndFlag()
                    && timingModle.getStartTime().equals( timingModle.getEndTime()) ) {
                // Equal start and end on the same day only shows a toast, and the method still
                // returns true.
                TeldUtils.showToast(this, "开始时间与结束时间不能相同!", Toast.LENGTH_SHORT);
            }
        }

        result = true;
        return result;
    }

    // 合并重叠的时间段，按开始时间先后返回
    private ArrayList<TimingModle> buildTimingModels() {
        ArrayList<TimingModle>     chargingTimingModles = new ArrayList<>();//开始时间早的放前面
        ArrayList<TimeRangeBean> timeRangeList = new ArrayList<>();
        if( timingList2 != null ) {
            for (int i = 0; i < timingList2.size(); i++) {
                TimeRangeBean timeRangeBean = new TimeRangeBean(timingList2.get(i));
                timeRangeList.add(timeRangeBean);
            }
        }

        for( int i = 0; i < timeRangeList.size(); i++ ) {
            TimeRangeBean bean = timeRangeList.get(i);
            Log.d("devlog", bean.getBeginDateTime() +"  " + bean.getEndDateTime() );
        }

        Collections.sort(timeRangeList,new Comparator(){
            @Override
            public int compare(Object obj, Object other) // 按开始时间升序排序
            {
                return compareBeginTime((TimeRangeBean)obj, (TimeRangeBean)other);
            }

            public int compareBeginTime(TimeRangeBean obj1, TimeRangeBean obj2) {
                return obj1.getBeginTime().compareTo(obj2.getBeginTime());
            }
        });

        for( int i = 0; i < timeRangeList.size(); i++ )
        {

        }

        // Merges neighbours after sorting by begin time, assuming each range has begin before end.
        // When range i reaches next's begin, it is folded into slot i+1 and slot i is set to null,
        // so a chain of overlaps collapses into the last slot of the chain. Example: 08:00-10:00,
        // 09:00-11:00 gives null, 08:00-11:00.
        for( int i = 0; i < timeRangeList.size()-1; i++ )
        {
            int idx=(i+1);
            //end >= next.start
            if( timeRangeList.get(i).getEndTime().compareTo(timeRangeList.get(idx).getBeginTime()) >=0 ) {
                //end>=next.end
                if (timeRangeList.get(i).getEndTime().compareTo(timeRangeList.get(idx).getEndTime()) >= 0) {
                    // Range i fully covers the next one, so it replaces it and the next range's
                    // own bounds are dropped.
                    timeRangeList.set(idx, timeRangeList.get(i));
                } else {
                    // Partial overlap: the merged range keeps the next range's end and takes the
                    // earlier begin. This mutates the TimeRangeBean built from timingList2.
                    timeRangeList.get(idx).setBeginTime(timeRangeList.get(i).getBeginTime());
                }
                timeRangeList.set(i, null);
            }
        }


        // Slots nulled by the merge loop are skipped, so the result can be shorter than
        // timingList2 and is empty when timingList2 is null or empty.
        for( int i = 0; i < timeRangeList.size(); i++ )
        {
            if( timeRangeList.get(i) == null )
                continue;

            TimeRangeBean timeRangeBean = timeRangeList.get(i);
            TimingModle timingModle = new TimingModle();
            // A begin date on 1970-01-01 is turned back into the unset marker "--:--" with start
            // flag 0.
            if( timeRangeBean.getBeginDateTime().startsWith("1970-01-01")) {
                timingModle.setStartTime("--:--");
                timingModle.setStartFlag(0);
            }else {
                timingModle.setStartTime(timeRangeBean.getStartHHmm());
                // A begin on 2017-11-15 gets flag 0 and any other date gets flag 1, so the flag
                // records which of two days the HH:mm falls on.
                if( timeRangeBean.getBeginDateTime().startsWith("2017-11-15")) {
                    timingModle.setStartFlag(0);
                }else {
                    timingModle.setStartFlag(1);
                }
            }

            // An end date on 2170-01-01 is turned back into "--:--" with end flag 1, an open end
            // on the later day.
            if(timeRangeBean.getEndDateTime().startsWith("2170-01-01")){
                timingModle.setEndTime("--:--");
                timingModle.setEndFlag(1);
            }else {
                timingModle.setEndTime(timeRangeBean.getEndHHmm());
                if( timeRangeBean.getEndDateTime().startsWith("2017-11-15")) {
                    timingModle.setEndFlag(0);
                }else {
                    timingModle.setEndFlag(1);
                }
            }

            timingModle.setTimeTpye(0);
            // Sorting key is the flag digit followed by HH:mm, for example flag 1 and 07:30 give
            // "107:30", so string order puts day-0 times before day-1 times.
            timingModle.setSortingTime(timingModle.getStartFlag() + timingModle.getStartTime());
            chargingTimingModles.add( timingModle );
        }
        return chargingTimingModles;
    }




    //收藏站点
    private void toggleCollect(){
        if(terminal != null) {
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            // "y" in any case means already collected, so this request removes it. Anything else
            // adds it. getHasCollected must not be null.
            if( terminal.getHasCollected().equalsIgnoreCase("y") ) {      	//取消收藏
                helper.setModule("api/invoke?SID=BaseApi-DeleteUserPile");
            } else {                                                        //收藏
                helper.setModule("api/invoke?SID=BaseApi-AddUserPile");
            }
            helper.setNeedSIDFlag(1);
            if (terminal.getHasCollected().equalsIgnoreCase("y")) {
                helper.setMethod(WebHelper.WebMethod.POST);
            } else {
                helper.setMethod(WebHelper.WebMethod.POST);
            }
            List<WebParam> params = new ArrayList<WebParam>();
            params.add(new WebParam("PillCode", terminalCode));
            if( terminal.getHasCollected().equalsIgnoreCase("y") ) {
                connWebService(helper, params, WEB_REQUEST_UNCOLLECT_TERMINAL);
            } else {
                connWebService(helper, params, WEB_REQUEST_COLLECT_TERMINAL);
            }
        }
    }


    /**
     * 预约充电取消原因代码列表
     */
    public void loadCancelReasons() {
        // When reasons are already cached, the request runs without the blocking loading
        // animation.
        if(	!TextUtils.isEmpty(  new PrefStore(this).getString("CANCEL_REASON_JSON", "") ) ) {
            setAnimLoadingFlag(false);
        }else {
            setAnimLoadingFlag(true);
        }

        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);

        helper.setModule("api/invoke?SID=BaseApi-App0304_GetCancelCRSCode");
        helper.setMethod(WebHelper.WebMethod.POST);
        helper.setNeedSIDFlag(1);
        WebListAsset webListAsset = new WebListAsset(this, null, helper, WEB_REQUEST_CANCLE_CRSCODE_LIST);
        connWebService(webListAsset);
    }

    private void cancelOrder(String orderId, String cancelReasonCode, String cancelReason) {
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        WebHelper helper = new WebHelper();
        helper.setServiceIp(UrlConfig.basesgUrl);

        helper.setModule("api/invoke?SID=BaseApi-App0304_CancelCRS");
        helper.setMethod(WebHelper.WebMethod.POST);
        List<WebParam> params = new ArrayList<WebParam>();
        params.add(new WebParam("param", buildCancelParam(orderId, cancelReasonCode, cancelReason)));
        helper.setNeedSIDFlag(1);
        connWebService(helper, params, WEB_REQUEST_CANCEL_RESERVE_CRS);
    }

    /**
     * Returns null when building the JSON throws, and that null is then sent as the param value.
     */
    private String buildCancelParam(String orderId, String cancelReasonCode, String cancelReason){
        String param = null;
        try {
            HashMap<String, Object> postParams=new HashMap<String,Object>();
            postParams.put("OrderId", orderId);
            postParams.put("CancelReasonCode", cancelReasonCode);
            postParams.put("CancelReasonDesc", cancelReason);
            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            param = jso.toJSONString();
        }catch (Exception e){
        }
        return param;
    }


    private void handleCancelReasons(String response) {
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            if (TextUtils.isEmpty(bean.getData())) {
                return;
            }
            List<CancelReasonModel> cancelReasonList = new ArrayList<CancelReasonModel>();
            cancelReasonList = JSONObject.parseArray(bean.getData(),	CancelReasonModel.class);
            if (cancelReasonList.size() == 0){
                return;
            }
            /***************首次加载********************/
            PrefStore store = new PrefStore( this );
            // On the first load with no cache, the list is built and shown straight away.
            if( TextUtils.isEmpty(  store.getString( "CANCEL_REASON_JSON", "")  ) )
            {
                showCancelReasons(cancelReasonList);

                try {
                    if (cancelReasonDialog != null) {
                        cancelReasonDialog.show();
                        cancelReasonDialog.resetSelection();
                    }
                } catch (Exception e) {

                }
            }

            /*****************非首次加载时***********************/
            if( !TextUtils.equals( bean.getData(),  store.getString("CANCEL_REASON_JSON", "") )){
                cancelReasonDialog.updateReasons(cancelReasonList);
            }


            //缓存到本地
            store.putString( "CANCEL_REASON_JSON", bean.getData() ).commit();

        }else {
            TeldUtils.showToast(TerminalDetailsActivity.this, bean.getErrmsg(), Toast.LENGTH_SHORT);
        }
        teldBaseLayout.b();
    }


    private void handleCancelResult(String response) {
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            setAppointmentCancelled();

            TeldUtils.showCustomToast(this, "取消预约成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            loadTerminalDetails();
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.b();
    }

    private void handleCollectResult(String response) {
        // Both loading flags are set again before the result is handled, and teldBaseLayout.b() at
        // the end of the method still runs.
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            TeldUtils.showCustomToast(TerminalDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT, R.drawable.toast_success);
            terminal.setHasCollected("Y");
            collectIcon.setSelected(true);
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.b();
    }

    private void handleUncollectResult(String response) {
        BaseBean bean = TeldAppUtils.parseBaseBean(response);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            terminal.setHasCollected("N");
            collectIcon.setSelected(false);
            TeldUtils.showCustomToast(this, "已取消收藏", Toast.LENGTH_SHORT, R.drawable.toast_success);
        }else {
            TeldUtils.showCustomToast(this, bean.getErrmsg(), Toast.LENGTH_SHORT, R.drawable.toast_fail);
        }
        teldBaseLayout.b();
    }

    /**
     * 请求车位锁信息
     */
    public void loadLockInfo(boolean isForce, int requestCode) {
        // A forced load leaves the loading flag as it was, and a normal load turns the loading
        // animation off.
        if (!isForce) {
            setAnimLoadingFlag(false);
        }

        try {
            WebHelper helper = new WebHelper();
            helper.setServiceIp(UrlConfig.basesgUrl);
            helper.setModule("api/invoke?SID=BaseApi-App0304_GetLockInfo");
            helper.setMethod(WebHelper.WebMethod.POST);
            helper.setNeedSIDFlag(0);
            List<WebParam> params=new ArrayList<WebParam>();
            HashMap<String,String> postParams=new HashMap<String, String>();
            postParams.put("pileCode", terminalCode);

            JSONObject jso=new JSONObject();
            jso.putAll(postParams);
            params.add(new WebParam("param", jso.toJSONString()));
            connWebService(helper,params, requestCode);
        }catch (Exception e){

        }
    }

    public void updateLockInfo(String operateType, int requestCode) {
        if (AppState.userInfo == null) {
            requireLogin();
            return;
        } else {
            CompanyAccount companyAccount = findCompanyAccount(companyId);

            //余额大于操作费,或者选择了代缴对象,不弹"余额不足"提示
            if (lockCarInfo.getOperateLimiteMoneyValue() > 0 && lockCarInfo.getOperateLimiteMoneyValue() > personalAccount.getBalanceValue() && companyAccount == null) {
                showLockBalanceDialog(personalAccount.getBalance(), lockCarInfo.getOperateLimiteMoney());
                return;
            }

            try {
                setAnimLoadingFlag(true);
                setAnimProsgressFlag(true);
                WebHelper helper=new WebHelper();
                helper.setServiceIp(UrlConfig.basesgUrl);
                helper.setModule("api/invoke?SID=BaseApi-App0304_PutLockInfo");
                helper.setMethod(WebHelper.WebMethod.POST);
                helper.setNeedSIDFlag(1);
                List<WebParam> params = new ArrayList<WebParam>();
                HashMap<String,String> postParams = new HashMap<String, String>();
                // A lock with zero or negative price always sends empty account IDs. A paid lock
                // sends IDs only for account type "1" (third party) or "2" (enterprise), and any
                // other type sends neither key.
                if (lockCarInfo.getPriceValue() <= 0) {  // 免费车位锁
                    postParams.put("companyAccountID", "");
                    postParams.put("thirdAccountID", "");
                } else {
                    if (companyAccount == null) {
                        postParams.put("companyAccountID", "");
                        postParams.put("thirdAccountID", "");
                    } else {
                        if ( "1" .equals(companyAccount.getAccountType()) ) {
                            postParams.put("companyAccountID", "");
                            postParams.put("thirdAccountID", companyAccount.getCompanyId());
                        } else if ( "2".equals(companyAccount.getAccountType()) ){
                            postParams.put("companyAccountID", companyAccount.getEnterpriseID());
                            postParams.put("thirdAccountID", "");
                        }
                    }
                }

                postParams.put("pileCode", terminalCode);
                postParams.put("operateType", operateType);
                JSONObject jso=new JSONObject();
                jso.putAll(postParams);
                params.add(new WebParam("param", jso.toJSONString()));
                connWebService(helper,params, requestCode);
            }catch (Exception e){
            }
        }
    }

}
