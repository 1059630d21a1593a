package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a chart (ChartAtom): where its data comes from (0 its own query, 1 the data of the
 * atom named by the reference variable).
 */
public class ChartAttrib extends BrowseAttrib
{
	private int			m_nChartDataType = 0;
	private String		m_strRefChartVar = "";

	/** BrowseAttrib fields, then chartDataType (int), refChartVar (string) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only a load reads these two fields; a store writes nothing after the base fields.
		if (!ar.isStored())
		{
			m_nChartDataType = ar.toInt();
			m_strRefChartVar = ar.toStringX();
		}
	}

	public int getChartDataType()		{	return m_nChartDataType;	}
	public String getRefChartVar()		{	return m_strRefChartVar;	}
	public boolean isDirectExec()		{	return m_bDirectExec;		}
}
