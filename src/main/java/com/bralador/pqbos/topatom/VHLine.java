package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;

/**
 * A horizontal or vertical line (the longer side of its rectangle), drawn on the form with its pen.
 */
public class VHLine extends Look
{
	@Override
	public void drawItem(Paint pPaint, Canvas pCanvas, Rect rc)
	{
		LookAttrib pAttrib = (LookAttrib) m_pAttrib;
		GraphicLib.setPenStyle(pPaint, pAttrib.getPen(pAttrib.getPenKey()));
		// A square rectangle is drawn horizontal. The line always runs through the centre,
		// whatever the pen width.
		if (rc.width() >= rc.height())
			pCanvas.drawLine(rc.left, rc.centerY(), rc.right, rc.centerY(), pPaint);
		else
			pCanvas.drawLine(rc.centerX(), rc.top, rc.centerX(), rc.bottom, pPaint);
	}
}
