package com.bralador.pqandroid.res.values;

/**
 * Message formats the code formats itself (String.format), kept as Java constants.
 */
public class StringRes {

	/** %s: the folder granted. */
	public static final String	msg_permission_requier_access_success = "Access to the folder %s is granted.";
	/** %s, %s: the sender and the receiver not found. */
	public static final String	msg_smartmessenger_search_failed_1 = "The users %s and %s cannot be found.";
	/** %s: the user not found. */
	public static final String	msg_smartmessenger_search_failed_2 = "The user %s cannot be found.";
}
