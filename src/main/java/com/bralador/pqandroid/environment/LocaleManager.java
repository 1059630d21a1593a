package com.bralador.pqandroid.environment;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The language the device runs in (Korean, Japanese, English), for texts the code chooses itself.
 */
public class LocaleManager {

	/**
	 * One shared instance serves every caller. Each getInstance call overwrites its locale, so a
	 * kept reference reports the locale of the latest call.
	 */
	private static final LocaleManager	s_objInstance = new LocaleManager();

	private Locale	m_objLocale;

	public static LocaleManager getInstance() {
		s_objInstance.m_objLocale = Locale.getDefault();
		return s_objInstance;
	}

	/** The language of a context's configuration. */
	@SuppressWarnings("deprecation")
	public static LocaleManager getInstance(Context objContext) {
		// From Android N the configuration holds a list of locales, and its first entry is the
		// primary language.
		s_objInstance.m_objLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? objContext.getResources().getConfiguration().getLocales().get(0)
				: objContext.getResources().getConfiguration().locale;
		return s_objInstance;
	}

	/**
	 * Only the language code is compared, so "ko" and "ko_KR" both count as Korean.
	 */
	public boolean isKorean()		{	return "ko".equals(m_objLocale.getLanguage());	}
	public boolean isJapaness()		{	return "ja".equals(m_objLocale.getLanguage());	}
	public boolean isEnglish()		{	return "en".equals(m_objLocale.getLanguage());	}
}
