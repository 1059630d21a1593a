package com.bralador.pqbos.topatom.extra;

/**
 * Information shared by atoms, counted by reference: the script the atoms run.
 */
public class Information
{
	/**
	 * Raised by addRef and lowered by releaseRef; starts at 0.
	 */
	private int		m_nRefCount = 0;
	private short	m_nScrIndex;

	public Information(short nScrIndex)
	{
		m_nScrIndex = nScrIndex;
	}

	public void addRef()			{	m_nRefCount++;			}
	public void releaseRef()		{	m_nRefCount--;			}
	public short getScriptIndex()	{	return m_nScrIndex;		}
}
