package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.CScriptDoc;

import java.io.File;

/**
 * A file a script opens (CreateObject file): Open makes sure the file exists, creating it with its
 * folder when it does not.
 */
public class CFileServer extends CExeServer {

	private Context m_objContext;
	private File m_objFile;

	public CFileServer(Context objContext, CScriptDoc objDoc) {
		super(objDoc);
		m_objContext = objContext;
	}

	/**
	 * Opens strPath, creating it when missing; false when it cannot be had. The script's mode and
	 * permission codes play no part in that.
	 */
	public boolean Open(String strPath, int nMode, int nPerm, Context objContext) {
		m_objContext = objContext;
		m_objFile = new File(strPath);
		if (m_objFile.exists()) {
			return true;
		}
		try {
			// The folder is made first, since the file cannot be created in a folder that does not
			// exist.
			FileLib.makeDirectory(m_objContext, m_objFile.getParent());
			FileLib.createFile(m_objFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure above is only printed. The result rests on whether the file exists afterwards.
		return m_objFile.exists();
	}
}
