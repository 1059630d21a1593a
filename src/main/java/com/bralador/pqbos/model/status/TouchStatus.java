package com.bralador.pqbos.model.status;

/**
 * The gesture state of the form screen, shared by the process.
 */
public class TouchStatus {

	/**
	 * Process-wide: if a gesture is not reset to TOUCH_WAIT, long presses stay disabled.
	 */
	private static TOUCH_STATUS s_eTouchStatus = TOUCH_STATUS.TOUCH_WAIT;

	public static TOUCH_STATUS getTouchStatus() {
		return s_eTouchStatus;
	}

	public static void setTouchStatus(TOUCH_STATUS eTouchStatus) {
		s_eTouchStatus = eTouchStatus;
	}

	/** A long press counts only while no other gesture is in progress. */
	public static boolean isEnableLongPress() {
		return s_eTouchStatus == TOUCH_STATUS.TOUCH_WAIT;
	}
}
