package com.bralador.pqbos.model.status;

/**
 * The display mode of the form screen, shared by the process.
 */
public class DisplayMode {

	/**
	 * Static and unsynchronized: one value for the whole process, read and set by any caller.
	 */
	private static DISPLAY_MODE s_eDisplayMode = DISPLAY_MODE.DISPLAY_NORMAL;

	public static DISPLAY_MODE getDisplayMode() {
		return s_eDisplayMode;
	}

	public static void setDisplayMode(DISPLAY_MODE eDisplayMode) {
		s_eDisplayMode = eDisplayMode;
	}
}
