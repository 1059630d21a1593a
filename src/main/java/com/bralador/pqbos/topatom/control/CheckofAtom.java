package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;

/**
 * The view of a Check atom: a check box with the atom's title and font. Its value is the
 * attrib's check value when ticked and its uncheck value otherwise.
 */
public class CheckofAtom extends ImageCheckButton {

	private final Check		m_objAtom;
	private CheckAttrib		m_objAttrib;

	public CheckofAtom(Context context, Check objAtom) {
		super(context);
		m_objAtom = objAtom;
		setLandStyle(objAtom.getAttrib());
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (CheckAttrib) objAttrib;
		if (m_objAttrib == null)
			return;
		setText(m_objAttrib.getTitle());
		GraphicLib.setFontStyle(this, m_objAttrib.getFont(m_objAttrib.getFontKey()), m_objAttrib.isDisable());
		// Missing images are passed as null; setCheckImage keeps the default mark only when both
		// are missing.
		setCheckImage(m_objAttrib.getImage(m_objAttrib.getCheckImageKey()), m_objAttrib.getImage(m_objAttrib.getUncheckImageKey()));
	}

	public Check getAtom() {
		return m_objAtom;
	}

	public String getVarName() {
		return m_objAtom.getVarName();
	}

	public String getCheckValue() {
		return m_objAttrib.getCheckValue();
	}

	public String getUnCheckValue() {
		return m_objAttrib.getUnCheckValue();
	}

	public String getValue() {
		// The value is one of the attrib's two strings, never a boolean.
		return isChecked() ? getCheckValue() : getUnCheckValue();
	}
}
