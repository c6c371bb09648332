/*
 * Draws three horizontally scrolling waves across the view's centre line, each stroked with its
 * own colour and amplitude. Three infinite linear animators are started in init and sweep each
 * wave's phase from 0 to the display width at different speeds. Only the main animator calls
 * invalidate, so the other two phases are picked up on the main wave's redraws. onMeasure records
 * the size that drawWave uses for the wavelength and the centre line, and the animators are
 * cancelled when the view leaves its window.
 */
package com.zenvonex.teld.app.widget.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

public class VoiceWaveView extends View {

	private int viewWidth;
	private int viewHeight;

	/**
	 * Control-point offset of the main wave in pixels. A quadratic curve peaks at half its control
	 * offset, so the default 10 gives a visible crest of 5 pixels; the outer and inner waves use
	 * half this value.
	 */
	private int waveHeight = 10;

	private Paint paint;
	private int centerY = 0;
	private Path wavePath;
	private Path outerWavePath, innerWavePath;

	/**
	 * Base durations that init multiplies by 20, so the main, outer and inner phases take 6000,
	 * 4000 and 2000 ms per sweep and the inner wave scrolls fastest.
	 */
	private int waveDuration = 300;
	private int outerWaveDuration = 200;
	private int innerWaveDuration = 100;

	private ValueAnimator waveAnimator;
	private ValueAnimator outerWaveAnimator, innerWaveAnimator;
	/**
	 * Horizontal offsets of each wave in pixels, written by the animator listeners; the nonzero
	 * starting values only apply until the first animation frame.
	 */
	private int wavePhase = 0;
	private int outerWavePhase = 200;
	private int innerWavePhase = 400;

	/**
	 * The main wave is opaque white, and the outer and inner waves use alpha 76 and 127 of 255,
	 * roughly 30 and 50 percent.
	 */
	private int mainColor = Color.argb(255, 255, 255, 255);
	private int outerColor = Color.argb(76, 255, 255, 255);
	private int innerColor = Color.argb(127,205,255,252);

	public VoiceWaveView(Context context) {
		super(context);
		init(context);
	}

	public VoiceWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){

		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setStrokeWidth(5);

		wavePath = new Path();
		outerWavePath = new Path();
		innerWavePath = new Path();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Starting width taken from the display so the animators have a sweep range before
		// measurement. measureWidth later replaces viewWidth, but the animator ranges keep this
		// first value.
		viewWidth = wm.getDefaultDisplay().getWidth();

		waveAnimator = new ValueAnimator();
		waveAnimator.setFloatValues(0, viewWidth);
		waveAnimator.setDuration(waveDuration * 20);
		waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveAnimator.setInterpolator(new LinearInterpolator());
		waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				wavePhase = (int)value;
				// Only this listener redraws. The outer and inner listeners below just store their
				// phase, which onDraw reads on the next frame triggered here.
				invalidate();
			}
		});
		waveAnimator.start();

		outerWaveAnimator = new ValueAnimator();
		outerWaveAnimator.setFloatValues(0, viewWidth);
		outerWaveAnimator.setDuration(outerWaveDuration * 20);
		outerWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		outerWaveAnimator.setInterpolator(new LinearInterpolator());
		outerWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				outerWavePhase = (int)value;
			}
		});
		outerWaveAnimator.start();

		innerWaveAnimator = new ValueAnimator();
		innerWaveAnimator.setFloatValues(0, viewWidth);
		innerWaveAnimator.setDuration(innerWaveDuration * 20);
		innerWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		innerWaveAnimator.setInterpolator(new LinearInterpolator());
		innerWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				innerWavePhase = (int)value;
			}
		});
		innerWaveAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the infinite animators so they no longer update phases or invalidate once the view
		// is detached.
		waveAnimator.cancel();
		outerWaveAnimator.cancel();
		innerWaveAnimator.cancel();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY and AT_MOST both take the offered size, and only UNSPECIFIED falls back to 500. The
	 * result is kept in viewWidth because drawWave derives its wavelength from it.
	 */
	private int measureWidth(int measureSpec){
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int width = 500;
		if(specMode == MeasureSpec.EXACTLY){

			width = specSize;
		}
		else if(specMode == MeasureSpec.AT_MOST){

			width = specSize;
		}
		viewWidth = width;
		return width;
	}

	private int measureHeight(int measureSpec){
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int height = 500;
		if(specMode == MeasureSpec.EXACTLY){

			height = specSize;
		}
		else if(specMode == MeasureSpec.AT_MOST){

			height = specSize;
		}
		// viewHeight holds the raw spec size, which drawWave halves to get the centre line.
		viewHeight = specSize;
		return height;
	}

	/**
	 * Builds one wave into path and draws it with the shared paint, so colour and style are set
	 * again on every call. Each copy spans viewWidth as four quadratic arcs that alternate above
	 * and below centerY, which makes two full wavelengths. Because of integer division, a
	 * viewWidth of 800 puts the arc ends at 200, 400, 600 and 800 from phase and the control
	 * points at 100, 300, 500 and 700.
	 */
	private void drawWave(Canvas canvas, int color,int phase,Path path,int height,boolean fill){

		path.reset();
		centerY = viewHeight / 2;
		path.moveTo(phase, centerY);

		path.quadTo(phase + viewWidth / 8, centerY - height, phase + viewWidth / 4, centerY);
		// Each arc starts its own open sub-path at the point where the previous arc ended, so the
		// stroked line still looks continuous.
		path.moveTo(phase + viewWidth / 4, centerY);
		path.quadTo(phase + viewWidth / 8 * 3, centerY + height, phase + viewWidth / 4 * 2, centerY);
		path.moveTo(phase + viewWidth / 4 * 2, centerY);
		path.quadTo(phase + viewWidth / 8 * 5, centerY - height, phase + viewWidth / 4 * 3, centerY);
		path.moveTo(phase + viewWidth / 4 * 3, centerY);
		path.quadTo(phase + viewWidth / 8 * 7, centerY + height, phase + viewWidth, centerY);

		// A second copy, shifted left by one width, fills the gap between x=0 and phase. With
		// viewWidth 800 and phase 300, the first copy covers 300 to 1100 and this one covers -500
		// to 300, so the wave wraps without a seam as phase runs up to viewWidth.
		path.moveTo(phase - viewWidth, centerY);
		path.quadTo(phase + viewWidth / 8 - viewWidth, centerY - height, phase + viewWidth / 4 - viewWidth, centerY);
		path.moveTo(phase + viewWidth / 4 - viewWidth, centerY);
		path.quadTo(phase + viewWidth / 8 * 3 - viewWidth, centerY + height, phase + viewWidth / 4 * 2 - viewWidth, centerY);
		path.moveTo(phase + viewWidth / 4 * 2 - viewWidth, centerY);
		path.quadTo(phase + viewWidth / 8 * 5 - viewWidth, centerY - height, phase + viewWidth / 4 * 3 - viewWidth, centerY);
		path.moveTo(phase + viewWidth / 4 * 3 - viewWidth, centerY);
		path.quadTo(phase + viewWidth / 8 * 7 - viewWidth, centerY + height, phase + viewWidth - viewWidth, centerY);

		paint.setColor(color);
		if(fill)
			paint.setStyle(Paint.Style.FILL);
		else
			paint.setStyle(Paint.Style.STROKE);

		canvas.drawPath(path, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// All three waves are stroked. The outer and inner ones use half the main amplitude and
		// the semi-transparent colours.
		drawWave(canvas,mainColor,wavePhase,wavePath,waveHeight,false);
		drawWave(canvas,outerColor,outerWavePhase,outerWavePath,waveHeight / 2,false);
		drawWave(canvas,innerColor,innerWavePhase,innerWavePath,waveHeight / 2,false);
	}

	public void setWaveHeight(int waveHeight){
		// Heights below 20 are raised to 20. A clamped value is not followed by invalidate here
		// and shows up on the main animator's next redraw.
		if(waveHeight < 20){
			this.waveHeight = 20;
		}
		else{
			this.waveHeight = waveHeight;
			this.invalidate();
		}
	}

	public int getWaveHeight(){
		return waveHeight;
	}

}
