/*
 * Implements an editable text field for a form, shown through an EditofAtom view that may be
 * wrapped in a ShadowLayout, either as one standalone view or as one view per row of a scroll
 * atom. serialize binds the InputAttrib and works out the prefix and mask flag; createControl then
 * builds the view and setEventListener connects its editor-action, focus, click and long-click
 * listeners. Gaining focus, losing focus and pressing next fire script events 55, 56 and 64.
 * Losing focus also normalizes the edited text, range-checks it, and writes it into the scroll
 * atom or the document. Changed values are reported through event 98, and m_strValue remembers the
 * last reported text so the same text is not reported twice. Scripts reach the field through
 * getProperty, setProperty and action, which map numeric ids onto handler groups.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.AutoCompleteofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.extra.ValidationRuleHelper;
import com.bralador.pqbos.topatom.extra.ValidationRuleType;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ByteLengthFilter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.Date;

import org.apache.james.mime4j.field.datetime.DateTime;

/**
 * Text-input atom; most members read m_objAttr without a null check, so serialize must have bound
 * an InputAttrib before views are built or scripts run.
 */
public class Input extends Touch implements ScrollType, Cloneable {
	/**
	 * Edit view built by the single-view createControl; the row views built by the scroll variant
	 * are not kept here.
	 */
	protected EditofAtom	m_wndEdit;
	/**
	 * Same object as m_pAttrib once serialize has seen an InputAttrib, and it is given this atom
	 * as owner.
	 */
	protected InputAttrib	m_objAttr;
    private  Drawable drawable = null;
	/**
	 * Prepended to every getValue result; init resolves it from the attribute, and data property
	 * 320 can overwrite it.
	 */
	private String        m_strPrefix		= "";
	/**
	 * Result of checkFormatMask; when true, setDisplayValue never inserts thousands commas.
	 */
	private boolean		m_bFormatMask	= false;
	private boolean		m_bReadOnly = false;
	private String        m_strFormatValue = null;
	/**
	 * Becomes true after the first font change through property 288, so later changes overwrite
	 * that font key instead of adding a new one.
	 */
	private boolean       m_bCreateFont = false;

	private boolean       m_bisPopup = false;
    /**
     * Set by property 203: false when a BindPopup follows this atom, true otherwise; read through
     * isSetting.
     */
    private   boolean       m_bSetting = false;
	private Rectangle m_objRect;
	private boolean m_bInputClick =  false;

	/**
	 * Key listener saved when read-only mode removes typing, put back when property 325 turns
	 * read-only off.
	 */
	private KeyListener listener;

	private String		test = "";
	private boolean m_bIsStrVarInfo = false;
	/**
	 * True only while IsValidationRuleCheck simulates a long press, so the long-click listener
	 * returns at once.
	 */
	private boolean m_bValidationLongClick = false;

	/**
	 * Column of the most recent row view built by the scroll createControl; -1 until one is built.
	 */
	private int m_nCol = -1;

	/**
	 * Reads the base data first so m_pAttrib holds the deserialized attribute before it is cast;
	 * init needs that attribute's prefix and default value.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (m_pAttrib instanceof InputAttrib) {
			m_objAttr = (InputAttrib) m_pAttrib;
			m_objAttr.setOwnerAtom(this);
			init();
		}
	}

	@Override
	public Input clone() throws CloneNotSupportedException {
		Input atom = (Input) super.clone();
		return atom;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);

		// The instanceof test also excludes null, so the tab-order id is set only when
		// createControl already built m_wndEdit.
		if (m_wndEdit instanceof EditofAtom) {
			initTabOrderId(m_wndEdit);
		}
	}

	/**
	 * Order matters: styling, then read-only, disabled and password flags, then listeners;
	 * m_bisPopup is cached once here.
	 */
	@Override
	protected View createControl(Context context) {

		m_wndEdit = new EditofAtom(context, this);
		m_wndEdit.setLandStyle(getAttrib());
		initInputAttr(m_wndEdit);

		setEventListener(m_wndEdit);
		m_bisPopup = m_bisPopup();

		if (getAttrib().isShadow()) {
			ShadowLayout shadow;
			// A rounded border selects the ShadowLayout constructed with true; either way the edit
			// view becomes the shadow's child and the wrapper is returned.
			if( ( (InputAttrib)getAttrib()).getBorderRadius() > 0 )
				shadow = new ShadowLayout(context,true);
			else shadow = new ShadowLayout(context);
			shadow.setIsShadowed(true);
			shadow.setShadowAngle(90.0f);
			shadow.setShadowRadius(5.0f * GraphicLib.s_fScale);
			shadow.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
			// The shadow's full distance is recorded so the atom's layout can make room for it.
			setshadowedlength(shadow.getfullDistance());
			shadow.setShadowColor(android.graphics.Color.DKGRAY);
			shadow.addView(m_wndEdit);
			return shadow;
		} else {
			return m_wndEdit;
		}
	}

	@Override
	protected View createControl(Context context, int nScrollPos, int col) {

		EditofAtom wndEdit = new EditofAtom(context, this);
		wndEdit.setLandStyle(getAttrib());
		m_nCol=col;
		wndEdit.setScrollPosition(nScrollPos,col);
		initTabOrderId(wndEdit);
		initInputAttr(wndEdit);
		setEventListener(wndEdit);
		if (getAttrib().isShadow()) {
			ShadowLayout shadow;
			if( ( (InputAttrib)getAttrib()).getBorderRadius() > 0 )
				shadow = new ShadowLayout(context,true);
			else shadow = new ShadowLayout(context);
			shadow.setIsShadowed(true);
			shadow.setShadowAngle(90.0f);
			shadow.setShadowRadius(5.0f * GraphicLib.s_fScale);
			shadow.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
			setshadowedlength(shadow.getfullDistance());
			shadow.setShadowColor(android.graphics.Color.DKGRAY);
			shadow.addView(wndEdit);
			return shadow;
		} else {
			return wndEdit;
		}
	}
	/**
	 * True when the patch-occur atom is a BindPopup; the same test guards onPopup, raw_ExecPopup
	 * and editorNextActionDualView.
	 */
	protected boolean m_bisPopup(){
		Atom nextAtom = getAtomPatchOccur();
		return nextAtom!=null && nextAtom.isClassOf(BindPopup.class);
	}

	@Override
	public View createAlterView(Rectangle rectInView, Context context) {

		// Returns the alternate view the parent already holds rather than building one.
		return m_wndAlter;
	}

	/**
	 * Forwards the row index to the BindPopup with the flag true and no listener; does nothing for
	 * any other atom.
	 */
	public void onPopup(int nIndex) {
		Atom nextAtom = getAtomPatchOccur();
		if (nextAtom != null && nextAtom.isClassOf(BindPopup.class))
			((BindPopup) nextAtom).onPopup(m_objDoc.getActivityCtx(), this, nIndex, true, null);
	}

	private MenuItem menuItem=null;
	/**
	 * Each menu-list entry has the form title$value; the text before the first '$' becomes the
	 * item title and the list index becomes the item id, which lets the click handler look the
	 * value up again. Returns whether at least one item was added.
	 */
	public boolean createInputContextMenu(Menu menu, InputAttrib pAttrib) {
		CStringArray saList =  pAttrib.getSaMenuList();
	    boolean bAdd = false;

		if (saList.getCount() > 0) {
			for(int i = 0 ; i < saList.getSize() ; i++ ){
				String str = saList.getAt(i);
				String[] arr = str.split("[$]");
				if (arr.length > 0) {
					menuItem = menu.add(Menu.NONE, i, Menu.NONE, arr[0]);
					bAdd = true;
				}
			}
		}
	    return bAdd;
	}

	/**
	 * Builds two arrays indexed by menu item id, one of titles and one of values. When a link
	 * action exists, one extra last slot holds it. Installs a context-menu builder and opens the
	 * menu; with an empty list nothing is shown.
	 */
	public void openSaMenuList (CStringArray saList){

		int iSize = saList.toArray().length;

		if (isLinkAction()){
			iSize++;
		}
		String[] arrTitle =new String[iSize];
		String[] arMenuValue =new String[iSize];
		if(saList.getCount()>0){
			for(int i = 0 ; i < saList.getSize() ; i++ ){
				String str = saList.getAt(i);
				// Example: "Orders$FORM01$1" gives title "Orders" and value "FORM01$1"; clicking
				// it opens child form FORM01 as modal. Entries without '$' leave null slots, which
				// the click handler skips.
				if (-1<str.indexOf("$")){
					arrTitle[i] = str.substring(0,str.indexOf("$"));
					arMenuValue[i] = str.substring(str.indexOf("$")+1);
				}
			}
			if (isLinkAction()){
				arrTitle[iSize-1] = getActivityContext().getString(R.string.msg_input_5);
				arMenuValue[iSize-1] = "Menu Link Action";
			}

			Input m_Atom = this;

			m_wndEdit.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// The menu is rebuilt from m_objAttr each time it opens, so entries inserted
					// or removed by raw_PopupMenu show up next time.
					menu.clear();
					m_Atom.createInputContextMenu(menu, m_objAttr);
					if (isLinkAction()) {
						// The link-action item takes the last id, matching the slot filled with
						// the title msg_input_5 and the value "Menu Link Action".
						menu.add(Menu.NONE, arrTitle.length - 1, Menu.NONE, arrTitle[arrTitle.length - 1]);
					}

					// Every item, including the extra link-action item, gets a listener here.
					for(int i = 0 ; i < menu.size(); i++) {
						MenuItem item = menu.getItem(i);
						item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								int _itemId = item.getItemId();
								if (arMenuValue[_itemId] != null){
									// The link-action value fires MENU_LINK_ACTION with this
									// atom's proper variable name instead of opening a form.
									if ( -1 < arMenuValue[_itemId].indexOf("Menu Link Action")){
										String strArgs[] = {"Menu Link Action", m_pAttrib.getProperVar()};
										m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, strArgs));
									}
									else if(-1 < arMenuValue[_itemId].indexOf("$")){
										String[] arr = arMenuValue[_itemId].split("[$]");
										String modalstr="";
										// Missing '$'-separated parts count as empty. A
										// third part of "1" opens the child form as modal.
										if(arr.length > 2 && "1".equals(arr[2])){
											modalstr="MODAL";
										}
										m_objDoc.openChildForm(arr[0],arr.length > 1 ? arr[1] : "",modalstr);
									}
								}
								return  true;
							}
						});
					}
				}
			});

			// The anchor is two thirds of the width and half the height; positioned context menus
			// need API 24, and older devices use the default position.
			int x = (m_wndEdit.getWidth()/3)*2;
			int y = m_wndEdit.getHeight()/2;

			if (Build.VERSION.SDK_INT >= 24) {
				m_wndEdit.showContextMenu(x,y);
			} else {
				m_wndEdit.showContextMenu();
			}

		}
	}

	@Override
	public View createAlterView(Rectangle rectInView, Context context, int iIndex) {
		// Builds a separate alternate view for one scroll row. With the placeholder option, the
		// hint comes from the per-row help text when inside a scroll atom, otherwise from the
		// attribute's help.
		AlterView pAlter = new AlterView(context);
		pAlter.setOwnerAtom(this);
		pAlter.setLandStyle(this.getAttrib());
		pAlter.setScrollRow(iIndex);
		if(m_objAttr.getIsPlaceHolder()){
			if(getScrollAtom()!=null&&m_wndEdit!=null){
				pAlter.setHint(m_wndEdit.getOfAtomHelp());
			}else {
				pAlter.setHint(m_objAttr.getHelp());
			}
		}
		return pAlter;
	}

	@Override
	public void onDestroyProc() {
		// The parent cleans up first, then the edit and alternate views are released if they were
		// built.
		super.onDestroyProc();
		if (m_wndEdit != null) m_wndEdit.onDestroyProc();
		if (m_wndAlter != null) m_wndAlter.onDestroyProc();
	}

	@Override
	public void setDualViewLayout(View pView) {
		super.setDualViewLayout(pView);
		// In dual-view layout, edit views get a fixed text size of 22 and fixed padding.
		if (pView instanceof EditofAtom) {
			EditofAtom pEdit = (EditofAtom)pView;
			pEdit.setTextSize(22.f);
			pEdit.setPadding(10,5,10,5);
		}
	}


	@Override
	public void setNormalizeRect(Rect rect) {
		float fScaleEditable = GraphicLib.s_fScaleEditable;
		float fScale = GraphicLib.s_fScale;
	}

	/**
	 * The view id is the atom's tab order, so views can be found by their order.
	 */
	private void initTabOrderId(EditofAtom wndEdit) {
		wndEdit.setId(m_nOrder);
	}

	/**
	 * Read-only views lose focus and cursor. Single-line read-only views also get end ellipsis and
	 * lose their key listener, which is saved in listener for property 325 to restore. When
	 * m_wndEdit is not built yet, a temporary EditText supplies a default listener to save.
	 */
	private void initInputAttr(EditofAtom wndEdit) {
		if (m_objAttr.getIsReadOnly()) {
			wndEdit.setFocusable(false);
			wndEdit.setCursorVisible(false);
			m_bReadOnly = m_objAttr.getIsReadOnly();
			if (!m_objAttr.getIsMultiline()) {
				wndEdit.setEllipsize(TextUtils.TruncateAt.END);
				if (m_wndEdit != null) {
					listener = m_wndEdit.getKeyListener();
				} else {
					EditText et = new EditText(ContextApplication.getInstance().getActivityContext());
					listener = et.getKeyListener();
				}
				wndEdit.setKeyListener(null);
				wndEdit.setSingleLine();
			}
		}
		else
			wndEdit.setCursorVisible(true);

		// Disabled overrides everything above: no enabling, focus or clicks at all.
		if (m_objAttr.isDisable()) {
			wndEdit.setEnabled(false);
			wndEdit.setFocusable(false);
			wndEdit.setClickable(false);
			wndEdit.setFocusableInTouchMode(false);
		}


		if (m_objAttr.getIsPassword())
			wndEdit.setTransformationMethod(new PasswordTransformationMethod());
	}

	public boolean isTouchEnable(Atom pAtom) {
		// Example: a null atom gives true; a disabled atom gives false; an enabled atom that is
		// not an Input gives true.
		boolean bEnable = true;
		if (pAtom != null) {
			bEnable = false;
			boolean bNotDisabled = (true == pAtom.getAttrib().isDisable()) ? false : true;
			// a read-only input is never touch-enabled
			if (pAtom == null || !(pAtom instanceof Input) || (true != ((InputAttrib) pAtom.getAttrib()).getIsReadOnly()))
				bEnable = bNotDisabled;
		}
		return bEnable;
	}

	@Override
	public String getTextForVoice() {
		return getValue();
	}

	/**
	 * Draws the field's text on a canvas for report output, only when visible and not inside a
	 * scroll atom. Horizontal alignment codes 1 and 2 are swapped for the drawing call: 1 becomes
	 * 2, 2 becomes 1, and any other value is kept.
	 */
	public void drawItemReport(Paint graph, Canvas canvas) {

		super.drawItem(graph, canvas);

		if (!m_pAttrib.isHidden() && getScrollAtom()==null ) {
			Rect rect;
			rect = GraphicLib.getScaleRect(getRect());
			ObjectFont objFont;
			InputAttrib objAttr = (InputAttrib) getAttrib();
			objFont = objAttr.getFont(objAttr.getFontKey());
			GraphicLib.setFontStyle(graph, objFont);

			int nVert = objAttr.getAlign();
			int nHorz = objAttr.getHorzAlign();
			int nBossHorz = nHorz == 1 ? 2 : nHorz == 2? 1 : nHorz;

			GraphicLib.drawMultiLineInputText(graph, canvas, m_wndEdit.getText().toString(), rect, nBossHorz, nVert);

		}
	}

	/**
	 * Every listener takes its row position from the view that fired it, so the same handlers
	 * serve the single view and each scroll-row view.
	 */
	protected void setEventListener(EditofAtom wndEdit) {
		wndEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				EditofAtom wndEdit = (EditofAtom)arg0;
				int nScrollRowPos = wndEdit.getScrollRowPos();

				return editorActionProc(actionId, event, nScrollRowPos);
			}
		});

		wndEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					focusLostProc((EditofAtom)v);
				} else {
					focusGainProc((EditofAtom)v);
				}
			}
		});

		wndEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain scroll atoms select the clicked row; extension scroll atoms are skipped.
				// Focus is enabled only for editable, enabled fields.
				int nScrollRowPos = ((TouchControl) v).getScrollRowPos();
				Scrollable pScroll = getScrollAtom();
				if (pScroll != null && !(pScroll instanceof ExtensionScrollAtom)) {
					pScroll.setSelectedRow(nScrollRowPos);
				}
				InputAttrib pInputAttrib = (InputAttrib)m_pAttrib;
				if (!pInputAttrib.getIsReadOnly() && !pInputAttrib.isDisable()) {
					setEnableFocusable(nScrollRowPos);
				}

				PlayAnimation(100);
			}
		});
		wndEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (m_bValidationLongClick) return false;
				// Script event 50 runs first, and its after-action only when it did not return -1.
				// Then the menu list opens, or MENU_LINK_ACTION fires when the list is empty.
				// Returning false leaves the long press unconsumed, so the view's own long-press
				// handling still runs.
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
				}
				CStringArray objList = m_objAttr.getSaMenuList();
				if (objList.size() > 0) {
					openSaMenuList(objList);
				} else {
					String strArgs[] = {"Menu Link Action", m_pAttrib.getProperVar()};
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.MENU_LINK_ACTION, strArgs));
				}
				return false;
			}
			});

			wndEdit.setOwnerAtom(this);
	}

	/**
	 * Fires LINK_ACTION, unlike the menu path, which fires MENU_LINK_ACTION.
	 */
	public void directLinkAction() {
		String strArgs[] = {"Link Action", m_pAttrib.getProperVar()};
		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LINK_ACTION, strArgs));
	}

	/**
	 * Reports a changed value as script event 98 with the text as its only argument. It is skipped
	 * while the view is flagged as DB input, so callers such as focusLostProc and property 203
	 * clear that flag around the call to get the change reported.
	 */
	public void setContentString(String str){
		if (m_objDoc != null && m_wndEdit != null && !m_wndEdit.isDBInput()) {
			String[] arrArgs = new String[1];
			arrArgs[0] = str;
			boolean bTail = true;
			m_objDoc.executeScriptAction(m_nScrIndex, 98, arrArgs, bTail);
			PlayAnimation(2000);
		}
	}


		/**
		 * A background thread waits 200 ms through timer and then posts -1. The handler runs
		 * onClickScript only if the touch status is still TOUCH_WAIT. The handler binds to the
		 * calling thread's looper, so this must be called from a looper thread.
		 */
		public void setThreadonClickScript(int nRowPos){
			final Handler hd = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if(msg.what ==-1){
						if (TouchStatus.getTouchStatus() == TOUCH_STATUS.TOUCH_WAIT)	{
							onClickScript(nRowPos);
						}
					}
				}
			};
				Thread thread = new Thread(){
					@Override
					public void run() {
						super.run();
						int nIndex = timer();
						hd.sendEmptyMessage(nIndex);
					}
				};
				thread.start();
		}

		/**
		 * Always returns -1, the message code the handler waits for.
		 */
		public int timer(){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return -1;
		}


	/**
	 * The prefix is normalized by StringLib.getPrefix and replaced by a global value when it names
	 * a global key; the mask flag comes from the default value.
	 */
	private void init() {
		m_strPrefix = StringLib.getPrefix(((InputAttrib)m_pAttrib).getPrefix());
		if (CScriptApp.containsGlobalInfo(m_strPrefix))
			m_strPrefix = CScriptApp.lookupGlobalInfo(m_strPrefix);
		
		m_bFormatMask = checkFormatMask();
	}

	public EditofAtom getControl() {
		return m_wndEdit;
	}
	@Override
	public void resetLayout(boolean bText) {
		super.resetLayout(bText);
		if(m_objAttr.isAutoResize()) {
			// Vertical auto-resize takes priority over horizontal; -1 is passed through to the
			// resize methods.
			m_wndEdit.autoResize(-1);
		} else if(m_objAttr.isAutoResizeHorizontal()){
			m_wndEdit.autoResizeHorizontal(-1);
		}
	}

	@Override
	public void setValue(String strText) {
		// Only trailing whitespace is trimmed here; setFieldValue does the rest of the
		// normalization.
		if (!StringLib.isEmpty(strText))
			strText = StringLib.trimEnd(strText);

		String str = m_wndEdit.getValue();
		// When both the new and the current text are empty and a display type is set, nothing
		// changes, so the alternate view keeps its formatted display.
		if(StringLib.isEmpty(strText) && StringLib.isEmpty(str) && !StringLib.isEmpty(m_objAttr.getStrDispType()))
			return;

		String strPrevText = getValue();

		strText = setFieldValue(strText);

		m_wndEdit.setValue(strText);
		// The view's change flag stays set while the value is reported and is cleared further
		// down. Event 98 fires only when the text differs from m_strValue, or when m_strValue is
		// empty and the new text is not.
		if (!strPrevText.equals(strText)) {
			m_wndEdit.setValueChange(true);
			
			if(StringLib.isEmpty(m_strValue)){
				if(!StringLib.isEmpty(strText)){
					setContentString(strText);
					m_strValue = strText;
				}
			}else if(!m_strValue.equals(strText)){
				setContentString(strText);
				m_strValue = strText;
			}
		}
		if (m_wndAlter != null) {

			// A display type that starts with "yy" once 'Y' becomes 'y' is treated as a date
			// format: "YYYY-MM-DD" becomes "yyyy-MM-dd", and the alternate view shows the current
			// date in it. Other display types show the text as given.
			if(!StringLib.isEmpty(m_objAttr.getStrDispType())){

                String format = m_objAttr.getStrDispType().replace("Y","y");
                if(format.startsWith("yy")){

					strText = DateFormat.format(format.replace("D","d"), new Date()).toString();
				}
				m_wndAlter.setText(strText);
			}else{
				// Without a display type, the alternate view gets password masking, zero
				// suppression and commas from setDisplayValue.
				strText = setDisplayValue(strText);
				m_wndAlter.setText(strText);
			}
		}

		m_wndEdit.setValueChange(false);
		if (m_objAttr.isAutoResize()) {
			m_wndEdit.autoResize(-1);
		} else if(m_objAttr.isAutoResizeHorizontal()){
			m_wndEdit.autoResizeHorizontal(-1);
		}
	}

	@Override
	public String getValue() {
		// Example: prefix "KR" and view text "123" give "KR123"; with no view, only the prefix is
		// returned.
		String str = "";
		if(m_wndEdit != null) {
			str = m_wndEdit.getValue();
		}
		return m_strPrefix + str;

	}

	@Override
	public String getDisplayValue() {
		// Unlike getValue, this returns the view text without the prefix.
		return m_wndEdit.getValue();
	}

	public String getAlterValue(){
		return m_wndAlter.getText().toString();
	}

	public String getPrefix() {
		return m_strPrefix;
	}

	@Override
	public boolean refresh() {
		String strTemp = "";

		if(!m_bIsStrVarInfo){
			setValue("");
		}

		strTemp = ((InputAttrib)m_pAttrib).getDefaultValue();
		if(!StringLib.isEmpty(strTemp)){
			if(!strTemp.equals("") && (!m_objAttr.getIsInputNum())){
				if (strTemp.matches("^\"(.*)\"$")) {
					strTemp = strTemp.replaceAll("^\"(.*)\"$", "$1");
				}
				String key = strTemp.toUpperCase();
				if (CScriptApp.containsGlobalInfo(key)) {
					strTemp = CScriptApp.lookupGlobalInfo(key);
				}
				else if (CScriptApp.containsGlobalInfo(strTemp)) {
					strTemp = CScriptApp.lookupGlobalInfo(strTemp);
				}
				else if (m_wndEdit.unFormatcheck() && !m_wndEdit.dateFormatcheck(strTemp)) {
					strTemp = "";
				}
				// reserved words are never used as a default value
				if (strTemp.equals("PS_CODE")
						|| strTemp.equals("USER_NAME")
						|| strTemp.equals("PS_NAME")
						|| strTemp.equals("PS_CODE")
						|| strTemp.equals("USER_NAME")
						|| strTemp.equals("PS_NAME")
						|| strTemp.equals("PS_CLASS")) {
					strTemp = "";
				}

				// Clearing the DB-input flag lets setValue report a non-empty default through
				// event 98; the flag is set back to true afterwards in every case.
				if(!StringLib.isEmpty(strTemp)) {
					if (m_wndEdit!=null) {
						m_wndEdit.setIsDBInput(false);
					}
				}
				setValue(strTemp);
				m_wndEdit.setIsDBInput(true);

			}
		}

		
		return true;
	}


	/**
	 * SEARCH fires script event 64 only; NEXT always moves on. DONE hides the keyboard, clears
	 * focus, then moves only when the row position allows it. Returns whether the focus moved.
	 */
	private boolean editorActionProc(int actionId, KeyEvent event, int nScrollRowPos) {
		
		boolean isMove = false;
		int nAtomIndex = m_objDoc.getCurrentAtomIndex(this);
		int nColmunSize = m_objDoc.getAtomColumnSize();

		Atom nextAtom = m_objDoc.getNextOrderAtom(this);

		Scrollable name = null;
		if(nextAtom != null){
			name = nextAtom.getScrollAtom();
		}

		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true))
					m_objDoc.executeScriptAfterAction(m_nScrIndex,64,new String[]{String.valueOf(m_nOrder), ""});
				break;

			case EditorInfo.IME_ACTION_DONE:
				if(m_wndEdit != null) {
					InputMethodManager imm = (InputMethodManager) m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_wndEdit.getWindowToken(), 0);
                	m_wndEdit.clearFocus();
				}
				// Inside a scroll row, the last column moves on unless the row is the final one.
				// For a MatrixScrollAtom the final position is getAllRow times getMaxRowSize minus
				// 1, so 3 rows of size 4 stop at position 11.
				if(-1 < nScrollRowPos && name != null){
                    if(nAtomIndex == nColmunSize-1){
                        if(name.getClass() == MatrixScrollAtom.class){
                            if(nScrollRowPos != name.getAllRow()*name.getMaxRowSize()-1) isMove = editorNextAction(nScrollRowPos);
                        }
                        else if(nScrollRowPos != name.getAllRow()-1) {
                            isMove = editorNextAction(nScrollRowPos);
                            // DONE hid the keyboard above, so it is forced back when focus wraps
                            // to the next row.
                            if (isMove) ((InputMethodManager) m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }else {
                        if (name.getClass()==MatrixScrollAtom.class){
                            if (nScrollRowPos != (name.getMatrixColumn() * name.getMaxRowSize()) - 1) isMove = editorNextAction(nScrollRowPos);
                        } else if (nScrollRowPos < name.getAllRow() - 1) {
                            isMove = editorNextAction(nScrollRowPos);
                        } else {
                            // On the last row of a non-last column, the next order atom is
                            // adjusted by PreviousAtomDisable, and focus moves only if that atom
                            // comes later in the document.
                            int nIndex = m_objDoc.getCurrentAtomIndex(this);
                            nextAtom = PreviousAtomDisable(nextAtom,nextAtom);
                            if (m_objDoc.getCurrentAtomIndex(nextAtom) > nIndex) isMove = editorNextAction(nScrollRowPos);
                        }
                    }
                }else{
                    // Outside a scroll atom, DONE behaves like NEXT.
                    isMove = editorNextAction(nScrollRowPos);
                }
				break;
			case EditorInfo.IME_ACTION_NEXT:
				isMove = editorNextAction(nScrollRowPos);
				break;
		}

		m_wndEdit.getScrollRowPos();
		return isMove;
	}

	/**
	 * A load-field inquiry runs first, then script event 64 with this atom's order, then the tab
	 * move. Always returns true, which editorActionProc passes back to the IME.
	 */
	public boolean editorNextAction(int nScrollRowPos) {

		if((( InputAttrib)getAttrib()).isLoadField()){
			m_objDoc.getActionManager().executeInquiryAction(0, "");
		}

		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex,64,new String[]{String.valueOf(m_nOrder), ""});
		moveNextTabAtom(nScrollRowPos);

		return true;
	}

	/**
	 * Runs the same load-field inquiry as editorNextAction, without firing events or moving focus.
	 */
	public void afterPopupSelect(){
		if((( InputAttrib)getAttrib()).isLoadField()){
			m_objDoc.getActionManager().executeInquiryAction(0, "");
		}
	}

	public boolean editorNextAction() {
		// Uses the scroll atom's selected row as the row position, or -1 outside a scroll.
		Scrollable pScroll = getScrollAtom();
		if (pScroll != null)
			return editorNextAction(pScroll.getSelectedRow());
		else
			return editorNextAction(-1);
	}

	/**
	 * With a following BindPopup, the popup opens and a listener fires event 64 once a selection
	 * is made; otherwise the auto-load or load-field inquiry runs. When the popup did not report a
	 * move, event 64 fires at once. Listeners are then reattached to the view.
	 */
	public boolean editorNextActionDualView(Context pContext, TextView pView) {
		EditofAtom wndEdit = (EditofAtom)pView;
		int nScrollRowPos = wndEdit.getScrollRowPos();
		if (getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {
			// In an extension scroll atom, the row comes from m_wndEdit's position in the list
			// rather than from the passed view.
			ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) getScrollAtom();
			nScrollRowPos = scrollAtom.getViewPosition(m_wndEdit);
		}
		boolean isMove = false;
		Atom nextAtom = getAtomPatchOccur();

		if (nextAtom != null && nextAtom.isClassOf(BindPopup.class)) {
			PopupSelectEventListener event = new PopupSelectEventListener() {
				@Override
				public void popupSelectEventOccured(PopupSelectEvent event) {
					if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true))
						m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
				}
			};
			isMove = ((BindPopup) nextAtom).onPopup(pContext, this, nScrollRowPos, false, event);
		} else {
			InputAttrib pAttrib = (InputAttrib)getAttrib();
			if (pAttrib.getIsAutoLoad() || pAttrib.isLoadField()) {
				m_objDoc.getActionManager().executeInquiryAction(0, "");
			}
		}

		if (!isMove) {
			if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true)) {
				m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""});
			}
		}

		setEventListener(wndEdit);
		
		return true;
	}

	/**
	 * The clear button is hidden, and the border is redrawn when focus border or required input is
	 * set. Edits are processed only when the view reports a changed value. Validation, the
	 * leave-focus event 56 and hiding the autocomplete run after that.
	 */
	public void focusLostProc(EditofAtom wndEdit) {

		if (wndEdit != null) {

			wndEdit.setClearButtonWhenFocused(false);

			if (m_objAttr.isFocusBorder()) {
				wndEdit.drawBorder(false);
			}else if (m_objAttr.isRequiredInput()) {
				wndEdit.drawBorder(false);
			}
		}

		if (wndEdit.isValueChanged()) {
			// Example: on a numeric field with bounds 0 and 100, a typed "150" shows the range
			// dialog and comes back empty, and refresh then reloads the default instead of keeping
			// the text.
			String strText = setFieldValue(wndEdit.getValue());

			strText = checkInputType(strText);

			if(strText.isEmpty()){
				refresh();
			}else{
				wndEdit.setValue(strText);
			}
			
			// The DB-input flag is cleared so setContentString reports the new text, then set
			// back.
			m_wndEdit.setIsDBInput(false);
			if(StringLib.isEmpty(m_strValue)){
				if(!StringLib.isEmpty(strText)){
					setContentString(strText);
					m_strValue = strText;
				}
			}else if(!m_strValue.equals(strText)){
				setContentString(strText);
				m_strValue = strText;
			}
			m_wndEdit.setIsDBInput(true);
			
			Scrollable pScroll = getScrollAtom();
			if (pScroll != null) {
				if (pScroll instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)pScroll;
					int nPos = scrollAtom.getViewPosition(wndEdit);
					m_objDoc.executeScrollAtomOperation(this, nPos);
					// Extension scroll atoms are written only for a valid position whose stored
					// value exists and differs. The change is then run through the scroll
					// operation and flagged for update.
					if (nPos >= 0 && scrollAtom.getValue(nPos, getVarName()) != null && !scrollAtom.getValue(nPos, getVarName()).equals(strText)) {
						scrollAtom.setValue(nPos, getVarName(), strText);
						pScroll.doScrollOperation(nPos, getVarName());
						scrollAtom.addUpdateFlag(nPos, scrollAtom.getDataRowColIndex(getVarName()), strText);
					}
				} else {
					int nRow = wndEdit.getScrollRowPos();
					int nCol = wndEdit.getScrollColPos();
					pScroll.setValue(nRow, nCol, strText);
					pScroll.doScrollOperation(nRow, nCol);

					// When the text reaches the view's maximum length, the scroll atom runs its
					// control-row check.
					if(!StringLib.isEmpty(strText) && wndEdit.getMaXLengsh() <= strText.length())	pScroll.checkColtrolRow();
				}
			} else {
				// Outside a scroll atom, the alternate view gets the display-formatted text and
				// the document runs this atom's operation.
				if(m_wndAlter != null) {
					String strAlterText = wndEdit.getAlterValue();
					m_wndAlter.setText(setDisplayValue(strAlterText));
				}
				m_objDoc.executeAtomOperation(this);
			}
		}
		// A failed validation returns here, so event 56 does not fire and the autocomplete stays
		// open.
		if(!IsValidationRuleCheck(wndEdit.getValue())){
			return;
		}

		String strArgs[] = null;
		int nScrollRowPos = wndEdit.getScrollRowPos();
		if (-1 < nScrollRowPos) {
			strArgs = new String[2];
			strArgs[0] = String.valueOf(nScrollRowPos);
			strArgs[1] = getVarName();
		}
		// While event 56 runs, enable() sees this flag and reposts itself instead of acting.
		m_wndEdit.setActivatingLeavingfocus(true);
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 56, strArgs, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 56,  strArgs);
		m_wndEdit.setActivatingLeavingfocus(false);
		m_wndEdit.setSureInputActivated(false);
		if(!StringLib.isEmpty(getAutoCompleteAtom())){
			((AutoCompleteofAtom)((AutoCompleteAtom)getDocument().getAtomByVarName(getAutoCompleteAtom())).getAtomView()).setToggleAtomShow(false);
		}
	}

    /**
     * Empty text, or a rule of None, passes without any check. Otherwise the result is sent to the
     * validation-check script event as "1" and "true" or "false".
     */
    public boolean IsValidationRuleCheck(String text){
        boolean result = true;

        if (m_objAttr.getValidationRule() != ValidationRuleType.None && !StringLib.isEmpty(text) ) {
            ValidationRuleHelper helper = new ValidationRuleHelper();
            result = helper.CheckValidationRule(m_objAttr.getValidationRule(), text);

			String strArgs[] = new String[2];
			strArgs[0] = "1";
			strArgs[1] = String.valueOf(result);
				if (-1 !=  m_objDoc.executeScriptAction(m_nScrIndex, EVS_TYPE.EVS_A_VALIDATION_CHECK, strArgs, true)){
					// The failure UI appears only when the script event did not return -1. It
					// marks the input as required, sets the rule's message as tooltip, shows it,
					// and redraws the border.
					if(!result) {
						m_objAttr.setRequiredInput(true);
						m_wndEdit.setSureInputActivated(true);
						String message ="";

						message = helper.GetValidationMessage(m_objAttr.getValidationRule());

						TooltipCompat.setTooltipText(m_wndEdit, message);
						// The tooltip is shown by simulating a long press and cancelling it a
						// second later. The long-click listener ignores this simulated long click.
						m_bValidationLongClick = true;
						m_wndEdit.performLongClick();
						m_bValidationLongClick = false;
						new Handler().postDelayed(
								() -> m_wndEdit.cancelLongPress(),
								1000);
						m_wndEdit.drawBorder(false);
					}
					m_objDoc.executeScriptAfterAction(m_nScrIndex, EVS_TYPE.EVS_A_VALIDATION_CHECK,strArgs);
				}
			}
			// A passing result always clears the required marker, whether or not the script ran.
			if(result) {
				m_wndEdit.setSureInputActivated(false);
				m_wndEdit.drawBorder(false);
			}
        return  result;
    }

	private String checkInputType(String strText){

		if(m_objAttr.getIsInputNum()){
			Double  nValue = Double.valueOf(TypeX.toDouble(strText));
			double nMax=  m_objAttr.getMaxNum();
			double nMin = m_objAttr.getMinNum();
			String strMinStr="";
			String strMaxStr="";
			String strTitle = "";
			String strMessage = "";
			boolean bIsInvalid=false;

			strTitle = MessageDialog.s_objModelContext.getText(R.string.msg_input_2).toString();
			strMinStr =  MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_8).toString();
			strMaxStr = MessageDialog.s_objModelContext.getText(R.string.msg_chartatom_7).toString();
			strMessage = MessageDialog.s_objModelContext.getText(R.string.msg_input_1).toString();

			// a zero bound means that side is unchecked
			if (nMax != nMin && (nMin != 0 || nMax != 0)) {
				// Examples: min 10 and max 0 rejects 5; min 0 and max 100 rejects 150; min 10 and
				// max 20 rejects 25. Equal bounds such as 5 and 5 skip the check entirely.
				if (nMax == 0) {
					strTitle = strTitle + "\n" + strMinStr + ": " + nMin;
					if (nValue < nMin) {
						bIsInvalid = true;
					}
				} else if (nMin == 0) {
					strTitle = strTitle + "\n" + strMaxStr + ": " + nMax;
					if (nMax < nValue) {
						bIsInvalid = true;
					}
				} else {
					strTitle = strTitle + "\n" + strMinStr + ": " + nMin + " , " + strMaxStr + ": " + nMax;
					if (nMax < nValue || nValue < nMin) {
						bIsInvalid = true;
					}
				}
				if (bIsInvalid) {
					MessageDialog.showMessageDialog(strMessage, strTitle, 1013, 1071);
					strText = "";
				}
			}
		}
		return strText;
	}
	/**
	 * Empty text with a date display type becomes the current date in that format; any other text
	 * is returned unchanged.
	 */
	private String checkDefaultValue(String strText, InputAttrib pAttrib){
	    if(!StringLib.isEmpty(pAttrib.getStrDispType())) {
            if(strText.equals("")||strText.isEmpty()){
                String format = pAttrib.getStrDispType().replace("Y", "y");
                if (format.startsWith("yy")) {
                    strText = DateFormat.format(format.replace("D", "d"), new Date()).toString();
                }
            }
        }
	    return strText;
    }
	/**
	 * Runs before this atom records itself as focus atom, so getFocusAtom still returns the
	 * previous one. If that is another Input, its alternate view leaves focus and its edit view is
	 * given its own text back, with empty text replaced by the current date for date display
	 * types.
	 */
	protected void lostFocusAlterView() {

		String strAlterText = "";
		Atom pAtom = m_objDoc.getFocusAtom();

		if(pAtom != null){
			if(pAtom.isClassOf(Input.class)){
				strAlterText = ((Input)pAtom).m_wndEdit.getText().toString();
			}else{
				strAlterText = "";
			}
		}
		if (pAtom != null && pAtom instanceof Input) {
			Input pInput = (Input)pAtom;
			AlterView pView = (AlterView)pInput.getAlterView();
			if (pView != null) {
				pView.lostFocusControl();
			}
			if(pInput.m_wndEdit != m_wndEdit ){
				strAlterText = checkDefaultValue(strAlterText,(InputAttrib)pAtom.getAttrib());
				pInput.m_wndEdit.setText(strAlterText);
			}
		}
	}

	/**
	 * Restores the previous focus atom, shows the clear button, and redraws the border. It then
	 * registers this atom and view as the document's focus, fires script event 55, and fills the
	 * autocomplete with getValue. Returns the result of event 55.
	 */
	public int focusGainProc(EditofAtom wndEdit) {
		lostFocusAlterView();


		if (wndEdit != null) {
			wndEdit.setClearButtonWhenFocused(true);

			if (m_objAttr.isFocusBorder()) {
				wndEdit.drawBorder(false);
			}else if (m_objAttr.isRequiredInput()) {
				wndEdit.drawBorder(false);
			}
		}

		int nResult = 0;
		int nScrollRowPos = wndEdit.getScrollRowPos();
		Scrollable pScroll = getScrollAtom();
		// Extension scroll atoms give the row by the view's position; other scroll atoms select
		// the row the view belongs to.
		if (pScroll instanceof ExtensionScrollAtom) {
			nScrollRowPos = ((ExtensionScrollAtom)pScroll).getViewPosition(wndEdit);
		} else if (-1 < nScrollRowPos) {
			pScroll.setSelectedRow(nScrollRowPos);
		}

		m_objDoc.setFocusAtom(this);
		m_objDoc.setFocusInputAtom(wndEdit);
		String strArgs[] = null;
		// Inside a row, events 55 and 56 get the row and the variable name; a standalone field
		// passes null arguments.
		if (-1 < nScrollRowPos) {
			strArgs = new String[2];
			strArgs[0] = String.valueOf(nScrollRowPos);
			strArgs[1] = getVarName();
		}

		if (-1 != (nResult = m_objDoc.executeScriptAction(m_nScrIndex, 55, strArgs, true))) {
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 55, strArgs);
		}
		if(!StringLib.isEmpty(getAutoCompleteAtom())){
			AutoCompleteofAtom  pAuto = ((AutoCompleteofAtom)((AutoCompleteAtom)getDocument().getAtomByVarName(getAutoCompleteAtom())).getAtomView());
			pAuto.setToggleAtomShow(true);
			pAuto.setDataAndView(getValue());
		}
		return nResult;
	}

	/**
	 * A default shorter than 2 characters is never a mask. A default made only of the characters #
	 * A ? - ( ) / . : counts as a mask, for example "###-####". Any other default counts only when
	 * it equals one of the eight date patterns. Example: "YYYY-MM-DD" gives true, while "AB12"
	 * stops the scan at 'B' and matches no pattern, so it gives false.
	 */
	private boolean checkFormatMask() {
		String strTemp = ((InputAttrib)m_pAttrib).getDefaultValue();
		if (2 > strTemp.length())	return false;
		int nIndx;
		boolean bOnlyMaskLetter = true;
		for (nIndx = 0; nIndx < strTemp.length(); nIndx++) {
			char cTemp = strTemp.charAt(nIndx);

			if ('#' == cTemp || 'A' == cTemp || '?' == cTemp || '-' == cTemp ||
				'(' == cTemp || ')' == cTemp || '/' == cTemp || '.' == cTemp || ':' == cTemp) {
			} else {
				bOnlyMaskLetter = false;
				break;
			}
		}
		if (!bOnlyMaskLetter) {
			String arrMaskLetter[] = { "YYMMDD", "YY-MM-DD", "YY/MM/DD", "YY.MM.DD", "YYYYMMDD", "YYYY-MM-DD", "YYYY/MM/DD", "YYYY.MM.DD" };
			for (nIndx = 0; nIndx < 8; nIndx++) {
				if (strTemp.equals(arrMaskLetter[nIndx])) {
					final String strRegularExpr = "[YMD]";
					m_strFormatValue = strTemp.replace(strRegularExpr, " ");
					return true;
				}
			}
		} else {
			final String strRegularExpr = "[A#?]";
			m_strFormatValue = strTemp.replace(strRegularExpr, " ");
			return true;
		}
		return bOnlyMaskLetter;
	}
	
	/**
	 * True for the field type strings "char" and "text" only.
	 */
	private boolean isCharacterType(){
		String fieldTypeString = ((InputAttrib)m_pAttrib).getFieldTypeString();
		return "char".equals(fieldTypeString) || "text".equals(fieldTypeString);
	}
	private String setDisplayValue(String strText) {
		if(m_objAttr.getIsPassword()) {
			// Password fields show one '*' per character of the value.
			strText = strText.replaceAll(".", "\\*");
		}
		// With the not-zero option, a numeric non-character field whose value parses to 0 shows as
		// empty.
		if(!isCharacterType() && isNumericType() && m_objAttr.getIsNotZero()) {
			if(0 == TypeX.toDouble(strText)) {
				strText = "";
			}
		}
		if (!m_bFormatMask && m_objAttr.getIsInsertComma())
			strText = StringLib.insertComma(strText.replaceAll(",",""));

		return strText;
	}

	// script property ids: each alias is forwarded to the id its handler knows
	@Override
	public int getProperty(int nPropId, CVariantX[] pArgs, CVariantX pReturn) {
		// Both the short id and the long id reach the same handler. An unlisted id returns 3, the
		// code the handlers also return for an id they do not know; 0 means handled.
		switch (nPropId) {
			case 0:
			case 203:
				return get_InputProperty(203, pArgs, pReturn);
			case 1:
			case 307:
				return get_InputProperty(307, pArgs, pReturn);
			case 2:
			case 308:
				return get_InputProperty(308, pArgs, pReturn);
			case 3:
			case 309:
				return get_InputProperty(309, pArgs, pReturn);
			case 9:
			case 314:
				return get_InputProperty(314, pArgs, pReturn);
			case 10:
			case 315:
				return get_InputProperty(315, pArgs, pReturn);
			case 14:
			case 319:
				return get_DataProperty(319, pArgs, pReturn);
			case 15:
			case 320:
				return get_DataProperty(320, pArgs, pReturn);
			case 61:
			case 768:
				return get_InputProperty(768, pArgs, pReturn);
			case 62:
			case 769:
				return get_InputProperty(769, pArgs, pReturn);
			case 64:
			case 563:
				return get_InputProperty(563, pArgs, pReturn);
			case 65:
			case 446:
				return get_FieldProperty(446, pArgs, pReturn);
			case 8:
			case 342:
				return get_FieldProperty(342, pArgs, pReturn);
			case 20:
			case 324:
				return get_InputProperty(324, pArgs, pReturn);
			case 42:
			case 302:
				return get_RefProperty(302, pArgs, pReturn);
			case 43:
			case 303:
				return get_RefProperty(303, pArgs, pReturn);
			case 44:
			case 304:
				return get_RefProperty(304, pArgs, pReturn);
			case 45:
			case 305:
				return get_RefProperty(305, pArgs, pReturn);
			case 46:
			case 251:
				return get_AtomProperty(251, pArgs, pReturn);
			case 47:
			case 300:
				return get_AtomProperty(300, pArgs, pReturn);
			case 48:
			case 301:
				return get_AtomProperty(301, pArgs, pReturn);
			case 59:
			case 543:
				return get_InputProperty(543, pArgs, pReturn);
			case 67:
			case 426:
				return get_WindowProperty(426, pArgs, pReturn);
			case 38:
			case 253:
				return get_GdiProperty(253, pArgs, pReturn);
			case 39:
			case 263:
				return get_WindowProperty(263, pArgs, pReturn);
			case 35:
			case 340:
				return get_WindowProperty(340, pArgs, pReturn);
			case 36:
			case 286:
				return get_GdiProperty(286, pArgs, pReturn);
			case 37:
			case 287:
				return get_GdiProperty(287, pArgs, pReturn);
			case 40:
			case 288:
				return get_InputProperty(288, pArgs, pReturn);
			default:
				return 3;
		}
	}

	/**
	 * Writes apply to m_wndEdit; the row-specific overload below handles rows inside scroll atoms.
	 */
	@Override
	public int setProperty(int nPropId, CVariantX[] pArgs, CVariantX pValue) {
		EditofAtom wndEdit = m_wndEdit;
		switch (nPropId) {
			case 0:
			case 203:
				return set_InputProperty(203, pArgs, pValue, wndEdit);
			case 5:
			case 311:
				return set_InputProperty(311, pArgs, pValue, wndEdit);
			case 6:
			case 312:
				return set_InputProperty(312, pArgs, pValue, wndEdit);
			case 7:
			case 313:
				return set_InputProperty(313, pArgs, pValue, wndEdit);
			case 8:
			case 342:
				return set_FieldProperty(342, pArgs, pValue);
			case 9:
			case 314:
				return set_InputProperty(314, pArgs, pValue, wndEdit);
			case 10:
			case 315:
				return set_InputProperty(315, pArgs, pValue, wndEdit);
			case 11:
			case 316:
				return set_InputProperty(316, pArgs, pValue, wndEdit);
			case 12:
			case 317:
				return set_DataProperty(317, pArgs, pValue);
			case 13:
			case 318:
				return set_InputProperty(318, pArgs, pValue, wndEdit);
			case 14:
			case 319:
				return set_InputProperty(319, pArgs, pValue, wndEdit);
			case 15:
			case 320:
				return set_DataProperty(320, pArgs, pValue);
			case 60:
			case 299:
				return raw_InputCheck(299, pArgs, pValue);
			case 46:
			case 251:
				return set_AtomProperty(251, pArgs, pValue);
			case 38:
			case 253:
				return set_GdiProperty(253, pArgs, pValue);
			case 39:
			case 263:
				return set_InputProperty(263, pArgs, pValue, wndEdit);
			case 66:
			case 272:
				return set_WindowProperty(272, pArgs, pValue);
			case 17:
			case 322:
				return set_InputProperty(322, pArgs, pValue, wndEdit);
			case 19:
			case 323:
				return set_InputProperty(323, pArgs, pValue, wndEdit);
			case 20:
			case 324:
				return set_InputProperty(324, pArgs, pValue, wndEdit);
			case 21:
			case 325:
				return set_InputProperty(325, pArgs, pValue, wndEdit);
			case 18:
			case 326:
				return set_InputProperty(326, pArgs, pValue, wndEdit);
			case 26:
			case 331:
				return set_InputProperty(331, pArgs, pValue, wndEdit);
			case 27:
			case 332:
				return set_InputProperty(332, pArgs, pValue, wndEdit);
			case 28:
			case 333:
				return set_InputProperty(333, pArgs, pValue, wndEdit);
			case 29:
			case 334:
				return set_InputProperty(334, pArgs, pValue, wndEdit);
			case 30:
			case 335:
				return set_InputProperty(335, pArgs, pValue, wndEdit);
			case 31:
			case 336:
				return set_InputProperty(336, pArgs, pValue, wndEdit);
			case 35:
			case 340:
				// A window property change can alter border settings, so the border is redrawn
				// with the new value.
				int nRet = set_WindowProperty(340, pArgs, pValue);
				wndEdit.drawBorder(false);
				return nRet;
			case 67:
			case 426:
				return set_WindowProperty(426, pArgs, pValue);
			case 65:
			case 446:
				return set_FieldProperty(446, pArgs, pValue);
			case 64:
			case 563:
				return set_InputProperty(563, pArgs, pValue, wndEdit);
			case 36:
			case 286:
				return set_GdiProperty(286, pArgs, pValue);
			case 37:
			case 287:
				return set_GdiProperty(287, pArgs, pValue);
			case 40:
			case 288:
				return set_InputProperty(288, pArgs, pValue, wndEdit);
			case 43:
			case 303:
				return set_RefProperty(303, pArgs, pValue);
			case 44:
			case 304:
				return set_RefProperty(304, pArgs, pValue);
			case 45:
			case 305:
				return set_RefProperty(305, pArgs, pValue);
			case 47:
			case 300:
				return set_AtomProperty(300, pArgs, pValue);
			case 48:
			case 301:
				return set_AtomProperty(301, pArgs, pValue);
			default:
				return 3;
		}
	}

	/**
	 * Works only inside a scroll atom; outside one it returns 3 without changing anything.
	 * Extension scroll atoms get that row's view and record it as changed. Other scroll atoms swap
	 * in the row's attribute through setAttrib before the handlers run.
	 */
	@Override
	public int setProperty(int nPropId, CVariantX[] pArgs, CVariantX pValue, int nRow) throws PQScriptException {

		int rtn = 3;
		Scrollable pScroll = getScrollAtom();
		EditofAtom wndEdit = m_wndEdit;

		if (pScroll != null) {
			if (pScroll instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)pScroll;
				wndEdit = (EditofAtom)scrollAtom.getAtomView(this, nRow, false);
				scrollAtom.addChangedPropertyView(nRow, getVarName(), wndEdit);
			} else {
				Attrib pAttrib = pScroll.getLookAtomAttrib(this, nRow);
				if (pAttrib != null) {
					setAttrib(pAttrib);
				}
			}
			
			// A smaller set than the single-view setProperty. Here 288 goes to the row-aware GDI
			// handler instead of the font path in set_InputProperty, and id 113 exists only in
			// this overload.
			switch (nPropId) {
				case 0:
				case 203:
					rtn = set_InputProperty(203, pArgs, pValue, wndEdit);
					break;
				case 5:
				case 311:
					rtn = set_InputProperty(311, pArgs, pValue, wndEdit);
					break;
				case 6:
				case 312:
					rtn = set_InputProperty(312, pArgs, pValue, wndEdit);
					break;
				case 7:
				case 313:
					rtn = set_InputProperty(313, pArgs, pValue, wndEdit);
					break;
				case 66:
				case 272:
					// Window and GDI handlers receive the row so they can style that row only.
					rtn = set_WindowProperty(272, pArgs, pValue, nRow);
					break;
				case 67:
				case 426:
					rtn = set_WindowProperty(426, pArgs, pValue, nRow);
					break;
				case 21:
				case 325:
					rtn = set_InputProperty(325, pArgs, pValue, wndEdit);
					break;
				case 35:
				case 340:
					rtn = set_WindowProperty(340, pArgs, pValue);
					wndEdit.drawBorder(false);
					break;
				case 36:
				case 286:
					rtn = set_GdiProperty(286, pArgs, pValue, nRow);
					break;
				case 37:
				case 287:
					rtn = set_GdiProperty(287, pArgs, pValue, nRow);
					break;
				case 38:
				case 253:
					rtn = set_GdiProperty(253, pArgs, pValue, nRow);
					break;
				case 39:
				case 263:
					rtn = set_WindowProperty(263, pArgs, pValue, nRow);
					break;
				case 40:
				case 288:
					rtn = set_GdiProperty(288, pArgs, pValue, nRow);
					break;
				case 60:
				case 299:
					rtn = raw_InputCheck(299, pArgs, pValue);
					break;
				case 113:
					rtn = set_WindowProperty(113, pArgs, pValue, nRow);
					break;
				case 46:
				case 251:
					rtn = set_AtomProperty(251, pArgs, pValue);
					break;
				case 43:
				case 303:
					rtn = set_RefProperty(303, pArgs, pValue);
					break;
				case 44:
				case 304:
					rtn = set_RefProperty(304, pArgs, pValue);
					break;
				case 45:
				case 305:
					rtn = set_RefProperty(305, pArgs, pValue);
					break;
				case 9:
				case 314:
					rtn = set_InputProperty(314, pArgs, pValue, wndEdit);
					break;
				case 10:
				case 315:
					rtn = set_InputProperty(315, pArgs, pValue, wndEdit);
					break;
				case 11:
				case 316:
					rtn = set_InputProperty(316, pArgs, pValue, wndEdit);
					break;
				case 13:
				case 318:
					rtn = set_InputProperty(318, pArgs, pValue, wndEdit);
					break;
				case 14:
				case 319:
					rtn = set_InputProperty(319, pArgs, pValue, wndEdit);
					break;
				case 15:
				case 320:
					rtn = set_DataProperty(320, pArgs, pValue);
					break;
				case 17:
				case 322:
					rtn = set_InputProperty(322, pArgs, pValue, wndEdit);
					break;
				case 19:
				case 323:
					rtn = set_InputProperty(323, pArgs, pValue, wndEdit);
					break;
				case 18:
				case 326:
					rtn = set_InputProperty(326, pArgs, pValue, wndEdit);
					break;
				case 26:
				case 331:
					rtn = set_InputProperty(331, pArgs, pValue, wndEdit);
					break;
				case 27:
				case 332:
					rtn = set_InputProperty(332, pArgs, pValue, wndEdit);
					break;
				case 28:
				case 333:
					rtn = set_InputProperty(333, pArgs, pValue, wndEdit);
					break;
				case 29:
				case 334:
					rtn = set_InputProperty(334, pArgs, pValue, wndEdit);
					break;
				case 30:
				case 335:
					rtn = set_InputProperty(335, pArgs, pValue, wndEdit);
					break;
				case 47:
				case 300:
					rtn = set_AtomProperty(300, pArgs, pValue);
					break;
				case 48:
				case 301:
					rtn = set_AtomProperty(301, pArgs, pValue);
					break;
				default:
					break;
			}
		}
		return rtn;
	}

	/**
	 * Unmatched method ids fall through to getProperty, so property reads also work through
	 * action.
	 */
	@Override
	public int action(int nMethdId, CVariantX[] pArgs, CVariantX pReturn) {

		switch (nMethdId) {
			case 51:
			case 346:
				return raw_ExecDB(pArgs, pReturn);
			case 49:
			case 343:
			return raw_ExecOperate(pArgs,pReturn);
			case 53:
			case 347:
				return raw_ExecPopup(pArgs, pReturn);
			case 50:
			case 344:
				return raw_LandAction(344, pArgs, pReturn);
			case 56:
			case 306:
				return raw_MoveAtom(pArgs, pReturn);
			case 60:
			case 299:
				return raw_InputCheck(299, pArgs, pReturn);
			case 54:
			case 348:
				return raw_PopupMenu(348, pArgs, pReturn);
			case 55:
			case 349:
				return raw_PopupMenu(349, pArgs, pReturn);
			case 57:
			case 536:
				return raw_SelectAll(pArgs, pReturn);
		}
		return getProperty(nMethdId,pArgs,pReturn);
	}

	// 348 inserts a menu entry, 349 removes one
	public int raw_PopupMenu(int nMethodId, CVariantX[] pArgs, CVariantX pReturn) {
		// Returns 7 without an attribute. For 349, the position from argument 1 is mapped through
		// getRealIndex, and an out-of-range result is ignored. For 348, exactly three arguments
		// give a position from argument 1 and any other count gives -1; more than three marks the
		// entry as an HTML menu.
		InputAttrib pAttrib = (InputAttrib) getAttrib();

		if (pAttrib == null) {
			return 7;
		}

		switch (nMethodId){
			case 349:
				if (pArgs == null || 1 > pArgs.length)
					return 9;
				int nIndex = getRealIndex(pArgs[1].toInt());

				if (nIndex >= 0 && nIndex <  m_objAttr.getSaMenuList().getSize()) {
					m_objAttr.getSaMenuList().removeAt(nIndex);
				}
				getEditAtom();
				break;
			case 348:
				boolean isHTMLMenu = false;
				int iIndex = 3 == pArgs.length ? pArgs[1].toInt() : -1;
				if(3 < pArgs.length) isHTMLMenu = true;

				pAttrib.InsertMenu(getRealIndex(iIndex),pArgs[2].toStringX(),pArgs[3].toStringX(),pArgs[1].toStringX(),isHTMLMenu?1:0);

				EditofAtom wndEdit = getEditAtom();
				// The view's menu drawing is refreshed after an insert.
				wndEdit.setMenuDraw();
				break;
			default:
				return 3;
		}
		return 0;
	}


	public Drawable getDrawable() {
		return drawable;
	}

    /**
     * 203 returns the value with its prefix, and 314 and 315 return the bounds as text. 288
     * returns the font size only for sub-id 1127 in argument 1; other sub-ids leave pValue
     * untouched but still return 0.
     */
    public int get_InputProperty(int nPropId, CVariantX[] pArgs, CVariantX pValue){

		switch(nPropId){
			case 203:
				setReturnValue(getValue(), pValue);
				break;
			case 324:
				pValue.setValue(((InputAttrib)m_pAttrib).isAutoResize());
				break;
			case 315:
				setReturnValue(TypeX.toString(m_objAttr.getMinNum()),pValue);
				break;
			case 314:
				setReturnValue(TypeX.toString(m_objAttr.getMaxNum()),pValue);
				break;
			case 308:
				setReturnValue(m_objAttr.getTableName(),pValue);
				break;
			case 309:
				setReturnValue(m_objAttr.getFieldName(),pValue);
				break;
			case 307:
				setReturnValue(TypeX.toString(m_objAttr.getDBIndex()),pValue);
				break;
			case 288:
				int nTextSize = 0;
				int ks = m_pAttrib.getFontKey();
				ObjectFont pFont = m_pAttrib.getFont(ks);
				if(pFont != null){
					Font font = pFont.getFont();
					nTextSize = font.getSize();
					switch(pArgs[1].toInt()){
						case 1127 :
							setReturnValue(Integer.toString(nTextSize),pValue);
					}
				}
				break;
			default:
				return 3;
		}
		return 0;
	}
	public int set_InputProperty(int nPropId,CVariantX[] pArgs, CVariantX pValue, EditofAtom wndEdit){

		// A missing view is logged and reported as handled (0), so a row without a view does not
		// make the script fail.
		if(wndEdit == null){
			Log.e("Input","No View Enable");
			return 0;
		}
		switch(nPropId){
			case 203:
			{
				if (12 == pValue.getType()) {
					DateTime time = pValue.ToDateTime();
					String.format("%d%02d%02d%02d%02d%02d", time.getYear(), time.getMonth(), time.getDay(),
							time.getHour(), time.getMinute(), time.getSecond());
				}
				String strText;
				// Type 10 values are formatted as a four-digit year followed by two-digit month
				// and day, all run together; every other type uses its string form.
				if (10 == pValue.getType()) {
					DateTime time = pValue.ToDateTime();
					strText = String.format("%d%02d%02d", time.getYear(), time.getMonth(), time.getDay());
				} else {
					strText = pValue.toStringX();
				}
				if (getAtomPatchOccur() != null && getAtomPatchOccur().isClassOf(BindPopup.class)) {
					m_bSetting = false;
				} else {
					m_bSetting = true;
				}
				// Clearing the DB-input flag lets setValue report the new value through event 98;
				// the flag is set back right after.
				wndEdit.setIsDBInput(false);
				setValue(strText);
				wndEdit.setIsDBInput(true);
			}
			break;
			// The same boolean is also applied as multiline (326) and read-only (325). When
			// auto-resize is turned off, the view moves back to the atom's original rectangle.
			case 324: { boolean bForce = pValue.toBoolean();
				m_objAttr.setAutoResize(bForce);
				set_InputProperty(326, pArgs, pValue, wndEdit);
				set_InputProperty(325, pArgs, pValue, wndEdit);
				m_objRect = getRect();
				if (m_objAttr.isAutoResize()) {
					wndEdit.autoResize(-1);
				} else {
					m_objRect = getOriginRect();
					moveControl(m_objRect);
				}
			}
			break;
			case 322:{

				String strHelp = pValue.toStringX();
				m_objAttr.setHelp(strHelp);
				if (wndEdit != null && getScrollAtom() != null) {
					wndEdit.setOfAtomHelp(strHelp);
				}
			}
			break;

			case 326:{ boolean bResize = pValue.toBoolean();
				m_objAttr.setIsMultiline(bResize);
				wndEdit.setMultiline();
			}
			break;

			// Turning read-only off makes the view focusable again and restores the key listener
			// saved when typing was removed, if there is one.
			case 325:	{boolean bResize = pValue.toBoolean();
				m_objAttr.setIsReadOnly(bResize);
				if(bResize){
	 				wndEdit.setFocusable(false);
					wndEdit.setCursorVisible(false);
					wndEdit.setDisableFocusable();
					m_bReadOnly = m_objAttr.getIsReadOnly();
					if (!m_objAttr.getIsMultiline()){
						wndEdit.setEllipsize(TextUtils.TruncateAt.END);

						listener = wndEdit.getKeyListener();
						wndEdit.setKeyListener(null);
					}
				}else{
					wndEdit.setFocusable(true);
					wndEdit.setCursorVisible(true);
					wndEdit.setEnableFocusable();
					m_bReadOnly = m_objAttr.getIsReadOnly();
					if (!m_objAttr.getIsMultiline()) {
						wndEdit.setEllipsize(null);
						if (listener != null) wndEdit.setKeyListener(listener);
					}
				}
				wndEdit.setFocusable(!bResize);
			}
			break;

			// Each id selects a fixed mode for setInputmode: 563 gives 1, 331 gives 2, 332 gives
			// 5, 333 gives 6, 335 gives 0, and 334 gives 3 for true and 4 for false.
			case 563 :
				wndEdit.setInputmode(1);
				break;
			case 331 :
				wndEdit.setInputmode(2);
				break;
			case 332 :
				wndEdit.setInputmode(5);
				break;
			case 333 :
				wndEdit.setInputmode(6);
				break;
			case 334 :
				if (pValue.toBoolean()) {
					wndEdit.setInputmode(3);
					break;
				}
				wndEdit.setInputmode(4);
				break;
			case 335 :
				wndEdit.setInputmode(0);
				break;
			case 336 :
				m_objAttr.setAutoTab(true);
				break;
			case 318 :
			{
				// With a default value index of 0 or more, the field reloads its default through
				// refresh; otherwise the display type string itself becomes the value.
				String strDispType = pValue.toStringX();
				m_objAttr.setStrDispType(strDispType);
				if (m_objAttr.getDefalutValueIndex() >= 0) {
					refresh();
				} else {
					setValue(strDispType);
				}
			}
			break;
			case 315 :
			{
				double dminnum = pValue.toDouble();
				m_objAttr.setMinNum(dminnum);
			}
			break;
			case 314 :
			{
				double dmaxnum = pValue.toDouble();
				m_objAttr.setMaxNum(dmaxnum);
			}
			break;
			case 316 :
			{
				int nPrimeNum = pValue.toInt();
				m_objAttr.setPrimeNum(nPrimeNum);
				// The current value is set again so setFieldValue and the display formatting apply
				// the new setting.
				setValue(getValue());
			}
			break;
			case 312:{ boolean bForce = pValue.toBoolean();
				m_objAttr.setIsSureInput(bForce);}
				break;
			case 313:{ boolean bForce = pValue.toBoolean();
				m_objAttr.setIsSureInputScroll(bForce);}
				break;

			case 323 :
			{
				int nAlignment;
				// 1144 maps to alignment 2, 1145 to 1, and anything else to 0; the alternate view
				// is restyled to match.
				switch (pValue.toInt()) {
					case 1144: nAlignment = 2; break;
					case 1145: nAlignment = 1; break;
					default: nAlignment = 0; break;
				}
				wndEdit.setAlign(nAlignment);
				m_objAttr.setHorzAlign(nAlignment);
				m_wndAlter.setLandStyle(m_objAttr);
			}
			break;
			case 311:{
				int nLen = pValue.toInt();
				m_objAttr.setFieldLength(nLen);

				InputFilter[] filters = new  InputFilter[1];
				// Length is counted in bytes of the KSC5601 encoding, so multi-byte characters use
				// more of the limit. The current value is set again so the new length applies.
				filters[0] = new ByteLengthFilter(nLen, "KSC5601");
				wndEdit.setFilters(filters);
				setValue(getValue());
			}
			break;
			case 319:
			{
				// A string equal to the msg_input_7 resource turns both mask-save flags off, any
				// other string turns them on, and non-string values are read as booleans.
				if (pValue.getType() == 3) {
					if (pValue.toStringX().equals(getActivityContext().getString(R.string.msg_input_7))){
						m_objAttr.setIsMaskSave(false);
						m_objAttr.setIsMaskSave2(false);					}
					else {
						m_objAttr.setIsMaskSave(true);
						m_objAttr.setIsMaskSave2(true);
					}
				} else {
					m_objAttr.setIsMaskSave(pValue.toBoolean());
					m_objAttr.setIsMaskSave2(pValue.toBoolean());
				}
			}
			break;
			case 263:
			{
				String strBackColor = pValue.toStringX();
				int nBackColor = pValue.toInt();
				Color color = new Color(nBackColor);
				// Only a standalone field stores the integer color in its attribute; scroll rows
				// change only the view.
				if(getScrollAtom() == null){
					((LandAttrib)getAttrib()).setBackColor(color);
				}
				// A string containing a comma is parsed as a color by Color's string constructor
				// and overrides the integer value.
				if (!StringLib.isEmpty(strBackColor) && -1 < strBackColor.indexOf(",")) {
					color = new Color(strBackColor, true);
					nBackColor = color.getRGB();
				}
				
				// Border style 0 uses the RGB value. Other styles use ARGB, parsed from the string
				// when the integer value is 0.
				if (m_objAttr.getBorderStyle() == 0){
					wndEdit.setBackColor(nBackColor);
				} else {
					int nARGB;
					if (nBackColor == 0) {
						String str = pValue.toStringX();
						nARGB = new Color(str, true).getARGB();
					} else {						
						nARGB = color.getARGB();
					}
					wndEdit.setBackColor(nARGB);
				}
				wndEdit.drawBorder(false);
			}
			break;

			// Argument 1 selects what changes: 1127 size, 1128 style from the value, 1129 style 2,
			// 1131 style 8, 1133 color. 1130 keeps the initial style 4, and other codes keep the
			// current style. The first change stores the font under a new key equal to the GDI
			// font map's size, for example key 5 when 5 fonts exist; later changes overwrite the
			// current key.
			case 288:
			{
					int nStyle = 4;
					int nCount;

					if(!m_bCreateFont){
						nCount = m_pAttrib.getGDIManager().getGDIFontMap().size();
					} else {
						nCount = 0;
					}

					int ks = m_pAttrib.getFontKey();
					ObjectFont pFont = m_pAttrib.getFont(ks);
					if(pFont != null){

						Font font = pFont.getFont();
						String fontName = font.getName();
						int fontSize = font.getSize();
						int style = font.getStyle();
						Color fontColor = pFont.getColor();
						switch(pArgs[1].toInt()){
							case 1127 :
								fontSize = pValue.toInt();
								nStyle = style;
								break;
							case 1128 :
								nStyle = pValue.toInt();
								break;
							case 1129 :
								nStyle = 2;
								break;
							case 1130 :
								break;
							case 1131 :
								nStyle = 8;
								break;
							case 1133 :
								fontColor = new Color(pValue.toInt());
								nStyle = style;
								break;
							default  : nStyle = style; break;
						}

						ObjectFont obj = new ObjectFont();
						obj.setFont(new Font(fontName,nStyle,fontSize));
						obj.setColor(fontColor);
						if(m_pAttrib instanceof InputAttrib){
							if(!m_bCreateFont) {
								((InputAttrib) m_pAttrib).setFontKey(nCount);
								((InputAttrib) m_pAttrib).setFont(nCount, obj);
								m_bCreateFont = true;
							}else{
								((InputAttrib) m_pAttrib).setFont(ks, obj);
							}
							// style 8 is drawn with the strike-through paint flag
							if(nStyle == 8){
								String str = wndEdit.getText().toString();
								if (!StringLib.isEmpty(str)){
									wndEdit.setPaintFlags(wndEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									wndEdit.setText(str);
									if(m_wndAlter != null){
										m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									}
								}else{
									wndEdit.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									if(m_wndAlter != null){
										m_wndAlter.setPaintFlags(m_wndAlter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									}
								}
							}
						}
						GraphicLib.setFontStyle(wndEdit,obj);
					}
				}
				break;
			default:
				return 3;
		}
		return 0;
	}

	/**
	 * Attributes that are not InputScndAttrib are only trimmed. Field types 3 and 4 recalculate
	 * the process period. Type 1 drops everything from the first '.', so "12.7" becomes "12".
	 * Other types strip the prefix and cut the text to the field length.
	 */
	public String setFieldValue(String strText) {

		if ((m_pAttrib == null) || !(m_pAttrib instanceof InputScndAttrib))
			return strText.trim();
		if (strText == null)
			strText = "";

		InputAttrib pInputAttrib = (InputAttrib)m_pAttrib;

		int fieldType = pInputAttrib.getFieldType();

		switch(fieldType) {
		case 3:
		case 4:
			strText = pInputAttrib.reCalcProcessPeriod(strText);
			break;
		case 1: {
			int nPos = strText.indexOf('.');
			if (-1 < nPos)
				strText = strText.substring(0, nPos);
			break; }
		default:
			int nLen = pInputAttrib.getFieldLength();

			if (pInputAttrib != null) {
				String strDefault = pInputAttrib.getDefaultValue();
				if (strDefault != null && 0 < strDefault.length()) {
					int nExpr = 0;
					int nPos = -1;
					// Counts the '#' characters in the default. Example: "##-##" with field length
					// 4 has four of them, so the limit becomes 5 and the dash fits.
					while ((nPos = strDefault.indexOf("#")) != -1) {
						strDefault = strDefault.substring(nPos + 1);
						nExpr++;
					}
					// a mask made only of '#' digits allows the full mask length
					if (nExpr == nLen) {
						nLen = pInputAttrib.getDefaultValue().length();
					}
				}
			}

			String strPrefix = pInputAttrib.getPrefix();
			if (CScriptApp.containsGlobalInfo(strPrefix))
				strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
			if(strPrefix.length()>0){
				// Only a prefix at position 0 is removed: prefix "KR" turns "KR123" into "123".
				int nPos = strText.indexOf(strPrefix);
				if(nPos == 0){
					strText = strText.substring(strText.length()-(strText.length()-(nPos+strPrefix .length())));
				}
			}

			// A decimal point counts as one extra character except for types 0, 2, 5 and 6: with
			// length 5, "123.45" gets limit 6 and is kept whole.
			if (-1 < strText.indexOf('.')) {
				int nType = pInputAttrib.getFieldType();
				if (nType != 0 && nType != 2 && nType != 5 && nType != 6)
					nLen++;
			}

			// Example: limit 4 turns "ABCDEF" into "ABCD".
			if (nLen < strText.length())
				strText = strText.substring(0, nLen);
			break;
		}

		return strText;
	}

	/**
	 * Link types 1 to 5 count as a link action; others do not.
	 */
	public boolean isLinkAction(){
		int nLinkType = ((InputAttrib)m_pAttrib).getLinkeType();
		
		return 1 <= nLinkType && nLinkType <= 5 ? true : false;
	}

	/**
	 * pReturn is always set to 1. The popup opens for the scroll atom's selected row, or for -1
	 * outside a scroll, and only when a BindPopup follows.
	 */
	public int raw_ExecPopup(CVariantX[] pArgs, CVariantX pReturn) {
		pReturn.setValue(1);

		int nIndex = -1;
		Scrollable pScroll = getScrollAtom();
		if (pScroll != null) nIndex = pScroll.getSelectedRow ();

		Atom nextAtom = getAtomPatchOccur();
		if (nextAtom != null && nextAtom.isClassOf(BindPopup.class))
			((BindPopup) nextAtom).onPopup(m_objDoc.getActivityCtx(),this,nIndex,true,null);

		return 0;
	}

	/**
	 * Sets the select-all request and focus, then posts selectAll so it runs after the focus
	 * request is handled. It runs only while the view still has the request flag. Extension scroll
	 * atoms act on the selected row's view.
	 */
	public int raw_SelectAll(CVariantX[] pArgs, CVariantX pReturn) {

		if(getScrollAtom() instanceof ExtensionScrollAtom){
			ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)getScrollAtom();
			EditofAtom wndEdit = (EditofAtom)scrollAtom.getView(scrollAtom.getSelectedRow(),getVarName());
			wndEdit.setSelectAllOnFocus(true);
			wndEdit.requsetSelectAll(true);
			wndEdit.requestFocus();
			new Handler().post( () ->{
				if (wndEdit.isReqSelAll()){
						wndEdit.selectAll();
				}
				});
		}else {
			m_wndEdit.setSelectAllOnFocus(true);
			m_wndEdit.requsetSelectAll(true);
			m_wndEdit.requestFocus();
			new Handler().post( () ->{
				if (m_wndEdit.isReqSelAll()){
					m_wndEdit.selectAll();
				}
			});
		}
		return 0;
	}

	/**
	 * Only id 299 is handled. A required field whose value is empty shows a dialog naming the
	 * field by its help text, or by its proper variable name, and returns false in pReturn.
	 * Emptiness is judged on getValue, which includes the prefix.
	 */
	public int raw_InputCheck(int nMethodId, CVariantX[] pArgs, CVariantX pReturn) {

		if (nMethodId != 299)
			return 3;

		InputScndAttrib objScndAttr = (InputScndAttrib)m_pAttrib;
		boolean bResult = true;

		if(objScndAttr.getIsSureInput() && getValue().length() <= 0){
			String strText = MessageDialog.s_objModelContext.getText(R.string.msg_input_3).toString();
			String strLoscale = MessageDialog.s_objModelContext.getResources().getConfiguration().locale.getDisplayLanguage();
			// Korean puts the field name before the message
			boolean bKorean = strLoscale.equals("Korean")||strLoscale.equals("\ud55c\uad6d\uc5b4");
			String str;
			if(!StringLib.isEmpty(m_objAttr.getHelp())){
				String strHelp = m_objAttr.getHelp();
				if(getScrollAtom()!=null&&m_wndEdit!=null){
					strHelp =  m_wndEdit.getOfAtomHelp();
				}
				str = bKorean ? strHelp + " " + strText : strText + " " + strHelp;
			} else {
				str = bKorean ? m_pAttrib.getProperVar() + " " + strText : strText + " " + m_pAttrib.getProperVar();
			}
			MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_input_4).toString(), str, 1013, 1071);
			bResult = false;
		}
		pReturn.setValue(bResult);
		return 0;
	}

	/**
	 * 320 returns the prefix; 319 returns the mask-save flag as 1 or 0.
	 */
	public int get_DataProperty(int nPropId, CVariantX[] pArgs, CVariantX pValue){

		switch (nPropId) {
			case 320:
				pValue.setValue(m_strPrefix);
				break;
			case 319:
				int nMaskSave = m_objAttr.getIsMaskSave() ? 1 : 0;
				pValue.setValue(nMaskSave);
				break;
			default:
				return 3;
		}
		return 0;
	}

	public int set_DataProperty(int nPropId,CVariantX[] pArgs, CVariantX pValue){
		switch(nPropId){
			case 317:{
				// 1086 sets the process period to 0, 1087 to 2, and 1088 to 1; other values leave
				// it unchanged, but the value is set again in every case.
				switch (pValue.toInt()) {
					case 1086:
						m_objAttr.setProcessPeriod(0);
						break;

					case 1087:
						m_objAttr.setProcessPeriod(2);
						break;

					case 1088:
						m_objAttr.setProcessPeriod(1);
						break;

					default:
						break;
				}

				setValue(getValue());
			}
			break;

			case 320:
				// The prefix is stored exactly as given, with no global-info lookup as in init.
				m_strPrefix = pValue.toStringX();
				break;

				default: return 3;
		}
		return 0;
	}

	@Override
	public boolean enable(boolean bEnable, boolean bVisible) {

		if (m_wndEdit != null && m_wndEdit.isActivatingLeavingfocus()) {
			m_wndEdit.drawBorder(false);
			new Handler().post(() -> enable(bEnable, bVisible));
			return true;
		}
		lostFocusAlterView();

		String strArgs[] = new String[2];

		strArgs[0] = "Focus Atom";
		strArgs[1] = getVarName();
		try {
			m_objDoc.fireModelEvent(
					new ModelEvent(this, ModelEventType.FOCUS_ATOM, strArgs));
		}catch (NullPointerException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		if(bVisible && (m_wndEdit.getVisibility() == View.VISIBLE) ) {
			if(getScrollAtom()!=null){
				setFocusControl(true);
			}else{
				setFocusControl(false);
				InputAttrib pInputAttrib = (InputAttrib)getAttrib();
				if (!pInputAttrib.getIsReadOnly() && !pInputAttrib.isDisable()) {
					showSoftKeyboard(m_wndEdit);
				}
			}
		}

		return true;
	}

	protected void showSoftKeyboard(View wndEdit){

		InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// The keyboard is requested only when the input method is not already accepting text.
		if(!imm.isAcceptingText())
			imm.showSoftInput(wndEdit, 0);

	}

	/**
	 * Waits 500 ms before the keyboard check, giving the view time to take focus.
	 */
	protected void showDelaySoftKeyboard(View wndEdit){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftKeyboard(wndEdit);
			}
		}, 500);
	}

	@Override
	public void setEnabled(boolean bEnable) {
		super.setEnabled(bEnable);
		if(!getAttrib().isDisable()){
			int ks = m_objAttr.getFontKey();
			ObjectFont pFont = m_objAttr.getFont(ks);
			// An enabled field uses its font color as it is.
			m_wndEdit.setTextColor(new Color(pFont.getColor().getRGB()).getRGB());
		}else{
			// a disabled input shows its text color lightened by 20%
			int ks = m_objAttr.getFontKey();
			// Example: color 100, 200, 250 becomes 120, 240, 255, because 300 is capped at 255.
			int nColor = m_objAttr.getFont(ks).getColor().getRGB();
			int nRed = Math.round(android.graphics.Color.red(nColor)*1.2f);
			int nGreen = Math.round(android.graphics.Color.green(nColor)*1.2f);
			int nBlue = Math.round(android.graphics.Color.blue(nColor)*1.2f);
			m_wndEdit.setTextColor(android.graphics.Color.rgb(Math.min(nRed,255),Math.min(nGreen,255),Math.min(nBlue,255)));

		}
	}

	@Override
	public boolean getScrollTypeRect(Rect rect, int nX, int nY) {
		// True only when the point lies inside rect and the field is multiline.
		return rect.contains(nX,nY) && ((InputAttrib) m_pAttrib).getIsMultiline() ? true:false;
	}

	public boolean isSetting() {
		return m_bSetting;
	}

	public void setSetting(boolean bSetting) {
		m_bSetting = bSetting;
	}

	public boolean isInputClick() {
		return m_bInputClick;
	}

	public void setInputClick(boolean bInputClick) {
		this.m_bInputClick = bInputClick;
	}

	public Rectangle getobjRect(){
		return m_objRect;
	}
	public void setobjRect(Rectangle objRect){
		this.m_objRect = objRect;
	}

	@Override
	public void invalidate() {
		m_wndEdit.invalidate();
	}

	@Override
	public void startAnimation(Animation pAnimation) {
		m_wndEdit.startAnimation(pAnimation);
	}

	public EditofAtom getEditAtom() {
		return m_wndEdit;
	}

	public void setIsStrVarInfo(boolean bIsStrVarInfo) {
		m_bIsStrVarInfo = bIsStrVarInfo;
	}

	public boolean isStrVarInfo() {
		return m_bIsStrVarInfo;
	}

	public int getCol(){
		return m_nCol;
	}

	public InputAttrib get_InputAttrib(){
		return 	m_objAttr;
	}

	/**
	 * Resolves the default value the same way refresh does, but returns it for a scroll row
	 * instead of setting the view; numeric inputs and empty defaults give "". Field types 3 and 4
	 * also zero-pad character fields, and type 1 becomes an integer.
	 */
	public String getScrollDefaultValue(){
		String strTemp ="";
		strTemp = m_objAttr.getDefaultValue();
		if(!StringLib.isEmpty(strTemp)){
			if(!strTemp.equals("") && !m_objAttr.getIsInputNum()){
				if (strTemp.matches("^\"(.*)\"$")) {
					strTemp = strTemp.replaceAll("^\"(.*)\"$", "$1");
				}
				String key = strTemp.toUpperCase();
				if (CScriptApp.containsGlobalInfo(key)) {
					strTemp = CScriptApp.lookupGlobalInfo(key);
				}
				else if (CScriptApp.containsGlobalInfo(strTemp)) {
					strTemp = CScriptApp.lookupGlobalInfo(strTemp);
				}
				else if (m_wndEdit != null && m_wndEdit.unFormatcheck() && !m_wndEdit.dateFormatcheck(strTemp)) {
					strTemp = "";
				}
				if (
						strTemp.equals("PS_CODE")
								|| strTemp.equals("USER_NAME")
								|| strTemp.equals("PS_NAME")
								|| strTemp.equals("PS_CODE")
								|| strTemp.equals("USER_NAME")
								|| strTemp.equals("PS_NAME")
								|| strTemp.equals("PS_CLASS")) {
					strTemp = "";
				}
				switch (m_objAttr.getFieldType()) {
					case 3:
					case 4:
						strTemp = m_objAttr.reCalcProcessPeriod(strTemp);
						Resources res =  ContextApplication.getInstance().getResources();
						// zero-pad a numeric value to the field length
						if(m_objAttr.getFieldTypeString().equals("char") && m_objAttr.getStrDispType().equals(res.getString(R.string.msg_editofatom_8))
								&& !strTemp.isEmpty() && !strTemp.equals(res.getString(R.string.msg_editofatom_8))){
							// Examples with field length 5: "42" becomes "00042"; "007" parses to
							// 7 and becomes "00007"; text that does not parse becomes "00000".
							int nStrTmpCnt = m_objAttr.getFieldLength() - strTemp.length();
							try{
								int nValue = Integer.parseInt(strTemp);
								if( (m_objAttr.getFieldLength() - String.valueOf(nValue).length()) != nStrTmpCnt){
									nStrTmpCnt = m_objAttr.getFieldLength() - String.valueOf(nValue).length();
								}
								StringBuffer sb = new StringBuffer();
								for(int i = 0; i< nStrTmpCnt;i++){
									sb.append("0");
								}
								sb.append(nValue);
								strTemp = sb.toString();
							}
							catch(Exception e){
								StringBuffer sb = new StringBuffer();
								for(int i = 0; i< m_objAttr.getFieldLength();i++){
									sb.append("0");
								}
								strTemp = sb.toString();
							}
						}
						break;
					case 1:
						// Commas are removed before conversion and inserted again only with the
						// comma option.
						if(StringLib.isEmpty(strTemp)) return strTemp;
						strTemp = strTemp.replaceAll(",", "");
						// More than 9 characters may not fit an int, so the BigDecimal path is
						// used; if it fails, the text stays as it was.
						if (strTemp.length() > 9) {
							try {
								strTemp = TypeX.toBigDecimal(strTemp).toBigInteger()
										.toString();
							} catch (Exception e) {
							}
						} else {
							strTemp = TypeX.toString(TypeX.toInt(strTemp));
						}
						if(m_objAttr.getIsInsertComma()) {
							strTemp = StringLib.insertComma(strTemp);
						}
						break;
					default:
						// Other types recalculate the process period only when the view finds the
						// text in a number format.
						if (m_wndEdit !=null && !StringLib.isEmpty(strTemp) && m_wndEdit.isNumberFormat(strTemp)) {
							strTemp = m_objAttr.reCalcProcessPeriod(strTemp);
						}
						break;
				}
			}
		}else{
			strTemp ="";
		}
		return strTemp;
	}

}
