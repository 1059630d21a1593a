package com.bralador.pqandroid.file;

import android.content.Context;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a form file (.QPM, an e-book page .QEBP) into a LightJDoc through its archive. A
 * flip-view read stops after the first view.
 */
public class FileReader {

	/**
	 * Copied into every document this reader creates from now on.
	 */
	private boolean m_bFlipView = false;

	public void setIsFlipView(boolean bFlipView) {
		m_bFlipView = bFlipView;
	}

	/**
	 * The stream opened here is closed by readStream, also when reading fails.
	 */
	public LightJDoc readFile(Context objContext, File objFile, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException, FileNotFoundException {
		return readStream(objContext, FileLib.openInputStream(objContext, objFile), objEnvironmentInfo);
	}

	/** Reads a form from a stream (a form kept in the server database) and closes the stream. */
	public LightJDoc readStream(Context objContext, InputStream in, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException {
		LightJDoc objDocument = new LightJDoc(objEnvironmentInfo);
		// The flag and the frame are set before serialize because the read itself depends on them,
		// for example stopping after the first view.
		objDocument.setIsFlipView(m_bFlipView);
		// a page of an e-book has the frame of its book
		if (objEnvironmentInfo.isEbook() && EbookInfo.s_DMTFrameAttrib != null) {
			objDocument.setFrameAttrib(EbookInfo.s_DMTFrameAttrib);
		}
		// the document reports load failures through its contexts
		objDocument.setContext(objContext.getApplicationContext(), objContext);
		try {
			objDocument.serialize(new CArchiveX(new BufferedInputStream(in)));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return objDocument;
	}
}
