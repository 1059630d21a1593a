package com.bralador.pqbos.topatom;

import android.graphics.Rect;

/**
 * An atom that scrolls its own content: it tells whether a touch at (x, y) in its rectangle
 * belongs to its scrolling rather than to the form's.
 */
public interface ScrollType
{
	/**
	 * True hands the touch to the atom's own scrolling; false leaves it to the form.
	 */
	boolean getScrollTypeRect(Rect rc, int x, int y);
}
