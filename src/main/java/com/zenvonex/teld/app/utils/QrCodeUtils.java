/*
 * Encodes a string as a QR code with ZXing and saves it as a JPEG. The bit matrix becomes a
 * black-and-white bitmap. If a logo is given, mergeLogo pastes it in the centre after roundBitmap
 * puts it on a white rounded frame. saveQrCode reports whether the file was written.
 */
package com.zenvonex.teld.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码icon
 * 
 */
public class QrCodeUtils {

	/**
	 * path is treated as a directory. The result is false for null or empty content, an encoding
	 * error or an IOException, and otherwise is the result of the JPEG write.
	 */
	public static boolean saveQrCode(String content, int QR_WIDTH,
			int QR_HEIGHT, Bitmap logoBitmap, String path) {
		boolean flag = false;
		try {
			if (content == null || "".equals(content)) {
				return false;
			}
			// 文件路径不存在时，自动创建
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// 设置空白边距的宽度
			hints.put(EncodeHintType.MARGIN, 0); // default is 4
			// 生成二维码
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix bitMatrix = qrCodeWriter.encode(content,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// Pixels are row-major, index y * width + x; set modules become opaque black and the
			// rest opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap qrBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			// 是否需要插入图片
			if (logoBitmap != null) {
				qrBitmap = mergeLogo(qrBitmap, logoBitmap);
			}

			// 生成图片名称
			String imageName = "/qrcode"; // 固定名字
			// The name is fixed, so each call overwrites the previous image in the same directory.
			String imageUrl = path + imageName;
			flag = qrBitmap != null
					&& qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(imageUrl));
		} catch (WriterException | IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 插入LOGO
	 * 
	 * @param bitmap
	 *            原始二维码
	 * @param logo
	 *            LOGO图标
	 * @return 插入LOGO后的二维码
	 */
	private static Bitmap mergeLogo(Bitmap bitmap, Bitmap logo) {
		if (bitmap == null) {
			return null;
		}
		if (logo == null) {
			return bitmap;
		}

		float factor = 1.2f;
		// The frame is 20% larger than the logo, leaving a white border around it, with a corner
		// radius of 50.
		Bitmap roundedLogo = roundBitmap(logo, (int) (logo.getWidth() * factor),
				(int) (logo.getHeight() * factor), 50);

		// 获取图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int logoWidth = roundedLogo.getWidth();
		int logoHeight = roundedLogo.getHeight();

		if (width == 0 || height == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return bitmap;
		}

		// logo大小为二维码1/5
		float logoScale = (width * 1.0f / 5f) / logoWidth;
		Bitmap newmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		try {
			// 在新图上绘制二维码
			Canvas canvas = new Canvas(newmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Scaling about the centre and then drawing at the centred offset keeps the logo in
			// the middle at its reduced size.
			canvas.scale(logoScale, logoScale, width / 2, height / 2);// 进行缩放
			canvas.drawBitmap(roundedLogo, (width - logoWidth) / 2,
					(height - logoHeight) / 2, null);// 插入logo
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

		} catch (Exception e) {
			// Any drawing failure yields null, which makes saveQrCode return false.
			newmap = null;
			e.getStackTrace();
		}
		return newmap;
	}

	/**
	 * Draws a white rounded rectangle of w by h with corner radius radiu, then the source bitmap
	 * on top in a rounded rectangle of its own size, centred. A null bitmap throws
	 * NullPointerException.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int w, int h, int radiu) {
		Matrix matrix = null;
		Canvas canvas = null;
		Bitmap newBitmap = null;
		Paint paint = null;
		RectF rectF = null;
		BitmapShader bitmapShader = null;

		if (bitmap == null) {
			throw new NullPointerException("Bitmap can't be null");
		}

		// 第一次绘制默认白色背景
		matrix = new Matrix();
		matrix.setScale(1f, 1f);
		Bitmap tempbitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		tempbitmap.eraseColor(Color.parseColor("#FFFFFF"));
		// CLAMP repeats the edge colour, so the white shader still covers the rectangle when h
		// exceeds w.
		bitmapShader = new BitmapShader(tempbitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		bitmapShader.setLocalMatrix(matrix);

		newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(newBitmap);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);
		rectF = new RectF(0, 0, w, h);// w和h为圆角矩形的宽和高
		canvas.drawRoundRect(rectF, radiu, radiu, paint);

		// 第二次绘制贴上bitmap，设置非空白背景圆角
		float scaleWidth = ((float) w / bitmap.getWidth());
		float scaleHeight = ((float) h / bitmap.getHeight());
		matrix = new Matrix();
		// The shader stretches the source to w by h, but the drawn rectangle keeps the source
		// size, so only the middle of the stretched image shows inside the white frame.
		matrix.setScale(scaleWidth, scaleHeight);
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapShader.setLocalMatrix(matrix);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);

		int left = (w - bitmap.getWidth()) / 2;
		int top = (h - bitmap.getHeight()) / 2;
		rectF = new RectF(left, top, left + bitmap.getWidth(), top
				+ bitmap.getHeight());
		canvas.drawRoundRect(rectF, radiu, radiu, paint);

		return newBitmap;
	}
}
