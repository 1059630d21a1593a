package com.bralador.pqbos.topanimation.animation;

import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;

/**
 * Plays a text animation on the target atom: its text types itself in or waves, as the text
 * wave attribute says, for the animation's speed in milliseconds.
 */
public class TextAnimationCore extends AnimationBaseCore
{
	/**
	 * The same object becomes the base attribute in the constructor. Reading the base attribute
	 * therefore fills these text fields too.
	 */
	private TextWaveAnimationAttrib m_objTextAttrib = new TextWaveAnimationAttrib();

	public TextAnimationCore()
	{
		setAnimationAttrib(m_objTextAttrib);
	}

	@Override
	public void toPlay()
	{
		final Atom objTarget = m_objTextAttrib.getTargetAtom();
		// Without a view, AnimationEnd is never called, so the target's script gets no completion
		// event.
		if (objTarget == null || objTarget.getAtomView() == null)
			return;

		final View wndView = objTarget.getAtomView();
		// Shown first so that a target hidden at load appears when its animation runs.
		wndView.setVisibility(View.VISIBLE);
		final SmartBookAnimation objAnimation;
		if (m_objTextAttrib.getTextAnimationType() == TextWaveAnimationAttrib.TYPE_WAVE) {
			objAnimation = new TextWaveAnimation(wndView, m_objTextAttrib.getAnimationSpeed(),
					m_objTextAttrib.getWaveHeight() * GraphicLib.s_fScaleY);
		} else {
			objAnimation = new TextTypingAnimation(wndView, m_objTextAttrib.getAnimationSpeed());
		}
		// The begin time is in seconds and the offset in milliseconds: 0.5 gives 500.
		objAnimation.setStartOffset((long) (m_objTextAttrib.getBeginTime() * 1000));
		objAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// The target is hidden at the end only when the attribute asks for it.
				if (m_objTextAttrib.isEndHide())
					wndView.setVisibility(View.GONE);
				AnimationEnd();
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		// An atom that draws its text through the animation keeps it; its view then runs it for the
		// timing. Atoms that hand animations to their own control have started it already.
		objTarget.startAnimation(objAnimation);
		// The identity check keeps the view from starting an animation its atom did not keep.
		if (objTarget.getAnimation() == objAnimation)
			wndView.startAnimation(objAnimation);
	}
}
