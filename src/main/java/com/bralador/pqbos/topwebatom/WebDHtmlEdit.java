package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.define.EVS_TYPE;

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
		// The value may have been set before the view existed, so the editor starts with it.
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
		// Calls the base so the editor page is not reloaded under the user. Event 98 is raised
		// only on a real change, with a null old value taken as "".
		super.setValue(strHtml);
		if (!strOld.equals(strHtml) && m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_CHANGE_VALUE, null, false);
	}
}
