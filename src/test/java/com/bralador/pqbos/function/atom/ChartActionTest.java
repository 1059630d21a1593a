/*
 * Tests that pressing an action button fills chart atoms. One chart runs its own query over SALES;
 * a JS chart takes its rows from a browse list it names. Each test writes a form, clicks the
 * button and lets the main looper run. It then reads the texts found on the rendered screen.
 * Native graphics mode is set so that the screenshot holds real drawing.
 */
package com.bralador.pqbos.function.atom;

import static org.junit.Assert.assertTrue;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void theChartButtonDrawsTheChartsQuery() throws Exception {
		// Pear is inserted before apple, so finding apple first on screen shows the query's order,
		// not the insert order.
		m_objServer.sql("CREATE TABLE SALES(FRUIT VARCHAR(20), QTY INT)", "INSERT INTO SALES VALUES('pear', 3), ('apple', 5)");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(ChartAtom.class, ChartAttrib.class, "chtSales", 1, 10, 10, 340, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(0).writeBoolean(false).writeInt(0).writeString("");	// no columns, its own query
				}, null).field("SALES", "QTY", 1, 0, false, 0)
				.query(4, "SALES", "", "SALES.FRUIT", "SALES.FRUIT", "FRUIT", "SALES.QTY", "QTY")
				.action("btnChart", 2, 10, 220, 100, 40, "Chart", 13)
				.writeTo(m_objServer.m_objFolder.newFile("CHART.QPM")));
		// Before the click the chart has drawn nothing from SALES, so no apple label can be on
		// screen yet.
		assertTrue(!RobolectricHost.showScreen("png", m_objServer.m_objFolder.newFile("before.png")).contains("apple"));

		((Action) objDoc.getAtomByVarName("btnChart")).getWndButton().getButtonAtomView().performClick();
		// Gives posted work on the main looper 500 ms to run, so the chart is drawn before the
		// screenshot.
		RobolectricHost.runMainLooper(500);
		List<String> alTexts = RobolectricHost.showScreen("png", m_objServer.m_objFolder.newFile("chart.png"));
		// Apple must be found and must come before pear. The message prints every text found, to
		// help when the check fails.
		assertTrue(alTexts.toString(), alTexts.indexOf("apple") >= 0 && alTexts.indexOf("apple") < alTexts.indexOf("pear"));
	}

	@Test
	public void aJSChartShowsTheRowsOfTheListItRefersTo() throws Exception {
		// Same data as the first test, but here the rows reach the chart only through the browse
		// atom.
		m_objServer.sql("CREATE TABLE SALES(FRUIT VARCHAR(20), QTY INT)", "INSERT INTO SALES VALUES('pear', 3), ('apple', 5)");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(Browse.class, BrowseAttrib.class, "brwSales", 1, 10, 10, 340, 100, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					// The browse atom's attributes are those of the chart without the trailing
					// source fields.
					ar.writeInt(0).writeBoolean(false);
				}, null).field("SALES", "FRUIT", 0, 0, false, 0)
				.atom(ChartJSAtom.class, ChartJSAttrib.class, "chtSales", 2, 10, 120, 340, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeInt(0).writeBoolean(false).writeInt(1).writeString("brwSales");	// the data of brwSales
				}, null)
				.query(3, "SALES", "", "SALES.FRUIT", "SALES.FRUIT", "FRUIT", "SALES.QTY", "QTY")
				.action("btnChart", 3, 10, 330, 100, 40, "Chart", 13)
				.writeTo(m_objServer.m_objFolder.newFile("CHARTJS.QPM")));

		((Action) objDoc.getAtomByVarName("btnChart")).getWndButton().getButtonAtomView().performClick();
		// Lets the chart draw after the click, as in the first test.
		RobolectricHost.runMainLooper(500);
		List<String> alTexts = RobolectricHost.showScreen("png", m_objServer.m_objFolder.newFile("chartjs.png"));
		// Only checks that both names appear, in any order.
		assertTrue(alTexts.toString(), alTexts.containsAll(Arrays.asList("apple", "pear")));
	}
}
