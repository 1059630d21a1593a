package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;
import com.bralador.pqbos.topatom.VerticalRangeSliderAttrib;

/**
 * The view of a VerticalRangeSliderAtom: a range between two thumbs, upwards, between the attrib's minimum and maximum.
 */
public class VerticalRangeSliderofAtom extends SliderView {

	private final VerticalRangeSliderAttrib	m_objAttrib;

	public VerticalRangeSliderofAtom(Context context, VerticalRangeSliderAtom objAtom) {
		super(context, objAtom, true, true);
		VerticalRangeSliderAttrib objAttrib = (VerticalRangeSliderAttrib) objAtom.getAttrib();
		m_objAttrib = objAttrib;
		setRange(objAttrib.getMinValue(), objAttrib.getMaxValue());
		setStartValue(objAttrib.getStartValue(), true);
		setEndValue(objAttrib.getEndValue(), true);
	}

	@Override
	protected void storeValue(float fStart, float fEnd) {
		m_objAttrib.setStartValue(fStart);
		m_objAttrib.setEndValue(fEnd);
	}
}
