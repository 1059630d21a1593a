/*
 * Keeps one shared append-mode UTF-8 writer to a per-project log file in the ".log" folder under
 * the deploy path. writeQueryLog sends each line to logcat and, while the writer is open, also
 * writes it to the file with a timestamp. Call init before writing, flush to push buffered lines
 * to disk and close to release the file; nothing is flushed automatically.
 */
package com.bralador.pqbos.library;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The query log of a project: requests and answers of the services, written to
 * &lt;deploy&gt;/.log/&lt;project&gt;.log once opened (and always to logcat).
 */
public class LogWriterLib {

	private static final String	TAG = "LogWriterLib";

	private static Writer		s_objWriter;

	/** Opens the log of the project (appending). */
	public static void init(EnvironmentInfo objEnvironmentInfo) {
		// Closes any earlier writer first, so opening the log for another project does not leave
		// the previous file open.
		close();
		try {
			File objDir = new File(FileLib.getDeployPath(), ".log");
			FileLib.makeDirectory(objDir);
			File objFile = new File(objDir, objEnvironmentInfo.getProjectName() + ".log");
			s_objWriter = new OutputStreamWriter(new FileOutputStream(objFile, true), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "The log cannot be opened: " + e.getMessage());
			// With no writer, writeQueryLog falls back to logcat alone.
			s_objWriter = null;
		}
	}

	public static void writeQueryLog(String strTag, String strMessage) {
		Log.d(TAG, strTag + " " + strMessage);
		if (s_objWriter != null) {
			try {
				String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
				s_objWriter.write(strTime + " " + strTag + " " + strMessage + "\n");
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	public static void flush() {
		if (s_objWriter != null) {
			try {
				s_objWriter.flush();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	public static void close() {
		if (s_objWriter != null) {
			try {
				s_objWriter.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			// Cleared even when closing failed, so later writes skip the file.
			s_objWriter = null;
		}
	}
}
