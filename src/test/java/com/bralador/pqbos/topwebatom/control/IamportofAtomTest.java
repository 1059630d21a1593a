/*
 * Tests two payment atoms on the form from payForm, where handlers 1_1517 and 1_1518 write each
 * event and its message into lblState. The first test uses a button atom that sends the order in
 * edtOrder to the server of AppServerRule. The second uses a web PG atom that starts PGActivity
 * for a result; the test builds that activity with Robolectric, drives its return URL or back key,
 * and feeds the result to the form activity by hand.
 */
package com.bralador.pqbos.topwebatom.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.topwebatom.IamportAtom;
import com.bralador.pqbos.topwebatom.IamportAtomAttrib;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.PGAttrib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IamportofAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void anOrderTheServerRefusesStaysUnpaid() throws Exception {
		MapModelActivity activity = MapModelActivityTest.open(payForm()
				.atom(IamportAtom.class, IamportAtomAttrib.class, "btnPay", 1, 10, 60, 200, 48, ar -> {
					FormWriter.writeLand(ar, 0xFFD0D8E8);
					ar.writeString("Pay").writeString("");
					ar.writeInt(1).writeString("Body").writeString("edtOrder");
				}, null).writeTo(m_objFolder.newFile("IAMPORT.QPM")),
				env -> env.setServerAddress("http://127.0.0.1:" + m_objServer.m_objServer.getPort()));
		activity.getDocument().getAtomByVarName("edtOrder").setValue("{\"amount\":1000}");

		activity.getDocument().getAtomByVarName("btnPay").getAtomView().performClick();
		RobolectricHost.runMainLooper(100);

		// No page was started, and the server's refusal reaches the label as event 1518 with its
		// error text.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("1518:Server System Error has been Occurred.", activity.getDocument().getAtomByVarName("lblState").getValue());
	}

	@Test
	public void theGatewaysReturnDecidesThePayment() throws Exception {
		MapModelActivity activity = MapModelActivityTest.open(payForm()
				.atom(PGAtom.class, PGAttrib.class, "btnPay", 1, 10, 60, 200, 48, ar -> {
					ar.writeInt(PGAttrib.PG_WEB);
					// PG_WEB kind with merchant MID1, goods Book, a buyer and price 1000; the
					// other fields are empty.
					for (String str : new String[] {"", "", "MID1", "", "", "Book", "kim", "", "", "1000", "", "", "", "", ""}) {
						ar.writeString(str);
					}
				}, null).writeTo(m_objFolder.newFile("PG.QPM")));

		// Each case pairs a return URL with the expected label, and null means pressing back. A
		// true success flag and status 00 give 1517 with the goods, while status 01 and back give
		// 1518 with fixed messages.
		for (String[] arCase : new String[][] {{"https://pay.example/r?imp_success=true", "1517:Book"}, {"https://pay.example/r?P_STATUS=01&P_RMESG1=Declined", "1518:결제실패"},
				{"https://pay.example/r?P_STATUS=00&P_OID=7", "1517:Book"}, {null, "1518:사용자취소"}}) {
			((PGAtom) activity.getDocument().getAtomByVarName("btnPay")).paymentPG();
			// Each paymentPG call starts PGActivity with request code 1008, and the controller
			// builds that activity from the started intent.
			ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(1008, page.requestCode);
			ActivityController<PGActivity> controller = Robolectric.buildActivity(PGActivity.class, page.intent).setup();
			if (arCase[0] != null) {
				controller.get().handleReturnUrl(arCase[0]);
			} else {
				controller.get().onBackPressed();
			}
			// Delivers the page's result code and intent to the form activity, as the system would
			// after the page finishes.
			shadowOf(activity).receiveResult(page.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
			assertEquals(arCase[1], activity.getDocument().getAtomByVarName("lblState").getValue());
		}
	}

	/** An order input, a state label, and handlers of the payment events of script index 1 that write the event into the label. */
	private static FormWriter payForm() {
		ScriptWriter w = new ScriptWriter();
		for (String strEvent : new String[] {"1517", "1518"}) {
			ScriptWriter.Block h = w.function("1_" + strEvent, "msg");
			h.run(h.set("FORM", "lblState", 203, h.op("&", h.str(strEvent + ":"), h.var("msg"))));
		}
		return new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtOrder", 2, 10, 10, 200, 40)
				.square("lblState", 3, 10, 120, 300, 40, "")
				.script(w::writeTo);
	}
}
