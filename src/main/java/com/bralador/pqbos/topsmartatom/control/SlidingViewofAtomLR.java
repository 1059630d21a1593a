package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SlidingViewAttrib;

/**
 * View of a sliding view that comes in from the left or the right edge of the screen: a fixed top
 * band, the scrolling page and a fixed bottom band. Collapsed it shows only its collapsed
 * ("shadow") width, anchored its anchor width, expanded all of it. Reaching expanded and collapsed
 * fires script events 76 and 77.
 */
public class SlidingViewofAtomLR extends RelativeLayout {

	/** The states the panel rests in. */
	public enum PanelLRState { COLLAPSED, ANCHORED, EXPANDED }

	private final SlidingView			m_objAtom;
	private final SlidingViewAttrib		m_objAttrib;
	private final LightJDoc				m_objDoc;
	private final int					m_nSerializedHeight;	// the atom's height as the form stores it
	private final RelativeLayout		m_wndTop;
	private final RelativeLayout		m_wndBottom;
	private final RelativeLayout		m_wndPage;
	private final ScrollView			m_wndScroll;
	private HorizontalScrollView		m_wndHorzScroll;
	private PanelLRState				m_eState = PanelLRState.COLLAPSED;

	public SlidingViewofAtomLR(Context context, SlidingView objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_objAttrib = (SlidingViewAttrib) objAtom.getAttrib();
		m_objDoc = objAtom.getDocument();
		// Kept in the form's units, unscaled.
		m_nSerializedHeight = objAtom.getRect().getHeight();

		setBackgroundColor(m_objAttrib.getBackColor().getARGB());
		setClickable(true);

		m_wndTop = new RelativeLayout(context);
		// The ids let the scrolling page be placed below the top band and above the bottom band.
		m_wndTop.setId(View.generateViewId());
		RelativeLayout.LayoutParams objTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getTopheight() * GraphicLib.s_fScale));
		objTop.addRule(ALIGN_PARENT_TOP);
		addView(m_wndTop, objTop);

		m_wndBottom = new RelativeLayout(context);
		m_wndBottom.setId(View.generateViewId());
		RelativeLayout.LayoutParams objBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getBottomheight() * GraphicLib.s_fScale));
		objBottom.addRule(ALIGN_PARENT_BOTTOM);
		addView(m_wndBottom, objBottom);

		m_wndPage = new RelativeLayout(context);
		m_wndPage.setBackgroundColor(Color.TRANSPARENT);
		m_wndScroll = new ScrollView(context);
		// Stretches the page to at least the visible height.
		m_wndScroll.setFillViewport(true);
		// The horizontal scroll sits inside the vertical one, so the page scrolls both ways.
		if (m_objAttrib.isHorzScroll()) {
			m_wndHorzScroll = new HorizontalScrollView(context);
			m_wndHorzScroll.addView(m_wndPage);
			m_wndScroll.addView(m_wndHorzScroll);
		} else {
			m_wndScroll.addView(m_wndPage);
		}
		RelativeLayout.LayoutParams objMiddle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		objMiddle.addRule(BELOW, m_wndTop.getId());
		objMiddle.addRule(ABOVE, m_wndBottom.getId());
		addView(m_wndScroll, objMiddle);
	}

	/** Takes the state the form starts the panel in; it runs once the panel is laid out. */
	public void setStartState() {
		final PanelLRState[] arStates = PanelLRState.values();
		final int nState = m_objAttrib.getAnchorState();
		// Posted so it runs after layout, when getWidth is known.
		post(new Runnable() {
			@Override
			public void run() {
				// 0, 1 and 2 map to collapsed, anchored and expanded. Any other value starts
				// collapsed.
				moveTo(0 <= nState && nState < arStates.length ? arStates[nState] : PanelLRState.COLLAPSED, false);
			}
		});
	}

	public PanelLRState getState() {
		return m_eState;
	}

	public void setState(PanelLRState eState) {
		moveTo(eState, true);
	}

	/** One state further open (collapsed, anchored, expanded) or one further closed. */
	public void slideStep(boolean bOpen) {
		// At either end this does nothing: open at expanded, close at collapsed.
		int nState = m_eState.ordinal() + (bOpen ? 1 : -1);
		if (0 <= nState && nState < PanelLRState.values().length)
			setState(PanelLRState.values()[nState]);
	}

	/** The page can be scrolled and slid while the panel is open. */
	public boolean isSlideable() {
		return m_eState != PanelLRState.COLLAPSED;
	}

	private void moveTo(PanelLRState eState, boolean bAnimate) {
		// Before layout the width is 0, so the stored width, scaled, stands in.
		int nWidth = getWidth() > 0 ? getWidth() : (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale);
		int nShown = nWidth;
		if (eState == PanelLRState.COLLAPSED)
			nShown = (int) (m_objAttrib.getShadowSize() * GraphicLib.s_fScale);
		else if (eState == PanelLRState.ANCHORED && m_objAttrib.getAnchorSize() > 0)
			nShown = Math.min(nWidth, (int) (m_objAttrib.getAnchorSize() * GraphicLib.s_fScale));
		// a left panel moves out to the left, a right one to the right
		float fOffset = (m_objAttrib.getSlidingDirection() == 1 ? -1 : 1) * (nWidth - nShown);
		// E.g. width 300 px and a 40 px shadow: 300 - 40 = 260. Direction 1 gives -260, sliding
		// left; otherwise +260.
		if (bAnimate)
			animate().translationX(fOffset).setDuration(250).start();
		else
			setTranslationX(fOffset);

		// The state changes at once, before any animation ends.
		PanelLRState eOld = m_eState;
		m_eState = eState;
		// The unanimated start state never fires 76 or 77, and neither does a move to the state
		// already held.
		if (eOld != eState && bAnimate) {
			if (eState == PanelLRState.EXPANDED)
				m_objDoc.getScriptAction().execute(m_objAtom.getScriptIndex(), 76, null, false);
			else if (eState == PanelLRState.COLLAPSED)
				m_objDoc.getScriptAction().execute(m_objAtom.getScriptIndex(), 77, null, false);
		}
	}

	public RelativeLayout getToplayout() {
		return m_wndTop;
	}

	public RelativeLayout getBottomlayout() {
		return m_wndBottom;
	}

	public RelativeLayout getCurrentTabView() {
		return m_wndPage;
	}

	public ScrollView getScrollView() {
		return m_wndScroll;
	}

	/** Null unless the page also scrolls sideways. */
	public HorizontalScrollView getHorzScrollView() {
		return m_wndHorzScroll;
	}

	public int getTopheight() {
		return m_objAttrib.getTopHeight();
	}

	public int getBottomheight() {
		return m_objAttrib.getBottomHeight();
	}

	public int getSerializedAtomHeight() {
		return m_nSerializedHeight;
	}
}
