/*
 * A TextView that draws its own string spread across the full width on top of TextView's normal
 * drawing. setText(String) builds the paint, measures a wide reference glyph and the first
 * character, and splits the string into one-character strings. onDraw then reads the current size
 * and draws each one. The string is kept only in this class and never handed to TextView's own
 * text. Color changes take effect at the next setText, while setTestSize reruns setText itself.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class LineTextView extends TextView{
    private int charCount;
    private String[] chars;
    private String text;
    /**
     * Size in dp, converted to pixels in setText.
     */
    private int textSize = 15;
    private int textColor;
    
    private int charWidth;
    private int charHeight;
    private int viewWidth;
    private int viewHeight;
    
    private Paint paint;
    
    private Context context;
    
    public LineTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawChars(canvas);
    }
    
    /**
     * Example: width 300 and 4 characters give slots of 75 px. Character 0 sits 2dp from the left
     * edge, character 1 is centered at 75+37, and the last one ends 2dp from the right edge. The
     * baseline centers the glyph height, so height 40 with a 20 px glyph gives y = 30.
     */
    private void drawChars(Canvas canvas){
        // Also covers the state before any setText, when paint is still null.
        if(charCount == 0){
            return;
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
        int charSpace = viewWidth/charCount;
        int startY = (viewHeight - charHeight) / 2 + charHeight;
        for (int i = 0; i < charCount; i++) {
            if(i == charCount - 1){
                canvas.drawText(chars[i], viewWidth - charWidth - dp2px(context, 2), startY, paint);
            }else if(i == 0 || i == charCount - 1){
                canvas.drawText(chars[i], i * charSpace + dp2px(context, 2), startY, paint);
            }else{
                canvas.drawText(chars[i], i * charSpace + (charSpace / 2) - (charWidth / 2), startY, paint);
            } 
        }
    }
    
    private void init(){
        setPadding(0, 0, 0, 0);
        textColor = context.getResources().getColor(R.color.textcolor_dark);//设置初始默认颜色
        // Both are 0 before layout; onDraw reads them again before each draw.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
    
    /**
     * Overloads TextView.setText for String arguments. null is ignored, and empty text draws
     * nothing.
     */
    public void setText(String text){
        if(text == null){
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(LineTextView.dp2px(context, textSize));
        
        this.text = text;
        charCount = text.length();
        // charWidth comes from a wide CJK glyph, so the first and last characters are placed as if
        // they had that width.
        charWidth = getBounds("汉").width();
        // Only the first character's height is measured, since getBounds always reads range 0..1;
        // empty text is given 0 to skip that call.
        charHeight = charCount == 0 ? 0 : getBounds(text).height();
        String []charsTemp = new String[charCount];
        for (int i = 0; i < charCount; i++) {
            charsTemp[i] = text.substring(i, i + 1);
        }
        chars = charsTemp;
        invalidate();
    }
    
    /**
     * Returns this for chaining; the paint keeps its old color until the next setText.
     */
    public LineTextView setColor(int color){
        textColor = color;
        return this;
    }
    
    /**
     * Rebuilds the paint at the new size by rerunning setText when text is set.
     */
    public void setTestSize(int size){
        textSize = size;
        if(text != null){
            setText(text);
        }
    }
    
    /**
     * Measures only the first character of the argument, and needs setText to have created the
     * paint.
     */
    public Rect getBounds(String charString){
        Rect rect = new Rect();
        paint.getTextBounds(charString, 0, 1, rect);
        return rect;
    }
    
    /**
     * Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dp * scale + 0.5f); 
    }
}
