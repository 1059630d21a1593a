package com.bralador.pqandroid.model;

import android.content.Context;

/**
 * An entry of a link or picture-source menu: its group, command id, order, title and icon.
 */
public class ContextMenuItem {

	private int		m_nGroupId;
	private int		m_nItemId;
	private int		m_nOrder;
	private int		m_nTitleId;
	private int		m_nIconId;

	/**
	 * Group and order are kept with the entry as given.
	 */
	public ContextMenuItem(int nGroupId, int nItemId, int nOrder, int nTitleId, int nIconId) {
		m_nGroupId = nGroupId;
		m_nItemId = nItemId;
		m_nOrder = nOrder;
		m_nTitleId = nTitleId;
		m_nIconId = nIconId;
	}

	public int getItemId()						{	return m_nItemId;						}
	public int getIconId()						{	return m_nIconId;						}
	/**
	 * The title is held as a string resource id and looked up on each call with the given context.
	 */
	public String getTitle(Context objContext)	{	return objContext.getString(m_nTitleId);	}
}
