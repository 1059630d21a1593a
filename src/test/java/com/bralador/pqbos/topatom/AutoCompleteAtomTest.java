/*
 * Checks that an auto-complete atom bound to an input filters its entries as the input's text
 * changes, and writes the chosen entry back into that input. The list starts hidden, shows once
 * text is typed and hides again after an item is clicked.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.topatom.control.AutoCompleteofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void theInputItServesOffersTheMatchingEntriesAndTakesTheOneChosen() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtCity", 1, 20, 40, 320, 44);
		// The list atom gets three entries and refers to edtCity, which ties it to the input it
		// watches and fills.
		f.atom(AutoCompleteAtom.class, LandAttrib.class, "acCity", 2, 20, 84, 320, 150, ar -> FormWriter.writeLand(ar, 0xFFFFFFFF),
				ar -> ar.writeInt(3).writeString("Seoul").writeString("Busan").writeString("Suwon")).refer("edtCity", "");
		MapModelActivity act = MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("AUTO.QPM")));
		Input edtCity = (Input) act.getDocument().getAtomByVarName("edtCity");
		AutoCompleteofAtom wndList = (AutoCompleteofAtom) act.getDocument().getAtomByVarName("acCity").getAtomView();
		EditofAtom wndEdit = edtCity.getControl();

		assertEquals(View.GONE, wndList.getVisibility());
		wndEdit.requestFocus();
		wndEdit.setText("su");
		assertEquals(View.VISIBLE, wndList.getVisibility());
		// Of Seoul, Busan and Suwon only Suwon starts with "su" (Busan holds "us"), so the
		// filtered adapter has one row.
		assertEquals(1, wndList.getAdapter().getCount());
		wndList.performItemClick(null, 0, 0);

		assertEquals("Suwon", edtCity.getValue());
		assertEquals(View.GONE, wndList.getVisibility());
	}
}
