package com.bralador.pqandroid.environment;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Points the data services at the application server named by the environment. The port given
 * replaces the URL's own for plain and secure requests alike; the services read the time-out from
 * the environment themselves.
 */
public class HttpClientInfo {
	public static final String DATA_SERVICE_PATH = "DataService.do?";

	/** False when the server URL is not an http or https address. */
	public static boolean initEnvironmentInfo(EnvironmentInfo env, String strServerUrl, boolean bEnableReport, int nPort, boolean bSSL, int nTimeOut) {
		if (StringLib.isEmpty(strServerUrl)) {
			return false;
		}

		// service paths are appended to the base URL
		String strUrl = strServerUrl.endsWith("/") ? strServerUrl : strServerUrl + "/";

		try {
			// Only the scheme is checked. A scheme unknown to URL makes the constructor throw,
			// which also returns false.
			String strProtocol = new URL(strUrl).getProtocol();
			if (strProtocol.equals("http") == false && strProtocol.equals("https") == false) {
				return false;
			}
		}
		catch (MalformedURLException e) {
			return false;
		}

		// Neither env nor the services are changed unless the URL passed both checks.
		env.setServerUrl(strUrl);

		DataService.initDataService(env, strUrl + DATA_SERVICE_PATH, nPort, nPort, bEnableReport);
		DataService.s_bSSL = bSSL;

		// These are static fields, so the SSL flag and port apply to every environment at once.
		HttpLib.bIsSSL = bSSL;
		HttpLib.m_nPostPort = nPort;
		HttpLib.m_nSSLPort = nPort;

		return true;
	}
}
