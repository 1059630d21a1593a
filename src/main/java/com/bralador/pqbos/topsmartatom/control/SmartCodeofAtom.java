package com.bralador.pqbos.topsmartatom.control;

import android.content.Intent;
import android.widget.ImageView;

import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;

/**
 * View of a QR or bar code atom: a camera scanner (function kind 0) or a drawn code (kind 1).
 */
public interface SmartCodeofAtom {

	void setValue(String strValue);

	String getValue();

	ImageView getImageView();

	/** Builds the scanner, or the border of a drawn code. */
	void initQRView();

	/** Writes the drawn code to a PNG file. */
	void SaveFileImage(String strFileName);

	/** Takes a scan result and tells the atom's script (event 1506). */
	void setBarcodeData(int requestCode, int resultCode, Intent intent);

	void callCapturetoClose();

	/**
	 * The capture manager and the camera preview serve the scanner (kind 0).
	 */
	CaptureManager getCaptureManager();

	DecoratedBarcodeView getCameraPreiview();

	String GetCodeValue();
}
