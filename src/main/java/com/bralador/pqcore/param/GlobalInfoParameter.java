/*
 * Pairs a service selector, set before the request, with the name/value map that the reply fills.
 */
package com.bralador.pqcore.param;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A GlobalInfoService request and its reply, the server's global information as name/value pairs.
 */
public class GlobalInfoParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private SERVICE_DEFINE m_eService;
	/**
	 * Starts empty, so a reply that sets nothing still yields a map; getGlobalInfo returns this
	 * map itself, so edits to it change the parameter.
	 */
	private HashMap<String, String> m_hmGlobalInfo = new HashMap<String, String>();

	public void setService(SERVICE_DEFINE eService)		{	m_eService = eService;		}
	public HashMap<String, String> getGlobalInfo()		{	return m_hmGlobalInfo;		}
	public void setGlobalInfo(HashMap<String, String> hm)	{	m_hmGlobalInfo = hm;	}
}
