/*
 * Lays out an SMS form from top to bottom: a phone number field, a message field that takes the
 * remaining height, and a send button. A tap on the button is forwarded to the atom's
 * doMessageSend. The getters return the fields' current text as strings. setSending keeps the
 * sending flag and the button's enabled state in step.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralador.pqbos.topsmartatom.MessageAtom;

/**
 * View of an SMS atom: the numbers, the text and a send button, which is disabled while a send
 * waits (e.g. for the SMS permission).
 */
public class MessageofAtom extends LinearLayout {

	private final EditText	m_wndNumbers;
	private final EditText	m_wndText;
	private final Button	m_wndSend;
	/**
	 * True between setSending(true) and setSending(false); the send button stays disabled for that
	 * whole time.
	 */
	private boolean			m_bSending = false;

	public MessageofAtom(Context context, final MessageAtom objAtom) {
		super(context);
		setOrientation(VERTICAL);
		m_wndNumbers = new EditText(context);
		m_wndNumbers.setHint("010-0000-0000, ...");
		m_wndNumbers.setInputType(InputType.TYPE_CLASS_PHONE);
		m_wndText = new EditText(context);
		m_wndText.setHint("Message");
		m_wndSend = new Button(context);
		m_wndSend.setText("Send SMS");
		m_wndSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded without checking the fields here.
				objAtom.doMessageSend();
			}
		});
		addView(m_wndNumbers, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the message field all the height the number field and the
		// button leave.
		addView(m_wndText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(m_wndSend, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public String getNumbers() {
		return m_wndNumbers.getText().toString();
	}

	public String getText() {
		return m_wndText.getText().toString();
	}

	public void setText(String strText) {
		m_wndText.setText(strText);
	}

	public boolean isSending() {
		return m_bSending;
	}

	public void setSending(boolean bSending) {
		m_bSending = bSending;
		m_wndSend.setEnabled(!bSending);
	}
}
