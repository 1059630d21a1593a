package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The curl of a page corner following the finger (the bottom right corner is lifted towards it).
 */
public class PageCurlView extends View {

	private float	m_fDownX;
	private float	m_fDownY;
	private float	m_fFingerX = -1;
	private float	m_fFingerY = -1;
	private Paint	m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageCurlView(Context objContext) {
		super(objContext);
		m_objPaint.setColor(Color.LTGRAY);
	}

	public void onFingerDown(float fX, float fY) {
		m_fDownX = fX;
		m_fDownY = fY;
		m_fFingerX = fX;
		m_fFingerY = fY;
		invalidate();
	}

	public void onFingerMove(float fX, float fY) {
		m_fFingerX = fX;
		m_fFingerY = fY;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before the first touch (finger at -1), or while the finger rests where
		// it went down, where the curl would have no area.
		if (m_fFingerX < 0 || (m_fFingerX == m_fDownX && m_fFingerY == m_fDownY)) {
			return;
		}
		float fRight = getWidth();
		float fBottom = getHeight();
		// the lifted corner reaches the finger; the fold runs half way between
		Path objCurl = new Path();
		// E.g. in a 400x600 view with the finger at (200, 400), the fold runs from (300, 600) to
		// (400, 500).
		objCurl.moveTo((fRight + m_fFingerX) / 2, fBottom);
		objCurl.lineTo(m_fFingerX, m_fFingerY);
		objCurl.lineTo(fRight, (fBottom + m_fFingerY) / 2);
		objCurl.lineTo(fRight, fBottom);
		objCurl.close();
		canvas.drawPath(objCurl, m_objPaint);
	}
}
