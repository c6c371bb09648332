/*
 * A vertical battery gauge showing two charge levels: a start level (the second value) and a
 * target level (the first value), each held in hundredths of a percent from 0 to maxProgress. Seek
 * bar drags run through two identical callbacks that map the thumb position onto one or both
 * levels, depending on SeekBarType, while keeping their distance progressGap fixed. Each change
 * then flows into updateTexts for the percent, km and SOC labels and into updateLayout for the
 * fill heights, the guide lines and the thumb position. All vertical placement depends on the
 * track metrics that layoutByWidth computes from the background image once it has been laid out;
 * until then those metrics are zero.
 */
package com.zenvonex.teld.app.widget.battery;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.DecimalFormat;

/**
 * RelativeLayout that inflates its own child layout. It reacts to the seek bar and to the public
 * setters by rewriting its children's LayoutParams, so every position is recomputed rather than
 * animated.
 */
public class BatteryProgressBar extends RelativeLayout implements View.OnClickListener {

	private ImageView batteryBgImage;

	private RelativeLayout progressLayout;

	private RelativeLayout firstProgressLayout;

	private RelativeLayout secondProgressLayout;

	private ImageView innerProgressLayout;

	private RelativeLayout progressBarBtn;

	/**
	 * Small spinner, sized to half the thumb and centred on the thumb's position; setLoaingVisible
	 * shows it and locks the seek bar while it is shown.
	 */
	private ProgressBar slideLoadingProgress;

	/**
	 * Single seek bar for every mode; which progress value its position stands for depends on
	 * seekBarType.
	 */
	private BatteryVerticalSeekBar zoomSeekBar;

	private RelativeLayout  leftNumLayout;
	private RelativeLayout  rightNumLayout;

	private LinearLayout leftLine1;

	private LinearLayout leftLine2;

	private LinearLayout rightLine1;

	private LinearLayout rightLine2;

	private TextView chargeSocPercentText;

	private TextView startSocPercentText;

	private TextView maxSocText;

	private TextView chargeSocValueText;

	private TextView startSocValueText;

	private TextView questionTipsText;

	//单位km
	private TextView maxKmText;

	private TextView startKmText;

	private TextView chargeKmText;

	private TextView addKmText;


	/**
	 * GREEN_SLIDE drags the target level, YELLOW_SLIDE drags the start level, and both keep the
	 * gap. ONLY_YELLOW_SLIDE moves only the start level. CAN_NOT_SLIDE ignores drags.
	 */
	public static enum SeekBarType{
		CAN_NOT_SLIDE,GREEN_SLIDE,YELLOW_SLIDE,ONLY_YELLOW_SLIDE
	}

	public interface BatterySeekBarChangeListener {
		void onSeekBarTouchStart(SeekBar seekBar);
		void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
		void onSeekBarTouchStop(SeekBar seekBar);
	}

	public interface QuestionTipsClickListener {
		void onQuestionTipsClick();
	}

	/**
	 * 整个进度块体body
	 */
	private float viewWidth;

	/**
	 * Width of the battery body, bodyRatio times viewWidth; it also sets how wide the two side
	 * label columns are.
	 */
	private float bodyWidth;

	/**
	 * Width of the fill column and basis of thumbSize; for example, a body width of 502.3 px gives
	 * 316.3 px here and a thumb of 253 px.
	 */
	private float progressWidth;
	/** 轨道高度（除去两头多余高度）*/
	private float trackHeight;

	/** 轨道头部多余高度*/
	private float trackTopOffset;

	/** 轨道底部多余高度*/
	private float trackBottomOffset;

	private float capWidth;

	private float innerTrackHeight;
	private float thumbSize;


	/**
	 * Fraction of the background height used as the body width, applied in layoutByWidth.
	 */
	private float bodyRatio = 0.5023f;

	private float progressRatio = 0.6296f;

	/**
	 * Target level in hundredths of a percent (0..10000). Public setters take whole percents and
	 * multiply by 100.
	 */
	private float firstProgressValue = 0;

	/**
	 * Start level in the same units; setProgressValues keeps it no higher than firstProgressValue.
	 */
	private float secondProgressValue = 0;

	/**
	 * Full-scale value shared by the seek bar mapping, the fill heights and the km/SOC ratios;
	 * 10000 means a resolution of 0.01 percent.
	 */
	private static int maxProgress = 10000;

	private SeekBarType seekBarType = SeekBarType.GREEN_SLIDE;

	/** 两个进度值之间的差值 */
	private int progressGap = 0;

	/** 剩余最大能跑公里数 单位km*/
	private int maxKm = 0;

	/** 动力电池最大能用SOC*/
	private float maxSoc = 0f;

	/**额外增加充电起面板与主面板SOC关联上下两局按钮的margin*/
	private static int topMarginDp=40;//上
	/**第二主面板SOC关联上下两按钮的margin*/
	private static int bottomMarginDp=20;//下

	public int getMaxKm() {
		return maxKm;
	}

	/**
	 * Only the labels are refreshed; a value of 0 or less makes every km label show "--".
	 */
	public void setMaxKm(int maxKm) {
		this.maxKm = maxKm;
		updateTexts();
	}

	public float getMaxSoc() {
		return maxSoc;
	}

	/**
	 * Only the labels are refreshed; a value of 0 or less makes every SOC label show "--".
	 */
	public void setMaxSoc(float maxSoc) {
		this.maxSoc = maxSoc;
		updateTexts();
	}


	public SeekBarType getSeekBarType() {
		return seekBarType;
	}

	/**
	 * Only updateLayout runs here. The background image, the disabled seek bar and the hidden
	 * first lines set in initViews for CAN_NOT_SLIDE and ONLY_YELLOW_SLIDE follow the type in
	 * force at construction time.
	 */
	public void setSeekBarType(SeekBarType seekBarType) {
		this.seekBarType = seekBarType;
		updateLayout();
	}

	private BatterySeekBarChangeListener seekBarChangeListener;

	private QuestionTipsClickListener questionTipsClickListener;

	public BatterySeekBarChangeListener getOnBatterySeekBarChangeListener(){
		return seekBarChangeListener;
	}

	public void setOnBatterySeekBarChangeListener(BatterySeekBarChangeListener seekBarChangeListener) {
		this.seekBarChangeListener = seekBarChangeListener;
	}

	/**
	 * XML inflation path: seekBarType is still the GREEN_SLIDE default when initViews runs.
	 */
	public BatteryProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public BatteryProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * The type is assigned before initViews so that its type-specific setup at the end applies;
	 * the XML constructors cannot do this.
	 */
	public BatteryProgressBar(Context context, SeekBarType seekBarType) {
		super(context);
		this.seekBarType = seekBarType;
		initViews(context);
	}


	/**
	 * Only the question tips text is routed here; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.questionTips:
				if (questionTipsClickListener != null) {
					questionTipsClickListener.onQuestionTipsClick();
				}
				break;
		}
	}

	public void setOnQuestionTipsClickListener(QuestionTipsClickListener listener) {
		this.questionTipsClickListener = listener;
	}

	private void initViews(Context context) {
		inflate(context, R.layout.layout_battery_progressbar_view, this);
		this.batteryBgImage = (ImageView) findViewById(R.id.battery_bg_image);
		this.progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		this.firstProgressLayout = (RelativeLayout) findViewById(R.id.firstProgress);
		this.secondProgressLayout = (RelativeLayout) findViewById(R.id.secondeProgress);
		this.innerProgressLayout = (ImageView) findViewById(R.id.innerProgressLayout);
		this.progressBarBtn = (RelativeLayout) findViewById(R.id.progressBarBtn);
		this.slideLoadingProgress = (ProgressBar) findViewById(R.id.slideLoadingProgress);
		this.slideLoadingProgress.setVisibility(INVISIBLE);
		this.zoomSeekBar = (BatteryVerticalSeekBar) findViewById(R.id.zoom_seekbar);

		Drawable thumbDrawable = context.getResources().getDrawable(R.drawable.battery_seekbar_thumb);
		zoomSeekBar.setThumb(thumbDrawable);

		this.leftNumLayout = (RelativeLayout) findViewById(R.id.leftNumLayout);
		this.rightNumLayout = (RelativeLayout) findViewById(R.id.rightNumLayout);
		this.leftLine1 = (LinearLayout) findViewById(R.id.leftLine1);
		this.leftLine2 = (LinearLayout) findViewById(R.id.leftLine2);
		this.rightLine1 = (LinearLayout) findViewById(R.id.rightLine1);
		this.rightLine2 = (LinearLayout) findViewById(R.id.rightLine2);
		this.chargeSocPercentText = (TextView) findViewById(R.id.chargeSocPercent);
		this.startSocPercentText = (TextView) findViewById(R.id.startSocPercent);
		this.maxSocText = (TextView) findViewById(R.id.maxSocValueText);
		this.chargeSocValueText = (TextView) findViewById(R.id.chargeSocValuePercent);
		this.startSocValueText = (TextView) findViewById(R.id.startSocValueText);
		this.questionTipsText = (TextView)findViewById(R.id.questionTips);
		this.maxKmText = (TextView) findViewById(R.id.maxKmValueText);
		this.startKmText = (TextView) findViewById(R.id.startKmValue);
		this.chargeKmText = (TextView) findViewById(R.id.chargeKmValueText);
		this.addKmText = (TextView) findViewById(R.id.addKmValueText);
		this.questionTipsText = (TextView)findViewById(R.id.questionTips);
		questionTipsText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		questionTipsText.getPaint().setAntiAlias(true);
		questionTipsText.setOnClickListener(this);

		// Same mapping as the second listener below, which additionally forwards touch start and
		// stop; a change to the mapping must be made in both.
		zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The caller's listener is told first, with the raw progress, before the levels are
			// derived. The derived values are then pushed into the labels and the layout.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(seekBarChangeListener!=null){seekBarChangeListener.onSeekBarProgressChanged(seekBar, progress, fromUser);}
				if (seekBarType == SeekBarType.GREEN_SLIDE) {
					// Green mode: the thumb is the target level and the start level trails by
					// progressGap. For example, with a gap of 3000 and progress 2000, the start
					// level would be -1000, so it is clamped to 0 and the target to 3000.
					secondProgressValue = (progress - progressGap);
					if (secondProgressValue >= 0) {
						firstProgressValue = progress;
						seekBar.setProgress((int) firstProgressValue);
					} else {
						secondProgressValue = 0;
						firstProgressValue = progressGap;
					}
				} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
					// Yellow mode: the thumb is the start level and the target leads by
					// progressGap. For example, with a gap of 3000 and progress 8000, the target
					// would be 11000, so it is capped at 10000 and the start becomes 7000.
					firstProgressValue = progressGap + progress;
					if (firstProgressValue <= maxProgress) {
						secondProgressValue = progress;
						seekBar.setProgress((int) secondProgressValue);
					} else {
						firstProgressValue  = maxProgress;
						secondProgressValue =  maxProgress - progressGap;
					}
				} else if (seekBarType == SeekBarType.CAN_NOT_SLIDE) {
					// 不可拖动时不改变进度值
				} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
					secondProgressValue = progress;
				}
				updateTexts();
				updateLayout();
			}
		});

		this.zoomSeekBar.setOnSeekBarChangeListener2(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(seekBarChangeListener!=null){seekBarChangeListener.onSeekBarTouchStop(seekBar);}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(seekBarChangeListener!=null){seekBarChangeListener.onSeekBarTouchStart(seekBar);}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(seekBarChangeListener!=null){seekBarChangeListener.onSeekBarProgressChanged(seekBar, progress, fromUser);}
				if (seekBarType == SeekBarType.GREEN_SLIDE) {
					secondProgressValue = (progress - progressGap);
					if (secondProgressValue >= 0) {
						firstProgressValue = progress;
						seekBar.setProgress((int) firstProgressValue);
					} else {
						secondProgressValue = 0;
						firstProgressValue = progressGap;
					}
				} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
					firstProgressValue = progressGap + progress;
					if (firstProgressValue <= maxProgress) {
						secondProgressValue = progress;
						seekBar.setProgress((int) secondProgressValue);
					} else {
						firstProgressValue  = maxProgress;
						secondProgressValue =  maxProgress - progressGap;
					}
				} else if (seekBarType == SeekBarType.CAN_NOT_SLIDE) {
					// 不可拖动时不改变进度值
				} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
					secondProgressValue = progress;
				}
				updateTexts();
				updateLayout();
			}
		});

		// Only reachable through the SeekBarType constructor, since the XML constructors still
		// hold GREEN_SLIDE here. updateLayout later sets these lines VISIBLE again, unless the gap
		// is under 500.
		if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			leftLine1.setVisibility(View.GONE);
			rightLine1.setVisibility(View.GONE);
			firstProgressValue = 0;
		}

		// The fixed mode shows a background without the fill track and disables dragging.
		// setLoaingVisible(false) enables the seek bar again regardless of type.
		if (seekBarType == SeekBarType.CAN_NOT_SLIDE) {
			batteryBgImage.setImageResource(R.drawable.battery_bg_no_progress);
			zoomSeekBar.setEnabled(false);
		} else {
			batteryBgImage.setImageResource(R.drawable.battery_bg);
		}
	}

	/**
	 * 更新文本数据
	 */
	private void updateTexts(){
		// Percent labels truncate: 5678 shows as 56. The km values scale maxKm by value/10000 and
		// truncate. For example, maxKm 400 with levels 8000 and 3000 gives a target of 320, a
		// start of 120 and an added 200. The added km is the difference of the two truncated
		// figures, so it never disagrees with the labels beside it.
		chargeSocPercentText.setText((int) (firstProgressValue / 100f) + "");
		startSocPercentText.setText((int) (secondProgressValue / 100f) + "");
		if(maxKm>0){
			maxKmText.setText(maxKm+"");
			int km = (int)(maxKm * secondProgressValue / ((float)maxProgress));
			startKmText.setText(km+"");
			km = (int)(maxKm * firstProgressValue / ((float)maxProgress));
			chargeKmText.setText(km+"");
			addKmText.setText((km-(int)(maxKm * secondProgressValue / ((float)maxProgress)))+"");
		}else{
			maxKmText.setText("--");
			startKmText.setText("--");
			chargeKmText.setText("--");
			addKmText.setText("--");
		}
		if(maxSoc>0){
			maxSocText.setText(formatSoc(maxSoc));
			// SOC labels scale maxSoc the same way; for example, maxSoc 60.5 with a target of 8000
			// gives 48.4.
			float socValue = (maxSoc*firstProgressValue / ((float)maxProgress));
			chargeSocValueText.setText(formatSoc(socValue));
			socValue = (maxSoc*secondProgressValue / ((float)maxProgress));
			startSocValueText.setText(formatSoc(socValue));
		}else{
			maxSocText.setText("--");
			chargeSocValueText.setText("--");
			startSocValueText.setText("--");
		}
	}

	public void setSkinColor(int color) {
		questionTipsText.setTextColor(color);
	}

	public void setQuestionTipsVisible(boolean isVisible) {
		if (isVisible) {
			questionTipsText.setVisibility(View.VISIBLE);
		} else {
			questionTipsText.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once the view has been inflated from XML. Track metrics depend on the background
	 * image's real size, so they wait for the first global layout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.batteryBgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the measurement and the seek bar seeding happen only once and
				// later layout passes do not reset the thumb.
				batteryBgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				System.out.println("batteryBgImage.getMeasuredWidth():"+batteryBgImage.getMeasuredWidth()+ "   batteryBgImage.getHeight():"+batteryBgImage.getMeasuredHeight());
				// The image's height is passed, because the gauge is vertical and its length runs
				// along the height.
				layoutByWidth(batteryBgImage.getMeasuredHeight());

				// Seeds the seek bar with the level that this mode drags; CAN_NOT_SLIDE leaves it
				// alone.
				if (seekBarType == SeekBarType.GREEN_SLIDE) {
					zoomSeekBar.setProgress((int) firstProgressValue);
				} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
					zoomSeekBar.setProgress((int) secondProgressValue);
				} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
					zoomSeekBar.setProgress((int) secondProgressValue);
				}
			}
		});

	}

	/**
	 * Derives all track metrics from the given length, then builds fresh LayoutParams for the
	 * thumb, spinner, fill and label columns. For example, a height of 1000 gives offsets of 46.5
	 * top and 65.1 bottom and a track of 888.4, so a level of 5000 fills 444 px. It is the only
	 * place the metrics are set, so updateLayout gives zero heights until this has run.
	 */
	public void layoutByWidth(float height) {

		viewWidth = height;
		bodyWidth = bodyRatio * viewWidth;
		progressWidth = progressRatio * bodyWidth;
		trackTopOffset = viewWidth * 0.0465f;
		trackBottomOffset = viewWidth * 0.06511f;
		trackHeight = viewWidth    - trackTopOffset - trackBottomOffset;
		capWidth = bodyWidth * 0.1296f;
		innerTrackHeight = trackHeight -  viewWidth * 0.0465f;
		thumbSize = progressWidth  * 0.8f;


		// Measuring with a zero spec (UNSPECIFIED) yields the lines' natural heights, which are
		// used below to centre them on the fill edges.
		leftLine1.measure(0,0);
		leftLine1Height = leftLine1.getMeasuredHeight();
		leftLine2.measure(0, 0);
		leftLine2Height = leftLine2.getMeasuredHeight();

		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			LayoutParams buttonParams = new LayoutParams((int) thumbSize, (int) thumbSize);
			buttonParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			buttonParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			// Bottom margin = fill height + 20dp + trackTopOffset, minus half the thumb, so the
			// thumb's centre sits on the top edge of the fill. The 20dp plus trackTopOffset base
			// matches the fill column's bottom margin.
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * firstProgressValue) + TeldUtils.dp2px(20) + trackTopOffset-(thumbSize / 2f)));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			// The spinner is half the thumb's size, so subtracting a quarter of the thumb centres
			// it on the same point as the thumb.
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * firstProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			LayoutParams buttonParams = new LayoutParams((int) thumbSize, (int) thumbSize);
			buttonParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			buttonParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 2f))));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			LayoutParams buttonParams = new LayoutParams((int) thumbSize, (int) thumbSize);
			buttonParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			buttonParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 2f))));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset  - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else {
			progressBarBtn.setVisibility(View.INVISIBLE);
			innerProgressLayout.setVisibility(View.INVISIBLE);
		}
		progressLayout.setVisibility(View.VISIBLE);
		LayoutParams progressParams = new LayoutParams((int) progressWidth, LayoutParams.MATCH_PARENT);
		progressParams.addRule(CENTER_HORIZONTAL);//设置对齐方式参照父控件
		// The top margin uses trackBottomOffset plus topMarginDp and the bottom uses
		// trackTopOffset plus bottomMarginDp. The bottom value must stay equal to the thumb's base
		// offset, or the thumb and the fill drift apart.
		progressParams.setMargins(0, (int)(trackBottomOffset) +TeldUtils.dp2px(topMarginDp), 0, (int)trackTopOffset+TeldUtils.dp2px(bottomMarginDp));//距离父控件部分间距
		progressLayout.setLayoutParams(progressParams);

		// The fill heights are trackHeight scaled by level/10000, aligned to the bottom; the first
		// (target) layer sits under the second (start) layer's bounds.
		LayoutParams firstParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (trackHeight / maxProgress * firstProgressValue));
		firstParams.addRule(ALIGN_PARENT_BOTTOM);
		firstProgressLayout.setLayoutParams(firstParams);
		LayoutParams secondParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (trackHeight / maxProgress * secondProgressValue));
		secondParams.addRule(ALIGN_PARENT_BOTTOM);
		secondProgressLayout.setLayoutParams(secondParams);

		//数字省略后，间隔宽度
		int leftAndRightLayoutWidth = (int)(getMeasuredWidth()-(bodyWidth))/2;
		LayoutParams leftNumParams = new LayoutParams(leftAndRightLayoutWidth, LayoutParams.MATCH_PARENT);
		leftNumParams.addRule(ALIGN_LEFT);
		leftNumParams.setMargins(0, TeldUtils.dp2px(40)-(leftLine1Height/2), 0, (int)trackTopOffset+TeldUtils.dp2px(20)-(leftLine1Height/2));//距离父控件部分间距
		leftNumLayout.setLayoutParams(leftNumParams);

		LayoutParams rightNumParams = new LayoutParams(leftAndRightLayoutWidth, LayoutParams.MATCH_PARENT);
		rightNumParams.addRule(ALIGN_PARENT_RIGHT);//设置对齐方式参照父控件
		rightNumParams.setMargins(0, TeldUtils.dp2px(40)-(leftLine1Height/2), 0, (int)trackTopOffset+TeldUtils.dp2px(20)-(leftLine1Height/2));//距离父控件部分间距
		rightNumLayout.setLayoutParams(rightNumParams);

		LayoutParams leftLine1Params = (LayoutParams) leftLine1.getLayoutParams();
		leftLine1Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * firstProgressValue));
		leftLine1.setLayoutParams(leftLine1Params);

		LayoutParams rightLine1Params = (LayoutParams) rightLine1.getLayoutParams();
		rightLine1Params.setMargins(0, 0, 0,(int) (trackHeight / maxProgress * firstProgressValue));
		rightLine1.setLayoutParams(rightLine1Params);

		LayoutParams leftLine2Params = (LayoutParams) leftLine2.getLayoutParams();
		leftLine2Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * secondProgressValue + ((leftLine1Height - leftLine2Height) / 2f)));
		leftLine2.setLayoutParams(leftLine2Params);

		LayoutParams rightLine2Params = (LayoutParams) rightLine2.getLayoutParams();
		rightLine2Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * secondProgressValue + ((leftLine1Height - leftLine2Height) / 2f)));
		rightLine2.setLayoutParams(rightLine2Params);

		// The labels of the level being dragged are set one size larger (13sp against 12sp);
		// CAN_NOT_SLIDE keeps all of them at 12sp.
		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (seekBarType == SeekBarType.YELLOW_SLIDE || seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

	/**
	 * Natural heights captured in layoutByWidth; updateLayout reuses them and reads 0 if it runs
	 * first.
	 */
	private int leftLine1Height;
	private int leftLine2Height;
	/**
	 * 动态改变布局
	 */
	private void updateLayout() {
		// All four lines are shown first so that a gap that grows back past the threshold makes
		// the lines hidden below visible again.
		leftLine2.setVisibility(VISIBLE);
		rightLine2.setVisibility(VISIBLE);
		leftLine1.setVisibility(VISIBLE);
		rightLine1.setVisibility(VISIBLE);

		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			// The green and yellow branches reuse the params that layoutByWidth installed and only
			// move the margin. ONLY_YELLOW_SLIDE builds new params, as layoutByWidth does.
			LayoutParams buttonParams =  (LayoutParams) progressBarBtn.getLayoutParams();
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * firstProgressValue) + TeldUtils.dp2px(20) + trackTopOffset  - (thumbSize / 2f)));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * firstProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			LayoutParams buttonParams =  (LayoutParams) progressBarBtn.getLayoutParams();
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 2f))));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			progressBarBtn.setVisibility(View.VISIBLE);
			innerProgressLayout.setVisibility(View.VISIBLE);
			LayoutParams buttonParams = new LayoutParams((int) thumbSize, (int) thumbSize);
			buttonParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			buttonParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			buttonParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 2f))));
			progressBarBtn.setLayoutParams(buttonParams);

			LayoutParams loadingParams = new LayoutParams((int) thumbSize / 2, (int) thumbSize / 2);
			loadingParams.addRule(ALIGN_PARENT_BOTTOM);//设置对齐方式
			loadingParams.addRule(CENTER_HORIZONTAL);//设置对齐方式
			loadingParams.setMargins(0, 0, 0, (int) ((trackHeight / maxProgress * secondProgressValue) + TeldUtils.dp2px(20) + trackTopOffset - ((thumbSize / 4f))));
			slideLoadingProgress.setLayoutParams(loadingParams);
		} else {
			progressBarBtn.setVisibility(View.INVISIBLE);
			innerProgressLayout.setVisibility(View.INVISIBLE);
		}

		LayoutParams firstParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (trackHeight / maxProgress * firstProgressValue));
		firstParams.addRule(ALIGN_PARENT_BOTTOM);
		firstProgressLayout.setLayoutParams(firstParams);

		LayoutParams secondParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (trackHeight / maxProgress * secondProgressValue));
		secondParams.addRule(ALIGN_PARENT_BOTTOM);
		secondProgressLayout.setLayoutParams(secondParams);

		LayoutParams leftLine1Params = (LayoutParams) leftLine1.getLayoutParams();
		leftLine1Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * firstProgressValue));
		leftLine1.setLayoutParams(leftLine1Params);

		LayoutParams rightLine1Params = (LayoutParams) rightLine1.getLayoutParams();
		rightLine1Params.setMargins(0, 0, 0,(int) (trackHeight / maxProgress * firstProgressValue));
		rightLine1.setLayoutParams(rightLine1Params);

		LayoutParams leftLine2Params = (LayoutParams) leftLine2.getLayoutParams();
		leftLine2Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * secondProgressValue + ((leftLine1Height - leftLine2Height) / 2f)));
		leftLine2.setLayoutParams(leftLine2Params);

		LayoutParams rightLine2Params = (LayoutParams) rightLine2.getLayoutParams();
		rightLine2Params.setMargins(0, 0, 0, (int) (trackHeight / maxProgress * secondProgressValue + ((leftLine1Height - leftLine2Height) / 2f)));
		rightLine2.setLayoutParams(rightLine2Params);

		// A gap under 500 (5 percentage points) would stack the two line pairs. The pair of the
		// level not being dragged is hidden, and CAN_NOT_SLIDE hides the start pair.
		if (progressGap < 500) {
			if(seekBarType == SeekBarType.GREEN_SLIDE){
				leftLine2.setVisibility(INVISIBLE);
				rightLine2.setVisibility(INVISIBLE);
			}else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
				leftLine1.setVisibility(INVISIBLE);
				rightLine1.setVisibility(INVISIBLE);
			} else if (seekBarType == SeekBarType.CAN_NOT_SLIDE) {

				leftLine2.setVisibility(INVISIBLE);
				rightLine2.setVisibility(INVISIBLE);

			} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
				leftLine1.setVisibility(INVISIBLE);
				rightLine1.setVisibility(INVISIBLE);
			}
		}

		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (seekBarType == SeekBarType.YELLOW_SLIDE || seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		} else {
			chargeKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			chargeSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startSocPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			startKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

	public void setFirstProgressValue(int firstProgressValue) {
		// Takes whole percent and stores hundredths. Only green mode moves the seek bar. The gap,
		// labels and layout change only if the seek bar's change callback runs.
		this.firstProgressValue = firstProgressValue * 100f;
		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			zoomSeekBar.setProgress((int) this.firstProgressValue);
		}
	}

	/**
	 * 获取充电量（显示值：整数）
	 */
	public int getFirstProgressValue() {
		// Truncates to whole percent, so 4999 reads as 49.
		return (int)(this.firstProgressValue/100);
	}

	public void setSecondProgressValue(int secondProgressValue) {
		// Stored as hundredths; only modes that drag the start level move the seek bar.
		this.secondProgressValue = secondProgressValue * 100f;

		if (seekBarType == SeekBarType.YELLOW_SLIDE) {
			zoomSeekBar.setProgress((int) this.secondProgressValue);
		} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			zoomSeekBar.setProgress((int) this.secondProgressValue);
		}
	}

	public void setProgressValues(int firstProgressValue,int secondProgressValue){
		// The target is raised to at least the start, so (30, 80) becomes 8000 and 8000 with a gap
		// of 0, while (80, 30) gives 8000, 3000 and a gap of 5000. The gap is set before
		// setProgress, because the progress callback derives the other level from it.
		this.firstProgressValue = (firstProgressValue<secondProgressValue?secondProgressValue:firstProgressValue)*100f;
		this.secondProgressValue = secondProgressValue * 100f;
		this.progressGap = (int)(this.firstProgressValue-this.secondProgressValue);
		if (seekBarType == SeekBarType.GREEN_SLIDE) {
			zoomSeekBar.setProgress((int) this.firstProgressValue);
		} else if (seekBarType == SeekBarType.YELLOW_SLIDE) {
			zoomSeekBar.setProgress((int) this.secondProgressValue);
		} else if (seekBarType == SeekBarType.ONLY_YELLOW_SLIDE) {
			zoomSeekBar.setProgress((int) this.secondProgressValue);
		}else if (seekBarType == SeekBarType.CAN_NOT_SLIDE) {
			zoomSeekBar.setProgress((int) this.secondProgressValue);
		}
		// Refreshed explicitly, because setProgress may leave the levels unchanged and the
		// callback may not run.
		updateTexts();
		updateLayout();
	}

	/**
	 * 获取起始值（显示值：整数）
	 */
	public int getSecondProgressValue() {
		return (int)(this.secondProgressValue/100) ;
	}
	/**
	 * 获取起始值（实际值）
	 */
	public float getActualSecondProgressValue() {
		// Raw value in hundredths of a percent, for callers that need more than whole-percent
		// precision.
		return this.secondProgressValue ;
	}

	/**
	 * 将数值转为SOC对应字符：要求【整数.0~9】
	 * @param socValue
	 */
	private String formatSoc(float socValue){
		// The "#.0" pattern always gives one fraction digit but may drop a zero integer part, so
		// 0.46 formats as ".5".
		String soc = new DecimalFormat("#.0").format(socValue);
		// Splits on either '.' or ',' so that locales using a comma separator still split, and the
		// result is rebuilt with '.'.
		String[] socCdArr = soc.split("[.,]");
		// An empty integer part becomes "0." and a lone minus becomes "-0.", so -0.3 turns "-.3"
		// into "-0.3".
		soc = "".equals(socCdArr[0])?"0.":("-".equals(socCdArr[0])?"-0.":socCdArr[0]+".");
		soc += socCdArr[1];
		return soc;
	}

	public void setLoaingVisible(boolean isLoadingVisible) {
		// While loading, dragging is blocked. Hiding the spinner enables the seek bar for every
		// type, CAN_NOT_SLIDE included.
		if (isLoadingVisible) {
			zoomSeekBar.setEnabled(false);
			slideLoadingProgress.setVisibility(View.VISIBLE);
		} else {
			zoomSeekBar.setEnabled(true);
			slideLoadingProgress.setVisibility(View.INVISIBLE);
		}
	}
}
