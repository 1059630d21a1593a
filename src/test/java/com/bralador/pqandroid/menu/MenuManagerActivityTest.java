/*
 * Writes .QMU menu archives and .QPM forms into a temporary folder and drives MenuManagerActivity
 * with them. A menu shows its entries as buttons. A click on a form entry starts MapModelActivity,
 * and a click on a menu entry starts another MenuManagerActivity, both for a result. writeMenu and
 * start build the input, findButton finds an entry's button by its text, and openForm checks that
 * the started form really opens. Entries that name missing files, and menus that cannot be read,
 * end in a toast instead.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.ArchiveWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/** A .QMU menu file opens its menu, and its entries open forms and further menus. */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerActivityTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * Entries come in pairs of shown text and file name, so the count written is half their
	 * number: four strings give 2 entries, and none gives an empty menu. The version tag, title
	 * and count must come before the strings, as missingFilesAreReported shows with an archive
	 * that lacks them.
	 */
	private File writeMenu(String strName, String... arEntries) throws IOException {
		ArchiveWriter ar = new ArchiveWriter().writeVersion("__Menu", 1).writeString("Sales").writeInt(arEntries.length / 2);
		for (String strText : arEntries) {
			ar.writeString(strText);
		}
		return ar.writeTo(new File(m_objFolder.getRoot(), strName));
	}

	private ActivityController<MenuManagerActivity> start(File fileMenu) {
		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setProjectName("demo");
		// The menu file reaches the activity by its path in _BKMENUPATH, along with the
		// environment that names the project.
		Intent intent = new Intent().putExtra("EnvInfo", objEnv).putExtra("_BKMENUPATH", fileMenu.getPath());
		return Robolectric.buildActivity(MenuManagerActivity.class, intent).setup();
	}

	// MapModelActivity reads the running task; the system would report the form on top.
	private static Activity openForm(Intent intent) {
		Application objApp = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo objTask = new ActivityManager.RunningTaskInfo();
		objTask.topActivity = new ComponentName(objApp, MapModelActivity.class);
		shadowOf((ActivityManager) objApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(objTask));
		return Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
	}

	/**
	 * Searches depth first and returns the first Button whose text equals strText, or null when
	 * none does. A view that is not a ViewGroup ends the loop at once.
	 */
	private static Button findButton(View view, String strText) {
		if (view instanceof Button && strText.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button button = findButton(((ViewGroup) view).getChildAt(i), strText);
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void theMenuOpensItsFormsAndMenus() throws IOException {
		// Entries name files relative to the menu's folder, so the form and the sub-menu are
		// written beside main.QMU.
		File fileForm = new FormWriter(360, 640, 0xFFFFFFFF).square("lblTitle", 1, 20, 20, 320, 48, "Orders")
				.writeTo(m_objFolder.newFile("orders.QPM"));
		File fileSubMenu = writeMenu("reports.QMU");
		Activity activity = start(writeMenu("main.QMU", "Orders", "orders.QPM", "Reports", "reports.QMU")).get();
		View viewRoot = activity.findViewById(android.R.id.content);
		ShadowActivity shadowActivity = shadowOf(activity);

		findButton(viewRoot, "Orders").performClick();
		ShadowActivity.IntentForResult objStarted = shadowActivity.getNextStartedActivityForResult();
		assertEquals(MapModelActivity.class.getName(), objStarted.intent.getComponent().getClassName());
		// The started intent carries the full path, which shows the entry's name was resolved
		// against the menu's own folder.
		assertEquals(fileForm.getPath(), objStarted.intent.getStringExtra("_BKMODELNAME"));
		// The started intent must open a form that stays open.
		assertFalse(openForm(objStarted.intent).isFinishing());

		findButton(viewRoot, "Reports").performClick();
		objStarted = shadowActivity.getNextStartedActivityForResult();
		assertEquals(MenuManagerActivity.class.getName(), objStarted.intent.getComponent().getClassName());
		assertEquals(fileSubMenu.getPath(), objStarted.intent.getStringExtra("_BKMENUPATH"));

		// When a sub-menu ends with RESULT_ENGINE_EXIT, this menu finishes and passes the same
		// code back to its own caller.
		shadowActivity.receiveResult(objStarted.intent, MenuManagerActivity.RESULT_ENGINE_EXIT, null);
		assertTrue(activity.isFinishing());
		assertEquals(MenuManagerActivity.RESULT_ENGINE_EXIT, shadowActivity.getResultCode());
	}

	@Test
	public void missingFilesAreReported() throws IOException {
		Activity activity = start(writeMenu("main.QMU", "Gone", "gone.QPM")).get();
		findButton(activity.findViewById(android.R.id.content), "Gone").performClick();
		// A missing form starts nothing, and the toast names the entry as written.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("gone.QPM cannot be opened.", ShadowToast.getTextOfLatestToast());

		File fileBroken = new File(m_objFolder.getRoot(), "broken.QMU");
		// The archive holds only the tag string, with no version, title or count, so reading the
		// menu fails.
		new ArchiveWriter().writeString("__Menu").writeTo(fileBroken);
		activity = start(fileBroken).get();
		// A menu that cannot be read ends the activity at once, and the toast names its full path.
		assertTrue(activity.isFinishing());
		assertEquals(fileBroken.getPath() + " cannot be opened.", ShadowToast.getTextOfLatestToast());
	}
}
