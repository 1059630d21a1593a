package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.VerticalSliderofAtom;

/**
 * A slider that runs up and down.
 */
public class VerticalSliderAtom extends SliderAtom
{
	@Override
	protected View createControl(Context ctx)
	{
		// Keeps the context on the atom before building its control.
		mContext = ctx;
		return new VerticalSliderofAtom(ctx, this);
	}
}
