package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.LabelNumofAtom;

/**
 * The row-number column of a scroll: each row shows its number.
 */
public class LabelNum extends Look
{
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		// The single-form view is built by the row path, as row 0 and column -1.
		return createControl(ctx, 0, -1);
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		// Row-number views get no style or listeners.
		LabelNumofAtom wndNum = new LabelNumofAtom(ctx, this);
		wndNum.setScrollPosition(nRow, nCol);
		return wndNum;
	}
}
