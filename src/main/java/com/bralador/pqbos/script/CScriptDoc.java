package com.bralador.pqbos.script;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.util.HashMap;

/**
 * A document that owns a script: the base of the form document (LightJDoc) and of the
 * background-service document (CServiceDoc). It holds the script server, the SQL model and the
 * file path, and passes script calls on to its script.
 */
public class CScriptDoc extends CObjectX {

	protected CScriptServer m_objScriptServer;
	protected ScriptAction m_objScriptAction;
	protected SQLModel m_objSQLModel;
	protected CStringArray m_saDBIndexToKey = new CStringArray();	// module key of each DB index
	protected int m_dwVersion;

	private EnvironmentInfo m_objEnvironmentInfo;
	private int m_nDocKind;
	private String m_strFilePath = "";
	private CScriptDoc m_objParentDoc;
	private boolean m_bEBLSource;
	private HashMap<Integer, CDataTableServer> m_hmQueryResult = new HashMap<Integer, CDataTableServer>();

	public CScriptDoc(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Reads the document's compiled script into its script server. */
	public boolean serializeScript(CArchiveX ar) throws PQSerializeException {
		// The server is made on the first read; a later read goes into the same server.
		if (m_objScriptServer == null) {
			m_objScriptServer = new CScriptServer(this);
		}
		m_objScriptServer.serialize(ar);
		return true;
	}

	public CScriptServer getScriptServer() {
		return m_objScriptServer;
	}

	public void setScriptServer(CScriptServer objScriptServer) {
		m_objScriptServer = objScriptServer;
	}

	public ScriptAction getScriptAction() {
		return m_objScriptAction;
	}

	public SQLModel getSQLModel() {
		return m_objSQLModel;
	}

	public void setSQLModel(SQLModel objSQLModel) {
		m_objSQLModel = objSQLModel;
	}

	public String getProjectName() {
		// Needs the EnvironmentInfo given to the constructor; a null one throws here.
		return m_objEnvironmentInfo.getProjectName();
	}

	public boolean isLocalTopcomm() {
		return m_objEnvironmentInfo.isLocalTopcomm();
	}

	public boolean isEBLSource() {
		return m_bEBLSource;
	}

	public void setEBLtrue() {
		m_bEBLSource = true;
	}

	public void setDocKind(int nDocKind) {
		m_nDocKind = nDocKind;
	}

	public void setDwVersion(int nVersion) {
		m_dwVersion = nVersion;
	}

	public String getFilePath() {
		return m_strFilePath;
	}

	public void setFilePath(String strFilePath) {
		m_strFilePath = strFilePath;
	}

	public CScriptDoc getParentDoc() {
		return m_objParentDoc;
	}

	public void setParentDoc(CScriptDoc objParentDoc) {
		m_objParentDoc = objParentDoc;
	}

	/** Keeps the last result table of outer query nIndex. */
	public void addQueryResult(int nIndex, CDataTableServer objResult) {
		// A later result for the same index replaces the earlier one.
		m_hmQueryResult.put(nIndex, objResult);
	}

	/** Document property 204 is the document kind. */
	public int get_Property(int nId, CVariantX[] arArgs, CVariantX objRetVal) {
		if (nId != 204) {
			// Every other id gives 3, the code action returns for a missing function.
			return 3;
		}
		// 0 until setDocKind is called.
		objRetVal.setValue(m_nDocKind);
		return 0;
	}

	/** A member of atom nContextID, or of the document itself for -1; a plain document has no atoms. */
	public int getProperty(int nContextID, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// The context id is ignored: a plain document answers with its own member nId.
		return getProperty(nId, arArgs, objRetVal);
	}

	public int setProperty(int nContextID, int nId, CVariantX[] arArgs, CVariantX objValue) throws PQScriptException {
		return setProperty(nId, arArgs, objValue);
	}

	public int action(int nContextID, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return action(nId, arArgs, objRetVal);
	}

	/** A member of the atom named strVarName; a plain document has none (3). */
	public int getProperty(String strVarName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return 3;
	}

	public int setProperty(String strVarName, int nId, CVariantX[] arArgs, CVariantX objValue) throws PQScriptException {
		return 3;
	}

	/** Calls the script function strVarName; 3 when there is none. */
	public int action(String strVarName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// nId is not used; only the function's name counts.
		return CallFunction(strVarName, arArgs, objRetVal) ? 0 : 3;
	}

	/** Runs an event handler of the document's script (see CFormExe.callMsgHandler). */
	public boolean callMsgHandler(String strFuncName, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// Needs the script server, which is set by serializeScript or setScriptServer; without it
		// this throws.
		return m_objScriptServer.callMsgHandler(strFuncName, arArgs, objRetVal);
	}

	/** Calls a function of the document's script; false when there is no such function. */
	public boolean CallFunction(String strFuncName, CVariantX[] arArgs, CVariantX objRetVal) {
		return m_objScriptServer.getFormExe().CallFunction(strFuncName, arArgs, objRetVal);
	}

	/**
	 * Opens a form for a script that runs without a screen: the form already open under the path,
	 * or the form read from its file; null when it cannot be read.
	 */
	public CScriptDoc createForminService(String strModelName, String strChildType) {
		// The path is built from the trimmed model name and the project name, the same form
		// ScriptRepository keys by.
		String strPath = FileLib.getRealFilepath(strModelName.trim(), getProjectName());
		LightJDoc objDoc = ScriptRepository.get(strPath);
		if (objDoc == null) {
			try {
				// Any exception while reading, runtime ones too, gives null.
				objDoc = new FileReader().readFile(ContextApplication.getInstance().getApplicationContext(), new File(strPath), m_objEnvironmentInfo);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// The path is set so that getFilePath matches the key the form is found under.
			objDoc.setFilePath(strPath);
		}
		// The parent is set on a form that was already open as well, replacing the parent an
		// earlier caller set.
		objDoc.setParentDoc(this);
		return objDoc;
	}

	/** The parameters of an enterprise-service call made for this document. */
	public Object MakeServiceParameter() {
		ServiceParameter objParam = new ServiceParameter();
		objParam.setScriptServer(getScriptServer());
		// The model name passed on is the document's file path.
		objParam.setModelName(getFilePath());
		return objParam;
	}

	public Object GetEnterpriseService() {
		return new EnterpriseService();
	}
}
