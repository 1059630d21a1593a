package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database type token, made as an anonymous subclass to name
 * the generic type a snapshot is read as.
 */
public abstract class GenericTypeIndicator<T> {
}
