package com.bralador.lib.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stands in for the outside chips layout manager library (here under a renamed package): lays
 * the items of a RecyclerView out in rows, left to right, wrapping at a given width. The row
 * strategy spreads the free space of each row: 0 none, 1 centre, 2 between the items, 3 into the
 * items' widths.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

	private int		m_nGravity		= Gravity.TOP;
	private boolean	m_bScrolling	= true;
	private int		m_nStrategy		= 0;
	private boolean	m_bLastRowStart	= false;	// the last row is not spread
	private int		m_nWidth		= 0;			// wrap width; 0 means the view's width

	private ChipsLayoutManager() {
	}

	public static Builder newBuilder(Context context, View objOwner) {
		return new Builder();
	}

	/** Sets the options of a ChipsLayoutManager and builds it. */
	public static class Builder {
		private final ChipsLayoutManager m_objManager = new ChipsLayoutManager();

		public Builder setChildGravity(int nGravity) {
			m_objManager.m_nGravity = nGravity;
			return this;
		}

		public Builder setScrollingEnabled(boolean bEnabled) {
			m_objManager.m_bScrolling = bEnabled;
			return this;
		}

		/** Only vertical flows are laid out. */
		public Builder setOrientation(int nOrientation) {
			// The orientation is ignored here and items always flow in rows, unlike the library,
			// which can also lay them out in columns.
			return this;
		}

		public Builder setRowStrategy(int nStrategy) {
			m_objManager.m_nStrategy = nStrategy;
			return this;
		}

		public Builder withLastRow(boolean bWithLastRow) {
			m_objManager.m_bLastRowStart = bWithLastRow;
			return this;
		}

		public Builder setLayoutParam(int nWidth) {
			m_objManager.m_nWidth = nWidth;
			return this;
		}

		public ChipsLayoutManager build() {
			return m_objManager;
		}
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	/**
	 * This stub says it can scroll but has no scrollVerticallyBy, so the items never move, unlike
	 * the library, which scrolls its rows.
	 */
	@Override
	public boolean canScrollVertically() {
		return m_bScrolling;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int nWidth = m_nWidth > 0 ? m_nWidth : getWidth() - getPaddingLeft() - getPaddingRight();
		ArrayList<View> alRow = new ArrayList<View>();
		int nRowWidth = 0;
		int nTop = getPaddingTop();
		for (int i = 0; i < state.getItemCount(); i++) {
			View objView = recycler.getViewForPosition(i);
			addView(objView);
			measureChildWithMargins(objView, 0, 0);
			int nViewWidth = getDecoratedMeasuredWidth(objView);
			if (!alRow.isEmpty() && nRowWidth + nViewWidth > nWidth) {
				nTop += layoutRow(alRow, nWidth - nRowWidth, nTop, false);
				alRow.clear();
				nRowWidth = 0;
			}
			alRow.add(objView);
			nRowWidth += nViewWidth;
		}
		if (!alRow.isEmpty())
			layoutRow(alRow, nWidth - nRowWidth, nTop, m_bLastRowStart);
	}

	/** Places one row and returns its height. */
	private int layoutRow(ArrayList<View> alRow, int nFree, int nTop, boolean bStart) {
		int nHeight = 0;
		for (View objView : alRow)
			nHeight = Math.max(nHeight, getDecoratedMeasuredHeight(objView));
		nFree = Math.max(0, nFree);
		int nStrategy = bStart ? 0 : m_nStrategy;
		int nLeft = getPaddingLeft() + (nStrategy == 1 ? nFree / 2 : 0);
		int nCount = alRow.size();
		for (int i = 0; i < nCount; i++) {
			View objView = alRow.get(i);
			int nViewWidth = getDecoratedMeasuredWidth(objView);
			if (nStrategy == 3)
				nViewWidth += nFree / nCount;
			int nViewHeight = getDecoratedMeasuredHeight(objView);
			int nViewTop = nTop;
			if ((m_nGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL)
				nViewTop += (nHeight - nViewHeight) / 2;
			else if ((m_nGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
				nViewTop += nHeight - nViewHeight;
			layoutDecorated(objView, nLeft, nViewTop, nLeft + nViewWidth, nViewTop + nViewHeight);
			nLeft += nViewWidth;
			if (nStrategy == 2 && nCount > 1)
				nLeft += nFree / (nCount - 1);
		}
		return nHeight;
	}

	/** The first item whose whole height is inside the view, or -1. */
	public int findFirstCompletelyVisibleItemPosition() {
		for (int i = 0; i < getChildCount(); i++) {
			View objView = getChildAt(i);
			if (getDecoratedTop(objView) >= 0 && getDecoratedBottom(objView) <= getHeight())
				return getPosition(objView);
		}
		return RecyclerView.NO_POSITION;
	}
}
