package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.ValueAtom;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

/**
 * Text-to-speech atom: a button that reads aloud the value of the atom it refers to, or its own
 * value. Script events 1504 and 1505 mark the start and the end of the speech.
 */
public class VerbalTTS extends ValueAtom
{
	private VerbalTTSofAtom m_wndTTS;
	private boolean m_bDone = false;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndTTS = new VerbalTTSofAtom(m_objDoc.getActivityCtx(), this);
		m_wndTTS.setLandStyle((LabelAttrib) getAttrib());
		return m_wndTTS;
	}

	/** The referred atom's value when there is one, else this atom's own value. */
	@Override
	public String getTextForVoice()
	{
		// An empty reference name or an unknown atom falls back to this atom's own value.
		Atom objSource = StringLib.isEmpty(getRefVarName()) ? null : m_objDoc.getAtomByVarName(getRefVarName());
		String strText = (objSource != null) ? objSource.getValue() : getValue();
		// Null becomes "", so the engine is always given a string.
		return strText == null ? "" : strText;
	}

	public void onSpeechStart()
	{
		m_bDone = false;
		if (m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_TTS_START, null, false);
	}

	public void onSpeechEnd()
	{
		m_bDone = true;
		if (m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_TTS_END, null, false);
	}

	/** Starts speaking on the first call; true once the speech has ended. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		if (bFirst && m_wndTTS != null) {
			// Cleared before speaking so the poll waits for this speech's end callback.
			m_bDone = false;
			m_wndTTS.speak(getTextForVoice());
		}
		return m_bDone;
	}

	@Override
	public void onDestroyProc()
	{
		// The engine is shut down before the atom's own teardown.
		if (m_wndTTS != null)
			m_wndTTS.onDestroyProc();
		super.onDestroyProc();
	}
}
