package com.mainlibrary.qrscanner.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the renamed scanner library's camera preview: the barcode view of
 * com.journeyapps:zxing-android-embedded, which here also tells whether the camera is running.
 */
public class BarcodeView extends com.journeyapps.barcodescanner.BarcodeView {

	public BarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Made public here, while the library keeps it protected.
	 */
	@Override
	public boolean isActive() {
		return super.isActive();
	}
}
