/*
 * Checks that the developer emulator fetches its login info and model from the AppServerRule
 * server. The test writes both files into the rule's files directory and points the shared
 * environment's developer URL at the rule's base URL. It then initialises DeveloperService, runs
 * the prestart step, and reads both values back through the service.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The developer emulator against the application server stand-in: the login information and the
 * form under development, saved as Developer.QPM.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void emulatorDownloadsTheModel() throws Exception {
		// The final assertion compares the file at the path the emulator reports against this
		// array byte for byte, so the download must keep every byte, zeros included.
		byte[] arModel = { 'Q', 'P', 'M', 0, 1, 2 };
		Files.write(new File(m_objServer.getFilesDir(), "Developer.QPM").toPath(), arModel);
		Files.write(new File(m_objServer.getFilesDir(), "logininfo.txt").toPath(), "kim".getBytes());
		// The URL is set on the environment before initDeveloperService receives that environment.
		m_objServer.m_objEnv.setDeveloperUrl(m_objServer.getBaseUrl());
		DeveloperService.initDeveloperService(m_objServer.m_objEnv);

		// The login info and model path are only read after prestart has answered "Y".
		assertEquals("Y", DeveloperService.executePrestartEmulator());
		assertEquals("kim", DeveloperService.getEmulatorLoginInfo());
		String strPath = DeveloperService.getEmulatorModelFile();
		assertArrayEquals(arModel, Files.readAllBytes(new File(strPath).toPath()));
	}
}
