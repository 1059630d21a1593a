package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Bluetooth atom settings: whether it talks Bluetooth LE (else classic serial), and the UUID of the
 * LE characteristic it reads and writes.
 */
public class BlueToothAttrib extends LandAttrib {

	private boolean		m_bLowEnergy = false;
	private String		m_strBluetoothUUID = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Fields are read only on load and must stay in this order: version tag, LE flag, UUID.
		// Storing writes nothing beyond the base.
		if (!ar.isStored()) {
			ar.getVersion("__BlueToothAttrib");
			m_bLowEnergy = ar.toBoolean();
			m_strBluetoothUUID = ar.toStringX();
		}
	}

	public boolean isLowEnergy() {
		return m_bLowEnergy;
	}

	public String getStrBluetoothUUID() {
		return m_strBluetoothUUID;
	}
}
