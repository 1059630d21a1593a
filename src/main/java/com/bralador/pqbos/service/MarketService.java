package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the app market (store) server about a payment order: the reply names the model to open
 * ("model=...") or a payment page to show.
 */
public class MarketService {

	private static String s_strMarketUrl = "";
	private static String s_strMarketLicense = "";
	private static boolean s_bSSL;

	public static void initMarketService(String strMarketUrl, String strMarketLicense, boolean bSSL) {
		s_strMarketUrl = strMarketUrl;
		s_strMarketLicense = strMarketLicense;
		s_bSSL = bSSL;
	}

	/** The market's reply for the payment order (the part before any ";"), or "" on failure. */
	public static String executeRreturn(String strPayOrderCode) {
		// No market URL has been set, so no request is made.
		if (StringLib.isEmpty(s_strMarketUrl)) {
			return "";
		}
		// Only the order code before the first ";" is sent: "A12;x" sends "A12".
		String strOrder = strPayOrderCode.contains(";") ? strPayOrderCode.substring(0, strPayOrderCode.indexOf(';')) : strPayOrderCode;
		try {
			// With bSSL an http URL is upgraded to https.
			String strUrl = s_bSSL ? s_strMarketUrl.replace("http://", "https://") : s_strMarketUrl;
			// The parameter is joined with "&" when the URL already carries a query string.
			strUrl += (strUrl.contains("?") ? "&" : "?") + "ServiceName=executeReturn&POID=" + URLEncoder.encode(strOrder, "UTF-8");
			if (!StringLib.isEmpty(s_strMarketLicense)) {
				strUrl += "&license=" + URLEncoder.encode(s_strMarketLicense, "UTF-8");
			}
			HttpURLConnection objConn = (HttpURLConnection) new URL(strUrl).openConnection();
			DataService.setPropertyUrlConnection(objConn, 5);
			objConn.setDoOutput(false);
			// An HTTP error status also throws here and ends in "".
			InputStream objIn = objConn.getInputStream();
			ByteArrayOutputStream objOut = new ByteArrayOutputStream();
			byte[] arBuffer = new byte[8192];
			int nRead;
			while ((nRead = objIn.read(arBuffer)) != -1) {
				objOut.write(arBuffer, 0, nRead);
			}
			objIn.close();
			objConn.disconnect();
			return objOut.toString("UTF-8").trim();
		} catch (Exception e) {
			Log.e("MarketService", String.valueOf(e.getMessage()));
			return "";
		}
	}
}
