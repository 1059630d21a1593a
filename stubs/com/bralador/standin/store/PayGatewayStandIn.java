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
 * Stands in for the payment gateway (the gateway setting InicisBillingHelper.m_strDomain): a small
 * HTTP server on the loopback address that issues no billing key and takes no payment. The Inicis
 * billing key issue (IniBillingKeyIssue.do) and billing payment (IniBillingPayment.do) answer
 * resultCode 1 with the reason, as InicisBillingHelper reads it; every other page, such as the
 * payment forwarding page PayForward.do, leads to "?P_STATUS=01&amp;P_RMESG1=...", read by
 * PGActivity as not paid.
 *
 * Start: PayGatewayStandIn.start(port) (0: a free port), or its main with the port; then set the
 * gateway setting to it: InicisBillingHelper.m_strDomain = "http://&lt;loopback&gt;:&lt;port&gt;"
 */
public class PayGatewayStandIn {

	public static final String	NOT_ISSUED = "No billing key is issued.";
	public static final String	NOT_PAID = "The payment is not made.";

	public static HttpServer start(int nPort) throws IOException {
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/", PayGatewayStandIn::answer);
		objServer.start();
		return objServer;
	}

	private static void answer(HttpExchange objExchange) throws IOException {
		objExchange.getRequestBody().readAllBytes();
		String strPath = objExchange.getRequestURI().getPath();
		String strType = "application/json; charset=UTF-8";
		String strBody;

		if (strPath.endsWith("/IniBillingKeyIssue.do")) {
			strBody = "{\"resultCode\":\"1\",\"resultMsg\":\"" + NOT_ISSUED + "\"}";
		}
		else if (strPath.endsWith("/IniBillingPayment.do")) {
			strBody = "{\"resultCode\":\"1\",\"resultMsg\":\"" + NOT_PAID + "\"}";
		}
		else {
			String strReturn = "?P_STATUS=01&P_RMESG1=" + URLEncoder.encode(NOT_PAID, "UTF-8");
			strType = "text/html; charset=UTF-8";
			strBody = "<html><body><p>" + NOT_PAID + "</p><p><a href=\"" + strReturn + "\">Back</a></p>"
					+ "<script>location.replace('" + strReturn + "');</script></body></html>";
		}

		byte[] arBody = strBody.getBytes(StandardCharsets.UTF_8);
		objExchange.getResponseHeaders().set("Content-Type", strType);
		objExchange.sendResponseHeaders(200, arBody.length);
		try (OutputStream objOutput = objExchange.getResponseBody()) {
			objOutput.write(arBody);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("payment gateway stand-in (not issued, not paid) on port " + objServer.getAddress().getPort());
	}
}
