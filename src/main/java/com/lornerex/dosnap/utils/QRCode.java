/*
 * Encodes text into a 400×400 black-and-white QR bitmap with zxing and can paint a logo over its
 * centre.
 */
package com.lornerex.dosnap.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing），中间可放一个小图标。
 */
public class QRCode {
	private static final int SIZE = 400;

	/**
	 * 生成 400×400 的二维码，logo 不为空时缩放到边长五分之一画在中央（用 H 级纠错保证仍可识别）。
	 */
	public static Bitmap createQRCodeWithLogo(String text, Bitmap logo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of one module keeps the quiet zone narrow inside the fixed 400-pixel size.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// BitMatrix.get takes the column first and then the row, while the pixel array
					// is row-major.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			if (logo != null) {
				// logoSize is 80 and left is 160, so the logo covers pixels 160 to 240 on both
				// axes.
				int logoSize = SIZE / 5;
				int left = (SIZE - logoSize) / 2;
				Canvas canvas = new Canvas(bitmap);
				// A null source rect scales the whole logo into that square.
				canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
			}
			return bitmap;
		} catch (Exception e) {
			LogUtils.e("createQRCodeWithLogo: " + e);
			// Encoding errors return null, so callers must check before showing the result.
			return null;
		}
	}
}
