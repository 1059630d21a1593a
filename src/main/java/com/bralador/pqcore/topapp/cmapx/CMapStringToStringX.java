package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/**
 * A map from strings to strings.
 */
public class CMapStringToStringX extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/** The value of the key, or null. */
	public String lookup(String strKey)					{	return get(strKey);		}
	/**
	 * Replaces any value already stored under the key.
	 */
	public void setAt(String strKey, String strValue)	{	put(strKey, strValue);	}
}
