package com.bralador.pqbos.topanimation.animation.custom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Base of the animations an atom's view draws itself (text that types in or waves): it keeps the
 * view to redraw and whether the animation has started and finished.
 */
public abstract class SmartBookAnimation extends Animation
{
	protected View m_wndTarget;
	/**
	 * Set by subclasses once the whole effect is drawn; cancel sets it too.
	 */
	protected boolean m_bDone = false;
	private boolean m_bStarted = false;

	public SmartBookAnimation(View wndTarget, long lDuration)
	{
		m_wndTarget = wndTarget;
		setDuration(lDuration);
	}

	public boolean isStarted()				{	return m_bStarted;		}
	public void setStarted(boolean bStarted){	m_bStarted = bStarted;	}
	public boolean isDone()					{	return m_bDone;			}

	@Override
	public void cancel()
	{
		super.cancel();
		// A cancelled animation reads as done, like one that ran to its end.
		m_bDone = true;
	}

	/** Asks the target view and every view inside it to draw again on the next frame. */
	protected void redrawTarget(View wndView)
	{
		if (wndView == null)
			return;
		// Schedules the redraw for the next frame instead of drawing now.
		wndView.postInvalidateOnAnimation();
		// Views inside are redrawn too, at any depth, because the text may be drawn by a child.
		if (wndView instanceof ViewGroup) {
			ViewGroup wndGroup = (ViewGroup) wndView;
			for (int i = 0; i < wndGroup.getChildCount(); i++)
				redrawTarget(wndGroup.getChildAt(i));
		}
	}
}
