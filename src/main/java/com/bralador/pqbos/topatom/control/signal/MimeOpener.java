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
		String strExt = strExtension == null ? "" : strExtension.toLowerCase(Locale.ROOT);
		String strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
		return strType != null ? strType : "";
	}
}
