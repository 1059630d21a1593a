package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void aFormIsScaledToTheWidthOfTheScreenItOpensOn() throws Exception {
		File objForm = new FormWriter(360, 480, 0xFFF0F4F8).input("edtName", 1, 20, 90, 320, 44).writeTo(m_objFolder.newFile("FORM.QPM"));
		MapModelActivity objActivity = MapModelActivityTest.open(objForm);

		int nScreenWidth = objActivity.getResources().getDisplayMetrics().widthPixels;
		ModelView objView = objActivity.getModelView();
		assertEquals(nScreenWidth, objView.getWidth());
		float fScale = nScreenWidth / 360f;
		View objInput = objActivity.getDocument().getAtomByVarName("edtName").getAtomView();
		Rect rcInput = new Rect(objInput.getLeft(), objInput.getTop(), objInput.getRight(), objInput.getBottom());
		assertEquals(new Rect(Math.round(20 * fScale), Math.round(90 * fScale), Math.round(340 * fScale), Math.round(134 * fScale)), rcInput);
		assertFalse(objView.getParent() instanceof ScrollPanel);

		objForm = new FormWriter(360, 1200, 0xFFF0F4F8).input("edtLast", 1, 20, 1100, 320, 44).writeTo(m_objFolder.newFile("TALL.QPM"));
		objView = MapModelActivityTest.open(objForm).getModelView();
		assertTrue(objView.getParent() instanceof ScrollPanel);
		assertEquals(Math.round(1200 * fScale), objView.getHeight(), 1);
	}
}
