/*
 * Reads a VerbalTTS atom's text aloud through Android's TextToSpeech and reports the start and end
 * of speech back to the atom. The engine starts asynchronously, so a speak call made before onInit
 * is parked in m_strPending. onInit then replays it, or reports an end at once if the engine
 * failed. Progress callbacks are posted to the view's UI thread before they reach the atom, and an
 * utterance error is reported as an ordinary end.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTTS;

/**
 * Button of a text-to-speech atom: a press reads the atom's text aloud through Android's
 * text-to-speech and tells the atom when the speech starts and ends.
 */
public class VerbalTTSofAtom extends AppCompatButton implements TextToSpeech.OnInitListener
{
	private VerbalTTS m_objAtom;
	private TextToSpeech m_objTTS;
	/**
	 * Set only in onInit, and true only when the engine reported SUCCESS.
	 */
	private boolean m_bReady = false;
	private String m_strPending;		// text asked for before the engine was ready

	public VerbalTTSofAtom(Context context, VerbalTTS objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		m_objTTS = new TextToSpeech(context, this);
		m_objTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String strId) {
				// TextToSpeech calls the listener off the UI thread, so the atom's script events
				// are posted onto the view's thread.
				post(new Runnable() { public void run() { m_objAtom.onSpeechStart(); } });
			}

			@Override
			public void onDone(String strId) {
				post(new Runnable() { public void run() { m_objAtom.onSpeechEnd(); } });
			}

			@Override
			public void onError(String strId) {
				// An error counts as the end, so the atom's m_bDone still turns true and the end
				// event fires.
				onDone(strId);
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_objAtom.getAttrib().isDisable())
					speak(m_objAtom.getTextForVoice());
			}
		});
	}

	public void setLandStyle(LabelAttrib objAttrib)
	{
		GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
		setText(objAttrib.getTitle());
	}

	@Override
	public void onInit(int nStatus)
	{
		m_bReady = (nStatus == TextToSpeech.SUCCESS);
		if (m_strPending != null) {
			String strText = m_strPending;
			m_strPending = null;
			// If the engine failed, the parked request is ended at once so a script action waiting
			// on it can finish.
			if (m_bReady)
				speak(strText);
			else
				m_objAtom.onSpeechEnd();
		}
	}

	public void speak(String strText)
	{
		if (!m_bReady) {
			// Only the latest text is parked; an earlier pending text is replaced.
			m_strPending = strText;
			return;
		}
		// QUEUE_FLUSH drops whatever is speaking or queued. The utterance id is what makes the
		// progress listener receive callbacks for this request.
		m_objTTS.speak(strText, TextToSpeech.QUEUE_FLUSH, null, "VerbalTTS");
	}

	public void stopVoice()
	{
		m_strPending = null;
		m_objTTS.stop();
	}

	public void onDestroyProc()
	{
		m_objTTS.stop();
		// After shutdown the engine cannot be used again, so this belongs only to the atom's
		// teardown.
		m_objTTS.shutdown();
	}
}
