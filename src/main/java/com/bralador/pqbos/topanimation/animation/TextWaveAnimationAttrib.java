package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a text animation: the common settings, whether the text types itself in or
 * waves, and the wave height in screen units.
 */
public class TextWaveAnimationAttrib extends AnimationAttrib
{
	public static final int TYPE_TYPING = 0;
	/**
	 * TextAnimationCore plays any value other than TYPE_WAVE as typing.
	 */
	public static final int TYPE_WAVE = 1;

	private int m_nTextAnimationType = TYPE_TYPING;
	private int m_nWaveHeight = 10;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			// Type then wave height, both after the common fields. This order must match the
			// archive.
			m_nTextAnimationType = ar.toInt();
			m_nWaveHeight = ar.toInt();
		}
	}

	public int getTextAnimationType()	{	return m_nTextAnimationType;	}
	public int getWaveHeight()			{	return m_nWaveHeight;			}
}
