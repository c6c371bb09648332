/*
 * Drives RangeSelectionView through layout, drawing and raw touch events, then checks the values
 * the thumbs snap to and what the listener reports. layoutAndDraw measures, lays out and draws
 * into a bitmap, then sets the listener. The touch positions come from the track geometry
 * described above. selectRange is tried before the first draw and after a scale change, and it is
 * read back only after a later draw.
 */
package com.zenvonex.teld.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The power/price range picker of the station screens: 330 px wide with the default density, so
 * the track runs from 15 to 315 and the ticks 0/60/120/180 sit at 15, 115, 215 and 315.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSelectionViewTest {
    private RangeSelectionView view;
    /**
     * Holds each report as "start-end", with the newest last.
     */
    private final List<String> reported = new ArrayList<String>();

    @Before
    public void setUp() {
        view = new RangeSelectionView(RuntimeEnvironment.getApplication());
        view.setScaleList(new ArrayList<String>(Arrays.asList("0", "60", "120", "180")));
    }

    private void layoutAndDraw() {
        view.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 330, 90);
        view.draw(new Canvas(Bitmap.createBitmap(330, 90, Bitmap.Config.ARGB_8888)));
        view.setRangeListener(new RangeSelectionView.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(String startWay, String endWay) {
                reported.add(startWay + "-" + endWay);
            }
        });
    }

    private void touch(int action, float x) {
        // Events go straight to onTouchEvent, skipping dispatch, and every touch uses y 30, inside
        // the 90 px height.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 30, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void releasedThumbSnapsToNearestTick() {
        layoutAndDraw();
        // The end thumb is grabbed at the 180 tick (x 315) and let go at x 140. Ticks are 100 px
        // apart, so 140 is 25 px from the 60 tick at 115 and 75 px from the 120 tick at 215, and
        // the thumb snaps to 60.
        touch(MotionEvent.ACTION_DOWN, 315);
        touch(MotionEvent.ACTION_MOVE, 140);
        touch(MotionEvent.ACTION_UP, 140);

        assertEquals("60", view.getEndWay());
        assertEquals("0-60", reported.get(reported.size() - 1));
    }

    @Test
    public void startThumbPushedPastEndMergesWithIt() {
        layoutAndDraw();
        // The start thumb goes from the 0 tick (x 15) to x 400, past the end thumb at 315 and past
        // the end of the track; it lands on 180 beside the end thumb.
        touch(MotionEvent.ACTION_DOWN, 15);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);

        assertEquals("180", view.getStartWay());
        assertEquals("180-180", reported.get(reported.size() - 1));
    }

    @Test
    public void rangeChosenBeforeFirstDrawIsAppliedOnDraw() {
        view.selectRange("60", "120");
        layoutAndDraw();

        assertEquals("60", view.getStartWay());
        assertEquals("120", view.getEndWay());
    }

    @Test
    public void rangeChosenWithOnlyAnEndBeforeFirstDrawIsAppliedOnDraw() {
        // An empty start leaves the start thumb on the first tick, 0.
        view.selectRange("", "120");
        layoutAndDraw();

        assertEquals("0", view.getStartWay());
        assertEquals("120", view.getEndWay());
    }

    @Test
    public void rangeChosenInALongerScaleIsAppliedOnTheNextDraw() {
        layoutAndDraw();
        // Six ticks on the 300 px track give 60 px steps, so every tick moves; the range is chosen
        // for the new scale and read after the next draw.
        view.setScaleList(new ArrayList<String>(Arrays.asList("0", "60", "120", "180", "240", "300")));
        view.selectRange("60", "300");
        layoutAndDraw();

        assertEquals("60", view.getStartWay());
        assertEquals("300", view.getEndWay());
    }
}
