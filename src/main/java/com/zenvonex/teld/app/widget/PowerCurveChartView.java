/*
 * Draws a charging-power curve, with an optional dashed battery-temperature curve, on a
 * hellocharts LineChartView inside an inflated layout. Separate TextViews show the axis labels,
 * the current-value flags and the start and end times. setData copies the input, downsamples it to
 * at most 30 points and fills zero readings, then calls updateChart, updateViewport and
 * updatePopupLayout in that order. updateChart shifts negative values up to zero and sets the
 * shared maxPower, maxTemperature and offset fields. updateViewport reads those fields to fix the
 * visible range, and updatePopupLayout combines them with the measured view size to place the
 * flags. The x range is fixed at 30 units, so a short series fills only the left part of the plot.
 */
package com.zenvonex.teld.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ChargingPowerCurveModel;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * @desc 充电功率曲线View
 */
public class PowerCurveChartView extends RelativeLayout {

        /**
         * Loading overlay with a frame animation; it is visible from construction until setData
         * hides it.
         */
        private View progressLayout;
        private LineChartView chartView;
        private LineChartData chartData;

        private RelativeLayout fakeCurveLayout; //虚拟曲线背景布局

        /**
         * Five power-axis labels, ordered top (One) to bottom (Five); updateChart fills them, and
         * updateViewport rewrites them when there is no temperature.
         */
        private TextView axisLabelOne;
        private TextView axisLabelTwo;
        private TextView axisLabelThree;
        private TextView axisLabelFour;
        private TextView axisLabelFive;

        /**
         * Five temperature-axis labels, ordered top to bottom; setTempratureVisibility shows or
         * hides them together with temperatureLabel.
         */
        private TextView axisLeftLabelOne;
        private TextView axisLeftLabelTwo;
        private TextView axisLeftLabelThree;
        private TextView axisLeftLabelFour;
        private TextView axisLeftLabelFive;
        private TextView temperatureLabel;

        private TextView powerValueFlag;                //功率标记
        private RelativeLayout powerValueFlagLayout;    //功率标记Layout

        private TextView temperatureValueFlag; //温度标记
        private RelativeLayout temperatureValueFlagLayout; //温度标记Layout

        private TextView beginTimeView; //起始时间
        private RelativeLayout beginTimeLayout;
        private TextView endTimeView;   //终点时间
        private RelativeLayout endTimeLayout;

        /**
         * Temperatures rescaled into power units by updateChart, one entry per model, so the
         * temperature line can be drawn against the same y range as power.
         */
        private List<Integer> temperaturePoints = new ArrayList<Integer>();
        /**
         * Working copies of the input, at most 30 after setData. fillMissingValues and updateChart
         * change their values in place, which is why setData stores copies rather than the
         * caller's objects.
         */
        private List<ChargingPowerCurveModel> chargingModels = new ArrayList<ChargingPowerCurveModel>();

        /**
         * Top of the y range in the same power units as the data. updateChart sets it to twice the
         * shifted peak, or 4000 when a quarter of that is 1000 or less; updateViewport overwrites
         * it with 1.2 times the peak when there is no temperature.
         */
        private int maxPower;
        /**
         * Top of the temperature scale in shifted units, always 4 or a multiple of 4 after
         * updateChart, used to place temperature points and the temperature flag.
         */
        private int maxTemperature;
        private int pointColor = Color.parseColor("#00f0ff"); //当前功率值小圆点颜色

        private Context context;

        /**
         * Stays 0 unless the smallest power is negative, in which case updateChart sets it to that
         * value's magnitude and adds it to every point; labels and the power flag subtract it
         * again to show real values.
         */
        private int powerOffset = 0; //功率负值偏移量
        private int temperatureOffset = 0; //温度负值偏移量


        public PowerCurveChartView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                initView(context);
        }

        public PowerCurveChartView(Context context, AttributeSet attrs) {
                super(context, attrs);
                initView(context);
        }

        public PowerCurveChartView(Context context) {
                super(context);
                initView(context);
        }

        @TargetApi(21)
        public PowerCurveChartView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
                super(context, attrs, defStyleAttr, defStyleRes);
                initView(context);
        }

        private int lineColor = Color.parseColor("#2dd7e1");  //功率值 曲线、圆形轮廓、当前值小圆点 颜色
        private int dashLineColor = Color.parseColor("#5f73ff"); //温度值曲线颜色
        private int backgroundColor = Color.parseColor("#0d1318"); //背景颜色

        /**
         * The chart is built once with no data and with the temperature layout, so the view shows
         * an empty axis while the loading animation runs.
         */
        private void initView(final Context context) {
                this.context = context;

                // 解析layout布局
                View.inflate(context, R.layout.layout_powercurve_linechart, this);
                chartView = (LineChartView) findViewById(R.id.chart);

                //5个功率数值标签
                axisLabelOne = (TextView) findViewById(R.id.ax_line_one_label);
                axisLabelTwo = (TextView) findViewById(R.id.ax_line_two_label);
                axisLabelThree = (TextView) findViewById(R.id.ax_line_three_label);
                axisLabelFour = (TextView) findViewById(R.id.ax_line_four_label);
                axisLabelFive = (TextView) findViewById(R.id.ax_line_five_label);

                //5个温度数值标签
        axisLeftLabelOne  = (TextView) findViewById(R.id.ax_line_one_label_left);
        axisLeftLabelTwo  = (TextView) findViewById(R.id.ax_line_two_label_left);
        axisLeftLabelThree  = (TextView) findViewById(R.id.ax_line_three_label_left);
        axisLeftLabelFour  = (TextView) findViewById(R.id.ax_line_four_label_left);
        axisLeftLabelFive  = (TextView) findViewById(R.id.ax_line_five_label_left);
        temperatureLabel = (TextView) findViewById(R.id.static_temprature); //温度

        powerValueFlag = (TextView) findViewById(R.id.power_value_flag); //功率值
        powerValueFlagLayout = (RelativeLayout) findViewById(R.id.power_value_flag_layout); //功率值

        temperatureValueFlag = (TextView) findViewById(R.id.temprature_value_flag); //温度值
        temperatureValueFlagLayout = (RelativeLayout) findViewById(R.id.temprature_value_flag_layout); //温度值

        beginTimeView = (TextView)findViewById(R.id.begin_time_value);
        beginTimeLayout = (RelativeLayout) findViewById(R.id.begin_time_layout);

        endTimeView = (TextView)findViewById(R.id.end_time_value);
        endTimeLayout = (RelativeLayout)findViewById(R.id.end_time_layout);
        fakeCurveLayout = (RelativeLayout) findViewById(R.id.fake_curve);

                //Loading 动画
                progressLayout = findViewById(R.id.progresslayout_layoutbg);
                progressLayout.setBackgroundResource(R.drawable.buildloading2);
                final AnimationDrawable animation = (AnimationDrawable)progressLayout.getBackground();
                // The frame animation is started 200 ms later through a Handler on the
                // constructing thread, not immediately.
                new Handler().postDelayed(new Runnable() {
                        public void run(){animation.start();}
                } , 200);
                progressLayout.setVisibility(VISIBLE);

                // 设置LineChartView渲染器
                LineChartRenderer lineChartRenderer=chartView.getChartRenderer();
                lineChartRenderer.setAllowTouchFlag(false);
                chartView.setOnValueTouchListener(new ValueSelectListener());
                chartView.setValueSelectionEnabled(false);
                // With automatic viewport calculation off, the library keeps the viewport that
                // updateViewport sets by hand.
                chartView.setViewportCalculationEnabled(false);
                // updateChart must run before updateViewport, because it creates chartData and
                // clearAxisData dereferences chartData.
                updateChart(true);
                updateViewport(true);
        }

        /**
         * 更新界面点、线位置
         * @param hasTemperature
         */
        private void updateViewport(boolean hasTemperature) {

                // The library's own axes are removed; every axis value in this view is shown
                // through the TextView labels.
                clearAxisData();

                // A new Viewport is built from the current maximum, edited, and then set as both
                // the maximum and the current viewport.
                final Viewport v = new Viewport(chartView.getMaximumViewport());
                v.left = 0;
                v.bottom = 0;
                // With temperature, the top stays at the maxPower chosen in updateChart, because
                // the temperature points were scaled by that same value; changing it here would
                // misalign the two lines.
                if (hasTemperature) {
                        if (chargingModels.size() > 0) {
                                v.top = maxPower;
                                // The x range is always 0 to 30 regardless of the point count;
                                // updatePopupLayout relies on this by using count / 30 as the
                                // horizontal fraction.
                                v.right = 1 * 30;
                        }else {
                                v.top = 0;
                                v.right = 0;
                        }


                } else {
                        if (chargingModels.size() > 0) {
                                //获取最大功率值(使用坐标标签数值)
                                int directPower = chargingModels.get(0).getDirectPower();
                                for (int i = 0; i < chargingModels.size(); i++) {
                                        if (directPower < chargingModels.get(i).getDirectPower()) {
                                                directPower = chargingModels.get(i).getDirectPower();
                                        }
                                }
                                // Without temperature, the headroom drops to 20 percent. For
                                // example, a peak of 50000 gives maxPower 60000 and a step of
                                // 15000, so the labels read 60, 45, 30, 15 and 0.
                                maxPower = (int)(directPower * 1.2f);

                                v.top = maxPower;
                                // Values were shifted by powerOffset, so each label subtracts it.
                                // For example, with offset 1000 and maxPower 12000, tempMaxPower
                                // is 11000 and the step is 3000, giving labels 11, 8.00, 5.00,
                                // 2.00 and -1.00.
                                if(powerOffset > 0){
                                        int tempMaxPower = maxPower - powerOffset;
                                        // When the real top is below 200 units, all five power
                                        // labels are cleared instead of showing tiny kW values.
                                        if(tempMaxPower < 200){
                                                axisLabelOne.setText("");
                                                axisLabelTwo.setText("");
                                                axisLabelThree.setText("");
                                                axisLabelFour.setText("");
                                                axisLabelFive.setText("");
                                        }else{
                                                float maxPowerStep = maxPower / 4f;
                                                axisLabelOne.setText(formatPower((tempMaxPower - maxPowerStep*0)/1000.0f));//其实是指数标签值单位换算：功率单位换算为 kw
                                                axisLabelTwo.setText(formatPower((tempMaxPower - maxPowerStep*1)/1000.0f));
                                                axisLabelThree.setText(formatPower((tempMaxPower - maxPowerStep*2)/1000.0f));
                                                axisLabelFour.setText(formatPower((tempMaxPower - maxPowerStep*3)/1000.0f));
                                                axisLabelFive.setText(formatPower((tempMaxPower - maxPowerStep*4)/1000.0f));
                                        }
                                }else{
                                        // This threshold uses the raw peak, not the 1.2 times top,
                                        // so a peak of 180 clears the labels even though the top
                                        // is 216.
                                        if(directPower < 200){
                                                axisLabelOne.setText("");
                                                axisLabelTwo.setText("");
                                                axisLabelThree.setText("");
                                                axisLabelFour.setText("");
                                                axisLabelFive.setText("");
                                        }else{
                                                float maxPowerStep = maxPower / 4f;
                                                axisLabelOne.setText(formatPower(maxPowerStep *4/1000.0f));//其实是指数标签值单位换算：功率单位换算为 kw
                                                axisLabelTwo.setText(formatPower(maxPowerStep *3/1000.0f));
                                                axisLabelThree.setText(formatPower(maxPowerStep *2/1000.0f));
                                                axisLabelFour.setText(formatPower(maxPowerStep/1000.0f));
                                                // Without an offset the bottom of the axis is always
                                                // zero, so the label is fixed.
                                                axisLabelFive.setText("0");
                                        }

                                }
                                v.right = 1 * 30;
                        }else{
                                v.top = 0;
                                v.right = 0;
                        }

                }
                chartView.setMaximumViewport(v);
                chartView.setCurrentViewport(v);
                chartView.getLineChartData();

        }

        /**
         * 更新功率、温度标记及时间标签位置
         */
        private void updatePopupLayout(boolean isTemperature){
                if(chargingModels != null){
                        if(chargingModels.size() > 0){
                                powerValueFlagLayout.setVisibility(VISIBLE);
                                // The power flag is placed through its RelativeLayout params. The
                                // horizontal anchor comes from the last point's x fraction, and
                                // the vertical position from the last power over maxPower.
                                RelativeLayout.LayoutParams params = (LayoutParams) powerValueFlagLayout.getLayoutParams();
                                int flagLeft = 0;
                                int flagRight = 0;
                                //功率标记布局
                                if(chargingModels.size() > 30){
                                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                                        int tempLeft = 0;
                                        if(isTemperature){
                                                // The plot width is the view width minus 87 dp (or
                                                // 64 dp without the temperature axis), scaled by
                                                // count / 30. For example, a 360 dp width without
                                                // temperature and 15 points gives 296 × 0.5 = 148
                                                // dp.
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(87)) * ((float) chargingModels.size() / 30f));
                                                flagRight = getWidth() - tempLeft- TeldUtils.dp2px(30);
                                        }else {
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(64)) * ((float) chargingModels.size() / 30f));
                                                flagRight = getWidth() - tempLeft - TeldUtils.dp2px(3);
                                        }

                                        powerValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value_right);
                                        params.leftMargin = 0;
                                        params.rightMargin = flagRight;
                                }else if(chargingModels.size() <= 30 && chargingModels.size() > 10){
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                                        int tempLeft = 0;
                                        if(isTemperature){
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(87)) * ((float) chargingModels.size() / 30f));
                                                flagLeft = tempLeft + TeldUtils.dp2px(27);
                                        }else {
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(64)) * ((float) chargingModels.size() / 30f));
                                                flagLeft = tempLeft + TeldUtils.dp2px(5);
                                        }

                                        powerValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value_middle);
                                        // The middle background is shifted left by 53 dp so that
                                        // the flag sits centred over the last point rather than
                                        // starting at it.
                                        params.leftMargin = flagLeft - TeldUtils.dp2px(53);
                                        params.rightMargin = 0;
                                }else{
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                                        int tempLeft = 0;
                                        if(isTemperature){
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(87)) * ((float) chargingModels.size() / 30f));
                                                flagLeft = tempLeft + TeldUtils.dp2px(15);
                                        }else {
                                                tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(64)) * ((float) chargingModels.size() / 30f));
                                                flagLeft = tempLeft - TeldUtils.dp2px(13);
                                        }

                                        powerValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value);
                                        params.leftMargin = flagLeft;
                                        params.rightMargin = 0;
                                }

                                // The vertical position is the fraction of the plot height above
                                // the last value, minus 10 dp. For example, a 200 dp plot area
                                // with last 30000 and maxPower 60000 gives 100 − 10 = 90 dp.
                                float tempPower = chargingModels.get(chargingModels.size()-1).getDirectPower();
                                int tempHeight = (getHeight() - TeldUtils.dp2px(30));
                                // When maxPower is 0 the ratio is skipped and the flag sits at the
                                // bottom of the plot area.
                                if(maxPower != 0){
                                        params.topMargin = (int)((tempHeight) * (1 - tempPower / (float)maxPower)) - TeldUtils.dp2px(10);
                                }else{
                                        params.topMargin = tempHeight - TeldUtils.dp2px(10);
                                }

                                powerValueFlagLayout.setLayoutParams(params);

                                // The stored values include powerOffset, so it is removed to show
                                // the real reading in kW. For example, 500 is formatted as ".50"
                                // and then rebuilt as "0.50".
                                float powerKw = (tempPower-powerOffset)/1000.0f;
                                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                                // "#.00" drops the leading zero for values below 1 (0.5 becomes
                                // ".50"), so "0." or "-0." is put back by hand. The format uses
                                // '.' as the decimal separator, which the split relies on.
                                String[] parts = df.format(powerKw).split("[.]");
                                String powerText = "";
                                if("".equals(parts[0])){
                                        powerText="0.";
                                }else if("-".equals(parts[0])){
                                        powerText="-0.";
                                }else{
                                        powerText=parts[0]+".";
                                }
                                powerText+=parts[1];
                                powerValueFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                                powerValueFlag.setText("当前功率"+powerText+"kW");
                                //手动调整曲线位置
                                RelativeLayout.LayoutParams chartParams = (LayoutParams) chartView.getLayoutParams();
                                // With temperature, the chart is moved 24 dp right to leave room
                                // for the left-side temperature labels; without it, the chart is
                                // pulled 3 dp left.
                                if(isTemperature){
                                        chartParams.leftMargin = TeldUtils.dp2px(24);
                                }else{
                                        chartParams.leftMargin = TeldUtils.dp2px(-3);
                                }
                                chartView.setLayoutParams(chartParams);

                                //结束时间布局设置并且显示
                                endTimeLayout.setVisibility(VISIBLE);
                                RelativeLayout.LayoutParams endTimeParams = (LayoutParams) endTimeLayout.getLayoutParams();
                                // The end-time label follows the same count / 30 fraction as the
                                // power flag, offset by +10 dp with temperature or −20 dp without.
                                int tempLeft = 0;
                                RelativeLayout.LayoutParams paramsBeginTime = (LayoutParams) beginTimeLayout.getLayoutParams();
                                if(isTemperature){
                                        tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(87)) * ((float) chargingModels.size() / 30f));
                                        tempLeft = tempLeft + TeldUtils.dp2px(10);
                                        paramsBeginTime.leftMargin=TeldUtils.dp2px(25);
                                }else {
                                        tempLeft  = (int) ((getWidth() - TeldUtils.dp2px(64)) * ((float) chargingModels.size() / 30f));
                                        tempLeft = tempLeft - TeldUtils.dp2px(20);
                                        paramsBeginTime.leftMargin=0;
                                }
                                // Short series can give a negative margin when 20 dp is
                                // subtracted, so it is clamped to the left edge.
                                if(tempLeft < 0){
                                        tempLeft = 0;
                                }
                                endTimeParams.leftMargin=tempLeft;
                                endTimeLayout.setLayoutParams(endTimeParams);
                                beginTimeLayout.setLayoutParams(paramsBeginTime);

                                // The begin-time label appears only for more than 10 points; with
                                // fewer, only the end time is shown.
                                if(chargingModels.size() > 10){
                                        beginTimeLayout.setVisibility(VISIBLE);
                                }else{
                                        beginTimeLayout.setVisibility(GONE);
                                }
                                String beginTime = chargingModels.get(0).getTimestamp();
                                String endTime = chargingModels.get(chargingModels.size()-1).getTimestamp();
                                beginTimeView.setText(formatTime(beginTime));
                                endTimeView.setText(formatTime(endTime));
                                if(isTemperature){
                                        temperatureValueFlagLayout.setVisibility(VISIBLE);
                                        //温度层设置
                                        int temperatureTemp = chargingModels.get(chargingModels.size()-1).getHighestTemperatureValue();
                                        float heightRatio = 0;
                                        // Both values are in shifted units, so the ratio places
                                        // the flag on the same scale updateChart used. The label
                                        // subtracts temperatureOffset to show the real
                                        // temperature.
                                        heightRatio = (temperatureTemp )  / (float)maxTemperature;
                                        int topMargin = (int)((getHeight() - TeldUtils.dp2px(30)) * (1 - heightRatio)) ;
                                        topMargin = topMargin - TeldUtils.dp2px(10);
                                        temperatureValueFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                                        temperatureValueFlag.setText("电池温度"+(temperatureTemp-temperatureOffset)+"℃");
                                        RelativeLayout.LayoutParams temLayoutParams = (LayoutParams) temperatureValueFlagLayout.getLayoutParams();
                                        // The temperature flag reuses flagLeft and flagRight
                                        // computed for the power flag, so both flags line up
                                        // horizontally; in the right-aligned case flagLeft is
                                        // still 0.
                                        if(chargingModels.size() > 30){
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                                                temperatureValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value_right);
                                                temLayoutParams.rightMargin = flagRight;
                                                temLayoutParams.leftMargin = flagLeft;
                                        }else if(chargingModels.size() <= 30 && chargingModels.size() > 10){
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                                                temperatureValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value_middle);
                                                temLayoutParams.rightMargin = flagRight;
                                                // In the middle case the temperature flag is shifted
                                                // by 43 dp rather than 53 dp, so it sits 10 dp right
                                                // of the power flag.
                                                temLayoutParams.leftMargin = flagLeft - TeldUtils.dp2px(43);
                                        }else{
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                                temLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                                                temperatureValueFlagLayout.setBackgroundResource(R.drawable.popup_power_value);
                                                temLayoutParams.rightMargin = flagRight;
                                                temLayoutParams.leftMargin = flagLeft;
                                        }
                                        temLayoutParams.topMargin = topMargin;
                                        temperatureValueFlagLayout.setLayoutParams(temLayoutParams);
                                }else{
                                        temperatureValueFlagLayout.setVisibility(GONE);
                                }
                        }else{
                                // With no points, every flag and time label is hidden.
                                endTimeLayout.setVisibility(GONE);
                                beginTimeLayout.setVisibility(GONE);
                                powerValueFlagLayout.setVisibility(GONE);
                                temperatureValueFlagLayout.setVisibility(GONE);
                        }
                }
        }

        /**
         * 处理时间
         * @param time
         * @return
         */
        private String formatTime(String time){
                // Returns the five characters after the first 'T', so a timestamp whose time part
                // starts "hh:mm" yields "hh:mm". Null input or strings of 10 or fewer characters
                // give "".
                String hourMinute = "";
                try{
                        if(null != time && !"".equals(time) && time.length() > 10){
                                // If there is no 'T', indexOf returns -1 and the first five
                                // characters are taken. If 'T' is too near the end, substring
                                // throws, the exception is caught, and "" is returned.
                                hourMinute = time.substring(time.indexOf("T")+1,time.indexOf("T")+6);
                        }
                }catch (Exception e){
                        e.printStackTrace();
                }
                return hourMinute;
        }

        /**
         * 清除坐标数值
         */
        private void clearAxisData() {
                // Requires chartData to be non-null, so updateChart must have run at least once
                // before this is called.
                chartData.setAxisXBottom(null);
                chartData.setAxisYRight(null);
        }

        /**
         * 补齐charingModel 丢失数据值
         */
        private void fillMissingValues(){
                // A reading of 0 power or 0 temperature counts as missing and takes the previous
                // point's value. Because previous moves forward each step, a run of zeros carries
                // forward the last nonzero value. The first point is never filled.
                if(chargingModels != null && chargingModels.size() > 1){
                        ChargingPowerCurveModel previous = chargingModels.get(0);
                        for(int i = 1; i < chargingModels.size(); i++){
                                if(chargingModels.get(i).getDirectPower() == 0){
                                        // The setter takes the string form, so the previous
                                        // point's value is copied through getDirectPowerStr.
                                        chargingModels.get(i).setDirectPower(previous.getDirectPowerStr());
                                }

                                if(chargingModels.get(i).getHighestTemperatureValue() == 0){
                                        chargingModels.get(i).setHighestTemperature(previous.getHighestTemperature());
                                }
                                previous = chargingModels.get(i);
                        }
                }
        }

        /**
         *
         * @param data				图表点 数据结构
         * @param hasTemperature 	是否有温度标记
         */
        public void setData(List<ChargingPowerCurveModel> data, final boolean hasTemperature){
                // Both offsets are reset because updateChart sets them only when a minimum is
                // negative; otherwise an offset from earlier data would be subtracted from new
                // labels.
                powerOffset = 0;
                temperatureOffset = 0;
                setTempratureVisibility(hasTemperature ? VISIBLE : GONE);
                // Real data has arrived, so the loading overlay and the placeholder curve are
                // hidden.
                progressLayout.setVisibility(GONE);
                fakeCurveLayout.setVisibility(GONE);
                chargingModels.clear();
                if(data != null){
                        // More than 30 inputs are sampled down to 30 at indexes rint(size / 30 ×
                        // i). For 90 inputs these are 0, 3, …, 87, so the last inputs are skipped.
                        // The largest index, size × 29 / 30, always rounds below size.
                        if(data.size() > 30){
                                List<ChargingPowerCurveModel> tempModels = new ArrayList<ChargingPowerCurveModel>(30);
                                int allSize = data.size();
                                for(int i = 0; i < 30; i++){
                                        int index = (int)Math.rint(allSize/30f * i);
                                        tempModels.add(data.get(index));
                                }
                                // Fresh copies are kept, so the zero filling and offset shifts
                                // below do not change the caller's model objects.
                                chargingModels = copyModels(tempModels);
                        }else{
                                chargingModels = copyModels(data);
                        }
                }else{
                        chargingModels.clear();
                }

                //补齐丢失数据值
                fillMissingValues();

                //更新chart
                updateChart(hasTemperature);
                //更新标签位置等
                updateViewport(hasTemperature);
                // Width or height is 0 before the view has been laid out, and the flag positions
                // depend on both. The popup layout is therefore run once after 300 ms, whatever
                // the size is by then.
                if(getWidth() == 0 || getHeight() == 0){
                        new Handler().postDelayed(new Runnable() {
                                public void run(){updatePopupLayout(hasTemperature);}
                        } , 300);
                }else{
                        updatePopupLayout(hasTemperature);
                }
                // Forces a redraw after the chart data, viewport and label layouts have all been
                // replaced.
                invalidate();
        }

        /**
         * 坐标标签值换算
         * @param power 功率值
         * */
        private String formatPower(float power){
                // Values of 10 or more in magnitude are truncated to whole numbers (45.9 gives
                // "45", −12.7 gives "-12"). Smaller values keep two decimals with the leading zero
                // restored (−0.5 gives "-0.50"). A NaN input matches no branch and returns "".
                String returnStr = "";
                if(power <= -10f){
                        returnStr = Integer.toString((int)power);
                }else if(power < 10f && power > -10f){
                        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                        String[] parts = df.format(power).split("[.]");
                        returnStr="";
                        if("".equals(parts[0])){
                                returnStr="0.";
                        }else if("-".equals(parts[0])){
                                returnStr="-0.";
                        }else{
                                returnStr=parts[0]+".";
                        }
                        returnStr+=parts[1];
                }else if(power >= 10f){
                        returnStr = Integer.toString((int)power);
                }
                return returnStr;
        }

        /**
         * 更新
         * @param hasTemperature
         */
        private void updateChart(boolean hasTemperature) {
                // Finds the minimum power and temperature, shifts the series up by them if they
                // are negative, sets the axis labels and tops, then rebuilds all line series. With
                // no points, it only writes placeholder labels and empty lines.
                if(chargingModels.size() > 0){
                        int minDirectPower = chargingModels.get(0).getDirectPower();
                        int minHighestTemperature = chargingModels.get(0).getHighestTemperatureValue();
                        for (int i = 0; i < chargingModels.size(); i++) {
                                if(minDirectPower >  chargingModels.get(i).getDirectPower()){
                                        minDirectPower = chargingModels.get(i).getDirectPower();
                                }
                                if(minHighestTemperature >  chargingModels.get(i).getHighestTemperatureValue()){
                                        minHighestTemperature = chargingModels.get(i).getHighestTemperatureValue();
                                }
                        }
                        //如果是负数需要加偏移量
                        if(minDirectPower < 0){
                                // After the shift the smallest power is exactly 0, so every
                                // plotted point is non-negative.
                                powerOffset = Math.abs(minDirectPower);
                                for (int i = 0; i < chargingModels.size(); i++) {
                                        int tempPower = chargingModels.get(i).getDirectPower();
                                        chargingModels.get(i).setDirectPower((tempPower + powerOffset) + "");
                                }
                        }

                        if(minHighestTemperature < 0){
                                // The temperature shift works like the power shift: the minimum
                                // becomes 0, and temperatureOffset records how much was added.
                                temperatureOffset = Math.abs(minHighestTemperature);
                                for (int i = 0; i < chargingModels.size(); i++) {
                                        int temperature = chargingModels.get(i).getHighestTemperatureValue();
                                        chargingModels.get(i).setHighestTemperature((temperature + temperatureOffset) + "");
                                }
                        }

                        //获取最大功率值(使用坐标标签数值)
                        int directPower = chargingModels.get(0).getDirectPower();
                        int hPower = chargingModels.get(0).getHighestTemperatureValue();
                        for (int i = 0; i < chargingModels.size(); i++) {
                                if(directPower <  chargingModels.get(i).getDirectPower()){
                                        directPower = chargingModels.get(i).getDirectPower();
                                }
                                if(hPower <  chargingModels.get(i).getHighestTemperatureValue()){
                                        hPower = chargingModels.get(i).getHighestTemperatureValue();
                                }
                        }
                        // The power top is twice the shifted peak, leaving half the plot height
                        // above the highest point.
                        maxPower = (int)(directPower * 2f);

                        //其实是指数标签值单位换算：功率单位换算为 kw
                        float maxPowerStep = maxPower / 4f;

                        if(minDirectPower < 0){
                                // With an offset, labels show real values. For example, with a
                                // minimum of −2000 and a raw peak of 8000, the shifted peak is
                                // 10000, maxPower is 20000, tempMaxPower is 18000 and the step is
                                // 5000, giving 18, 13, 8, 3 and −2.
                                int tempMaxPower = maxPower - powerOffset;
                                axisLabelOne.setText((int) ((tempMaxPower - maxPowerStep*0)/1000.0f) + "");
                                axisLabelTwo.setText((int) ((tempMaxPower - maxPowerStep*1)/1000.0f)+ "");
                                axisLabelThree.setText((int) ((tempMaxPower - maxPowerStep*2)/1000.0f)+ "");
                                axisLabelFour.setText((int) ((tempMaxPower - maxPowerStep*3)/1000.0f)+ "");
                                // The bottom label is floored rather than truncated, so a
                                // fractional negative value, such as −1.5 kW, reads −2 and not −1.
                                int bottomLabel = (int)Math.floor((tempMaxPower - maxPowerStep*4)/1000.0f);
                                axisLabelFive.setText(bottomLabel+ "");
                        }else{
                                // For example, a peak of 12000 gives maxPower 24000 and a step of
                                // 6000, so the labels read 24, 18, 12, 6 and 0. The kW values are
                                // truncated to integers.
                                if(maxPowerStep > 1000){
                                        axisLabelOne.setText((int) (maxPowerStep *4/1000.0f)+"");
                                        axisLabelTwo.setText((int) (maxPowerStep *3/1000.0f)+"");
                                        axisLabelThree.setText((int) (maxPowerStep *2/1000.0f)+"");
                                        axisLabelFour.setText((int)(maxPowerStep/1000.0f)+"");
                                        axisLabelFive.setText("0");
                                }else{
                                        // Small peaks get a fixed 0 to 4 kW axis, and maxPower is
                                        // raised to 4000 so the viewport and flag match those
                                        // labels.
                                        maxPower = 4000;
                                        axisLabelOne.setText("4");
                                        axisLabelTwo.setText("3");
                                        axisLabelThree.setText("2");
                                        axisLabelFour.setText("1");
                                        axisLabelFive.setText("0");
                                }

                        }

                        //获取最大温度值(使用坐标标签数值)
                        maxTemperature = (int) (hPower * 1.2f);

                        //换算温度偏移量
                        if(minHighestTemperature < 0){
                                // Because the minimum is −temperatureOffset, offsetTemprature −
                                // minHighestTemperature equals maxTemperature, so the label range
                                // is the whole shifted scale.
                                int offsetTemprature = maxTemperature - temperatureOffset;
                                if((offsetTemprature - minHighestTemperature) > 4){
                                        int offset =0;
                                        //使用5个标签显示
                                        int a=0;
                                        // a starts at 0 and offset is 0, so this loop only rounds
                                        // maxTemperature up to a multiple of 4, moving
                                        // offsetTemprature up by the same amount.
                                        while (a != 4) {
                                                if ((maxTemperature-a) % 4 != 0) {
                                                        maxTemperature++;
                                                        offsetTemprature++;
                                                }else{
                                                        a=a+offset;
                                                        break;
                                                }
                                        }
                                        // For example, a minimum of −10 and a raw peak of 30 give
                                        // a shifted peak of 40 and maxTemperature 48.
                                        // offsetTemprature is then 38 and the step is 12, so the
                                        // labels read 38, 26, 14, 2 and −10.
                                        offset = (offsetTemprature-minHighestTemperature)/4;
                                        axisLeftLabelOne.setText(offsetTemprature+"");
                                        axisLeftLabelTwo.setText(offsetTemprature-offset*1+"");
                                        axisLeftLabelThree.setText(offsetTemprature-offset*2+"");
                                        axisLeftLabelFour.setText((offsetTemprature-offset*3)+"");
                                        axisLeftLabelFive.setText((offsetTemprature-offset*4)+"");
                                }else{
                                        // When the range is 4 or less, labels count down in steps
                                        // of 1 from the real top.
                                        axisLeftLabelOne.setText((offsetTemprature)+"");
                                        axisLeftLabelTwo.setText((offsetTemprature-1)+"");
                                        axisLeftLabelThree.setText((offsetTemprature-2)+"");
                                        axisLeftLabelFour.setText((offsetTemprature-3)+"");
                                        axisLeftLabelFive.setText((offsetTemprature-4)+"");
                                }

                        }else{
                                // Peaks giving a top of 4 or less use a fixed 0 to 4 scale.
                                if(maxTemperature <=4){
                                        maxTemperature = 4;
                                        axisLeftLabelOne.setText("4");
                                        axisLeftLabelTwo.setText("3");
                                        axisLeftLabelThree.setText("2");
                                        axisLeftLabelFour.setText("1");
                                        axisLeftLabelFive.setText("0");
                                }else{
                                        // The top is rounded up to a multiple of 4, so five labels
                                        // divide it evenly. For example, a peak of 37 gives 44, a
                                        // step of 11, and labels 44, 33, 22, 11 and 0.
                                        while (maxTemperature % 4 != 0) {
                                                maxTemperature++;
                                        }
                                        int offset = (maxTemperature)/4;
                                        axisLeftLabelOne.setText(offset*4+"");
                                        axisLeftLabelTwo.setText(offset*3+"");
                                        axisLeftLabelThree.setText((offset*2)+"");
                                        axisLeftLabelFour.setText((offset*1)+"");
                                        axisLeftLabelFive.setText("0");
                                }

                        }
                        // Temperatures are scaled so that maxTemperature maps to maxPower. For
                        // example, with maxPower 24000 and maxTemperature 44, a temperature of 22
                        // plots at 12000, at half height.
                        float powerPercent= maxPower / (float)maxTemperature;
                        temperaturePoints.clear();
                        for (int i = 0; i< chargingModels.size();i++){
                                temperaturePoints.add((int) (chargingModels.get(i).getHighestTemperatureValue() * powerPercent));
                        }

                }else{
                        // With no points, fixed placeholder scales are shown; the power labels are
                        // zero-padded.
                        axisLeftLabelOne.setText("4");
                        axisLeftLabelTwo.setText("3");
                        axisLeftLabelThree.setText("2");
                        axisLeftLabelFour.setText("1");
                        axisLeftLabelFive.setText("0");

                        axisLabelOne.setText("20");
                        axisLabelTwo.setText("15");
                        axisLabelThree.setText("10");
                        axisLabelFour.setText("05");
                        axisLabelFive.setText("00");

                }

                // Create a line with PointValue
                List<Line> lines = new ArrayList<Line>();

                // The x coordinate is the point's index, so the points occupy x values 0 up to
                // count − 1 within the 0 to 30 viewport.
                List<PointValue> pointValues = new ArrayList<PointValue>();
                for (int i = 0; i< chargingModels.size();i++){
                        pointValues.add(new PointValue(i, chargingModels.get(i).getDirectPower()));
                }
                // The main power series is a filled cubic curve with a gradient and hidden points,
                // drawn as series index 0.
                Line line = new Line(pointValues);
                line.setColor(lineColor);
                line.setShape(ValueShape.CIRCLE);
                line.setCubic(true); //贝塞尔曲线
                line.setStrokeWidth(1); //线宽
                line.setFilled(true); //是否填充折线底部
                line.setBezierType(2); //设置曲线类型
                line.setAreaTransparency(100);//填充区域透明度
                line.setFillColor(lineColor);
                line.setHasLabels(false); //折线点是否显示数值标签
                line.setPointRadius(3); //折线点的半径大小
                line.setHasLabelsOnlyForSelected(false); // 点击才显示数字标签
                line.setHasLines(true); // 设置是否有线，false只显示点
                line.setHasPoints(false); //设置是否显示点，false不显示点
                line.setHasGradientToTransparent(true);
                lines.add(line);

                //only last
                List<PointValue> lastPowerPoints = new ArrayList<PointValue>();
                // A second series holds only the last power point, drawn as a visible circle with
                // no line; it marks the current value at the same spot the power flag points to.
                if(chargingModels.size() > 0){
                        lastPowerPoints.add(new PointValue(chargingModels.size()-1, chargingModels.get(chargingModels.size()-1).getDirectPower()));
                }

                Line lastPowerMarker = new Line(lastPowerPoints);
                lastPowerMarker.setColor(lineColor);
                lastPowerMarker.setShape(ValueShape.CIRCLE);
                lastPowerMarker.setFilled(false);
                lastPowerMarker.setHasLabels(false);
                lastPowerMarker.setPointRadius(4);
                lastPowerMarker.setPointColor(pointColor);
                lastPowerMarker.setHasLabelsOnlyForSelected(true);
                lastPowerMarker.setHasLines(false);
                lastPowerMarker.setHasPoints(true);
                lastPowerMarker.setHasGradientToTransparent(false);
                lines.add(lastPowerMarker);

                // Temperature adds two more series, a dashed curve and its last-point marker, so
                // series indexes 2 and 3 exist only in this case.
                if(hasTemperature){
                        //温度
                        List<PointValue> temperaturePointValues = new ArrayList<PointValue>();
                        for (int i = 0; i< temperaturePoints.size();i++){
                                temperaturePointValues.add(new PointValue(i, temperaturePoints.get(i)));
                        }
                        Line temperatureLine = new Line(temperaturePointValues);
                        temperatureLine.setColor(dashLineColor);
                        temperatureLine.setShape(ValueShape.CIRCLE);
                        temperatureLine.setCubic(true); //贝塞尔曲线
                        temperatureLine.setStrokeWidth(1); //线宽
                        temperatureLine.setFilled(false); //是否填充折线底部
                        temperatureLine.setBezierType(2); //设置曲线类型
                        temperatureLine.setAreaTransparency(100);//填充区域透明度
                        temperatureLine.setFillColor(lineColor);
                        temperatureLine.setHasLabels(false); //折线点是否显示数值标签
                        temperatureLine.setPointRadius(3); //折线点的半径大小
                        temperatureLine.setHasLabelsOnlyForSelected(false); // 点击才显示数字标签
                        temperatureLine.setHasLines(true); // 设置是否有线，false只显示点
                        temperatureLine.setHasPoints(false); //设置是否显示点，false不显示点
                        temperatureLine.setPathEffect(new DashPathEffect(new float[]{TeldUtils.dp2px(2), TeldUtils.dp2px(2)} , 1));
                        temperatureLine.setHasGradientToTransparent(true);
                        lines.add(temperatureLine);

                        //only last
                        List<PointValue> lastTemperaturePoints = new ArrayList<PointValue>();
                        if(chargingModels.size() > 0){
                                // temperaturePoints was filled in the non-empty branch above with
                                // one entry per model, so its last index matches the last power
                                // point.
                                lastTemperaturePoints.add(new PointValue(temperaturePoints.size()-1, temperaturePoints.get(temperaturePoints.size()-1)));
                        }

                        Line lastTemperatureMarker = new Line(lastTemperaturePoints);
                        lastTemperatureMarker.setColor(dashLineColor);
                        lastTemperatureMarker.setShape(ValueShape.CIRCLE);
                        lastTemperatureMarker.setFilled(false);
                        lastTemperatureMarker.setHasLabels(false);
                        lastTemperatureMarker.setPointRadius(4);
                        lastTemperatureMarker.setPointColor(dashLineColor);
                        lastTemperatureMarker.setHasLabelsOnlyForSelected(true);
                        lastTemperatureMarker.setHasLines(false);
                        lastTemperatureMarker.setHasPoints(true);
                        lastTemperatureMarker.setHasGradientToTransparent(false);
                        lines.add(lastTemperatureMarker);
                }

                // A new LineChartData replaces the previous one on every call, and clearAxisData
                // later works on this instance.
                chartData = new LineChartData(lines);
                chartData.setBaseValue(Float.NEGATIVE_INFINITY);

                chartView.setLineChartData(chartData);
        }

        /**
         * Shows a short toast with the selected point's value; deselection does nothing.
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

        /**
         * 复制集合
         * @param models
         * @return
         */
    private List<ChargingPowerCurveModel> copyModels(List<ChargingPowerCurveModel> models) {
		// Builds new model objects that carry only the timestamp, power string and temperature, so
		// changes made by this view stay local.
		List<ChargingPowerCurveModel> copies = new ArrayList<ChargingPowerCurveModel>();
        for (int i = 0; i < models.size(); i++) {
                ChargingPowerCurveModel copy = new ChargingPowerCurveModel();
                copy.setTimestamp(models.get(i).getTimestamp());
                copy.setDirectPower(models.get(i).getDirectPowerStr());
                copy.setHighestTemperature(models.get(i).getHighestTemperature());
                copies.add(copy);
        }
            return copies;
    }

    /**
	 * 是否显示温度
	 * @param vis: View.VISIBLE ,View.GONE,View.INVISIBLE
	 */
	public void setTempratureVisibility(int vis){
            // Sets the given visibility on all five temperature labels and the temperature title;
            // setData passes VISIBLE or GONE according to hasTemperature.
            axisLeftLabelOne.setVisibility(vis);
            axisLeftLabelTwo.setVisibility(vis);
            axisLeftLabelThree.setVisibility(vis);
            axisLeftLabelFour.setVisibility(vis);
            axisLeftLabelFive.setVisibility(vis);
            temperatureLabel.setVisibility(vis);
	}
}
