package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Attribute of the data-entry atoms bound to a DB field: field length, key options (auto increase,
 * auto load, required), the sub fields ("table.field") that tie it to other tables, and the image
 * settings of the image-holding entries.
 */
public class InputScndAttrib extends LandAttrib
{
	protected int			m_nFieldLength = 0;
	protected boolean		m_bAutoIncrease = false;
	protected boolean		m_bAutoLoad = false;
	protected boolean		m_bSureInput = false;		// required input
	protected boolean		m_bSaveFieldTie = false;
	protected CStringArray	m_saSubField = new CStringArray();	// "table.field"
	protected int			m_nDisplayType = 0;			// label display type
	protected String		m_strImagePath = "";
	protected int			m_nClickEffect = 0;

	// image settings, read by the image atoms' attributes
	protected int			m_imageAlign = 0;
	/**
	 * The image settings are not read by serialize; they stay 0 unless a setter changes them.
	 */
	protected int			m_nRotateType = 0;
	protected int			m_nFlipType = 0;
	protected int			m_nImageCompress = 0;

	/**
	 * LandAttrib fields, then fieldLength (int), autoIncrease, autoLoad, sureInput, saveFieldTie
	 * (booleans), subFields (string array), labelDisplayType (int), imagePath (string), clickEffect (int)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read only when loading, in the order given above; the order must match the
		// archive, and nothing is written back at this level.
		if (!ar.isStored())
		{
			m_nFieldLength = ar.toInt();
			m_bAutoIncrease = ar.toBoolean();
			m_bAutoLoad = ar.toBoolean();
			m_bSureInput = ar.toBoolean();
			m_bSaveFieldTie = ar.toBoolean();
			// The sub field list reads itself from the archive here, so it must stay between
			// saveFieldTie and labelDisplayType.
			m_saSubField.serialize(ar);
			m_nDisplayType = ar.toInt();
			m_strImagePath = ar.toStringX();
			m_nClickEffect = ar.toInt();
		}
	}

	public int getFieldLength()					{	return m_nFieldLength;			}
	public void setFieldLength(int nLength)		{	m_nFieldLength = nLength;		}
	public int getFieldType()					{	return m_nFieldType;			}
	public void setDBIndex(int nDBIndex)		{	m_nDBIndex = nDBIndex;			}
	public boolean getAutoIncrease()			{	return m_bAutoIncrease;			}
	public void setAutoIncurease(boolean bAuto)	{	m_bAutoIncrease = bAuto;		}
	public boolean getIsAutoLoad()				{	return m_bAutoLoad;				}
	public boolean getIsSureInput()				{	return m_bSureInput;			}
	public void setIsSureInput(boolean bSure)	{	m_bSureInput = bSure;			}
	public boolean is_SaveFieldTie()			{	return m_bSaveFieldTie;			}

	/** True for the text field types, char and text. */
	public boolean isCharField()
	{
		return m_nFieldType == 0 || m_nFieldType == 2;
	}

	public CStringArray getSubFieldList()		{	return m_saSubField;			}

	public String getSubTableName(int nIndex)
	{
		String strSub = m_saSubField.getAt(nIndex);
		// Splits at the last dot: "a.b.c" gives table "a.b"; with no dot the table is "".
		int nDot = strSub.lastIndexOf('.');
		return nDot < 0 ? "" : strSub.substring(0, nDot);
	}

	public String getSubFieldName(int nIndex)
	{
		String strSub = m_saSubField.getAt(nIndex);
		// With no dot, lastIndexOf gives -1, so the whole string is the field name: "name" gives
		// "name", "cust.name" gives "name".
		return strSub.substring(strSub.lastIndexOf('.') + 1);
	}

	public int getLabelDisplayType()			{	return m_nDisplayType;			}
	public void setLabelDisplayType(int nType)	{	m_nDisplayType = nType;			}
	public String getImagePath()				{	return m_strImagePath;			}
	public int getClickEffect()					{	return m_nClickEffect;			}
	public int getimageAlign()					{	return m_imageAlign;			}
	public void setimageAlign(int nAlign)		{	m_imageAlign = nAlign;			}
	public int getRotateType()					{	return m_nRotateType;			}
	public void setRotateType(int nType)		{	m_nRotateType = nType;			}
	public int getFlipType()					{	return m_nFlipType;				}
	public void setFlipType(int nType)			{	m_nFlipType = nType;			}
	public int getImageCompress()				{	return m_nImageCompress;		}
}
