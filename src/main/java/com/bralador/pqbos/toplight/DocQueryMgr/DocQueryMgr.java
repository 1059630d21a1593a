package com.bralador.pqbos.toplight.DocQueryMgr;

import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.DBMgrNode;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A query of a form as the designer made it: its tables, the fields it selects (each bound to an
 * atom), its where, group, having and order parts, or its own SQL (mode 5) or stored procedure
 * (mode 4). Scripts and actions change parts of it at run time (modify parts); toQuery writes the
 * SQL. Atom values stand in the SQL as #ATOM, replaced when the query runs.
 * Archive: version "__DocQueryMgr", int SQL index, int SQL mode (0 select, 4 procedure, 5 own
 * SQL), int DB index (-1: the manager's), int DB index of the manager, string own SQL, string
 * procedure name, int table count and each table (string), int field count and each field
 * (int field index, string SQL text, string atom name), strings where, group by, having, order
 * by, int parameter count and each parameter (string name, boolean used, int data type, int
 * length, int direction, int linked count and each linked variable as a string).
 */
public class DocQueryMgr extends DBMgrNode {

	/** Run-time parts (setModifyPartSQL): 0 the whole SQL, 1 an added where, 2 group by, 3 having, 4 order by, 5 from, 6 the select list. */
	private static final int		PART_SQL = 0;
	private static final int		PART_WHERE = 1;
	private static final int		PART_GROUPBY = 2;
	private static final int		PART_HAVING = 3;
	private static final int		PART_ORDERBY = 4;
	private static final int		PART_FROM = 5;
	private static final int		PART_FIELDS = 6;
	/**
	 * Indexed by PART_...; PART_SQL has no keyword, so nothing is ever stripped from it.
	 */
	private static final String[]	s_arKeywords = { "", "WHERE", "GROUP BY", "HAVING", "ORDER BY", "FROM", "SELECT" };

	/** Record moves of toQuery (the inquiry modes of the Prev and Next buttons): the previous and next record by the key field. */
	private static final int		MOVE_PREVIOUS = 1;
	private static final int		MOVE_NEXT = 2;

	/** Database kinds (the dialect of a one-record query). */
	private static final int		DB_MSSQL = 0;
	/**
	 * Any kind other than 0 or 2 gets LIMIT 1.
	 */
	private static final int		DB_ORACLE = 2;

	/** A selected field: its field index, SQL text and bound atom. */
	private static class QueryField {
		int		m_nFieldIndex;
		String	m_strText;
		String	m_strAtom;
	}

	/** A table the query reads. */
	private static class TableNode implements ISQLNode {
		private String m_strText;

		TableNode(String strText)		{	m_strText = strText;	}
		public String getText()			{	return m_strText;		}
	}

	/** A parameter of the stored procedure. */
	private static class ParameterNode implements IParameterNode {
		String		m_strName;
		boolean		m_bUse;
		int			m_nDataType;
		int			m_nDataLength;
		int			m_nParameterType;
		String[]	m_arLinked;

		public String getText()					{	return m_strName;			}
		public boolean isUse()					{	return m_bUse;				}
		public int getDataType()				{	return m_nDataType;			}
		public int getDataLength()				{	return m_nDataLength;		}
		public int getParameterType()			{	return m_nParameterType;	}
		public String[] getLinkedVariables()	{	return m_arLinked;			}
	}

	private int							m_nSQLIndex;
	private int							m_nSqlMode;
	private int							m_nDBIndex = -1;
	private int							m_nManagerDBIndex;
	private int							m_nDBKind = DB_MSSQL;
	private String						m_strUserDefineSQL = "";
	private String						m_strProcedureName = "";
	private ArrayList<QueryField>		m_alField = new ArrayList<QueryField>();
	private String						m_strWhere = "";
	private String						m_strGroupBy = "";
	private String						m_strHaving = "";
	private String						m_strOrderBy = "";
	private ArrayList<IParameterNode>	m_alParameter = new ArrayList<IParameterNode>();

	/**
	 * One slot per PART_...; "" means unchanged. The slots are never null.
	 */
	private String[]					m_arModifyPart = new String[7];
	private CObArray					m_oaModifyFieldIndex;
	private boolean						m_bModifyFieldAdd;
	/**
	 * Selected fields, worked out on demand; null means stale, and every change sets it back to
	 * null.
	 */
	private ArrayList<QueryField>		m_alSelect;

	public DocQueryMgr() {
		// Fills the slots with "" so toQuery's isEmpty checks never meet null.
		initModifyQuery();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// Values follow the order given in the class comment; any change of order breaks
			// loading.
			ar.getVersion("__DocQueryMgr");
			m_nSQLIndex = ar.toInt();
			m_nSqlMode = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_nManagerDBIndex = ar.toInt();
			m_strUserDefineSQL = ar.toStringX();
			m_strProcedureName = ar.toStringX();
			// Lists are cleared first, so loading twice does not append.
			m_alTables.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				m_alTables.add(new TableNode(ar.toStringX()));
			}
			m_alField.clear();
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				QueryField objField = new QueryField();
				objField.m_nFieldIndex = ar.toInt();
				objField.m_strText = ar.toStringX();
				objField.m_strAtom = ar.toStringX();
				m_alField.add(objField);
			}
			m_strWhere = ar.toStringX();
			m_strGroupBy = ar.toStringX();
			m_strHaving = ar.toStringX();
			m_strOrderBy = ar.toStringX();
			m_alParameter.clear();
			nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				ParameterNode objParameter = new ParameterNode();
				objParameter.m_strName = ar.toStringX();
				objParameter.m_bUse = ar.toBoolean();
				objParameter.m_nDataType = ar.toInt();
				objParameter.m_nDataLength = ar.toInt();
				objParameter.m_nParameterType = ar.toInt();
				objParameter.m_arLinked = new String[ar.toInt()];
				for (int j = 0; j < objParameter.m_arLinked.length; j++) {
					objParameter.m_arLinked[j] = ar.toStringX();
				}
				m_alParameter.add(objParameter);
			}
			// Fields may have changed, so the cached selection is dropped.
			m_alSelect = null;
		}
	}

	public int getSQLIndex()				{	return m_nSQLIndex;			}
	public int getSqlMode()					{	return m_nSqlMode;			}
	public int getDBIndex()					{	return m_nDBIndex;			}
	public int getDBIndexOfManager()		{	return m_nManagerDBIndex;	}
	public String getUserDefineSQL()		{	return m_strUserDefineSQL;	}
	public String getNameForProcedure()		{	return m_strProcedureName;	}
	public ArrayList<IParameterNode> getParameterForProcedure()	{	return m_alParameter;	}

	/** The kind of database the query goes to (the dialect of one-record queries). */
	public void setDBKind(int nDBKind) {
		m_nDBKind = nDBKind;
	}

	public void setWhere(String strWhere) {
		m_strWhere = strWhere == null ? "" : strWhere;
	}

	public void setRawGroupBy(String strGroupBy) {
		m_strGroupBy = strGroupBy == null ? "" : strGroupBy;
	}

	/** The where of the query: the designed one and the one added at run time. */
	public String getWhere() {
		// Both parts present: "A" and "B" give "(A) AND (B)".
		return joinWhere(m_strWhere, m_arModifyPart[PART_WHERE]);
	}

	/** The where added at run time ("" when none). */
	public String getModifyWhereQuery() {
		return m_arModifyPart[PART_WHERE];
	}

	/** Drops every run-time change. */
	public boolean initModifyQuery() {
		for (int i = 0; i < m_arModifyPart.length; i++) {
			m_arModifyPart[i] = "";
		}
		m_oaModifyFieldIndex = null;
		m_alSelect = null;
		return true;
	}

	/**
	 * Changes a part of the query at run time (see PART_...); bWithKeyword: the text begins with
	 * the keyword of the part, which is dropped.
	 */
	public void setModifyPartSQL(int nPart, boolean bWithKeyword, String strSQL) {
		// Parts out of range are ignored.
		if (nPart < 0 || nPart >= m_arModifyPart.length) {
			return;
		}
		String strText = strSQL == null ? "" : strSQL.trim();
		String strKeyword = s_arKeywords[nPart];
		// The keyword match ignores case: part 4 with "order by id" keeps "id".
		if (bWithKeyword && !strKeyword.isEmpty() && strText.toUpperCase().startsWith(strKeyword)) {
			strText = strText.substring(strKeyword.length()).trim();
		}
		m_arModifyPart[nPart] = strText;
		m_alSelect = null;
	}

	/** Selects the fields of the indexes (instead of the designed ones, or after them when bAdd). */
	public void setModifyFieldIndexAry(CObArray oaFieldIndex, boolean bAdd) {
		// The array is kept by reference.
		m_oaModifyFieldIndex = oaFieldIndex;
		m_bModifyFieldAdd = bAdd;
		m_alSelect = null;
	}

	/** The field indexes of the designed fields. */
	public CObArray getFieldIndexList() {
		CObArray oaIndex = new CObArray();
		for (QueryField objField : m_alField) {
			oaIndex.add(objField.m_nFieldIndex);
		}
		return oaIndex;
	}

	/** Works out the fields the query selects now (designed, or as changed at run time). */
	public void MakeFieldQuery() {
		m_alSelect = new ArrayList<QueryField>();
		// Without bAdd the given indexes replace the designed fields; with bAdd they come after
		// them.
		if (m_oaModifyFieldIndex == null || m_bModifyFieldAdd) {
			m_alSelect.addAll(m_alField);
		}
		if (m_oaModifyFieldIndex != null) {
			for (Object objIndex : m_oaModifyFieldIndex) {
				for (QueryField objField : m_alField) {
					// Elements must be Integer. Indexes without a designed field are ignored, and
					// a field already selected is not added twice.
					if (objField.m_nFieldIndex == (Integer) objIndex && !m_alSelect.contains(objField)) {
						m_alSelect.add(objField);
					}
				}
			}
		}
	}

	/** The atoms the selected columns go to, in column order. */
	public String[] getSelectAtomList() {
		// Built only when stale; after toQuery with mode -1 it holds the designed fields.
		if (m_alSelect == null) {
			MakeFieldQuery();
		}
		String[] arAtoms = new String[m_alSelect.size()];
		for (int i = 0; i < arAtoms.length; i++) {
			arAtoms[i] = m_alSelect.get(i).m_strAtom;
		}
		return arAtoms;
	}

	/** The SQL of an outer (script) query: its own SQL, or the select with the run-time changes. */
	public String toQuery() {
		// Own SQL wins here even over a whole-SQL replacement, unlike toQuery with a mode of 0 or
		// more.
		if (m_nSqlMode == 5) {
			return m_strUserDefineSQL;
		}
		return toQuery(null, 0, false, false, false);
	}

	public String toQuery(DBMaster objDBMaster, int nMode, boolean bCount, boolean bDistinct) {
		return toQuery(objDBMaster, nMode, bCount, bDistinct, false);
	}

	/**
	 * The select SQL. nMode: -1 as designed, 0 with the run-time changes, 1 or 2 the previous or
	 * next record by the key (first) field, whose value the DB master gives, in place of the key's
	 * own condition in the designed where ([TABLE.]KEY = [']#atom[']), which gives way to 1=1; the
	 * rest of the designed where stays as it is.
	 * bCount: the number of rows instead; bDistinct: distinct rows; bNoOrder: no order by.
	 */
	public String toQuery(DBMaster objDBMaster, int nMode, boolean bCount, boolean bDistinct, boolean bNoOrder) {
		boolean bModify = nMode >= 0;
		// A whole-SQL replacement wins over everything, count and distinct included, but only when
		// nMode is 0 or more.
		if (bModify && !m_arModifyPart[PART_SQL].isEmpty()) {
			return m_arModifyPart[PART_SQL];
		}
		if (m_nSqlMode == 5) {
			return m_strUserDefineSQL;
		}
		if (bModify) {
			MakeFieldQuery();
		}
		else {
			// Mode -1 also resets the cached selection to the designed fields.
			m_alSelect = new ArrayList<QueryField>(m_alField);
		}

		String strFields;
		if (bCount) {
			// A count replaces the select list; it also drops the order by.
			strFields = "COUNT(*)";
		}
		else if (bModify && !m_arModifyPart[PART_FIELDS].isEmpty()) {
			strFields = m_arModifyPart[PART_FIELDS];
		}
		else {
			StringBuilder sbFields = new StringBuilder();
			for (QueryField objField : m_alSelect) {
				if (sbFields.length() > 0) {
					sbFields.append(", ");
				}
				String strText = objField.m_strText;
				// A field without its own text takes its text from the DB master.
				if (strText.isEmpty() && objDBMaster != null) {
					strText = objDBMaster.getDBInfo(25, objField.m_nFieldIndex, false);
				}
				sbFields.append(strText);
			}
			strFields = sbFields.toString();
		}

		// A run-time from replaces the whole table list.
		String strFrom = bModify ? m_arModifyPart[PART_FROM] : "";
		if (strFrom.isEmpty()) {
			StringBuilder sbFrom = new StringBuilder();
			for (ISQLNode objTable : m_alTables) {
				if (sbFrom.length() > 0) {
					sbFrom.append(", ");
				}
				sbFrom.append(objTable.getText());
			}
			strFrom = sbFrom.toString();
		}

		String strWhere = bModify ? getWhere() : m_strWhere;
		String strOrderBy = bModify && !m_arModifyPart[PART_ORDERBY].isEmpty() ? m_arModifyPart[PART_ORDERBY] : m_strOrderBy;
		// Without a DB master or designed fields, modes 1 and 2 act like mode 0.
		boolean bOneRecord = (nMode == MOVE_PREVIOUS || nMode == MOVE_NEXT) && objDBMaster != null && !m_alField.isEmpty();
		if (bOneRecord) {
			int nKeyIndex = m_alField.get(0).m_nFieldIndex;
			String strKey = objDBMaster.getDBInfo(25, nKeyIndex, false);
			// The lookbehind keeps the match from starting inside a longer name; atom names allow
			// word characters, dots and Hangul syllables. With key ID of table T, "T.ID = '#txtId'
			// AND X > 1" becomes "1=1 AND X > 1".
			String strKeyCondition = "(?i)(?<![\\w.])(" + Pattern.quote(objDBMaster.getDBInfo(1, nKeyIndex, false)) + "\\.)?"
					+ Pattern.quote(objDBMaster.getDBInfo(22, nKeyIndex, false)) + "\\s*=\\s*'?#[\\w.\\uAC00-\\uD7A3]+'?";
			// The run-time where comes first; the key condition is replaced only in the designed
			// where.
			strWhere = joinWhere(getModifyWhereQuery(), m_strWhere.replaceAll(strKeyCondition, "1=1"));
			strWhere = joinWhere(strWhere, objDBMaster.getFilter(nKeyIndex, nMode == MOVE_PREVIOUS ? "<" : ">"));
			// Descending for previous, so the first row is the nearest smaller key; ascending for
			// next.
			strOrderBy = strKey + (nMode == MOVE_PREVIOUS ? " DESC" : " ASC");
		}

		StringBuilder sb = new StringBuilder("SELECT ");
		if (bDistinct) {
			sb.append("DISTINCT ");
		}
		if (bOneRecord && m_nDBKind == DB_MSSQL) {
			// Comes after DISTINCT, as "SELECT DISTINCT TOP 1".
			sb.append("TOP 1 ");
		}
		sb.append(strFields).append(" FROM ").append(strFrom);
		appendPart(sb, "WHERE", strWhere);
		appendPart(sb, "GROUP BY", bModify && !m_arModifyPart[PART_GROUPBY].isEmpty() ? m_arModifyPart[PART_GROUPBY] : m_strGroupBy);
		appendPart(sb, "HAVING", bModify && !m_arModifyPart[PART_HAVING].isEmpty() ? m_arModifyPart[PART_HAVING] : m_strHaving);
		if (!bNoOrder && !bCount) {
			appendPart(sb, "ORDER BY", strOrderBy);
		}
		if (bOneRecord && m_nDBKind != DB_MSSQL) {
			if (m_nDBKind == DB_ORACLE) {
				// The row limit is applied outside, after the inner order by.
				return "SELECT * FROM (" + sb + ") WHERE ROWNUM <= 1";
			}
			sb.append(" LIMIT 1");
		}
		return sb.toString();
	}

	private static void appendPart(StringBuilder sb, String strKeyword, String strText) {
		// Blank parts leave out their keyword.
		if (strText != null && !strText.trim().isEmpty()) {
			sb.append(' ').append(strKeyword).append(' ').append(strText.trim());
		}
	}

	private static String joinWhere(String strFirst, String strSecond) {
		boolean bFirst = strFirst != null && !strFirst.trim().isEmpty();
		boolean bSecond = strSecond != null && !strSecond.trim().isEmpty();
		if (bFirst && bSecond) {
			// Each side is bracketed so an OR stays inside its own side: "a OR b" and "c" give "(a
			// OR b) AND (c)".
			return "(" + strFirst.trim() + ") AND (" + strSecond.trim() + ")";
		}
		return bFirst ? strFirst.trim() : bSecond ? strSecond.trim() : "";
	}
}
