package com.bralador.pqbos.topanimation.animation.base;

import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * Settings shared by every animation: its names, the atom it moves, the atom and event that start
 * it, timing and repeat, and the sound, speech and avatar that go with it.
 */
public class AnimationAttrib extends CObjectX
{
	private String		m_strAnimationNames = "";		// names separated by ','
	/**
	 * Orders index the atom list given to resolveAtoms. -1 or an order past its end leaves the
	 * atom null.
	 */
	private int			m_nTargetOrder = -1;			// atom orders, resolved by resolveAtoms
	private int			m_nTriggerOrder = -1;			// -1: started by a document event
	private int			m_nAvatarOrder = -1;
	private Atom		m_objTargetAtom;
	private Atom		m_objTriggerAtom;
	private Atom		m_objAvatarAtom;
	private int			m_nTriggerEvent = 10;			// 10: form load, 100: click, ...
	private double		m_dBeginTime = 0;				// seconds
	private int			m_nAnimationSpeed = 1000;		// milliseconds per play
	private int			m_nPlayCount = 1;				// -1: endless
	private boolean		m_bReverse = false;
	private boolean		m_bEndHide = false;
	private float		m_fEmphasisScale = 0;			// above 0: the target pulses to this scale
	private SoundResource	m_objSoundResource;
	private String		m_strTTSText = "";
	private String		m_strTTSLanguage = "";
	private String		m_strAvatarName = "";
	private boolean		m_bStopAnimation = false;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The version record precedes the fields, and each read must follow the file's order.
			ar.getVersion("_AnimationAttrib");
			m_strAnimationNames = ar.toStringX();
			m_nTargetOrder = ar.toInt();
			m_nTriggerOrder = ar.toInt();
			m_nTriggerEvent = ar.toInt();
			m_dBeginTime = ar.toDouble();
			m_nAnimationSpeed = ar.toInt();
			m_nPlayCount = ar.toInt();
			m_bReverse = ar.toBoolean();
			m_bEndHide = ar.toBoolean();
			m_fEmphasisScale = (float) ar.toDouble();

			// a sound key of -1 means the animation has no sound
			int nSoundKey = ar.toInt();
			String strSoundFile = ar.toStringX();
			// The file name is read even when there is no sound, which keeps the following reads
			// in step.
			m_objSoundResource = (nSoundKey < 0) ? null : new SoundResource(nSoundKey, strSoundFile);

			m_strTTSText = ar.toStringX();
			m_strTTSLanguage = ar.toStringX();
			m_nAvatarOrder = ar.toInt();
			m_strAvatarName = ar.toStringX();
		}
	}

	/** Looks the target, trigger and avatar atoms up by their order in the document. */
	public void resolveAtoms(ArrayList<Atom> alAtomByOrder)
	{
		m_objTargetAtom = getAtom(alAtomByOrder, m_nTargetOrder);
		m_objTriggerAtom = getAtom(alAtomByOrder, m_nTriggerOrder);
		m_objAvatarAtom = getAtom(alAtomByOrder, m_nAvatarOrder);
	}

	private static Atom getAtom(ArrayList<Atom> alAtom, int nOrder)
	{
		// A missing list or an out-of-range order yields null instead of an exception.
		if (alAtom == null || nOrder < 0 || nOrder >= alAtom.size())
			return null;
		return alAtom.get(nOrder);
	}

	public String[] getAnimationString()
	{
		// An empty string gives an empty array; split would give one empty name. "move, fade"
		// gives move and fade.
		if (m_strAnimationNames.isEmpty())
			return new String[0];
		String[] arNames = m_strAnimationNames.split(",");
		for (int i = 0; i < arNames.length; i++)
			arNames[i] = arNames[i].trim();
		return arNames;
	}

	public Atom getTargetAtom()					{	return m_objTargetAtom;		}
	public Atom getTriggerAtom()				{	return m_objTriggerAtom;	}
	public Atom getAvatarAtom()					{	return m_objAvatarAtom;		}
	public int getTriggerEvent()				{	return m_nTriggerEvent;		}
	public double getBeginTime()				{	return m_dBeginTime;		}
	public int getAnimationSpeed()				{	return m_nAnimationSpeed;	}
	public int getPlayCount()					{	return m_nPlayCount;		}
	public boolean getReverse()					{	return m_bReverse;			}
	public boolean isEndHide()					{	return m_bEndHide;			}
	public float getEmphasisScale()				{	return m_fEmphasisScale;	}
	public SoundResource getSoundResource()		{	return m_objSoundResource;	}
	public String getTTSText()					{	return m_strTTSText;		}
	public String getTTSLanguage()				{	return m_strTTSLanguage;	}
	public String getAvatarName()				{	return m_strAvatarName;		}
	public boolean isStopAnimation()			{	return m_bStopAnimation;	}
	public void setStopAnimation(boolean bStop)	{	m_bStopAnimation = bStop;	}
}
