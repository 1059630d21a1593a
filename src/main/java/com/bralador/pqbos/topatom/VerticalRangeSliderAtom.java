package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.VerticalRangeSliderofAtom;

/**
 * A range slider that runs up and down.
 */
public class VerticalRangeSliderAtom extends RangeSliderAtom
{
	@Override
	protected View createControl(Context ctx)
	{
		// Keeps the context on the atom; the control gets both the context and this atom.
		mContext = ctx;
		return new VerticalRangeSliderofAtom(ctx, this);
	}
}
