package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqcore.topapp.TabPageItem;

/**
 * View of an accordion: one header per page, stacked and scrolling; tapping a header opens its
 * page under it and closes the one open before.
 */
public class AccordionViewofAtom extends TabViewofAtom {

	private final AccordionView	m_objAtom;
	private ScrollView			m_wndScroll;
	private TextView[]			m_arHeaders;
	private int					m_nHeaderHeight;

	public AccordionViewofAtom(Context context, AccordionView objAtom) {
		super(context, objAtom);
		m_objAtom = objAtom;
	}

	/** Each page gets the atom's height less the headers, so an open page fills the atom. */
	@Override
	public void createTabViewControl(Context context, TabViewAttrib objAttrib, Rect rtFrame) {
		int nCount = m_oaTabPageItems.getCount();
		// Tab height in form units, scaled to pixels.
		m_nHeaderHeight = (int) (objAttrib.getTabHeight() * GraphicLib.s_fScale);
		// E.g. a 600 px frame, 4 pages and 60 px headers give 600 - 240 = 360 px pages. A page is
		// never shorter than one header.
		int nPageHeight = Math.max(m_nHeaderHeight, rtFrame.height() - nCount * m_nHeaderHeight);

		// Each call rebuilds every header and page from scratch.
		removeAllViews();
		m_wndScroll = new ScrollView(context);
		LinearLayout wndList = new LinearLayout(context);
		wndList.setOrientation(LinearLayout.VERTICAL);
		m_wndScroll.addView(wndList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(m_wndScroll, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		m_arHeaders = new TextView[nCount];
		// Replaces the base class's page layouts. All pages start hidden, so only the headers show
		// until a tab is set.
		m_alViewLayout = new RelativeLayout[nCount];
		for (int i = 0; i < nCount; i++) {
			TabPageItem objItem = (TabPageItem) m_oaTabPageItems.get(i);
			final int nIndex = i;
			m_arHeaders[i] = new TextView(context);
			m_arHeaders[i].setText(objItem.getTabName());
			m_arHeaders[i].setTextColor(objItem.getForeColor().getRGB());
			m_arHeaders[i].setBackgroundColor(objItem.getBackColor().getARGB());
			m_arHeaders[i].setGravity(Gravity.CENTER_VERTICAL);
			m_arHeaders[i].setPadding((int) (4 * GraphicLib.s_fScale), 0, 0, 0);
			GraphicLib.setFontStyle(m_arHeaders[i], objItem.getSelectFont());
			m_arHeaders[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the open header does nothing, since setCurrentTab ignores the
					// current index.
					setCurrentTab(nIndex);
				}
			});
			wndList.addView(m_arHeaders[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, m_nHeaderHeight));

			m_alViewLayout[i] = new RelativeLayout(context);
			m_alViewLayout[i].setVisibility(GONE);
			wndList.addView(m_alViewLayout[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nPageHeight));
		}
	}

	/** Opens page nIndex and tells the tab change script; indexes out of range are ignored. */
	@Override
	public void setCurrentTab(int nIndex) {
		// Ignoring the open index keeps the tab change script from firing for a page that did not
		// change.
		if (nIndex < 0 || nIndex >= m_alViewLayout.length || nIndex == m_nCurrentTab)
			return;
		// A negative m_nCurrentTab means no page was open yet.
		if (m_nCurrentTab >= 0)
			m_alViewLayout[m_nCurrentTab].setVisibility(GONE);
		m_alViewLayout[nIndex].setVisibility(VISIBLE);
		int nOld = m_nCurrentTab;
		m_nCurrentTab = nIndex;
		// nOld is negative when no page was open before.
		m_objAtom.tabChangeScript(nOld, nIndex);
	}

	@Override
	public int getCurrentTab() {
		return m_nCurrentTab;
	}

	/** Top of the open page inside the atom, below its header and those above it. */
	public int getCurrentPageTop() {
		// Only the open page has height, so it sits below its own header and those above it. E.g.
		// page 2, 60 px headers, scrolled 30: 3 * 60 - 30 = 150. With none open, it counts as page
		// 0.
		return (Math.max(0, m_nCurrentTab) + 1) * m_nHeaderHeight - (m_wndScroll == null ? 0 : m_wndScroll.getScrollY());
	}

	public boolean canScrollVertical(int nDirection) {
		return m_wndScroll != null && m_wndScroll.canScrollVertically(nDirection);
	}
}
