package com.bralador.pqbos.topanimation.event;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;

/**
 * Told when an animation has played to its end.
 */
public interface AnimationEventListener
{
	/**
	 * Called through AnimationEnd once a subclass reports its movement is over.
	 */
	void onAnimationEnd(AnimationBaseCore objAnimation);
}
