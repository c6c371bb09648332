/*
 * Keeps the app's access and refresh tokens current and holds requests back until a refresh
 * finishes, using static state driven by one Handler. Two state machines, accessState and
 * refreshState, move from pending (0) to in flight (1) to done (-1). While a refresh runs,
 * requests wait in pendingAssets or pendingRetryAssets; messages 1 or 18 poll every 300 ms, then
 * messages 9 or 19 resend them. Token requests go out through the shared activity, and their
 * results return through handleResponse or handleError, keyed by msgFlag, which parse tokens,
 * adjust the clock offset and choose the next state. setupRefresh must run first, since it
 * installs that activity and starts the 90-second expiry check (message 21).
 */
package com.zenvonex.teld.libs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.callback.JsonCallback;
import com.zenvonex.teld.libs.callback.ErrorCodes;
import com.zenvonex.teld.libs.request.RequestSender;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TokenManager {
	/**
	 * Requests polled by message 31: A each minute while pollingStatusA holds, B only when
	 * pollingStatusB holds too.
	 */
	public static WebListAsset statusAssetA = null;
	public static WebListAsset statusAssetB = null;

	/**
	 * Set by the callback installed in startStatusPolling: true only when the last poll returned
	 * exactly "1", false on any other result or an error.
	 */
	public static boolean statusAValid = false;
	public static boolean statusBValid = false;

	/**
	 * pollingStatusA is checked first, so when it is false both A and B report invalid; B
	 * additionally needs pollingStatusB.
	 */
	public static boolean isStatusValid(boolean isB) {
		if (!TokenManager.pollingStatusA) {
			return false;
		}

		if (!isB && statusAValid) {
			return true;
		} else if (isB && pollingStatusB && statusBValid) {
			return true;
		}

		return false;
	}

	public static String appKeyName = "";
	public static String appKeyValue = "";
	/**
	 * Seconds added to local clock time to estimate server time; set by updateTimeOffset or
	 * setupRefresh.
	 */
	public static long timeOffset = 0;

	/**
	 * Key and IV for the CBC cipher that decrypts response data in handleResponse and encrypts the
	 * refresh-token payload.
	 */
	public static String cryptoKey = "";
	public static String cryptoIv = "";

	public static String serverHost = "";
	public static String serverPath = "";

	public static String cookieDomainCn = ".chargeservice.example";
	public static String cookieDomainNet = ".chargenet.example";

	public static String tokenHeaderName = "X-Token";
	public static String sessionToken = "";

	/**
	 * Token bundle for the access path; while it is null or accessState is -2, refresh decisions
	 * fall back to refreshTokenInfo.
	 */
	public static TeldRefreshTokenInfo accessTokenInfo = null;
	/**
	 * Requests held until the access refresh completes; drained by message 9, emptied by reset and
	 * by offline failures.
	 */
	public static List<WebListAsset> pendingAssets = new ArrayList<WebListAsset>();
	public static WebListAsset loginAsset = null;

	/**
	 * Set to 0 just before message 0, which moves it to 1; handleResponse, onRequestFailed or a
	 * 120-poll timeout set it to -1.
	 */
	public static int accessState = -2;			// -2：未刷新，-1：已完成，0：待处理，1：正处理

	/**
	 * True only while message 9 drains pendingAssets, so a nested 9 arriving mid-drain does
	 * nothing.
	 */
	public static boolean dispatching = false;
	/**
	 * Counts 300 ms polls by message 1; above 120 (about 36 seconds) the access refresh is treated
	 * as done.
	 */
	public static int pollCount = 0;

	/**
	 * Fallback activity that sends token requests, receives token callbacks and adopts orphaned
	 * requests; installed by setupRefresh.
	 */
	public static TeldBaseActivity activity = null;

	/**
	 * refreshAsset is sent without a token by message 11; refreshRetryAsset carries the encrypted
	 * refresh token through message 12.
	 */
	public static WebListAsset refreshAsset = null;
	public static WebListAsset refreshRetryAsset = null;

	public static TeldRefreshTokenInfo refreshTokenInfo = null;
	/**
	 * Requests held until the refresh-token path finishes; drained by message 19.
	 */
	public static List<WebListAsset> pendingRetryAssets = new ArrayList<WebListAsset>();

	public static int refreshState = -1;			// -1：已完成，0：待处理，1：正处理

	/**
	 * Read by isStatusValid and by message 31 to decide which status requests are polled.
	 */
	public static boolean pollingStatusA = false;
	public static boolean pollingStatusB = false;

	public static boolean dispatchingRetry = false;
	/**
	 * Attempt and poll counter shared by messages 12 and 18; reset when 19 finishes or when 12
	 * gives up.
	 */
	public static int retryCount = 0;

	/**
	 * Only assets with a JSON callback are sent; the RequestSender reports to that callback, and
	 * exceptions from execute are only printed.
	 */
	public static void runCallback(WebListAsset asset) {
		if (asset.getiCallBackJson() != null) {
			RequestSender sender = new RequestSender(asset, asset.getiCallBackJson());
			try {
				sender.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All state changes run on this handler's thread; the no-argument constructor binds it to the
	 * looper of the thread that first initializes this class, so that thread must have a looper.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage (Message msg) {
			WebListAsset asset = null;

			switch (msg.what) {
			// Starts the access refresh only from state 0, marks it in flight and sends the login
			// asset with the encrypted refresh token; with no login asset or token info, the
			// session is dropped through onTokenError.
			case 0:
				if (accessState == 0) {
					accessState = 1;

					if (loginAsset != null && accessTokenInfo != null) {
						setRefreshParams(loginAsset, accessTokenInfo.getRefreshToken());
						activity.connWebService(loginAsset);
					} else {
						onTokenError(null, null, false);
					}
				}

				break;

			case 1:
				// While requests wait, a pending state kicks message 0 and an in-flight state
				// keeps polling, removing queued 1s so only one poll waits. A done state hands
				// over to message 9. With an empty queue or state -2, the queue is cleared and the
				// state is marked done.
				if (pendingAssets.size() > 0 && accessState != -2) {
					if (accessState == 0) {
						handler.sendEmptyMessage(0);
					} else if (-1 != accessState) {
						pollCount ++;

						if (pollCount > 120) {
							accessState = -1;
						}

						this.removeMessages(1);
						this.sendEmptyMessageDelayed(1, 300);
					} else {
						pollCount = 0;
						this.sendEmptyMessage(9);
					}
				} else {
					pendingAssets.clear();
					accessState = -1;
				}

				break;

			case 9:
				if (!dispatching) {
					dispatching = true;

					while (pendingAssets.size() > 0) {
						asset = pendingAssets.get(0);
						pendingAssets.remove(asset);

						// Assets flagged with an error code or lacking a web helper are dropped.
						if (ErrorCodes.isErrorCode(asset.getMsgFlag()) || asset == null || asset.getWebHelper() == null) {
							continue;
						}

						// Assets without a callback go through their own activity. If that
						// activity is gone, they go through the shared activity only when their
						// helper's obey-send flag is set; otherwise they are dropped.
						if (asset.getiCallBackJson() == null) {
							if (asset.getTeldBaseActivity() == null || asset.getTeldBaseActivity().isFinishing()) {
								if (!asset.getWebHelper().isObeySendFlag()) {
									continue;
								}

								asset.setTeldBaseActivity(TokenManager.activity);
							}

							asset.getTeldBaseActivity().connWebService(asset);
						} else {
							runCallback(asset);
						}
					}

					pollCount = 0;
					dispatching = false;
				}

				break;

			case 11:
				// Sends the plain refresh asset, which carries no refresh token; acts only from
				// state 0 and moves it to in flight.
				if (refreshState == 0) {
					refreshState = 1;
					activity.connWebService(refreshAsset);
				}

				break;

			case 12:
				// With no access token, the access path goes back to -2 so later decisions use the
				// refresh path.
				if (accessTokenInfo == null) {
					accessState = -2;
				}

				// Each attempt bumps retryCount, and past 120 the refresh is abandoned. Without
				// refresh-token info it falls back to message 11; otherwise it sends the retry
				// asset with the encrypted refresh token.
				if (refreshState == 0) {
					retryCount ++;

					if (retryCount > 120) {
						refreshState = -1;
						retryCount = 0;
					} else if (refreshTokenInfo == null) {
						refreshState = 0;
						handler.sendEmptyMessage(11);
					} else {
						refreshState = 1;
						setRefreshParams(refreshRetryAsset, refreshTokenInfo.getRefreshToken());
						activity.connWebService(refreshRetryAsset);
					}
				}

				break;

			case 18:
				// Waits on the refresh path as message 1 does, allowing 180 polls (about 54
				// seconds) while no refresh-token info exists and 120 (about 36 seconds) once it
				// does. When the path is done, message 19 resends the queue. An empty queue does
				// nothing.
				if (pendingRetryAssets.size() > 0) {
					if (refreshState == 0) {
						this.sendEmptyMessage(12);
					} else if (-1 != refreshState && refreshTokenInfo == null) {
						retryCount ++;

						if (retryCount > 180) {
							refreshState = -1;
						}

						this.removeMessages(18);
						this.sendEmptyMessageDelayed(18, 300);
					} else if (-1 != refreshState) {
						retryCount ++;

						if (retryCount > 120) {
							refreshState = -1;
						}

						this.removeMessages(18);
						this.sendEmptyMessageDelayed(18, 300);
					} else {
						retryCount = 0;
						this.sendEmptyMessage(19);
					}
				}

				break;

			case 19:
				if (!dispatchingRetry) {
					dispatchingRetry = true;

					// Same dispatch rules as message 9, but each send is wrapped so one failing
					// asset does not stop the drain.
					while (pendingRetryAssets.size() > 0) {
						try {
							asset = pendingRetryAssets.get(0);
							pendingRetryAssets.remove(asset);

							if (ErrorCodes.isErrorCode(asset.getMsgFlag()) || asset == null || asset.getWebHelper() == null) {
								continue;
							}

							if (asset.getiCallBackJson() == null) {
								if (asset.getTeldBaseActivity() == null || asset.getTeldBaseActivity().isFinishing()) {
									if (!asset.getWebHelper().isObeySendFlag()) {
										continue;
									}

									asset.setTeldBaseActivity(TokenManager.activity);
								}

								asset.getTeldBaseActivity().connWebService(asset);
							} else {
								runCallback(asset);
							}
						} catch (Throwable e) {
						}
					}

					retryCount = 0;
					dispatchingRetry = false;
				}

				break;

			case 21:
				// Cleared first so repeated setupRefresh calls leave one timer; the check repeats
				// every 90 seconds (1000*30*3 ms) whether or not it ran.
				this.removeMessages(21);

				if (TeldUtils.isAppInForeground((Context) activity) && TeldUtils.isNetworkConnected(activity)) {
					if (-2 != accessState && accessTokenInfo != null) {
						// Token age in server seconds is local time plus offset minus the token's
						// timespan. Example: timespan 1000 received at local 900 gives offset 100;
						// at local 1600 the age is 1700-1000=700, at least 600, so a refresh
						// starts if the access path is idle. Math.abs means a negative gap of 600
						// or more also triggers.
						long seconds = TeldUtils.currentTimeSeconds() + TokenManager.timeOffset;
						seconds = seconds - TokenManager.accessTokenInfo.getTimespan();

						Log.d("test", "埋2点" + seconds);

						if (Math.abs(seconds) >= 600) {
							Log.d("test", "时间" + seconds);
							
							if (accessState == -1) {
								accessState = 0;
								this.sendEmptyMessage(0);
							}
						}
					} else if (refreshTokenInfo != null){
						// Same 600-second age test against the refresh-token info; it starts the
						// retry path only when no refresh is already running.
						long seconds = TeldUtils.currentTimeSeconds() + TokenManager.timeOffset;
						seconds = seconds - TokenManager.refreshTokenInfo.getTimespan();

						Log.d("test", "埋2A点" + seconds);
						
						if (Math.abs(seconds) >= 600 && refreshState == -1) {
							refreshState = 0;
							this.sendEmptyMessage(12);
						}
					}

					this.sendEmptyMessageDelayed(21, 1000 * 30 * 3);
				} else {
					this.sendEmptyMessageDelayed(21, 1000 * 30 * 3);
				}

				break;

			case 31:
				// Polls the status requests every 60 seconds. When the app is in the foreground
				// and online but pollingStatusA is false, no new timer is queued, and polling
				// stops until message 31 is sent again.
				this.removeMessages(31);

				if (activity != null && TeldUtils.isAppInForeground((Context) activity) && TeldUtils.isNetworkConnected(activity)) {
					if (pollingStatusA) {
						if (pollingStatusB) {
							runCallback(statusAssetB);
						}

						runCallback(statusAssetA);
						this.sendEmptyMessageDelayed(31, 1000 * 60);
					}
				} else {
					this.sendEmptyMessageDelayed(31, 1000 * 60);
				}

				break;
			}
		}
	};

	/**
	 * Uses the access refresh when an access token is known. Otherwise it uses the refresh path:
	 * message 11 without refresh-token info, or message 12 with it.
	 */
	public static void startRefresh() {
		if (-2 != accessState && accessTokenInfo != null) {
			accessState = 0;
			handler.sendEmptyMessage(0);
		} else if (refreshTokenInfo == null) {
			refreshState = 0;
			handler.sendEmptyMessage(11);
		} else {
			refreshState = 0;
			handler.sendEmptyMessage(12);
		}
	}

	/**
	 * Offset is server timespan minus local seconds at receipt, so adding it to later local times
	 * estimates server time; null leaves the old offset.
	 */
	public static void updateTimeOffset(TeldRefreshTokenInfo tokenInfo) {
		if (tokenInfo != null) {
			timeOffset = tokenInfo.getTimespan() - TeldUtils.currentTimeSeconds();
		}
	}

	/**
	 * Copies fields into the existing accessTokenInfo rather than replacing it, so holders of that
	 * object see the new token. If accessTokenInfo is null, the exception is printed and the
	 * empty-token check below routes to onTokenError.
	 */
	public static void parseTokenJson(String jsonTT) {
		try {
			TeldRefreshTokenInfo tokenBean = JSONObject.parseObject(jsonTT, TeldRefreshTokenInfo.class);

			accessTokenInfo.setAccessToken(tokenBean.getAccessToken());
			accessTokenInfo.setRefreshToken(tokenBean.getRefreshToken());
			accessTokenInfo.setTimespan(tokenBean.getTimespan());

			updateTimeOffset(accessTokenInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On success, notifies the activity, marks the access path done and sends message 1 so
		// waiting requests are released.
		if (accessTokenInfo != null && !TextUtils.isEmpty(accessTokenInfo.getAccessToken())) {
			try {
				activity.requestJsonReTokenBack(accessTokenInfo, true);
			} catch (Exception e) {
			}

			accessState = -1;
			handler.sendEmptyMessage(1);
		} else {
			onTokenError(null, new Throwable("token 刷新json数据格式不正确"), false);
		}
	}

	/**
	 * When offline, each queued request in both queues gets an error callback, through its
	 * callback or through its activity if still alive, and both queues are emptied. The flag then
	 * marks the matching path done.
	 */
	public static void onRequestFailed(int msgFlag) {
		if (!TeldUtils.isNetworkConnected(activity)) {
			for (int index=0; index<pendingAssets.size(); index++) {
				if (pendingAssets.get(index).getiCallBackJson() == null) {
					if (pendingAssets.get(index).getTeldBaseActivity() != null && !pendingAssets.get(index).getTeldBaseActivity().isFinishing()) {
						try {
							pendingAssets.get(index).getTeldBaseActivity().requestJsonOnError(
									pendingAssets.get(index).getMsgFlag(),
									pendingAssets.get(index));
						} catch (Exception e) {
						}
					}
				} else {
					pendingAssets.get(index).getiCallBackJson().requestJsonOnError(
							pendingAssets.get(index).getMsgFlag(),
							pendingAssets.get(index));
				}
			}

			for (int index=0; index<pendingRetryAssets.size(); index++) {
				if (pendingRetryAssets.get(index).getiCallBackJson() == null) {
					if (pendingRetryAssets.get(index).getTeldBaseActivity() != null && !pendingRetryAssets.get(index).getTeldBaseActivity().isFinishing()) {
						try {
							pendingRetryAssets.get(index).getTeldBaseActivity().requestJsonOnError(
									pendingRetryAssets.get(index).getMsgFlag(),
									pendingRetryAssets.get(index));
						} catch (Exception e) {
						}
					}
				} else {
					pendingRetryAssets.get(index).getiCallBackJson().requestJsonOnError(
							pendingRetryAssets.get(index).getMsgFlag(),
							pendingRetryAssets.get(index));
				}
			}

			pendingAssets.clear();
			pendingRetryAssets.clear();
		}

		switch (msgFlag) {
		case 101001:
			accessState = -1;
			break;

		case 102001:
		case 102002:
			refreshState = -1;
			break;
		}
	}

	/**
	 * A "state" other than "0" carries encrypted data, routed by msgFlag: 101001 to
	 * parseTokenJson, 102001 and 102002 to refreshTokenInfo. A state of "0" carries errcode and
	 * errmsg, which ResultCodes.resolveCode maps to an action index.
	 */
	public static void handleResponse(String result, int msgFlag) {
		JSONObject data = JSONObject.parseObject(result);
		String readState = data.get("state").toString();

		if (TextUtils.isEmpty(readState)) {
			onRequestFailed(msgFlag);
			return;
		}

		if (!TextUtils.equals(readState, "0")) {
			String decData = "";

			try {
				// On a decryption error, decData stays empty and is still passed on.
				decData = CipherUtil.decryptCbc(data.get("data").toString(), cryptoKey, cryptoIv);
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msgFlag) {
			case 101001:
				parseTokenJson(decData);
				break;

			case 102001:
			case 102002:
				try {
					refreshTokenInfo = JSONObject.parseObject(decData, TeldRefreshTokenInfo.class);
					updateTimeOffset(refreshTokenInfo);

					try {
						activity.requestJsonReTokenBack(refreshTokenInfo, false);
					} catch (Exception e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The refresh path is marked done whether or not parsing succeeded, and message 18
				// then releases the retry queue or keeps polling.
				refreshState = -1;
				handler.sendEmptyMessage(18);

				break;
			}

			return;
		}

		String readMsg = data.getString("errmsg") == null ? "" : data.getString("errmsg");
		String readCode = data.getString("errcode");

		if (TextUtils.isEmpty(readCode)) {
			onRequestFailed(msgFlag);
			return;
		}

		int stateIndex = ResultCodes.resolveCode(readCode, readMsg);

		// The active path is access when accessState is not -2 and an access token exists. Index
		// -1 marks that path done and 0 restarts it. Index 1 drops the access session (willRetry
		// true unless the code is ttpCode1013) or restarts the refresh without a token. Index 2
		// always drops the session, and 3 resends the request named by msgFlag.
		switch (stateIndex) {
		case -1:
			if (-2 != accessState && accessTokenInfo != null) {
				accessState = -1;
			} else {
				refreshState = -1;
			}

			break;

		case 0:
			if (-2 != accessState && accessTokenInfo != null) {
				accessState = 0;
				handler.sendEmptyMessage(0);
			} else {
				refreshState = 0;
				handler.sendEmptyMessage(12);
			}

			break;

		case 1:
			if (-2 != accessState && accessTokenInfo != null) {
				if (TextUtils.equals(readCode, ResultCodes.ttpCode1013)) {
					onTokenError(null, null, false);
				} else {
					onTokenError(null, null, true);
				}
			} else  {
				refreshState = 0;
				handler.sendEmptyMessage(11);
			}

			break;

		case 2:
			onTokenError(null, null, false);
			break;

		case 3:
			switch (msgFlag) {
			case 101001:
				accessState = 0;
				handler.sendEmptyMessage(0);
				break;

			case 102001:
				refreshState = 0;
				handler.sendEmptyMessage(11);
				break;

			case 102002:
				refreshState = 0;
				handler.sendEmptyMessage(12);
				break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Failures first run onRequestFailed. For 101001, onlyReTry decides between dropping the
	 * session and retrying after 200 ms when online. 102001 and 102002 resend their own request
	 * after 200 ms when online, otherwise mark the path done.
	 */
	public static void handleError(Throwable error, int msgFlag, boolean onlyReTry) {
		onRequestFailed(msgFlag);

		switch (msgFlag) {
		case 101001:
			refreshState = -1;

			if (!onlyReTry) {
				onTokenError(null, error, false);
			} else {
				if (TeldUtils.isNetworkConnected(activity)) {
					accessState = 0;
					handler.sendEmptyMessageDelayed(0, 200);
				} else {
					accessState = -1;
				}
			}

			break;

		case 102001:
			if (TeldUtils.isNetworkConnected(activity)) {
				refreshState = 0;
				handler.sendEmptyMessageDelayed(11, 200);
			} else {
				refreshState = -1;
			}

			break;

		case 102002:
			if (TeldUtils.isNetworkConnected(activity)) {
				refreshState = 0;
				handler.sendEmptyMessageDelayed(12, 200);
			} else {
				refreshState = -1;
			}

			break;
		}
	}

	/**
	 * The activity argument is used only when non-null and not finishing; callers here pass null,
	 * so the shared activity is told. reset runs first, so queued activity requests get their
	 * error callbacks before the token error.
	 */
	public static void onTokenError(TeldBaseActivity activity, Throwable error, boolean willRetry) {
		reset(true);

		try {
			if (activity != null && !activity.isFinishing()) {
				activity.requestJsonOnTokenError(willRetry);
			} else {
				TokenManager.activity.requestJsonOnTokenError(willRetry);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Needs setupRefresh to have installed the activity, which is dereferenced here. At start-up
	 * the offset comes from the stored token and is persisted; afterwards an online call refreshes
	 * the access token at once.
	 */
	public static void setupLogin(WebListAsset login, TeldRefreshTokenInfo tokenInfo, boolean isStarting) {
		loginAsset = login;
		loginAsset.setTeldBaseActivity(activity);

		accessTokenInfo = tokenInfo;

		accessState = -1;

		if (isStarting) {
			TokenManager.updateTimeOffset(accessTokenInfo);
			activity.storeSerTimePadding(timeOffset);
		}

		if (!isStarting && TeldUtils.isNetworkConnected(activity)) {
			accessState = 0;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Missing tokenInfo triggers message 11. forNotReady forces a retry-path refresh only when no
	 * refresh info was held before this call. Each call queues the 90-second expiry check.
	 */
	public static void setupRefresh(
			TeldBaseActivity activityInst,
			WebListAsset refresh,
			WebListAsset refreshRetry,
			TeldRefreshTokenInfo tokenInfo,
			long timeDiff,
			boolean forNotReady) {
		// Captured before the field is overwritten, so it tells whether this is the first refresh
		// info installed.
		boolean initRefreshToken = TokenManager.refreshTokenInfo == null;

		activity = activityInst;

		refreshAsset = refresh;
		refreshRetryAsset = refreshRetry;
		refreshTokenInfo = tokenInfo;

		timeOffset = timeDiff;
		refreshState = -1;

		if (refreshTokenInfo == null) {
			refreshState = 0;
			handler.sendEmptyMessage(11);
		} else if (forNotReady && initRefreshToken) {
			refreshState = 0;
			handler.sendEmptyMessage(12);
		}

		handler.sendEmptyMessageDelayed(21, 1000 * 30 * 3);
	}

	/**
	 * One callback serves both assets, telling them apart by msgFlag 103001 and 103002, so both
	 * assets must be non-null. Message 31 then starts the minute-by-minute poll.
	 */
	public static void startStatusPolling(WebListAsset webListAssetA, WebListAsset webListAssetB) {
		TokenManager.statusAssetA = webListAssetA;
		TokenManager.statusAssetB = webListAssetB;

		JsonCallback callback = new JsonCallback() {
			@Override
			public void requestJsonOnStart(int msgFlag) {
			}

			@Override
			public void requestJsonOnError(int msgFlag, WebListAsset asset) {
				switch (msgFlag) {
				case 103001:
					TokenManager.statusAValid = false;
					break;

				case 103002:
					TokenManager.statusBValid = false;
					break;
				}
			}

			@Override
			public void requestJsonOnSucceed(String result, int msgFlag) {
				switch (msgFlag) {
				case 103001:
					// Only the exact string "1" counts as valid.
					if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "1")) {
						statusAValid = true;
					} else {
						statusAValid = false;
					}

					break;

				case 103002:
					if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "1")) {
						statusBValid = true;
					} else {
						statusBValid = false;
					}

					break;
				}
			}

			@Override
			public void requestJsonOnTokenError(boolean canRetry) {
			}
		};

		statusAssetA.setiCallBackJson(callback);
		statusAssetB.setiCallBackJson(callback);

		handler.sendEmptyMessage(31);
	}

	/**
	 * Replaces any existing parameters with a single refreshToken parameter holding the encrypted
	 * payload.
	 */
	private static void setRefreshParams(WebListAsset refreshAsset, String refreshToken) {
		if (refreshAsset.getWebParamList() == null) {
			refreshAsset.setWebParamList(new ArrayList<WebParam>());
		}

		refreshAsset.getWebParamList().clear();
		refreshAsset.getWebParamList().add(new WebParam("refreshToken", encryptRefreshToken(refreshToken)));
	}

	/**
	 * Builds a JSON map of device id, a fixed device type, request source and the token, encrypted
	 * with the shared key and IV; returns an empty string if encryption throws.
	 */
	private static String encryptRefreshToken(String refreshToken) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("DeviceId", TeldUtils.getDeviceId(activity));
		map.put("DeviceType", "APP");
		map.put("ReqSource", "0");
		map.put("RefreshToken", refreshToken);

		JSONObject json = new JSONObject();
		json.putAll(map);

		String encData = "";

		try {
			encData = CipherUtil.encryptCbc(json.toJSONString(), cryptoKey, cryptoIv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encData;
	}

	/**
	 * Clears the access token and login asset, sets access back to -2 and refresh to done, and
	 * leaves refreshTokenInfo intact. With clearCallback, only requests bound to a live activity
	 * are told of the error; callback-bound ones are dropped when the queue is cleared.
	 */
	public static void reset(boolean clearCallback) {
		accessTokenInfo = null;
		loginAsset = null;

		accessState = -2;
		refreshState = -1;

		if (clearCallback) {
			try {
				for (int index=0; index<pendingAssets.size(); index++) {
					if (pendingAssets.get(index).getiCallBackJson() == null) {
						if (pendingAssets.get(index).getTeldBaseActivity() != null && !pendingAssets.get(index).getTeldBaseActivity().isFinishing()) {
							try {
								pendingAssets.get(index).getTeldBaseActivity().requestJsonOnError(
										pendingAssets.get(index).getMsgFlag(),
										pendingAssets.get(index));
							} catch (Throwable e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		pendingAssets.clear();
	}
}
