package com.bralador.pqbos.script.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A loaded script (a form's script or a shared .QSC script) with its document: it reads the
 * compiled CFormExe, initialises it, dispatches handlers to it and runs its timers. Scripts reach
 * its functions by name through action. The base of the servers scripts hold (CExeServer).
 */
public class CScriptServer extends CObjectX {

	protected CScriptDoc m_objDoc;
	private String m_strName = "";
	private String m_strUniqueID;
	private CFormExe m_objFormExe;
	private HashMap<Integer, Timer> m_hmTimer = new HashMap<Integer, Timer>();

	public CScriptServer(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	public CScriptServer(CScriptDoc objDoc, String strName) {
		m_objDoc = objDoc;
		m_strName = strName;
	}

	/** Reads the compiled script from the document's archive. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only loading is handled. A storing archive gets nothing of the compiled script from
		// here.
		if (!ar.isStored()) {
			try {
				// A new CFormExe is made for each load, so reading a second script replaces the
				// first.
				m_objFormExe = new CFormExe();
			} catch (PQScriptException e) {
				throw PQSerializeException.create(this, e.getMessage(), e);
			}
			m_objFormExe.serialize(ar);
		}
	}

	/**
	 * Reads a compiled script file (.QSC), laid out as the script part of a form (CFormExe): int
	 * entry id (the first top-level node, -1: none), the execute table (CExecuteTable), the symbol
	 * table (CGSymbolTable), then the temp strings (CStringArray).
	 */
	public void loadScriptFile(DataInputStream diStream) throws PQScriptException {
		// The name in the message is m_strName, which is empty for servers built without one.
		if (diStream == null) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Cannot open the script " + m_strName);
		}
		try {
			serialize(new CArchiveX(diStream));
		} catch (PQSerializeException e) {
			throw new PQScriptException(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Cannot read the script " + m_strName, e);
		} finally {
			// The stream is closed here in every case, so callers must not use it after this call.
			try {
				diStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Binds the server symbols to objDoc and runs the script's top-level code. */
	public void initScript(Context objCtx, CScriptDoc objDoc) throws PQScriptException {
		// m_objFormExe is null until serialize or loadScriptFile has loaded a script, so this
		// method and the calls below need that first. The document is bound before the top-level
		// code runs.
		m_objFormExe.setDocument(objDoc);
		m_objFormExe.initServerSymbol(objDoc, objCtx.getResources());
		m_objFormExe.execute();
	}

	public boolean callMsgHandler(String strFuncName, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return m_objFormExe.callMsgHandler(strFuncName, arArgs, objRetVal);
	}

	public boolean findFunction(String strFuncName) {
		return m_objFormExe.findFunction(strFuncName);
	}

	public boolean isEBLScriptSource() {
		return m_objFormExe.useEBLSource();
	}

	public CFormExe getFormExe() {
		return m_objFormExe;
	}

	/** An id that tells this loaded script from any other. */
	public String getUniqueID() {
		// Made on first request and kept for this server's life; it is never read from the
		// archive.
		if (m_strUniqueID == null) {
			m_strUniqueID = UUID.randomUUID().toString();
		}
		return m_strUniqueID;
	}

	/** A named property of the script; a plain script has none (3). */
	public int getProperty(String strName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return 3;
	}

	public int setProperty(String strName, int nId, CVariantX[] arArgs, CVariantX objValue) throws PQScriptException {
		return 3;
	}

	/** Calls the script function strName; 3 when the script has no such function. */
	public int action(String strName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// 0 is success and 3 means no such function, the same code the property calls return.
		return m_objFormExe.CallFunction(strName, arArgs, objRetVal) ? 0 : 3;
	}

	/** Starts timer nTimerID: every nElapse ms the script's service-timer handler gets [1, nTimerID]. */
	public void SetScriptTimer(final int nTimerID, int nElapse) {
		// An earlier timer with the same id is stopped first, so setting an id again changes its
		// interval instead of running two timers.
		KillScriptTimer(nTimerID);
		final Handler objHandler = new Handler(Looper.getMainLooper());
		// The first run comes after nElapse ms and the next ones every nElapse ms. nElapse must be
		// positive, or Timer.schedule throws IllegalArgumentException.
		Timer objTimer = new Timer();
		objTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// java.util.Timer runs on its own thread. Posting to the main looper makes the
				// script run on the main thread.
				objHandler.post(new Runnable() {
					@Override
					public void run() {
						CVariantX[] arArgs = { new CVariantX(1), new CVariantX(nTimerID) };
						// The return holder is null, so the handler's return value is dropped. The
						// function name is "IM" followed by the service-timer event number.
						m_objFormExe.CallFunction("IM" + EVS_TYPE.EVS_S_SERVICETIMER, arArgs, null);
					}
				});
			}
		}, nElapse, nElapse);
		m_hmTimer.put(nTimerID, objTimer);
	}

	public void KillScriptTimer(int nTimerID) {
		Timer objTimer = m_hmTimer.remove(nTimerID);
		if (objTimer != null) {
			objTimer.cancel();
		}
	}

	public void ScriptKillTimerAll() {
		// Cancelling stops future runs, but a run already posted to the main thread still
		// executes.
		for (Timer objTimer : m_hmTimer.values()) {
			objTimer.cancel();
		}
		m_hmTimer.clear();
	}
}
