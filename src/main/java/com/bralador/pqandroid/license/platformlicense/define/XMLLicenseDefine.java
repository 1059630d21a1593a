package com.bralador.pqandroid.license.platformlicense.define;

/**
 * Paths of the nodes of a licence server reply:
 * <Response><Status/><Message/><DataTable/></Response>, encrypted as a whole.
 */
public enum XMLLicenseDefine {
	Status("/Response/Status"),
	Message("/Response/Message"),
	DataTable("/Response/DataTable");

	private final String m_strPath;

	XMLLicenseDefine(String strPath) {
		m_strPath = strPath;
	}

	/**
	 * Returns the path, so a constant can be passed wherever a path string is expected.
	 */
	@Override
	public String toString() {
		return m_strPath;
	}
}
