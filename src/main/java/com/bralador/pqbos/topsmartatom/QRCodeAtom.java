package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.QRCodeofAtom;

/**
 * QR code atom: scans QR codes with the camera or draws one from text.
 */
public class QRCodeAtom extends SmartCodeAtomCore {

	public QRCodeAtom() {
	}

	@Override
	protected View createControl(Context context) {
		QRCodeofAtom wndCode = new QRCodeofAtom(context, this);
		// The cast holds only while a QR code atom is always loaded with a QRCodeAttrib.
		wndCode.setLandStyle((QRCodeAttrib) getAttrib());
		return wndCode;
	}
}
