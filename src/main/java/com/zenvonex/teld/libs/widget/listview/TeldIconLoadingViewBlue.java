/*
 * Shows a coarse progress indicator made of nine stacked stage images, or instead a frame
 * animation, built from layout_icon_blue_loading_view. Construction finds the ten ImageViews by id
 * and starts the animated background after a 200 ms delay. setCircleProgress records a value and,
 * only while loadingStyle is 0, hides the animation and shows the single stage picked by dividing
 * the value by ten. setLoadingStyle(1) does the reverse: it shows the animation and hides all
 * stages, and from then on progress values are kept but not displayed.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvonex.teld.libs.R;

public class TeldIconLoadingViewBlue extends RelativeLayout {

    /**
     * 0 selects progress-driven stages and 1 selects the animation; other values leave both
     * setters without any visible effect.
     */
    private int loadingStyle = 0;

    /**
     * Nine stage images, of which updateStages leaves at most one visible, with later stages
     * standing for higher values.
     */
    private ImageView stage1Image, stage2Image, stage3Image, stage4Image, stage5Image;
    private ImageView stage6Image, stage7Image, stage8Image, stage9Image, animImageView;
    /**
     * Cast directly from animImageView's background; a layout that gives it any other drawable
     * type makes initView throw ClassCastException.
     */
    private AnimationDrawable animDrawable;
    /**
     * Kept exactly as passed in, with no range check; its only reader is updateStages.
     */
    private int circleProgress = 0;

    public TeldIconLoadingViewBlue(Context context) {
        super(context);
        initView(context);
    }

    public TeldIconLoadingViewBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeldIconLoadingViewBlue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called from every constructor. Inflating into this view attaches the layout's children to
     * it, so findViewById finds them here; each id must be present in the blue layout, or the
     * later visibility calls throw NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_icon_blue_loading_view, this);
        stage1Image = (ImageView) findViewById(R.id.imageStage1);
        stage2Image = (ImageView) findViewById(R.id.imageStage2);
        stage3Image = (ImageView) findViewById(R.id.imageStage3);
        stage4Image = (ImageView) findViewById(R.id.imageStage4);
        stage5Image = (ImageView) findViewById(R.id.imageStage5);
        stage6Image = (ImageView) findViewById(R.id.imageStage6);
        stage7Image = (ImageView) findViewById(R.id.imageStage7);
        stage8Image = (ImageView) findViewById(R.id.imageStage8);
        stage9Image = (ImageView) findViewById(R.id.imageStage9);

        animImageView = (ImageView) findViewById(R.id.animImage);
        animDrawable = (AnimationDrawable) animImageView.getBackground();
        // The Handler takes the Looper of the constructing thread, so the start runs on that
        // thread after the delay. It runs in both styles; whether the animation is visible depends
        // only on the visibility settings.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animDrawable.start();
            }
        }, 200);

    }

    /**
     * Records the value and redraws the stages immediately. Because it is synchronized on this
     * view, it cannot run between the steps of setLoadingStyle.
     */
    public synchronized void setCircleProgress(int progress) {
        circleProgress = progress;
        updateStages();
    }

    /**
     * Buckets the value by integer division: 15 gives 1 and stage1, 62 gives 6 and stage5, and 95
     * gives 9 and stage8. Truncation toward zero sends -1 to -9 to case 0. Values of 110 or more,
     * or -10 or less, reach default.
     */
    private void updateStages() {
        // Any style other than 0 skips the update entirely, so the animation in style 1 is never
        // covered by a stage.
        if (loadingStyle == 0) {
            // Hidden on every update, since a switch back to style 0 through setLoadingStyle does
            // not hide the animation.
            animImageView.setVisibility(INVISIBLE);
            switch (circleProgress / 10) {
                // Buckets 0, 1 and 2 all show stage1, so stage1 stays lit for values 0 through 29.
                case 0:
                    stage1Image.setVisibility(VISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 1:
                    stage1Image.setVisibility(VISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 2:
                    stage1Image.setVisibility(VISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                // From bucket 3 onward the lit stage advances by one per ten: 30–39 shows stage2,
                // and so on up to 90–99, which shows stage8.
                case 3:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(VISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 4:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(VISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 5:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(VISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 6:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(VISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 7:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(VISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 8:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(VISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 9:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(VISIBLE);
                    stage9Image.setVisibility(INVISIBLE);
                    break;
                case 10:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(VISIBLE);
                    break;
                // Quotients outside 0 to 10 show stage9, the same as case 10.
                default:
                    stage1Image.setVisibility(INVISIBLE);
                    stage2Image.setVisibility(INVISIBLE);
                    stage3Image.setVisibility(INVISIBLE);
                    stage4Image.setVisibility(INVISIBLE);
                    stage5Image.setVisibility(INVISIBLE);
                    stage6Image.setVisibility(INVISIBLE);
                    stage7Image.setVisibility(INVISIBLE);
                    stage8Image.setVisibility(INVISIBLE);
                    stage9Image.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Only style 1 changes the views right away. Setting 0 or any other value records it and
     * leaves the current images until setCircleProgress runs again.
     */
    public synchronized void setLoadingStyle(int style) {
        loadingStyle = style;
        if (loadingStyle == 1) {
            animImageView.setVisibility(VISIBLE);
            stage1Image.setVisibility(INVISIBLE);
            stage2Image.setVisibility(INVISIBLE);
            stage3Image.setVisibility(INVISIBLE);
            stage4Image.setVisibility(INVISIBLE);
            stage5Image.setVisibility(INVISIBLE);
            stage6Image.setVisibility(INVISIBLE);
            stage7Image.setVisibility(INVISIBLE);
            stage8Image.setVisibility(INVISIBLE);
            stage9Image.setVisibility(INVISIBLE);
        }
    }

}
