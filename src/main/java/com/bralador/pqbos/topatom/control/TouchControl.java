package com.bralador.pqbos.topatom.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A view that holds an atom's value and knows its row and column inside a scroll atom.
 */
public interface TouchControl {

	String getValue();

	void setValue(String strValue);

	/**
	 * Places the control in its scroll atom; getScrollRowPos and getScrollColPos read the values
	 * back.
	 */
	void setScrollPosition(int nRow, int nCol);

	int getScrollRowPos();

	int getScrollColPos();

	void hideSoftInputWindow();

	/** Draws the control's content into a report canvas at rect. */
	void onDrawReport(Paint objPaint, Canvas objCanvas, Rect objRect);
}
