/*
 * Builds the stepper view, kept as the form control or made fresh for each scroll cell, and passes
 * the value through the kept control once it exists.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.InputSpinnerofAtom;

/**
 * A number with minus and plus buttons (a stepper), between the attribute's minimum and maximum.
 */
public class InputSpinnerAtom extends Touch
{
	protected InputSpinnerofAtom	m_wndSpinner;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndSpinner = new InputSpinnerofAtom(ctx, this);
		m_wndSpinner.setLandStyle(getAttrib());
		return m_wndSpinner;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// Cell controls are not stored, so getValue and setValue below act on the form control
		// only.
		InputSpinnerofAtom wndSpinner = new InputSpinnerofAtom(ctx, this);
		wndSpinner.setLandStyle(getAttrib());
		wndSpinner.setScrollPosition(nRow, nCol);
		return wndSpinner;
	}

	@Override
	public String getValue()
	{
		return m_wndSpinner != null ? m_wndSpinner.getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		// Kept so that getValue still returns it before the control is made.
		m_strValue = strValue;
		if (m_wndSpinner != null)
			m_wndSpinner.setValue(strValue);
	}
}
