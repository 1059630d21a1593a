package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;

/**
 * Text that types itself in: each draw shows as many characters as the time since the first draw
 * allows, until the whole text stands.
 */
public class TextTypingAnimation extends SmartBookAnimation
{
	private long m_lFirstDrawTime = -1;

	public TextTypingAnimation(View wndTarget, long lDuration)
	{
		super(wndTarget, lDuration);
	}

	public void playAnimation(Paint objPaint, Canvas objCanvas, String strText, Rect rcText, int nAlign, int nLineAlign)
	{
		if (strText == null)
			strText = "";
		long lNow = SystemClock.uptimeMillis();
		// The clock starts at the first draw, not when the animation is started.
		if (m_lFirstDrawTime < 0) {
			m_lFirstDrawTime = lNow;
			setStarted(true);
		}
		// At least 1 keeps a zero duration from dividing by zero; the whole text then shows at
		// once.
		long lDuration = Math.max(1, getDuration());
		// 20 characters, 1000 ms and 250 ms elapsed give 5 characters. After the duration the
		// count is capped at the full length.
		int nShown = (int) Math.min(strText.length(), strText.length() * (lNow - m_lFirstDrawTime) / lDuration);

		GraphicLib.drawMultiLineInputText(objPaint, objCanvas, strText.substring(0, nShown), rcText, nAlign, nLineAlign);

		// Redraws are requested only while characters are missing; the last draw marks the
		// animation done.
		if (nShown < strText.length())
			redrawTarget(m_wndTarget);
		else
			m_bDone = true;
	}
}
