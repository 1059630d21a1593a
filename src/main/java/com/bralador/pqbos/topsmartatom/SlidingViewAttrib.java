package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Sliding panel settings on top of the scroll view settings: the side it slides from (0 bottom,
 * 1 left, 2 right, 3 top), the anchor and collapsed ("shadow") sizes and the starting state
 * (0 collapsed, 1 anchored, 2 expanded) in form units, whether a dim layer covers the form while it
 * is open, and, for the left and right panels, the heights of the fixed top and bottom bands.
 */
public class SlidingViewAttrib extends ScrollViewAttrib {

	/**
	 * Until loaded: a bottom panel with no anchor or shadow size that starts collapsed.
	 */
	private int			m_nSlidingDirection	= 0;
	private int			m_nAnchorSize		= 0;
	private int			m_nShadowSize		= 0;
	private int			m_nAnchorState		= 0;
	private boolean		m_bCoverTouchable	= false;
	private int			m_nTopHeight		= 0;
	private int			m_nBottomHeight		= 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// Read right after the scroll settings, in exactly this order.
			ar.getVersion("__SlidingViewAttrib");
			m_nSlidingDirection = ar.toInt();
			m_nAnchorSize = ar.toInt();
			m_nShadowSize = ar.toInt();
			m_nAnchorState = ar.toInt();
			m_bCoverTouchable = ar.toBoolean();
			m_nTopHeight = ar.toInt();
			m_nBottomHeight = ar.toInt();
		}
	}

	public int getSlidingDirection() {
		return m_nSlidingDirection;
	}

	public int getAnchorSize() {
		return m_nAnchorSize;
	}

	public int getShadowSize() {
		return m_nShadowSize;
	}

	/**
	 * The only setter, so the collapsed size is the one setting that can change after loading.
	 */
	public void setShadowSize(int nSize) {
		m_nShadowSize = nSize;
	}

	public int getAnchorState() {
		return m_nAnchorState;
	}

	public boolean isCoverTouchable() {
		return m_bCoverTouchable;
	}

	public int getTopHeight() {
		return m_nTopHeight;
	}

	public int getBottomHeight() {
		return m_nBottomHeight;
	}
}
