package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * A point of a route a script draws on a map atom (CreateRoute).
 */
public class PathServer extends CExeServer {

	private double m_dLatitude;
	private double m_dLongitude;

	/**
	 * Coordinates are kept as passed, with no range check; the getters return them unchanged.
	 */
	public PathServer(CScriptDoc objDoc, double dLatitude, double dLongitude) {
		super(objDoc);
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double get_Latitude() {
		return m_dLatitude;
	}

	public double get_Longitude() {
		return m_dLongitude;
	}
}
