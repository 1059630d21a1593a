/*
 * Pairs a latitude and longitude, both fixed at construction, with the script document that
 * CExeServer keeps.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * A map position a script holds (MapGeoPoint).
 */
public class GeoPointServer extends CExeServer {

	private double m_dLatitude;
	private double m_dLongitude;

	public GeoPointServer(CScriptDoc objDoc, double dLatitude, double dLongitude) {
		super(objDoc);
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}
}
