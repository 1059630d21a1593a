/*
 * Sends a KakaoAlimTalk message through a RelayStandIn server on a free local port. One test
 * expects "Accepted" back, and the other stops the relay first and expects an empty answer.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;

import com.bralador.standin.relay.RelayStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KakaoAlimTalkTest {
	private HttpServer m_objRelay;
	private String m_strServer;

	@Before
	public void setUp() throws Exception {
		m_objRelay = RelayStandIn.start(0);
		// The base URL is handed to each KakaoAlimTalk constructor, so every send goes to this
		// relay.
		m_strServer = "http://127.0.0.1:" + m_objRelay.getAddress().getPort();
	}

	@After
	public void tearDown() {
		m_objRelay.stop(0);
	}

	@Test
	public void aMessageSentThroughTheRelayComesBackAccepted() {
		KakaoAlimTalk objTalk = new KakaoAlimTalk(RuntimeEnvironment.getApplication(), m_strServer);
		assertEquals("Accepted", objTalk.SendAlimTalkOpenAPI("", "", "sender-key", "", "0212345678", "01012345678", "Order", "Your order has shipped"));
	}

	@Test
	public void aRelayThatCannotBeReachedGivesAnEmptyAnswer() {
		// Stopping the relay before sending makes the connection fail, which SendAlimTalkOpenAPI
		// reports as "".
		m_objRelay.stop(0);
		KakaoAlimTalk objTalk = new KakaoAlimTalk(RuntimeEnvironment.getApplication(), m_strServer);
		assertEquals("", objTalk.SendAlimTalkOpenAPI("", "", "sender-key", "", "0212345678", "01012345678", "Order", "shipped"));
	}
}
