package com.bralador.pqbos.topsmartatom.messengerhelper;

/**
 * One chat message as the messenger database keeps it: the sender's name, the text (for a picture,
 * its download address), the time stamp ("yyyy-MM-dd HH:mm:ss.SSS") and whether it is a picture.
 */
public class MessengerTalk {

	/**
	 * The database matches these names, so renaming one loses that value.
	 */
	private String		user;
	private String		message;
	private String		timeStamp;
	private boolean		image;

	/** For the database, which fills the fields by name. */
	public MessengerTalk() {
	}

	public MessengerTalk(String strUser, String strMessage, String strTimeStamp, boolean bImage) {
		user = strUser;
		message = strMessage;
		timeStamp = strTimeStamp;
		image = bImage;
	}

	public String getUser() {
		return user;
	}

	public String getMessage() {
		return message;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public boolean isImage() {
		return image;
	}
}
