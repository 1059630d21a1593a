/*
 * Checks insertsectWith against a 320 by 480 form. A rectangle counts when part of it lies on the
 * form, but one that only reaches the form's edge does not. The true flag together with an origin
 * rectangle changes the answer for a rectangle below the form.
 */
package com.bralador.pqcore.library.lightGdi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectangleTest {

	@Test
	public void anAtomIsOnTheFormOnlyWhereItOverlapsIt() {
		Rectangle rcForm = Rectangle.fromLTRB(0, 0, 320, 480);
		assertTrue(rcForm.insertsectWith(new Rectangle(10, 10, 50, 20), false, null));
		assertTrue(rcForm.insertsectWith(new Rectangle(-40, 470, 50, 20), false, null));
		// This one starts at x 320, the form's right edge, and the one below ends at y 0, its top
		// edge, so neither overlaps.
		assertFalse(rcForm.insertsectWith(new Rectangle(320, 10, 50, 20), false, null));
		assertFalse(rcForm.insertsectWith(new Rectangle(10, -20, 50, 20), false, null));

		Rectangle rcBar = new Rectangle(0, 500, 320, 40);
		Rectangle rcOrigin = new Rectangle(0, 400, 320, 40);
		// rcBar lies below the form, yet with true and rcOrigin the call reports an overlap; with
		// false, or with no origin, it does not.
		assertTrue(rcForm.insertsectWith(rcBar, true, rcOrigin));
		assertFalse(rcForm.insertsectWith(rcBar, false, rcOrigin));
		assertFalse(rcForm.insertsectWith(rcBar, true, null));
	}
}
