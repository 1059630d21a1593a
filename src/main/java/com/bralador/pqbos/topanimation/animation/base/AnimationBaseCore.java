package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Base of one animation of a document: it holds the animation's attribute, reads it from the
 * archive, plays the sound, speech and avatar that go with it and reports its end.
 */
public abstract class AnimationBaseCore extends CObjectX
{
	/**
	 * Subclasses replace this with their own attribute type. Without that, serialize reads the
	 * common fields only.
	 */
	private AnimationAttrib m_objAnimationAttrib = new AnimationAttrib();
	private AnimationEventListener m_objEndListener;

	/** Moves the target atom; subclasses call AnimationEnd when the movement is over. */
	public abstract void toPlay();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The attribute's fields follow directly after the base object's in the archive.
		m_objAnimationAttrib.serialize(ar);
	}

	public void setAnimationAttrib(AnimationAttrib objAttrib)
	{
		m_objAnimationAttrib = objAttrib;
	}

	public AnimationAttrib getAnimationAttrib()
	{
		return m_objAnimationAttrib;
	}

	public void setAnimationEventListener(AnimationEventListener objListener)
	{
		m_objEndListener = objListener;
	}

	/**
	 * Readies the animation for a running form: the target is marked as animated, keeps its
	 * hidden state as the original one, and takes the emphasis scale when there is one.
	 */
	public void ToRunMode()
	{
		// Cleared so an animation stopped by onDestroyProc plays again once the list is read anew.
		m_objAnimationAttrib.setStopAnimation(false);
		Atom objTarget = m_objAnimationAttrib.getTargetAtom();
		if (objTarget == null)
			return;
		objTarget.setHaveAnimation(true);
		// Recorded before any play changes the view's visibility.
		objTarget.setOriginalHidden(objTarget.getAttrib().isHidden());
		// A zero or negative scale leaves the target without emphasis.
		if (m_objAnimationAttrib.getEmphasisScale() > 0) {
			objTarget.setPerception(true);
			objTarget.setPerception(m_objAnimationAttrib.getEmphasisScale());
		}
	}

	public void AnimationEnd()
	{
		// Without a listener the end goes unreported.
		if (m_objEndListener != null)
			m_objEndListener.onAnimationEnd(this);
	}

	/** Shows the avatar GIF named by the attribute on the avatar atom. */
	public void toPlayAvatarAtom()
	{
		Atom objAvatar = m_objAnimationAttrib.getAvatarAtom();
		String strName = m_objAnimationAttrib.getAvatarName();
		// Only an avatar atom whose view is an EBookAvatarofAtom takes the GIF; an empty name
		// changes nothing.
		if (objAvatar != null && objAvatar.getAtomView() instanceof EBookAvatarofAtom && !strName.isEmpty())
			((EBookAvatarofAtom) objAvatar.getAtomView()).reSetGifImage(strName);
	}

	public void toPlaySound()
	{
		SoundResource objSound = m_objAnimationAttrib.getSoundResource();
		if (objSound != null)
			objSound.toPlay();
	}

	/** Speaks the attribute's text through the document's text-to-speech. */
	public void toTTSPlay()
	{
		String strText = m_objAnimationAttrib.getTTSText();
		Atom objTarget = m_objAnimationAttrib.getTargetAtom();
		// The target's document does the speaking, so speech needs a target even though the target
		// is not moved here.
		if (strText.isEmpty() || objTarget == null)
			return;
		LightJDoc objDoc = objTarget.getDocument();
		if (objDoc != null)
			objDoc.speckTextToSpeech(strText, m_objAnimationAttrib.getTTSLanguage(), "");
	}
}
