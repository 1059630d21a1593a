/*
 * Builds the query part of a standard-service request and reads the matching reply back into
 * tables kept per SQL index. MakeRequest walks the form's atoms in order and writes one Query
 * element for each SQL index that has a query manager, converting the text for the target DBMS
 * when the form has a SQL model. ResponseResult replaces the held tables and scalar with the
 * reply's, keyed by the same index, and the getters read that state. One instance is therefore
 * used in the order request, reply, read.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The WebQuery part of a standard service: the request carries the form's load queries by SQL
 * index ({@code <Query Index DBIndex>sql</Query>}); the reply carries a table for each
 * ({@code <Query Index><DataTable>..</DataTable></Query>}) and an optional scalar
 * ({@code <Result>}).
 */
public class QueryHelper {

	private HashMap<Integer, JCursorDBTable> m_hmTable = new HashMap<Integer, JCursorDBTable>();
	private String m_strResult = "";
	private byte[] m_arResultBlob;

	public void MakeRequest(ServiceParameter objParam, Node objNode) {
		LightJDoc objDoc = objParam.getLightJDoc();
		SQLModel objModel = objDoc.getSQLModel();
		// Atoms can share an SQL index; this map records which indexes were written, so each query
		// goes out once.
		HashMap<Integer, Boolean> hmDone = new HashMap<Integer, Boolean>();
		for (Atom objAtom : objDoc.getAtomByOrder()) {
			int nSQLIndex = objAtom == null ? -1 : objAtom.getSQLIndex();
			if (nSQLIndex < 0 || hmDone.containsKey(nSQLIndex) || objAtom.getDBMaster() == null) {
				continue;
			}
			DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nSQLIndex);
			if (objQueryMgr == null) {
				continue;
			}
			// The index is marked only after a manager is found, so a later atom with the same
			// index can still supply the query.
			hmDone.put(nSQLIndex, true);
			int nDBIndex = objQueryMgr.getDBIndex();
			String strQuery = objQueryMgr.toQuery(objAtom.getDBMaster(), 0, false, false);
			if (objModel != null) {
				strQuery = SqlQueryLib.getDBMSQuery(objModel.convertQuery(strQuery, nDBIndex), objModel, nDBIndex);
			}
			Element objQuery = (Element) objNode.appendChild(objNode.getOwnerDocument().createElement("Query"));
			objQuery.setAttribute("Index", String.valueOf(nSQLIndex));
			objQuery.setAttribute("DBIndex", String.valueOf(nDBIndex));
			objQuery.setTextContent(SqlQueryLib.replaceAtomVarName(strQuery, objDoc, false));
		}
	}

	public void ResponseResult(ServiceParameter objParam, Node objNode) {
		// Cleared first, so a query absent from this reply leaves no table from an earlier call.
		m_hmTable.clear();
		m_strResult = "";
		// The node must be the parsed Document itself; an element here would fail the cast.
		Document objDocument = (Document) objNode;
		NodeList nlResult = objDocument.getElementsByTagName("Result");
		if (nlResult.getLength() > 0) {
			m_strResult = nlResult.item(0).getTextContent();
		}
		NodeList nlQuery = objDocument.getElementsByTagName("Query");
		for (int i = 0; i < nlQuery.getLength(); i++) {
			Element objQuery = (Element) nlQuery.item(i);
			// Only the first DataTable under each Query is read; a Query without one gets no
			// entry, and GetDataTable returns null for it.
			NodeList nlTable = objQuery.getElementsByTagName("DataTable");
			if (nlTable.getLength() > 0) {
				JCursorDBTable objCursor = new JCursorDBTable();
				objCursor.TABLE = JBinDataTableHelper.getDataTable(nlTable.item(0));
				objCursor.CURSOR_RECORD = objCursor.TABLE.rowCount;
				objCursor.CURSOR_POSITION = objCursor.TABLE.rowCount;
				// A missing or non-numeric Index attribute throws here, leaving the tables parsed
				// so far in place.
				m_hmTable.put(Integer.parseInt(objQuery.getAttribute("Index")), objCursor);
			}
		}
	}

	/** The reply of an OPENBLOB call, the raw bytes. */
	public void ResponseResultMemoryStream(InputStream objStream) throws Exception {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		byte[] arBuffer = new byte[16384];
		int nRead;
		while ((nRead = objStream.read(arBuffer)) != -1) {
			objOut.write(arBuffer, 0, nRead);
		}
		objStream.close();
		m_arResultBlob = objOut.toByteArray();
	}

	public String getResult() {
		return m_strResult;
	}

	/** The first row of the query with this SQL index, or null. */
	public Object[] GetDataRow(int nSQLIndex) {
		JCursorDBTable objCursor = m_hmTable.get(nSQLIndex);
		return objCursor != null && objCursor.TABLE.rowCount > 0 ? objCursor.TABLE.rowData[0] : null;
	}

	public JCursorDBTable GetDataTable(int nSQLIndex) {
		return m_hmTable.get(nSQLIndex);
	}
}
