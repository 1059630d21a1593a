/*
 * Builds a RatingBarofAtom as the atom's control, with or without a row and column, and copies the
 * atom's value into it when it is made and on each later change.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.RatingBarofAtom;

/**
 * Rating atom: a value of zero to five stars, in half steps.
 */
public class RatingBarAtom extends Touch {

	public RatingBarAtom() {
	}

	@Override
	protected View createControl(Context context) {
		RatingBarofAtom wndBar = new RatingBarofAtom(context, this);
		if (getValue() != null)
			wndBar.setValue(getValue());
		return wndBar;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		return createControl(context);
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		View wndView = getAtomView();
		// Only a non-null value that differs from what the control already shows is pushed, so a
		// value the control itself reported is not set back into it.
		if (wndView instanceof RatingBarofAtom && strValue != null && !strValue.equals(((RatingBarofAtom) wndView).getValue()))
			((RatingBarofAtom) wndView).setValue(strValue);
	}
}
