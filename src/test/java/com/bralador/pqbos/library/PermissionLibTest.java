/*
 * Tests runtime permission handling for scripts and the permissions the app declares. In the first
 * test a button's script asks for contact permissions, and the IM1543 handler writes its kind and
 * granted arguments into a label. The test then feeds the activity a cancelled, a partly denied
 * and a fully granted answer. The second test asks for each listed permission kind through
 * PermissionLib and checks every requested name against the manifest.
 */
package com.bralador.pqbos.library;

import static com.bralador.pqandroid.model.gmap.MapModelActivityTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionLibTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aScriptsPermissionRequestReportsTheAnswerToEvent1543() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objSearch = objScript.function("2_53");
		objSearch.run(objSearch.action("FUNC", 85, objSearch.str("NAME"), objSearch.str("Kim")));
		ScriptWriter.Block objAnswer = objScript.function("IM1543", "kind", "granted");
		// The label gets kind, ":" and granted joined, as in "CONTACT:1".
		objAnswer.run(objAnswer.set("FORM", "lblTitle", 203, objAnswer.op("&", objAnswer.var("kind"), objAnswer.str(":"), objAnswer.var("granted"))));
		MapModelActivity objActivity = MapModelActivityTest.open(new FormWriter(360, 480, 0xFFFFFFFF).square("lblTitle", 1, 20, 20, 320, 48, "")
				.action("btnSearch", 2, 20, 100, 150, 48, "Search").script(objScript::writeTo).writeTo(m_objFolder.newFile("CONTACT.QPM")));
		String[] arContacts = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

		click(objActivity, "btnSearch");
		ShadowActivity.PermissionsRequest objRequest = shadowOf(objActivity).getLastRequestedPermission();
		// The same request code 1000 is passed back in each onRequestPermissionsResult call below,
		// so the answer reaches this request.
		assertEquals(1000, objRequest.requestCode);
		assertArrayEquals(arContacts, objRequest.requestedPermissions);
		// Empty arrays stand for a dismissed dialog, which is reported as granted 0.
		objActivity.onRequestPermissionsResult(1000, new String[0], new int[0]);		// cancelled
		assertEquals("CONTACT:0", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());
		// One of the two permissions is denied, so granted is still 0: the answer counts as
		// granted only when both are granted.
		objActivity.onRequestPermissionsResult(1000, arContacts, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("CONTACT:0", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());
		// Both are granted, so the handler now receives 1.
		objActivity.onRequestPermissionsResult(1000, arContacts, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("CONTACT:1", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());

		// Once the app holds both permissions, a second click must not ask again. The last request
		// then stays the very object seen before.
		shadowOf(objActivity.getApplication()).grantPermissions(arContacts);
		click(objActivity, "btnSearch");
		assertSame(objRequest, shadowOf(objActivity).getLastRequestedPermission());
	}

	@Test
	public void theRequestsOfEachKindAndTheVibratorUseOnlyPermissionsTheManifestDeclares() throws Exception {
		// An empty form is enough here; only the activity and its package info are used.
		MapModelActivity objActivity = MapModelActivityTest.open(new FormWriter(360, 480, 0xFFFFFFFF).writeTo(m_objFolder.newFile("BT.QPM")));
		List<String> alDeclared = Arrays.asList(objActivity.getPackageManager().getPackageInfo(objActivity.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);

		// Each GetPermission call replaces the shadow's last request, so the check has to follow
		// each call directly.
		for (int nType : new int[] { 1, 2, 4, 5, 7, 10, 11 }) {		// the kinds the program asks for
			PermissionLib.GetPermission(nType, objActivity);
			// The kind number is the failure message, which shows which kind asked for an
			// undeclared permission.
			assertTrue(nType + "", alDeclared.containsAll(Arrays.asList(shadowOf(objActivity).getLastRequestedPermission().requestedPermissions)));
		}
		// VIBRATE is not asked for at runtime, so it is only checked as declared.
		assertTrue(alDeclared.contains(Manifest.permission.VIBRATE));
	}
}
