package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

/**
 * Map atom: a map centred on a point, with the markers and the path points a script adds. Actions:
 * 1 add a marker (an annotation object), 2 clear the markers, 3 add a path point (a route object),
 * 4 clear the path, 5 centre the map on a latitude and longitude (action 0 with one argument is
 * the document's row call, so it is not used). Properties 0 and 1 read the
 * centre's latitude and longitude. The map service itself cannot be had, so this base shows the
 * map as a drawn placeholder ({@link GMapV2ViewofAtom}).
 */
public class MapViewAtom extends Label {

	protected final ArrayList<AnnotationServer>	m_alMarkers	= new ArrayList<AnnotationServer>();
	protected final ArrayList<PathServer>		m_alPaths	= new ArrayList<PathServer>();
	protected double							m_dLatitude;
	protected double							m_dLongitude;

	public MapViewAtom() {
	}

	@Override
	protected View createControl(Context context) {
		MapViewAttrib objAttrib = (MapViewAttrib) getAttrib();
		// The centre is reset from the attrib each time the view is made, so a centre set earlier
		// by script is lost.
		m_dLatitude = objAttrib.getLatitude();
		m_dLongitude = objAttrib.getLongitude();
		return new GMapV2ViewofAtom(context, this);
	}

	public ArrayList<AnnotationServer> getMarkers() {
		return m_alMarkers;
	}

	public ArrayList<PathServer> getPaths() {
		return m_alPaths;
	}

	public double getLatitude() {
		return m_dLatitude;
	}

	public double getLongitude() {
		return m_dLongitude;
	}

	/** A tap on the map is the atom's click (event 53). */
	public void onTapProc() {
		// The after-action runs only when the script action did not return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
	}

	/** A double tap zooms in one step. */
	public void onDobleTapProc() {
		View wndView = getAtomView();
		if (wndView instanceof GMapV2ViewofAtom)
			((GMapV2ViewofAtom) wndView).zoomIn();
	}

	/** Draws the markers and the path again after a change. */
	protected void refreshMap() {
		// The base only redraws; subclasses hand the lists on instead.
		View wndView = getAtomView();
		if (wndView != null)
			wndView.invalidate();
	}

	protected void setCenter(double dLatitude, double dLongitude) {
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		refreshMap();
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		switch (nIndex) {
			case 0:
				vtVal.setValue(m_dLatitude);
				return 0;
			case 1:
				vtVal.setValue(m_dLongitude);
				return 0;
		}
		// Any index other than 0 and 1 returns 3.
		return 3;
	}

	@Override
	public int action(int nIndex, CVariantX[] vtParam, CVariantX vtRtn) {
		switch (nIndex) {
			case 1:
			case 3:
				// Argument 0 is skipped and the object is argument 1. Too few arguments or an
				// object of the wrong type returns 9.
				if (vtParam == null || vtParam.length < 2)
					return 9;
				Object objArg = vtParam[1].toObject();
				if (nIndex == 1 && objArg instanceof AnnotationServer)
					m_alMarkers.add((AnnotationServer) objArg);
				else if (nIndex == 3 && objArg instanceof PathServer)
					m_alPaths.add((PathServer) objArg);
				else
					return 9;
				refreshMap();
				return 0;
			case 2:
				m_alMarkers.clear();
				refreshMap();
				return 0;
			case 4:
				m_alPaths.clear();
				refreshMap();
				return 0;
			case 5:
				// Latitude is argument 1 and longitude is argument 2.
				if (vtParam == null || vtParam.length < 3)
					return 9;
				setCenter(vtParam[1].toDouble(), vtParam[2].toDouble());
				return 0;
		}
		// Other indexes fall through to the properties, so action 0 writes the latitude into vtRtn
		// and unknown ones return 3.
		return getProperty(nIndex, vtParam, vtRtn);
	}
}
