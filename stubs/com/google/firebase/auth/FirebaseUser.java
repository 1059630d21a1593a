package com.google.firebase.auth;

/**
 * Stands in for the Firebase Auth user: the signed-in user's id.
 */
public class FirebaseUser {

	private final String	m_strUid;

	FirebaseUser(String strUid) {
		m_strUid = strUid;
	}
}
