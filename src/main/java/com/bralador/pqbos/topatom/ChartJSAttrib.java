package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a web chart (ChartJSAtom): where its data comes from (0 its own query, 1 the data
 * of the atom named by the reference variable).
 */
public class ChartJSAttrib extends BrowseAttrib
{
	private int			m_nChartDataType = 0;
	private String		m_strRefVarName = "";

	/** BrowseAttrib fields, then chartDataType (int), refVarName (string) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nChartDataType = ar.toInt();
			m_strRefVarName = ar.toStringX();
		}
	}

	public int getnChartDataType()		{	return m_nChartDataType;	}
	public String getstrRefVarName()	{	return m_strRefVarName;		}
	public boolean isbDirectExec()		{	return m_bDirectExec;		}
}
