package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqbos.environment.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LoginService against the application server stand-in: refused logins keep the server's word,
 * and a cloud user's id travels encrypted with the login key. (The login through LoginManager is
 * LoginManagerTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void wrongPasswordOrUserIsRefusedAndACloudUserSendsTheIdEncrypted() throws Exception {
		assertFalse(m_objServer.login("kim", "nope"));
		assertEquals("Unknown user or wrong password", UserInfo.getLoginResult());
		assertFalse(m_objServer.login("lee", "pw1"));

		UserInfo.setisCloud(true);
		try {
			assertTrue(m_objServer.login("kim", "pw1"));
		} finally {
			UserInfo.setisCloud(false);
		}
	}
}
