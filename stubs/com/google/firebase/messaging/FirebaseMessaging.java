package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stands in for Firebase Cloud Messaging (the service cannot be had here): hands out a
 * registration token made on this device, the same one for the life of the process. No message
 * is ever delivered to it.
 */
public class FirebaseMessaging {

	private static FirebaseMessaging	s_objInstance;

	/**
	 * New per process, while FCM keeps a token across app restarts.
	 */
	private final String	m_strToken = UUID.randomUUID().toString().replace("-", "");

	public static synchronized FirebaseMessaging getInstance() {
		if (s_objInstance == null)
			s_objInstance = new FirebaseMessaging();
		return s_objInstance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(m_strToken);
	}
}
