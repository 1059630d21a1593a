package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database child listener.
 */
public interface ChildEventListener {
	void onChildAdded(DataSnapshot snapshot, String strPreviousChildName);
	void onChildChanged(DataSnapshot snapshot, String strPreviousChildName);
	void onChildRemoved(DataSnapshot snapshot);
	void onChildMoved(DataSnapshot snapshot, String strPreviousChildName);
	void onCancelled(DatabaseError databaseError);
}
