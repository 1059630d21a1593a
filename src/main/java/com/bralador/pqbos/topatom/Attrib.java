/*
 * Holds the settings shared by every atom attribute; a subclass calls super.serialize first and
 * then reads its own fields, as ActionAttrib does. Loading goes through serialize, and duplicating
 * goes through assignCopy. The pen, brush, font and image keys are only numbers: getFont, getPen,
 * getBrush and getImage turn them into GDI objects through the GDIMgr given by setGDIManager, and
 * return null until one is set. The KEY_ constants pick which of the four keys getGdiKey and
 * setGDIKey read or write.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;

/**
 * Base of the atom attributes: the variable names, the DB field, the operation formula, the
 * hidden and disabled state and the keys of the GDI objects (pen, brush, font, image) an atom uses.
 */
public class Attrib extends CObjectX
{
	/**
	 * Slot indexes for getGdiKey and setGDIKey; any other index is rejected by both.
	 */
	public static final int	KEY_PEN		= 0;
	public static final int	KEY_BRUSH	= 1;
	public static final int	KEY_FONT	= 2;
	public static final int	KEY_IMAGE	= 3;

	/**
	 * Set only through setTargetAtom: serialize does not read it and assignCopy does not copy it.
	 */
	protected Atom			m_pTargetAtom;
	/**
	 * Shared by reference with the source attribute in assignCopy, so both attributes then resolve
	 * keys through the same manager.
	 */
	protected GDIMgr		m_pGDIManager;

	protected String		m_strProperVar = "";			// variable name of the atom
	protected String		m_strRefProperVar = "";			// variable the atom refers to
	protected String		m_strModelName = "";
	protected String		m_strOperate = "";				// operation formula
	protected String		m_strConditionOperate = "";
	/**
	 * Filled either from the archive in serialize or by setOperateTokenList.
	 */
	protected CObArray		m_oaOperate = new CObArray();	// compiled formula tokens
	protected CStringArray	m_saOperateTarget = new CStringArray();			// atoms whose formula uses this one
	protected CStringArray	m_saOperateTargetString = new CStringArray();	// their formulas, same index

	protected String		m_strTableName = "";
	protected String		m_strFieldName = "";
	protected int			m_nFieldType = 0;				// index into s_arFieldType
	protected int			m_nDBIndex = 0;

	protected boolean		m_bHidden = false;
	protected boolean		m_bDisable = false;
	protected boolean		m_bAutoDisable = false;
	protected boolean		m_bShadow = false;
	protected int			m_nOpacity = 100;				// percent
	protected boolean		m_bLoadField = false;

	/**
	 * The -1 defaults equal what getGdiKey returns for an unknown slot, so a caller cannot tell an
	 * unset key from a bad slot by the value alone.
	 */
	protected int			m_nPenKey = -1;
	protected int			m_nBrushKey = -1;
	protected int			m_nFontKey = 0;
	protected int			m_nImageKey = -1;

	/**
	 * m_nFieldType is an index into this array, so reordering it changes the type name given for
	 * fields already stored.
	 */
	protected static final String[] s_arFieldType = {"char", "int", "text", "float", "double", "datetime", "image"};

	public Attrib()
	{
	}

	/**
	 * __CAttrib version, properVar, refProperVar, modelName, operate, conditionOperate (strings),
	 * operate tokens (CObArray), tableName, fieldName (strings), fieldType, dbIndex (ints), hidden,
	 * disable, autoDisable, shadow (booleans), opacity (int), loadField (boolean), penKey,
	 * brushKey, fontKey, imageKey (ints)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Reads only while loading; in store mode this class adds nothing to the archive.
		if (!ar.isStored())
		{
			// The read order below must match the archive layout exactly: reading one value out of
			// place shifts every later field.
			ar.getVersion("__CAttrib");
			m_strProperVar = ar.toStringX();
			m_strRefProperVar = ar.toStringX();
			m_strModelName = ar.toStringX();
			m_strOperate = ar.toStringX();
			m_strConditionOperate = ar.toStringX();
			// The compiled tokens sit in the archive between the formula strings and the table
			// name, so they are read inline at this point.
			m_oaOperate.serialize(ar);
			m_strTableName = ar.toStringX();
			m_strFieldName = ar.toStringX();
			m_nFieldType = ar.toInt();
			m_nDBIndex = ar.toInt();
			m_bHidden = ar.toBoolean();
			m_bDisable = ar.toBoolean();
			m_bAutoDisable = ar.toBoolean();
			m_bShadow = ar.toBoolean();
			m_nOpacity = ar.toInt();
			m_bLoadField = ar.toBoolean();
			m_nPenKey = ar.toInt();
			m_nBrushKey = ar.toInt();
			m_nFontKey = ar.toInt();
			m_nImageKey = ar.toInt();
		}
	}

	/** Copies the common settings of another attribute; subclasses add their own. */
	public boolean assignCopy(Attrib pSrcAttrib)
	{
		// Copies the manager reference but not the target atom, the compiled tokens or the two
		// operate target lists, which keep this object's current values; the method always returns
		// true.
		m_pGDIManager = pSrcAttrib.m_pGDIManager;
		m_strProperVar = pSrcAttrib.m_strProperVar;
		m_strRefProperVar = pSrcAttrib.m_strRefProperVar;
		m_strModelName = pSrcAttrib.m_strModelName;
		m_strOperate = pSrcAttrib.m_strOperate;
		m_strConditionOperate = pSrcAttrib.m_strConditionOperate;
		m_strTableName = pSrcAttrib.m_strTableName;
		m_strFieldName = pSrcAttrib.m_strFieldName;
		m_nFieldType = pSrcAttrib.m_nFieldType;
		m_nDBIndex = pSrcAttrib.m_nDBIndex;
		m_bHidden = pSrcAttrib.m_bHidden;
		m_bDisable = pSrcAttrib.m_bDisable;
		m_bAutoDisable = pSrcAttrib.m_bAutoDisable;
		m_bShadow = pSrcAttrib.m_bShadow;
		m_nOpacity = pSrcAttrib.m_nOpacity;
		m_bLoadField = pSrcAttrib.m_bLoadField;
		m_nPenKey = pSrcAttrib.m_nPenKey;
		m_nBrushKey = pSrcAttrib.m_nBrushKey;
		m_nFontKey = pSrcAttrib.m_nFontKey;
		m_nImageKey = pSrcAttrib.m_nImageKey;
		return true;
	}

	public Atom getTargetAtom()						{	return m_pTargetAtom;			}
	public void setTargetAtom(Atom pAtom)			{	m_pTargetAtom = pAtom;			}
	public GDIMgr getGDIManager()					{	return m_pGDIManager;			}
	public void setGDIManager(GDIMgr pGDI)			{	m_pGDIManager = pGDI;			}

	public String getProperVar()					{	return m_strProperVar;			}
	public void setProperVar(String strVar)			{	m_strProperVar = strVar;		}
	public String getRefProperVar()					{	return m_strRefProperVar;		}
	public void setRefProperVar(String strVar)		{	m_strRefProperVar = strVar;		}
	public String getModelName()					{	return m_strModelName;			}
	public void setModelName(String strModel)		{	m_strModelName = strModel;		}
	public String getOperate()						{	return m_strOperate;			}
	public void setOperate(String strOperate)		{	m_strOperate = strOperate;		}
	public String getConditionOperate()				{	return m_strConditionOperate;	}
	public CObArray getOperateArray()				{	return m_oaOperate;				}
	public CStringArray getOperateTarget()			{	return m_saOperateTarget;		}
	public CStringArray getOperateTargetString()	{	return m_saOperateTargetString;	}

	/** Keeps a copy of the compiled tokens of the formula. */
	public void setOperateTokenList(ArrayList<Token> aToken)
	{
		// Cleared first so tokens from an earlier formula do not stay mixed in with the new list.
		m_oaOperate.clear();
		m_oaOperate.addAll(aToken);
	}

	public String getTableName()					{	return m_strTableName;			}
	public String getFieldName()					{	return m_strFieldName;			}
	public int getDBIndex()							{	return m_nDBIndex;				}

	/** The DB type name of the field: char, int, text, float, double, datetime or image. */
	public String getFieldTypeString()
	{
		// An out-of-range type falls back to the first name: 3 gives "float", while -1 or 7 gives
		// "char".
		if (m_nFieldType < 0 || m_nFieldType >= s_arFieldType.length)
			return s_arFieldType[0];
		return s_arFieldType[m_nFieldType];
	}

	public boolean isHidden()						{	return m_bHidden;				}
	public void setHidden(boolean bHidden)			{	m_bHidden = bHidden;			}
	public boolean isDisable()						{	return m_bDisable;				}
	public void setDisable(boolean bDisable)		{	m_bDisable = bDisable;			}
	public boolean getAutoDisable()					{	return m_bAutoDisable;			}
	public boolean isShadow()						{	return m_bShadow;				}
	public int getOpacity()							{	return m_nOpacity;				}
	public void setOpacity(int nOpacity)			{	m_nOpacity = nOpacity;			}
	public boolean isLoadField()					{	return m_bLoadField;			}
	public void setLoadField(boolean bLoadField)	{	m_bLoadField = bLoadField;		}

	public int getPenKey()							{	return m_nPenKey;				}
	public int getBrushKey()						{	return m_nBrushKey;				}
	public int getFontKey()							{	return m_nFontKey;				}
	public void setFontKey(int nKey)				{	m_nFontKey = nKey;				}
	public int getImageKey()						{	return m_nImageKey;				}

	/** The key kept in an attribute slot (KEY_PEN, KEY_BRUSH, KEY_FONT, KEY_IMAGE); -1 for another. */
	public int getGdiKey(int nIndex)
	{
		switch (nIndex)
		{
		case KEY_PEN:	return m_nPenKey;
		case KEY_BRUSH:	return m_nBrushKey;
		case KEY_FONT:	return m_nFontKey;
		case KEY_IMAGE:	return m_nImageKey;
		default:		return -1;
		}
	}

	/**
	 * Returns false and leaves every key unchanged when the slot is not one of the four KEY_
	 * constants.
	 */
	public boolean setGDIKey(int nIndex, int nKey)
	{
		switch (nIndex)
		{
		case KEY_PEN:	m_nPenKey = nKey;	break;
		case KEY_BRUSH:	m_nBrushKey = nKey;	break;
		case KEY_FONT:	m_nFontKey = nKey;	break;
		case KEY_IMAGE:	m_nImageKey = nKey;	break;
		default:		return false;
		}
		return true;
	}

	/**
	 * Each of these four getters returns null while no manager is set; otherwise it returns
	 * whatever the manager gives for the key, including for -1.
	 */
	public ObjectFont getFont(int nKey)		{	return m_pGDIManager == null ? null : m_pGDIManager.getFont(nKey);	}
	public ObjectPen getPen(int nKey)		{	return m_pGDIManager == null ? null : m_pGDIManager.getPen(nKey);	}
	public ObjectBrush getBrush(int nKey)	{	return m_pGDIManager == null ? null : m_pGDIManager.getBrush(nKey);	}
	public ObjectImage getImage(int nKey)	{	return m_pGDIManager == null ? null : m_pGDIManager.getImage(nKey);	}
}
