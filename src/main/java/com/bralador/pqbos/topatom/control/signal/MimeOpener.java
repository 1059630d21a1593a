package com.bralador.pqbos.topatom.control.signal;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Finds the MIME type of a file from its extension, for uploads and for opening files with
 * other apps.
 */
public class MimeOpener {

	/** The type of the extension ("jpg", "PDF"...); "" when it has none. */
	public String getMimeType(String strExtension) {
		// Lowercased with Locale.ROOT so a locale's casing rules cannot change letters of the
		// extension.
		String strExt = strExtension == null ? "" : strExtension.toLowerCase(Locale.ROOT);
		String strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
		// An unknown extension gives "".
		return strType != null ? strType : "";
	}

	/** The type a file of the extension is uploaded as: plain bytes when it has none (httpmime refuses a blank type). */
	public String getUploadType(String strExtension) {
		String strType = getMimeType(strExtension);
		return strType.isEmpty() ? "application/octet-stream" : strType;
	}
}
