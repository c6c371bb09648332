/*
 * Draws a 31-day line chart of charge records with two filled curves: charged energy on the left Y
 * axis, and money rescaled onto the same vertical range with its own labels on the right Y axis.
 * onCreateView binds the views, turns off automatic viewport fitting and calls refreshChart.
 * refreshChart clears the reused lines list, rebuilds the axes into the shared chartData, derives
 * the Y maximum from the largest energy value and the money maximum from the largest money value,
 * fills the axis ticks and both lines, and then fixes the viewport. Callers fill the public
 * chargeInfos list before calling refreshChart. It also writes the static
 * ChartComputator.OFFSETTOP, which belongs to the library class and not to this fragment.
 */
package com.zenvonex.teld.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MyCarChargeInfo;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 
* @ClassName: MyCarChartFragment 
* @Description: 充电记录中的我的爱车图表页面
*
 */
public class MyCarChartFragment extends Fragment{

	private LineChartView chartView;// 图表
	
	public List<MyCarChargeInfo> chargeInfos = new ArrayList<MyCarChargeInfo>();
	
	public TextView near30DayText;
	//默认当前总共有31天数据
	private int dayCount = 31;

	/**
	 * Reused across refreshes: refreshChart clears it first and then adds exactly two lines,
	 * energy first and money second.
	 */
	private List<Line> lines = new ArrayList<Line>();

	final LineChartData chartData = new LineChartData(lines);

	/** 主副线颜色值 **/
	private int lineColor = Color.parseColor("#cc5daed3"),// 主线颜色
			lineFillColor = Color.parseColor("#fF5daed3"),// 主线填充颜色

	second_LineColor = Color.parseColor("#cc13688e"),// 副线颜色
			second_LineFillColor = Color.parseColor("#0d1318");// 副线填充颜色

	/** X，Y轴颜色值 **/
	private int axisColor = Color.parseColor("#5A7788");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_mycar_linechart, container, false);
		
		chartView = (LineChartView) rootView.findViewById(R.id.chart);
		near30DayText = (TextView) rootView.findViewById(R.id.near30Day);
		// With automatic calculation off, the viewport built at the end of refreshChart (0 to
		// dayCount-1 across, 0 to YMax up) is the one shown, not one fitted to the points.
		chartView.setViewportCalculationEnabled(false);
		// Draws whatever chargeInfos holds now; with an empty list the top is 0 and no X ticks are
		// made.
		refreshChart(true);
		chartView.getChartRenderer().setAllowTouchFlag(false);
		return rootView;
	}

	
	/**
	 * 
	* @Description: X、Y轴基本信息设置
	 */
	private void initAxes(){
		Axis axisX = new Axis().setHasLines(true);
		axisX.setLineColor(axisColor);
		axisX.setTextColor(axisColor);
		Axis axisY = new Axis().setHasLines(true);
		Axis axisY2 = new Axis();
		axisY.setLineColor(axisColor);
		axisY.setTextColor(axisColor);
		axisY2.setLineColor(axisColor);
		axisY2.setTextColor(axisColor);
		chartData.setAxisXBottom(axisX);
		chartData.setAxisYLeft(axisY);
		chartData.setAxisYRight(axisY2);
		chartData.setBaseValue(Float.NEGATIVE_INFINITY);
		chartView.setLineChartData(chartData);
	}
	
	/**
	 * 
	* @Description: 刷新图表数据
	* @param hasData 是否给图表留出右边距
	 */
	public void refreshChart(boolean hasData) {
		lines.clear();
		// The cast requires the chart's parent to be a RelativeLayout; hasData gives a 20dp right
		// margin, converted to pixels, otherwise no margin.
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)chartView.getLayoutParams());
		if(hasData) {
			layoutParams.rightMargin = TeldUtils.dip2px(20.0F);
		}else {
			layoutParams.rightMargin = 0;
		}
		initAxes();
		// Copies the maximum viewport only as a starting object; all four edges are overwritten
		// below.
		Viewport v = new Viewport(chartView.getMaximumViewport());
		//数据区域最下方都是从0开始
		v.bottom = 0;
		
		// Both maxima start at 0, so negative or empty values never raise them.
		float chargeMaxPower = 0;
		float chargeMaxMoney = 0;
		//统计充电最大电量和最大金额
		for(int i = 0; i<chargeInfos.size(); i++) {
			if(chargeMaxPower < chargeInfos.get(i).getChargePowerF()) {
				chargeMaxPower = chargeInfos.get(i).getChargePowerF();
			}
			if(chargeMaxMoney < chargeInfos.get(i).getChargeMoneyF()) {
				chargeMaxMoney = chargeInfos.get(i).getChargeMoneyF();
			}
		}
		int YMax = 0;//Y轴最大的值
		int moneryMax = 0;//金额最大的值
		if(chargeInfos.size() > 0) {
			//当充电电量不足1度时，Y轴最大值和金额最大值都取25
			if(chargeMaxPower < 1) {
				// Below 1 unit of energy both maxima are 25, so the money line is scaled by 25/25
				// and drawn at its raw value.
				YMax = 25;
				ChartComputator.OFFSETTOP = 1;
				moneryMax = YMax;
			}else {
				//每5度电为一个刻度，余数小于2时向下取整，否则向上取整，再乘以10
				if((int) chargeMaxPower%5 < 2) {
					// Example: max energy 11.2 gives 11%5=1, so 11/5*10=20, later raised to 25;
					// max energy 23.7 gives 23%5=3, so (4+1)*10=50.
					YMax = (int) chargeMaxPower/5*10;
				}else {
					YMax = ((int) chargeMaxPower/5 + 1)* 10;
				}
				//金额最大值放大1.1倍后向上取5的倍数
				moneryMax = (int) Math.ceil((chargeMaxMoney * 1.1F)/5)*5;
				// moneryMax just above is the money maximum times 1.1, rounded up to a multiple of
				// 5, e.g. 42 gives 46.2, then 9.24 rounded up to 10, times 5, which is 50. YMax is
				// never below 25, and OFFSETTOP is 1 up to 40, otherwise 2.
				if(YMax < 25) {
					YMax = 25;
				}
				if(YMax <= 40) {
					ChartComputator.OFFSETTOP = 1;
				}else {
					ChartComputator.OFFSETTOP = 2;
				}
			}
			v.top = YMax;
		}else {
			//无数据时，最大值为0
			YMax = 0;
			// With no records moneryMax stays 0, all six Y ticks sit at 0, and createLine returns
			// lines with no points.
			v.top = 0;
			ChartComputator.OFFSETTOP = 1;
		}
		v.left = 0;
		// The right edge 30 matches the last X tick that fillAxisValues places at x=30.
		v.right = dayCount - 1;
		setAxisValues(YMax, moneryMax);
		lines.add(createLine(YMax, moneryMax, lineColor, lineFillColor, 255, false));
		lines.add(createLine(YMax, moneryMax, second_LineColor, second_LineFillColor, 153, true));
		// Both viewports get the same rectangle, so the visible window is the whole fixed range.
		chartView.setMaximumViewport(v);
		chartView.setCurrentViewport(v);
		chartView.invalidate();
	}
	
	/**
	 * 
	* @Description: 生成一根线
	* @param YMax 当前最大的Y轴值
	* @param monerYMax 当前最大的金额值
	* @param lineColor 线的颜色
	* @param fillColor 填充区域的颜色
	* @param alpha 线填充颜色的透明度
	* @param isMonery 是否为金额的线，为金额时y轴的值需要转换
	* @return Line
	 */
	private Line createLine(int YMax,int monerYMax, int lineColor, int fillColor, int alpha, boolean isMonery) {
		// Point x is the record index, except that the last record is moved one step right. With
		// 30 records the x values are 0..28 and then 30.
		List<PointValue> values = new ArrayList<PointValue>();
		int point = 0;
		for(int i = 0; i<chargeInfos.size(); i++) {
			//最后一个点的x值向后移一位
			if(i == chargeInfos.size()-1) {
				point = i+1;
			}else {
				point = i;
			}
			//金额线的y值按Y轴最大值与金额最大值的比例换算
			if(!isMonery) {
				values.add(new PointValue(point, chargeInfos.get(i).getChargePowerF()));
			}else {
				// Scales money into energy units: money 46 with YMax 25 and monerYMax 50 gives
				// 46*25/50=23, the height where the right axis shows 46.
				values.add(new PointValue(point, chargeInfos.get(i).getChargeMoneyF()*YMax/monerYMax));
			}
		}
		Line line = new Line(values);
		line.setBezierType(1);
		//线的颜色
		line.setColor(lineColor);
		//点的形状
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(true);
		//是否允许填充
		line.setFilled(true);
		//是否显示点的数值
		line.setHasLabels(false);
		//点的尺寸
		line.setPointRadius(3);
		//只显示选着的点的值
		line.setHasLabelsOnlyForSelected(false);
		//是否显示线
		line.setHasLines(true);
		//线的厚度
		line.setStrokeWidth(1);
		//是否显示点
		line.setHasPoints(false);
		//不做区域渐变
		line.setHasGradientToTransparent(false);
		//填充
		line.setFillColor(fillColor);
		return line;
	}
	
	/**
	 * 
	* @Description: 设置X,Y轴的数值
	* @param YMax Y轴最大的值
	* @param moneyYMax 金额最大的值
	 */
	private void setAxisValues(int YMax, int moneyYMax){
		
		ArrayList<AxisValue> axisXValues = new ArrayList<AxisValue>();
		ArrayList<AxisValue> axisYValues1 = new ArrayList<AxisValue>();
		ArrayList<AxisValue> axisYValues2 = new ArrayList<AxisValue>();

		fillAxisValues(YMax, moneyYMax, axisXValues, axisYValues1, axisYValues2);
		
		chartData.getAxisXBottom().setValues(axisXValues);
		chartData.getAxisYLeft().setValues(axisYValues1);
		chartData.getAxisYRight().setValues(axisYValues2);
	}
	
	private void fillAxisValues(int YMax, int moneyYMax, List<AxisValue> axisXValues, List<AxisValue> axisYLeftValues, List<AxisValue> axisYRightValues) {
		float x = 0;
		// With records present there are eleven X ticks: x=0,3,...,27, labelled with the dates of
		// records 0,3,...,27, and x=30, labelled with the last record's date. A non-empty list
		// must hold at least 28 entries, because index 27 is read.
		if(chargeInfos.size() > 0) {
			//每隔3天一个刻度，最后一个刻度显示最后一天
			for(int i = 0; i<11; i++) {
				if(i >= 10) {
					x = 30.0f;
					AxisValue point = new AxisValue(x);
					point.setLabel(chargeInfos.get(chargeInfos.size()-1).getChargeDate());
					axisXValues.add(point);
				}else {
					x = i*3;
					AxisValue point = new AxisValue(x);
					point.setLabel(chargeInfos.get(i*3).getChargeDate());
					axisXValues.add(point);
				}
			}
		}
		
		for (int i = 0; i <= 5; i++) {
			// Integer step YMax/5: YMax 25 gives ticks 0,5,...,25; YMax 50 gives 0,10,...,50.
			AxisValue axisY = new AxisValue(((YMax / 5) * i));
			axisY.setLabel(YMax/5 * i+"");
			axisYLeftValues.add(axisY);
		}
		for (int i = 0; i <= 5; i++) {
			// Right ticks sit at the left ticks' heights but show money fifths. With YMax 25 and
			// moneyYMax 50, positions 0,5,...,25 are labelled 0,10,...,50.
			AxisValue axisY = new AxisValue((int)(YMax*1.0f / 5.0f) * i);
			axisY.setLabel(((int)(moneyYMax*1.0f/5.0f * i))+"");
			axisYRightValues.add(axisY);
		}
	}
}
