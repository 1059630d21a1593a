package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.ContactButtonInfo;
import com.bralador.pqbos.topatom.extra.ShareButtonInfo;
import com.bralador.pqbos.topatom.extra.URLLinkInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a button (Action): the action type it runs, its confirmation message, the access
 * levels it needs, the child-form and save options and the settings of the link, share and
 * contact actions.
 */
public class ActionAttrib extends LabelAttrib
{
	private int			m_nActionType = 0;
	private String		m_strMessage = "";
	/**
	 * 0 and an empty group stay when the archive is not read.
	 */
	private int			m_nJobLevel = 0;
	private String		m_strGroupLevel = "";
	private int			m_nDocLevel = 0;
	private boolean		m_bUseMenu = false;
	private boolean		m_bAfterSave = false;
	private boolean		m_bAfterSaveIncrease = false;
	private boolean		m_bSendToParent = false;
	private boolean		m_bProperBtnExec = false;		// open the child form modal
	private boolean		m_bFormInput = false;
	private boolean		m_bFormSearch = false;
	private boolean		m_bFormPopup = false;
	private String		m_strBookPageNumber = "";
	private boolean		m_bExcelPrint = false;
	private boolean		m_bExcelUTF8 = false;
	private String		m_strMessageUrl = "";
	private String		m_strKakaoImageUrl = "";
	private String		m_strMapPackageName = "";
	private int			m_nRolloverKey = -1;			// image shown while pressed
	private URLLinkInfo			m_objURLLinkInfo = new URLLinkInfo();
	private ShareButtonInfo		m_objShareButtonInfo = new ShareButtonInfo();
	private ContactButtonInfo	m_objContactButtonInfo = new ContactButtonInfo();

	/**
	 * LabelAttrib fields, then actionType (int), message (string), jobLevel (int), groupLevel
	 * (string), docLevel (int), useMenu, afterSave, afterSaveIncrease, sendToParent, properBtnExec,
	 * formInput, formSearch, formPopup (booleans), bookPageNumber (string), excelPrint, excelUTF8
	 * (booleans), messageUrl, kakaoImageUrl, mapPackageName (strings), rolloverKey (int), then
	 * the URL link, share and contact infos
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The button's fields follow the label fields, so LabelAttrib must read first.
		super.serialize(ar);
		// A storing archive leaves these fields as they are.
		if (!ar.isStored())
		{
			// Each value is read in the exact order written. One read missing or added shifts
			// every later value, including the three infos.
			m_nActionType = ar.toInt();
			m_strMessage = ar.toStringX();
			m_nJobLevel = ar.toInt();
			m_strGroupLevel = ar.toStringX();
			m_nDocLevel = ar.toInt();
			m_bUseMenu = ar.toBoolean();
			m_bAfterSave = ar.toBoolean();
			m_bAfterSaveIncrease = ar.toBoolean();
			m_bSendToParent = ar.toBoolean();
			m_bProperBtnExec = ar.toBoolean();
			m_bFormInput = ar.toBoolean();
			m_bFormSearch = ar.toBoolean();
			m_bFormPopup = ar.toBoolean();
			m_strBookPageNumber = ar.toStringX();
			m_bExcelPrint = ar.toBoolean();
			m_bExcelUTF8 = ar.toBoolean();
			m_strMessageUrl = ar.toStringX();
			m_strKakaoImageUrl = ar.toStringX();
			m_strMapPackageName = ar.toStringX();
			m_nRolloverKey = ar.toInt();
			// The link, share and contact infos read their own fields, in this order.
			m_objURLLinkInfo.serialize(ar);
			m_objShareButtonInfo.serialize(ar);
			m_objContactButtonInfo.serialize(ar);
		}
	}

	public int getActionType()			{	return m_nActionType;			}
	public String getMessage()			{	return m_strMessage;			}
	public int getJobLevel()			{	return m_nJobLevel;				}
	public String getGroupLevel()		{	return m_strGroupLevel;			}
	public int getDocLevel()			{	return m_nDocLevel;				}
	public boolean getIsUseMenu()		{	return m_bUseMenu;				}
	public boolean isAfterSave()		{	return m_bAfterSave;			}
	public boolean isbAfterSaveIncrease()	{	return m_bAfterSaveIncrease;	}
	public boolean IsSendToParent()		{	return m_bSendToParent;			}
	public boolean getIsProperBtnExex()	{	return m_bProperBtnExec;		}
	public boolean getIsFormInput()		{	return m_bFormInput;			}
	public boolean getIsFormSearch()	{	return m_bFormSearch;			}
	public boolean getIsFormPopup()		{	return m_bFormPopup;			}
	public String getBookPageNumber()	{	return m_strBookPageNumber;		}
	public boolean getIsExcelPrint()	{	return m_bExcelPrint;			}
	public boolean isExcelUTF8()		{	return m_bExcelUTF8;			}
	public String getMessageUrl()		{	return m_strMessageUrl;			}
	public String getKakaoImageUrl()	{	return m_strKakaoImageUrl;		}
	public String getMapPackageName()	{	return m_strMapPackageName;		}
	public int getRolloverKey()			{	return m_nRolloverKey;			}
	public URLLinkInfo getM_URLLinkInfo()				{	return m_objURLLinkInfo;		}
	public ShareButtonInfo getM_ShareButtonInfo()		{	return m_objShareButtonInfo;	}
	public ContactButtonInfo getM_ContactButtonInfo()	{	return m_objContactButtonInfo;	}
}
