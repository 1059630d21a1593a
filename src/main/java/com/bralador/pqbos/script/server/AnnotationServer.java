package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * A marker a script puts on a map atom (CreateAnnotation). Its texts, in the order the script
 * gives them, are the title, the form a tap opens, the parameter handed to that form, and the
 * marker image.
 */
public class AnnotationServer extends CExeServer {

	private double m_dLatitude;
	private double m_dLongitude;
	private String m_strTitle;
	private String m_strFormPath;
	private String m_strParameter;
	private String m_strMarkerImage;

	/**
	 * Every value is kept exactly as passed, with no range or null check. A null text comes back
	 * from its getter as null.
	 */
	public AnnotationServer(CScriptDoc objDoc, double dLatitude, double dLongitude, String strTitle, String strFormPath, String strParameter, String strMarkerImage) {
		super(objDoc);
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_strTitle = strTitle;
		m_strFormPath = strFormPath;
		m_strParameter = strParameter;
		m_strMarkerImage = strMarkerImage;
	}

	public double get_Latitude()		{	return m_dLatitude;			}
	public double get_Longitude()		{	return m_dLongitude;		}
	public String get_Title()			{	return m_strTitle;			}
	public String get_FormPath()		{	return m_strFormPath;		}
	public String get_Parameter()		{	return m_strParameter;		}
	public String get_MarkerImage()		{	return m_strMarkerImage;	}
}
