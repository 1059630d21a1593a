package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of an e-book text: the text (the label title, plain or RTF), its voice (0: a sound
 * file, 1: text-to-speech in a language, -1: none) and the colour that masks the text as it is
 * read.
 */
public class EBookTextAttrib extends LabelAttrib
{
	public static final int VOICE_NONE = -1;
	public static final int VOICE_MEDIA = 0;
	public static final int VOICE_TTS = 1;

	private boolean m_bRtfText = false;
	/**
	 * No voice until the attribute is loaded.
	 */
	private int m_nVoiceMediaType = VOICE_NONE;
	private String m_strVoicePath = "";
	private String m_strTTSLanguage = "";
	/**
	 * Opaque red until the attribute is loaded.
	 */
	private Color m_clrMask = new Color(0xFFFF0000);

	/** LabelAttrib fields, then RTF (boolean), voice type (int), voice file and TTS language
	 *  (strings) and mask colour (int, ARGB) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only loading reads these fields; storing writes none of them.
		if (!ar.isStored()) {
			m_bRtfText = ar.toBoolean();
			m_nVoiceMediaType = ar.toInt();
			m_strVoicePath = ar.toStringX();
			m_strTTSLanguage = ar.toStringX();
			// Read as one ARGB int.
			m_clrMask = new Color(ar.toInt());
		}
	}

	public boolean isRtfText()			{	return m_bRtfText;			}
	public int getVoiceMediaType()		{	return m_nVoiceMediaType;	}
	public String getVoicePath()		{	return m_strVoicePath;		}
	public String getTTSLanguage()		{	return m_strTTSLanguage;	}
	public Color getMaskColor()			{	return m_clrMask;			}
}
