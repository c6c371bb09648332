/*
 * Turns one WebListAsset into an xUtils HTTP request and routes token failures into the static
 * state of TokenManager. execute gates the call: it drops requests with no live target, reports an
 * error when offline, and, depending on the SID flag and token states, parks the asset in
 * pendingAssets or pendingRetryAssets instead of sending. Otherwise one method-specific builder
 * fills parameters, runs prepareHeaders for the cookie and token header, sets timeouts, runs
 * addHeaders, fires requestJsonOnStart and sends with a WebCallback holding this sender.
 * parseResponse queues the asset for token handling when a response's error code calls for it.
 */
package com.zenvonex.teld.libs.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.libs.util.CipherUtil;
import com.zenvonex.teld.libs.util.ResultCodes;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.TokenManager;
import com.zenvonex.teld.libs.bean.WebHeaderParam;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.WebCallback;
import com.zenvonex.teld.libs.callback.ErrorCodes;
import com.zenvonex.teld.libs.callback.JsonCallback;

import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 创建请求发送器
 *
 */
public class RequestSender
{
	//资产对象
	public WebListAsset listAsset = null;
	//自定义消息回调
	private JsonCallback callback;

	/**
	 * 创建请求发送器
	 */
	public RequestSender(WebListAsset listAsset, JsonCallback callback)
	{
		// The callback gets the start notification and, through handleSessionError, error
		// notifications; it is also handed to every WebCallback.
		this.listAsset = listAsset ;
		this.callback = callback;
	}

	/**
	 * Body fields are added first and session headers second, so a false prepareHeaders result
	 * returns before timeouts, custom headers or any callback.
	 */
	public void postRequest(WebListAsset value)
	{
		try
		{
			final RequestParams requestParams = new RequestParams(value.getWebHelper().getWebUrlPath());
			if (value.getWebParamList() != null)
			{
				for (int k = 0; k < value.getWebParamList().size(); k++)
				{
					WebParam fParam = value.getWebParamList().get(k);
					// A file parameter is always sent as a body field, even in JSON mode.
					if (fParam.getSubFile() != null)
					{
						requestParams.addBodyParameter(fParam.getKey(), fParam.getSubFile());
					}
					else
					{
						if (!value.getWebHelper().isJsonTypeFlag()) {
							requestParams.addBodyParameter(fParam.getKey(), fParam.getValue());
						}else{
							// In JSON mode each plain parameter replaces the whole body and its
							// key is ignored, so the last one wins: for parameters a then b, only
							// b's value is sent.
							requestParams.setAsJsonContent(value.getWebHelper().isJsonTypeFlag());
							requestParams.setBodyContent(fParam.getValue());
						}
					}
				}
			}

			//调用prepareHeaders
			if (!prepareHeaders(value, requestParams)) {
				// Aborting here sends nothing and skips requestJsonOnStart; the session-error
				// handling already ran inside prepareHeaders.
				return;
			}

			requestParams.setConnectTimeout(value.getWebHelper().getConnTimeOut());
			requestParams.setReadTimeout(value.getWebHelper().getReadTimeOut());
			//添加header
			addHeaders(requestParams,value.getWebHelper());

			//接口开始调用回调
			if (callback != null && !ErrorCodes.isErrorCode(listAsset.getMsgFlag())) {
				// The guard reads the listAsset field while the callback gets value's flag;
				// execute passes that same object. Flags that ErrorCodes marks as error codes get
				// no start callback.
				callback.requestJsonOnStart(value.getMsgFlag());
			}

			//发送POST请求
			x.http().post(requestParams, new WebCallback(this,callback));
		}catch (Exception e){

			// Any failure while building or sending is only printed; the caller gets no error
			// callback.
			e.printStackTrace();
		}
	}

	/**
	 * GET carries the parameters in the query string built by buildUrl, so it has no body.
	 */
	public void getRequest(WebListAsset value)
	{
		if(value.getWebHelper().isJsonTypeFlag()){
			try{
				// With the JSON flag set the exception is thrown and caught at once: a stack trace
				// is printed, nothing is sent and no callback fires.
				throw new Exception("不支持get方式提交json");
			}catch (Exception e){
				e.printStackTrace();
			}
		}else {
			try{
				// Unlike the other builders, an exception here is swallowed without being printed.
				final RequestParams requestParams = new RequestParams(buildUrl(value.getWebHelper(), value.getWebParamList()));
				//调用prepareHeaders
				if (!prepareHeaders(value, requestParams)) {
					return;
				}

				requestParams.setConnectTimeout(value.getWebHelper().getConnTimeOut());
				requestParams.setReadTimeout(value.getWebHelper().getReadTimeOut());
				//添加header
				addHeaders(requestParams,value.getWebHelper());

				//接口开始调用回调
				if (callback != null && !ErrorCodes.isErrorCode(listAsset.getMsgFlag())) {
					callback.requestJsonOnStart(value.getMsgFlag());
				}

				//发送GET请求
				x.http().get(requestParams, new WebCallback(this,callback));
			}catch (Exception e){}
		}
	}

	/**
	 * PUT is built exactly like POST, including the last-wins JSON body, and sent through the
	 * generic request call.
	 */
	public void putRequest(WebListAsset value)
	{
		try
		{
			final RequestParams requestParams = new RequestParams(value.getWebHelper().getWebUrlPath());
			if (value.getWebParamList() != null)
			{
				for (int k=0; k<value.getWebParamList().size(); k++)
				{
					WebParam fParam = value.getWebParamList().get(k);
					if (fParam.getSubFile() != null)
					{
						requestParams.addBodyParameter(fParam.getKey(), fParam.getSubFile());
					}
					else
					{
						if (!value.getWebHelper().isJsonTypeFlag()) {
							requestParams.addBodyParameter(fParam.getKey(), fParam.getValue());
						}else{
							requestParams.setAsJsonContent(value.getWebHelper().isJsonTypeFlag());
							requestParams.setBodyContent(fParam.getValue());
						}
					}
				}
			}

			//调用prepareHeaders
			if (!prepareHeaders(value, requestParams)) {
				return;
			}
			requestParams.setConnectTimeout(value.getWebHelper().getConnTimeOut());
			requestParams.setReadTimeout(value.getWebHelper().getReadTimeOut());
			//添加header
			addHeaders(requestParams,value.getWebHelper());

			//接口开始调用回调
			if (callback != null && !ErrorCodes.isErrorCode(listAsset.getMsgFlag())) {
				callback.requestJsonOnStart(value.getMsgFlag());
			}

			//发送PUT请求
			x.http().request(HttpMethod.PUT,requestParams, new WebCallback(this,callback));

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * DELETE follows the same body and header steps as POST and PUT.
	 */
	public void deleteRequest(WebListAsset value)
	{
		try
		{
			final RequestParams requestParams = new RequestParams(value.getWebHelper().getWebUrlPath());
			if (value.getWebParamList() != null)
			{
				for (int k = 0; k < value.getWebParamList().size(); k++)
				{
					WebParam fParam = value.getWebParamList().get(k);
					if (fParam.getSubFile() != null)
					{
						requestParams.addBodyParameter(fParam.getKey(), fParam.getSubFile());
					}
					else
					{
						if (!value.getWebHelper().isJsonTypeFlag()) {
							requestParams.addBodyParameter(fParam.getKey(), fParam.getValue());
						}else{
							requestParams.setAsJsonContent(value.getWebHelper().isJsonTypeFlag());
							requestParams.setBodyContent(fParam.getValue());
						}
					}
				}
			}

			//调用prepareHeaders
			if (!prepareHeaders(value, requestParams)) {
				return;
			}
			requestParams.setConnectTimeout(value.getWebHelper().getConnTimeOut());
			requestParams.setReadTimeout(value.getWebHelper().getReadTimeOut());
			//添加header
			addHeaders(requestParams,value.getWebHelper());

			//接口开始调用回调
			if (callback != null && !ErrorCodes.isErrorCode(listAsset.getMsgFlag())) {
				callback.requestJsonOnStart(value.getMsgFlag());
			}

			//发送DELETE请求
			x.http().request(HttpMethod.DELETE,requestParams, new WebCallback(this,callback));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 根据服务ip地址，接口地址及列表请求参数，来构建出请求url地址
	 *
	 * @param webHelper
	 * @param webParamList
	 * @return
	 */
	public String buildUrl(WebHelper webHelper, List<WebParam> webParamList)
	{
		// Returns null when there is no helper or the service address is empty. Example: address
		// "S", module "M", parameters k1=v1 and k2=v2 give "SM?k1=v1&k2=v2"; if the module already
		// holds "?", the first separator is "&" instead.
		String url = null ;
		if (webHelper != null && !TextUtils.isEmpty(webHelper.getServiceIp()))
		{
			url = webHelper.getServiceIp() + webHelper.getModule();
			if (webParamList != null && webParamList.size() > 0)
			{
				url = url.contains("?")?url+"&":url+"?";
				for (int i = 0 ; i < webParamList.size() ; i++)
				{
					WebParam webParam = webParamList.get(i);
					// Only values pass through urlEncode; keys are appended as they are.
					if(i == 0)
						url += webParam.getKey() + "=" + TeldUtils.urlEncode(webParam.getValue()) ;
					else
						url += "&" + webParam.getKey() + "=" + TeldUtils.urlEncode(webParam.getValue()) ;
				}
			}
		}
		return url ;
	}
	/**
	 * 预处理访问url中设置的头高级信息。
	 *
	 * @param value
	 * @param params
	 * @return 返回<code>false</code>，表示处理失败,调用返回;<br>返回<code>true</code>，
	 *         表示成功，进入下一步调用外部发送请求操作。
	 */
	private boolean prepareHeaders(WebListAsset value, RequestParams params) {

		// 103001、103002只带TELDAppID
		if (value.getMsgFlag() == 103001 || value.getMsgFlag() == 103002){
			// Flags 103001 and 103002 get only the app cookie and skip the SID switch. Cookie
			// handling is turned off so only this hand-built Cookie header is sent.
			params.setUseCookie(false);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("TELDAppID=" + TokenManager.sessionToken + ";");
			params.addHeader("Cookie", stringBuffer.toString());
			return true;
		}

		// false survives only in case 1 without a session, which makes the caller abort the
		// request.
		boolean state = false;

		params.setUseCookie(false);
		StringBuffer authStr = new StringBuffer();
		authStr.append("TELDAppID=" + TokenManager.sessionToken + ";");

		// The SID flag picks the policy: 0 and 2 send with or without a session, 1 requires one,
		// and any other value sends with no Cookie or token header.
		switch (value.getWebHelper().getNeedSIDFlag()) {

		case 0:
		case 2:
			// Without a usable access token (state -2 or no token info) the cookie carries only
			// the app ID and domain, e.g. "TELDAppID=<app token>;domain=<domain>;path=/".
			if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){
				// The domain is chosen from this.listAsset, which execute always passes as value.
				if (this.listAsset.getWebHelper().isShangHaiFlag()) {
					authStr.append("domain=" + TokenManager.cookieDomainNet + ";path=/");
				} else {
					authStr.append("domain=" + TokenManager.cookieDomainCn + ";path=/");
				}

				params.addHeader("Cookie", authStr.toString());

				// 102001、102002不带XToken
				if (value.getMsgFlag() == 102001 || value.getMsgFlag() == 102002){
					// 102001 and 102002 leave before the token header is added.
					state = true;
					break;
				}
				//判断动态key验证
				if (value.getWebHelper().isNeedXTokenFlag()){

					// With no access token the header takes its token from refreshTokenInfo, which
					// must be set here; a null would throw out to the builder's catch and end the
					// request.
					String dynamicToken = new StringBuffer()
							.append(TokenManager.refreshTokenInfo.getAccessToken())
							.toString();
					params.addHeader(TokenManager.tokenHeaderName, dynamicToken);
				}

				state = true;
			}else{
				// With a session the cookie adds the session ID, e.g. "TELDAppID=<app
				// token>;TELDSID=<session id>;domain=<domain>;path=/".
				authStr.append("TELDSID=");
				if (this.listAsset.getWebHelper().isShangHaiFlag()) {
					authStr.append(TokenManager.accessTokenInfo.getSessionID() +";domain=" + TokenManager.cookieDomainNet + ";path=/");
				} else {
					authStr.append(TokenManager.accessTokenInfo.getSessionID() +";domain=" + TokenManager.cookieDomainCn + ";path=/");
				}
				params.addHeader("Cookie", authStr.toString());

				// 102001、102002不带XToken
				if (value.getMsgFlag() == 102001 || value.getMsgFlag() == 102002){
					state = true;
					break;
				}
				//判断动态key验证
				if (value.getWebHelper().isNeedXTokenFlag()){

					String dynamicToken = new StringBuffer()
							.append(TokenManager.accessTokenInfo.getAccessToken())
							.toString();
					params.addHeader(TokenManager.tokenHeaderName, dynamicToken);
				}

				state = true;
			}
			break;
		case 1:
			if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){
				// Without a session nothing is sent; handleSessionError decides who is told, and
				// state stays false.
				handleSessionError();
			}else{
				authStr.append("TELDSID=");
				if (this.listAsset.getWebHelper().isShangHaiFlag()) {
					authStr.append(TokenManager.accessTokenInfo.getSessionID() +";domain=" + TokenManager.cookieDomainNet + ";path=/");
				} else {
					authStr.append(TokenManager.accessTokenInfo.getSessionID() +";domain=" + TokenManager.cookieDomainCn + ";path=/");
				}
				params.addHeader("Cookie", authStr.toString());

				//判断动态key验证
				if (value.getWebHelper().isNeedXTokenFlag()){

					String dynamicToken = new StringBuffer()
							.append(TokenManager.accessTokenInfo.getAccessToken())
							.toString();
					params.addHeader(TokenManager.tokenHeaderName, dynamicToken);

				}

				state = true;
			}
		break;
		default:
			// Other flags send the request without the Cookie header built above.
			state = true;
			break;
		}

		return state;
	}

	/**
	 * Decides who handles a missing session under code 101001: TokenManager.handleError when an
	 * interface callback is set, when the activity is gone or finishing, or when the network is
	 * up; the local callback's requestJsonOnError only when offline with a live activity.
	 */
	private void handleSessionError() {
		if(listAsset.getiCallBackJson() != null){
			TokenManager.handleError(null, 101001, false);
		}else{
			if (listAsset.getTeldBaseActivity() == null || listAsset.getTeldBaseActivity().isFinishing()) {
				TokenManager.handleError(null, 101001, false);
			} else {

				// Connectivity is checked against TokenManager.activity, not the asset's activity.
				if (!TeldUtils.isNetworkConnected(TokenManager.activity)) {

					callback.requestJsonOnError(listAsset.getMsgFlag(), listAsset);

				} else {
					TokenManager.handleError(null, 101001, false);
				}

			}
		}
	}

	/**
	 * 解析返回结果</br>
	 * 根据服务端返回值对Token进行刷新验证
	 * @param jsonStrOut
	 * @return 返回<code>true</code>，则表示已按错误码处理Token刷新，</br>
	 *         否则返回<code>false</code>
	 */
	public boolean parseResponse(String jsonStrOut,int msgFlag){

		// Returns true only when the asset was queued or a token action was started; false means
		// no token handling took place.
		boolean state = false;
		String jsonStr;
		String errmsg;
		String errcode;

		try {
			// All three fields must be present, since toString on a missing one throws, and
			// malformed JSON throws too; either way the method returns false.
			JSONObject jsonObjOut = JSONObject.parseObject(jsonStrOut);
			jsonStr = jsonObjOut.get("state").toString();
			errmsg = jsonObjOut.getString("errmsg").toString();
			errcode = jsonObjOut.getString("errcode").toString();
		} catch (Exception e) {
			return state;
		}

		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				// Only a state of "0" is examined; ResultCodes.resolveCode maps errcode and errmsg
				// to a category, and only categories 0 to 3 trigger token handling.
				if (TextUtils.equals(jsonStr, "0")) {

					int l = ResultCodes.resolveCode(errcode, errmsg);
					switch (l){
						case 0:{
							if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){
								// The contains checks keep an asset from being queued twice when
								// several responses fail.
								if(!TokenManager.pendingRetryAssets.contains(listAsset))
									TokenManager.pendingRetryAssets.add(listAsset);

								// refreshState -1 is the only value that starts a new refresh;
								// setting it to 0 first makes later failures only queue and wait.
								if(-1 == TokenManager.refreshState){
									TokenManager.refreshState = 0;
									TokenManager.handler.sendEmptyMessage(12);
								}
							}else{
								if(!TokenManager.pendingAssets.contains(listAsset))
									TokenManager.pendingAssets.add(listAsset);

								// Same single-start rule, applied to the access state.
								if(-1 == TokenManager.accessState){
									TokenManager.accessState = 0;
									TokenManager.handler.sendEmptyMessage(0);
								}
							}
							state = true;
							break;
						}
						case 1:{
							if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){
								if(!TokenManager.pendingRetryAssets.contains(listAsset))
									TokenManager.pendingRetryAssets.add(listAsset);

								if(-1 == TokenManager.refreshState){
									TokenManager.refreshState = 0;
									TokenManager.handler.sendEmptyMessage(11);
								}
							}else{
								if(!TokenManager.pendingAssets.contains(listAsset))
									TokenManager.pendingAssets.add(listAsset);

								// Errcode ttpCode1013 passes false as the third onTokenError
								// argument, and every other code passes true.
								if(TextUtils.equals(errcode, ResultCodes.ttpCode1013)){
									TokenManager.onTokenError(null,null , false);
								}else{
									TokenManager.onTokenError(null,null , true);
								}
							}
							state = true;
							break;
						}
						case 2:
							// Category 2 queues the asset and calls onTokenError with the asset's
							// activity, whatever the current token state.
							if(!TokenManager.pendingAssets.contains(listAsset))
								TokenManager.pendingAssets.add(listAsset);

							TokenManager.onTokenError(listAsset.getTeldBaseActivity(),null , false);
							state = true;
							break;
						case 3:{
							if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){
								if(!TokenManager.pendingRetryAssets.contains(listAsset))
									TokenManager.pendingRetryAssets.add(listAsset);

								// Category 3 sends its message every time, without the
								// single-start check used in categories 0 and 1.
								TokenManager.handler.sendEmptyMessage(18);
							}else{
								if(!TokenManager.pendingAssets.contains(listAsset))
									TokenManager.pendingAssets.add(listAsset);

								TokenManager.handler.sendEmptyMessage(1);
							}
							state = true;
							break;
						}
						default:
							break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	/** 普通的执行 */
	public void execute() {

		// Reads as: listAsset is null, or there is no interface callback and no live activity. An
		// asset with an interface callback runs even if its activity is finishing.
		if (listAsset  == null || listAsset.getiCallBackJson() == null && (listAsset.getTeldBaseActivity() == null || listAsset.getTeldBaseActivity().isFinishing())) {
			return;
		}

		// Assets whose msgFlag ErrorCodes reports as an error code skip the network and token
		// checks and go straight to sending.
		if(!ErrorCodes.isErrorCode(listAsset.getMsgFlag())) {

			//检测当前是否有网络连接
			if (!TeldUtils.isNetworkConnected(TokenManager.activity)) {

				if(ErrorCodes.isErrorCode(listAsset.getMsgFlag())){
					TokenManager.refreshState = -1;
					TokenManager.accessState = -1;
				}

				// The offline error goes to the interface callback when one is set, otherwise to
				// the asset's activity.
				if(listAsset.getiCallBackJson() != null){
					listAsset.getiCallBackJson().requestJsonOnError(listAsset.getMsgFlag(), listAsset);
				}else{
					listAsset.getTeldBaseActivity().requestJsonOnError(listAsset.getMsgFlag(), listAsset);
				}

				return;
			}

			switch (listAsset.getWebHelper().getNeedSIDFlag()) {
				case 0:
				case 2:
					// No access token: if no refresh is running and no refresh info exists, the
					// asset is queued for retry, refresh is marked started and message 11 is sent.
					// If a refresh is running, the asset is queued and waits. Only when refresh is
					// idle and refresh info is present does the request go out now.
					if(-2 == TokenManager.accessState || TokenManager.accessTokenInfo == null){

						if(-1 == TokenManager.refreshState && TokenManager.refreshTokenInfo == null){
							if(!TokenManager.pendingRetryAssets.contains(listAsset))
								TokenManager.pendingRetryAssets.add(listAsset);

							TokenManager.refreshState = 0;
							TokenManager.handler.sendEmptyMessage(11);
							return;
						}else{
							if(-1 != TokenManager.refreshState){
								if(!TokenManager.pendingRetryAssets.contains(listAsset)){
									TokenManager.pendingRetryAssets.add(listAsset);
								}
								return;
							}
						}

					}else{
						// With a token, any access state other than -1 holds the asset in
						// pendingAssets instead of sending it.
						if(-1 != TokenManager.accessState){
							if(!TokenManager.pendingAssets.contains(listAsset)){
								TokenManager.pendingAssets.add(listAsset);
							}
							return;
						}
					}
				break;
			case 1:
				// Flag 1 needs a session: state -2 queues the asset and calls onTokenError, and
				// any other state except -1 only queues it. Unlike flags 0 and 2, this check does
				// not test accessTokenInfo; a null there reaches prepareHeaders, which calls
				// handleSessionError.
				if(-2 == TokenManager.accessState){
					if(!TokenManager.pendingAssets.contains(listAsset))
						TokenManager.pendingAssets.add(listAsset);

					TokenManager.onTokenError(listAsset.getTeldBaseActivity(),null , false);
					return;
				}else{
					if(-1 != TokenManager.accessState){
						if(!TokenManager.pendingAssets.contains(listAsset)){
							TokenManager.pendingAssets.add(listAsset);
						}
						return;
					}
				}
				break;
			default:
				break;
			}
		}

		try
		{
			// Methods other than these four send nothing.
			switch (listAsset.getWebHelper().getMethod())
			{
				case GET:
					getRequest(listAsset);
					break;

				case POST:
					postRequest(listAsset);
					break;

				case PUT:
					putRequest(listAsset);
					break;

				case DELETE:
					deleteRequest(listAsset);
					break;
				default:
					break;
			}
		}catch (Exception ise){

		}
	}

	//添加header
	private void addHeaders(RequestParams requestParams,WebHelper webHelper){
		//加入json header 签名校验
		if(requestParams != null && webHelper != null){
			// Custom headers are added in list order; ATS and AVER are added only when this list
			// is non-empty and the helper needs the token.
			List<WebHeaderParam> headerParamList = webHelper.getWebHeaderParamList();
			if (headerParamList != null && headerParamList.size() > 0) {
				for (int i = 0; i < headerParamList.size(); i++) {
					requestParams.addHeader(headerParamList.get(i).getHeaderKey(),
							headerParamList.get(i).getHeaderValue());
				}

				if(webHelper.isNeedXTokenFlag()){
					//需要校验ATS和AVER
					String ATS = TeldUtils.currentTimeSeconds()+TokenManager.timeOffset + "";

					// ATS is built from currentTimeSeconds() and TokenManager.timeOffset, then
					// encrypted with serverHost and serverPath as arguments to form AVER.
					requestParams.addHeader("ATS",
							ATS);
					String AVER = null;
					try {
						// If encryption fails, AVER is left out but ATS is still sent.
						AVER = CipherUtil.encryptCbc(ATS,TokenManager.serverHost,
								TokenManager.serverPath);

						requestParams.addHeader("AVER",
								AVER);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
