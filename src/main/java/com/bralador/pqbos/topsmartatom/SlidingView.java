package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * A one-page tab view that slides in over the form: from the bottom or the top
 * ({@link SlidingViewofAtom}) or from the left or the right ({@link SlidingViewofAtomLR}, which
 * sits over the whole screen, outside the scrolling form).
 */
public class SlidingView extends TabView {

	private SlidingViewofAtom	m_wndUpDown;
	private SlidingViewofAtomLR	m_wndLeftRight;
	private boolean				m_bCheckOnFling = false;

	public SlidingView() {
	}

	/** Directions 0 (bottom) and 3 (top) slide up and down; 1 (left) and 2 (right) sideways. */
	public boolean isSlidingUPDownView() {
		int nDirection = ((SlidingViewAttrib) getAttrib()).getSlidingDirection();
		// Any value other than 1 and 2, including unknown ones, is treated as up-down.
		return nDirection != 1 && nDirection != 2;
	}

	public boolean isHorizontalScrollOnly() {
		SlidingViewAttrib objAttrib = (SlidingViewAttrib) getAttrib();
		return objAttrib.isHorzScroll() && !objAttrib.isVertScroll();
	}

	@Override
	protected View createControl(Context context) {
		if (isSlidingUPDownView()) {
			m_wndUpDown = new SlidingViewofAtom(context, this);
			m_wndUpDown.setLandStyle(getAttrib());
			return m_wndUpDown;
		}
		// Built on the activity, not the given context, because the panel is added to the
		// activity's content rather than the form.
		m_wndLeftRight = new SlidingViewofAtomLR(m_objDoc.getActivityCtx(), this);
		return m_wndLeftRight;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		if (m_wndLeftRight != null) {
			// Direction 1 sits at the start edge; 2 sits at the end edge.
			int nGravity = ((SlidingViewAttrib) getAttrib()).getSlidingDirection() == 1 ? Gravity.START : Gravity.END;
			// Width in pixels from form units, over the full screen height. For example, 200 units
			// at scale 2 give 400 pixels.
			final FrameLayout.LayoutParams objParams = new FrameLayout.LayoutParams((int) (getRect().getWidth() * GraphicLib.s_fScale),
					ViewGroup.LayoutParams.MATCH_PARENT, nGravity);
			// Final copy for the posted runnable, which adds the panel later on the main thread.
			final SlidingViewofAtomLR wndPanel = m_wndLeftRight;
			// the form sets its screen's content after its atoms are made, so the panel goes over it after that
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					((Activity) m_objDoc.getActivityCtx()).addContentView(wndPanel, objParams);
					// The start state is set only after the panel is in place.
					wndPanel.setStartState();
				}
			});
		}
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// The side panel is in the activity's content, not the form. It is removed here, or it
		// would stay on screen after the form.
		if (m_wndLeftRight != null && m_wndLeftRight.getParent() instanceof ViewGroup)
			((ViewGroup) m_wndLeftRight.getParent()).removeView(m_wndLeftRight);
	}

	@Override
	public RelativeLayout getTabLayout(int nTabIndex) {
		// nTabIndex is ignored because there is one page. createControl always sets one of the two
		// controls.
		return m_wndUpDown != null ? m_wndUpDown.getCurrentTabView() : m_wndLeftRight.getCurrentTabView();
	}

	@Override
	public int getCurrentTabId() {
		// The only page always has the first tab number.
		return m_nTabStartIndex;
	}

	/** The only page is always the current one. */
	@Override
	public void setCurrentTab(int nTabId) {
	}

	@Override
	public Rect getTabRect() {
		return GraphicLib.getScaleRect(getRect());
	}

	@Override
	public Rectangle getTabDrawRect() {
		return getRect().clone();
	}

	/**
	 * A fling towards the panel's inner side opens a side panel one step, a fling back closes it
	 * one step: a left panel opens with -1 (rightwards), a right panel with 1.
	 */
	@Override
	public void setSlidingTab(int nGesture) {
		if (m_wndLeftRight == null)
			return;
		// Left panel (1) with gesture -1 gives true == true, so it opens. Right panel (2) with -1
		// gives false == true, so it closes.
		boolean bOpen = (((SlidingViewAttrib) getAttrib()).getSlidingDirection() == 1) == (nGesture < 0);
		m_wndLeftRight.slideStep(bOpen);
	}

	/**
	 * A closed side panel counts as hit only in fling-check mode, where a fling may open it; other
	 * touches go to the form under it.
	 */
	@Override
	public boolean getScrollTypeRect(Rect cliRect, int x, int y) {
		if (!m_bCheckOnFling && m_wndLeftRight != null && m_wndLeftRight.getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED)
			return false;
		return super.getScrollTypeRect(cliRect, x, y);
	}

	public void setCheckOnFlingMode(boolean bCheck) {
		m_bCheckOnFling = bCheck;
	}

	/** Keeps a bottom or top panel in place on the screen while the form scrolls by nScrollY. */
	public void invalidatetheMove(int nScrollY) {
		if (m_wndUpDown != null)
			m_wndUpDown.setTranslationY(nScrollY);
	}

	/** While a gesture on the panel lasts, the scrolling form must not take it. */
	public void setInterceptEvent(SlidingViewofAtom wndView, boolean bIntercept) {
		ViewParent objParent = wndView.getParent();
		// A panel not yet attached has no parent to tell.
		if (objParent != null)
			objParent.requestDisallowInterceptTouchEvent(bIntercept);
	}
}
