/*
 * Checks the options menu that MapModelActivity builds for a focused input; its items depend on
 * the field's link type and caption list. openCard writes a card form of five linked fields and
 * fills them from VALUES. select focuses one field, prepares a fresh menu, picks an item by id and
 * returns the activity that pick started. Links take their data from other fields of the same
 * form, so the SMS and mail items of the name field use the phone and mail values. The menu
 * appears only when the environment's ShowMarket setting is on; with it off, onPrepareOptionsMenu
 * returns false.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ControlBarManagerTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * The values typed into the card's fields, in link-type order: name, phone, mail, address,
	 * web.
	 */
	private static final String[] VALUES = { "Kim", "010-1234-5678", "kim@example.com", "Seoul", "example.com" };

	@Test
	public void theMenuOfAPhoneFieldDialsItsNumber() throws Exception {
		MapModelActivity objActivity = openCard(true);

		// The dashes of the typed number are dropped in the dial URI. The intents are compared
		// through toUri because Intent does not override equals.
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01012345678")).toUri(0), select(objActivity, "edtTel", 21).toUri(0));
	}

	@Test
	public void aPickedLinkEndsTheMenuWhereAButtonItemClicksTheButtonOfItsOrderAndMainExitAndATitleOnlyCaptionClickNoneAndOpenNoCaption() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		// Runs when btnOrder21, at screen index 22, is clicked, and writes "Clicked" into lbl3.
		ScriptWriter.Block objClick = objScript.function("22_53");
		objClick.run(objClick.set("FORM", "lbl3", 203, objClick.str("Clicked")));
		// The handler of btnOrder2, at screen index 3. If lbl3 ever reads "Wiped", a pick has
		// wrongly clicked the button of order 2.
		ScriptWriter.Block objWipe = objScript.function("3_53");
		objWipe.run(objWipe.set("FORM", "lbl3", 203, objWipe.str("Wiped")));
		FormWriter objForm = linkInput(new FormWriter(360, 480, 0xFFFFFFFF), "edtTel", 1, 20, 2);
		// Screen indexes 2 to 21 hold btnOrder1, btnOrder2 and the squares lbl3 to lbl20. That
		// puts the OK button, btnOrder21, at index 22, and it is the button menu item 21 must
		// click.
		for (int i = 1; i < 21; i++) {
			if (i < 3) {
				objForm.action("btnOrder" + i, i + 1, 20, 70, 40, 20, "B" + i);		// at the orders of MAIN and EXIT
			} else {
				objForm.square("lbl" + i, i + 1, 20, 70, 40, 20, "");
			}
		}
		objForm.action("btnOrder21", 22, 20, 100, 150, 48, "OK").script(objScript::writeTo);
		// Link type 0 with captions in "title$form" form: two of them open a form, and "Notes"
		// names none.
		linkInput(objForm, "edtKind", 23, 160, 0, "Books$BOOK", "Main$MAIN", "Notes");
		// setShowMarket(true) is what lets the options menu appear.
		MapModelActivity objActivity = MapModelActivityTest.open(objForm.writeTo(m_objFolder.newFile()), objEnvironmentInfo -> objEnvironmentInfo.setShowMarket(true));
		((Input) objActivity.getDocument().getAtomByVarName("edtTel")).getControl().setText(VALUES[1]);

		// On the phone field, item 21 is its dial link, not a button.
		assertEquals(Intent.ACTION_DIAL, select(objActivity, "edtTel", 21).getAction());
		assertEquals("", objActivity.getDocument().getAtomByVarName("lbl3").getValue());
		// The same id 21, picked from an item titled OK, clicks btnOrder21 instead, and its
		// handler writes "Clicked".
		assertTrue(objActivity.onOptionsItemSelected(new RoboMenu(objActivity).add(0, 21, 0, "OK")));
		assertEquals("Clicked", objActivity.getDocument().getAtomByVarName("lbl3").getValue());

		((Input) objActivity.getDocument().getAtomByVarName("edtKind")).getControl().requestFocus();
		// Item 1 of group 2 goes to the launcher menu, MenuFileActivity.
		objActivity.onOptionsItemSelected(new RoboMenu(objActivity).add(2, 1, 0, "MAIN"));
		assertEquals(MenuFileActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
		// The first caption opens the form named after its '$', here BOOK.
		objActivity.onOptionsItemSelected(new RoboMenu(objActivity).add(0, 0, 0, "Books"));
		// The form is started from the looper, so the looper must run before the started intent
		// can be read.
		RobolectricHost.runMainLooper(100);
		assertEquals("BOOK", shadowOf(objActivity).getNextStartedActivity().getStringExtra("_BKMODELNAME"));
		objActivity.onOptionsItemSelected(new RoboMenu(objActivity).add(0, 2, 0, "Notes"));
		RobolectricHost.runMainLooper(100);
		// Notes names no form, so nothing starts. lbl3 still reading "Clicked" shows that no
		// button was clicked either.
		assertNull(shadowOf(objActivity).getNextStartedActivity());
		assertEquals("Clicked", objActivity.getDocument().getAtomByVarName("lbl3").getValue());
		// Item 2 of group 2 ends the form.
		objActivity.onOptionsItemSelected(new RoboMenu(objActivity).add(2, 2, 0, "EXIT"));
		assertTrue(objActivity.isFinishing());
	}

	@Test
	public void theLinksOfANameFieldUseThePhoneAndMailFieldsOfTheForm() throws Exception {
		MapModelActivity objActivity = openCard(true);

		Intent objSms = select(objActivity, "edtName", 12);
		assertEquals(Intent.ACTION_SENDTO, objSms.getAction());
		assertEquals("smsto:010-1234-5678", objSms.getDataString());
		// The mail item wraps its intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent objMail = select(objActivity, "edtName", 13).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", objMail.getType());
		assertArrayEquals(new String[] { "kim@example.com" }, objMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The web item adds the http scheme to the typed address.
		assertEquals(Uri.parse("http://example.com"), select(objActivity, "edtUrl", 51).getData());

		// Item 14 shows a dialog of the card's phone and web values instead of starting an
		// activity.
		select(objActivity, "edtName", 14);
		AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("010-1234-5678", ((TextView) objDialog.findViewById(R.id.individual_tel_value)).getText().toString());
		assertEquals("example.com", ((TextView) objDialog.findViewById(R.id.individual_url_value)).getText().toString());

		// With ShowMarket off there is no menu at all.
		assertFalse(openCard(false).onPrepareOptionsMenu(new RoboMenu(objActivity)));
	}

	@Test
	public void theMailWithAScreenshotAttachesTheCapturedForm() throws Exception {
		MapModelActivity objActivity = openCard(true);

		Intent objMail = select(objActivity, "edtMail", 32).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, objMail.getAction());
		ArrayList<Uri> alFiles = objMail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, alFiles.size());
		// The last segment of the attached URI names a file in FileLib's temp folder.
		byte[] arCapture = Files.readAllBytes(new File(FileLib.getTempPath(), alFiles.get(0).getLastPathSegment()).toPath());
		// Bytes 1 to 3 of any PNG file read "PNG", so this shows the capture was saved as PNG.
		assertEquals("PNG", new String(arCapture, 1, 3));
	}

	/** A card form of a name, a phone, a mail, an address and a web field (link types 1 to 5), filled in; the menu when bMenu. */
	private MapModelActivity openCard(boolean bMenu) throws Exception {
		FormWriter objForm = new FormWriter(360, 480, 0xFFFFFFFF);
		String[] arNames = { "edtName", "edtTel", "edtMail", "edtAddr", "edtUrl" };
		for (int i = 0; i < 5; i++) {
			// Field i gets screen index i+1 and link type i+1, and sits 60 form units below the
			// field before it.
			linkInput(objForm, arNames[i], i + 1, 20 + 60 * i, i + 1);
		}
		MapModelActivity objActivity = MapModelActivityTest.open(objForm.writeTo(m_objFolder.newFile()), objEnvironmentInfo -> objEnvironmentInfo.setShowMarket(bMenu));
		// The values are filled in after the form opens, as a user would type them.
		for (int i = 0; i < 5; i++) {
			((Input) objActivity.getDocument().getAtomByVarName(arNames[i])).getControl().setText(VALUES[i]);
		}
		return objActivity;
	}

	/** Focuses the field strVar, opens the menu and picks nItem; the activity the pick started. */
	private static Intent select(MapModelActivity objActivity, String strVar, int nItem) {
		((Input) objActivity.getDocument().getAtomByVarName(strVar)).getControl().requestFocus();
		Menu objMenu = new RoboMenu(objActivity);
		// The menu must have something to show for the focused field.
		assertTrue(objActivity.onPrepareOptionsMenu(objMenu));
		objActivity.onOptionsItemSelected(objMenu.findItem(nItem));
		// Lets the work the pick posted start its activity before the intent is read.
		RobolectricHost.runMainLooper(100);
		return shadowOf(objActivity).getNextStartedActivity();
	}

	/** An edit box of link type nLinkType (1 name, 2 phone, 3 mail, 4 address, 5 web) and its caption menu ("title$form"). */
	private static FormWriter linkInput(FormWriter objForm, String strVar, int nScrIndex, int nY, int nLinkType, String... arCaptions) {
		return objForm.atom(Input.class, InputAttrib.class, strVar, nScrIndex, 20, nY, 320, 44, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeInt(1).writeInt(0).writeString("").writeString("").writeInt(-1).writeString("").writeString("");
			ar.writeInt(0).writeInt(0).writeDouble(0).writeDouble(0).writeInt(nLinkType).writeInt(0).writeInt(0);
			for (int i = 0; i < 21; i++) {
				ar.writeBoolean(i == 7);						// maskSave2: the value as typed
			}
			// The caption count comes before the captions; with a count of zero the input has no
			// caption menu.
			ar.writeInt(arCaptions.length);
			for (String strCaption : arCaptions) {
				ar.writeString(strCaption);
			}
			ar.writeInt(0);
		}, null);
	}
}
