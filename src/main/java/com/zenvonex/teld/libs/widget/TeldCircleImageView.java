/*
 * ImageView that draws its image clipped to a circle, with an optional ring border read from XML
 * attributes. Every image setter turns its drawable into a Bitmap, and setupShader then wraps that
 * bitmap in a BitmapShader, computes the image and border radii from the view size, and builds a
 * center-crop matrix in updateShaderMatrix. onDraw only paints two circles with the prepared
 * paints. Setup can be requested before construction has finished, so isReady and pendingSetup
 * delay it until the constructor completes.
 */
package com.zenvonex.teld.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvonex.teld.libs.R;

/**
 * 功能描述：圆形图片控件<br/>
 * 说明：使用在AlertDialog上时，需要通过setUpdateView传入需要同步刷新的View
 */
public class TeldCircleImageView extends ImageView {

    /**
     * ImageView 的ScaleType常量
     */
    private final static ScaleType defaultScaleType = ScaleType.CENTER_CROP;

    /***
     * Bitmap 值设定为 ARGB_8888
     */
    private final static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    // bitmap
    private Bitmap bitmap;

    // bitmap 的shader
    private BitmapShader shader;

    // bitmap的 宽
    private int bitmapWidth;

    // bitmap的 高
    private int bitmapHeight;

    // view 的周边线宽度
    private final int defaultBorderWidth = 0;

    // view 的周边线颜色
    private final int defaultBorderColor = Color.BLACK;

    /***
     * XML设定中读取到的 周边线宽度
     */
    private int borderWidth = 0;

    /***
     * XML设定中读取到的 周边线颜色
     */
    private int borderColor = Color.BLACK;

    /***
     * 显示view的image
     */
    private final RectF contentRect = new RectF();

    /***
     * view所在rectF
     */
    private final RectF viewRect = new RectF();

    /***
     * 边框、图片处理matrix
     */
    private final Matrix shaderMatrix = new Matrix();

    /***
     * 画笔-画bitmap
     */
    private final Paint imagePaint = new Paint();

    /**
     * 画笔-画边框
     */
    private final Paint borderPaint = new Paint();

    /***
     * view周长绘制半径,针对圆形
     */
    private float borderRadius;

    /***
     * image绘制半径，针对圆形
     */
    private float imageRadius;

    //view是否布局完成
    private boolean isReady;

    //是否需要更新图层
    private boolean pendingSetup;

    /**
     * isReady and pendingSetup have no field initializers, so any value set while super() was
     * running survives into this body. An initializer would reset pendingSetup after super() and
     * drop a setup requested during it.
     */
    public TeldCircleImageView(Context context) {
        super(context);
        //需要把ListView中缓存颜色设置为透明色
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }
        // Setup asked for during super() was only flagged, so it runs now that the paints and
        // rects exist.
        isReady = true;
        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    public TeldCircleImageView(Context context,
                               AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeldCircleImageView(Context context,
                               AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // super is used because this class's setScaleType accepts only CENTER_CROP and does not
        // apply it.
        super.setScaleType(defaultScaleType);

        //需要把ListView中缓存颜色设置为透明色
        try {
            setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        } catch (Throwable t) {

        }

        /***
         * 读取XML设定
         */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        /**
         * XML 设定的 border width and border color
         */
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, defaultBorderWidth);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, defaultBorderColor);
        a.recycle();

        // The border values are read first so that the delayed setup uses the XML width and color.
        isReady = true;

        if (pendingSetup) {
            //绘制处理
            setupShader();
            pendingSetup = false;
        }
    }

    /**
     * 重写ImageView方法，返回当前ScroeType
     *
     * @return 返回ImageView.ScaleType.CENTER_CROP
     */
    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * 重写ImageView 设置ScaleType,只允许CENTER_CROP
     *
     * @param scaleType 仅仅支持CENTER_CROP
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted but not applied, because the constructor already set it; any
        // other type throws IllegalArgumentException.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Both circles share the view center; the border is drawn after the image so it stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }

    }

    /**
     * The radii and the matrix depend on the view size, so they are rebuilt whenever the size
     * changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }

    /**
     * Each image setter swaps the cached bitmap and rebuilds the shader; a null image keeps the
     * previous shader, and onDraw then skips drawing.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setupShader();
    }

    /**
     * Set the view's drawable, resource
     *
     * @param drawable The drawable to use as the contents of this view
     * @see #setImageBitmap
     * @see #setImageResource
     * @see #setImageURI
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    /**
     * Returns null for a null drawable, a drawable whose intrinsic size cannot make a bitmap, or
     * when memory runs out.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable == null) {
            return bitmap;
        }

        // The drawable's own bitmap is used, not a copy.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            try {
                Bitmap created;
                // A color fills any size evenly, so a 1x1 bitmap is enough; the CLAMP shader
                // stretches it.
                if (drawable instanceof ColorDrawable) {
                    created = Bitmap.createBitmap(1, 1, bitmapConfig);
                } else {
                    try {
                        // createBitmap throws for non-positive sizes, such as a drawable that
                        // reports no intrinsic size, and null is returned then.
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), bitmapConfig);
                    } catch (Exception ex) {
                        //无法创建bitmap时返回null
                        return null;
                    }
                }
                Canvas canvas = new Canvas(created);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = created;
            } catch (OutOfMemoryError outOfMemoryError) {
                //内存不足时返回null
            }
        }
        return bitmap;
    }

    /**
     * 用于处理需要绘制的bitmap
     */
    private void setupShader() {
        // Before the constructor finishes, the fields used below may not be initialized yet, so
        // only a flag is set.
        if (!isReady) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        // Both paints and the radii are rebuilt on every call, so each one reflects the current
        // bitmap and view size.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());

        /***
         * 边框半径 等于 (view高度 - 边框宽度) 的一半 与 (view宽度 - 边框宽度) 的一半 两者较小者
         */
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        // Example: a 100x80 view with a 4px border gives a border radius of min(38,46)=38, a 92x72
        // content area and an image radius of 36. The stroke spans 36 to 40 around the center, so
        // it meets the image edge and stays inside the view.
        contentRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);


        /**
         * bitmap显示半径等于 内容区域高度 或者 内容区域宽度 的一半 两者较小者
         */
        imageRadius = Math.min(contentRect.height() / 2, contentRect.width() / 2);

        // The matrix needs the bitmap size and contentRect computed just above.
        updateShaderMatrix();

        invalidate();

        //通知关联的View刷新
        if (updateView != null)
            updateView.postInvalidate();

    }

    private View updateView;

    public View getUpdateView() {
        return this.updateView;
    }

    public void setUpdateView(View updateView) {
        this.updateView = updateView;
    }

    /**
     * Scales the bitmap to cover contentRect and centers it, then shifts it past the border.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Passing null resets the matrix to identity before the new scale is applied.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. Example: a 200x100 bitmap in 92x72 content
        // gives 14400>9200, so it scales by 0.72 to 144 wide and dx=-26.
        if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {

            //图片比例更宽，按照高缩放至内容区域高，水平截取中心
            scale = contentRect.height() / bitmapHeight;
            dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
        } else {

            //图片比例更高，按照宽缩放至内容区域宽，垂直截取中心
            scale = contentRect.width() / bitmapWidth;
            dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by truncating value+0.5, so -26 becomes -25, and the border 4 then
        // gives a final shift of -21.
        shaderMatrix.postTranslate((int)(dx + 0.5f) + borderWidth, (int)(dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }


}
