package com.bralador.pqandroid.model;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of a form wider than the screen, inside the vertical scroll panel.
 */
public class HorzScrollBar extends HorizontalScrollView {

	public HorzScrollBar(Context objContext) {
		super(objContext);
		// Only the bar and the fading edge are hidden; the form still scrolls sideways by
		// dragging.
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(true);
	}
}
