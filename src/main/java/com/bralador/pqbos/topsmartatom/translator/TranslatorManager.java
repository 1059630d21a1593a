/*
 * Runs a listen, translate and output loop on the main thread. speechRecordingStart creates the
 * recognizer once and starts listening, and onResults hands the first hypothesis to
 * translationResquset. That method marks the translating stage, sends the text on a worker thread
 * and returns the answer to deliver through a main-looper handler. Listening restarts only through
 * startRecordDataRead, which every stage change calls and which does nothing while the manager is
 * stopped, paused, speaking or translating. The loop therefore continues only once
 * setTranslaTorStage and setTtsStage clear their stages.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.toplight.LightJDoc;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The document's speech translator: it listens with the device's speech recognizer, sends what was
 * said to the translation service the script configured (its end point, key and client id), and
 * hands the translation to the form's script (event 96, "TRANSLATE") and then to the Bluetooth
 * link when one is connected, else to speech. While speech plays it does not listen.
 */
public class TranslatorManager implements RecognitionListener {

	private final LightJDoc			m_objDoc;
	/**
	 * A main-looper handler, so the worker's result comes back to the thread that uses the
	 * recognizer and the document.
	 */
	private final Handler			m_objHandler = new Handler(Looper.getMainLooper());
	private TranslatorServer		m_objConfig;
	private SpeechRecognizer		m_objRecognizer;
	/**
	 * Gates read by startRecordDataRead: listening needs recording true and paused, translating
	 * and speaking all false.
	 */
	private boolean					m_bRecording	= false;
	private boolean					m_bPaused		= false;
	private boolean					m_bTranslating	= false;
	private boolean					m_bSpeaking		= false;
	private boolean					m_bSppConnected	= false;

	public TranslatorManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void configDataSettings(TranslatorServer objConfig) {
		m_objConfig = objConfig;
	}

	public void speechRecordingStart() {
		// Created once and reused until stopAppDestroy drops it.
		if (m_objRecognizer == null) {
			m_objRecognizer = SpeechRecognizer.createSpeechRecognizer(m_objDoc.getActivityCtx());
			m_objRecognizer.setRecognitionListener(this);
		}
		m_bRecording = true;
		startRecordDataRead();
	}

	public void speechRecordingStop() {
		m_bRecording = false;
		if (m_objRecognizer != null)
			m_objRecognizer.stopListening();
	}

	/** Listens for the next sentence, unless stopped, paused or speaking. */
	public void startRecordDataRead() {
		if (m_objRecognizer == null || !m_bRecording || m_bPaused || m_bSpeaking || m_bTranslating)
			return;
		Intent objIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		objIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Example: with no config, or with m_nMaxResults 0, one hypothesis is asked for; onResults
		// uses only the first in any case.
		objIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, m_objConfig == null ? 1 : Math.max(1, m_objConfig.m_nMaxResults));
		m_objRecognizer.startListening(objIntent);
	}

	/** Posts the text to the configured end point; the answer's "translatedText" is the result. */
	public void translationResquset(final String strText) {
		if (m_objConfig == null) {
			Log.e("TranslatorManager", "No translator configured");
			return;
		}
		// Set before the request starts, so a result or error arriving meanwhile cannot restart
		// listening.
		setTranslaTorStage(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strResult = null;
				try {
					HttpURLConnection objConn = (HttpURLConnection) new URL(m_objConfig.m_strEndPoint).openConnection();
					objConn.setDoOutput(true);
					objConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
					// A form-encoded body: "good day" is sent as q=good+day, followed by the key
					// and the client id. A null key or id throws here and ends in the catch.
					String strBody = "q=" + URLEncoder.encode(strText, "UTF-8") + "&key=" + URLEncoder.encode(m_objConfig.m_strApiKey, "UTF-8")
							+ "&client_id=" + URLEncoder.encode(m_objConfig.m_strClientID, "UTF-8");
					try (OutputStream objOut = objConn.getOutputStream()) {
						objOut.write(strBody.getBytes("UTF-8"));
					}
					// A non-success status makes getInputStream throw, so such an answer also
					// leaves the result null.
					InputStream objIn = objConn.getInputStream();
					ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
					byte[] arBuf = new byte[4096];
					int nRead;
					while ((nRead = objIn.read(arBuf)) != -1)
						objBytes.write(arBuf, 0, nRead);
					// An answer without a translatedText string throws JSONException and likewise
					// leaves the result null.
					strResult = new JSONObject(objBytes.toString("UTF-8")).getString("translatedText");
				} catch (Exception e) {
					Log.e("TranslatorManager", "Translation failed: " + e.getMessage());
				}
				final String strTranslated = strResult;
				// deliver runs on the main thread, so the script, the Bluetooth write, the speech
				// and the next listen all start there.
				m_objHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(strTranslated);
					}
				});
			}
		}).start();
	}

	private void deliver(String strTranslated) {
		// On failure the stage is cleared, which resumes listening without any output.
		if (strTranslated == null) {
			setTranslaTorStage(false);
			return;
		}
		// The script sees the translation before it is written or spoken.
		m_objDoc.executeScriptAction(-1, 96, new String[] { "TRANSLATE", strTranslated }, false);
		if (m_bSppConnected) {
			m_objDoc.sppDataWrite(strTranslated);
			// There is no playback to wait for, so the stage ends at once and listening resumes.
			setTranslaTorStage(false);
		} else {
			// the speech's end (setTtsStage false) ends the translating stage
			m_objDoc.speckTextToSpeech(strTranslated, "", "");
		}
	}

	/**
	 * Each stage setter retries listening, so clearing the last blocking flag resumes the loop.
	 */
	public void setTranslaTorStage(boolean bTranslating) {
		m_bTranslating = bTranslating;
		startRecordDataRead();
	}

	public void setTtsStage(boolean bSpeaking) {
		m_bSpeaking = bSpeaking;
		startRecordDataRead();
	}

	/**
	 * Only chooses the output of the next delivery; listening is not touched.
	 */
	public void setSppConnected(boolean bConnected) {
		m_bSppConnected = bConnected;
	}

	public void pauseStopStreaming() {
		m_bPaused = true;
		// cancel stops the current listening, and with m_bPaused set no later call can restart it
		// until resumeStartStreaming.
		if (m_objRecognizer != null)
			m_objRecognizer.cancel();
	}

	public void resumeStartStreaming() {
		m_bPaused = false;
		startRecordDataRead();
	}

	public void stopAppDestroy() {
		m_bRecording = false;
		// Once the reference is dropped, startRecordDataRead returns early until
		// speechRecordingStart creates a new recognizer.
		if (m_objRecognizer != null) {
			m_objRecognizer.destroy();
			m_objRecognizer = null;
		}
	}

	@Override
	public void onResults(Bundle objResults) {
		ArrayList<String> alTexts = objResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// An empty result list goes straight back to listening.
		if (alTexts != null && !alTexts.isEmpty())
			translationResquset(alTexts.get(0));
		else
			startRecordDataRead();
	}

	/** Silence or a recognizer error: listen again. */
	@Override
	public void onError(int nError) {
		startRecordDataRead();
	}

	/**
	 * The remaining recognizer callbacks are unused; only results and errors move the loop on.
	 */
	@Override
	public void onReadyForSpeech(Bundle objParams) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float fRms) {
	}

	@Override
	public void onBufferReceived(byte[] arBuffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle objPartial) {
	}

	@Override
	public void onEvent(int nType, Bundle objParams) {
	}
}
