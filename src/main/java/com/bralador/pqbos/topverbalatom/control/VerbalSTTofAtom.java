package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topverbalatom.VerbalSTT;

import java.util.ArrayList;

/**
 * Button of a speech-to-text atom: a press starts Android's speech recognizer, and the text heard
 * goes to the atom. While a recognition is wanted it stays "running", even if the form stops the
 * recognizer for a while, so that it can be started again.
 */
public class VerbalSTTofAtom extends AppCompatButton implements RecognitionListener
{
	private VerbalSTT m_objAtom;
	private SpeechRecognizer m_objRecognizer;
	/**
	 * True from a start until a result or an error. stopSpeechRecognize leaves it set.
	 */
	private boolean m_bRunning = false;

	public VerbalSTTofAtom(Context context, VerbalSTT objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_objAtom.getAttrib().isDisable())
					startSpeechRecognize();
			}
		});
	}

	public void setLandStyle(LabelAttrib objAttrib)
	{
		GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
		setText(objAttrib.getTitle());
	}

	public boolean isSpeechRecognizeRunning()
	{
		return m_bRunning;
	}

	public void startSpeechRecognize()
	{
		// Without a recognition service, the atom gets null at once with no start event, which
		// ends the recognition as empty text.
		if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
			m_objAtom.onRecognized(null);
			return;
		}
		// The recognizer is created lazily. stopSpeechRecognize destroys it, so the next start
		// creates a fresh one.
		if (m_objRecognizer == null) {
			m_objRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
			m_objRecognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
		// The running state and the start event come before startListening, so the atom hears of
		// the start before any result.
		m_bRunning = true;
		m_objAtom.onRecognizeStart();
		m_objRecognizer.startListening(intent);
	}

	/** Stops listening; the running state is kept so the recognition can be started again. */
	public void stopSpeechRecognize()
	{
		if (m_objRecognizer != null) {
			// cancel comes before destroy so the running recognition ends first. Running is not
			// cleared, so a caller can see a recognition is still wanted and start it again.
			m_objRecognizer.cancel();
			m_objRecognizer.destroy();
			m_objRecognizer = null;
		}
	}

	@Override
	public void onResults(Bundle results)
	{
		ArrayList<String> alText = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Cleared before the atom is told, so its handlers already see it as not running.
		m_bRunning = false;
		// An empty result list becomes "", while an error gives null; the atom turns both into
		// empty text.
		m_objAtom.onRecognized(alText == null || alText.isEmpty() ? "" : alText.get(0));
	}

	@Override
	public void onError(int nError)
	{
		// Every error code ends the recognition.
		m_bRunning = false;
		m_objAtom.onRecognized(null);
	}

	@Override public void onReadyForSpeech(Bundle params) {}
	@Override public void onBeginningOfSpeech() {}
	@Override public void onRmsChanged(float rmsdB) {}
	@Override public void onBufferReceived(byte[] buffer) {}
	@Override public void onEndOfSpeech() {}
	@Override public void onPartialResults(Bundle partialResults) {}
	@Override public void onEvent(int eventType, Bundle params) {}
}
