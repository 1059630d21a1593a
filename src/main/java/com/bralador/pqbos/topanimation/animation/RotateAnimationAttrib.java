package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a rotate animation: the common settings and the angle in degrees.
 */
public class RotateAnimationAttrib extends AnimationAttrib
{
	/**
	 * 360, a full turn, stays when the archive is not read.
	 */
	private int m_nRotateAngle = 360;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The angle follows the common fields in the archive, so the base must read first.
		if (!ar.isStored())
			m_nRotateAngle = ar.toInt();
	}

	public int getRotateAngle()
	{
		return m_nRotateAngle;
	}
}
