package com.bralador.pqbos.topsmartatom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;

/**
 * Advertising banner atom. The ad service cannot be had here, so the banner is a plain placeholder
 * drawn across the screen's width at the atom's place.
 */
public class AdvertiseAtom extends Look {

	public AdvertiseAtom() {
	}

	public void drawItem(Paint paint, Canvas canvas, int nWidth) {
		Rect rtBanner = GraphicLib.getScaleRect(getRect());
		// The banner spans the full given width, ignoring the atom's own left and right.
		rtBanner.left = 0;
		rtBanner.right = nWidth;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(238, 238, 238));
		canvas.drawRect(rtBanner, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		// The grey border is drawn over the fill, so it stays visible.
		canvas.drawRect(rtBanner, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text height is a third of the banner's; the baseline sits height/8 below the centre to
		// look vertically centred.
		paint.setTextSize(rtBanner.height() / 3f);
		canvas.drawText("Advertisement", rtBanner.centerX(), rtBanner.centerY() + rtBanner.height() / 8f, paint);
		// The alignment is reset because the same Paint is passed on to other drawing.
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
