package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RadioofAtom;

import java.util.ArrayList;

/**
 * A radio button. It stands for a value (its label); the radios of one group share the value of
 * the one that is checked.
 */
public class Radio extends Touch
{
	protected RadioofAtom		m_wndRadio;
	private String				m_strGroupName = "";
	private ArrayList<Radio>	m_alGroupList;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndRadio = new RadioofAtom(ctx, this);
		m_wndRadio.setGroupName(m_strGroupName);
		m_wndRadio.setValue(getDisplay());
		m_wndRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click always checks this radio and unchecks the rest of its group. Formulas
				// are then recalculated before the click script runs.
				setValue(getDisplay());
				m_objDoc.executeAtomOperation(Radio.this);
				onClickScript(-1);
				PlayAnimation(100);
			}
		});
		return m_wndRadio;
	}

	/** A row's radio; the row list groups it and takes its clicks. */
	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// A row's radio is not kept in m_wndRadio, so getValue and setValue of this atom never see
		// it.
		return new RadioofAtom(ctx, this);
	}

	/** The value this radio stands for. */
	public String getDisplay()
	{
		return ((RadioAttrib) m_pAttrib).getValue();
	}

	/** True when the group starts with nothing chosen. */
	public boolean isNullValue()
	{
		return ((RadioAttrib) m_pAttrib).isNullValue();
	}

	/** The value of the group: the value of its checked radio, "" when none is checked. */
	@Override
	public String getValue()
	{
		// Without a group, only this radio counts. A radio whose control is not created yet reads
		// as unchecked.
		if (m_alGroupList == null)
			return m_wndRadio != null && m_wndRadio.isChecked() ? getDisplay() : "";
		// The first checked radio in list order gives the value.
		for (Radio pRadio : m_alGroupList)
		{
			if (pRadio.m_wndRadio != null && pRadio.m_wndRadio.isChecked())
				return pRadio.getDisplay();
		}
		return "";
	}

	/** Checks the radio of the group that stands for the value and unchecks the others. */
	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		// An ungrouped radio is handled as a group of one, so it is checked only when the value
		// equals its own.
		ArrayList<Radio> alGroup = m_alGroupList;
		if (alGroup == null)
		{
			alGroup = new ArrayList<Radio>();
			alGroup.add(this);
		}
		for (Radio pRadio : alGroup)
		{
			if (pRadio.m_wndRadio != null)
				pRadio.m_wndRadio.setChecked(pRadio.getDisplay().equals(strValue));
		}
	}

	/** Clears the choice of a row's radio. */
	public void initCheck(RadioofAtom wndRadio)
	{
		wndRadio.setChecked(false);
	}

	public String getGroupName()					{	return m_strGroupName;		}
	public void setGroupName(String strName)		{	m_strGroupName = strName;	}
	public ArrayList<Radio> getGroupList()			{	return m_alGroupList;		}
	public void setGroupList(ArrayList<Radio> alGroup)	{	m_alGroupList = alGroup;	}

	/** Takes radios that belong to no group into this radio's group. */
	public void addGroupList(ArrayList<Radio> alRadio)
	{
		if (m_alGroupList == null)
		{
			m_alGroupList = new ArrayList<Radio>();
			m_alGroupList.add(this);
		}
		for (Radio pRadio : alRadio)
		{
			// contains keeps a radio from being listed twice. Every member is given the same list
			// object, so a later change through any member reaches all.
			if (!m_alGroupList.contains(pRadio))
				m_alGroupList.add(pRadio);
			pRadio.setGroupList(m_alGroupList);
			pRadio.setGroupName(m_strGroupName);
		}
	}
}
