package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.VerticalSliderAtom;

/**
 * The view of a VerticalSliderAtom: one value on a track, upwards, between the attrib's minimum and maximum.
 */
public class VerticalSliderofAtom extends SliderofAtom {

	public VerticalSliderofAtom(Context context, VerticalSliderAtom objAtom) {
		// true selects the vertical layout of SliderofAtom.
		super(context, objAtom, true);
	}
}
