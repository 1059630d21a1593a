package com.bralador.pqandroid.EBook;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens an e-book file (.QEB, a zip): lays its pages and previews out in
 * &lt;project&gt;/EBook/&lt;book&gt;/ and reads its master (frame and master views) for the pages.
 * Master entry: version "__DMTFrame", the frame (FrameAttrib), then the master in the layout of
 * a form (LightJDoc), of which its first view is read.
 */
public class DMTFrame {

	private EnvironmentInfo		m_objEnvironmentInfo;

	public DMTFrame(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Extracts the entries of the book and counts its pages. */
	public void onLoadQEBPageList(String strPath, String strProjectName) {
		// The book name without its extension names both the book's folder and its key.
		String strBook = StringLib.getQEBCutExtension(new File(strPath).getName());
		// EbookInfo is static, so only one book is open at a time; opening another replaces these
		// values.
		EbookInfo.s_strPagePath = FileLib.getProjectPath(strProjectName) + "/EBook/";
		EbookInfo.s_strModelPath = strPath;
		EbookInfo.key = strBook;
		m_objEnvironmentInfo.setstrQPMname(strBook + ".QEB");
		File objBookDir = new File(EbookInfo.s_strPagePath, strBook);
		int nPages = 0;
		try (ZipFile objZip = new ZipFile(strPath)) {
			Enumeration<? extends ZipEntry> enEntries = objZip.entries();
			while (enEntries.hasMoreElements()) {
				ZipEntry objEntry = enEntries.nextElement();
				File objTarget = new File(objBookDir, objEntry.getName());
				// entries stay inside the book folder
				if (objEntry.isDirectory() || !objTarget.getCanonicalPath().startsWith(objBookDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				// Creates parent folders and overwrites files already extracted.
				FileLib.writeFile(objTarget, objZip.getInputStream(objEntry));
				// Pages are counted by the ".QEBP" name, in any case.
				if (objEntry.getName().toUpperCase().endsWith(".QEBP")) {
					nPages++;
				}
			}
		} catch (IOException e) {
			Log.e("DMTFrame", "The e-book cannot be opened: " + strPath);
		}
		// Set also after a failure, counting only the pages extracted before it; those files
		// remain.
		EbookInfo.s_nAllPage = nPages;
	}

	/** Reads the frame and the master of the book. */
	public void OnLoadEBookModel(String strPath) {
		try (ZipFile objZip = new ZipFile(strPath)) {
			ZipEntry objEntry = objZip.getEntry(EBookZipHelper.MASTER_ENTRY);
			if (objEntry == null) {
				// Without a master entry, EbookInfo keeps its earlier frame and master.
				return;
			}
			try (InputStream in = new BufferedInputStream(objZip.getInputStream(objEntry))) {
				CArchiveX ar = new CArchiveX(in);
				// The reads must follow the entry's layout: version, then frame, then the master.
				ar.getVersion("__DMTFrame");
				FrameAttrib objFrameAttrib = new FrameAttrib();
				objFrameAttrib.serialize(ar);
				DMTDoc objDMTDoc = new DMTDoc(m_objEnvironmentInfo);
				objDMTDoc.setFrameAttrib(objFrameAttrib);
				objDMTDoc.setContext(ContextApplication.getInstance().getApplicationContext(), ContextApplication.getInstance().getActivityContext());
				objDMTDoc.setIsFlipView(true);
				objDMTDoc.serialize(ar);
				// Stored only after the whole master was read; on failure the earlier values stay.
				EbookInfo.s_DMTFrameAttrib = objFrameAttrib;
				EbookInfo.s_DMTDoc = objDMTDoc;
			}
		} catch (IOException | PQSerializeException e) {
			Log.e("DMTFrame", "The e-book master cannot be read: " + strPath);
		}
	}
}
