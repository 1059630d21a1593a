/*
 * Checks that a form script runs the form's outer queries by name. The raise query updates the
 * table, the item query's columns fill two inputs, and the total query sums over a subquery; the
 * function then returns the joined name and total. The AppServerRule supplies the database and
 * opens the written form. The test checks the function's result, the inputs and the stored row.
 */
package com.bralador.pqbos.function;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptActionTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aScriptRunsTheFormsOuterQueriesIntoAtomsAndVariables() throws Exception {
		// Pear starts at 20 and apple at 10. These numbers drive every expected value below.
		m_objServer.sql("CREATE TABLE ITEM(NAME VARCHAR(20), PRICE INT)", "INSERT INTO ITEM VALUES('apple', 10), ('pear', 20)");
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block find = w.function("Find");
		// qRaise has to run before qItem and qTotal, so that both read the raised price. With that
		// order pear goes from 20 to 21, and the total is 10 + 21 = 31.
		find.run(find.action("FORM", 225, find.str("qRaise")));
		find.run(find.action("FORM", 225, find.str("qItem"), find.var("name"), find.num(0)));
		find.run(find.action("FORM", 225, find.str("qTotal"), find.var("total"), find.num(0)));
		// The name comes from qItem and the total from qTotal, so the result is "pear,31".
		find.ret(find.op("&", find.var("name"), find.str(","), find.var("total")));
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtFind", 1, 10, 10, 200, 40)
				.input("edtName", 2, 10, 60, 200, 40)
				.input("edtPrice", 3, 10, 110, 200, 40)
				.outerQuery("qRaise", "UPDATE ITEM SET PRICE = PRICE + 1 WHERE NAME = '#edtFind'")
				.outerQuery("qItem", "SELECT NAME, PRICE FROM ITEM WHERE NAME = '#edtFind'", "NAME", "edtName", "PRICE", "edtPrice")
				.outerQuery("qPrices", "SELECT PRICE AS P FROM ITEM")
				.outerQuery("qTotal", "SELECT SUM(P) FROM #SUB(qPrices) T")
				.script(w::writeTo).writeTo(m_objServer.m_objFolder.newFile("FIND.QPM")));

		// The queries match on '#edtFind', which is filled from this input, so it must be set
		// before the function runs.
		objDoc.getAtomByVarName("edtFind").setValue("pear");
		CVariantX ret = new CVariantX();
		objDoc.CallFunction("Find", null, ret);
		assertEquals("pear,31", ret.toStringX());
		assertEquals("pear 21", objDoc.getAtomByVarName("edtName").getValue() + " " + objDoc.getAtomByVarName("edtPrice").getValue());
		// Reads the table directly to show the update was stored, not only shown in the inputs.
		assertEquals("21", DataService.executeOpenScalarX("SELECT PRICE FROM ITEM WHERE NAME = 'pear'", "11", 0, "", false));
	}
}
