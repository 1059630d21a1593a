package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * The settings of the speech translator a script configures (TranslatorConfig), handed to the
 * document's translator manager.
 */
public class TranslatorServer extends CExeServer {

	public final String m_strApiName;
	public final String m_strClientID;
	public final int m_nSOF;			// start-of-speech and end-of-speech marks
	public final int m_nEOF;
	public final int m_nDuration;
	public final String m_strEndPoint;
	public final String m_strApiKey;
	public final int m_nMaxResults;
	public final String m_strGoogleToken;

	/**
	 * All settings are final and fixed at construction, so changing one needs a new server. Values
	 * are stored as passed, with no check.
	 */
	public TranslatorServer(CScriptDoc objDoc, String strApiName, String strClientID, int nSOF, int nEOF, int nDuration,
			String strEndPoint, String strApiKey, int nMaxResults, String strGoogleToken) {
		super(objDoc);
		m_strApiName = strApiName;
		m_strClientID = strClientID;
		m_nSOF = nSOF;
		m_nEOF = nEOF;
		m_nDuration = nDuration;
		m_strEndPoint = strEndPoint;
		m_strApiKey = strApiKey;
		m_nMaxResults = nMaxResults;
		m_strGoogleToken = strGoogleToken;
	}
}
