package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.NaverMapViewofAtom;

/**
 * Map atom shown by the map page in the app's assets ({@link NaverMapViewofAtom}); the markers and
 * path points it holds are handed to the page's script.
 */
public class NaverMapView extends MapViewAtom {

	public NaverMapView() {
	}

	@Override
	protected View createControl(Context context) {
		// The base call sets the centre from the attrib; the view it builds is dropped.
		super.createControl(context);
		return new NaverMapViewofAtom(context, this);
	}

	@Override
	protected void refreshMap() {
		View wndView = getAtomView();
		if (wndView instanceof NaverMapViewofAtom) {
			NaverMapViewofAtom wndMap = (NaverMapViewofAtom) wndView;
			// Both whole lists are handed to the page on each change, not just the new item.
			wndMap.getMarkersString(m_alMarkers);
			wndMap.getPathString(m_alPaths);
		}
	}

	@Override
	protected void setCenter(double dLatitude, double dLongitude) {
		super.setCenter(dLatitude, dLongitude);
		View wndView = getAtomView();
		if (wndView instanceof NaverMapViewofAtom)
			((NaverMapViewofAtom) wndView).setGeoPoint(dLatitude, dLongitude);
	}

	/** The page's first markers, as script put in place of its marker mark. */
	public String get_strMarkers() {
		StringBuilder sb = new StringBuilder();
		int nMarkerType = ((MapViewAttrib) getAttrib()).getMarkerType();
		for (AnnotationServer objMarker : m_alMarkers) {
			// Each value sits inside single quotes, so the text fields are escaped. Coordinates
			// and the type are numbers.
			sb.append("addMarker('").append(escapeJs(objMarker.get_Title())).append("','")
					.append(escapeJs(objMarker.get_FormPath())).append("','")
					.append(escapeJs(objMarker.get_Parameter())).append("','")
					.append(objMarker.get_Latitude()).append("','")
					.append(objMarker.get_Longitude()).append("','./img/pin_default.png','")
					.append(nMarkerType).append("');");
		}
		return sb.toString();
	}

	/** The page's first path points, as script put in place of its path mark. */
	public String get_strPaths() {
		StringBuilder sb = new StringBuilder();
		for (PathServer objPoint : m_alPaths)
			sb.append("addPath('").append(objPoint.get_Latitude()).append("','").append(objPoint.get_Longitude()).append("');");
		return sb.toString();
	}

	private static String escapeJs(String strValue) {
		// Backslashes are escaped first so those added for quotes are not doubled, e.g. it's
		// becomes it\'s.
		return strValue == null ? "" : strValue.replace("\\", "\\\\").replace("'", "\\'");
	}
}
