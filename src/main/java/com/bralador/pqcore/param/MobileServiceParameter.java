package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * A MobileService request (TransactionManagerForAndroid with a model name, or GetDepList) and the
 * server's reply: the ModelUID issued for the model, or the department table.
 */
public class MobileServiceParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_strServiceName;
	private String m_strModelName;
	/**
	 * Empty until the reply is filled in; only the TransactionManagerForAndroid request gets one.
	 */
	private String m_strModelUID;
	private JBinDataTable m_objResultTable;

	/**
	 * The service name is fixed here; no setter changes it.
	 */
	public MobileServiceParameter(String strServiceName) {
		m_strServiceName = strServiceName;
	}

	public String getServiceName()					{	return m_strServiceName;		}
	public void setModelName(String strModelName)	{	m_strModelName = strModelName;	}
	public String getModelUID()						{	return m_strModelUID;			}
	public void setModelUID(String strModelUID)		{	m_strModelUID = strModelUID;	}
	public JBinDataTable getResultTable()			{	return m_objResultTable;		}
	public void setResultTable(JBinDataTable t)		{	m_objResultTable = t;			}
}
