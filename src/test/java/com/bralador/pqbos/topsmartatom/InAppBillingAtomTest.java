/*
 * Drives the in-app billing atom end to end. btnBuy's action 38, which refers to iapGold, starts
 * InAppPurchaseStandIn for a result. The outcome set by setPurchase decides its answer, which is
 * delivered back to the form activity. The script's 1517 (success) and 1518 (failure) handlers
 * then write the event number and message into lblState.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqandroid.model.gmap.MapModelActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.standin.store.InAppPurchaseStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@After
	public void tearDown() {
		// setPurchase is static, so it is cleared to keep one test's purchase from leaking into
		// another.
		InAppPurchaseStandIn.setPurchase(null);
	}

	@Test
	public void aTapStartsTheStoresPurchaseWhoseAnswerTheScriptGets() throws Exception {
		ScriptWriter w = new ScriptWriter();
		for (String strEvent : new String[] {"1517", "1518"}) {
			ScriptWriter.Block h = w.function("1_" + strEvent, "msg");
			// Writes "event:msg" into lblState's property 203, which the assertions read back with
			// getValue.
			h.run(h.set("FORM", "lblState", 203, h.op("&", h.str(strEvent + ":"), h.var("msg"))));
		}
		MapModelActivity activity = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(InAppBillingAtom.class, LookAttrib.class, "iapGold", 1, 10, 10, 200, 48, ar -> {
					// The atom's attributes start with the product id "gold_100", which the
					// started intent must carry.
					ar.writeString("gold_100").writeInt(1).writeInt(1).writeBoolean(true).writeBoolean(false);
				}, null)
				.action("btnBuy", 2, 10, 70, 150, 48, "Buy", 38).refer("iapGold", "")
				.square("lblState", 3, 10, 130, 300, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("IAP.QPM")));

		// Three cases: an empty purchase gives "not available", "back" gives "cancelled", and a
		// matching product id gives success with that id.
		for (String[] arCase : new String[][] {{"", "1518:In-app purchases are not available."}, {"back", "1518:The purchase was cancelled."},
				{"gold_100", "1517:gold_100"}}) {
			InAppPurchaseStandIn.setPurchase(arCase[0]);
			click(activity, "btnBuy");
			ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(1002, buy.requestCode);
			assertEquals("iapGold", buy.intent.getStringExtra("atomVar"));
			assertEquals("gold_100", buy.intent.getStringExtra("productId"));
			// The store activity is built from the captured intent, so it sees the same atomVar
			// and productId extras.
			InAppPurchaseStandIn store = Robolectric.buildActivity(InAppPurchaseStandIn.class, buy.intent).setup().get();
			if (arCase[0].equals("back")) {
				store.onBackPressed();
			} else {
				// A click on the content view stands for a choice; the back press in the other
				// branch stands for cancelling.
				shadowOf(store).getContentView().performClick();
			}
			// receiveResult hands the store's result code and intent to the form activity, as
			// onActivityResult would receive them.
			shadowOf(activity).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
			assertEquals(arCase[1], activity.getDocument().getAtomByVarName("lblState").getValue());
		}
	}
}
