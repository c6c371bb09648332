/*
 * Shows a full-screen, swipeable gallery of images listed in the launching intent, with a row of
 * indicator dots and an optional popup for saving the shown image. onCreate first reads the extras
 * in initViews, then posts dot creation through initDots, then builds the popup. The page-change
 * callbacks keep the highlighted dot and currentImagePath in step with the pager. The popup's save
 * action copies whatever currentImagePath names at that moment. Tapping an image goes through
 * onBackPressed, which sets the "reFlagMain" preference before closing.
 */
package com.zenvonex.teld.app.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ExtendedViewPager;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TouchImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.image.ImageOptions;

/**
 * Description:放大查看图片的效果  <br>
 */
public class ImageEyeActivity extends ActionBarActivity implements OnPageChangeListener,
        OnClickListener
{

    ExtendedViewPager viewPager;
    /**
     * Image sources from the "imgPaths" extra; the adapter's page count and each page's image come
     * from this list.
     */
    List<String> imagePaths;
    /**
     * Starting page from the "imgPosition" extra; it must be a valid index, since initViews reads
     * that entry directly.
     */
    private int imagePosition = 0;
    /**
     * Source of the page now shown; it is set in initViews and onPageSelected and read by the save
     * action.
     */
    private String currentImagePath;
    private PopupWindow downloadPopup;
    /**
     * Folder prefix for saved images; the save handler appends a timestamp and ".jpg" directly
     * onto it.
     */
    private String saveDir;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the viewer hides the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageeye);
        // initViews must run before setupDownloadPopup, because it reads needDownload, which
        // decides whether the popup is built at all.
        initViews();
        initDots();
        setupDownloadPopup();
        skinConfig();
    }

    LinearLayout pointLayout;
    /**
     * Index whose dot is highlighted; initDots selects it and onPageScrolled updates it.
     */
    int currentPage = 0;
    List<ImageView> dotViews;
    boolean enabled = true;
    private ImageClickListener clickListener;
    /**
     * From the "needDownFlag" extra, true when absent; it governs the download button, the popup
     * and the long-press on images together.
     */
    private boolean needDownload = true;

    public void initViews()
    {
        saveDir = TeldUtils.getImageSavePath(this);
        viewPager = (ExtendedViewPager) findViewById(R.id.imageeye_viewpager);
        viewPager.setOnPageChangeListener(this);
        findViewById(R.id.imgdownload_linear).setOnClickListener(this);
        pointLayout = (LinearLayout) findViewById(R.id.linLayout);
        Bundle bundle = getIntent().getExtras();
        imagePaths = bundle.getStringArrayList("imgPaths");
        imagePosition = bundle.getInt("imgPosition");
        needDownload = bundle.getBoolean("needDownFlag", true);
        if (needDownload)
        {
            findViewById(R.id.imgdownload_linear).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.imgdownload_linear).setVisibility(View.GONE);
        }
        dotViews = new ArrayList<ImageView>();
        // With a null or empty list no adapter is set, so the pager stays blank and
        // currentImagePath stays null.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            viewPager.setAdapter(new ImagePagerAdapter());
            viewPager.setCurrentItem(imagePosition);
            currentImagePath = imagePaths.get(imagePosition);
        }
    }

    public void initDots()
    {
        // Posted to the main thread's queue, so the dots are built after onCreate returns rather
        // than inline.
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                LayoutParams lp = new LayoutParams(TeldUtils.dp2px(7.0F), TeldUtils.dp2px(7.0F));
                lp.rightMargin = TeldUtils.dp2px(5.0F);
                lp.leftMargin = TeldUtils.dp2px(5.0F);
                // A single image gets no dots; with three images, three 7dp dots with 5dp margins
                // on each side are added.
                if (imagePaths.size() > 1)
                {
                    for (int i = 0; i < imagePaths.size(); i++)
                    {
                        ImageView imageView = new ImageView(ImageEyeActivity.this);
                        // Only skin types 1 and 2 give a dot a selector background; any other
                        // value leaves it without one.
                        switch (AppState.skinType)
                        {
                            case 1:
                                imageView
                                        .setBackgroundResource(R.drawable.skin1_viewpagerpointradius_selector);
                                break;
                            case 2:
                                imageView
                                        .setBackgroundResource(R.drawable.skin2_viewpagerpointradius_selector);
                                break;
                            default:
                                break;
                        }
                        pointLayout.addView(imageView, lp);
                        dotViews.add(imageView);
                        if (i == currentPage)
                        {
                            imageView.setSelected(true);
                        }
                        else
                        {
                            imageView.setSelected(false);
                        }

                    }
                    dotViews.get(currentPage).setSelected(true);
                }
            }
        });
    }

    private void setupDownloadPopup()
    {
        // When downloads are off, downloadPopup stays null; the button is GONE and no long-press
        // is attached in that case, so nothing shows it.
        if (needDownload)
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            View rootView = inflater.inflate(R.layout.layout_pop_downimg, null);
            final View bgView = rootView.findViewById(R.id.pop_downimgBg);
            // The popup fills the screen and overrides showAtLocation so the backdrop fades in
            // each time it appears; the dismiss listener fades it out again.
            downloadPopup = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT) {
                @Override
                public void showAtLocation(View parent, int gravity, int x, int y)
                {
                    super.showAtLocation(parent, gravity, x, y);
                    TeldAppUtils.fadeIn(bgView);
                }
            };
            downloadPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss()
                {
                    TeldAppUtils.fadeOut(bgView);
                }
            });
            try
            {
                // Tapping anywhere on the popup's content dismisses it; the inner save button has
                // its own handler below.
                downloadPopup.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        downloadPopup.dismiss();
                    }
                });
            }
            catch (Exception ex)
            {
            }
            // Being outside-touchable and focusable and having a background drawable lets the
            // popup close on outside touches and on the back key.
            downloadPopup.setOutsideTouchable(true);
            downloadPopup.setFocusable(true);
            downloadPopup.setBackgroundDrawable(new ColorDrawable());

            rootView.findViewById(R.id.pop_downimg).setOnClickListener(new OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v)
                {
                    // The popup closes before the save starts. The file name is saveDir plus the
                    // current time down to milliseconds plus ".jpg", so repeated saves of one
                    // image get distinct names.
                    downloadPopup.dismiss();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                    TeldUtils.saveImageFromCache(ImageEyeActivity.this, currentImagePath,
                            AppState.storageRoot, saveDir + formatter.format(Calendar
                                    .getInstance().getTime()) + ".jpg", true);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgdownload_linear:
                // Reachable only when needDownload is true, since the button is GONE otherwise.
                downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public void configActionBar()
    {

    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    /**
     * The highlight follows the page index reported while scrolling, and currentPage keeps that
     * same index.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        for (int i = 0; i < dotViews.size(); i++)
        {
            dotViews.get(i).setSelected(false);
            if (i == arg0)
            {
                dotViews.get(i).setSelected(true);
            }
        }
        currentPage = arg0;
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only the current path changes here; the dots are handled in onPageScrolled.
        currentImagePath = imagePaths.get(position);
    }

    class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The page view itself is the key object, which is why isViewFromObject compares
            // identities and destroyItem removes the object as a view.
            return createPageView(container, position);
        }

        @Override
        public int getCount()
        {
            return imagePaths.size();
        }

        public View createPageView(ViewGroup view, final int position)
        {
            View layout = LayoutInflater.from(view.getContext()).inflate(
                    R.layout.layout_gridview_item, null);
            TouchImageView imageView = (TouchImageView) layout.findViewById(R.id.touchImageView);
            // A long-press opens the same save popup as the button; returning false leaves the
            // event marked as not consumed.
            if (needDownload)
            {
                imageView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        downloadPopup.showAtLocation(teldBaseLayout, Gravity.CENTER, 0, 0);
                        return false;
                    }
                });
            }
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // GIFs are ignored, images are scaled to fit the center and the memory cache is used.
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true)
                    .setImageScaleType(ScaleType.FIT_CENTER).setUseMemCache(true).build();

            // The spinner stays visible until the loader calls onFinished; the other callback
            // hooks do nothing.
            ImageLoader.loadImageWithCallback(imageView, imagePaths.get(position), options,
                    new RequestCallback<Drawable>() {

                        @Override
                        public void onStart()
                        {
                        }

                        @Override
                        public void onCancelled(CancelledException arg0)
                        {
                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1)
                        {
                        }

                        @Override
                        public void onSuccess(Drawable arg0)
                        {
                        }

                        @Override
                        public void onFinished()
                        {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            // A tap calls clickListener when one is set; otherwise it acts like Back.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0)
                {
                    if (clickListener != null)
                    {
                        clickListener.onImageClick();
                    }
                    else
                    {
                        ImageEyeActivity.this.onBackPressed();
                    }
                }
            });
            // The page is added to the container here, since instantiateItem only returns it.
            view.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj)
        {
            return v == obj;
        }
    }

    public interface ImageClickListener
    {
        public void onImageClick();
    }

    @Override
    public void skinConfig()
    {

    }

    @Override
    public void onBackPressed()
    {
        // The preference is written and committed before the activity finishes.
        new PrefStore(this).putBoolean("reFlagMain", true).commit();
        super.onBackPressed();
    }
}
