/*
 * Checks a report browse against a real SQL table served by AppServerRule. The form's query fills
 * the browse, a square referring to the browse shows its row count, and an input referring to
 * brwSales.colQty shows that column's sum. The browse searches when the form opens, so the test
 * only runs the main looper before reading rows.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aBrowseShowsTheRowsItsQueryFindsWithTheirCountAndColumnSum() throws Exception {
		// Three rows with quantities 3, 5 and 1 give an expected count of 3 and an expected sum of
		// 9.
		m_objServer.sql("CREATE TABLE SALES(FRUIT VARCHAR(20), QTY INT)", "INSERT INTO SALES VALUES('pear', 3), ('apple', 5), ('fig', 1)");
		LightJDoc doc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(ReportBrowse.class, BrowseAttrib.class, "brwSales", 1, 10, 10, 340, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(2).objectTag(BrowseAtom.class).writeString("colFruit").writeString("").writeBoolean(false);
					ar.objectTag(BrowseAtom.class).writeString("colQty").writeString("").writeBoolean(false);
					ar.writeBoolean(true);										// searches when the form opens
				}, null).field("SALES", "FRUIT", 0, 0, false, 0)
				.input("colFruit", 2, 10, 300, 150, 40).field("SALES", "FRUIT", 0, 0, false, -1)
				.input("colQty", 3, 170, 300, 150, 40).field("SALES", "QTY", 1, 0, false, -1)
				.square("sqCount", 4, 10, 240, 150, 40, "").refer("brwSales", "")
				.input("edtTotal", 5, 170, 240, 150, 40).refer("brwSales.colQty", "")
				.query(3, "SALES", "", "SALES.FRUIT", "SALES.FRUIT", "colFruit", "SALES.QTY", "colQty")
				.writeTo(m_objServer.m_objFolder.newFile("SALES.QPM")));
		// Lets the search started at open time deliver its rows before the assertions read them.
		RobolectricHost.runMainLooper(500);
		BrowseofAtom wndBrowse = ((Browse) doc.getAtomByVarName("brwSales")).getBrowseofAtom();

		assertEquals(3, wndBrowse.getRowSize());
		// Row 0 holds apple rather than pear, the first row inserted, so rows come back sorted by
		// fruit name.
		assertArrayEquals(new String[] { "apple", "5" }, wndBrowse.getRowValue(0));
		assertEquals("3", doc.getAtomByVarName("sqCount").getValue());
		assertEquals("9", doc.getAtomByVarName("edtTotal").getValue());
	}
}
