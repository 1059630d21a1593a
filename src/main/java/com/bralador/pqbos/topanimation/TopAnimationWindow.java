package com.bralador.pqbos.topanimation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A see-through layer over the form in which animated views may move beyond their own bounds;
 * it lets touches pass to the form below.
 */
public class TopAnimationWindow extends FrameLayout
{
	public TopAnimationWindow(Context objContext)
	{
		super(objContext);
		setClickable(false);
		// Children that move past their bounds are not cut off, so a moving atom stays visible
		// across the layer.
		setClipChildren(false);
	}
}
