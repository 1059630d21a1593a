package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.ValidationRuleType;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Attribute of a text or number entry (Input): alignment, help text, default value, display
 * format, number range and rounding, entry options (read-only, multiline, password, case, comma,
 * auto resize, auto tab, ...), validation rule and the context-menu list.
 */
public class InputAttrib extends InputScndAttrib
{
	/**
	 * Not in the archive; only setOwnerAtom sets it.
	 */
	private Input			m_pOwnerAtom;

	private int				m_nAlign = 0;				// vertical
	private int				m_nHorzAlign = 0;
	private String			m_strHelp = "";
	private String			m_strDefaultValue = "";
	/**
	 * Stays -1 until a load sets it.
	 */
	private int				m_nDefaultValueIndex = -1;
	private String			m_strPrefix = "";
	private String			m_strDispType = "";			// display format
	private int				m_nPrimeNum = 0;			// decimal places
	private int				m_nProcessPeriod = 0;		// 0 round, 1 round up, 2 round down
	/**
	 * Both bounds are 0 without a load.
	 */
	private double			m_dMinNum = 0;
	private double			m_dMaxNum = 0;
	private int				m_nLinkType = 0;
	private int				m_nIconImageAlign = 0;
	private int				m_nValidationRule = 0;

	private boolean			m_bReadOnly = false;
	private boolean			m_bMultiline = false;
	private boolean			m_bPassword = false;
	private boolean			m_bInputNum = false;
	private boolean			m_bInsertComma = false;
	private boolean			m_bNotZero = false;
	private boolean			m_bMaskSave = false;
	private boolean			m_bMaskSave2 = false;
	private boolean			m_bUpperCase = false;
	private boolean			m_bLowerCase = false;
	private boolean			m_bEnglishKey = false;
	private boolean			m_bPlaceHolder = false;
	private boolean			m_bVertScroll = false;
	private boolean			m_bAutoResize = false;
	private boolean			m_bAutoResizeHorizontal = false;
	private boolean			m_bAutoTab = false;
	private boolean			m_bClearButton = false;
	private boolean			m_bSearchButton = false;
	private boolean			m_bFocusBorder = false;
	private boolean			m_bRequiredInput = false;
	private boolean			m_bSureInputScroll = false;
	/**
	 * Not in the archive; only setDecimal sets it.
	 */
	private boolean			m_bDecimal = false;			// the column is DECIMAL

	private CStringArray	m_saMenuList = new CStringArray();	// "title$model$context$modal"
	private CObArray		m_oaBoundsStatus = new CObArray();

	/**
	 * InputScndAttrib fields, then align, horzAlign (ints), help, defaultValue (strings),
	 * defaultValueIndex (int), prefix, dispType (strings), primeNum, processPeriod (ints), minNum,
	 * maxNum (doubles), linkType, iconImageAlign, validationRule (ints), readOnly, multiline,
	 * password, inputNum, insertComma, notZero, maskSave, maskSave2, upperCase, lowerCase,
	 * englishKey, placeHolder, vertScroll, autoResize, autoResizeHorizontal, autoTab, clearButton,
	 * searchButton, focusBorder, requiredInput, sureInputScroll (booleans), menuList (string
	 * array), boundsStatus (object array)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The read order must match the archive exactly; one field out of place shifts every later
		// one, down to the two lists.
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nAlign = ar.toInt();
			m_nHorzAlign = ar.toInt();
			m_strHelp = ar.toStringX();
			m_strDefaultValue = ar.toStringX();
			m_nDefaultValueIndex = ar.toInt();
			m_strPrefix = ar.toStringX();
			m_strDispType = ar.toStringX();
			m_nPrimeNum = ar.toInt();
			m_nProcessPeriod = ar.toInt();
			// These two are read as doubles, not ints.
			m_dMinNum = ar.toDouble();
			m_dMaxNum = ar.toDouble();
			m_nLinkType = ar.toInt();
			m_nIconImageAlign = ar.toInt();
			m_nValidationRule = ar.toInt();
			m_bReadOnly = ar.toBoolean();
			m_bMultiline = ar.toBoolean();
			m_bPassword = ar.toBoolean();
			m_bInputNum = ar.toBoolean();
			m_bInsertComma = ar.toBoolean();
			m_bNotZero = ar.toBoolean();
			m_bMaskSave = ar.toBoolean();
			m_bMaskSave2 = ar.toBoolean();
			m_bUpperCase = ar.toBoolean();
			m_bLowerCase = ar.toBoolean();
			m_bEnglishKey = ar.toBoolean();
			m_bPlaceHolder = ar.toBoolean();
			m_bVertScroll = ar.toBoolean();
			m_bAutoResize = ar.toBoolean();
			m_bAutoResizeHorizontal = ar.toBoolean();
			m_bAutoTab = ar.toBoolean();
			m_bClearButton = ar.toBoolean();
			m_bSearchButton = ar.toBoolean();
			m_bFocusBorder = ar.toBoolean();
			m_bRequiredInput = ar.toBoolean();
			m_bSureInputScroll = ar.toBoolean();
			m_saMenuList.serialize(ar);
			m_oaBoundsStatus.serialize(ar);
		}
	}

	public Input getOwnerAtom()					{	return m_pOwnerAtom;			}
	public void setOwnerAtom(Input pAtom)		{	m_pOwnerAtom = pAtom;			}

	public int getAlign()						{	return m_nAlign;				}
	public int getHorzAlign()					{	return m_nHorzAlign;			}
	public void setHorzAlign(int nAlign)		{	m_nHorzAlign = nAlign;			}
	public String getHelp()						{	return m_strHelp;				}
	public void setHelp(String strHelp)			{	m_strHelp = strHelp;			}
	public String getDefaultValue()				{	return m_strDefaultValue;		}
	public int getDefalutValueIndex()			{	return m_nDefaultValueIndex;	}
	public String getPrefix()					{	return m_strPrefix;				}
	public String getStrDispType()				{	return m_strDispType;			}
	public void setStrDispType(String strType)	{	m_strDispType = strType;		}
	public int getPrimeNum()					{	return m_nPrimeNum;				}
	public void setPrimeNum(int nPrimeNum)		{	m_nPrimeNum = nPrimeNum;		}
	public void setProcessPeriod(int nPeriod)	{	m_nProcessPeriod = nPeriod;		}
	public double getMinNum()					{	return m_dMinNum;				}
	public void setMinNum(double dMin)			{	m_dMinNum = dMin;				}
	public double getMaxNum()					{	return m_dMaxNum;				}
	public void setMaxNum(double dMax)			{	m_dMaxNum = dMax;				}
	public int getLinkeType()					{	return m_nLinkType;				}
	public int getIconImageAlign()				{	return m_nIconImageAlign;		}

	public ValidationRuleType getValidationRule()
	{
		// The stored int must be a valid ordinal of ValidationRuleType; the default 0 is its first
		// constant.
		return ValidationRuleType.values()[m_nValidationRule];
	}

	public boolean getIsReadOnly()				{	return m_bReadOnly;				}
	public void setIsReadOnly(boolean b)		{	m_bReadOnly = b;				}
	public boolean getIsMultiline()				{	return m_bMultiline;			}
	public void setIsMultiline(boolean b)		{	m_bMultiline = b;				}
	public boolean getIsPassword()				{	return m_bPassword;				}
	public boolean getIsInputNum()				{	return m_bInputNum;				}
	public boolean getIsInsertComma()			{	return m_bInsertComma;			}
	public void setIsInsertComma(boolean b)		{	m_bInsertComma = b;				}
	public boolean getIsNotZero()				{	return m_bNotZero;				}
	public boolean getIsMaskSave()				{	return m_bMaskSave;				}
	public void setIsMaskSave(boolean b)		{	m_bMaskSave = b;				}
	public boolean getIsMaskSave2()				{	return m_bMaskSave2;			}
	public void setIsMaskSave2(boolean b)		{	m_bMaskSave2 = b;				}
	public boolean getIsUpperCase()				{	return m_bUpperCase;			}
	public boolean getIsLowerCase()				{	return m_bLowerCase;			}
	public boolean getIsEnglishKey()			{	return m_bEnglishKey;			}
	public boolean getIsPlaceHolder()			{	return m_bPlaceHolder;			}
	public boolean getIsVertScroll()			{	return m_bVertScroll;			}
	public boolean isAutoResize()				{	return m_bAutoResize;			}
	public boolean getIsAutoResize()			{	return m_bAutoResize;			}
	public void setAutoResize(boolean b)		{	m_bAutoResize = b;				}
	public boolean isAutoResizeHorizontal()		{	return m_bAutoResizeHorizontal;	}

	/** Whether the input grows sideways in a row list of the given kind; a vertical list (1) keeps its width. */
	public boolean isAutoResize(int nScrollType)
	{
		return m_bAutoResizeHorizontal && nScrollType != 1;
	}
	public boolean isAutoTab()					{	return m_bAutoTab;				}
	public void setAutoTab(boolean b)			{	m_bAutoTab = b;					}
	public boolean isClearButton()				{	return m_bClearButton;			}
	public boolean isSearchButton()				{	return m_bSearchButton;			}
	public boolean isFocusBorder()				{	return m_bFocusBorder;			}
	public boolean isRequiredInput()			{	return m_bRequiredInput;		}
	public void setRequiredInput(boolean b)		{	m_bRequiredInput = b;			}
	public boolean getIsSureInputScroll()		{	return m_bSureInputScroll;		}
	public void setIsSureInputScroll(boolean b)	{	m_bSureInputScroll = b;			}
	public void setDecimal(boolean b)			{	m_bDecimal = b;					}

	public CStringArray getSaMenuList()			{	return m_saMenuList;			}
	public CObArray getBoundsStatus()			{	return m_oaBoundsStatus;		}

	/** Puts a font into the document's GDI table under nKey. */
	public void setFont(int nKey, ObjectFont objFont)
	{
		m_pGDIManager.getGDIFontMap().put(nKey, objFont);
	}

	/**
	 * Adds a context-menu entry "title$model$context$html" at nIndex, or at the end when nIndex is
	 * outside the list.
	 */
	public void InsertMenu(int nIndex, String strModel, String strContext, String strTitle, int nHtml)
	{
		// The fourth part is nHtml as a number: title "T", model "m", context "c" and 1 give
		// "T$m$c$1".
		String strEntry = strTitle + "$" + strModel + "$" + strContext + "$" + nHtml;
		// nIndex equal to the size appends at the end, as do negative or larger indexes.
		if (0 <= nIndex && nIndex <= m_saMenuList.size())
			m_saMenuList.add(nIndex, strEntry);
		else
			m_saMenuList.add(strEntry);
	}

	/**
	 * Rounds a number to the decimal places of the field by the process period (0 round half up,
	 * 1 round up, 2 round down), keeping the comma format. Text that is not a number, or has no more
	 * decimals than the field, is returned as is (so "007" stays "007").
	 */
	public String reCalcProcessPeriod(String strValue)
	{
		// An empty value is returned unchanged.
		if (StringLib.isEmpty(strValue))
			return strValue;
		BigDecimal dValue;
		try {
			// Commas are dropped before parsing, so "1,234.567" reads as 1234.567.
			dValue = new BigDecimal(strValue.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return strValue;
		}
		// The scale is the number of written decimals: "1.5" with 2 places comes back unchanged,
		// keeping its own format.
		if (dValue.scale() <= m_nPrimeNum)
			return strValue;
		// UP goes away from zero and DOWN toward zero. With 2 places, 1.234 gives 1.23, 1.24 and
		// 1.23 for periods 0, 1 and 2. Any other period rounds half up.
		RoundingMode eMode = m_nProcessPeriod == 1 ? RoundingMode.UP : m_nProcessPeriod == 2 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
		// toPlainString never writes an exponent: 0.0000001 at 8 places gives "0.00000010", not
		// "1.0E-7".
		String strResult = dValue.setScale(m_nPrimeNum, eMode).toPlainString();
		// Commas return only when the field inserts them; otherwise the result has none, even if
		// the input had some.
		return m_bInsertComma ? StringLib.insertComma(strResult) : strResult;
	}
}
