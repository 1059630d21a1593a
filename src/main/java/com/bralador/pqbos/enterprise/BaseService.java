package com.bralador.pqbos.enterprise;

/**
 * The base of the standard-service clients: the server's base URL and the project.
 */
public class BaseService {

	protected String m_strServerAddress;

	public BaseService() {
		// Read once when built; a later initEnterpriseEnvironment call does not reach this
		// instance.
		m_strServerAddress = EnterpriseEnvironment.getServerAddress();
	}

	public String getProjectName() {
		return EnterpriseEnvironment.getProjectName();
	}
}
