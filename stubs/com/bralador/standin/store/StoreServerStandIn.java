package com.bralador.standin.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app store server (EnvironmentInfo.getAppMarket, set under Settings > Store
 * server) and the payment gateway (the gateway setting InicisBillingHelper.m_strDomain): a small
 * HTTP server on the loopback address whose store holds no apps and whose payment page always
 * answers unpaid (it leads to "?payResult=N", read by StorePayActivity). The gateway issues no
 * billing key and takes no payment: IniBillingKeyIssue.do and IniBillingPayment.do answer
 * resultCode 1 with the reason, as InicisBillingHelper reads them, and its forwarding page
 * PayForward.do leads to "?P_STATUS=01&amp;P_RMESG1=...", read by PGActivity as not paid.
 *
 * Start: StoreServerStandIn.start(port) (0: a free port), or its main with the port; the store
 * URL is then http://&lt;loopback&gt;:&lt;port&gt;/store, the gateway setting http://&lt;loopback&gt;:&lt;port&gt;
 */
public class StoreServerStandIn {

	public static final String	NOT_ISSUED = "No billing key is issued.";
	public static final String	NOT_PAID = "The payment is not made.";

	public static HttpServer start(int nPort) throws IOException {
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/", StoreServerStandIn::answer);
		objServer.start();
		return objServer;
	}

	private static void answer(HttpExchange objExchange) throws IOException {
		String strQuery = objExchange.getRequestURI().getQuery();
		String strPath = objExchange.getRequestURI().getPath();
		String strBody;

		if (strPath.endsWith("/IniBillingKeyIssue.do") || strPath.endsWith("/IniBillingPayment.do")) {
			strBody = "{\"resultCode\":\"1\",\"resultMsg\":\"" + (strPath.endsWith("/IniBillingKeyIssue.do") ? NOT_ISSUED : NOT_PAID) + "\"}";
		}
		else if (strPath.endsWith("/PayForward.do")) {
			String strReturn = "?P_STATUS=01&P_RMESG1=" + URLEncoder.encode(NOT_PAID, "UTF-8");
			strBody = "<p>" + NOT_PAID + "</p><p><a href=\"" + strReturn + "\">Back</a></p><script>location.replace('" + strReturn + "');</script>";
		}
		else if (strQuery != null && strQuery.matches("(.*&)?pay=.*")) {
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

		boolean bJson = strBody.startsWith("{");
		byte[] arBody = (bJson ? strBody : "<html><body>" + strBody + "</body></html>").getBytes(StandardCharsets.UTF_8);
		objExchange.getResponseHeaders().set("Content-Type", bJson ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8");
		objExchange.sendResponseHeaders(200, arBody.length);
		try (OutputStream objOutput = objExchange.getResponseBody()) {
			objOutput.write(arBody);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("store server and payment gateway stand-in (no apps, not issued, unpaid) on port " + objServer.getAddress().getPort());
	}
}
