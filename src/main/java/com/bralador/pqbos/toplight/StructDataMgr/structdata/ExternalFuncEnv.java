package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;

/**
 * The connection settings of one external function (one request number) from ExtFuncEnv.xml:
 * request type (0 POST, 1 GET through the relay; -1 GET, -2 POST direct), OpenAPI ("true" sends
 * directly), encoding, content type, send and receive struct types (0 JSON, 1 XML, 2 form text,
 * 3 SOAP, 4 RFC, 5 file, 9 e-government), HTML decoding, special service type and authorization.
 */
public class ExternalFuncEnv {

	/**
	 * These defaults apply to a function built without ExtFuncEnv.xml values: empty request
	 * number, request type 0, UTF-8, struct types 0.
	 */
	private String m_strReqNumber = "";
	private int m_nRequestType;
	private String m_strOpenAPI;
	private String m_strEncoding = "UTF-8";
	private String m_strContentType = "";
	private int m_nSendStructType;
	private int m_nRecvStructType;
	private String m_strEncodingHtml;
	/**
	 * Null when the function names no special service; only then is it a plain XML, JSON, text or
	 * file service.
	 */
	private ServiceType m_eServiceType;
	/**
	 * Null when the Authorization attribute is absent.
	 */
	private String m_strAuthorization;

	public String getReqNumber()				{	return m_strReqNumber;			}
	public void setReqNumber(String str)		{	m_strReqNumber = str;			}
	public int getRequestType()					{	return m_nRequestType;			}
	public void setRequestType(int n)			{	m_nRequestType = n;				}
	public String getOpenAPI()					{	return m_strOpenAPI;			}
	public void setOpenAPI(String str)			{	m_strOpenAPI = str;				}
	public String getEncoding()					{	return m_strEncoding;			}
	public void setEncoding(String str)			{	m_strEncoding = str;			}
	public String getContentType()				{	return m_strContentType;		}
	public void setContentType(String str)		{	m_strContentType = str;			}
	public int getSendStructType()				{	return m_nSendStructType;		}
	public void setSendStructType(int n)		{	m_nSendStructType = n;			}
	public int getRecvStructType()				{	return m_nRecvStructType;		}
	public void setRecvStructType(int n)		{	m_nRecvStructType = n;			}
	public String getEncodingHtml()				{	return m_strEncodingHtml;		}
	public void setEncodingHtml(String str)		{	m_strEncodingHtml = str;		}
	public ServiceType getServiceType()			{	return m_eServiceType;			}
	public void setServiceType(ServiceType e)	{	m_eServiceType = e;				}
	public String getAuthorization()			{	return m_strAuthorization;		}
	public void setAuthorization(String str)	{	m_strAuthorization = str;		}
}
