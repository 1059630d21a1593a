package com.bralador.pqcore.topapp;

import java.util.ArrayList;

/**
 * The array of a script variant (type 6): a list of variants.
 */
public class CVarArrayX extends ArrayList<CVariantX> {

	private static final long serialVersionUID = 1L;

	public CVarArrayX() {
	}

	/** Appends an integer element. */
	public boolean add(int nValue) {
		// The element becomes an integer variant (type 1).
		return add(new CVariantX(nValue));
	}

	/** Prepares room for nSize elements; the elements themselves are appended by add. */
	public void setSize(int nSize) {
		// The size is unchanged: after setSize(5), get(0) still throws until an element is added.
		ensureCapacity(nSize);
	}
}
