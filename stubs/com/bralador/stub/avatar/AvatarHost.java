package com.bralador.stub.avatar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the avatar download host: a plain HTTP server on 127.0.0.1 that serves the GIFs
 * of a local folder as /Avatar/&lt;folder&gt;/&lt;name&gt;.gif (404 for anything else). Point the
 * runtime at it through EBookAvatarImage.s_strAvatarHost.
 */
public class AvatarHost
{
	private final File m_objRoot;
	private HttpServer m_objServer;

	/** objRoot holds one folder per avatar with its GIF files. */
	public AvatarHost(File objRoot)
	{
		m_objRoot = objRoot;
	}

	/** Starts on a free port and returns the host address, e.g. "http://127.0.0.1:40123". */
	public String start() throws IOException
	{
		m_objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_objServer.createContext("/Avatar/", new HttpHandler() {
			@Override
			public void handle(HttpExchange objExchange) throws IOException {
				String strPath = objExchange.getRequestURI().getPath().substring("/Avatar/".length());
				File objFile = new File(m_objRoot, strPath);
				boolean bFound = !strPath.contains("..") && strPath.endsWith(".gif") && objFile.isFile();
				byte[] arBody = bFound ? Files.readAllBytes(objFile.toPath()) : new byte[0];
				objExchange.getResponseHeaders().set("Content-Type", "image/gif");
				objExchange.sendResponseHeaders(bFound ? 200 : 404, bFound ? arBody.length : -1);
				try (OutputStream out = objExchange.getResponseBody()) {
					out.write(arBody);
				}
			}
		});
		m_objServer.start();
		return "http://" + m_objServer.getAddress().getHostString() + ":" + m_objServer.getAddress().getPort();
	}

	public void stop()
	{
		if (m_objServer != null)
			m_objServer.stop(0);
	}
}
