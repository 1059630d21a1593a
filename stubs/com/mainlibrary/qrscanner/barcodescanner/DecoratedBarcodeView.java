package com.mainlibrary.qrscanner.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the renamed scanner library's decorated barcode view: the camera preview with a
 * viewfinder of com.journeyapps:zxing-android-embedded, under the name the layout uses.
 */
public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

	public DecoratedBarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The layout qrscanner_barcode_scanner makes the preview a {@link BarcodeView}. */
	@Override
	public BarcodeView getBarcodeView() {
		// Any other preview class throws ClassCastException here.
		return (BarcodeView) super.getBarcodeView();
	}
}
