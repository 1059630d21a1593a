package com.bralador.pqbos.script;

import java.util.HashMap;

/**
 * Global ids of the reserved script names: the server symbols every compiled script holds in
 * slots 0 to 4.
 */
public class BOSs2Key {

	private static final String[] s_arNames = { "_FUNC_SERVER_", "_GLOBAL_SERVER_", "_FORM_SERVER_", "_PARENT_FORM_SERVER_", "_@SERVICE_" };
	private static HashMap<String, Integer> s_hmKeys = new HashMap<String, Integer>();

	static {
		for (int i = 0; i < s_arNames.length; i++) {
			// Name i gets id i, its slot: _FUNC_SERVER_ is 0 and _@SERVICE_ is 4.
			s_hmKeys.put(s_arNames[i], i);
		}
	}

	/** The id of a reserved name (case-insensitive); -1 for any other name. */
	public static int getId(String strName) {
		// The keys are upper case, so upper-casing the name makes the lookup case-insensitive. A
		// null name throws.
		Integer nId = s_hmKeys.get(strName.toUpperCase());
		return nId == null ? -1 : nId;
	}
}
