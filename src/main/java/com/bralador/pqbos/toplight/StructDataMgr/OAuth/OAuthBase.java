package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The OAuth 1.0 encoding rules: percent-encoding (RFC 3986) and the normalized parameter string.
 */
public class OAuthBase {

	/** Percent-encodes as OAuth requires: spaces as %20, "*" as %2A, "~" kept. */
	protected String urlEncode(String strValue) {
		try {
			// URLEncoder does form encoding, so its output is corrected to RFC 3986. Example: "a
			// b*~" gives "a%20b%2A~". A null value encodes as "".
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}

	/** "name=value&..." with names and values encoded, in the list's order. */
	protected String _normalizeRequestParameters(ArrayList<QueryParameter> alParameters) {
		StringBuilder sbResult = new StringBuilder();
		// Parameters are joined in list order with no sorting.
		for (QueryParameter objParameter : alParameters) {
			// '&' goes only between pairs, never first or last.
			if (sbResult.length() > 0) {
				sbResult.append('&');
			}
			sbResult.append(urlEncode(objParameter.getName())).append('=').append(urlEncode(objParameter.getValue()));
		}
		return sbResult.toString();
	}
}
