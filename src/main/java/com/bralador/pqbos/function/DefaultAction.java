package com.bralador.pqbos.function;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.exception.PQException;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The common part of the record actions (inquiry and save): the document, its SQL model, the key
 * groups, and the "ending" fields that are read and written as binary values after the record
 * itself: the images of Scan, Recorder and SmartAttach atoms and long text fields.
 */
public class DefaultAction {

	protected LightJDoc m_objDoc;
	protected SQLModel m_objSQLModel;
	protected Context m_objContext;
	protected ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup;
	protected ArrayList<Atom> m_alEndingAtomList = new ArrayList<Atom>();
	protected boolean m_bInitEndingAtom;

	public DefaultAction(LightJDoc objDoc, SQLModel objSQLModel) {
		m_objDoc = objDoc;
		m_objSQLModel = objSQLModel;
		m_objContext = objDoc.getActivityCtx();
	}

	/** Collects the document's ending atoms. */
	protected void initEndingAtomList() {
		// Cleared first so that repeated calls do not add the same atoms twice.
		m_alEndingAtomList.clear();
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			if (objAtom != null && objAtom.isDBIO() && isEndingAtom(objAtom)) {
				m_alEndingAtomList.add(objAtom);
			}
		}
		m_bInitEndingAtom = true;
	}

	protected static boolean isEndingAtom(Atom objAtom) {
		String strType = objAtom.getAttrib().getFieldTypeString();
		// A Scan counts only with field type "image". Recorder and SmartAttach atoms always count,
		// as does any atom with field type "text".
		return (objAtom.isKindOf(Scan.class) && "image".equals(strType)) || objAtom.isKindOf(Recorder.class)
				|| objAtom.isKindOf(SmartAttach.class) || "text".equals(strType);
	}

	public void loadSaveEndingImage(Atom objAtom, boolean bSave) {
		// A row of -1 means values are taken from the atom itself, not from a scroll row.
		loadSaveEndingImage(objAtom, bSave, -1);
	}

	/**
	 * Reads (or with bSave writes) the binary value of an ending atom, in scroll row nRow when it
	 * is bound to a scroll. The row is found by the key atoms of the atom's table; without them a
	 * Scan reads with its own scroll query.
	 */
	public void loadSaveEndingImage(Atom objAtom, boolean bSave, int nRow) {
		int nDBIndex = objAtom.getDBIndex();
		ArrayList<String> alValues = new ArrayList<String>();
		// alValues receives the key values in the order of the "?" marks in strWhere.
		String strWhere = getKeyCondition(objAtom.getDBInfo(7, false), nRow, alValues);
		String strTable = m_objSQLModel.convertQuery("_OWNER_(" + nDBIndex + ")" + objAtom.getDBInfo(7, false), nDBIndex);
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		try {
			DataServiceParameter objParam;
			if (StringLib.isEmpty(strWhere)) {
				// Without a key condition nothing is ever saved. A read is then possible only for
				// a Scan with a scroll query.
				if (bSave || !(objAtom instanceof Scan) || StringLib.isEmpty(((Scan) objAtom).getScrollQuery())) {
					return;
				}
				objParam = new DataServiceParameter("OpenBlob", ((Scan) objAtom).getScrollQuery(), "22", nDBIndex, strModuleKey);
			} else if (bSave) {
				byte[] arData = getEndingData(objAtom, nRow);
				// With no data nothing is sent, so the stored value stays as it is.
				if (arData == null) {
					return;
				}
				objParam = new DataServiceParameter("executeBlob", "", "22", nDBIndex, strModuleKey);
				objParam.setBlobInfo(new BlobInfo(arData, objAtom.getFieldName(), strTable, strWhere, alValues.toArray(new String[0])));
			} else {
				objParam = new DataServiceParameter("OpenBlob", "SELECT " + objAtom.getFieldName() + " FROM " + strTable + " WHERE " + strWhere, "22", nDBIndex, strModuleKey);
				objParam.setValues(alValues.toArray(new String[0]));
			}
			DataServiceParameter objResult = execute(objParam, m_objSQLModel.isLocalDB(nDBIndex));
			if (!bSave) {
				setEndingData(objAtom, nRow, objResult.getResultBlob(), objParam.getQuery());
			}
		} catch (Exception e) {
			// Failures are only logged; the caller is not told.
			Log.e("DefaultAction", "Ending field " + objAtom.getVarName() + ": " + e.getMessage());
		}
	}

	/**
	 * Runs a request that carries the values of its parameters, on the device's database (bLocal)
	 * or on the server, as DataService runs its own; returns the reply.
	 */
	public static DataServiceParameter execute(DataServiceParameter objParam, boolean bLocal) throws PQException {
		return bLocal ? DataService.getLocalService().execute(objParam) : DataService.executePost(objParam);
	}

	/** An extension scroll row: arRow holds the row and its relation key. */
	public void loadSaveExtensionEndingImage(Atom objAtom, boolean bSave, Integer[] arRow) {
		// Only the row, arRow[0], is used here.
		loadSaveEndingImage(objAtom, bSave, arRow[0]);
	}

	/**
	 * "FIELD = ? AND ..." over the key atoms of the table; the values (of scroll row nRow) are
	 * added to alValues.
	 */
	protected String getKeyCondition(String strTable, int nRow, ArrayList<String> alValues) {
		StringBuilder sbWhere = new StringBuilder();
		// An empty result tells callers there is no key to work by.
		if (m_alDefaultKeyGroup == null) {
			return "";
		}
		for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup) {
			for (Atom objKey : objGroup.getDefaultKeyAtom()) {
				// The table is compared ignoring case. The scroll atoms themselves, atoms not
				// bound to the DB and atoms of other tables are skipped.
				if (objKey instanceof Scrollable || !objKey.isDBIO() || !objKey.getDBInfo(7, false).equalsIgnoreCase(strTable)) {
					continue;
				}
				String strField = objKey.getFieldName() + " = ";
				// A field shared by two groups is added only once. The leading space keeps " ID =
				// " from matching inside "A_ID = ".
				if ((" " + sbWhere).indexOf(" " + strField) >= 0) {
					continue;
				}
				if (sbWhere.length() > 0) {
					sbWhere.append(" AND ");
				}
				// NULL is written inline and adds no value, so alValues stays matched to the "?"
				// marks.
				sbWhere.append(strField).append(toSQLValue(objKey, getAtomValue(objKey, nRow), alValues));
			}
		}
		return sbWhere.toString();
	}

	/** The atom's value, or its value in scroll row nRow when it belongs to a scroll. */
	protected static String getAtomValue(Atom objAtom, int nRow) {
		Scrollable objScroll = objAtom.getScrollAtom();
		// A null value becomes "", so every bound value is non-null.
		String strValue = (nRow >= 0 && objScroll != null) ? objScroll.getValue(nRow, objAtom.getVarName()) : objAtom.getValue();
		return strValue == null ? "" : strValue;
	}

	/**
	 * The value as an SQL parameter: "?" with the value added to alValues; a number field without
	 * a number is NULL.
	 */
	protected static String toSQLValue(Atom objAtom, String strValue, ArrayList<String> alValues) {
		String strType = objAtom.getAttrib().getFieldTypeString();
		if ("int".equals(strType) || "float".equals(strType) || "double".equals(strType)) {
			// Grouping commas are removed ("1,234" gives 1234). Blank or non-numeric text becomes
			// NULL.
			strValue = StringLib.removeComma(strValue).trim();
			if (!StringLib.isFloat(strValue) && !StringLib.isNumber(strValue)) {
				return "NULL";
			}
		}
		alValues.add(strValue);
		return "?";
	}

	// Text fields hold the text, a Scan its image, a SmartAttach its file; other atoms hold the
	// path of a file with the bytes.
	private byte[] getEndingData(Atom objAtom, int nRow) throws Exception {
		if ("text".equals(objAtom.getAttrib().getFieldTypeString())) {
			// UTF-8, the same charset setEndingData reads with.
			return getAtomValue(objAtom, nRow).getBytes(StandardCharsets.UTF_8);
		}
		if (objAtom instanceof Scan) {
			return nRow >= 0 ? ((Scan) objAtom).getImageValue(nRow) : ((Scan) objAtom).getImageValue();
		}
		String strPath = objAtom instanceof SmartAttach ? ((SmartAttach) objAtom).getFilePath() : getAtomValue(objAtom, nRow);
		File objFile = StringLib.isEmpty(strPath) ? null : new File(strPath);
		// An empty path or one that is not a regular file gives null, so nothing is written.
		return objFile != null && objFile.isFile() ? FileLib.getByteArray(objFile) : null;
	}

	private void setEndingData(Atom objAtom, int nRow, byte[] arData, String strQuery) throws Exception {
		Scrollable objScroll = nRow >= 0 ? objAtom.getScrollAtom() : null;
		String strValue = "";
		// With null data a Scan or SmartAttach keeps its value; any other atom is set to "".
		if (objAtom instanceof Scan && arData != null) {
			if (objScroll != null) {
				((Scan) objAtom).setValue(arData, nRow, strQuery);
			} else {
				((Scan) objAtom).setValue(arData);
			}
			return;
		} else if (objAtom instanceof SmartAttach && arData != null) {
			((SmartAttach) objAtom).setByteValue(arData);
			return;
		} else if (arData != null && "text".equals(objAtom.getAttrib().getFieldTypeString())) {
			strValue = new String(arData, StandardCharsets.UTF_8);
		} else if (arData != null) {
			// The row number in the name keeps scroll rows from overwriting each other's files.
			// The file is replaced on the next load.
			File objFile = new File(objAtom.getTempPath(), objAtom.getVarName() + (nRow >= 0 ? "_" + nRow : ""));
			objFile.getParentFile().mkdirs();
			FileLib.writeFile(objFile, arData);
			strValue = objFile.getPath();
		}
		if (objScroll != null) {
			objScroll.setValue(nRow, objAtom.getVarName(), strValue);
		} else {
			objAtom.setValue(strValue);
		}
	}
}
