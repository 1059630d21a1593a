/*
 * Keeps the slider's two ends in the attribute, turns them to and from the "lower,upper" text
 * value, and pushes changes to a slider view when one is shown.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RangeSliderofAtom;
import com.bralador.pqbos.topatom.control.SliderView;
import com.bralador.pqcore.library.TypeX;

/**
 * A range slider: a lower and an upper number, kept in the attribute; its value is "lower,upper".
 */
public class RangeSliderAtom extends SliderAtom
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		return new RangeSliderofAtom(ctx, this);
	}

	@Override
	public String getValue()
	{
		RangeSliderAttrib pAttrib = (RangeSliderAttrib) m_pAttrib;
		return toText(pAttrib.getStartValue()) + "," + toText(pAttrib.getEndValue());
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		// For "2,8" the start becomes 2 and the end 8; "5" alone sets only the start and keeps the
		// old end.
		String[] arValue = strValue.split(",");
		RangeSliderAttrib pAttrib = (RangeSliderAttrib) m_pAttrib;
		pAttrib.setStartValue((float) TypeX.toDouble(arValue[0]));
		if (1 < arValue.length)
			pAttrib.setEndValue((float) TypeX.toDouble(arValue[1]));
		// Both ends are sent to the view, so an end left unchanged is sent again too.
		if (m_wndView instanceof SliderView)
		{
			((SliderView) m_wndView).setStartValue(pAttrib.getStartValue(), true);
			((SliderView) m_wndView).setEndValue(pAttrib.getEndValue(), true);
		}
	}
}
