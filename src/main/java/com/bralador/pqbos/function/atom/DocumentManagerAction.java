package com.bralador.pqbos.function.atom;

import android.util.Log;

import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Keeps the document attached to a form's Signal atom on the server: after a save the attached
 * file is uploaded to the server's file service (/ups/UploadSimple.do) and the atom then names
 * the uploaded file. Forms on the local database keep their files on the device.
 */
public class DocumentManagerAction {

	private Signal m_objSignal;

	public DocumentManagerAction(Signal objSignal) {
		m_objSignal = objSignal;
	}

	public void executeSave(SQLModel objModel) {
		String strPath = m_objSignal.getValue();
		// An empty value, or a path that is not an existing file, uploads nothing.
		File objFile = StringLib.isEmpty(strPath) ? null : new File(strPath);
		// A null model counts as not local, so the file is uploaded.
		if (objFile == null || !objFile.isFile() || (objModel != null && objModel.isLocalDB(m_objSignal.getDBIndex()))) {
			return;
		}
		String strAddress = m_objSignal.getDocument().getEnvironmentInfo().getServerAddress();
		try {
			// The name is URL-encoded in UTF-8, so "a b.pdf" is sent as "a+b.pdf".
			String strURL = strAddress + "/ups/UploadSimple.do?fileName=" + URLEncoder.encode(objFile.getName(), "UTF-8") + "&Kind=1";
			FileService objService = new FileService(m_objSignal.getDocument());
			InputStream objIn = objService.executeHttpFileAction(strURL, objFile.getName(), objFile);
			// Only a reply of "y", in any case, renames the value. Otherwise the value keeps the
			// local path, and the next save tries again.
			if (objIn != null && "y".equalsIgnoreCase(objService.handleStream(null, objIn))) {
				m_objSignal.setValue(objFile.getName());
			}
		} catch (Exception e) {
			// A failure is only logged, and the value stays unchanged.
			Log.e("DocumentManagerAction", "Upload failed: " + e.getMessage());
		}
	}
}
