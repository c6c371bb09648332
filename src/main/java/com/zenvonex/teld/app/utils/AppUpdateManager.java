/*
 * Checks the server for a newer release, shows an upgrade dialog, downloads the APK with xUtils,
 * and installs it only when its package name and signatures match the installed app.
 * requestLatestVersion posts the check tagged 100001, and handleVersionResponse takes the response
 * text: it may query a Sophix patch, compares version numbers and opens showUpdateDialog. The
 * dialog's button acts on the static updateState (0 idle, 1 downloading, 2 downloaded, 3 failed),
 * which every instance shares. showUpdateDialog runs prepareDownloadPath before any download,
 * because that call sets apkPath, the file the download is saved to.
 */
package com.zenvonex.teld.app.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MainActivity;
import com.zenvonex.teld.app.bean.VersionHelper;
import com.zenvonex.teld.app.bean.VersionInfo;
import com.zenvonex.teld.app.widget.UpgradeDialog;
import com.zenvonex.teld.libs.activity.TeldBaseActivity;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebListAsset;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.taobao.sophix.SophixManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;

public class AppUpdateManager {
	private RequestParams requestParams;
	 private Notification notification;
	boolean updateEnabled = true;
	 /**
	  * prepareDownloadPath first sets this to a lowercased path built from the URL. onDownloaded
	  * then overwrites it with the path of the file the download actually produced.
	  */
	 String apkPath;
	UpgradeDialog updateDialog = null;
	org.xutils.common.Callback.Cancelable downloadTask = null;
	private NotificationManager notificationManager = null;
	TeldBaseActivity activity;
	/**
	 * Static, so the state outlives any one manager or dialog. installDownloadedApk also accepts
	 * -1 as a ready state.
	 */
	public static int updateState = 0;// 0无状态，1正在下载中,2已下载成功，3下载失败
	/**
	 * 构造函数
	 * @param activity
	 */
	public AppUpdateManager(TeldBaseActivity activity) {
		this.activity = activity;
	}
	/**
	 * Acts only in state 2 or -1. When apkPath is empty it just clears notifications. A signature
	 * mismatch deletes the file and sets state 3, so the next dialog click starts a fresh
	 * download.
	 */
	public void installDownloadedApk()
	{
		if(updateState == 2 || updateState == -1)
		{
			if(!TextUtils.isEmpty(apkPath))
			{
				if(isSameSignedPackage(apkPath))
				{
					TeldUtils.installApk(activity, apkPath);
				}
				else
				{
					new File(apkPath).delete();
					updateState = 3;
				}
			}
			cancelNotifications();
		}
	}
	/**
	 * Returns false in each of these cases: the archive cannot be parsed, its package name
	 * differs, it carries no signatures, or the signature arrays differ. Any exception also
	 * returns false. Arrays.equals compares the arrays element by element, so both length and
	 * order must match.
	 */
	private boolean isSameSignedPackage(String path) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || !TextUtils.equals(activity.getPackageName(), archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 检测最新版本
	 */
	public void requestLatestVersion(){
		// Posts a JSON filter with the platform ID and the current version name. It uses
		// setNeedSIDFlag(0), whereas the geolocation upload uses 1.
		WebHelper req = new WebHelper();
		req.setServiceIp(UrlConfig.cmsApiSgUrl);
		req.setMethod(WebHelper.WebMethod.POST);
		req.setNeedSIDFlag(0);
		//获取检测更新的传入参数
		List<WebParam> params = new ArrayList<WebParam>();
		JSONObject param = new JSONObject();
		param.put("SysID", "android");
		param.put("Versions", TeldUtils.getVersionName(activity));
		params.add(new WebParam("filter", param.toJSONString()));
		req.setModule("api/invoke?SID=CMS-GetSysReleaseWithLatest");
		activity.connWebService(new WebListAsset(activity, params, req, 100001));
	}
	/**
	 * 处理版本更新的结果数据
	 * @param result
	 */
	@SuppressLint("DefaultLocale")
	public void handleVersionResponse(String result,boolean isNeedCheck){
		// A state of "1" means success. Data that is empty or shorter than 5 characters counts as
		// no release info, but a hotfix query still runs when isNeedCheck is true.
		BaseBean baseBean = TeldAppUtils.parseBaseBean(result);
		if(TeldAppUtils.isEqual(baseBean.getState(), "1")){
			if(TextUtils.isEmpty(baseBean.getData())||baseBean.getData().length()<5){
				if(isNeedCheck)
				handleHotfixInfo(null);
				return;
			}
			VersionHelper baseHelper = JSONObject.parseObject(baseBean.getData(),VersionHelper.class);
			// Hotfix handling runs before the version comparison, so a patch query happens even
			// when a full update is about to be offered.
			if(isNeedCheck)
			{
				handleHotfixInfo(baseHelper);	
			}
			if(baseHelper.getLatestVer()!=null&&!TextUtils.isEmpty(baseHelper.getLatestVer().getVersion())){//拿到版本信息
				// The server version must split into at least three dot-separated parts, or
				// nothing further happens.
				String [] version = baseHelper.getLatestVer().getVersion().split("\\.");
				if(version!=null&&version.length>=3){
					String versionName=TeldUtils.getVersionName(activity);
					if(TextUtils.isEmpty(versionName)){
						versionName = "3.7.2";
					}
					String [] ver = versionName.split("\\.");
					boolean isNeed = false;
					// The loop walks the local parts in order, and the first part that differs
					// decides. For example, local 3.7.2 against server 3.8.0 hits 7<8 and needs an
					// update. Equal versions leave isNeed false.
					for(int i=0;i<ver.length;i++){
						int localPart = Integer.parseInt(ver[i]);
						int serverPart = Integer.parseInt(version[i]);
						if(localPart<serverPart)
						{	
							isNeed = true;
							break;
						}else if(localPart>serverPart)
						{
							isNeed = false;
							break;
						}
					}
					if(isNeed){
						{//如果强制更新标志需要在防止为空的情况下判断1和0状态
					    boolean needForceUpdate=false;
					    try{
					    	// The force flag comes from specifiedVer, not latestVer. A null value,
					    	// a non-number or any other Throwable leaves needForceUpdate false.
					    	if(baseHelper.getSpecifiedVer()!=null && 1 == Integer.valueOf(baseHelper.getSpecifiedVer().getIsForceUpdate())){
					    	 needForceUpdate=true;
					      }
					   }catch(Throwable e){
						   
					   }
						
					   try {
						showUpdateDialog(baseHelper.getLatestVer(),needForceUpdate);
					    } catch (ParseException e) {
						e.printStackTrace();
					    }
						}
						return;
					}else{
						// The "already latest" toast appears only when isNeedCheck is false.
						if(!isNeedCheck)
							TeldUtils.showToast(activity, "当前已是最新版本", Toast.LENGTH_SHORT);
					}
				}
			}
		}else{
			// On a failed state, isNeedCheck false shows the server error through checkResponse.
			// Otherwise a hotfix query still runs without a version.
			if(!isNeedCheck)
				TeldAppUtils.checkResponse(activity, result);
			else
				handleHotfixInfo(null);
		}
	}
	/**
	 * Always calls queryAndLoadNewPatch. It counts queries per patch version under the preference
	 * key "hotfixQueryTimes" plus the version, and it writes no count when the version is null or
	 * empty.
	 */
	private void queryHotfix(String version){
		PrefStore prefStore = new PrefStore(activity);
			int queryTimes = prefStore.getInt("hotfixQueryTimes"+version, 0);
			SophixManager.getInstance().queryAndLoadNewPatch();
			if(!TextUtils.isEmpty(version)) {
				prefStore.putInt("hotfixQueryTimes"+version, queryTimes+1).commit();
			}
	}
	/**
	 * content is comma-separated: a first field of "1" enables patching, and the second field is
	 * the patch version. With "1,12", a stored localPatchVersion of "12" is queried again only
	 * while its count is under 5. A different stored value queries at once and stores "12". Fewer
	 * than two fields queries without a version. A first field other than "1" skips the query. Any
	 * exception is swallowed.
	 */
	private void handleHotfixInfo(VersionHelper helper){
		try{
			if(helper==null){
				queryHotfix(null);
			}else{
				String content = helper.getLatestVer().getContent();
				String[] value ;
				if(TextUtils.isEmpty(content)){
					// "".split(",") gives a one-element array, so empty content takes the
					// fewer-than-two-fields branch.
					value = "".split(",");
				}else{
					value = content.split(",");
				}
				if (value == null || value.length < 2) {
					queryHotfix(null);
				}else{
					PrefStore prefStore = new PrefStore(activity);
					if (TextUtils.equals("1",value[0])) {
						String currVersion = prefStore.getString("localPatchVersion", "");
						if (TextUtils.equals(currVersion, value[1])) {
							int queryTimes = prefStore.getInt("hotfixQueryTimes"+value[1], 0);
							if(queryTimes<5){
								queryHotfix(value[1]);
							}
						}else{
							queryHotfix(value[1]);
							prefStore.putString("localPatchVersion", value[1]).commit();
						}
					}
				}
			}
		}catch(Exception ignored){}
	}
	/**
	 * 显示版本更新提示窗口
	 * @param latestVer
	 * @param forceUpdate
	 */
	private void showUpdateDialog(final VersionInfo latestVer, boolean forceUpdate){
		// The dialog is created once and reused. Each call re-runs prepareDownloadPath, so apkPath
		// follows the URL of the release now shown.
		if(updateDialog == null){
			updateDialog = new UpgradeDialog(activity);
		}
		updateDialog.setTitleText("发现新版本 "+latestVer.getVersion());
		prepareDownloadPath(latestVer.getDeliverableURL());
		 
		// A forced update hides the dialog's close control.
		if(forceUpdate){
			updateDialog.setCloseVisible(false);
		}else{
			updateDialog.setCloseVisible(true);
		}
		updateDialog.findViewById(R.id.dialog_loadinglayout);
		switch (AppState.skinType) {
		case 1:
			((TextView)updateDialog.findViewById(R.id.dialog_loadingtv_value)).setTextColor(activity.getResources().getColor(R.color.skin1));
			((TextView)updateDialog.findViewById(R.id.dialog_loadingtv_total)).setTextColor(activity.getResources().getColor(R.color.skin1));
			((ProgressBar)updateDialog.findViewById(R.id.dialog_loading_progressbar)).setProgressDrawable(activity.getResources().getDrawable(R.drawable.skin1_webloadingprogress));
			break;
		case 2:
			((TextView)updateDialog.findViewById(R.id.dialog_loadingtv_value)).setTextColor(activity.getResources().getColor(R.color.skin2));
			((TextView)updateDialog.findViewById(R.id.dialog_loadingtv_total)).setTextColor(activity.getResources().getColor(R.color.skin2));
			((ProgressBar)updateDialog.findViewById(R.id.dialog_loading_progressbar)).setProgressDrawable(activity.getResources().getDrawable(R.drawable.skin2_webloadingprogress));
			break;

		default:
			break;
		}
		// '&' separates summary lines. "Fix A&Fix B" becomes "Fix A\nFix B". An empty summary
		// yields "", which shows the default text.
		String[] summaryLines=latestVer.getSummary().split("&");
		String upDate="";
	     for(int i=0;i<summaryLines.length;i++){
          upDate+=summaryLines[i];
          if(i!=summaryLines.length-1){
         	 upDate+="\n";
          }
       }
		if(TextUtils.isEmpty(upDate)){
			updateDialog.setDescription("发现新版本,请立即更新");
		}else{
			updateDialog.setDescription(""+upDate);
		}
		// The button's effect depends on updateState. In 0 or 3 it starts a download, in 2 it
		// installs, and in 1 it cancels the download.
		updateDialog.setListener(new UpgradeDialog.UpgradeClickListener() {
			
			@Override
			public void onClick8(View clickedView) {
				switch (updateState) {
				//开始下载
				case 0:
				case 3:
					updateState = 1;
					updateDialog.setButtonText("取消下载");
					updateDialog.applySkin();
					downloadApk(latestVer.getDeliverableURL(), updateDialog);
					break;
				//已下载成功
				case 2:
					// Posting defers the install until after the click handling returns.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							installDownloadedApk();
						}
					});
					
					break;
				//下载中，取消下载
				case 1:
					updateDialog.hideLoading();
					cancelNotifications();
					// The state returns to 0 only when a task exists to cancel.
					if (downloadTask != null) {
						downloadTask.cancel();
						updateState = 0;
						downloadTask = null;
						
					}
					updateDialog.setButtonText("立即更新");
					break;
				default:
					break;
				}
			}
		});
		updateDialog.show();
	}

	/**
	 * Handles only what == 0. While the app is in the foreground it clears the notification
	 * instead. In the background it writes the percent into the custom view and reposts
	 * notification id 0, which needs setupNotification to have run first.
	 */
	Handler progressHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//拿到进度，更新进度条
				if(TeldUtils.isAppInForeground(activity)) {
					cancelNotifications();
				} else {
					int progress = msg.arg1;
					notification.contentView.setTextViewText(R.id.content_view_text1, progress+"%");
					notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
					notificationManager.notify(0, notification);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 下载Apk
	 * @param deliverableURL
	 */
	public void downloadApk(String deliverableURL, final UpgradeDialog dialog) {
		// The notification is built first, because progressHandler uses notification and
		// notificationManager as soon as progress arrives.
		setupNotification();
		requestParams = new RequestParams(deliverableURL);
		requestParams.setSaveFilePath(apkPath);
		downloadTask = x.http().get(requestParams, new ProgressCallback() {
			boolean loadingStarted=false;
			@Override
			public void onSuccess(Object result) {
				onDownloaded((File) result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// State 3 lets the next click start the download again through the 0/3 branch.
				updateState = 3;
				dialog.hideLoading();
				dialog.setButtonText("立即更新");
			}

			// Nothing is reset here. The cancel click branch itself sets the state back to 0.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				  // loadingStarted makes the first onLoading call set the total-size label, once
				  // per download.
				  loadingStarted=true;
					updateState = 1;
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			  //	拿到进度，更新进度条
            	Message msg = progressHandler.obtainMessage();
				msg.what = 0;
				// The percent is computed in float and truncated. For example, 5,242,880 of
				// 20,971,520 bytes gives 25.
				msg.arg1 = (int)(((float)current / total) * 100);
				dialog.updateProgress(msg.arg1+"%", msg.arg1);
				if (loadingStarted) {
					 // Shows the size in MB with two decimals: 20,971,520 bytes becomes "共20.00M".
					 // The ###.00 pattern drops the leading zero, so 0.5 MB shows as ".50".
					 DecimalFormat df=new DecimalFormat("###.00");
					dialog.setLoadingTotal("共" + df.format((double)total/(1024*1024))+"M");
					loadingStarted=false;
				}
				progressHandler.sendMessageDelayed(msg, 10);
				 
			}

			// Sets state 2 and relabels the button to install. It then posts an install, so a
			// finished download installs without another click.
			public void onDownloaded(File downloadFile) {
				//拿到进度，更新进度条
        		Message msg = progressHandler.obtainMessage();
				msg.what = 0;
				msg.arg1 = 100;
				updateState = 2;					
			    dialog.updateProgress("100%", msg.arg1);
			    dialog.setButtonText("立即安装");
				apkPath = downloadFile.getPath();
				progressHandler.sendMessageDelayed(msg, 10);
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						installDownloadedApk();
					}
				});
				
			}
		});	
	}
	/*
	 * 开始更新。。。
	 */
	private void setupNotification(){
		// Tapping the notification opens MainActivity with intFlag 100003. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing PendingIntent with request code 0.
		Intent intent = new Intent(activity, MainActivity.class);
		Bundle data = new Bundle();
		data.putInt("intFlag", 100003);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(data);
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "正在下载";
		notification.contentView = new RemoteViews(activity.getPackageName(),R.layout.notify_view);
		notification.contentIntent = contentIntent;
	}
	/**
	 * cancelAll clears every notification this app posted. If no download has set up
	 * notificationManager, the resulting error is swallowed.
	 */
	public void cancelNotifications() {
		try {
			notificationManager.cancelAll();
		} catch (Throwable e) {
		}
	}
	/**
	 * 下载地址
	 * @param url
	 */
	private void prepareDownloadPath(String url) {
		// storageRoot is joined to "teldapp" without a separator, so it must end with one. mkdir
		// creates only that last directory.
		final String savePath = AppState.storageRoot + "teldapp";
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		try {
			// Takes the URL's last segment, including its leading slash. A URL ending
			// "/App-3.8.0.apk" gives "<root>teldapp/App-3.8.0.apk". The whole path, directory
			// included, is then lowercased. Before the download, a leftover file with ".tmp"
			// appended to that path is deleted. An exception, such as a null URL, leaves apkPath
			// unchanged.
			String fileName = saveDir + url.substring(url.lastIndexOf("/"));
			apkPath =fileName.toLowerCase();
			File tmp = new File(apkPath+".tmp");
			if (tmp.exists()) {
				tmp.delete();
			}
		} catch (Exception e) {
		}
	}

}
