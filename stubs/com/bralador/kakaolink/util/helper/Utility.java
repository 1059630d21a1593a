package com.bralador.kakaolink.util.helper;

/**
 * Stands in for the Kakao SDK's string helper.
 */
public final class Utility {

	private Utility() {
	}

	public static boolean isNullOrEmpty(String strValue) {
		return strValue == null || strValue.isEmpty();
	}
}
