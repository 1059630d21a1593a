package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a number stepper (InputSpinnerAtom): the range, the decimal places, the comma and
 * zero options, the text alignment and the images of the minus and plus buttons.
 */
public class InputSpinnerAttrib extends InputScndAttrib
{
	private double		m_dMinNum = 0;
	private double		m_dMaxNum = 100;
	private int			m_nPrime = 0;				// decimal places
	private boolean		m_bInsertComma = false;
	private boolean		m_bNotZero = false;
	private int			m_nAlign = 0;
	private boolean		m_bBorderCircle = false;
	private int			m_nLeftImageKey = -1;
	private int			m_nRightImageKey = -1;

	/**
	 * InputScndAttrib fields, then minNum, maxNum (doubles), prime (int), insertComma, notZero
	 * (booleans), align (int), borderCircle (boolean), leftImageKey, rightImageKey (ints)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Read after the InputScndAttrib fields and in this exact order; before loading, the range
		// is 0 to 100 and both image keys are -1.
		super.serialize(ar);
		if (!ar.isStored())
		{
			// Minimum and maximum are stored as read from the archive; nothing here orders or
			// checks them.
			m_dMinNum = ar.toDouble();
			m_dMaxNum = ar.toDouble();
			m_nPrime = ar.toInt();
			m_bInsertComma = ar.toBoolean();
			m_bNotZero = ar.toBoolean();
			m_nAlign = ar.toInt();
			m_bBorderCircle = ar.toBoolean();
			m_nLeftImageKey = ar.toInt();
			m_nRightImageKey = ar.toInt();
		}
	}

	public double getMinNum()			{	return m_dMinNum;			}
	public double getMaxNum()			{	return m_dMaxNum;			}
	public int getNPrime()				{	return m_nPrime;			}
	public boolean isInsertComma()		{	return m_bInsertComma;		}
	public boolean isNotZero()			{	return m_bNotZero;			}
	public int getAlign()				{	return m_nAlign;			}
	public boolean isBorderCircle()		{	return m_bBorderCircle;		}
	public int getLeftImageKey()		{	return m_nLeftImageKey;		}
	public int getRightImageKey()		{	return m_nRightImageKey;	}
}
