package com.bralador.pqbos.function;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves and deletes the form's record. Each key group is one table: a new record (save type 0)
 * is inserted and a loaded one (1) updated by its keys; a scroll group replaces the table's rows
 * of the record with the scroll's rows. The statements of one database run in one transaction,
 * then the ending fields are written. A line form may instead hand its statements to its parent
 * form, which runs them with its own save. Values go to the database as parameters of the
 * statements.
 * Results: 1 saved, 0 nothing to save, 2 the session ended (log in again), -1 failed.
 */
public class SaveAction extends DefaultAction {

	// a line form's statements travel to its parent as one text: statements split by the first
	// mark, a statement's values after its SQL by the second
	private static final String s_strQuerySeparator = "\u001E";
	/**
	 * Values are joined without escaping, so no value or SQL may contain either mark.
	 */
	private static final String s_strValueSeparator = "\u001F";

	/** A statement and the values of its "?" parameters. */
	private static class Statement {
		final String m_strQuery;
		final String[] m_arValues;

		Statement(String strQuery, List<String> alValues) {
			m_strQuery = strQuery;
			m_arValues = alValues.toArray(new String[0]);
		}
	}

	private String m_strModelUID = "";
	private String m_strParentSaveQuery;
	/**
	 * Statements handed over by line forms run with the next save, on database index 0. They are
	 * cleared only after a successful run.
	 */
	private ArrayList<Statement> m_alChildSaveQuery = new ArrayList<Statement>();
	// the key groups whose statements the last made save holds
	private ArrayList<DefaultKeyGroup> m_alSavedGroup = new ArrayList<DefaultKeyGroup>();

	public SaveAction(LightJDoc objDoc, ArrayList<DefaultKeyGroup> alKeyGroup, ArrayList<Atom> alEndingAtom) {
		super(objDoc, objDoc.getSQLModel());
		m_alDefaultKeyGroup = alKeyGroup;
		if (alEndingAtom != null) {
			m_alEndingAtomList = alEndingAtom;
		}
	}

	public void setDefaultKeyGroup(ArrayList<DefaultKeyGroup> alKeyGroup) {
		m_alDefaultKeyGroup = alKeyGroup;
	}

	/** The ModelUID the server issued for this form, asked for once. */
	public String getModelUID() {
		// Asked for only when database 0 is a server. An empty reply or a failure leaves it empty,
		// so the next call asks again.
		if (StringLib.isEmpty(m_strModelUID) && m_objSQLModel != null && !m_objSQLModel.isLocalDB(0)) {
			EnvironmentInfo objEnv = m_objDoc.getEnvironmentInfo();
			try {
				String strUID = new MobileService(objEnv.getProjectCode(), objEnv.getServerUrl(), DataService.s_nPostPort, DataService.s_nSSLPort).executeModelInit(m_objDoc);
				m_strModelUID = strUID == null ? "" : strUID;
			} catch (PQRemoteException e) {
				Log.e("SaveAction", "ModelUID: " + e.getReason());
			}
		}
		return m_strModelUID;
	}

	public int save(String sDlgMode, boolean bIsNoEditMode, boolean bIsCurrRow) {
		return executeQueries(makeSaveQueries(sDlgMode, false), true);
	}

	/** Saves only the scroll groups (the rows entered in a scroll). */
	public int scrollSave(boolean bIsNoEditMode, boolean bIsCurrRow) {
		return executeQueries(makeSaveQueries("", true), true);
	}

	/** Saves on a worker thread and lets the manager finish on the main thread. */
	public void handlerSave(final boolean bIsNoEditMode, final boolean bIsCurrRow, final String sScope, final ActionManager objManager) {
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread. The result goes back through the main looper; 0 and -1
				// give the manager nothing.
				final int nResult = save(sScope, bIsNoEditMode, bIsCurrRow);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (nResult == 1) {
							objManager.handlerSaveResult(bIsNoEditMode, sScope);
						} else if (nResult == 2) {
							m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
						}
					}
				});
			}
		}.start();
	}

	/** Deletes the record's rows of every key group, the last group first. */
	public boolean delete(String sDlgMode, boolean bIsNoEditMode, boolean bIsCurrRow) {
		LinkedHashMap<Integer, ArrayList<Statement>> hmQueries = new LinkedHashMap<Integer, ArrayList<Statement>>();
		// Reverse of the save order.
		for (int i = m_alDefaultKeyGroup.size() - 1; i >= 0; i--) {
			DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(i);
			if (!isInScope(objGroup, sDlgMode)) {
				continue;
			}
			ArrayList<String> alValues = new ArrayList<String>();
			// A group with no usable key condition is skipped, so no DELETE runs without a WHERE.
			String strWhere = getKeyCondition(getTable(objGroup), -1, alValues);
			if (!StringLib.isEmpty(strWhere)) {
				int nDBIndex = getDBIndex(objGroup);
				addQuery(hmQueries, nDBIndex, new Statement("DELETE FROM " + getTarget(objGroup, nDBIndex) + " WHERE " + strWhere, alValues));
			}
		}
		// With bSave false, line form statements are not added, ending fields are not written and
		// every group goes back to save type 0.
		return executeQueries(hmQueries, false) == 1;
	}

	/** Makes the save statements without running them, for the parent form to run. */
	public void saveParentQuery(String sDlgMode) {
		StringBuilder sbQuery = new StringBuilder();
		for (ArrayList<Statement> alQuery : makeSaveQueries(sDlgMode, false).values()) {
			for (Statement objStatement : alQuery) {
				// Layout: SQL, mark, value, mark, value; then the statement mark and the next
				// statement.
				sbQuery.append(sbQuery.length() > 0 ? s_strQuerySeparator : "").append(objStatement.m_strQuery);
				for (String strValue : objStatement.m_arValues) {
					sbQuery.append(s_strValueSeparator).append(strValue);
				}
			}
		}
		m_strParentSaveQuery = sbQuery.toString();
	}

	public String getParentSaveQuery() {
		return m_strParentSaveQuery;
	}

	/** Keeps a line form's statements to run with the next save. */
	public void applyParentSaveQuery(String sSaveQuery) {
		for (String strStatement : sSaveQuery.split(s_strQuerySeparator)) {
			// Limit -1 keeps trailing empty values, so an empty last value still pairs with its
			// "?".
			String[] arPart = strStatement.split(s_strValueSeparator, -1);
			m_alChildSaveQuery.add(new Statement(arPart[0], Arrays.asList(arPart).subList(1, arPart.length)));
		}
	}

	// The statements of each database index.
	private LinkedHashMap<Integer, ArrayList<Statement>> makeSaveQueries(String sScope, boolean bScrollOnly) {
		LinkedHashMap<Integer, ArrayList<Statement>> hmQueries = new LinkedHashMap<Integer, ArrayList<Statement>>();
		// Reset on every build so executeQueries marks only the groups of this run.
		m_alSavedGroup.clear();
		if (m_alDefaultKeyGroup == null) {
			return hmQueries;
		}
		for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup) {
			if (!isInScope(objGroup, sScope)) {
				continue;
			}
			int nDBIndex = getDBIndex(objGroup);
			if (!StringLib.isEmpty(objGroup.getScrollName())) {
				makeScrollQueries(hmQueries, objGroup, nDBIndex);
				// Counted even when no statement came of it.
				m_alSavedGroup.add(objGroup);
			} else if (!bScrollOnly) {
				makeRecordQuery(hmQueries, objGroup, nDBIndex);
				m_alSavedGroup.add(objGroup);
			}
		}
		return hmQueries;
	}

	private void makeRecordQuery(LinkedHashMap<Integer, ArrayList<Statement>> hmQueries, DefaultKeyGroup objGroup, int nDBIndex) {
		ArrayList<String> alKeyField = new ArrayList<String>();
		for (Atom objKey : objGroup.getDefaultKeyAtom()) {
			// Key fields are left out of SET, so an update never changes the keys.
			if (objKey.getScrollAtom() == null && objKey.isDBIO()) {
				alKeyField.add(objKey.getFieldName());
			}
		}
		// A table with no field atoms gets no statement, not even an insert.
		ArrayList<Atom> alAtom = getFieldAtoms(getTable(objGroup), null);
		if (alAtom.isEmpty()) {
			return;
		}
		String strTarget = getTarget(objGroup, nDBIndex);
		ArrayList<String> alValues = new ArrayList<String>();
		if (objGroup.getSaveType() == 0) {
			addQuery(hmQueries, nDBIndex, new Statement(makeInsert(strTarget, alAtom, -1, alValues), alValues));
			return;
		}
		StringBuilder sbSet = new StringBuilder();
		for (Atom objAtom : alAtom) {
			if (!alKeyField.contains(objAtom.getFieldName())) {
				sbSet.append(sbSet.length() > 0 ? ", " : "").append(objAtom.getFieldName()).append(" = ")
						.append(toSQLValue(objAtom, getAtomValue(objAtom, -1), alValues));
			}
		}
		// WHERE values are added after the SET values, matching the order of the "?" marks in the
		// UPDATE.
		String strWhere = getKeyCondition(getTable(objGroup), -1, alValues);
		if (sbSet.length() > 0 && !StringLib.isEmpty(strWhere)) {
			addQuery(hmQueries, nDBIndex, new Statement("UPDATE " + strTarget + " SET " + sbSet + " WHERE " + strWhere, alValues));
		}
	}

	// The record's rows are deleted and the scroll's non-empty rows inserted.
	private void makeScrollQueries(LinkedHashMap<Integer, ArrayList<Statement>> hmQueries, DefaultKeyGroup objGroup, int nDBIndex) {
		Atom objScrollAtom = m_objDoc.getAtomByVarName(objGroup.getScrollName());
		if (!(objScrollAtom instanceof Scrollable)) {
			return;
		}
		Scrollable objScroll = (Scrollable) objScrollAtom;
		ArrayList<Atom> alParent = new ArrayList<Atom>();
		for (Atom objKey : objGroup.getDefaultKeyAtom()) {
			if (!(objKey instanceof Scrollable) && objKey.getScrollAtom() == null && objKey.isDBIO()) {
				alParent.add(objKey);
			}
		}
		ArrayList<Atom> alColumn = getFieldAtoms(getTable(objGroup), objScroll);
		String strTarget = getTarget(objGroup, nDBIndex);
		ArrayList<String> alWhereValues = new ArrayList<String>();
		String strWhere = getKeyCondition(getTable(objGroup), -1, alWhereValues);
		// Without columns or a key condition the table's rows are left untouched: no DELETE and no
		// inserts.
		if (alColumn.isEmpty() || StringLib.isEmpty(strWhere)) {
			return;
		}
		// Delete then reinsert, so rows removed from the scroll disappear from the table. Both run
		// in the same request for this index.
		addQuery(hmQueries, nDBIndex, new Statement("DELETE FROM " + strTarget + " WHERE " + strWhere, alWhereValues));
		for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++) {
			boolean bEmpty = true;
			for (Atom objAtom : alColumn) {
				// A row counts as empty only when every column is empty.
				bEmpty &= StringLib.isEmpty(getAtomValue(objAtom, nRow));
			}
			if (bEmpty) {
				continue;
			}
			ArrayList<Atom> alAtom = new ArrayList<Atom>(alColumn);
			// Each row gets the record's key fields unless a column already holds that field.
			// These keys have no scroll, so they give their own values.
			for (Atom objKey : alParent) {
				boolean bHasField = false;
				for (Atom objAtom : alAtom) {
					bHasField |= objAtom.getFieldName().equals(objKey.getFieldName());
				}
				if (!bHasField) {
					alAtom.add(objKey);
				}
			}
			ArrayList<String> alValues = new ArrayList<String>();
			addQuery(hmQueries, nDBIndex, new Statement(makeInsert(strTarget, alAtom, nRow, alValues), alValues));
		}
	}

	// "INSERT INTO target (fields) VALUES (?, ..)" with the atoms' values (of scroll row nRow)
	// added to alValues.
	private static String makeInsert(String strTarget, ArrayList<Atom> alAtom, int nRow, ArrayList<String> alValues) {
		StringBuilder sbField = new StringBuilder();
		StringBuilder sbValue = new StringBuilder();
		for (Atom objAtom : alAtom) {
			sbField.append(sbField.length() > 0 ? ", " : "").append(objAtom.getFieldName());
			sbValue.append(sbValue.length() > 0 ? ", " : "").append(toSQLValue(objAtom, getAtomValue(objAtom, nRow), alValues));
		}
		return "INSERT INTO " + strTarget + " (" + sbField + ") VALUES (" + sbValue + ")";
	}

	// The DB-bound atoms of the table, outside any scroll (objScroll null) or bound to objScroll;
	// ending atoms are written afterwards as binary values.
	private ArrayList<Atom> getFieldAtoms(String strTable, Scrollable objScroll) {
		ArrayList<Atom> alAtom = new ArrayList<Atom>();
		ArrayList<String> alField = new ArrayList<String>();
		for (Atom objAtom : m_objDoc.getAtomByOrder()) {
			// The first atom in order wins for a field; later atoms with the same field are
			// skipped.
			if (objAtom == null || objAtom instanceof Scrollable || !objAtom.isDBIO() || objAtom.getScrollAtom() != objScroll
					|| !objAtom.getDBInfo(7, false).equalsIgnoreCase(strTable) || isEndingAtom(objAtom)
					|| alField.contains(objAtom.getFieldName())) {
				continue;
			}
			alField.add(objAtom.getFieldName());
			alAtom.add(objAtom);
		}
		return alAtom;
	}

	private int executeQueries(LinkedHashMap<Integer, ArrayList<Statement>> hmQueries, boolean bSave) {
		if (bSave && !m_alChildSaveQuery.isEmpty()) {
			// Appended to index 0, after that index's own statements.
			addAll(hmQueries, 0, m_alChildSaveQuery);
		}
		if (hmQueries.isEmpty()) {
			return 0;
		}
		String strUID = getModelUID();
		try {
			// One TransactionEx request per database index, in order of first use. When a later
			// index fails, earlier requests have already been sent.
			for (Map.Entry<Integer, ArrayList<Statement>> objEntry : hmQueries.entrySet()) {
				int nDBIndex = objEntry.getKey();
				ArrayList<Statement> alStatement = objEntry.getValue();
				String[] arQuery = new String[alStatement.size()];
				String[][] arValues = new String[alStatement.size()][];
				for (int i = 0; i < arQuery.length; i++) {
					arQuery[i] = alStatement.get(i).m_strQuery;
					arValues[i] = alStatement.get(i).m_arValues;
				}
				DataServiceParameter objParam = new DataServiceParameter("TransactionEx", arQuery, strUID, nDBIndex, m_objSQLModel.getModuleKey(nDBIndex));
				objParam.setQueryValues(arValues);
				objParam.setRealValue("_CheckDuplicate_");
				execute(objParam, m_objSQLModel.isLocalDB(nDBIndex));
			}
			// Cleared only on success, so a failed save keeps the line form statements for the
			// next try.
			m_alChildSaveQuery.clear();
			if (bSave) {
				saveEndingAtoms();
			}
		} catch (PQSessionTimeOutException e) {
			// 2 lets the caller ask for a new login; no toast is shown.
			return 2;
		} catch (final PQException e) {
			Log.e("SaveAction", e.getMessage() + " " + e.getReason());
			// The toast must be shown on the main thread, and this may run on handlerSave's
			// worker.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
			return -1;
		}
		// After a save only the saved groups become 1. After a delete every group, in scope or
		// not, becomes 0.
		for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup) {
			if (!bSave || m_alSavedGroup.contains(objGroup)) {
				objGroup.setSaveType(bSave ? 1 : 0);
			}
		}
		return 1;
	}

	private void saveEndingAtoms() {
		// An empty list is filled from the document here.
		if (m_alEndingAtomList.isEmpty()) {
			initEndingAtomList();
		}
		for (Atom objAtom : m_alEndingAtomList) {
			Scrollable objScroll = objAtom.getScrollAtom();
			if (objScroll == null) {
				loadSaveEndingImage(objAtom, true);
			} else {
				// Each scroll row is written by its own request.
				for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++) {
					loadSaveEndingImage(objAtom, true, nRow);
				}
			}
		}
	}

	// A scope lists variable names (comma separated); a group is in it by a key atom or its scroll.
	private boolean isInScope(DefaultKeyGroup objGroup, String sScope) {
		// An empty scope takes in every group.
		if (StringLib.isEmpty(sScope)) {
			return true;
		}
		for (String strVar : sScope.split(",")) {
			strVar = strVar.trim();
			if (strVar.equals(objGroup.getScrollName())) {
				return true;
			}
			for (Atom objKey : objGroup.getDefaultKeyAtom()) {
				if (strVar.equals(objKey.getVarName())) {
					return true;
				}
			}
		}
		return false;
	}

	private int getDBIndex(DefaultKeyGroup objGroup) {
		ArrayList<Atom> alKey = objGroup.getDefaultKeyAtom();
		// The first key atom's index, with negatives and groups without keys giving 0.
		return alKey.isEmpty() ? 0 : Math.max(0, alKey.get(0).getDBIndex());
	}

	// The table of the group's key atoms, as their DB information names it.
	private String getTable(DefaultKeyGroup objGroup) {
		for (Atom objKey : objGroup.getDefaultKeyAtom()) {
			// The first key atom that names a table wins; otherwise the group's own table name is
			// used.
			if (!StringLib.isEmpty(objKey.getDBInfo(7, false))) {
				return objKey.getDBInfo(7, false);
			}
		}
		return objGroup.getTableName();
	}

	private String getTarget(DefaultKeyGroup objGroup, int nDBIndex) {
		return m_objSQLModel.convertQuery("_OWNER_(" + nDBIndex + ")" + getTable(objGroup), nDBIndex);
	}

	private static void addQuery(LinkedHashMap<Integer, ArrayList<Statement>> hmQueries, int nDBIndex, Statement objStatement) {
		addAll(hmQueries, nDBIndex, new ArrayList<Statement>(Arrays.asList(objStatement)));
	}

	private static void addAll(LinkedHashMap<Integer, ArrayList<Statement>> hmQueries, int nDBIndex, ArrayList<Statement> alQuery) {
		// LinkedHashMap keeps the indices in the order of their first statement.
		if (!hmQueries.containsKey(nDBIndex)) {
			hmQueries.put(nDBIndex, new ArrayList<Statement>());
		}
		hmQueries.get(nDBIndex).addAll(alQuery);
	}
}
