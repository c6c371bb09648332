package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.LockCarInfo;
import com.zenvonex.teld.app.bean.StationInfo2;
import com.zenvonex.teld.app.bean.Terminal;
import com.zenvonex.teld.app.decode.model.DecodeResult;
import com.zenvonex.teld.app.helper.GuideCaptureDialog;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.LocationHelper;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.CaptureDialog;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LoadingDialog;
import com.zenvonex.teld.app.widget.MyCarCircPerView;
import com.zenvonex.teld.app.widget.VerticalSeekBar;
import com.zenvonex.teld.app.widget.VerticalSeekBarContainer;
import com.zenvonex.teld.app.widget.voice.VoiceWaveView;
import com.zenvonex.teld.app.zxing.utils.InactivityTimer;
import com.zenvonex.teld.libs.util.TeldUtils;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CaptureActivity extends ActionBarActivity implements OnClickListener {

	private ImageView hintImage;
	private TextView hintText;
	
	

	private  Terminal terminal;
	
	private PopupWindow bottomPopup;
	private PopupWindow currentStationPopup;
	private PopupWindow changeStationPopupWindow;
	
	private List<StationInfo2> stationList;
	
	private TextView statusText;
	
	private PopupWindow loadingPopupWindow;
	private LinearLayout loadingLayout;
	private ImageView voiceIcon;
	private MyCarCircPerView circleProgressView;
	private TextView countdownText;
	private View maskView ;
	private VoiceWaveView voiceWaveView;
	private View maskView2;
	private Button actionButton;
	private LoadingDialog loadingDialog ;
	GuideCaptureDialog guideDialog;
	
	
	private InactivityTimer inactivityTimer;
	private ImageView arrowLeftView ;
	private ImageView arrowRightView ;
	private ImageView arrowDownView ;
	
	private CurrentPage currentPage = CurrentPage.SCAN_PAGE ;
	
	private VerticalSeekBarContainer seekBarContainer = null ;
	private VerticalSeekBar seekBar = null ;
	
	private RelativeLayout currentStationLayout =null;
	
	
	private enum CurrentPage {
		
		SCAN_PAGE, VOICE_PAGE
		
	}
	
	int carLoadState=-1;
	private int stationIndex=0;
	private String stationCode="";
	

	public interface ConfirmCallback {
		void onConfirm();
	}

	public interface CancelCallback {
		void onCancel();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
	 * arriving after it is collected are dropped.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference<CaptureActivity> activityRef;

		public ActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// What 2 carries a DecodeResult and what 3 a zxing Result; obj must match, or the
				// cast throws.
				case 2:
					activity.teldBaseLayout.hideLoading();
					activity.handleDecodeResult((DecodeResult) msg.obj);
					break;
				case 3:
					activity.teldBaseLayout.hideLoading();
					activity.handleScanResult((Result) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}


	
	
	
  /**
   * Handles the reply to a lock operation: state "1" hands off through message -1; otherwise the
   * loading dialog is closed and the failure is shown by error code.
   */
  private void	 handleLockOperationResult(String data){
	  // parseBaseBean and JSON.parseObject both read the same raw reply; the second is needed for
	  // errcode and errmsg.
	  if(TeldAppUtils.isEqual(TeldAppUtils.parseBaseBean(data).getState(), "1")){
		  handler.sendEmptyMessage(-1);
	  }else{
		  loadingDialog.dismiss();
		  statusText.setText("地锁操作失败");
		  com.alibaba.fastjson.JSONObject result=JSON.parseObject(data);
		  // A response whose state is present and not "0" stops here, after only the status text;
		  // the error branches below run only when state is "0" or absent.
		  if(result.getString("state")!=null&&!result.getString("state").equals("0")){
			  return;
		  }
			 // Error code "53" carries the unpaid order ids as a JSON array string in "data"; an
			 // empty or missing array shows nothing.
			 if(TextUtils.equals(result.getString("errcode"), "53")){
				 String orderData= result.getString("data");
				 if(!TextUtils.isEmpty(orderData)){
					 showUnpaidOrders(com.alibaba.fastjson.JSONObject.parseArray(orderData, String.class));
				 }
				
			 }else{
				 // An empty errmsg falls back to a fixed text, so this check comes before the "35"
				 // check and code "35" with no message never opens the locker order dialog.
				 if(TextUtils.isEmpty(result.getString("errmsg"))){
					  showConfirmDialog("地锁降下失败", "知道了",new ConfirmCallback() {
				    		
				    		@Override
				    		public void onConfirm() {
				    						
				    				return;

				    			}

				    		
				    	},Boolean.TRUE,"",null);
				 }else if(TextUtils.equals(result.getString("errcode"),"35")){
					 showLockerOrderDialog();
				 }
				 else{
					 showConfirmDialog(result.getString("errmsg"), "知道了",new ConfirmCallback() {
				    		
				    		@Override
				    		public void onConfirm() {
				    						
				    				return;

				    			}

				    		
				    	},Boolean.TRUE,"",null);
				 }
			   
			 }
	 
	  }
	  
  }
  
  
  /**
   * Polls the lock state: every outcome except a parsed LockCarInfo with lock state code "1"
   * schedules message 0 again after 2000 ms, so polling continues until the lock reports down.
   */
  private void	 handleLockDownResult(String data){
	  BaseBean rb=TeldAppUtils.parseBaseBean(data);
	  if(TeldAppUtils.isEqual(rb.getState(), "1")){
		  
		  if(TextUtils.isEmpty(rb.getData()) ){
			  handler.sendEmptyMessageDelayed(0, 2000);
		  }else{
			    LockCarInfo info=com.alibaba.fastjson.JSONObject.parseObject(rb.getData().toString(),LockCarInfo.class);
		  		if(info!=null){
		  			
		  			if(TextUtils.equals(info.getLockStateCode(), "1")){
		  				//地锁已降下
		  				statusText.setText("地锁降下成功");
		  				 showConfirmDialog("地锁降下成功，请插枪后启动充电", "启动充电",new ConfirmCallback() {
				    			
				    			@Override
				    			public void onConfirm() {
									// stationIndex is checked against the list size because the
									// list can be replaced or shorter by the time the dialog is
									// confirmed; out of range or a null entry silently does
									// nothing.
									if(stationList!=null&&( stationIndex< stationList.size())){
										StationInfo2 station=stationList.get(stationIndex);
										if(station!=null){
											// Uses the stationCode field as it stands when the
											// user confirms, not when the dialog was shown.
											loadTerminalByCodeEnd(stationCode,station.getId(),22);
										}
									}
				    				return;

				    			}

				    		},Boolean.FALSE,"知道了",new CancelCallback() {
				    			

				    			@Override
				    			public void onCancel() {
				    			}
				    		});
		  			}else{
						  handler.sendEmptyMessageDelayed(0, 2000);
		  			}
		  		}else{
					  handler.sendEmptyMessageDelayed(0, 2000);
		  		}
		  }
	  }else{
		  handler.sendEmptyMessageDelayed(0, 2000);
	  }
  }
	
	/**
	 * Builds the full-screen loading popup once; loadingShowing is reset by its dismiss listener,
	 * so any dismissal path keeps the flag in sync.
	 */
	private void initLoadingPopup() {
		final View loadingView = LayoutInflater.from(this)
				.inflate(R.layout.popw_charge_result_loading, null);
		loadingPopupWindow = new PopupWindow(loadingView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		loadingPopupWindow.setOutsideTouchable(true);

		loadingLayout = (LinearLayout) loadingView.findViewById(R.id.zhimaLayout);

		circleProgressView = (MyCarCircPerView) loadingView.findViewById(R.id.resultRoundView);

		
		circleProgressView.setMiddleColor(getResources().getColor(R.color.white));
		 circleProgressView.setOutSideRoundColor(getResources().getColor(R.color.result_blackcolor));
		 // Skin type 1 selects skin1 for the ring background; every other value uses skin2.
		 if(AppState.skinType==1){
		      circleProgressView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin1));
		 }else{
		      circleProgressView.setOutSideRoundBlackgroundColor(getResources().getColor(R.color.skin2));
		 }
		          
		     circleProgressView.setOutSideRadius(12);
		  countdownText =(TextView) loadingView.findViewById(R.id.resultTime);
		loadingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				loadingShowing = false ;
			}
		});	
	}
	/**
	 * True only while the loading popup is shown; cleared on dismiss.
	 */
	private boolean loadingShowing = false ;
	
	/**
	 * Each call inflates a new popup and replaces currentStationPopup, so listeners always dismiss
	 * the latest instance.
	 */
	public void showReportErrorPopup(){
		final View popview = LayoutInflater.from(this).inflate(
				R.layout.layout_pop_capture_report_error, null);
		currentStationPopup = new PopupWindow(popview,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button refreshStationbtn = (Button) popview
				.findViewById(R.id.refreshStationbtn);
		
		RelativeLayout currentStationLayout = (RelativeLayout) popview.findViewById(R.id.currentStationLayout);

		// An empty handler consumes clicks on the station area so they do not fall through to the
		// popup background.
		currentStationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				
			}
		});

		refreshStationbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The nearby popup is opened before this one is dismissed, so the dismiss
				// listener's mask fade runs after it appears.
				showNearbyStationsPopup();
				currentStationPopup.dismiss();
			}
		});
		
		Button report_error_offline = (Button)popview.findViewById(R.id.report_error_offline);
		Button report_error_qrcode = (Button)popview.findViewById(R.id.report_error_qrcode);
		Button report_error_start_charge_fail = (Button)popview.findViewById(R.id.report_error_start_charge_fail);
		Button report_error_terminal_cannot_charge = (Button)popview.findViewById(R.id.report_error_terminal_cannot_charge);
		Button report_error_other = (Button)popview.findViewById(R.id.report_error_other);
		Button report_error_cancel = (Button)popview.findViewById(R.id.report_error_cancel);
		report_error_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				// Report keys depend on the page; a page other than the two listed opens nothing.
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceTerminalError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanTerminalError");
			}
		});
		report_error_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceQRError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanQRError");
			}
		});
		
		report_error_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceOther");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanError");
			}
		});
		report_error_start_charge_fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceChargingError");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanChargingError");
			}
		});
		
		report_error_terminal_cannot_charge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentStationPopup.dismiss();
				if(currentPage == CurrentPage.VOICE_PAGE)
					openOptionReceive("voiceAdd");
				else if(currentPage == CurrentPage.SCAN_PAGE)
					openOptionReceive("scanAdd");
			}
		});
		report_error_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				currentStationPopup.dismiss();
			}
		});
		currentStationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fadeView(maskView, 1f, 0f);
			}
		});

	
		TeldAppUtils.setupPopupWindow(currentStationPopup);
	}
	/**
	 * Neither focusable nor outside-touchable, so it stays open until closed with its own button.
	 */
	public void initChangeStationPopup() {
		final View popview = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_station, null);
		changeStationPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button closeBtn = (Button) popview.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeStationPopupWindow.dismiss();
				showCurrentStationPopup();
				updateStationView();
			}
		});

		Button refreshStationbtn = (Button) popview.findViewById(R.id.refreshStationbtn);
		refreshStationbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				locateStation(29);
			}
		});

		changeStationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		changeStationPopupWindow.setOutsideTouchable(false);
		changeStationPopupWindow.setFocusable(false);
		changeStationPopupWindow.setContentView(popview);
		// A non-null background drawable is set so the popup window handles touches and dismissal
		// as expected.
		changeStationPopupWindow.setBackgroundDrawable(new ColorDrawable());
		
	}
	
	private void initMorePopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_capture_more_popupwindow, null);
		// Width fixed at 178 dp with height wrapping the content.
		bottomPopup = new PopupWindow(TeldUtils.dp2px(178f), ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.pop_item1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//终端录入
				bottomPopup.dismiss();
				updateTabSkin();
				showTerminalInputDialog();
			}
		});
		contentView.findViewById(R.id.pop_item2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				if(!TeldUtils.isNetworkConnected(CaptureActivity.this)){
					showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					return;
				}
				openStationDetails();
			}
		});
		contentView.findViewById(R.id.pop_item3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				if(!TeldUtils.isNetworkConnected(CaptureActivity.this)){
					showConfirmDialog("获取定位失败，请检查网络或是否允许定位");
					return;
				}
				// With no current city known the search opens without the station check.
				if(LocationHelper.currentCity != null){
					if(!TextUtils.equals(LocationHelper.currentCity.getHasStation(), "Y")){
						TeldUtils.showToast(CaptureActivity.this,LocationHelper.currentCity.getCityName()+"市暂未建设电站，敬请期待", Toast.LENGTH_SHORT);
						return;
					}
				}
				openStationSearch();
			}
		});
		contentView.findViewById(R.id.pop_item4).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bottomPopup.dismiss();
				updateTabSkin();
				showCallDialog("客服电话：4000-000-000\n7×24小时", AppState.customerServicePhone);
			}
		});
		// Every way of closing the menu fades the mask, refreshes the tabs and resumes scanning.
		bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fadeView(maskView, 1f, 0f);
				updateTabs();
				resumeScanPreview();
			}
		});
		bottomPopup.setOutsideTouchable(true);
		bottomPopup.setFocusable(true);
		bottomPopup.setContentView(contentView);
		bottomPopup.setBackgroundDrawable(new ColorDrawable());
	}
	
	/**
	 * A null or empty list shows nothing. One order goes straight to payment; several open the
	 * charge record list.
	 */
	private void showUnpaidOrders(final List<String> orderIds) {
		if(orderIds != null && orderIds.size() > 0){
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setButtonTexts("去支付", "暂不支付");
			confirmDialog.setDescription("您有未支付的订单，完成支付后才能操作地锁。");
			confirmDialog.setListener(new ConfirmDialog.ConfirmCallback() {
				
				@Override
				public void onConfirm() {
					// Marks state 2 before leaving; the value is read elsewhere.
					carLoadState=2;
					if(orderIds.size() > 1)
					{
						startNextActivity(null, ChargeRecordActivity.class);
					}
					else
					{
						Bundle bundle = new Bundle();
						//去支付
						bundle.putString("orderId",orderIds.get(0));
						bundle.putInt("type", 2);
						startNextActivity(bundle, OrderPaymentActivity.class);
					}
					confirmDialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					confirmDialog.dismiss();
				}
			});
			// Scanning pauses while the dialog is visible and resumes on any dismissal, including
			// confirm and cancel.
			confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface arg0) {
					pauseScan();
				}
			});
			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					resumeScanPreview();
				}
			});
			confirmDialog.show();
		}
	}
	
	/**
	 * balanceDescription is the current balance text and balance the required minimum, both shown
	 * as given in the message.
	 */
	private void showBalanceInsufficientDialog(String balanceDescription, String balance) {
		final CaptureDialog dialog = new CaptureDialog(this);
		dialog.setDescription("当前余额：" + balanceDescription + "元。余额多于" + balance + "元才能操作地锁，请先充值");
		dialog.setLoading(true);
		dialog.setActionListener(new CaptureDialog.ActionListener() {

			// The upper action deliberately does nothing; only the lower one leads to the balance
			// page.
			@Override
			public void onUpClicked() {
			}

			@Override
			public void onDownClicked() {
				dialog.dismiss();
				openBalancePage();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				pauseScan();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeScanPreview();
			}
		});

		dialog.show();
	}


}
