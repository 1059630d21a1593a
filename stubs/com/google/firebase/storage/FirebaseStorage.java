package com.google.firebase.storage;

import java.io.File;

/**
 * Stands in for the Firebase Storage client (the service cannot be had here): files are kept in a
 * folder under the temp folder, one file per storage path.
 */
public class FirebaseStorage {

	private static FirebaseStorage	s_objInstance;

	private final File	m_objRoot = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

	public static synchronized FirebaseStorage getInstance() {
		if (s_objInstance == null)
			s_objInstance = new FirebaseStorage();
		return s_objInstance;
	}

	public StorageReference getReference() {
		return new StorageReference(m_objRoot, "");
	}
}
