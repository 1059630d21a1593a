/*
 * Makes the oval's view for the form or for one scroll cell, styled from the attribute.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.OvalofAtom;

/**
 * An oval with a title, drawn with its pen and brush.
 */
public class Oval extends Look
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		OvalofAtom wndOval = new OvalofAtom(ctx, this);
		wndOval.setLandStyle(getAttrib());
		setEventListener(wndOval);
		return wndOval;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// Cell ovals get no tap or long-press listeners, unlike the form's oval.
		OvalofAtom wndOval = new OvalofAtom(ctx, this);
		wndOval.setLandStyle(getAttrib());
		wndOval.setScrollPosition(nRow, nCol);
		return wndOval;
	}
}
