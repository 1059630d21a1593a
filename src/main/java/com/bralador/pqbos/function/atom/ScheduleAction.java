package com.bralador.pqbos.function.atom;

import android.util.Log;

import com.bralador.pqbos.function.DefaultAction;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.util.ArrayList;

/**
 * Keeps the form's schedule atoms with the saved record: each schedule is stored in its table
 * under the record's key (the key atom's field and value) and removed with the record.
 */
public class ScheduleAction {

	private LightJDoc m_objDoc;
	/**
	 * Names run in the order they were added, and a name added twice runs twice.
	 */
	private ArrayList<String> m_alScheduleVar = new ArrayList<String>();

	public ScheduleAction(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void addScheduleVar(String strVarName) {
		m_alScheduleVar.add(strVarName);
	}

	public boolean saveSchedule(Atom objKeyAtom) {
		return executeSchedule(objKeyAtom, true);
	}

	public boolean deleteSchedule(Atom objKeyAtom) {
		return executeSchedule(objKeyAtom, false);
	}

	// The schedule rows of the record are deleted; on save its current schedules are written again.
	// False when a schedule could not be written.
	private boolean executeSchedule(Atom objKeyAtom, boolean bSave) {
		SQLModel objModel = m_objDoc.getSQLModel();
		// When there is nothing to store or remove, the result counts as success.
		if (objModel == null || objKeyAtom == null || !objKeyAtom.isDBIO()) {
			return true;
		}
		// Trailing blanks of the key value are trimmed before it is bound.
		String strKeyValue = StringLib.trimEnd(objKeyAtom.getValue());
		// The field name goes into the SQL text; the key value is bound as a parameter.
		String strKey = objKeyAtom.getFieldName() + " = ?";
		for (String strVarName : m_alScheduleVar) {
			Atom objSchedule = m_objDoc.getAtomByVarName(strVarName);
			if (objSchedule == null || !objSchedule.isDBIO()) {
				continue;
			}
			int nDBIndex = objSchedule.getDBIndex();
			// The table gets its owner through convertQuery for this schedule's own database.
			String strTable = objModel.convertQuery("_OWNER_(" + nDBIndex + ")" + objSchedule.getDBInfo(7, false), nDBIndex);
			ArrayList<String> alQuery = new ArrayList<String>();
			ArrayList<String[]> alValues = new ArrayList<String[]>();
			// The delete and the insert go in one transaction, so a save replaces the record's
			// rows instead of adding to them.
			alQuery.add("DELETE FROM " + strTable + " WHERE " + strKey);
			alValues.add(new String[] { strKeyValue });
			// On save, an empty schedule only deletes.
			if (bSave && !StringLib.isEmpty(objSchedule.getValue())) {
				alQuery.add("INSERT INTO " + strTable + " (" + objKeyAtom.getFieldName() + ", " + objSchedule.getFieldName() + ") VALUES (?, ?)");
				alValues.add(new String[] { strKeyValue, objSchedule.getValue() });
			} else if (!bSave) {
				// On delete, the atom is cleared before the server call, so it stays cleared even
				// when the call fails.
				objSchedule.setValue("");
			}
			try {
				DataServiceParameter objParam = new DataServiceParameter("TransactionEx", alQuery.toArray(new String[0]), "22", nDBIndex, objModel.getModuleKey(nDBIndex));
				objParam.setQueryValues(alValues.toArray(new String[0][]));
				DefaultAction.execute(objParam, objModel.isLocalDB(nDBIndex));
			} catch (Exception e) {
				Log.e("ScheduleAction", strVarName + ": " + e.getMessage());
				// The loop stops at the first failure; schedules already written stay written.
				return false;
			}
		}
		return true;
	}
}
