/*
 * Keeps an on/off switch's value as text and mirrors it into the control once one exists. A click
 * reads the control back, recalculates formulas, then runs the click script.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ToggleSwitchofAtom;

/**
 * An on/off switch: its value is the attribute's on value or off value.
 */
public class ToggleSwitch extends Touch
{
	protected ToggleSwitchofAtom	m_wndSwitch;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndSwitch = new ToggleSwitchofAtom(ctx, this);
		m_wndSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read the control first so the formula run just below sees the new value.
				m_strValue = m_wndSwitch.getValue();
				m_objDoc.executeAtomOperation(ToggleSwitch.this);
				onClickScript(-1);
				PlayAnimation(100);
			}
		});
		// Pushes a value set before the control existed into the new switch; setValue skips the
		// control while m_wndSwitch is null.
		setValue(m_strValue);
		return m_wndSwitch;
	}

	/** A row's switch; the row list takes its clicks. */
	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		return new ToggleSwitchofAtom(ctx, this);
	}

	@Override
	public String getValue()
	{
		return m_wndSwitch != null ? m_wndSwitch.getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		// Any text other than the on value, including empty, leaves the switch off.
		if (m_wndSwitch != null)
			m_wndSwitch.setChecked(((ToggleSwitchAttrib) m_pAttrib).getOnValue().equals(strValue), true);
	}
}
