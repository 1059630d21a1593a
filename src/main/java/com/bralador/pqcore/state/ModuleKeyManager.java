package com.bralador.pqcore.state;

/**
 * The module keys (database keys by index) of the session. A script may change a key; once
 * changed, the forms query with the kept keys instead of their own.
 */
public class ModuleKeyManager {

	/**
	 * Static, so every form in the process shares one set of keys and one flag.
	 */
	private static String[]		s_arModuleKey = new String[0];
	private static boolean		s_bChangeModuleKey = false;

	public static String[] getModuleKey() {
		return s_arModuleKey;
	}

	public static void setModuleKey(String[] arModuleKey) {
		// Keeps the array given; changeModuleKey writes into it, so the caller's array changes
		// too.
		s_arModuleKey = arModuleKey;
	}

	/** Replaces a key with another in the kept keys. */
	public static void changeModuleKey(String strOldKey, String strNewKey) {
		for (int i = 0; i < s_arModuleKey.length; i++) {
			// Matches ignoring case and replaces every match; a null element never matches, and
			// strOldKey must not be null.
			if (strOldKey.equalsIgnoreCase(s_arModuleKey[i])) {
				s_arModuleKey[i] = strNewKey;
			}
		}
	}

	public static boolean isChangeModuleKey() {
		return s_bChangeModuleKey;
	}

	public static void setIsChangeModuleKey(boolean bChange) {
		// changeModuleKey does not set this flag; callers set it themselves.
		s_bChangeModuleKey = bChange;
	}
}
