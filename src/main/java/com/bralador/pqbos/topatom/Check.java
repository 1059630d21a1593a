package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.CheckofAtom;

import java.util.ArrayList;

/**
 * A check box: its value is the attribute's check value when ticked and its uncheck value when
 * not. The check boxes of one table form a group.
 */
public class Check extends Touch
{
	protected CheckofAtom		m_wndCheck;
	private ArrayList<Check>	m_alGroupList;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndCheck = new CheckofAtom(ctx, this);
		m_wndCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is taken from the box before the operation and the script run, so both
				// see the new state.
				m_strValue = m_wndCheck.getValue();
				m_objDoc.executeAtomOperation(Check.this);
				onClickScript(-1);
				PlayAnimation(100);
			}
		});
		// Applies a value that was set before the box existed.
		setValue(m_strValue);
		return m_wndCheck;
	}

	/** A row's check box; the row list takes its clicks. */
	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		return new CheckofAtom(ctx, this);
	}

	@Override
	public String getValue()
	{
		// Before the box exists, the value last set is returned.
		return m_wndCheck != null ? m_wndCheck.getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		// Ticked only when the value equals the check value exactly; any other value, the uncheck
		// value included, unticks.
		if (m_wndCheck != null)
			m_wndCheck.setChecked(((CheckAttrib) m_pAttrib).getCheckValue().equals(strValue));
	}

	public void setGroupList(ArrayList<Check> alGroup)	{	m_alGroupList = alGroup;	}
}
