/*
 * Draws a circular loading indicator: a logo bitmap at 80 percent of the view width inside a
 * stroked circle or arc. onDraw branches on styleType. The progress style draws a gray arc sized
 * by circleProgress, while the other three styles end with invalidate(), so they redraw every
 * frame, advancing startAngle or frameCounter as they go. skinFlag picks the blue or pink accent
 * and the matching skin bitmap, and each bitmap is rescaled in onDraw when its width no longer
 * matches.
 */
package com.zenvonex.teld.libs.widget.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.libs.R;
import com.zenvonex.teld.libs.util.TeldUtils;

public class TeldLoadingView extends View {

	/**
	 * Values for setStyleType; with any other value onDraw matches no branch and draws nothing.
	 */
	public static int STYLE_PROGRESS = 1; // 显示progress进度
	public static int STYLE_SPINNING = 2; // 显示旋转动画
	public static int STYLE_PULSE = 3; // 显示脉冲动画
	public static int STYLE_FULL = 4; // 显示填满的进度圈

	private Context context;
	private Paint paint;
	private int styleType = STYLE_PROGRESS;
	private int circleProgress = 0;
	private int grayColor = Color.argb(0xff, 0x8e, 0x8e, 0x93);
	private int lightGrayColor = Color.argb(0xff, 0xd2, 0xd2, 0xd4);
	private int blueColor = Color.argb(0xff, 0x00, 0xa6, 0xca);
	private int pinkColor = Color.argb(0xff, 0xfb, 0x8b, 0x9b);
	/**
	 * Held in dp and converted on every getStrokeWidth call, so a new value from setStrokeWidth
	 * applies from the next draw on.
	 */
	private float strokeWidth = 1.5f; // 默认划线宽度1.5dp
	private Bitmap grayBitmap;
	private Bitmap skin1Bitmap;
	private Bitmap skin2Bitmap;
	/**
	 * Pulse phase counter: draws with values 0 to 15 use the skin colors and 16 to 30 use gray,
	 * giving a 31-frame cycle.
	 */
	private long frameCounter = 0l;
	/**
	 * Degrees, where -90 is the top of the circle; the value steps by 5 per frame and wraps from
	 * 270 to -90, which makes 72 frames per turn.
	 */
	private int startAngle = -90;
	/**
	 * 1 selects blue and skin1Bitmap, and 2 selects pink and skin2Bitmap. Other values leave the
	 * arc in the paint's previous color and, in pulse style, draw no logo.
	 */
	private int skinFlag = 1;

	public TeldLoadingView(Context context) {
		super(context);
		initView(context);
	}

	public TeldLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TeldLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.context = context;
		grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gray_loading_icon);
		skin1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin1_loading_icon);
		skin2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin2_loading_icon);
		// If requesting a hardware layer throws, the exception is swallowed and the view keeps its
		// default layer type.
		try{
			setLayerType(LAYER_TYPE_HARDWARE, null);
		}catch (Exception ex){}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() <= 0) {
			return;
		}
		int circleX = getWidth() / 2;
		// The center uses half the width on both axes, so on a taller view the circle sits at the
		// top. Example: width 200 with a 3 px stroke gives center (100, 100) and radius (int)(100
		// - 1.5) = 98, keeping the stroke inside the bounds, and a 160 px logo drawn from (20,
		// 20).
		int circleY = circleX;
		int circleRadius = (int)(circleX - getStrokeWidth()/2);
		int logoWidth = (int) (getWidth() * 0.8F);
		if (this.styleType == STYLE_PROGRESS) {
			// 绘制进度
			if (this.circleProgress >= 0) {
				// Values over 100 are clamped and written back to the field; negative values skip
				// this branch, so not even the logo is drawn.
				if (this.circleProgress > 100) {
					this.circleProgress = 100;
				}

				// 绘制首页灰色logo
				if (grayBitmap.getWidth() != logoWidth) {
					grayBitmap = scaleBitmap(grayBitmap, logoWidth, logoWidth);
				}
				canvas.drawBitmap(grayBitmap, circleX - logoWidth / 2, circleY
						- logoWidth / 2, null);

				this.paint.setStrokeWidth(getStrokeWidth());
				this.paint.setColor(grayColor);
				RectF oval = new RectF(circleX - circleRadius, circleY
						- circleRadius, circleX + circleRadius, circleY
						+ circleRadius);
				this.paint.setStyle(Paint.Style.STROKE);
				// The sweep uses integer math and runs clockwise from the top: 25 gives 90
				// degrees, and 33 gives 118.
				canvas.drawArc(oval, -90, this.circleProgress * 360 / 100,
						false, this.paint);
			}
		} else if (this.styleType == STYLE_SPINNING) {
			// 绘制旋转动画
			// 绘制首页灰色logo
			if (grayBitmap.getWidth() != logoWidth) {
				grayBitmap = scaleBitmap(grayBitmap, logoWidth, logoWidth);
			}
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(getStrokeWidth());
			canvas.drawBitmap(grayBitmap, circleX - logoWidth / 2, circleY
					- logoWidth / 2, null);

			if (skinFlag == 1) {
				this.paint.setColor(this.blueColor);
			} else if (skinFlag == 2) {
				this.paint.setColor(this.pinkColor);
			}
			RectF oval = new RectF(circleX - circleRadius, circleY
					- circleRadius, circleX + circleRadius, circleY
					+ circleRadius);
			this.paint.setStyle(Paint.Style.STROKE);
			// A 60-degree accent plus the remaining 300 degrees in light gray always closes the
			// ring.
			canvas.drawArc(oval, startAngle, 60, false, this.paint);
			this.paint.setColor(this.lightGrayColor);
			canvas.drawArc(oval, startAngle + 60, 300, false, this.paint);
			startAngle += 5;
			if (startAngle >= 270) {
				startAngle = -90;
			}
			invalidate();
		} else if (this.styleType == STYLE_PULSE) {
			// 绘制脉冲动画：彩色与灰色交替显示
			if (skinFlag == 1) {
				if (skin1Bitmap.getWidth() != logoWidth) {
					skin1Bitmap = scaleBitmap(skin1Bitmap, logoWidth, logoWidth);
				}
			} else {
				if (skin2Bitmap.getWidth() != logoWidth) {
					skin2Bitmap = scaleBitmap(skin2Bitmap, logoWidth, logoWidth);
				}
			}

			if (frameCounter <= 15) {
				// 画皮肤颜色的划圈和logo
				if (skinFlag == 1) {
					this.paint.setColor(this.blueColor);
					canvas.drawBitmap(skin1Bitmap, circleX - logoWidth / 2,
							circleY - logoWidth / 2, null);
				} else if (skinFlag == 2) {
					this.paint.setColor(this.pinkColor);
					canvas.drawBitmap(skin2Bitmap, circleX - logoWidth / 2,
							circleY - logoWidth / 2, null);
				}
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(getStrokeWidth());
				canvas.drawCircle(circleX, circleY, circleRadius, this.paint);
			} else if (frameCounter > 15) {
				// 画灰色划圈和灰色logo
				if (grayBitmap.getWidth() != logoWidth) {
					grayBitmap = scaleBitmap(grayBitmap, logoWidth, logoWidth);
				}
				this.paint.setColor(this.grayColor);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(getStrokeWidth());
				canvas.drawCircle(circleX, circleY, circleRadius, this.paint);
				canvas.drawBitmap(grayBitmap, circleX - logoWidth / 2, circleY
						- logoWidth / 2, null);
			}

			frameCounter++;
			// The reset comes after the increment, so 30 is the last value drawn before the
			// counter returns to 0.
			if (frameCounter > 30) {
				frameCounter = 0;
			}
			invalidate();
		} else if (STYLE_FULL == styleType){
			// 进度圈填满
			// 绘制首页灰色logo
			if (grayBitmap.getWidth() != logoWidth) {
				grayBitmap = scaleBitmap(grayBitmap, logoWidth, logoWidth);
			}
			canvas.drawBitmap(grayBitmap, circleX - logoWidth / 2, circleY
					- logoWidth / 2, null);

			this.paint.setStrokeWidth(getStrokeWidth());
			this.paint.setColor(grayColor);
			RectF oval = new RectF(circleX - circleRadius, circleY
					- circleRadius, circleX + circleRadius, circleY
					+ circleRadius);
			this.paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, 360, false, this.paint);
			invalidate();
		}
	}

	/**
	 * Stretches each axis separately to the requested size, so the aspect ratio changes unless the
	 * target matches it; filtering is on.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
	}

	public synchronized int getCircleProgress() {
		return circleProgress;
	}

	/**
	 * Stores the value unclamped and schedules a redraw; clamping to 100 happens in onDraw.
	 */
	public synchronized void setCircleProgress(int circleProgress) {
		this.circleProgress = circleProgress;
		invalidate();
	}

	public float getStrokeWidth() {
		return TeldUtils.dp2px(this.strokeWidth);
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public synchronized void setStyleType(int styleType) {
		this.styleType = styleType;
		invalidate();
	}

	/**
	 * Does not invalidate, so the change appears on the next draw, which the animated styles
	 * request every frame.
	 */
	public void setSkinFlag(int skinFlag) {
		this.skinFlag = skinFlag;
	}

}
