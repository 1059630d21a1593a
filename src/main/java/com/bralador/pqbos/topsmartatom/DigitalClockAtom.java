/*
 * Supplies the digital clock's view: both createControl overloads build a DigitalClockofAtom bound
 * to this atom.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;

/**
 * Clock, stopwatch or timer shown in seven-segment digits.
 */
public class DigitalClockAtom extends SmartClockAtom {

	public DigitalClockAtom() {
	}

	@Override
	protected View createControl(Context context) {
		return new DigitalClockofAtom(context, this);
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// nRow and nCol are not passed on, so this view is built the same way as the one-argument
		// overload builds it.
		return new DigitalClockofAtom(context, this);
	}
}
