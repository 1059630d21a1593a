package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SquareofAtom;

/**
 * A rectangle with a title, drawn with its pen and brush; it can show a value given to it.
 */
public class Square extends Look
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		SquareofAtom wndSquare = new SquareofAtom(ctx, this);
		setEventListener(wndSquare);
		return wndSquare;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// A row copy gets no event listener.
		return new SquareofAtom(ctx, this);
	}

	/** The value of a square is its title. */
	@Override
	public String getValue()
	{
		// The value is read back from the title, not from m_strValue, so a title changed by
		// setTitle is what scripts see.
		return ((LookAttrib) m_pAttrib).getTitle();
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		setTitle(strValue);
	}
}
