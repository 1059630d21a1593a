package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * View of a clock atom: shows a time and can be started, paused and stopped.
 */
public abstract class SmartClockofAtom extends LinearLayout {

	/**
	 * Holds no state; subclasses keep the time and whether it runs.
	 */
	public SmartClockofAtom(Context context) {
		super(context);
	}

	public abstract void setTime(String strTime);

	public abstract void start();

	public abstract void stop();

	public abstract void pause();
}
