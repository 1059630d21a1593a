package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * A tab view with one page that scrolls inside the atom's frame. It keeps its own control, so the
 * tab calls that use the control are answered here.
 */
public class ScrollViewAtom extends TabView {

	private ScrollViewofAtom	m_wndScrollView;

	public ScrollViewAtom() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndScrollView = new ScrollViewofAtom(context, this);
		m_wndScrollView.setLandStyle(getAttrib());
		return m_wndScrollView;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		// The pages are built after the base has made the control, so m_wndScrollView is already
		// set here.
		m_wndScrollView.createTabViewControl(context, (TabViewAttrib) m_pAttrib, GraphicLib.getScaleRect(getRect()));
	}

	@Override
	public RelativeLayout getTabLayout(int nTabIndex) {
		// The control numbers pages from 0 and the form from m_nTabStartIndex. With a start of 5,
		// tab 5 is page 0.
		return m_wndScrollView.getTabLayout(nTabIndex - m_nTabStartIndex);
	}

	@Override
	public int getCurrentTabId() {
		// Converts back to the form's numbering.
		return m_wndScrollView.getCurrentTabId() + m_nTabStartIndex;
	}

	@Override
	public void setCurrentTab(int nTabId) {
		// The same shift as getTabLayout.
		m_wndScrollView.setCurrentTab(nTabId - m_nTabStartIndex);
	}

	/** There is no tab strip: the page fills the atom. */
	@Override
	public Rect getTabRect() {
		return GraphicLib.getScaleRect(getRect());
	}

	@Override
	public Rectangle getTabDrawRect() {
		return getRect().clone();
	}

	@Override
	public ScrollViewofAtom getControlView() {
		return m_wndScrollView;
	}
}
