package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;

/**
 * The view of a VerticalRangeSliderAtom: a range between two thumbs, upwards, between the attrib's minimum and maximum.
 */
public class VerticalRangeSliderofAtom extends RangeSliderofAtom {

	public VerticalRangeSliderofAtom(Context context, VerticalRangeSliderAtom objAtom) {
		// true selects the vertical layout of RangeSliderofAtom.
		super(context, objAtom, true);
	}
}
