/*
 * Tests saving and deleting through form buttons and the action manager, checking the table
 * contents afterwards with a GROUP_CONCAT scalar query. Forms come from FormWriter. The helpers
 * either enter a value into an input and fire its next action, or click a button and then pump the
 * main looper. The cases cover update versus insert with a numbered key, a composite-key delete,
 * quoted values, NULL for an empty number, a long text, a save after a scoped save, and a line
 * form's statements carried into a parent form's save.
 */
package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	// ITEM(ID, NAME, PRICE, NOTE) on a form numbering its key; NOTE is a long text, saved after the record.
	private LightJDoc openItemForm() throws Exception {
		m_objServer.sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40), PRICE INT, NOTE BLOB)",
				"INSERT INTO ITEM(ID, NAME, PRICE) VALUES(1, 'apple', 10), (2, 'pear', 20)");
		// NOTE is not among the query's mapped columns, yet the long-text test expects edtNote to
		// be filled again after key 3 is entered.
		return m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtId", 1, 10, 10, 200, 40, true, true).field("ITEM", "ID", 1, 0, true, 0)
				.input("edtName", 2, 10, 60, 200, 40).field("ITEM", "NAME", 0, 0, false, -1)
				.input("edtPrice", 3, 10, 110, 200, 40).field("ITEM", "PRICE", 1, 0, false, -1)
				.input("edtNote", 4, 10, 160, 200, 40).field("ITEM", "NOTE", 2, 0, false, -1)
				.query(3, "ITEM", "ITEM.ID = #edtId", "", "ITEM.ID", "edtId", "ITEM.NAME", "edtName", "ITEM.PRICE", "edtPrice")
				.action("btnSave", 5, 10, 210, 100, 40, "Save", 2)
				.action("btnDelete", 6, 120, 210, 100, 40, "Delete", 4)
				.writeTo(m_objServer.m_objFolder.newFile("ITEM.QPM")));
	}

	private static void enter(LightJDoc objDoc, String strVar, String strValue) {
		Input objInput = (Input) objDoc.getAtomByVarName(strVar);
		objInput.setValue(strValue);
		// The tests rely on firing the next action after setValue to make a key input load its
		// record.
		objInput.editorNextAction();
	}

	private static void click(LightJDoc objDoc, String strVar) {
		((Action) objDoc.getAtomByVarName(strVar)).getWndButton().getButtonAtomView().performClick();
		// Runs the main looper for 500 so that work left queued by the click finishes before the
		// caller reads the table.
		RobolectricHost.runMainLooper(500);
	}

	private static String items() throws Exception {
		// COALESCE turns a NULL price into -1, so a row saved with an empty price shows as, for
		// example, 3:kiwi:-1. Rows are joined in ID order with commas.
		return DataService.executeOpenScalarX("SELECT GROUP_CONCAT(ID || ':' || NAME || ':' || COALESCE(PRICE, -1) ORDER BY ID) FROM ITEM", "11", 0, "", false);
	}

	@Test
	public void theSaveButtonUpdatesALoadedRecordAndInsertsANewOneThatDeleteRemoves() throws Exception {
		LightJDoc objDoc = openItemForm();
		enter(objDoc, "edtId", "1");
		enter(objDoc, "edtName", "Apple");
		// Record 1 was loaded, so Save updates it in place. The key field is then numbered afresh
		// to 3, one past the highest ID.
		click(objDoc, "btnSave");
		assertEquals("1:Apple:10,2:pear:20", items());
		assertEquals("3", objDoc.getAtomByVarName("edtId").getValue());

		enter(objDoc, "edtName", "plum");
		enter(objDoc, "edtPrice", "30");
		// Key 3 is not yet in the table, so this Save inserts a new row.
		click(objDoc, "btnSave");
		assertEquals("1:Apple:10,2:pear:20,3:plum:30", items());

		enter(objDoc, "edtId", "2");
		// Entering 2 loads pear, and Delete removes just that row.
		click(objDoc, "btnDelete");
		assertEquals("1:Apple:10,3:plum:30", items());
	}

	@Test
	public void theDeleteMatchesEveryKeyFieldAlsoOneWhoseNameEndsAnotherKeysName() throws Exception {
		m_objServer.sql("CREATE TABLE LINE(USER_ID INT, ID INT, NAME VARCHAR(40), PRIMARY KEY(USER_ID, ID))",
				"INSERT INTO LINE(USER_ID, ID, NAME) VALUES(1, 1, 'a'), (1, 2, 'b')");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtUser", 1, 10, 10, 200, 40).field("LINE", "USER_ID", 1, 0, true, -1)
				.input("edtId", 2, 10, 60, 200, 40).field("LINE", "ID", 1, 0, true, -1)
				.input("edtName", 3, 10, 110, 200, 40).field("LINE", "NAME", 0, 0, false, -1)
				.action("btnDelete", 4, 10, 160, 100, 40, "Delete", 4)
				.writeTo(m_objServer.m_objFolder.newFile("LINE.QPM")));
		enter(objDoc, "edtUser", "1");
		enter(objDoc, "edtId", "2");
		// Both key inputs must reach the delete's condition. Matching USER_ID = 1 alone would
		// remove both rows and leave nothing, while the expected result keeps 1:1:a.
		click(objDoc, "btnDelete");
		assertEquals("1:1:a", DataService.executeOpenScalarX("SELECT GROUP_CONCAT(USER_ID || ':' || ID || ':' || NAME ORDER BY ID) FROM LINE", "11", 0, "", false));
	}

	@Test
	public void valuesGoAsParametersAnEmptyNumberAsNullAndALongTextAfterTheRecord() throws Exception {
		LightJDoc objDoc = openItemForm();
		enter(objDoc, "edtName", "O'Neil', 'x");
		enter(objDoc, "edtNote", "a long note");
		click(objDoc, "btnSave");
		// The quotes and the comma survive intact in the saved NAME, and the empty price is stored
		// as NULL, which items() shows as -1.
		assertEquals("1:apple:10,2:pear:20,3:O'Neil', 'x:-1", items());

		enter(objDoc, "edtId", "3");
		// Reloading key 3 brings the note back, so it was saved together with the new row.
		assertEquals("a long note", objDoc.getAtomByVarName("edtNote").getValue());
	}

	@Test
	public void aSaveAfterAScopedSaveInsertsTheNewRecordTheScopeLeftOut() throws Exception {
		m_objServer.sql("CREATE TABLE ORDERS(NO INT PRIMARY KEY, NAME VARCHAR(20))", "CREATE TABLE MEMO(NO INT PRIMARY KEY, TEXT VARCHAR(20))");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtNo", 1, 10, 10, 200, 40).field("ORDERS", "NO", 1, 0, true, -1)
				.input("edtName", 2, 10, 60, 200, 40).field("ORDERS", "NAME", 0, 0, false, -1)
				.input("edtMemoNo", 3, 10, 110, 200, 40).field("MEMO", "NO", 1, 0, true, -1)
				.input("edtText", 4, 10, 160, 200, 40).field("MEMO", "TEXT", 0, 0, false, -1)
				.action("btnSave", 5, 10, 210, 100, 40, "Save", 2)
				.writeTo(m_objServer.m_objFolder.newFile("ORDERS.QPM")));
		enter(objDoc, "edtNo", "1");		// the keys first: entering a key empties the other fields
		enter(objDoc, "edtMemoNo", "1");
		enter(objDoc, "edtName", "ann");
		enter(objDoc, "edtText", "rush");
		// This save is scoped to edtMemoNo. The button save after it must still insert the ORDERS
		// row, which the 1:ann check confirms.
		objDoc.getActionManager().executeSaveAction(1, "edtMemoNo", true, false, false);
		click(objDoc, "btnSave");
		assertEquals("1:ann", DataService.executeOpenScalarX("SELECT GROUP_CONCAT(NO || ':' || NAME) FROM ORDERS", "11", 0, "", false));
	}

	@Test
	public void aLineFormsStatementsAreSavedWithItsParentsRecord() throws Exception {
		LightJDoc objLine = openItemForm();
		enter(objLine, "edtName", "kiwi, 'ripe'");
		// This save keeps the line form's statements as a parent save query, which the next line
		// reads out as a string.
		objLine.getActionManager().executeSaveAction(3, "", false, false, false);
		String strLineQuery = objLine.getActionManager().getParentSaveQuery();

		m_objServer.sql("CREATE TABLE BASKET(NO INT PRIMARY KEY, OWNER VARCHAR(20))");
		LightJDoc objParent = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtNo", 1, 10, 10, 200, 40, true, true).field("BASKET", "NO", 1, 0, true, -1)
				.input("edtOwner", 2, 10, 60, 200, 40).field("BASKET", "OWNER", 0, 0, false, -1)
				.action("btnSave", 3, 10, 110, 100, 40, "Save", 2)
				.writeTo(m_objServer.m_objFolder.newFile("BASKET.QPM")));
		// The parent form receives the line statements before its own save. A single Save then
		// writes BASKET row 1, its key numbered on open from an empty table, and ITEM row 3 with
		// name kiwi, 'ripe' and price -1.
		objParent.getActionManager().applyParentSaveQuery(strLineQuery);
		enter(objParent, "edtOwner", "kim");
		click(objParent, "btnSave");
		assertEquals("1:kim", DataService.executeOpenScalarX("SELECT NO || ':' || OWNER FROM BASKET", "11", 0, "", false));
		assertEquals("1:apple:10,2:pear:20,3:kiwi, 'ripe':-1", items());
	}
}
