package com.bralador.pqbos.sql;

import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query text helpers: the form's "#Variable" references, the common SQL the designer writes
 * ("%%" for a literal percent) and its SQLite spelling.
 */
public class SqlQueryLib {

	/**
	 * Names may contain word characters, dots and Hangul syllables (U+AC00 to U+D7A3).
	 */
	private static final Pattern s_patVariable = Pattern.compile("#([\\w\\.\\uAC00-\\uD7A3]+)");

	/** True when the query uses common SQL that must be rewritten for the target database. */
	public static boolean isCommonSQL(String strQuery) {
		return strQuery != null && strQuery.contains("%%");
	}

	/** The query in the dialect of database nDBIndex. */
	public static String getDBMSQuery(String strQuery, SQLModel objModel, int nDBIndex) {
		if (strQuery == null) {
			return null;
		}
		// "%%" becomes "%" for every database kind, not only SQLite.
		String strResult = strQuery.replace("%%", "%");
		if (objModel != null && objModel.getQueryGeneratorState().getDBKind(nDBIndex) == QueryGeneratorState.s_nSQLITE) {
			strResult = convertSqliteCustomQuery(strResult);
		}
		return strResult;
	}

	/** Rewrites SQL Server spellings that SQLite lacks: GETDATE(), ISNULL() and TOP n. */
	public static String convertSqliteCustomQuery(String strQuery) {
		if (strQuery == null) {
			return null;
		}
		String strResult = strQuery.replaceAll("(?i)GETDATE\\(\\s*\\)", "CURRENT_TIMESTAMP");
		strResult = strResult.replaceAll("(?i)\\bISNULL\\(", "IFNULL(");
		// Only a TOP at the start of the query is rewritten, and the LIMIT goes at its very end:
		// "SELECT TOP 5 A FROM T ORDER BY A" becomes "SELECT A FROM T ORDER BY A LIMIT 5".
		Matcher objTop = Pattern.compile("(?i)^\\s*SELECT\\s+TOP\\s+(\\d+)\\s+").matcher(strResult);
		if (objTop.find()) {
			strResult = "SELECT " + strResult.substring(objTop.end()) + " LIMIT " + objTop.group(1);
		}
		return strResult;
	}

	/**
	 * Puts the value of each "#Name" that names an atom or a script variable of the document into
	 * the query; other text is left as it is. With bEscape, quotes in the values are doubled.
	 */
	public static String replaceAtomVarName(String strQuery, LightJDoc objDoc, boolean bEscape) {
		if (strQuery == null || objDoc == null || strQuery.indexOf('#') < 0) {
			return strQuery;
		}
		Matcher objMatcher = s_patVariable.matcher(strQuery);
		StringBuffer sbResult = new StringBuffer();
		while (objMatcher.find()) {
			String strName = objMatcher.group(1);
			String strValue = null;
			// An atom takes priority over a script variable with the same name.
			Atom objAtom = objDoc.getAtomByVarName(strName);
			if (objAtom != null) {
				strValue = objAtom.getValue();
			} else {
				strValue = objDoc.getScriptVarValue(strName);
			}
			if (strValue == null) {
				// An unknown name is left in the query exactly as written.
				objMatcher.appendReplacement(sbResult, Matcher.quoteReplacement(objMatcher.group()));
				continue;
			}
			if (bEscape) {
				// This doubles quotes so the value can sit inside a '...' literal.
				strValue = strValue.replace("'", "''");
			}
			// quoteReplacement keeps "$" and "\" in the value literal.
			objMatcher.appendReplacement(sbResult, Matcher.quoteReplacement(strValue));
		}
		objMatcher.appendTail(sbResult);
		return sbResult.toString();
	}
}
