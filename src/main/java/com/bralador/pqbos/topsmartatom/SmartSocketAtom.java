package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topsmartatom.control.SmartSocketofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * TCP socket atom. Actions: 0 connect to a host and port, 1 send a line of text, 2 close. Property
 * 0/203 is the last line received; each line received is also the atom's event 96 (its text the
 * second argument).
 */
public class SmartSocketAtom extends Land {

	private SmartSocketofAtom	m_wndSocket;

	public SmartSocketAtom() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndSocket = new SmartSocketofAtom(context, this);
		return m_wndSocket;
	}

	/** Called on the main thread for each line received. */
	public void onReceived(String strLine) {
		m_strValue = strLine;
		String[] arArgs = { "SOCKET", strLine };
		// The after-action script runs only when the action script does not return -1. Argument 0
		// names the source and argument 1 carries the line.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 96, arArgs, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 96, arArgs);
	}

	@Override
	public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
		// Indexes 0 and 203 both read the last line. Before any line arrives, they read as empty
		// text.
		if (nIndex == 0 || nIndex == 203) {
			vtVal.setValue(m_strValue == null ? "" : m_strValue);
			return 0;
		}
		return 3;
	}

	@Override
	public int action(int nIndex, CVariantX[] vtParam, CVariantX vtRtn) {
		// Answers 7 until createControl has built the view.
		if (m_wndSocket == null)
			return 7;
		switch (nIndex) {
			case 0:
				// Argument 0 is not used: the host is argument 1 and the port is argument 2. Too
				// few arguments answer 9.
				if (vtParam == null || vtParam.length < 3)
					return 9;
				m_wndSocket.connect(vtParam[1].toStringX(), vtParam[2].toInt());
				return 0;
			case 1:
				if (vtParam == null || vtParam.length < 2)
					return 9;
				// True means the line was queued for sending, not that it was delivered.
				vtRtn.setValue(m_wndSocket.send(vtParam[1].toStringX()));
				return 0;
			case 2:
				m_wndSocket.socketClose();
				return 0;
		}
		// Other action indexes are read as properties, so 203 returns the last line. Any other
		// index answers 3.
		return getProperty(nIndex, vtParam, vtRtn);
	}
}
