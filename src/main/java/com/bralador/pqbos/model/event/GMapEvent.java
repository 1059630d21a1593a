package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A request to show a place or a route in a map application: the message names the request
 * ("open location", "open distanceTo", "open location addr"), with one or two addresses and
 * coordinates.
 */
public class GMapEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private String	m_strMessage;
	private String	m_strAddress;
	private String	m_str2Address;
	private double	m_dLatitude;
	private double	m_dLongitude;
	private double	m_d2Latitude;
	private double	m_d2Longitude;

	/**
	 * Address form: both coordinate pairs stay 0.
	 */
	public GMapEvent(Object objSource, String strMessage, String strAddress, String str2Address) {
		super(objSource);
		m_strMessage = strMessage;
		m_strAddress = strAddress;
		m_str2Address = str2Address;
	}

	/**
	 * Coordinate form: both addresses stay null and the second point stays 0,0.
	 */
	public GMapEvent(Object objSource, String strMessage, double dLatitude, double dLongitude) {
		super(objSource);
		m_strMessage = strMessage;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	/**
	 * Both forms at once, for requests that carry two points, such as a route.
	 */
	public GMapEvent(Object objSource, String strMessage, String strAddress, String str2Address,
			double dLatitude, double dLongitude, double d2Latitude, double d2Longitude) {
		this(objSource, strMessage, strAddress, str2Address);
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_d2Latitude = d2Latitude;
		m_d2Longitude = d2Longitude;
	}

	public String getMessage()		{	return m_strMessage;	}
	public String getAddress()		{	return m_strAddress;	}
	public String get2Address()		{	return m_str2Address;	}
	public double getLatitude()		{	return m_dLatitude;		}
	public double getLongitude()	{	return m_dLongitude;	}
	public double get2Latitude()	{	return m_d2Latitude;	}
	public double get2Longitude()	{	return m_d2Longitude;	}
}
