package com.bralador.pqbos.topapp;

/**
 * A stopwatch for scripts: start() marks the time, stop() reports what has passed since.
 */
public class TimeCheck {

	private long m_lStartTime;

	public void start() {
		// Wall-clock time: moving the system clock between start and stop changes the result.
		m_lStartTime = System.currentTimeMillis();
	}

	/** The message followed by the milliseconds since start(), e.g. "query 120ms". */
	public String stop(String strMessage) {
		// Without start() the result counts from the epoch.
		long lElapsed = System.currentTimeMillis() - m_lStartTime;
		return (strMessage.isEmpty() ? "" : strMessage + " ") + lElapsed + "ms";
	}
}
