package com.bralador.pqbos.topsmartatom;

import android.view.View;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the QR and bar code atoms. Property 0/203 is the code's text (drawn anew when set), 1/286
 * the hidden state.
 */
public abstract class SmartCodeAtomCore extends Land {

	/** Builds the scanner or the code image again, e.g. once the camera may be used. */
	public void initiateQRView() {
		View wndView = getAtomView();
		if (wndView instanceof SmartCodeofAtom)
			((SmartCodeofAtom) wndView).initQRView();
	}

	@Override
	public String getValue() {
		View wndView = getAtomView();
		// Before the control exists, the stored value is returned.
		return wndView instanceof SmartCodeofAtom ? ((SmartCodeofAtom) wndView).getValue() : super.getValue();
	}

	/** Only a drawn code takes text; a scanner's text comes from the camera. */
	@Override
	public void setValue(String strValue) {
		// Runs first, so the value is kept even when a scanner ignores it.
		super.setValue(strValue);
		View wndView = getAtomView();
		if (wndView instanceof SmartCodeofAtom && ((SmartCodeAttrib) getAttrib()).getFunctionKind() == 1)
			((SmartCodeofAtom) wndView).setValue(strValue);
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		switch (nIndex) {
			// 0 and 203 name the same property, as do 1 and 286, which is passed on as 286.
			case 0:
			case 203:
				vtVal.setValue(getValue());
				return 0;
			case 1:
			case 286:
				return get_GdiProperty(286, vtParam, vtVal);
		}
		// 3 for any other property number; 0 means handled.
		return 3;
	}

	@Override
	public int setProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		switch (nIndex) {
			case 0:
			case 203:
				setValue(vtVal.toStringX());
				return 0;
			case 1:
			case 286:
				return set_GdiProperty(286, vtParam, vtVal);
		}
		return 3;
	}
}
