package com.bralador.pqbos.library;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files behind the image URIs the gallery and the camera give back.
 */
public class UriLib {

	/** The file of a media image URI; with no URI, the image taken last. Null when there is none. */
	public static File convertImageUriToFile(Uri uriImage, Activity objActivity) {
		// With no URI, all external images are queried newest first, so the first row is the image
		// taken last.
		Uri uriQuery = uriImage != null ? uriImage : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String strOrder = uriImage != null ? null : MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
		Cursor objCursor = objActivity.getContentResolver().query(uriQuery, new String[] { MediaStore.MediaColumns.DATA }, null, null, strOrder);
		String strPath = null;
		if (objCursor != null) {
			if (objCursor.moveToFirst()) {
				// Column 0 is DATA, the only column requested. A null value there makes the method
				// return null.
				strPath = objCursor.getString(0);
			}
			objCursor.close();
		}
		return strPath == null ? null : new File(strPath);
	}

	/**
	 * The file of a document or media URI; content with no file of its own (from another app) is
	 * copied to the temporary folder. Null when it cannot be had.
	 */
	public static File convertImageUriToFile_aboveKitkat(Uri uriImage, Activity objActivity) {
		// A file URI already names the file, so no lookup is needed.
		if ("file".equals(uriImage.getScheme())) {
			return new File(uriImage.getPath());
		}
		String strPath = null;
		try {
			// A URI this lookup cannot handle may throw; that is treated the same as having no
			// path.
			strPath = FileLib.getPathFromURI(objActivity, uriImage);
		} catch (RuntimeException e) {
			strPath = null;
		}
		// A path that cannot be read falls back to copying the content.
		if (strPath != null && new File(strPath).canRead()) {
			return new File(strPath);
		}
		// Used when the provider gives no usable display name. It is unique per millisecond.
		String strName = "image_" + System.currentTimeMillis();
		Cursor objCursor = objActivity.getContentResolver().query(uriImage, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (objCursor != null) {
			if (objCursor.moveToFirst() && objCursor.getString(0) != null) {
				// getName keeps only the last path segment, so the copy always lands directly in
				// the temp folder. Empty, "." and ".." names are refused.
				String strDisplay = new File(objCursor.getString(0)).getName();
				if (!strDisplay.isEmpty() && !".".equals(strDisplay) && !"..".equals(strDisplay)) {
					strName = strDisplay;
				}
			}
			objCursor.close();
		}
		File objCopy = new File(FileLib.getTempPath(), strName);
		FileLib.makeDirectory(objCopy.getParentFile());
		try {
			InputStream in = objActivity.getContentResolver().openInputStream(uriImage);
			if (in == null) {
				return null;
			}
			// A file of the same name already in the temp folder is overwritten.
			FileLib.copy(in, new FileOutputStream(objCopy));
		} catch (IOException e) {
			Log.e("UriLib", "The picture cannot be copied: " + uriImage);
			return null;
		}
		return objCopy;
	}
}
