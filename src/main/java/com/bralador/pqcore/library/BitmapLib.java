package com.bralador.pqcore.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps from image bytes.
 */
public class BitmapLib {

	/** The bitmap of image bytes, decoded at 1/nSampleSize of its size (0 or 1: full size). */
	public static Bitmap getBitmapFromArray(byte[] arData, int nOffset, int nLength, int nSampleSize) {
		BitmapFactory.Options objOptions = new BitmapFactory.Options();
		// Values under 1 become 1. For example, 4 decodes a 400x300 image as 100x75.
		objOptions.inSampleSize = Math.max(1, nSampleSize);
		return BitmapFactory.decodeByteArray(arData, nOffset, nLength, objOptions);
	}

	/** The width of the image in the bytes, read without decoding it. */
	public static int getBitmapOfWidth(byte[] arData, int nOffset, int nLength) {
		BitmapFactory.Options objOptions = new BitmapFactory.Options();
		objOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds no bitmap is made. outWidth is -1 when the bytes do not decode
		// as an image.
		BitmapFactory.decodeByteArray(arData, nOffset, nLength, objOptions);
		return objOptions.outWidth;
	}
}
