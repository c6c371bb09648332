/*
 * Draws a pie of up to three colour groups with a white centre disc holding a round logo, a shadow
 * bitmap near the bottom, and a downward triangle that repeats the pie's colours toward that
 * shadow. It also draws two optional count badges at the upper left and upper right.
 * setPointDrawList turns each entry's stateNum into a sweep angle and invalidates. onDraw then
 * runs initLayout once the view has a width; initLayout fixes the geometry and reloads the bitmaps
 * through setFlagImage. The slices are painted twice from the same colour sums, first by
 * drawArcPie and then by drawClippedPie, and both share startAngle and the single paint.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.entity.PointDrawHelper;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.util.List;

/**
 * Function:充电站占比饼图View<br/>
 */
public class CircPerView2 extends View {

    /**
     * Badge disc radius as a fraction of the pie radius; a pie radius of 100 px gives badges of
     * about 55.6 px.
     */
    private float innerRatio=0.5555556f;// 内圆比例
    private float sizeRatio=0.5f;// 大圆直径与控件尺寸之比
    /**
     * Fraction of width (for x) and height (for y) added to the badge radius to place each badge
     * centre.
     */
    private float labelOffsetRatio=0.12f;
    /**
     * Gap below the shadow bitmap as a fraction of height; drawClippedPie uses it again for the
     * triangle apex.
     */
    private float bottomMarginRatio=0.04f;

    Context context;
    /**
     * Kept by reference, not copied; computePerValues writes the sweep angles into these same
     * elements.
     */
    List<PointDrawHelper> pointList;
    /**
     * Stays null until loadFlagBitmaps has run with a nonzero width.
     */
    PaintFlagsDrawFilter drawFilter; // 抗锯齿笔刷
    private Paint paint = null;

    private RectF arcRect=null;
    private RectF fullRect=null;

    /**
     * Fields from here to centerY are only valid after initLayout has completed.
     */
    private float innerRadius;
    private float circleRadius;
    private float leftLabelX;
    private float leftLabelY;
    private float rightLabelX;
    private float rightLabelY;
    private float centerX;
    private float centerY;

    /**
     * Running start of the next slice in degrees, with 0 at three o'clock and sweeping clockwise;
     * both pie painters reset and advance it.
     */
    float startAngle = 0f;   // 开始角度

    private int totalStateNum=0;
    private int slowTerNum=0;
    private int fastTerNum=0;
    /**
     * Zero selects the default logo drawable when no usable bitmap was given.
     */
    private int flagResId=0;

    private Bitmap logoBitmap=null;
    private Bitmap shadowBitmap=null;
    /**
     * Held so initLayout can rebuild the logo once sizes are known.
     */
    private Bitmap sourceBitmap;
    private boolean initialized =false;

    /**
     * Entries are grouped by exact ARGB equality with these three constants; an entry of any other
     * colour is left out of both pies.
     */
    private static final int greenColor= Color.argb(255,144,230,75);
    private static final int blueColor=Color.argb(255,99,187,255);
    private static final int grayColor=Color.argb(255,191,191,191);

    private int totalText = 0;
    /**
     * Given in dp and turned into pixels only by initLayout.
     */
    private int textSize =8;

    public CircPerView2(Context context) {
        super(context);
        this.context = context;
    }

    public CircPerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CircPerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Returns early while the view has no width, so it is retried on each onDraw until layout has
     * happened. After that, initialized stops it from running again, which also keeps the dp-to-px
     * conversion from being applied twice.
     */
    private void initLayout(){
        if(getWidth()==0 || initialized) return;
        textSize = TeldUtils.dp2px(textSize);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);// 风格为填充
        // For a 400×400 view with sizeRatio 0.5 this is (100,100,300,300), a centred square half
        // the view's size.
        arcRect=new RectF((1-sizeRatio)/2*getWidth(),(1-sizeRatio)/2*getHeight(),(1+sizeRatio)/2*getWidth(),(1+sizeRatio)/2*getHeight());
        fullRect=new RectF(0,0,getWidth(),getHeight());

        centerX =getWidth()/2f;
        centerY=getHeight()/2f;

        circleRadius= getWidth()*sizeRatio/2f;
        innerRadius=circleRadius* innerRatio;

        // For a 400×400 view: innerRadius ≈ 55.6, so the left badge centre is about (103.6, 103.6)
        // and the right one about (296.4, 103.6).
        leftLabelX=innerRadius+ labelOffsetRatio*getWidth();
        leftLabelY =innerRadius+ labelOffsetRatio*getHeight();
        rightLabelX=getWidth()-innerRadius- labelOffsetRatio*getWidth();
        rightLabelY=innerRadius+ labelOffsetRatio*getHeight();

        // Bitmap loading was skipped while the width was 0, so the stored source and resource id
        // are applied again here.
        setFlagImage(sourceBitmap,flagResId);
        initialized =true;
    }

    /**
     * Paints a badge disc only for a count above zero, and only the part that falls outside the
     * pie, so the badges look tucked behind it.
     */
    private void drawTerIndicators(Canvas canvas){
        Path pieOutline = new Path();
        // One dp larger than the pie, which leaves a thin gap between each badge and the pie edge.
        pieOutline.addCircle(centerX, centerX, circleRadius+ TeldUtils.dp2px(1),
                Path.Direction.CW);

        if(slowTerNum>0){
            canvas.save();
            Path discPath = new Path();
            discPath.addCircle(leftLabelX, leftLabelY, innerRadius,
                    Path.Direction.CW);
            paint.setColor(Color.parseColor("#4ABA20"));
            canvas.clipPath(discPath);
            // The second clip removes the pie area from the disc clip.
            canvas.clipPath(pieOutline, Region.Op.DIFFERENCE);// 求补集
            canvas.drawPath(discPath, paint);
            canvas.restore();
        }

        if(fastTerNum>0){
            canvas.save();
            Path discPath = new Path();
            discPath.addCircle(rightLabelX, rightLabelY, innerRadius,
                    Path.Direction.CW);
            paint.setColor(Color.parseColor("#FC3439"));
            canvas.clipPath(discPath);
            canvas.clipPath(pieOutline, Region.Op.DIFFERENCE);// 求补集
            canvas.drawPath(discPath, paint);
            canvas.restore();
        }
    }

    /**
     * Repeats the slices on the full view rectangle, clipped to flagTriangle, so the pointed flag
     * under the pie shows the same colour split. The triangle's apex sits at the top of the shadow
     * bitmap, so shadowBitmap must already be loaded.
     */
    private void drawClippedPie(Canvas canvas){
        canvas.save();
        // Restarts at 0 so these slices line up with the ones drawArcPie just drew.
        startAngle = 0f;
        Path flagTriangle = new Path();
        flagTriangle.moveTo(getWidth() * 0.3f, getHeight() / 2f);
        flagTriangle.lineTo(getWidth() * 0.7f, getHeight() / 2f);
        flagTriangle.lineTo(this.getWidth() / 2f,
                this.getHeight() - shadowBitmap.getHeight() - getHeight() * bottomMarginRatio);
        flagTriangle.lineTo(getWidth() * 0.3f, getHeight() / 2f);

        float greenPer=0;
        float bluePer=0;
        float grayPer=0;
        // 请注意添加的顺序，这里是从绿--蓝--灰
        for (int i = 0; i < pointList.size(); i++) {
            PointDrawHelper point = pointList.get(i);
            // Sums in the same green, blue, gray order as drawArcPie, so the angles match.
            if(point.getColor()==greenColor)
                greenPer=greenPer+point.getPerValue();
            else if(point.getColor()==blueColor)
                bluePer=bluePer+point.getPerValue();
            else if(point.getColor()==grayColor)
                grayPer=grayPer+point.getPerValue();
        }

        if(greenPer>0){
            paint.setColor(greenColor);
            Path slicePath = new Path();
            // A sweep below 360 becomes a wedge on the whole view rectangle; only the part inside
            // flagTriangle is painted.
            if(greenPer<360){
                canvas.save();
                slicePath.moveTo(centerX, centerY);
                slicePath.arcTo(fullRect, startAngle,
                        greenPer);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                // Moves the next slice's start past this one.
                startAngle+=greenPer;
                canvas.drawPath(slicePath, paint);
                canvas.restore();
            }else{
                canvas.save();
                // A sweep of 360 or more means this colour fills the circle, so a whole disc is
                // clipped instead of a wedge.
                slicePath.addCircle(centerX, centerX, getWidth()/2f, Path.Direction.CW);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                canvas.drawPath(slicePath, paint);
                canvas.restore();
                // No other colour can show, so the later groups are skipped.
                return;
            }
        }

        if(bluePer>0){
            paint.setColor(blueColor);
            Path slicePath = new Path();
            if(bluePer<360){
                canvas.save();
                slicePath.moveTo(centerX, centerY);
                slicePath.arcTo(fullRect, startAngle,
                        bluePer);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                startAngle+=bluePer;
                canvas.drawPath(slicePath, paint);
                canvas.restore();
            }else{
                canvas.save();
                slicePath.addCircle(centerX, centerX, getWidth()/2f, Path.Direction.CW);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                canvas.drawPath(slicePath, paint);
                canvas.restore();
                return;
            }
        }

        if(grayPer>0){
            paint.setColor(grayColor);
            Path slicePath = new Path();
            if(grayPer<360){
                canvas.save();
                slicePath.moveTo(centerX, centerY);
                slicePath.arcTo(fullRect, startAngle,
                        grayPer);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                canvas.drawPath(slicePath, paint);
                canvas.restore();
            }else{
                canvas.save();
                slicePath.addCircle(centerX, centerX, getWidth()/2f, Path.Direction.CW);
                canvas.clipPath(flagTriangle);
                canvas.clipPath(slicePath, Region.Op.INTERSECT);// 计算交集
                canvas.drawPath(slicePath, paint);
                canvas.restore();
                return;
            }
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        startAngle = 0f;   // 开始角度

        // With no list set, nothing is drawn at all, not even the logo or shadow.
        if (pointList != null && pointList.size()>0) {

            initLayout();

            try{
                // Any Throwable from setting the filter is ignored and drawing goes on.
                canvas.setDrawFilter(drawFilter);
            }catch (Throwable e){

            }

            // Paint order sets the layering: badges, then the pie over them, then the shadow, the
            // triangle, the white disc, the counts and finally the logo on top.
            drawTerIndicators(canvas);

            drawArcPie(canvas);

            int width=shadowBitmap.getWidth();
            int height=shadowBitmap.getHeight();
            // Centred horizontally; its bottom edge sits bottomMarginRatio of the height above the
            // view's bottom, e.g. 16 px up in a 400 px view.
            canvas.drawBitmap(shadowBitmap,centerX -width/2f,this.getHeight()-height-getHeight()*bottomMarginRatio,null);

            drawClippedPie(canvas);

            paint.setColor(Color.WHITE);
            // Radius 0.78·sizeRatio·centerX, 78 px for a 400 px view against a pie radius of 100,
            // which leaves a 22 px coloured ring.
            canvas.drawCircle(centerX, centerY,0.78f*sizeRatio*centerX , paint);

            paint.setColor(Color.WHITE);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            if(slowTerNum>0){
                int len=Integer.toString(slowTerNum).length();
                // Three-digit counts shrink by 4 px and two-digit counts by 2 px so they fit the
                // badge.
                if(len==3){
                    paint.setTextSize(textSize- 4);
                }else if(len==2){
                    paint.setTextSize(textSize- 2);
                }else{
                    paint.setTextSize(textSize);
                }
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Adding a third of the text height to the centre y lowers the baseline so the
                // digits sit roughly centred in the disc.
                canvas.drawText("" + slowTerNum,leftLabelX,
                        (fm.descent - fm.ascent)/3f + leftLabelY,
                        paint);
            }
            if(fastTerNum>0){
                int len=Integer.toString(fastTerNum).length();
                if(len==3){
                    paint.setTextSize(textSize- 4);
                }else if(len==2){
                    paint.setTextSize(textSize- 2);
                }else{
                    paint.setTextSize(textSize);
                }

                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText("" + fastTerNum,rightLabelX,
                        (fm.descent - fm.ascent)/3f + rightLabelY,
                        paint);
            }

            // logoBitmap was made with the white disc's radius, so the logo covers that disc.
            int logoWidth=logoBitmap.getWidth();
            int logoHeight=logoBitmap.getHeight();
            canvas.drawBitmap(logoBitmap,centerX -logoWidth/2f,centerY-logoHeight/2f,null);
        }
    }

    /**
     * Draws filled wedges on arcRect in green, blue, gray order from angle 0, each starting where
     * the previous one ended; a group whose sum is 0 is skipped.
     */
    private void drawArcPie(Canvas canvas) {
        float greenPer=0;
        float bluePer=0;
        float grayPer=0;

        // 请注意添加的顺序，这里是从绿--蓝--灰，不要调整顺序
        for (int i = 0; i < pointList.size(); i++) {
            PointDrawHelper point = pointList.get(i);
            if(point.getColor()==greenColor)
                greenPer=greenPer+point.getPerValue();
            else if(point.getColor()==blueColor)
                bluePer=bluePer+point.getPerValue();
            else if(point.getColor()==grayColor)
                grayPer=grayPer+point.getPerValue();

        }

        startAngle = 0f;   // 开始角度
        if(greenPer>0){
            paint.setColor(greenColor);
            canvas.drawArc(arcRect, startAngle,
                    greenPer, true, paint);
            startAngle+=greenPer;
        }

        if(bluePer>0){
            paint.setColor(blueColor);
            canvas.drawArc(arcRect, startAngle,
                    bluePer, true, paint);
            startAngle+=bluePer;
        }

        if(grayPer>0){
            paint.setColor(grayColor);
            canvas.drawArc(arcRect, startAngle,
                    grayPer, true, paint);
            startAngle+=grayPer;
        }
    }

    /**
     * A null or empty list is ignored, and the previous list and angles stay in place.
     */
    public void setPointDrawList(List<PointDrawHelper> pointList) {
        if (pointList != null && pointList.size()>0) {
           this.pointList=pointList;
            computePerValues();
        }
    }

    /**
     * Each sweep is stateNum·360/total; stateNums 3 and 1 give a total of 4 and sweeps of 270 and
     * 90. If every stateNum is 0, float division gives NaN, which fails every >0 test, so no slice
     * is drawn.
     */
    private void computePerValues(){
        this.totalStateNum=0;
        for(int i=0;i<pointList.size();i++){
            this.totalStateNum+=pointList.get(i).getStateNum();
        }
        for(int i=0;i<pointList.size();i++){
            pointList.get(i)// 360*stateNum/totalStateNum
                    .setPerValue(pointList.get(i).getStateNum()*360f/totalStateNum);
        }
        // Requests a redraw so onDraw picks up the new angles.
        this.invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Read as dp only if set before initLayout's first completed run; a value set later is used
     * directly as pixels.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTotalText() {
        return totalText;
    }

    @Deprecated
    public void setTotalText(int totalText) {
        this.totalText = totalText;
    }


    /**
     * Stores both arguments before loading, so initLayout can repeat the load once the size is
     * known.
     */
    public void setFlagImage(Bitmap bitmap,int resId){
        this.flagResId=resId;
        this.sourceBitmap=bitmap;
        loadFlagBitmaps(bitmap);
    }

    private void loadFlagBitmaps(Bitmap bitmap){
        // Does nothing before layout, since the logo size depends on centerX.
        if(getWidth()==0) return;

        // A usable caller bitmap wins; otherwise flagResId is decoded, or the default logo if it
        // is 0.
        if(bitmap!=null && !bitmap.isRecycled()){
            drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
            logoBitmap= toCircleBitmap(bitmap,(int)(0.78f*sizeRatio*centerX));
            // The shadow drawable is decoded on every call, whichever logo source is used.
            shadowBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_shadow);
        } else{

            Bitmap fallbackBitmap;
            if(flagResId==0)
                fallbackBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_logo);
            else
                fallbackBitmap=BitmapFactory.decodeResource(context.getResources(), flagResId);

            drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
            Matrix matrix=new Matrix();
            logoBitmap= toCircleBitmap(fallbackBitmap,(int)(0.78f*sizeRatio*centerX));
            shadowBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_shadow);
        }
    }

    /**
     * The argument is a radius and is doubled to a diameter. The bitmap is cropped to a centred
     * square, scaled to that diameter, and masked to a circle, with transparent corners.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap,int boundRadius) {
        boundRadius =boundRadius *2;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A 200×300 bitmap is cut to the 200×200 square starting at y = 50.
        if (height > width) {
            bitmap = Bitmap.createBitmap(bitmap,0, (height - width) / 2, width,width);
        } else if (height < width) {
            bitmap = Bitmap.createBitmap(bitmap,(width - height) / 2, 0, height, height);
        }
        // Scaling happens only when the square's side differs from the diameter.
        if (bitmap.getWidth() != boundRadius ||
                bitmap.getHeight() != boundRadius) {
            bitmap = Bitmap.createScaledBitmap(bitmap, boundRadius, boundRadius,
                    true);
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle drawn first acts as the mask for the next draw.
        canvas.drawCircle( bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        // SRC_IN keeps bitmap pixels only where the circle is, leaving the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Neither count setter invalidates, so a new value shows on the next redraw.
     */
    public void setSlowTerNum(int slowTerNum) {
        this.slowTerNum = slowTerNum;
    }

    public void setFastTerNum(int fastTerNum) {
        this.fastTerNum = fastTerNum;
    }
}
