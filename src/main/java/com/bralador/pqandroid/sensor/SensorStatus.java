package com.bralador.pqandroid.sensor;

/**
 * Whether the sensors of the scripts are locked (off): locked until a script turns them on, and
 * again when it turns them off.
 */
public class SensorStatus {

	/**
	 * Starts locked, so the sensors stay off until a script unlocks them.
	 */
	private static boolean s_bSensorLock = true;

	public static boolean isSensorLock() {
		return s_bSensorLock;
	}

	public static void setSensorLock() {
		s_bSensorLock = true;
	}

	public static void setSensorUnlock() {
		s_bSensorLock = false;
	}
}
