package com.bralador.pqbos.topatom.control;

import android.graphics.Rect;

/**
 * A view whose background is drawn to the size of its atom's scaled rect.
 */
public interface ShapeControl {

	/** Rebuilds the background for the new scaled rect. */
	void resetBackgroundResource(Rect objRect);

	/** Gives the rect of the scroll row the view is drawn in. */
	void setScrollRect(Rect objRect);
}
