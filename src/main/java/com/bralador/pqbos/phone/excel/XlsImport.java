/*
 * Reads and writes comma-separated text files as lists of rows, each row a CStringArray of field
 * texts, in UTF-8 or EUC-KR. readCsv joins physical lines into one record until its quotes
 * balance, drops a leading byte order mark from the first record and splits each record with
 * parseRecord. writeCsv quotes a field only where needed and ends each row with CRLF.
 */
package com.bralador.pqbos.phone.excel;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Spreadsheet rows in CSV files: read into rows of texts (CStringArray) and written from them.
 * UTF-8 files, or EUC-KR as Korean spreadsheet programs write them.
 */
public class XlsImport {

	private Context		m_objContext;

	/** objContext: the context files are reached with (the application's when null). */
	public XlsImport(Context objContext) {
		// Used only by writeCsv; readCsv opens its file through the context passed to it.
		m_objContext = objContext != null ? objContext : ContextApplication.getInstance().getApplicationContext();
	}

	private static Charset getCharset(boolean bUTF8) {
		return bUTF8 ? StandardCharsets.UTF_8 : Charset.forName("EUC-KR");
	}

	/** The rows of a CSV file; null when it cannot be read. */
	public CObArray readCsv(Context objContext, String strPath, boolean bUTF8) {
		CObArray oaRows = new CObArray();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(FileLib.openInputStream(objContext, new File(strPath)), getCharset(bUTF8)))) {
			String strLine;
			StringBuilder sbRecord = new StringBuilder();
			while ((strLine = in.readLine()) != null) {
				sbRecord.append(strLine);
				// a quoted field may hold line breaks
				if (countQuotes(sbRecord) % 2 != 0) {
					// readLine drops the line break, so one "\n" is put back. For example, the
					// lines a,"x and y",b become the record a,"x\ny",b with the fields a, x\ny and
					// b. A doubled quote adds two and leaves the parity unchanged.
					sbRecord.append('\n');
					continue;
				}
				String strRecord = sbRecord.toString();
				// Only the first record may carry a byte order mark, such as the one writeCsv puts
				// in front of UTF-8 files.
				if (oaRows.isEmpty() && strRecord.startsWith("\uFEFF")) {
					strRecord = strRecord.substring(1);
				}
				oaRows.add(parseRecord(strRecord));
				sbRecord.setLength(0);
			}
		} catch (IOException e) {
			Log.e("XlsImport", "The file cannot be read: " + strPath);
			return null;
		}
		// null marks a read failure, unlike the empty list an empty file gives; a record whose
		// quotes never balance before the end of the file is not added.
		return oaRows;
	}

	private static int countQuotes(CharSequence text) {
		int nCount = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '"') {
				nCount++;
			}
		}
		return nCount;
	}

	private static CStringArray parseRecord(String strRecord) {
		CStringArray saFields = new CStringArray();
		StringBuilder sbField = new StringBuilder();
		boolean bQuoted = false;
		for (int i = 0; i < strRecord.length(); i++) {
			char c = strRecord.charAt(i);
			if (bQuoted) {
				// Inside quotes, a doubled quote stands for one quote and its second character is
				// skipped.
				if (c == '"' && i + 1 < strRecord.length() && strRecord.charAt(i + 1) == '"') {
					sbField.append('"');
					i++;
				}
				else if (c == '"') {
					bQuoted = false;
				}
				else {
					sbField.append(c);
				}
			}
			else if (c == '"') {
				// A quote starts quoted text anywhere in a field, not only at its start, so
				// ab"c,d"e is the single field abc,de.
				bQuoted = true;
			}
			else if (c == ',') {
				saFields.add(sbField.toString());
				sbField.setLength(0);
			}
			else {
				sbField.append(c);
			}
		}
		// The last field is added after the loop, so "a," gives a and an empty field, and an empty
		// record gives one empty field.
		saFields.add(sbField.toString());
		return saFields;
	}

	/** Writes rows (CStringArray each) to a CSV file; UTF-8 with a byte order mark when bUTF8. */
	public boolean writeCsv(CObArray oaRows, String strPath, boolean bUTF8) {
		try (OutputStream out = FileLib.openOutputStream(m_objContext, new File(strPath));
				Writer objWriter = new OutputStreamWriter(out, getCharset(bUTF8))) {
			if (bUTF8) {
				// readCsv drops this mark again when it reads the first record.
				objWriter.write('\uFEFF');
			}
			for (Object objRow : oaRows) {
				// Each row must be a CStringArray, or the cast throws.
				CStringArray saRow = (CStringArray) objRow;
				for (int i = 0; i < saRow.size(); i++) {
					if (i > 0) {
						objWriter.write(',');
					}
					objWriter.write(quote(saRow.get(i)));
				}
				objWriter.write("\r\n");
			}
			// The writer is closed and flushed after this return value is taken; an IOException
			// from closing still reaches the catch and gives false.
			return true;
		} catch (IOException e) {
			Log.e("XlsImport", "The file cannot be written: " + strPath);
			return false;
		}
	}

	private static String quote(String strField) {
		if (strField == null) {
			// A null field is written as an empty one.
			return "";
		}
		// Fields without a comma, quote or line break are written as they are; any other field is
		// quoted with its inner quotes doubled, so 5" pipe becomes "5"" pipe".
		if (strField.indexOf(',') < 0 && strField.indexOf('"') < 0 && strField.indexOf('\n') < 0) {
			return strField;
		}
		return "\"" + strField.replace("\"", "\"\"") + "\"";
	}
}
