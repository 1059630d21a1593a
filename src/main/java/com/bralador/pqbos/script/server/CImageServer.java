package com.bralador.pqbos.script.server;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;

import java.io.File;

/**
 * An image a script holds: the bytes of an image file or of an image atom.
 */
public class CImageServer extends CExeServer {

	public byte[] m_arData;

	public CImageServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	/** Reads the image file; false when there is no such file. */
	public boolean loadFormFile(String strPath) throws PQScriptException {
		File objFile = new File(strPath);
		// A directory or a missing path gives false, not an exception. Only a failed read of an
		// existing file throws.
		if (!objFile.isFile()) {
			return false;
		}
		try {
			// When the read throws, m_arData keeps its earlier bytes.
			m_arData = FileLib.getByteArray(objFile);
		} catch (Exception e) {
			throw new PQScriptException(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Cannot read the image " + strPath, e);
		}
		return true;
	}

	public byte[] getLongBinary() {
		return m_arData;
	}

	public void setLongBinary(byte[] arData) {
		m_arData = arData;
	}
}
