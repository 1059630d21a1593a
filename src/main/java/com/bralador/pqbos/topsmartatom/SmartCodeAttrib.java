package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings shared by the QR and bar code atoms: the function kind (0 scan with the camera, 1 draw
 * the code), the input (an atom name or the text itself) and the atom a scan is written to.
 */
public class SmartCodeAttrib extends LandAttrib {

	/**
	 * 0 scans and 1 draws. SmartCodeAtomCore passes text to the control only for 1.
	 */
	private int		m_nFunctionKind		= 0;
	private String	m_strInputValue		= "";
	private String	m_strOutputValue	= "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// Read right after the shared settings, in this order.
			ar.getVersion("__SmartCodeAttrib");
			m_nFunctionKind = ar.toInt();
			m_strInputValue = ar.toStringX();
			m_strOutputValue = ar.toStringX();
		}
	}

	public int getFunctionKind() {
		return m_nFunctionKind;
	}

	public String getInputValue() {
		return m_strInputValue;
	}

	public String getOutputValue() {
		return m_strOutputValue;
	}
}
