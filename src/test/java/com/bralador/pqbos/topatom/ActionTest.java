/*
 * Tests Action buttons in forms opened in MapModelActivity. The button helpers write an Action
 * atom's attributes in serialized order, ending with either the caller's info block or an
 * all-empty one of the same shape. Each test clicks or scripts the buttons, then checks
 * Robolectric's shadows for started intents, permission requests, dialogs, script results and atom
 * values. Script functions named by a button's order followed by _53 run on that button's click,
 * before its action.
 */
package com.bralador.pqbos.topatom;

import static com.bralador.pqandroid.model.gmap.MapModelActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.CVariantX;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A button of action type nType; objInfos writes its URL link, share and contact infos (null: none). */
	static FormWriter button(FormWriter f, String strVar, int nScr, int nY, String strTitle, int nType, Consumer<ArchiveWriter> objInfos) {
		// The shorter form passes an empty message, which the action types that use a message do
		// not need.
		return button(f, strVar, nScr, nY, strTitle, nType, "", objInfos);
	}

	/** ... with its message (a text, or the atom that holds it). */
	static FormWriter button(FormWriter f, String strVar, int nScr, int nY, String strTitle, int nType, String strMessage, Consumer<ArchiveWriter> objInfos) {
		// Each button sits at x 10 with size 150 by 48 at nY. The final null means no binding
		// block, unlike AtomForms.scroll, whose last argument writes one.
		return f.atom(Action.class, ActionAttrib.class, strVar, nScr, 10, nY, 150, 48, ar -> {
			FormWriter.writeLand(ar, 0xFFD0D8E8);
			// nType, the third value written, picks the action. The message follows it as the
			// fourth value.
			ar.writeString(strTitle).writeString("").writeInt(nType).writeString(strMessage).writeInt(0).writeString("").writeInt(0);
			// Exactly eight flags are written here; the count must match what the attribute reads,
			// or every later field shifts.
			for (int i = 0; i < 8; i++) {
				ar.writeBoolean(false);
			}
			ar.writeString("").writeBoolean(false).writeBoolean(false).writeString("").writeString("").writeString("").writeInt(-1);
			if (objInfos != null) {
				objInfos.accept(ar);
			}
			else {
				// The empty block keeps the same shape as the callers' lambdas: one int followed
				// by seven strings.
				ar.writeInt(0).writeString("").writeString("").writeString("").writeString("").writeString("").writeString("").writeString("");
			}
		}, null);
	}

	@Test
	public void aClickRunsTheScriptAndThenTheButtonsAction() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block go = w.function("2_53");
		// btnGo has order 2, so "2_53" runs on its click. It fills edtUrl before the link action
		// reads it.
		go.run(go.set("FORM", "edtUrl", 203, go.str("mail.example/a")));
		ScriptWriter.Block stop = w.function("3_53");
		stop.run(stop.set("FORM", "edtUrl", 203, stop.str("mail.example/b")));
		// Returning -1 from the click function stops the button's action: after btnStop's click,
		// edtUrl is changed but no activity is started.
		stop.ret(stop.num(-1));
		// The link info's second string names edtUrl as the atom that supplies the address.
		Consumer<ArchiveWriter> objLink = ar -> ar.writeInt(0).writeString("edtUrl").writeString("")
				.writeString("").writeString("").writeString("").writeString("").writeString("");
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtUrl", 1, 10, 10, 300, 40);
		button(f, "btnGo", 2, 60, "Go", 40, objLink);
		button(f, "btnStop", 3, 120, "Stop", 40, objLink);
		MapModelActivity objActivity = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("ACTION.QPM")));
		ShadowActivity objShadow = shadowOf(objActivity);

		click(objActivity, "btnGo");
		Intent objIntent = objShadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, objIntent.getAction());
		assertEquals("https://mail.example/a", objIntent.getDataString());
		click(objActivity, "btnStop");
		assertEquals("mail.example/b", objActivity.getDocument().getAtomByVarName("edtUrl").getValue());
		assertNull(objShadow.getNextStartedActivity());
	}

	@Test
	public void actionsThatNeedOtherAppsReachTheirIntent() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtTitle", 1, 10, 10, 300, 40).input("edtText", 2, 10, 60, 300, 40);
		// The share info's fourth and fifth strings name the subject and text atoms; the
		// assertions below check those values as EXTRA_SUBJECT and EXTRA_TEXT.
		button(f, "btnShare", 3, 110, "Share", 41, ar -> ar.writeInt(0).writeString("").writeString("")
				.writeString("edtTitle").writeString("edtText").writeString("").writeString("").writeString(""));
		button(f, "btnGallery", 4, 170, "Gallery", 47, null);
		button(f, "btnContact", 5, 230, "Contact", 46, ar -> ar.writeInt(0).writeString("").writeString("")
				.writeString("").writeString("").writeString("").writeString("edtText").writeString("edtTitle"));
		// The app info starts with 1 instead of 0, and its third string names edtText, whose URL
		// value becomes the started intent's data.
		button(f, "btnApp", 6, 290, "App", 40, ar -> ar.writeInt(1).writeString("").writeString("edtText")
				.writeString("").writeString("").writeString("").writeString("").writeString(""));
		// The message "edtTitle" names the atom whose value becomes sms_body. The assertion
		// expects it with a trailing newline: "Hello\n".
		button(f, "btnSms", 7, 350, "SMS", 37, "edtTitle", null);
		// For the postal button, refer names edtTitle then edtText as the atoms that receive the
		// code and the address, in that order.
		button(f, "btnPostal", 8, 410, "Postal", 45, null).refer("edtTitle,edtText", "");
		MapModelActivity objActivity = MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("ACTION.QPM")));
		ShadowActivity objShadow = shadowOf(objActivity);
		objActivity.getDocument().getAtomByVarName("edtTitle").setValue("Hello");
		objActivity.getDocument().getAtomByVarName("edtText").setValue("http://mail.example/x");

		click(objActivity, "btnShare");
		// The started intent carries the send intent in EXTRA_INTENT, so the test unwraps it
		// before checking the action and extras.
		Intent objSend = objShadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, objSend.getAction());
		assertEquals("Hello", objSend.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://mail.example/x", objSend.getStringExtra(Intent.EXTRA_TEXT));

		click(objActivity, "btnGallery");
		ShadowActivity.IntentForResult objPick = objShadow.getNextStartedActivityForResult();
		// The gallery pick is started for a result with request code 32, and the wrapped
		// GET_CONTENT intent allows several items.
		assertEquals(32, objPick.requestCode);
		Intent objGet = objPick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, objGet.getAction());
		assertEquals(true, objGet.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		click(objActivity, "btnContact");
		// Without contact permissions the first click only asks for them. The second click, after
		// the grant, starts the contact pick.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", objShadow.getNextStartedActivityForResult().intent.getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		click(objActivity, "btnContact");
		Intent objContact = objShadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, objContact.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, objContact.getType());

		click(objActivity, "btnApp");
		assertEquals("http://mail.example/x", objShadow.getNextStartedActivity().getDataString());

		click(objActivity, "btnSms");
		Intent objSms = objShadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, objSms.getAction());
		assertEquals("Hello\n", objSms.getStringExtra("sms_body"));

		click(objActivity, "btnPostal");
		AlertDialog dlgPostal = ShadowAlertDialog.getLatestAlertDialog();
		// The postal dialog's WebView exposes a bridge object. The test calls its onComplete
		// directly, then runs the looper so the results reach the atoms and the dialog closes.
		Object objBridge = shadowOf((WebView) shadowOf(dlgPostal).getView()).getJavascriptInterface("PostalBridge");
		ReflectionHelpers.callInstanceMethod(objBridge, "onComplete", ClassParameter.from(String.class, "04524"),
				ClassParameter.from(String.class, "Seoul"));
		RobolectricHost.runMainLooper(100);
		assertEquals("04524", objActivity.getDocument().getAtomByVarName("edtTitle").getValue());
		assertEquals("Seoul", objActivity.getDocument().getAtomByVarName("edtText").getValue());
		assertEquals(false, dlgPostal.isShowing());
	}

	@Test
	public void scriptsRetitleAndPressButtonsThatClearTheFormOrPressOthers() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block press = w.function("Press");
		press.run(press.set("FORM", "btnClear", 203, press.str("Wipe")));
		// After property 203 is set, the button's text reads "Wipe". Pressing it with action 584
		// clears edtName, and property 279 returns the same text.
		press.run(press.action("FORM", "btnClear", 584));
		press.ret(press.get("FORM", "btnClear", 279));
		ScriptWriter.Block other = w.function("3_53");
		// "3_53" runs on each click of btnOther, order 3, adding one to the script variable ran.
		other.let("ran", other.op("+", other.var("ran"), other.num(1)));
		ScriptWriter.Block ran = w.function("Ran");
		ran.ret(ran.var("ran"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 10, 300, 40);
		button(f, "btnClear", 2, 60, "Clear", 16, null);
		button(f, "btnOther", 3, 120, "Other", 0, null);
		// btnRun presses the button named by refer. Ran returning 1 afterwards shows that
		// btnOther's click function ran exactly once.
		button(f, "btnRun", 4, 180, "Run", 38, null).refer("btnOther", "");
		MapModelActivity objActivity = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("ACTION.QPM")));
		objActivity.getDocument().getAtomByVarName("edtName").setValue("Kim");
		// The same result holder is reused: first it receives Press's text, then Ran's count.
		CVariantX ret = new CVariantX();

		objActivity.getDocument().CallFunction("Press", null, ret);
		RobolectricHost.runMainLooper(1000);
		assertEquals("Wipe", ret.toStringX());
		assertEquals("Wipe", ((ButtonofAtom) objActivity.getDocument().getAtomByVarName("btnClear").getAtomView()).getText());
		assertEquals("", objActivity.getDocument().getAtomByVarName("edtName").getValue());
		click(objActivity, "btnRun");
		objActivity.getDocument().CallFunction("Ran", null, ret);
		assertEquals(1, ret.toInt());
	}

	@Test
	public void aScanButtonAsksForTheCameraThenScansIntoTheAtomItNames() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtCode", 1, 10, 10, 300, 40);
		button(f, "btnScan", 2, 60, "Scan", 33, null).refer("edtCode", "");
		MapModelActivity objActivity = MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("ACTION.QPM")));
		ShadowActivity objShadow = shadowOf(objActivity);

		click(objActivity, "btnScan");
		// Without the camera permission the click only requests it and starts nothing else, as the
		// null check on the next line shows.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", objShadow.getNextStartedActivityForResult().intent.getAction());
		assertNull(objShadow.getNextStartedActivityForResult());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(objActivity, "btnScan");
		ShadowActivity.IntentForResult objScan = objShadow.getNextStartedActivityForResult();
		assertEquals(IntentIntegrator.REQUEST_CODE, objScan.requestCode);
		// A RESULT_OK reply carrying the scanned text under Intents.Scan.RESULT goes into edtCode,
		// the atom named through refer.
		objShadow.receiveResult(objScan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ABC-123"));
		assertEquals("ABC-123", objActivity.getDocument().getAtomByVarName("edtCode").getValue());
	}
}
