package com.bralador.pqbos.topanimation.animation;

/**
 * One point of a path animation where the atom turns: at horizontal position X the atom is
 * rotated to the given degree.
 */
public class CustomPathAniamtionRotate
{
	/**
	 * Position along the path at which the turn applies.
	 */
	private float m_fX;
	/**
	 * Angle in degrees the atom takes at that point.
	 */
	private float m_fDegree;

	public CustomPathAniamtionRotate(float fX, float fDegree)
	{
		m_fX = fX;
		m_fDegree = fDegree;
	}

	public float getX()		{	return m_fX;		}
	public float getDgree()	{	return m_fDegree;	}
}
