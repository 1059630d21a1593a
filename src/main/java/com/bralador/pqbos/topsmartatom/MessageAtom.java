/*
 * Sends the text typed in its MessageofAtom view as SMS. The atom's value is that view's text once
 * the view exists, and the base value before.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;

import java.util.ArrayList;

/**
 * SMS atom: its view takes the numbers (comma separated) and the text; sending asks for the SMS
 * permission first (request 1000, whose answer sends again) and then sends the text to each number.
 */
public class MessageAtom extends Land {

	private MessageofAtom	m_wndMessage;

	public MessageAtom() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndMessage = new MessageofAtom(context, this);
		return m_wndMessage;
	}

	@Override
	public String getValue() {
		return m_wndMessage == null ? super.getValue() : m_wndMessage.getText();
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		if (m_wndMessage != null)
			m_wndMessage.setText(strValue);
	}

	public void doMessageSend() {
		Context objContext = m_objDoc.getActivityCtx();
		// On the permission path the flag stays set until the answer triggers the send again.
		m_wndMessage.setSending(true);
		if (!PermissionLib.CheckPermission(PermissionLib.SMS_PERMISSION, objContext)) {
			PermissionLib.GetPermission(PermissionLib.SMS_PERMISSION, objContext);
			return;
		}
		try {
			SmsManager objSms = objContext.getSystemService(SmsManager.class);
			ArrayList<String> alParts = objSms.divideMessage(m_wndMessage.getText());
			// Blank entries are skipped, so "a, ,b" sends to "a" and "b".
			for (String strNumber : m_wndMessage.getNumbers().split(",")) {
				if (!strNumber.trim().isEmpty())
					objSms.sendMultipartTextMessage(strNumber.trim(), null, alParts, null, null);
			}
			// The text is cleared only if every send returns without a RuntimeException; otherwise
			// the error is logged and the text is kept.
			m_wndMessage.setText("");
		} catch (RuntimeException e) {
			Log.e("MessageAtom", "Cannot send: " + e.getMessage());
		}
		m_wndMessage.setSending(false);
	}
}
