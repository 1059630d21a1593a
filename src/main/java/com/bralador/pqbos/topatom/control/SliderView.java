package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;

/**
 * The track and thumbs shared by the slider views: one thumb (a value) or two (a range), across
 * or upwards. A drag by the user moves the nearer thumb; when it ends the value goes to the
 * extension scroll row or to the attrib, and the atom's click script runs.
 */
public abstract class SliderView extends View {

	private final boolean	m_bRange;
	private final boolean	m_bVertical;
	private final Touch		m_objAtom;
	/**
	 * 0 to 100 until setRange is called.
	 */
	private float			m_fMin		= 0f;
	private float			m_fMax		= 100f;
	private float			m_fStart	= 0f;
	private float			m_fEnd		= 0f;
	private int				m_nDrag		= 0;		// 1 the start thumb, 2 the end thumb, 3 either while they meet
	private final Paint		m_objPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	protected SliderView(Context context, Touch objAtom, boolean bRange, boolean bVertical) {
		super(context);
		m_objAtom = objAtom;
		m_bRange = bRange;
		m_bVertical = bVertical;
	}

	protected void setRange(float fMin, float fMax) {
		m_fMin = fMin;
		// A maximum at or below the minimum becomes minimum + 1, so m_fMax - m_fMin is never 0 in
		// toPosition and toValue.
		m_fMax = fMax > fMin ? fMax : fMin + 1;
	}

	public String getVarName() {
		return m_objAtom.getVarName();
	}

	/** With bSilent the value is only shown, not handed on. */
	public void setStartValue(float fValue, boolean bSilent) {
		m_fStart = clamp(fValue);
		// In a range the start pushes the end up rather than passing it.
		if (m_bRange && m_fStart > m_fEnd)
			m_fEnd = m_fStart;
		changed(bSilent);
	}

	public void setEndValue(float fValue, boolean bSilent) {
		m_fEnd = clamp(fValue);
		// Pulls the start down for a single slider as well; there the end is only a bound and is
		// not drawn.
		if (m_fEnd < m_fStart)
			m_fStart = m_fEnd;
		changed(bSilent);
	}

	private float clamp(float fValue) {
		return Math.max(m_fMin, Math.min(m_fMax, fValue));
	}

	private void changed(boolean bSilent) {
		invalidate();
		if (bSilent)
			return;
		int nRow = -1;
		Scrollable objScroll = m_objAtom.getScrollAtom();
		if (objScroll instanceof ExtensionScrollAtom) {
			nRow = ((ExtensionScrollAtom) objScroll).getViewPosition(this);
			// A view with no place in the list stores nothing, but the click script still runs
			// with row -1.
			if (nRow >= 0)
				((ExtensionScrollAtom) objScroll).setRangeValue(m_fStart, m_bRange ? m_fEnd : m_fStart, getVarName(), nRow);
		}
		else {
			storeValue(m_fStart, m_fEnd);
		}
		m_objAtom.onClickScript(nRow);
	}

	/** Keeps the value in the attrib of a slider that is not in a scroll. */
	protected abstract void storeValue(float fStart, float fEnd);

	// track length in pixels, less room for the thumbs at both ends
	private float getThumbRadius() {
		return Math.min(getWidth(), getHeight()) / 4f;
	}

	/**
	 * Example: 200 by 40 px, range 0 to 100. The radius is 10 and the track length is 180, so 50
	 * sits at 10 + 90 = 100 px. Upwards the value is measured from the bottom.
	 */
	private float toPosition(float fValue) {
		float fRadius = getThumbRadius();
		float fLength = (m_bVertical ? getHeight() : getWidth()) - 2 * fRadius;
		float fOffset = fRadius + (fValue - m_fMin) / (m_fMax - m_fMin) * fLength;
		return m_bVertical ? getHeight() - fOffset : fOffset;
	}

	private float toValue(float fPosition) {
		float fRadius = getThumbRadius();
		float fLength = (m_bVertical ? getHeight() : getWidth()) - 2 * fRadius;
		float fOffset = m_bVertical ? getHeight() - fPosition : fPosition;
		// The length is at least 1, so a view not yet measured does not divide by zero. Touches
		// past the ends give values outside the range; the callers clamp them.
		return m_fMin + (fOffset - fRadius) / Math.max(1f, fLength) * (m_fMax - m_fMin);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fRadius = getThumbRadius();
		float fCenter = (m_bVertical ? getWidth() : getHeight()) / 2f;
		// A single slider fills from the minimum to its value; a range fills between the thumbs.
		float fFrom = m_bRange ? toPosition(m_fStart) : toPosition(m_fMin);
		float fTo = m_bRange ? toPosition(m_fEnd) : toPosition(m_fStart);

		m_objPaint.setStrokeWidth(Math.max(2f, 3 * GraphicLib.s_fScale));
		m_objPaint.setColor(Color.LTGRAY);
		drawLine(canvas, toPosition(m_fMin), toPosition(m_fMax), fCenter);
		m_objPaint.setColor(isEnabled() ? Color.rgb(0x33, 0x66, 0xCC) : Color.GRAY);
		drawLine(canvas, fFrom, fTo, fCenter);
		if (m_bRange)
			drawThumb(canvas, fFrom, fCenter, fRadius);
		drawThumb(canvas, fTo, fCenter, fRadius);
	}

	private void drawLine(Canvas canvas, float fFrom, float fTo, float fCenter) {
		if (m_bVertical)
			canvas.drawLine(fCenter, fFrom, fCenter, fTo, m_objPaint);
		else
			canvas.drawLine(fFrom, fCenter, fTo, fCenter, m_objPaint);
	}

	private void drawThumb(Canvas canvas, float fPosition, float fCenter, float fRadius) {
		if (m_bVertical)
			canvas.drawCircle(fCenter, fPosition, fRadius, m_objPaint);
		else
			canvas.drawCircle(fPosition, fCenter, fRadius, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float fPosition = m_bVertical ? event.getY() : event.getX();
		float fValue = toValue(fPosition);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the enclosing scroll from taking the drag; this is released on up or
				// cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				// When the thumbs meet, which one moves is decided by the first move away from
				// them.
				if (m_bRange && m_fStart == m_fEnd)
					m_nDrag = 3;
				else if (m_bRange && Math.abs(fPosition - toPosition(m_fStart)) < Math.abs(fPosition - toPosition(m_fEnd)))
					m_nDrag = 1;
				else
					m_nDrag = m_bRange ? 2 : 1;
				// fall through: the thumb moves to the touch at once
			case MotionEvent.ACTION_MOVE:
				// Moving below the shared value takes the start thumb, above it the end thumb; no
				// move leaves both in place.
				if (m_nDrag == 3 && fValue != m_fStart)
					m_nDrag = fValue < m_fStart ? 1 : 2;
				if (m_nDrag == 1)
					m_fStart = m_bRange ? Math.min(clamp(fValue), m_fEnd) : clamp(fValue);
				else if (m_nDrag == 2)
					m_fEnd = Math.max(clamp(fValue), m_fStart);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				// A drag that never started, such as an up without a down, hands nothing on.
				if (m_nDrag != 0) {
					m_nDrag = 0;
					changed(false);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
