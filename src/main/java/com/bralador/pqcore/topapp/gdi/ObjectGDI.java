package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.topapp.CObjectX;

/**
 * Base of the drawing objects a form keeps in its GDI table (image, pen, font, brush).
 */
public class ObjectGDI extends CObjectX {

	public ObjectGDI() {
	}

	/** True when this object draws the same as objOther, so that both can share one table key. */
	public boolean isSame(ObjectGDI objOther) {
		// By default only the same instance matches, so such objects never share a key.
		return this == objOther;
	}
}
