package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topsmartatom.control.BLEofAtom;
import com.bralador.pqbos.topsmartatom.control.BlueToothofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Bluetooth atom: a tap picks a device to connect to (classic serial or Bluetooth LE); setting
 * property 0/203 sends text to it, reading it gives the last text received.
 */
public class BlueTooth extends Land {

	private BlueToothofAtom	m_wndAtom;

	public BlueTooth() {
	}

	@Override
	protected View createControl(Context context) {
		// The LE setting is read once, at control creation; changing it later keeps the existing
		// kind.
		m_wndAtom = ((BlueToothAttrib) getAttrib()).isLowEnergy() ? new BLEofAtom(context, this) : new BlueToothofAtom(context, this);
		return m_wndAtom;
	}

	public BlueToothofAtom getM_wndAtom() {
		return m_wndAtom;
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		if (nIndex == 0 || nIndex == 203) {
			// No control yet reads as an empty text.
			vtVal.setValue(m_wndAtom == null ? "" : m_wndAtom.getReceived());
			return 0;
		}
		// 0 means handled, 3 any other property index; 7 means no control exists yet.
		return 3;
	}

	@Override
	public int setProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		if (nIndex == 0 || nIndex == 203) {
			if (m_wndAtom == null)
				return 7;
			m_wndAtom.send(vtVal.toStringX());
			return 0;
		}
		return 3;
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// The base class is destroyed first; the connection closes only when a control was
		// created.
		if (m_wndAtom != null)
			m_wndAtom.close();
	}
}
