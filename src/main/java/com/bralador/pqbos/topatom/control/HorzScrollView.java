package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that takes a drag only when it goes more across than down, so the
 * list inside it keeps its vertical scrolling.
 */
public class HorzScrollView extends HorizontalScrollView {

	private float	m_fDownX	= 0;
	private float	m_fDownY	= 0;

	public HorzScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_fDownX = event.getX();
				m_fDownY = event.getY();
				// The scroll view still sees the down event so it can follow a later drag, but the
				// child keeps the touch.
				super.onInterceptTouchEvent(event);
				return false;
			case MotionEvent.ACTION_MOVE:
				// Ties stay with the child: a drag of 10 across and 10 down does not scroll
				// sideways.
				if (Math.abs(event.getY() - m_fDownY) >= Math.abs(event.getX() - m_fDownX))
					return false;
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
