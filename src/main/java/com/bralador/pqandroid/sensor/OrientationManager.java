package com.bralador.pqandroid.sensor;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Reports the turns of the device between portrait and landscape to a listener (the form
 * screen), while enabled.
 */
public class OrientationManager extends OrientationEventListener {

	/** Receives the new orientation (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE). */
	public interface OrientationChangeListener {
		void onOrientationChanged(int nOrientation);
	}

	/**
	 * The first caller's context fixes the instance; only its application context is kept, so no
	 * activity is held and later contexts are ignored.
	 */
	private static OrientationManager	s_objInstance;

	private OrientationChangeListener	m_objListener;
	private int							m_nOrientation = Configuration.ORIENTATION_UNDEFINED;

	private OrientationManager(Context objContext) {
		super(objContext.getApplicationContext());
	}

	public static OrientationManager getInstance(Context objContext) {
		if (s_objInstance == null) {
			s_objInstance = new OrientationManager(objContext);
		}
		return s_objInstance;
	}

	public void setOrientationChangedListener(OrientationChangeListener objListener) {
		m_objListener = objListener;
	}

	@Override
	public void onOrientationChanged(int nDegrees) {
		if (nDegrees == ORIENTATION_UNKNOWN) {
			return;
		}
		// near 90 or 270 degrees the device lies on its side
		boolean bLandscape = (nDegrees > 60 && nDegrees < 120) || (nDegrees > 240 && nDegrees < 300);
		// Between the bands, for example at 45 degrees, neither flag is set and the last
		// orientation stays, so a tilt near the diagonal does not flip it; 70 gives landscape, 20
		// portrait.
		boolean bPortrait = nDegrees < 30 || nDegrees > 330 || (nDegrees > 150 && nDegrees < 210);
		int nOrientation = bLandscape ? Configuration.ORIENTATION_LANDSCAPE
				: bPortrait ? Configuration.ORIENTATION_PORTRAIT : m_nOrientation;
		if (nOrientation != m_nOrientation) {
			// The first reading only records the starting orientation; the listener hears of later
			// turns only.
			boolean bFirst = m_nOrientation == Configuration.ORIENTATION_UNDEFINED;
			m_nOrientation = nOrientation;
			if (!bFirst && m_objListener != null) {
				m_objListener.onOrientationChanged(nOrientation);
			}
		}
	}
}
