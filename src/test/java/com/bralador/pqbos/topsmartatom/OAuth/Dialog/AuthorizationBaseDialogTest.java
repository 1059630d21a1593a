/*
 * Robolectric tests of the sign-in atom: each test opens a form whose atom shows a web dialog,
 * then plays the provider's side against a local HTTP server. setUp starts that server and points
 * the static host fields of GoogleOpenAuth, NaverOpenAuth and TwitterService at it; tearDown puts
 * the saved values back, so these globals are shared state that every test relies on in that
 * order. The helpers run in sequence: open builds the form and a logging script, tap clicks the
 * atom and returns the page the dialog loaded, and browse fetches that page without following its
 * 302. finish then hands a URL to the dialog's web client, which is where the atom fills its
 * fields and calls the script.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.GoogleOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth;
import com.bralador.pqbos.topsmartatom.SNSLogin;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.standin.relay.RelayStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationBaseDialogTest {
	/**
	 * Gives each test a fresh folder for the generated form file, so the files of separate tests
	 * never clash.
	 */
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	/**
	 * Not final: one test stops it and puts its own server in its place, and tearDown stops
	 * whichever server is current.
	 */
	private HttpServer m_objRelay;
	private String m_strServer;
	/**
	 * JUnit builds a new instance for each test and runs field initialisers before setUp, so these
	 * three fields hold the real hosts before setUp overwrites them.
	 */
	private final String m_strGoogleServer = GoogleOpenAuth.s_strServer;
	private final String m_strNaverServer = NaverOpenAuth.s_strServer;
	/**
	 * Written into the atom's attributes as the redirect target and reused in the asserts, so the
	 * dialog only treats URLs under this prefix as the provider's answer.
	 */
	private static final String REDIRECT = "https://app.example/callback";
	private final String m_strTwitterHost = TwitterService.s_strApiHost;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick any free port, and the next line reads back the port that
		// was actually bound.
		m_objRelay = RelayStandIn.start(0);
		m_strServer = "http://127.0.0.1:" + m_objRelay.getAddress().getPort();
		// Sends every provider request the atom makes to the local server for the rest of the
		// test.
		GoogleOpenAuth.s_strServer = m_strServer;
		NaverOpenAuth.s_strServer = m_strServer;
		TwitterService.s_strApiHost = m_strServer;
	}

	@After
	public void tearDown() {
		GoogleOpenAuth.s_strServer = m_strGoogleServer;
		NaverOpenAuth.s_strServer = m_strNaverServer;
		// A delay of 0 closes the server at once rather than waiting for open exchanges to end.
		m_objRelay.stop(0);
		TwitterService.s_strApiHost = m_strTwitterHost;
	}

	/** A form with a sign-in atom of kind nKind, 0 Naver, 2 Google, 4 Twitter or 5 Twitter2 (its token goes to edtToken, the profile to edtId, edtName, edtMail) and a script logging the sign-in events. */
	private LightJDoc open(int nKind) throws Exception {
		ScriptWriter w = new ScriptWriter();
		// IM96 appends its first argument and a semicolon to log; the asserts expect it to start
		// with "OAUTH;" once sign-in succeeds and to be missing after a refusal.
		ScriptWriter.Block oauth = w.function("IM96", "k", "t");
		oauth.let("log", oauth.op("&", oauth.var("log"), oauth.var("k"), oauth.str(";")));
		// Handlers 1531 and 1532 each append "event:argument;", so a success logs the token and a
		// failure logs the reason, as the asserts expect.
		for (int nEvent : new int[] { 1531, 1532 }) {
			ScriptWriter.Block f = w.function("1_" + nEvent, "a");
			f.let("log", f.op("&", f.var("log"), f.str(nEvent + ":"), f.var("a"), f.str(";")));
		}
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(SNSLogin.class, SNSLoginAttrib.class, "sns", 1, 20, 20, 300, 48, ar -> {
					// The values are positional and must follow the order in which the atom's
					// attribute reads them back.
					ar.writeString("Sign in").writeInt(1).writeInt(1).writeBoolean(true).writeBoolean(false);
					ar.writeVersion("__SNSLoginAttrib", 100).writeInt(nKind).writeString("client-1").writeString("secret-1").writeString(REDIRECT);
					ar.writeInt(0).writeString("edtToken");
					ar.writeString("edtId").writeString("edtName").writeString("").writeString("edtMail").writeString("");
					// The scope holds literal backslash-r-backslash-n sequences, not line breaks;
					// the first test expects them to reach the URL as "scope=openid+email".
					ar.writeString("openid\\r\\nemail").writeInt(-1).writeString("").writeString("").writeString("").writeString("");
				}, null)
				.input("edtToken", 2, 20, 80, 300, 40).input("edtId", 3, 20, 130, 300, 40)
				.input("edtName", 4, 20, 180, 300, 40).input("edtMail", 5, 20, 230, 300, 40)
				.script(w::writeTo).writeTo(m_objFolder.newFile("SNS.QPM"))).getDocument();
	}

	/** A tap on the sign-in atom; the page its dialog loads. */
	private static String tap(LightJDoc doc) {
		doc.getAtomByVarName("sns").getAtomView().performClick();
		// Gives the click's posted work 100 ms of main-looper time, so the dialog exists before
		// its URL is read.
		RobolectricHost.runMainLooper(100);
		return Shadows.shadowOf(web()).getLastLoadedUrl();
	}

	/** The web view of the sign-in dialog shown last. */
	private static WebView web() {
		// Expects the web view to be the first child of the dialog's content frame, which is the
		// only layout these tests rely on.
		return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** What the web view does with the sign-in page: loads it, follows its redirect and finishes at the place it leads to. */
	private static void browse() throws Exception {
		// Robolectric's web view loads nothing, so the test makes the provider request itself.
		HttpURLConnection objConn = (HttpURLConnection) new URL(Shadows.shadowOf(web()).getLastLoadedUrl()).openConnection();
		// Redirects are turned off so the 302 and its Location header reach the test, which then
		// plays the web view arriving there.
		objConn.setInstanceFollowRedirects(false);
		assertEquals(302, objConn.getResponseCode());
		finish(objConn.getHeaderField("Location"));
	}

	private static void finish(String strUrl) {
		// Calls the dialog's own client directly; this is the only path by which a URL reaches the
		// atom's handling in these tests.
		Shadows.shadowOf(web()).getWebViewClient().onPageFinished(web(), strUrl);
		RobolectricHost.runMainLooper(100);
	}

	@Test
	public void aTappedSignInAtomShowsTheProvidersPageAndItsRedirectBackFillsTheAtomsAndRunsTheSuccessHandler() throws Exception {
		LightJDoc doc = open(2);
		String strPage = tap(doc);
		assertTrue(strPage, strPage.startsWith(m_strServer + "/o/oauth2/v2/auth?response_type=code&scope=openid+email&client_id=client-1"));

		// Finishing on the provider's own page must change nothing: the concatenated field values
		// and the log are all still empty.
		finish(strPage);
		assertEquals("", doc.getAtomByVarName("edtToken").getValue() + doc.getAtomByVarName("edtId").getValue() + call(doc, "Log"));
		browse();
		String strToken = doc.getAtomByVarName("edtToken").getValue();
		// The server answers with a 36-character token, which the atom copies unchanged into
		// edtToken.
		assertEquals(36, strToken.length());
		assertEquals("standin-user", doc.getAtomByVarName("edtId").getValue());
		assertEquals("standin@example.com", doc.getAtomByVarName("edtMail").getValue());
		assertEquals("OAUTH;1531:" + strToken + ";", call(doc, "Log"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void naversSignInCarriesAStateThatComesBackWithTheCode() throws Exception {
		LightJDoc doc = open(0);
		// The URL must end in a 36-character state; browse then succeeds, so the state that comes
		// back with the code is accepted.
		assertTrue(tap(doc).matches(".*&state=.{36}"));
		browse();
		assertEquals("Stand-in User", doc.getAtomByVarName("edtName").getValue());
		assertEquals("OAUTH;1531:" + doc.getAtomByVarName("edtToken").getValue() + ";", call(doc, "Log"));
	}

	@Test
	public void twitter2TakesTheApplicationsTokenWithoutTheCode() throws Exception {
		LightJDoc doc = open(5);
		tap(doc);
		browse();
		assertEquals("standin-user", doc.getAtomByVarName("edtId").getValue());
		assertEquals("OAUTH;1531:" + doc.getAtomByVarName("edtToken").getValue() + ";", call(doc, "Log"));
	}

	@Test
	public void twittersFirstApiShowsTheRequestTokensPageAndExchangesTheVerifierOfItsCallback() throws Exception {
		LightJDoc doc = open(4);
		String strPage = tap(doc);
		assertTrue(strPage, strPage.matches(m_strServer + "/oauth/authorize\\?oauth_token=.{36}"));

		browse();
		String strToken = doc.getAtomByVarName("edtToken").getValue();
		assertEquals(36, strToken.length());
		assertEquals("Stand-in User", doc.getAtomByVarName("edtName").getValue());
		assertEquals("OAUTH;1531:" + strToken + ";", call(doc, "Log"));
	}

	@Test
	public void twittersRequestTokenIsAskedForWithTheCallbackSignedAsTheApiSigns() throws Exception {
		// A one-element array, so the handler lambda can hand the request body back to the test.
		String[] arBody = new String[1];
		m_objRelay.stop(0);
		m_objRelay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_objRelay.createContext("/oauth/request_token", x -> {
			arBody[0] = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The reply is form-encoded, which is the shape the atom parses for the request token
			// and its secret.
			byte[] arReply = "oauth_token=t1&oauth_token_secret=s1".getBytes();
			x.sendResponseHeaders(200, arReply.length);
			x.getResponseBody().write(arReply);
			x.close();
		});
		m_objRelay.start();
		TwitterService.s_strApiHost = "http://127.0.0.1:" + m_objRelay.getAddress().getPort();
		tap(open(4));
		// The parameters are expected in sorted order, starting with the URL-encoded callback, the
		// consumer key and then the nonce.
		assertTrue(arBody[0], arBody[0].startsWith("oauth_callback=" + URLEncoder.encode(REDIRECT, "UTF-8") + "&oauth_consumer_key=client-1&oauth_nonce="));
		// "&oauth_signature=" has 17 characters, so the text after that offset is the encoded
		// signature and the text before it is the signed parameter string.
		int nSignature = arBody[0].lastIndexOf("&oauth_signature=");
		Mac objMac = Mac.getInstance("HmacSHA1");
		// The HMAC-SHA1 key is the consumer secret followed by "&", with nothing after it because
		// there is no token secret yet.
		objMac.init(new SecretKeySpec("secret-1&".getBytes(), "HmacSHA1"));
		// Builds the base string as "POST&", then the encoded endpoint URL, "&", and the encoded
		// parameters, to match the atom's own signing.
		String strBase = "POST&" + URLEncoder.encode(TwitterService.s_strApiHost + "/oauth/request_token", "UTF-8") + "&" + URLEncoder.encode(arBody[0].substring(0, nSignature), "UTF-8");
		assertEquals(Base64.getEncoder().encodeToString(objMac.doFinal(strBase.getBytes(StandardCharsets.UTF_8))), URLDecoder.decode(arBody[0].substring(nSignature + 17), "UTF-8"));
	}

	@Test
	public void twittersSignInWithoutARequestTokenFailsWithTheReason() throws Exception {
		LightJDoc doc = open(4);
		// Stops the server before the click, so the request-token call cannot connect.
		m_objRelay.stop(0);
		// Counts the dialogs already shown, so the assert below proves that the failure opened no
		// new one.
		int nDialogs = ShadowDialog.getShownDialogs().size();
		doc.getAtomByVarName("sns").getAtomView().performClick();
		RobolectricHost.runMainLooper(100);
		assertEquals("1532:Cannot get a request token;", call(doc, "Log"));
		assertEquals(nDialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aRefusedSignInTellsTheScriptWhyAndFillsNothing() throws Exception {
		LightJDoc doc = open(0);
		tap(doc);

		// A URL outside the redirect prefix is ignored even when it carries a code, so the dialog
		// stays open.
		finish("https://other.example/page?code=1");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The error description arrives percent-encoded and must reach handler 1532 decoded, as
		// "User cancelled".
		finish(REDIRECT + "?error=access_denied&error_description=User%20cancelled");
		assertEquals("1532:User cancelled;", call(doc, "Log"));
		assertEquals("", doc.getAtomByVarName("edtToken").getValue());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void twittersSignInPageCarriesARequestTokenFromTheApiSetting() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("Page");
		// A script action given the provider name, client id and secret returns an authorize page
		// built on TwitterService.s_strApiHost, which setUp set to the local server.
		h.ret(h.action("FUNC", 101, h.str("Twitter"), h.str("client-1"), h.str("secret-1")));
		String strPage = call(w.toDocument(), "Page");
		assertTrue(strPage, strPage.matches(m_strServer + "/oauth/authorize\\?oauth_token=.{36}"));
	}
}
