package com.bralador.pqbos.sql;

/**
 * The query that reads the largest value of a key field, with the variable name of its atom.
 */
public class MaxQuery {

	private String m_strMaxQuery;
	private String m_strVarName;

	/**
	 * Both values are kept as given, without any check.
	 */
	public MaxQuery(String strMaxQuery, String strVarName) {
		m_strMaxQuery = strMaxQuery;
		m_strVarName = strVarName;
	}

	public String getMaxQuery()	{	return m_strMaxQuery;	}
	public String getVarName()	{	return m_strVarName;	}
}
