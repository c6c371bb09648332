/*
 * Draws a circular gauge with a 270° outer scale labelled 0 to 100 and, inside it, a thicker ring
 * that fills clockwise from its lower-left end to show a percentage. Geometry and the shared Paint
 * are built lazily on the first onDraw with a non-zero width. onDraw then paints the scale first
 * and the progress ring over it. Both are built by layering filled disks and background-coloured
 * wedges rather than stroked arcs. Callers set curProgress, an optional startProgress overlay and
 * SOC mode through setters that only store values, so changes appear at the next draw.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.libs.util.TeldUtils;

public class ArcSeekBar extends View {
	Context context;
	private int bgColor = Color.parseColor("#0d132b");
	private int progressColor = Color.parseColor("#ffcc00");
	private int trackColor = Color.parseColor("#393f52");
	private int socTextColor = Color.parseColor("#4c6278");
	private int gradientColorA = Color.parseColor("#e2962c");
	private int gradientColorB = Color.parseColor("#f5eb70");
	private int greenColor = Color.parseColor("#57D36C");
	private boolean showSoc = false;
	PaintFlagsDrawFilter drawFilter;
	Rect arcRect = null;
	private Paint paint = null;
	/**
	 * Outer rim radius, computed in initPaint as 0.38 of the width.
	 */
	private float radius;
	/**
	 * Set once initPaint has run; geometry is then kept for the life of the view, so later size
	 * changes do not recompute it.
	 */
	private boolean initialized = false;
	Rect progressRect = null;
	int spare = 0;

	/**
	 * Percentages meant for 0 to 100; neither is clamped here, and startProgress is drawn only
	 * when above 0 and at most 100.
	 */
	private float curProgress = 0, startProgress = 0;

	private float centerX = 0;
	private float centerY = 0;
	/**
	 * Angular span of the outer scale in degrees; the remaining 90° forms the gap at the bottom,
	 * centred on straight down.
	 */
	private float startAngle = 270;
	/**
	 * Span of the inner progress ring, 274°, so its bottom gap is 86° and slightly narrower than
	 * the scale's.
	 */
	private float sweepAngle = startAngle + 4;
	/**
	 * Margin as a fraction of the width on each side, giving radius = width * (1 - 0.24) / 2, e.g.
	 * 76 px for a 200 px wide view.
	 */
	private float ratio = 0.12f;

	public ArcSeekBar(Context context) {
		super(context);
		this.context = context;
	}

	public ArcSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ArcSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Returns early until the view has a measured width, leaving paint null, and does nothing
	 * after the first successful run.
	 */
	private void initPaint() {
		if (getWidth() <= 0 || initialized)
			return;

		drawFilter = new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		arcRect = new Rect((int) (getWidth() * 0.16f), (int) (getWidth() * 0.16f),
				(int) (getWidth() * 0.84f), (int) (getHeight() * 0.84f));
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		initialized = true;

		radius = getWidth() * (1 - ratio * 2) / 2;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;

		// Left and top come from the width, right and bottom from the height, so for a square view
		// this rect is the circle of the rim radius centred on the view.
		int left = (int) (ratio * getWidth());
		int right = (int) ((1 - ratio) * getHeight());
		int top = (int) (ratio * getWidth());
		int bottom = (int) ((1 - ratio) * getHeight());
		progressRect = new Rect(left, top, right, bottom);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Must run before any drawing because it creates the paint and the centre point.
		initPaint();
		// A failure while setting the filter is swallowed and drawing continues without it.
		try {
			canvas.setDrawFilter(drawFilter);
		} catch (Throwable t) {

		}

		paint.setFakeBoldText(false);
		paint.setTextAlign(Paint.Align.CENTER);
		// Order matters: the progress ring and its background disks are painted over the scale's
		// interior.
		drawScale(canvas);
		drawProgress(canvas);
	}

	/**
	 * Makes a 1 dp rim by drawing a track-coloured disk and a background disk 1 dp smaller, then
	 * erases the bottom quarter and adds eleven ticks with labels.
	 */
	private void drawScale(Canvas canvas) {
		paint.setColor(trackColor);
		canvas.drawCircle(centerX, centerX, radius, paint);
		paint.setColor(bgColor);
		canvas.drawCircle(centerX, centerX, radius - TeldUtils.dp2px(1.0f), paint);
		// Background wedge from canvas angle 45° sweeping 90° (clockwise from 3 o'clock), i.e. the
		// bottom quarter; the rect is grown by 1 dp so the wedge fully covers the rim there.
		canvas.drawArc(new RectF(progressRect.left - TeldUtils.dp2px( 1.0f),
				progressRect.top - TeldUtils.dp2px( 1.0f), progressRect.right + TeldUtils.dp2px( 1.0f),
				progressRect.bottom + TeldUtils.dp2px( 1.0f)), 90
				- ((360 - startAngle) / 2), 360 - startAngle, true, paint);

		float tickLength = TeldUtils.dp2px( 4.0f);
		float minLength = TeldUtils.dp2px( 1.0f);
		float placeDistance = TeldUtils.dp2px( 16.0f);
		paint.setColor(trackColor);
		paint.setStrokeWidth(minLength);
		int size = (int) (getWidth() * 0.04f);

		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontLength = fm.descent - fm.ascent;
		// Ticks step by 27°. Angles here run clockwise from straight down, with x = cx - sin and y
		// = cy + cos: i = 0 gives 45° (lower left), i = 5 gives 180° (top), i = 10 gives 315°
		// (lower right).
		for (int i = 0; i <= 10; i++) {
			paint.setColor(trackColor);
			float angle = startAngle / 10 * i + (360 - startAngle) / 2;
			canvas.drawLine(centerX - (float) Math.sin(toRadians(angle))
					* radius,
					centerY + (float) Math.cos(toRadians(angle)) * radius,
					centerX - (float) Math.sin(toRadians(angle))
							* (radius + tickLength),
					centerY + (float) Math.cos(toRadians(angle))
							* (radius + tickLength), paint);
			// Label point sits 16 dp outside the rim; adding a third of the font height to the
			// baseline roughly centres the text on it.
			float x = centerX - (float) Math.sin(toRadians(angle))
					* (radius + placeDistance);
			float y = centerY + (float) Math.cos(toRadians(angle))
					* (radius + placeDistance);
			paint.setColor(socTextColor);
			canvas.drawText("" + i * 10, x, y + fontLength / 3, paint);
			// With SOC shown, the extra label goes two font heights to the left of the 0 label.
			if(i==0&&showSoc){
				canvas.drawText("SOC", x- 2*fontLength, y+ fontLength/ 3, paint);
			}
		}
	}

	/**
	 * Draws a 16 dp ring 12 dp inside the rim, fills part of it and adds round caps; each fill is
	 * a wedge through the centre that a background disk later covers, so only the ring band stays
	 * visible.
	 */
	private void drawProgress(Canvas canvas) {
		float greyRingPadding = TeldUtils.dp2px( 12.0f);// 圈距离小圆的距离
		float progressRoundWidth = TeldUtils.dp2px( 16.0f);// 圈的厚度

		paint.setColor(trackColor);
		canvas.drawCircle(centerX, centerY, radius - greyRingPadding, paint);
		paint.setColor(bgColor);
		canvas.drawCircle(centerX, centerY, radius - greyRingPadding
				- progressRoundWidth, paint);
		// Erases the ring's bottom gap: canvas start 47°, sweep 86°.
		canvas.drawArc(
				new RectF(progressRect.left - TeldUtils.dp2px( 1.0f), progressRect.top
						- TeldUtils.dp2px( 1.0f), progressRect.right + TeldUtils.dp2px( 1.0f),
						progressRect.bottom + TeldUtils.dp2px( 1.0f)), 90
						- ((360 - sweepAngle) / 2), 360 - sweepAngle, true,
				paint);

		// 灰色空心的
		float capX = centerX
				- (float) Math.sin(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2);
		float capY = centerY
				+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2);
		paint.setColor(trackColor);
		canvas.drawCircle(capX, capY, progressRoundWidth / 2, paint);

		capX = centerX + (float) Math.sin(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2);
		capY = centerY
				+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2);
		paint.setColor(trackColor);
		canvas.drawCircle(capX, capY, progressRoundWidth / 2, paint);

		// 进度
		// 渐变色配置

		// 当前大进度 百分比
		if (showSoc) {
			paint.setColor(greenColor);
		} else {
			// Five stops with null positions are spaced evenly around the centre, alternating the
			// two gradient colours.
			paint.setShader(new SweepGradient(centerX, centerX, new int[] {
					gradientColorA, gradientColorB, gradientColorA,
					gradientColorB, gradientColorA }, null));
		}
		// Degrees of ring to fill, e.g. 50 % gives 274 * 50 / 100 = 137°.
		float progress = (sweepAngle * curProgress / 100);
		if (curProgress == 100) {
			canvas.drawArc(
					new RectF((int) (centerX - (radius - greyRingPadding)),
							(int) (centerY - (radius - greyRingPadding)),
							(int) (centerX + (radius - greyRingPadding)),
							(int) (centerX + (radius - greyRingPadding))),
					90 + ((360 - sweepAngle) / 2), sweepAngle, true, paint);
		} else {
			// Starts at canvas angle 133°, the ring's lower-left end, and sweeps clockwise by
			// progress.
			canvas.drawArc(
					new RectF((int) (centerX - (radius - greyRingPadding)),
							(int) (centerY - (radius - greyRingPadding)),
							(int) (centerX + (radius - greyRingPadding)),
							(int) (centerX + (radius - greyRingPadding))),
					90 + ((360 - sweepAngle) / 2), progress, true, paint);
		}
		// 再把圆的颜色覆盖
		paint.setColor(bgColor);
		// Clearing the shader matters: while one is set it overrides the paint colour, so later
		// disks would be painted with the gradient.
		paint.setShader(null);
		canvas.drawCircle(centerX, centerY, radius - greyRingPadding
				- progressRoundWidth, paint);

		// 当前小小进度标记
		if (showSoc) {
			paint.setColor(greenColor);
		} else {

			paint.setColor(Color.parseColor("#eabe57"));
		}
		// Start cap at the lower-left end, so the filled band looks rounded there.
		canvas.drawCircle(centerX
				- (float) Math.sin(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2), centerY
				+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
				* (radius - greyRingPadding - progressRoundWidth / 2),
				progressRoundWidth / 2, paint);
		float endX, endY;
		// At 100 % the end cap goes straight to the ring's lower-right end.
		if (curProgress == 100) {
			endX = centerX
					+ (float) Math.sin(toRadians((360 - sweepAngle) / 2))
					* (radius - greyRingPadding - progressRoundWidth / 2);
			endY = centerY
					+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
					* (radius - greyRingPadding - progressRoundWidth / 2);
		} else {
			// Standard angle, counter-clockwise from 3 o'clock with y up: 227° is the lower-left
			// start, and each degree of progress moves clockwise. For 50 %, 227 - 137 = 90°,
			// putting the cap at top centre.
			float endAngle = 270 - ((360 - sweepAngle) / 2) - progress;
			endX = centerX
					+ (float) Math.cos(toRadians(endAngle))
					* (radius - greyRingPadding - progressRoundWidth / 2);
			endY = centerY
					- (float) Math.sin(toRadians(endAngle))
					* (radius - greyRingPadding - progressRoundWidth / 2);

		}

		if (showSoc) {
			paint.setColor(greenColor);
		} else {
			paint.setColor(Color.parseColor("#eabc55"));
		}
		canvas.drawCircle(endX, endY, progressRoundWidth / 2, paint);
		// 开始进度

		if (startProgress > 0 && startProgress <= 100) {
			paint.setColor(progressColor);
			progress = (sweepAngle * startProgress / 100);
			if (startProgress == 100) {
				canvas.drawArc(
						new RectF((int) (centerX - (radius - greyRingPadding)),
								(int) (centerY - (radius - greyRingPadding)),
								(int) (centerX + (radius - greyRingPadding)),
								(int) (centerX + (radius - greyRingPadding))),
						90 + ((360 - sweepAngle) / 2), sweepAngle, true, paint);
			} else {
				canvas.drawArc(
						new RectF((int) (centerX - (radius - greyRingPadding)),
								(int) (centerY - (radius - greyRingPadding)),
								(int) (centerX + (radius - greyRingPadding)),
								(int) (centerX + (radius - greyRingPadding))),
						90 + ((360 - sweepAngle) / 2), progress, true, paint);
			}

			paint.setColor(bgColor);
			paint.setShader(null);
			canvas.drawCircle(centerX, centerY, radius - greyRingPadding
					- progressRoundWidth, paint);

			// 当前小小进度标记

			capX = centerX
					- (float) Math.sin(toRadians((360 - sweepAngle) / 2))
					* (radius - greyRingPadding - progressRoundWidth / 2);
			capY = centerY
					+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
					* (radius - greyRingPadding - progressRoundWidth / 2);
			if (showSoc) {
				paint.setColor(progressColor);
			} else {
				paint.setColor(Color.parseColor("#eabe57"));
			}
			canvas.drawCircle(capX, capY, progressRoundWidth / 2, paint);

			if (startProgress == 100) {
				capX = centerX
						+ (float) Math.sin(toRadians((360 - sweepAngle) / 2))
						* (radius - greyRingPadding - progressRoundWidth / 2);
				capY = centerY
						+ (float) Math.cos(toRadians((360 - sweepAngle) / 2))
						* (radius - greyRingPadding - progressRoundWidth / 2);
			} else {
				float endAngle = 270 - ((360 - sweepAngle) / 2) - progress;
				capX = centerX
						+ (float) Math.cos(toRadians(endAngle))
						* (radius - greyRingPadding - progressRoundWidth / 2);
				capY = centerY
						- (float) Math.sin(toRadians(endAngle))
						* (radius - greyRingPadding - progressRoundWidth / 2);
			}

			if (showSoc) {
				paint.setColor(progressColor);
			} else {
				paint.setColor(Color.parseColor("#eabc55"));
				canvas.drawCircle(capX, capY, progressRoundWidth / 2, paint);
			}

		}
	}

	/**
	 * Degrees to radians, e.g. 180 gives π.
	 */
	public double toRadians(float degrees) {
		return Math.PI * degrees / 180.0;
	}

	public float getCurProgress() {
		return curProgress;
	}

	/**
	 * Stored only; the new value shows on the next onDraw.
	 */
	public void setCurProgress(float curProgress) {
		this.curProgress = curProgress;
	}

	public float getStartProgress() {
		return startProgress;
	}

	public void setStartProgress(float startProgress) {
		this.startProgress = startProgress;
	}

	public void setShowSoc(boolean show) {
		this.showSoc = show;
	}
}
