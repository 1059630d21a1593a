package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a slider (SliderAtom): its range and its value.
 */
public class SliderAttrib extends InputScndAttrib
{
	protected float		m_fMinValue = 0f;
	protected float		m_fMaxValue = 100f;
	protected float		m_fValue = 0f;

	/** InputScndAttrib fields, then minValue, maxValue, value (doubles) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read order is min, max, value, as doubles narrowed to float. Nothing here keeps the
		// value between min and max.
		if (!ar.isStored())
		{
			m_fMinValue = (float) ar.toDouble();
			m_fMaxValue = (float) ar.toDouble();
			m_fValue = (float) ar.toDouble();
		}
	}

	public float getMinValue()				{	return m_fMinValue;		}
	public float getMaxValue()				{	return m_fMaxValue;		}
	public float get_Value()				{	return m_fValue;		}
	public void set_Value(float fValue)		{	m_fValue = fValue;		}
}
