package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a talking avatar: the image settings, the avatar's folder under deploy/avatar and
 * the name of the GIF it shows now.
 */
public class EBookAvatarImageAttrib extends EBookImageAttrib
{
	private String m_strAvatarFolder = "";
	private String m_strAvatarName = "";

	/** EBookImageAttrib fields, then the folder and the GIF name (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strAvatarFolder = ar.toStringX();
			// The folder is read before the name, as in the archive.
			m_strAvatarName = ar.toStringX();
		}
	}

	public String getStrAvatarFolder()			{	return m_strAvatarFolder;	}
	public String getAvatarName()				{	return m_strAvatarName;		}
	/**
	 * Animations change the name to switch the GIF the avatar shows. The folder stays the same.
	 */
	public void setAvatarName(String strName)	{	m_strAvatarName = strName;	}
}
