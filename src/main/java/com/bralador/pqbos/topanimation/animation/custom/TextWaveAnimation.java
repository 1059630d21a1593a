package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;

/**
 * Text that waves: the view carrying the text bobs up and down twice, the swing fading out, while
 * the text itself is drawn as usual.
 */
public class TextWaveAnimation extends SmartBookAnimation
{
	private float m_fWaveHeight;

	public TextWaveAnimation(View wndTarget, long lDuration, float fWaveHeight)
	{
		super(wndTarget, lDuration);
		m_fWaveHeight = fWaveHeight;
	}

	@Override
	protected void applyTransformation(float fInterpolatedTime, Transformation objTransform)
	{
		// sin(4πt) swings up and down twice over the run, and (1 − t) fades the swing. With height
		// 10 at t = 0.125 this gives 1 × 10 × 0.875 = 8.75. The negative y moves the text up.
		float fOffset = (float) (Math.sin(fInterpolatedTime * Math.PI * 4) * m_fWaveHeight * (1 - fInterpolatedTime));
		objTransform.getMatrix().setTranslate(0, -fOffset);
		if (fInterpolatedTime >= 1f)
			m_bDone = true;
	}

	public void playAnimation(Paint objPaint, Canvas objCanvas, String strText, Rect rcText, int nAlign, int nLineAlign)
	{
		GraphicLib.drawMultiLineInputText(objPaint, objCanvas, strText, rcText, nAlign, nLineAlign);
	}
}
