package com.google.firebase.storage;

import android.net.Uri;

import com.bralador.pqandroid.application.ContextApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the Firebase Storage reference: a path to a file in the stand-in's folder. Uploads
 * copy the data there at once; the download URL is the file's own URI.
 */
public class StorageReference {

	private final File		m_objRoot;
	private final String	m_strPath;

	StorageReference(File objRoot, String strPath) {
		m_objRoot = objRoot;
		m_strPath = strPath;
	}

	public StorageReference child(String strPath) {
		return new StorageReference(m_objRoot, m_strPath.isEmpty() ? strPath : m_strPath + "/" + strPath);
	}

	public UploadTask putFile(Uri objUri) {
		try (InputStream objIn = "file".equals(objUri.getScheme())
				? new java.io.FileInputStream(objUri.getPath())
				: ContextApplication.getInstance().getApplicationContext().getContentResolver().openInputStream(objUri)) {
			// The copy finishes on the calling thread before this returns, unlike the real client,
			// which uploads in the background; a failure carries the raw exception rather than a
			// StorageException.
			return new UploadTask(store(objIn));
		} catch (Exception e) {
			return new UploadTask(e);
		}
	}

	public UploadTask putBytes(byte[] arData) {
		try {
			return new UploadTask(store(new java.io.ByteArrayInputStream(arData)));
		} catch (IOException e) {
			return new UploadTask(e);
		}
	}

	public Task<Uri> getDownloadUrl() {
		File objFile = new File(m_objRoot, m_strPath);
		if (!objFile.exists())
			return Tasks.forException(new IOException("No object at " + m_strPath));
		return Tasks.forResult(Uri.fromFile(objFile));
	}

	private File store(InputStream objIn) throws IOException {
		File objFile = new File(m_objRoot, m_strPath);
		objFile.getParentFile().mkdirs();
		try (OutputStream objOut = new FileOutputStream(objFile)) {
			byte[] arBuf = new byte[16 * 1024];
			int nRead;
			while ((nRead = objIn.read(arBuf)) != -1)
				objOut.write(arBuf, 0, nRead);
		}
		return objFile;
	}
}
