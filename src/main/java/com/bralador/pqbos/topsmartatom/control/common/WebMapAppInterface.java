package com.bralador.pqbos.topsmartatom.control.common;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.bralador.pqbos.topsmartatom.NaverMapView;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * What the map page's script may call on the app (as "Android"): a tap on a marker is the atom's
 * marker click (event 1527 with the marker's title, form and parameter) and, when the marker names
 * a form, opens that form over the map (modal) with its parameter.
 */
public class WebMapAppInterface {

	private final Context		m_objContext;
	private final NaverMapView	m_objAtom;

	public WebMapAppInterface(Context context, NaverMapView objAtom) {
		m_objContext = context;
		m_objAtom = objAtom;
	}

	@JavascriptInterface
	public void markerClicked(final String strTitle, final String strFormPath, final String strParameter) {
		// the page calls on its own thread; scripts and forms run on the main one
		new Handler(m_objContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] arMarker = { strTitle, strFormPath, strParameter };
				// The after-action runs only when executeScriptAction does not return -1.
				if (-1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_MARKER_CLICK, arMarker, true))
					m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_MARKER_CLICK, arMarker);
				// The form opens whatever the script returned; a null or empty form path fires
				// only the event.
				if (strFormPath != null && !strFormPath.isEmpty())
					m_objAtom.getDocument().openMapChildForm(strFormPath, strParameter);
			}
		});
	}
}
