package com.bralador.pqbos.topatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.ReportBrowse;

/**
 * The view of a ReportBrowse atom: a browse list inside the scrolling form. While the form hands
 * a drag over to it, its rows take no clicks.
 */
public class ReportBrowseofAtom extends BrowseofAtom {

	private boolean		m_bClickOff		= false;

	public ReportBrowseofAtom(Context context, ReportBrowse objAtom) {
		super(context, objAtom);
	}

	/** Whether the list can still move by nDistance (down when positive). */
	public boolean canScroll(int nDistance) {
		return canScrollList(nDistance);
	}

	public void setClickOff() {
		m_bClickOff = true;
	}

	public void setClickOn() {
		m_bClickOff = false;
	}

	/**
	 * While clicks are off, false is returned and the list's own click handling is skipped.
	 */
	@Override
	public boolean performItemClick(android.view.View objView, int nPosition, long lId) {
		// The short circuit keeps super from running at all while clicks are off.
		return !m_bClickOff && super.performItemClick(objView, nPosition, lId);
	}
}
