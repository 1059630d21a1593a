package com.bralador.pqcore.define;

import java.io.Serializable;

/**
 * One department of the logged-in user, named by its code.
 */
public class DeptInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "". setDeptCode keeps whatever it is given, null included.
	 */
	private String m_strDeptCode = "";

	public String getDeptCode() {
		return m_strDeptCode;
	}

	public void setDeptCode(String strDeptCode) {
		m_strDeptCode = strDeptCode;
	}
}
