package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database error. The local tree never cancels a listener, so
 * none is ever made; listeners only name the type.
 */
public class DatabaseError {

	private DatabaseError() {
	}
}
