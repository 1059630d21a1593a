/*
 * Tests the billing PG atom against local HTTP gateways whose address replaces the helper's static
 * domain, which tearDown restores. open() builds a form with an issuing atom (pgIssue, script
 * index 1) and a paying atom (pgPay, index 2), inputs for the key, goods and buyer, and handlers
 * that write each event and its text into lblState. The first test uses the server started in
 * setUp. The second replaces it with one that answers both paths with success and records the
 * payment query.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.standin.store.StoreServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicisBillingHelperTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	/**
	 * Captured when the test object is built, before setUp changes the static, so tearDown can put
	 * it back.
	 */
	private final String m_strGateway = InicisBillingHelper.m_strDomain;
	private HttpServer m_objGateway;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server choose a free port, which is read back through getAddress.
		m_objGateway = StoreServerStandIn.start(0);
		InicisBillingHelper.m_strDomain = "http://127.0.0.1:" + m_objGateway.getAddress().getPort();
	}

	@After
	public void tearDown() {
		m_objGateway.stop(0);
		InicisBillingHelper.m_strDomain = m_strGateway;
	}

	@Test
	public void theGatewayIssuesNoKeyAndTakesNoPayment() throws Exception {
		LightJDoc doc = open();
		PGAtom issue = (PGAtom) doc.getAtomByVarName("pgIssue");
		PGAtom pay = (PGAtom) doc.getAtomByVarName("pgPay");

		issue.paymentPG();
		// The gateway's NOT_ISSUED reply fires event 1524. The atom's billing-key attribute still
		// holds the input name written by billing().
		assertEquals("1524:" + StoreServerStandIn.NOT_ISSUED, doc.getAtomByVarName("lblState").getValue());
		assertEquals("edtKey", ((PGAttrib) issue.getAttrib()).getM_strBillingKey());

		pay.paymentPG();
		// With edtKey empty, payment fires 1524 with the atom's own message text. Once the key is
		// set, the gateway's NOT_PAID reply fires 1526.
		assertEquals("1524:빌링키 생성에 실패하였습니다.", doc.getAtomByVarName("lblState").getValue());
		doc.getAtomByVarName("edtKey").setValue("BK1");
		pay.paymentPG();
		assertEquals("1526:" + StoreServerStandIn.NOT_PAID, doc.getAtomByVarName("lblState").getValue());
	}

	@Test
	public void aGatewayGetsThePaymentsValuesWholeAndItsKeyAndPaymentRunTheSuccessHandlersWithTheValuesSent() throws Exception {
		String[] arQuery = new String[1];
		// tearDown stops whatever this field holds, so the replacement server is stopped there
		// too.
		m_objGateway.stop(0);
		m_objGateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_objGateway.createContext("/IniBillingKeyIssue.do", x -> {
			byte[] arBody = "{\"resultCode\":\"0\",\"billKey\":\"OWNKEY-1\",\"price\":\"8500\",\"payDate\":\"20260101\",\"payTime\":\"120000\"}".getBytes();
			x.sendResponseHeaders(200, arBody.length);
			x.getResponseBody().write(arBody);
			x.close();
		});
		m_objGateway.createContext("/IniBillingPayment.do", x -> {
			// Decodes the raw query so the test can compare the sent values as plain text.
			arQuery[0] = URLDecoder.decode(x.getRequestURI().getRawQuery(), "UTF-8");
			byte[] arBody = "{\"resultCode\":\"0\",\"billKey\":\"BK1\",\"price\":\"1000\",\"payDate\":\"20260101\",\"payTime\":\"120000\"}".getBytes();
			x.sendResponseHeaders(200, arBody.length);
			x.getResponseBody().write(arBody);
			x.close();
		});
		m_objGateway.start();
		InicisBillingHelper.m_strDomain = "http://127.0.0.1:" + m_objGateway.getAddress().getPort();
		LightJDoc doc = open();
		// Goods text with "+", "#", parentheses and spaces shows whether the value reaches the
		// handler whole; the 1523 handler joins goods and buyer with "|".
		doc.getAtomByVarName("edtGoods").setValue("Barley tea 1+1 #2 (500g)");
		doc.getAtomByVarName("edtBuyer").setValue("Han Minseo");
		((PGAtom) doc.getAtomByVarName("pgIssue")).paymentPG();
		assertEquals("1523:Barley tea 1+1 #2 (500g)|Han Minseo", doc.getAtomByVarName("lblState").getValue());
		doc.getAtomByVarName("edtKey").setValue("BK1");
		((PGAtom) doc.getAtomByVarName("pgPay")).paymentPG();
		// pgPay was written with literal goods and buyer text, so the query carries that text and
		// not the inputs' values. endsWith pins only the tail of the query.
		assertTrue(arQuery[0], arQuery[0].endsWith("&goodName=Jasmine tea 200g&buyerName=Seo Jiwoo&price=1000&billKey=BK1"));
		// On success, event 1525 receives the billKey of the response as its message.
		assertEquals("1525:BK1", doc.getAtomByVarName("lblState").getValue());
	}

	/** A form with a key issuing and a paying PG atom, the key in edtKey, and handlers writing each PG event with its message to lblState. */
	private LightJDoc open() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Handler names are index_event: indexes 1 and 2 for the two PG atoms, events 1523 to
		// 1526. For 1523 the label gets goods|buyer, and for the others it gets msg; both are set
		// through property 203 of lblState.
		for (int nIndex = 1; nIndex <= 2; nIndex++) {
			for (int nEvent = 1523; nEvent <= 1526; nEvent++) {
				ScriptWriter.Block h = w.function(nIndex + "_" + nEvent, "msg", "goods", "price", "oid", "buyer");
				ScriptWriter.Expr objText = nEvent == 1523 ? h.op("&", h.var("goods"), h.op("&", h.str("|"), h.var("buyer"))) : h.var("msg");
				h.run(h.set("FORM", "lblState", 203, h.op("&", h.str(nEvent + ":"), objText)));
			}
		}
		// The nested billing calls write pgIssue first, then pgPay, and the inputs and label
		// follow.
		return MapModelActivityTest.open(billing(billing(new FormWriter(360, 640, 0xFFFFFFFF), "pgIssue", 1, PGAttrib.PG_BILLING_ISSUE, "edtGoods", "edtBuyer"),
				"pgPay", 2, PGAttrib.PG_BILLING_PAY, "Jasmine tea 200g", "Seo Jiwoo")
				.input("edtKey", 3, 10, 120, 200, 40)
				.input("edtGoods", 5, 10, 240, 200, 40)
				.input("edtBuyer", 6, 10, 300, 200, 40)
				.square("lblState", 4, 10, 180, 300, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("BILLING.QPM"))).getDocument();
	}

	/** A PG atom of the given kind with a merchant, the goods and buyer given (a text or an atom's name), price, card and the billing key in edtKey. */
	private static FormWriter billing(FormWriter w, String strVar, int nScrIndex, int nKind, String strGoods, String strBuyer) {
		// The atom is placed at y = 10 + 50 * index, giving 60 for index 1 and 110 for index 2.
		// The fifteen strings follow the kind, and the last one names the input that holds the
		// billing key.
		return w.atom(PGAtom.class, PGAttrib.class, strVar, nScrIndex, 10, 10 + 50 * nScrIndex, 200, 40, ar -> {
			ar.writeInt(nKind);
			for (String str : new String[] {"key", "iv", "MID1", "sign", "", strGoods, strBuyer, "jiwoo@mail", "010", "1000",
					"4111111111111111", "2812", "800101", "12", "edtKey"}) {
				ar.writeString(str);
			}
		}, null);
	}
}
