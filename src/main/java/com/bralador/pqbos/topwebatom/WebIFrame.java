package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;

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
		// An empty path leaves the value as it is.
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
}
