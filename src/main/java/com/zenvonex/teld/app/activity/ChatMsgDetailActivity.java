/*
 * Shows one private chat conversation. On creation it reads the group id and the partner id from
 * the intent extras, loads up to 1000 messages from the SMS service and fills the adapter-backed
 * list. Every network reply comes back through callJsonBack carrying the integer that was passed
 * as the request code: -1 and 0 are message-list loads, 100 and 200 are level lookups for the
 * current user and for the partner, and any other value is the hashCode of a message being sent.
 * Sending adds a provisional message to the list before the request goes out; success fills in the
 * server id and time, and failure flags the message for resend. Member levels are fetched after
 * each list load and written onto the loaded messages.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.ChatMsgAdapter;
import com.zenvonex.teld.app.bean.ChatMsgConInfo;
import com.zenvonex.teld.app.bean.ChatMsgUserInfo;
import com.zenvonex.teld.app.bean.MemberInformationModel;
import com.zenvonex.teld.app.bean.MemberLevelModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.FaceView;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 消息详情页面
 */
public class ChatMsgDetailActivity extends ActionBarActivity implements View.OnClickListener, FaceView.OnSubmitListener {

    /**
     * Sent with every list load and outgoing message; if it is missing, initViews closes the
     * screen before the list is built.
     */
    String                          chatGroupId;                                      // 聊天组ID

    /**
     * Also checked in initViews, and used both for the partner level request (code 200) and for
     * the profile button.
     */
    String                          tagId;                                            // 聊天对象id
    String                          nickName;                                         // 聊天对象名称

    ListView                        listView;
    /**
     * Send results and errors find their entry here by hashCode, so a sent item must stay in this
     * list until its request completes for its id, time or resend flag to be updated.
     */
    public List<ChatMsgConInfo>     messages;
    ChatMsgAdapter                  adapter;
    public FaceView                 faceView;
    boolean                         sending   = false;
    /**
     * Sent once from initViews with showNow false, so it goes to the server without being added to
     * the list locally.
     */
    private final String            defaultMessage = "亲爱的车友，您好。您的爱车电量已充满，方便移一下您的爱车吗？感谢。";
    /**
     * Stays null until a level is read from the cache or the network; it is then copied onto new
     * outgoing messages and onto confirmed sends.
     */
    private String gradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatmsgdetail);

        // If initViews bails out through onBackPressed because of bad extras, skinConfig still
        // runs, since the return only leaves initViews.
        initViews();
        skinConfig();
    }

    private void initViews() {
        faceView = (FaceView) findViewById(R.id.chatmsg_faceview);
        faceView.setGoneFlag(false);
        faceView.setBgFlag(false);
        // Submit starts disabled, and onSubmit disables it again before each send.
        faceView.setSubBtnEnabled(false);
        faceView.setEditTextHintFlag(false);

        faceView.setOnSubmitListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            onBackPressed();
            return;
        }

        chatGroupId = bundle.getString("chatMsgRowId");
        tagId = bundle.getString("chatMsgTagId");
        nickName = bundle.getString("chatMsgTagNickName");

        ((TextView) findViewById(R.id.topbar_title)).setText(nickName);

        // Both ids are required; without them nothing below runs, so messages and adapter stay
        // null and no request is made.
        if (TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(tagId)) {
            onBackPressed();
            return;
        }

        messages = new ArrayList<ChatMsgConInfo>();
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.feedback_xlistview);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ChatMsgAdapter(this);
        listView.setAdapter(adapter);

        // -1 marks the first load, so handleMessageList scrolls to the end instead of the top.
        loadMessages(-1);

        // The stock message is sent automatically only when the type extra matches; it is not
        // shown in the list until a reload returns it.
        if ("".equals(bundle.getString("type"))) {
            sendMessage(defaultMessage, false);
        }
    }

    // 获取会员等级
    private void loadMemberLevel() {
        // The partner's level is requested under code 200 whenever tagId is set. The user's own
        // level comes from the MEMBER_INFORMATION cache when present, and otherwise from the
        // network under code 100.
        if (!TextUtils.isEmpty(tagId)) {
            requestMemberLevel(tagId,200);
        }
            PrefStore prefStore = new PrefStore(this);
             if (TextUtils.isEmpty(prefStore.getString("MEMBER_INFORMATION", ""))) {
                // 请求该用户会员等级
                 requestMemberLevel(AppState.userInfo.getUserID(), 100);
            } else {
                // The cached JSON is read as MemberLevelModel and its grade is copied onto every
                // message sent by the current user. There is no adapter refresh here;
                // handleMessageList notifies the adapter right after this call.
                MemberLevelModel model = JSONObject.parseObject(
                        prefStore.getString("MEMBER_INFORMATION", ""), MemberLevelModel.class);
                gradeNo = model.getGradeNO() + "";
                for (int i = 0; i < messages.size(); ++i) {
                    if (TextUtils.equals(messages.get(i).getpMSendUser().getUSERID(),
                            AppState.userInfo.getUserID())) {
                        messages.get(i).setAdd_userLv(model.getGradeNO() + "");
                    }
                }
            }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the dispatch.
        TeldUtils.hideSoftInput(this);

        switch (v.getId()) {
            // 返回键
            case R.id.topbar_leftbtn:
                onBackPressed();
                return;

            // Opens the partner's comment list, passing the partner id and nickname.
            case R.id.topbar_rightbtn:
                Bundle bundle = new Bundle();
                bundle.putString("UserId", tagId);
                bundle.putString("HeadImg", "");
                bundle.putString("NickName", nickName);
                startNextActivity(bundle, MyCommentListActivity.class);
                return;
        }

    }

    @Override
    public void configActionBar() {

        // Shows the right button with the person icon; its clicks go to onClick.
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
        findViewById(R.id.topbar_rightbtn).setBackgroundResource(R.drawable.btn_topbarperson_selector);

        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
    }

    @Override
    public void skinConfig() {
        // 背景
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);

        ((FaceView) findViewById(R.id.chatmsg_faceview)).refreshSkin();

    }

    /**
     * 获取消息列表
     */
    public void loadMessages(int row) {
        // row is passed through unchanged as the request code, so callJsonBack can tell the first
        // load (-1) from other loads (0).
        WebHelper conn = new WebHelper();
        conn.setServiceIp(UrlConfig.smsApiUrl);
        conn.setModule("api/invoke?SID=SMS-GetPMGContentList");
        conn.setMethod(WebHelper.WebMethod.POST);
        conn.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        // A single request for page 1 with 1000 items per page; messages beyond that count are not
        // fetched by this method.
        params.add(new WebParam("pageNum", "1"));
        params.add(new WebParam("groupId", chatGroupId));
        // 小于1000条消息不翻页
        params.add(new WebParam("itemNumPerPage", "1000"));
        params.add(new WebParam("NowPageNum", "0"));

        connWebService(conn, params, row);

    }

    /**
     * 获取用户会员等级
     */

    private void requestMemberLevel(String userId, int type) {
        // A blank userId sends nothing, so no callback arrives for that type.
        if (!TextUtils.isEmpty(userId)) {
            // 启动进度条
            setAnimLoadingFlag(true);
            setAnimProsgressFlag(true);
            
            WebHelper conn = new WebHelper();
            conn.setServiceIp(UrlConfig.atmsApiUrl);
            // The user id goes in the query string and the params list stays empty; type (100 for
            // self, 200 for the partner) becomes the request code.
            conn.setModule("api/invoke?SID=ATMS-GetAssociatorLevelInfoByUserID&userID=" + userId
                    + "&operatorID=");
            conn.setMethod(WebHelper.WebMethod.POST);
            conn.setNeedSIDFlag(0);
            
            List<WebParam> params = new ArrayList<WebParam>();
            connWebService(new WebListAsset(this, params, conn, type));
        }
    }

    // 聊天回调
    @Override
    public void callJsonBack(String json, int row) {
        // Send requests use item.hashCode() as their code, so any code other than -1, 0, 100 and
        // 200 is handled as a send result.
        switch (row) {
            case -1: // 首次加载消息列表
                handleMessageList(json, row);
                break;
            case 0:
                handleMessageList(json, row);
                break;
            case 100: // 会员等级
                handleMemberInfo(json, row);
                break;
            case 200: // 客户等级
                handleCustomerLevel(json, row);
                break;
            default:// 发送结果
                handleSendResult(json, row);
                break;
        }
    }
    
    // 更新会员等级信息
    private void handleMemberInfo(String json, int row){
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            MemberInformationModel model = JSONObject.parseObject(bean.getData(),
                    MemberInformationModel.class);

            // The level is applied only when the state is "1", the list is non-empty and the grade
            // is not empty. Only then is the raw data cached under MEMBER_INFORMATION, which
            // loadMemberLevel reads next time instead of calling the network.
            if (messages.size() > 0) {
                if (!TextUtils.isEmpty(model.getGradeNO())) {
                    for (int i = 0; i < messages.size(); ++i) {
                        if (TextUtils.equals(messages.get(i).getpMSendUser().getUSERID(),
                                AppState.userInfo.getUserID())) {
                            messages.get(i).setAdd_userLv(model.getGradeNO() + "");
                            // Kept so that messages sent later in this session carry the user's
                            // grade.
                            gradeNo = model.getGradeNO();
                        }
                    }
                    PrefStore ps = new PrefStore(ChatMsgDetailActivity.this);
                    ps.putString("MEMBER_INFORMATION", bean.getData()).commit();
                }
            }
            adapter.notifyDataSetChanged();
        }
    } 
    
    // 更新对方会员等级信息
    private void handleCustomerLevel(String json, int row){
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            MemberInformationModel model = JSONObject.parseObject(bean.getData(),
                    MemberInformationModel.class);

            if (messages.size() > 0) {
                if (!TextUtils.isEmpty(model.getGradeNO())) {
                    for (int i = 0; i < messages.size(); ++i) {
                        // Every message whose sender is not the current user gets the partner's
                        // grade as customer_lv.
                        if (!TextUtils.equals(messages.get(i).getpMSendUser().getUSERID(),
                                AppState.userInfo.getUserID())) {
                            messages.get(i).setCustomer_lv(model.getGradeNO() + "");
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    // 处理消息列表结果
    public void handleMessageList(String json, int row) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);
        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            ChatMsgHelper helper = JSONObject.parseObject(bean.getData(), ChatMsgHelper.class);
            if(helper == null){
                return;
            }

            if (helper.getRows() == null) {
                return;
            }

            // Each row is inserted at index 0, so the batch is reversed and placed before the
            // existing entries: existing [x] plus rows [a, b, c] becomes [c, b, a, x].
            for (int i = 0; i < helper.getRows().size(); ++i) {
                // 放到第一条
                messages.add(0, helper.getRows().get(i));
            }

                // Levels are refreshed after each load so the new entries receive grades; a cached
                // own grade is applied synchronously inside this call.
                loadMemberLevel();
            adapter.notifyDataSetChanged();
            
            // The first load jumps past the last item to show the newest end; other loads return
            // to the top.
            if (row == -1) {
                listView.setSelection(adapter.getCount() + 1);
            } else {
                listView.setSelection(0);
            }
            
        } else {// 错误处理
            TeldAppUtils.checkResponse(this, json);
        }
    }

    // 处理发送结果
    public void handleSendResult(String json, int row) {
        BaseBean bean = TeldAppUtils.parseBaseBean(json);

        if (TeldAppUtils.isEqual(bean.getState(), "1")) {
            // The response data holds the server message id in code and the message time in label.
            NamePair pair = JSONObject.parseObject(bean.getData(), NamePair.class);
            if (pair != null) {
                // 根据row值找到该条消息并设置ID和时间
                for (int i = messages.size() - 1; i >= 0; --i) {
                    ChatMsgConInfo msg = messages.get(i);

                    if (msg.hashCode() != row) {
                        continue;
                    }

                    msg.setPC_ID(pair.getCode());
                    msg.setPC_Time(pair.getLabel());
                    msg.setAdd_userLv(gradeNo);
                    msg.setReSendFlag(false);
                    break;
                }
            }
            // When the state is "1", the input is cleared and the list scrolled to the end even if
            // no matching message is found, as with a send made without showNow.
            faceView.clearInput();
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() + 1);

        } else {// 错误处理
            TeldAppUtils.checkResponse(this, json);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    // FaceSubmitListener回调
    @Override
    public void onHidden() {

    }

    /** 发送消息 */
    public void sendMessage(String content, boolean showNow) {
        // Empty content or no network shows a toast and returns before any request or list change.
        if (TextUtils.isEmpty(content)) {
            TeldUtils.showToast(this, "发送内容不能为空", Toast.LENGTH_SHORT);
            return;
        }
        if (!TeldUtils.isNetworkConnected(this)) {
            TeldUtils.showToast(this, "网络在开小差，检查后再试吧", Toast.LENGTH_SHORT);
            return;
        }
        // 提示遮盖
        setAnimProsgressFlag(false);

        WebHelper conn = new WebHelper();
        setAnimLoadingFlag(false);
        conn.setServiceIp(UrlConfig.smsApiUrl);
        conn.setModule("api/invoke?SID=SMS-SendPrivateMsg");
        conn.setMethod(WebHelper.WebMethod.POST);
        conn.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        // entity is the JSON string built by buildContentJson from the group id, content type "0"
        // and the text.
        params.add(new WebParam("entity", buildContentJson(chatGroupId, "0", content)));

        // 先当成功，保存信息到界面
        ChatMsgConInfo item = new ChatMsgConInfo();
        ChatMsgUserInfo sender = new ChatMsgUserInfo();
        sender.setUserHeadImg(AppState.userInfo.getHeadImg());
        sender.setUserNickName(AppState.userInfo.getAlias()); 
        sender.setUSERID(AppState.userInfo.getUserID());
        item.setpMSendUser(sender);
        item.setPC_TimeValue("刚刚");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("");
        item.setPC_Time(dateFormat.format(cal.getTime()));
        // Placeholder id; handleSendResult replaces the id and time with the server's values once
        // the reply arrives.
        item.setPC_ID("0000");
        item.setPC_Content(content);
        item.setAdd_userLv(gradeNo);

        // With showNow false the item is never put into messages, so neither result handler can
        // find it; only the request is sent.
        if (showNow) {
            messages.add(messages.size(), item);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount());
        }

        // item.hashCode() becomes the request code, which links the reply back to this item in
        // messages.
        connWebService(conn, params, item.hashCode());
    }

    /** 生成json聊天字符串 */
    private String buildContentJson(String chatGId, String ctype, String content) {
        // Stays null if building the JSON throws, and that null is then returned to the caller as
        // the entity.
        String bodyItem = null;
        try {
            // Example: ("g1", "0", "hi") gives an object with privateChatGroupId "g1", contentType
            // "0" and content "hi".
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("privateChatGroupId", chatGId);
            dataMap.put("contentType", ctype);
            dataMap.put("content", content);

            JSONObject bodyObject = new JSONObject();
            bodyObject.putAll(dataMap);
            bodyItem = bodyObject.toJSONString();
        } catch (Exception ex) {

        }
        return bodyItem;
    }

    /**
     * 重发信息
     */
    public void resendMessage(ChatMsgConInfo item) {
        // 提示遮盖
        setAnimProsgressFlag(false);

        WebHelper conn = new WebHelper();
        setAnimLoadingFlag(false);
        conn.setServiceIp(UrlConfig.smsApiUrl);
        conn.setModule("api/invoke?SID=SMS-SendPrivateMsg");
        conn.setMethod(WebHelper.WebMethod.POST);
        conn.setNeedSIDFlag(1);

        List<WebParam> params = new ArrayList<WebParam>();
        // Resends the item's stored content under its own hashCode, so success or failure updates
        // the same list entry instead of adding a new one.
        params.add(new WebParam("entity", buildContentJson(chatGroupId, "0", item.getPC_Content())));
        connWebService(conn, params, item.hashCode());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSubmit(String text) {
        // Disables the submit button, then sends the text and shows it in the list at once.
        faceView.setSubBtnEnabled(false);
        sendMessage(text, true);
    }

    @Override
    public void requestJsonOnError(int row, WebListAsset asset) {
        super.requestJsonOnError(row, asset);
        sending = false;

        // 标记失败的消息并设置可重发
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i).hashCode() != row) {
                continue;
            }

            messages.get(i).setReSendFlag(true);
            break;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestJsonOnSucceed(String json, int row) {
        super.requestJsonOnSucceed(json, row);
        sending = false;
    }
}
