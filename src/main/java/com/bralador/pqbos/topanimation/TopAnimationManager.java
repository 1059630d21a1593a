package com.bralador.pqbos.topanimation;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.animation.base.AnimationAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The animations of one document: it reads them from the archive, starts those bound to a
 * document event or to an atom's event, and stops their sounds and speech when the form pauses
 * or closes.
 */
public class TopAnimationManager implements AnimationEventListener
{
	private LightJDoc m_objDoc;
	private ArrayList<AnimationBaseCore> m_alAnimation = new ArrayList<AnimationBaseCore>();
	private ArrayList<Atom> m_alLoadAtom;
	private int m_nViewWidth;
	private int m_nViewHeight;
	private HashMap<String, MBizTTSManager> m_mapTTS;

	public TopAnimationManager(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	/** The form size the animation positions refer to. */
	public void setViewInfo(int nWidth, int nHeight)
	{
		m_nViewWidth = nWidth;
		m_nViewHeight = nHeight;
	}

	/** The document's atoms by order, used to resolve the atoms the animations name while reading. */
	public void setLoadAtomList(ArrayList<Atom> alAtom)
	{
		m_alLoadAtom = alAtom;
	}

	/**
	 * Reads the animation list: a version record, then the animations as an array of class-tagged
	 * objects, each reading its attribute.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only reading fills the list. A storing archive returns here and leaves the current
		// animations as they are.
		if (ar.isStored())
			return;
		// The version record comes before the array, so this read has to stay first.
		ar.getVersion("_AnimationManager");
		CObArray oaAnimation = new CObArray();
		oaAnimation.serialize(ar);

		// The list is rebuilt on every read, so reading twice does not duplicate animations.
		m_alAnimation.clear();
		for (Object objItem : oaAnimation) {
			// Objects of any other class in the array are dropped without error.
			if (!(objItem instanceof AnimationBaseCore))
				continue;
			AnimationBaseCore objCore = (AnimationBaseCore) objItem;
			// setLoadAtomList must be called before this. Without the list, target, trigger and
			// avatar all stay null, and every animation then counts as started by a document
			// event.
			objCore.getAnimationAttrib().resolveAtoms(m_alLoadAtom);
			objCore.setAnimationEventListener(this);
			// ToRunMode reads the target atom, so it must run after resolveAtoms. Otherwise the
			// target is never marked as animated.
			objCore.ToRunMode();
			m_alAnimation.add(objCore);
		}
	}

	public ArrayList<AnimationBaseCore> getAnimationList()
	{
		return m_alAnimation;
	}

	/**
	 * Points the animation's sound at the file the document unpacked into the project's media
	 * folder, named as LightJDoc writes it: key, form title outside e-books, then file name.
	 */
	public void soundFileInit(AnimationAttrib objAttrib)
	{
		SoundResource objSound = objAttrib.getSoundResource();
		if (objSound == null)
			return;
		// The file is expected under <root><project>/media/, named key, then title, then file
		// name. With key 5 and title Order, the name starts "5Order"; e-books leave the title out.
		String strPath = FileLib.getProjectRootPath() + m_objDoc.getEnvironmentInfo().getProjectName() + "/media/"
				+ objSound.getKeyID();
		if (!m_objDoc.getEnvironmentInfo().isEbook())
			strPath += m_objDoc.getFrameAttrib().getTitle();
		objSound.setSoundPath(strPath + FileLib.getFileName(objSound.getFileName()));
	}

	/** Plays the animations started by the given event of the given atom. */
	public void PlayAnimation(Atom objAtom, int nStepID)
	{
		for (AnimationBaseCore objCore : m_alAnimation) {
			AnimationAttrib objAttrib = objCore.getAnimationAttrib();
			// A null atom matches nothing, so animations bound to document events never start
			// here.
			if (objAtom != null && objAttrib.getTriggerAtom() == objAtom && objAttrib.getTriggerEvent() == nStepID)
				play(objCore);
		}
	}

	/** Plays the animations started by a document event (10: the form has loaded). */
	public void PlayAnimationDetailEvent(int nEvent)
	{
		for (AnimationBaseCore objCore : m_alAnimation) {
			AnimationAttrib objAttrib = objCore.getAnimationAttrib();
			if (objAttrib.getTriggerAtom() == null && objAttrib.getTriggerEvent() == nEvent)
				play(objCore);
		}
	}

	private void play(AnimationBaseCore objCore)
	{
		// An animation stopped by onDestroyProc stays silent until ToRunMode clears the flag on
		// the next read.
		if (objCore.getAnimationAttrib().isStopAnimation())
			return;
		// Avatar, sound and speech start before toPlay, so they still run when toPlay returns
		// without moving anything.
		objCore.toPlayAvatarAtom();
		objCore.toPlaySound();
		objCore.toTTSPlay();
		objCore.toPlay();
	}

	/** Tells the target atom's script that its animation has finished (event 1519). */
	@Override
	public void onAnimationEnd(AnimationBaseCore objCore)
	{
		Atom objTarget = objCore.getAnimationAttrib().getTargetAtom();
		// A target outside any document gets no completion event.
		if (objTarget != null && objTarget.getDocument() != null)
			objTarget.getDocument().executeScriptAction(objTarget.getScriptIndex(), EVS_TYPE.EVS_A_ANI_COMPLETE,
					objCore.getAnimationAttrib().getAnimationString(), false);
	}

	/** Stops the sounds and the running animations of every target. */
	public void onDestroyProc()
	{
		// Sounds are paused and rewound but not released. Freeing the players is left to
		// resourceShutdown.
		onPuaseProc();
		for (AnimationBaseCore objCore : m_alAnimation) {
			// The flag makes every later play call skip this animation.
			objCore.getAnimationAttrib().setStopAnimation(true);
			Atom objTarget = objCore.getAnimationAttrib().getTargetAtom();
			View wndView = (objTarget == null) ? null : objTarget.getShadowView(false);
			if (wndView != null) {
				// Both kinds are stopped: property animations through animate() and view
				// Animations through clearAnimation.
				wndView.animate().cancel();
				wndView.clearAnimation();
			}
		}
	}

	/**
	 * Only sounds are paused and rewound; speech and movements keep running.
	 */
	public void onPuaseProc()
	{
		for (AnimationBaseCore objCore : m_alAnimation) {
			SoundResource objSound = objCore.getAnimationAttrib().getSoundResource();
			if (objSound != null)
				objSound.toPlayStop();
		}
	}

	/**
	 * After this a sound plays no more until soundFileInit points it at a file again.
	 */
	public void resourceShutdown()
	{
		for (AnimationBaseCore objCore : m_alAnimation) {
			SoundResource objSound = objCore.getAnimationAttrib().getSoundResource();
			if (objSound != null)
				objSound.release();
		}
	}

	/**
	 * One speech manager per installed text-to-speech engine, by engine name; made on first use.
	 */
	public HashMap<String, MBizTTSManager> getTTSMap()
	{
		if (m_mapTTS == null) {
			m_mapTTS = new HashMap<String, MBizTTSManager>();
			// This manager is made first only to list the engines; the first engine then reuses
			// it.
			MBizTTSManager objFirst = new MBizTTSManager(m_objDoc.getActivityCtx(), 1.0, 1);
			for (TextToSpeech.EngineInfo objEngine : objFirst.getTextToSpeech().getEngines()) {
				MBizTTSManager objManager = m_mapTTS.isEmpty() ? objFirst : new MBizTTSManager(m_objDoc.getActivityCtx(), 1.0, 1);
				m_mapTTS.put(objEngine.name, objManager);
			}
			// With no engine the listing manager is stopped. The map stays empty but not null, so
			// the lookup is not repeated.
			if (m_mapTTS.isEmpty())
				objFirst.stopAppDestroy();
		}
		return m_mapTTS;
	}

	public void ttsShutdown()
	{
		if (m_mapTTS == null)
			return;
		for (MBizTTSManager objManager : m_mapTTS.values())
			objManager.stopAppDestroy();
		// Cleared so the next getTTSMap builds new managers.
		m_mapTTS = null;
	}
}
