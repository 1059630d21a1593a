package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Web frame atom: shows a web page, from an http(s) address or a file of the project, inside the
 * form. Its value is the address shown.
 */
public class WebIFrame extends WebAtom implements ScrollType
{
	protected WebIFrameofAtom m_wndWeb;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndWeb = new WebIFrameofAtom(m_objDoc.getActivityCtx(), this);
		String strPath = ((WebIFrameAttrib) getAttrib()).getHtmlPath();
		if (!strPath.isEmpty())
			setValue(strPath);
		return m_wndWeb;
	}

	public WebIFrameofAtom getControl()
	{
		return m_wndWeb;
	}

	/** Shows the page: addresses with a scheme as they are, other paths as project files. */
	@Override
	public void setValue(String strPath)
	{
		super.setValue(strPath);
		if (m_wndWeb == null || strPath == null)
			return;
		if (strPath.matches("^[a-zA-Z]+:/.*"))
			m_wndWeb.setAndroidWebURL(strPath);
		else
			m_wndWeb.setAndroidWebURL("file://" + FileLib.getRealFilepath(strPath, getProjectName()));
	}

	@Override
	public boolean getScrollTypeRect(Rect rc, int x, int y)
	{
		return rc.contains(x, y);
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
