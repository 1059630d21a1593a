package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

/**
 * Stands in for Firebase Auth (the service cannot be had here): a custom token signs the user in
 * locally under the "uid" the token carries, so the stand-in database can be used.
 */
public class FirebaseAuth {

	private static FirebaseAuth	s_objInstance;

	private FirebaseUser	m_objUser;

	public static synchronized FirebaseAuth getInstance() {
		if (s_objInstance == null)
			s_objInstance = new FirebaseAuth();
		return s_objInstance;
	}

	public FirebaseUser getCurrentUser() {
		return m_objUser;
	}

	/**
	 * A custom token is a JWT; its payload names the user. A token that cannot be read fails the
	 * task.
	 */
	public Task<AuthResult> signInWithCustomToken(String strToken) {
		try {
			String[] arParts = strToken.split("\\.");
			// The signature is not checked here, while Firebase verifies the token.
			JSONObject objPayload = new JSONObject(new String(Base64.decode(arParts[1], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
			m_objUser = new FirebaseUser(objPayload.getString("uid"));
			return Tasks.forResult(new AuthResult(m_objUser));
		} catch (Exception e) {
			return Tasks.forException(e);
		}
	}
}
