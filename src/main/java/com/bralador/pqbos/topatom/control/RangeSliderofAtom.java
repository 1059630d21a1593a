/*
 * Shows a two-thumb range slider for a RangeSliderAtom. It reads its limits and its starting range
 * from the atom's attrib, and writes a finished drag back to that attrib when the slider is not
 * inside an extension scroll.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;

/**
 * The view of a RangeSliderAtom: a range between two thumbs, across, between the attrib's minimum and maximum.
 */
public class RangeSliderofAtom extends SliderView {

	private final RangeSliderAttrib	m_objAttrib;

	public RangeSliderofAtom(Context context, RangeSliderAtom objAtom) {
		this(context, objAtom, false);
	}

	protected RangeSliderofAtom(Context context, RangeSliderAtom objAtom, boolean bVertical) {
		super(context, objAtom, true, bVertical);
		RangeSliderAttrib objAttrib = (RangeSliderAttrib) objAtom.getAttrib();
		m_objAttrib = objAttrib;
		setRange(objAttrib.getMinValue(), objAttrib.getMaxValue());
		// Both values are set silently, so setup stores nothing and runs no click script.
		setStartValue(objAttrib.getStartValue(), true);
		setEndValue(objAttrib.getEndValue(), true);
	}

	@Override
	protected void storeValue(float fStart, float fEnd) {
		m_objAttrib.setStartValue(fStart);
		m_objAttrib.setEndValue(fEnd);
	}
}
