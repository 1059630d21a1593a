package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * HTML editor atom: text with formatting, pictures and attached files, edited in a web view. Its
 * value is the HTML; an edit that changes it raises script event 98.
 */
public class WebDHtmlEdit extends WebAtom
{
	private WebDHtmlEditofAtom m_wndEditor;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndEditor = new WebDHtmlEditofAtom(m_objDoc.getActivityCtx(), this);
		m_wndEditor.setHtml(getValue());
		return m_wndEditor;
	}

	@Override
	public void setValue(String strHtml)
	{
		super.setValue(strHtml);
		if (m_wndEditor != null)
			m_wndEditor.setHtml(strHtml);
	}

	/** The HTML read back from the editor. */
	public void setEditedValue(String strHtml)
	{
		String strOld = getValue() == null ? "" : getValue();
		super.setValue(strHtml);
		if (!strOld.equals(strHtml) && m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_CHANGE_VALUE, null, false);
	}

	@Override
	public int getProperty(int nId, CVariantX[] args, CVariantX ret)
	{
		switch (nId) {
		case 0: case 203: ret.setValue(getValue() == null ? "" : getValue()); return 0;
		case 1: case 286: return get_GdiProperty(286, args, ret);
		case 3: case 253: return get_GdiProperty(253, args, ret);
		default: return 3;
		}
	}

	@Override
	public int setProperty(int nId, CVariantX[] args, CVariantX value)
	{
		switch (nId) {
		case 0: case 203: setValue(value.toStringX()); return 0;
		case 1: case 286: return set_GdiProperty(286, args, value);
		case 3: case 253: return set_GdiProperty(253, args, value);
		default: return 3;
		}
	}
}
