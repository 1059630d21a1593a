package com.bralador.pqbos.topanimation;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Speaks text through Android's text-to-speech: in a language and, where the engine offers one,
 * a voice of the asked gender. It also lists the languages of each installed engine.
 */
public class MBizTTSManager implements TextToSpeech.OnInitListener
{
	private Context m_objContext;
	private TextToSpeech m_objTTS;
	private boolean m_bInitialized = false;
	/**
	 * Filled by getTTSLanguageList and shut down by stopAppDestroy.
	 */
	private HashMap<String, TextToSpeech> m_ttsMap = new HashMap<>();	// engine name -> its TTS

	// text given before the engine was ready; spoken once it is
	private String m_strInitText = "";
	private String m_strInitLanguage = "";
	private String m_strGender = "";

	public MBizTTSManager(LightJDoc objDoc)
	{
		this(objDoc.getActivityCtx(), 1.0, 1);
	}

	public MBizTTSManager(Context objContext, double dSpeechRate, int nPitch)
	{
		m_objContext = objContext;
		m_objTTS = new TextToSpeech(objContext, this);
		m_objTTS.setSpeechRate((float) dSpeechRate);
		// Pitch and rate 1 are the engine's normal values.
		m_objTTS.setPitch(nPitch);
	}

	@Override
	public void onInit(int nStatus)
	{
		// After a failed start m_bInitialized stays false, so later calls only store their text
		// and never speak it.
		m_bInitialized = (nStatus == TextToSpeech.SUCCESS);
		if (m_bInitialized && !StringLib.isEmpty(m_strInitText))
			playTextToSpeech(m_strInitText, m_strInitLanguage);
	}

	public TextToSpeech getTextToSpeech()	{	return m_objTTS;	}

	public void setInitScriptTextData(String strText)		{	m_strInitText = strText == null ? "" : strText;	}
	public void setInitScriptLanguage(String strLanguage)	{	m_strInitLanguage = strLanguage;	}
	public void setInitScriptGender(String strGender)		{	m_strGender = strGender == null ? "" : strGender;	}

	public HashMap<String, TextToSpeech> get_ttsMap()				{	return m_ttsMap;	}
	public void set_ttsMap(HashMap<String, TextToSpeech> ttsMap)	{	m_ttsMap = ttsMap;	}

	/**
	 * Speaks the text in the language given as a tag such as "ko_KR" or "en-US" (empty keeps the
	 * engine's language). Before the engine is ready the text is kept and spoken on its start.
	 */
	public void playTextToSpeech(String strText, String strLanguage)
	{
		if (!m_bInitialized) {
			setInitScriptTextData(strText);
			setInitScriptLanguage(strLanguage);
			return;
		}
		if (!StringLib.isEmpty(strLanguage)) {
			// Both "_" and "-" separators are accepted: "ko_KR" becomes the tag "ko-KR".
			Locale objLocale = Locale.forLanguageTag(strLanguage.trim().replace('_', '-'));
			m_objTTS.setLanguage(objLocale);
			Voice objVoice = findVoice(objLocale);
			if (objVoice != null)
				m_objTTS.setVoice(objVoice);
		}
		// QUEUE_FLUSH drops anything still queued or being spoken.
		m_objTTS.speak(strText, TextToSpeech.QUEUE_FLUSH, null, "MBizTTS");
	}

	/** A voice of the locale whose name carries the gender ("male"/"female"); null when none. */
	private Voice findVoice(Locale objLocale)
	{
		// Without a gender the voice the engine already has is kept.
		if (StringLib.isEmpty(m_strGender))
			return null;
		String strGender = m_strGender.toLowerCase(Locale.ROOT);
		Set<Voice> setVoices = m_objTTS.getVoices();
		if (setVoices == null)
			return null;
		for (Voice objVoice : setVoices) {
			String strName = objVoice.getName().toLowerCase(Locale.ROOT);
			boolean bFemale = strName.contains("female");
			// "female" contains "male", so a male match must also exclude "female". Any gender
			// starting with "f" means female; anything else means male.
			boolean bMatch = strGender.startsWith("f") ? bFemale : (strName.contains("male") && !bFemale);
			// Only the language is compared, not the country.
			if (bMatch && objVoice.getLocale().getLanguage().equals(objLocale.getLanguage()))
				return objVoice;
		}
		return null;
	}

	/** The languages the named engine can speak; the engine is started on first use. */
	public List<Locale> getTTSLanguageList(String strEngine)
	{
		TextToSpeech objTTS = m_ttsMap.get(strEngine);
		if (objTTS == null) {
			// The engine is started without an init listener and stays in the map until
			// stopAppDestroy.
			objTTS = new TextToSpeech(m_objContext, null, strEngine);
			m_ttsMap.put(strEngine, objTTS);
		}
		Set<Locale> setLocale = objTTS.getAvailableLanguages();
		// A null set of languages is returned as an empty list.
		return setLocale == null ? new ArrayList<Locale>() : new ArrayList<Locale>(setLocale);
	}

	/** Stops speaking and frees every engine this manager started. */
	public void stopAppDestroy()
	{
		m_objTTS.stop();
		// The main engine is not recreated, so after this playTextToSpeech only stores its text.
		m_objTTS.shutdown();
		for (TextToSpeech objTTS : m_ttsMap.values())
			objTTS.shutdown();
		m_ttsMap.clear();
		m_bInitialized = false;
	}
}
