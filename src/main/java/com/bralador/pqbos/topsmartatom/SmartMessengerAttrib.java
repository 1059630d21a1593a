package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Messenger settings: the sender's and the receiver's phone numbers, each given as text or as the
 * name of the atom that holds it.
 */
public class SmartMessengerAttrib extends LookAttrib {

	private String	m_strSender		= "";
	private String	m_strReceiver	= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// When loading, the version is read and dropped, but it must be consumed so that the
		// sender and then the receiver are read from the right place.
		if (!ar.isStored()) {
			ar.getVersion("__SmartMessengerAttrib");
			m_strSender = ar.toStringX();
			m_strReceiver = ar.toStringX();
		}
	}

	public String getStrSender() {
		return m_strSender;
	}

	public void setStrSender(String strSender) {
		m_strSender = strSender;
	}

	public String getStrReceiver() {
		return m_strReceiver;
	}

	public void setStrReceiver(String strReceiver) {
		m_strReceiver = strReceiver;
	}
}
