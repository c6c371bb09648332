/*
 * Shows a month of daily counts as a smooth filled line chart and a floating flag over the highest
 * day. The axis text comes from TextViews in the inflated layout rather than from chart axes. Each
 * constructor runs initView, which binds the child views and draws the empty list through
 * buildChartData and then refreshChart. setModelList repeats that pair for new data.
 * buildChartData turns the list into chartData, while refreshChart reads the same list to choose
 * the Y scale, date labels and selectedIndex, then places the flag from the renderer's pixel
 * coordinates, waiting 300 ms if those are not yet known.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.NearbyOneMonthChargeModel;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 一个月内预约次数图标view
 * 
 */
public class OneMonthAppointmentNumCurveChartView extends RelativeLayout {

	/**
	 * Chart from the inflated layout; its renderer also supplies the pixel positions used to place
	 * the flag.
	 */
	private LineChartView chart;
	/**
	 * Replaced on every buildChartData call; resetAxes dereferences it, so buildChartData must run
	 * before refreshChart.
	 */
	private LineChartData chartData;// 图表数据
	/**
	 * Five Y labels from top to bottom, rewritten by refreshChart to match the viewport top it
	 * picks.
	 */
	private TextView leftLabel1;// 标签
	private TextView leftLabel2;
	private TextView leftLabel3;
	private TextView leftLabel4;
	private TextView leftLabel5;
	/**
	 * Seven date labels along the bottom, set only when the list holds at least 30 entries.
	 */
	private TextView bottomLabel1;
	private TextView bottomLabel2;
	private TextView bottomLabel3;
	private TextView bottomLabel4;
	private TextView bottomLabel5;
	private TextView bottomLabel6;
	private TextView bottomLabel7;
	// 数据的显示
	private TextView powerValueFlag;
	/**
	 * Set from the last list entry, and only when there are at least 30 entries.
	 */
	private TextView dailyChargeValue;// 最后一天的次数
	private TextView staticTextTitle;
	/**
	 * Flag box and marker, positioned by margins relative to the renderer's coordinates for
	 * selectedIndex.
	 */
	private RelativeLayout powerValueFlagLayout;
	private RelativeLayout timePoint;
	/**
	 * One chart point per entry at x equal to its index; starts empty so the first build draws no
	 * points.
	 */
	private List<NearbyOneMonthChargeModel> modelList = new ArrayList<>();

	/**
	 * Index of the highest count, the last one on ties; the delayed Runnable reads it, so it must
	 * stay within modelList.
	 */
	int selectedIndex = -1;
	private Context context;
	
	/**
	 * Used for both the line stroke and its fill.
	 */
	private int lineColor = Color.parseColor("#2dd7e1");
	private int darkColor = Color.parseColor("#0d1318");
	private int brightColor = Color.parseColor("#00f0ff");

	public OneMonthAppointmentNumCurveChartView(Context context) {
		super(context);
		initView(context);
	}

	public OneMonthAppointmentNumCurveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OneMonthAppointmentNumCurveChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Binds every child view, turns off touch, value selection and automatic viewport calculation,
	 * then draws the empty list; the viewport is instead set by hand in refreshChart.
	 */
	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_recent_one_month_chargecurve_linechart, this);

		chart = (LineChartView) findViewById(R.id.chart);
		leftLabel1 = (TextView) findViewById(R.id.left_label_1);
		leftLabel2 = (TextView) findViewById(R.id.left_label_2);
		leftLabel3 = (TextView) findViewById(R.id.left_label_3);
		leftLabel4 = (TextView) findViewById(R.id.left_label_4);
		leftLabel5 = (TextView) findViewById(R.id.left_label_5);
		bottomLabel1 = (TextView) findViewById(R.id.bottom_label_1);
		bottomLabel2 = (TextView) findViewById(R.id.bottom_label_2);
		bottomLabel3 = (TextView) findViewById(R.id.bottom_label_3);
		bottomLabel4 = (TextView) findViewById(R.id.bottom_label_4);
		bottomLabel5 = (TextView) findViewById(R.id.bottom_label_5);
		bottomLabel6 = (TextView) findViewById(R.id.bottom_label_6);
		bottomLabel7 = (TextView) findViewById(R.id.bottom_label_7);
		
		powerValueFlag = (TextView) findViewById(R.id.power_value_flag);
		powerValueFlagLayout = (RelativeLayout) findViewById(R.id.power_value_flag_layout);
		timePoint = (RelativeLayout) findViewById(R.id.time_point);
		dailyChargeValue = (TextView) findViewById(R.id.daylycharge_text_value);
		staticTextTitle = (TextView) findViewById(R.id.static_text_title);
		
		// 禁止图表的触摸
		chart.getChartRenderer().setAllowTouchFlag(false);
		chart.setOnValueTouchListener(new ValueSelectListener());
		chart.setValueSelectionEnabled(false);
		chart.setViewportCalculationEnabled(false);
		
		// generate data and build the chart
		buildChartData();
		// generate maximum viewport
		refreshChart();
	}

	/**
	 * 生成数据，并且显示的范围
	 */
	private void refreshChart() {
		// Removes the chart's own axes so only the TextView labels mark the scale.
		resetAxes();

		// Copies the maximum viewport and overrides its bounds; right is fixed at 29 so 30 daily
		// points span the width.
		Viewport portVp = new Viewport(chart.getMaximumViewport());
		portVp.left = 0;
		portVp.bottom = 0;
		// 一个月中 显示数据的天数
		portVp.right = 29;
		// 将最大的高度作为控件的显示
		if (modelList.size() > 0) {
			// Finds the highest count; the <= test lets a later equal value win, e.g. counts 3, 5,
			// 5 give selectedIndex 2.
			int maxChargeNum = modelList.get(0).getChargeNum();
			selectedIndex = 0;
			for (int i = 0; i < modelList.size(); i++) {
				if (maxChargeNum <= modelList.get(i).getChargeNum()) {
					maxChargeNum = modelList.get(i).getChargeNum();
					selectedIndex = i;
				}
			}
			// 如果全部都是0 的话 隐藏最高点的标志
			if (maxChargeNum == 0) {
				// With every count zero the flag is hidden here, but the placement block below
				// makes it visible again when seven or more entries exist.
				powerValueFlagLayout.setVisibility(View.GONE);
				timePoint.setVisibility(View.GONE);
			}
			// Fixed scales: a maximum below 8 uses top 10, 8 to 39 uses 50, 40 to 79 uses 100,
			// each labelled at fifths of the top.
			if (maxChargeNum < 8) {
				portVp.top = 10;
				leftLabel1.setText("10(次)");
				leftLabel2.setText("8");
				leftLabel3.setText("6");
				leftLabel4.setText("4");
				leftLabel5.setText("2");
			} else if (maxChargeNum >= 8 && maxChargeNum < 40) {
				portVp.top = 50;
				leftLabel1.setText("50(次)");
				leftLabel2.setText("40");
				leftLabel3.setText("30");
				leftLabel4.setText("20");
				leftLabel5.setText("10");
			} else if (maxChargeNum >= 40 && maxChargeNum < 80) {
				portVp.top = 100;
				leftLabel1.setText("100(次)");
				leftLabel2.setText("80");
				leftLabel3.setText("60");
				leftLabel4.setText("40");
				leftLabel5.setText("20");
			} else {

				// From 80 up the top is 1.2 times the maximum, truncated; e.g. maximum 100 gives
				// top 120, baseFloat 120 / 5 + 1 = 25, and labels 125, 100, 75, 50, 25.
				int maxTop =(int)(maxChargeNum*1.2f);
				portVp.top = maxTop;

				float baseFloat = ((float) maxTop) / 5 + 1;

				if (baseFloat > 1) {
					leftLabel1.setText((int) (baseFloat) * 5 + "(次)");
					leftLabel2.setText((int) (baseFloat) * 4 + "");
					leftLabel3.setText((int) (baseFloat) * 3 + "");
					leftLabel4.setText((int) (baseFloat) * 2 + "");
					leftLabel5.setText((int) (baseFloat) + "");
				}
			}
			
			// 添加底部标志
			if(modelList.size()>=30) {
				// Dates at indices 0, 4, 9, 14, 19, 24 and 29, which is why at least 30 entries
				// are required.
				bottomLabel1.setText(modelList.get(0).getChargeDate());
				bottomLabel2.setText(modelList.get(4).getChargeDate());
				bottomLabel3.setText(modelList.get(9).getChargeDate());
				bottomLabel4.setText(modelList.get(14).getChargeDate());
				bottomLabel5.setText(modelList.get(19).getChargeDate());
				bottomLabel6.setText(modelList.get(24).getChargeDate());
				bottomLabel7.setText(modelList.get(29).getChargeDate());
				
				// Uses the last entry, which lies past index 29 when the list is longer than 30.
				dailyChargeValue.setText(modelList.get(modelList.size()-1).getChargeNum() + "");
			}
		} else {
			// Empty list: a zero-size viewport and no flag.
			portVp.top = 0;
			powerValueFlagLayout.setVisibility(View.GONE);
			timePoint.setVisibility(View.GONE);
			portVp.right = 0;
		}
		// Both maximum and current viewport are set because automatic calculation is off, so these
		// bounds decide what is drawn.
		chart.setMaximumViewport(portVp);
		chart.setCurrentViewport(portVp);

		// 展示最高点的值 坐标尚未计算出来时延迟添加 否则不显示在正确位置
		chart.getLineChartData();
		// The flag is placed only with seven or more entries; with fewer it keeps whatever
		// visibility it already had.
		if(modelList.size()>=7) {// 如果比预先大于7才显示 数据
			final LineChartRenderer renderer = chart.getChartRenderer();
			// Both coordinates 0 means the renderer has not computed positions yet, e.g. before
			// the first layout, so the placement is posted to run once after 300 ms on the current
			// thread's looper.
			if(renderer.getPointPositionX(selectedIndex) == 0 && renderer.getPointPositionY(selectedIndex) == 0) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						powerValueFlagLayout.setVisibility(View.VISIBLE);
						timePoint.setVisibility(View.VISIBLE);
						// 添加数据显示
						LineChartRenderer renderer = chart.getChartRenderer();
						// Positions are read once here, with no further retry if they are still
						// zero.
						float pointX = renderer.getPointPositionX(selectedIndex);
						float pointY = renderer.getPointPositionY(selectedIndex);
						
						float value = modelList.get(selectedIndex).getChargeNum();
						
						LayoutParams layoutParams = (LayoutParams) powerValueFlagLayout.getLayoutParams();
						// The box sits 27 dp right of and 20 dp below the point; the marker shares
						// that x at 34 dp, so it lies 14 dp under the box.
						layoutParams.leftMargin = (int) pointX +  TeldUtils.dp2px(27); 
						layoutParams.topMargin = (int)pointY + TeldUtils.dp2px(20);
						powerValueFlagLayout.setLayoutParams(layoutParams);
						
						powerValueFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
						powerValueFlag.setText(""+(int)value);
						
						layoutParams = (LayoutParams) timePoint.getLayoutParams();
						layoutParams.leftMargin = (int) pointX + TeldUtils.dp2px(27);
						layoutParams.topMargin = (int)pointY + TeldUtils.dp2px(34);
						timePoint.setLayoutParams(layoutParams);
						LinearLayout.LayoutParams chartLayoutParams = (LinearLayout.LayoutParams) chart.getLayoutParams();
						// The chart's right margin is 4% of this view's width minus 62 dp; e.g. a
						// width of 1000 px with 62 dp = 186 px gives (1000 - 186) * 0.04 = 32.56,
						// cast to 32.
						chartLayoutParams.rightMargin = (int)((OneMonthAppointmentNumCurveChartView.this.getWidth()-TeldUtils.dp2px(62))*0.04f);
						chart.setLayoutParams(chartLayoutParams);
			
					}
				}, 300);
			} else {
				// Same placement as the delayed branch, done at once because the renderer already
				// has coordinates.
				powerValueFlagLayout.setVisibility(View.VISIBLE);
				timePoint.setVisibility(View.VISIBLE);

				// 添加数据显示
				float pointX = renderer.getPointPositionX(selectedIndex);
				float pointY = renderer.getPointPositionY(selectedIndex);
				
				float value = modelList.get(selectedIndex).getChargeNum();
				
				LayoutParams layoutParams = (LayoutParams) powerValueFlagLayout.getLayoutParams();
				layoutParams.leftMargin = (int) pointX +  TeldUtils.dp2px(27); 
				layoutParams.topMargin = (int)pointY + TeldUtils.dp2px(20);
				powerValueFlagLayout.setLayoutParams(layoutParams);
				
				powerValueFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
				powerValueFlag.setText(""+(int)value);
				
				layoutParams = (LayoutParams) timePoint.getLayoutParams();
				layoutParams.leftMargin = (int) pointX + TeldUtils.dp2px(27);
				layoutParams.topMargin = (int)pointY + TeldUtils.dp2px(34);
				timePoint.setLayoutParams(layoutParams);
				
				LinearLayout.LayoutParams chartLayoutParams = (LinearLayout.LayoutParams) chart.getLayoutParams();
				chartLayoutParams.rightMargin = (int)((OneMonthAppointmentNumCurveChartView.this.getWidth()-TeldUtils.dp2px(62))*0.04f);
				chart.setLayoutParams(chartLayoutParams);
			}
		}
	}

	/**
	 * Works any time after construction, since initView has already bound the title view.
	 */
	public void setStatic_text_title(String title) {
		this.staticTextTitle.setText(title);
	}
	
	// 置空 图标坐标的字体显示
	private void resetAxes() {
		// Clears only the bottom X and right Y axes on the current chartData.
		chartData.setAxisXBottom(null);
		chartData.setAxisYRight(null);
	}

	/**
	 * 
	 * @param modelList
	 *            一个月内每天次数的集合
	 */
	public void setModelList(List<NearbyOneMonthChargeModel> modelList) {
		// A null list is ignored and the old data stays drawn; otherwise the caller's list object
		// itself is kept, so later changes to it show on the next refresh.
		if (modelList != null) {
			this.modelList = modelList;

			// generate data and populate the chart
			buildChartData();
			// refreshChart must follow buildChartData so that resetAxes and the scale work on the
			// new chartData and list.
			refreshChart();
			invalidate();
		}
	}

	/**
	 * 生成数据
	 */
	private void buildChartData() {

		// A single line with index as x and count as y, so point i matches modelList entry i and
		// selectedIndex.
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		for (int j = 0; j < modelList.size(); j++) {
			float value = modelList.get(j).getChargeNum();
			values.add(new PointValue(j, value));
		}

		// Smooth filled line without point circles or value labels; shape and radius matter only
		// if points are turned on.
		Line line = new Line(values);
		line.setColor(lineColor);
		line.setShape(ValueShape.CIRCLE);// 先生成 PointValue ,再生成Line
		line.setCubic(true);
		line.setStrokeWidth(1);
		line.setFilled(true);// 是否填充颜色
		line.setBezierType(2);
		line.setAreaTransparency(140);
		line.setFillColor(lineColor);
		line.setHasLabels(false);// 是否添加标签 在每个轴
		line.setPointRadius(3);
		line.setHasLabelsOnlyForSelected(false);// 只有选中的时候才 显示树枝标签
		line.setHasLines(true);
		line.setHasPoints(false);// 创建时如果false，没有圆心
		line.setHasGradientToTransparent(true);
		// 添加线
		lines.add(line);
		chartData = new LineChartData(lines);
		chartData.setBaseValue(Float.NEGATIVE_INFINITY);
		// Giving the chart new data replaces the previous line.
		chart.setLineChartData(chartData);
	}

	/**
	 * Shows a toast for a touched point; initView turns value selection off.
	 */
	private class ValueSelectListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			Toast.makeText(context, "Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {

		}
	}
}
