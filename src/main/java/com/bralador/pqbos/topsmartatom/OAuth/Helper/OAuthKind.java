package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * The sign-in providers a social login atom can use; None when the form names no known one.
 */
public enum OAuthKind {
	/**
	 * Kakao, Facebook and None get no helper in SNSLogin.createOpenAuth, so tapping does not open
	 * a sign-in page.
	 */
	Naver, Kakao, Google, Facebook, Twitter, Twitter2, None
}
