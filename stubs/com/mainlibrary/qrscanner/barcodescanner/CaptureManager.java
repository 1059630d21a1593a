package com.mainlibrary.qrscanner.barcodescanner;

import android.app.Activity;

import com.bralador.pqbos.topsmartatom.SmartCodeAtomCore;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;

/**
 * Stands in for the renamed scanner library's capture manager: the capture manager of
 * com.journeyapps:zxing-android-embedded, which, once a code atom is set, hands each scan to the
 * atom's view instead of ending the activity with it.
 */
public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

	private final DecoratedBarcodeView	m_wndBarcode;
	private SmartCodeAtomCore			m_objAtom;

	public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
		super(activity, barcodeView);
		m_wndBarcode = barcodeView;
	}

	public void setQrCodeAtom(SmartCodeAtomCore objAtom) {
		m_objAtom = objAtom;
	}

	@Override
	protected void returnResult(BarcodeResult rawResult) {
		// With an atom the scan image path is null, while the library saves an image when asked.
		if (m_objAtom == null) {
			super.returnResult(rawResult);
			return;
		}
		((SmartCodeofAtom) m_objAtom.getAtomView()).setBarcodeData(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				resultIntent(rawResult, null));
	}

	/**
	 * With a code atom the activity is the form, so only the camera stops.
	 */
	@Override
	public void closeAndFinish() {
		if (m_objAtom == null) {
			super.closeAndFinish();
			return;
		}
		m_wndBarcode.pause();
	}
}
