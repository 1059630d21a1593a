/*
 * Checks that a database combo fills its list from its item query as soon as the form opens, with
 * no user action. The combo's attributes are written by hand. The query selects FRUIT.NAME from
 * the FRUIT table.
 */
package com.bralador.pqbos.function.atom;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComboActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aDatabaseComboShowsTheRowsOfItsQueryWhenTheFormOpens() throws Exception {
		// Pear is inserted before Apple, so the expected order Apple, Pear shows the query sorts
		// by name.
		m_objServer.sql("CREATE TABLE FRUIT(CODE VARCHAR(3), NAME VARCHAR(20))", "INSERT INTO FRUIT VALUES('P02', 'Pear'), ('A01', 'Apple')");
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(Combo.class, ComboAttrib.class, "cboFruit", 1, 10, 10, 300, 40, ar -> {
					FormWriter.writeInputScnd(ar);
					ar.writeInt(0).writeString("").writeBoolean(false).writeString("").writeBoolean(false);	// a database combo
					ar.writeInt(0).writeInt(0).writeInt(0).writeInt(0);
				}, ar -> ar.writeVersion("__CAtom", 102).writeInt(0))									// its item query 0
				.query(4, "FRUIT", "", "FRUIT.NAME", "FRUIT.NAME", "NAME")
				.writeTo(m_objServer.m_objFolder.newFile("FRUIT.QPM")));

		// Reads the combo's adapter directly, so the list can be checked without opening the
		// dropdown.
		ComboofAtom wndCombo = (ComboofAtom) objDoc.getAtomByVarName("cboFruit").getAtomView();
		ArrayList<Object> alItems = new ArrayList<Object>();
		// Copies every adapter item in position order; an empty query would leave the list empty
		// and fail the check.
		for (int i = 0; i < wndCombo.getAdapter().getCount(); i++) {
			alItems.add(wndCombo.getAdapter().getItem(i));
		}
		// The items are the NAME values as plain strings; the CODE column is never selected.
		assertEquals(Arrays.asList("Apple", "Pear"), alItems);
	}
}
