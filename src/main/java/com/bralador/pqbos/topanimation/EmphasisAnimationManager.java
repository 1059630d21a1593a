package com.bralador.pqbos.topanimation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Emphasis of atoms: an atom marked for emphasis (its perception scale) pulses by growing to that
 * scale and back, three times, or without end while it is being studied.
 */
public class EmphasisAnimationManager
{
	private static final int PULSE_DURATION = 400;		// ms for one grow or shrink

	private ArrayList<Atom> m_alLoadAtom = new ArrayList<Atom>();
	private HashMap<Atom, ObjectAnimator> m_mapRunning = new HashMap<Atom, ObjectAnimator>();

	public void setLoadAtomList(ArrayList<Atom> alAtom)
	{
		m_alLoadAtom = (alAtom == null) ? new ArrayList<Atom>() : alAtom;
	}

	/** Plays the emphasis of every marked atom on a document event (10: the form has loaded). */
	public void PlayAnimationDetailEvent(int nEvent)
	{
		for (Atom objAtom : m_alLoadAtom) {
			if (objAtom != null && objAtom.isPerception())
				PlayAnimation(objAtom, nEvent);
		}
	}

	/**
	 * Pulses the atom: mode 0 (an atom shown during course study) repeats until stopped, any other
	 * mode pulses three times. Atoms without an emphasis scale grow by a tenth.
	 */
	public void PlayAnimation(Atom objAtom, int nMode)
	{
		View wndView = (objAtom == null) ? null : objAtom.getShadowView(false);
		if (wndView == null)
			return;
		// Any running pulse is cancelled first, so each atom has only one animator and starts from
		// scale 1.
		StopAnimation(objAtom);

		// A scale of 0 or less is treated as no scale and uses 1.1.
		float fScale = objAtom.isPerception() && objAtom.getPerception() > 0 ? objAtom.getPerception() : 1.1f;
		ObjectAnimator objPulse = ObjectAnimator.ofPropertyValuesHolder(wndView,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, fScale),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, fScale));
		objPulse.setDuration(PULSE_DURATION);
		objPulse.setRepeatMode(ValueAnimator.REVERSE);
		// REVERSE with 5 repeats runs 6 times, that is 3 grow-and-shrink pulses of 800 ms each,
		// 2.4 s in all. A mode such as the load event 10 takes this branch.
		objPulse.setRepeatCount(nMode == 0 ? ValueAnimator.INFINITE : 5);
		m_mapRunning.put(objAtom, objPulse);
		objPulse.start();
	}

	public void StopAnimation(Atom objAtom)
	{
		// An atom that is not animating keeps its current scale.
		ObjectAnimator objPulse = m_mapRunning.remove(objAtom);
		if (objPulse == null)
			return;
		objPulse.cancel();
		View wndView = objAtom.getShadowView(false);
		if (wndView != null) {
			wndView.setScaleX(1f);
			wndView.setScaleY(1f);
		}
	}

	/** Shows or hides each animated atom as it was before any animation ran. */
	public void InitAnimationAtomVisibility()
	{
		for (Atom objAtom : m_alLoadAtom) {
			if (objAtom == null || !objAtom.isHaveAnimation())
				continue;
			View wndView = objAtom.getShadowView(false);
			if (wndView != null)
				wndView.setVisibility(objAtom.isOriginalHidden() ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
