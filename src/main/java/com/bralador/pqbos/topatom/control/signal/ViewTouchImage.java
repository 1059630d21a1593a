package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view the user can zoom with two fingers and move with one; a double tap fits the
 * picture to the width again. Taps and long presses go on to the atom view it stands in for.
 */
public class ViewTouchImage extends ImageView {

	private static final float	MAX_ZOOM	= 5f;

	private final Matrix				m_objMatrix	= new Matrix();
	private final ScaleGestureDetector	m_objScale;
	private final GestureDetector		m_objGesture;
	private View						m_wndAtom	= null;
	private float						m_fFitScale	= 1f;

	public ViewTouchImage(Context context) {
		super(context);
		// MATRIX scale type makes setImageMatrix control the zoom and pan.
		setScaleType(ScaleType.MATRIX);
		m_objScale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float fCurrent = getCurrentScale();
				float fFactor = detector.getScaleFactor();
				// The scale is kept between the fit scale and 5 times it. For example, with fit
				// 0.5 the limit is 2.5, so 2.4 times 1.2 stops at 2.5.
				float fTarget = Math.max(m_fFitScale, Math.min(m_fFitScale * MAX_ZOOM, fCurrent * fFactor));
				// Scaling by the ratio around the focus point keeps the spot under the fingers in
				// place.
				m_objMatrix.postScale(fTarget / fCurrent, fTarget / fCurrent, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m_objMatrix);
				return true;
			}
		});
		m_objGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float fDistanceX, float fDistanceY) {
				// Scroll distances are the old position minus the new one, hence the negation.
				m_objMatrix.postTranslate(-fDistanceX, -fDistanceY);
				setImageMatrix(m_objMatrix);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				setImagetop(ViewTouchImage.this);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap is ruled out. Without an atom view, the image view
				// handles its own click.
				return m_wndAtom != null ? m_wndAtom.performClick() : performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (m_wndAtom != null)
					m_wndAtom.performLongClick();
			}
		});
	}

	/** The atom view that gets the taps. */
	public void setAtom(View wndAtom) {
		m_wndAtom = wndAtom;
	}

	/** Fits the picture of objView to its width and puts it at the top. */
	public void setImagetop(ViewTouchImage objView) {
		Drawable objDrawable = objView.getDrawable();
		if (objDrawable == null || objDrawable.getIntrinsicWidth() <= 0 || objView.getWidth() == 0)
			return;
		// Example: a view 1080 wide showing a picture 540 wide fits at 2.0. setScale also drops
		// any translation, which puts the picture at the top left.
		objView.m_fFitScale = objView.getWidth() / (float) objDrawable.getIntrinsicWidth();
		objView.m_objMatrix.setScale(objView.m_fFitScale, objView.m_fFitScale);
		objView.setImageMatrix(objView.m_objMatrix);
	}

	private float getCurrentScale() {
		float[] arValues = new float[9];
		m_objMatrix.getValues(arValues);
		// Only the X scale is read; both axes are always scaled by the same factor.
		return arValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_objScale.onTouchEvent(event);
		// Gestures are not fed during a pinch, so a scroll cannot pan while zooming.
		if (!m_objScale.isInProgress())
			m_objGesture.onTouchEvent(event);
		// Always consuming the event keeps the whole gesture in this view.
		return true;
	}
}
