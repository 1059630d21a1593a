package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.BarCodeofAtom;

/**
 * Bar code atom: scans bar codes with the camera or draws one from text.
 */
public class BarCodeAtom extends SmartCodeAtomCore {

	public BarCodeAtom() {
	}

	@Override
	protected View createControl(Context context) {
		BarCodeofAtom wndCode = new BarCodeofAtom(context, this);
		// The atom's attrib must be a BarCodeAttrib, or this cast throws.
		wndCode.setLandStyle((BarCodeAttrib) getAttrib());
		return wndCode;
	}
}
