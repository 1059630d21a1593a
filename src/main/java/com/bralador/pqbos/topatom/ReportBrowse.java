package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;

/**
 * A browse laid out as a report; a chosen row can open a child form.
 */
public class ReportBrowse extends Browse
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		// Kept in m_wndBrowse as well as returned, so the base class works on the report control.
		m_wndBrowse = new ReportBrowseofAtom(ctx, this);
		return m_wndBrowse;
	}
}
