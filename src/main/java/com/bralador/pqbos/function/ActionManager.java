/*
 * Coordinates the data actions of one document by holding one helper per kind of action (inquiry,
 * save, browse, tree, schedule, popup, chart, extension scroll, document manager) and routing
 * calls to it. Most helpers are created on first use. initInquiryAction must run first, because
 * the save helper is built from the inquiry helper's key groups and several methods use the
 * inquiry helper without a null check. Each loadInquiryAction is followed by the searches queued
 * with setDirectSearchVar. Each successful save or delete is followed by schedule and document
 * manager steps, then the atoms are cleared or reloaded and script actions run with the result.
 */
package com.bralador.pqbos.function;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.function.atom.ChartAction;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.function.atom.ExtensionScrollAction;
import com.bralador.pqbos.function.atom.PopupAction;
import com.bralador.pqbos.function.atom.ScheduleAction;
import com.bralador.pqbos.function.atom.TreeAction;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.CarosuelImageAtom;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

/**
 * One instance serves one LightJDoc, and every helper it creates lives as long as the manager and
 * is reused on later calls.
 */
public class ActionManager
{
    private LightJDoc       m_objDoc;
    private SaveAction		m_objSaveAction;
    private InquiryAction	m_objInquiryAction;
    private BrowseAction	m_objBrowseAction;
    /**
     * Stays null until addDocumentManagerAction is called; while it is null, every save path skips
     * the document manager step.
     */
    private DocumentManagerAction	m_objDocumentManagerAction = null;
    private TreeAction		m_objTreeAction;
    /**
     * Set by addSchedulAction; once set, successful saves and deletes also save or delete the
     * schedule for the first atom of the first default key group.
     */
    private ScheduleAction	m_objScheduleAction	= null;
    private PopupAction		m_objPopupAction;
    private ChartAction     m_objChartAction     = null;
    private ExtensionScrollAction m_objExtensionScrollAction = null;

    /**
     * Holds the last parameter given to executeBrowseAction; executeSearchAction reuses it for
     * grid-type atoms and uses a fresh BrowseActionParam while it is still null.
     */
    private BrowseActionParam objParam = null;

    /**
     * Variable names queued by setDirectSearchVar, searched in insertion order after each
     * loadInquiryAction; duplicates are kept and so searched more than once.
     */
    private ArrayList<String>  m_alDirectSearch;



    public ActionManager(LightJDoc objDoc)
    {
        m_objDoc = objDoc;

        m_alDirectSearch = new ArrayList<>();
    }


    /**
     * Replaces any earlier inquiry helper. An existing save helper is not rebuilt, so it keeps the
     * ending atoms and key groups it took from the previous inquiry helper.
     */
    public void initInquiryAction(SQLModel objRootModel)
    {
        m_objInquiryAction = new InquiryAction(m_objDoc, objRootModel);
        m_objInquiryAction.init();
    }


    /**
     * Precondition: initInquiryAction has run, since the inquiry helper is dereferenced here
     * without a null check.
     */
    public void initMaxQueryAction()
    {
        m_objInquiryAction.initreMaxQuery();
    }


    /**
     * Does nothing before initInquiryAction. The reference info applies only to this load
     * (navigation 0, empty UID) and is reset to an empty string afterwards, so later loads run
     * without it.
     */
    public void loadInquiryAction(String sRefInfo)
    {
        if (m_objInquiryAction == null)
        {
            return;
        }

        m_objInquiryAction.initAction();
        m_objInquiryAction.setRefVarInfo(sRefInfo);

        try
        {
            m_objInquiryAction.load(true, 0, "");
        }
        catch (Exception e)
        {
            // Only an exception whose message contains "replacement == null" produces a toast; any
            // other exception ends here with no message, and the method goes on to reset the
            // reference info and run the direct searches either way.
            String msg = e.getMessage();

            if (msg != null && msg.contains("replacement == null"))
            {
                // With a document, the toast text comes from the activity's string resources;
                // without one, a fixed English message is shown instead.
                if (m_objDoc != null)
                {
                    String strServerURL = m_objDoc.getActivityCtx().getString(R.string.msg_serverurldialog_4);
                    Toast.makeText(m_objDoc.getActivityCtx(), strServerURL, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    MessageDialog.showToastMsg("Failed to connect Database.\nPlease check Company Settings.");
                }
            }
        }

        m_objInquiryAction.setRefVarInfo("");
        // Runs after the load whether or not the load succeeded, so the queued atoms are searched
        // against whatever values are now on screen.
        executeDirectSearch();

        // Only in debugging mode is a timing entry written through DebugTime.
        if (m_objDoc.getEnvironmentInfo().isDebuggingMode())
        {
            DebugTime.producetimeLog("일반 DB 조회 완료");
        }
    }


    /**
     * Returns -1 when there is no inquiry helper, otherwise the value load returns for the given
     * navigation code and UID. The reference info is cleared first so a value set by
     * loadInquiryAction cannot carry into this load.
     */
    public int executeInquiryAction(int iNavi, String msUID)
    {
        int iResult = -1;

        if (m_objInquiryAction != null)
        {
            m_objInquiryAction.setRefVarInfo("");
            iResult = m_objInquiryAction.load(true, iNavi, msUID);
        }

        return iResult;
    }


    /**
     * Needs initInquiryAction to have run; no null check is made here.
     */
    public String getLastNumber(Atom objNbr)
    {
        return m_objInquiryAction.getAtomLastNumber(objNbr);
    }



    /**
     * Creates the save helper on first need from the inquiry helper's default key groups and
     * ending atoms; with no inquiry helper it stays null. Later calls only refill the default key
     * group when the save helper's is null, so its ending atoms stay those given at creation.
     */
    private void checkSaveAction()
    {
        if (m_objSaveAction == null)
        {
            if (m_objInquiryAction != null)
            {
                m_objSaveAction = new SaveAction(m_objDoc, m_objInquiryAction.getDefaultKeyGroups(), m_objInquiryAction.getEndingAtomList());
            }
        }
        else
        {
            if (m_objInquiryAction != null)
            {
                if (m_objSaveAction.m_alDefaultKeyGroup == null)
                {
                    m_objSaveAction.setDefaultKeyGroup(m_objInquiryAction.getDefaultKeyGroups());
                }
            }
        }
    }


    /**
     * Returns an empty string when no save helper could be created, as happens before
     * initInquiryAction.
     */
    public String getModelUid()
    {
    	checkSaveAction();

        if (m_objSaveAction  != null)
        {
        	return m_objSaveAction.getModelUID();
        }
        return "";
    }

    /**
     * Same steps as getModelUid, but the returned UID is discarded; the call only makes sure the
     * save helper exists and runs its getModelUID.
     */
    public void  getModelUidforPG()
    {
        checkSaveAction();

        if (m_objSaveAction  != null)
        {
            m_objSaveAction.getModelUID();
        }
    }


    /**
     * Clears only Touch atoms in the default key groups whose attribute is an InputScndAttrib with
     * auto increase set; every other atom keeps its content.
     */
    public void  setEmptyAtomAutoList()
    {
        if (m_objInquiryAction == null)
        {
            return;
        }

        ArrayList<DefaultKeyGroup> aGroup = m_objInquiryAction.getDefaultKeyGroups();
        for (DefaultKeyGroup group : aGroup)
        {
            ArrayList<Atom> alBn = group.getDefaultKeyAtom();

            for (int i = 0; i< alBn.size(); i++)
            {
               	Atom objBn = alBn.get(i);
                if (objBn instanceof Touch && objBn.getAttrib() instanceof InputScndAttrib)
                {
                    if (((InputScndAttrib) objBn.getAttrib()).getAutoIncrease())
                    {
                        objBn.clearContent(true, false, false);
                    }
                }
            }
        }
    }

    /**
     * Chooses between two clear modes for emptyAtomList by the frame attribute's isNotClear flag;
     * the values are passed through unchanged.
     */
    public void setEmptyAtomList()
    {
        if (m_objDoc.getFrameAttrib().isNotClear())
        {
            m_objDoc.emptyAtomList(-1, 256, false);
        }
        else
        {
            m_objDoc.emptyAtomList(-1, 272, false);
        }
    }

    /**
     * @param iMode         01 : Save / 02 : Delete / 03 : Parent query save
     * @param sDlgMode
     * @param bIsNoEditMode
     * @param bIsCurrRow
     * @return
     */
    public boolean executeSaveAction(int iMode, String sDlgMode, boolean bIsNoEditMode, boolean bIsCurrRow, boolean bIsRefreshView)
    {
    	// If the save helper cannot be created because there is no inquiry helper, every mode is
    	// skipped and false is returned.
    	checkSaveAction();
    	int iResult;
    	boolean bResult = false;

    	if (m_objSaveAction != null)
    	{
            // Mode 1 saves only when the document's review passes. With bIsRefreshView set and no
            // dialog showing, the save goes to handlerSave together with this manager, and this
            // method returns false because bResult is left unset on that path.
            if (iMode == 1)             /** SAVE BUTTON **/
            {
                if (m_objDoc.review(true))
                {
                    if (bIsRefreshView && !Action.s_DialogShow)
                    {
                        m_objSaveAction.handlerSave(bIsNoEditMode, bIsCurrRow, "", this);
                    }
                    else
                    {
                        // The result of the direct save selects what follows. 0 clears the
                        // extension scroll rows and 1 is success. 2 asks for a new login. Any
                        // other value only makes the method return false.
                        iResult = m_objSaveAction.save(sDlgMode, bIsNoEditMode, bIsCurrRow);

                        if (iResult == 0)
                        {
                            ArrayList<ExtensionScrollAtom> objExtensionList = m_objDoc.getExtensionScrollAtomList();

                            // In no-edit mode the pending extension rows are kept even on a 0
                            // result.
                            if (objExtensionList != null && objExtensionList.size() != 0 && !bIsNoEditMode)
                            {
                                for (int i = 0; i < objExtensionList.size(); i++)
                                {
                                    ExtensionScrollAtom objExtension = objExtensionList.get(i);
                                    objExtension.getAlDataRow().clear();
                                    objExtension.getAllDeleteRow().clear();
                                }

                            }
                        }

                        if (1 == iResult)
                        {
                            // A failed schedule save returns false at once, skipping the document
                            // manager save, the clearing and script action 40.
                            if (m_objScheduleAction != null)
                            {
                                // Assumes at least one default key group holding at least one
                                // atom; the schedule is keyed by that first atom.
                                Atom objAtm = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
                                if (!m_objScheduleAction.saveSchedule(objAtm))
                                    return false;
                            }

                            if (m_objDocumentManagerAction != null)
                            {
                                m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());
                            }

                            // After a current-row save, only the auto-increase key atoms are
                            // cleared, and the record reloads with navigation 7 when auto
                            // increment is on for that code.
                            if (bIsCurrRow)
                            {
                                setEmptyAtomAutoList();
                                if (m_objInquiryAction.getAutoInc(7))
                                {
                                    m_objInquiryAction.load(true, 7, "");
                                }
                            }
                            else if (!bIsNoEditMode)
                            {
                                // Full clear path: script action 41 runs with the result, which is
                                // always "1" here, before the atoms are cleared; the record then
                                // reloads if auto increment applies to code 0.
                                String[] msClearExcept = {String.valueOf(iResult)};
                                m_objDoc.executeScriptAction(-1, 41, msClearExcept, true);
                                setEmptyAtomList();

                                if (m_objInquiryAction.getAutoInc(0))
                                {
                                    m_objInquiryAction.load(true, 0, "");
                                }
                                else
                                {
                                    setEmptyAtomList();
                                }
                            }
                            else
                            {
                                // In no-edit mode the screen data stays; only each extension
                                // scroll's deleted-row list is emptied, while its data rows are
                                // kept.
                                ArrayList<ExtensionScrollAtom> objExtensionList = m_objDoc.getExtensionScrollAtomList();
                                if (objExtensionList != null && objExtensionList.size() != 0)
                                {
                                    for (int i = 0; i < objExtensionList.size(); i++)
                                    {
                                        ExtensionScrollAtom objExtension = objExtensionList.get(i);
                                        objExtension.getAllDeleteRow().clear();
                                    }

                                }
                            }

                            // Script action 40 runs last on every successful mode 1 direct save,
                            // whichever clearing branch was taken.
                            String[] msAfterSaveExcept = {String.valueOf(iResult)};
                            m_objDoc.executeScriptAction(-1, 40, msAfterSaveExcept, true);
                            bResult = true;
                        }
                        else if (2 == iResult)
                        {
                            // Result 2 fires LOGIN_AGAIN to the document's listeners and leaves
                            // the screen as it is.
                            ModelEvent objEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
                            m_objDoc.fireModelEvent(objEvent);
                        }
                    }
                }
            }
            else if (iMode == 2)         /** DELETE BUTTON **/
            {
            	// The schedule delete runs only when delete succeeded. The screen clearing below runs
            	// whatever delete returned, and the value passed to script action 40 is 1 or 0.
            	bResult = m_objSaveAction.delete(sDlgMode, bIsNoEditMode, bIsCurrRow);

                // The schedule delete's result replaces bResult, so a failed schedule delete makes
                // the method return false even though the record delete succeeded.
                if (bResult && m_objScheduleAction != null)
                {
                    Atom objAtm = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
                    bResult = m_objScheduleAction.deleteSchedule(objAtm);
                }

                // Unlike the save path, script action 40 runs here only after the atoms have been
                // cleared or reloaded, and it is skipped entirely in no-edit mode.
                if (!bIsNoEditMode)
                {
                    setEmptyAtomList();

                    if (m_objInquiryAction.getAutoInc(0))
                    {
                        m_objInquiryAction.load(true, 0, "");

                    }
                    else
                    {
                        setEmptyAtomList();
                    }

                    int iResultforLua = bResult ? 1 : 0;
                    String[] msDeleteClear = {String.valueOf(iResultforLua)};
                    m_objDoc.executeScriptAction(-1, 40, msDeleteClear, true);
                }
                else
                {
                    setEmptyAtomList();
                }
           
            }
            else if (iMode == 3)         /** Line->Save BUTTON **/
            {
                // Mode 3 ignores the other flags and returns false, since bResult is not set; any
                // mode other than 1, 2 or 3 also returns false.
                m_objSaveAction.saveParentQuery(sDlgMode);
            }
    	}

        return bResult;
    }


    /**
     * Row-input form of the mode 1 save: scrollSave with both flags false. On success it always
     * takes the full clear path (script 41, clear, reload or clear, script 40), with no
     * current-row or no-edit branches.
     */
    public boolean executeInputRowSaveAction()
    {
    	checkSaveAction();
    	int iResult;
    	boolean bResult = false;

    	if (m_objSaveAction != null)
    	{
            if (m_objDoc.review(true))
            {
                // Result codes mean the same as in executeSaveAction. 0 empties every extension
                // scroll's data and deleted rows. 1 is success. 2 requests a new login.
                iResult = m_objSaveAction.scrollSave(false, false);

                if (iResult == 0)
                {
                    ArrayList<ExtensionScrollAtom> objExtensionList = m_objDoc.getExtensionScrollAtomList();

                    if (objExtensionList != null && objExtensionList.size() != 0)
                    {
                        for (int i = 0; i < objExtensionList.size(); i++)
                        {
                            ExtensionScrollAtom objExtension = objExtensionList.get(i);
                            objExtension.getAlDataRow().clear();
                            objExtension.getAllDeleteRow().clear();
                        }
                    }
                }

                if (1 == iResult)
                {
                    if (m_objScheduleAction != null)
                    {
                        Atom objAtm = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
                        // A failed schedule save returns false before the document manager save
                        // and both script actions.
                        if (!m_objScheduleAction.saveSchedule(objAtm))
                            return false;
                    }

                    if (m_objDocumentManagerAction != null)
                    {
                        m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());
                    }

                    String[] msClearExcept = {String.valueOf(iResult)};
                    m_objDoc.executeScriptAction(-1, 41, msClearExcept, true);

                    setEmptyAtomList();
                    if (m_objInquiryAction.getAutoInc(0))
                    {
                        m_objInquiryAction.load(true, 0, "");
                    }
                    else
                    {
                        setEmptyAtomList();
                    }

                    String[] msAfterSaveExcept = {String.valueOf(iResult)};
                    m_objDoc.executeScriptAction(-1, 40, msAfterSaveExcept, true);
                    bResult = true;
                }
                else if (2 == iResult)
                {
                    ModelEvent objEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
                    m_objDoc.fireModelEvent(objEvent);
                }
            }
    	}

    	return bResult;
    }


    /**
     * Runs the post-save steps without a result code. Unlike the direct path, no script actions
     * run, the clear modes are chosen inline just as setEmptyAtomList does, and the reload passes
     * sNumber as the UID when auto increment applies to code 0.
     */
    public void handlerSaveResult(boolean bIsNoEditMode, String sNumber)
    {
        if (m_objScheduleAction != null)
        {
            Atom objAtm = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
            // A failed schedule save stops here, skipping the document manager save and leaving
            // the screen as it was.
            if (!m_objScheduleAction.saveSchedule(objAtm))
                return;
        }

        if (m_objDocumentManagerAction != null)
        {
            m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());
        }

        if (!bIsNoEditMode)
        {
            if (m_objDoc.getFrameAttrib().isNotClear())
            {
                m_objDoc.emptyAtomList(-1, 256, false);
            }
            else
            {
                m_objDoc.emptyAtomList(-1, 272, false);
            }

            if (m_objInquiryAction.getAutoInc(0))
            {
                m_objInquiryAction.load(true, 0, sNumber);
            }
            else
            {
                setEmptyAtomList();
            }
        }
    }



    /**
     * Returns null when no save helper exists yet; unlike applyParentSaveQuery, it never creates
     * one.
     */
    public String getParentSaveQuery()
    {
        if (m_objSaveAction != null)
        {
            return m_objSaveAction.getParentSaveQuery();
        }

        return null;
    }


    /**
     * Creates the save helper if needed, then hands it the query; before initInquiryAction nothing
     * happens.
     */
    public void applyParentSaveQuery(String sSaveQuery)
    {
        checkSaveAction();

        if (m_objSaveAction != null)
        {
            m_objSaveAction.applyParentSaveQuery(sSaveQuery);
        }
    }


    /**
     * Looks up the atom by variable name, falling back to the document's first Browse atom and
     * then its first ChartAtom. The atom found decides the branch, but grid and chart searches
     * still receive the original name.
     */
    public void executeSearchAction(String strAtmClassName)
    {
        Atom objAtm = m_objDoc.getAtomByVarName(strAtmClassName);
        if (objAtm == null)
        {
            objAtm = m_objDoc.getFirstBrowseAtom(Browse.class);
            if (objAtm == null)
            {
                objAtm = m_objDoc.getFirstChartAtom(ChartAtom.class);
            }
        }

        if (objAtm != null)       // Multi Search Object
        {
            // Grid-type atoms are searched synchronously between WAIT_ON and WAIT_OFF events,
            // reusing the last threaded browse parameter if one exists.
            if (objAtm.isClassOf(WebBoard.class) || objAtm.isClassOf(ReportBrowse.class) || objAtm.isClassOf(DBGridEx.class))
            {
                ModelEvent objEvent = new ModelEvent(this, ModelEventType.WAIT_ON);
                m_objDoc.fireModelEvent(objEvent);

                if (objParam != null)
                {
                    executeBrowseActionNoThread(strAtmClassName, objParam);
                }
                else
                {
                    executeBrowseActionNoThread(strAtmClassName, new BrowseActionParam());
                }

                objEvent = new ModelEvent(this, ModelEventType.WAIT_OFF);
                m_objDoc.fireModelEvent(objEvent);
            }
            else if (objAtm.isClassOf(Tree.class))
            {
                // The tree's content is cleared before executeSearch runs with a null argument and
                // an empty string.
                Tree objTree = (Tree) objAtm;

                objTree.clearContent(false, true, false);
                objTree.executeSearch(null, "");
            }
            else if (objAtm.isClassOf(ChartAtom.class))
            {
                executeChartAction(strAtmClassName);
            }
        }
    }


    /**
     * Runs a threaded browse search and stores the parameter in objParam for later
     * executeSearchAction calls on grid atoms.
     */
    public void executeBrowseAction(String strAtmClassName, BrowseActionParam objBrowseParam)
    {
        if (m_objBrowseAction == null)
        {
            m_objBrowseAction = new BrowseAction(m_objDoc);
        }

        this.objParam = objBrowseParam;

        m_objBrowseAction.setThreadSearch(true);
        m_objBrowseAction.executeSearch(strAtmClassName, objBrowseParam);
    }


    /**
     * Synchronous search. Page search is on only for a WebBoard that is not in refresh mode; any
     * other atom, or a name with no atom, searches without paging. Both flags are set on every
     * call because one BrowseAction instance serves all the browse methods.
     */
    public void executeBrowseActionNoThread(String strAtmClassName, BrowseActionParam objBrowseParam)
    {
        if (m_objBrowseAction == null)
        {
            m_objBrowseAction = new BrowseAction(m_objDoc);
        }

        if (m_objDoc.getAtomByVarName(strAtmClassName) instanceof WebBoard)
        {
            if (!((WebBoard) m_objDoc.getAtomByVarName(strAtmClassName)).isRefresh())
            {
                m_objBrowseAction.setPageSearch(true);
            }
            else
            {
                m_objBrowseAction.setPageSearch(false);
            }
        }
        else
        {
            m_objBrowseAction.setPageSearch(false);
        }

        m_objBrowseAction.setThreadSearch(false);

        m_objBrowseAction.executeSearch(strAtmClassName, objBrowseParam);
    }


    /**
     * Shows the chart through the shared browse helper without a thread; the page-search flag
     * keeps whatever value the previous call left on the helper.
     */
    public void executeShowChart(String strAtmClassName)
    {
        if (m_objBrowseAction == null)
        {
            m_objBrowseAction = new BrowseAction(m_objDoc);
        }

        m_objBrowseAction.setThreadSearch(false);
        m_objBrowseAction.executeShowChart(strAtmClassName);
    }


    /**
     * The tree, extension scroll, schedule, popup and chart helpers follow one pattern: each is
     * created on first call and reused after that.
     */
    public void exectueTreeAction(Tree objCurrAtm, TreeActionParam objParam)
    {
        if (m_objTreeAction == null)
        {
            m_objTreeAction = new TreeAction(m_objDoc);
        }

        m_objTreeAction.executeSearch(objCurrAtm, objParam);
    }


    public void executeExtensionScrollAction(ExtensionScrollAtom objExtension, ExtensionScrollActionParam objParam)
    {
        if (m_objExtensionScrollAction == null)
        {
            this.m_objExtensionScrollAction = new ExtensionScrollAction(m_objDoc);
        }

        this.m_objExtensionScrollAction.executeSearch(objExtension, objParam);
    }

    /**
     * Each call adds another atom name to the one schedule helper.
     */
    public void addSchedulAction(String strAtmClassName)
    {
        if (m_objScheduleAction == null)
        {
            m_objScheduleAction = new ScheduleAction(m_objDoc);
        }

        m_objScheduleAction.addScheduleVar(strAtmClassName);
    }


    /**
     * Only the first Signal atom passed is kept; later calls do nothing while a helper exists.
     */
    public void addDocumentManagerAction(Signal objCurrAtm)
    {
        if (m_objDocumentManagerAction == null)
        {
            m_objDocumentManagerAction = new DocumentManagerAction(objCurrAtm);
        }
    }


    public DocumentManagerAction getDocumentManagerAction()
    {
        return m_objDocumentManagerAction;
    }


    /**
     * Names are searched only after the next loadInquiryAction; the list is never emptied in this
     * class, so every later load repeats them.
     */
    public void setDirectSearchVar(String sNewVar)
    {
        m_alDirectSearch.add(sNewVar);
    }


    /**
     * Uses the same dispatch as executeSearchAction, with these differences: the only fallback is
     * the first Browse atom and no wait events fire. Each grid or WebBoard search gets a fresh
     * BrowseActionParam. ChartJSAtom also goes to the chart helper, and carousel image atoms run
     * their own direct execution.
     */
    private void executeDirectSearch()
    {
        for(int i = 0; i < m_alDirectSearch.size();i++)
        {
            String sVar = m_alDirectSearch.get(i);

            Atom objAtm = m_objDoc.getAtomByVarName(sVar);
            if (objAtm == null)
            {
                objAtm = m_objDoc.getFirstBrowseAtom(Browse.class);
            }

            if (objAtm != null)       // Multi Search Object
            {
                if (objAtm.isClassOf(ReportBrowse.class) || objAtm.isClassOf(DBGridEx.class))
                {
                    executeBrowseActionNoThread(sVar, new BrowseActionParam());
                }
                else if (objAtm.isClassOf(Tree.class))
                {
                    Tree objTree = (Tree) objAtm;
                    objTree.clearContent(false, true, false);
                    objTree.executeSearch(null, "");
                }
                else if(objAtm.isClassOf(ChartAtom.class) || objAtm.isClassOf(ChartJSAtom.class))
                {
                    executeChartAction(sVar);
                }
                else if(objAtm.isClassOf(WebBoard.class))
                {
                    executeBrowseActionNoThread(sVar, new BrowseActionParam());
                }
                else if(objAtm.isClassOf(CarosuelImageAtom.class))
                {
                    ((CarosuelImageAtom) objAtm).DirectExecute();
                }
            }
        }
    }


    /**
     * Returns the popup's data table, or null when one of the four caught exceptions occurs; each
     * is reported to the user instead of being thrown, and a session timeout fires LOGIN_AGAIN.
     */
    public JBinDataTable executePopupAction(BindPopup objPopup, String sCategory, String sKeyWord, boolean bMultiSelect, boolean bUseCache)
    {
        if (m_objPopupAction == null)
        {
            m_objPopupAction = new PopupAction(m_objDoc);
        }

        // The popup gets the document's DB master before the query runs.
        objPopup.setDBMaster(m_objDoc.getDBMaster());

        JBinDataTable objDTable = null;

        try
        {
            objDTable = m_objPopupAction.executePopup(objPopup, sCategory, sKeyWord, bMultiSelect, bUseCache);
        }
        catch (PQRemoteException  e)
        {
            String sMessage = m_objDoc.getActivityCtx().getText(R.string.msg_action_manager_2).toString();
            Toast.makeText(m_objDoc.getActivityCtx(), sMessage+"\n"+e.getReason(), Toast.LENGTH_LONG).show();
        }
        catch (PQDataServiceException e)
        {
            Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        catch (PQLocalDBException e)
        {
            // Local database errors are shown through DBErrorMsgLib with the reason, message and
            // failing query.
            DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
        }
        catch (PQSessionTimeOutException e)
        {
            ModelEvent objEvent = new ModelEvent(this, ModelEventType.LOGIN_AGAIN);
            m_objDoc.fireModelEvent(objEvent);
        }
        return objDTable;
    }


    /**
     * Threaded counterpart of executePopupAction; it returns nothing, and a PQRemoteException ends
     * the call without any message.
     */
    public void executeThreadPopup(BindPopup objPopup, String sCategory, String sKeyWord, boolean bMultiSelect, boolean bUseCache)
    {
        if (m_objPopupAction == null)
        {
            m_objPopupAction = new PopupAction(m_objDoc);
        }

        objPopup.setDBMaster(m_objDoc.getDBMaster());

        try
        {
            m_objPopupAction.threadPopup(objPopup, sCategory, sKeyWord, bMultiSelect, bUseCache);
        }
        catch (PQRemoteException  e)
        {
        }
    }


    /**
     * Shared by executeSearchAction and executeDirectSearch for chart atoms.
     */
    public void executeChartAction(String strAtmClassName)
    {
        if (m_objChartAction == null)
        {
            m_objChartAction = new ChartAction(m_objDoc);
        }

        m_objChartAction.executeSearch(strAtmClassName);
    }


    /**
     * Returns null until one of the browse or chart methods has created the helper.
     */
    public BrowseAction getBrowseAction()
    {
        return m_objBrowseAction;
    }


    /**
     * Loads one ending atom by name through the inquiry helper; before initInquiryAction nothing
     * happens.
     */
    public void loadImageInquiryExtension(String strEndingAtom)
    {
        if (m_objInquiryAction != null)
        {
            m_objInquiryAction.loadEnding(strEndingAtom);
        }
    }

    /**
     * Returns null until executeExtensionScrollAction has run once.
     */
    public ExtensionScrollAction getExtensionScrollAction()
    {
        return m_objExtensionScrollAction;
    }

}
