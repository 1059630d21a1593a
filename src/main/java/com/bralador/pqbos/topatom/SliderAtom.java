package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.SliderView;
import com.bralador.pqbos.topatom.control.SliderofAtom;
import com.bralador.pqcore.library.TypeX;

/**
 * A slider: one number between the attribute's minimum and maximum, kept in the attribute.
 */
public class SliderAtom extends Touch
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		return new SliderofAtom(ctx, this);
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// Rows get the same control as the form, with no row position.
		return createControl(ctx);
	}

	@Override
	public String getValue()
	{
		return toText(((SliderAttrib) m_pAttrib).get_Value());
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		((SliderAttrib) m_pAttrib).set_Value((float) TypeX.toDouble(strValue));
		// A single slider moves only the start thumb. The attribute holds the value even without a
		// SliderView.
		if (m_wndView instanceof SliderView)
			((SliderView) m_wndView).setStartValue(((SliderAttrib) m_pAttrib).get_Value(), true);
	}

	/** A slider number as text: "3" for a whole number, else "2.5". */
	protected static String toText(float fValue)
	{
		// A float equal to its long cast is whole: 3.0 gives "3", 2.5 gives "2.5". Values beyond
		// the long range fail the test and print as float.
		return fValue == (long) fValue ? String.valueOf((long) fValue) : String.valueOf(fValue);
	}
}
