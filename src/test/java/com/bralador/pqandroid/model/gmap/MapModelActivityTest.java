/*
 * Opens forms in MapModelActivity the way the launcher does and drives what the form screen does
 * with them: loading, child and modal forms, closing, touches, gestures, location atoms and the
 * dual view. intent prepares the folders, the project copy, the package name and the geocoder,
 * then builds the launcher's intent. open takes the activity through its lifecycle and runs the
 * main looper. Tests build forms with FormWriter and scripts with ScriptWriter, then check atom
 * values through getDocument. Static state that outlives a test, such as ProgressLibrary's wheel,
 * FileProvider's cache and GeocoderLib's geocoder, is reset before a form opens.
 */
package com.bralador.pqandroid.model.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.TabPageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Opens a form file by path as the launcher opens it: MapModelActivity with the file in
 * _BKMODELNAME. The file is -Dform=FILE; without it the sample form (writeSample) is written to
 * -Dsample=FILE (else to a temporary file) and opened. Writes the screen to -Dpng=FILE (else to a
 * temporary file) and prints its texts. The other tests drive the form screen's jobs: child and
 * modal forms, closing, touches and gestures.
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

		// Read before the form opens; the second reading at the check lets the test accept either
		// day.
		String strBefore = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		MapModelActivity objActivity = open(objForm);
		if (objActivity.isFinishing() && !strForm.isEmpty()) {		// the form cannot be opened: the screen said why and ended
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		// The screen is captured only when the form opened.
		List<String> alTexts = RobolectricHost.showScreen("png", m_objFolder.newFile("form.png"));

		assertFalse(objActivity.isFinishing());
		if (strForm.isEmpty()) {
			String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());	// the day it ends, should it cross midnight
			// The load handler has replaced "Sample form", the combo shows its first item and the
			// date atom shows the day. The empty input adds no text.
			assertTrue(alTexts.toString(), Arrays.asList(Arrays.asList("Loaded by IM34", "Apple", strBefore, "OK"),
					Arrays.asList("Loaded by IM34", "Apple", strToday, "OK")).contains(alTexts));
		}
	}

	@Test
	public void aScriptOpensAModalChildThatReturnsItsValuesToTheParent() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objOpen = objScript.function("3_53");
		// A click on btnOpen, at screen index 3, runs 3_53, an action call that names CHILD.QPM.
		objOpen.run(objOpen.action("FUNC", 0, objOpen.num(1000), objOpen.str("CHILD.QPM"), objOpen.num(1189)));
		ScriptWriter.Block objBack = objScript.function("IM86");
		// IM86 on the parent sets its title, and the assertions show it runs once the child's
		// result comes back.
		objBack.run(objBack.set("FORM", "lblTitle", 203, objBack.str("Child closed")));
		File objParentFile = new FormWriter(360, 640, 0xFFFFFFFF).square("lblTitle", 1, 20, 20, 320, 48, "Parent")
				.input("edtName", 2, 20, 90, 320, 44).action("btnOpen", 3, 20, 160, 150, 48, "Open")
				.script(objScript::writeTo).writeTo(m_objFolder.newFile("PARENT.QPM"));
		// Action type 1 closes the child and, with bToParent set, returns its edtName to the
		// parent.
		button(new FormWriter(300, 200, 0xFFFFFFFF).input("edtName", 1, 10, 10, 280, 44), "btnClose", 2, 80, "Close", 1, "edtName", "", true, false)
				.writeTo(m_objFolder.newFile("CHILD.QPM"));

		MapModelActivity objParent = open(objParentFile);
		click(objParent, "btnOpen");
		ShadowActivity.IntentForResult objStarted = shadowOf(objParent).getNextStartedActivityForResult();
		// The child is started for a result with request code 1.
		assertEquals(1, objStarted.requestCode);
		// Robolectric does not start the child itself, so the test builds it from the started
		// intent.
		MapModelActivity objChild = Robolectric.buildActivity(MapModelActivity.class, objStarted.intent).setup().get();
		RobolectricHost.runMainLooper(1000);
		assertTrue(objChild.getDocument().isModalAtivity());
		((Input) objChild.getDocument().getAtomByVarName("edtName")).getControl().setText("Kim");
		click(objChild, "btnClose");

		assertTrue(objChild.isFinishing());
		// The child's result code and data are handed to the parent as Android would hand them on
		// the child's return.
		shadowOf(objParent).receiveResult(objStarted.intent, shadowOf(objChild).getResultCode(), shadowOf(objChild).getResultIntent());
		LightJDoc objDoc = objParent.getDocument();
		// The parent's edtName now holds the value typed into the child, and IM86 has run.
		assertEquals("Kim", objDoc.getAtomByVarName("edtName").getValue());
		assertEquals("Child closed", objDoc.getAtomByVarName("lblTitle").getValue());
	}

	@Test
	public void aMissingFormFileEndsTheScreenWithAMessageAndAMissingChildIsNamedInAnAlert() throws Exception {
		// Only create runs: a form that cannot be read finishes in onCreate, before start.
		ActivityController<MapModelActivity> objController = Robolectric.buildActivity(MapModelActivity.class,
				intent(new File(m_objFolder.getRoot(), "NONE.QPM"), objEnvironmentInfo -> { })).create();

		assertTrue(objController.get().isFinishing());
		assertEquals(objController.get().getString(R.string.msg_modelactivity_1), ShadowToast.getTextOfLatestToast());
		// Ends the failed screen's lifecycle before the second part opens another screen.
		objController.destroy();

		// Action type 11 opens MISSING.QPM, which was never written.
		MapModelActivity objParent = open(button(new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 20, 90, 320, 44),
				"btnOpen", 2, 160, "Open", 11, "edtName", "MISSING.QPM", false, false).writeTo(m_objFolder.newFile("PARENT.QPM")));
		click(objParent, "btnOpen");
		// The alert names the missing file as the button wrote it.
		assertEquals("MISSING.QPM cannot be opened.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theCloseEventKeepsAChildOpenUntilItAgreesAndThenTellsTheParent() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objBack = objScript.function("IM86");
		// IM86 on the parent writes "Child closed" into its title.
		objBack.run(objBack.set("FORM", "lblTitle", 203, objBack.str("Child closed")));
		// Type 11 opens CHILD.QPM, not modal, and sends the parent's edtName.
		File objParentFile = button(new FormWriter(360, 640, 0xFFFFFFFF).square("lblTitle", 1, 20, 20, 320, 48, "Parent")
				.input("edtName", 2, 20, 90, 320, 44), "btnOpen", 3, 160, "Open", 11, "edtName", "CHILD.QPM", false, false)
				.script(objScript::writeTo).writeTo(m_objFolder.newFile("PARENT.QPM"));
		ScriptWriter objChildScript = new ScriptWriter();
		ScriptWriter.Block objLoad = objChildScript.function("IM34");
		// The child's load handler sets answer to -1.
		objLoad.let("answer", objLoad.num(-1));
		ScriptWriter.Block objClose = objChildScript.function("IM35").local("r");
		// IM35 returns the current answer and then sets it to 0, so it gives -1 on the first call
		// and 0 on every later one.
		objClose.let("r", objClose.var("answer")).let("answer", objClose.num(0)).ret(objClose.var("r"));
		new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 10, 280, 44).script(objChildScript::writeTo).writeTo(m_objFolder.newFile("CHILD.QPM"));

		MapModelActivity objParent = open(objParentFile);
		((Input) objParent.getDocument().getAtomByVarName("edtName")).getControl().setText("Lee");
		click(objParent, "btnOpen");
		ShadowActivity.IntentForResult objStarted = shadowOf(objParent).getNextStartedActivityForResult();
		MapModelActivity objChild = Robolectric.buildActivity(MapModelActivity.class, objStarted.intent).setup().get();
		RobolectricHost.runMainLooper(1000);
		// The child opened with the parent's edtName value.
		assertEquals("Lee", objChild.getDocument().getAtomByVarName("edtName").getValue());

		// On the first back press IM35 returns -1: the child stays open and the parent is not
		// told.
		objChild.onBackPressed();
		assertFalse(objChild.isFinishing());
		assertEquals("Parent", objParent.getDocument().getAtomByVarName("lblTitle").getValue());
		// On the second back press IM35 returns 0: the child finishes, and the parent's IM86 has
		// already run without any receiveResult call.
		objChild.onBackPressed();
		assertTrue(objChild.isFinishing());
		assertEquals("Child closed", objParent.getDocument().getAtomByVarName("lblTitle").getValue());

		// A second child from the same intent, this time ended by forceEngineExit.
		MapModelActivity objSecond = Robolectric.buildActivity(MapModelActivity.class, objStarted.intent).setup().get();
		objSecond.forceEngineExit();
		shadowOf(objParent).receiveResult(objStarted.intent, shadowOf(objSecond).getResultCode(), null);
		// The result code the engine exit leaves makes the parent finish too.
		assertTrue(objParent.isFinishing());
	}

	@Test
	public void aModalFormStandsWholeInItsWindowWhereTheFormPlacesItAndATouchOutsideClosesIt() throws Exception {
		// frame with 0, 1, 1 places the form in the centre of its window with its title shown.
		MapModelActivity objActivity = openModal(new FormWriter(300, 200, 0xFFFFE0B2).frame("Pick one", 0, 1, 1)
				.writeTo(m_objFolder.newFile("CENTRE.QPM")));
		assertEquals("Pick one", ((TextView) objActivity.findViewById(R.id.TextViewTitle)).getText().toString());
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) objActivity.findViewById(R.id.FrameLayout01).getLayoutParams()).gravity);
		// The form fills the body's width.
		assertEquals(objActivity.findViewById(R.id.FrameLayout02).getWidth(), objActivity.getModelView().getWidth());

		// These frame values hide the title and place the window in the bottom end corner.
		objActivity = openModal(new FormWriter(300, 200, 0xFFFFE0B2).frame("Corner", 32 | 16384, 2, 2).writeTo(m_objFolder.newFile("CORNER.QPM")));
		assertEquals(View.GONE, objActivity.findViewById(R.id.LinearLayoutTitle).getVisibility());
		assertEquals(Gravity.BOTTOM | Gravity.END, ((FrameLayout.LayoutParams) objActivity.findViewById(R.id.FrameLayout01).getLayoutParams()).gravity);
		int[] arBody = new int[2];
		objActivity.findViewById(R.id.FrameLayout04).getLocationInWindow(arBody);
		// A tap 20 pixels inside the body's corner falls inside the form and keeps it open.
		tap(objActivity, arBody[0] + 20, arBody[1] + 20);
		assertFalse(objActivity.isFinishing());
		// A tap at the window's top left corner falls outside the bottom-end form and closes it.
		tap(objActivity, 20, 20);
		assertTrue(objActivity.isFinishing());
	}

	@Test
	public void aTouchOutsideTheAtomsGoesToEvent44InFormUnits() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objTouch = objScript.function("IM44", "a", "x", "y");
		// IM44 receives the touch position and writes it into lblTitle as "x,y".
		objTouch.run(objTouch.set("FORM", "lblTitle", 203, objTouch.op("&", objTouch.var("x"), objTouch.str(","), objTouch.var("y"))));
		MapModelActivity objActivity = open(new FormWriter(360, 480, 0xFFFFFFFF).square("lblTitle", 1, 20, 20, 320, 48, "")
				.action("btnOk", 2, 20, 300, 150, 48, "OK").script(objScript::writeTo).writeTo(m_objFolder.newFile("TOUCH.QPM")));

		// At xhdpi the 360dp screen is 720 pixels wide for a 360-unit form, two pixels per unit,
		// so the touch at 200,400 pixels is 100,200 in form units.
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
		assertEquals("100,200", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());
		// This touch maps to x 50 and y 325 in form units, inside btnOk's 20 to 170 and 300 to
		// 348. IM44 therefore does not run, and the label keeps its earlier value.
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 650, 0));
		assertEquals("100,200", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());
	}

	@Test
	public void theLocationAtomsAskOnceAndShowTheLocationOnceTheirPermissionIsGranted() throws Exception {
		FormWriter objForm = new FormWriter(360, 480, 0xFFFFFFFF);
		for (int i = 1; i <= 2; i++) {
			objForm.atom(LocAddr.class, LandAttrib.class, "loc" + i, i, 20, 60 * i, 320, 44,
					ar -> FormWriter.writeLand(ar, 0xFFFFFFFF), ar -> ar.writeVersion("__LocAddr", 1).writeInt(0));
		}
		// Cleared so that opening the form creates a fresh geocoder, whose shadow is then given
		// the address to return.
		ReflectionHelpers.setStaticField(GeocoderLib.class, "s_objGeocoder", null);
		MapModelActivity objActivity = open(objForm.writeTo(m_objFolder.newFile("LOC.QPM")));
		Address objAddress = new Address(Locale.KOREA);
		objAddress.setAddressLine(0, "110 Sejong-daero, Seoul");
		// Every reverse lookup now returns this one address.
		shadowOf((Geocoder) ReflectionHelpers.getStaticField(GeocoderLib.class, "s_objGeocoder")).setFromLocation(Collections.singletonList(objAddress));
		// The request the first location atom made.
		ShadowActivity.PermissionsRequest objRequest = shadowOf(objActivity).getLastRequestedPermission();
		objActivity.onRequestPermissionsResult(1001, new String[0], new int[0]);	// Android's answer to the second atom's request, made while the first is pending
		// The answer to the second atom did not make it ask again: the last request is still the
		// first one.
		assertSame(objRequest, shadowOf(objActivity).getLastRequestedPermission());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(objRequest.requestedPermissions);
		// Each permission is granted in the shadow application and answered with 0, the value of
		// PackageManager.PERMISSION_GRANTED.
		objActivity.onRequestPermissionsResult(objRequest.requestCode, objRequest.requestedPermissions, new int[objRequest.requestedPermissions.length]);

		Location objLocation = new Location(LocationManager.GPS_PROVIDER);
		objLocation.setLatitude(37.5);
		objLocation.setLongitude(127.0);
		// A GPS fix; both atoms must then show the address looked up for it.
		shadowOf((LocationManager) objActivity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(objLocation);
		RobolectricHost.runMainLooper(100);
		assertEquals("110 Sejong-daero, Seoul", objActivity.getDocument().getAtomByVarName("loc1").getValue());
		assertEquals("110 Sejong-daero, Seoul", objActivity.getDocument().getAtomByVarName("loc2").getValue());
	}

	@Test
	public void aPinchZoomsTheFormAndOneBelowFitSnapsBack() throws Exception {
		MapModelActivity objActivity = open(new FormWriter(360, 480, 0xFFFFFFFF).input("edtName", 1, 20, 90, 320, 44)
				.writeTo(m_objFolder.newFile("ZOOM.QPM")));
		View objInput = objActivity.getDocument().getAtomByVarName("edtName").getAtomView();
		// The input's width at the scale that fits the screen.
		int nFitWidth = objInput.getWidth();

		// The fingers go from 120 to 240 pixels apart, a factor of 2, so the input doubles and the
		// enlarged form is wrapped in a ScrollPanel.
		pinch(objActivity, 120, 240);
		assertEquals(nFitWidth * 2, objInput.getWidth(), 2);
		assertTrue(objActivity.getModelView().getParent() instanceof ScrollPanel);

		// Going from 240 to 30 pixels apart would shrink the form below the fit scale, so it
		// returns to fit and sits directly in FrameLayout02 again.
		pinch(objActivity, 240, 30);
		assertEquals(nFitWidth, objInput.getWidth());
		assertEquals(objActivity.findViewById(R.id.FrameLayout02), objActivity.getModelView().getParent());
	}

	@Test
	public void aFastSwipeOverATabViewMovesToTheNextAndBackToThePreviousPage() throws Exception {
		// The tab view fills the form below y 40 and has three pages.
		FormWriter objForm = new FormWriter(360, 480, 0xFFFFFFFF).atom(TabView.class, TabViewAttrib.class, "tabMain", 1, 0, 40, 360, 400, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			ar.writeInt(3);
			for (int i = 0; i < 3; i++) {
				ar.objectTag(TabPageItem.class).writeString("Page" + i).writeString("").writeInt(0xFF000000).writeInt(0xFFFFFFFF);
				ar.writeString("").writeInt(0).writeInt(12);
			}
			ar.writeVersion("__CAttrib", 135).writeInt(1).writeInt(100).writeInt(25).writeInt(10).writeBoolean(false);
			ar.writeInt(0).writeInt(3);							// page style, sliding by gesture
		}, null);
		for (int i = 0; i < 3; i++) {
			// One page form per tab, each with a slightly different background.
			objForm.page(new FormWriter(360, 360, 0xFFE0E0E0 + i));
		}
		MapModelActivity objActivity = open(objForm.writeTo(m_objFolder.newFile("TABS.QPM")));
		TabView objTabs = (TabView) objActivity.getDocument().getAtomByVarName("tabMain");
		// Tab ids count from 1.
		assertEquals(1, objTabs.getCurrentTabId());

		// A fast swipe from right to left moves to the next page, and one from left to right moves
		// back.
		swipe(objActivity, 600, 100);
		assertEquals(2, objTabs.getCurrentTabId());
		swipe(objActivity, 100, 600);
		assertEquals(1, objTabs.getCurrentTabId());
	}

	@Test
	public void aTapOnAnInputTooLowToEditInPlaceOpensTheDualView() throws Exception {
		// An input only 16 units high; a tap on it must start DualViewActivity instead of editing
		// in place.
		MapModelActivity objActivity = open(new FormWriter(360, 480, 0xFFFFFFFF).input("edtCode", 1, 20, 100, 320, 16)
				.writeTo(m_objFolder.newFile("LOW.QPM")));
		// The alter view is where the tap lands, and its window position gives the target.
		View objAlter = objActivity.getDocument().getAtomByVarName("edtCode").getAlterView();
		int[] arAt = new int[2];
		objAlter.getLocationInWindow(arAt);

		tap(objActivity, arAt[0] + 10, arAt[1] + 10);
		Intent objDual = shadowOf(objActivity).getNextStartedActivity();
		assertEquals(DualViewActivity.class.getName(), objDual.getComponent().getClassName());
	}

	/** Opens a form as a modal child form opens. */
	private static MapModelActivity openModal(File objForm) {
		Intent objIntent = intent(objForm, objEnvironmentInfo -> { });
		// The extra that opens the form as a modal child.
		objIntent.putExtra("_BKMODELMODAL", "MODAL");
		MapModelActivity objActivity = Robolectric.buildActivity(MapModelActivity.class, objIntent).setup().get();
		RobolectricHost.runMainLooper(1000);
		return objActivity;
	}

	private static void tap(MapModelActivity objActivity, int nX, int nY) {
		// A down event and an up event 50 later at one point make a tap.
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, nX, nY, 0));
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, nX, nY, 0));
		RobolectricHost.runMainLooper(1000);
	}

	/** A finger drawn across the middle of the screen from x nFrom to nTo in 50 ms. */
	private static void swipe(MapModelActivity objActivity, int nFrom, int nTo) {
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, nFrom, 600, 0));
		// Five moves, 10 apart in time, spaced evenly between the points: from 600 to 100 they
		// pass 500, 400, 300, 200 and 100.
		for (int i = 1; i <= 5; i++) {
			objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, nFrom + (nTo - nFrom) * i / 5f, 600, 0));
		}
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, nTo, 600, 0));
		RobolectricHost.runMainLooper(500);
	}

	/** Two fingers on the form, from nFrom to nTo pixels apart, then lifted. */
	private static void pinch(MapModelActivity objActivity, int nFrom, int nTo) {
		// Pointer index 1 is shifted into the action so that it names the second finger; the first
		// finger is taken as already down.
		objActivity.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), nFrom));
		objActivity.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, nTo));
		objActivity.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), nTo));
		RobolectricHost.runMainLooper(100);
	}

	private static MotionEvent fingers(int nAction, int nApart) {
		// Two pointers, ids 0 and 1, at y 1000 and centred on x 360: an nApart of 120 puts them at
		// 300 and 420.
		MotionEvent.PointerProperties[] arProps = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] arCoords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			arProps[i].id = i;
			arCoords[i].x = 360 + (i == 0 ? -nApart : nApart) / 2f;
			arCoords[i].y = 1000;
		}
		// Precision is 1 for x and y, and the other fields are left at 0.
		return MotionEvent.obtain(0, 0, nAction, 2, arProps, arCoords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Clicks the button atom strVar as a user does. */
	public static void click(MapModelActivity objActivity, String strVar) {
		((ButtonofAtom) objActivity.getDocument().getAtomByVarName(strVar).getAtomView()).getButtonAtomView().performClick();
		// Runs the work the click posts, such as scripts and started screens.
		RobolectricHost.runMainLooper(1000);
	}

	/**
	 * A button of action type nType (1 closes the form, 11 opens strModel, modal with bModal) that
	 * sends, or with bToParent returns, the atoms of strRefVar.
	 */
	static FormWriter button(FormWriter objForm, String strVar, int nScrIndex, int nY, String strTitle, int nType, String strRefVar,
			String strModel, boolean bToParent, boolean bModal) {
		// A 150 by 48 action atom at x 20. Besides title and type, the callers vary only the two
		// flags named in the trailing comments.
		return objForm.atom(Action.class, ActionAttrib.class, strVar, nScrIndex, 20, nY, 150, 48, ar -> {
			FormWriter.writeLand(ar, 0xFFD0D8E8);
			ar.writeString(strTitle).writeString("").writeInt(nType).writeString("").writeInt(0).writeString("").writeInt(0);
			ar.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(bToParent);	// ... sendToParent
			ar.writeBoolean(bModal).writeBoolean(true).writeBoolean(false).writeBoolean(false);		// modal, formInput ...
			ar.writeString("").writeBoolean(false).writeBoolean(false).writeString("").writeString("").writeString("").writeInt(-1);
			ar.writeInt(0).writeString("").writeString("").writeString("").writeString("").writeString("").writeString("").writeString("");
		}, null).refer(strRefVar, strModel);
	}

	/** A form with a text square, an input, a combo, a date and a button; its load handler (IM34) sets the square's title. */
	static File writeSample(File objFile) throws IOException {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objLoad = objScript.function("IM34");
		// The load handler writes its text into lblTitle, replacing "Sample form" on screen.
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

	/** Opens a form file as the launcher opens it and runs the looper. */
	public static MapModelActivity open(File objForm) {
		return open(objForm, objEnvironmentInfo -> { });
	}

	/**
	 * As open(File), with the project settings the launcher reads (server address, ...) set by
	 * objSettings. As Android, it neither starts nor resumes a screen that finishes in onCreate.
	 */
	public static MapModelActivity open(File objForm, Consumer<EnvironmentInfo> objSettings) {
		// Only create runs first, because a form that cannot open finishes here.
		ActivityController<MapModelActivity> objController = Robolectric.buildActivity(MapModelActivity.class, intent(objForm, objSettings)).create();
		if (!objController.get().isFinishing()) {
			objController.start().postCreate(null).resume().visible();
		}
		// Runs work posted during opening even for a screen that finished, so its toast is shown.
		RobolectricHost.runMainLooper(1000);
		return objController.get();
	}

	/**
	 * The launcher's intent for a form file, and the running task the system reports. First what the
	 * launcher does before it opens a form: its folders, the project (the folder of the form, which
	 * when the form is there is copied into the projects folder under its name, as the launcher
	 * deploys a project, and the form opened there) and the geocoder.
	 */
	public static Intent intent(File objForm, Consumer<EnvironmentInfo> objSettings) {
		ReflectionHelpers.setStaticField(ProgressLibrary.class, "s_objProgress", null);	// a wheel of an earlier test's screen
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());	// the roots of an earlier test's folders
		Application objApp = RuntimeEnvironment.getApplication();
		FileLib.checkExecutionDirectory(objApp);
		File dirForm = objForm.getAbsoluteFile().getParentFile();
		// The project folder takes the name of the form's folder.
		File dirProject = FileLib.getProjectDir(dirForm.getName());
		// When the form is already in its project folder, or is missing, nothing is copied and the
		// path stays as it is.
		if (objForm.exists() && !dirProject.equals(dirForm)) {
			// Files.walk visits a folder before its contents, and copying a folder creates it
			// empty, so each subfolder exists before its files arrive. A folder already at the
			// target is skipped, and the root maps to the project folder itself.
			try (Stream<Path> stFiles = Files.walk(dirForm.toPath())) {
				for (Path objPath : (Iterable<Path>) stFiles::iterator) {
					Path objCopy = dirProject.toPath().resolve(dirForm.toPath().relativize(objPath).toString());
					if (!Files.isDirectory(objCopy)) {
						Files.copy(objPath, objCopy, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			} catch (IOException e) {
				// The walk's IOException is rethrown unchecked because intent declares no
				// exceptions.
				throw new UncheckedIOException(e);
			}
			// The form now opens from its copy in the project folder.
			objForm = new File(dirProject, objForm.getName());
		}
		// The package name ends in the form folder's name, as for a deployed project.
		ApplicationInfo.setPackageName("com.bralador.modelexecutor80." + dirForm.getName());
		GeocoderLib.initCoder(objApp);
		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		objEnvironmentInfo.setDispalyMode(0);
		objEnvironmentInfo.setEbook(false);
		// The first model is the form itself.
		objEnvironmentInfo.setFirstModelPath(objForm.getPath());
		// The caller's settings are applied last, so they override the defaults above.
		objSettings.accept(objEnvironmentInfo);

		Intent objIntent = new Intent(objApp, MapModelActivity.class);
		objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Both extras carry the form path.
		objIntent.putExtra("_BKMODELTOOLBAR", objForm.getPath());
		objIntent.putExtra("_BKMODELNAME", objForm.getPath());
		objIntent.putExtra("EnvInfo", (Serializable) objEnvironmentInfo);

		// The running task reports MapModelActivity on top, and the form screen reads it.
		ActivityManager.RunningTaskInfo objTask = new ActivityManager.RunningTaskInfo();
		objTask.topActivity = new ComponentName(objApp, MapModelActivity.class);
		shadowOf((ActivityManager) objApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(objTask));
		return objIntent;
	}
}
