package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a PG payment atom: the kind of payment and the gateway and order fields. Each
 * field holds either a literal or the name of the atom whose value is used.
 */
public class PGAttrib extends Attrib
{
	/**
	 * Values of m_nPGType. m_nPGType holds PG_WEB until an archive is loaded.
	 */
	public static final int PG_WEB = 0;				// payment page of the gateway
	public static final int PG_BILLING_ISSUE = 1;	// issue a card billing key
	public static final int PG_BILLING_PAY = 2;		// pay with the billing key

	private int m_nPGType = PG_WEB;
	private String m_strApiKey = "";
	private String m_strApiIv = "";
	private String m_strSID_R = "";				// merchant id
	private String m_strSignKey_R = "";
	private String m_OID = "";					// order id
	private String m_strProName = "";			// goods name
	private String m_strName = "";				// buyer name
	private String m_strEmail = "";
	private String m_strHP = "";				// buyer phone
	private String m_strMoney = "";
	private String m_strCardNumber = "";
	private String m_strCardExpireDate = "";
	private String m_strRegNo = "";
	private String m_strCardPassword = "";
	private String m_strBillingKey = "";

	/** Attrib fields, then the payment kind (int) and the fields above in order (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			// The fields must be read in the exact order they were written. Moving or adding one
			// shifts every field after it. Only loading is handled here; storing writes just the
			// Attrib fields.
			m_nPGType = ar.toInt();
			m_strApiKey = ar.toStringX();
			m_strApiIv = ar.toStringX();
			m_strSID_R = ar.toStringX();
			m_strSignKey_R = ar.toStringX();
			m_OID = ar.toStringX();
			m_strProName = ar.toStringX();
			m_strName = ar.toStringX();
			m_strEmail = ar.toStringX();
			m_strHP = ar.toStringX();
			m_strMoney = ar.toStringX();
			m_strCardNumber = ar.toStringX();
			m_strCardExpireDate = ar.toStringX();
			m_strRegNo = ar.toStringX();
			m_strCardPassword = ar.toStringX();
			m_strBillingKey = ar.toStringX();
		}
	}

	public int getPGType()						{	return m_nPGType;			}
	public String getM_strApiKey()				{	return m_strApiKey;			}
	public String getM_strApiIv()				{	return m_strApiIv;			}
	public String getM_strSID_R()				{	return m_strSID_R;			}
	public String getM_strSignKey_R()			{	return m_strSignKey_R;		}
	public String getM_OID()					{	return m_OID;				}
	/**
	 * Only the order id and billing key can change after loading. Every other field is set only by
	 * serialize.
	 */
	public void setM_OID(String strOID)			{	m_OID = strOID;				}
	public String getM_strProName()				{	return m_strProName;		}
	public String getM_strName()				{	return m_strName;			}
	public String getM_strEmail()				{	return m_strEmail;			}
	public String getM_strHP()					{	return m_strHP;				}
	public String getM_strMoney()				{	return m_strMoney;			}
	public String getM_strCardNumber()			{	return m_strCardNumber;		}
	public String getM_strCardExpireDate()		{	return m_strCardExpireDate;	}
	public String getM_strRegNo()				{	return m_strRegNo;			}
	public String getM_strCardPassword()		{	return m_strCardPassword;	}
	public String getM_strBillingKey()			{	return m_strBillingKey;		}
	public void setM_strBillingKey(String strKey)	{	m_strBillingKey = strKey;	}
}
