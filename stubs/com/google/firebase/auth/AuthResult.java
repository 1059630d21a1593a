package com.google.firebase.auth;

/**
 * Stands in for the Firebase Auth sign-in result: the user signed in.
 */
public class AuthResult {

	private final FirebaseUser	m_objUser;

	AuthResult(FirebaseUser objUser) {
		m_objUser = objUser;
	}
}
