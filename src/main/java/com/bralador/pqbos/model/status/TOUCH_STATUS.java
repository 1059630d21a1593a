package com.bralador.pqbos.model.status;

/**
 * The gesture in progress on the form screen: waiting, a multi-touch (zoom) or a double tap.
 */
public enum TOUCH_STATUS {
	/**
	 * The resting state; TouchStatus allows long presses only in this state.
	 */
	TOUCH_WAIT,
	TOUCH_MULTITOUCH,
	TOUCH_DOUBLETAP
}
