package com.bralador.pqbos.toplight;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A form file read as the screen reads it (FileReader): its frame, view and atoms as written. */
@RunWith(RobolectricTestRunner.class)
public class LightJDocTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aFormFileLoadsWithItsFrameViewAndAtoms() throws Exception {
		File objFile = new FormWriter(480, 800, 0xFF336699)
				.square("lblTitle", 7, 10, 20, 300, 40, "Title")
				.input("edtName", 8, 10, 70, 300, 40)
				.combo("cboKind", 9, 10, 120, 300, 40, "A", "B")
				.date("dtDay", 10, 10, 170, 300, 40)
				.action("btnOk", 11, 10, 220, 120, 40, "OK")
				.writeTo(m_objFolder.newFile("F.QPM"));

		LightJDoc objDoc = new FileReader().readFile(RuntimeEnvironment.getApplication(), objFile, new EnvironmentInfo());

		assertEquals(480, objDoc.getFrameAttrib().getFormWidth());
		assertEquals(800, objDoc.getFrameAttrib().getFormHeight());
		ViewAttrib objView = objDoc.getViewAttrib();
		assertEquals(Arrays.asList(0xFF336699, 480, 800), Arrays.asList(objView.getViewColor().getARGB(), objView.getFormWidth(), objView.getFormHeight()));

		List<Class<?>> alClasses = new ArrayList<Class<?>>();
		for (Atom objAtom : objDoc.getAtomByOrder()) {
			alClasses.add(objAtom.getClass());
		}
		assertEquals(Arrays.asList(Square.class, Input.class, Combo.class, DateAtom.class, Action.class), alClasses);

		Atom objTitle = objDoc.getAtomByVarName("lblTitle");
		Rectangle rcTitle = objTitle.getRect();
		assertEquals(Arrays.asList(10, 20, 300, 40, 7), Arrays.asList(rcTitle.getX(), rcTitle.getY(), rcTitle.getWidth(), rcTitle.getHeight(), objTitle.getScriptIndex()));
		assertEquals("Title", objTitle.getValue());
		assertEquals("A\r\nB", ((ComboAttrib) objDoc.getAtomByVarName("cboKind").getAttrib()).getMemory());
		assertEquals(11, objDoc.getAtomByVarName("btnOk").getScriptIndex());
	}
}
