/*
 * Tests inquiry behaviour on forms built with FormWriter over tables created through the server
 * rule. The cases cover key numbering and loading with a script hook, previous and next browsing
 * limited by the query filter, and a scroll list of detail rows that follows the key. Each test
 * creates its tables and writes the form, plus a script where needed, to a .QPM file, then opens
 * it. It then sets inputs and triggers the editor's next action, button clicks or script functions
 * before reading atom values back.
 */
package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InquiryActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aKeyFieldNumbersANewRecordAndLoadsAnEnteredOneAndEvent42GetsTheInquiry() throws Exception {
		m_objServer.sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40))", "INSERT INTO ITEM VALUES(1, 'apple'), (2, 'pear')");
		ScriptWriter objScript = new ScriptWriter();
		// IM42 takes three arguments and stores them, joined by commas, in the script variable
		// got. Got only returns that variable, so the test can read what the form passed in.
		ScriptWriter.Block objInquired = objScript.function("IM42", "nLoad", "nSave", "nLast");
		objInquired.let("got", objInquired.op("&", objInquired.var("nLoad"), objInquired.str(","), objInquired.var("nSave"), objInquired.str(","), objInquired.var("nLast")));
		ScriptWriter.Block objGot = objScript.function("Got");
		objGot.ret(objGot.var("got"));
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtId", 1, 10, 10, 200, 40, true, true).field("ITEM", "ID", 1, 0, true, 0)
				.input("edtName", 2, 10, 60, 200, 40).field("ITEM", "NAME", 0, 0, false, -1)
				.query(3, "ITEM", "ITEM.ID = #edtId", "", "ITEM.ID", "edtId", "ITEM.NAME", "edtName")
				.script(objScript::writeTo).writeTo(m_objServer.m_objFolder.newFile("ITEM.QPM")));
		Input edtId = (Input) objDoc.getAtomByVarName("edtId");
		// With the two extra flags on edtId, the form numbers the key on open: ITEM holds IDs 1
		// and 2, so the expected value is 3.
		assertEquals("3", edtId.getValue());

		edtId.setValue("1");
		edtId.editorNextAction();
		// Entering an existing key loads its row through the form's query, which fills edtName
		// from ITEM.NAME.
		assertEquals("apple", objDoc.getAtomByVarName("edtName").getValue());
		assertEquals("3,0,1", ScriptWriter.call(objDoc, "Got"));		// load type, save type, last number
	}

	@Test
	public void thePrevAndNextButtonsShowTheNeighbouringRecordsOfTheFormsFilterAndNextOnTheLastKeepsIt() throws Exception {
		m_objServer.sql("CREATE TABLE BOOK(ID INT PRIMARY KEY, TITLE VARCHAR(40), KIND CHAR(1))",
				"INSERT INTO BOOK VALUES(10, 'Ten', 'M'), (20, 'Twenty', 'M'), (25, 'Other', 'X'), (30, 'Thirty', 'M')");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtId", 1, 10, 10, 200, 40).field("BOOK", "ID", 1, 0, true, 0)
				.input("edtTitle", 2, 10, 60, 200, 40).field("BOOK", "TITLE", 0, 0, false, -1)
				.action("btnPrev", 3, 10, 110, 100, 40, "Prev", 5).action("btnNext", 4, 120, 110, 100, 40, "Next", 6)
				.query(3, "BOOK", "(ID = '#edtId') AND KIND = 'M' AND BOOK.ID BETWEEN 10 AND 25", "", "BOOK.ID", "edtId", "BOOK.TITLE", "edtTitle")
				.writeTo(m_objServer.m_objFolder.newFile("BOOK.QPM")));
		// Only rows 10 and 20 pass both KIND = 'M' and the 10-to-25 range. Row 25 has KIND 'X' and
		// row 30 lies outside the range, so browsing moves between those two alone.
		MapModelActivity objActivity = (MapModelActivity) objDoc.getActivityCtx();
		Input edtId = (Input) objDoc.getAtomByVarName("edtId");
		edtId.setValue("10");
		edtId.editorNextAction();

		MapModelActivityTest.click(objActivity, "btnNext");
		assertEquals("20 Twenty", edtId.getValue() + " " + objDoc.getAtomByVarName("edtTitle").getValue());
		// 20 is the last matching record, so a second Next leaves the form on 20 instead of
		// clearing it or wrapping around.
		MapModelActivityTest.click(objActivity, "btnNext");
		assertEquals("20 Twenty", edtId.getValue() + " " + objDoc.getAtomByVarName("edtTitle").getValue());
		MapModelActivityTest.click(objActivity, "btnPrev");
		assertEquals("10 Ten", edtId.getValue() + " " + objDoc.getAtomByVarName("edtTitle").getValue());
	}

	@Test
	public void theRecordsScrollListFollowsItsKeyAndAMissingKeyClearsTheRecord() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block find = w.function("Find");
		// Find runs an action on the FORM for edtId, and the test calls it later to reload the
		// form from whatever key edtId holds.
		find.run(find.action("FORM", "edtId", 346));
		m_objServer.sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40))", "INSERT INTO ITEM VALUES(1, 'basket'), (2, 'box')",
				"CREATE TABLE LINE(ITEM_ID INT, FRUIT VARCHAR(20), QTY INT)", "INSERT INTO LINE VALUES(1, 'pear', 2), (1, 'apple', 5), (2, 'fig', 1)");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtId", 1, 10, 10, 200, 40).field("ITEM", "ID", 1, 0, true, 0)
				.input("edtName", 2, 10, 60, 200, 40).field("ITEM", "NAME", 0, 0, false, -1)
				.atom(Scrollable.class, ScrollAttrib.class, "scrLines", 3, 10, 110, 340, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(5).writeInt(5).writeInt(1).writeBoolean(false).writeBoolean(false);	// rows, page rows
				}, ar -> ar.writeInt(0).writeInt(3).writeInt(3).writeInt(4).writeInt(5).writeInt(0).writeVersion("__CAtom", 104).writeInt(0))
				.field("LINE", "ITEM_ID", 1, 0, false, 1)
				.input("colItemId", 4, 10, 110, 60, 40, true, false).field("LINE", "ITEM_ID", 1, 0, true, -1)
				.input("colFruit", 5, 70, 110, 150, 40).field("LINE", "FRUIT", 0, 0, false, -1)
				.input("colQty", 6, 220, 110, 130, 40).field("LINE", "QTY", 1, 0, false, -1)
				.query(3, "ITEM", "ITEM.ID = #edtId", "", "ITEM.ID", "edtId", "ITEM.NAME", "edtName")
				.query(3, "LINE", "LINE.ITEM_ID = #edtId", "LINE.FRUIT", "LINE.FRUIT", "colFruit", "LINE.QTY", "colQty")
				.script(w::writeTo).writeTo(m_objServer.m_objFolder.newFile("BASKET.QPM")));
		Input edtId = (Input) objDoc.getAtomByVarName("edtId");
		Scrollable scrLines = (Scrollable) objDoc.getAtomByVarName("scrLines");
		edtId.setValue("1");
		edtId.editorNextAction();
		assertEquals("basket", objDoc.getAtomByVarName("edtName").getValue());
		assertEquals(2, scrLines.getDataRowCount());
		// The line query orders by LINE.FRUIT, so item 1's rows, inserted pear first, list apple 5
		// before pear 2. Item 2's fig row is left out by the ITEM_ID filter.
		assertEquals("apple 5, pear 2", scrLines.getValue(0, "colFruit") + " " + scrLines.getValue(0, "colQty") + ", "
				+ scrLines.getValue(1, "colFruit") + " " + scrLines.getValue(1, "colQty"));

		// Key 7 has no ITEM row. After Find the key keeps 7, the name is emptied and the scroll
		// list drops to zero rows.
		edtId.setValue("7");
		objDoc.CallFunction("Find", null, new CVariantX());
		assertEquals("7", edtId.getValue());
		assertEquals("", objDoc.getAtomByVarName("edtName").getValue());
		assertEquals(0, scrLines.getDataRowCount());
	}
}
