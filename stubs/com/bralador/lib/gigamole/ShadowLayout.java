package com.bralador.lib.gigamole;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for the outside shadow layout library (here under a renamed package): a FrameLayout
 * that draws a blurred shadow of its child, moved by a distance at an angle, and leaves room for
 * it at the right and bottom.
 */
public class ShadowLayout extends FrameLayout {

	private final Paint		m_objPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean	m_bRounded;				// the child has rounded corners
	private boolean			m_bShadowed		= false;
	private float			m_fAngle		= 45f;
	private float			m_fRadius		= 0f;
	private float			m_fDistance		= 0f;

	public ShadowLayout(Context context) {
		this(context, false);
	}

	public ShadowLayout(Context context, boolean bRounded) {
		super(context);
		m_bRounded = bRounded;
		setWillNotDraw(false);
		setClipChildren(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setIsShadowed(boolean bShadowed) {
		m_bShadowed = bShadowed;
		resetShadow();
	}

	public void setShadowAngle(float fAngle) {
		m_fAngle = fAngle;
		resetShadow();
	}

	public void setShadowRadius(float fRadius) {
		m_fRadius = Math.max(0f, fRadius);
		resetShadow();
	}

	public void setShadowDistance(float fDistance) {
		m_fDistance = fDistance;
		resetShadow();
	}

	public void setShadowColor(int nColor) {
		m_objPaint.setColor(nColor);
		invalidate();
	}

	/** The room the shadow takes beyond the child: its distance plus its blur. */
	public float getfullDistance() {
		return m_bShadowed ? m_fDistance + m_fRadius : 0f;
	}

	private void resetShadow() {
		m_objPaint.setMaskFilter(m_fRadius > 0 ? new BlurMaskFilter(m_fRadius, BlurMaskFilter.Blur.NORMAL) : null);
		int nRoom = (int) getfullDistance();
		setPadding(0, 0, nRoom, nRoom);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View objChild = getChildCount() > 0 ? getChildAt(0) : null;
		if (m_bShadowed && objChild != null && objChild.getVisibility() == View.VISIBLE) {
			double dRad = Math.toRadians(m_fAngle);
			float fDx = (float) (Math.cos(dRad) * m_fDistance);
			float fDy = (float) (Math.sin(dRad) * m_fDistance);
			RectF rc = new RectF(objChild.getLeft() + fDx, objChild.getTop() + fDy,
					objChild.getRight() + fDx, objChild.getBottom() + fDy);
			float fCorner = m_bRounded ? Math.min(rc.width(), rc.height()) / 8f : 0f;
			canvas.drawRoundRect(rc, fCorner, fCorner, m_objPaint);
		}
		super.dispatchDraw(canvas);
	}
}
