package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * A check box whose mark can be drawn from two images of the form, one checked and one not.
 * When images may have been replaced (after a service call), setBackDrwableReInit makes every
 * such button build its mark again from the images before it next draws.
 */
public class ImageCheckButton extends CheckBox {

	/**
	 * Shared by every button; each button compares its own copy with it before drawing.
	 */
	private static int		s_nImageGeneration	= 0;	// raised each time images may have changed

	private ObjectImage		m_objOnImage		= null;
	private ObjectImage		m_objOffImage		= null;
	/**
	 * -1 makes the first draw build the mark.
	 */
	private int				m_nImageGeneration	= -1;

	public ImageCheckButton(Context context) {
		super(context);
	}

	public static void setBackDrwableReInit(boolean bReInit) {
		if (bReInit)
			s_nImageGeneration++;
	}

	/** Uses the images as the check mark; with neither image the default mark stays. */
	protected void setCheckImage(ObjectImage objOnImage, ObjectImage objOffImage) {
		m_objOnImage = objOnImage;
		m_objOffImage = objOffImage;
		// Forces a rebuild on the next draw even when the shared counter has not moved.
		m_nImageGeneration = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With neither image set nothing is built, and the default mark stays.
		if (m_nImageGeneration != s_nImageGeneration && (m_objOnImage != null || m_objOffImage != null)) {
			m_nImageGeneration = s_nImageGeneration;
			StateListDrawable objStates = new StateListDrawable();
			if (m_objOnImage != null && m_objOnImage.getImage() != null)
				objStates.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(getResources(), m_objOnImage.getImage()));
			if (m_objOffImage != null && m_objOffImage.getImage() != null)
				objStates.addState(new int[0], new BitmapDrawable(getResources(), m_objOffImage.getImage()));
			// Set before super.onDraw, so this pass already draws the new mark.
			setButtonDrawable(objStates);
		}
		super.onDraw(canvas);
	}
}
