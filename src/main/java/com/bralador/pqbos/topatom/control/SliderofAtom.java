package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.SliderAtom;
import com.bralador.pqbos.topatom.SliderAttrib;
import com.bralador.pqcore.library.TypeX;

/**
 * The view of a SliderAtom: one value on a track, across, between the attrib's minimum and maximum.
 */
public class SliderofAtom extends SliderView {

	private final SliderAttrib	m_objAttrib;

	public SliderofAtom(Context context, SliderAtom objAtom) {
		this(context, objAtom, false);
	}

	protected SliderofAtom(Context context, SliderAtom objAtom, boolean bVertical) {
		super(context, objAtom, false, bVertical);
		SliderAttrib objAttrib = (SliderAttrib) objAtom.getAttrib();
		m_objAttrib = objAttrib;
		setRange(objAttrib.getMinValue(), objAttrib.getMaxValue());
		setStartValue(objAttrib.get_Value(), true);
	}

	/** The value as a scroll row keeps it, in text. */
	public void setValue(String strValue) {
		// Silent, so setting a row's value neither stores it in the attrib nor runs the click
		// script.
		setStartValue((float) TypeX.toDouble(strValue), true);
	}

	@Override
	protected void storeValue(float fStart, float fEnd) {
		m_objAttrib.set_Value(fStart);
	}
}
