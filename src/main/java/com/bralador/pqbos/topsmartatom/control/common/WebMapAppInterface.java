package com.bralador.pqbos.topsmartatom.control.common;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.bralador.pqbos.topsmartatom.NaverMapView;

/**
 * What the map page's script may call on the app (as "Android"): a tap on a marker opens the form
 * the marker names, with its parameter, or, without a form, is the atom's click (event 53).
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
		// the page calls on its own thread; forms are opened on the main one
		new Handler(m_objContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (strFormPath != null && !strFormPath.isEmpty())
					m_objAtom.getDocument().openChildForm(strFormPath, strParameter);
				else
					m_objAtom.onTapProc();
			}
		});
	}
}
