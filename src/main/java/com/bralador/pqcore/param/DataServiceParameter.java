/*
 * Holds both halves of one data-service call. The constructors and setters fill the request: event
 * name, one statement or a statement array, bound values, and transaction, procedure, cursor or
 * blob details. The reply is written back into the same object through setException and the
 * setResult methods, and the caller then reads it with the matching getters. Nothing here checks
 * that the fields set match the event name, and each constructor chains to the five-argument one.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.io.Serializable;

/**
 * One DataService request and, filled in by the server (or the local database), its reply. The
 * event name says what to run: Scalar, DataRow, DataTable, OpenBlob, executeBlob, Transaction,
 * TransactionKey, TransactionEx, TransactionBegin, TransactionCommit, TransactionRollback,
 * TranactionFinally, SetCanTransaction, GetCanTransaction, Procedure or Cursor.
 * A statement may carry the values of its "?" parameters (setValues, setQueryValues), which the
 * server binds.
 */
public class DataServiceParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String m_strEventName;
	private String m_strQuery;
	/**
	 * Starts as an empty array, so a statement with no parameters reports zero values instead of
	 * null.
	 */
	private String[] m_arValues = new String[0];
	/**
	 * Set only by the array constructor; statement i of it is paired with row i of
	 * m_arQueryValues.
	 */
	private String[] m_arQuery;
	private String[][] m_arQueryValues;
	private String m_strUniqueID;
	private int m_nDBKind;
	private String m_strModuleKey;
	/**
	 * Only the four-argument constructor sets this; the others leave it 0.
	 */
	private int m_nTransactionTimer;
	private String m_strRealValue;
	private boolean m_bContinueTransaction;
	private boolean m_bCanTransaction;
	private String[][] m_arProcedureParams;
	/**
	 * Paged cursor state for a Cursor request, sent out and returned in the reply.
	 */
	private CursorInfo m_objCursorInfo;
	private BlobInfo m_objBlobInfo;

	/**
	 * Reply state: these start false or null and stay so until the reply is filled in.
	 */
	private boolean m_bOccurException;
	private String m_strExceptionMessage;
	private String m_strResultScalar;
	private byte[] m_arResultBlob;
	private Object[] m_arResultDataRow;
	/**
	 * Which result field is filled depends on the event; the rest stay null.
	 */
	private JBinDataTable m_objResultDataTable;
	private JCursorDBTable m_objResultCursorTable;

	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nDBKind, String strModuleKey) {
		m_strEventName = strEventName;
		m_strQuery = strQuery;
		m_strUniqueID = strUniqueID;
		m_nDBKind = nDBKind;
		m_strModuleKey = strModuleKey;
	}

	public DataServiceParameter(String strEventName, String[] arQuery, String strUniqueID, int nDBKind, String strModuleKey) {
		// The single-statement field becomes "", so a caller telling the two forms apart checks
		// getQueryArray rather than getQuery.
		this(strEventName, "", strUniqueID, nDBKind, strModuleKey);
		m_arQuery = arQuery;
	}

	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nTransactionTimer) {
		// DB kind 0 and an empty module key, the same defaults the three-argument constructor
		// uses.
		this(strEventName, strQuery, strUniqueID, 0, "");
		m_nTransactionTimer = nTransactionTimer;
	}

	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID) {
		this(strEventName, strQuery, strUniqueID, 0, "");
	}

	public String getEventName()					{	return m_strEventName;				}
	public String getQuery()						{	return m_strQuery;					}
	public void setQuery(String strQuery)			{	m_strQuery = strQuery;				}
	public String[] getValues()						{	return m_arValues;					}
	public void setValues(String[] arValues)		{	m_arValues = arValues;				}
	public String[] getQueryArray()					{	return m_arQuery;					}
	public void setQueryValues(String[][] ar)		{	m_arQueryValues = ar;				}

	/** The values of statement nIndex of the query array (none when none were set). */
	public String[] getQueryValues(int nIndex) {
		// Without values every index gives an empty array. With them, the outer array needs a row
		// per statement: an index past its end throws ArrayIndexOutOfBoundsException, and a
		// missing row comes back null.
		return m_arQueryValues == null ? new String[0] : m_arQueryValues[nIndex];
	}

	public String getUniqueID()						{	return m_strUniqueID;				}
	public String getModuleKey()					{	return m_strModuleKey;				}
	public void setModuleKey(String strModuleKey)	{	m_strModuleKey = strModuleKey;		}
	public String getRealValue()					{	return m_strRealValue;				}
	public void setRealValue(String strRealValue)	{	m_strRealValue = strRealValue;		}
	public void setContinueTransaction(boolean b)	{	m_bContinueTransaction = b;			}
	public boolean getCanTransaction()				{	return m_bCanTransaction;			}
	public void setCanTransaction(boolean b)		{	m_bCanTransaction = b;				}
	public String[][] getProcedureParams()			{	return m_arProcedureParams;			}
	public void setProcedureParams(String[][] ar)	{	m_arProcedureParams = ar;			}
	public CursorInfo getCursorInfo()				{	return m_objCursorInfo;				}
	public void setCursor(CursorInfo objCursor)		{	m_objCursorInfo = objCursor;		}
	public BlobInfo getBlobInfo()					{	return m_objBlobInfo;				}
	public void setBlobInfo(BlobInfo objBlobInfo)	{	m_objBlobInfo = objBlobInfo;		}

	public boolean getIsOccurException()			{	return m_bOccurException;			}
	public String getExceptionMessage()				{	return m_strExceptionMessage;		}

	/** Marks the reply as failed with the given message. */
	public void setException(String strMessage) {
		// The flag is set here and nowhere cleared in this class, so a reused object keeps
		// reporting failure.
		m_bOccurException = true;
		m_strExceptionMessage = strMessage;
	}

	public String getResultScalar()					{	return m_strResultScalar;			}
	public void setResultScalar(String strValue)	{	m_strResultScalar = strValue;		}
	public byte[] getResultBlob()					{	return m_arResultBlob;				}
	public void setResultBlob(byte[] arValue)		{	m_arResultBlob = arValue;			}
	public Object[] getResultDataRow()				{	return m_arResultDataRow;			}
	public void setResultDataRow(Object[] arRow)	{	m_arResultDataRow = arRow;			}
	public JBinDataTable getResultDataTable()		{	return m_objResultDataTable;		}
	public void setResultDataTable(JBinDataTable t)	{	m_objResultDataTable = t;			}
	public JCursorDBTable getResultCursorTable()	{	return m_objResultCursorTable;		}
	public void setResultCursorTable(JCursorDBTable t)	{	m_objResultCursorTable = t;		}
}
