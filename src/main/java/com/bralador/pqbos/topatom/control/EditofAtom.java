/*
 * Implements an editable text field for a form-document input element. It styles itself from an
 * InputAttrib and picks a keyboard type and a byte-length filter from the field's type and display
 * format. As the user types, it rewrites the text to insert thousands separators or mask symbols.
 * setOwnerAtom and setLandStyle must supply the owning Input and its attributes before touches or
 * edits arrive, because the handlers dereference them. Taps run document script actions and select
 * the row in an enclosing scroll element, Tab and Enter move focus onward, setValue and getValue
 * convert between stored and displayed text, and the two auto-resize methods remeasure the view,
 * record the size change in the owner's bounds list and notify dependent elements.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.ByteLengthFilter;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.AutoCompleteAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.EditTextAtomView;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Two owner references are kept: m_inputAtom comes from the constructor and m_objAtom from
 * setOwnerAtom. Gesture, setValue and resize code read m_objAtom, while touch, style and
 * text-change code read m_inputAtom, so both must point at a live Input.
 */
public class EditofAtom extends EditTextAtomView implements
		TouchControl, ShapeControl, BoundsStatusControl,ContextMenu.ContextMenuInfo {

	/**
	 * Set by every text change and read through isValueChanged; only setValueChange clears it, so
	 * it also turns true after programmatic setText calls.
	 */
	private boolean						m_bValueChange		= false;
	/**
	 * Row and column in an enclosing scroll element, stored by setScrollPosition and -1 until
	 * then; the row feeds tap hit-testing and editorNextAction on Tab or Enter.
	 */
	private int							m_nRowIndex			= -1;
	private int							m_nColIndex			= -1;
	private int							m_nMultiline		= 5;
	/**
	 * Maximum length handed to the ByteLengthFilter. It starts as the field length, is widened for
	 * commas or mask separators, or is replaced by the display-format length, and the auto-tab
	 * checks compare the text length against it.
	 */
	private int							m_nMaXLengsh		= 0;
	private boolean						m_bIsBorder;
	private int                         m_nCommaincrease    = 0;              //Comma새로추가되는 길이
	/**
	 * bgetNext and nNextCount let onTextChanged move focus only once when the text first reaches
	 * the maximum: bgetNext is re-armed whenever the text is shorter, and nNextCount counts
	 * full-length changes and restarts after three.
	 */
	private boolean	                    bgetNext;                             //Next로 넘어가는 Flag
	/**
	 * When true and the value is non-empty, setValue scrolls the view back to its origin before
	 * showing the value.
	 */
	private boolean                     m_bIsDBInput        = true;           //값이 DB로 셋팅되는 값인지 구분하기 위한 Flag
	private int                         nNextCount          = 0;
	/**
	 * Text recorded the last time insertCommaProc considered auto-tabbing; a full-length
	 * comma-formatted value moves focus only when it differs from this.
	 */
	private String 						strOldContent       ="";              //포커스 후 마지막으로 setting된 값 저장
	private boolean 					m_bIsreqSelAll      = false;          //전체선택한 문자열 상태인지 체크하기 위한 변수
	/**
	 * Used for field type 4: the field length minus two, plus the comma count for that many
	 * digits; for example a field length of 12 gives 10 + 3 = 13.
	 */
	private int                         m_nMaxRealNumber;                     //Insert Comma가 붙은 상태의 총길이
	private Input                       m_objAtom;
	private InputAttrib                 m_objAttrib;
	private String                      m_strHelp           = "";
	/**
	 * Separator string and its first character, looked up from the display format on each text
	 * change; m_chDispSymbol keeps its previous value when the lookup returns null or empty.
	 */
	private  String                     m_strDispSymbol;
	private  char                       m_chDispSymbol;
	/**
	 * Counts text changes since setValue or a constructor reset it to -1, and is passed to
	 * StringLib.replaceDateFormat when the separator is looked up.
	 */
	int                                 setIndex;
	private boolean                     m_bIsSetDBData      = false;
	/**
	 * Set through setGoneByproperty; when true, neither auto-resize method makes the view visible
	 * again.
	 */
	private boolean                     m_isGoneByproperty  = false;
	private int                         nPenKey             = -1;
	/**
	 * Both colors stay -1 until drawBorder(true) fills them from the attributes; the setters let
	 * callers change them before a drawBorder(false) redraw.
	 */
	private int                         nBorderColor        = -1;
	private int                         nBackColor          = -1;
	/**
	 * When true, drawBorder paints a double-width red stroke instead of the normal border.
	 */
	private boolean                     isSureInputActivated = false;
	private boolean                     isActivatingLeavingfocus = false;
	/**
	 * While true, text changes are not pushed into the linked auto-complete element.
	 */
	private boolean                     isAutoSend          = false;
	private Input m_inputAtom;

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

		super.onScrollChanged(left, top, oldLeft, oldTop);

	}
	/**
	 * Built in a field initializer, which runs after super(context), so getContext() already
	 * returns the view's context. The listener reads m_objAtom, so setOwnerAtom must have run
	 * before the first gesture.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onDoubleTap(MotionEvent e) {

					// Selects the row that holds this view before the script runs, so the script
					// and onDoubleClickScript see that row. Extension scroll elements resolve the
					// row from the view's position; others use the stored row index, which also
					// becomes the hit-test row.
					if (m_objAtom.getScrollAtom() != null) {
						Scrollable scrollAtom = m_objAtom.getScrollAtom();
						if (scrollAtom instanceof ExtensionScrollAtom) {
							scrollAtom
									.setSelectedRow(((ExtensionScrollAtom) scrollAtom)
											.getViewPosition(EditofAtom.this));
						} else {
							int row = getScrollRowPos();
							scrollAtom.setHitTestRow(row);
							scrollAtom.setSelectedRow(row);
						}
					}
					
					// 54: 더블클릭 이벤트
					int nRet = m_objAtom.getDocument().executeScriptAction(
							m_objAtom.getScriptIndex(),
							54, null, true);

					// The follow-up action for code 54 runs only when the main action did not
					// return -1.
					if (-1 != nRet)
						m_objAtom.getDocument().executeScriptAfterAction(
								m_objAtom.getScriptIndex(),
								54, null);

					// Outside a scroll element onDoubleClickScript is skipped, and a popup
					// receives -1 as its row.
					Scrollable scroll = m_objAtom.getScrollAtom();
					if (scroll != null) {
						int nIndex = scroll.getSelectedRow();
						m_objAtom.onDoubleClickScript(nIndex);
					}

					if (m_objAtom.getIsPopup() == true) {
						Scrollable scrollAtom = m_objAtom.getScrollAtom();
						if (scrollAtom != null) {
							int nIndex = scrollAtom.getSelectedRow();
							m_objAtom.onPopup(nIndex);
						} else {
							m_objAtom.onPopup(-1);
						}
					}
					// SimpleOnGestureListener returns false here, so the double tap is reported as
					// not consumed.
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
				
					// Same row selection as on double tap, done first so the click script for code
					// 53 sees the tapped row.
					if (m_objAtom.getScrollAtom() != null) {
						Scrollable scrollAtom = m_objAtom.getScrollAtom();
						if (scrollAtom instanceof ExtensionScrollAtom) {
							scrollAtom
									.setSelectedRow(((ExtensionScrollAtom) scrollAtom)
											.getViewPosition(EditofAtom.this));
						} else {
							int row = getScrollRowPos();
							scrollAtom.setHitTestRow(row);
							scrollAtom.setSelectedRow(row);
						}
					}
					
					// 53: 클릭 이벤트
					int nRet = m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 
							53, null, true);
					if (-1 != nRet)
						m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), 
								53, null);
					
					// When the field belongs to a group element, that element's script also
					// receives action 53 with the arguments "2" and this field's variable name;
					// the result is not used.
					if(m_objAtom.groupAtomindex != -1)
					{
						String[] argsCombo = {"2" , m_objAtom.getVarName()};
						m_objAtom.getDocument().executeScriptAction(m_objAtom.groupAtomindex,
								53, argsCombo, false);
					}

					// For extension scroll elements the row's click script also runs, and the tap
					// result comes from onSingleTapUp, which the override below passes to the base
					// class.
					if (m_objAtom.getScrollAtom() != null) {
						if (m_objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
							ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) m_objAtom.getScrollAtom();
							scrollAtom.scrollClickScript(scrollAtom.getViewPosition(EditofAtom.this),
									m_objAtom.getVarName());
							return super.onSingleTapUp(e);
						}
					}
					return super.onSingleTapConfirmed(e);
				}



				@Override
				public boolean onDown(MotionEvent e) {
					return super.onDown(e);
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return super.onSingleTapUp(e);
				}

			});

	//custom clear button

	private Drawable clearDrawable;

	/**
	 * Handles icon hits first, then decides how the gesture detector and the EditText share the
	 * event; the attributes are read unconditionally, so setLandStyle must have run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Icons are hit-tested by x alone, and the action runs only on ACTION_UP. The clear-button
		// branch takes priority, so a field with a clear button never reaches the link branch.
		if (m_objAttrib.isClearButton()) {
			int x = (int) event.getX();
			// The hit zone is the icon's intrinsic width inside the right padding: with width 300,
			// right padding 15 and a 40 px icon, any x above 245 counts.
			if (clearDrawable.isVisible() && x > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.setError(null);
					setText(null);
				}
			}
		}else if (m_objAttrib.getLinkeType() > 0
				|| m_objAttrib.getSaMenuList().size() > 0) {
			int x = (int) event.getX();
			if (linkDrawable != null && x > getWidth() - getPaddingRight()- linkDrawable.getIntrinsicWidth()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A non-empty menu list opens that list; otherwise a MENU_LINK_ACTION model
					// event is fired with a label and the field's proper variable as arguments.
					CStringArray saMenuList = m_objAttrib.getSaMenuList();
					if (saMenuList.size() > 0) {
						m_objAtom.openSaMenuList(saMenuList);
					} else {
						String[] argCondition = { "Menu Link Action",
								m_objAttrib.getProperVar() };
						m_objAtom.getDocument().fireModelEvent(
								new ModelEvent(this,
										ModelEventType.MENU_LINK_ACTION,
										argCondition));
					}
				}
			}
		}

		// In debugging mode a multi-line field lets the owner adjust the enclosing scroll
		// element's scrolling for this touch.
		if(m_inputAtom.getDocument().getEnvironmentInfo().isDebuggingMode()){
			if((m_objAttrib.getIsMultiline())){
				m_inputAtom.setScrollAtomAllowance(event , this);
			}
		}
		
		// Because && binds tighter than ||, the first case is (no scroll element and hidden), or
		// GONE, or INVISIBLE, and only the gesture detector sees the event. A disabled field gets
		// plain EditText handling with no tap scripts; otherwise both run and the EditText result
		// is returned.
		if (m_inputAtom.getScrollAtom() == null && m_objAttrib.isHidden() || getVisibility() == View.GONE
				|| getVisibility() == View.INVISIBLE) {
			return gestureDetector.onTouchEvent(event);
		} else if (m_objAttrib.isDisable()) {
			return super.onTouchEvent(event);
		} else {
			gestureDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Horizontal padding is 7.5 scaled units, plus borderRadius/10 (at least 1) when the scaled
	 * radius is positive: a radius of 25 adds 2 and a radius of 5 adds 1. Vertical padding is
	 * zero, and the background stays transparent until setLandStyle replaces it.
	 */
	public EditofAtom(Context context, Input _atom) {
		super(context);
		setIndex = -1;
		int nDefaultPadding = (int)(7.5* GraphicLib.s_fScale); 
		if(((InputAttrib)_atom.getAttrib()).getBorderRadius() * GraphicLib.s_fScale > 0){
			if(((InputAttrib)_atom.getAttrib()).getIsMultiline())
				nDefaultPadding += ( (((InputAttrib) _atom.getAttrib()).getBorderRadius()/10) != 0) ? 
						(((InputAttrib)_atom.getAttrib()).getBorderRadius()/10) : 1;
			else 
				nDefaultPadding += ( (((InputAttrib) _atom.getAttrib()).getBorderRadius()/10) != 0) ? 
						(((InputAttrib)_atom.getAttrib()).getBorderRadius()/10) : 1;
		}
		setPadding(nDefaultPadding, 0, nDefaultPadding, 0);
		setBackgroundColor(Color.TRANSPARENT);
		m_inputAtom = _atom;
	}

	/**
	 * Same padding and background setup as the two-argument constructor, plus a Done action on the
	 * soft keyboard.
	 */
	public EditofAtom(Context context, Input _atom, int nRowCount) {
		super(context);

		setIndex = -1;

		setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		int nDefaultPadding = (int)(7.5* GraphicLib.s_fScale); 
		if(((InputAttrib)_atom.getAttrib()).getBorderRadius() * GraphicLib.s_fScale > 0){
			if(((InputAttrib)_atom.getAttrib()).getIsMultiline())
				nDefaultPadding += ( (((InputAttrib) _atom.getAttrib()).getBorderRadius()/10) != 0) ? 
						(((InputAttrib)_atom.getAttrib()).getBorderRadius()/10) : 1;
			else 
				nDefaultPadding += ( (((InputAttrib) _atom.getAttrib()).getBorderRadius()/10) != 0) ? 
						(((InputAttrib)_atom.getAttrib()).getBorderRadius()/10) : 1;
		}
		setPadding(nDefaultPadding, 0, nDefaultPadding, 0);
		setBackgroundColor(Color.TRANSPARENT);
		
		m_inputAtom = _atom;
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Applies appearance and behaviour in a fixed order: border, font, alignment, hint, menu icon,
	 * input type and length filter, line mode, link or image icon, then clear button. Later steps
	 * overwrite earlier ones: the multi-line setInputType replaces the type chosen by
	 * setAttribInputType, and a clear button replaces every compound drawable set before it.
	 */
	public void setLandStyle(Attrib _attrib) {

		// Stored before drawBorder, which reads it.
		m_objAttrib = (InputAttrib) _attrib;

		// java 스타일 적용

		setBackground(null);

		drawBorder(true);

		// 폰트 적용

		int nFontIndex = m_objAttrib.getFontKey();

		ObjectFont objectFont = m_objAttrib.getFont(nFontIndex);

		GraphicLib.setFontStyle(this, objectFont);
		
		// Disabled text is brightened by 20% per channel and clamped at 255, so a channel of 200
		// becomes 240 and one of 220 becomes 255 instead of 264.
		if(m_objAttrib.isDisable())
		{
			int nColor = objectFont.getColor().getRGB();
			int nRed   = 	Math.round( Color.red(nColor)      * 1.2f );
			int nGreen = 	Math.round( Color.green(nColor)    * 1.2f );
			int nBlue  = 	Math.round( Color.blue(nColor)     * 1.2f );

			setTextColor(Color.rgb(Math.min(nRed,255),Math.min(nGreen,255),Math.min(nBlue,255)));
		}
		
		m_nMultiline = m_objAttrib.getHorzAlign();
		
		GraphicLib.setTextContenAlign(this, m_objAttrib.getHorzAlign(), m_objAttrib.getAlign());
        setHorizontalFadingEdgeEnabled(false);

		setHorizontallyScrolling(true);

		// 기능 설정

		if (m_objAttrib.getIsPlaceHolder()) { // placeholder 기능

			// The fixed hint color is set when ColorUtils luminance is below 0.5. Otherwise it is
			// set when one minus the weighted RGB sum over 255 is below 0.5, that is, when the
			// weighted sum exceeds 127.5. Exceptions are swallowed and leave the default hint
			// color.
			int nColor = objectFont.getColor().getRGB();
			try {
				if (ColorUtils.calculateLuminance(nColor) < 0.5){
					setHintTextColor(Color.parseColor("#b3b3b3"));
				}
				else{
					double luminance = 1 - ((0.299 * Color.red(nColor) + 0.587
							* Color.green(nColor) + 0.114 * Color
								.blue(nColor)) / 255);
					if (luminance < 0.5)
						setHintTextColor(Color.parseColor("#b3b3b3"));
				}
			} catch (Exception e) {
			}


			// With no help text the hint is the proper variable. Inside a scroll element the
			// per-view help from setOfAtomHelp wins and is seeded from the attribute only while
			// still empty, so each row keeps its own hint.
			if (m_objAttrib.getHelp().equals(""))
				setHint(m_objAttrib.getProperVar());
			else {
				if ((m_inputAtom != null) && m_inputAtom.getScrollAtom() != null) {
					if(StringLib.isEmpty(getOfAtomHelp())){
						setOfAtomHelp(m_objAttrib.getHelp());
					}
					setHint(getOfAtomHelp());
				}else
					setHint(m_objAttrib.getHelp());
			}
		}
		// The menu icon from setMenuDraw is added only when a menu list exists and no link type is
		// set.
		if (m_objAttrib.getSaMenuList().size() > 0) {
			if(m_objAttrib.getLinkeType() == 0)
				setMenuDraw();
		}
		// edittext inputtype
		setAttribInputType(m_objAttrib);
		
		// A multi-line field that does not auto-resize scrolls internally. initializeScrollbars is
		// reached through reflection with an empty styled-attribute array, any failure is ignored,
		// and the array is recycled either way.
		if (m_objAttrib.getIsMultiline()) {
            if(!m_objAttrib.getIsAutoResize()){
                setMovementMethod(new ScrollingMovementMethod());
                final TypedArray a = getContext().obtainStyledAttributes(null, new int[0]);
                try {
                    final Method e = View.class.getDeclaredMethod("initializeScrollbars",
                            new Class[] { TypedArray.class });
                    e.invoke(this, new Object[] { a });
                } catch (Exception ignored) {
                }

                a.recycle();
                setVerticalScrollBarEnabled(true);
                setScrollbarFadingEnabled(false);
                setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                setTextIsSelectable(true);
            }
			// This setInputType overrides whatever setAttribInputType chose for a multi-line
			// field.
			setSingleLine(false);
			setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else
			setSingleLine(true);
		
		// A link icon is added only when no image key is set and the owner has a link action. Link
		// types 1 to 5 each pick a drawable, and any other type falls back to the type-1 drawable.
		// The icon is a square the size of the element's smaller side, scaled: a 40 by 120 element
		// at scale 2 gives 80 px.
		if (m_objAttrib.getImageKey() == -1 && m_inputAtom.isLinkAction()) { // 링크 추가
			Drawable drawable;

			switch (m_objAttrib.getLinkeType()) {
			case 1:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_7);
				break;
			case 2:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_4);
				break;
			case 3:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_2);
				break;
			case 4:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_1);
				break;
			case 5:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_6);
				break;
			default:
				drawable = m_inputAtom.getDocument().getActivityCtx()
						.getDrawable(R.drawable.smartmaker_progress_7);
				break;
			}
			
			int size = (int) (Math.min(m_inputAtom.getRect().getHeight(), m_inputAtom.getRect().getWidth()) * GraphicLib.s_fScale);

			drawable.setBounds(0, 0, size, size);
			setCompoundDrawables(null, null, drawable, null);
			setCompoundDrawablePadding((int) (1 * GraphicLib.s_fScale));
			linkDrawable = drawable;
		}

		// The image icon is sized to the element height minus twice the icon-align value, scaled:
		// height 40, align 4 and scale 2 give 64 px. A non-zero align puts it on the right and
		// zero on the left, and with a link action it becomes the touch target.
		if (m_objAttrib.getImageKey() != -1) {
			ObjectImage objectImage = m_objAttrib.getImage(m_objAttrib .getImageKey());

			
			
			if (objectImage != null) {
				Drawable drawable = GraphicLib.bitmapToDrawable(
						objectImage.getImage(), m_inputAtom.getDocument()
								.getActivityCtx());
				
				
				int nDrawableSize = (int) ((m_inputAtom.getRect().getHeight() - (m_objAttrib .getIconImageAlign() * 2)) * GraphicLib.s_fScale);
				drawable.setBounds(0, 0, nDrawableSize , nDrawableSize);
				if(m_objAttrib.getIconImageAlign() != 0)
				{
					setCompoundDrawables(null, null, drawable, null);
				}
				else{
					setCompoundDrawables(drawable, null, null, null);					
				}
				setCompoundDrawablePadding((int) (1 * GraphicLib.s_fScale));			
				if(m_inputAtom.isLinkAction()){
					linkDrawable = drawable;
				}
			}
		}

		// clear button 추가
		if(m_objAttrib.isClearButton()){
			// The clear icon is the platform close drawable, tinted with the hint colors and half
			// the image-icon size. It starts hidden and is shown by onTextChanged or
			// setClearButtonWhenFocused while the field is focused and non-empty.
			clearDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel));
			DrawableCompat.setTintList(clearDrawable, getHintTextColors());
			int nDrawableSize = (int) ((m_inputAtom.getRect().getHeight() - (m_objAttrib .getIconImageAlign() * 2)) * GraphicLib.s_fScale);
			clearDrawable.setBounds(0, 0, nDrawableSize/2, nDrawableSize/2);
			setClearIconVisible(false);


		}
	}

	@Override
	public void createContextMenu(ContextMenu menu) {
		super.createContextMenu(menu);

	}

	/**
	 * Picks the keyboard from the first matching case: English-key flag, date format, custom mask,
	 * numeric input, password, upper or lower case, and otherwise the field type, with link types
	 * 2, 3 and 5 overriding that. It then installs one ByteLengthFilter holding the current
	 * m_nMaXLengsh, so every change to the maximum must come before setFilters. The parameter
	 * shadows the field; setLandStyle passes the same object.
	 */
	private void setAttribInputType(InputAttrib m_objAttrib) {
		
		m_nMaXLengsh = m_objAttrib.getFieldLength();

		if (m_objAttrib.getIsEnglishKey()) {
			setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		} else if (dateFormatcheck(m_objAttrib.getStrDispType())) {
				setInputType(InputType.TYPE_CLASS_NUMBER);
				
				if (m_objAttrib.getFieldLength() >= m_objAttrib.getStrDispType().length()){
					m_nMaXLengsh = m_objAttrib.getStrDispType().length();
				}
		} else if (m_objAttrib != null && !m_objAttrib.getStrDispType().equals("") && unFormatcheck()) {
						
				// For a mask format the keyboard follows the mask's first character ('#' numeric,
				// 'A' or '?' text), and the maximum grows by the number of separators.
				inputCheak(m_objAttrib.getStrDispType().charAt(0), ' ');
				CalculateFormatincrease(m_objAttrib.getStrDispType());
		} else if (m_objAttrib.getIsInputNum())
			setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		else if (m_objAttrib.getIsPassword())
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else if (m_objAttrib.getIsUpperCase() || m_objAttrib.getIsLowerCase()) {
			if (m_objAttrib.getIsUpperCase())
				setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
						| InputType.TYPE_TEXT_VARIATION_URI);
			else
				setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		} else {
			int inputType = InputType.TYPE_CLASS_TEXT;

			// Field types 3 and 4 allow a sign and decimals, type 1 allows a sign only, and all
			// other types are plain or multi-line text.
			switch (m_objAttrib.getFieldType()) {
			case 1:
				inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
				break;
			case 3:
					inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
				break;
			case 4:
					inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
					break;
			default:
				if (m_objAttrib.getIsMultiline())
					inputType = InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				else
					inputType = InputType.TYPE_CLASS_TEXT;
				break;
			}

			int linktype = m_objAttrib.getLinkeType();
			if (linktype > 0) {
				if (2 == linktype)
					inputType = InputType.TYPE_CLASS_PHONE;
				else if (3 == linktype)
					inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				else if(5 == linktype)
					inputType = InputType.TYPE_TEXT_VARIATION_URI;
			}

			setInputType(inputType);
		}
		// Non-numeric fields of type 0 take their maximum from the display format through
		// JudgeFormat when one is set.
		int nType = m_objAttrib.getFieldType();
		if (!m_objAttrib.getIsInputNum() && nType == 0){
			if(!StringLib.isEmpty(m_objAttrib.getStrDispType())) {
				JudgeFormat(m_objAttrib.getStrDispType());  //일반포맷셋팅일때의 maxlength
			}
			setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this,
					m_objAttrib.getPrimeNum(),  m_objAttrib.getIsInputNum()) });
		}
		else if (m_objAttrib.getIsInsertComma()) {
			// Comma mode widens the maximum by the commas its digits need, so a length of 7
			// becomes 9 with two commas. For type 4, m_nMaxRealNumber starts two below the field
			// length before its own widening.
			if (m_objAttrib.getFieldType() == 4){
				m_nMaxRealNumber = m_nMaXLengsh - 2;
			}
			m_nMaXLengsh += CalculateMaxincrease(m_nMaXLengsh);     //콤마길이추가
			if (m_objAttrib.getFieldType() == 4){
				m_nMaxRealNumber += CalculateMaxincrease(m_nMaxRealNumber);
			}
			// A display format turns comma insertion off on the attribute object, so later
			// onTextChanged and getValue calls no longer treat the field as comma-formatted, and
			// the maximum is recomputed from the format.
			if(!StringLib.isEmpty(m_objAttrib.getStrDispType())) {
				m_objAttrib.setIsInsertComma(false);
				JudgeFormat(m_objAttrib.getStrDispType());
			}
			setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this, m_objAttrib.getPrimeNum(),
					m_objAttrib.getIsInputNum()) });
		} else {
			setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this, m_objAttrib.getPrimeNum(),
					m_objAttrib.getIsInputNum()) });
		}

		// The search action replaces the Done action set by the three-argument constructor.
		if (m_objAttrib.isSearchButton())
			setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Moves focus to the next element only for auto-tab fields that are not type 4 and have no
	 * display format; m_nRowIndex tells the owner which row to continue from.
	 */
	public void autoNextAction() {
		if (m_objAttrib.isAutoTab()) {
			if (m_objAttrib.getFieldType() != 4 && StringLib.isEmpty(m_objAttrib.getStrDispType())) {
				m_inputAtom.editorNextAction(m_nRowIndex);
			}
		}
	}

	/**
	 * Detaching the background's callback stops that drawable from referring back to this view.
	 */
	public void onDestroyProc() {
		Drawable d = getBackground();
		if (d != null)
			d.setCallback(null);
	}

	/**
	 * Only touch-mode focusability changes; keyboard focusability is left as it is.
	 */
	public void setDisableFocusable() {
		setFocusableInTouchMode(false);
	}

	public void setEnableFocusable() {
		setFocusableInTouchMode(true);
	}


	@Override
	public void setScrollRect(Rect _scrollRect){}

	@Override
	public void resetBackgroundResource(Rect rect){}

	/**
	 * Shows the clear icon when focused and the text is non-empty, and hides it otherwise; the
	 * local named empty is true for non-empty text.
	 */
	public void setClearButtonWhenFocused(boolean focused) {
		if(m_objAttrib.isClearButton()){
			boolean empty = getText().length() > 0;
			if(focused){
				setClearIconVisible(empty);
			}else{
				setClearIconVisible(false);
			}
		}
	}

	/**
	 * Only the right drawable is passed, so any left or link icon is removed, and a clear-button
	 * field shows at most the clear icon.
	 */
	private void setClearIconVisible(boolean visible) {
		clearDrawable.setVisible(visible, false);
		Drawable x = visible ? clearDrawable : null;
			setCompoundDrawables(null, null, x, null);
	}

	private Drawable linkDrawable;

	/**
	 * Runs after every edit and every setText, including the ones made here, which re-enter this
	 * method with the rewritten text. In order, it updates counters and the clear icon, marks the
	 * program as changed, inserts commas, enforces the mask, moves focus when the maximum is
	 * reached, and forwards the text to a linked auto-complete element.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
								 int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// setIndex restarts at -1 in setValue, so the first change after it sees 0.
		setIndex++;
		m_bValueChange = true;
		if(isFocused()){
			if(m_objAttrib.isClearButton()){
				setClearIconVisible(text.length() > 0);
			}
		}
		// Any text shorter than the maximum re-arms the one-time auto-tab below; once three
		// full-length changes have been counted, the count restarts.
		if(text.toString().length() < this.m_nMaXLengsh)
		{
			bgetNext = true;				
		}
		
		if(nNextCount >= 3 && text.toString().length() == this.m_nMaXLengsh)
		{
			nNextCount= 0;
		}
		
		
		// Only the move away from INPUT_READY is recorded; other program states are left alone.
		if (ProgramStatus.getProgramStatus() == PROGRAM_STATUS.PROGRAM_INPUT_READY) {
			ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_CHAGNE);
		}

		// Comma insertion gets the cursor position after the edit, which is start plus the
		// inserted length.
		if(m_objAttrib !=null){
			if(m_objAttrib.getIsInsertComma())
				insertCommaProc(text.toString() ,start+lengthAfter);             //콤마계산
		}
		
		// The mask step runs only for a real mask (unFormatcheck true) whose separator, taken from
		// StringLib.replaceDateFormat, is one of the seven listed symbols; other formats leave the
		// text as typed.
		if(m_objAttrib != null && !m_objAttrib.getStrDispType().equals("")){  //포맷이   셋팅되어있을때.
			if(unFormatcheck()) {
				String strDispType     = m_objAttrib.getStrDispType();
				String strConetnt      = text.toString();
				ArrayList arrSpaceList = new ArrayList();
				m_strDispSymbol   = StringLib.replaceDateFormat(strDispType, setIndex);
				if(m_strDispSymbol != null && !m_strDispSymbol.equals(""))
					m_chDispSymbol = m_strDispSymbol.charAt(0);

				if (m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol == ':' || m_chDispSymbol == '년' || m_chDispSymbol == '월' || m_chDispSymbol == '일') {
					// For one inserted character, the mask position is start, clamped to the
					// mask's last index. A separator position is skipped, so the character is
					// checked against the next mask character. A rejected character truncates the
					// text at start, dropping it and everything after it.
					if (lengthAfter == 1) {
						int nIndex = start;
						char chCompar = ' ', chContent = ' ';
						if (start >= strDispType.length()) {
							nIndex = strDispType.length() - 1;
						}
						chCompar = strDispType.charAt(nIndex);   //포맷문자열
						chContent = strConetnt.charAt(nIndex);   //들어오는 문자열

						if (chCompar == m_chDispSymbol && nIndex < strDispType.length() - 1) {          //포맷심볼이면 하나씩건너
							nIndex++;
							chCompar = strDispType.charAt(nIndex);
						}
						if (inputCheak(chCompar, chContent) == false) {
							strConetnt = strConetnt.substring(0, start);
						} else
						{
							
							// When the character is accepted, inputCheak runs on the following
							// mask character with a space only for its side effect, switching the
							// keyboard to suit the next expected character, such as numeric before
							// a '#'.
							if(nIndex < (strDispType.length()-1))
							{
								char comparnext = strDispType.charAt(nIndex + 1);
								if(comparnext == m_chDispSymbol && nIndex + 2 < strDispType.length()){
									comparnext = strDispType.charAt(nIndex + 2);
								}
								inputCheak(comparnext, ' ');
							}
						}
					}
				}
				if (m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol == ':' || m_chDispSymbol == '년' || m_chDispSymbol == '월' || m_chDispSymbol == '일') {
					// Text longer than the mask is cut to the mask length before the rebuild pass.
					if(strConetnt.length() > strDispType.length())
						strConetnt  = strConetnt.substring(0, strDispType.length());

					int i = 0;

					try
					{
						// The rebuild walks the text against the mask. Stray separators are
						// removed. A missing separator is inserted where the mask has one, and
						// every later separator is stripped so the following iterations place them
						// again. Mask spaces get the same handling. Inserted positions go into
						// arrSpaceList for placing the cursor.
						for ( i = 0; i < strConetnt.length(); i++) //length 길이만큼 하나씩검사
						{
							char chCompar = strDispType.charAt(i);
							char chContent = strConetnt.charAt(i);

							if(strConetnt.length() > this .m_nMaXLengsh)
								break;  //길이가 maxlengsh보다 커넘어가면
							if (chCompar != m_chDispSymbol && chContent == m_chDispSymbol)  //포맷심볼이아닌데 컨텐트에서 심볼이들어오면
								strConetnt = strConetnt.substring(0, i)+ strConetnt.substring(i + 1);
							if (chCompar == m_chDispSymbol && chContent != m_chDispSymbol) {   //포맷심볼인데 컨텐트에서 심볼이아닐때
								strConetnt = strConetnt.substring(0, i) + m_chDispSymbol + strConetnt.substring(i);
								arrSpaceList.add(TypeX.toString(i));
								int nindexofM_ch = strConetnt.indexOf(m_chDispSymbol, i+1);
								if(nindexofM_ch > -1) //포맷심볼이 이미들어있으면
									strConetnt = strConetnt.substring(0, nindexofM_ch) + strConetnt.substring(nindexofM_ch).replace(String.valueOf(m_chDispSymbol), "");
							}
							if (chCompar == ' ') {   //포맷심볼이 스페이스일때
								strConetnt = strConetnt.substring(0, i) + ' ' + strConetnt.substring(i);
								arrSpaceList.add(TypeX.toString(i));
								int nIndexofM_ch = strConetnt.indexOf(' ', i + 1);
								if (nIndexofM_ch > -1)
									strConetnt = strConetnt.substring(0, nIndexofM_ch) + strConetnt.substring(nIndexofM_ch).replaceAll(String.valueOf(' '), "");
							}
							///그외
							if(strConetnt.length() > strDispType.length()) { //길이가포맷길이보다커넘어가면
								strConetnt = strConetnt.substring(0, strDispType.length());
								break;
							}else if(strConetnt.length()-1 == i && strConetnt.length() == strDispType.length()-1){
								char chLast = strDispType.charAt(strDispType.length() - 1);
								if(chLast == m_chDispSymbol) {
									if (!strConetnt.contains(String.valueOf(m_chDispSymbol))) {
										if(strConetnt.length() < this .m_nMaXLengsh)
											strConetnt = strConetnt + chCompar;
									}
								}
							}
						}
					}catch(Exception e){
						Log.e("EditofAtom","Error on inserting Display data.");
					}
					// Example for a mask "##-##" with '-' as separator: typing '3' after "12"
					// gives "123" at start 2, and the rebuild yields "12-3" with position 2
					// recorded. nPoint = 1 + 2 = 3, the text grew by 1 and the recorded position
					// equals start, so nPoint becomes 4 and the cursor lands after the '3',
					// provided the maximum is above 4.
					if(!strConetnt.equals(text.toString()))
					{
						setText(strConetnt);
						int nPoint = lengthAfter + start;
						// For an edit ending past index 1, the cursor moves by the growth in
						// length, less one when the first inserted separator is not at start.
						if(nPoint > 1) {
							int nlenghcount = strConetnt.length() - text.toString().length();
							if(nlenghcount > 0 && arrSpaceList.size() > 0 && TypeX.toInt((String)(arrSpaceList.get(0))) != start)
								nlenghcount = nlenghcount-1;
							nPoint = nPoint + nlenghcount;
						}
						if(nPoint < 0)
							nPoint = 0;
						// When the text fills the whole mask, the cursor steps one further. An
						// edit ending at index 1 goes straight to position 1; otherwise the cursor
						// skips past any recorded separator position it lands on and is kept
						// within the text.
						if ((strDispType.length() == strConetnt.length()) && nPoint < strDispType.length()) //contents Length 와 Disp Length 같을때 처리
							nPoint ++;
						if(lengthAfter + start == 1 && strConetnt.length() != 0)
							setSelection(1);
						else{
							for(int b = 0; b < arrSpaceList.size(); b ++)
							{
								if(TypeX.toInt((String) arrSpaceList.get(b)) == nPoint) { //포맷심볼과 한번걸러 nPoint(처리해야될 포인트)같을때처리
									++nPoint;
								}                     //한번걸러서
							}
							if(nPoint > strConetnt.length()) //포인트가스트링보다뒤쪽에있을때처리오류
								nPoint = strConetnt.length();
							// At or beyond the maximum, the cursor goes to the end of the text
							// when mask saving is off.
							if(this.m_nMaXLengsh <= nPoint){
								if(m_objAttrib.getStrDispType() != "")
								{
									if(m_objAttrib.getIsMaskSave()== false)
										nPoint = strConetnt.length();
								}
								else
									nPoint = this.m_nMaXLengsh-1;
							}
							setSelection(nPoint); //커서셋팅
						}
						// After a rewrite, reaching the maximum moves focus through
						// autoNextAction, which applies its own conditions.
						if ((m_objAttrib.isAutoTab()) && this.hasFocus()) {   //nexttab
							
							Editable editable = this.getText();
							int nTextLenght = editable.toString().length();
							if(nTextLenght >= this.m_nMaXLengsh){
								autoNextAction();
							}
						}
					}
				}
			}
		}
		// One-time auto-tab at the maximum. getText equal to text means no setText rewrote the
		// field during this call. The first such change fires autoNextAction and starts
		// nNextCount; later full-length changes are only counted. Outside a scroll element comma
		// fields are skipped here, since insertCommaProc does its own auto-tab.
		if (getText().toString().length() > 0) {
			if( m_inputAtom.getScrollAtom() != null && text.toString().length() >= m_nMaXLengsh){
				if (getText().toString().equals(text.toString())) {  //바로전 값과 지금 값이 같으면
					if(nNextCount >0)
					{
						bgetNext = false;
						nNextCount++;
					}
					if(bgetNext) {
						bgetNext = false;
						nNextCount++;
						if ((m_objAttrib.isAutoTab()) && this.hasFocus()) {   //nexttab
							autoNextAction();    //포커스를 다음으로 한다.

						}
					}
				}
			}else if( m_inputAtom.getScrollAtom() == null && text.toString().length() >= m_nMaXLengsh && !m_objAttrib.getIsInsertComma()){
				if (getText().toString().equals(text.toString())) {  //바로전 값과 지금 값이 같으면
					if(nNextCount >0)
					{
						bgetNext = false;
						nNextCount++;
					}
					if(bgetNext) {
						bgetNext = false;
						nNextCount++;
						
						if ((m_objAttrib.isAutoTab()) && this.hasFocus()) {   //nexttab
							autoNextAction();    //포커스를 다음으로 한다.
						}
					}
				}				
			} 
		}
		// Cleared by setValue and set by every change, including the ones setValue itself makes
		// through setText.
		if(MessageDialog.s_bTextChange == false)
			MessageDialog.s_bTextChange = true;
		// Unless auto-send is on, each change shows the auto-complete element named by the owner
		// and passes it the current text. That element is cast to AutoCompleteAtom and its view to
		// AutoCompleteofAtom.
		if(!isAutoSend){
			if (m_inputAtom != null && !StringLib.isEmpty(m_inputAtom.getAutoCompleteAtom())){

				AutoCompleteAtom atom = (AutoCompleteAtom)m_inputAtom.getDocument().getAtomByVarName(m_inputAtom.getAutoCompleteAtom());
				AutoCompleteofAtom view = (AutoCompleteofAtom)atom.getAtomView();
				view.setToggleAtomShow(true);
				view.setDataAndView(text.toString());
			}
		}
	}

	/**
	 * Checks one character against a mask character and sets the keyboard to match. '?' accepts
	 * anything on a text keyboard, 'A' accepts ASCII letters or a space on a text keyboard, and
	 * '#' accepts digits or a space on a number keyboard. Any other mask character is accepted and
	 * leaves the keyboard unchanged; callers pass a space to switch the keyboard without a real
	 * check.
	 */
	private boolean inputCheak(char comparchar, char contentchar) {
		switch (comparchar) {
		case '?': {
			setInputType(InputType.TYPE_CLASS_TEXT);
			return true;
		}
		case 'A': {
			setInputType(InputType.TYPE_CLASS_TEXT);
			if (((contentchar <= 'Z') && (contentchar >= 'A'))
					|| ((contentchar <= 'z') && (contentchar >= 'a'))
					|| contentchar == ' ')
				return true;
			return false;
		}
		case  '#': {
			setInputType(InputType.TYPE_CLASS_NUMBER);
			if (((contentchar <= '9') && (contentchar >= '0'))
					|| contentchar == ' ')
				return true;
			return false;

		}
		default:
			return true;
			}
	}

	/**
	 * Regroups the integer part with ',', keeps a leading minus and any fraction, and moves the
	 * cursor by the change in length. Returns true only when the text was rewritten. "-1234.5"
	 * becomes "-1,234.5", and a cursor at 7 moves to 8. setText re-enters onTextChanged with text
	 * that is already grouped, so the second call finds nothing to change and stops.
	 */
	private boolean insertCommaProc(String strInData, int nPoint) {
		
		if(StringLib.isEmpty(strInData))
			return false;

		int nInLength = strInData.length();
		boolean isNegative = false;
		// A lone "." is cleared, "-." becomes "-", and a lone "-" is left untouched.
		if(strInData.equals(".")){
			setText("");
			return false;
		}else if(strInData.equals("-.")){
			setText("-");
			setSelection(1);
			return false;
		}else if(strInData.equals("-")) {
			return false;
		}
		else if(strInData.indexOf("-") == 0){        //값 체크하면서 음수기호를분류
			strInData = strInData.substring(1);
			isNegative = true;
		}

		int nIndex = strInData.indexOf(".");  //소숫점이 들어왔는지확인.
		String strSecond = "";
		boolean isdouble = false;
		// Only the part before the first '.' is grouped, and the part after it is kept as typed.
		// For "1234." split drops the trailing empty piece, so strSecond stays empty and the
		// result is "1,234.".
		if (-1 < nIndex ) {
			String[] arr = strInData.split("[.]");
			if(arr != null)
				strInData = arr[0].toString();
			if(arr != null && 1 < arr.length)
				strSecond = arr[1].toString();

			isdouble = true;
		}   //소숫점제거

		BigDecimal decimal = TypeX.toBigDecimal(StringLib.removeComma(strInData));  //쉼표 지워데이터
		
		// An integer part whose intValue is 0, as in "0.5", is not regrouped.
		if(decimal.intValue() == 0){
			return false;
		}

		// The grouping separator is forced to ',' for both the Korean and US locales.
		Locale locale = LocaleManager.getInstance().isKorean() ? Locale.KOREA : Locale.US;
		DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		DecimalFormatSymbols decimalSymbol = DecimalFormatSymbols.getInstance(locale);
		decimalSymbol.setGroupingSeparator(',');
		numberFormat.setDecimalFormatSymbols(decimalSymbol);
		try {
			String strResult = numberFormat.format(decimal);

			// Rewriting only when the grouped form differs from the typed integer part (commas
			// included) is what ends the setText recursion.
			if( !strResult.equals(strInData)  ){

				if(isNegative)      //음수기호이면
					strResult = "-"+strResult;  //음수기호붙인다.

				if(isdouble)
					strResult = strResult+"."+strSecond;    //소숫점붙인다.
				
				setText(strResult);                   //콤마한 String을Edittext에넣어준다.			
				// nInLength is the whole input's length, so the shift counts only added or removed
				// commas: "12345" with the cursor at 5 becomes "12,345" with the cursor at 6. A
				// position at or past the maximum puts the cursor at the end.
				nPoint = nPoint + ( strResult.length() - nInLength );  //콤마이전과 콤마후의 길이를계산하여 그만큼이동
				if(nPoint <= -1)  //콤마후의길이가음수일때
					nPoint = 0;
				if (this.m_nMaXLengsh <= nPoint){  //커서위치가 MaxLengsh 이상일때
					nPoint = getText().length();
				}
				try {
					if (getText().length() >= nPoint) {
						setSelection(nPoint);
					}
				}catch(Exception e){
					Log.e("EditofAtom", "Error on Selecting String");
				}	
				
				Editable editable = this.getText();
				int nTextLenght = editable.toString().length();
				// Reaching the maximum outside a scroll element moves focus only when the text
				// differs from strOldContent, so the same value does not tab twice.
				if(nTextLenght >= this.m_nMaXLengsh){
					if (m_inputAtom.getScrollAtom() == null) {
						if (strOldContent.equals(getText().toString()) == false) {
							autoNextAction();
						}
						strOldContent = getText().toString();
					}
				}
				return true;
			}else if(strResult.equals(strInData) && strResult.length() == m_nMaXLengsh){
				if(m_inputAtom.getScrollAtom() == null){
					if(!m_inputAtom.isInputClick()) {
						autoNextAction();
						strOldContent = getText().toString();
						return false;
					}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}                      //콤마를 넣어주는 프로세스

	
	
	/**
	 * Returns false when the display format is a special value rather than an input mask. Special
	 * values are one of 21 named formats (the first 16 come from localized resources, the rest are
	 * literal), a quoted string, or a name CScriptApp.containsGlobalInfo recognizes in upper case
	 * or as given. Callers treat true as a mask to enforce; MessageDialog.s_objModelContext must
	 * be set.
	 */
	public boolean unFormatcheck() {
		String strDispType = m_objAttrib.getStrDispType();
		String strFormats[] = {"사용자기호","사용자성명","부문코드","부문명","부서코드","부서명","처리과코드","0채우기","직위","직무등급","전화번호","이메일주소","현재위치","WI-FI주소","IMEI번호","IMSI번호","PushID","AppID","Device Type","OS Version","UUID"};
		strFormats[0] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_1).toString();
		strFormats[1] = MessageDialog.s_objModelContext.getText(R.string.msg_control_1).toString();
		strFormats[2] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_3).toString();
		strFormats[3] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_4).toString();
		strFormats[4] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_5).toString();
		strFormats[5] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_6).toString();
		strFormats[6] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_7).toString();
		strFormats[7] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_8).toString();
		strFormats[8] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_9).toString();
		strFormats[9] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_10).toString();
		strFormats[10] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_11).toString();
		strFormats[11] = MessageDialog.s_objModelContext.getText(R.string.msg_inputattrib_2).toString();
		strFormats[12] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_13).toString();
		strFormats[13] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_14).toString();
		strFormats[14] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_15).toString();
		strFormats[15] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_16).toString();

		for(int i=0; i<21; i++){
			if (strDispType.equals(strFormats[i]))
				return false;
		}
		if(strDispType.startsWith("\"")){
			return false;
		}
		
		strDispType = m_objAttrib.getStrDispType();
		if(!StringLib.isEmpty(strDispType)) {
			if(strDispType.matches("^\"(.*)\"$"))
				strDispType = strDispType.replaceAll("^\"(.*)\"$", "$1");
			if(CScriptApp.containsGlobalInfo(strDispType.toUpperCase())) {
				return false;
			}else if(CScriptApp.containsGlobalInfo(strDispType)) {
				return false;
			}
		}

		
		return true;	
	}
	
	
	
	
	
	/**
	 * Exact, case-sensitive match against eight year-month-day patterns, with two- or four-digit
	 * years, with no separator or with '-', '/' or '.'.
	 */
	public boolean dateFormatcheck(String strDisplayType) {
		String strFormats[] = {"YYMMDD", "YY-MM-DD", "YY/MM/DD", "YY.MM.DD","YYYYMMDD", "YYYY-MM-DD", "YYYY/MM/DD", "YYYY.MM.DD"};
		for(int i=0; i<8; i++){
			if (strDisplayType.equals(strFormats[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Shows a stored value. With a display format and the owner not in its setting state, a format
	 * that starts with "yy" after Y becomes y first shows today's date, then the given value
	 * unless it is empty or starts with yy or YY; a value equal to the format shows as empty.
	 * Otherwise numeric field types are normalized as below. Zero-fill padding follows, and the
	 * owner's setting flag is cleared at the end.
	 */
	@Override
	public void setValue(String string) {
		
		MessageDialog.s_bTextChange = false;
		// Restarting the change counter makes the separator lookup in onTextChanged start over for
		// the new value.
		setIndex = -1;		
		int ndatatype = m_objAttrib.getFieldType();  //데이터타입을가져온다.
		if(StringLib.isEmpty(string) == false) {
			if (isDBInput())  //DBinput가져왔는지확인한다.
			{
				scrollTo(0, 0);  //여기는 scroll방식에 대한처리
			}
		}
		// The two-character sequence backslash-n in stored text becomes a real line break.
		if (string.contains("\\n")) {
			string = string.replace("\\n", "\n");  //String에 \\n이 있을때 줄바꿈로 처리한다.
		}

		if(m_objAttrib != null && !StringLib.isEmpty(m_objAttrib.getStrDispType()) && m_objAtom.isSetting() == false){
			String strDefaultDateFormat = m_objAttrib.getStrDispType().replace("Y", "y");  //년도는 대문자라서 소문자로 바꿔줌
			if(strDefaultDateFormat.startsWith("yy")){  //뒤에날짜에대해서 체크로.
				// Only date formats also get 'D' lowered, so "YYYY-MM-DD" becomes "yyyy-MM-dd" for
				// android.text.format.DateFormat.
				strDefaultDateFormat = strDefaultDateFormat.replace("D", "d");
				setText(DateFormat.format(strDefaultDateFormat, new Date()).toString());
				if (m_objAtom.getScrollAtom() != null) {
					if (!StringLib.isEmpty(string)){
						if (!string.startsWith("yy") && !string.startsWith("YY")) {
							setText(string);
						}
					}
				} else if (!StringLib.isEmpty(string)){
					if (!string.startsWith("yy") && !string.startsWith("YY")) {
						setText(string);
					}
				}
			}else if(string.equals(m_objAttrib.getStrDispType())){
				setText("");
			}else {
				string = onCompleteContent(string);
				setText(string);  //날짜가 아닌경우에는.
			}

		}
		else {
			// Types 3 and 4 pass through the attribute's input-period recalculation before the
			// case and zero rules.
			if (ndatatype == 3 || ndatatype == 4) {
				string = m_objAttrib.reCalcProcessPeriod(string); //입력주기 계산
				string = onCompleteContent(string);
				setText(string);
			} else if(ndatatype == 1){
				if(StringLib.isEmpty(string)) {
					setText(onCompleteContent(string));
					return;
				}
				// Type 1 drops its commas and re-renders the number. Up to nine characters always
				// fit an int and go through TypeX.toInt. Longer text goes through BigDecimal to
				// BigInteger, dropping any fraction, and keeps the comma-free text if parsing
				// throws. "1,234" gives "1234", or "1,234" again when comma insertion is on.
				String strComma = string.replaceAll(",", "");
				
				if(strComma.length() > 9){
					try {
						strComma = TypeX.toBigDecimal(strComma).toBigInteger().toString();
						
					} catch (Exception e) {
						
					}
				}else{
					strComma = TypeX.toString(TypeX.toInt(strComma));
				}
					
				string = m_objAttrib.getIsInsertComma() ? StringLib.insertComma(strComma) : strComma;
				
				string = onCompleteContent(string);
				setText(string);
			}
			else {
				// For other types, a value that parses as a double also goes through the period
				// recalculation.
				if(StringLib.isEmpty(string) == false) {
					if (isNumberFormat(string)) {
						string = m_objAttrib.reCalcProcessPeriod(string); //입력주기 계산
					}
				}
				string = onCompleteContent(string);
				setText(string);  //그냥setting.
			}
		}
		Resources rs = ContextApplication.getInstance().getResources();
		// 0채우기 포맷일때 필드길이만큼 앞에 0을 채운다
		if(	(m_objAttrib.getFieldTypeString().equals("char")) &&
			(m_objAttrib.getStrDispType().equals(rs.getString(R.string.msg_editofatom_8)))
			&& (!string.isEmpty())) {

			// A value equal to the zero-fill format name is left alone. Otherwise numeric text
			// loses its leading zeros and is left-padded with zeros to the field length, so a
			// field length of 6 turns "0042" into "000042". Text longer than the field gets no
			// padding, and non-numeric text becomes a row of zeros as long as the field.
			if(!(string.equals(rs.getString(R.string.msg_editofatom_8)))) {
				int fieldLength = m_objAttrib.getFieldLength();
				string = string.trim();
				int stringLength = string.length();
				int i = 0, diff = fieldLength - stringLength;
				try {
					if (StringLib.isNumericString(string.trim())) {
						while (string.indexOf("0") == 0) {
							string = string.substring(1);
						}
						if(m_objAttrib.getFieldLength() - string.length() != diff){
							diff = m_objAttrib.getFieldLength() - string.length();
						}
						StringBuffer buff = new StringBuffer();
						for(i = 0;i<diff; i ++){
							buff.append("0") ;
						}
						buff.append(string);
						setText(buff);
					} else {
						throw new Exception("not a Number");
					}
				} catch (Exception e) {
					Log.e("EditofAtom", e.getMessage());
					StringBuffer buff = new StringBuffer();
					for(i = 0;i< m_objAttrib.getFieldLength(); i ++){
						buff.append("0") ;
					}
					setText(buff);
				}
			}
		}
		// The owner's setting flag is read once above and cleared here, so it affects only one
		// setValue call.
		m_objAtom.setSetting(false);
	}

	/**
	 * Case forcing returns at once, so the not-zero rule applies only to fields without it; under
	 * that rule "0" becomes empty.
	 */
	public String onCompleteContent(String string) {
		if(m_objAttrib.getIsUpperCase())
			return string.toUpperCase();
		else if(m_objAttrib.getIsLowerCase())
			return string.toLowerCase();
		if(m_objAttrib.getIsNotZero() && string.equals("0"))
			return "";
		return string;
	}
	/**
	 * True whenever Double.parseDouble accepts the text, which includes forms such as "1e3" or
	 * "NaN".
	 */
	public boolean isNumberFormat(String string) {
        try {
            Double.parseDouble(string);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
	}

	/**
	 * Strips display decoration. Without mask-save-2, every value goes through
	 * StringLib.removeDateFormat. Otherwise comma fields lose their commas. Otherwise an unquoted
	 * display format with mask saving off is removed: date formats through removeDateFormat, and
	 * formats starting "##" by deleting their separator when it is '-', '/', '.' or ':'. Any other
	 * text is returned as shown.
	 */
	@Override
	public String getValue() {
		String data = getText().toString();
		
		if(m_objAttrib != null && !m_objAttrib.getIsMaskSave2())
			return StringLib.removeDateFormat(data);
		else if(m_objAttrib!=null && m_objAttrib.getIsInsertComma()){
			data = StringLib.removeComma(data);				
		}
		else if(m_objAttrib != null){
			if( !StringLib.isEmpty(m_objAttrib.getStrDispType()) && !m_objAttrib.getIsMaskSave() && !m_objAttrib.getStrDispType().startsWith("\"")) {
				if (dateFormatcheck(m_objAttrib.getStrDispType()))
					return StringLib.removeDateFormat(data);  //포맷제거
				else if(m_objAttrib.getStrDispType().startsWith("##")) {
					String strSeparator = StringLib.replaceDateFormat(m_objAttrib.getStrDispType());
					char chSeparator = '\0';
					if (strSeparator != null && !strSeparator.equals("")) {
						char[] chars = strSeparator.toCharArray();
						chSeparator = chars[0];
					}
					if (chSeparator == '-' || chSeparator == '/' || chSeparator == '.' || chSeparator == ':') {
						String strCompar = "" + chSeparator;
						data = data.replace(strCompar, "");
					}
				}
			}
		}  
        return data;
	}

	/**
	 * The text exactly as displayed, with no decoration removed.
	 */
	public String getAlterValue() {
		String data = getText().toString();
		return data;
	}

	public boolean isValueChanged() {
		return m_bValueChange;
	}

	public void setValueChange(boolean valuechange)
	{
        this.m_bValueChange=valuechange;
	}

	/**
	 * Row and column supplied by the scroll element; tap selection and Tab or Enter handling read
	 * the row.
	 */
	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}
	public int getBorderColor() {
		return nBorderColor;
	}
	public void setBorderColor(int nBorderColor) {
		this.nBorderColor = nBorderColor;
	}
	public int getBackColor() {
		return nBackColor;
	}
	public void setBackColor(int nBackColor) {
		this.nBackColor = nBackColor;
	}
	
	/**
	 * Takes effect at the next drawBorder call.
	 */
	public void setSureInputActivated(boolean isSureInputActivated) {
		this.isSureInputActivated = isSureInputActivated;
	}
	
	public boolean isActivatingLeavingfocus() {
		return isActivatingLeavingfocus;
	}

	public void setActivatingLeavingfocus(boolean isActivatingLeavingfocus) {
		this.isActivatingLeavingfocus = isActivatingLeavingfocus;
	}

	/**
	 * Draws the current text into a report canvas with the field's font. Horizontal alignment
	 * codes 1 and 2 are swapped before GraphicLib.drawMultiLineText, and other codes pass
	 * unchanged.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rt) {

		int nFontIndex = m_objAttrib.getFontKey();

		ObjectFont objectFont = m_objAttrib.getFont(nFontIndex);

		GraphicLib.setFontStyle(paint, objectFont);
		int nHorzAlign = m_objAttrib.getHorzAlign();

		// 가로정렬 1과 2는 서로 바꿔서 그린다
		if(nHorzAlign == 1)
			nHorzAlign = 2;
		else if(nHorzAlign == 2)
			nHorzAlign = 1;

		GraphicLib.drawMultiLineText(paint, canvas, getText().toString() , rt , nHorzAlign , 1);
	}
	

	/**
	 * Switches keyboard mode by code. 0 and 1 set text keyboards with private IME hints, and 1
	 * also disables suggestions. 2 is numeric with sign and decimals. 3 and 4 turn password
	 * masking on and off without changing the input type. 5 and 6 are URI text, with 5 in
	 * capitals. Other codes do nothing.
	 */
	public void setInputmode(int nType) {
		switch (nType) {
		case 0:
			setInputType(InputType.TYPE_CLASS_TEXT);
		    setPrivateImeOptions("defaultInputmode=korea;");
			break;
		case 1:
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		    setPrivateImeOptions("defaultInputmode=english;");
			break;
		case 2:
			setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 3:
			setTransformationMethod(new PasswordTransformationMethod());
			break;
		case 4:
			setTransformationMethod(null);
			break;
		case 5:			 
			setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
					| InputType.TYPE_TEXT_VARIATION_URI);
			break;
		case 6:

			setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			break;
		}
	}

	/**
	 * Re-applies line mode from the attributes. Vertical scrolling is set up only for multi-line
	 * fields with the scroll flag and without auto-resize, and the scroll-bar style ends as
	 * INSIDE_OVERLAY after the reflective initializeScrollbars call. Single-line fields scroll
	 * horizontally.
	 */
	public void setMultiline() {
		if (m_objAttrib.getIsMultiline()) {
			GraphicLib.setMultiLineTextAlign(this, m_objAttrib.getHorzAlign());

			if (m_objAttrib.getIsVertScroll() && !m_objAttrib.getIsAutoResize()) {

				setMovementMethod(new ScrollingMovementMethod());

				setVerticalScrollBarEnabled(true);
				setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

				final TypedArray a = getContext().obtainStyledAttributes(
						null, new int[0]);

				try {
					final Method e = View.class.getDeclaredMethod(
							"initializeScrollbars", new Class[] { 
							TypedArray.class });
					e.invoke(this, new Object[] { a });
				} catch (Exception ignored) {
				}
				a.recycle();
				setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			}
			setSingleLine(false);
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		} else {
			GraphicLib.setTextAlign(this, m_objAttrib.getHorzAlign());
			setHorizontallyScrolling(true);
			setSingleLine(true);
		}
	}

	/**
	 * Uses the multi-line or the single-line alignment helper according to the attributes'
	 * multi-line flag.
	 */
	public void setAlign(int nHorzAlign){
		if (m_objAttrib.getIsMultiline())
			GraphicLib.setMultiLineTextAlign(this, nHorzAlign);
		else {
			GraphicLib.setTextAlign(this, nHorzAlign);
		}
	}

	/**
	 * Must be called before gestures, setValue or the resize methods, which all dereference
	 * m_objAtom.
	 */
	public void setOwnerAtom(Input atom) {
		m_objAtom = atom;
	}

	/**
	 * Hides the soft keyboard for this window, then clears focus on every API level except 12
	 * (HONEYCOMB_MR1), found by parsing Build.VERSION.SDK.
	 */
	@Override
	public void hideSoftInputWindow() {
		InputMethodManager imm = (InputMethodManager) MessageDialog.s_objModelContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if(Build.VERSION_CODES.HONEYCOMB_MR1 != Integer.parseInt(Build.VERSION.SDK))
            super.clearFocus();
	}

	public Input getobjAtom() {
		return m_objAtom;
	}

	public int getMaXLengsh() {            //일반적인집어넣은maxlengsh의길이를반환
		return m_nMaXLengsh;
	}

	public int getMaxRealNumber() {                            //integer, numeric 형식일때 쉼표가붙은상태의길이반환. 
		return m_nMaxRealNumber;
	}

	/**
	 * Returns how many grouping commas an n-digit number needs: 0 below 4, then one more at each
	 * of 4, 7, 10 and so on. For any n above 4 one of the three modulo tests holds, because n mod
	 * 3 is 1, 2 or 0, so the loop always runs. 4 gives 1, 6 gives 1, 7 gives 2 and 10 gives 3.
	 */
	private int CalculateMaxincrease(int nMaxlengsh) {    
		int nLenght = 0;
		if (nMaxlengsh == 4){
			nLenght++;
		}
		if( nMaxlengsh > 4 && (((nMaxlengsh-4) % 3 == 0) || ((nMaxlengsh-1) % 3 == 1) || ((nMaxlengsh-2) % 3 == 1))){
			++nLenght;
			for(int index = 4; index <= nMaxlengsh; index += 3){
				if( index > 4  && (index - 4) % 3 == 0){
					++nLenght;
				}
			}
		}
		return nLenght;
	}

	/**
	 * Adds the display format's separator count to the maximum, counted by splitting on the first
	 * character StringLib.replaceDateFormat returns. "YYYY-MM-DD" with '-' splits into three
	 * pieces, so 2 is added when the field length is at least 10 - 2 = 8. Trailing separators are
	 * not counted, because split drops trailing empty pieces.
	 */
	private void CalculateFormatincrease( String _DisplayType ){       //화면표시형식의 구분기호 수만큼 최대길이를 늘린다
		String strSeparator   = StringLib.replaceDateFormat(_DisplayType);
		char   chSeparator    = '\0';
		String strCompar;
		int    nSize          = 0;
		if(strSeparator != null && !strSeparator.equals(""))
		{
			char[] chars = strSeparator.toCharArray();
			chSeparator = chars[0];
		}
		if (chSeparator == '-' || chSeparator == '/' || chSeparator == '.' || chSeparator == ':' || dateFormatcheck(_DisplayType)) {
			strCompar = "" + chSeparator;
			nSize     = _DisplayType.split(Pattern.quote(strCompar)).length-1;
			if (m_objAttrib.getFieldLength() >= m_objAttrib.getStrDispType().length() - nSize)
			  m_nMaXLengsh  += nSize;
		}
	}
	
	/**
	 * Same separator count and condition as CalculateFormatincrease, but sets the maximum to the
	 * whole format length instead of adding: "YYYY-MM-DD" gives 10 when the field length is at
	 * least 8.
	 */
	public void JudgeFormat( String _DisplayType ){       //화면표시형식의 길이로 최대길이를 맞춘다
		String strSeparator   = StringLib.replaceDateFormat(_DisplayType);
		char   chSeparator    = '\0';
		String strCompar;
		int    nSize          = 0;
		if(strSeparator != null && !strSeparator.equals(""))
		{
			char[] chars = strSeparator.toCharArray();
			chSeparator = chars[0];
		}
		if (chSeparator == '-' || chSeparator == '/' || chSeparator == '.' || chSeparator == ':' || dateFormatcheck(_DisplayType)) {
			strCompar = "" + chSeparator;
			nSize     = _DisplayType.split(Pattern.quote(strCompar)).length-1;
			if (m_objAttrib.getFieldLength() >= m_objAttrib.getStrDispType().length() - nSize)
			  m_nMaXLengsh  = m_objAttrib.getStrDispType().length();
		}
	}

	/**
	 * Only setting the flag to true triggers a redraw.
	 */
	public void setBorder(boolean bIsBorder) {
		this.m_bIsBorder = bIsBorder;
		if (bIsBorder)
			invalidate();
	}

	public boolean isBorder() {
		return m_bIsBorder;
	}

	/**
	 * Rebuilds the background as a GradientDrawable. With bInit, border and fill colors are
	 * re-read from the attributes: border style 0 gives a transparent border and a missing border
	 * color gives black. Otherwise the values stored by the setters are used. Stroke priority is
	 * double-width red after setSureInputActivated(true), then a double-width highlight for a
	 * focused field with the focus-border flag, then the normal one-unit stroke.
	 */
	public void drawBorder(boolean bInit) {
		GradientDrawable shape = new GradientDrawable();
		if (bInit) {
			if (m_objAttrib.getBorderStyle() == 0)
				nBorderColor = Color.TRANSPARENT;
			else if (m_objAttrib.getColorBorder() != null)
				nBorderColor = m_objAttrib.getColorBorder().getARGB();
			else
				nBorderColor = Color.BLACK;
			nBackColor = m_objAttrib.getBackColor().getARGB();
		}
		int nStroke = (int) (1 * GraphicLib.s_fScale);
		if (isSureInputActivated) {
			shape.setStroke(nStroke * 2, Color.RED);
		} else if (m_objAttrib != null) {
			if (m_objAttrib.isFocusBorder() && hasFocus())
				shape.setStroke(nStroke * 2, new com.bralador.pqcore.library.lightGdi.Color("#4169E1").getARGB());
			else
				shape.setStroke(nStroke, nBorderColor);
		} else {
			shape.setStroke(nStroke, Color.BLACK);
		}
		shape.setColor(nBackColor);
		// A positive border radius rounds all four corners by the scaled radius, given as eight
		// equal values.
		if (m_objAttrib.getBorderRadius() > 0) {
			float fRadius = (int) (m_objAttrib.getBorderRadius() * GraphicLib.s_fScale);
			shape.setCornerRadii(new float[] { fRadius, fRadius, fRadius, fRadius,
					fRadius, fRadius, fRadius, fRadius });
		}
		setBackground(shape);
	}

	public boolean isDBInput() {
		return m_bIsDBInput;
	}

	public void setIsDBInput(boolean m_bIsDBInput) {
		this.m_bIsDBInput = m_bIsDBInput;
	}

	public boolean isReqSelAll() {
		return m_bIsreqSelAll;
	}

	public void requsetSelectAll(boolean nbIsreqSelAll) {
		this.m_bIsreqSelAll = nbIsreqSelAll;
	}

	public String getOfAtomHelp() {
		return m_strHelp;
	}

	/**
	 * Stores per-view help and shows it as the hint at once; inside a scroll element setLandStyle
	 * prefers this value over the attribute's help.
	 */
	public void setOfAtomHelp(String strHelp) {
		this.m_strHelp = strHelp;
		setHint(strHelp);
	}
	
	public void setGoneByproperty(boolean isGoneByproperty) {
		this.m_isGoneByproperty = isGoneByproperty;
	}

	public void setAutoSend(boolean isAutoSend) {
		this.isAutoSend = isAutoSend;
	}


	/**
	 * Measures the text at the element's scaled width with unbounded height, and acts only when
	 * the measured pixel height exceeds the element's height. Returns 0 when nothing changed, -1
	 * when an empty value collapses the view to height 0 and GONE (or the difference is negative),
	 * and 1 when it grows. The height difference in element units is stored at index
	 * advancedHeight before animateTheAtoms reads it.
	 */
	public int autoResize(int advancedHeight) {

		Rectangle rectBasic = m_objAtom.getOriginRect().clone();
		int widthSpec = MeasureSpec.makeMeasureSpec((int) (rectBasic.getWidth() * GraphicLib.s_fScale), MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int nResult = 0;

		measure(widthSpec, heightSpec);

		// Measured pixels divided by the vertical scale give element units: 120 px at scale 2 is
		// 60, and against a height of 40 the difference is 20.
		int actualHeight = (int) (getMeasuredHeight()/GraphicLib.s_fScaleY);
		if (getMeasuredHeight() > rectBasic.getHeight() ) {
			int differnetHeight = actualHeight - rectBasic.getHeight();

			nResult = -1;

			if(StringLib.isEmpty(getValue()))
			{
				rectBasic.setHeight(0);
				setVisibility(GONE);
			}else{
				if(differnetHeight >= 0){
					nResult = 1;
				}
				rectBasic.setHeight(rectBasic.getHeight() + differnetHeight);
				if(!m_isGoneByproperty)
					setVisibility(VISIBLE);
			}
			
			m_objAtom.setRect(rectBasic);

			Rect viewRect = GraphicLib.getScaleRect(rectBasic);

			// The offset already stored at this index shifts the margins; inside a scroll element
			// the margins are also made relative to the scroll element's scaled origin.
			Rectangle boundsRect  = (Rectangle) m_objAtom.getBoundsRect().get(advancedHeight);
			float bottomBoundSX = 0;
			float bottomBoundSY = 0;
			if (boundsRect != null) {
				bottomBoundSX = (boundsRect.getX() * GraphicLib.s_fScale);
				bottomBoundSY = (boundsRect.getY() * GraphicLib.s_fScaleY);
			}

			RelativeLayout.LayoutParams params = null;
			if (m_objAtom.getScrollAtom() != null) {
				params = new RelativeLayout.LayoutParams(
						new ViewGroup.MarginLayoutParams(viewRect.width(), viewRect.height()));
				
				Scrollable scrollAtum = getobjAtom().getScrollAtom();
				Rect adapterRect = GraphicLib
						.getScaleRect(scrollAtum.getOriginRect());
				params.setMargins(viewRect.left - adapterRect.left+(int)bottomBoundSX,
						viewRect.top - adapterRect.top+(int)bottomBoundSY, 0, 0);
			} else {
				params = new RelativeLayout.LayoutParams(
						new ViewGroup.MarginLayoutParams(viewRect.width(), viewRect.height()));
				params.setMargins(viewRect.left+(int)bottomBoundSX, viewRect.top+(int)bottomBoundSY, 0, 0);
			}
			setLayoutParams(params);
			invalidate();
			Rectangle boundsData = new Rectangle();
			boundsData.setHeight(differnetHeight);
			m_objAtom.addBoundsRect(advancedHeight, boundsData, 0);
			
			animateTheAtoms(advancedHeight);
			// Outside a scroll element on a map activity, the form height grows by the same
			// difference, and the model view is re-initialized, its scroll mode reset and its
			// layout requested.
			if(m_objAtom.getScrollAtom() == null){
				LightJDoc jdoc = m_objAtom.getDocument();
				if(jdoc.getActivityCtx() instanceof MapModelActivity){
					int formHeight = jdoc.getFrameAttrib().getFormHeight();
					formHeight = Math.round(formHeight + differnetHeight);
					jdoc.getFirstView().getViewAttrib().setFormSize(jdoc.getFirstView().getViewAttrib().getFormWidth(), formHeight);
					jdoc.getFirstView().getViewAttrib().setDynamicFormChange( true);
					((MapModelActivity)jdoc.getActivityCtx()).getModelView().setInitLayout(jdoc.getActivityCtx());
					((MapModelActivity)jdoc.getActivityCtx()).changeScrollMode(0.0f);
					((MapModelActivity)jdoc.getActivityCtx()).getModelView().requestLayout();
				}
			}
		}
		return nResult;
	}
	
	/**
	 * Places the dots icon drawn by setCollapseImage on the right with fixed pixel bounds and
	 * makes it the link touch target.
	 */
	public void setMenuDraw(){
		
    	setCollapseImage();
    	Drawable ico = GraphicLib.bitmapToDrawable(mIconBitmap, m_objAttrib.getOwnerAtom().
    			getDocument().getActivityCtx());    
    	ico.setBounds(20, 0, 87,67);
    	setCompoundDrawables(null, null, ico , null);
		setCompoundDrawablePadding((int)(1 * GraphicLib.s_fScale));	
		linkDrawable = ico;
	}
	
	/**
	 * Draws three filled dots in a column, in the font color, on a transparent square bitmap whose
	 * side is the scaled element height. Height 30 at scale 2 gives 60 px, a unit of 10, x at 40,
	 * radius 5, and dot centres at y 10, 30 and 50. If a sixth of the side is 0, two scaled units
	 * are used. Nothing is drawn when the attribute has no owner atom.
	 */
	public void setCollapseImage() {
		if (m_objAttrib.getOwnerAtom() != null) {
			
			
			int nFontIndex = m_objAttrib.getFontKey();
			ObjectFont objectFont = m_objAttrib.getFont(nFontIndex);
			
			
			Rectangle rect = m_objAttrib.getOwnerAtom()
					.getOriginRect().clone();
			int actualHeight = (int) (rect.getHeight()  * GraphicLib.s_fScale);
			int actualWidth = (int) (rect.getHeight()  * GraphicLib.s_fScale);

			Bitmap bm = Bitmap.createBitmap(actualWidth, actualHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setColor(Color.TRANSPARENT);
			paint.setStyle(Paint.Style.FILL);

			canvas.drawPaint(paint);
			paint.setStrokeWidth(4f);
			paint.setColor(objectFont.getColor().getRGB()); 
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);

			int rectHeight = actualHeight / 6;
			int indent = actualHeight / 3 * 2;

			if (rectHeight == 0)
				rectHeight = (int) (2.0f * GraphicLib.s_fScale);

			float radius = rectHeight / 2;

			// 세로로 점 세 개를 그린다
			canvas.drawCircle(indent , rectHeight , radius, paint);
			canvas.drawCircle(indent , rectHeight +(indent/2), radius, paint);
			canvas.drawCircle(indent , rectHeight+(indent) , radius, paint);

			mIconBitmap = bm;

		}
	}
	private Bitmap mIconBitmap;

	/**
	 * Measures the text at unbounded width within the element's scaled height and sizes the view
	 * to that width, using 0 and GONE for an empty value. Returns the width change from the
	 * original scaled width divided by s_fScaleY. The change is stored at index advancedWidth with
	 * type 2 before animateTheAtoms runs.
	 */
	public int autoResizeHorizontal(int advancedWidth) {

		Rectangle rectBasic = m_objAtom.getOriginRect().clone();

		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec((int)(rectBasic.getHeight() * GraphicLib.s_fScale),MeasureSpec.AT_MOST);

		measure(widthSpec, heightSpec);

		Rect viewRect = GraphicLib.getScaleRect(rectBasic);

		Rectangle boundsRect  = (Rectangle) m_objAtom.getBoundsRect().get(advancedWidth);
		float bottomBoundSX = 0;
		float bottomBoundSY = 0;
		if (boundsRect != null) {
			bottomBoundSX = (boundsRect.getX() * GraphicLib.s_fScale);
			bottomBoundSY = (boundsRect.getY() * GraphicLib.s_fScaleY);
		}

		int width = getMeasuredWidth();
		if(StringLib.isEmpty(getValue()))
		{
			int visibilityType = View.GONE;
			setVisibility(visibilityType);
			width = 0;
		}else {
			// A view hidden by a property stays hidden even when it has a value.
			if(!m_isGoneByproperty){
				int visibilityType = View.VISIBLE;
				setVisibility(visibilityType);
			}
		}
		RelativeLayout.LayoutParams params = null;
		if (m_objAtom.getScrollAtom() != null) {
			ExtensionScrollAtom scrollAtum = ((ExtensionScrollAtom) m_objAtom
					.getScrollAtom());
			params = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(width,
							viewRect.height()));
			Rect adapterRect = GraphicLib
					.getScaleRect(scrollAtum.getOriginRect());
			params.setMargins(viewRect.left - adapterRect.left+(int)bottomBoundSX,
					viewRect.top - adapterRect.top+(int)bottomBoundSY, 0, 0);
		} else {
			params = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(width,
							viewRect.height()));
			params.setMargins(viewRect.left+(int)bottomBoundSX, viewRect.top+(int)bottomBoundSY, 0, 0);
		}
		setLayoutParams(params);
		invalidate();

		Rect basicRect = GraphicLib.getScaleRect(m_objAtom
				.getOriginRect());
	
		int differnetWidth = (int)((width - basicRect.width())/GraphicLib.s_fScaleY);		
		Rectangle tempRect = new Rectangle();
		tempRect.setWidth(differnetWidth);
		m_objAtom.addBoundsRect(advancedWidth, tempRect, 2);
		animateTheAtoms(advancedWidth);
		
		return differnetWidth;
	}


	/**
	 * Passes this element's size change to every BoundsStatus in the attributes: the stored width
	 * change for horizontal auto-resize, else the height change for vertical auto-resize, else 0.
	 * It reads the bounds entry at advancedHeight, so addBoundsRect must already have run for that
	 * index.
	 */
	@Override
	public void animateTheAtoms(int advancedHeight) {
		LightJDoc jdoc = m_objAtom.getDocument();
		BoundsStatus bounds;
		for(Object obj : m_objAttrib.getBoundsStatus()){
			if(obj instanceof BoundsStatus )
			{
				bounds = (BoundsStatus) obj;
		
			int differnetSize = 0;
			if (m_objAttrib.isAutoResizeHorizontal()) {
				differnetSize =  ((Rectangle) m_objAtom.getBoundsRect()
						.get(advancedHeight)).getWidth();				   
			}else if(m_objAttrib.isAutoResize()){
				differnetSize =  ((Rectangle) m_objAtom.getBoundsRect()
						.get(advancedHeight)).getHeight();
			}
			bounds.setBoundStatus(jdoc, m_objAtom, differnetSize, advancedHeight);
			}
		}
	}

	/**
	 * Tab and Enter go through editorKeyProc with the stored row; all other keys get plain
	 * EditText handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_ENTER){
			 return editorKeyProc(event, keyCode, getScrollRowPos());
		}
		return super.onKeyDown(keyCode , event);
	}
	
	/**
	 * Tab always asks the owner to move on. Enter does so only in single-line fields, so in a
	 * multi-line field Enter reaches the base handler and inserts a line break. The local
	 * m_objAttrib shadows the field and is read from the constructor's owner. Returns true when
	 * the owner consumed the move; otherwise the base onKeyDown handles the key.
	 */
	private boolean editorKeyProc(KeyEvent event, int actionId, int _nRowIndex) {
		
		InputAttrib m_objAttrib = (InputAttrib) m_inputAtom.getAttrib();
		
        boolean bConsumed = false;
		boolean bConsumedL = false;
		switch (actionId) {
			case KeyEvent.KEYCODE_TAB:
					bConsumed = m_inputAtom.editorNextAction(_nRowIndex);
					bConsumedL = true;
				
				break;
			case KeyEvent.KEYCODE_ENTER:
					if (!m_objAttrib.getIsMultiline())
						bConsumed = m_inputAtom.editorNextAction(_nRowIndex);
					bConsumedL = true;
				
				break;
			default:
				
				break;
		}
		// For auto-tab fields the owner's input-click flag is cleared, and text already longer
		// than the maximum also moves focus to the next tab element.
		if(m_objAttrib.isAutoTab()&&(actionId != KeyEvent.KEYCODE_BACK)&&(actionId != KeyEvent.KEYCODE_DEL)){
			m_inputAtom.setInputClick(false);
			
			if(getText().toString().length() > getMaXLengsh())
			{
				m_inputAtom.moveNextTabAtom(_nRowIndex);
			}
		}else if(Build.VERSION.RELEASE.toString().contains("2.3")){
			if(m_objAttrib.isAutoTab()&&(actionId != KeyEvent.KEYCODE_BACK)&& (actionId == KeyEvent.KEYCODE_DEL)){
				m_inputAtom.setInputClick(false);
				
				if(getText().toString().length() > getMaXLengsh())
				{
					m_inputAtom.moveNextTabAtom(_nRowIndex);
					
				}
			}
		} 
        if (bConsumedL){
           if(bConsumed)
            return true;
	        else {
	        	return super.onKeyDown(actionId, event);
	        }
        } else {
        	return super.onKeyDown(actionId, event);
        }
           
	}
}
