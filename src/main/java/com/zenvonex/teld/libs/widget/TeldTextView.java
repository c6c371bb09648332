/*
 * A TextView that draws its own text, character by character, justifying every line except
 * paragraph ends and the last line, using TextView's layout only for line breaks. While drawing,
 * it records the x extent of each Latin word per line; with selection enabled, a DOWN looks up the
 * word under the touch and dispatchDraw blends a rectangle over it. Line height, line count and
 * last line width from the latest draw are exposed to callers.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TeldTextView extends TextView {
    /**
     * Two-space prefix drawn as one unit when hasIndent matches.
     */
    private final String indent = "  ";
    private final int selectionOffset = 5;
    /**
     * Horizontal bounds of the highlighted word in view pixels; equal values draw nothing.
     */
    private float selectionLeft;
    private float selectionRight;
    /**
     * lineHeight times the touched line index; dispatchDraw shifts it down 5 px.
     */
    private float selectionTop;
    private int viewWidth;
    private int lineHeight;
    private float lastLineWidth;
    private int totalLineCount;
    private int baselineY;
    /**
     * Only the Context-and-flag constructor sets this to true.
     */
    private boolean selectable = false;
    //每行中可选中的单词区域
    private SparseArray<List<TextSegment>> lineSegments = new SparseArray<>();
    /**
     * Shared by every drawLine call and reset there to each line; Locale.US word rules decide the
     * segments.
     */
    private BreakIterator wordIterator = BreakIterator.getWordInstance(Locale.US);


    public TeldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TeldTextView(Context context, boolean selectable) {
        this(context, null);
        this.selectable = selectable;
    }

    public TeldTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public void clearSelection(){
        selectionLeft = selectionRight = selectionTop = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means only the DOWN of each gesture arrives here.
        if (!selectable) {
            clearSelection();
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearSelection();
                Layout layout = this.getLayout();
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (layout != null) {
                    // The segments are those from the latest onDraw of that line; the first one
                    // strictly containing x wins.
                    int line = layout.getLineForVertical(y);
                    selectionTop = lineHeight * line;
                    List<TextSegment> segments = lineSegments.get(line);
                    for (TextSegment segment : segments) {
                        if (segment.getLeft() < x && x < segment.getRight()) {
                            selectionLeft = segment.getLeft();
                            selectionRight = segment.getRight();
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after onDraw, so the rectangle is blended over the drawn text.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        paint.setStyle(Paint.Style.FILL);
        // MULTIPLY darkens whatever lies under the rectangle by this fixed colour.
        paint.setColor(Color.parseColor("#C3D2E1F0"));
        canvas.drawRect(selectionLeft, selectionTop + 5, selectionRight, selectionTop + lineHeight + 5, paint);
        // Requests another frame every time, so the view keeps redrawing and a new selection shows
        // without further calls.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called; all glyphs are drawn below.
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        // The first baseline sits 1.5dp plus the text size below the top, and each line adds
        // lineHeight.
        baselineY = TeldUtils.dp2px(1.5f);
        baselineY += getTextSize();
        Layout layout = getLayout();

        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // e.g. descent - ascent of 40.3 rounds up to 41, and with a multiplier of 1.2 and no
            // extra spacing the line height is 49.
            lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
            lineHeight = (int) (lineHeight * layout.getSpacingMultiplier()
                    + layout.getSpacingAdd());
            totalLineCount = layout.getLineCount();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                if (i == layout.getLineCount() - 1) {
                    lastLineWidth = width;
                }
                String line = text.substring(lineStart, lineEnd);
                // A line ending in a newline closes a paragraph and stays ragged, as does the last
                // line.
                if (i < (layout.getLineCount() - 1)) {
                    if (isJustifiable(line)) {
                        drawLine(canvas, lineStart, line, width, i, true);
                    } else {
                        drawLine(canvas, lineStart, line, width, i, false);
                    }
                } else {
                    drawLine(canvas, lineStart, line, width, i, false);
                }
                baselineY += lineHeight;
            }
        }
    }

    private void drawLine(Canvas canvas, int lineStart, String line,
                          float desiredWidth, int lineNumber, boolean justify) {
        float x = 0;
        // The indent is drawn at x 0 and the rest of the line follows after it.
        if(hasIndent(lineStart, line)) {
            canvas.drawText(indent, 0, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth(indent, getPaint());
            // Drops the two characters of the drawn indent; hasIndent requires more than three
            // characters, so the substring is in range.
            line = line.substring(2);
        }
        int lineLength = line.length();
        int start = 0;
        int end = lineLength - 1;

        //行首的两个全角空格单独绘制
        if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
            // Two full-width spaces at the start are drawn together without justification spacing,
            // and the loops below begin after them.
            String leadingSpaces = line.substring(0, 2);
            float leadingWidth = StaticLayout.getDesiredWidth(leadingSpaces, getPaint());
            canvas.drawText(leadingSpaces, x, baselineY, getPaint());
            start = 2;
            x += leadingWidth;
        }

        float dx = 0;
        if(justify) {
            // Spreads the free width over the gaps between characters, e.g. viewWidth 1000, width
            // 970 and a 31-character line give 30 / 30 = 1 px after each character.
            dx = (viewWidth - desiredWidth) / end;
        }

        wordIterator.setText(line);
        int prevBoundary = wordIterator.first();
        int curBoundary = wordIterator.next();
        TextSegment segment = null;
        List<TextSegment> segments = new ArrayList<>();
        // start marks the next undrawn character: tokens beginning with an ASCII letter are drawn
        // and recorded here, other tokens are left for the catch-up loop or the tail.
        while(curBoundary != BreakIterator.DONE) {
            String word = line.substring(prevBoundary, curBoundary);
            // Draws the characters skipped since the last Latin word, such as spaces, digits and
            // CJK text.
            for (; start < prevBoundary; start++) {
                String singleWord =  line.charAt(start) + "";
                float sw = StaticLayout.getDesiredWidth(singleWord, getPaint());
                canvas.drawText(singleWord, x, baselineY, getPaint());
                x += sw + dx;
            }

            if ((('A' <= word.charAt(0) && word.charAt(0) <= 'Z') || ('a' <= word.charAt(0) && word.charAt(0) <= 'z'))) {
                segment = new TextSegment(x, word);
                for (int i = 0; i < word.length(); i++) {
                    String singleWord = word.charAt(i) + "";
                    float sw = StaticLayout.getDesiredWidth(singleWord, getPaint());
                    canvas.drawText(singleWord, x, baselineY, getPaint());
                    // A dot inside the word ends one segment just before it, and a new one starts
                    // after it.
                    if (singleWord.equals(".")) {
                        TextSegment segmentTemp = new TextSegment(segment.getLeft(), word.substring(0, i));
                        segmentTemp.setRight(x);
                        segments.add(segmentTemp);
                        x += sw + dx;
                        segment.setLeft(x);
                        segment.setWord(word.substring(i + 1));
                    } else {
                        x += sw + dx;
                    }
                }

                segment.setRight(x);
                segments.add(segment);
            } else {
                prevBoundary = curBoundary;
                curBoundary = wordIterator.next();
                continue;
            }
            start = curBoundary;
            prevBoundary = curBoundary;
            curBoundary = wordIterator.next();
        }
        // Replaces the segments stored for this line index at each draw.
        lineSegments.put(lineNumber, segments);

        // Draws what follows the last Latin word.
        for (int i = start; i < lineLength; i++) {
            String singleWord =  line.charAt(i) + "";
            float sw = StaticLayout.getDesiredWidth(singleWord, getPaint());
            canvas.drawText(singleWord, x, baselineY, getPaint());
            x += sw + dx;
        }
    }

    private boolean hasIndent(int lineStart, String line) {
        // More than three characters are required, so a line holding only the indent is drawn
        // unchanged.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * Empty lines and lines ending in a newline are not justified.
     */
    private boolean isJustifiable(String line) {
        return !(line == null || line.length() == 0
                || line.charAt(line.length() - 1) == '\n');
    }

    /**
     * Values below come from the latest onDraw and are 0 before the first draw.
     */
    public float getLastLineWidth() {
        return lastLineWidth;
    }

    public int getTotalLineCount(){
        return totalLineCount;
    }

    public int getTextLineHeight(){
        return lineHeight;
    }
}
