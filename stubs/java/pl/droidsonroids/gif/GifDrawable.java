// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the app's obfuscated build of it:
// a(AnimationListener) adds an animation listener, b() stops). It shows the GIF's first frame, decoded with
// BitmapFactory, and does not animate.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable {

    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final CopyOnWriteArrayList<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        InputStream in = assets.open(assetName);
        try {
            firstFrame = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (firstFrame == null) {
            throw new IOException("cannot decode " + assetName);
        }
    }

    /** addAnimationListener. */
    public void a(AnimationListener listener) {
        // Listeners are kept but never called, since nothing animates here, unlike the library,
        // which calls onAnimationCompleted when a loop ends.
        listeners.add(listener);
    }

    /** stop: the first frame stays shown, so there is nothing to stop. */
    public void b() {
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
