package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Digital clock settings: the function kind (0 clock, 1 stopwatch, 2 timer), whether it starts by
 * itself, the timer's start and the stopwatch's limit in seconds.
 */
public class DigitalClockAttrib extends SmartClockAttrib {

	private int			m_nFunctionKind		= 0;
	private boolean		m_bAutoPlay			= false;
	private double		m_dTimerSeconds		= 0;
	private double		m_dStopWatchSeconds	= 0;

	public DigitalClockAttrib() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Read order matters: kind, auto play, then the timer's and the stopwatch's seconds as
		// doubles. Storing writes nothing beyond the base.
		if (!ar.isStored()) {
			ar.getVersion("__DigitalClockAttrib");
			m_nFunctionKind = ar.toInt();
			m_bAutoPlay = ar.toBoolean();
			m_dTimerSeconds = ar.toDouble();
			m_dStopWatchSeconds = ar.toDouble();
		}
	}

	public int getFunctionKind() {
		return m_nFunctionKind;
	}

	public boolean isAutoPlay() {
		return m_bAutoPlay;
	}

	public double getTimerSeconds() {
		return m_dTimerSeconds;
	}

	public double getStopWatchSeconds() {
		return m_dStopWatchSeconds;
	}
}
