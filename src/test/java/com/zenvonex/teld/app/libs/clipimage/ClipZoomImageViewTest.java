/*
 * Checks the square that the crop view cuts from a 100x50 picture, first at its starting fit and
 * then after a drag pushes the picture sideways. setUp lays the view out at 200x300 with 20 px
 * horizontal padding and then sets the picture. Each test reads colours back from clip() to tell
 * which picture columns ended up inside the 160 px square.
 */
package com.zenvonex.teld.app.libs.clipimage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The crop screen (TeldClipImgActivity) saves what clip() returns: the square between the
 * horizontal paddings, centred vertically, always covered by the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipZoomImageViewTest {

    private ClipZoomImageView view;

    @Before
    public void setUp() {
        view = new ClipZoomImageView(RuntimeEnvironment.getApplication());
        // With 200 px of width, the square is 200 - 2*20 = 160 px wide; centred in 300 px of
        // height, it spans rows 70..230.
        view.setHorizontalPadding(20);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
        // 100x50: left half red, right half blue
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // Column 50 splits the colours, so the colour of a clip pixel tells which picture column
        // it came from.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                picture.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
            }
        }
        view.setImageBitmap(picture);
    }

    @Test
    public void clipsTheCentredSquareOfThePictureScaledToCoverIt() {
        Bitmap clip = view.clip();

        assertEquals(160, clip.getWidth());
        assertEquals(160, clip.getHeight());
        // scaled x3.2 to 320x160 and centred: the square shows picture columns 25..75
        assertEquals(Color.RED, clip.getPixel(5, 80));
        assertEquals(Color.BLUE, clip.getPixel(154, 80));
        // Rows 2 and 157 sit just inside the top and bottom of the square, so the 160 px scaled
        // height must fill it with no gap.
        assertEquals(Color.RED, clip.getPixel(5, 2));
        assertEquals(Color.BLUE, clip.getPixel(154, 157));
    }

    @Test
    public void dragStopsAtThePictureEdgeSoTheSquareStaysCovered() {
        long t = SystemClock.uptimeMillis();
        // The touch goes down at the view centre and then moves 300 px right, far more than the 80
        // px the picture can slide before its left edge meets the square.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 150, 0));

        Bitmap clip = view.clip();

        // the picture's left edge stops at the square's left edge: columns 0..50 are shown
        assertEquals(Color.RED, clip.getPixel(0, 80));
        // Clip x 155 maps to picture column 155/3.2 ≈ 48.4, which is still red, so the whole
        // square shows the left half.
        assertEquals(Color.RED, clip.getPixel(155, 80));
    }
}
