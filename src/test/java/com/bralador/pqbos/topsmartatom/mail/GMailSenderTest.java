/*
 * Checks that a script's mail call connects to the SMTP host and port held in GMailSender's static
 * fields. The test points those fields at a loopback server socket, runs a one-function script
 * that calls FUNC action 68, and waits until the socket accepts a connection. The finally block
 * restores both statics even if the call or the wait fails.
 */
package com.bralador.pqbos.topsmartatom.mail;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.script.ScriptWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GMailSenderTest {

	/** A script's mail goes to the SMTP server of the setting: here a peer on this machine that takes the connection and closes it. */
	@Test
	public void aMailGoesToTheSmtpServerOfTheSetting() throws Exception {
		String strHost = GMailSender.s_strSmtpHost;
		int nPort = GMailSender.s_nSmtpPort;
		// Backlog 1 on the loopback address. accept runs on a pool thread so that the script call
		// on this thread can connect; the future yields true on a connection and false if accept
		// throws.
		try (ServerSocket objPeer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			GMailSender.s_strSmtpHost = objPeer.getInetAddress().getHostAddress();
			GMailSender.s_nSmtpPort = objPeer.getLocalPort();
			CompletableFuture<Boolean> futReached = CompletableFuture.supplyAsync(() -> {
				try (Socket objSocket = objPeer.accept()) {
					return true;
				} catch (IOException e) {
					return false;
				}
			});
			ScriptWriter w = new ScriptWriter();
			ScriptWriter.Block h = w.function("Mail");
			h.ret(h.action("FUNC", 68, h.str("me@mail.example"), h.str("pw"), h.str(""), h.str("you@mail.example"), h.str("Hello"), h.str("Text")));
			call(w.toDocument(), "Mail");
			// Waits at most 10 seconds; a timeout throws instead of failing the assertion.
			assertTrue(futReached.get(10, TimeUnit.SECONDS));
		} finally {
			GMailSender.s_strSmtpHost = strHost;
			GMailSender.s_nSmtpPort = nPort;
		}
	}
}
