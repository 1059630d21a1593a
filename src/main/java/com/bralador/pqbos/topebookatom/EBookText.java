package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqcore.library.StringLib;

import java.util.Locale;

/**
 * E-book text: text of a page that can be read aloud, from a sound file or by text-to-speech,
 * while a mask colour runs over it. A tap reads it; other voices of the page stop meanwhile.
 */
public class EBookText extends Atom
{
	private EBookTextofAtom m_wndText;
	private MediaPlayer m_objPlayer;
	private TextToSpeech m_objTTS;
	private boolean m_bTTSReady = false;
	private boolean m_bTTSVoice = false;		// the text is being spoken
	private boolean m_bFinished = false;		// the mask has covered the whole text
	private boolean m_bVoiceDone = true;
	private final Handler m_objHandler = new Handler(Looper.getMainLooper());

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		EBookTextAttrib objAttrib = (EBookTextAttrib) getAttrib();
		m_wndText = new EBookTextofAtom(m_objDoc.getActivityCtx());
		m_wndText.setLandStyle(objAttrib);
		m_wndText.setValue(objAttrib.getTitle(), objAttrib.isRtfText());
		m_wndText.getEbooktextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice();
			}
		});
		if (objAttrib.getVoiceMediaType() == EBookTextAttrib.VOICE_TTS)
			createTTS(m_objDoc.getActivityCtx());
		return m_wndText;
	}

	private void createTTS(Context ctx)
	{
		// Set-up runs in the background; until it succeeds, playVoice takes the no-voice branch
		// and reports the reading done at once.
		m_objTTS = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int nStatus) {
				m_bTTSReady = (nStatus == TextToSpeech.SUCCESS);
				String strLanguage = ((EBookTextAttrib) getAttrib()).getTTSLanguage();
				if (m_bTTSReady && !StringLib.isEmpty(strLanguage))
					m_objTTS.setLanguage(Locale.forLanguageTag(strLanguage.replace('_', '-')));
			}
		});
		m_objTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String strId) {
			}

			@Override
			public void onRangeStart(String strId, final int nStart, final int nEnd, int nFrame) {
				// the mask follows the words as they are spoken
				m_objHandler.post(new Runnable() { public void run() { m_wndText.setMask(nEnd); } });
			}

			@Override
			public void onDone(String strId) {
				m_objHandler.post(new Runnable() { public void run() { onVoiceEnd(); } });
			}

			@Override
			public void onError(String strId) {
				// An error ends the reading like success, so actionAtomExcute does not wait for
				// ever.
				onDone(strId);
			}
		});
	}

	/** Reads the text aloud with its voice, stopping the page's other voices first. */
	public void playVoice()
	{
		if (m_wndText == null)
			return;
		EBookTextAttrib objAttrib = (EBookTextAttrib) getAttrib();
		if (m_objDoc != null)
			m_objDoc.stopMediaVoice(this);
		// A second tap drops any earlier reading of this text and starts over with a new player.
		stopAudioPlay();
		destroyAudio();
		stopTTSVoice();
		m_bFinished = false;
		// Stays false until completion, a TTS error or a failed start; actionAtomExcute returns
		// it.
		m_bVoiceDone = false;

		if (objAttrib.getVoiceMediaType() == EBookTextAttrib.VOICE_MEDIA) {
			try {
				m_objPlayer = new MediaPlayer();
				m_objPlayer.setDataSource(FileLib.getRealFilepath(objAttrib.getVoicePath(), getProjectName()));
				m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						onVoiceEnd();
					}
				});
				// prepare runs synchronously and must come before start and getDuration.
				m_objPlayer.prepare();
				m_objPlayer.start();
				// The mask runs for the length of the sound, so it covers the text as the sound
				// ends.
				m_wndText.startMasking(m_objPlayer.getDuration(), new Runnable() {
					@Override
					public void run() {
						m_bFinished = true;
					}
				});
			} catch (Exception e) {
				Log.e("EBookText", "Cannot play " + objAttrib.getVoicePath());
				// A file that cannot play frees its player and counts as read, so waiting actions
				// go on.
				destroyAudio();
				m_bVoiceDone = true;
			}
		} else if (objAttrib.getVoiceMediaType() == EBookTextAttrib.VOICE_TTS && m_bTTSReady) {
			m_bTTSVoice = true;
			// QUEUE_FLUSH drops anything still queued on this engine.
			m_objTTS.speak(m_wndText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "EBookText");
		} else {
			m_bVoiceDone = true;
		}
	}

	private void onVoiceEnd()
	{
		m_bTTSVoice = false;
		m_bVoiceDone = true;
		// The whole text is masked at the end even if the animation is still behind.
		if (m_wndText != null)
			finishMaskAnimation();
	}

	public int getVoiceMediaType()
	{
		return ((EBookTextAttrib) getAttrib()).getVoiceMediaType();
	}

	public boolean getIsPlayingMedia()	{	return m_objPlayer != null && m_objPlayer.isPlaying();	}
	public boolean getIsPlayingTTS()	{	return m_bTTSVoice;		}
	public void setIsTTSVoice(boolean bTTSVoice)	{	m_bTTSVoice = bTTSVoice;	}
	public boolean isFinished()			{	return m_bFinished;		}
	public void setFinished(boolean bFinished)		{	m_bFinished = bFinished;	}

	public void stopAudioPlay()
	{
		// Pauses without freeing; playVoice frees the player before starting again.
		if (getIsPlayingMedia())
			m_objPlayer.pause();
		m_bVoiceDone = true;
	}

	public void stopTTSVoice()
	{
		if (m_objTTS != null && m_bTTSVoice)
			m_objTTS.stop();
		m_bTTSVoice = false;
	}

	/** Frees the sound player. */
	public void destroyAudio()
	{
		if (m_objPlayer != null)
			m_objPlayer.release();
		m_objPlayer = null;
	}

	/** Masks the whole text, as at the end of a reading. */
	public void finishMaskAnimation()
	{
		m_wndText.finishMasking();
		m_bFinished = true;
	}

	public void stopMaskingAnimation()
	{
		if (m_wndText != null)
			m_wndText.stopMasking();
	}

	/** Applies the text's font again at the current screen scale. */
	public void setFontScale()
	{
		if (m_wndText != null)
			m_wndText.setLandStyle((EBookTextAttrib) getAttrib());
	}

	/** Reads the text on the first call; true once the reading has ended. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		if (bFirst)
			playVoice();
		return m_bVoiceDone;
	}

	@Override
	public void onDestroyProc()
	{
		// The player and the TTS engine are freed before the atom's own teardown.
		destroyAudio();
		if (m_objTTS != null)
			m_objTTS.shutdown();
		super.onDestroyProc();
	}
}
