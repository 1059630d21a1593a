package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.VerticalSliderAtom;
import com.bralador.pqbos.topatom.VerticalSliderAttrib;
import com.bralador.pqcore.library.TypeX;

/**
 * The view of a VerticalSliderAtom: one value on a track, upwards, between the attrib's minimum and maximum.
 */
public class VerticalSliderofAtom extends SliderView {

	private final VerticalSliderAttrib	m_objAttrib;

	public VerticalSliderofAtom(Context context, VerticalSliderAtom objAtom) {
		super(context, objAtom, false, true);
		VerticalSliderAttrib objAttrib = (VerticalSliderAttrib) objAtom.getAttrib();
		m_objAttrib = objAttrib;
		setRange(objAttrib.getMinValue(), objAttrib.getMaxValue());
		setStartValue(objAttrib.get_Value(), true);
	}

	/** The value as a scroll row keeps it, in text. */
	public void setValue(String strValue) {
		setStartValue((float) TypeX.toDouble(strValue), true);
	}

	@Override
	protected void storeValue(float fStart, float fEnd) {
		m_objAttrib.set_Value(fStart);
	}
}
