package com.bralador.pqbos.topverbalatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.ValueAtom;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

/**
 * Speech-to-text atom: a button that listens through Android's speech recognizer and keeps the
 * text heard as its value, copying it into the atom it refers to. Script events 1500 and 1501
 * mark the start and the end (with the text).
 */
public class VerbalSTT extends ValueAtom
{
	private VerbalSTTofAtom m_wndSTT;
	private boolean m_bDone = false;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndSTT = new VerbalSTTofAtom(m_objDoc.getActivityCtx(), this);
		m_wndSTT.setLandStyle((LabelAttrib) getAttrib());
		return m_wndSTT;
	}

	public void onRecognizeStart()
	{
		// Cleared at the start so that polling waits for this recognition.
		m_bDone = false;
		if (m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_STT_START, null, false);
	}

	/** The text heard, or null when nothing could be recognized. */
	public void onRecognized(String strText)
	{
		// Set before the document check, so the wait ends even when nothing can be delivered.
		m_bDone = true;
		if (m_objDoc == null)
			return;
		if (strText == null)
			strText = "";
		setValue(strText);
		// With no reference name, or no atom by that name, only this atom's value changes.
		Atom objTarget = StringLib.isEmpty(getRefVarName()) ? null : m_objDoc.getAtomByVarName(getRefVarName());
		if (objTarget != null)
			objTarget.setValue(strText);
		m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_STT_END, new String[]{strText}, false);
	}

	public void onPauseProc()
	{
		if (m_wndSTT != null)
			m_wndSTT.stopSpeechRecognize();
	}

	/** Starts listening on the first call; true once the recognition has ended. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		// Without a control nothing starts, and the poll keeps its last result.
		if (bFirst && m_wndSTT != null)
			m_wndSTT.startSpeechRecognize();
		return m_bDone;
	}
}
