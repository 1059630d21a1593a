package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Opens a form file by path as the launcher opens it: MapModelActivity with the file in
 * _BKMODELNAME. The file is -Dform=FILE; without it the sample form (writeSample) is written to
 * -Dsample=FILE (else to a temporary file) and opened. Writes the screen to -Dpng=FILE (else to a
 * temporary file) and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapModelActivityTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aFormOpensByPathWithItsAtomsAndItsLoadEvent() throws Exception {
		String strForm = System.getProperty("form", "");
		String strSample = System.getProperty("sample", "");
		File objForm = !strForm.isEmpty() ? new File(strForm)
				: writeSample(!strSample.isEmpty() ? new File(strSample) : m_objFolder.newFile("SAMPLE.QPM"));

		MapModelActivity objActivity = open(objForm);
		List<String> alTexts = RobolectricHost.showScreen("png", m_objFolder.newFile("form.png"));

		assertFalse(objActivity.isFinishing());
		if (strForm.isEmpty()) {
			String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			assertEquals(Arrays.asList("Loaded by IM34", "Apple", strToday, "OK"), alTexts);
		}
	}

	/** A form with a text square, an input, a combo, a date and a button; its load handler (IM34) sets the square's title. */
	static File writeSample(File objFile) throws IOException {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objLoad = objScript.function("IM34");
		objLoad.run(objLoad.set("FORM", "lblTitle", 203, objLoad.str("Loaded by IM34")));

		return new FormWriter(360, 640, 0xFFF0F4F8)
				.square("lblTitle", 1, 20, 20, 320, 48, "Sample form")
				.input("edtName", 2, 20, 90, 320, 44)
				.combo("cboKind", 3, 20, 150, 320, 44, "Apple", "Pear")
				.date("dtDay", 4, 20, 210, 320, 44)
				.action("btnOk", 5, 20, 280, 150, 48, "OK")
				.script(objScript::writeTo)
				.writeTo(objFile);
	}

	/** The launcher's intent for a form file, and the running task the system reports. */
	public static MapModelActivity open(File objForm) {
		Application objApp = RuntimeEnvironment.getApplication();
		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		objEnvironmentInfo.setDispalyMode(0);
		objEnvironmentInfo.setEbook(false);
		objEnvironmentInfo.setFirstModelPath(objForm.getPath());

		Intent objIntent = new Intent(objApp, MapModelActivity.class);
		objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		objIntent.putExtra("_BKMODELTOOLBAR", objForm.getPath());
		objIntent.putExtra("_BKMODELNAME", objForm.getPath());
		objIntent.putExtra("EnvInfo", (Serializable) objEnvironmentInfo);

		ActivityManager.RunningTaskInfo objTask = new ActivityManager.RunningTaskInfo();
		objTask.topActivity = new ComponentName(objApp, MapModelActivity.class);
		shadowOf((ActivityManager) objApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(objTask));

		MapModelActivity objActivity = Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
		RobolectricHost.runMainLooper(1000);
		return objActivity;
	}
}
