package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/**
 * A map from integer keys to objects.
 */
public class CMapX extends HashMap<Integer, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxes the int key so that it matches the map's Integer keys.
	 */
	public Object get(int nKey) {
		return super.get(Integer.valueOf(nKey));
	}
}
