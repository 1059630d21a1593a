/*
 * Base class for every form element (atom) that a document places on screen and that scripts and
 * the database layer drive. serialize restores the rectangle, attribute object, indices and
 * per-manager event tables. createWindowAtom then builds the Android view, adds it to the
 * container and places it through moveControl with GraphicLib scaling. Script property calls
 * return numeric status codes. After a geometry or visibility change they either re-lay out the
 * atom's own view or fire an INVALIDATE_RECT model event on the document. Atoms shown inside a
 * scroll or tab host reach it through the patch-occur links, and the overloads with an index act
 * on that host's per-row views.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PathPoint;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topanimation.animation.CustomPathAniamtionRotate;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses override the hooks near the end (createControl, action, getProperty, setProperty and
 * others). The base versions return null, false, -1 or 3, so an atom that does not override them
 * reports "not handled".
 */
public abstract class Atom extends CObjectX
{
	/**
	 * Must be non-null before most calls: getVarName, isFocusable, the property methods and
	 * getGDIManager all dereference it without a check.
	 */
	protected Attrib	m_pAttrib;						// 속성 클래스 객체
	/**
	 * getRect returns this object itself, so callers that change it in place (raw_MoveAtom's
	 * offset) change the atom's position directly.
	 */
	protected Rectangle	m_rc;							// 아톰이 화면에 표시될 화면 좌표 (참조좌표가 변경될수 있음)
	/**
	 * Filled from m_rc when the atom is read from an archive. get_AtomProperty reports its top for
	 * a bottom-anchored atom that no script has moved, and setOriginRect replaces it only for
	 * VHLine.
	 */
	protected Rectangle m_objOriginRect; 				// 아톰 원래 좌표(변경시 밀릴때 및 width , height원래 값 저장 변수 - 아톰이 밀릴때만 사용)
	/**
	 * Used as the field index for every DBMaster lookup. Integer.MAX_VALUE means no field:
	 * getDBInfo returns "" for it and isDBIO treats it as not bound.
	 */
	protected int		m_dwIndex;						// 아톰 고유값 생성기호
	protected int 		m_dwScrollIndex;				// 활성화 된 스크롤 인덱스
	/**
	 * Stored with an offset of 10000, which getSQLIndex removes. -1 marks no SQL index.
	 */
	protected int		m_iSQLIndex;					// (for DATABASE)
	protected int		m_nOrder;						// (순번) 아톰이 load될때 부여되는 번호임,
	protected int		m_nVersion;						// version number (reserved)
	protected LightJDoc m_objDoc = null;				// 아톰이 속해있는 Doc객체
	protected Context mContext;
	protected DBMaster	m_objDBMaster;					// 아톰의 DBMaster 객체 (DB 포인터)	
	private Atom		m_pAtomtoPatchOccur;			// 아톰이 다른 아톰에 의해 출력되는 경우(스크룰, 탭파일등), 출력의 주체가 되는 아톰,
	private Atom		m_pAtomtoTabPatchOccur;
	
	/**
	 * Slot 0 is the only slot isBeforeProcessExist checks. The whole array is replaced from the
	 * archive only for atom versions above 102.
	 */
	private CObArray	m_oaProcessing = new CObArray(2);			// per manager: CMapX(event id -> CObArray)

	protected short						m_nScrIndex;		// 아톰과 연결된 스크립트 인덱스
	protected String					m_strProjectName;	// project name, set in setDocument
																		
	/**
	 * Reference-counted through addRef/releaseRef in setInformation.
	 */
	protected Information				m_pInfomation;
	protected String					m_strValue;							// 아톰의 값
	private boolean 							m_bRelatedOperation = false;			// 연산에 관여되는지 여부

	/**
	 * Rotation and both animation scales are reset to identity each time the atom is read from an
	 * archive.
	 */
	protected int m_nRotateAngle = 0;
	protected float m_fScaleX = 1f;
	protected float m_fScaleY = 1f;
	
	protected float m_exScaleX = 1f;
	protected float m_exScaleY = 1f;
	
	/**
	 * The setters multiply into these rather than assign, so they start at 1. Passing 0.5 twice
	 * leaves 0.25.
	 */
	protected float m_AccumulateScaleX = 1f;
	protected float m_AccumulateScaleY = 1f;
	
	protected float m_firstX = 1f;
	protected float m_firstY = 1f;
	
	/**
	 * Grows through setM_firstCoordinate, which appends. It is read back by position.
	 */
	protected ArrayList<Point> m_firstCoordinate = new ArrayList<Point>();
	
	protected String m_exAnimation = "0";
	
	protected int m_aniIndex = 0;
	
	public boolean m_bIsBitmapLoad = false;

	
	protected int                 m_nScrollBindType = 0;
	/**
	 * Either the control itself or a ShadowLayout wrapping it as child 0. Use getAtomView for the
	 * control and getShadowView(true) for the wrapper.
	 */
	protected View m_wndView = null;
	
	protected boolean m_bIsAfterMoveAni = false;
	/**
	 * Rotation points that setAniWithViewPosition checks along x while m_bCustomRotate is true.
	 */
	protected ArrayList<CustomPathAniamtionRotate> m_arDgree = new ArrayList<CustomPathAniamtionRotate>();
	protected boolean m_bCustomRotate = false;
	
	protected boolean m_bIsPerception = false;
	protected boolean m_bIsHaveAnimation = false;
	protected boolean m_bIsOriginalHidden = false;
	
	/**
	 * Kept only when startAnimation receives a SmartBookAnimation. clearAnimation cancels it.
	 */
	protected SmartBookAnimation m_Animation = null;
	protected boolean m_doAnimation = false;
	
	/**
	 * null means no mask is set. initClippingMaskRect restores that state.
	 */
	protected Rect m_ClippingMaskRect = null;
	protected int m_nAnimationIndex = 0;
	
	private int m_nAtomBaseLeft;
	private int m_nAtomBaseTop;
	
	protected float m_nPerception;
	
	/**
	 * invalidate hides the atom while this is true and shows it otherwise.
	 */
	protected boolean m_bIsDisappearance = false;
	
	protected EBookAnimationGroupAtom m_aEBookGroupAtom;
	
	/**
	 * true only for the duration of the moveControl call made by resetCustomLayout, then false
	 * again.
	 */
	protected boolean m_bIsCustomLayout = false;
	public boolean m_bPopupAutoClose = false;
	public int groupAtomindex = -1;
	
	private boolean m_bIsExpandView = false;
	private boolean m_bIsTabInsideAtom = false;
	
	private boolean m_bIsBottom = false;
	
	/**
	 * Set by the first set_AtomProperty call. Until then a bottom-anchored atom reports its
	 * original top.
	 */
	private boolean m_isMoved = false;
	
	/**
	 * When the attribute has a shadow, moveControl adds this value to both layout dimensions. It
	 * stays -1 unless setshadowedlength is called.
	 */
	protected float m_fshadowedlength = -1;
	
	/**
	 * One rectangle per table number, merged side by side through addBoundsRect.
	 */
	private HashMap<Integer, Rectangle>	m_hmBoundsRect	= new HashMap<Integer, Rectangle>();
	
	/**
	 * -1 until createWindowAtom computes it from the form height, clamped at 0.
	 */
	protected int	distanceFromBotton = -1;
	
	/** 자동 입력 즐겨 찾기 기능 변수 **/
	protected String strAutoCompleteAtom = "";
	
	// Scroll view, all event
	float x0 = 0; //event point init setting
	/**
	 * Touch positions at ACTION_DOWN (x0, y0) and at the latest ACTION_MOVE (x1, y1). There is one
	 * pair per atom, shared by setScrollAllowance and setScrollAtomAllowance.
	 */
	float y0 = 0;
	float x1 = 0; // event point later, after stop slide
	float y1 = 0;

	public Atom()
	{
	}

	/**
	 * Only the read direction is handled here; storing is left entirely to the superclass. Values
	 * must be read in archive order: the rectangle as one packed 64-bit value, the attribute
	 * object, five ints and a uint16. The processing table follows only when the "__CAtom" version
	 * is above 102.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if( !ar.isStored() )
		{
			// read
			
			int iFlagAtom = ar.getVersion("__CAtom");
			m_rc = new Rectangle(ar.toInt64());
			m_objOriginRect = m_rc.clone();
			
			// A ClassCastException from an archive object that is not an Attrib is swallowed, and
			// m_pAttrib keeps its previous value.
			try
			{
				m_pAttrib = (Attrib)ar.readObject();
			}
			catch (ClassCastException e)
			{
			}
			
			// Gives the attribute a back-reference so attribute code can reach this atom
			// (moveExtensionScrollControl reads it through getTargetAtom).
			m_pAttrib.setTargetAtom(this);
			
			m_nOrder = ar.toInt();		// unique Index
			m_dwIndex = ar.toInt();
			m_dwScrollIndex = ar.toInt();
			m_iSQLIndex = ar.toInt();
			m_nVersion = ar.toInt();
			m_nScrIndex = (short)ar.toUInt16();
			
			// Archives at version 102 or below keep the default empty two-slot array.
			if( 102 < iFlagAtom)
			{
				m_oaProcessing = (CObArray)ar.readObject();
			}
			m_nRotateAngle = 0;
			m_fScaleX = 1f;
			m_fScaleY = 1f;
		}
	}
	
	public Atom getAtomPatchOccur()	{	return m_pAtomtoPatchOccur;		}
	public Atom getAtomtoTabPatchOccur() {	return m_pAtomtoTabPatchOccur;	}
	
	public Attrib getAttrib() {		return getAttrib(false);	}
	/**
	 * The base class never hands out an editable copy: true yields null, false yields the live
	 * attribute.
	 */
	public Attrib getAttrib(boolean bEditable)
	{
		if(bEditable)		return null;
		else				return m_pAttrib;
	}
	
	public void setAttrib(Attrib pAttrib)
	{
		m_pAttrib = pAttrib;
	}
	
	/**
	 * Returns 0 when no DBMaster is attached. Otherwise the master maps this atom's field index.
	 */
	public int getDBIndex()
	{
		int nDBIndex = 0;
		if (m_objDBMaster != null)
		{
			nDBIndex = m_objDBMaster.getDBIndex(getFieldIndex());
		}
		return nDBIndex;
	}
	
	/**
	 * iType selects which DBMaster information is returned; this class asks for 22 (field) and 1
	 * (table). Returns "" instead of calling the master when there is no master or the field index
	 * is Integer.MAX_VALUE.
	 */
	public String getDBInfo(int iType, boolean bIsResult)
	{
		if( m_objDBMaster == null || Integer.MAX_VALUE == getFieldIndex())
			return "";
		return m_objDBMaster.getDBInfo(iType, getFieldIndex(), bIsResult);
	}

	//////////////////////////////////////////////////////////////////////
	// field 함수
	//////////////////////////////////////////////////////////////////////
	
	public int getFieldIndex()
	{
		return m_dwIndex;
	}
	
	public GDIMgr getGDIManager()
	{
		return m_pAttrib.getGDIManager();
	}

	public boolean getIsRelatedOperation() { return m_bRelatedOperation; }

	public int getOrder()
	{
		return m_nOrder;
	}
	
	/**
	 * Unwraps the ShadowLayout so callers always get the real control, or null when no view was
	 * created.
	 */
	public View getAtomView()
	{
		
		if(m_wndView instanceof ShadowLayout)
		{
			return ((ViewGroup)m_wndView).getChildAt(0);
		}
		else
		{
			return m_wndView;
		}
	}
	
	/**
	 * With true, returns the shadow wrapper, or null when the atom is not wrapped. With false,
	 * returns m_wndView unchanged.
	 */
	public View getShadowView(boolean bshadow)
	{
		if(bshadow)
		{
			if(m_wndView instanceof ShadowLayout)		return (ViewGroup)m_wndView;
			else 		return null;
		}
		else
		{
			return m_wndView;
		}
	}
	
	/**
	 * For an atom hosted in a scroll, row 0 is selected first when no row is (-1), so the host
	 * always has a row to return the focus control from.
	 */
	public View getAtomDualView()
	{
		Scrollable pScroll = getScrollAtom();
		if( pScroll != null )
		{
			if( -1 == pScroll.getSelectedRow() )
				pScroll.setSelectedRow(0);
			return pScroll.getFocusControl(this);
		}
		return getAtomView();
	}
	
	/**
	 * Same row-0 default as getAtomDualView, but returns the host's alternate view, or this atom's
	 * own alternate view when it is not hosted.
	 */
	public View getAtomAlterView()
	{
		Scrollable pScroll = getScrollAtom();
		if( pScroll != null )
		{
			if( -1 == pScroll.getSelectedRow() )
				pScroll.setSelectedRow(0);
			return pScroll.getAlterView(this);
		}
		return getAlterView();
	}
	
	public View getAlterView()
	{
		return null;
	}
	
	/**
	 * Focusable only when neither hidden nor disabled in the attribute, whatever the view's actual
	 * state is.
	 */
	public boolean isFocusable()		
	{
		return !m_pAttrib.isHidden() && !m_pAttrib.isDisable();
	}
	
	public CObArray getProcessing()		{	return m_oaProcessing;}
	public void setProcessing(CObArray oaProcessing)	{	m_oaProcessing = oaProcessing;}
	/**
	 * Two-level lookup: the manager_id slot holds a CMapX from event id to a CObArray of
	 * processing entries. Returns null when the table is absent or empty, the manager map is
	 * missing, or the event has no entry.
	 */
	public CObArray getProcessManagerEvent(int manager_id, int event_id)
	{
		if( null == m_oaProcessing ||  0 >= m_oaProcessing.size())
			return null;
		
		CMapX pEventMap = (CMapX)m_oaProcessing.get(manager_id);
		if( null == pEventMap )
			return null;

		return (CObArray)pEventMap.get(event_id);
	}
	
	/**
	 * Checks only manager slot 0 for an entry under subActionID.
	 */
	protected boolean isBeforeProcessExist(int subActionID)
	{
		if( null == m_oaProcessing || 0 >= m_oaProcessing.size())
			return false;
		
		CMapX pEventMap = (CMapX)m_oaProcessing.get(0);
		if( null != pEventMap && null != pEventMap.get(subActionID) )
			return true;
		
		return false;
	}
	
	public int getScrollBindType()		{ return m_nScrollBindType;}
	public void setScrollBindType(int nBindType)		{ m_nScrollBindType = nBindType; }
	
	/**
	 * Returns "" when the atom is neither a scroll nor hosted in one.
	 */
	public String getScrollName()
	{
		Scrollable pScroll = getScrollAtom();
		
		if( pScroll != null )
			return pScroll.getVarName();
		return "";
	}
	
	/**
	 * Method ids 302 to 305 return, in order, the property variable name, the referenced variable,
	 * the model name and the operation string. Any other id returns 3 and leaves vaResult
	 * untouched.
	 */
	public int get_RefProperty(int nMet, CVariantX[] pVal, CVariantX vaResult) {
		
		int nRet = 0;
		switch( nMet )
		{
		case 302:
			vaResult.setValue(m_pAttrib.getProperVar());
			break;
		
		case 303:
			vaResult.setValue(m_pAttrib.getRefProperVar());
			break;
			
		case 304:
			vaResult.setValue(m_pAttrib.getModelName());
			break;
		
		case 305:
			vaResult.setValue(m_pAttrib.getOperate());
			break;
			
		default:
			return 3;
		}
		return nRet;
	}
	
	/**
	 * The new value is read from vaResult. Id 302 is accepted with no effect (returns 0), and
	 * unknown ids return 3.
	 */
	public int set_RefProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult) {
		int nRet = 0;
		switch (nMet)
		{
			///////////////////////////
			// 속성 관련
			///////////////////////////
			case 302:
				break;
			
			case 303:
			{	
				String _str = vaResult.toStringX();
				m_pAttrib.setRefProperVar(_str);	
				break;
			}	
			
			case 304:
			{	
				String _strModel = vaResult.toStringX();
				m_pAttrib.setModelName(_strModel);
				break;
			}
		
			// Changing the operation recompiles it into tokens and updates every atom that the
			// tokens name. Each such atom's list of operations that depend on it drops the entry
			// for the old expression and gains this atom's variable with the new expression.
			case 305:
			{	
				String _str = vaResult.toStringX();
				
				String _strOperate = m_pAttrib.getOperate();

				// Nothing happens when the new expression is null or equal to the current one, so
				// repeated assignments do not add duplicate target entries.
				if (_str != null && !_strOperate.equals(_str))
				{
					m_pAttrib.setOperate(_str);
					PQOPCompiler compiler = new PQOPCompiler();
					ArrayList<Token> aToken = (ArrayList<Token>) compiler.doCompile(_str);
					m_pAttrib.setOperateTokenList(aToken);
					
					for (int i = 0; i < aToken.size(); i++)
					{
						String  varName = (String) ((aToken.get(i))).getTokenString();
						
						// A token that names no atom in the document (getAtomByVarName returns
						// null) is skipped.
						Atom _pAtom = m_objDoc.getAtomByVarName(varName);
						
						if (_pAtom != null)
						{
							// The target and target-string lists are parallel, so the index found
							// in one is removed from both. Example: targets ["x"] and strings
							// ["a+b"]; changing x's expression to "a+c" removes index 0 from both,
							// then appends "x" and "a+c".
							int nEnd = _pAtom.getAttrib().getOperateTargetString().indexOf(_strOperate);

							if (nEnd != -1)
							{
								_pAtom.getAttrib().getOperateTargetString().remove(nEnd);
								_pAtom.getAttrib().getOperateTarget().remove(nEnd);
							}
							_pAtom.getAttrib().getOperateTarget().add(m_pAttrib.getProperVar());
							_pAtom.getAttrib().getOperateTargetString().add(_str);
						}
					}
				}
				break;
			}
		default :
			return 3;

		}
		return nRet;
	}
	
	/**
	 * Returns 7 without an attribute. Id 251 reads an edge selector from pArgs[1] (1089 left, 1095
	 * top, 1090 right, 1096 bottom); 300 and 301 return width and height. Other ids return 3.
	 */
	public int get_AtomProperty(int nMet, CVariantX[] pArgs, CVariantX vaRet) {
		Rectangle _rcAtom;
		if (getAttrib() == null)
			return 7;

		_rcAtom = getRect();


		switch (nMet)
		{
			case 251 :	// __get_static
				if(pArgs == null || 1 > pArgs.length)
					return 9;
				int iArg = TypeX.toInt(((CVariantX)pArgs[1]).getValue());
				switch( iArg )
				{
				case 1089:	// left
					vaRet.setValue(_rcAtom.getX());
					break;
				case 1095:	// top
					// A bottom-anchored atom that no script has moved reports its original top,
					// not its current one, so layout shifts made for the bottom area are hidden
					// from scripts.
					if(getIsBottom() && !m_isMoved)
						vaRet.setValue(m_objOriginRect.getY());
					else
						vaRet.setValue(_rcAtom.getY());
					break;
				case 1090:	// right
					vaRet.setValue(_rcAtom.getRight());
					break;
				case 1096:	// bottom
					vaRet.setValue(_rcAtom.getBottom());
					break;
				}
				break;
			
			case 301:	// height
				vaRet.setValue(_rcAtom.getHeight());
				break;
				
			case 300:	// width
				vaRet.setValue(_rcAtom.getWidth());
				break;
			
			default:
				return 3;
		}
		return 0;
	}

	/**
	 * m_isMoved is set before the id is checked, so even an unknown id (returning 3) marks the
	 * atom as moved. Nothing is redrawn when the computed rectangle equals the current one.
	 */
	public int set_AtomProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult) {
		int nRet = 0;
		Rectangle _rectAtom;
		Rectangle _rectAtomNew = null;
		int _nPosX = 0, _nPosY = 0;
		
		if (getAttrib() == null)
			return 7;
		
		m_isMoved = true;
		
		// The x/y offsets used by id 306 come from pArgs[1] and pArgs[2] only when at least three
		// arguments are passed; otherwise they stay 0 and the move does nothing.
		if(pArgs != null && 2 < pArgs.length)
		{
			_nPosX = ((CVariantX)pArgs[1]).toInt();
			_nPosY = ((CVariantX)pArgs[2]).toInt();
		}
		
		// Both variables start as the same current rectangle. An edge selector that matches no
		// case therefore leaves them equal, and the method returns 0 without changes.
		_rectAtom = getRect();
		_rectAtomNew = getRect();
		int _nValue = vaResult.toInt();

		switch (nMet)
		{
		case 300:	// width
			{
				_rectAtomNew = new Rectangle(_rectAtom.getX(), _rectAtom.getY(), _nValue, _rectAtom.getHeight());
				break;
			}
		case 301:	// height
			{
				_rectAtomNew = new Rectangle(_rectAtom.getX(), _rectAtom.getY(), _rectAtom.getWidth(), _nValue);
				break;
			}
			
		case 306:	// move by offset
			{
				_rectAtomNew = new Rectangle(_rectAtom.getX()+_nPosX, _rectAtom.getY()+_nPosY, _rectAtom.getWidth(), _rectAtom.getHeight());
				break;
			}
			
		case 251 :	// __set_static
		{
			if(pArgs == null || 1 > pArgs.length)
				return 9;
			int _nDirection = TypeX.toInt(((CVariantX)pArgs[1]).getValue());
			switch( _nDirection )
			{
			case 1089:	// left
				_rectAtomNew = new Rectangle(_nValue, _rectAtom.getY(), _rectAtom.getWidth(), _rectAtom.getHeight());
				break;
			case 1095:	// top
				_rectAtomNew = new Rectangle(_rectAtom.getX(), _nValue, _rectAtom.getWidth(), _rectAtom.getHeight());
				break;
			case 1090:	// right
				// Right and bottom take an absolute coordinate and turn it into a size. Example: x
				// = 10, value 50 gives width 40.
				_rectAtomNew = new Rectangle(_rectAtom.getX(), _rectAtom.getY(), _nValue - _rectAtom.getX(), _rectAtom.getHeight());
				break;
			case 1096:	// bottom
				_rectAtomNew = new Rectangle(_rectAtom.getX(), _rectAtom.getY(), _rectAtom.getWidth(), _nValue - _rectAtom.getY());
				break;
			}
			break;
		}	
		default:
			return 3;
		}

		if( _rectAtomNew.equals(_rectAtom) )
			return 0;
		
		setRect(_rectAtomNew);

		//화면에 갱신
		if(m_wndView != null)
		{
			m_wndView.invalidate();
			resetLayout(m_wndView.getVisibility() == View.VISIBLE);
		}
		else
		{
			Rect rc = GraphicLib.getScaleRect(getRect());
			//invalidate된 영역 알려줌
			m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
		}

		return nRet;
	}

	//////////////////////////////////////////////////////////////////////
	public int get_GdiProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult) {
		// Disabled and hidden are returned as 1/0. Ids 287 and 288 return 13, and any other id
		// returns 3.
		int nRet = 0;
		switch( nMet)
		{
		case 253:	// disabled
			vaResult.setValue(m_pAttrib.isDisable() ? 1 : 0);
			break;
		case 286:	// hidden
			vaResult.setValue(m_pAttrib.isHidden() ? 1 : 0);
			break;
		case 287:
		case 288:
			return 13;
		default:
			nRet = 3;
			break;
		}
		return nRet;
	}

	/**
	 * Returns 3 when vaResult is null or the id is unknown. Id 287 is answered with 13.
	 */
	public int set_GdiProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult) {
		
		int nRet = 0;
		if(vaResult == null)
			return 3;
		
		switch (nMet)
		{
		case 253: {	// disabled
			
			// The attribute flag and the view's enabled state are updated together, so the two
			// stay in step.
			boolean bDisable = vaResult.toBoolean();
			m_pAttrib.setDisable(bDisable);
			
			setEnabled(!bDisable);
			
			break;
		}
		case 286: {	// hidden
			
			// bHidden starts true when the atom is currently shown, and its final value goes to
			// setVisibility as the visible flag. Value 0 shows, 1 hides, -1 flips the current
			// state, and any other value reapplies it. Example: a shown atom with -1 ends with
			// setHidden(true) and a hidden view.
			boolean bHidden = !m_pAttrib.isHidden();
			int nValue = vaResult.toInt();
			
			switch( nValue )
			{
			case -1:	// toggle here
				bHidden = !bHidden;
				break;
			case 0:
				bHidden = true;
				break;
			case 1:
				bHidden = false;
				break;
			default:
				break;
			}
			m_pAttrib.setHidden(!bHidden);

			setVisibility(bHidden);
			
			if(getRect() != null && m_objDoc != null)
			{
				Rect rc = GraphicLib.getScaleRect(getRect());
				
				//invalidate된 영역 알려줌
				m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
			}
			break;
		}
		case 287 : 	// __set_static
			return 13;	// ... not supported
		// Only attribute 1133 (font color) is handled. A new font with the same face and the new
		// color is registered in GDI table 2, and its key replaces the attribute's font key.
		case 288 : 	// __set_static
		{
			if(pArgs == null || 1 > pArgs.length)
				return 9;
			int attrib = (int)((CVariantX)pArgs[1]).toInt();
		
			if( attrib != 1133 )	// font color
				return 3;
			int nColor = vaResult.toInt();
			Color clr = new Color(nColor);
			// A value whose integer form is 0 is read again as a color string, so string colors
			// take this path.
			if( nColor == 0 )
			{	// String color value
				String s = vaResult.toStringX();
				clr = new Color(s, true);
			}
			Attrib pa = getAttrib();
			ObjectFont font = pa.getFont(pa.getFontKey());
			ObjectFont newFont = new ObjectFont(font.getFont(), clr );
			GDIMgr gdi = pa.getGDIManager();
			int key = gdi.getGDIKey(2, newFont);
			pa.setFontKey(key);
			View atomView = getAtomView();
			
			// Only square, oval and round-square controls get the new key pushed in and repaint.
			// Other views rely on the attribute's updated font key.
			if (atomView != null) 
			{
				if (atomView instanceof SquareofAtom)
				{
					SquareofAtom atom = (SquareofAtom)atomView;
					atom.setFONTKey(2, key);
					atom.viewInvalidate();
				}
				else if (atomView instanceof OvalofAtom)
				{
					OvalofAtom atom = (OvalofAtom)atomView;
					atom.setFONTKey(2, key);
					atom.viewInvalidate();
				}
				else if (atomView instanceof RoundSquareofAtom)
				{
					RoundSquareofAtom atom = (RoundSquareofAtom)atomView;
					atom.setFONTKey(2, key);
					atom.viewInvalidate();
				}
			}

			break;
		}
		default:
			return 3;
		}
		return nRet;
	}
	
	
	/**
	 * Applies disabled or hidden to one row (nIndex) of the host scroll. Returns 0 with no change
	 * when there is no host or the index is negative. For an ExtensionScrollAtom the row's top
	 * view is also recorded under its tag as a changed-property view.
	 */
	public int set_GdiProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult , int nIndex) {
		
		int nRet = 0;
		if(vaResult == null)
			return 3;
		Scrollable pScroll = getScrollAtom();
		
		if (pScroll == null || nIndex < 0)
			return nRet;
		
		View atomView = pScroll.getAlterView(this, nIndex);

		View wndTopView;
		
		boolean bExtensionScroll = false;
		if (pScroll instanceof ExtensionScrollAtom)
		{
			bExtensionScroll = true;
			
			wndTopView = ((ExtensionScrollAtom)pScroll).getAtomView(this, nIndex, false);
			
			((ExtensionScrollAtom)pScroll).addChangedPropertyView(nIndex, (String) wndTopView.getTag(), wndTopView);
		}
		else
		{
			wndTopView = pScroll.getAtomView(this, nIndex);
		}
		switch (nMet)
		{
		case 253: {	// disabled
			
			boolean bVisible = vaResult.toBoolean();

			setEnabled(!bVisible, nIndex);
			break;
		}
		case 286: {	// hidden
			
			// The current state comes from the top view for an extension scroll, otherwise from
			// the row attribute, with the row's look attribute used if that lookup throws.
			boolean bVisible = false;
			
			if (bExtensionScroll)
			{
				if (wndTopView.getVisibility() == View.VISIBLE)
					bVisible = true;
				else
					bVisible = false;
			}
			else
			{
				try
				{
					bVisible = !pScroll.getAtomAttrib(this, nIndex).isHidden();
				}catch (Exception e) {
					bVisible = !pScroll.getLookAtomAttrib(this, nIndex).isHidden();
				}
			}
			
			int nValue = vaResult.toInt();
			
			// Here 0 shows and 1 hides. -1 flips based on the top view's actual visibility, not on
			// the attribute.
			switch( nValue )
			{
			case -1:	// toggle here
				if (wndTopView.getVisibility() == View.VISIBLE)
					bVisible = false;
				else
					bVisible = true;
				break;
			case 0:
				bVisible = true;
				break;
			case 1:
				bVisible = false;
				break;
			default:
				break;
			}
			
			// Row attributes are updated only outside extension scrolls and for atoms other than
			// Square. Views are changed in every case.
			if ((bExtensionScroll == false) && !(this instanceof Square))
			{
				Attrib pLookAttrib = pScroll.getLookAtomAttrib(this, nIndex);
				
				if (pLookAttrib != null)
				{
					pLookAttrib.setHidden(!bVisible);
				}
				Attrib pAttrib = pScroll.getAtomAttrib(this, nIndex);
				
				if (pAttrib != null)
				{
					pAttrib.setHidden(!bVisible);
				}
			}
			
			
			if(bVisible)
			{
				if(isClassOf(Input.class) && !bExtensionScroll)
				{
					// taller than the editable height: show the input view, otherwise the alternate view
					if( GraphicLib.s_nEditableHeight < getRect().getHeight())
					{
						setVisibility(wndTopView, bVisible, true); 
						setVisibility(atomView, !bVisible, true);
					}
					else
					{
						setVisibility(wndTopView, !bVisible, true);
						setVisibility(atomView, bVisible, true);
					}
				}
				else
				{
					
					setVisibility(wndTopView, bVisible, false);
					setVisibility(atomView, bVisible, false);
				}
				
			}
			else
			{
				setVisibility(wndTopView, bVisible, false);
				setVisibility(atomView, bVisible, false);
			}

			if(getRect() != null)
			{					
				Rect rc = GraphicLib.getScaleRect(getRect());
				
				//invalidate된 영역 알려줌
				m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
			}
			break;
		}
		case 287 : 	// __set_static
			return 13;	// ... not supported
		// Only checks the arguments; nothing is applied.
		case 288 : 	// __set_static
		{
			if(pArgs == null || 1 > pArgs.length)
				return 9;
			break;
		}
		default:
			return 3;
		}
		return nRet;
	}
	
	
	///////////////////////////////////////
	// metatable
	///////////////////////////////////////
	public int raw_MoveAtom(CVariantX[] pArgs, CVariantX vaResult)
	{
		// Moves the atom by the x/y offsets in pArgs[1] and pArgs[2]. ReportBrowse re-lays out
		// fully and other atoms with a view are repositioned. The document is always told to
		// repaint.
		int nRet = 0;
		Rectangle rc;
		int _nPosX = 0, _nPosY = 0;

		if(pArgs == null || 2 > pArgs.length)
			return 9;
		_nPosX = (int)((CVariantX)pArgs[1]).toInt();
		_nPosY = (int)((CVariantX)pArgs[2]).toInt();


		//실제 아톰 위치 이동
		rc = getRect();
		// getRect returns m_rc itself, so the offset changes the stored rectangle in place;
		// setRect then stores the same object.
		rc.offset(_nPosX, _nPosY);
		setRect(rc);

		// Scaled after the move, so the repaint covers the new position.
		Rect rect = GraphicLib.getScaleRect(getRect());

	    //화면에 갱신
		if(getAtomView() != null)
		{
			if(isClassOf(ReportBrowse.class))
				resetLayout(true);
			else
				moveControl(getAtomView(), getRect());
		}
		
		//invalidate된 영역 알려줌
		m_objDoc.fireModelEvent(new ModelEvent(rect, ModelEventType.INVALIDATE_RECT));
		
		return nRet;
	}
	
	
	/**
	 * In EBL-source documents positive indices shift down by one (3 becomes 2); 0 and negatives
	 * are unchanged. getRealReturnIndex is the inverse.
	 */
	public int getRealIndex(int idx) {
		int index = idx;
		if(m_objDoc.isEBLSource())
		{
			if(index > 0)
			{
				index -=1;
			}
		}
		return index;
	}
	
	public int getRealReturnIndex(int idx) {
		// Inverse of getRealIndex: non-negative indices shift up by one (2 becomes 3), and -1
		// stays -1.
		int index = idx;
		if(m_objDoc.isEBLSource())
		{
			if(index >= 0)
			{
				index +=1;
			}
		}
		return index;
	}
	
	///////////////////////////////////////
	// attributes
	///////////////////////////////////////
	public Rectangle getRect() { return m_rc;}
	public String getRefVarName() { return m_pAttrib.getRefProperVar(); }
	
	/**
	 * get script index if the atom is linked with script source
	 */
	public int getScriptIndex() { return m_nScrIndex; }
	
	/**
	 * The atom itself if it is a scroll, otherwise the host recorded through setAtomPatchOccur. A
	 * host whose exact class is BindPopup is skipped once to reach that popup's own host. Returns
	 * null when there is no host.
	 */
	public Scrollable getScrollAtom()
	{
		Scrollable pScroll = null;
		if( this instanceof Scrollable)
			pScroll = (Scrollable)this;
		else
		{
			Atom pOcAtom = getAtomPatchOccur();
			
			if (pOcAtom != null)
			{
				Class clz = pOcAtom.getClass();
				if( BindPopup.class == clz 	) // BindPopup인 경우 
				{
					pOcAtom = pOcAtom.getAtomPatchOccur();
				}
			}
			
			pScroll = (Scrollable)pOcAtom;
		}
		
		return pScroll;
	}
	
	/**
	 * Same lookup as getScrollAtom, using the tab host link and the same single BindPopup skip.
	 */
	public TabView getTabAtom()
	{
		TabView pTab = null;
		if( this instanceof TabView)
			pTab = (TabView)this;
		else
		{
			Atom pOcAtom = getAtomtoTabPatchOccur();
			
			if (pOcAtom != null)
			{
				Class clz = pOcAtom.getClass();
				if( BindPopup.class == clz 	) // BindPopup인 경우 
				{
					pOcAtom = pOcAtom.getAtomtoTabPatchOccur();
				}
			}
			
			pTab = (TabView)pOcAtom;
		}
		
		return pTab;
	}
	
	public int getSQLIndex() 
	{ 
		// -10000 보정
		int nSQLIndex = m_iSQLIndex;
		// Example: raw 10005 gives 5, raw 500 gives -1 (below the offset), and raw -1 stays -1.
		if( -1 != nSQLIndex )
		{
			nSQLIndex -= 10000;
			if( 0 >  nSQLIndex)
				nSQLIndex = -1;
		}
		return nSQLIndex; 
	}
	
	public int getSQLIndexRaw()	// 실제 값
	{
		return m_iSQLIndex;
	}
	
	public String getValue()
	{
		return m_strValue;
	}
	public void setValue(String _str)
	{
		m_strValue = _str;
	}
	
	public String getVarName()
	{
		return m_pAttrib.getProperVar();
	}
	///////////////////////////////////////
	// methods
	///////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////////
	public boolean isDBIO() {
		
		// Bound to the database only when the field index is set and DBMaster reports both a field
		// name (22) and a table name (1).
		int nIndex = m_dwIndex;
		String strField = getDBInfo(22, false);
		String strTable = getDBInfo(1, false);
		return Integer.MAX_VALUE != nIndex && strField.length() != 0 && strTable.length() != 0;
		
	}
	
	public String getFieldName()
	{
		return getDBInfo( 22, false);
	}
	
	public boolean isLoadField()
	{
		return m_pAttrib.isLoadField();
	}
	
	// associations
	public void setAtomPatchOccur(Atom pAtom)
	{
		m_pAtomtoPatchOccur = pAtom;
	}
	
	public void setTabAtomPatchOccur(Atom pAtom)
	{
		m_pAtomtoTabPatchOccur = pAtom;
	}
	
	public void setDBMaster(DBMaster pdbm)
	{
		m_objDBMaster = pdbm;
	}
	
	public DBMaster getDBMaster()
	{
		return m_objDBMaster;
	}
	
	public LightJDoc getDocument() 
	{ 
		return m_objDoc;
	}
	
	public void setDocument(LightJDoc objDoc)
	{
		// objDoc must be non-null; the project name is cached from it at this point.
		m_objDoc = objDoc;
		m_strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
	}
	
	public String getProjectName()
	{
		return m_strProjectName;
	}
	public void setGDIManager(GDIMgr pgdi)
	{
		// Ignored when no attribute has been loaded yet.
		if(m_pAttrib != null)
		{
			m_pAttrib.setGDIManager(pgdi);
		}
	}
	
	public void setInformation(Information pinfo)
	{
		// The old Information is released before the new one is referenced. Passing null just
		// releases and clears.
		if(m_pInfomation != null)
		{
			m_pInfomation.releaseRef();
		}
		
		m_pInfomation = pinfo;
		
		if(m_pInfomation != null)
		{
			m_pInfomation.addRef();
			// The script index is taken from Information only when none was read from the archive
			// (0).
			if(m_nScrIndex == 0)
				m_nScrIndex = m_pInfomation.getScriptIndex();
		}
	}
	public Information getInformation()
	{
		return m_pInfomation;
	}
	
	public void setIsRelatedOperation(boolean _boo) { m_bRelatedOperation = _boo; }
	public void setRect(Rectangle rc)	{	m_rc = rc; }
		
	/**
	 * The base atom has no control. It records the context and returns null, which sends
	 * createWindowAtom down the windowless path.
	 */
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		
		return null;
	}
	
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		return createControl(ctx);
	}
	
	public View createAtomControl(Context ctx, int nRow, int nCol)
	{
		// (-1, -1) means a standalone atom. Any other pair means a cell in a host, though the base
		// overload ignores the cell.
		if( nRow == -1 && nCol == -1 )	
			return createControl(ctx);
		
		return createControl(ctx, nRow, nCol);
	}

	
	/**
	 * Hook for windowless atoms; the base version does nothing.
	 */
	public void moveControl(Rectangle rc)
	{
		
	}
	
	public void moveControl(View wndView, Rectangle rc)
	{
		// Converts the logical rectangle to screen pixels with GraphicLib, then places the view
		// with left/top margins in a RelativeLayout.
		Rect rect = GraphicLib.getScaleRect(rc);
		
		setNormalizeRect(rect);

		RelativeLayout.LayoutParams layoutParams;
		if(getAttrib().isShadow())
		{
			layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams((int) (rect.width()+ m_fshadowedlength),
				 (int) (rect.height()+ m_fshadowedlength)));
		}
		else
		{
			layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(rect.width(),
					rect.height()));
		}

		layoutParams.setMargins(rect.left, rect.top, 0, 0);

		wndView.setLayoutParams(layoutParams);
		
		wndView.invalidate();
	}
	
	public void onDragMoveControl(View wndView, Rectangle rc)
	{
		// Uses GraphicLib.getRect rather than getScaleRect, adds no shadow size and does not
		// invalidate, so it suits frequent drag updates.
		Rect rect = GraphicLib.getRect(rc);
		
		setNormalizeRect(rect);

		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(rect.width(),
				rect.height()));

		layoutParams.setMargins(rect.left, rect.top, 0, 0);

		wndView.setLayoutParams(layoutParams);
	}
	public void moveScrollControl(View wndView, Rectangle rc)
	{
		// Requires a host scroll, since getScrollAtom is dereferenced. Both branches apply the
		// same layout: the scaled rectangle shifted by GraphicLib.s_ptBaseOffset so it is placed
		// relative to the base.
		if(getScrollAtom().getClass() == MatrixScrollAtom.class)
		{
			MatrixScrollAtom scrollAtom = (MatrixScrollAtom)getScrollAtom();
			Rectangle rcBase = scrollAtom.getRect();
			
			int nMatrixWidth = (int) rcBase.getRight();
			
			int nIncWidth = (rcBase.getWidth() / scrollAtom.m_nMatrixColumn); 
			
			int nPosX = scrollAtom.m_nMatrixColumn * nIncWidth;
			
			float fScale = GraphicLib.s_fScale;
			
			Rect rect = GraphicLib.getScaleRect(rc);
			
			rect.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(rect.width(), rect.height()));
			
			layoutParam.setMargins(rect.left, rect.top, 0, 0);

			wndView.setLayoutParams(layoutParam);

		}
		else
		{
			Rect rect = GraphicLib.getScaleRect(rc);
			
			rect.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(rect.width(), rect.height()));
			
			layoutParam.setMargins(rect.left, rect.top, 0, 0);

			wndView.setLayoutParams(layoutParam);

		}
	}
	
	
	public void moveExtensionScrollControl(View wndView, Rectangle rc, Attrib atomAttrib)
	{
		// The atom named by atomAttrib is the reference point: margins are the scaled row
		// rectangle minus that atom's scaled origin. Example: a shifted left of 120 and a target
		// left of 100 give a margin of 20.
		Atom atom = atomAttrib.getTargetAtom();
		
		Rect rect = GraphicLib.getScaleRect(rc);
	
		rect.offset(-GraphicLib.s_ptBaseOffset.x, -GraphicLib.s_ptBaseOffset.y);
		int m_rcl = GraphicLib.getScaleRect(atom.getRect()).left;
		int m_rct = GraphicLib.getScaleRect(atom.getRect()).top;

		// position relative to the target atom
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(rect.width(), rect.height()));

		layoutParam.setMargins(rect.left-m_rcl, rect.top-m_rct, 0, 0);
	
		wndView.setLayoutParams(layoutParam);

		// Shape controls redraw their background for the new pixel size.
		if( wndView instanceof ShapeControl)
		{
			((ShapeControl)wndView).resetBackgroundResource(rect);
		}
	}
	
	public void setNormalizeRect(Rect rect)
	{
		float fScale = GraphicLib.s_fScale;
		float fScaleEditable = GraphicLib.s_fScaleEditable;
	}

	
	public void resetLayout(boolean bScroll)
	{
		if(m_wndView != null)
			moveControl(m_wndView, m_rc);
	}
	
	public void resetCustomLayout(boolean bScroll)
	{
		// The flag is set only around this one moveControl call and cleared right after.
		if(m_wndView != null)
		{
			m_bIsCustomLayout = true;
			moveControl(m_wndView, m_rc);
			m_bIsCustomLayout = false;
		}
		
	}
	
	
	
	public void restoreLayout(View wndView)
	{
		
		boolean bSmartInput;
		
		// Scaled height is compared with the editable height. Example: editable height 40 and
		// scaled height 30 hide the view (GONE). Smart-input documents always hide it.
		float fHeight = GraphicLib.getScaleRect(getRect()).height();
		
		bSmartInput = (GraphicLib.s_nEditableHeight <= fHeight) ? true : false;
		
		if( m_objDoc.getFrameAttrib().isUseSmartInput() )
			bSmartInput = false;
		
		if(!bSmartInput)		wndView.setVisibility(View.GONE);
		else		resetLayout(true);
	}
	
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	public void setDualViewLayout(View wndView)
	{
		// Makes the view visible, focusable by touch, full width and wrapped in height.
		wndView.setFocusableInTouchMode(true);
		wndView.setVisibility(View.VISIBLE);

		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(wndView);
	}
	
	public void createWindowAtom(Context ctx, ViewGroup container)
	{
		// Order matters: the view is stored before anything else, so m_wndView is valid for the
		// alpha, Input and moveControl steps. Sliding views are not added to the container here.
		View wndView = createControl(ctx);
		m_wndView = wndView;

		if(wndView != null)
		{
			// sliding views are not added to the container here
			if(!(wndView instanceof SlidingViewofAtomLR))
			{
				container.addView(wndView);
			}
			
			// Opacity is a percentage: 80 gives alpha 0.8.
			m_wndView.setAlpha(m_pAttrib.getOpacity()  / (float)100);
            
			Rectangle rc = getRect();
			if( getClass() == Input.class )
				((Input)this).setobjRect(rc);
		
			moveControl(wndView, rc);
			
		}
		else
		{
			Rectangle rc = getRect();
			if( getClass() == Input.class )
				((Input)this).setobjRect(rc);
			
		
			moveControl(rc);
		}
		
		if( m_objDoc != null )
		{
			// Example: form height 800 and atom bottom 700 give 100. A bottom past the form height
			// gives 0.
			int nFormHeight = m_objDoc.getFrameAttrib().getFormHeight();

			if(nFormHeight - getRect().getBottom() < 0)
			{
				distanceFromBotton = 0;
			}
			else
			{
				distanceFromBotton = nFormHeight - getRect().getBottom();
			}
		}
	}
	
	/**
	 * Walks up from v, turning off child clipping on each ViewGroup. It stops at the first view
	 * without a parent, so that top view keeps its setting.
	 */
	private void disableClipOnParents(View v)
	{
		if(v.getParent() == null)
		{
			return;
		}

		if(v instanceof ViewGroup)
		{
			((ViewGroup)v).setClipChildren(false);
		}

		if(v.getParent() instanceof View)
		{
			disableClipOnParents((View)v.getParent());
		}
	}
	
	
	/**
	 * Builds the subclass's alternate view and shows exactly one of the two. The main view is
	 * shown when the unscaled height reaches the editable height, unless the document uses smart
	 * input. A hidden attribute hides the alternate again.
	 */
	public void createWindowAlterAtom(Context ctx, ViewGroup pLayer)
	{
		Rectangle rc = getRect();
		View wndView = createAlterView(rc, ctx);
		boolean bVisibleMainView;
		int nHeight;
		
		if( wndView != null)
		{
			nHeight = getRect().getHeight();
	
			bVisibleMainView = (GraphicLib.s_nEditableHeight <= nHeight) ? true : false;
			
			if( m_objDoc.getFrameAttrib().isUseSmartInput() )
				bVisibleMainView = false;

			setVisibility(wndView, !bVisibleMainView);
			setVisibility(m_wndView, bVisibleMainView);
			
			pLayer.addView(wndView);
			moveControl(wndView, rc);
			
			if( getAttrib().isHidden() == true)
			{
				setVisibility(wndView, false);
			}
		}
	}

	public void setVisibility(boolean isVisible) {
		
		// A windowless atom (other than Square) has no view to change, so it updates the hidden
		// flag and asks the document to repaint; errors from that repaint are only printed.
		if(m_wndView != null)
		{
			setVisibility(m_wndView, isVisible);
		}
		else
		{
			if(getRect() != null && !(this instanceof Square))
			{
				m_pAttrib.setHidden(!isVisible);
	
				Rect rc = GraphicLib.getScaleRect(getRect());
				
				//invalidate된 영역 알려줌
				try 
				{
					m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	/**
	 * Shows this atom, not pAtom, whenever pAtom is non-null. Always returns true.
	 */
	public boolean executeCourseStudyAtom(Atom pAtom)
	{
		if( pAtom != null)
		{
			setVisibility(true);
		}
		return true;
	}
	
	public boolean CourseStudyNext(Atom pAtom)
	{
		setVisibility(View.VISIBLE);
		setEnabled(true);
		
		return true;
	}

	/**
	 * Showing also plays emphasis mode 0 for the atom; hiding calls StopEmphasisAnimation, which
	 * does nothing in the base class.
	 */
	public boolean CourseStudyVisible(Atom curAtom, int nStatus)
	{
		curAtom.setVisibility(nStatus);
		if (nStatus == View.VISIBLE)
		{
			// 창띄움시 강조효과 재생
			PlayEmphasisAnimation(curAtom, 0);
		}
		else
		{
			StopEmphasisAnimation();
		}
		return true;
		
	}
	
	public void PlayEmphasisAnimation() {
		m_objDoc.executeEmphasisAnimation();
	}
	
	public void PlayEmphasisAnimation(Atom curAtom, int nMode)
	{
		m_objDoc.playEmphasisAniimation(curAtom, nMode);
	}
	
	public void StopEmphasisAnimation() {}
	
	public void setVisibility(View wndView, boolean isVisible) 
	{
		// Hides with GONE. The hidden flag is cleared when showing but never set when hiding.
		if( wndView != null )
		{
			int nStatus = isVisible ? View.VISIBLE : View.GONE;
			wndView.setVisibility(nStatus);
			
			if( nStatus == View.VISIBLE )
				m_pAttrib.setHidden(false);
		}
	}

	/**
	 * The three-argument form hides with INVISIBLE, so layout space is kept. The exception is a
	 * host whose scroll type is 2, where GONE is used. The attrib hidden flag is cleared only when
	 * showing and bhiddenChange is set.
	 */
	public void setVisibility(View wndView, boolean isVisible, boolean bhiddenChange) 
	{
		
		// A null view is ignored.
		if( wndView != null )
		{
			int nStatus = isVisible ? View.VISIBLE : View.INVISIBLE;
			
			// scroll type 2 hides with GONE instead of INVISIBLE
			if( nStatus == View.INVISIBLE && getScrollAtom() instanceof ExtensionScrollAtom && ((ExtensionScrollAttrib)getScrollAtom().getAttrib()).getScrollType() == 2)
				nStatus = View.GONE;
			
			wndView.setVisibility(nStatus);
			
			if( nStatus == View.VISIBLE && bhiddenChange)
				m_pAttrib.setHidden(false);
			
			// For an edit control hosted by an ExtensionScrollAtom, the control's own
			// gone-by-property flag mirrors the requested visibility.
			if( wndView instanceof EditofAtom) 
			{
				EditofAtom editAtom = (EditofAtom) wndView;
				Atom pAtom = editAtom.getobjAtom();
				if( pAtom.getScrollAtom() instanceof ExtensionScrollAtom)
				{
					if( isVisible)
						editAtom.setGoneByproperty(false);
					else
						editAtom.setGoneByproperty(true);
				}	
			}
		}
	}

	public void setVisibility(int visibility) {
		// Passes a raw View visibility constant to the own view; attribute flags are untouched.
		if(m_wndView != null)
		{
			m_wndView.setVisibility(visibility);
		}
	}
	
	public int getVisibility() {
		
		// A windowless atom always reports GONE.
		if(m_wndView != null)
			return m_wndView.getVisibility() ;
		else
			return View.GONE ;
	}
	
	public void setEnabled(boolean bEnable)
	{
		// Class checks are exact, so subclasses of EditofAtom or ButtonofAtom take the generic
		// branch.
		if(m_wndView != null)
		{
			if (m_wndView.getClass() == EditofAtom.class)
			{
				// An EditofAtom view requires an InputAttrib. A read-only edit only toggles
				// enabled; an editable one also toggles click and focus and switches to the
				// disabled font style.
				InputAttrib pAttrb = (InputAttrib)this.getAttrib();
				if (pAttrb.getIsReadOnly())
				{
					m_wndView.setEnabled(bEnable);
				} else {
				
					m_wndView.setEnabled(bEnable);
					m_wndView.setClickable(bEnable);
					m_wndView.setFocusable(bEnable);
					m_wndView.setFocusableInTouchMode(bEnable);
					
					int nFontKey = m_pAttrib.getFontKey();
					ObjectFont objFont = m_pAttrib.getFont(nFontKey);
					
					GraphicLib.setFontStyle((EditofAtom)m_wndView, objFont, !(bEnable));
				}
			}
			else if (m_wndView.getClass() == ButtonofAtom.class)
			{
				ActionAttrib _attrib = (ActionAttrib)this.getAttrib();
				// Buttons with no image, no rollover image and no image path are dimmed to 0.5
				// when disabled. Image buttons are only restored to 1.0 on enable.
				if (_attrib.getImage(_attrib.getImageKey()) == null && _attrib.getImage(_attrib.getRolloverKey()) == null
						&& ((ButtonofAtom) m_wndView).getImagePath().isEmpty()) {
					if (bEnable) {
						m_wndView.setAlpha(1.0f);

					} else {
						m_wndView.setAlpha(0.5f);
					}
				}
				else if(bEnable) {
					m_wndView.setAlpha(1.0f);
				}

				
				m_wndView.setEnabled(bEnable);
				((ButtonofAtom)m_wndView).setButtonAtomEnbale(bEnable);
				((ButtonofAtom)m_wndView).setButtonTextColor(bEnable);
			}
			else 
			{
				m_wndView.setEnabled(bEnable);
			}
		}
	}
	
	public void setEnabled(boolean bEnable, int nIdx)
	{
		
		// Only row indices of 0 or more, and only for an atom hosted in a scroll. Extension
		// scrolls record the row view as changed under this atom's variable name.
		if (-1 < nIdx)
		{
			Scrollable pScroll = getScrollAtom();
			if (pScroll != null)
			{
				
				View wndView;
				
				if (pScroll instanceof ExtensionScrollAtom)
				{
					wndView = ((ExtensionScrollAtom)pScroll).getAtomView(this, nIdx, false);
					
					((ExtensionScrollAtom)pScroll).addChangedPropertyView(nIdx, getVarName(), wndView);
				}
				else
				{
					wndView = pScroll.getAtomView(this, nIdx);
				}
				
				if (wndView != null)
				{
					if (wndView.getClass() == EditofAtom.class)
					{
						wndView.setEnabled(bEnable);
						wndView.setClickable(bEnable);
						wndView.setFocusable(bEnable);
						wndView.setFocusableInTouchMode(bEnable);
						
						if(bEnable)
							wndView.setAlpha(1.0f);
						else
							wndView.setAlpha(0.5f);
						
						// The font style is applied through m_wndView, the atom's own view, with
						// the disabled flag.
						int nFontKey = m_pAttrib.getFontKey();
						ObjectFont objFont = m_pAttrib.getFont(nFontKey);

						GraphicLib.setFontStyle((EditofAtom)m_wndView, objFont, !(bEnable));
					}
					else if (wndView.getClass() == ButtonofAtom.class)
					{
						wndView.setEnabled(bEnable);
						((ButtonofAtom)wndView).setButtonAtomEnbale(bEnable);
						((ButtonofAtom)wndView).setButtonTextColor(bEnable);
					}
					else if (wndView.getClass() == EBookMultiMediaofAtom.class)
					{
						wndView.setEnabled(bEnable);
						((EBookMultiMediaofAtom)wndView).setIsEnabled(bEnable);
					}
					else 
					{
						if(bEnable)
							wndView.setAlpha(1.0f);
						else
							wndView.setAlpha(0.5f);
						
						wndView.setEnabled(bEnable);
					}
				}
			}
		}
	}
	
	public boolean isClassOf(Class target)
	{
		// Exact class match, so a subclass of target returns false.
		return getClass() == target;
	}
	
	public boolean isHitTestAtomRect(Rect rect, int x, int y)
	{	
		// if defined hidden, doesn't check
		if(m_pAttrib.isHidden())	return false;
		return rect.contains(x,y);
	}
	
	public void onDestroyProc()
	{
		// free your internal resources reference
		m_objDoc = null;
		m_objDBMaster = null;
		m_pAtomtoPatchOccur = null;

	}
	
	public int getKeyFromGDIObj(ObjectPen objPen, int nHashSize)
	{
		// Returns -1 when there is no GDI manager. These overloads rely on the attribute being
		// set.
		GDIMgr gdi = getGDIManager();
		if(gdi == null)
			return -1;
		return gdi.getKey(nHashSize, objPen);
	}
	
	public int getKeyFromGDIObj(ObjectBrush objBrush, int nHashSize)
	{
		GDIMgr gdi = getGDIManager();
		if(gdi == null)
			return -1;
		return gdi.getKey(nHashSize, objBrush);
	}

	public int getKeyFromGDIObj(ObjectFont objFont, int nHashSize)
	{
		GDIMgr gdi = getGDIManager();
		if(gdi == null)
			return -1;
		return gdi.getKey(nHashSize, objFont);
	}
	
	public boolean getExcelData(CObArray outData, int _row, int _col)
	{
		// Equivalent to passing isNullIgnore = false.
		return getExcelData(outData, _row, _col,  false);
	}

	// action 함수
	public int action(int nMethod, CVariantX[] pArgs, CVariantX pRet) throws PQScriptException
	{
		// -1 tells the caller that this atom does not handle the action.
		return -1;
	}
	public int action(int nMethod, CVariantX[] pArgs, CVariantX pRet, int nIndex) throws PQScriptException
	{
		return -1;
	}
	
	//////////////////////////////////////////////////////////////////////
	//for excel import/export
	/////////////////////////////////////////////////////////////////////////
	public boolean getExcelData(CObArray outData, int _row, int _col, boolean isNullIgnore)
	{
		// The base atom has no Excel data and reports failure.
		return false;
	}

	public boolean SetExcelValue(CObArray p_arrValue, int nStartIndex)
	{
		return false;
	}
	
	public int getProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult)	throws PQScriptException
	{
		return -1;
	}
	
	public int getProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult, int nIndex)	throws PQScriptException
	{
		return -1;
	}
	
	// sql 함수
	public int getSQLIndex(int nIndex)	{	return -1;	}
	
	public boolean clearContent(boolean _loadScr, boolean _loadDB, boolean _goFirstProc)	{	return true;	}
	
	public void initAtom()		{}
	public void setFocusAtom()	{}
	public void drawItem(Paint pPaint, Canvas pCanvas)	{}

	public View createAlterView(Rectangle rc, Context ctx)	{	return null;}
	public View createAlterView(Rectangle rc, Context ctx, int nIndex)	{	return null;}
	public void addView(View wndView)	{}
	
	public String getTextForVoice() { return "";}

	//__set_property
	public int setProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult)	throws PQScriptException
	{
		// -1 means not handled, as for getProperty and action.
		return -1;
	}
	
	//__set_property
	public int setProperty(int nMet, CVariantX[] pArgs, CVariantX vaResult, int nIndex)	throws PQScriptException
	{
		return -1;
	}

	
	//__set
	public int set_NULL_EX(int nMet, CVariantX[] pArgs, CVariantX vaResult)
	{
		// 3 is the same value the property methods return for an unhandled id.
		return 3;
	}
	
	public String GetNumField() {
		// The voice-guide variant defaults to false; both return "" in the base class.
		return GetNumField(false);
	}
	
	public String GetNumField(boolean bVoiceGuide) {
		return "";
	}
	
	public String GetDateField() {
		return GetDateField(false);
	}
	
	public String GetDateField(boolean bVoiceGuide) {
		return "";
	}
	
	public String getDisplayValue() {
		// null means no display text in the base class.
		return null;
	}
	
	public void PlayAnimation(int nStatus)
	{
		// Does nothing without a document.
		if( m_objDoc != null )
			m_objDoc.PlayAnimation(this, nStatus);
	}
	
	public boolean actionAtomExcute(boolean bImage)
	{
		return false;
	}
	
	public void setRotateAngle(int nRotate) {
		m_nRotateAngle = nRotate;
	}
	
	public int getRotateAngle() {
		return m_nRotateAngle;
	}
	
	public void setAniScaleX(float scaleX)
	{
		// Multiplies, so 2 then 0.5 returns to 1. Use initAniScaleX to set an absolute value.
		m_fScaleX *= scaleX;
	}
	
	public void initAniScaleX(float scaleX)
	{
		m_fScaleX = scaleX;
	}
	
	public float getAniScaleX()
	{
		return m_fScaleX;
	}
	
	public void setAniScaleY(float scaleY)
	{
		m_fScaleY *= scaleY;
	}
	
	public void initAniScaleY(float scaleY)
	{
		m_fScaleY = scaleY;
	}
	
	public float getAniScaleY()
	{
		return m_fScaleY;
	}

	public float getM_AccumulateScaleX() {
		return m_AccumulateScaleX;
	}

	public void setM_AccumulateScaleX(float m_AccumulateScaleX) {
		// Multiplies into the running total instead of replacing it.
		this.m_AccumulateScaleX *= m_AccumulateScaleX;
	}
	
	public float getM_AccumulateScaleY() {
		return m_AccumulateScaleY;
	}
	
	public void setM_AccumulateScaleY(float m_AccumulateScaleY) {
		this.m_AccumulateScaleY *= m_AccumulateScaleY;
	}

	public float getM_firstX() {
		return m_firstX;
	}

	public void setM_firstX(float m_firstX) {
		this.m_firstX = m_firstX;
	}

	public float getM_firstY() {
		return m_firstY;
	}

	public void setM_firstY(float m_firstY) {
		this.m_firstY = m_firstY;
	}

	public String getM_exAnimation() {
		return m_exAnimation;
	}

	public void setM_exAnimation(String m_exAnimation) {
		this.m_exAnimation = m_exAnimation;
	}

	public Point getM_firstCoordinate(int index) {
		// Throws IndexOutOfBoundsException for an index that was never added.
		return m_firstCoordinate.get(index);
	}

	public void setM_firstCoordinate(Point m_firstCoordinate) {
		this.m_firstCoordinate.add(m_firstCoordinate);
	}

	public int getM_aniIndex() {
		return m_aniIndex;
	}

	public void setM_aniIndex(int m_aniIndex) {
		this.m_aniIndex = m_aniIndex;
	}

	public float getM_exScaleX() {
		return m_exScaleX;
	}

	public void setM_exScaleX(float m_exScaleX) {
		this.m_exScaleX = m_exScaleX;
	}

	public float getM_exScaleY() {
		return m_exScaleY;
	}

	public void setM_exScaleY(float m_exScaleY) {
		this.m_exScaleY = m_exScaleY;
	}
	
	public String getTempPath()
	{
		return FileLib.getTempPath();
	}
	
	
	public boolean deleteTempFiles(String filePath)
	{	
		// Depth-first: a directory's entries are visited before the directory itself. Only plain
		// readable files are deleted, so directories remain and a directory path returns false.
		File file = new File(filePath);
		
		//if file is DIR) get child of recursive
		if(file.isDirectory()){
			String filenames[] = file.list();
			if(filenames != null)
			{
				for(int i = 0; i < filenames.length; i++){
					deleteTempFiles(filePath+"/"+filenames[i]);
				}
			}	
		}

		try{
			//delete file
			if(file.exists() && file.canRead() && !file.isDirectory())
			{
				return file.delete();
			}
		}
		catch(Exception e){
			Log.e("deleteFiles", e.getMessage());
		}

		return false;
	}


	public Context getActivityContext()
	{
		// Requires a document.
		return m_objDoc.getActivityCtx();
	}
	
	public void startAnimation(Animation aa)
	{
		// Only records the animation and sets the flag. A non-SmartBook animation sets the flag
		// but keeps the previously stored one.
		if(aa instanceof SmartBookAnimation) 
		{
			m_Animation = (SmartBookAnimation)aa;
		}
		m_doAnimation = true;
	}
	
	/**
	 * Does nothing; a SmartBookAnimation argument with that static type goes to the overload
	 * below.
	 */
	public void setAnimation(Animation aa)
	{
		
	}
	
	public void clearAnimation()
	{
		// Cancels the stored animation, if any, and always clears the flag.
		if (m_Animation != null)
		{
			m_Animation.cancel();
		}
		m_doAnimation = false;
	}
	
	public void setAnimation(SmartBookAnimation aa)
	{
		m_Animation = aa;
	}
	
	public SmartBookAnimation getAnimation()
	{
		return m_Animation;
	}
	
	public boolean doAnimation()
	{
		return m_doAnimation;
	}

	public void setDoAnimation(boolean bDoAnimation)
	{
		m_doAnimation = bDoAnimation;
	}
	
	public void invalidate()
	{
		// Does not redraw; it reapplies visibility from the disappearance flag.
		if (m_bIsDisappearance)
		{
			setVisibility(false);
		}
		else
		{
			setVisibility(true);
		}
	}
	
	public void initClippingMaskRect() {
		m_ClippingMaskRect = null;
	}
	
	public Rect getClippingMaskRect() {
		return m_ClippingMaskRect;
	}
	
	public void setClippingMaskRect(Rect rect) {
		m_ClippingMaskRect = rect;
	}
	
	public int getAnimationIndex() {
		return m_nAnimationIndex;
	}
	
	public void setAnimationIndex(int nAnimationIndex) {
		m_nAnimationIndex = nAnimationIndex;
	}
	
	public void setAtomBaseLeft(int nAtomBaseLeft) {
		m_nAtomBaseLeft = nAtomBaseLeft;
	}
	
	public void setAtomBaseTop(int nAtomBaseTop) {
		m_nAtomBaseTop = nAtomBaseTop;
	}
	
	public int getAtomBaseLeft() {
		return m_nAtomBaseLeft;
	}
	
	public int getAtomBaseTop() {
		return m_nAtomBaseTop;
	}
	
	public boolean isDisappearance() {
		return m_bIsDisappearance;
	}
	
	public void setDisappearance(boolean bIsDis) {
		m_bIsDisappearance = bIsDis;
	}
	
	public boolean isHaveAnimation() {
		return m_bIsHaveAnimation;
	}
	
	public void setHaveAnimation(boolean bIs) {
		m_bIsHaveAnimation = bIs;
	}
	
	public boolean isPerception() {
		return m_bIsPerception;
	}
	
	public void setPerception(boolean bIs) {
		m_bIsPerception = bIs;
	}
	
	public float getPerception() {
		return m_nPerception;
	}
	
	public void setPerception(float nPerception) {
		m_nPerception = nPerception;
	}
	
	public boolean isCustomRotate() {
		return m_bCustomRotate;
	}
	
	public void setCustomRotate(boolean bIs) {
		m_bCustomRotate = bIs;
	}
	
	public void setarDgree(ArrayList<CustomPathAniamtionRotate> arRotate) {
		m_arDgree = arRotate;
	}
	
	public boolean isOriginalHidden() {
		return m_bIsOriginalHidden;
	}
	
	public void setOriginalHidden(boolean bIs) {
		m_bIsOriginalHidden = bIs;
	}
	
	public boolean isAfterMoveAni() {
		return m_bIsAfterMoveAni;
	}
	
	public void setAfterMoveAni(boolean bIs) {
		m_bIsAfterMoveAni = bIs;
	}
	
	public void setAniWithViewPosition(PathPoint data) {

		// A rotation point matches when the path x lies within 5 of it. Example: point at 100
		// matches x = 102 but not 106. When several match, the last one in the list sets the
		// rotation.
		if (m_bCustomRotate == true) {
			for (int i = 0; i < m_arDgree.size(); i++) {
				// rotate when the point is within 5.0f of the rotation point
				if (data.mX <= m_arDgree.get(i).getX() + 5.0f
						&& data.mX >= m_arDgree.get(i).getX() - 5.0f) {
					m_wndView.setRotation(m_arDgree.get(i).getDgree());
				}
			}
		}
		// Requires a view; the translation is always set to the path point.
		m_wndView.setTranslationX(data.mX );
		m_wndView.setTranslationY(data.mY );
	}
	
	protected void setInsertMode(int recCount)
	{
		// Uses the document's DBMaster, not m_objDBMaster.
		DBMaster pmaster = m_objDoc.getDBMaster();
		
		pmaster.setIndexMode(recCount, getFieldIndex());
	}
	
	public void setIsBitmapLoad(boolean bloaded)
	{
		m_bIsBitmapLoad = bloaded;
	}
	
	public boolean isExpandView() {
		return m_bIsExpandView;
	}
	
	public void setIsExpandView(boolean bExpand)
	{
		m_bIsExpandView = bExpand;
	}
	
	public boolean isTabInsideAtom() {
		return m_bIsTabInsideAtom;
	}

	public void setTabInsideAtom(boolean bIs) {
		m_bIsTabInsideAtom = bIs;
	}
	
	public Context getContext()
	{
		// null until createControl has run.
		return mContext ;
	}
	/**
	 *  Android 6.0 Permissions change 
	 * 	Check permission. 
	 */
	public boolean GetPermission(int permission, Context context)
	{
		
		// Returns true when a permission request was just issued (Android 6.0 or later and not yet
		// granted). Returns false when it is already granted or on older versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			if(PermissionLib.CheckPermission(permission, context) == false)
			{
				PermissionLib.GetPermission(permission, context);
				return true;
			}
		}
		return false;
	}
	
	public boolean isPopupAutoClose() {
		return m_bPopupAutoClose;
	}

	public void setPopupAutoClose(boolean m_bPopupAutoClose) {
		this.m_bPopupAutoClose = m_bPopupAutoClose;
	}


	public EBookAnimationGroupAtom getEBookGroupAtom() {
		return m_aEBookGroupAtom;
	}
	
	public void setEBookGroupAtom(EBookAnimationGroupAtom aEBookGroupAtom) {
		m_aEBookGroupAtom = aEBookGroupAtom;
	}

	
	public boolean makeAtomConditionOperate()
	{
		String operate = (m_pAttrib.getConditionOperate()).trim();

		// The condition is rewritten so that a lone "=" becomes "==" before compiling. ">=", "<="
		// and an existing "==" are left alone. The character on each side of the first "=" is
		// inspected. For example, "a=1" becomes "a==1", while "a>=1" is kept. Only lone "=" signs
		// are rewritten, so ">=", "<=", "!=" and "==" elsewhere in the condition stay intact.
		int nFound = operate.indexOf("=");
		// Only the first "=" decides whether to rewrite. An "=" at position 0 leaves the text
		// unchanged.
		if(nFound > 0)
		{
			String op1 = operate.substring(nFound-1, nFound);
			String op2 = operate.substring(nFound+1, nFound+2);
			
			// a single '=' becomes the comparison '=='
			if(!op1.equals(">") && !op1.equals("<") && !op2.equals("="))
			{
				String strNew = operate.replaceAll("(?<![<>=!])=(?!=)", "==");
				
				operate = strNew;
			}	
		}
		
		// An empty condition succeeds without compiling.
		if(operate.isEmpty())
			return true;
		
		m_objDoc = getDocument();
		PQOPCompiler compiler = new PQOPCompiler();
		ArrayList<Token> aToken = (ArrayList<Token>)compiler.doCompile(operate);
		// The compiled token list is stored on the attribute before the local list is cleared.
		m_pAttrib.setOperateTokenList(aToken);
		aToken.clear();
		
		// Always returns true.
		return true;
	}
	
	/**
	 * Builds the where clause of fields linked to the given source name
	 * @param srcName
	 * @return
	 */
	public String getExternalWhere(String srcName) 
	{
		// Returns "" without a DBMaster or without an atom list.
		String strSrcName = srcName.trim();
		
		if( m_objDBMaster == null )
			return "";
		
		// Keeps only the part after the last ".", so "db.orders" becomes "orders".
		int	nFound = strSrcName.lastIndexOf(".");
		if (-1 < nFound)
			strSrcName = strSrcName.substring(nFound+1);
		
		ArrayList<Atom> aAllAtoms = m_objDoc.getAtomByOrder();
		if( aAllAtoms == null)
			return "";
		
		String	strWhere = "";
		InputScndAttrib	pScndAttrib = null;
		
		for (Atom pAtom : aAllAtoms)
		{
			if( pAtom == null)
				continue;
			
			// Only database-bound atoms that are not hosted in a scroll contribute.
			if( pAtom.isDBIO()	&& pAtom.getScrollAtom() == null)
			{
				int nFldIndex = pAtom.getFieldIndex();
				
				// For a load-field atom whose table (info 1) is the source, its equality filter is
				// added once; a clause already present as a substring is skipped.
				if( pAtom.isLoadField() )
				{
					String fld = m_objDBMaster.getDBInfo(1, nFldIndex, false).trim();
					if( fld.length() > 0 && fld.equals(strSrcName) )
					{
						String strClause = m_objDBMaster.getFilter(nFldIndex, "==");
						if( strClause.length() > 0 && -1 >= strWhere.indexOf(strClause))
						{
							if( strWhere.length() > 0 )
								strWhere += " AND ";
							strWhere += strClause;
						}
						continue;
						
					}
				}
				
				pScndAttrib = null;
				if( pAtom.getAttrib() instanceof InputScndAttrib )
					pScndAttrib = (InputScndAttrib)pAtom.getAttrib();
				
				// For atoms with exactly one sub field and a sub table other than the source, adds
				// "subfield=field" using DB info 25.
				if( pScndAttrib != null && 1 == pScndAttrib.getSubFieldList().size() )
				{
					String tbl = pScndAttrib.getSubTableName(0).trim();
					if( tbl.length() == 0 || tbl.equals(strSrcName) )
						continue;
					
					String fld = m_objDBMaster.getDBInfo(25, nFldIndex, false).trim();
					if( fld.length() == 0 )
						continue;
					
					String strWhereOne = pScndAttrib.getSubFieldName(0);
					
					strWhereOne += "=" + fld;
					if( strWhereOne.length() > 0 )
					{
						if( strWhere.length() > 0 )
							strWhere += " AND ";
						strWhere += strWhereOne;
					}
				}
				
			}
		}
		// Clauses are joined with AND: "a==1" and "b=c" give "a==1 AND b=c".
		return strWhere;
	}

	public Rectangle getOriginRect()
	{
		return m_objOriginRect;
	}
	
	public void setOriginRect(Rectangle rc)
	{
		// Silently ignored for every class except VHLine.
		if( ! (this instanceof VHLine))
			return;
		m_objOriginRect = rc;
	}
	public boolean getIsBottom() {
		return m_bIsBottom;
	}
	 
	public void setIsBottom(boolean bIsBottom) {
		m_bIsBottom = bIsBottom;
	}
	
	public int getDistanceFromBottom() {
		// Subtracts the bottom bar height and clamps at 0. Example: distance 100 and bar 60 give
		// 40; bar 120 gives 0 and logs an error.
		if(m_objDoc != null)
		{
			if(distanceFromBotton -  m_objDoc.getFrameAttrib().getBottomBarHeight() < 0)
			{
				Log.e("Atom", "Error Calculating Bottom Distance - 1");
				return 0;
			}
			else
			{
				return distanceFromBotton -  m_objDoc.getFrameAttrib().getBottomBarHeight();
			}
		}
		else
		{
			Log.e("Atom", "Error Calculating Bottom Distance - 2");
			return 0;
		}
	}

	public void setDistanceFromBotton(int distane) {
		this.distanceFromBotton = distane;
	}
	
	public float getshadowedlength() {
		return m_fshadowedlength;
	}
	
	public void setshadowedlength(float fshadowedlength) {
		this.m_fshadowedlength = fshadowedlength;
	}
	
	public void addBoundsRect(int tableNumber, Rectangle hmBoundsRect, int nType)
	{
		// The first rectangle for a table is stored by reference. Later calls copy one side into
		// it: 0 height, 1 y, 2 width, 3 x. Any other nType changes nothing.
		Rectangle rc = m_hmBoundsRect.get(tableNumber);

		if(rc != null)
		{
			switch(nType)
			{
			case 0:
				rc.setHeight(hmBoundsRect.getHeight());
				break;
			case 1: 
				rc.setY(hmBoundsRect.getY());
				break;
			case 2:
				rc.setWidth(hmBoundsRect.getWidth());
				break;
			case 3:
				rc.setX(hmBoundsRect.getX());
				break;
			}
			
			m_hmBoundsRect.put(tableNumber, rc);
		}
		else
		{
			m_hmBoundsRect.put(tableNumber, hmBoundsRect);
		}
	}
	
	public void clearBoundsRect()
	{
		// Empties all tables' bounds.
		m_hmBoundsRect.clear();
	}
	
	public HashMap<Integer, Rectangle> getBoundsRect()
	{
		return m_hmBoundsRect;
	}
	
	
	/** Keeps touch events in the view while it can scroll in the drag direction */
	public void setScrollAllowance(MotionEvent event, View currentView) {
		
		// 0: down, 1: up, 2: move, 3: Cancel
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
	        // On move, the dominant axis of the drag since ACTION_DOWN is picked, then the view is
	        // asked whether it can scroll that way. Ancestors are told not to intercept while it
	        // can, and are released on up or cancel.
	        x0 = event.getX();
	        y0 = event.getY();
	    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        x1 = event.getX();
	        y1 = event.getY();
	        boolean rst = false;
	        boolean bScrollableHorizontally = false;
	        boolean bScrollableVertically = false;
	        
	        // Vertical when the y distance exceeds the x distance; ties count as horizontal.
	        if( Math.abs(x0-x1) < Math.abs(y0-y1))
	        	rst = true;
	        else if( rst )
	        	rst = true;
	        else
	        	rst = false;
	       
	        bScrollableHorizontally = false;
	        bScrollableVertically = false;
	        
	        //scroll up
	        if( rst )
	        {
	        	// A finger moving down (y0 < y1) asks whether the view can scroll toward its top
	        	// (-1).
	        	if( y0-y1 < 0 )
	        		bScrollableVertically = currentView.canScrollVertically(-1);
	        	else
	        		bScrollableVertically = currentView.canScrollVertically(1);
	        }
	        else
	        {
	        	if( x0-x1 < 0 )
	        		bScrollableHorizontally = currentView.canScrollHorizontally(-1);
	        	else
	        		bScrollableHorizontally = currentView.canScrollHorizontally(1);
	        }
	        
	        // Same result as bScrollableHorizontally || bScrollableVertically.
	        rst = bScrollableHorizontally ? bScrollableHorizontally : bScrollableVertically;
	        	
	    	setInterceptEvent(currentView, rst);
	    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
	    	setInterceptEvent(currentView, false);
	    } 
	}
	
	
	/**
	 * Differs from setScrollAllowance in releasing: only the immediate parent, which must be a
	 * ViewGroup, is allowed to intercept again. The claim still goes to every ancestor through
	 * setInterceptEvent.
	 */
	public void setScrollAtomAllowance(MotionEvent event, View currentView) {
		
		// 0: down, 1: up, 2: move, 3: Cancel
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
	        x0 = event.getX();
	        y0 = event.getY();
	    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
	    	((ViewGroup)currentView.getParent()).requestDisallowInterceptTouchEvent(false);
	    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        x1 = event.getX();
	        y1 = event.getY();
	        boolean rst = false;
	        boolean bScrollableHorizontally = false;
	        boolean bScrollableVertically = false;
	        
	        if( Math.abs(x0-x1) < Math.abs(y0-y1))
	        	rst = true;
	        else if( rst )
	        	rst = true;
	        else
	        	rst = false;
	       
	        bScrollableHorizontally = false;
	        bScrollableVertically = false;
	        
	        //scroll up
	        if( rst )
	        {
	        	if( y0-y1 < 0 )
	        		bScrollableVertically = currentView.canScrollVertically(-1);
	        	else
	        		bScrollableVertically = currentView.canScrollVertically(1);
	        }
	        else
	        {
	        	if( x0-x1 < 0 )
	        		bScrollableHorizontally = currentView.canScrollHorizontally(-1);
	        	else
	        		bScrollableHorizontally = currentView.canScrollHorizontally(1);
	        }
	        
	        rst = bScrollableHorizontally || bScrollableVertically ? true : false;
	        	
	        if (rst == true) {
				setInterceptEvent(currentView, true);
	        }
	        else{
	        	((ViewGroup)currentView.getParent()).requestDisallowInterceptTouchEvent(false);
	        }
	    } 
	}
	
	public void requireInterceptOnly(MotionEvent event, View currentView) { 
		// Claims the touch stream on down and move regardless of scroll state, and releases it on
		// up or cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			setInterceptEvent(currentView, true);
	    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			setInterceptEvent(currentView, false);
	    }
	}
	
	public void setInterceptEvent(View currentView, boolean bEvent) {
		// Walks every ancestor up to and including the root view. The stop at the root is needed
		// because an attached root's parent is not a View, so the cast would fail.
		View parent = (View)currentView.getParent();
	    while (parent != null) {
	    	if( parent instanceof ViewGroup)
	    		((ViewGroup)parent).requestDisallowInterceptTouchEvent(bEvent);
	    	
	        if( parent == currentView.getRootView())
	        	break;
	        parent = (View)parent.getParent();
	    }
	}
	
	public String setTrimeEnd(String strWord )
	{
		String strReturnWord = strWord;
		// Only trailing whitespace is trimmed; input that StringLib.isEmpty reports as empty is
		// returned unchanged.
		if( StringLib.isEmpty(strReturnWord) != true)
			strReturnWord = StringLib.trimEnd(strReturnWord);
		
		return strReturnWord;
	}
	
	public String getFieldType(int fieldType)
	{
		// dbType and sType are parallel arrays. Example: 1080 gives "int"; an unknown code gives
		// "char".
		final String[] dbType = {"char", "int", "text", "float", "double", "datetime","image"};
		final int[] sType = {1082, 1080, 1141, 1081, 1142, 1029, 1004};
		
		for( int i = 0; i < 7; i++)
		{
			if( fieldType == sType[i])
			{
				return dbType[i];
			}
		}
		
		return "char";
		
	}
	
	public int getFieldType(String fieldType)
	{
		final String[] dbType = {"CHAR", "INT", "TEXT", "FLOAT", "DOUBLE", "DATETIME", "IMAGE"};
		final int[] sType = {1082, 1080, 1141, 1081, 1142, 1029, 1004};
		
		// Matching ignores case through Locale.ROOT, so "Double" gives 1142. Unknown names give
		// 1082, the code for "char".
		String strFieldType = fieldType.toUpperCase(Locale.ROOT);
		
		for( int i = 0; i < dbType.length; i++)
		{
			if( strFieldType.compareTo(dbType[i]) == 0)
				return sType[i];
		}
		
		return 1082;
	}
	
	// 자동 입력 즐겨 찾기 아이템 기능 관련 함수.
	public String getAutoCompleteAtom() {		return strAutoCompleteAtom;	}
	/**
	 * Stores the variable name for auto-complete favourites.
	 */
	public void setAutoCompleteAtom(String varName) {		this.strAutoCompleteAtom = varName;	}


}
