/*
 * Drives the messenger atom under Robolectric against a Firebase database of each test's own.
 * setUp redirects the temp directory to a fresh folder, clears the cached database singletons,
 * points the license URL at a closed port and seeds two users. open() then builds a form whose
 * script calls the atom and logs its events. Each test calls script functions through call(),
 * which pumps the main looper so that database callbacks and event handlers run before the next
 * step. tearDown puts back the two JVM-wide values that setUp changed.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqbos.topsmartatom.control.common.ChatControlView;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartMessengerTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	/**
	 * Saved in setUp and restored in tearDown, because the temp directory property and the license
	 * URL are static and would otherwise leak into later tests in the same JVM.
	 */
	private String m_strTempDir;
	private String m_strLicenseServer;

	/** A database of this test's own, with the users Kim and Lee; pushes go nowhere (a closed local port). */
	@Before
	public void setUp() throws Exception {
		m_strTempDir = System.getProperty("java.io.tmpdir");
		m_strLicenseServer = LicenseDefine.ServerURL;
		// Files the code writes under java.io.tmpdir go into a new folder of the rule, not into
		// the shared temp directory.
		System.setProperty("java.io.tmpdir", m_objFolder.newFolder().getPath());
		// Nulling the cached instances makes the next getInstance and the next document build a
		// new database instead of reusing one left by an earlier test.
		ReflectionHelpers.setStaticField(FirebaseDatabase.class, "s_objInstance", null);
		ReflectionHelpers.setStaticField(LightJDoc.class, "m_objDatabase", null);
		// Binding port 0 picks a free port, and closing the socket at the end of the try leaves a
		// port that nothing listens on.
		try (ServerSocket objClosed = new ServerSocket(0)) {
			LicenseDefine.ServerURL = "http://127.0.0.1:" + objClosed.getLocalPort() + "/LicenseServer/LicenseService.do";
		}
		// Seeded before any document opens, so that room creation can look up both phones.
		user("01011112222", "Kim");
		user("01033334444", "Lee");
	}

	@After
	public void tearDown() {
		System.setProperty("java.io.tmpdir", m_strTempDir);
		LicenseDefine.ServerURL = m_strLicenseServer;
	}

	private static void user(String strPhone, String strName) {
		Map<String, Object> mapUser = new HashMap<String, Object>();
		mapUser.put("userName", strName);
		mapUser.put("profileImg", "file:///none/" + strName + ".png");
		FirebaseDatabase.getInstance().getReference("users").child(strPhone).setValue(mapUser);
	}

	/**
	 * Makes a one-shot read synchronous: the listener writes the value into a one-element array
	 * that the anonymous class can assign, and the looper run lets the callback fire before
	 * return. The result is null if the path is empty or no value arrived, since onCancelled
	 * stores nothing.
	 */
	private static Object read(String strPath) {
		Object[] arValue = new Object[1];
		FirebaseDatabase.getInstance().getReference(strPath).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot objSnap) {
				arValue[0] = objSnap.getValue();
			}

			@Override
			public void onCancelled(DatabaseError objError) {
			}
		});
		RobolectricHost.runMainLooper(100);
		return arValue[0];
	}

	/** A messenger whose sender is Kim, in an app's folder as the launcher opens it, with a script that creates and checks rooms and logs the room events. */
	private LightJDoc open() throws Exception {
		// Each function becomes a script function the document can call by name. Create and Check
		// run actions 854 and 853 on atom msg with two phones, and Sender sets property 849 of
		// msg.
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block create = w.function("Create", "s", "r");
		create.run(create.action("FORM", "msg", 854, create.var("s"), create.var("r")));
		ScriptWriter.Block check = w.function("Check", "s", "r");
		check.run(check.action("FORM", "msg", 853, check.var("s"), check.var("r")));
		ScriptWriter.Block sender = w.function("Sender", "s");
		sender.run(sender.set("FORM", "msg", 849, sender.var("s")));
		// Defines 1_1537, 1_1538 and 1_1539, each appending "event:argument;" to the script
		// variable log, so Log returns the events in firing order, for example "1538:;1537:1;".
		for (int nEvent : new int[] { 1537, 1538, 1539 }) {
			ScriptWriter.Block f = w.function("1_" + nEvent, "a");
			f.let("log", f.op("&", f.var("log"), f.str(nEvent + ":"), f.var("a"), f.str(";")));
		}
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(SmartMessenger.class, SmartMessengerAttrib.class, "msg", 1, 0, 0, 360, 600, ar -> {
					// Attribute values are written in the order the attribute class reads them;
					// the versioned block that follows carries the two phones.
					ar.writeString("").writeInt(1).writeInt(1).writeBoolean(true).writeBoolean(false);
					ar.writeVersion("__SmartMessengerAttrib", 1).writeString("01011112222").writeString("01033334444");
				}, null)
				.script(w::writeTo).writeTo(new File(m_objFolder.newFolder("com.bralador.modelexecutor80.chat"), "CHAT.QPM"))).getDocument();
	}

	/**
	 * Passes the arguments through ScriptWriter.args, runs the function, then pumps the looper for
	 * 500 so that asynchronous work triggered by the call finishes. It returns the script's return
	 * value as text.
	 */
	private static String call(LightJDoc doc, String strFunc, Object... arArgs) {
		CVariantX ret = new CVariantX();
		doc.CallFunction(strFunc, ScriptWriter.args(arArgs), ret);
		RobolectricHost.runMainLooper(500);
		return ret.toStringX();
	}

	/**
	 * A down and an up at the same point and time make a tap. Each event is recycled after
	 * dispatch, and the looper run lets the click handler act.
	 */
	private static void tap(View wndView, float fX, float fY) {
		long lNow = SystemClock.uptimeMillis();
		for (int nAction : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent objEvent = MotionEvent.obtain(lNow, lNow, nAction, fX, fY, 0);
			wndView.dispatchTouchEvent(objEvent);
			objEvent.recycle();
		}
		RobolectricHost.runMainLooper(500);
	}

	@Test
	public void aRoomMadeByScriptListsAndCarriesTheMessagesTypedInIt() throws Exception {
		LightJDoc doc = open();
		call(doc, "Create", "01011112222", "01033334444");
		call(doc, "Check", "01033334444", "01011112222");
		// The expected log means Create fired only 1538 with an empty argument, and Check, given
		// the phones in swapped order, fired 1537 with argument 1.
		assertEquals("1538:;1537:1;", call(doc, "Log"));

		call(doc, "Sender", "01011112222");
		SmartMessengerofAtom wndMessenger = (SmartMessengerofAtom) doc.getAtomByVarName("msg").getAtomView();
		// Measuring and laying out the messenger makes the RecyclerView create its row views;
		// without this, getChildAt(0) would have no row to return.
		wndMessenger.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		wndMessenger.layout(0, 0, 720, 1200);
		assertEquals("Lee", wndMessenger.getm_alRoomList().get(0).getRoomName());
		RecyclerView wndRooms = wndMessenger.findViewById(R.id.smartmessenger_main_list);
		View wndRoom = wndRooms.getChildAt(0);
		// Taps 10 pixels inside the first row's top-left corner, in the list's coordinates.
		tap(wndRooms, wndRoom.getLeft() + 10, wndRoom.getTop() + 10);

		ChatControlView wndChat = wndMessenger.getChatControlView();
		assertEquals("Lee", wndChat.getChat_title().getText().toString());
		wndChat.getChat_Data().setText("안녕하세요");
		wndChat.getChat_Send().performClick();
		RobolectricHost.runMainLooper(500);
		// After sending, the chat holds one message and the input is emptied.
		assertEquals(1, wndChat.getChatListSize());
		assertEquals("", wndChat.getChat_Data().getText().toString());
		int nRoom = wndMessenger.getCurrentRoomNum();
		// The message path holds a map keyed by generated child keys; the test takes the value of
		// its only entry.
		Map<?, ?> mapTalk = (Map<?, ?>) ((Map<?, ?>) read("message/" + nRoom)).values().iterator().next();
		assertEquals("Kim", mapTalk.get("user"));
		assertEquals("안녕하세요", mapTalk.get("message"));
		assertEquals("안녕하세요", read("rooms/" + nRoom + "/lastMessage"));
	}

	@Test
	public void aRoomWithAnUnknownUserIsRefusedEvenAfterOneThatWasMade() throws Exception {
		LightJDoc doc = open();
		call(doc, "Create", "01011112222", "01033334444");
		// The second Create uses a phone that was never seeded, and the third pairs the sender
		// with itself.
		call(doc, "Create", "01011112222", "01099990000");
		call(doc, "Create", "01011112222", "01011112222");

		// Only the first Create fired 1538; the unknown phone fired 1539 with the formatted
		// search-failed text, and the self pairing logged nothing.
		assertEquals("1538:;1539:" + String.format(StringRes.msg_smartmessenger_search_failed_2, "01099990000") + ";",
				call(doc, "Log"));
		// The refused room leaves no entry under the sender's userRooms.
		assertNull(read("userRooms/01011112222/01099990000"));
	}
}
