/*
 * Holds process-wide mutable state in public static fields that screens, location code and the
 * update flow read and write directly, with no accessors or synchronization. This class has no
 * code that saves these values, so each field starts from its declared default in a fresh process.
 */
package com.zenvonex.teld.app.utils;

import com.zenvonex.teld.app.bean.AlipayScoreInfo;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.bean.CityInfo;
import com.zenvonex.teld.app.bean.EntranceBean;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.UserInfo;
import com.zenvonex.teld.libs.webbean.TeldRefreshTokenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppState {

	/**
	 * 文件根路径
	 */
	public static String storageRoot;
	
	/**
	 * 1000客户的sessiontag，是唯一的
	 */
	public static String sessionTag = "td_1000_1524562417967";
	
	public static EntranceBean entranceBean = null;//入口function数据
	/**
	 * 是否第一次启动应用
	 */
	public static boolean isFirstLaunch = true;
	/**
	 * 皮肤类别 1：绿色；2：粉色
	 */
	public static int skinType = 1;
	/**
	 * 是否显示启动引导页面
	 */
	public static boolean showGuide = true;
	
	public static UserInfo userInfo = null;//用户信息

	public static TeldRefreshTokenInfo refreshTokenInfo = null;
	
	/**
	 * Has no initializer, unlike cityList, so it is null until assigned and readers must check for
	 * null.
	 */
	public static List<MyCarListModel> myCarList;//我的车辆们
	
	public static boolean isUpdating = false;

	public static boolean locationReady = false;//高德地图sdk信息初始化完成的flag
	/**
	 * LocationHelper.matchCityInfo compares its own currentCity against this value to decide
	 * cityChanged, but it never assigns this field.
	 */
	public static CityInfo currentCity = null;//定位拿到的城市信息和cityList匹配之后拿到的cityinfo
	/**
	 * When this list is empty, matchCityInfo queries the database instead. The result stays in a
	 * local variable, so this list remains empty.
	 */
	public static List<CityInfo> cityList = new ArrayList<CityInfo>();//从数据库查出的城市列表

	public static AlipayScoreInfo alipayScoreInfo = null;//芝麻信用分
	public static HashMap<String,List<ChargePriceModel>> chargePriceMap = new HashMap<String, List<ChargePriceModel>>();//充电桩对应的电价
	/**
	 * Starts at -1. LocationHelper's navigation methods set 1 when a start or end point is
	 * missing, and 3 when they launch the navigator screen.
	 */
	public static int navigationMode=-1;

	/**
	 * 有无传地图模式
	 */
	public static boolean hasMapMode=false;
	/**
	 * 自动定位城市是否和当前切换城市不同
	 */
	public static boolean cityChanged=false;
	//ParkActivity的Fragment显示正在充电信息的标志
	public static boolean showParkChargingInfo=false;
	//lastchargeinfo接口调用失败时重复调接口次数
	public static boolean retryLastChargeInfo=false;
	public static int retryCount=0;
	//ChargingMapFragment的标志
	public static boolean chargingMapFragmentFlag=false;
	/**
	 * mainactivity的弹窗标志
	 */
	public static boolean mainDialogFlag=false;
	//是否需要上传定位信息
	public static boolean needUpdateLocation=true;
	/**
	 * 是否已定位成功
	 */
	public static boolean locationObtained=false;
	//充电地拿到的地图模式，判断是否提示切换app
	public static boolean promptSwitchMapApp=false;
	//mainactivity处理首页三个链接，其中一个点击之后其他两个和aboutflag设置为false
	public static boolean firstHomeLinkEnabled=true;
	public static boolean secondHomeLinkEnabled=true;
	public static boolean thirdHomeLinkEnabled=true;
	public static boolean aboutFlag=true;

	public static String customerServicePhone="4001112222";

	/**
	 * 是否是免密充电
	 */
	public static boolean isPasswordFreeCharging = false;

	public static boolean auxiliaryFlag = false;

	/**
	 * Process-wide flags that screens set and read across each other.
	 */
	public static boolean thirdLibsEnabled = true;//是否初始化第三方库
	public static boolean wentToBackground = false;//应用是否进入过后台
	public static boolean networkErrorToastShown = false;//网络错误提示是否正在显示
	public static boolean networkToastShown = false;
	public static boolean tokenErrorDialogShown = false;//登录失效对话框是否正在显示
	public static boolean reLoginRequested = false;//登录失效后请求重新登录
	public static boolean flagR = false;//重新登录时返回主页
	public static boolean refreshAccountFlag = false;//需要刷新账户余额
	public static boolean cityRefreshPending = false;//切换城市后主页待刷新
	public static boolean stationMapLoading = false;//全国电站地图数据加载中
	public static boolean wifiConnected = false;
	public static boolean wifiDisplayImage = true;//仅wifi下显示图片设置
	public static boolean oneShakeEnabled = true;//摇一摇设置
	public static boolean twoShakeEnabled = true;//双击摇一摇设置
	public static boolean shakeBlocked = false;//暂停摇一摇
}
