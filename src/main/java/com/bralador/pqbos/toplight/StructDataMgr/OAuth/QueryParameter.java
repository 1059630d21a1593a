package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * A name and value of an OAuth request.
 */
public class QueryParameter {

	private String m_strName;
	private String m_strValue;

	public QueryParameter(String strName, String strValue) {
		m_strName = strName;
		// A null value is kept as "", so encoding and joining never meet a null value. The name is
		// kept as given.
		m_strValue = strValue == null ? "" : strValue;
	}

	public String getName()		{	return m_strName;	}
	public String getValue()	{	return m_strValue;	}
}
