/*
 * Checks the Naver map atom through its web view. ScriptedWebView records every loadUrl, so map
 * actions run by the script can be compared as javascript: URLs in order. The first test checks
 * the generated page against the attribute values, fires page-finished to raise event 1522, and
 * runs Mark to produce marker, path and centre calls. The second test calls the page's JavaScript
 * bridge: a marker click raises event 1527, and opens a form modally when the marker names one.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topsmartatom.control.NaverMapViewofAtom;
import com.bralador.pqbos.topsmartatom.control.common.WebMapAppInterface;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NaverMapViewTest.ScriptedWebView.class)
public class NaverMapViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** The host's web view, which keeps every script the page is given. */
	@Implements(WebView.class)
	public static class ScriptedWebView extends ShadowWebView {
		/**
		 * Records each URL in call order; super still runs, so the base shadow's behaviour is
		 * kept.
		 */
		final List<String> m_alScripts = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String strUrl) {
			m_alScripts.add(strUrl);
			super.loadUrl(strUrl);
		}
	}

	private MapModelActivity open(ScriptWriter w) throws Exception {
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(NaverMapView.class, MapViewAttrib.class, "map", 1, 0, 0, 360, 400, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeString("").writeString("");										// no title, no image
					// The centre 37.5665/126.978 and the 15 written here reappear in the generated
					// page checked below.
					ar.writeVersion("__MapViewAttrib", 100).writeInt(2).writeInt(15).writeDouble(37.5665).writeDouble(126.978).writeInt(1);
				}, null)
				.script(w::writeTo).writeTo(m_objFolder.newFile("MAP.QPM")));
	}

	private static ScriptedWebView page(LightJDoc doc) {
		// Shadow.extract returns the ScriptedWebView registered by @Config for this WebView.
		return Shadow.extract(((NaverMapViewofAtom) doc.getAtomByVarName("map").getAtomView()).getWebView());
	}

	@Test
	public void theMapPageGetsItsCentreMarkersAndPathFromTheScript() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block ready = w.function("1_1522");
		ready.let("log", ready.op("&", ready.var("log"), ready.str("ready;")));
		ScriptWriter.Block mark = w.function("Mark");
		// Produces clearMarker, addMarker and drawMarker. The single quotes in the title are
		// escaped as \' in the addMarker URL, and the arguments are reordered to title, "", id,
		// lat, lng, image, "1".
		mark.run(mark.action("FORM", "map", 1, mark.action("FUNC", 92, mark.num(37.57), mark.num(126.98), mark.str("City 'Hall'"), mark.str(""), mark.str("p1"))));
		mark.run(mark.action("FORM", "map", 3, mark.action("FUNC", 102, mark.num(37.5), mark.num(127.0))));
		// The path calls are checked loosely: the first two scripts after the marker calls, and
		// that the second point appears somewhere later.
		mark.run(mark.action("FORM", "map", 3, mark.action("FUNC", 102, mark.num(37.51), mark.num(127.01))));
		// Centring comes last, so its call must be the final recorded script.
		mark.run(mark.action("FORM", "map", 5, mark.num(37.55), mark.num(126.99)));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		LightJDoc doc = open(w).getDocument();
		ScriptedWebView objPage = page(doc);
		WebView wndWeb = ((NaverMapViewofAtom) doc.getAtomByVarName("map").getAtomView()).getWebView();

		// The first page comes from loadDataWithBaseURL, built from the attribute's centre, type
		// and zoom.
		String strHtml = objPage.getLastLoadDataWithBaseURL().data;
		assertTrue(strHtml.contains("var center = { lat: parseFloat('37.5665'), lng: parseFloat('126.978') };"));
		assertTrue(strHtml.contains("var mapType = 'HYBRID';"));
		assertTrue(strHtml.contains("parseInt('15', 10)"));
		// Page-finished is fired by hand because the web view loads nothing here; it raises event
		// 1522, which logs "ready;".
		objPage.getWebViewClient().onPageFinished(wndWeb, "file:///android_asset/NaverMapViewPage.html");

		doc.CallFunction("Mark", null, new CVariantX());
		assertEquals(List.of("javascript:clearMarker()",
				"javascript:addMarker('City \\'Hall\\'','','p1','37.57','126.98','./img/pin_default.png','1');",
				"javascript:drawMarker()", "javascript:clearPath()", "javascript:drawPath()"), objPage.m_alScripts.subList(0, 5));
		assertTrue(objPage.m_alScripts.contains("javascript:addPath('37.51','127.01');"));
		assertEquals("javascript:centerMap('37.55','126.99');", objPage.m_alScripts.get(objPage.m_alScripts.size() - 1));
		assertEquals("ready;", call(doc, "Log"));
	}

	@Test
	public void aMarkerTappedOnThePageTellsTheScriptAndOpensTheFormItNames() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block click = w.function("1_1527", "t", "f", "p");
		click.let("log", click.op("&", click.var("log"), click.var("t"), click.str("|"), click.var("p"), click.str(";")));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		File objDetail = new FormWriter(300, 300, 0xFFFFFFFF).writeTo(m_objFolder.newFile("DETAIL.QPM"));
		MapModelActivity objActivity = open(w);
		LightJDoc doc = objActivity.getDocument();
		// The page reaches the host through the interface registered under the name "Android".
		WebMapAppInterface objBridge = (WebMapAppInterface) page(doc).getJavascriptInterface("Android");

		objBridge.markerClicked("Hall", "", "p0");
		RobolectricHost.runMainLooper(100);
		// A marker with no form name raises the event but starts no activity.
		assertNull(shadowOf(objActivity).getNextStartedActivityForResult());
		objBridge.markerClicked("Park", "DETAIL.QPM", "p1");
		// Opening the named form takes longer, hence the longer looper run.
		RobolectricHost.runMainLooper(1000);
		Intent objStarted = shadowOf(objActivity).getNextStartedActivityForResult().intent;
		// The form name is resolved in the project directory named after the temporary folder.
		assertEquals(new File(FileLib.getProjectDir(m_objFolder.getRoot().getName()), objDetail.getName()).getPath(), objStarted.getStringExtra("_BKMODELNAME"));
		assertEquals("MODAL", objStarted.getStringExtra("_BKMODELMODAL"));
		// The handler logs t and p for each click: "Hall|p0;" then "Park|p1;".
		assertEquals("Hall|p0;Park|p1;", call(doc, "Log"));
	}
}
