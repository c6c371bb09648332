/*
 * Shows a swipeable gallery of images from the launching intent, under a top bar whose right
 * button deletes the current image after confirmation. For a non-empty list, initViews reads the
 * extras, sets up the pager and posts dot creation. onPageScrolled keeps currentPage and the
 * highlighted dot in step with swiping. deleteCurrentImage removes currentPage's path, rebuilds
 * the pager and drops one dot. Deleted paths build up in deletedPaths, which onBackPressed returns
 * to the caller as a result when the "flag" extra was true.
 */
package com.zenvonex.teld.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.app.widget.ExtendedViewPager;
import com.zenvonex.teld.libs.callback.RequestCallback;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.image.ImageOptions;

public class ImageEyeActivity2 extends ActionBarActivity implements OnPageChangeListener,
        OnClickListener
{

    ExtendedViewPager viewPager;
    List<String> imagePaths;
    ImagePagerAdapter adapter;
    LinearLayout pointLayout;
    /**
     * Index of the shown page, first taken from the "index" extra; deletion and dot highlighting
     * both read it.
     */
    int currentPage = 0;
    List<ImageView> dotViews;
    private ImageClickListener clickListener;
    /**
     * From the "invisibleButton" extra; true hides the whole top bar, delete button included.
     */
    private boolean hideTopBar = false;
    /**
     * Paths removed in this session, in deletion order; they are returned under "delPathList".
     */
    ArrayList<String> deletedPaths;
    /**
     * From the "flag" extra, false when absent; a result is set on leaving only when this is true.
     */
    boolean returnDeleted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageeye2);
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The skin background is reapplied on every resume, not just once in onCreate.
        skinConfig();
    }

    public void initViews()
    {
        findViewById(R.id.topbar_leftbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setOnClickListener(this);
        findViewById(R.id.topbar_rightbtn).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.topbar_rightbtn)).setText("删除");
        pointLayout = (LinearLayout) findViewById(R.id.linLayout);
        viewPager = (ExtendedViewPager) findViewById(R.id.imageeye_viewpager);
        viewPager.setOnPageChangeListener(this);
        Bundle bundle = getIntent().getExtras();
        currentPage = bundle.getInt("index");
        imagePaths = bundle.getStringArrayList("imgPaths");

        returnDeleted = bundle.getBoolean("flag");

        dotViews = new ArrayList<ImageView>();
        deletedPaths = new ArrayList<String>();
        // With no images the pager gets no adapter and no dots are built.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            hideTopBar = bundle.getBoolean("invisibleButton");
            if (hideTopBar)
            {
                findViewById(R.id.topbar_bg).setVisibility(View.GONE);
            }
            adapter = new ImagePagerAdapter();
            viewPager.setAdapter(new ImagePagerAdapter());
            viewPager.setCurrentItem(currentPage);
            initDots();
        }
    }

    public void initDots()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                // The page listener is registered again inside the posted task, once the dots it
                // updates exist.
                viewPager.setOnPageChangeListener(ImageEyeActivity2.this);
                LayoutParams lp = new LayoutParams(TeldUtils.dp2px(7.0F), TeldUtils.dp2px(7.0F));
                lp.rightMargin = TeldUtils.dp2px(5.0F);
                lp.leftMargin = TeldUtils.dp2px(5.0F);
                // Here a dot is added for every image, one image included.
                for (int i = 0; i < imagePaths.size(); i++)
                {
                    ImageView imageView = new ImageView(ImageEyeActivity2.this);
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
                // After the dots exist, the adapter field is notified and the pager is moved to
                // currentPage again.
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentPage);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topbar_leftbtn:
                onBackPressed();
                break;
            case R.id.topbar_rightbtn:
                // Delete is offered only while at least one image remains.
                if (imagePaths != null && imagePaths.size() > 0)
                {
                    showDeleteDialog();
                }
                break;
        }
    }

    @Override
    public void configActionBar()
    {
        ((TextView) findViewById(R.id.topbar_title)).setText("图片浏览");
        // Gives the delete button the text colour of the current skin.
        TeldAppUtils.setSkinButtonTextColor(this, ((Button) findViewById(R.id.topbar_rightbtn)));
    }

    @Override
    public void skinConfig()
    {
        TeldAppUtils.setSkinBackground(findViewById(R.id.topbar_bg), false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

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

    }

    /**
     * Deletion happens only from onConfirm; cancel just closes the dialog.
     */
    private void showDeleteDialog()
    {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setButtonTexts("确认", "取消");
        dialog.setDescription("您确定要删除这张图片吗");
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {

            @Override
            public void onConfirm()
            {
                deleteCurrentImage();
                dialog.dismiss();
            }

            @Override
            public void onCancel()
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteCurrentImage()
    {
        // Posted to the main queue, so the removal runs after the dialog callback returns.
        new Handler().post(new Runnable() {

            @Override
            public void run()
            {
                // The path is recorded before removal; with paths [a, b, c] on page 1, b goes into
                // deletedPaths and the list becomes [a, c].
                deletedPaths.add(imagePaths.get(currentPage));
                imagePaths.remove(currentPage);

                // A fresh adapter makes the pager drop its cached pages and rebuild from the
                // shortened list.
                adapter = new ImagePagerAdapter();
                viewPager.setAdapter(adapter);
                // After any deletion the view returns to the first image and the first dot is
                // highlighted.
                currentPage = 0;
                for (int i = 0; i < dotViews.size(); i++)
                {
                    dotViews.get(i).setSelected(false);
                    if (i == 0)
                    {
                        dotViews.get(i).setSelected(true);
                    }
                }
                viewPager.setCurrentItem(currentPage);
                // one image fewer, so drop the last indicator dot
                pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
            }
        });
    }

    class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return createPageView(container, position);
        }

        @Override
        public int getCount()
        {
            // The page count follows imagePaths as it changes, so deleting the only remaining
            // image leaves zero pages.
            return imagePaths.size();
        }

        public View createPageView(ViewGroup view, final int position)
        {
            View layout = LayoutInflater.from(view.getContext()).inflate(
                    R.layout.layout_gridview_item, null);
            TouchImageView imageView = (TouchImageView) layout.findViewById(R.id.touchImageView);
            final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true)
                    .setImageScaleType(ScaleType.FIT_CENTER).setUseMemCache(true).build();

            // The spinner stays visible until the loader calls onFinished; the other hooks do
            // nothing.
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
                        ImageEyeActivity2.this.onBackPressed();
                    }
                }
            });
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
    public void onBackPressed()
    {
        // With returnDeleted false the activity closes without setting a result.
        if (!returnDeleted)
        {
            super.onBackPressed();
        }
        else
        {
            // The result is set before super.onBackPressed finishes the activity; the list is
            // empty if nothing was deleted.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("delPathList", deletedPaths);
            this.setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

}
