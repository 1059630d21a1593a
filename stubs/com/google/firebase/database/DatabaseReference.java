package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database reference: a path into the local tree of
 * {@link FirebaseDatabase}.
 */
public class DatabaseReference {

	private final FirebaseDatabase	m_objDatabase;
	private final String			m_strPath;

	DatabaseReference(FirebaseDatabase objDatabase, String strPath) {
		m_objDatabase = objDatabase;
		m_strPath = strPath;
	}

	public DatabaseReference child(String strPath) {
		// Keys with '.', '#', '$', '[' or ']' pass here, while Firebase throws for them.
		String strChild = FirebaseDatabase.normalize(strPath);
		return new DatabaseReference(m_objDatabase, m_strPath.isEmpty() ? strChild : m_strPath + "/" + strChild);
	}

	public DatabaseReference getRef() {
		return this;
	}

	/** A new child with a unique, time-ordered key. */
	public DatabaseReference push() {
		return child(m_objDatabase.nextPushKey());
	}

	public void setValue(Object objValue) {
		m_objDatabase.write(m_strPath, objValue);
	}

	/**
	 * The local tree is the only copy, so it is always in sync; nothing is fetched.
	 */
	public void keepSynced(boolean bKeepSynced) {
	}

	/** The answer arrives on the main thread, as with the real client. */
	public void addListenerForSingleValueEvent(final ValueEventListener objListener) {
		int nSlash = m_strPath.lastIndexOf('/');
		final DataSnapshot objSnap = new DataSnapshot(m_strPath.substring(nSlash + 1), m_objDatabase.read(m_strPath));
		m_objDatabase.post(new Runnable() {
			@Override
			public void run() {
				objListener.onDataChange(objSnap);
			}
		});
	}

	public ChildEventListener addChildEventListener(ChildEventListener objListener) {
		m_objDatabase.addChildListener(m_strPath, objListener);
		return objListener;
	}

	public void removeEventListener(ChildEventListener objListener) {
		m_objDatabase.removeChildListener(m_strPath, objListener);
	}
}
