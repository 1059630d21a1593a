package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.Switch;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ToggleSwitch;
import com.bralador.pqbos.topatom.ToggleSwitchAttrib;

/**
 * The view of a ToggleSwitch atom. Its value is the attrib's on value when on, its off value
 * otherwise.
 */
public class ToggleSwitchofAtom extends Switch {

	private final ToggleSwitch		m_objAtom;
	private ToggleSwitchAttrib		m_objAttrib;

	public ToggleSwitchofAtom(Context context, ToggleSwitch objAtom) {
		super(context);
		m_objAtom = objAtom;
		setLandStyle(objAtom.getAttrib());
	}

	public void setLandStyle(Attrib objAttrib) {
		// A null attrib leaves the switch's font as it was.
		m_objAttrib = (ToggleSwitchAttrib) objAttrib;
		if (m_objAttrib != null)
			GraphicLib.setFontStyle(this, m_objAttrib.getFont(m_objAttrib.getFontKey()), m_objAttrib.isDisable());
	}

	public ToggleSwitch getAtom() {
		return m_objAtom;
	}

	public String getVarName() {
		return m_objAtom.getVarName();
	}

	public String getOnValue() {
		return m_objAttrib.getOnValue();
	}

	public String getOffValue() {
		return m_objAttrib.getOffValue();
	}

	public String getValue() {
		// The on and off values come from the attrib, not from the switch's text.
		return isChecked() ? getOnValue() : getOffValue();
	}

	/** With bImmediate the thumb jumps to the new side instead of sliding there. */
	public void setChecked(boolean bChecked, boolean bImmediate) {
		setChecked(bChecked);
		// setChecked alone animates the thumb; jumping the drawables ends that animation at once.
		if (bImmediate)
			jumpDrawablesToCurrentState();
	}
}
