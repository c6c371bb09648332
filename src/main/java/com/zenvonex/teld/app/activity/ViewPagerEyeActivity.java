/*
 * Shows a station's pictures in a swipeable pager, with four tab buttons choosing all pictures or
 * only the station, terminal or other group. onCreate sets up the pager, reads the intent extras,
 * requests the station's files and builds an optional download popup. The reply comes back through
 * callJsonBack with tag 0, is parsed into three model lists, copied into ImageItem lists, and
 * refreshImages puts the selected tab's items into a fresh adapter. Page changes update the
 * caption, the "n/total" index and currentImageUrl, which is the address the popup's download
 * action saves. initViews must run before initPopup, because it sets needDownload from the intent.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.OtherImgsModel;
import com.zenvonex.teld.app.utils.UrlConfig;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ExtendedViewPager;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.bean.WebHelper;
import com.zenvonex.teld.libs.bean.WebParam;
import com.zenvonex.teld.libs.widget.TouchImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 *@Description: 图片浏览Activity
 */
public class ViewPagerEyeActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
    ExtendedViewPager viewPager;
    ImagePagerAdapter adapter;
    TextView introText;
    TextView indexText;
    View noImgLayout;
    Button layout1Button;
    Button layout2Button;
    Button layout3Button;
    Button layout4Button;
    /**
     * Selected tab: 0 shows all groups, 1 station, 2 terminal, 3 other; starting at 0 means the
     * first refresh after loading shows every picture.
     */
    int selectedTab = 0;
    private List<OtherImgsModel> stationImages;
    private List<OtherImgsModel> terminalImages;
    private List<OtherImgsModel> otherImages;
    private List<ImageItem> stationItems;
    private List<ImageItem> terminalItems;
    private List<ImageItem> otherItems;
    private String stationId;
    /**
     * Defaults to true, but initViews overwrites it from the "needDownFlag" extra before initPopup
     * or any page reads it.
     */
    private boolean needDownload=true;
    private OnImageClickListener imageClickListener;
    /**
     * Set to the first item's URL by refreshImages and to the new page's URL on each page
     * selection; an empty tab sets it to "".
     */
    private String currentImageUrl;
    private String savePath;
    /**
     * Stays null when needDownload is false; then the download row is hidden and no long-click
     * listener is set, so nothing calls showAtLocation on it.
     */
    private PopupWindow downloadPopup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpagereye);
        setAnimLoadingFlag(true);
        setAnimProsgressFlag(true);
        teldBaseLayout.showLoading();

        viewPager = (ExtendedViewPager)findViewById(R.id.view_pager);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The activity listens here to update the caption and index; the listener added below also
        // receives page changes and only tracks currentImageUrl.
        viewPager.setOnPageChangeListener(this);
        //初始化监听
        initViews();
        //加载数据
        loadImages();
        //初始化下载弹框
        initPopup();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any failure, such as an out-of-range index, is swallowed, and currentImageUrl
                // keeps its previous value.
                try {
                    //修改当前图片地址
                    currentImageUrl= adapter.items.get(i).getImgUrl();
                }catch (Throwable t){

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initPopup() {
        if(needDownload) {
            View popV = LayoutInflater.from(this).inflate(R.layout.layout_pop_downimg, null);
            final View bg = popV.findViewById(R.id.pop_downimgBg);
            // showAtLocation is overridden so that the mask on the popup background is shown each
            // time the popup opens; the dismiss listener hides it again.
            downloadPopup = new PopupWindow(popV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
                @Override
                public void showAtLocation(View parent, int gravity, int x, int y) {
                    super.showAtLocation(parent, gravity, x, y);
                    TeldAppUtils.showMaskView(bg);
                }
            };
            downloadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    TeldAppUtils.hideMaskView(bg);
                }
            });
            try {
                //点击内容区域时关闭弹框
                downloadPopup.getContentView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadPopup.dismiss();
                    }
                });
            } catch (Exception e) {
            }
            // Outside touches, focus and a background drawable together let touches outside the
            // popup or the Back key dismiss it.
            downloadPopup.setOutsideTouchable(true);
            downloadPopup.setFocusable(true);
            downloadPopup.setBackgroundDrawable(new ColorDrawable());
            popV.findViewById(R.id.pop_downimg).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    // The popup closes first, and then the download is started for whichever page
                    // is current.
                    downloadPopup.dismiss();
                    // The name is savePath followed by 17 digits (year 4, month 2, day 2, hour 2
                    // on a 12-hour clock, minute 2, second 2, millisecond 3) and ".jpg".
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                    Date curDate = Calendar.getInstance().getTime();
                    TeldUtils.downloadImage(ViewPagerEyeActivity.this, currentImageUrl, AppState.storageRoot, savePath+df.format(curDate)+".jpg", true);
                }
            });
        }
    }

    private void initViews(){
        // getExtras() must not be null: the launching intent has to carry "stationId";
        // "needDownFlag" is optional and defaults to true.
        savePath= TeldUtils.getImageSavePath(this);
        stationId=getIntent().getExtras().getString("stationId");
        needDownload = getIntent().getExtras().getBoolean("needDownFlag",true);
        if(needDownload){
            findViewById(R.id.imgdownload_linear).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.imgdownload_linear).setVisibility(View.GONE);
        }

        introText = (TextView)findViewById(R.id.img_intr);
        indexText = (TextView)findViewById(R.id.index_intr);
        noImgLayout = findViewById(R.id.layout_noimg);

        layout1Button = (Button)findViewById(R.id.btn_layout1);
        layout2Button = (Button)findViewById(R.id.btn_layout2);
        layout3Button = (Button)findViewById(R.id.btn_layout3);
        layout4Button = (Button)findViewById(R.id.btn_layout4);

        layout1Button.setOnClickListener(this);
        layout2Button.setOnClickListener(this);
        layout3Button.setOnClickListener(this);
        layout4Button.setOnClickListener(this);

        // A click on the download row reaches onClick, which opens the popup.
        findViewById(R.id.imgdownload_linear).setOnClickListener(this);
    }

    /**
     * Posts StaID to the station-files service; tag 0 routes the reply through callJsonBack to
     * parseResponse.
     */
    public void loadImages(){
        WebHelper wh = new WebHelper ();
        wh.setServiceIp(UrlConfig.bisgUrl);
        wh.setModule("api/invoke?SID=BaseApi-GetStaFilesByID");
        wh.setMethod(WebHelper.WebMethod.POST);
        wh.setNeedSIDFlag(0);
        List<WebParam> params = new ArrayList<> ();
        params.add(new WebParam("StaID", this.stationId));
        connWebService(wh, params, 0);
    }

    @Override
	public void configActionBar() {
	}

    @Override
    public void skinConfig() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_layout1:
                //when the radio-button clicked twice,do nothing
                if(selectedTab==0){
                    return;
                }
                selectedTab=0;
                break;
            case R.id.btn_layout2:
                if(selectedTab == 1){
                    return;
                }
                selectedTab=1;
                break;
            case R.id.btn_layout3:
                if(selectedTab == 2){
                    return;
                }
                selectedTab=2;
                break;
            case R.id.btn_layout4:
                if(selectedTab==3){
                    return;
                }
                selectedTab=3;
                break;
            case R.id.imgdownload_linear :
                downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                return;
        }
        refreshImages();
    }

    /**
     *@Description: 根据选择的tab切换图集
     */
    private void refreshImages(){
        int selWhiteColor = getResources().getColor(R.color.white);
        int selLightColor = getResources().getColor(R.color.light);

        adapter = new ImagePagerAdapter();
        adapter.items.clear();

        switch(selectedTab){
            case 0 :
                layout1Button.setTextColor(selWhiteColor);
                layout2Button.setTextColor(selLightColor);
                layout3Button.setTextColor(selLightColor);
                layout4Button.setTextColor(selLightColor);
                if(stationItems!=null&&stationItems.size()>0){
                    adapter.items.addAll(stationItems);
                }
                if(terminalItems!=null&&terminalItems.size()>0){
                    adapter.items.addAll(terminalItems);
                }
                if(otherItems!=null&&otherItems.size()>0){
                    adapter.items.addAll(otherItems);
                }
                break;
            case 1 :
                layout1Button.setTextColor(selLightColor);
                layout2Button.setTextColor(selWhiteColor);
                layout3Button.setTextColor(selLightColor);
                layout4Button.setTextColor(selLightColor);
                if(stationItems!=null&&stationItems.size()>0){
                    adapter.items.addAll(stationItems);
                }
                break;
            case 2:
                layout1Button.setTextColor(selLightColor);
                layout2Button.setTextColor(selLightColor);
                layout3Button.setTextColor(selWhiteColor);
                layout4Button.setTextColor(selLightColor);
                if(terminalItems!=null&&terminalItems.size()>0){
                    adapter.items.addAll(terminalItems);
                }
                break;
            case 3:
                layout1Button.setTextColor(selLightColor);
                layout2Button.setTextColor(selLightColor);
                layout3Button.setTextColor(selLightColor);
                layout4Button.setTextColor(selWhiteColor);
                if(otherItems!=null&&otherItems.size()>0){
                    adapter.items.addAll(otherItems);
                }
                break;
        }

        // When the tab is empty, only the no-image layout is shown; the caption and index keep the
        // text they had before.
        if (adapter.items.size()<=0) {
            //无图片时，显示noImg控件
            noImgLayout.setVisibility(View.VISIBLE);
        }else {
            noImgLayout.setVisibility(View.GONE);
            introText.setText(adapter.items.get(0).getImgName());
            indexText.setText("1/" + adapter.items.size());
        }

        // Setting a new adapter puts the pager back on its first page, so the caption, index and
        // URL for item 0 are set here by hand instead of waiting for onPageSelected.
        viewPager.setAdapter(adapter);
        if(adapter.items.size()>0){
            currentImageUrl=adapter.items.get(0).getImgUrl();
        }else{
            currentImageUrl="";
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void callJsonBack(String json, int tag) {
        // Only tag 0 is handled; replies with any other tag are ignored.
        switch(tag){
            case 0:
                parseResponse(json);
                break;
        }
    }

    /**
     * Copies each model's name and URL into an ImageItem. A null model list leaves its item list
     * as it was (null at first), and refreshImages treats null the same as empty.
     */
    private void buildItemLists() {
        if (stationImages != null) {
            stationItems = new ArrayList<ImageItem>();
            for (int i = 0; i < stationImages.size(); i++) {
                OtherImgsModel omodel = stationImages.get(i);
                ImageItem item = new ImageItem();
                item.imgName = omodel.getImgName();
                item.imgUrl = omodel.getImgUrl();
                stationItems.add(item);
            }
        }
        if (terminalImages != null) {
            terminalItems = new ArrayList<ImageItem>();
            for (int i = 0; i < terminalImages.size(); i++) {
                OtherImgsModel omodel = terminalImages.get(i);
                ImageItem item = new ImageItem();
                item.imgName = omodel.getImgName();
                item.imgUrl = omodel.getImgUrl();
                terminalItems.add(item);
            }
        }
        if (otherImages != null) {
            otherItems = new ArrayList<ImageItem>();
            for (int i = 0; i < otherImages.size(); i++) {
                OtherImgsModel omodel = otherImages.get(i);
                ImageItem item = new ImageItem();
                item.imgName = omodel.getImgName();
                item.imgUrl = omodel.getImgUrl();
                otherItems.add(item);
            }
        }
    }

    private void parseResponse(String json){
        BaseBean baseBean= TeldAppUtils.parseBaseBean(json);
        // State "1" means success; the data object is expected to hold all three arrays,
        // stationImgs, terminalImgs and otherImgs, before the lists are built and the current tab
        // is shown.
        if(TeldAppUtils.isEqual(baseBean.getState(),"1")){//正常
            JSONObject jsonObject = JSONObject.parseObject(baseBean.getData().toString());
            stationImages = JSONObject.parseArray(jsonObject.get("stationImgs").toString(),OtherImgsModel.class);
            terminalImages = JSONObject.parseArray(jsonObject.get("terminalImgs").toString(),OtherImgsModel.class);
            otherImages = JSONObject.parseArray(jsonObject.get("otherImgs").toString(),OtherImgsModel.class);
            buildItemLists();
            refreshImages();
        }else{//错误
            // Any other state is passed to the shared error handler, and the pager stays empty.
            TeldAppUtils.handleErrorResponse(this, json);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // 设置图片说明和索引
        introText.setText(adapter.items.get(arg0).getImgName());
        indexText.setText((arg0+1)+"/"+adapter.items.size());
    }

    /**
     * One page's picture: its URL for loading and downloading, and its name for the caption.
     */
    class ImageItem {
        private String imgUrl;
        private String imgName;
        public String getImgUrl() {
            return imgUrl;
        }
        public String getImgName() {
            return imgName;
        }

    }

    /**
     *@Description: 图片浏览适配器
     */
    class ImagePagerAdapter extends PagerAdapter{
        public List<ImageItem> items = new ArrayList<ImageItem>();
        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a view matches only its
            // own object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            return createPageView(container,position);
        }

        /**
         * Inflates one page and attaches it to the container at full size; destroyItem removes it
         * again. Loading is asynchronous: the progress bar shows at once and is hidden in
         * onFinished, which covers success, error and cancellation.
         */
        public View createPageView(ViewGroup container ,int position){
            ImageItem item = items.get(position);
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_gridview_item, null);
            final TouchImageView imageView = (TouchImageView)page.findViewById(R.id.touchImageView);
            // The long press that opens the download popup is only attached when downloading is
            // allowed, because the popup exists only in that case.
            if(needDownload){
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                        return false;
                    }
                });
            }
            final ProgressBar progressBar = (ProgressBar)page.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // GIF animation is ignored, pictures are fitted to the centre, and the memory cache is
            // used.
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setUseMemCache(true)
                    .build();
            ImageLoader.loadImageWithCallback(imageView, item.getImgUrl(), options, new RequestCallback<Drawable>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Drawable drawable) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cancelledException) {

                }

                @Override
                public void onFinished() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // A tap goes to imageClickListener when one is set; otherwise it closes the viewer
            // through the Back handling.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imageClickListener != null) {
                        imageClickListener.onImageClick();
                    } else {
                        ViewPagerEyeActivity.this.onBackPressed();
                    }
                }
            });
            container.addView(page,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        public ImagePagerAdapter(){

        }
    }

    /**
     * Callback for taps on a picture; when none is set, a tap closes the screen.
     */
    public interface OnImageClickListener {
        public void onImageClick();
    }
}
