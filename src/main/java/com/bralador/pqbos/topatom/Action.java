/*
 * Makes a form button that runs a configured action when tapped. createControl builds a
 * ButtonofAtom and sends its clicks to clickProc and long presses to clickLongProc. clickProc
 * checks access rights, selects the clicked row in any owning scroll atom and calls onClickAction,
 * right away or after a short delay. onClickAction runs the document's before-script, switches on
 * the attribute's numeric action type (save, delete, inquiry, search, child form, share, map,
 * contacts and more) and queues the after-script with a WAIT_OFF event. Script calls arrive
 * through getProperty, setProperty and action, which map pairs of numeric IDs onto shared handlers
 * and have per-row variants for buttons inside a scroll atom. createControl(Context) must run
 * first, since most handlers use m_wndButton and the access flag without a null check.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.excel.XlsImport;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.extra.ContactButtonInfo;
import com.bralador.pqbos.topatom.extra.PostalWebView;
import com.bralador.pqbos.topatom.extra.ShareButtonInfo;
import com.bralador.pqbos.topatom.extra.URLLinkInfo;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topwebatom.IamportAtom;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.IamportofAtom;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Action extends Label {
    public static EngineWaitDialog s_actionDialog;
    /**
     * Static, so every Action shares it. clickProc sets it to true just before posting its delayed
     * runnable, and that runnable clears it once it has started the animation. One button's
     * runnable can therefore clear the flag before another button's runnable reads it.
     */
    public static boolean s_DialogShow;
    /**
     * Set only by createControl(Context); the per-row overload leaves it untouched.
     * OnBrwsPrint(String) checks it for null before using it to show a toast.
     */
    protected Context mContext;
    /**
     * The main button, created once by createControl(Context). Per-row buttons never replace it,
     * so the property setters without a row argument, setValue, startAnimation and invalidate all
     * act on this view. Each of them needs createControl to have run first.
     */
    protected ButtonofAtom m_wndButton;
    /**
     * Alert title, read from resources in initProc. Inquiry results and the child-form error use
     * it as the dialog title.
     */
    protected String m_strAlarm = "";
    /**
     * Result of isAccessExtendRight, computed in initProc. While it is false, clickProc and
     * clickLongProc only show a toast and return, and onClickAction runs nothing.
     */
    protected boolean m_bAccessCheck = true;

    /**
     * Contact-picker launcher. registerActivity fills it only for action type 46, and
     * onActionContactDialog launches it.
     */
    ActivityResultLauncher<Void> mGetContent;
    /**
     * Polling state for executeAtom. m_bExcuteCheck holds the target's last answer, and firstCheck
     * makes sure only the first poll passes true to the target. m_bExcuteResult is the one-shot
     * completion flag that actionAtomExcute consumes.
     */
    private boolean m_bExcuteCheck;
    private boolean m_bExcuteResult;
    private boolean firstCheck = true;
    

    public ButtonofAtom getWndButton() {
        return m_wndButton;
    }


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Creates the main button and keeps the context for later toasts. The listeners go on the
     * inner view from getButtonAtomView, while the ButtonofAtom wrapper is what gets returned and
     * laid out. initProc runs last because it reads the document and the attribute, not the view.
     */
    @Override
    protected View createControl(Context ctx) {
        mContext = ctx;

        m_wndButton = new ButtonofAtom(ctx, this);
        ButtonofAtom button = m_wndButton;
        View v = button.getButtonAtomView();
         setEventListner(v, button);

        initProc();
        return m_wndButton;
    }

    /**
     * Builds a per-row button at scroll position (x, y). The listeners receive this row's
     * buttonAtom, so row lookups in clickProc use the clicked row's button.
     */
    @Override
    protected View createControl(Context ctx, int x, int y) {

        ButtonofAtom buttonAtom = new ButtonofAtom(ctx, this);
        buttonAtom.setScrollPosition(x, y);
        View v = buttonAtom.getButtonAtomView();
        setEventListner(v, buttonAtom);
        // initProc runs again for every row button, so the access check is redone each time. For
        // type 46 the contact launcher is registered again, and mGetContent keeps the most recent
        // one.
        initProc();
        return buttonAtom;
    }
    
    /**
     * After super moves the control, the scaled rectangle is computed from m_rc before setRect
     * applies it again. The button gets that rectangle so it can rebuild its background resource
     * at the new size.
     */
    @Override
    public void moveControl(View anchor, Rectangle newRect) {
    	super.moveControl(anchor, newRect);
        Rect oldScaleRect = GraphicLib.getScaleRect(m_rc);
        setRect(m_rc);
        m_wndButton.resetBackgroundResource(oldScaleRect);
    }
    
    /**
     * Both listeners capture the given button, so the row lookup uses the button that was actually
     * tapped. The long-click listener returns true to consume the event, which means Android fires
     * no normal click after a long press.
     */
    protected void setEventListner(View v, final ButtonofAtom button){
    	
    	  v.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  clickProc(v, button);
              }
          });
    	  
          v.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                  clickLongProc(button);
                  return true;
              }
          });
    }

    /**
     * Action type 8 (chart search) tells the first Browse to keep its data table. Type 46
     * registers the contact picker here rather than at click time, because AndroidX rejects
     * registerForActivityResult once the activity is started. The access check runs last and its
     * result gates every later click.
     */
    private void initProc() {
        m_strAlarm = m_objDoc.getActivityCtx().getText(R.string.msg_alarm).toString();

        ActionAttrib attrib = (ActionAttrib) m_pAttrib;
        int actionType = attrib.getActionType();

        if (8 == actionType) {
            Browse browse = (Browse) m_objDoc.getFirstBrowseAtom(Browse.class);
            if (browse != null)
                browse.setKeepDataTable(true);
        
        }else if(actionType == 46){
        	registerActivity();
        }

        //접근권한 체크
        m_bAccessCheck = isAccessExtendRight();
    }


    /**
     * Inside an ExtensionScrollAtom, returns the selected row's button text when that row has a
     * view. When the view is missing, or the button is outside such a scroll, it returns the
     * attribute title, and super.getValue() only when the attribute is not an ActionAttrib.
     */
    @Override
    public String getValue() {

        Scrollable scroll = getScrollAtom();
        if (scroll instanceof ExtensionScrollAtom) {

            ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) scroll;
            ButtonofAtom view = (ButtonofAtom) scrollAtom.getAtomView(this, scrollAtom.getSelectedRow());
            if (view != null)
                return view.getText();
            if (m_pAttrib instanceof ActionAttrib)
                return ((ActionAttrib) m_pAttrib).getTitle();

            return super.getValue();
        } else {
            if (m_pAttrib instanceof ActionAttrib)
                return ((ActionAttrib) m_pAttrib).getTitle();

            return super.getValue();
        }


    }

    /**
     * Only m_wndButton is released here; the per-row buttons made by the overload of createControl
     * are not held in any field of this class.
     */
    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        if (m_wndButton != null)
            m_wndButton.onDestroyProc();
    }

    /**
     * Looks up the attribute's image by its image key and wraps the bitmap for use as a menu icon.
     * Returns null when there is no image or no bitmap, and the caller then picks a built-in icon.
     */
    private Drawable getButtonIconImage() {
        ActionAttrib attrib = (ActionAttrib) getAttrib();
        ObjectImage _image = attrib.getImage(attrib.getImageKey());
        if (_image != null) {
            Bitmap image = _image.getImage();
            if (image != null) {
                return new BitmapDrawable(image);
            }
        }
        return null;
    }

    /**
     * Returns false and adds nothing when the attribute is not set to appear in the menu.
     * Otherwise it adds an item whose id is getOrder(), so the selected item can be traced back to
     * this button.
     */
    public boolean createControlBarMenu(Menu optionsMenu) {

        ActionAttrib attrib = (ActionAttrib) getAttrib();

        if (!attrib.getIsUseMenu()) //ComandBar의 상단 메뉴
            return false;
        else {
            MenuItem action = optionsMenu.add(0, getOrder(), 0, attrib.getTitle());
            
            
            Drawable icon = getButtonIconImage();
            if (icon != null) {
                action.setIcon(icon);
            } else {
                // Without a custom image, the icon follows the action type. Types 8 and 13 get no
                // icon. Types not listed here, such as 9, 10 or 16, fall to the help icon. For
                // example, type 4 gets the delete icon and type 5 gets the previous icon.
                switch (attrib.getActionType()) {
                    case 0:
                        action.setIcon(android.R.drawable.ic_menu_info_details);
                        break;
                    case 1:
                        action.setIcon(R.drawable.mbiz_icon_menu_closed);
                        break;
                    case 2:
                        action.setIcon(R.drawable.mbiz_icon_menu_save);
                        break;
                    case 3:
                        action.setIcon(R.drawable.mbiz_icon_menu_save);
                        break;
                    case 4:
                        action.setIcon(R.drawable.mbiz_icon_menu_delete);
                        break;
                    case 5:
                        action.setIcon(R.drawable.mbiz_icon_menu_prev);
                        break;
                    case 6:
                        action.setIcon(R.drawable.mbiz_icon_menu_next);
                        break;
                    case 7:
                        action.setIcon(R.drawable.mbiz_icon_menu_search);
                        break;
                    case 8:
                    case 13:
                        break;
                    case 11:
                        action.setIcon(android.R.drawable.ic_menu_set_as);
                        break;
                    case 12:
                        action.setIcon(android.R.drawable.ic_menu_rotate);
                        break;
                    case 14:
                        action.setIcon(R.drawable.mbiz_icon_menu_searchfilter);
                        break;
                    case 15:
                        action.setIcon(R.drawable.mbiz_icon_menu_searchsystem);
                        break;
                    default:
                        action.setIcon(android.R.drawable.ic_menu_help);
                        break;

                }
            }
        }
        return true;
    }
    
    /**
     * Clears the document's focused input. If the activity's focused view is a TouchControl, it
     * also hides the soft keyboard, so a pending edit does not stay open while the action runs.
     */
    private void lostFocusAtom(){
    	if(m_objDoc != null) {
    		m_objDoc.setFocusInputAtom(null);
    		Context cActivity = m_objDoc.getActivityCtx();
    		if (cActivity != null && cActivity instanceof Activity) {
    			View currentFocusView = ((Activity) cActivity).getCurrentFocus();
    			if (currentFocusView != null) {
    				Integer.parseInt(Build.VERSION.SDK);
    				if (currentFocusView instanceof TouchControl) {
    					((TouchControl) currentFocusView).hideSoftInputWindow();
    				}
    			}
    		}  
    	}
    }

    /**
     * Receives the row button as a View. It uses the same access gate and row selection as
     * clickProc, then runs script event 50 straight away, with no progress bar, no delay and no
     * action-type dispatch.
     */
    private void clickLongProc(View v) {

        if (!m_bAccessCheck) {
            Context applicationContext = m_objDoc.getActivityCtx();
            Toast.makeText(
                    applicationContext,
                    applicationContext.getText(R.string.msg_action_5).toString(),
                    Toast.LENGTH_SHORT).show();
            return;
        }else{
        	lostFocusAtom();
        }

        Scrollable scrollAtom = getScrollAtom();
        if (scrollAtom != null) {
            ButtonofAtom view = ((ButtonofAtom) v);

            // A row of -1 means no row was found, and the selection is left alone.
            // ExtensionScrollAtom finds the row from the view's position. Other scroll atoms read
            // the row stored on the button and also record it as the hit-test row.
            int row = -1;
            if (scrollAtom instanceof ExtensionScrollAtom) {
                row = ((ExtensionScrollAtom) scrollAtom).getViewPosition(v);
            } else {
                row = view.getScrollRowPos();
                scrollAtom.setHitTestRow(row);
            }

            if (row != -1) {
                scrollAtom.setSelectedRow(row);
            }
        }

        // executeScriptAction returns -1 when the before-script cancels, and the after-script for
        // event 50 is then skipped.
        int nRet = getDocument().executeScriptAction(getScriptIndex(), 50, null, true);
        if(-1 != nRet) {
            getDocument().executeScriptAfterAction(getScriptIndex(), 50, null);
        }

        // groupAtomindex is -1 when the button is not in an animation group. If the group's
        // attribute marks it as a toggle group, the group is told this button was pressed.
        int nGroup = this.groupAtomindex;
        if(nGroup != -1 && v instanceof ButtonofAtom){
            if(((EBookAnimationGroupAttrib)getEBookGroupAtom().getAttrib()).isToggleButton()){
                getEBookGroupAtom().executeToggleButton(this, true);
            }
        }
    }

    //버튼클릭시 프로세스 진행 (화면의 Event 및 Action의 결과화면 진행과 스크립트 진행)
    private void clickProc(final View v, final ButtonofAtom button) {

        // When access is denied, the toast is the only effect: no focus change, no row selection
        // and no script.
        if (!m_bAccessCheck) {
            Context applicationContext = m_objDoc.getActivityCtx();
            Toast.makeText(
                    applicationContext,
                    applicationContext.getText(R.string.msg_action_5).toString(),
                    Toast.LENGTH_SHORT).show();
            return;
        }else{
        	lostFocusAtom();
        }

        // The row is selected before the action runs, so scripts and actions that read the scroll
        // atom's selected row see the row that was tapped.
        Scrollable scrollAtom = getScrollAtom();
        if (scrollAtom != null) {
            int row = -1;
            if (scrollAtom instanceof ExtensionScrollAtom) {
                row = ((ExtensionScrollAtom) scrollAtom).getViewPosition(v);
            } else {
                row = button.getScrollRowPos();
                scrollAtom.setHitTestRow(row);
            }

            if (row != -1)
                scrollAtom.setSelectedRow(row);
        }
        
        // An Open Child action (type 11) runs at once when the animation list exists and is empty.
        // If the animation manager or its list is null, the delayed path below is taken instead.
        final int actionType = ((ActionAttrib) m_pAttrib).getActionType();
        
        //애니매이션이 없는 Open Child는 바로 실행
        if (11 == actionType
                && m_objDoc.getAnimationManager() != null
                && m_objDoc.getAnimationManager().getAnimationList() != null
                && m_objDoc.getAnimationManager().getAnimationList()
                .size() == 0) {
            onClickAction(v, button);
        } else {
        	
        	// The progress bar appears only for action types 2 to 7 and 11. It is closed later by
        	// the WAIT_OFF event, which openChildForm or executeScriptAfterAction fires.
        	if((actionType >= 2 && actionType <= 7) 
        			|| actionType == 11){
        		 //** 실행할 동안 wait 창 만들기
                ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
        	}
           
            s_DialogShow = true;

            //애니매이션이 동작하기 위해서 150 msec의 딜레이 작업 진행
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	
                	// If the action throws, the error is logged and WAIT_OFF is fired so the
                	// progress bar does not stay on screen. Inside the runnable, this refers to
                	// the Runnable, so the Runnable is the event source.
                	try{
                		onClickAction(v, button);
                	
                	}catch(Exception e){
                		Log.e("Action", "Exception in Action");
                		if (m_objDoc != null)
                			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                		e.printStackTrace();
                	}

                    // True when no web download is in progress, or when the shared flag is still
                    // set. Since the flag was set just before posting, the animation normally
                    // plays. It can be skipped only when another runnable has cleared the flag
                    // while a download is running.
                    if (WebIFrameofAtom.s_bDownloading == false || true == s_DialogShow) {
                        ((ActionAttrib) m_pAttrib).getActionType();

                        s_DialogShow = false;

                        PlayAnimation(100);

                    }
                }

            }, 150);

        }
    }

    /**
     * Compares the signed-in user's levels with the button's levels. For example, extend level 3
     * passes job level 5, and sanction level 2 fails doc level 1. The group test uses
     * checkGroupLevel. If the state manager cannot be obtained, the button stays allowed.
     */
    private boolean isAccessExtendRight() {
    	
        // ExtendRight 의 비교
        boolean result = true;
        StateManager stateManager = null;
        try {
            stateManager = m_objDoc.getSQLModel().getStateManager(0);
        } catch (Exception e) {

        }
        if (stateManager != null) {

            String groupCode = "";
            int sanctionLevel = 0;

            int extendLevel = stateManager.getExtendLevel("A");
            groupCode = stateManager.getGroupCode();
            sanctionLevel = TypeX.toInt(stateManager.getSanctionLevel());

            ActionAttrib attrib = (ActionAttrib) getAttrib();
            int jobLevel = attrib.getJobLevel();
            String groupLevel = attrib.getGroupLevel();
            int docLevel = attrib.getDocLevel();

            // A lower number means more rights: the user's level must be at most the button's job
            // level and doc level, and all three tests must pass.
            boolean IsJobLevel = extendLevel <= jobLevel;
            boolean IsCheckGroupLevel = checkGroupLevel(groupCode, groupLevel);
            boolean IsDocLevel = sanctionLevel <= docLevel;

            result = IsJobLevel && IsCheckGroupLevel && IsDocLevel;

            // A denied button is also marked disabled in its attribute. Nothing in this class
            // re-enables it.
            if (!result) {
                getAttrib().setDisable(result == false); //사용금지 설정
            }
        }

        return result;
    }

    /**
     * Empty group code or empty level list lets the user through, and so does a level list
     * containing the resource text msg_action_8. Otherwise the group code must appear as a
     * substring of the level list. For example, group "B2" passes "A1,B2" and "C3" fails.
     */
    public boolean checkGroupLevel(String sGroup, String sGroupLevel) {
        if (sGroupLevel.length() == 0 || sGroup.length() == 0)
            return true;

        int nGroupSize = sGroup.length();
        int nGroupLevelSize = sGroupLevel.length();

        if (0 <= sGroupLevel.indexOf(getActivityContext().getString(R.string.msg_action_8)))
            return true;

        if (0 > sGroupLevel.indexOf(sGroup))
            return false;

        if (nGroupSize > nGroupLevelSize)
            return false;

        return true;

    }

    /**
     * Runs the before-script for event 53, telling it whether a before-process exists. A result of
     * -1 cancels the action, and WAIT_OFF is fired. Row selection, the per-row click script, the
     * action-type dispatch and the after-script follow only when the script did not cancel. The
     * group step at the end runs in both cases.
     */
    public void onClickAction(View v, ButtonofAtom button) {
        View view = v;
        if (m_bAccessCheck && null != m_objDoc && null != getDocument()) {
            int nRet =  m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53));
            if (-1 == nRet)
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
   
            if (-1 != nRet) {

                Scrollable scrollAtom = getScrollAtom();
                if (scrollAtom != null) {
                    int nRow = -1;
                    if (scrollAtom instanceof ExtensionScrollAtom) {
                        nRow = ((ExtensionScrollAtom) scrollAtom).getViewPosition(view);
                    } else {
                        nRow = button.getScrollRowPos();
                    }

                    if (nRow != -1)
                        scrollAtom.setSelectedRow(nRow);

                    // The scroll atom runs its own click script for that row, passing this
                    // button's variable name so the script knows which column was pressed.
                    if (-1 < nRow && scrollAtom != null) {
                        scrollAtom.scrollClickScript(nRow, getVarName());
                    }

                }

                // Stays false except in the direct-save branches of types 2 and 4, where it holds
                // the result of executeSaveAction.
                boolean bSave = false;

                ActionAttrib attrib = (ActionAttrib) getAttrib();
                int actionType = attrib.getActionType();

                switch (actionType) {
                    // Close form. If a message is configured, a confirmation dialog opens (request
                    // 1019, mode 0) instead of closing directly.
                    case 1:

                        String sMessage = attrib.getMessage();
                        if (!StringLib.isEmpty(sMessage)) {
                            MessageDialog.showMessageDialog(
                                    getActivityContext().getString(R.string.msg_signatureactivity_7), getRefVarName(),
                                    sMessage, m_objDoc, false, false, 1019, 0);

                        } else {
                            formClose();
                        }

                        break;
                    // Save. With a message, a confirmation dialog passes on the after-save flags.
                    // Without one, save mode 1 runs at once and the program status becomes done.
                    case 2:

                        String strMessage = attrib.getMessage();
                        if (!StringLib.isEmpty(strMessage)) {
                            MessageDialog.showMessageDialog(
                                    getActivityContext().getString(R.string.msg_fileselectactivity_2),
                                    getRefVarName(), strMessage, m_objDoc, attrib.isAfterSave(),
                                    attrib.isbAfterSaveIncrease(), 1019, 1);
                        } else {
                            bSave = m_objDoc.getActionManager().executeSaveAction(1, getRefVarName(),
                                    attrib.isAfterSave(), attrib.isbAfterSaveIncrease(), false);

                            ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
                        }
                        break;
                    // Save and close: the form closes only when the save returns true.
                    case 3:
                        if (m_objDoc.getActionManager().executeSaveAction(1, getRefVarName(), true, true, false)) {
                            ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
                            formClose();
                        }

                        break;
                    // Delete: save mode 2, again behind a confirmation dialog when a message is
                    // set.
                    case 4: {

                        String strMsg = attrib.getMessage();
                        if (!StringLib.isEmpty(strMsg)) {
                            MessageDialog.showMessageDialog(
                                    getActivityContext().getString(R.string.msg_imageviewactivity_7),
                                    getRefVarName(), strMsg, m_objDoc, false, false, 1019, 2);
                        } else {
                            bSave = m_objDoc.getActionManager().executeSaveAction(2,
                                    getRefVarName(), false, false, false);
                            ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
                        }
                    }

                    break;
                    // Inquiry modes 1 and 2, shown with the previous and next menu icons. A result
                    // of 0 shows the configured message as an alert; an empty message shows
                    // nothing.
                    case 5:
                        if (m_objDoc.getActionManager().executeInquiryAction(1,
                                attrib.getRefProperVar()) == 0) {
                            String strMsg = attrib.getMessage();
                            if (!StringLib.isEmpty(strMsg)) {
                                MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, strMsg);
                            }
                        }
                        break;
                    case 6:
                        if (m_objDoc.getActionManager().executeInquiryAction(2,
                                attrib.getRefProperVar()) == 0) {
                            String strMsg = attrib.getMessage();
                            if (!StringLib.isEmpty(strMsg)) {
                                MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, strMsg);
                            }
                        }
                        break;
                    case 7:
                        m_objDoc.getActionManager().executeSearchAction(getRefVarName());
                        break;
                    // Opens a chart for the referenced atom, falling back to the first Browse or
                    // the first ChartAtom.
                    case 8:
                        chartSearchAction();

                        break;
                    // Shows the CSV export prompt.
                    case 9:
                    	OnBrwsPrint();
                        break;
                    case 11:
                        openChildForm();
                        break;
                    // Save mode 3, then close. Unlike type 3, the form closes whatever the save
                    // returns.
                    case 12: {
                        m_objDoc.getActionManager().executeSaveAction(3, getRefVarName(), false, false, false);
                        formClose();
                        break;
                    }
                    case 13:
                    	m_objDoc.getActionManager().executeChartAction(m_pAttrib.getRefProperVar());
                    	break;
                    // Types 14 and 15 open the same browse filter dialog; the two differ only in
                    // their menu icon.
                    case 14:
                    	m_objDoc.showBrowseFilterDialog(getRefVarName());
                        break;
                    case 15:
                    	m_objDoc.showBrowseFilterDialog(getRefVarName());
                        break;
                    case 16:
                        m_objDoc.setViewAllClear();
                        break;
                    // Opens a file picker. The chosen file comes back to the activity under
                    // request code 19.
                    case 19:
        				OnImportExcel();
        				break;
                    case 31:
                        openMapProc();
                        break;
        			case 32:
        				m_objDoc.executeDirectLinkAction(getRefVarName());
        				break;
        			// With no camera permission, the request is made and the method returns. That
        			// return also skips the after-script, WAIT_OFF and the group step, so the user
        			// has to tap again after granting.
        			case 33:
        				if(!PermissionLib.CheckPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext()))
        				{
        					PermissionLib.GetPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext());
        					return;
        				}
        				// The current scroll row, or -1 outside a scroll atom, tells the QR action
        				// which row receives the result.
        				int iSelectedRow = -1;
        				if(getScrollAtom() != null) {
        					iSelectedRow = getScrollAtom().getSelectedRow();
        				}
        				m_objDoc.excuteQRCodeAction(getRefVarName(), iSelectedRow);
        				break;
        			case 34:
        				m_objDoc.excuteScanAction(getRefVarName());
        				break;
        			// Action types 37 to 47 pass on to helpers that read their settings from the
        			// attribute's info objects. Unknown types do nothing, but the after-script
        			// still runs.
        			case 37:
        				sendSnsMessage();
        				break;
        			case 38:
        				executeAtom();
        				break;
                    case 39:
                        executeCourseStudy();
                        break;
        			case 40:
        				onActionURLLink();
        				break;
                    case 41:
        				onActonShare();
        				break;
        			case 45:
                        onActionPostalCode();
                        break;
                    case 46:
                        onActionContactDialog();
                        break;
        			case 47:
        				onActionMultiGallery();
        				break;
                    default:
                        break;
                }

                //실행 후
                executeScriptAfterAction(actionType);

                m_bAccessCheck = true;

                // Shown only when the direct save succeeded and a message is set.
                if (false != bSave) {
                    String strMessage = attrib.getMessage();
                    if (strMessage != null && strMessage.length() > 0) {
                        MessageDialog.showMessageDialog(
                                "",                               // no title since message is set
                                attrib.getMessage(),
                                1013,
                                1019);
                    }
                }
            }

            //Group 기능
            int nGroup = this.groupAtomindex;
            // Group step: if the group is a toggle group, the button's toggle is applied. The
            // group's script index then runs event 53 with the arguments "2" and this button's
            // variable name. This needs only the access check, not a successful before-script.
            if(nGroup != -1){
                if(((EBookAnimationGroupAttrib)getEBookGroupAtom().getAttrib()).isToggleButton()){
                    getEBookGroupAtom().executeToggleButton(this, true);
                }

                String[] arrParam = new String[2];
                arrParam[0] = "" + 2;
                arrParam[1] = getVarName();

                m_objDoc.executeScriptAction(nGroup, 53, arrParam, false);
            }
        }
        
    }
    
    /**
     * Runs the atom named by the reference property. Media, text and voice atoms are polled
     * through actionAtomExcute until they report done. Recorder is started once. Another Action
     * goes through clickProc, so its own access check applies. Scan, payment and billing atoms
     * start their own UI and return at once.
     */
    private void executeAtom(){
    	Atom atom = m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());
    	if (atom == null) return;
    	
    	Handler handler = new Handler();
    	Atom objTargetAtom = null;
    	
    	// Exact class tests: a subclass of WebMedia, EBookText, EBookMedia or the voice atoms is
    	// not matched and does nothing. Recorder is the only one matched with instanceof.
    	if(atom.getClass() == WebMedia.class)
    	{
    		objTargetAtom = (WebMedia)atom;
    	}
    	else if(atom.getClass() == EBookText.class)
    	{
    		objTargetAtom = (EBookText)atom;
    	}
    	else if(atom.getClass() == EBookMedia.class)
    	{
    		objTargetAtom = (EBookMedia)atom;
    	}
    	else if (atom instanceof Recorder) {
            ((Recorder)atom).actionAtomExcute(true);
        }
    	 else if (atom.getClass() == Action.class) {
         	//Action은 사용가능 상태를 체크하여 동작을 막으므로 clickProc()을 사용한다.
         	((Action)atom).clickProc(((Action)atom).getAtomView(), ((Action)atom).m_wndButton);
         	return;
         }
    	else if(atom.getClass() == VerbalTTS.class)
    	{
    		objTargetAtom = (VerbalTTS)atom;
    	}
    	else if(atom.getClass() == VerbalITT.class)
    	{
    		objTargetAtom = (VerbalITT)atom;
    	}
    	else if(atom.getClass() == VerbalSTT.class)
    	{
    		objTargetAtom = (VerbalSTT)atom;
    	}
    	else if(atom.getClass() == Scan.class){
			// The image view opens only for a Scan that is neither read-only nor disabled. Errors
			// are logged, not raised.
			ScanAttrib attrib = (ScanAttrib)atom.getAttrib();
			try{
				if(!attrib.getReadOnly() && !attrib.isDisable()){
					ScanofAtom scanofAtom = (ScanofAtom)atom.getAtomView();
					scanofAtom.openImageView(attrib.getDefaultInputType(), attrib.getReadOnly());
				}
			}catch(Exception e){
				Log.e("Action", "Error on Atom Execute");
			}
			return;
    	}else if(atom.getClass() == PGAtom.class){
    		((PGAtom)atom).paymentPG();
    		return;
    	}else if (atom.getClass() == InAppBillingAtom.class) {
            ((InAppBillingAtom)atom).inAppBillingManager();
            return;

        } else if (atom.getClass() == IamportAtom.class){
            ((IamportofAtom)atom.getAtomView()).startPayment();
            return;
        }
    	
    	// Polls on the main thread. Each pass calls the target's actionAtomExcute, passing true
    	// only the first time, stores the answer and posts itself again. When a pass sees the
    	// stored answer true, it calls onAtomExcute on this button and stops.
    	if (objTargetAtom != null) {
	    	final Atom finalObjTargetAtom = objTargetAtom;
	    	handler.post(new Runnable() {
				@Override
				public void run() {
					if(m_bExcuteCheck) {
						onAtomExcute();
						m_bExcuteCheck = false;
					}
					else{
						if(firstCheck){
							m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
							firstCheck = false;
						}else {
							m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
						}
						
						// Posting itself again, instead of looping, lets the UI thread handle
						// other messages between polls. The loop has no limit and ends only when
						// the target returns true.
						handler.post(this);
						
					}
				}
			});
    	}
    	
    	// Runs right after the post and before the first pass, because post is asynchronous. The
    	// next call to executeAtom therefore starts again with a first pass that passes true.
    	firstCheck = true;
    	
    }

    /**
     * The atom lookup's result is not kept. The work is handed to the shared course-study manager
     * with this button, and true is returned.
     */
    private boolean executeCourseStudy(){
        m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());

        EBookCourseStudyManager manager = EBookCourseStudyManager.Instance();
        manager.ExecuteCourseStudy(this);
        return true;
    }


	/**
	 * Link type 0 uses the constant URL and type 1 the Android URL. Any other type leaves the URL
	 * empty and ends in the error toast.
	 */
	private void onActionURLLink(){
		URLLinkInfo info = ((ActionAttrib) getAttrib()).getM_URLLinkInfo();

		int iUrlType = info.getM_LinkType();
		Intent iUrlIntent = new Intent(Intent.ACTION_VIEW);

		String strUrl = "";
		switch (iUrlType){
			case 0:
            {
                String constURL = info.getM_strConstURL();
                // A URL field that names an Input atom is replaced by that atom's value. Inside an
                // ExtensionScrollAtom, the value of the selected row is used instead.
                if (m_objDoc.getAtomByVarName(constURL) != null
                        && m_objDoc.getAtomByVarName(constURL) instanceof Input) {

                    Atom atom = m_objDoc.getAtomByVarName(constURL);
                    if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
                        ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
                        constURL = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
                    } else
                        constURL = m_objDoc.getAtomByVarName(constURL).getValue();
                }
                if(!constURL.isEmpty()) {
                    if (!constURL.toLowerCase().contains("http"))
                        strUrl = "https://" + constURL;
                    else
                        strUrl = constURL;
                }
                // If no URL was built, this sets an empty URI, and the empty-string check below
                // sends the flow to the error toast.
                iUrlIntent.setData(Uri.parse(strUrl));
            }
				break;
			case 1:
				String strUrlCode = info.getM_strAndroidURL();

				if (m_objDoc.getAtomByVarName(strUrlCode) != null
						&& m_objDoc.getAtomByVarName(strUrlCode) instanceof Input) {

					Atom atom = m_objDoc.getAtomByVarName(strUrlCode);
					if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
						ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
						strUrlCode = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
					} else
						strUrlCode = m_objDoc.getAtomByVarName(strUrlCode).getValue();

				}

				if(!strUrlCode.isEmpty()) {
					if (!strUrlCode.toLowerCase().contains("http"))
						strUrl = "https://" + strUrlCode;
					else
						strUrl = strUrlCode;
				}
				break;
		}
         
        // An empty URL throws on purpose, so the empty case and a startActivity failure, such as
        // no app for the URI, both end in the same toast and log line.
        try{
        	if(strUrl.isEmpty()){
        		throw new Exception();
        	}
        	iUrlIntent.setData(Uri.parse(strUrl));
           	m_objDoc.getActivityCtx().startActivity(iUrlIntent);
       
        }catch(Exception e){
        	 Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_xmlservice_1), Toast.LENGTH_SHORT);
        	 toast.show();
        	 Log.e("Action", "URI Parse Error");
        }
	}
	
	/**
	 * Builds a share chooser from the share info. The title and message may each name an Input
	 * atom, and the image may name a Scan, Input or DecorImage atom or give a literal path. With a
	 * usable image path, the image is sent as a PNG stream along with the text. Otherwise a
	 * plain-text share is sent.
	 */
	private void onActonShare(){
		 ShareButtonInfo info = ((ActionAttrib) getAttrib()).getM_ShareButtonInfo();
		 String strTitle = info.getM_strTitle();
		 String strMessage = info.getM_strMessage();
		 String strImagePath = info.getM_strImagePath();    
		 String strProjectSimpleName = m_objDoc.getProjectName();
			
		 String strChooserTitle = "";			 
		 // Chooser title by locale: Korean and Japanese wording, or English for any other locale.
		 if (LocaleManager.getInstance().isKorean()){
			 strChooserTitle = this.getProjectName() + " 공유하기";
		 } else if (LocaleManager.getInstance().isJapaness()){
			 strChooserTitle = this.getProjectName() + "をシェア";
		 } else {
			 strChooserTitle = "Share the " + this.getProjectName();
		 }
		 
		 // The title and message fields are variable names when they match an Input atom; the
		 // atom's value, or the selected row's value inside a scroll, replaces the name.
		 if (m_objDoc.getAtomByVarName(strTitle) != null
				&& m_objDoc.getAtomByVarName(strTitle) instanceof Input) {

			 Atom atom = m_objDoc.getAtomByVarName(strTitle);
			 if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
				 ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
				 strTitle = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
			 } else
				 strTitle = m_objDoc.getAtomByVarName(strTitle).getValue();
		}
		 
		if (m_objDoc.getAtomByVarName(strMessage) != null
		 		&& m_objDoc.getAtomByVarName(strMessage) instanceof Input) {

			Atom atom = m_objDoc.getAtomByVarName(strMessage);
			if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
				strMessage = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
			} else
				strMessage = m_objDoc.getAtomByVarName(strMessage).getValue();
		}
		
		// Image sources are resolved by atom kind. Any other name is treated as a literal path and
		// filtered by the project-path rule further down.
		if (m_objDoc.getAtomByVarName(strImagePath) != null
		 		&& (m_objDoc.getAtomByVarName(strImagePath) instanceof Scan || m_objDoc.getAtomByVarName(strImagePath) instanceof Input || m_objDoc.getAtomByVarName(strImagePath) instanceof DecorImage)) {

			Atom atom = m_objDoc.getAtomByVarName(strImagePath);
			if( atom instanceof Scan || atom instanceof DecorImage){
				// An image key of -1 means the atom's attribute holds no stored image, so the
				// image must come from the atom's runtime value. Any other key uses the stored
				// image's path.
				int iImageKey = atom.getAttrib().getImageKey();
				if(iImageKey == -1) {
					// A Scan outside any scroll that holds image bytes has them written to
					// temp.png in the project folder. On API 29 and up that folder is under the
					// public Downloads directory instead. A DecorImage here leaves scn null, so
					// the path becomes null and a text share is sent.
					if( atom.getScrollAtom() == null){
						Scan scn = null;
						if( atom instanceof Scan) {
							scn = (Scan)atom;
						}
						if(scn != null && scn.getImageValue() != null){
							try {
								String strTempPath = FileLib.getProjectRootPath() + strProjectSimpleName+ "/temp.png";
								if (Build.VERSION.SDK_INT >= 29) {
                                    strTempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/temp.png";
								}
								File imgFile = new File(strTempPath);
								FileLib.establishDownloadFolder(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), imgFile.getName(), true);
								FileOutputStream out;
								// Under scoped storage the file is reached through a document
								// tree. For example, with tree name "Download" and path
								// ".../Download/App/temp.png", the remainder "App/temp.png" splits
								// into ["App","temp.png"]. The walk enters "App" and creates
								// "temp.png" there.
								if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), imgFile) == true) {
									Context context = m_objDoc.getActivityCtx();
									Uri imgUri = FileLib.getFileUri(context, new File(strTempPath), false);

									if (imgUri == null) {
										if (imgFile.exists()) {
											throw new Exception("uri == null");
										} else {
											throw new Exception("No File.");
										}
									}
									DocumentFile pickedDir;
									pickedDir = DocumentFile.fromTreeUri(context, imgUri);
									String subject = strTempPath.substring(strTempPath.lastIndexOf("/") + 1, strTempPath.length());
									int index = strTempPath.indexOf(pickedDir.getName());
									String str = strTempPath.substring(index + pickedDir.getName().length() + 1);
									String[] array = str.split("/");

									for (int i = 0; i < array.length - 1; i++) {
										pickedDir = pickedDir.findFile(array[i]);
									}
									pickedDir.createFile("*/*", subject);
									DocumentFile file = pickedDir.findFile(subject);
									out = (FileOutputStream) context.getContentResolver().openOutputStream(file.getUri());
								} else {
									out = new FileOutputStream(imgFile);
								}
								out.write(((Scan)m_objDoc.getAtomByVarName(strImagePath)).getImageValue());
								out.flush();
								out.close();
								strImagePath = strTempPath;
							} catch (Exception e) {
								Log.e("Action", "Error on Send Share : \n" + e.getMessage());
								// A null URI for an existing file returns silently. A missing
								// file, or any other failure, shows the msg_cfuncserver_21 toast
								// and cancels the share.
								if(e.getMessage() != null && e.getMessage().equals("uri == null")){
									return;
								}
								Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT);
								toast.show();
								return;
							}
						}else if(scn != null){
							// A Scan without bytes falls back to its stored path, or to the
							// selected row's value when it sits in an ExtensionScrollAtom. An
							// empty path gives a text share.
							String strPath = scn.getPathValue();
							if( strPath != null && !strPath.isEmpty()){
								if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
									ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
									strImagePath = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
								} else
									strImagePath = ((Scan)m_objDoc.getAtomByVarName(strImagePath)).getPathValue();
							}else{
								strImagePath = null;
							}
						}else{
							strImagePath = null;
						}
					}else if(atom.getScrollAtom() != null){
						ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) atom.getScrollAtom();
						int iSelectedRow = scrollAtom.getSelectedRow(); 
						if( atom instanceof Scan) {
							if(scrollAtom.getImgValue(iSelectedRow, atom.getVarName()) != null){
								try {
									strImagePath = FileLib.getProjectRootPath() + strProjectSimpleName+ "/temp.png";
									if (Build.VERSION.SDK_INT >= 29) {
                                        strImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/temp.png";
									}
									File imgFile = new File(strImagePath);
									FileLib.establishDownloadFolder(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), imgFile.getName(), true);
									FileOutputStream out;
									if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), imgFile) == true) {
										Context context = m_objDoc.getActivityCtx();
										Uri imgUri = FileLib.getFileUri(context, new File(strImagePath), false);

										if (imgUri == null) {
											if (imgFile.exists()) {
												throw new Exception("uri == null");
											} else {
												throw new Exception("No File.");
											}
										}
										// Unlike the branch outside a scroll, the stream opens
										// straight on the file URI without walking the tree.
										out = (FileOutputStream) context.getContentResolver().openOutputStream(imgUri);
									} else {
										out = new FileOutputStream(imgFile);
									}
									out.write(scrollAtom.getImgValue(iSelectedRow, atom.getVarName()));
									out.flush();
									out.close();
								} catch (Exception e) {
									Log.e("Action", "Error on Send Share : \n" + e.getMessage());
									if(e.getMessage() != null && e.getMessage().equals("uri == null")) {
										return;
									}
									Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT);
									toast.show();
									return;
								}
							}else{
								strImagePath = null;
							}
						}else{
							strImagePath = null;
						}
					}
				}else {
					// The stored image's own path is shared when the atom's attribute holds an
					// image under that key.
					strImagePath = atom.getAttrib().getImage(iImageKey).getImagePath();
				}
			}else if(atom instanceof Input){
				// An Input atom's value, or its selected row's value inside a scroll, is taken as
				// the image path.
				if (atom.getScrollAtom() instanceof ExtensionScrollAtom) {
					ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
					strImagePath = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
				} else
					strImagePath = m_objDoc.getAtomByVarName(strImagePath).getValue();
			}
		} else {
			// 이미지 위치가 프로젝트 내 경로가 아니면 page에서 이미지 경로가 없는걸로 간주하고 null값 처리
			if (!StringLib.isEmpty(strProjectSimpleName)) {
				// With project "Demo", a path containing "Demo" is kept. "/sdcard/a.png" is kept
				// because it contains "sdcard" but not "storage". Any path containing "@path", in
				// any case, is kept. "/storage/emulated/0/a.png" becomes null, and a text share
				// follows. An empty project name skips this filter.
				if ((!strImagePath.contains(strProjectSimpleName))) {
					if (strImagePath.contains("sdcard") && !strImagePath.contains("storage")) {}
					else if (strImagePath.toLowerCase().contains("@path"))	{}
					else strImagePath = null;
				}
			}
		}
       
		if(strImagePath != null && !strImagePath.isEmpty()){
				// Expands the project-relative path into a real file path before the file checks.
				strImagePath = FileLib.getRealFilepath(strImagePath, this.getProjectName());
		
				File imgFile = new File(strImagePath);
            
				// When the path is not an existing regular file, a destination is opened at that
				// path, by the tree walk under scoped storage. The bitmap decoded from that path
				// is then written there as a PNG at quality 100. Any failure shows a toast and
				// cancels the share.
				if(!imgFile.isFile()){
					try {
						OutputStream out;
						if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), imgFile) == true) {
							Context context = m_objDoc.getContext();
							Uri imgUri = FileLib.getFileUri(context, imgFile, false);

							if(imgUri == null) {
								throw new Exception();
							}
							DocumentFile pickedDir;
							pickedDir = DocumentFile.fromTreeUri(context, imgUri);
							String subject = strImagePath.substring(strImagePath.lastIndexOf("/") + 1, strImagePath.length());
							int index = strImagePath.indexOf(pickedDir.getName());
							String str = strImagePath.substring(index + pickedDir.getName().length() + 1);
							String[] array = str.split("/");

							for(int i = 0; i < array.length-1; i++){
								pickedDir = pickedDir.findFile(array[i]);
							}
							pickedDir.createFile("*/*", subject);
							DocumentFile file = pickedDir.findFile(subject);
							out = (FileOutputStream) context.getContentResolver().openOutputStream(file.getUri());
						} else {
							out = new FileOutputStream(imgFile);
						}
						Bitmap bitmap = BitmapFactory.decodeFile(strImagePath);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						Log.e("Action", "Error on Share send Message : \n" + e.getMessage());
						Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT);
						toast.show();
						return;
					}
				}
				 // setFile4MessageAtom gets the same path as both of its file arguments. If it
				 // throws, the share stops after a log line and no toast is shown.
				 String[] attachedFiles = {imgFile.getPath()};

				 try{
					 FileLib.setFile4MessageAtom(m_objDoc.getActivityCtx(), m_objDoc.getProjectName(), attachedFiles[0], attachedFiles[0]);
				 }catch (Exception e){
					 Log.e("MessageAtom", "1\ud68c : \ucd5c\ucd08 \uad8c\ud55c \ud719\ub4dd, 2\ud68c \uc774\uc0c1 : \uc9c4\uc9dc \uc624\ub958");
					 return;
				 }
				 Intent intent = new Intent(Intent.ACTION_SEND);
				 Uri u;
				 try {
					 Context context = m_objDoc.getActivityCtx();
					 File imageFile = new File(attachedFiles[0]);
					 // Scoped storage uses FileLib's URI. Otherwise FileProvider is used, and its
					 // authority, package name plus ".fileprovider", must match a provider
					 // declared in the manifest or getUriForFile throws.
					 if (FileLib.isScopedStorage(context, imageFile) == true) {
						 u = FileLib.getFileUri(context, imageFile, true);
					 } else {
					 	u = FileProvider.getUriForFile(m_objDoc.getContext(), m_objDoc.getActivityCtx().getPackageName() + ".fileprovider", imageFile);
					 }

					 intent.setType("image/png");
					 intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
					 intent.putExtra(Intent.EXTRA_TEXT, strMessage);
					 intent.putExtra(Intent.EXTRA_STREAM, u);
					 // setFlags replaces every flag on the intent with the single read grant, so
					 // the receiving app can open the stream URI.
					 intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				 }catch (Exception e) {
					 Log.e("Action", "Error on Share send Message : \n" + e.getMessage());
					 Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT);
					 toast.show();
					 return;
				 }

				 Intent shareIntent = Intent.createChooser(intent,  strChooserTitle);
				 // Read and write access to the image URI is also granted to each package that
				 // resolves the chooser intent.
				 List<ResolveInfo> resInfoList = (m_objDoc.getContext()).getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
				 for (ResolveInfo resolveInfo : resInfoList) {
					 String packageName = resolveInfo.activityInfo.packageName;
					 (m_objDoc.getContext()).grantUriPermission(packageName, u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				 }
				 m_objDoc.getActivityCtx().startActivity(shareIntent);
				 
		}else{
			// Text-only share, used when no image path remains after the rules above.
			Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
	        intent.putExtra(Intent.EXTRA_TEXT, strMessage);
	        intent.setType("text/plain");
	        m_objDoc.getActivityCtx().startActivity(	Intent.createChooser(intent,  strChooserTitle));
		}
	}

    /**
     * Opens the postal-code lookup dialog, passing this button so the dialog can report back
     * through it.
     */
    public void onActionPostalCode() {
        PostalWebView mPostalWebView = new PostalWebView(m_objDoc.getActivityCtx(), this);
        mPostalWebView.showDialog();
    }

    /**
     * Registers the contact-picker launcher for the host activity. The callback reads the picked
     * contact's phone number and display name and writes them into the atoms named in the
     * attribute's ContactButtonInfo. A null URI, meaning the user cancelled, changes nothing.
     */
    public void registerActivity()
    {

        FragmentActivity activity = (FragmentActivity) getDocument().getActivityCtx();

        mGetContent = activity.registerForActivityResult(new ActivityResultContracts.PickContact(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        String number = "";
                        String name = "";
                        if(uri != null)
                        {
                            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                            Cursor cursor2;

                            // Takes only the first phone row of each contact. A contact with no
                            // phone leaves cursor2 empty, and its number and name are skipped.
                            if(cursor.moveToFirst())
                            {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                                cursor2 = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                if (cursor2.moveToFirst()) {
                                    number = cursor2.getString(cursor2.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    name = cursor2.getString(cursor2.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                }
                                Log.d("Action", "one");
                            }
                            // Every further row adds ", " and its value. For example, phones "111"
                            // then "222" give "111, 222". If the first row had no phone, the
                            // result starts with the separator, such as ", 222".
                            while(cursor.moveToNext())
                            {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                                cursor2 = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                if (cursor2.moveToFirst()) {
                                    number = number.concat(", ").concat(cursor2.getString(cursor2.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                    name = name.concat(", ").concat(cursor2.getString(cursor2.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                                }
                            }
                            ContactButtonInfo contactInfo =((ActionAttrib) m_pAttrib).getM_ContactButtonInfo();
                            String strNumVar = contactInfo.getPhoneNumber();
                            String strNameVar = contactInfo.getDisplayName();

                            // A name that matches no atom is skipped. A non-Input atom gets
                            // setValue directly.
                            Atom atom = m_objDoc.getAtomByVarName(strNumVar);
                            if(atom instanceof Input){
                                EditofAtom oldEdit;
                                // For an Input, the edit view's DB-input flag is turned off around
                                // setValue and then turned back on. Inside an ExtensionScrollAtom
                                // the selected row's view is used, and the main view when no row
                                // is selected.
                                if(atom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
                                    int iRow = exSrcAtom.getSelectedRow();
                                    if(iRow != -1){
                                        oldEdit = (EditofAtom)(exSrcAtom.getAtomView(atom, iRow));
                                        oldEdit.setIsDBInput(false);
                                        atom.setValue(number);
                                        oldEdit.setIsDBInput(true);
                                    }else{
                                        oldEdit = (EditofAtom) atom.getAtomView();
                                        oldEdit.setIsDBInput(false);
                                        atom.setValue(number);
                                        oldEdit.setIsDBInput(true);
                                    }
                                }else{
                                    oldEdit =  (EditofAtom) atom.getAtomView();
                                    oldEdit.setIsDBInput(false);
                                    atom.setValue(number);
                                    oldEdit.setIsDBInput(true);
                                }
                            }else if(atom != null){
                                atom.setValue(number);
                            }
                            atom = m_objDoc.getAtomByVarName(strNameVar);
                            if(atom instanceof Input){
                                EditofAtom oldEdit;
                                if(atom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
                                    int iRow = exSrcAtom.getSelectedRow();
                                    if(iRow != -1){
                                        oldEdit = (EditofAtom)(exSrcAtom.getAtomView(atom, iRow));
                                        oldEdit.setIsDBInput(false);
                                        atom.setValue(name);
                                        oldEdit.setIsDBInput(true);
                                    }else{
                                        oldEdit = (EditofAtom) atom.getAtomView();
                                        oldEdit.setIsDBInput(false);
                                        atom.setValue(name);
                                        oldEdit.setIsDBInput(true);
                                    }
                                }else{
                                    oldEdit =  (EditofAtom) atom.getAtomView();
                                    oldEdit.setIsDBInput(false);
                                    atom.setValue(name);
                                    oldEdit.setIsDBInput(true);
                                }
                            }else if(atom != null){
                                atom.setValue(name);
                            }

                        }
                    }
                });

    }
    /**
     * With READ_CONTACTS granted, the picker opens. Otherwise only the permission request is made,
     * and the user has to tap again. mGetContent is set only for action type 46, through initProc.
     */
    public void onActionContactDialog()
    {
        FragmentActivity activity = (FragmentActivity) getDocument().getActivityCtx();
        if(PermissionLib.CheckPermission(PermissionLib.READ_CONTACTS, activity))
        {
            mGetContent.launch(null);
        }
        else{
            PermissionLib.GetPermission(PermissionLib.READ_CONTACTS, activity);
        }
    }

    /**
     * The intent is created with ACTION_PICK on the external images URI, then switched to
     * GET_CONTENT while keeping that URI, and allows multiple images.
     */
    public void onActionMultiGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        // The picker opens only when the host is a MapModelActivity. That activity first gets the
        // reference variable as its context scroll, and the result returns under request code 32.
        // Under any other host nothing happens.
        if(m_objDoc.getActivityCtx() instanceof MapModelActivity){
            ((MapModelActivity) m_objDoc.getActivityCtx()).setContextScrollVar(this.getAttrib().getRefProperVar());
            ((MapModelActivity) m_objDoc.getActivityCtx())
                    .startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            32);
        }

    }

	/**
	 * Type 11 is skipped, because openChildForm fires WAIT_OFF itself. For other types, after 100
	 * ms the after-script for event 53 runs and then WAIT_OFF closes the progress bar. The
	 * document is checked for null again, since it may be gone by the time the delay ends.
	 */
	protected void executeScriptAfterAction(int nActType) {
		if (nActType == 11) {
			return;
		}
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_objDoc != null)
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				
				if(m_objDoc != null)
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
			
			}
    	}, 100);
    }

    //지정된 Child View or 폼 이동
    private void openChildForm() {
        // WAIT_OFF comes first, so the progress bar from clickProc closes before the child form
        // opens.
        m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
        ActionAttrib attrib = (ActionAttrib) getAttrib();
        String sModelName = attrib.getModelName();
        String sContextScroll = attrib.getRefProperVar();
        // The "proper button execute" flag selects the "MODAL" mode string, and an empty string
        // means non-modal.
        boolean bModal = attrib.getIsProperBtnExex();
        String strModalMode = "";

        if (bModal) {
            strModalMode = "MODAL";
        }
        // Page jump (QEB 모델)
        if (!attrib.getBookPageNumber().isEmpty() && attrib.getBookPageNumber().matches("[0-9]+")
                && sModelName.toLowerCase().contains("qeb")) {
            // A numeric book page number with a model name containing "qeb" (any case) jumps to
            // that page. For example, context "scr", page "12" and model "MyQeb" give
            // "scr,page12".
            sContextScroll += ",page" + attrib.getBookPageNumber();
        }else if(!attrib.getBookPageNumber().isEmpty() && sModelName.toLowerCase().contains("qeb")) {
            // A page number that is not all digits is taken as a variable name. The value of that
            // Input or Combo, for example "7", gives "scr,page7", and any other atom type adds
            // nothing.
            String strPageNumberVar = attrib.getBookPageNumber();
            Atom oVarNanme0 = m_objDoc.getAtomByVarName(strPageNumberVar);
            if (oVarNanme0 != null) {
                if (oVarNanme0 instanceof Input) {
                    sContextScroll += ",page" + oVarNanme0.getValue();
                } else if (oVarNanme0 instanceof Combo) {
                    sContextScroll += ",page" + oVarNanme0.getValue();
                }
            }
        }

        // The attribute selects one of three modes: input, search or popup. With none of them set,
        // an alert is shown.
        if (attrib.getIsFormInput()) {
            m_objDoc.openChildForm(sModelName, sContextScroll, strModalMode);
        } else if (attrib.getIsFormSearch()) {
            // Search mode uses the referenced ReportBrowse, or else the first ReportBrowse on the
            // form. An empty model name takes the browse's model name.
            String ctxScrollName = attrib.getRefProperVar();
            Atom atom = m_objDoc.getAtomByVarName(ctxScrollName);
            if (atom == null || (atom != null && !(atom instanceof ReportBrowse)))
                atom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);

            if (atom != null && atom instanceof ReportBrowse) {
                Browse tmpBrws = (Browse) atom;
                String strBrwsModelName = tmpBrws.getAttrib().getModelName();
                if (StringLib.isEmpty(sModelName))
                    sModelName = strBrwsModelName;

                // If the browse's reference names already contain its own name, they are used as
                // they are. Otherwise the own name comes first, so var "brw" with refs "k1,k2"
                // gives "brw,k1,k2".
                if (0 <= tmpBrws.getRefVarName().indexOf(tmpBrws.getVarName()))
                    sContextScroll = tmpBrws.getRefVarName();
                else
                    sContextScroll = tmpBrws.getVarName() + "," + tmpBrws.getRefVarName();
            }
            m_objDoc.openChildForm(sModelName, sContextScroll, strModalMode);

        } else if(attrib.getIsFormPopup()){     //ref(Popup Atom)
            // Popup mode reads a BindPopup named by the reference property. Its memory-list
            // entries describe which child form to open for each value of the bound field.
            String strProp = attrib.getRefProperVar();
            BindPopup OBind = (BindPopup) m_objDoc.getAtomByVarName(strProp);
            PopAttrib PopAttrib = (PopAttrib)OBind.getAttrib();

            String sPopupContextScroll = PopAttrib.getRefProperVar();
            String sRealName = "";
            String sPopupModalMode = "";
            if (PopAttrib.getIsProperBtnExex()) {
                sPopupModalMode = "MODAL";
            }
            String[] splitKeyMeaning = new String[PopAttrib.getMemoryList().size()];

            if (OBind == null) {
                return;
            }

            // Nothing opens when the popup has no memory data. A bound atom that is not exactly an
            // Input opens the child with the popup's own context and mode.
            if(OBind.getMemoryData() != null){
                if(OBind.getPolBindedatom().getAt(0).getClass() == Input.class){

                    String strSatang = "";
                    String sChildContextScroll = "";

                    if (PopAttrib != null) {
                        String strValue = "";
                        Input input = (Input) OBind.getPolBindedatom().getAt(0);

                        for (int i = 0; i < PopAttrib.getMemoryList().size(); i++) {
                            String strMemory = PopAttrib.getMemoryList().get(i);
                            // Each entry splits on "#" into at least four fields, and field 1
                            // splits on "&" into a name and a mode. The entry whose first
                            // memory-data column equals the Input's value is chosen, and since the
                            // loop never breaks, the last match wins.
                            splitKeyMeaning = strMemory.split("#");
                            strValue = ((String[]) OBind.getMemoryData().get(i))[0];

                            if(strValue.equals(input.getValue())){
                                sModelName = splitKeyMeaning[2];
                                sChildContextScroll = splitKeyMeaning[3];
                                String[] splitColumnNameAndActionType = splitKeyMeaning[1].split("&");
                                strSatang = splitColumnNameAndActionType[1];
                                sRealName = splitColumnNameAndActionType[0];
                            }
                        }
                    }
                    // The "!Y" and "!N" markers are removed from the context before it is passed
                    // on.
                    sChildContextScroll = sChildContextScroll.replace("!Y", "");
                    sChildContextScroll = sChildContextScroll.replace("!N", "");

                    // "DoModal" in the entry forces a modal child. Any other mode uses the popup's
                    // own setting.
                    String sChildModalMode = "MODAL";
                    if (!strSatang.equals("DoModal")) {
                        sChildModalMode = sPopupModalMode;
                    }
                    // Only an entry whose name part is exactly "Entry.dll" opens a child form; any
                    // other name, including no match, does nothing.
                    if (sRealName.equals("Entry.dll"))
                        m_objDoc.openChildForm(sModelName, sChildContextScroll, sChildModalMode);
                } else{
                    m_objDoc.openChildForm(sModelName, sPopupContextScroll, sPopupModalMode);
                }
            }
        }else {
            MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_4).toString());
        }
    }

    /**
     * Fires FORM_CLOSE with the label "form close" and a reference name. The reference is the
     * reference property when the attribute is set to send to the parent, and empty otherwise.
     * Exceptions are printed and swallowed, so a failed close is silent.
     */
    private void formClose() {
        try {
            ActionAttrib attrib = (ActionAttrib) getAttrib();
            String refvarName = "";
            if (attrib.IsSendToParent()) {
                refvarName = attrib.getRefProperVar();
            }
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE, new String[]{"form close", refvarName}));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the stored value and the main button's text; the attribute title stays the same.
     */
    @Override
    public void setValue(String strValue) {
        this.m_strValue = strValue;
        m_wndButton.setText(strValue);
    }

    /**
     * Script property reads. Each case pairs a short ID with a long one and forwards the long one,
     * so 5 and 279 both read label property 279. A return of 0 means handled.
     */
    @Override
    public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) {

        switch (nPropID) {
            case 0:
            case 5:
            case 203:
            case 279:
                return get_LabelProperty(279, vtArgs, vtValue);

            case 2:
            case 276:
                return get_ButtonProperty(276, vtArgs, vtValue);

            case 7:
            case 265:
                return get_LabelProperty(265, vtArgs, vtValue);

            case 13:
            case 286:
                return get_GdiProperty(286, vtArgs, vtValue);

            case 14:
            case 287:
                return get_GdiProperty(287, vtArgs, vtValue);

            case 15:
            case 253:
                return get_GdiProperty(253, vtArgs, vtValue);

            // Over-image path is read straight from the main button.
            case 54:
            case 855:
                vtValue.setValue(m_wndButton.getOverimagePath());
                return 0;

            case 21:
            case 251:
                return get_AtomProperty(251, vtArgs, vtValue);

            case 22:
            case 300:
                return get_AtomProperty(300, vtArgs, vtValue);

            case 23:
            case 301:
                return get_AtomProperty(301, vtArgs, vtValue);

            case 24:
            case 263:
                return get_WindowProperty(263, vtArgs, vtValue);

            case 18:
            case 302:
                return get_RefProperty(302, vtArgs, vtValue);

            case 19:
            case 303:
                return get_RefProperty(303, vtArgs, vtValue);

            case 20:
            case 304:
                return get_RefProperty(304, vtArgs, vtValue);

            default:
                //property 메쏘드가 발견되지 못했다.
                return 3;
        }
    }

    /**
     * Per-row property reads. Without a scroll atom the result is 3. In an ExtensionScrollAtom the
     * row view is fetched and recorded as changed under its tag. A plain scroll atom builds or
     * returns the row's view.
     */
    @Override
    public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow) throws PQScriptException {
        Scrollable scrollAtom = this.getScrollAtom();
        if (scrollAtom != null) {
            boolean bExtension = scrollAtom instanceof ExtensionScrollAtom;
            ButtonofAtom view;
            if (bExtension) {

                view = (ButtonofAtom) ((ExtensionScrollAtom) scrollAtom).getAtomView(this, nRow, false);            // View가 없을 경우 만들지는 않는다.
                ((ExtensionScrollAtom) scrollAtom).addChangedPropertyView(nRow, (String) view.getTag(), view);
            } else {
                view = ((ButtonofAtom) scrollAtom.getAtomView(this, nRow));
            }

            switch (nPropID) {
                case 5:
                case 279:
                    return get_LabelProperty(279, vtArgs, vtValue, nRow, view);

                case 7:
                case 265:
                    // For the image property in an extension scroll, an empty incoming value
                    // returns the row button's image path. Any other value falls back to the label
                    // property without a row.
                    if (bExtension && vtValue.getValue() instanceof String && ((String) vtValue.getValue()).isEmpty()) {
                        vtValue.setValue(view.getImagePath());
                    } else {
                        get_LabelProperty(265, vtArgs, vtValue);
                    }
                    return 0;

                // The over-image path is read from the main button, not from the row view.
                case 54:
                case 855:
                    vtValue.setValue(m_wndButton.getOverimagePath());
                    return 0;

                // Any other ID is answered as if no row had been given.
                default:
                    return getProperty(nPropID, vtArgs, vtValue);

            }
        } else {
            return 3;
        }
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException {
        switch (nPropID) {
            // The attribute title follows a text change only outside a scroll atom, so one row's
            // change does not become the default title of every row.
            case 0:
            case 203:
                if (this.m_pAttrib != null && this.getScrollAtom() == null)
                    ((LabelAttrib) this.m_pAttrib).setTitle(vtValue.toStringX());
                return set_LabelProperty(203, vtArgs, vtValue);

            // An empty value keeps the attribute's current title, but the label property is still
            // set.
            case 5:
            case 279: {
                if (!StringLib.isEmpty(vtValue.toStringX()))
                    ((LabelAttrib) this.m_pAttrib).setTitle(vtValue.toStringX());
                return set_LabelProperty(279, vtArgs, vtValue);
            }
            // A non-empty image path is loaded as the button background. An empty one restores the
            // attribute's own style.
            case 7:
            case 265: {
                set_LabelProperty(265, vtArgs, vtValue);
                if (!StringLib.isEmpty(vtValue.toStringX())) {
                    String sImagePath = vtValue.toStringX();
                    makeBitmapImage(m_wndButton, sImagePath, false);
                } else {
                    ActionAttrib a = (ActionAttrib) this.m_pAttrib;
                    m_wndButton.setLandStyle(a);
                }

                return 0;
            }
            // A non-empty value is stored as the over-image path and loaded as the pressed image.
            // An empty value restores the attribute's style.
            case 53:
            case 855: {
                if (!StringLib.isEmpty(vtValue.toStringX())) {
                    String sImagePath = vtValue.toStringX();
                    m_wndButton.setOverimagePath(sImagePath);
                    makeBitmapImage(m_wndButton, sImagePath, true);
                } else {
                    ActionAttrib a = (ActionAttrib) this.m_pAttrib;
                    m_wndButton.setLandStyle(a);
                }
                return 0;
            }

            case 17:
            case 288:
                return set_ButtonProperty(288, vtArgs, vtValue);

            case 56:
            case 370:
                return set_ButtonProperty(370, vtArgs, vtValue);

            case 50:
            case 272:
                return set_WindowProperty(272, vtArgs, vtValue);

            case 21:
            case 251:
                return set_AtomProperty(251, vtArgs, vtValue);

            case 15:
            case 253:
                return set_GdiProperty(253, vtArgs, vtValue);

            case 24:
            case 263:
                return set_WindowProperty(263, vtArgs, vtValue);

            case 13:
            case 286:
                return set_GdiProperty(286, vtArgs, vtValue);

            case 14:
            case 287:
                return set_GdiProperty(287, vtArgs, vtValue);

            case 19:
            case 303:
                return set_RefProperty(303, vtArgs, vtValue);

            case 20:
            case 304:
                return set_RefProperty(304, vtArgs, vtValue);

            case 22:
            case 300:
                return set_AtomProperty(300, vtArgs, vtValue);

            case 23:
            case 301:
                return set_AtomProperty(301, vtArgs, vtValue);

            default:
                //property 메쏘드가 발견되지 못했다.
                return 3;
        }
    }

    @Override
    public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow) throws PQScriptException {
        Scrollable scrollAtom = this.getScrollAtom();

        if (scrollAtom != null) {

            // Negative rows do nothing. Before the view lookup, the scroll makes room for nRow+1
            // rows, for example 5 rows for row 4.
            if (scrollAtom != null && nRow >= 0) {
                scrollAtom.checkAndMakeRowViewSize(nRow + 1);

                View v;
                if (scrollAtom instanceof ExtensionScrollAtom) {
                    v = ((ExtensionScrollAtom) scrollAtom).getAtomView(this, nRow, false);            // View가 없을 경우 만들지는 않는다.
                    if (v != null)
                        ((ExtensionScrollAtom) scrollAtom).addChangedPropertyView(nRow, (String) v.getTag(), v);
                } else {
                    v = scrollAtom.getAtomView(this, nRow);
                }
                // When the row has no button view, the call returns 0 without effect. Unknown IDs
                // also return 0 here, while the version without a row returns 3.
                if (!(v instanceof ButtonofAtom))
                    return 0;

                ButtonofAtom btn = ((ButtonofAtom) v);


                switch (nPropID) {
                    case 203:
                    case 279:
                        btn.setText(vtValue.toStringX());
                        return 0;

                    case 251:
                        return set_AtomProperty(251, vtArgs, vtValue);

                    case 253:
                        return set_GdiProperty(253, vtArgs, vtValue, nRow);

                    case 263:
                        return set_WindowProperty(263, vtArgs, vtValue, nRow);

                    // Only a non-empty image path is applied. It is recorded on the row button and
                    // loaded as its background.
                    case 265: {
                        if (!StringLib.isEmpty(vtValue.toStringX())) {
                            set_LabelProperty(265, vtArgs, vtValue);
                            String sImagePath = vtValue.toStringX();
                            btn.setImagePath(sImagePath);
                            makeBitmapImage(btn, sImagePath, false);
                        }
                        return 0;
                    }
                    case 272:
                        return set_WindowProperty(272, vtArgs, vtValue, nRow);

                    case 855: {
                        if (!StringLib.isEmpty(vtValue.toStringX())) {
                            String sImagePath = vtValue.toStringX();
                            btn.setOverimagePath(sImagePath);
                            makeBitmapImage(btn, sImagePath, true);
                        }
                        return 0;
                    }
                    case 300:
                        return set_AtomProperty(300, vtArgs, vtValue);

                    case 301:
                        return set_AtomProperty(301, vtArgs, vtValue);

                    case 303:
                        return set_RefProperty(303, vtArgs, vtValue);

                    case 304:
                        return set_RefProperty(304, vtArgs, vtValue);

                    case 286:
                        return set_GdiProperty(286, vtArgs, vtValue, nRow);

                    case 287:
                        return set_GdiProperty(287, vtArgs, vtValue, nRow);

                    case 288:
                        return set_ButtonProperty(288, vtArgs, vtValue);

                default:
                    return 0;

                }
            }
        }

        return 0;

    }

    /**
     * Per-row window property. Only the back color (263) is handled here; other IDs go to super.
     */
    @Override
    public int set_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow) {
        Scrollable scrollAtom = getScrollAtom();
        if (scrollAtom == null)
            return 3;

        View v;
        if (scrollAtom instanceof ExtensionScrollAtom) {
            v = ((ExtensionScrollAtom) scrollAtom).getAtomView(this, nRow, false);            // View가 없을 경우 만들지는 않는다.
            if (v != null)
                ((ExtensionScrollAtom) scrollAtom).addChangedPropertyView(nRow, getVarName(), v);
        } else {
            v = scrollAtom.getAtomView(this, nRow);
        }

        switch (nPropID) {
            case 263:
                if (v instanceof ButtonofAtom) {
                    // When the integer reading of the value is 0, the text is checked. Exactly "0"
                    // gives fully transparent, and any other text goes to Color's string
                    // constructor with its alpha option set.
                    int ncolor = vtValue.toInt();
                    Color color = new Color(ncolor);
                    if( ncolor == 0) {
                        String strColor = vtValue.toStringX();

                        if (vtValue.toStringX().equals("0"))
                            color = new Color(0, 0, 0, 0);
                        else
                            color = new Color(strColor, true);
                    }

                    ((ButtonofAtom) v).setnColor(color.getARGB());
                    ((ButtonofAtom) v).setLandStyle(getAttrib());

                } else {
                    return super.set_WindowProperty(nPropID, vtArgs, vtValue, nRow);
                }
                return 0;

            default:
                return super.set_WindowProperty(nPropID, vtArgs, vtValue, nRow);
        }
    }


    /**
     * Takes an Integer, so calls with an int literal box it. Only ID 276 is handled, and it
     * returns the attribute's job level.
     */
    public int get_ButtonProperty(Integer nPropID, CVariantX[] vtArgs, CVariantX vtValue) {

        switch (nPropID) {
            case 276:
                ActionAttrib attrib = ((ActionAttrib) getAttrib());
                vtValue.setValue(attrib.getJobLevel());
                break;

            default:
                return 3;
        }

        return 0;
    }

    @Override
    public int set_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) {

        // super handles every ID first. For 263 the main button is then recolored and restyled,
        // and any other ID returns 3 even though super has already applied it.
        super.set_WindowProperty(nPropID, vtArgs, vtValue);

        switch (nPropID) {
            case 263:
                int ncolor = vtValue.toInt();
                Color color = new Color(ncolor);
                if( ncolor == 0) {
                    String strColor = vtValue.toStringX();

                    if (vtValue.toStringX().equals("0"))
                        color = new Color(0, 0, 0, 0);
                    else
                        color = new Color(strColor, true);
                }
                m_wndButton.setnColor(color.getARGB());
                m_wndButton.setLandStyle(getAttrib());

                break;

            default:
                return 3;
        }

        return 0;
    }

    /**
     * Only the back color (263) is answered, as the attribute's RGB value; super is not consulted
     * for other IDs.
     */
    @Override
    public int get_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) {

        switch (nPropID) {
            case 263:
                vtValue.setValue(((LabelAttrib) getAttrib()).getBackColor().getRGB());
                break;


            default:
                return 3;
        }

        return 0;

    }


    /**
     * The row is not used; every method acts on the main button.
     */
    @Override
    public int action(int nMehodID, CVariantX[] vtArgs, CVariantX vtRet, int nRow) throws PQScriptException {
        return action(nMehodID, vtArgs, vtRet);
    }


    /**
     * Script method calls. Pairs of short and long IDs go to the raw_* handlers, and an unknown ID
     * is tried as a property read through getProperty.
     */
    @Override
    public int action(int nMehodID, CVariantX[] vtArgs, CVariantX vtRet) {

        switch (nMehodID) {
            case 43:
            case 546:
                return raw_Action(546, vtArgs, vtRet);

            case 44:
            case 548:
                return raw_Action(548, vtArgs, vtRet);

            case 51:
            case 578:
                return raw_Action(578, vtArgs, vtRet);

            case 52:
            case 580:
                return raw_Action(580, vtArgs, vtRet);

            case 39:
            case 344:
                return raw_LandAction(344, vtArgs, vtRet);

            case 40:
            case 345:
                return raw_LandAction(345, vtArgs, vtRet);

            case 48:
            case 567:
                return raw_Action(567, vtArgs, vtRet);

            case 49:
            case 568:
                return raw_Action(568, vtArgs, vtRet);

            case 16:
            case 233:
                return raw_Close(233, vtArgs, vtRet);

            case 25:
            case 289:
                return raw_SaveDB(vtArgs, vtRet);

            case 26:
            case 290:
                return raw_Close(290, vtArgs, vtRet);

            case 27:
            case 217:
                return raw_Delete(vtArgs, vtRet);

            case 28:
            case 291:
                return raw_Action(291, vtArgs, vtRet);

            case 29:
            case 292:
                return raw_Action(292, vtArgs, vtRet);

            case 30:
            case 224:
                return raw_Action(224, vtArgs, vtRet);

            case 54:
            case 584:
                return raw_Action(584, vtArgs, vtRet);

            case 37:
            case 299:
                return raw_Action(299, vtArgs, vtRet);

            case 38:
            case 306:
                return raw_MoveAtom(vtArgs, vtRet);

            case 46:
            case 822:
                return raw_Action(822, vtArgs, vtRet);

            case 47:
            case 823:
                return raw_Action(823, vtArgs, vtRet);

            case 32:
            case 294:
                return raw_Action(294, vtArgs, vtRet);

            case 33:
            case 295:
                return raw_Action(295, vtArgs, vtRet);

            case 34:
            case 296:
                return raw_Close(296, vtArgs, vtRet);

            case 35:
            case 297:
                return raw_Action(297, vtArgs, vtRet);

            default:
                return getProperty(nMehodID, vtArgs, vtRet);
        }
    }   // end of function


    /**
     * 570 sets the selected state and, for a button in a group, passes the new state to the
     * group's toggle handling. 288 changes one field of the button font, and vtArgs[1] selects
     * which one.
     */
    public int set_ButtonProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue ) {

        if (vtValue == null)
            return 3;
        switch (nPropID) {
            case 570: {
                boolean bSelected = vtValue.toBoolean();
                m_wndButton.setSelected(bSelected);
                EBookAnimationGroupAtom groupAtom = getEBookGroupAtom();
                if (groupAtom != null) {
                    groupAtom.executeToggleButton(this, m_wndButton.isSelected());
                }
                break;
            }
            case 288: {
                if (vtArgs == null || 1 > vtArgs.length)
                    return 9;

                ActionAttrib attrib = (ActionAttrib) getAttrib();
                ObjectFont objFont = attrib.getFont(attrib.getFontKey());
                if (objFont != null) {
                    Font font = objFont.getFont();
                    String strName = font.getName();
                    int nSize = font.getSize();
                    int nStyle = font.getStyle();
                    Color color = objFont.getColor();
                    // Style flags: 1128 to 1131 set or clear bits 1, 2, 4 and 8 of the style mask.
                    // For example, style 0 with 1129 true gives 2, and then 1128 true gives 3.
                    // 1127 sets the size, 1132 the name and 1133 the color.
                    switch (vtArgs[1].toInt()) {
                        case 1127:
                            nSize = vtValue.toInt();
                            break;
                        case 1128:
                            if (vtValue.toBoolean())
                                nStyle |= 1;
                            else
                                nStyle &= ~1;
                            break;
                        case 1129:
                            if (vtValue.toBoolean())
                                nStyle |= 2;
                            else
                                nStyle &= ~2;
                            break;
                        case 1130:
                            if (vtValue.toBoolean())
                                nStyle |= 4;
                            else
                                nStyle &= ~4;
                            break;
                        case 1131:
                            if (vtValue.toBoolean())
                                nStyle |= 8;
                            else
                                nStyle &= ~8;
                            break;
                        case 1132:
                            strName = vtValue.toStringX();
                            break;
                        case 1133:
                            color = new Color(vtValue.toInt());
                            break;
                        default:
                            break;
                    }
                    // A new font is built from the changed fields and registered with the GDI
                    // manager as kind 2. The attribute stores the returned key. Without a font for
                    // the current key, nothing changes, but the call still returns 0.
                    ObjectFont newFont = new ObjectFont();
                    newFont.setFont(new Font(strName, nStyle, nSize));
                    newFont.setColor(color);
                    attrib.setFontKey(attrib.getGDIManager().getGDIKey(2, newFont));
                    String strTitle = attrib.getTitle();
                    m_wndButton.setFont(newFont, strTitle);
                }
                break;
            }
            default:
                return 3;
        }

        return 0;
    }

    /**
     * Java overload resolution prefers the int version for int arguments without boxing, so this
     * one is reached only with an Integer argument, and it returns 3.
     */
    public int set_ButtonProperty(Integer nPropID, CVariantX[] vtArgs, CVariantX vtValue) {
        return 3;
    }

    /**
     * 290 saves in mode 1 and closes whatever the save returns, unlike click type 3, which closes
     * only on success. 296 saves in mode 3 and closes. The result is 0 for any ID.
     */
    public int raw_Close(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) {

        switch (nMethodID) {
            case 233: {
                formClose();
                break;
            }

            case 290: {
                m_objDoc.getActionManager().executeSaveAction(1, getRefVarName(), true, true, false);
                formClose();
                break;
            }

            case 296:
                m_objDoc.getActionManager().executeSaveAction(3, getRefVarName(), false, false, false);
                formClose();
                break;
        }

        return 0;
    }

    /**
     * vtRet is set to 1 whatever executeSaveAction returns.
     */
    public int raw_SaveDB(CVariantX[] vtArgs, CVariantX vtRet) {

        ActionAttrib Attrib = (ActionAttrib) getAttrib();
      
        m_objDoc.getActionManager().executeSaveAction(1, getRefVarName(), Attrib.isAfterSave(), Attrib.isbAfterSaveIncrease(), false);
      
        vtRet.setValue(1);
        return 0;
    }


    /**
     * Delete as save mode 2; vtRet is 1 whatever the outcome.
     */
    public int raw_Delete(CVariantX[] vtArgs, CVariantX vtRet) {

        m_objDoc.getActionManager().executeSaveAction(2, getRefVarName(), false, false, false);

        vtRet.setValue(1);
        return 0;
    }


    // Script의 해당 ID별로 Method처리 함수를 호출한다.
    public int raw_Action(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) {

        // Returns 0 once a case runs and 3 for unknown IDs. Several cases repeat click action
        // types without clickProc's toast, progress bar and delay.
        switch (nMethodID) {

            case 224:
                m_objDoc.getActionManager().executeSearchAction(getRefVarName());
                break;

            case 297: {
                String strAtomName = m_pAttrib.getRefProperVar();
                if (!StringLib.isEmpty(strAtomName)) {
                    m_objDoc.getAtomByVarName(strAtomName);
                }
                break;
            }

            // 1 when the document review passes and 0 otherwise.
            case 299:
                vtRet.setValue(true != m_objDoc.review(false) ? 0 : 1);
                break;

            // At least four arguments are required, or the result is 9. Only vtArgs[2], the file
            // name, is used, and vtRet becomes 1 when OnBrwsPrint reports the data was gathered.
            case 546: {
                if (vtArgs == null || 4 > vtArgs.length)
                    return 9;
                vtArgs[1].toBoolean();
                String strFileName = vtArgs[2].toStringX();
                vtArgs[3].toBoolean();
                vtArgs[4].toBoolean();
                if (5 < vtArgs.length)
                    vtArgs[5].toBoolean();
                vtRet.setValue(OnBrwsPrint(strFileName) ? 1 : 0);
                break;
            }

            // vtArgs[0] holds an argument count. With no arguments or a count of 0 the file picker
            // opens. Otherwise vtArgs[1] is the file, read with the attribute's UTF-8 flag.
            case 548: {
                int nCount;
                if (vtArgs != null)
                    nCount = vtArgs[0].toInt();
                else
                    nCount = 0;

                if (nCount == 0) {
                    OnImportExcel();
                } else {
                    String strFileName = vtArgs[1].toStringX();
                    if (1 < nCount)
                        vtArgs[2].toBoolean();
                    if (2 < nCount)
                        vtArgs[3].toBoolean();
                    OnImportExcel(strFileName, ((ActionAttrib) m_pAttrib).isExcelUTF8());
                }
                vtRet.setValue(1);
                break;
            }

            case 578:
                onActionURLLink();
                break;

            case 580:
                onActonShare();
                break;

            // Runs onClickAction directly on the main button. The click gate's toast, progress bar
            // and delay are bypassed, but onClickAction still checks m_bAccessCheck.
            case 584:
                onClickAction(((ButtonofAtom) this.getAtomView()).getButtonAtomView(), ((ButtonofAtom) this.getAtomView()));
                break;

            case 291:
                if (m_objDoc.getActionManager().executeInquiryAction(1, m_pAttrib.getRefProperVar()) == 0) {
                    String strMsg = ((ActionAttrib) getAttrib()).getMessage();
                    if (!StringLib.isEmpty(strMsg)) {
                        MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, strMsg);
                    }
                }
                break;

            case 292:
                if (m_objDoc.getActionManager().executeInquiryAction(2, m_pAttrib.getRefProperVar()) == 0) {
                    String strMsg = ((ActionAttrib) getAttrib()).getMessage();
                    if (!StringLib.isEmpty(strMsg)) {
                        MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), m_strAlarm, strMsg);
                    }
                }
                break;

            // The print title comes from vtArgs[2] when present, and the frame name is used
            // otherwise.
            case 294:
                if (vtArgs.length >= 2)
                    OnBrwsPrintwithAction(vtArgs[2].getValue().toString());
                else
                    OnBrwsPrint();
                // 출력 후 Child 폼 열기도 이어서 진행
            case 295: {
                // Opens the child form like openChildForm, but without the QEB page jump or popup
                // mode. Any mode other than input or search opens the plain model.
                ActionAttrib attrib = (ActionAttrib) getAttrib();
                String sModelName = attrib.getModelName();
                String sContextScroll = attrib.getRefProperVar();
                String strModalMode;
                if (attrib.getIsProperBtnExex())
                    strModalMode = "MODAL";
                else
                    strModalMode = "";

                if (attrib.getIsFormInput()) {
                    m_objDoc.openChildForm(sModelName, sContextScroll, strModalMode);
                } else if (attrib.getIsFormSearch()) {
                    // Search mode tries, in order, the referenced atom, the first ReportBrowse and
                    // the first WebBoard. Only a ReportBrowse or WebBoard opens a child here.
                    Atom atom = m_objDoc.getAtomByVarName(attrib.getRefProperVar());
                    if (atom == null)
                        atom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
                    if (atom == null)
                        atom = m_objDoc.getFirstBrowseAtom(WebBoard.class);

                    if (atom instanceof ReportBrowse || atom instanceof WebBoard) {
                        String strBrwsModelName = atom.getAttrib().getModelName();
                        String strModel = StringLib.isEmpty(sModelName) ? strBrwsModelName : sModelName;
                        String strContext = atom.getRefVarName().contains(atom.getVarName())
                                ? atom.getRefVarName()
                                : atom.getVarName() + "," + atom.getRefVarName();
                        m_objDoc.openChildForm(strModel, strContext, strModalMode);
                    }
                } else {
                    m_objDoc.openChildForm(sModelName, sContextScroll, strModalMode);
                }
                break;
            }

            case 567:
                executeAtom();
                break;

            case 568:
                executeCourseStudy();
                break;

            case 822:
                m_objDoc.executeDirectLinkAction(getRefVarName());
                break;

            case 823:
                openMapProc();
                break;

            default:
                return 3;
        }

        return 0;
    }

    @Override
    public int raw_LandAction(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) {
        switch(nMethodID){
            // Returns what enable(true, true) returns, which is false, after focusing the button.
            case 344:{
                vtRet.setValue(enable(true, true));
                break;
            }
            case 345:{
                super.raw_LandAction(nMethodID , vtArgs, vtRet);
                break;
            }
            default:return 3;
        }
        return 0;
    }

    /**
     * Only moves focus to the button view when bRedraw is set. The enabled state is not changed,
     * and the result is false.
     */
    @Override
    public boolean enable(boolean bEnable, boolean bRedraw) {
        if (bRedraw) {
            if (m_wndButton != null) {
                m_wndButton.getButtonView().requestFocus();
                m_wndButton.getButtonView().requestFocusFromTouch();
            }
        }

        return false;
    }

    /**
     * With && binding tighter than ||, any Scrollable qualifies, and so does a Browse that can
     * make a chart. OPEN_CHART carries the target's name and this button's name, and any other
     * atom gets only a log line.
     */
    private void chartProc(Atom atom) {

        if (atom.isKindOf(Browse.class) && ((Browse) atom).checkChartCanMake()
                || atom instanceof Scrollable) {

            try{
            	 m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.OPEN_CHART, new String[]{"Open Chart", atom.getVarName(), getVarName()}));
            }catch(NullPointerException e){
            	e.printStackTrace();
            }catch(Exception e){
            	e.printStackTrace();
            }
        } else {
            Log.i("ChartAtom", m_objDoc.getActivityCtx().getText(R.string.msg_action_6).toString());
        }

    }
    
    private void openMapProc() {
    	String strRefVarName = getRefVarName();
    	
    	if(strRefVarName == null)
    		return;
    	// "$" counts as a separator, so "from$to" and "from,to" both give ["from","to"]. The first
    	// name is the source and the optional second is the destination.
    	String[] strReferVar = strRefVarName.replace("$", ",").split(",");
    	if(0 < strReferVar.length){
	    	Atom atom = m_objDoc.getAtomByVarName(strReferVar[0]);
	    	Atom finalAdressAtom  = null;
	    	if(1 < strReferVar.length)
	    		finalAdressAtom = m_objDoc.getAtomByVarName(strReferVar[1]); 
	    	
	        if (atom != null) {
	        	
	        	try{
		            if(atom.isClassOf(LocAddr.class)) {
		            	LocAddr locAtom = (LocAddr)atom;
		            	Address address = locAtom.getAddress();
		            	if (address == null)
		            		return;
		            	
		            	double lat = address.getLatitude();
		            	double lng = address.getLongitude();
		            	String addr = null;
		            	String finalAddr = null;
		            	
		            	
		            	// Display type 1 geocodes the atom's text and sends its first address
		            	// line, plus the destination's line when one resolves. Other types use the
		            	// stored coordinates: "open distanceTo" with a LocAddr destination,
		            	// otherwise "open location".
		            	if( locAtom.getDisplayType()  == 1  ) {
		            		address = GeocoderLib.getAddressFromString(locAtom.getValue());
		            		if( address != null ) {
		            			addr = address.getAddressLine(0);
		            		
			            		if(finalAdressAtom != null && finalAdressAtom.isClassOf(LocAddr.class)){
			            			LocAddr finalLocAtom = null;
			            			finalLocAtom =  (LocAddr)finalAdressAtom;
			            			if(finalLocAtom.getDisplayType() == 1){
			            				address = GeocoderLib.getAddressFromString(
			            						finalAdressAtom.getValue());
			            				if(address != null)
			            					finalAddr = address.getAddressLine(0);
			            			}else{
			            				Address finaladdress = finalLocAtom.getAddress();
				            			if(finaladdress == null)
				            				return;
				            			
				            			address = GeocoderLib.getAddressFromLocation(finaladdress.getLatitude(),
				            					finaladdress.getLongitude());
				            			
				            			if (address != null)  {
				            				finalAddr = address.getAddressLine(0);
				            			}
			            			}
			            		}else if(finalAdressAtom != null && finalAdressAtom.isClassOf(Input.class)){
				            		address = GeocoderLib.getAddressFromString(
				            				finalAdressAtom.getValue());
				            		
				            		if(address != null)
				            			finalAddr = address.getAddressLine(0);
			            		}
			            		
			            		if( !StringLib.isEmpty(addr)) {
					                m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", addr, finalAddr));
					            }
		            		}
		            	}else{
		            		if(finalAdressAtom != null && finalAdressAtom.isClassOf(LocAddr.class)){
		            			LocAddr finalLocAtom = null;
		            			finalLocAtom =  (LocAddr)finalAdressAtom;
		            			Address finaladdress = finalLocAtom.getAddress();
		            			if(finaladdress == null)
		            				return;
		            			
		            			double lat1 = finaladdress.getLatitude();
		            			double lng1 = finaladdress.getLongitude();
		            			m_objDoc.fireMapEvent(new GMapEvent(this, "open distanceTo" , locAtom.getAddr() , finalLocAtom.getAddr(), lat, lng, lat1, lng1 ));
		            		}else{
		            			m_objDoc.fireMapEvent(new GMapEvent(this, "open location", lat, lng));
		            		}
		            		
		            	}
		            } else if(atom.isClassOf(Input.class)) {
		                //String to latlng
		            	String IntputText = null;
		            	String finalInputText = null;
		            	
		            	// An Input source inside a scroll is cast to ExtensionScrollAtom and read
		            	// at the selected row. An empty source text fires no event.
		            	if(atom.getScrollAtom() != null){
		            		ExtensionScrollAtom scl = (ExtensionScrollAtom)atom.getScrollAtom();
		            		IntputText =scl.getValue(scl.getSelectedRow(), atom.getVarName());

		            	}else{
		            		IntputText = atom.getValue();
		            	}
		            	
		            	if(finalAdressAtom != null){
		            		if(finalAdressAtom.getScrollAtom() != null){
		            			ExtensionScrollAtom scl = (ExtensionScrollAtom)finalAdressAtom.getScrollAtom();
		            			finalInputText =scl.getValue(scl.getSelectedRow(), finalAdressAtom.getVarName());
		            			
		            		}else{
		            			finalInputText = finalAdressAtom.getValue();
		            		}
		            	}
		            	
		            	
		            	if(!StringLib.isEmpty(IntputText))
		            		m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", IntputText , finalInputText));
		            	
		            }
	        	}	catch(IllegalStateException e) {
	        		// IllegalStateException during geocoding or lookup stops the action without a
	        		// message.
	        		return;
	        	}
	        }
    	}
    }

    /**
     * An empty file name returns true without importing anything. Any exception returns false.
     */
    public boolean OnImportExcel(String filename, boolean utf) {


        if( StringLib.isEmpty(filename) )
            return true;

        try {

            ActionAttrib Attrib = (ActionAttrib) getAttrib();

            // 엑셀 기록시에는 BrwsAtom 이 지정되었는지 확인이 필요하다.
            String BrwsAtom = "";
            Atom atom = null;

            // The target is the atom named by the reference property, or by this atom's own
            // variable when the reference is empty. If that resolves to an Action, the first
            // DBGridEx or Scrollable in atom order is used, and false is returned when there is
            // none.
            String strRefProperVar = Attrib.getRefProperVar();

            if (strRefProperVar != null && !strRefProperVar.isEmpty()) {
                BrwsAtom = strRefProperVar;
                atom = m_objDoc.getAtomByVarName(BrwsAtom);

            } else {
                BrwsAtom = Attrib.getProperVar();
                atom = m_objDoc.getAtomByVarName(BrwsAtom);
            }

            if (atom instanceof Action) {

                ArrayList<Atom> atomobl = m_objDoc.getFirstView().getDocument().getAtomByOrder();

                int i = 0;
                for (i = 0; i < atomobl.size(); i++) {

                    if ((atomobl.get(i) instanceof DBGridEx) || (atomobl.get(i) instanceof Scrollable)) {
                        atom = atomobl.get(i);
                        break;
                    }

                }

                if (i == atomobl.size())
                    return false;

            } else {
                if (atom == null || (!(atom instanceof DBGridEx) && !(atom instanceof Scrollable)))
                    return false;
            }

            if (atom instanceof DBGridEx) {

                DBGridExAttrib attrib = (DBGridExAttrib) ((DBGridEx) atom).getAttrib();
                int iBrwsCount = attrib.getBrowseAtoms().getCount();
                // A DBGridEx with no browse atoms returns true without reading the file.
                if (0 >= iBrwsCount) {

                    return true;
                }
            }

            XlsImport exel = new XlsImport(null);

            String targetExcel = "";

            // Names containing "@" are project-relative and are expanded to a real path; any other
            // name is used as it is.
            if(filename.contains("@")){
                targetExcel = FileLib.getRealFilepath(filename , m_objDoc.getProjectName());
            }else {
                targetExcel = filename;
            }
            // The CSV records are handed to the target starting at index 0, and only when at least
            // one was read.
            CObArray importRecords = exel.readCsv(m_objDoc.getContext(), targetExcel, utf);

            if (importRecords != null && importRecords.size() > 0) {

                atom.SetExcelValue(importRecords, 0);
            }

            importRecords.clear();

            return true;
        }catch ( Exception e){
            return false;
        }
    }

    /**
     * The picker activity gets the mode, this button's variable and the project name. Its result
     * returns to the host activity under request code 19.
     */
    public void OnImportExcel() {
        Intent IntentFileSelect = new Intent(m_objDoc.getActivityCtx(), FileSelectActivity.class);
        IntentFileSelect.putExtra("SELECT_MODE", "FileSelect");			                	//FileSelect Mode
        IntentFileSelect.putExtra("SMART_VAR", getVarName());
        IntentFileSelect.putExtra("EXCEL_PNP", m_objDoc.getEnvironmentInfo().getProjectName());

        ((Activity) m_objDoc.getActivityCtx()).startActivityForResult(IntentFileSelect, 19);

    }


    /**
     * Suggests the frame name plus ".csv" as the file name, for example "Orders" gives
     * "Orders.csv". An empty frame name gives an empty suggestion.
     */
    public void OnBrwsPrint() {   
    	String strTitle = m_objDoc.getFrameAttrib().getName();
        String strSendMessage = "";
        if (strTitle.length() > 0) {
        	strSendMessage = strTitle + ".csv";
        }
    	MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(),strSendMessage,m_objDoc,getVarName());
    }

    public void OnBrwsPrintwithAction(String strTitle) {
        String strSendMessage = "";
        if (strTitle.length() > 0) {
            strSendMessage = strTitle + ".csv";
        }
        MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(),strSendMessage,m_objDoc,getVarName());
    }

    /**
     * Writes the target's data as CSV to Downloads/<project>/<fileName>, or tmp.csv when the name
     * is empty. It needs the attribute's Excel-print flag, and the result is what getExcelData
     * returned, not whether the write succeeded.
     */
    public boolean OnBrwsPrint(String fileName) {
    	ActionAttrib attrib = (ActionAttrib) getAttrib();
    	
    	if (attrib == null)
    		return false;
    	
    	if(!attrib.getIsExcelPrint())
    		return false;
    	
    	
    	String strAtomName = attrib.getRefProperVar();
        Atom atom = m_objDoc.getAtomByVarName(strAtomName);
        // The fallback is the first Browse. With none, false is returned, and a toast appears only
        // in the Korean locale.
        if(atom == null)
        {
        	atom = m_objDoc.getFirstBrowseAtom(Browse.class);
        	if(atom == null)
        	{
        		if(mContext != null && LocaleManager.getInstance().isKorean()){
					Toast.makeText(mContext, "출력 대상의 지정이 불가합니다.", Toast.LENGTH_SHORT).show();
				}
        		

				return false;
        	}
        }
        
        CObArray csvArray = new CObArray();
        
        boolean bTrue = false;
        if(atom instanceof Browse){
        	Browse brs = (Browse)atom;
        	bTrue =  brs.getExcelData(csvArray, 0, 60);
        }
        else
        	bTrue =	atom.getExcelData(csvArray, 0, 60);
        
        m_objDoc.getEnvironmentInfo().getProjectName();
        XlsImport exel = new XlsImport(null);
        String strFile;
        try {
            if(!fileName.isEmpty()) {
                strFile    =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/" + fileName;
            }
            else{
                strFile    =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/tmp.csv";
            }

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName());
            File file = new File(strFile);
            // Under scoped storage the folder is created, through DocumentFile only on API 29 when
            // mkdirs fails. The tree walk then deletes any file with the same name and creates an
            // empty one for writeCsv to fill.
            if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), dir)) {
                Context context = m_objDoc.getActivityCtx();
                if(!dir.exists()){
                	boolean bCrate = dir.mkdirs();
                	if(!bCrate) {
                        if (29 == Build.VERSION.SDK_INT) {
                            DocumentFile pickedDir = DocumentFile.fromFile(dir);
                            pickedDir.createDirectory(dir.getName());
                        }
                    }
                }
                Uri imgUri = FileLib.getFileUri(context, new File(strFile), false);

                if(imgUri == null) {
                    throw new Exception();
                }
                DocumentFile pickedDir;
                pickedDir = DocumentFile.fromTreeUri(context, imgUri);
                String subject = strFile.substring(strFile.lastIndexOf("/") + 1, strFile.length());
                int index = strFile.indexOf(pickedDir.getName());
                String str = strFile.substring(index + pickedDir.getName().length() + 1);
                String[] array = str.split("/");

                for(int i = 0; i < array.length-1; i++){
                    pickedDir = pickedDir.findFile(array[i]);
                }

                DocumentFile delFile = pickedDir.findFile(subject);
                if(delFile != null)
                    delFile.delete();

                pickedDir.createFile("*/*", subject);
            } else {
                File dirs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName());
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            }


        }catch (Exception e){
            Log.e("Action", "Error on Send Share : \n" + e.getMessage());
            Toast toast = Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_saveaction_2), Toast.LENGTH_SHORT);
        	toast.show();
            return false;
        }
        exel.writeCsv(csvArray, strFile , attrib.getIsExcelPrint());
        return bTrue;
    }
    
    /**
     * After the base class changes the state, the font style is applied again according to the
     * attribute's disable flag, so a disabled button looks different.
     */
    @Override
	public void setEnabled(boolean enand) {
		super.setEnabled(enand);
		
		if(m_wndView != null) {
			if (m_wndView instanceof TextView) {
				Attrib attrib = getAttrib();
		        ObjectFont font = attrib.getFont(attrib.getFontKey());
		        GraphicLib.setFontStyle((TextView) m_wndView, font, attrib.isDisable());
			}
		}
	}

	/**
	 * Animations and redraws go to the main button only, never to row buttons.
	 */
	@Override
	public void startAnimation(Animation animation) {
		m_wndButton.startAnimation(animation);
	}



	@Override
	public void invalidate() {

		m_wndButton.invalidate();
	}
	
	/**
	 * The target is looked up in order: the referenced atom, the first Browse, then the first
	 * ChartAtom. With none found, nothing happens.
	 */
	private void chartSearchAction(){
        Atom atom = m_objDoc.getAtomByVarName(getRefVarName());
        if(atom == null)
        {
        	atom = m_objDoc.getFirstBrowseAtom(Browse.class);
        	if(atom == null)
        	{
	    		atom = m_objDoc.getFirstChartAtom(ChartAtom.class);
	    	}
        }
	
		if(atom == null){
			return;
		}
		
		chartProc(atom);
	}
	
	/**
	 * The message, URL and image URL may each be a variable name. The atom's value replaces it, or
	 * the selected row's value when the atom is in a scroll (cast to ExtensionScrollAtom). Nothing
	 * is sent when both message and URL are empty.
	 */
	private void sendSnsMessage(){
		ActionAttrib attrib = (ActionAttrib)getAttrib();
		String strMessage = attrib.getMessage();
		String strUrl = attrib.getMessageUrl();
		String strHttpImgUrl  = attrib.getKakaoImageUrl();
		
		Atom atom = m_objDoc.getAtomByVarName(strHttpImgUrl);
		if(atom != null){
			if (atom.getScrollAtom() != null) {

				ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
				strHttpImgUrl = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
			} else {
				strHttpImgUrl = atom.getValue();
			}
		}
		
		atom = m_objDoc.getAtomByVarName(strMessage);
		if(atom != null){
			if (atom.getScrollAtom() != null) {

				ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
				strMessage = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
			} else {
				strMessage = atom.getValue();
			}
		}
		
		atom = m_objDoc.getAtomByVarName(strUrl);
		if(atom != null){
			if (atom.getScrollAtom() != null) {

				ExtensionScrollAtom exSrcAtom = (ExtensionScrollAtom) atom.getScrollAtom();
				strUrl = exSrcAtom.getValue(exSrcAtom.getSelectedRow(), atom.getVarName());
			} else {
				strUrl = atom.getValue();
			}
		}
		if( StringLib.isEmpty(strMessage) && StringLib.isEmpty(strUrl) ){
			return;
		}else{
			// Uses the link-share service when the package checked by isExistKakaoTalkApp is
			// installed, and SMS otherwise.
			if(isExistKakaoTalkApp()){
				sendKakaoMessage(strMessage,strUrl, strHttpImgUrl);	
			}else{
				sendSmsMessage(strMessage,strUrl);
			}
			
		}
	
	}

	private boolean isExistKakaoTalkApp() {
		boolean result = false;
		try {
			PackageManager pm = m_objDoc.getActivityCtx().getPackageManager();
			// getApplicationEnabledSetting throws IllegalArgumentException for a package that is
			// not installed, and that exception is what sets the result to false.
			pm.getApplicationEnabledSetting("com.kakao.talk");
			
			result = true;
		} catch (Exception e) {
			result = false;
			Log.d("Action", "PackageManager Exception : " +e);
		}
		return result;
	}

	private void sendSmsMessage(String strMessage, String strUrl) {
		String strNum = "";
		try {
			
			IntentManager intentManager = new IntentManager(m_objDoc.getActivityCtx());
			// The recipient is left empty for the user to fill in. The body is the message, a
			// newline, then the URL, so "Hi" and "u" give "Hi\nu".
			intentManager.openSMS(strNum, (strMessage + "\n" + strUrl));
		} catch (Exception e) {
			Log.d("Action", "Sms Exception : " +e);
		}
	}

	private boolean sendKakaoMessage(String strMessage, String strUrl , String strImgUrl) {
        // An empty image URL is replaced by a fixed placeholder image so the feed template always
        // has an image.
        if( StringLib.isEmpty(strImgUrl) )
           strImgUrl = "http://images.example/kakaoblank.png";
        
        // One content block with the message, image and link, plus one button with a localized
        // label, all pointing at the same web and mobile URL.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(strMessage,
	                        strImgUrl,
	                        LinkObject.newBuilder()
	                                .setWebUrl(strUrl)
	                                .setMobileWebUrl(strUrl)
	                                .build())
                        .build())
                .addButton(new ButtonObject(ContextApplication.getInstance().getApplicationContext().getText(R.string.action_kakaotalk_open_webview).toString(), LinkObject.newBuilder()
                                .setWebUrl(strUrl)
                                .setMobileWebUrl(strUrl)
                                .build()))
                .build();


        Activity activity = (Activity) ContextApplication.getInstance().getActivityContext();
        // Sending is asynchronous. Only a failure reports back, as a toast with the error code,
        // and the method returns true before the outcome is known.
        KakaoLinkService.getInstance().sendDefault(activity , params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.e(errorResult.toString());
                Activity activity = (Activity) ContextApplication.getInstance().getActivityContext();
                Toast.makeText(activity, ContextApplication.getInstance().getActivityContext().getText(R.string.action_kakaotalk_send_message_failed).toString() + errorResult.getErrorCode(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
            }
        });

    	return true;
	}

    /**
     * Registers the image with the attribute's GDI manager as kind 0 and stores the key as the
     * over image or the background, then restyles. An empty path or missing file returns with no
     * restyle. A loading error is swallowed, but the restyle still runs.
     */
    private void makeBitmapImage(ButtonofAtom btnAtom, String strImagePath, boolean isOver) {

        if( StringLib.isEmpty(strImagePath))
            return;

        strImagePath = FileLib.getRealFilepath(strImagePath, getProjectName());
        if (!new File(strImagePath).exists()) {
           return;
        }
        try {
            ObjectImage _image = new ObjectImage();

            _image.setDocument(getDocument());
            _image.setContext(getDocument().getActivityCtx());
            _image.setImagePath(strImagePath);
            _image.InitObjectGDI();

            int nKey = getAttrib().getGDIManager().getKey(0, _image);
            if(isOver) {
                btnAtom.setOverKey(nKey);
            }else{
                btnAtom.setBackKey(nKey);
            }
        }catch (Exception e){
        }
        btnAtom.setLandStyle(getAttrib());
    }


    /**
     * Called when another atom polls this button. The first call starts this button's own
     * executeAtom. Each call returns true once after onAtomExcute has set the flag, and clears the
     * flag again.
     */
    @Override
    public boolean actionAtomExcute(boolean isFirst) {
        if(isFirst) {
            executeAtom();
        }
        if(m_bExcuteResult){
            m_bExcuteResult = false;
            return true;
        }else{
            return false;
        }
    }
    /**
     * Set by this button's executeAtom loop once its target reports done; the next
     * actionAtomExcute call consumes it.
     */
    public void onAtomExcute() {
        m_bExcuteResult = true;
    }
}
