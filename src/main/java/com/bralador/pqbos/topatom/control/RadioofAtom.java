package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.RadioButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Radio;

import java.util.ArrayList;

/**
 * The view of a Radio atom: a radio button showing its own value. The radios of one row share a
 * group list; checking one unchecks the others of the same group name.
 */
public class RadioofAtom extends RadioButton {

	private final Radio				m_objAtom;
	private String					m_strGroupName	= "";
	private String					m_strValue		= "";
	/**
	 * Null until setGroupList is called; the radio then acts alone and neither looks up nor
	 * unchecks others.
	 */
	private ArrayList<RadioofAtom>	m_alGroupList	= null;

	public RadioofAtom(Context context, Radio objAtom) {
		super(context);
		m_objAtom = objAtom;
		setLandStyle(objAtom.getAttrib());
	}

	public void setLandStyle(Attrib objAttrib) {
		if (objAttrib != null)
			GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
	}

	public Radio getRadioAtom() {
		return m_objAtom;
	}

	public void setGroupName(String strGroupName) {
		m_strGroupName = strGroupName;
	}

	public String getStrGroupName() {
		return m_strGroupName;
	}

	public void setGroupList(ArrayList<RadioofAtom> alGroupList) {
		m_alGroupList = alGroupList;
	}

	public ArrayList<RadioofAtom> getGroupList() {
		return m_alGroupList;
	}

	/** The value this radio stands for; it is also its label. */
	public void setValue(String strValue) {
		// Null is stored as "", so getValue and getStrValue never return null.
		m_strValue = strValue == null ? "" : strValue;
		setText(m_strValue);
	}

	public String getStrValue() {
		return m_strValue;
	}

	/** The value of the checked radio of this group, or "" when none is checked. */
	public String getValue() {
		// This radio's own check comes first; the list is searched only when it is unchecked.
		if (isChecked())
			return m_strValue;
		if (m_alGroupList != null) {
			for (RadioofAtom objRadio : m_alGroupList) {
				// The list can hold radios of other group names, so only those with the same name
				// count.
				if (objRadio.isChecked() && m_strGroupName.equals(objRadio.m_strGroupName))
					return objRadio.m_strValue;
			}
		}
		return "";
	}

	@Override
	public void setChecked(boolean bChecked) {
		super.setChecked(bChecked);
		// Only checking reaches the group. The inner setChecked(false) calls come back here with
		// bChecked false, so they do not loop.
		if (bChecked && m_alGroupList != null) {
			for (RadioofAtom objRadio : m_alGroupList) {
				if (objRadio != this && objRadio.isChecked() && m_strGroupName.equals(objRadio.m_strGroupName))
					objRadio.setChecked(false);
			}
		}
	}
}
