/*
 * Binds a station detail screen through a list adapter: with no stations it draws a full-height
 * no-data row, otherwise each row inflates the detail layout, caches its views in a ViewHolder via
 * bindViews, and fills location, prices, parking, car models, recent charging and nearby-service
 * links from that station. Several public fields, such as carModels, chargeCount, commentCount and
 * recentlyCharges, are set from outside before a redraw, and the first two entries of the
 * activity's commentList feed the two comment slots. Like and reply-fold taps change those comment
 * models in place and call notifyDataSetChanged, so the next getView draws from the updated
 * models.
 */
package com.zenvonex.teld.app.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargingUnitPriceActivity;
import com.zenvonex.teld.app.activity.DynamicDetailActivity;
import com.zenvonex.teld.app.activity.ImageEyeActivity;
import com.zenvonex.teld.app.activity.LoginActivity;
import com.zenvonex.teld.app.activity.MyCommentListActivity;
import com.zenvonex.teld.app.activity.MyLoveCarChoiceCarsActivity;
import com.zenvonex.teld.app.activity.OptionReceiveActivity;
import com.zenvonex.teld.app.activity.PlantStationDetailsNewActivity;
import com.zenvonex.teld.app.activity.RecentlyChargeActivity;
import com.zenvonex.teld.app.activity.StationAddCommentActivity;
import com.zenvonex.teld.app.activity.StationMapActivity;
import com.zenvonex.teld.app.activity.WebViewActivity;
import com.zenvonex.teld.app.bean.MyCommentsLikeUserModel;
import com.zenvonex.teld.app.bean.MyCommentsReplyModel;
import com.zenvonex.teld.app.bean.PlantStationDetailInfo;
import com.zenvonex.teld.app.bean.RecentlyChargeModel;
import com.zenvonex.teld.app.bean.StationCarModel;
import com.zenvonex.teld.app.bean.StationCommentsModel;
import com.zenvonex.teld.app.callback.OnScrollChangedListener;
import com.zenvonex.teld.app.callback.SimpleCallback;
import com.zenvonex.teld.app.helper.LinkTouchMovementMethod;
import com.zenvonex.teld.app.helper.TouchableSpan;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.LineTextView;
import com.zenvonex.teld.app.widget.ObservableScrollView;
import com.zenvonex.teld.app.widget.TeldCopyTextView;
import com.zenvonex.teld.app.widget.facepack.FaceManager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldCircleImageView;
import com.zenvonex.teld.libs.widget.TeldImageCropView;
import com.zenvonex.teld.libs.widget.TeldImageView;
import com.zenvonex.teld.libs.widget.TeldTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * getItem and getItemId return fixed null and 0, so station data is reached only through the
 * public stations field, and rows are not tracked by id.
 */
public class PlantStationDetailAdapter2 extends BaseAdapter{
	/**
	 * 充电站列表信息
	 */
	public List<PlantStationDetailInfo> stations;


	/**
	 * Holder of the row most recently bound; the click handlers and the delayed phone-layout task
	 * created in getView read this field when they run, not a copy taken when they were attached.
	 */
	public  ViewHolder viewHolder;

    public  boolean pendingRefresh = false;

    /**
     * Parsed with Integer.parseInt in getView on every station row, so it must hold a decimal
     * integer string; null or text such as 12a throws NumberFormatException during binding.
     */
    public  String commentCount = "0";//评论总数

     public boolean expanded = false;

     public boolean hasMoreComments = false;
    //平台评论

     private StationCommentsModel firstComment;
     /**
      * Horizontal offset of the car strip, written by its scroll listener and reapplied with
      * scrollTo on every rebind, so refilling the strip after notifyDataSetChanged keeps the
      * user's position.
      */
     private int savedScrollX = 0;

     /**
      * Shown in the recent-charging row as the count followed by 次; while it is null or empty that
      * row keeps its progress bar and no count is written.
      */
     public String chargeCount;
     private int pageIndex = 0;
     /**
      * Passed unchanged to RecentlyChargeActivity under the key totaPage, together with
      * recentlyCharges, when the recent-charging row is tapped.
      */
     public int totalPage;

     /**
      * Feeds buildCarTypeViews, one tile per entry in list order. An entry with an empty type id
      * is drawn as the add-car tile. More than 19 entries turn on the more-cars links and the
      * scroll-end jump to the full car list.
      */
     public List<StationCarModel>carModels= new ArrayList<StationCarModel>();


    /**
     * Put into the Bundle with a cast to Serializable, so any list assigned here from outside must
     * be serializable or the tap on the recent-charging row throws ClassCastException.
     */
    public List<RecentlyChargeModel>recentlyCharges= new ArrayList<RecentlyChargeModel>();


    /**
     * The owning screen: supplies navigation through startNextActivity, the main handler, the
     * comment list and its tag state, and performs the like, reply and delete requests that this
     * adapter only triggers.
     */
    private PlantStationDetailsNewActivity activity;

    /**
     * Preference store holding INVISIBLE_DZDP, the persisted collapsed state of the
     * nearby-services panel; it is read on every bind and flipped on each title tap.
     */
    PrefStore settings;

    /**
     * Starts with an empty station list, so every getView before stations is filled returns the
     * no-data placeholder.
     */
    public PlantStationDetailAdapter2(PlantStationDetailsNewActivity activity) {

        this.activity=activity;
        stations=new ArrayList<PlantStationDetailInfo>();
        //判断周边美食展开还是收起来
        settings= new PrefStore(activity);

    }

	@Override
	public int getCount() {

		// One row is reported even with no stations so the placeholder can be drawn: 0 stations
		// give 1 row, 3 stations give 3 rows, each bound from its own entry.
		return stations.size()<=0?1:stations.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for every position; getView reads the stations list directly and never goes through
		// this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

        // Empty-list branch: a new placeholder is inflated on every call and convertView is
        // ignored, since a recycled detail row has a different layout.
        if(stations.size()<=0){
            convertView= LayoutInflater.from(activity).inflate(R.layout.layout_nodata_loading,parent,false);

            // Row height is Defaults.state minus 50dp minus Defaults.flag and width fills the
            // parent. With example values 1920 and 60, and 50dp equal to 150px, the placeholder is
            // 1920 − 150 − 60 = 1710px tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Defaults.state-TeldUtils.dp2px(50)-Defaults.flag));
            TextView layout_nodata_textview= (TextView) convertView.findViewById(R.id.layout_nodata_textview);

            ImageView imageView= (ImageView) convertView.findViewById(R.id.layout_nodata_img);

                imageView.setBackgroundResource(R.drawable.nodata_station);

            layout_nodata_textview.setText("没有找到符合要求的充电站");

		}
		else {
        //空数据布局不能复用
        if (convertView != null && convertView.findViewById(R.id.layout_nodata_textview) != null) {
            // A recycled view that contains the no-data text came from the empty branch and
            // carries no ViewHolder tag, so casting its tag would fail; dropping it forces a fresh
            // detail inflation below.
            convertView = null;
        }

         if (convertView == null) {
            // Fresh inflation: bindViews resolves every child view and attaches the fixed phone
            // call and copy handlers, so those are set once per view rather than on each bind.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.plant_detail_chile_new,parent, false);
            bindViews(convertView, viewHolder);

             //标签
             viewHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_tag);
             //分割线
             viewHolder.tagLine = convertView.findViewById(R.id.plant_tag_line);


             // Storing the holder on the view lets later binds of this recycled row skip all the
             // findViewById lookups.
             convertView.setTag(viewHolder);

        }

        else {
            // Reuse path: the tag is the holder created when this detail view was first inflated,
            // since a placeholder view was discarded above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position is a valid index here because getCount equals stations.size() whenever the list
        // is non-empty.
        final PlantStationDetailInfo info = stations.get(position);

        // Collapsed state comes from preferences on every bind, so the panel keeps its state
        // across notifyDataSetChanged and later visits; the default false shows it expanded with
        // the up arrow.
        if(settings.getBoolean("INVISIBLE_DZDP",false)){

                viewHolder.peripheralLayout.setVisibility(View.GONE);
                viewHolder.peripheralLine.setVisibility(View.GONE);
                viewHolder.peripheralArrow.setImageResource(R.drawable.arrow_down);

        }
        else {

                viewHolder.peripheralLayout.setVisibility(View.VISIBLE);
                viewHolder.peripheralLine.setVisibility(View.VISIBLE);
                viewHolder.peripheralArrow.setImageResource(R.drawable.arrow_up);

        }

            // A tap flips the stored flag and, separately, the current visibility: the preference
            // decides the state on the next bind, while the visibility check changes the panel at
            // once without waiting for a redraw.
            viewHolder.peripheralTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(settings.getBoolean("INVISIBLE_DZDP",false)){
                        settings.putBoolean("INVISIBLE_DZDP",false).commit();

                    }
                    else {
                        settings.putBoolean("INVISIBLE_DZDP",true).commit();
                    }

                    if(viewHolder.peripheralLayout.getVisibility()==View.VISIBLE){

                        viewHolder.peripheralLayout.setVisibility(View.GONE);
                        viewHolder.peripheralLine.setVisibility(View.GONE);
                        viewHolder.peripheralArrow.setImageResource(R.drawable.arrow_down);
                    }
                    else {

                        viewHolder.peripheralLayout.setVisibility(View.VISIBLE);
                        viewHolder.peripheralLine.setVisibility(View.VISIBLE);
                        viewHolder.peripheralArrow.setImageResource(R.drawable.arrow_up);
                    }

                }
            });



         //周边美食
         viewHolder.nearFoodLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Each of the four nearby-service handlers opens the in-app web view with its own
                 // title, sharing turned off via noShareFlag, and a listing URL ending in the
                 // station's lat and lng; they differ only in title and category path.
                 Bundle data=new Bundle();
                 data.putBoolean("webTitleFlag", true);
                 data.putString("webTitle", "周边美食");
                 // Coordinates are appended as returned by the station model; string concatenation
                 // turns a null lat or lng into the text null inside the query.
                 data.putString("loadUrl","https://m.dianping.com/shoplist/0/d/1/c/10/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=exampleapp&cityId=0"+"&lat="+info.getLat()+"&lng="+info.getLng());
                 data.putBoolean("noShareFlag", true);
                 activity.startNextActivity(data, WebViewActivity.class);
             }
         });

         //周边汽车
         viewHolder.nearCarLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Bundle data=new Bundle();
                 data.putBoolean("webTitleFlag", true);
                 data.putString("webTitle", "周边汽车");
                 data.putString("loadUrl","https://m.dianping.com/shoplist/0/d/1/c/65/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=exampleapp&cityId=0"+"&lat="+info.getLat()+"&lng="+info.getLng());
                 data.putBoolean("noShareFlag", true);
                 activity.startNextActivity(data, WebViewActivity.class);
             }
         });


         //周边洗手间
         viewHolder.nearWcLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Bundle data=new Bundle();
                 data.putBoolean("webTitleFlag", true);
                 data.putString("webTitle", "周边洗手间");
                 data.putString("loadUrl","https://m.dianping.com/shoplist/0/d/1/c/3063/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=exampleapp&cityId=0"+"&lat="+info.getLat()+"&lng="+info.getLng());
                 data.putBoolean("noShareFlag", true);
                 activity.startNextActivity(data, WebViewActivity.class);
             }
         });


         //周边酒店
         viewHolder.nearHotelLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Bundle data=new Bundle();
                 data.putBoolean("webTitleFlag", true);
                 data.putString("webTitle", "周边酒店");
                 data.putString("loadUrl","https://m.dianping.com/shoplist/0/d/1/c/60/s/s_-1?utm_source=open&appKey=YOUR_APP_KEY&msource=exampleapp&cityId=0"+"&lat="+info.getLat()+"&lng="+info.getLng());
                 data.putBoolean("noShareFlag", true);
                 activity.startNextActivity(data, WebViewActivity.class);
             }
         });


             //现场管理
             viewHolder.operatorText.setText(info.getSceneManageName());

             // The site manager's mobile number; its call and copy handlers were attached in
             // bindViews and read this text when tapped.
             viewHolder.operatorPhone.setText(info.getSceneManageMobile());

             // Width kept free for the phone number and copy button: 168dp by default, 165dp when
             // the number has fewer than 12 characters, e.g. an 11-digit mobile uses 165dp.
             // length() is called here before the emptiness check below, so the mobile must not be
             // null.
             int copyWidth=TeldUtils.dp2px(168);
             if(info.getSceneManageMobile().length()<12){
                 copyWidth=TeldUtils.dp2px(165);

             }
             // Skins 1 and 2 both use the skin1 color for the number; any other skin value leaves
             // the color from the layout or from the previous bind of this view.
             switch (AppState.skinType) {
                 case 1:
                     viewHolder.operatorPhone.setTextColor(activity.getResources().getColor(R.color.skin1));
                             break;

                 case 2:
                     viewHolder.operatorPhone.setTextColor(activity.getResources().getColor(R.color.skin1));
                     break;
             }

             //服务电话动态布局
             if(!TextUtils.isEmpty(info.getSceneManageMobile()))
             {
                 final int finalCopyWidth = copyWidth;
                 // Positioning is deferred 290ms on the activity's main handler; it reads the
                 // operator text view's line height, line count and last-line width from that view
                 // when the task runs rather than during getView.
                 activity.mainHandler.postDelayed(new Runnable()
                 {
                     @Override
                     public void run()
                     {
                         viewHolder.phoneCopyLayout.setVisibility(View.VISIBLE);
                         RelativeLayout.LayoutParams phoneCopyLayoutLp=new RelativeLayout.LayoutParams
                                 (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                         // The phone block stays on the last line of the manager text if the space
                         // left there, Defaults.mode minus 130dp minus the last line's width,
                         // exceeds the reserved width; otherwise it drops below. Example: 1080 −
                         // 390 − 400 = 290px against 495px reserved fails, so it moves under the
                         // text.
                         if(Defaults.mode-TeldUtils.dp2px(130)-viewHolder.operatorText.getLastLineWidth()> finalCopyWidth)
                         {
                             // Same-line case: the top margin skips every line except the last,
                             // e.g. 3 lines of 40px give 80px plus 12dp, and the left margin
                             // starts 115dp past the end of the last line.
                             phoneCopyLayoutLp.topMargin=viewHolder.operatorText.getTextLineHeight()*(viewHolder.operatorText.getTotalLineCount()-1)+TeldUtils.dp2px(12);
                             phoneCopyLayoutLp.leftMargin=(int)viewHolder.operatorText.getLastLineWidth()+TeldUtils.dp2px(115);
                         }
                         else
                         {
                             // Next-line case: the top margin clears all lines, e.g. 3 lines of
                             // 40px give 120px plus 12dp, and the block starts at a fixed 105dp
                             // from the left.
                             phoneCopyLayoutLp.topMargin= viewHolder.operatorText.getTextLineHeight() * viewHolder.operatorText.getTotalLineCount()+TeldUtils.dp2px(12);
                             phoneCopyLayoutLp.leftMargin= TeldUtils.dp2px(105);
                         }
                         viewHolder.phoneCopyLayout.setLayoutParams(phoneCopyLayoutLp);
                     }
                 }, 290);
             }
             else
             {
                 // No mobile number: the block is hidden and no delayed positioning task is
                 // posted.
                 viewHolder.phoneCopyLayout.setVisibility(View.GONE);
             }

        //定位
        viewHolder.locationNav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates default to 0 so the map screen still opens when lng or lat is null
                // or not a number; Double.parseDouble throws for both and the catch only prints
                // the trace. If lng parses but lat fails, lng keeps its parsed value and lat stays
                // 0.
                Bundle data = new Bundle();
				double lngD = 0;
				double latD = 0;
                try {
                    lngD = Double.parseDouble(info.getLng());
                    latD = Double.parseDouble(info.getLat());
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
				data.putDouble("lngD", lngD);
				data.putDouble("latD", latD);
                data.putString("stationAddrStr", info.getStationAddress());
                data.putString("stationNameStr", info.getStationName());
                data.putString("stationId", info.getStationId());
                activity.startNextActivity(data, StationMapActivity.class);
            }
        });

         //站点地址
         if (TextUtils.isEmpty(info.getPositionDesc())) {
             viewHolder.address.setText(info.getStationAddress());
         } else {
             // The position description is added in parentheses, e.g. address A with description
             // B1 shows A(B1); an empty description shows the bare address.
             viewHolder.address.setText(info.getStationAddress() + "(" + info.getPositionDesc() + ")");
         }

         //车型展示图
         carViews.clear();
         // Current strip children are gathered as reuse candidates for buildCarTypeViews, which
         // fills carViews in place; its return value is that same list and is not needed here.
         for (int i = 0; i < viewHolder.carTypeContainer.getChildCount(); i++) {
             carViews.add(viewHolder.carTypeContainer.getChildAt(i));
         }
         buildCarTypeViews(carViews);
         // The strip is emptied and refilled from carViews in model order, so it holds exactly one
         // tile per car model after this bind.
         viewHolder.carTypeContainer.removeAllViews();
         for (int i = 0; i < carViews.size(); i++) {
             viewHolder.carTypeContainer.addView(carViews.get(i));
         }
         if (carModels.size() > 0) {
             //防止水平滚动重画重置位置，保存上一次水平滚动位置并在重画时恢复
             viewHolder.carScroll.scrollTo(savedScrollX, 0);
             // The scroll listener records the offset for the next rebind. When the visible right
             // edge meets the content's measured width, e.g. scrollX 600 plus width 1080 equals
             // 1680, the static ObservableScrollView.overScrollLimit is set to 20 for every strip.
             viewHolder.carScroll.setScrollViewListener(new OnScrollChangedListener() {
                 @Override
                 public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                     int scrollX = scrollView.getScrollX();
                     int width = scrollView.getWidth();
                     savedScrollX = scrollX;
                     if (scrollX + width == viewHolder.carScroll.getChildAt(0).getMeasuredWidth()) {
                         ObservableScrollView.overScrollLimit = 20;
                     }
                 }
             });
             // Called by the scroll view for its go-to-screen action; it opens the full car
             // selection for this station only above 19 models, matching when the more-cars links
             // are shown.
             viewHolder.carScroll.setScrollViewGoActivityListener(new SimpleCallback() {
                 @Override
                 public void onDone() {
                     if (carModels.size() > 19) {
                         Bundle b = new Bundle();
                         b.putString("staID", info.getStationId());
                         b.putBoolean("isInVisible", true);
                         activity.startNextActivity(b, MyLoveCarChoiceCarsActivity.class);
                     }
                 }
             });
             // The car section is shown whenever there is at least one model; an add-car entry
             // counts as a model here.
             viewHolder.carTypeView.setVisibility(View.VISIBLE);
         } else {
             viewHolder.carTypeView.setVisibility(View.GONE);
         }

         // Both more-cars entries appear only above 19 models, e.g. 20 models show them and 19
         // hide them; the handlers below open the same car selection screen with the station id.
         if (carModels.size() > 19) {
             viewHolder.muchMoreCarLayout.setVisibility(View.VISIBLE);
             viewHolder.muchMoreCars.setVisibility(View.VISIBLE);
         } else {
             viewHolder.muchMoreCarLayout.setVisibility(View.GONE);
             viewHolder.muchMoreCars.setVisibility(View.GONE);
         }

         viewHolder.muchMoreCarLayout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 Bundle b = new Bundle();
                 b.putString("staID", info.getStationId());
                 b.putBoolean("isInVisible", true);
                 activity.startNextActivity(b, MyLoveCarChoiceCarsActivity.class);
             }
         });
         viewHolder.muchMoreCars.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 Bundle b = new Bundle();
                 b.putString("staID", info.getStationId());
                 b.putBoolean("isInVisible", true);
                 activity.startNextActivity(b, MyLoveCarChoiceCarsActivity.class);
             }
         });

                //专用站不显示
                if ("专用站".equals(info.getStationType())) {
                    // Stations of type 专用站 never show the recent-charging row; the checks after
                    // this block can hide it further, and nothing in this method sets it visible
                    // again.
                    viewHolder.chargingUserLayout.setVisibility(View.GONE);
                } else {
                    // The count replaces the progress bar once chargeCount is non-empty; the
                    // second line shows the last charge time when known, otherwise the 查看详情
                    // prompt.
                    if (!TextUtils.isEmpty(chargeCount)) {
                        viewHolder.chargingUserProgress.setVisibility(View.GONE);
                        viewHolder.chargingUserCount.setText(chargeCount + " 次");
                        if (!TextUtils.isEmpty(info.getLastChargeTime()) ) {
                           viewHolder.chargingCount.setText("最近充电 "+info.getLastChargeTime());
                        } else {
                            viewHolder.chargingCount.setText("查看详情");
                        }
                        switch (AppState.skinType) {
                            case 1:
                                // Colors all but the trailing space and 次, two characters: 12 次
                                // has length 4, so the span covers indexes 0 to 2, the digits.
                                // Skin 2 uses the skin2 color; other skins keep the plain text set
                                // above.
                                SpannableString ss = new SpannableString(chargeCount +" 次");
                                //改变字体颜色
                                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.skin1)), 0, ss.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viewHolder.chargingUserCount.setText(ss);
                                break;

                            case 2:
                                SpannableString ss2 = new SpannableString(chargeCount +" 次");
                                //改变字体颜色
                                ss2.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.skin2)), 0, ss2.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viewHolder.chargingUserCount.setText(ss2);
                                break;
                        }

                    }
                }



         // Also hidden for personal terminals whose getIsTeldPersonalTerminal is exactly false,
         // and for any interconnection station; the isPersonalTerminal and isInterconnection
         // checks ignore case, the other does not.
         if ("true".equalsIgnoreCase(info.getIsPersonalTerminal())&&"false".equals(info.getIsTeldPersonalTerminal())) {
             viewHolder.chargingUserLayout.setVisibility(View.GONE);

         }
         if ("true".equalsIgnoreCase(info.getIsInterconnection())) {
             viewHolder.chargingUserLayout.setVisibility(View.GONE);
         }

        //显示停车信息和是否露天

        if (TextUtils.isEmpty(info.getOpenAir()))
        {
            viewHolder.parkInfoText.setVisibility(View.GONE);

        }
        else {
            viewHolder.parkInfoText.setVisibility(View.VISIBLE);
            // Open-air value 1 gives 露天 and any other non-empty value 非露天, with the floor appended
            // directly, e.g. 1 and B2 show 露天B2; an empty value hides the text.
            if(info.getOpenAir().equals("1"))
            {
                viewHolder.parkInfoText.setText("露天"+info.getFloor());

            }
            else{
                viewHolder.parkInfoText.setText("非露天"+info.getFloor());
            }
        }
        //显示限高
        if (TextUtils.isEmpty(info.getHighLimit()))
        {
            viewHolder.highLimitText.setVisibility(View.GONE);
        }
        else {
            viewHolder.highLimitText.setVisibility(View.VISIBLE);
            // The limit is appended to the 限高 label as given, e.g. 2.2m shows 限高2.2m.
            viewHolder.highLimitText.setText("限高"+info.getHighLimit());
        }


        viewHolder.chargingUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recent-charging screen receives the already loaded recentlyCharges list, the
                // station id and totalPage under the key totaPage.
                Bundle bundle = new Bundle();
                bundle.putSerializable("recentlyChargeModels", (Serializable) recentlyCharges);
                bundle.putString("stationId", info.getStationId());
                bundle.putInt("totaPage", totalPage);
                activity.startNextActivity(bundle, RecentlyChargeActivity.class);
            }
        });

		// The address photos link appears only when getPositionimgs is non-null and has at least
		// one path.
		boolean hasImage = false;
        if (info.getPositionimgs() != null && info.getPositionimgs().length > 0) {
            hasImage = true;
        }
        if (hasImage) {
            viewHolder.addressImageText.setVisibility(View.VISIBLE);
            viewHolder.addressImageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path array is copied into an ArrayList because the Bundle takes a string
                    // list; the viewer opens at index 0.
                    ArrayList<String> adImags = new ArrayList<String>();
                    for (int i = 0, len = info.getPositionimgs().length; i < len; i++) {
                        adImags.add(info.getPositionimgs()[i]);
                    }
                    Bundle args = new Bundle();
                    args.putStringArrayList("imgPaths", adImags);
                    args.putInt("imgPosition", 0);
                    activity.startNextActivity(args, ImageEyeActivity.class);
                }
            });
        }
        else {
            viewHolder.addressImageText.setVisibility(View.GONE);
        }

        // Null or empty distance hides the view; otherwise it reads 距离我 plus the value, e.g. 1.2km
        // shows 距离我 1.2km.
        if (info.getDistance() == null || "".equals(info.getDistance())) {
            viewHolder.distance.setVisibility(View.GONE);
        }
        else {
            viewHolder.distance.setText("距离我 " + info.getDistance());
        }
        viewHolder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the service phone asks to confirm a call, with getOperatorPhone shown
                // in the prompt and used as the number.
                activity.showCallDialog("是否拨打电话" + info.getOperatorPhone(), info.getOperatorPhone());
            }
        });
        viewHolder.phoneNumber.setText(info.getOperatorPhone());
        viewHolder.priceDesc.setText(info.getRangePrice());
        viewHolder.originalPrice.setText(info.getOriginalRangePrice());
        viewHolder.timeRange.setText(info.getRangeTime());
        // A non-empty original range price marks a changed price: the current price turns red and
        // the original, struck through since bindViews, is shown. Without one the price is black
        // and the original hidden.
        if (TextUtils.isEmpty(info.getOriginalRangePrice())) {
            viewHolder.priceDesc.setTextColor(Color.parseColor("#000000"));
            viewHolder.originalPrice.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.priceDesc.setTextColor(Color.parseColor("#f43735"));
            viewHolder.originalPrice.setVisibility(View.VISIBLE);
        }
        // getRangeSize picks the price layout: above 1 the time block opens the unit-price list;
        // exactly 1 shows the time block with clicks disabled; 0 or negative swaps in the
        // single-price layout showing getPriceDesc.
        if (info.getRangeSize() > 1) {
            viewHolder.timeLayout.setEnabled(true);
            viewHolder.timeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();

                    // This reads the station id from the activity's stationDetail, not from info.
                    bundle.putString("stationId", activity.stationDetail.getStationId());
                    activity.startNextActivity(bundle, ChargingUnitPriceActivity.class);
                }
            });
            viewHolder.otherTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.singleTimeLayout.setVisibility(View.GONE);
        } else if (info.getRangeSize() == 1) {
            viewHolder.timeLayout.setEnabled(false);
            // Clearing the listener removes the one left by an earlier bind of this recycled row
            // when it had several ranges.
            viewHolder.timeLayout.setOnClickListener(null);
            viewHolder.otherTimeLayout.setVisibility(View.GONE);
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.singleTimeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.timeLayout.setVisibility(View.GONE);
            viewHolder.singleTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.singleTimeDesc.setText(info.getPriceDesc());
        }
        if (TextUtils.isEmpty(info.getNextRangeTime())) {
            viewHolder.nextRangeTime.setText("全天价格统一");
        } else {
            // The next range reads start time, 开始 and two spaces, then its price, e.g. 18:00 and
            // 1.2 show 18:00开始  1.2; an empty start shows 全天价格统一.
            viewHolder.nextRangeTime.setText(info.getNextRangeTime() + "开始  " + info.getNextRangePrice());
        }
        viewHolder.nextRangeTime.setVisibility(View.VISIBLE);
        // Only when both original electric and service prices are empty does the one-line summary
        // show; if either is present the two-line breakdown is used, and a missing original just
        // shows blank beside its current price.
        if (TextUtils.isEmpty(info.getOriginalElectricPrice()) && TextUtils.isEmpty(info.getOriginalServicePrice())) {
            viewHolder.feeSummary.setVisibility(View.VISIBLE);
            viewHolder.feeSummary.setText("电费 " + info.getElectricPrice() + " | 服务费 " + info.getServicePrice());
            viewHolder.electricityFeeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.feeSummary.setVisibility(View.GONE);
            viewHolder.electricityPrice.setText("电    费 " + info.getElectricPrice());
            viewHolder.originalElectricityPrice.setText(info.getOriginalElectricPrice());

            // Paint.setFlags replaces every flag, so anti-aliasing is set again along with
            // strike-through; the same holds for the underline on the timeout hint.
            viewHolder.originalElectricityPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.servicePrice.setText("服务费 " + info.getServicePrice());
            viewHolder.originalServicePrice.setText(info.getOriginalServicePrice());
            viewHolder.originalServicePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.electricityFeeLayout.setVisibility(View.VISIBLE);
        }
        // The timeout fee row and its separator are shown only with a description; the hint link
        // then opens a fixed web page titled 超时占用费 with sharing off.
        if (TextUtils.isEmpty(info.getTimeoutFeeDesc())) {
            viewHolder.timeoutLayout.setVisibility(View.GONE);
            viewHolder.timeoutSeparator.setVisibility(View.GONE);
        } else {
            viewHolder.timeoutLayout.setVisibility(View.VISIBLE);
            viewHolder.timeoutSeparator.setVisibility(View.VISIBLE);
            viewHolder.timeoutDesc.setText(info.getTimeoutFeeDesc());
            viewHolder.timeoutHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.timeoutHint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("webTitle", "超时占用费");
                    b.putBoolean("noShareFlag", true);
                    b.putString("loadUrl", "https://cv.evcharge.example/module/Pictivity.html#/ActivityPage3?hiCode=TimeoutFee");
                    activity.startNextActivity(b, WebViewActivity.class);
                }
            });
        }
        viewHolder.parkingFee.setText(info.getParkFee());
        viewHolder.payType.setText(info.getPayType());
        // An unknown parking fee, null or 未知, shows the hint and lets the user submit parking
        // details through OptionReceiveActivity with type 7, started for a result with request
        // code 11.
        if (info.getParkFee() == null || info.getParkFee().equals("未知")) {
            viewHolder.parkingKnow.setVisibility(View.VISIBLE);
            viewHolder.parkingLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "7");
                    bundle.putString("stationId", info.getStationId());
                    bundle.putString("stationName", info.getStationName());
                    activity.startNextActivityForResult(bundle, OptionReceiveActivity.class, 11);
                }
            });
        }
        viewHolder.openTime.setText(info.getBusinessHours());
        // Personal terminals relabel the phone row 桩主电话; bindViews sets 服务电话 only when the view is
        // inflated.
        if ("true".equalsIgnoreCase(info.getIsPersonalTerminal())) {
            LineTextView lineTextView = (LineTextView) convertView.findViewById(R.id.phoneNumberTxt);
            lineTextView.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("桩主电话");
        }
        //评论
        viewHolder.myComments.setVisibility(View.GONE);
        viewHolder.netComments.setVisibility(View.GONE);
        viewHolder.netComments.setText(info.getParkFee());
        // commentCount must parse as an integer: 5 gives 网友评论(5), 0 gives the bare title.
        if (Integer.parseInt(commentCount) > 0) {
            viewHolder.netComments.setText("网友评论(" + commentCount + ")");
        } else {
            viewHolder.netComments.setText("网友评论");
        }
        //发表新评论
        viewHolder.myComments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users go to login; signed-in users get the add-comment screen after
                // needRefreshComments is raised on the activity.
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", info.getStationId());
                    activity.needRefreshComments = true;
                    activity.startNextActivity(bundle, StationAddCommentActivity.class);
                }
            }
        });
        // Only the first two entries of activity.commentList are drawn. One entry hides the second
        // slot and the all-comments link; two entries show both and add the link when commentCount
        // exceeds 2. With more than two entries neither inner branch runs, so neither bind method
        // is called here.
        if (activity.commentList.size() > 0) {
            if (activity.commentList.size() == 1) {
                viewHolder.secondCommentLayout.setVisibility(View.GONE);
                viewHolder.allNetComments.setVisibility(View.GONE);
                bindFirstComment(viewHolder);
            } else if (activity.commentList.size() == 2) {
                viewHolder.secondCommentLayout.setVisibility(View.VISIBLE);
                bindFirstComment(viewHolder);
                bindSecondComment(viewHolder);
                if (Integer.parseInt(commentCount) > 2) {
                    viewHolder.allNetComments.setVisibility(View.VISIBLE);
                    viewHolder.allNetComments.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Show-all resets the activity's detail layout, unchecks every comment
                            // tag, then reloads the tags and comment page 1.
                            activity.detailLayout.reset();
                            //重置标签
                            for (int i = 0; i < activity.tagList.size(); i++) {
                                activity.tagList.get(i).setCheckedFlag(false);
                            }
                            activity.loadCommentTags(false);
                            activity.loadCommentPage(1, true);
                        }
                    });
                } else
                    viewHolder.allNetComments.setVisibility(View.GONE);
            }
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            viewHolder.addCommentLayout.setVisibility(View.GONE);
            viewHolder.myComments.setVisibility(View.VISIBLE);
        } else {
            // Empty comment list: the add-comment entry gets the same login-or-post handler, and
            // the comment list, add-comment block and post button are all hidden.
            viewHolder.addCommentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppState.userInfo == null) {
                        activity.startNextActivity(null, LoginActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("stationId", info.getStationId());
                        activity.needRefreshComments = true;
                        activity.startNextActivity(bundle, StationAddCommentActivity.class);
                    }
                }
            });
            viewHolder.commentLayout.setVisibility(View.GONE);
            viewHolder.addCommentLayout.setVisibility(View.GONE);
            viewHolder.myComments.setVisibility(View.GONE);
        }
		}

        return convertView;
    }

    //车型展示图
     final List<View> carViews = new ArrayList<View>();


    /**
     * Returns one item view per car model. Candidates are taken from the front of preViews, and a
     * new one is inflated when none remain or the candidate still has a parent. preViews is then
     * cleared, refilled with the built views and returned, so the caller's list becomes the
     * result; a null preViews is replaced by a new list.
     */
    public List<View> buildCarTypeViews(List<View> preViews) {

        List<View> views = new ArrayList<View>();
        View view;
        if (preViews == null) {
            preViews = new ArrayList<View>();
        }
        views.clear();
        for (int i = 0; i < carModels.size(); i++) {
            if (preViews.size() > 0) {
                view = preViews.get(0);
                preViews.remove(0);
            } else {
                view = null;
            }
            // A view with a parent cannot be added to another group without first being removed,
            // so an attached candidate is replaced by a fresh inflation.
            if (view == null || view.getParent() != null) {
                view = LayoutInflater.from(activity).inflate(R.layout.horizontal_scroll_view_item, null);
            }
            // The first tile has no left padding and the rest 10dp, so tiles are spaced apart
            // without a gap before the first.
            if(i==0){
                view.setPadding(0,0,0,0);
            }
            else {
                view.setPadding(TeldUtils.dp2px(10),0,0,0);
            }
            View myCarTypeView =view.findViewById(R.id.mycarType);
            TextView myCarTypeTxt=(TextView) view.findViewById(R.id.mycarTypeTxt);


            TeldImageView imageView = (TeldImageView) view.findViewById(R.id.hScrollViewImage);

            TeldImageCropView imageBg = (TeldImageCropView) view.findViewById(R.id.hScrollViewImageBg);
            imageView.setRectValue(10);
            imageBg.setRectValue(10);

            // A model with an empty type id is the "add my car" placeholder. Tapping it leads to
            // login when the user is signed out, otherwise to the add-car prompt.
            if (TextUtils.isEmpty(carModels.get(i).getTypeID())) {
                ImageLoader.loadImage(imageView, carModels.get(i).getTypeImg(), R.drawable.station_detail_mycar_add);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AppState.userInfo == null){
                            activity.startNextActivity(null, LoginActivity.class);
                        }
                        else{
                            activity.showAddCarDialog();
                        }

                    }
                });
            } else {
                // Regular models load with the circle placeholder image and receive no click
                // handler in this method.
                ImageLoader.loadImage(imageView, carModels.get(i).getTypeImg(), R.drawable.default_image_circle);
            }
            TextView textView = (TextView) view.findViewById(R.id.hScrollViewText);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(2);
            textView.setTextColor(activity.getResources().getColor(R.color.textcolor_dark));
            // Brand and type name are joined with no separator, e.g. A and B show AB, over exactly
            // two centered lines.
            textView.setText(carModels.get(i).getBrandName() + carModels.get(i).getTypeName());

            //是否为我的车型
           try {
               // Own car, true in any case, shows the badge: confirmed gives 已验证 on the skin1
               // background, anything else 未验证. Not own car hides both badge views. Any Throwable
               // here is swallowed, so a failure leaves the badge as it was and the tile is still
               // added.
               if("true".equalsIgnoreCase(carModels.get(i).getIsMyCar())){

                   myCarTypeView.setVisibility(View.VISIBLE);
                   myCarTypeTxt.setVisibility(View.VISIBLE);

                   if("true".equalsIgnoreCase(carModels.get(i).getHasConfirmed())){
                       myCarTypeView.setBackgroundResource(R.drawable.station_detail_mycar_type);
                       myCarTypeTxt.setBackgroundResource(R.drawable.shape_bg_skin1_bottom);
                       myCarTypeTxt.setText("已验证");
                   }
                   else {
                       myCarTypeView.setBackgroundResource(R.drawable.station_detail_mycar_type_error);
                       myCarTypeTxt.setBackgroundResource(R.drawable.shape_bg_skin_bottom);
                       myCarTypeTxt.setText("未验证");
                   }
               }
               else {
                   myCarTypeView.setVisibility(View.GONE);
                   myCarTypeTxt.setVisibility(View.GONE);
               }

           }
           catch (Throwable ex){

           }




            views.add(view);
        }
        // The new views are handed back through the caller's own list object.
        preViews.clear();
        preViews.addAll(views);
        return preViews;
    }

    // 绑定第一条评论
    private void bindFirstComment(ViewHolder viewHolder) {
        // The image total is filled only when a comment has more than three images.
        int imageCountTotal = 0;
        // Entry 0 is cached in the firstComment field; every listener below reads that field when
        // tapped, so it acts on whichever comment was bound last.
        firstComment = activity.commentList.get(0);
        viewHolder.firstCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", firstComment.getID());
                activity.needRefreshComments = true;
                activity.startNextActivity(bundle, DynamicDetailActivity.class);
            }
        });
        //显示性别
        if ("女".equals(firstComment.getGender())) {
            // The avatar fallback depends on gender: 女 gets the skin2 head, any other value
            // including null the skin1 head.
            ImageLoader.loadImage(viewHolder.firstCommentAvatar, firstComment.getFilePath(), R.drawable.skin2_head);
        } else {
            ImageLoader.loadImage(viewHolder.firstCommentAvatar, firstComment.getFilePath(), R.drawable.skin1_head);
        }
        if (!TextUtils.isEmpty(firstComment.getUserLv())) {
            viewHolder.firstMemberGrade.setVisibility(View.VISIBLE);
            // The level is shown with an L prefix, e.g. 3 gives L3; an empty level hides the
            // badge.
            viewHolder.firstMemberGrade.setText("L" + firstComment.getUserLv());
        } else viewHolder.firstMemberGrade.setVisibility(View.GONE);
        viewHolder.firstCommentAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户主页
                Bundle bundle = new Bundle();
                bundle.putString("UserId", firstComment.getUser());
                bundle.putString("HeadImg", firstComment.getFilePath());
                bundle.putString("NickName", firstComment.getAlias());
                activity.startNextActivity(bundle, MyCommentListActivity.class);
            }
        });
        //显示：昵称
        viewHolder.firstCommentNick.setText(firstComment.getAlias());
        viewHolder.firstCommentNick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("UserId", firstComment.getUser());
                bundle.putString("HeadImg", firstComment.getFilePath());
                bundle.putString("NickName", firstComment.getAlias());
                activity.startNextActivity(bundle, MyCommentListActivity.class);
            }
        });
        //显示时间
        viewHolder.firstCommentTime.setText(firstComment.getTimeValue());
        //显示：星数
        viewHolder.firstCommentRating.setRating(Float.parseFloat(firstComment.getScore()));
        //显示：评论
        if (firstComment.getContent() != null && !"".equals(firstComment.getContent())) {
            // The copy view gets the full content; empty content hides the text and sets an empty
            // copy string so a reused row does not copy an earlier comment.
            viewHolder.firstCommentText.setVisibility(View.VISIBLE);
            viewHolder.firstCommentText.setText(firstComment.getContent());
            viewHolder.firstCommentText.setNeedCopyTxtStr(activity.commentList.get(0).getContent());
        } else {
            viewHolder.firstCommentText.setVisibility(View.GONE);
            viewHolder.firstCommentText.setNeedCopyTxtStr("");
        }
        viewHolder.firstCommentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", firstComment.getID());
                activity.needRefreshComments = true;
                activity.startNextActivity(bundle, DynamicDetailActivity.class);
            }
        });
        //显示：处理评论图片
        switch (firstComment.getImgs().size()) {
            // Up to three thumbnails are shown. With more, the first three appear and the total
            // goes in firstImageCount, e.g. 5 images show three thumbnails and 5; cases 1 to 3
            // hide the counter and 0 hides the whole image row.
            case 0:
                viewHolder.firstCommentImages.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.firstCommentImages.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage2.setVisibility(View.GONE);
                viewHolder.firstCommentImage3.setVisibility(View.GONE);
                ImageLoader.loadImage(viewHolder.firstCommentImage1, firstComment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.firstImageCount.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.firstCommentImages.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage3.setVisibility(View.GONE);
                ImageLoader.loadImage(viewHolder.firstCommentImage1, firstComment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.firstCommentImage2, firstComment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.firstImageCount.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.firstCommentImages.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(viewHolder.firstCommentImage1, firstComment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.firstCommentImage2, firstComment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.firstCommentImage3, firstComment.getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.firstImageCount.setVisibility(View.GONE);
                break;
            default:
                viewHolder.firstCommentImages.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.firstCommentImage3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(viewHolder.firstCommentImage1, firstComment.getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.firstCommentImage2, firstComment.getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.firstCommentImage3, firstComment.getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                imageCountTotal = firstComment.getImgs().size();
                viewHolder.firstImageCount.setVisibility(View.VISIBLE);
                viewHolder.firstImageCount.setText(imageCountTotal + "");
                break;
        }

        // Each thumbnail opens the full image list at its own index; thumbnails hidden by the
        // switch keep listeners but receive no taps while gone.
        viewHolder.firstCommentImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(firstComment, 0);
            }
        });
        viewHolder.firstCommentImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(firstComment, 1);
            }
        });
        viewHolder.firstCommentImage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(firstComment, 2);
            }
        });
        //点赞
        viewHolder.firstPraiseClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // Unlike sends type 0, then removes the current user's entry from likeUser,
                    // clears isPrais and lowers getAllPrais; like adds an entry built from the
                    // user profile, sets isPrais, raises the count and sends type 1. Counts are
                    // strings, e.g. 4 becomes 5. The row reflects this only after
                    // notifyDataSetChanged rebinds from the models.
                    if (firstComment.isPrais()) {
                        activity.praiseCommentByType(firstComment.getID(), "0");
                        for (int i = 0; i < firstComment.getLikeUser().size(); i++) {
                            if (firstComment.getLikeUser().get(i).getUser().equals(AppState.userInfo.getUserID())) {
                                firstComment.getLikeUser().remove(i);
                                firstComment.setPrais(false);
                                activity.commentList.get(0).setAllPrais((Integer.parseInt(activity.commentList.get(0).getAllPrais()) - 1) + "");
                            }
                        }
                    } else {
                        MyCommentsLikeUserModel likeUserModel = new MyCommentsLikeUserModel();
                        likeUserModel.setAlias(AppState.userInfo.getAlias());
                        likeUserModel.setFilePath(AppState.userInfo.getHeadImg());
                        likeUserModel.setGender(AppState.userInfo.getGenderSex());
                        likeUserModel.setUser(AppState.userInfo.getUserID());
                        firstComment.getLikeUser().add(likeUserModel);
                        firstComment.setPrais(true);
                        activity.commentList.get(0).setAllPrais((Integer.parseInt(activity.commentList.get(0).getAllPrais()) + 1) + "");
                        activity.praiseCommentByType(firstComment.getID(), "1");
                    }
                    notifyDataSetChanged();
                }
            }
        });
        //评论
        viewHolder.firstCommentClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // A reply to the comment itself passes its id as both comment id and target id
                    // with empty user id and alias; tagSelectIndex 0 marks the first slot for the
                    // activity.
                    activity.prepareReply(firstComment.getID(), firstComment.getID(), "", "");
                    activity.tagSelectIndex = 0;
                }
            }
        });
        // Signed-out users see the empty icon. For signed-in users isPrais is set true when their
        // id appears in likeUser; the loop only ever sets it true, and the icon follows the
        // resulting flag.
        if (AppState.userInfo == null) {
            viewHolder.firstPraiseIcon.setImageResource(R.drawable.praise_nor);
        } else {
            for (int i = 0; i < firstComment.getLikeUser().size(); i++) {
                if (AppState.userInfo.getUserID().equals(firstComment.getLikeUser().get(i).getUser())) {
                    firstComment.setPrais(true);
                }
            }
            if (firstComment.isPrais()) {
                viewHolder.firstPraiseIcon.setImageResource(R.drawable.praise_sel);
            } else {
                viewHolder.firstPraiseIcon.setImageResource(R.drawable.praise_nor);
            }
        }
        // INVISIBLE hides the browse count while keeping its space in the footer row.
        viewHolder.firstBrowseText.setVisibility(View.INVISIBLE);
        // Like label: 0 shows 赞 and 7 shows 赞7.
        if ("0".equals(firstComment.getAllPrais())) {
            viewHolder.firstPraiseText.setText("赞");
        } else {
            viewHolder.firstPraiseText.setText("赞" + firstComment.getAllPrais());
        }
        // Reply label: no replies shows 评论, 3 replies show 评论3.
        if (firstComment.getReply().size() <= 0) {
            viewHolder.firstReplyCount.setText("评论");
        } else {
            viewHolder.firstReplyCount.setText("评论" + firstComment.getReply().size());
        }
        //判断是否有回复
        if (firstComment.getReply() != null && firstComment.getReply().size() > 0) {
            viewHolder.firstReplyLayout.setVisibility(View.VISIBLE);
            final int replyNumber = firstComment.getReply().size();
            // Replies fold at five. Expanded, with isLookAllLiset true, all show, plus a 收起 toggle
            // when there are more than five. Collapsed with more than five shows the first five
            // and 查看全部N条评论, e.g. 8 replies show five and 查看全部8条评论. Five or fewer always show all
            // with no toggle.
            if (firstComment.isLookAllLiset()) {
                if (replyNumber > 5) {
                    viewHolder.firstReplyToggle.setVisibility(View.VISIBLE);
                    viewHolder.firstReplyToggle.setText("收起");
                } else {
                    viewHolder.firstReplyToggle.setVisibility(View.GONE);
                }
                bindReplies(firstComment.getReply(), firstComment, viewHolder.firstReplyList, 0);
            } else {
                if (replyNumber > 5) {
                    viewHolder.firstReplyToggle.setVisibility(View.VISIBLE);
                    viewHolder.firstReplyToggle.setText("查看全部" + firstComment.getReply().size() + "条评论");

                    final List<MyCommentsReplyModel> data = new ArrayList<MyCommentsReplyModel>();
                    for (int i = 0; i < 5; i++) {
                        // Copies from commentList entry 0, the same object cached in firstComment.
                        data.add(activity.commentList.get(0).getReply().get(i));
                    }
                    bindReplies(data, firstComment, viewHolder.firstReplyList, 0);
                    // The toggle listener is attached only in this collapsed branch; once
                    // expanded, the toggle keeps this listener from the earlier bind, and it reads
                    // isLookAllLiset to decide which way to switch.
                    viewHolder.firstReplyToggle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (firstComment.isLookAllLiset()) {
                                firstComment.setLookAllLiset(false);
                                // Collapsing sets tagSelectIndex 2 and expanding sets 0; the
                                // second comment uses 3 and 1 the same way.
                                activity.tagSelectIndex = 2;
                                viewHolder.firstReplyToggle.setText("查看全部" + activity.commentList.get(0).getReply().size() + "条评论");
                            } else {
                                activity.tagSelectIndex = 0;
                                firstComment.setLookAllLiset(true);
                                viewHolder.firstReplyToggle.setText("收起");
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.firstReplyToggle.setVisibility(View.GONE);
                    bindReplies(firstComment.getReply(), firstComment, viewHolder.firstReplyList, 0);
                }
            }

        } else {
            viewHolder.firstReplyLayout.setVisibility(View.GONE);
        }
        //有多少人点赞
        showLikeUsers(viewHolder.firstPraiseLayout, viewHolder.firstPraisersText, activity.commentList.get(0));
        // The footer holding likers and replies is hidden only when both are empty.
        if (firstComment.getLikeUser().size() <= 0 && firstComment.getReply().size() <= 0) {
            viewHolder.firstFooterLayout.setVisibility(View.GONE);
        }else {
            viewHolder.firstFooterLayout.setVisibility(View.VISIBLE);
        }
    }

    //绑定第二条评论
    private void bindSecondComment(ViewHolder viewHolder) {
        // Mirrors the first comment's binding for commentList entry 1, but reads the list on every
        // access instead of caching, so listeners act on whatever entry 1 is when they fire.
        int imageCountTotal = 0;
        viewHolder.secondCommentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", activity.commentList.get(1).getID());
                activity.needRefreshComments = true;
                activity.startNextActivity(bundle, DynamicDetailActivity.class);
            }
        });
        if (!TextUtils.isEmpty(activity.commentList.get(1).getUserLv())) {
            viewHolder.secondMemberGrade.setVisibility(View.VISIBLE);
            viewHolder.secondMemberGrade.setText("L" + activity.commentList.get(1).getUserLv());
        } else viewHolder.secondMemberGrade.setVisibility(View.GONE);
        if ("女".equals(activity.commentList.get(1).getGender())) {
            ImageLoader.loadImage(viewHolder.secondCommentAvatar, activity.commentList.get(1).getFilePath(), R.drawable.skin2_head);
        } else {
            ImageLoader.loadImage(viewHolder.secondCommentAvatar, activity.commentList.get(1).getFilePath(), R.drawable.skin1_head);
        }
        viewHolder.secondCommentAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("UserId", activity.commentList.get(1).getUser());
                bundle.putString("HeadImg", activity.commentList.get(1).getFilePath());
                bundle.putString("NickName", activity.commentList.get(1).getAlias());
                activity.startNextActivity(bundle, MyCommentListActivity.class);
            }
        });
        viewHolder.secondCommentNick.setText(activity.commentList.get(1).getAlias());
        viewHolder.secondCommentNick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("UserId", activity.commentList.get(1).getUser());
                bundle.putString("HeadImg", activity.commentList.get(1).getFilePath());
                bundle.putString("NickName", activity.commentList.get(1).getAlias());
                activity.startNextActivity(bundle, MyCommentListActivity.class);
            }
        });
        viewHolder.secondCommentTime.setText(activity.commentList.get(1).getTimeValue());
        // Score must parse as a float, e.g. 4.5 gives 4.5 stars; null or non-numeric text throws
        // here, as it does for the first comment.
        viewHolder.secondCommentRating.setRating(Float.parseFloat(activity.commentList.get(1).getScore()));
        if (activity.commentList.get(1).getContent() != null && !"".equals(activity.commentList.get(1).getContent())) {
            viewHolder.secondCommentText.setVisibility(View.VISIBLE);
            viewHolder.secondCommentText.setText(activity.commentList.get(1).getContent());
            viewHolder.secondCommentText.setNeedCopyTxtStr(activity.commentList.get(1).getContent());
        } else {
            viewHolder.secondCommentText.setVisibility(View.GONE);
            viewHolder.secondCommentText.setNeedCopyTxtStr("");
        }
        viewHolder.secondCommentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("scid", activity.commentList.get(1).getID());
                activity.needRefreshComments = true;
                activity.startNextActivity(bundle, DynamicDetailActivity.class);
            }
        });
        // Same thumbnail rule as the first comment: up to three images, with the total shown when
        // there are more than three.
        switch (activity.commentList.get(1).getImgs().size()) {
            case 0:
                viewHolder.secondCommentImages.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.secondCommentImages.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage2.setVisibility(View.GONE);
                viewHolder.secondCommentImage3.setVisibility(View.GONE);
                ImageLoader.loadImage(viewHolder.secondCommentImage1, activity.commentList.get(1).getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.secondImageCount.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.secondCommentImages.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage3.setVisibility(View.GONE);
                ImageLoader.loadImage(viewHolder.secondCommentImage1, activity.commentList.get(1).getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.secondCommentImage2, activity.commentList.get(1).getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.secondImageCount.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.secondCommentImages.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(viewHolder.secondCommentImage1, activity.commentList.get(1).getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.secondCommentImage2, activity.commentList.get(1).getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.secondCommentImage3, activity.commentList.get(1).getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                viewHolder.secondImageCount.setVisibility(View.GONE);
                break;
            default:
                viewHolder.secondCommentImages.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage1.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage2.setVisibility(View.VISIBLE);
                viewHolder.secondCommentImage3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(viewHolder.secondCommentImage1, activity.commentList.get(1).getImgs().get(0).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.secondCommentImage2, activity.commentList.get(1).getImgs().get(1).getDiagramImgUrl(), R.drawable.default_image_circle);
                ImageLoader.loadImage(viewHolder.secondCommentImage3, activity.commentList.get(1).getImgs().get(2).getDiagramImgUrl(), R.drawable.default_image_circle);
                imageCountTotal = activity.commentList.get(1).getImgs().size();
                viewHolder.secondImageCount.setVisibility(View.VISIBLE);
                viewHolder.secondImageCount.setText(imageCountTotal + "");
                break;
        }

        viewHolder.secondCommentImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(activity.commentList.get(1), 0);

            }
        });
        viewHolder.secondCommentImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(activity.commentList.get(1), 1);
            }
        });
        viewHolder.secondCommentImage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentImages(activity.commentList.get(1), 2);
            }
        });
        //点赞
        viewHolder.secondPraiseClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    // Same like toggle as the first comment, applied to entry 1: the request is
                    // sent first on unlike and last on like, and both paths change likeUser,
                    // isPrais and the string count before redrawing.
                    if (activity.commentList.get(1).isPrais()) {
                        activity.praiseCommentByType(activity.commentList.get(1).getID(), "0");
                        for (int i = 0; i < activity.commentList.get(1).getLikeUser().size(); i++) {
                            if (activity.commentList.get(1).getLikeUser().get(i).getUser().equals(AppState.userInfo.getUserID())) {
                                activity.commentList.get(1).getLikeUser().remove(i);
                                activity.commentList.get(1).setPrais(false);
                                activity.commentList.get(1).setAllPrais((Integer.parseInt(activity.commentList.get(1).getAllPrais()) - 1) + "");
                            }
                        }
                    } else {
                        MyCommentsLikeUserModel likeUserModel = new MyCommentsLikeUserModel();
                        likeUserModel.setAlias(AppState.userInfo.getAlias());
                        likeUserModel.setFilePath(AppState.userInfo.getHeadImg());
                        likeUserModel.setGender(AppState.userInfo.getGenderSex());
                        likeUserModel.setUser(AppState.userInfo.getUserID());
                        activity.commentList.get(1).getLikeUser().add(likeUserModel);
                        activity.commentList.get(1).setPrais(true);
                        activity.commentList.get(1).setAllPrais((Integer.parseInt(activity.commentList.get(1).getAllPrais()) + 1) + "");
                        activity.praiseCommentByType(activity.commentList.get(1).getID(), "1");
                    }
                    notifyDataSetChanged();
                }
            }
        });
        viewHolder.secondCommentClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo == null) {
                    activity.startNextActivity(null, LoginActivity.class);
                } else {
                    activity.prepareReply(activity.commentList.get(1).getID(), activity.commentList.get(1).getID(), "", "");
                    // tagSelectIndex 1 marks the second slot.
                    activity.tagSelectIndex = 1;
                }
            }
        });
        if (AppState.userInfo == null) {
            viewHolder.secondPraiseIcon.setImageResource(R.drawable.praise_nor);
        } else {
            for (int i = 0; i < activity.commentList.get(1).getLikeUser().size(); i++) {
                if (AppState.userInfo.getUserID().equals(activity.commentList.get(1).getLikeUser().get(i).getUser())) {
                    activity.commentList.get(1).setPrais(true);
                }
            }
            if (activity.commentList.get(1).isPrais()) {
                viewHolder.secondPraiseIcon.setImageResource(R.drawable.praise_sel);
            } else {
                viewHolder.secondPraiseIcon.setImageResource(R.drawable.praise_nor);
            }
        }
        viewHolder.secondBrowseText.setVisibility(View.INVISIBLE);
        if ("0".equals(activity.commentList.get(1).getAllPrais())) {
            viewHolder.secondPraiseText.setText("赞");
        } else {
            viewHolder.secondPraiseText.setText("赞" + activity.commentList.get(1).getAllPrais());
        }
        if (activity.commentList.get(1).getReply().size() <= 0) {
            viewHolder.secondReplyCount.setText("评论");
        } else {
            viewHolder.secondReplyCount.setText("评论" + activity.commentList.get(1).getReply().size());
        }
        //判断是否有回复
        if (activity.commentList.get(1).getReply() != null && activity.commentList.get(1).getReply().size() > 0) {
            viewHolder.secondReplyLayout.setVisibility(View.VISIBLE);
            final int replyNumber = activity.commentList.get(1).getReply().size();
            if (activity.commentList.get(1).isLookAllLiset()) {
                if (replyNumber > 5) {
                    viewHolder.secondReplyToggle.setVisibility(View.VISIBLE);
                    viewHolder.secondReplyToggle.setText("收起");
                } else {
                    viewHolder.secondReplyToggle.setVisibility(View.GONE);
                }
                bindReplies(activity.commentList.get(1).getReply(), activity.commentList.get(1), viewHolder.secondReplyList, 1);
            } else {
                if (replyNumber > 5) {
                    viewHolder.secondReplyToggle.setVisibility(View.VISIBLE);
                    viewHolder.secondReplyToggle.setText("查看全部" + activity.commentList.get(1).getReply().size() + "条评论");
                    final List<MyCommentsReplyModel> data = new ArrayList<MyCommentsReplyModel>();
                    for (int i = 0; i < 5; i++) {
                        data.add(activity.commentList.get(1).getReply().get(i));
                    }
                    bindReplies(data, activity.commentList.get(1), viewHolder.secondReplyList, 1);
                    viewHolder.secondReplyToggle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.commentList.get(1).isLookAllLiset()) {
                                activity.commentList.get(1).setLookAllLiset(false);
                                activity.tagSelectIndex = 3;
                                viewHolder.secondReplyToggle.setText("查看全部" + activity.commentList.get(1).getReply().size() + "条评论");
                            } else {
                                activity.tagSelectIndex = 1;
                                activity.commentList.get(1).setLookAllLiset(true);
                                viewHolder.secondReplyToggle.setText("收起");
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.secondReplyToggle.setVisibility(View.GONE);
                    bindReplies(activity.commentList.get(1).getReply(), activity.commentList.get(1), viewHolder.secondReplyList, 1);
                }
            }
        } else {
            viewHolder.secondReplyLayout.setVisibility(View.GONE);
        }
        //有多少人点赞
        showLikeUsers(viewHolder.secondPraiseLayout, viewHolder.secondPraisersText, activity.commentList.get(1));
        if (activity.commentList.get(1).getLikeUser().size() <= 0 && activity.commentList.get(1).getReply().size() <= 0) {
            viewHolder.secondFooterLayout.setVisibility(View.GONE);
        }else {
            viewHolder.secondFooterLayout.setVisibility(View.VISIBLE);
        }
    }

    //显示有多少人点赞
    private void showLikeUsers(LinearLayout layout, TextView text, final StationCommentsModel model) {
        // Joins liker aliases with full-width commas, e.g. A and Bc give A，Bc, then makes each
        // alias a colored tappable span that opens that user's comment list. No likers hides the
        // layout.
        StringBuilder names = new StringBuilder();
        if (model.getLikeUser().size() > 0) {
            layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < model.getLikeUser().size(); i++) {
                if (i == model.getLikeUser().size() - 1) {
                    names.append(model.getLikeUser().get(i).getAlias());
                } else {
                    names.append(model.getLikeUser().get(i).getAlias()).append("，");
                }
            }
            // LinkTouchMovementMethod lets the text view pass touches to the TouchableSpans set
            // below.
            text.setMovementMethod(new LinkTouchMovementMethod());
            String data = names.toString();
            if ("".equals(data) || data == null) {
                data = " ";
            }
            SpannableString ss = new SpannableString(data);
            final int backColor = activity.getResources().getColor(R.color.separate_line);
            int end = 0;
            for (int i = 0; i < model.getLikeUser().size(); i++) {
                final int position = i;
                int start = end;
                // Span bounds advance by alias length plus one for the comma: aliases A and Bc
                // give spans 0 to 1 and 2 to 4, with end reaching 5 after the last alias, so end
                // minus 1 never passes the text length.
                end = start + model.getLikeUser().get(i).getAlias().length() + 1;

                ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.spcolor5)), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // position is captured per span so each tap opens its own liker's comment list
                // with id, head image and alias.
                ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {

                    @Override
                    public void onClick(View widget) {
                        widget.setBackgroundResource(R.drawable.viewbase_onclick);
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", model.getLikeUser().get(position).getUser());
                        bundle.putString("HeadImg", model.getLikeUser().get(position).getFilePath());
                        bundle.putString("NickName", model.getLikeUser().get(position).getAlias());
                        activity.startNextActivity(bundle, MyCommentListActivity.class);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                        ds.setUnderlineText(false);
                    }
                }, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Highlight color 0 is transparent, so pressing a span draws no selection tint.
                text.setHighlightColor(0);
            }
            text.setText(ss);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    //打开图片
    private void openCommentImages(StationCommentsModel dc, int position) {
        // The viewer gets getImgURL for every image, while the thumbnails were loaded from
        // getDiagramImgUrl; position selects the starting image.
        ArrayList<String> adImags = new ArrayList<String>();
        for (int i = 0; i < dc.getImgs().size(); i++) {
            adImags.add(dc.getImgs().get(i).getImgURL());
        }
        Bundle args = new Bundle();
        args.putInt("imgPosition", position);
        args.putStringArrayList("imgPaths", adImags);
        activity.startNextActivity(args, ImageEyeActivity.class);
    }

    //绑定评论和回复
    private void bindReplies(final List<MyCommentsReplyModel> data, final StationCommentsModel model, LinearLayout layout, final int selectIndex) {
        // Empty data only hides layout; callers control the surrounding reply layout. Otherwise
        // layout is cleared and, per reply, a TeldCopyTextView is added followed by a 5dp empty
        // TextView as spacing.
        if (data.size() > 0) {
            TextView tv = null;
            TeldCopyTextView tvNew = null;
            layout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                tv = new TextView(activity);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, TeldUtils.dp2px(5)));
                tv.setText("");
                tvNew = new TeldCopyTextView(activity);
                tvNew.setLineSpacing(TeldUtils.dp2px(3), 1);
                String replyAlias = "";
                // Missing aliases are written back into the reply models: an empty or null replier
                // becomes a space and an empty or null target becomes ####, which the check below
                // reads as no target.
                if("".equals(data.get(i).getReplyAlias()) || data.get(i).getReplyAlias() == null){
                    data.get(i).setReplyAlias(" ");
                }
                replyAlias = data.get(i).getReplyAlias();
                String replyToAlias = "";
                if("".equals(data.get(i).getReplyToAlias()) || data.get(i).getReplyToAlias() == null){
                    data.get(i).setReplyToAlias("####");
                }
                replyToAlias = data.get(i).getReplyToAlias();

                final int backColor = activity.getResources().getColor(R.color.separate_line);
                // Content is trimmed for display and as the copy text, so copying gives the reply
                // body without names; getContent must be non-null.
                String content = data.get(i).getContent().trim();
                tvNew.setMovementMethod(new LinkTouchMovementMethod());
                tvNew.setNeedCopyTxtStr(content);

                // Two formats: a reply to a different user reads A回复B: text with both names
                // tappable; a reply to oneself or with no target reads A: text.
                if (!replyToAlias.equals(replyAlias) && !"####".equals(replyToAlias)) {
                    //回复他人：昵称 回复 昵称: 内容
                    String replyText = replyAlias + "回复" + replyToAlias + ": " + content;
                    SpannableString ss = new SpannableString(replyText);
                    final int position = i;


                    // Worked example with Tom, Ann and hi: the text Tom回复Ann: hi has length 12;
                    // the replier span is 0 to 3, the dark span 4 to 5 covers only 复, and the
                    // target span runs 5 to 8.
                    ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {
                        @Override
                        public void onClick(View widget) {
                            widget.setBackgroundResource(R.drawable.viewbase_onclick);
                            Bundle bundle = new Bundle();
                            bundle.putString("UserId", data.get(position).getReplyUserID());
                            bundle.putString("HeadImg", data.get(position).getFilePath());
                            bundle.putString("NickName", data.get(position).getReplyAlias());
                            activity.startNextActivity(bundle, MyCommentListActivity.class);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);
                        }
                    }, 0, replyAlias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textcolor_dark)), replyAlias.length() + 1, replyAlias.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {
                        @Override
                        public void onClick(View widget) {
                            widget.setBackgroundResource(R.drawable.viewbase_onclick);
                            Bundle bundle = new Bundle();
                            bundle.putString("UserId", data.get(position).getReplyToID());
                            bundle.putString("HeadImg", data.get(position).getFilePath());
                            bundle.putString("NickName", data.get(position).getReplyToAlias());
                            activity.startNextActivity(bundle, MyCommentListActivity.class);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);
                        }
                    }, replyAlias.length() + 2, replyAlias.length() + 2 + replyToAlias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The body span starts one before the content, here 12 − 2 − 1 = 9 to 12,
                    // covering the space and hi; tapping it deletes your own reply after
                    // confirmation or starts a reply to its author, and signed-out users go to
                    // login.
                    ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {
                        @Override
                        public void onClick(View v) {
                            v.setBackgroundResource(R.drawable.viewbase_onclick);
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                if (data.get(position).getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                    // model.getReply().get(position) matches data.get(position)
                                    // because data is either the full reply list or its first
                                    // five.
                                    confirmDeleteReply(model, model.getReply().get(position).getID());
                                } else {
                                    activity.prepareReply(model.getID(), data.get(position).getID(), data.get(position).getReplyUserID(), data.get(position).getReplyAlias());
                                }
                                activity.tagSelectIndex = selectIndex;
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                            ds.setUnderlineText(false);
                        }
                    }, replyText.length() - content.length() - 1, replyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    try {
                        // Emoji codes in the finished text become 16dp image spans after the name
                        // spans are set; a failure is only logged and the text is shown without
                        // them.
                        FaceManager.getInstance().replaceEmojiSpans(activity, ss, 0, TeldUtils.dp2px(16));
                    } catch (Exception e) {
                        Log.e("dealExpression", e.getMessage());
                    }
                    tvNew.setText(ss);
                } else {
                    // Worked example with Tom and hi: Tom: hi has length 7; the name span is 0 to
                    // 3 and the body span 4 to 7, leaving the colon outside both.
                    String replyText = replyAlias + ": " + content;

                    SpannableString ss = new SpannableString(replyText);
                    final int position = i;


                    ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {
                        @Override
                        public void onClick(View widget) {
                            widget.setBackgroundResource(R.drawable.viewbase_onclick);
                            Bundle bundle = new Bundle();
                            bundle.putString("UserId", data.get(position).getReplyUserID());
                            bundle.putString("HeadImg", data.get(position).getFilePath());
                            bundle.putString("NickName", data.get(position).getReplyAlias());
                            activity.startNextActivity(bundle, MyCommentListActivity.class);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.spcolor5));
                            ds.setUnderlineText(false);
                        }
                    }, 0, replyAlias.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TouchableSpan(backColor, backColor, backColor) {
                        @Override
                        public void onClick(View v) {
                            v.setBackgroundResource(R.drawable.viewbase_onclick);
                            if (AppState.userInfo == null) {
                                activity.startNextActivity(null, LoginActivity.class);
                            } else {
                                if (data.get(position).getReplyUserID().equals(AppState.userInfo.getUserID())) {
                                    confirmDeleteReply(model, model.getReply().get(position).getID());
                                } else {
                                    activity.prepareReply(model.getID(), data.get(position).getID(), data.get(position).getReplyUserID(), data.get(position).getReplyAlias());
                                }
                                activity.tagSelectIndex = selectIndex;
                            }

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.textcolor_dark));
                            ds.setUnderlineText(false);
                        }
                    }, replyAlias.length() + 1, replyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    try {
                        FaceManager.getInstance().replaceEmojiSpans(activity, ss, 0, TeldUtils.dp2px(16));
                    } catch (Exception e) {
                        Log.e("dealExpression", e.getMessage());
                    }
                    tvNew.setText(ss);
                }
                // Reply text first, then the spacer, so every reply including the last is followed
                // by a 5dp gap.
                layout.addView(tvNew);
                layout.addView(tv);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    //确认是否删除回复
    private void confirmDeleteReply(final StationCommentsModel model, final String replyId) {
        // Either button dismisses the dialog first; only confirm calls deleteCommentReply on the
        // activity with the parent comment and reply id.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonTexts("确定", "取消");
        dialog.setDescription("确定要删除评论吗");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                activity.deleteCommentReply(model, replyId);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	/**
	 * Looks up every holder view once per inflation and sets what never changes per station:
	 * strike-through on the original price, movement methods for tappable spans, the call and copy
	 * handlers on the site-manager phone, and the LineTextView label texts.
	 */
	private void bindViews(View convertView, ViewHolder holder) {
        //导航
        holder.locationNav = (LinearLayout)convertView.findViewById(R.id.plantLocationNavigation);
        //地址
        holder.address = (TextView)convertView.findViewById(R.id.plantAddress);
        //图片、文字
        holder.addressImageText = (TextView)convertView.findViewById(R.id.plantAddressImageText);
        //距离
        holder.distance = (TextView)convertView.findViewById(R.id.plantDistance);
        //电话
        holder.phoneLayout = (LinearLayout)convertView.findViewById(R.id.plantPhoneLinear);
        holder.phoneNumber = (TextView)convertView.findViewById(R.id.phoneNumber);
        //价格
        holder.priceDesc = (TextView)convertView.findViewById(R.id.price_des);
        // LinkMovementMethod lets link spans inside the price text respond to taps.
        holder.priceDesc.setMovementMethod(LinkMovementMethod.getInstance());
        holder.timeLayout = (RelativeLayout)convertView.findViewById(R.id.timeRelaLayout);
        holder.otherTimeLayout = (LinearLayout)convertView.findViewById(R.id.plantTimeOtherLayout);
        holder.originalPrice = (TextView)convertView.findViewById(R.id.price_original);
        // The original price is struck through once here; getView only toggles its visibility.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        holder.timeRange = (TextView)convertView.findViewById(R.id.time_range);
        holder.timeoutLayout = (LinearLayout)convertView.findViewById(R.id.terTimeOutLayout);
        holder.timeoutHint = (TextView)convertView.findViewById(R.id.terminalDetailTextHint);
        holder.timeoutDesc = (TextView)convertView.findViewById(R.id.timeoutDesTxt);
        holder.timeoutSeparator = convertView.findViewById(R.id.chaoshi_seperateLine);
        holder.nextRangeTime = (TextView)convertView.findViewById(R.id.nextRangeTimeTxt);
        holder.singleTimeLayout = (LinearLayout) convertView.findViewById(R.id.single_time_layout);
        holder.singleTimeDesc = (TextView) convertView.findViewById(R.id.single_time_desc);
        holder.feeSummary = (TextView) convertView.findViewById(R.id.elecorserviceprice_TextView);
        holder.electricityFeeLayout = convertView.findViewById(R.id.electricityFee1Layout);
        holder.electricityPrice = (TextView) convertView.findViewById(R.id.elecorserviceprice_first);
        holder.originalElectricityPrice = (TextView) convertView.findViewById(R.id.elecorserviceprice_firstold);
        holder.servicePrice = (TextView) convertView.findViewById(R.id.elecorserviceprice_sec);
        holder.originalServicePrice = (TextView) convertView.findViewById(R.id.elecorserviceprice_secold);
        //现场管理
        holder.phoneCopyLayout = convertView.findViewById(R.id.stationdetail_copylayout);
        holder.operatorText = (TeldTextView)convertView.findViewById(R.id.plantOperatorText);
        holder.operatorPhone= (TextView)convertView.findViewById(R.id.stationdetail_teltextview);
        holder.copyPhoneText = (TextView)convertView.findViewById(R.id.stationdetail_copytextview);
        // The number view and its surrounding tap area both read operatorPhone's trimmed text when
        // tapped, so they use the number getView last set; any Throwable shows a failure toast.
        holder.operatorPhone.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                try
                {
                    activity.showCallDialog("是否拨打电话"+holder.operatorPhone.getText().toString().trim(),holder.operatorPhone.getText().toString().trim());
                }catch (Throwable tx)
                {
                    TeldUtils.showCustomToast(activity,"拨打电话失败，请稍后重试",0, R.drawable.toast_fail);
                }
            }
        });
        convertView.findViewById(R.id.stationdetail_telview).setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                try
                {
                    activity.showCallDialog("是否拨打电话"+holder.operatorPhone.getText().toString().trim(),holder.operatorPhone.getText().toString().trim());
                }catch (Throwable tx)
                {
                    TeldUtils.showCustomToast(activity,"拨打电话失败，请稍后重试",0, R.drawable.toast_fail);
                }
            }
        });
        // Copies the untrimmed number text to the clipboard and confirms with a toast; any failure
        // is silently ignored.
        holder.copyPhoneText.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                try
                {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(holder.operatorPhone.getText().toString());
                    TeldUtils.showCustomToast(activity,"复制成功",0, R.drawable.toast_success);
                }catch (Throwable tx)
                {

                }
            }
        });
        //停车费
        holder.parkingFee = (TeldTextView)convertView.findViewById(R.id.plantParking);
        holder.parkingKnow = (TextView)convertView.findViewById(R.id.detail_parkingKnow);
        holder.parkingLayout = (LinearLayout)convertView.findViewById(R.id.parkingLayout);
        //营业时间
        holder.openTime = (TeldTextView)convertView.findViewById(R.id.plantOpenTime);
        //网友评论
        holder.netComments = (TextView)convertView.findViewById(R.id.plantNetComments);
        //我要评论
        holder.myComments = (TextView)convertView.findViewById(R.id.plantMyComments);
        //支付方式
        holder.payType = (TeldTextView)convertView.findViewById(R.id.plantFrom);
        // Label texts are set once per inflation; getView relabels phoneNumberTxt for personal
        // terminals.
        LineTextView lineTextView = (LineTextView) convertView.findViewById(R.id.danjia_timetxt);
        lineTextView.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("充电单价");
        LineTextView lineTextView2 = (LineTextView) convertView.findViewById(R.id.static_fuwufei);
        lineTextView2.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("服务费");
        LineTextView lineTextView3 = (LineTextView) convertView.findViewById(R.id.single_detail_timetxt);
        lineTextView3.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("充电单价");
        LineTextView lineTextView4 = (LineTextView) convertView.findViewById(R.id.detail_timetxt);
        lineTextView4.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("当前时段");
        LineTextView lineTextView5 = (LineTextView) convertView.findViewById(R.id.detailPayWay);
        lineTextView5.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("支付方式");
        LineTextView lineTextView6 = (LineTextView) convertView.findViewById(R.id.detail_parktxt);
        lineTextView6.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("停车费");
        LineTextView lineTextView7 = (LineTextView) convertView.findViewById(R.id.chaoshi_text);
        lineTextView7.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("超时占用费");
        LineTextView lineTextView8 = (LineTextView) convertView.findViewById(R.id.plantOperator);
        lineTextView8.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("现场管理");
        LineTextView lineTextView9 = (LineTextView) convertView.findViewById(R.id.detail_opentimetxt);
        lineTextView9.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("营业时间");
        LineTextView lineTextView10 = (LineTextView) convertView.findViewById(R.id.phoneNumberTxt);
        lineTextView10.setColor(activity.getResources().getColor(R.color.textcolor_light)).setText("服务电话");

        //车型展示
        holder.carTypeContainer = (LinearLayout)convertView.findViewById(R.id.hScrollViewLayout);//车型图
        holder.carTypeView = (LinearLayout)convertView.findViewById(R.id.carTypeView);
        //更多车型
        holder.muchMoreCars = (LinearLayout) convertView.findViewById(R.id.muchMore);
        //车型
        holder.carScroll = (ObservableScrollView)convertView.findViewById(R.id.horizontalScrollView);
        holder.carTypeLayout = (LinearLayout) convertView.findViewById(R.id.carTypeLayout);

        //最近充电
        holder.chargingUserLayout = (LinearLayout)convertView.findViewById(R.id.chargeingUserLayout);
        holder.chargingUserCount = (TextView)convertView.findViewById(R.id.chargeingUserNumberText);
        holder.chargingCount = (TextView)convertView.findViewById(R.id.chargeingCountText);
        holder.chargingUserProgress = (ProgressBar) convertView.findViewById(R.id.chargeingUserNumberPb);
        //评论布局
        holder.commentLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentLayout);
        //布局1
        holder.firstCommentLayout = (LinearLayout)convertView.findViewById(R.id.plantComment1);
        holder.firstCommentAvatar = (TeldCircleImageView)convertView.findViewById(R.id.commentHeard1);
        holder.firstMemberGrade = (TextView)convertView.findViewById(R.id.memberGradeText);
        holder.firstCommentNick = (TextView)convertView.findViewById(R.id.commentNickName1);
        holder.firstCommentRating = (RatingBar)convertView.findViewById(R.id.scoreCommentsStarRB1);
        holder.firstCommentText = (TeldCopyTextView)convertView.findViewById(R.id.commentsMessage1);
        // LinkTouchMovementMethod on both comment texts lets span touches reach TouchableSpans.
        holder.firstCommentText.setMovementMethod(new LinkTouchMovementMethod());
        holder.firstCommentImages = (LinearLayout)convertView.findViewById(R.id.plantCommentImageLayout1);
        holder.firstCommentImage1 = (ImageView)convertView.findViewById(R.id.plantComment1Image1);
        holder.firstCommentImage2= (ImageView)convertView.findViewById(R.id.plantComment1Image2);
        holder.firstCommentImage3 = (ImageView)convertView.findViewById(R.id.plantComment1Image3);
        holder.firstCommentTime = (TextView)convertView.findViewById(R.id.commentsTime1);
        holder.firstPraiseText = (TextView)convertView.findViewById(R.id.plantCommentPraise1);
        holder.firstReplyCount = (TextView)convertView.findViewById(R.id.plantCommentNumber1);
        holder.firstImageCount = (TextView)convertView.findViewById(R.id.plantCommentText1);
        holder.firstBrowseText = (TextView)convertView.findViewById(R.id.plantCommentBrowse1);
        holder.firstFooterLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentLayout1);
        holder.firstPraiseLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentPraiseLayout1);
        holder.firstPraisersText = (TextView)convertView.findViewById(R.id.plantCommentPraiserText1);
        holder.firstReplyLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentReplyLayout1);
        holder.firstReplyList = (LinearLayout)convertView.findViewById(R.id.plantCommentReply1);
        holder.firstReplyToggle = (TextView)convertView.findViewById(R.id.plantCommentReplyText1);
        holder.firstPraiseClick = (LinearLayout)convertView.findViewById(R.id.plantCommentPraiseClick1);
        holder.firstCommentClick = (LinearLayout)convertView.findViewById(R.id.plantCommentClick1);
        holder.firstPraiseIcon = (ImageView)convertView.findViewById(R.id.plantCommentPraise1Image);
        //布局二
        holder.secondCommentLayout = (LinearLayout)convertView.findViewById(R.id.plantComment2);
        holder.secondCommentAvatar = (TeldCircleImageView)convertView.findViewById(R.id.commentHeard2);
        holder.secondMemberGrade = (TextView)convertView.findViewById(R.id.memberGradeText2);
        holder.secondCommentNick = (TextView)convertView.findViewById(R.id.commentNickName2);
        holder.secondCommentRating = (RatingBar)convertView.findViewById(R.id.scoreCommentsStarRB2);
        holder.secondCommentText = (TeldCopyTextView)convertView.findViewById(R.id.commentsMessage2);
        holder.secondCommentText.setMovementMethod(new LinkTouchMovementMethod());
        holder.secondCommentImages= (LinearLayout)convertView.findViewById(R.id.plantCommentImageLayout2);
        holder.secondCommentImage1 = (ImageView)convertView.findViewById(R.id.plantComment2Image1);
        holder.secondCommentImage2 = (ImageView)convertView.findViewById(R.id.plantComment2Image2);
        holder.secondCommentImage3 = (ImageView)convertView.findViewById(R.id.plantComment2Image3);
        holder.secondCommentTime = (TextView)convertView.findViewById(R.id.commentsTime2);
        holder.secondPraiseText = (TextView)convertView.findViewById(R.id.plantCommentPraise2);
        holder.secondReplyCount = (TextView)convertView.findViewById(R.id.plantCommentNumber2);
        holder.secondImageCount= (TextView)convertView.findViewById(R.id.plantCommentText2);
        holder.secondBrowseText = (TextView)convertView.findViewById(R.id.plantCommentBrowse2);
        holder.secondFooterLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentLayout2);
        holder.secondPraiseLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentPraiseLayout2);
        holder.secondPraisersText = (TextView)convertView.findViewById(R.id.plantCommentPraiserText2);
        holder.secondReplyLayout = (LinearLayout)convertView.findViewById(R.id.plantCommentReplyLayout2);
        holder.secondReplyList = (LinearLayout)convertView.findViewById(R.id.plantCommentReply2);
        holder.secondReplyToggle= (TextView)convertView.findViewById(R.id.plantCommentReplyText2);
        holder.secondPraiseClick = (LinearLayout)convertView.findViewById(R.id.plantCommentPraiseClick2);
        holder.secondCommentClick = (LinearLayout)convertView.findViewById(R.id.plantCommentClick2);
        holder.secondPraiseIcon = (ImageView)convertView.findViewById(R.id.plantCommentPraise2Image);
        holder.allNetComments = (TextView)convertView.findViewById(R.id.allNetComment);
        holder.addCommentLayout = (RelativeLayout)convertView.findViewById(R.id.plantAddComment);
        holder.addCommentText = (TextView)convertView.findViewById(R.id.plantComment);

        holder.nearFoodLayout = (LinearLayout)convertView.findViewById(R.id.stationNearFood);
        holder.nearCarLayout= (LinearLayout)convertView.findViewById(R.id.stationNearCar);
        holder.nearWcLayout=(LinearLayout)convertView.findViewById(R.id.stationNearWC);
        holder.nearHotelLayout=(LinearLayout)convertView.findViewById(R.id.stationNearHotel);
        holder.muchMoreCarLayout = (LinearLayout) convertView.findViewById(R.id.muchMoreCarLayout);
        //周边服务
        holder.peripheralLayout=(LinearLayout)convertView.findViewById(R.id.peripheralServicesLayout);

        holder.peripheralTitle=(LinearLayout)convertView.findViewById(R.id.peripheralServicesTitle);
        holder.peripheralArrow=(ImageView)convertView.findViewById(R.id.arrowDown);

        holder.peripheralLine=convertView.findViewById(R.id.peripheralLine);

        //停车信息展示
        holder.parkInfoText=(TextView) convertView.findViewById(R.id.parkInformText);

        //限高展示
        holder.highLimitText=(TextView) convertView.findViewById(R.id.highLimitText);

        //箭头展示
        holder.arrowView=convertView.findViewById(R.id.arrowView);

	}
	/**
	 * Plain holder of view references: bindViews fills most fields, getView fills tagLayout and
	 * tagLine, and one instance is stored as the tag of each inflated detail view.
	 */
	public final class ViewHolder {

        /**
         * Phone and copy block whose margins the delayed task in getView computes from
         * operatorText's line metrics.
         */
        View phoneCopyLayout;

        /**
         * Supplies line height, line count and last-line width for positioning phoneCopyLayout.
         */
        TeldTextView operatorText;

        TextView operatorPhone;

        TextView copyPhoneText;

        TextView nextRangeTime;

        TextView priceDesc;
        TextView originalPrice;

        TextView timeRange;
        LinearLayout locationNav;

        TextView address;

        TextView addressImageText;

        TextView distance;

        LinearLayout phoneLayout;

        TextView phoneNumber;

        /**
         * Clickable only when the station has more than one price range.
         */
        RelativeLayout timeLayout;

        TeldTextView payType;

        TeldTextView openTime;

        /**
         * Holds its copy text separately from the displayed text, set through setNeedCopyTxtStr.
         */
        TeldCopyTextView firstCommentText;

        TextView firstCommentNick;

        TextView firstCommentTime;

        TeldCopyTextView secondCommentText;

        TextView secondCommentNick;

        TextView secondCommentTime;

        TextView allNetComments;

        TextView netComments;
        TextView myComments;
        ProgressBar chargingUserProgress;
        RelativeLayout addCommentLayout;

        TextView addCommentText;

        LinearLayout firstCommentLayout;

        LinearLayout timeoutLayout;

        TextView timeoutHint;
        TextView timeoutDesc;
        /**
         * One-line electric and service fee, shown only when no original prices exist;
         * electricityFeeLayout is used otherwise.
         */
        TextView feeSummary;

        View electricityFeeLayout;

        TextView electricityPrice;

        TextView servicePrice;

        TextView originalServicePrice;

        TextView originalElectricityPrice;

        View timeoutSeparator;

        TeldTextView parkingFee;

        TextView parkingKnow;

        LinearLayout parkingLayout;

        /**
         * Shown instead of timeLayout when getRangeSize is 0 or less.
         */
        LinearLayout singleTimeLayout;

        TextView singleTimeDesc;



        LinearLayout otherTimeLayout;

        LinearLayout chargingUserLayout;

        TextView chargingUserCount;
        TextView chargingCount;

        LinearLayout firstReplyLayout;

        LinearLayout firstPraiseLayout;

        TextView firstPraisersText;

        LinearLayout firstFooterLayout;

        /**
         * Cleared and refilled by bindReplies with reply texts and spacers.
         */
        LinearLayout firstReplyList;

        /**
         * Switches between 收起 and 查看全部N条评论 when a comment has more than five replies.
         */
        TextView firstReplyToggle;

        LinearLayout firstPraiseClick;

        LinearLayout firstCommentClick;

        TeldCircleImageView firstCommentAvatar;

        TeldCircleImageView secondCommentAvatar;

        LinearLayout secondCommentLayout;

        TextView firstPraiseText;

        TextView secondPraiseText;

        RatingBar firstCommentRating;

        RatingBar secondCommentRating;

        TextView secondBrowseText;

        LinearLayout firstCommentImages;

        LinearLayout secondCommentImages;

        ImageView firstCommentImage1;

        ImageView firstCommentImage2;

        ImageView firstCommentImage3;

        ImageView secondCommentImage1;


        ImageView secondCommentImage2;

        ImageView secondCommentImage3;

        TextView firstImageCount;

        TextView secondImageCount;

        TextView firstReplyCount;

        TextView secondReplyCount;

        TextView firstBrowseText;

        LinearLayout secondFooterLayout;

        LinearLayout carTypeLayout;

        LinearLayout secondReplyLayout;

        LinearLayout secondPraiseLayout;

        TextView secondPraisersText;

        LinearLayout secondReplyList;

        LinearLayout secondPraiseClick;

        LinearLayout secondCommentClick;

        TextView secondReplyToggle;

        ImageView firstPraiseIcon;

        ImageView secondPraiseIcon;

        LinearLayout commentLayout;

        /**
         * Filled with one tile per car model from buildCarTypeViews.
         */
        LinearLayout carTypeContainer;
        /**
         * Its scroll offset is saved into savedScrollX and restored on each bind.
         */
        ObservableScrollView carScroll;

         //标签
        LinearLayout tagLayout;

              //分割线
         View tagLine;

        //周边美食
         LinearLayout nearFoodLayout;

        //周边汽车
         LinearLayout nearCarLayout;

        //周边洗手间
         LinearLayout nearWcLayout;

        //周边住宿
         LinearLayout nearHotelLayout;

        /**
         * Shown only above 19 car models; opens the full car list for the station.
         */
        LinearLayout muchMoreCarLayout;

        /**
         * Same rule and target as muchMoreCarLayout.
         */
        LinearLayout muchMoreCars;

        LinearLayout carTypeView;

        //周边服务
        LinearLayout peripheralLayout;

        /**
         * Tapping it toggles the nearby-services panel and the persisted collapsed flag.
         */
        LinearLayout peripheralTitle;

        /**
         * Shows arrow_up when the panel is open and arrow_down when collapsed.
         */
        ImageView peripheralArrow;

        View peripheralLine;

        TextView firstMemberGrade;

        TextView secondMemberGrade;

        /**
         * Open-air status plus floor, hidden when the open-air value is empty.
         */
        TextView parkInfoText;

        TextView highLimitText;

        View arrowView;
    }
}
