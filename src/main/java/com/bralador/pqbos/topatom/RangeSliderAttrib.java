package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a range slider (RangeSliderAtom): the slider range and the lower and upper values.
 */
public class RangeSliderAttrib extends SliderAttrib
{
	private float		m_fStartValue = 0f;
	private float		m_fEndValue = 100f;

	/** SliderAttrib fields, then startValue, endValue (doubles) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// Stored as doubles and narrowed to float, start before end. Very precise values lose
			// digits.
			m_fStartValue = (float) ar.toDouble();
			m_fEndValue = (float) ar.toDouble();
		}
	}

	public float getStartValue()				{	return m_fStartValue;	}
	public void setStartValue(float fValue)		{	m_fStartValue = fValue;	}
	public float getEndValue()					{	return m_fEndValue;		}
	public void setEndValue(float fValue)		{	m_fEndValue = fValue;	}
}
