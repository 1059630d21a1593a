package com.bralador.pqbos.topsmartatom.messengerhelper;

/**
 * One chat room in the room list: its id, the other user's picture address, name and phone
 * number, the last message and its date, each member's last visit, and whether a message came
 * after this user's last visit.
 */
public class MessengerRoom {

	private final int		m_nRoomId;
	private final String	m_strImage;
	private final String	m_strRoomName;
	private final String	m_strRoomUserID;
	private final String	m_strLastMessage;
	private final String	m_strLastDate;
	/**
	 * Kept as given, not copied; index i matches the i-th member of the room's user list.
	 */
	private final String[]	m_arLastVisit;
	/**
	 * False until setNewChatMsg is called.
	 */
	private boolean			m_bNewChatMsg;

	public MessengerRoom(int nRoomId, String strImage, String strRoomName, String strRoomUserID, String strLastMessage,
			String strLastDate, String[] arLastVisit) {
		m_nRoomId = nRoomId;
		m_strImage = strImage;
		m_strRoomName = strRoomName;
		m_strRoomUserID = strRoomUserID;
		m_strLastMessage = strLastMessage;
		m_strLastDate = strLastDate;
		m_arLastVisit = arLastVisit;
	}

	public int getRoomId() {
		return m_nRoomId;
	}

	public String getimageString() {
		return m_strImage;
	}

	public String getRoomName() {
		return m_strRoomName;
	}

	public String getRoomUserID() {
		return m_strRoomUserID;
	}

	public String getRoomLastMessage() {
		return m_strLastMessage;
	}

	public String getRoomLastDate() {
		return m_strLastDate;
	}

	/** The last visit of the member at nIndex in the room's user list. */
	public String getRoomLastVisit(Integer nIndex) {
		// An index outside the array throws, and a null index throws on unboxing.
		return m_arLastVisit[nIndex];
	}

	public boolean isNewChatMsg() {
		return m_bNewChatMsg;
	}

	public void setNewChatMsg(boolean bNew) {
		m_bNewChatMsg = bNew;
	}
}
