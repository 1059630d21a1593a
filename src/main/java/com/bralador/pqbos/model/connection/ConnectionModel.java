package com.bralador.pqbos.model.connection;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Carries the values of named atoms from one form to another (a child form, its parent, another
 * app). The values travel as "NAME=value&amp;NAME2=value2" with URL-encoded values; a name with no
 * atom in the form (such as "page3" for an e-book) travels as it is.
 */
public class ConnectionModel {

	/** The values of the atoms named in strVarList (comma separated) of a form. */
	public String makeSendDataString(String strVarList, LightJDoc objDoc) {
		if (strVarList == null || objDoc == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Empty and blank names are skipped, so "A,,B" gives two entries.
		for (String strName : strVarList.split(",")) {
			strName = strName.trim();
			if (strName.isEmpty()) {
				continue;
			}
			// '&' is written only between entries, never leading or trailing.
			if (sb.length() > 0) {
				sb.append('&');
			}
			Atom objAtom = objDoc.getAtomByVarName(strName);
			if (objAtom == null) {
				// A bare name with no '='. setSendDataInfo skips such entries.
				sb.append(strName);
			}
			else {
				String strValue = objAtom.getValue();
				// A null value is sent as "NAME=". Encoding keeps '&' and '=' in a value from
				// splitting it: "a&b" becomes "a%26b" and a space becomes "+".
				sb.append(strName).append('=').append(encode(strValue == null ? "" : strValue));
			}
		}
		return sb.toString();
	}

	/** Puts the values of a data string into the atoms of the same names in a form. */
	public void setSendDataInfo(String strDataInfo, LightJDoc objDoc) {
		if (strDataInfo == null || objDoc == null) {
			return;
		}
		for (String strPair : strDataInfo.split("&")) {
			// Splits at the first '=' only, so the value may itself contain '='.
			int nEqual = strPair.indexOf('=');
			// Skips bare names (no '=') and entries with an empty name, such as "=x".
			if (nEqual <= 0) {
				continue;
			}
			Atom objAtom = objDoc.getAtomByVarName(strPair.substring(0, nEqual));
			if (objAtom != null) {
				objAtom.setValue(decode(strPair.substring(nEqual + 1)));
			}
		}
	}

	private static String encode(String strValue) {
		try {
			return URLEncoder.encode(strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported. If encoding did fail, the raw value would go out
			// unencoded.
			return strValue;
		}
	}

	private static String decode(String strValue) {
		try {
			return URLDecoder.decode(strValue, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A malformed escape such as "%zz" keeps the raw text instead of throwing.
			return strValue;
		}
	}
}
