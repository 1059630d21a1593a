package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

/**
 * A rectangle with rounded corners and a title, drawn with its pen and brush.
 */
public class RoundSquare extends Look
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		RoundSquareofAtom wndRound = new RoundSquareofAtom(ctx, this);
		// The style is applied before the view is returned, so it is drawn styled from the start.
		wndRound.setLandStyle(getAttrib());
		setEventListener(wndRound);
		return wndRound;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		RoundSquareofAtom wndRound = new RoundSquareofAtom(ctx, this);
		wndRound.setLandStyle(getAttrib());
		// A row copy is placed by nRow and nCol. Unlike the form's own control, it gets no event
		// listener.
		wndRound.setScrollPosition(nRow, nCol);
		return wndRound;
	}

	/** The width and height of the corner arcs. */
	public Rectangle getArcSize()
	{
		RoundSquareAttrib pAttrib = (RoundSquareAttrib) m_pAttrib;
		// Only the width and height are meaningful; the origin is always 0,0. The defaults give 10
		// by 10 arcs.
		return new Rectangle(0, 0, pAttrib.getArcWidth(), pAttrib.getArcHeight());
	}
}
