package com.bralador.pqbos.environment;

import com.bralador.pqcore.define.DeptInfo;

import java.util.ArrayList;

/**
 * What the process knows of the logged-in user: the login result message, the departments the
 * user works for and the kind of service the login went to.
 */
public class UserInfo {

	private static String				s_strLoginResult = "";
	private static String				s_strDepInfo = "";
	private static ArrayList<DeptInfo>	s_alDepInfo = new ArrayList<DeptInfo>();
	private static boolean				s_bCloud = false;
	private static boolean				s_bUPLUS = false;

	public static String getLoginResult() {
		return s_strLoginResult;
	}

	public static void setLoginResult(String strLoginResult) {
		s_strLoginResult = strLoginResult;
	}

	/** Sets the departments from their codes, separated by commas. */
	public static void setDepInfo(String strDepInfo) {
		// Null becomes empty. The single empty piece that "".split(",") gives is skipped, so the
		// list ends up empty.
		s_strDepInfo = strDepInfo == null ? "" : strDepInfo;
		s_alDepInfo = new ArrayList<DeptInfo>();
		for (String strCode : s_strDepInfo.split(",")) {
			// Blank pieces are dropped and codes are trimmed: " A, ,B " gives A and B. Duplicates
			// are kept.
			if (!strCode.trim().isEmpty()) {
				DeptInfo objDeptInfo = new DeptInfo();
				objDeptInfo.setDeptCode(strCode.trim());
				s_alDepInfo.add(objDeptInfo);
			}
		}
	}

	/** The department codes, separated by commas, as they stand now. */
	public static String getStrDepInfo() {
		StringBuilder sb = new StringBuilder();
		for (DeptInfo objDeptInfo : s_alDepInfo) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(objDeptInfo.getDeptCode());
		}
		// Rebuilt from the list, so changes made through getDepInfoArray show here in normalised
		// form.
		s_strDepInfo = sb.toString();
		return s_strDepInfo;
	}

	public static ArrayList<DeptInfo> getDepInfoArray() {
		// This is the live list, not a copy.
		return s_alDepInfo;
	}

	/** True when the user has at least one department. */
	public static boolean getValidInfo() {
		return !s_alDepInfo.isEmpty();
	}

	public static boolean getisCloud() {
		return s_bCloud;
	}

	public static boolean getisUPLUS() {
		return s_bUPLUS;
	}
}
