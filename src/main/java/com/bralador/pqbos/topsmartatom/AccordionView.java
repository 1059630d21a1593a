package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topsmartatom.control.AccordionViewofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * A tab view shown as an accordion: the pages open one at a time under their headers. It keeps its
 * own control, so the tab calls that use the control are answered here.
 */
public class AccordionView extends TabView {

	private AccordionViewofAtom	m_wndAccordion;

	public AccordionView() {
	}

	@Override
	protected View createControl(Context context) {
		// Kept here because the tab calls below all go to this control.
		m_wndAccordion = new AccordionViewofAtom(context, this);
		m_wndAccordion.setLandStyle(getAttrib());
		return m_wndAccordion;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		// m_wndAccordion must already exist here; it is set only in createControl.
		m_wndAccordion.createTabViewControl(context, (TabViewAttrib) m_pAttrib, GraphicLib.getScaleRect(getRect()));
		// The first page opens on creation.
		m_wndAccordion.setCurrentTab(0);
	}

	@Override
	public RelativeLayout getTabLayout(int nTabIndex) {
		// The control counts pages from 0, the atom from m_nTabStartIndex: with start 3, tab 5 is
		// page 2.
		return m_wndAccordion.getTabLayout(nTabIndex - m_nTabStartIndex);
	}

	@Override
	public int getCurrentTabId() {
		return m_wndAccordion.getCurrentTabId() + m_nTabStartIndex;
	}

	@Override
	public void setCurrentTab(int nTabId) {
		m_wndAccordion.setCurrentTab(nTabId - m_nTabStartIndex);
	}

	/** The open page's area on the screen. */
	@Override
	public Rect getTabRect() {
		Rect rtPage = GraphicLib.getScaleRect(getRect());
		// Screen pixels: the open page begins getCurrentPageTop below the atom's top.
		rtPage.top += m_wndAccordion.getCurrentPageTop();
		return rtPage;
	}

	@Override
	public Rectangle getTabDrawRect() {
		Rectangle rtPage = getRect().clone();
		// Form units: the pixel offset is unscaled, so 150 px at scale 1.5 moves 100, truncated
		// toward zero.
		rtPage.offset(0, (int) (m_wndAccordion.getCurrentPageTop() / GraphicLib.s_fScale));
		return rtPage;
	}

	@Override
	public AccordionViewofAtom getControlView() {
		return m_wndAccordion;
	}
}
