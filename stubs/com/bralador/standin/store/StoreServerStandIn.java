package com.bralador.standin.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app store server (EnvironmentInfo.getAppMarket, set under Settings > Store
 * server): a small HTTP server on the loopback address whose store holds no apps and whose
 * payment page always answers unpaid (it leads to "?payResult=N", read by StorePayActivity).
 *
 * Start: StoreServerStandIn.start(port) (0: a free port), or its main with the port; the store
 * URL is then http://&lt;loopback&gt;:&lt;port&gt;/store
 */
public class StoreServerStandIn {

	public static HttpServer start(int nPort) throws IOException {
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/", StoreServerStandIn::answer);
		objServer.start();
		return objServer;
	}

	private static void answer(HttpExchange objExchange) throws IOException {
		String strQuery = objExchange.getRequestURI().getQuery();
		String strBody;

		if (strQuery != null && strQuery.matches("(.*&)?pay=.*")) {
			strBody = "<p>Payment is not available. The app stays unpaid.</p>"
					+ "<p><a href=\"?payResult=N\">Back</a></p>"
					+ "<script>location.replace('?payResult=N');</script>";
		}
		else if (strQuery != null && strQuery.matches("(.*&)?product_id=.*")) {
			strBody = "<p>This app is not in the store.</p>";
		}
		else if (strQuery != null && strQuery.matches("(.*&)?membership=.*")) {
			strBody = "<p>No membership is offered.</p>";
		}
		else {
			strBody = "<p>The store holds no apps.</p>";
		}

		byte[] arBody = ("<html><body>" + strBody + "</body></html>").getBytes(StandardCharsets.UTF_8);
		objExchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		objExchange.sendResponseHeaders(200, arBody.length);
		try (OutputStream objOutput = objExchange.getResponseBody()) {
			objOutput.write(arBody);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("store server stand-in (no apps, unpaid) on port " + objServer.getAddress().getPort());
	}
}
