/*
 * Routes a RecyclerView's touch stream through a GestureDetector. onInterceptTouchEvent passes
 * each event over an item to the detector. When the detector reports a finished single tap, it
 * calls onItemClick with that item and its adapter position and consumes the event. Long presses
 * are reported from the detector's onLongPress to onLongItemClick. Positions come from
 * getChildAdapterPosition and can be RecyclerView.NO_POSITION for a child the adapter no longer
 * tracks.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a list's items into item clicks with the item's position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	/** Told of a tap or a long press on an item. */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onLongItemClick(View view, int position);
	}

	private final OnItemClickListener	m_objListener;
	private final GestureDetector		m_objGesture;

	public RecyclerItemClickListener(Context context, final RecyclerView wndList, OnItemClickListener objListener) {
		m_objListener = objListener;
		m_objGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true only here makes the detector's onTouchEvent report true just on
				// the lift that ends a single tap.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View wndChild = wndList.findChildViewUnder(e.getX(), e.getY());
				if (wndChild != null)
					m_objListener.onLongItemClick(wndChild, wndList.getChildAdapterPosition(wndChild));
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView wndList, MotionEvent e) {
		View wndChild = wndList.findChildViewUnder(e.getX(), e.getY());
		// Events that are not over an item never reach the detector.
		if (wndChild != null && m_objGesture.onTouchEvent(e)) {
			m_objListener.onItemClick(wndChild, wndList.getChildAdapterPosition(wndChild));
			// Intercepting the tap's up event keeps the item itself from handling it too.
			return true;
		}
		return false;
	}

	/**
	 * Left empty: the list takes over events only at a tap's final up, so no further events arrive
	 * here.
	 */
	@Override
	public void onTouchEvent(RecyclerView wndList, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean bDisallow) {
	}
}
