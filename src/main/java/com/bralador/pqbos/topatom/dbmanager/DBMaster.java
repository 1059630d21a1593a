package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DB side of a document: the DB field of each field index (table, field, type, DB), the query
 * managers of the atoms (3 data queries, 4 item queries), the named outer queries and the map of
 * script variables to their symbols.
 */
public class DBMaster extends CObjectX
{
	/** The DB field behind a field index. */
	private static class FieldInfo
	{
		String	m_strTable;
		String	m_strField;
		int		m_nType;			// 0 char, 1 int, 2 text, 3 float, 4 double, 5 datetime, 6 image
		int		m_nDBIndex;
		/**
		 * Set only by setIndexMode; it is not read from the archive.
		 */
		int		m_nIndexMode;		// record count the field was put into insert mode with
	}

	private LightJDoc							m_objDoc;
	private ArrayList<FieldInfo>				m_alField = new ArrayList<FieldInfo>();
	private CObArray							m_oaDataQuery = new CObArray();		// type 3
	private CObArray							m_oaItemQuery = new CObArray();		// type 4
	private HashMap<String, DocQueryMgr>		m_hmOuterQuery = new HashMap<String, DocQueryMgr>();
	private HashMap<String, Integer>			m_hmScriptVar = new HashMap<String, Integer>();

	public DBMaster()
	{
	}

	/**
	 * __CDBMaster version, field count and per field table, field (strings), type, dbIndex (ints);
	 * data queries and item queries (object arrays of DocQueryMgr); outer query count and per
	 * query name (string) and DocQueryMgr (object); script variable count and per variable name
	 * (string) and symbol index (int)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Reads must follow the archive layout in the order given above.
		if (!ar.isStored())
		{
			ar.getVersion("__CDBMaster");
			// Cleared so a second load replaces the fields rather than adding to them.
			m_alField.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				FieldInfo objInfo = new FieldInfo();
				objInfo.m_strTable = ar.toStringX();
				objInfo.m_strField = ar.toStringX();
				objInfo.m_nType = ar.toInt();
				objInfo.m_nDBIndex = ar.toInt();
				m_alField.add(objInfo);
			}
			m_oaDataQuery.serialize(ar);
			m_oaItemQuery.serialize(ar);

			m_hmOuterQuery.clear();
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				String strName = ar.toStringX();
				// With a duplicate name, the later query replaces the earlier one.
				m_hmOuterQuery.put(strName, (DocQueryMgr) ar.readObject());
			}

			m_hmScriptVar.clear();
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				String strVar = ar.toStringX();
				// With a duplicate name, the later index wins.
				m_hmScriptVar.put(strVar, ar.toInt());
			}
		}
	}

	public void setDocument(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	private FieldInfo getField(int nFieldIndex)
	{
		// A field index out of range gives null, which callers treat as an unknown field.
		return (0 <= nFieldIndex && nFieldIndex < m_alField.size()) ? m_alField.get(nFieldIndex) : null;
	}

	/** The DB (connection index) of the field; 0 for an unknown field. */
	public int getDBIndex(int nFieldIndex)
	{
		FieldInfo objInfo = getField(nFieldIndex);
		return objInfo == null ? 0 : objInfo.m_nDBIndex;
	}

	/**
	 * Information on the field: 1 and 7 its table, 22 its name, 25 "table.field". An unknown
	 * field or kind gives "".
	 */
	public String getDBInfo(int nType, int nFieldIndex, boolean bIsResult)
	{
		FieldInfo objInfo = getField(nFieldIndex);
		if (objInfo == null)
			return "";
		switch (nType)
		{
		case 1:
		case 7:		return objInfo.m_strTable;
		case 22:	return objInfo.m_strField;
		case 25:	return objInfo.m_strTable + "." + objInfo.m_strField;
		default:	return "";
		}
	}

	/**
	 * The condition "table.field op value" on the value the field's atom holds; "==" is the SQL
	 * "=". Text values are quoted. An empty value gives no condition ("").
	 */
	public String getFilter(int nFieldIndex, String strOp)
	{
		FieldInfo objInfo = getField(nFieldIndex);
		if (objInfo == null || m_objDoc == null)
			return "";

		String strValue = "";
		// The first atom in order bound to the field supplies the value.
		for (Atom pAtom : m_objDoc.getAtomByOrder())
		{
			if (pAtom != null && pAtom.getFieldIndex() == nFieldIndex)
			{
				strValue = pAtom.getValue();
				break;
			}
		}
		if (StringLib.isEmpty(strValue))
			return "";

		// Commas are dropped as group separators for numbers only. For example, "1,234.5" becomes
		// 1234.5; text keeps its commas.
		String strNumber = strValue.replace(",", "").trim();
		boolean bNumber = (objInfo.m_nType == 1 || objInfo.m_nType == 3 || objInfo.m_nType == 4)
			&& strNumber.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
		// Single quotes in text are doubled, so O'Neil becomes 'O''Neil'.
		String strLiteral = bNumber ? strNumber : "'" + strValue.replace("'", "''") + "'";
		// The operator is put between field and value with no spaces; for example ">=" gives
		// t.f>=5.
		return objInfo.m_strTable + "." + objInfo.m_strField + ("==".equals(strOp) ? "=" : strOp) + strLiteral;
	}

	/** Puts the field into insert mode for a record count. */
	public void setIndexMode(int nRecCount, int nFieldIndex)
	{
		FieldInfo objInfo = getField(nFieldIndex);
		if (objInfo != null)
			objInfo.m_nIndexMode = nRecCount;
	}

	/** Points every field at another DB. */
	public void setChangeDBIndex(int nDBIndex)
	{
		for (FieldInfo objInfo : m_alField)
			objInfo.m_nDBIndex = nDBIndex;
	}

	/** The query manager nIndex of a kind (3 data queries, 4 item queries); null when there is none. */
	public DocQueryMgr getAtSQLManager(int nType, int nIndex)
	{
		// Any type other than 4 selects the data queries.
		CObArray oaQuery = nType == 4 ? m_oaItemQuery : m_oaDataQuery;
		if (nIndex < 0 || nIndex >= oaQuery.size())
			return null;
		return (DocQueryMgr) oaQuery.get(nIndex);
	}

	public DocQueryMgr getOuterQueryMangerByName(String strName)
	{
		return m_hmOuterQuery.get(strName);
	}

	/** Script variable name to the index of its symbol in the form script. */
	public HashMap<String, Integer> getScriptVarMap()
	{
		// The map itself is returned, so changes to it change this DBMaster.
		return m_hmScriptVar;
	}
}
