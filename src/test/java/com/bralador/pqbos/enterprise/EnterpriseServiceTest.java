/*
 * Checks that when the Enterprise project's properties turn the service on, entering a key loads
 * the record through the query kept in enterprise/ITEM.properties instead of the form's own query.
 * The test points the environment at the project, writes the properties file, creates and fills
 * ITEM, writes the query file, opens the form and enters key 2. The form's own query would put
 * "pear" in edtName. Only the properties query's UPPER(NAME) yields "PEAR", so the assertion tells
 * the two paths apart.
 */
package com.bralador.pqbos.enterprise;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	private File m_fileProperties;

	/**
	 * Creates any missing parent directories first, because Files.write fails when the target's
	 * directory does not exist.
	 */
	private static void write(File objFile, String strText) throws Exception {
		objFile.getParentFile().mkdirs();
		Files.write(objFile.toPath(), strText.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		// The properties file sits under the project path rather than in the rule's folder, so the
		// test deletes it itself.
		m_fileProperties.delete();
	}

	@Test
	public void aFormOfAStandardServiceProjectLoadsItsRecordThroughTheServersModel() throws Exception {
		m_objServer.m_objEnv.setProjectName("Enterprise");
		m_fileProperties = new File(FileLib.getProjectPath("Enterprise"), EnvManager.PROJECT_PROPERTIES);
		write(m_fileProperties, "Enterprise.UseService=true\n");
		m_objServer.sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40))", "INSERT INTO ITEM VALUES(1, 'apple'), (2, 'pear')");
		write(new File(m_objServer.getFilesDir(), "enterprise/ITEM.properties"), "Query.0=SELECT ID, UPPER(NAME) FROM ITEM WHERE ID = #edtId\n");

		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtId", 1, 10, 10, 200, 40).field("ITEM", "ID", 1, 0, true, 0)
				.input("edtName", 2, 10, 60, 200, 40).field("ITEM", "NAME", 0, 0, false, -1)
				.query(3, "ITEM", "ITEM.ID = #edtId", "", "ITEM.ID", "edtId", "ITEM.NAME", "edtName")
				.writeTo(m_objServer.m_objFolder.newFile("ITEM.QPM")));
		Input edtId = (Input) objDoc.getAtomByVarName("edtId");
		edtId.setValue("2");
		edtId.editorNextAction();
		assertEquals("PEAR", objDoc.getAtomByVarName("edtName").getValue());
	}
}
