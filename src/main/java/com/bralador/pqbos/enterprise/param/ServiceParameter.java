/*
 * Carries one standard-service call from the caller to the request helpers, which read back the
 * form, service, event, query event, model name and filter atoms when they build the request. The
 * defaults describe a form load of the current key with OPENX queries, so a caller sets only what
 * differs.
 */
package com.bralador.pqbos.enterprise.param;

import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.Hashtable;

/**
 * One standard-service call: the form and its database master, the service and event, how the
 * queries run, and the atoms whose values limit the query (all key atoms when none are set).
 */
public class ServiceParameter {

	private LightJDoc m_objDoc;
	private DBMaster m_objDBMaster;
	private OrderAtom m_objOrderAtom;
	private CScriptServer m_objScriptServer;
	/**
	 * Sent as the Model attribute even when empty.
	 */
	private String m_strModelName = "";
	private SERVICE_DEFINE m_eServiceName = SERVICE_DEFINE.MODEL;
	private SERVICE_EVENT_DEFINE m_eServiceEventName = SERVICE_EVENT_DEFINE.LOAD;
	private QUERY_EVENT m_eEventName = QUERY_EVENT.OPENX;
	/**
	 * Null by default; the Atom part treats null and empty alike and then sends every
	 * database-bound atom outside scrolls.
	 */
	private Hashtable<String, String> m_htFilterAtoms;

	/**
	 * The form must be set before a request is built, since both request helpers walk its atoms.
	 */
	public LightJDoc getLightJDoc()								{	return m_objDoc;				}
	public void setLightJDoc(LightJDoc objDoc)					{	m_objDoc = objDoc;				}
	public void setDBMaster(DBMaster objDBMaster)				{	m_objDBMaster = objDBMaster;	}
	public void setOrderAtom(OrderAtom objOrderAtom)			{	m_objOrderAtom = objOrderAtom;	}
	public void setScriptServer(CScriptServer objServer)		{	m_objScriptServer = objServer;	}
	public String getModelName()								{	return m_strModelName;			}
	public void setModelName(String strModelName)				{	m_strModelName = strModelName;	}
	public SERVICE_DEFINE getServiceName()						{	return m_eServiceName;			}
	public void setServiceName(SERVICE_DEFINE eName)			{	m_eServiceName = eName;			}
	public SERVICE_EVENT_DEFINE getServiceEventName()			{	return m_eServiceEventName;		}
	public void setServiceEventName(SERVICE_EVENT_DEFINE eName)	{	m_eServiceEventName = eName;	}
	public QUERY_EVENT getEventName()							{	return m_eEventName;			}
	public void setEventName(QUERY_EVENT eEvent)				{	m_eEventName = eEvent;			}
	public Hashtable<String, String> getFilterAtoms()			{	return m_htFilterAtoms;			}
	/**
	 * The table is stored as given, so entries the caller adds later still reach the request.
	 */
	public void setFilterAtoms(Hashtable<String, String> ht)	{	m_htFilterAtoms = ht;			}
}
