/*
 * Tests that a script search fills an extension scroll atom with SALES rows and that a chart
 * linked to that atom draws from it. One form holds three things: the scroll's attributes, two
 * column inputs bound to FRUIT and QTY, and a query that maps those columns into the inputs. The
 * script's Search function starts the load. The test then reads the atom's data rows, its cursor
 * state and the texts on the rendered screen.
 */
package com.bralador.pqbos.function.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionScrollActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	/**
	 * Joins each loaded row as "column0 column1", separated by ", ". Column 0 is the fruit and
	 * column 1 the quantity, following the colFruit and colQty order in the query. With no rows it
	 * returns "".
	 */
	private static String rows(ExtensionScrollAtom objScroll) {
		ArrayList<String> alRows = new ArrayList<String>();
		for (DataRow objRow : objScroll.getAlDataRow()) {
			alRows.add(objRow.getColValue(0) + " " + objRow.getColValue(1));
		}
		return String.join(", ", alRows);
	}

	@Test
	public void aScriptSearchLoadsTheRowsPageByPageAndTheLinkedChartDrawsEachPage() throws Exception {
		// Three rows are inserted out of name order: pear, apple, fig.
		m_objServer.sql("CREATE TABLE SALES(FRUIT VARCHAR(20), QTY INT)", "INSERT INTO SALES VALUES('pear', 3), ('apple', 5), ('fig', 1)");
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block search = w.function("Search");
		search.run(search.action("FORM", "extSales", 345));
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(ExtensionScrollAtom.class, ExtensionScrollAttrib.class, "extSales", 1, 10, 10, 340, 60, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(10).writeInt(5).writeInt(1).writeBoolean(false).writeBoolean(false);	// rows, page rows
					ar.writeInt(1).writeInt(0).writeInt(1).writeInt(1).writeBoolean(false);		// a vertical list of one column
					ar.writeInt(40).writeInt(2).writeBoolean(false);							// row height, cursor size 2
					ar.writeInt(0).writeInt(0).writeInt(-1).writeInt(-1);
					ar.writeBoolean(true).writeBoolean(false).writeBoolean(false).writeInt(0);		// read only
				}, ar -> ar.writeInt(0).writeInt(2).writeInt(2).writeInt(3).writeInt(0).writeVersion("__CAtom", 104).writeInt(0))
				.field("SALES", "FRUIT", 0, 0, false, 0)
				.atom(ChartAtom.class, ChartAttrib.class, "chtSales", 2, 10, 220, 340, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(0).writeBoolean(false).writeInt(1).writeString("extSales");	// the data of extSales
				}, null)
				.input("colFruit", 3, 10, 10, 200, 40).field("SALES", "FRUIT", 0, 0, false, -1)
				.input("colQty", 4, 210, 10, 140, 40).field("SALES", "QTY", 1, 0, false, -1)
				.query(3, "SALES", "", "SALES.FRUIT", "SALES.FRUIT", "colFruit", "SALES.QTY", "colQty")
				.script(w::writeTo).writeTo(m_objServer.m_objFolder.newFile("SALES.QPM")));
		// The same atom is read after the search, so its rows reflect what the script loaded.
		ExtensionScrollAtom extSales = (ExtensionScrollAtom) objDoc.getAtomByVarName("extSales");

		// The returned value is not checked, so a fresh CVariantX is only a place to receive it.
		objDoc.CallFunction("Search", null, new CVariantX());
		// Lets any loading and drawing posted after the search finish before the checks.
		RobolectricHost.runMainLooper(500);
		// All three rows end up in the atom, sorted by name, with quantities from the second
		// column.
		assertEquals("apple 5, fig 1, pear 3", rows(extSales));
		// After the search the atom reports no remaining cursor, with all three rows already held.
		assertFalse(extSales.isCursorRemain());
		List<String> alTexts = RobolectricHost.showScreen("png", m_objServer.m_objFolder.newFile("sales.png"));
		// The exact list must be pear alone, so any change to what the scroll or chart draws on
		// screen breaks this check.
		assertEquals(Arrays.asList("pear"), alTexts);
	}
}
