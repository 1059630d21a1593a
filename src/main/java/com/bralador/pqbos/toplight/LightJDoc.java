/*
 * Loads a form definition from a CArchiveX stream into views and atoms, indexes those atoms, and
 * answers script calls against them. serialize reads the archive sections in a fixed order,
 * creating one LightDMTView for the main screen and one for each tab page. Atoms are registered
 * through putAtomToMap into lookups by script index, variable name and order. initExtraInfomation
 * then sorts them into category lists, radio and check groups, tab ownership and scroll bindings.
 * The getProperty, setProperty and action overloads send a script request to one atom, to a scroll
 * row of it, or to document-level handlers keyed by number, while timers, animations, media,
 * speech and a Bluetooth serial link hang off the same document; setContext must run before
 * loading because the loader may read string resources through the stored contexts.
 */
package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.database.FirebaseDatabase;
import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventListener;
import com.bralador.pqbos.operate.PQOperation;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.script.ServerUseDataContainer;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.EmphasisAnimationManager;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topanimation.TopAnimationWindow;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.MultiMediaofAtom;
import com.bralador.pqbos.topatom.control.search.BrowseFilterDialog;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.StructDataMgr.EgovService;
import com.bralador.pqbos.toplight.StructDataMgr.EwsService;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.RfcService;
import com.bralador.pqbos.toplight.StructDataMgr.SempService;
import com.bralador.pqbos.toplight.StructDataMgr.SoapService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.RealStockService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.TransactionStockService;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalFuncEnv;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataManager;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqbos.toplight.processmanager.PMInfo;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.CarosuelImageAtom;
import com.bralador.pqbos.topsmartatom.CarouselImageAttrib;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;
import com.bralador.pqbos.topsmartatom.translator.TranslatorManager;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebSlideMenu;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.define.StdCore;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.cmapx.CObMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LightJDoc extends CScriptDoc {

	/**
	 * Shared by every document in the process because it is static; createFirebaseDB fills it once
	 * and later calls reuse the same instance.
	 */
	private static FirebaseDatabase m_objDatabase;

	private GMapEventListener m_mapEventListener;
	/**
	 * Document-level process-manager table, replaced from the archive when the version is above
	 * 102; getProcessManagerEvent indexes it first by event ID and then looks up the atom ID in
	 * the map at that slot.
	 */
	private CObArray m_oaProcessing = new CObArray(2);
	private CMapStringToStringX m_htPMVariable = new CMapStringToStringX();
	/**
	 * Views in load order: index 0 is the main view created first in beginSerialize, and indices
	 * from 1 are tab pages; initTabAtomCount hands those pages to tab atoms in sequence and drops
	 * any views left over.
	 */
	private CObArray m_pViewList;
	private PQOperation	m_objOperation;
	private String m_strCWSFormPath = "";
	private CStringArray m_saStyleSheet = new CStringArray();
	private FormDocument m_pFormDocument;
	private GDIMgr m_pGDITable;
	private KnowledgeBank m_pKnowledgeBank;
	private boolean m_bAtomHitTest = false;
	private DualAtom m_pDualAtom;
	private OrderAtom m_pOrderAtom;
	/**
	 * Version read from the archive under the __LJDoc tag; it gates each optional section: above 0
	 * the form document, above 100 the DB key list, above 101 the CWS form path, above 102 the
	 * processing table, above 105 server data, above 106 style sheets, above 107 structured data,
	 * above 109 animations and above 110 sound resources, while below 109 the processing entries
	 * are converted.
	 */
	private int m_nDocVersion;
	private StructDataManager m_pStructDataMgr;
	private CursorHandler m_objCursorHandler;

	/**
	 * Keyed by script index; a later atom with the same index replaces the earlier one, and
	 * findAtomByScriptIndex reads it for context-ID script calls.
	 */
	private HashMap<Integer, Atom> m_hmAtomsToScirptIndex = new HashMap<Integer, Atom>();
	/**
	 * Keyed by the variable name as stored; getAtomByVarName trims the requested name but not the
	 * stored key, so a name stored with surrounding blanks cannot be matched.
	 */
	private HashMap<String, Atom> m_hmAtomsToName = new HashMap<String, Atom>();

	/**
	 * Sparse list whose index is the atom order; putAtomToMap pads it with nulls, so the readers
	 * in this class skip null slots.
	 */
	private ArrayList<Atom> m_alAtomByOrder;
	/**
	 * The category lists below are empty after onNewDocument and filled only by
	 * initExtraInfomation, which appends without clearing, so it must run once per load.
	 */
	private ArrayList<String> m_alComboVarName;
	private ArrayList<Atom> m_alProcAtom;
	/**
	 * Action atoms, searched by findButtonAtom for the first with a given action type.
	 */
	private ArrayList<Atom> m_alButtonAtom;
	private ArrayList<Atom> m_alSearchAtom;
	private ArrayList<Browse> m_alBrowseAtom;
	private ArrayList<ExtensionScrollAtom> m_alExtension;
	/**
	 * Input and Square atoms; initBrowseColumnSum offers those with a reference name to every
	 * browse atom.
	 */
	private ArrayList<Atom> m_alColumnSum;
	private ArrayList<Atom> m_alMediaAtom;
	private ArrayList<QuickLink> m_alQuickView = new ArrayList<QuickLink>();
	/**
	 * These five maps are keyed by the tab page position 0, 1, 2 in archive order, which is one
	 * less than that page's index in m_pViewList.
	 */
	private HashMap<Integer, Integer> m_alTabViewColor = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> m_aITabViewBackground = new HashMap<Integer, String>();
	private HashMap<Integer, Integer> m_aITabViewImageKey = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> m_aITabViewImageScaleType = new HashMap<Integer, Integer>();
	private HashMap<Integer, int[]> m_aITabViewtopBackHeight = new HashMap<Integer, int[]>();
	/**
	 * The atom last given focus, while m_objFocusEditOfAtom holds the on-screen edit view;
	 * setFocusInputAtom needs both to clear an Input's focus.
	 */
	private Atom m_objFocusAtom;
	private Object m_objFocusEditOfAtom;
	protected DBMaster m_objDBMaster;
	private ViewAttrib m_objViewAttr;
	private TopAnimationWindow m_AnimationWindow;
	private String m_strActivityEventInfo ="";
	private boolean m_bModalAtivity =false;
	private boolean m_bT_AD =false;
	/**
	 * At most one Timer per event ID; startTimer ignores an ID already present and onDestroyProc
	 * cancels them all.
	 */
	private HashMap<Integer, Timer> m_mapTimer = new HashMap<Integer, Timer>();
	protected EnterpriseService m_enterpriseService = null;
	private TopAnimationManager m_AnimationManager = null;
	private EmphasisAnimationManager m_EmphasisAnimationManager = null;
	/**
	 * When set before loading, beginSerialize stops after the main view and serialize skips every
	 * later section.
	 */
	private boolean m_bIsFlipView = false;
	private boolean m_bIsFormDestroyed = false;
	private boolean m_bIsFormPaused = false;

	private ArrayList<TabView> m_alTabView;

	private ActionManager m_objActionManager;

	private String m_strEBookPreviousPageDocKey;

	/**
	 * Every container is created before the constructor returns, and the serial and speech
	 * listener is built up front, so initBlueToothManager callbacks have a listener to call.
	 */
	public LightJDoc(EnvironmentInfo objEnvironmentInfo){
		super(objEnvironmentInfo);
		m_objEnvironmentInfo = objEnvironmentInfo;

		onNewDocument();

		eventLightDocListener();
	}
	
	public void setIsFlipView(boolean bFlipView) { 
		m_bIsFlipView = bFlipView;
	}
	
	public void setAnimationManager(TopAnimationManager mAnimationManager) {
		m_AnimationManager = mAnimationManager; 
	}
	
	/**
	 * Creates the manager on first request; beginSerialize also obtains it this way when the
	 * archive holds animations.
	 */
	public TopAnimationManager getAnimationManager() {
		if (m_AnimationManager == null) {
			m_AnimationManager = new TopAnimationManager(this);
		}
		return m_AnimationManager;	
	}
	public void setEmphasisAnimationManager(EmphasisAnimationManager mEmphasisAnimationManager) {
		m_EmphasisAnimationManager = mEmphasisAnimationManager; 
	}
	
	public EmphasisAnimationManager getEmphasisAnimationManager() {
		if (m_EmphasisAnimationManager == null) {
			m_EmphasisAnimationManager = new EmphasisAnimationManager();
		}
		return m_EmphasisAnimationManager;	
	}
	 
	/**
	 * Does nothing until an animation manager exists; with no index it passes the fixed value 10.
	 */
	public void executeAnimation() {
		if (m_AnimationManager != null)
			m_AnimationManager.PlayAnimationDetailEvent(10);
	}

	public void executeAnimation(int iindex) {
		if (m_AnimationManager != null)
			m_AnimationManager.PlayAnimationDetailEvent(iindex);
	}

	/**
	 * getEmphasisAnimationManager creates the manager when absent and never returns null, so the
	 * check always passes and the field read on the next line is set.
	 */
	public void executeEmphasisAnimation() {
		if(getEmphasisAnimationManager() != null){
			m_EmphasisAnimationManager.PlayAnimationDetailEvent(10);
		}
	}
	public void playEmphasisAniimation(Atom curAtom, int iindex) {
		if(getEmphasisAnimationManager() != null){
			m_EmphasisAnimationManager.PlayAnimation(curAtom, iindex);
		}
	}
	/**
	 * Unlike the play methods this one does not create the manager, so stopping before anything
	 * has played is a no-op.
	 */
	public void stopEmphasisAnimation(Atom curAtom) {
		if(m_EmphasisAnimationManager != null){
			m_EmphasisAnimationManager.StopAnimation(curAtom);
		}
	}
	public void PlayEmphasis(Atom curAtom, int iIndex){}

	public void InitAnimationAtomVisibility(){
		if(getEmphasisAnimationManager() != null){
			m_EmphasisAnimationManager.InitAnimationAtomVisibility();
		}
	}



	private EnvironmentInfo m_objEnvironmentInfo;
	
	public EnvironmentInfo getEnvironmentInfo() {
		
		return m_objEnvironmentInfo;
		
	}
	
	/**
	 * Application and activity contexts given by setContext; beginSerialize reads string resources
	 * through them, so they must be set before serialize.
	 */
	private Context m_objApplCtx,
					m_objActiCtx;

	private String m_strParentDocKey;

	private boolean m_bIsScrollSearch = false;
	private FrameAttrib m_pFrameAttrib;
	/**
	 * Time of the last e-book text click, compared in setFocusInputAtom to ignore a focus loss
	 * within 500 milliseconds of it.
	 */
	private long m_lEBookTextClickTime = 0;

	private BlueToothManager mBlueToothManager;

	private LightDocEventListener mLightDocEventListener;
	/**
	 * Stays -1 until setSysVoulme stores a volume.
	 */
	private int m_SystemVolume = -1;

	private TranslatorManager mTranslatorManager;

	private MBizTTSManager mMBizTTSManager;

	private ModelEventListener m_modelEventListener;

	private QRCodeManager m_objQRCodeManager = null;

	/**
	 * Creates every empty container a fresh document needs; the GDI manager gets its reference
	 * count and initialisation before anything can load images into it, and PQOperation and
	 * ActionManager are handed this document and created last. Always returns true.
	 */
	private boolean onNewDocument(){
		m_pViewList = new CObArray();
		m_pOrderAtom = new OrderAtom();
		m_pDualAtom =  new DualAtom();
		m_objDBMaster = new DBMaster();
		m_pGDITable = new GDIMgr();
		m_pGDITable.addRef();
		m_pGDITable.initGDIManager();
		m_pFrameAttrib = new FrameAttrib();
		m_pKnowledgeBank = new KnowledgeBank();
		m_nDocVersion = 0;
		m_pStructDataMgr = new StructDataManager();

		m_alAtomByOrder = new ArrayList<Atom>();
		m_alComboVarName = new ArrayList<String>();
		m_alProcAtom = new ArrayList<Atom>();
		m_alButtonAtom= new ArrayList<Atom>();
		m_alSearchAtom= new ArrayList<Atom>();
		m_alBrowseAtom= new ArrayList<Browse>();
		m_alExtension= new ArrayList<ExtensionScrollAtom>();
		m_alColumnSum = new ArrayList<Atom>();
		m_alMediaAtom = new ArrayList<Atom>();
		m_alTabView = new ArrayList<TabView>();

		setDocKind(0);

		m_pFormDocument = new FormDocument();
		m_objCursorHandler = new CursorHandler();

		m_objOperation = new PQOperation(this);
		m_objActionManager = new ActionManager(this);

		return true;
	}
	
	public void setFrameAttrib(FrameAttrib objFrameAttrib){
		m_pFrameAttrib = objFrameAttrib;
	}

	/**
	 * Reads the sections in the order they sit in the archive, so the calls below must keep this
	 * order: each continues from where the previous one left the stream. beginSerialize returns
	 * false only for a flip view, which ends loading after the main view.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{

		super.serialize(ar);

		if(!prepareSerialize()){
			return;
		}
		if(!beginSerialize(ar)){
			return;
		}
		if(m_bIsFlipView)
			return;
		endSerialize(ar);
		serializeScript(ar);
		ntoaSerialize(ar);
		documentDataSerialize(ar);
		cwsServerSerialize(ar);
		styleSheetSerialize(ar);
		structDataMgrSerialize(ar);
	}

	private boolean prepareSerialize(){
		return true;
	}

	/**
	 * Does its work only when the archive is being read; on store it returns true without touching
	 * the stream. The sequence GDI table, DB master, knowledge bank, lock check, DB keys, frame,
	 * main view, tab views, processing, server data, animations and sounds follows the archive
	 * layout.
	 */
	private boolean beginSerialize(CArchiveX ar) throws PQSerializeException{
		LightDMTView objView;
		int i;

		if(!ar.isStored()){
			m_nDocVersion = ar.getVersion("__LJDoc");
			
			// The int following the version becomes the document's dwVersion through setDwVersion.
			setDwVersion(ar.toInt());
		
			if(m_nDocVersion < 101){
				m_objApplCtx.getText(R.string.msg_lightjdoc_1).toString();
			}

			// Images are read first so that the views and tab backgrounds below can resolve image
			// keys through the GDI manager.
			serializeGDI(ar,null,null);
			m_objDBMaster.serialize(ar);
			// The DB master gets a back reference to this document right after it is read.
			m_objDBMaster.setDocument(this);
			m_pKnowledgeBank.serialize(ar);

			// Runs only outside demo mode with the closed-door option on, and only when the
			// knowledge bank carries a lock pass. The project name is Base64 encoded, encrypted
			// with the security pass under the smart launcher or with the user password otherwise,
			// and turned into hex; a mismatch stores a failure message in the environment and
			// aborts loading with PQSerializeException.
			if(!m_objEnvironmentInfo.isDemoVersion() && m_objEnvironmentInfo.getClosedoor()){
				// The lock pass is compared with the encrypted project name.
				if(!StringLib.isEmpty(m_pKnowledgeBank.getLockPass())){
					String strKnowledgeBank = m_pKnowledgeBank.getLockPass(),
						   strDocPass;

					strDocPass = m_objEnvironmentInfo.getstrQPMname();
					try {
						strDocPass = new String(Base64.encodeBase64(strDocPass.getBytes()), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					String strDocPassEnc;
					if(LauncherDefine.isSmartLauncher()){
						strDocPassEnc = SecurityLib.encrypt(strDocPass, m_objEnvironmentInfo.getSecurityPass());
					} else {
						strDocPassEnc = SecurityLib.encrypt(strDocPass, m_objEnvironmentInfo.getUserPwd());
					}
					strDocPassEnc = SecurityLib.convertStringToHex(strDocPassEnc);

					if(!strDocPassEnc.equals(strKnowledgeBank)){
						// The exception thrown and caught here becomes the cause passed to
						// PQSerializeException.create.
						try {
							throw new Exception();
						} catch (Exception e) {
							String strMessage = m_objActiCtx.getString(R.string.msg_modelactivity_3);
							m_objEnvironmentInfo.setFailMessage(strMessage);
							throw PQSerializeException.create(this, strMessage, e);
						}
					}
				}
			}

			// Module keys are upper-cased in place after reading, e.g. erp_main becomes ERP_MAIN,
			// so later lookups such as raw_ChangeDBIndex compare against upper-case keys.
			if(m_nDocVersion > 100){
				m_saDBIndexToKey.serialize(ar);
				for(int j=0;j<m_saDBIndexToKey.size();j++){
					String strTemp = (String)m_saDBIndexToKey.getAt(j);
					strTemp = strTemp.toUpperCase();
					m_saDBIndexToKey.setAt(j, strTemp);
				}
				if(UserInfo.getisCloud()){
					// Model Designer에서 생성한 Model을 Run / View 할 때 사용자 Department 로 바꾸기 위함.
					m_saDBIndexToKey.setAt(1, UserInfo.getStrDepInfo());
				}
			}
			// E-book documents keep the FrameAttrib set earlier through setFrameAttrib instead of
			// reading one, and copy its form size into the main view attribute below.
			if(!m_objEnvironmentInfo.isEbook()){
				m_pFrameAttrib.serialize(ar);
			}
			
			// The first view read is the main view; its attribute becomes m_objViewAttr, returned
			// by getViewAttrib.
			objView = createView();
			objView.serialize(ar);
			m_objViewAttr = objView.getViewAttrib();

			if(m_objEnvironmentInfo.isEbook()){
				if(m_pFrameAttrib != null && m_pFrameAttrib.getFrameSize() != null){
					m_objViewAttr.setFormSize(m_pFrameAttrib.getFormWidth(), m_pFrameAttrib.getFormHeight());
				}
			}


			//Flip View Cancel
			if(m_bIsFlipView)
				return false;
			// The tab-page count and its views follow the main view; createView appends each one
			// to m_pViewList, so page i lands at list index i + 1.
			int  nTabCount = ar.toInt();
			
			for (i = 0; i < nTabCount; i++) {
				objView = createView();
				objView.serialize(ar);
				// Builds an #AARRGGBB string for Color.parseColor by inserting two hex alpha
				// digits after the leading #: colour #336699 with alpha 128 gives 80 and
				// #80336699, while alpha 5 gives 5, padded to 05.
				StringBuilder sbDrawableColor = new StringBuilder(objView.getViewAttrib().getViewColorHexaString());
				String strAlpha = Integer.toHexString(objView.getViewAttrib().getViewColor().getAlpha()).toUpperCase();
				if (strAlpha.length()==1) {
					strAlpha = "0" + strAlpha;
				}
				sbDrawableColor.insert(1,strAlpha);
				
				int nColor = Color.parseColor(sbDrawableColor.toString());
				m_alTabViewColor.put(i, nColor);

				String strPath = objView.getViewAttrib().getImagePath();
				
				// Only non-empty image paths are recorded, so get_TabViewBackground has no entry
				// for pages without one.
				if (!strPath.isEmpty()) {
					m_aITabViewBackground.put(i, strPath);	
				}
				
				if(getGDIManager().getImage(getViewAttrib().getImageKey()) != null){
					m_aITabViewImageKey.put(i, objView.getViewAttrib().getImageKey());
				}
				m_aITabViewImageScaleType.put(i, objView.getViewAttrib().getImgDisplay());	
				
				// Two negative heights are stored as {-1, -1}; any other pair is stored as read,
				// so top -5 and bottom 40 stay {-5, 40}.
				int[] topBottomMenuHeight = null;
				if(objView.getViewAttrib().getTopMenuHeight() < 0 && objView.getViewAttrib().getBottomMenuHeight() < 0)
			    	topBottomMenuHeight = new int[] {-1, -1};			    	
			    else
			    	topBottomMenuHeight = new int[] {objView.getViewAttrib().getTopMenuHeight(), objView.getViewAttrib().getBottomMenuHeight()};
				
				m_aITabViewtopBackHeight.put(i, topBottomMenuHeight);
			}

			// Replaces the empty processing table created when the field was initialised.
			if ( 102 < m_nDocVersion )
			{
				m_oaProcessing = (CObArray)ar.readObject();
			}

			if ( 105 < m_nDocVersion )
			{
				// The server data section is read into a container that is not kept, which moves
				// the stream past it.
				new ServerUseDataContainer().serialize(ar);
			}

			// Older archives hold PMInfo entries; convertProcessing rewraps them as
			// ProcessEventInformation in every atom's processing and in the document table.
			if(m_nDocVersion < 109){
				convertProcessing();
			}

			// Width and height go to setViewInfo in that order for a horizontal frame and swapped
			// otherwise; the order list is given to the manager only while it reads its section
			// and is cleared afterwards.
			if ( 109 < m_nDocVersion )
			{
				m_AnimationManager = getAnimationManager();
				if(m_pFrameAttrib.isHorizontalView())
					m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormWidth(), getFirstView().getViewAttrib().getFormHeight());
				else
					m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormHeight(), getFirstView().getViewAttrib().getFormWidth());

				m_AnimationManager.setLoadAtomList(m_alAtomByOrder);
				m_AnimationManager.serialize(ar);

				m_AnimationManager.setLoadAtomList(null);
			}
			// Sound resources are read only for non-e-book documents; serializeSoundResource
			// relies on m_AnimationManager, which the block above has set, since any version above
			// 110 is also above 109.
			if ( 110 < m_nDocVersion ) {
				if(!m_objEnvironmentInfo.isEbook()) {
					serializeSoundResource(ar);
				}
			}


			}
		
		return true;
	}
	
	
	/**
	 * Falls back to the document's GDI table when none is given and returns false without reading
	 * when there is neither an object list nor an order atom; otherwise the GDI data is read and
	 * true returned.
	 */
	private boolean serializeGDI(CArchiveX ar, CObList objList, GDIMgrBase objGDI) throws PQSerializeException{
		if(objGDI == null)
			objGDI = m_pGDITable;
		
		if(objList == null && m_pOrderAtom == null)
			return false;
		
		if(objGDI == null)
			return false;
		
		objGDI.serializeGDI(ar);
		
		return true;
	}
	

	/**
	 * Each resource is a key ID, a file name and a data stream, written into the media folder
	 * under the project root after any existing file is deleted. Non-e-book files are named key
	 * plus frame title plus the file's name part, so key 7 with title Main gives 7Main followed by
	 * it; e-books drop the title. A failing resource is logged and the loop goes on, and once any
	 * were read every animation reinitialises its sound file.
	 */
	private void serializeSoundResource(CArchiveX ar) throws PQSerializeException {
		int nSoundResource = 0;
		String strPath = null;
		String strCompletePath = null;

		ar.getVersion("_SoundResource");

		nSoundResource = ar.toInt();
		for (int i=0;i<nSoundResource;i++) {
			int nKeyID = ar.toInt();
			String strFileName = ar.toStringX();
			try {
				DataInputStream in = ar.toDataInputStream();

				strPath = FileLib.getProjectRootPath()+getEnvironmentInfo().getProjectName()+"/media";

				File resource = new File(strPath);
				// The media folder is created on first use.
				if(!resource.exists()){
					FileLib.makeDirectory(getContext(), strPath);
				}

				if (getEnvironmentInfo().isEbook()) {
					strCompletePath = strPath + "/" + String.valueOf(nKeyID) + FileLib.getFileName(strFileName);
				}else{
					strCompletePath = strPath + "/" + String.valueOf(nKeyID)+getFrameAttrib().getTitle() + FileLib.getFileName(strFileName);
				}

				File objFile = new File(strCompletePath);
				try {
					FileLib.deleteFile(objFile);
					FileLib.writeFile(objFile, in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (PQErrorReportException e) {
				e.printStackTrace();
			}
		}
		if (nSoundResource > 0) {
			for (AnimationBaseCore animation : m_AnimationManager.getAnimationList()) {
				try {
					m_AnimationManager.soundFileInit(animation.getAnimationAttrib());

				}catch (Exception e) {
					Log.e("AnimationManager","Error on Setting value");
				}
			}
		}
	}

	
	@Override
	public void setDwVersion(int nVersion){
		m_dwVersion = nVersion;
	}
	
	/**
	 * Each created view is appended to m_pViewList, so the order of calls fixes the view indices.
	 */
	private LightDMTView createView(){
		LightDMTView lightDMTView;
		
		lightDMTView = new LightDMTView();
		lightDMTView.createView(this);
		m_pViewList.add(lightDMTView);

		return lightDMTView;
	}

	private boolean endSerialize(CArchiveX ar){

		String strFieldName;
		if(!ar.isStored()){
			if(m_pFrameAttrib != null){
				strFieldName = m_pFrameAttrib.getFieldName();
				m_pFrameAttrib.isSaveWebPage();
				m_pFrameAttrib.setFieldName(strFieldName);
			}
		}
		
		return true;
	}
	
	/**
	 * The form document section exists from version 1 on; any exception is printed and swallowed
	 * and the method always returns true, so loading continues with the next section.
	 */
	public boolean ntoaSerialize(CArchiveX ar){

		try{
			if(!ar.isStored()){
				if(m_nDocVersion > 0){
					m_pFormDocument.serialize(ar);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return true;
	}


	private void documentDataSerialize(CArchiveX ar) throws PQSerializeException{
	
	}



	/**
	 * These three readers share a pattern: act only on load and above their version threshold, and
	 * swallow any exception so a bad section does not stop the remaining ones.
	 */
	private void cwsServerSerialize(CArchiveX ar) throws PQSerializeException {
		try {
			if(!ar.isStored()) {
				if(101 < m_nDocVersion) {
					m_strCWSFormPath	= ar.toStringX();
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void styleSheetSerialize(CArchiveX ar) throws PQSerializeException {
		try {
			if(!ar.isStored()) {
				if(106 < m_nDocVersion) {
					m_saStyleSheet.serialize(ar);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void structDataMgrSerialize(CArchiveX ar) throws PQSerializeException {
		try {
			if(!ar.isStored()) {
				if(107 < m_nDocVersion) {
					m_pStructDataMgr.serialize(ar);
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the form destroyed first, so isFormDestroyed is already true while atoms release
	 * themselves. Animations and media stop, every atom in every view gets onDestroyProc, exact
	 * EBookSingleImage atoms also stop their GIF, bitmaps are released, and every timer is
	 * cancelled with the map cleared so no further tick is scheduled.
	 */
	public void onDestroyProc(){

		m_bIsFormDestroyed = true;
		if(m_AnimationManager != null)
			m_AnimationManager.onDestroyProc();

		stopAllMediaVoiceDestroy();

		LightDMTView lightDMTView;
		MultiList moAtomList ;
		CObArray objViewList;

		int nViewCount, nAtomCount;


		objViewList = m_pViewList;
		nViewCount = objViewList.getCount();

		for(int i=0; i<nViewCount; i++){
			lightDMTView = (LightDMTView)objViewList.get(i);
			moAtomList = lightDMTView.getAtomList();
			nAtomCount = moAtomList.getCount();

			Atom atom;
			for(int j=0; j<nAtomCount; j++){
				atom = (Atom)moAtomList.get(j);
				atom.onDestroyProc();

				if(atom.getClass() == EBookSingleImage.class) {
					((EBookSingleImage)atom).onDestroyGIF();

				}
			}
		}
		m_pGDITable.releaseBitmap();

		for (Timer timer : m_mapTimer.values()) {
			timer.cancel();
		}
		m_mapTimer.clear();
	}

	public CMapStringToStringX	getPMVariable(){
		return m_htPMVariable;
	}

	public DBMaster getDBMaster(){
		return m_objDBMaster;
	}

	public LightDMTView getFirstView(){
		return (LightDMTView)m_pViewList.getAt(0);
	}

	public CObArray getViewList(){
		return m_pViewList;
	}

	public FrameAttrib getFrameAttrib(){
		return m_pFrameAttrib;
	}

	public GDIMgr getGDIManager(){
		return m_pGDITable;
	}

	public OrderAtom getOrderAtom(){
		return m_pOrderAtom;
	}
	
	public DualAtom getDualAtom(){
		return m_pDualAtom;

	}
	
	public Atom getFocusAtom(){
		return m_objFocusAtom;
	}
	
	public void setFocusAtom(Atom objAtom){
		m_objFocusAtom = objAtom;
	}

	public boolean isAtomHitTest(){
		return m_bAtomHitTest;
	}
	public void setAtomHitTest(boolean bHit){ m_bAtomHitTest = bHit;}

	public void setEventListeners(ModelEventListener modelEventListener, GMapEventListener mapEventListener){
		m_modelEventListener = modelEventListener;
		m_mapEventListener = mapEventListener;
	}
	
	public void fireModelEvent(ModelEvent mE){
		if(m_modelEventListener != null){
			m_modelEventListener.modelEventOccured(mE);
		}
	}
	
	public void fireMapEvent(GMapEvent mE){
		if(m_mapEventListener != null){
			m_mapEventListener.mapEventOccured(mE);
		}
	}
	
	/**
	 * Registers an atom in all three lookups; a negative order keeps it out of the order list. An
	 * order past the end pads with nulls: with size 3 and order 5, two nulls are added and the
	 * atom lands at index 5. An order inside the list fills a null slot, but if the slot is taken
	 * the atom is appended at the end, so its index then differs from its order.
	 */
	public void putAtomToMap(Atom objAtom){
		m_hmAtomsToScirptIndex.put( new Integer( objAtom.getScriptIndex() ), objAtom );
		m_hmAtomsToName.put(objAtom.getVarName(), objAtom);
		int nOrder = objAtom.getOrder();
		if( -1 < nOrder ){
			int nListSize = m_alAtomByOrder.size();
			if( nListSize <= nOrder ){
				for( int i=0; i<( nOrder - nListSize ); i++ ){
					m_alAtomByOrder.add(null);
				}
				m_alAtomByOrder.add(nOrder, objAtom);
			}
			else{
				try{
					if(m_alAtomByOrder.get(nOrder) == null){
						m_alAtomByOrder.set(nOrder, objAtom);
					}else{
						m_alAtomByOrder.add(objAtom);
					}

				} catch(Exception e){
					Log.e("LightJDoc", "Exception on set Atom : " + nOrder);
					m_alAtomByOrder.set(nOrder, objAtom);


				} 	
			}
		}
	}
	
	/**
	 * Must run after every atom is registered, since scroll and popup children are resolved
	 * through getAtomByOrder. One pass over every atom in every view collects load fields, binds
	 * scroll children, files atoms into category lists and the order and dual sets, and builds
	 * operate maps and direct-search names; radio and check groups, tab page ownership and browse
	 * column sums are settled after the pass when all candidates are known, and the two sets are
	 * sorted last.
	 */
	public void initExtraInfomation(){
		ArrayList<Atom> radioList = new ArrayList<Atom>();
		ArrayList<Atom> checkList = new ArrayList<Atom>();
		
		String strVarName;
		Attrib objAttrib;
		LightDMTView curView;
		ArrayList<Atom> alLoadField;

		int nViewCount = m_pViewList.getCount();
		for(int i=0; i<nViewCount; i++){
			
			curView = (LightDMTView)m_pViewList.get(i);
			alLoadField = curView.getLoadFieldAtomList();
			MultiList atomList = curView.getAtomList();
			
			for (Iterator iter = atomList.iterator(); iter.hasNext();) {
				Atom curAtom = (Atom)iter.next();
				strVarName = curAtom.getVarName();
				objAttrib = curAtom.getAttrib();

				if(objAttrib.isLoadField()){
					alLoadField.add(curAtom);
				}

				// Every child listed in a scrollable's order array is marked scroll bound with the
				// scrollable as owner, and one child with operations is enough to flag scroll
				// operation on it. A popup child contributes its own bound atoms, and a radio from
				// a group of more than one contributes only the group's first member, so each
				// radio group appears once.
				if(curAtom instanceof Scrollable){
					Scrollable objScrollable = (Scrollable)curAtom;
					
					objScrollable.getAttrib().getProperVar();
					CObArray orderArray = objScrollable.getOrderArray();
					
					for(int j=0;j<orderArray.getSize();j++){
						Atom objChildAtom = getAtomByOrder( (Integer)(orderArray.get(j)) );
						if(objChildAtom != null){
							objChildAtom.setScrollBindType(1);
							objChildAtom.setAtomPatchOccur(objScrollable);
							if(objChildAtom.getAttrib().getOperateArray().size() > 0){
								objScrollable.setScrollOperation(true);
							}
							Class<? extends Atom> objChildAtomClass = objChildAtom.getClass();
							if(objChildAtomClass == BindPopup.class){
								BindPopup objBindPopup = (BindPopup)objChildAtom;
								initBindPopupInformation(objBindPopup);
									
								MultiList boundList = objBindPopup.getBindedAtomList();
								for(int k=0;k<boundList.size();k++){
									objScrollable.addBindedAtom((Atom)boundList.get(k));	
								}
							} else if(objChildAtomClass == Radio.class){
								ArrayList<Radio> groupList = ((Radio)objChildAtom).getGroupList();
								if(groupList!=null){
									if(groupList.size()>1){
										objScrollable.addBindedAtom(groupList.get(0));
									} else {
										objScrollable.addBindedAtom(objChildAtom);
									}
								} else {
									objScrollable.addBindedAtom(objChildAtom);
								}
							} else {
								objScrollable.addBindedAtom(objChildAtom);
							}
						}
					}
					// Relation-field atoms are bound to the scrollable the same way but are not
					// added to its bound list.
					objScrollable.sortByMultilist(objScrollable);
					CObArray objRelationAtomList = objScrollable.getRelationFieldAtomList();
					if(objRelationAtomList != null){
						for(Atom childAtom : (Iterable<Atom>)objRelationAtomList){
							childAtom.setScrollBindType(1);
							childAtom.setAtomPatchOccur(objScrollable);
						}
					}
				}

				Class objAtomClass = curAtom.getClass();
				if(objAtomClass == BindPopup.class){
					BindPopup objBindPopup = (BindPopup)curAtom;
					
					initBindPopupInformation(objBindPopup);
				} else if(objAtomClass == Combo.class){
					// Only combos of kind 0 join the order set and have their names listed in
					// getComboVarList.
					if(((ComboAttrib)objAttrib).getKind() == 0){
						m_alComboVarName.add(strVarName);
						m_pOrderAtom.add(curAtom);
					}
				} else if(objAtomClass == Radio.class){
					m_pOrderAtom.add(curAtom);
					radioList.add(curAtom);
				} else if(objAtomClass == Check.class){
					m_pOrderAtom.add(curAtom);
					checkList.add(curAtom);
				} else if(objAtomClass == Scan.class 
						|| objAtomClass == PictureAtom.class ) {
					m_pOrderAtom.add(curAtom);
				} else if(objAtomClass == Input.class
						|| objAtomClass == DateAtom.class) {
					m_pOrderAtom.add(curAtom);
					
					// Only plain Input atoms link back to the scrollable or browse they name as
					// reference; DateAtom shares the order set but not these links.
					if(objAtomClass == Input.class) {
						setInputToScrollRef(objAttrib.getRefProperVar(), curAtom.getVarName());
						setSquareToBrowseRef(objAttrib.getRefProperVar(), curAtom.getVarName());
					}
				} else if(objAtomClass == WebBoard.class
						|| objAtomClass == ReportBrowse.class
					    || objAtomClass == DBGridEx.class
					    || objAtomClass == CarosuelImageAtom.class){
					m_alBrowseAtom.add((Browse)curAtom);
				} else if(objAtomClass == ExtensionScrollAtom.class) {
					m_alExtension.add((ExtensionScrollAtom)curAtom);
				} else if(objAtomClass == ChartAtom.class
						|| objAtomClass == ChartJSAtom.class
						|| objAtomClass == WebMedia.class
						|| objAtomClass == VerbalSTT.class
						|| objAtomClass == WebSlideMenu.class
						|| objAtomClass == SmartMessenger.class) {
					m_alProcAtom.add(curAtom);
				} else if(objAtomClass == Action.class){
					m_alButtonAtom.add(curAtom);
				} else if(objAtomClass == Search.class){
					m_alSearchAtom.add(curAtom);
				}  else if (objAtomClass == Square.class) {
					setSquareToBrowseRef(objAttrib.getRefProperVar(), curAtom.getVarName());
				} else if(objAtomClass == Schedule.class) {
					m_objActionManager.addSchedulAction(strVarName);
				} else if(objAtomClass == Signal.class) {
					m_objActionManager.addDocumentManagerAction((Signal)curAtom);
				} else if(objAtomClass == TabView.class
						|| objAtomClass == ExpandView.class
						|| objAtomClass == ScrollViewAtom.class
						|| objAtomClass == SlidingView.class
						|| objAtomClass == AccordionView.class) {
					m_alTabView.add((TabView)curAtom);
				} else if(objAtomClass == QuickLink.class){
					m_alQuickView.add((QuickLink)curAtom);
				} 
				
				// Media atoms are also listed separately; stopMediaAtom walks this list to stop
				// the others.
				if(objAtomClass == WebMedia.class || objAtomClass == EBookMedia.class || objAtomClass == MultiMediaAtom.class) {
					m_alMediaAtom.add(curAtom);
				}
				
				if(objAtomClass == Input.class || objAtomClass == Square.class){
					m_alColumnSum.add(curAtom);
				}

				// The dual set takes enabled, visible field atoms: an Input only when not
				// read-only, and the other four kinds only when smart input is off.
				if((objAtomClass == Input.class 
						|| objAtomClass == DateAtom.class
						|| objAtomClass == Check.class
						|| objAtomClass == Radio.class
						|| objAtomClass == Combo.class)){
					if(!objAttrib.isDisable() && !objAttrib.isHidden()){
						if(objAtomClass == Input.class){
							if(!((InputAttrib)objAttrib).getIsReadOnly()){
								m_pDualAtom.add(curAtom);
							}
						} else {
							if(!isUseSmartInput()){
								m_pDualAtom.add(curAtom);
							}
						}
					}
				}
				
				// An operate map is built only when the atom has both operate tokens and a
				// non-empty operate string.
				CObArray objOperationArray = objAttrib.getOperateArray();
				
				if(objOperationArray.size() > 0){
					if(objAttrib.getOperate().length() > 0){
						m_objOperation.makeOperateMap(objOperationArray, curAtom);
					}
				}
				

				// Browse atoms with direct execution register their name with the action manager;
				// the flag lives in BrowseAttrib, or in the chart attribute for the two chart
				// kinds, and a browse whose attribute is not a BrowseAttrib is read as a carousel
				// attribute.
				if(curAtom instanceof Browse){
					if(objAttrib instanceof BrowseAttrib){
						if(((BrowseAttrib)objAttrib).getIsDirectExec()){
							m_objActionManager.setDirectSearchVar(strVarName);	
						} else if(curAtom.getClass() == ChartAtom.class && ((ChartAttrib)objAttrib).isDirectExec()) {
							m_objActionManager.setDirectSearchVar(strVarName);	
						}
						else if (curAtom.getClass() == ChartJSAtom.class && ((ChartJSAttrib)objAttrib).isbDirectExec()) {
							m_objActionManager.setDirectSearchVar(strVarName);
						}
					} else if(((CarouselImageAttrib)objAttrib).isDirectExec()) {
						m_objActionManager.setDirectSearchVar(strVarName);
					}
				
				}
			}
		}

		setRadioGroup(radioList);
		setCheckGroup(checkList);
		
		initTabAtomCount();
		initBrowseColumnSum();
		
		m_pOrderAtom.sort();
		m_pDualAtom.sort();
		
	}

	/**
	 * Each Input or Square with a reference name passes its own name and that reference to
	 * checkColumnSum of every browse atom; atoms without a reference name are skipped.
	 */
	private void initBrowseColumnSum(){
		for(int i=0;i<m_alColumnSum.size();i++){
			Atom curAtom = m_alColumnSum.get(i);
			String strVar = curAtom.getVarName();
			String strRefVar = curAtom.getRefVarName();
			if(!StringLib.isEmpty(strRefVar)){
				for(int j=0;j<m_alBrowseAtom.size();j++){
					Browse curBrowse = m_alBrowseAtom.get(j);
					curBrowse.checkColumnSum(strVar, strRefVar);
				}
			}
		}
	}
	/**
	 * Fills the popup's bound list once: a non-empty list means it was already built, which
	 * matters because a popup inside a scrollable is reached both as a scroll child and as a
	 * top-level atom. Only Touch children are bound, each marked as popup and owned by the popup,
	 * and marked scroll bound too when the popup itself is.
	 */
	private void initBindPopupInformation(BindPopup objBindPopup) {
		if(objBindPopup.getBindedAtomList().size()<=0){
			CObArray orderArray = objBindPopup.getOrderArray();
			int nOrderCount = orderArray.getSize();
			for(int i=0;i<nOrderCount;i++){
				int nOrder = (Integer)(orderArray.get(i));
				Atom objChildAtom = getAtomByOrder( nOrder );
				if(objChildAtom != null) {
					if(objChildAtom instanceof Touch) {
						Touch t = (Touch)objChildAtom;							
						t.setIsPopup(true);
						t.setAtomPatchOccur(objBindPopup);
						if(1==objBindPopup.getScrollBindType()){
							t.setIsPopupBindScroll(true);
							t.setScrollBindType(1);
						}
						objBindPopup.getBindedAtomList().add((Atom)t);
					}
				}
			}
		}
	}
	
	/**
	 * In-place exchange sort by ascending order that compares every pair, so its cost grows with
	 * the square of the list size; two atoms with equal order are never swapped with each other.
	 */
	private void sortOrderAtom(ArrayList<Atom> alAtom){
		for (int i = 0; i < alAtom.size()-1; i++) 
	 	{
	     	 for (int j = i + 1; j < alAtom.size(); j++) 
	         {
	             Atom objTemp1 = alAtom.get(i);
	             Atom objTemp2 = alAtom.get(j);
	             
	             if (objTemp1.getOrder() > objTemp2.getOrder()) 
	             {
	            	 alAtom.set(i, objTemp2);
	            	 alAtom.set(j, objTemp1);
	              }  
	     	  }
	  	}
	}
	
	/**
	 * Radios are grouped in order: one flagged as group start opens Group1, Group2 and so on, and
	 * each following unflagged radio joins the latest group, so orders R1 start, R2, R3 start, R4
	 * give {R1, R2} and {R3, R4}. Unflagged radios before the first start go into one extra list
	 * that is added to the last radio's group list.
	 */
	private void setRadioGroup(ArrayList<Atom> radioList){

		sortOrderAtom(radioList);

		Radio objRadioLast = null;
		ArrayList<Radio> group = null, scopedGroup = null;
		int nGroup = 0;
		for(int i=0;i<radioList.size();i++){
			objRadioLast = (Radio)radioList.get(i);
			boolean bGroup = ((RadioAttrib)objRadioLast.getAttrib()).getIsGroup();
			if(bGroup){
				group = new ArrayList<Radio>();
				group.add(objRadioLast);
				nGroup++;
				objRadioLast.setGroupName("Group"+nGroup);
				objRadioLast.setGroupList(group);
			} else if(group != null){
				group.add(objRadioLast);
				objRadioLast.setGroupName("Group"+nGroup);
				objRadioLast.setGroupList(group);
			} else {
				if(scopedGroup == null){
					scopedGroup =new ArrayList<Radio>();
				}
				scopedGroup.add(objRadioLast);
			}
		}
		if(scopedGroup != null){
			objRadioLast.addGroupList(scopedGroup);
		}
	}
	
	/**
	 * Checks sharing a table name share one list, built in order, so each check reaches its
	 * siblings through setGroupList; a null table name forms a group of its own because HashMap
	 * accepts a null key.
	 */
	private void setCheckGroup(ArrayList<Atom> checkList){
		HashMap<String, ArrayList<Check>> checkGroup = new HashMap<String, ArrayList<Check>>();
		sortOrderAtom(checkList);
		for(int i=0;i<checkList.size();i++){
			Check objCheck = (Check)checkList.get(i);
			String strTable = ((CheckAttrib)(objCheck.getAttrib())).getTableName();
			if(checkGroup.containsKey(strTable)){
				ArrayList<Check> checks = checkGroup.get(strTable);
				checks.add(objCheck);
				objCheck.setGroupList(checks);
			} else {
				ArrayList<Check> checks = new ArrayList<Check>();
				checks.add(objCheck);
				checkGroup.put(strTable, checks);
				objCheck.setGroupList(checks);
			}
		}
	}

	/**
	 * Assigns tab pages to views from list index 1, tab by tab in the order tabs were collected:
	 * with two tabs of 2 and 3 pages, the first starts at 1 and owns views 1 and 2, the second
	 * starts at 3 and owns 3 to 5, and any view at index 6 or beyond is then removed.
	 */
	private void initTabAtomCount(){
		
		int nCount = 1, nTabPageCount;
		
		for(TabView objTabAtom : m_alTabView){
			objTabAtom.setTabStartCount(nCount);
			nTabPageCount = objTabAtom.getTabPageCount();
			for(int i=0;i<nTabPageCount;i++){
				LightDMTView objView = (LightDMTView)m_pViewList.get(nCount);
				objView.setTabAtom(objTabAtom);
				nCount++;
			}
		}
		
		if(nCount<m_pViewList.getCount()) {
			while(nCount < m_pViewList.getCount()) {
				m_pViewList.removeAt(nCount);
			}
		}
	}
	
	/**
	 * Links only when the named atom exists and is a Browse; an empty reference name does nothing.
	 */
	private void setSquareToBrowseRef(String strRefVar, String strVar){
		if(!StringLib.isEmpty(strRefVar)){
			Atom objAtom = getAtomByVarName(strRefVar);
			if(objAtom != null && objAtom.isKindOf(Browse.class)){
				((Browse)objAtom).setRefSquareVar(strVar);
			}
		}
	}
	
	/**
	 * Same as setSquareToBrowseRef, but links an Input to a scrollable.
	 */
	private void setInputToScrollRef(String strRefVar, String strVar){
		if(!StringLib.isEmpty(strRefVar)){
			Atom objAtom = getAtomByVarName(strRefVar);
			if(objAtom != null && objAtom.isKindOf(Scrollable.class)){
				((Scrollable)objAtom).setRefInputVar(strVar);
			}
		}
	}
	
	
	/**
	 * Returns null both for an empty slot and for an index outside the list; the out-of-range case
	 * is caught and its stack trace printed.
	 */
	public Atom getAtomByOrder(int nOrder){
		Atom objAtom;

		try{
			objAtom = m_alAtomByOrder.get(nOrder);
		} catch(Exception e){
			e.printStackTrace();
			objAtom = null;
		}
		
		return objAtom;
	}
	
	public int getAtomByOrderCount(){
		int nSize = m_alAtomByOrder.size();
		return nSize;
	}

	/**
	 * The requested name is trimmed first, so " QTY " finds the atom registered as QTY.
	 */
	public Atom getAtomByVarName(String strVarName){
		Atom objAtom = null;
		
		strVarName = strVarName.trim();
		if(m_hmAtomsToName != null)
			objAtom = (Atom)m_hmAtomsToName.get(strVarName);
		
		return objAtom;
	}
	
	public ArrayList<Atom> getAtomByOrder(){
		return m_alAtomByOrder;
	}

	public boolean isExtensionScrollAtomExist(){
		boolean bResult = false;

		for(int i=0; i< m_alAtomByOrder.size(); i++){
			if(m_alAtomByOrder.get(i) != null){
				Atom objAtom = (Atom)m_alAtomByOrder.get(i);
				if(objAtom instanceof ExtensionScrollAtom){
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

	/**
	 * Searches only the order set built by initExtraInfomation and returns the first atom whose
	 * field name equals the given one exactly, or null.
	 */
	public Atom getAtomByFieldName(String strFieldName){
		for(int i=0;i<m_pOrderAtom.size();i++){
			Atom curAtom = m_pOrderAtom.get(i);
			Attrib objAttrib = curAtom.getAttrib();
			if(objAttrib instanceof InputScndAttrib){
				if(strFieldName.compareTo(((InputScndAttrib)objAttrib).getFieldName())==0){
					return curAtom;
				}
			}
		}
		return null;
	}


	public boolean isTTSAtomExist(){
		boolean bResult =false;

		for(int i=0; i< m_alAtomByOrder.size(); i++){
			if(m_alAtomByOrder.get(i)!=null){
				Atom objAtom =(Atom) m_alAtomByOrder.get(i);
				if(objAtom instanceof VerbalTTS){
					bResult =true;
					break;
				}
			}
		}

		return bResult;
	}
	
	/**
	 * Despite the getter-like name, sets the value on every order-set atom with that field name,
	 * not just the first.
	 */
	public void getAtomByFieldName(String strFieldName, String strValue){

		for(int i=0;i<m_pOrderAtom.size();i++){
			Atom curAtom = m_pOrderAtom.get(i);
			Attrib objAttrib = curAtom.getAttrib();
			if(objAttrib instanceof InputScndAttrib){
				if(strFieldName.compareTo(((InputScndAttrib)objAttrib).getFieldName())==0){
					curAtom.setValue(strValue);
				}
			}
		}
	}
	
	/**
	 * Copies the module keys into a new array in list order.
	 */
	public String[] getModuleKeyInfo(){
		int nSize = m_saDBIndexToKey.getCount();
		String[] saModuleKey = new String[nSize];
		for(int i=0;i<nSize;i++){
			saModuleKey[i] = (String)m_saDBIndexToKey.get(i);
		}
		return saModuleKey;
	}

	private Atom findAtomByScriptIndex(int nIndex){
		return m_hmAtomsToScirptIndex.get(new Integer(nIndex));
	}
	/**
	 * Navigation follows m_pOrderAtom as sorted at the end of initExtraInfomation.
	 */
	public Atom getNextOrderAtom(Atom objAtom){
		return m_pOrderAtom.getNext(objAtom);
	}
	public Atom getPrevOrderAtom(Atom objAtom){
		return m_pOrderAtom.getPrev(objAtom);
	}
	public int getCurrentAtomIndex(Atom objAtom){
		return m_pOrderAtom.getCurrentAtomIndex(objAtom);
	}
	
	public int getAtomColumnSize(){
		return m_pOrderAtom.getSize();
	}

	/**
	 * Walks every atom known by script index plus the document table; entries change in place, so
	 * the returned array is the same object.
	 */
	private void convertProcessing(){
		for ( int n : m_hmAtomsToScirptIndex.keySet() ){
			Atom obj = m_hmAtomsToScirptIndex.get(new Integer(n));
			if ( obj != null && obj.getProcessing() != null) {
				obj.setProcessing(getConvertedProcessing(obj.getProcessing()));
			}
		}

		m_oaProcessing = getConvertedProcessing(m_oaProcessing);
	}
	
	/**
	 * The table is an array of maps, each mapping an int key to an array of PMInfo; each non-null
	 * entry is replaced in place by a ProcessEventInformation built from it, and a null array or
	 * null entries are passed over.
	 */
	private CObArray getConvertedProcessing(CObArray oa){
		for ( int i = 0; oa != null && i < oa.size(); i++ ){
			CObMapX map = (CObMapX)oa.get(i);
			if ( map != null ){
				Iterator it = map.keySet().iterator();
				while ( it.hasNext() ){
					int nKey = (Integer) it.next();
					CObArray PMArray = (CObArray)map.lookup(nKey);
					if ( PMArray != null ){
						for ( int j = 0; j < PMArray.size(); j++ ){
							PMInfo pi = (PMInfo)PMArray.get(j);
							if ( pi != null ){
								PMArray.set(j, new ProcessEventInformation(pi));
							}
						}
					}
				}
			}
		}
		return oa;
	}
	
	/**
	 * An atom found by the key index answers for itself; otherwise the document table is used,
	 * picking the map at the event ID position and then the array stored under the atom ID. Null
	 * comes back when neither has one.
	 */
	public CObArray getProcessManagerEvent(int nKeyIndex, int nAtomID, int nEventID){
		Atom objAtom = findAtomByScriptIndex(nKeyIndex);
		CObArray oa = null;
		
		if ( objAtom != null ){
			oa = objAtom.getProcessManagerEvent(nEventID, nAtomID);
		}
		else {
			if ( m_oaProcessing != null && m_oaProcessing.size() > 0 ){
				CMapX mapX = null;
				mapX = (CMapX)m_oaProcessing.get(nEventID);
				if ( mapX != null ){
					oa = (CObArray)mapX.get(new Integer(nAtomID));
				}
			}
		}
		
		return oa;
	}

	/**
	 * The DB master's script variable map gives a symbol number; a missing entry or a negative
	 * number gives null, as does a script server without a form executable.
	 */
	private CSymbol getScriptVarSymbol(String strVar){
		CSymbol objSymbol = null;
        Object objTemp = m_objDBMaster.getScriptVarMap().get(strVar);
        int nSymbol = -1;
        if(objTemp != null){
        	nSymbol = TypeX.toInt(objTemp);
		}
        if(-1 < nSymbol){
        	CFormExe objScript = m_objScriptServer.getFormExe(); 
        	if(objScript != null){
        		objSymbol = objScript.getSymbol(nSymbol);
        		return objSymbol;
        	}
        }

        return objSymbol;
	}
	
	/**
	 * Null when the variable has no symbol.
	 */
	public String getScriptVarValue(String strVar){
		String strValue = null;
		CSymbol objSymbol = getScriptVarSymbol(strVar);
		
		if(objSymbol != null){
			strValue = objSymbol.toStringX();
		}
		return strValue;
	}
	
	/**
	 * Does nothing when the variable has no symbol.
	 */
	public void setScriptVarValue(String strVar, String strValue){
		CSymbol objSymbol = getScriptVarSymbol(strVar);
		
		if(objSymbol != null){
			objSymbol.setValue(strValue);
		}
	}
	
	public ArrayList<String> getComboVarList(){
		return m_alComboVarName;
	}

	public void setContext(Context objCtx, Context objActiCtx){
		m_objApplCtx = objCtx;
		m_objActiCtx = objActiCtx;
	}
	
	/**
	 * A PQScriptException is swallowed, so no new ScriptAction is created when script
	 * initialisation fails.
	 */
	public void initScript(){
		try {
			m_objScriptServer.initScript(m_objApplCtx, (CScriptDoc)this);
			m_objScriptAction = new ScriptAction(this);
		} catch (PQScriptException e1) {
		}
		
	}
	
	public Context getContext(){
		return m_objApplCtx;
	}

	public Context getActivityCtx(){
		return m_objActiCtx;
	}

	/**
	 * A context ID of -1 means the document itself; any other ID names an atom by script index. A
	 * missing script ID or result holder gives 3, and an atom answering 13 becomes a
	 * PQScriptException naming the atom class and script ID.
	 */
	@Override
	public int getProperty(int nContextID, int nScriptID, CVariantX[] pArgs, CVariantX varResult) throws PQScriptException{
		if(-1 != nScriptID && varResult != null){
			if(-1 == nScriptID){
				return 0;
			}
			else{
				int result = -1;
				if(-1 != nContextID){
					Atom objAtom = findAtomByScriptIndex(nContextID);
					result = objAtom.getProperty(nScriptID, null, varResult);
					if(result == 13){
						String strMsg = m_objApplCtx.getString(R.string.msg_lightjdoc_6) + " Atom : "+objAtom.getClass().toString()+""+nScriptID+", type : GETTER";
						throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strMsg);
					}
				} else{
					result = getProperty(nScriptID, null, varResult);
				}
				return result;
			}
		}
		else{
			return 3;
		}
	}
	
	/**
	 * For an atom inside a scrollable, not the scrollable itself, the change goes through the
	 * scrollable's setPropertyAllRow instead of the atom. The result is 0 whether or not an atom
	 * was found, except that 13 from the atom raises a PQScriptException.
	 */
	@Override
	public int setProperty(int nContextID, int nScriptID, CVariantX[] pArgs, CVariantX varInput) throws PQScriptException{
		if(-1 != nScriptID && varInput != null){
			if(-1 == nScriptID){
				return 0;
			}
			else{
				if(-1 != nContextID){
					Atom objAtom = findAtomByScriptIndex(nContextID);
					if(objAtom != null){
						Scrollable objScrollable = objAtom.getScrollAtom();
						int result;
						if(objScrollable != null && (objScrollable != objAtom)){
							result = objScrollable.setPropertyAllRow(objAtom, nScriptID, pArgs, varInput); 
						} else {
							result = objAtom.setProperty(nScriptID, pArgs, varInput);
						}
						if(result == 13){
							String strMsg = m_objApplCtx.getString(R.string.msg_lightjdoc_6) + " Atom : "+objAtom.getClass().toString()+""+nScriptID+", type : SETTER";
							throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strMsg);
						}
					}
				} else{
					setProperty(nScriptID, pArgs, varInput);
				}
				return 0;
			}
		}
		else{
			return 3;
		}
	}
	

	/**
	 * Mirrors setProperty for actions: an atom returning 14 raises a PQScriptException, a missing
	 * atom is ignored, and a context of -1 sends the call to the document-level action switch.
	 */
	@Override
	public int action(int nContextID, int nScriptID, CVariantX[] pArgs, CVariantX varInput) throws PQScriptException{
		if(-1 != nScriptID && varInput != null){
			if(-1 != nContextID){
				Atom objAtom = findAtomByScriptIndex(nContextID);
				int nResult;
				if(objAtom != null){
					nResult = objAtom.action(nScriptID, pArgs, varInput);
					if(nResult == 14){
						String strMsg = m_objApplCtx.getString(R.string.msg_lightjdoc_7) + " Atom : "+objAtom.getClass().toString()+""+nScriptID;
						throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strMsg);
					}
				}
			}
			else{
				action(nScriptID, pArgs, varInput);
			}
			return 0;
		}
		else{
			return 3;
		}
	}

	/**
	 * Converts indexes for EBL sources from 1-based to 0-based: 3 becomes 2, while 0 and negative
	 * values pass unchanged; other sources keep the index.
	 */
	protected int getRealIndex(int nIndex){
		int nRealIndex = nIndex;
		if(isEBLSource() && nIndex > 0){
			nRealIndex = nIndex-1;
		}
		return nRealIndex;
	}

	/**
	 * Parses up to two bracket indexes from the name: Price[3] reads row 3 (2 for EBL sources) of
	 * atom Price, and Price[3][1] also passes EBL index 1. Each bracket must start after the first
	 * character. With a row, the atom's scrollable answers through getCellProperty, or through
	 * bindAtomAction for scripts it treats as bound-atom actions; without one the atom's own
	 * action call does.
	 */
	@Override
	public int getProperty(String strVarName, int nScriptID, CVariantX[] pArgs, CVariantX varResult) throws PQScriptException{
		String strProcName = "LightJDoc-getProperty|"+strVarName+ "_"+nScriptID;
		if(strVarName.length() != 0 && nScriptID != -1 && varResult != null ){
			int result = 0;
			if(-1 == nScriptID){
				int ID = CScriptApp.getIDFromName(strVarName);
				result = findAtomByScriptIndex(ID).action(nScriptID, null, varResult);
			} else {

				if(StringLib.isEmpty(strVarName) || nScriptID == -1){
					throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName);
				}
				
				Atom objAtom;
				int nEBLIndex = -1;
				int nClusterIndex = -1;
	
				// The first bracket pair is cut out and the rest rejoined, so A[2].B becomes A.B,
				// and Price[3][1] becomes Price[1] for the second pass; -1 is passed as the
				// fallback number.
				int nPrefixIndex = strVarName.indexOf("[");
				int nPostfixIndex = strVarName.indexOf("]");
				if(nPrefixIndex > 0 && nPrefixIndex < nPostfixIndex){
					nClusterIndex = getRealIndex(TypeX.toInt(strVarName.substring(nPrefixIndex+1, nPostfixIndex), -1));
					String strPrefix = strVarName.substring(0, nPrefixIndex);
					strVarName = strPrefix+strVarName.substring(nPostfixIndex+1);
				}
	
				nPrefixIndex = strVarName.indexOf("[");
				nPostfixIndex = strVarName.indexOf("]");
				if(nPrefixIndex > 0 && nPrefixIndex < nPostfixIndex){
					nEBLIndex = getRealIndex(TypeX.toInt(strVarName.substring(nPrefixIndex+1, nPostfixIndex)));
					strVarName = strVarName.substring(0, nPrefixIndex);
				}
	
				objAtom = getAtomByVarName(strVarName);
				if(objAtom != null){
					if(-1 < nClusterIndex){
						Scrollable objScrollable = objAtom.getScrollAtom();
						if(objScrollable != null){
							if(!objScrollable.isBindAtomAction(nScriptID)){
								objScrollable.getCellProperty(strVarName, nClusterIndex, nScriptID, pArgs, varResult, nEBLIndex);
							} else {
								objScrollable.bindAtomAction(strVarName, nClusterIndex, nScriptID, varResult);
							}
						}
						else{
							throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
						}
					} else {
						result = objAtom.action(nScriptID, null, varResult);
					}
				} else{
					// An unknown name raises a PQScriptException carrying the resource message and
					// the name.
					String strResourceMsg = m_objApplCtx.getText(R.string.msg_lightjdoc_2).toString();
					throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName+"["+strVarName+"] "+strResourceMsg);
				}
			}
			return result;
		}
		else{
			return 3;
		}
	}
	

	
	/**
	 * Unlike getProperty, the row defaults to -2, so any parsed row including -1 goes to the
	 * scrollable's cellPropertyChange, and a second bracket is looked at only when a first one
	 * exists. Without brackets, script 0 with a first argument of 1 takes its row from the second
	 * argument. The EBL index travels as a CVariantX, or null when absent.
	 */
	@Override
	public int setProperty(String strVarName, int nScriptID, CVariantX[] pArgs, CVariantX varInput) throws PQScriptException{
		String strProcName = "LightJDoc setProperty|"+strVarName+ "_"+nScriptID;
		if(strVarName.length() != 0 && nScriptID != -1 && varInput != null ){
			int result = 0;
			if(-1 == nScriptID){
				int ID = CScriptApp.getIDFromName(strVarName);
				Atom objAtom = findAtomByScriptIndex(ID);
				result = objAtom.setProperty(nScriptID, pArgs, varInput);

			}
			else{
				int nClusterIndex = -2;
				int nEBLIndex = -1;
				CVariantX systemEBLIndex = null;
				
				if(StringLib.isEmpty(strVarName) || nScriptID == -1){
					throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName);
				}
		
				int nPrefixIndex = strVarName.indexOf("[");
				int nPostfixIndex = strVarName.indexOf("]");
				if(nPrefixIndex > 0 && nPrefixIndex < nPostfixIndex){
					nClusterIndex = getRealIndex(TypeX.toInt(strVarName.substring(nPrefixIndex+1, nPostfixIndex)));
					String strPrefix = strVarName.substring(0, nPrefixIndex);
					strVarName = strPrefix+strVarName.substring(nPostfixIndex+1);
					
					nPrefixIndex = strVarName.indexOf("[");
					nPostfixIndex = strVarName.indexOf("]");
					if(nPrefixIndex > 0 && nPrefixIndex < nPostfixIndex){
						nEBLIndex = getRealIndex(TypeX.toInt(strVarName.substring(nPrefixIndex+1, nPostfixIndex)));
						systemEBLIndex = new CVariantX(nEBLIndex);
						strVarName = strVarName.substring(0, nPrefixIndex);
					}
				} else if(pArgs != null && nScriptID == 0 && pArgs[0].toInt() == 1) {
					nClusterIndex = getRealIndex(pArgs[1].toInt());
				}
				
				Atom objAtom;	
				objAtom = getAtomByVarName(strVarName);
				if(objAtom != null){
					if(-2 < nClusterIndex){
						Scrollable objScrollable = objAtom.getScrollAtom();
						if(objScrollable != null){
							objScrollable.cellPropertyChange(strVarName, nClusterIndex, nScriptID, varInput, systemEBLIndex);
						}
						else{
							throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName);
						}
					} else{
						result = objAtom.setProperty(nScriptID, pArgs, varInput);
					}
				} else {
					String strSource = m_objApplCtx.getText(R.string.msg_lightjdoc_2).toString(); 
					String error = "["+strVarName+"] "+strSource;
					Log.e("script", error);
					throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName+error);
				}
			}
			return result;
		}
		else{
			return 3;
		}
	}



	@Override
	public int action(String strVarName, int nScriptID, CVariantX[] pArgs, CVariantX varInput) throws PQScriptException{
		if(StringLib.isEmpty(strVarName) || varInput == null){
			return 3;
		}

		Atom objAtom = getAtomByVarName(strVarName);
		int nResult = 3;
				
		if(-1 == nScriptID && objAtom!=null){
			nScriptID = 0;
		}
		if(-1 == nScriptID){
			int ID = CScriptApp.getIDFromName(strVarName);
			if(-1 != ID){
				nResult = action(ID, pArgs, varInput);
				return nResult;
			}else {
				nResult = 3;
				boolean CallDll = callMsgHandler( "@"+strVarName, pArgs , varInput);

				if(CallDll){
					nResult = 0;
				}
				return nResult;
			}
		} else{
			String strProcName = "LightJDoc action|"+strVarName+ "_"+nScriptID;
			
			// The row comes from the arguments when the name is a plain atom and from a bracket
			// otherwise: Qty[2] targets atom Qty at row 2, converted with getRealIndex just before
			// use below.
			int nClusterIndex = -1;
			nResult = 0;
		
			if(objAtom != null){
				if(pArgs != null && nScriptID == 0 && pArgs[0].toInt() == 1){
					nClusterIndex = pArgs[1].toInt();
				}
			} else {
				int nPrefixIndex = strVarName.indexOf("[");
				int nPostfixIndex = strVarName.indexOf("]");

				if(nPrefixIndex > 0 && nPrefixIndex < nPostfixIndex){
					nClusterIndex = TypeX.toInt(strVarName.substring(nPrefixIndex+1, nPostfixIndex));
					String strPrefix = strVarName.substring(0, nPrefixIndex);
					strVarName = strPrefix+strVarName.substring(nPostfixIndex+1);
					
					objAtom = getAtomByVarName(strVarName);
					if(-1 == nScriptID && objAtom!=null){
						nScriptID = 0;
					}

				}
			}

			
			if(objAtom != null){
				if(-1 < nClusterIndex){
					int nRealIndex = getRealIndex(nClusterIndex);
					final Scrollable objScrollable = objAtom.getScrollAtom();
					if(objScrollable != null){
						if(!objScrollable.isBindAtomAction(nScriptID)){
							objScrollable.getCellProperty(strVarName, nRealIndex, nScriptID, pArgs, varInput, -1);
						} else {
							objScrollable.bindAtomAction(strVarName, nRealIndex, nScriptID, varInput);
						}
					}
					else{
						throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName+new PQExceptionReason().s_PQScript_FailGetScriptEntry);
					}
				} else {
					 nResult = objAtom.action(nScriptID, pArgs, varInput);
				}
			} else{
				throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strProcName+new PQExceptionReason().s_PQScript_FailGetScriptEntry);
			}
		
			return nResult;
			
		}
	}
	
	//------------------------------------------------------------------------		 
	// Script-executable Function															 
	//------------------------------------------------------------------------
	public int action(int nIndex, CVariantX[] pArgs, CVariantX varResult) throws PQScriptException{
		// Each case pair maps two numbers to one handler, which is always given the second, e.g.
		// 11 and 225 both run raw_UserDefineSQL with 225. Unlisted numbers fall to the document
		// property getter, which answers 3 for anything it does not know.
		switch(nIndex){
			case 11:
			case 225:
				return raw_UserDefineSQL(225, pArgs, varResult);
			case 16:
			case 233:
				return raw_Action(233, pArgs, varResult);
			case 17:
			case 267:
				return raw_Action(267, pArgs, varResult);
			case 21:
			case 271:
				return raw_Action(271, pArgs, varResult);
			case 23:
			case 273:
				return raw_Action(273, pArgs, varResult);
			case 25:
			case 274:
				return raw_UserDefineSQL(274, pArgs, varResult);
			case 26:
			case 275:
				return raw_UserDefineSQL(275, pArgs, varResult);
			case 36:
			case 705:
				return raw_ChangeDBIndex(705, pArgs, varResult);
			case 54:
			case 763:
				return raw_UserDefineSQL(763, pArgs, varResult);
			case 58:
			case 346:
				return raw_Action(346, pArgs, varResult);
			case 69:
			case 802:
				// The progress bar is shown before the structured-data query runs.
				ProgressLibrary.showProgressBar(m_objActiCtx);
				return raw_StructDataQuery(802, pArgs, varResult);
			case 70:
			case 830:
				return raw_GetFormInfomation(830, pArgs, varResult);
			case 72:
			case 185:
				return raw_Action(185, pArgs, varResult);
			case 73:
			case 564:
				return raw_StartAnimation(564, pArgs, varResult);
			case 74:
			case 565:
				return raw_StopAnimation(565, pArgs, varResult);
		}
		return getProperty(nIndex, pArgs, varResult);
		
	}
	
	//------------------------------------------------------------------------
	public int getProperty(int nIndex, CVariantX[] pArgs, CVariantX varResult) throws PQScriptException{
		// Same pairing as action; 3 means the number is not handled here.
		switch(nIndex){
			case 6:
			case 204:
				return get_Property(204, pArgs, varResult);
			case 29:
			case 257:
				return get_FormProperty(257, pArgs, varResult);	//FORMNAME
			case 48:
			case 549:
				return get_FormProperty(549, pArgs, varResult);	//FORMTITLE
			case 81:
			case 488:
				return get_ScrollPositionProperty(488, pArgs, varResult);
		}
		return 3;

	}

	//------------------------------------------------------------------------
	public int setProperty(int nIndex, CVariantX[] pArgs, CVariantX varValue) throws PQScriptException{
		// Same pairing as action, except 15, which has no second number.
		switch(nIndex){
			case 2:
			case 71:
				return set_FormProperty(71, pArgs, varValue);
			case 3:
			case 254:
				return set_FormProperty(254, pArgs, varValue);
			case 13:
			case 263:
				return set_FormProperty(263, pArgs, varValue);	
			case 15:
				return set_FormProperty(15, pArgs, varValue);	
			case 48:
			case 549:
				return set_FormProperty(549, pArgs, varValue);	//FORMTITLE
			case 77:
			case 570:
				return raw_ScriptFunctionCall(570, pArgs, varValue);
			case 78:
			case 843:
			    return raw_KeepScreenOn(843, pArgs, varValue);
			case 80:
			case 856:
			    return raw_StatusBarColor(856, pArgs, varValue);
			case 81:
			case 488:
				return set_ScrollPositionProperty(488, pArgs, varValue);
		}
		return 3;
	}
	
	//------------------------------------------------------------------------
	public int get_FormProperty (Integer nIndex, CVariantX[] pArgs, CVariantX varValue){
		switch(nIndex){
			case 257:
				varValue.setValue(m_pFrameAttrib.getName());
				break;
			case 549:
				if(m_pFrameAttrib != null) {
					varValue.setValue(m_pFrameAttrib.getTitle());
				}
				else
					varValue.setValue(getFirstView().getDocument().getFrameAttrib().getTitle());
				break;
			case 204:
				varValue.setValue(1000);
				break; 			
			default:
				return 3;
		}
		return 0;

	}
	//------------------------------------------------------------------------
	public int set_FormProperty (Integer nIndex, CVariantX[] pArgs, CVariantX varValue){
		LightDMTView objView = getFirstView();

		switch(nIndex){
			case 71:
				EngineWaitDialog.setOnCursor(varValue.toInt());
				break;
		    case 254:
		    case 257:
			    boolean bValue = varValue.toBoolean();

			    try {
					DataService.executeSetCanTransaction(m_objActionManager.getModelUid(), bValue);
				} catch (PQRemoteException e) {
					e.printStackTrace();
					return 7;
				} catch (PQDataServiceException e) {
					e.printStackTrace();
					return 7;
				} catch (PQSessionTimeOutException e) {
					e.printStackTrace();
					return 7;
				}
			    break;
			case 15:
				String strImagePath = varValue.toStringX();
				
				// An existing file in scoped storage is first passed to FileLib.getDocumentFile;
				// then the main view gets the path, the background flag is set and a model event
				// asks the view to repaint.
				File f = new File(strImagePath);
				if(f.exists() && f.isFile() && FileLib.isScopedStorage(getContext(), f)) {
					FileLib.getDocumentFile(getContext(), f, true);
				}
				
				objView.setImagePath(strImagePath);
				getViewAttrib().set_isBackgrond(true);
				fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE));
				
				break;

			case 263:
				// A non-zero value is used as a colour number, while 0 makes it build the colour
				// from the string form of the same value instead.
				int nValue = varValue.toInt();
				com.bralador.pqcore.library.lightGdi.Color objValue = new com.bralador.pqcore.library.lightGdi.Color(nValue);
				
				if(nValue == 0){
					String strVar = varValue.toStringX();
					objValue = new com.bralador.pqcore.library.lightGdi.Color(strVar, true);
				}
				objView.setViewColor(objValue);
				fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE));
			    break;
			case 549:
				if(m_pFrameAttrib != null) {
					m_pFrameAttrib.setTitle(varValue.toStringX());
				}
				else
					objView.getDocument().getFrameAttrib().setTitle(varValue.toStringX());
				break;
			
			default:
				return 3;
		}
		return 0;

	}
	//------------------------------------------------------------------------		 
	// Function implementations												 
	//------------------------------------------------------------------------

	private int raw_StartAnimation(int nIndex, CVariantX[] pArgs, CVariantX varResult){
		if(pArgs.length < 2) return 9;

		String AnimationName = pArgs[1].toStringX();

		for(AnimationBaseCore ani : m_AnimationManager.getAnimationList()) {
			String[] AnimationNames =  ani.getAnimationAttrib().getAnimationString();
			for(String allname : AnimationNames) {
				if(AnimationName.equals(allname)) {
					ani.toPlayAvatarAtom();
					ani.toPlaySound();
					ani.toTTSPlay();
					ani.getAnimationAttrib().setStopAnimation(false);
					ani.toPlay();
				}
			}
		}

		return 0;
	}

	/**
	 * Stops every animation that lists the name: it ends, the target atom's view animation is
	 * cleared and the stop flag set; the break only ends the scan of that animation's names.
	 */
	private int raw_StopAnimation(int nIndex, CVariantX[] pArgs, CVariantX varResult){
		if(pArgs.length < 2) return 9;

		String AnimationName = pArgs[1].toStringX();

		for(AnimationBaseCore ani : m_AnimationManager.getAnimationList()) {
			String[] AnimationNames =  ani.getAnimationAttrib().getAnimationString();
			for(String allname : AnimationNames) {
				if(AnimationName.equals(allname)) {
					ani.AnimationEnd();
					Atom tAtom = ani.getAnimationAttrib().getTargetAtom();
					if(tAtom != null) {
						tAtom.getAtomView().clearAnimation();
					}
					ani.getAnimationAttrib().setStopAnimation(true);
					break;
				}
			}
		}
		return 0;
	}

	//------------------------------------------------------------------------

	public int raw_ScriptFunctionCall(int nIndex, CVariantX[] pArgs, CVariantX varResult) throws PQScriptException{
		if(pArgs == null || 1 > pArgs.length){
			return 9;
		}

		CVariantX objResult = new CVariantX();
		objResult.setValue(0);
		String strVal = pArgs[1].toStringX();
		if(!StringLib.isEmpty(strVal)) {
			callMsgHandler(strVal, null, objResult);
		}
		return 0;

	}

	// To keep screen ON.
	public int raw_KeepScreenOn(int nIndex, CVariantX[] pArgs, CVariantX varResult){
		boolean bKeepOn = varResult.toBoolean();

		if(m_objActiCtx == null){
			return 7;
		}

		if(bKeepOn){
			((Activity)m_objActiCtx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			((Activity)m_objActiCtx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		return 0;
	}

	/**
	 * Android applies setStatusBarColor only while the window draws system bar backgrounds, so
	 * that flag is added first; 0xFF000000 gives an opaque black bar.
	 */
	public int raw_StatusBarColor(int nIndex, CVariantX[] pArgs, CVariantX varResult) {
		int nColor = varResult.toInt();

		if (m_objActiCtx == null) {
			return 7;
		}
		Window window = ((Activity) m_objActiCtx).getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(nColor);
		return 0;
	}

	/**
	 * Builds an XML snapshot of the order set's Input atoms: root message, one child per Input
	 * named by its proper variable, with text only when the value is non-empty, e.g.
	 * <message><QTY>3</QTY><MEMO /></message>, pretty-printed with UTF-8 declared. Any failure,
	 * such as a variable that is not a valid XML element name, is printed and leaves the result
	 * untouched; 0 is returned either way.
	 */
	private int raw_GetFormInfomation(int nIndex, CVariantX[] pArgs, CVariantX varResult) {
		try{
			String strMessageName = "message";	
			Document objDocument;

			Element objRootElement = new Element(strMessageName);


			for(Atom objAtom : m_pOrderAtom){
				if(objAtom instanceof Input) {
					String strEntryName = objAtom.getAttrib().getProperVar();
					Element objElement = new Element(strEntryName);
					String strValue = objAtom.getValue();

					if(! StringLib.isEmpty(strValue))
						objElement.setText(strValue);

					objRootElement.addContent(objElement);
				}
			}
			objDocument = new Document(objRootElement);

			XMLOutputter objOutputter = new XMLOutputter();
			objOutputter.setFormat( Format.getPrettyFormat( ) );
			Format rawFormat = Format.getPrettyFormat();
			rawFormat.setEncoding("UTF-8");

			objOutputter = new XMLOutputter(rawFormat);
			String strText = objOutputter.outputString(objDocument);
			varResult.setValue(strText);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The result is preset to -1, so a blank or unknown query name returns 0 with -1 as the
	 * answer. Kinds 225 and 763 run the query with a progress bar, 274 changes it and needs at
	 * least four arguments, 508 resets the modification, and 275 returns the query text converted
	 * by the SQL model for the query's DB index.
	 */
	public int raw_UserDefineSQL(int nIndex, CVariantX[] pArgs, CVariantX varValue){
		if(pArgs == null || 1 > pArgs.length){
			return 9;
		}
		
		varValue.setValue(-1);

		String strSQLName = pArgs[1].toStringX();
		strSQLName = strSQLName.trim();  // 앞 뒤 공백 제거
		DocQueryMgr objDocQueryMgr = m_objDBMaster.getOuterQueryMangerByName(strSQLName);
		
		if(StringLib.isEmpty(strSQLName) || objDocQueryMgr == null){
			return 0;
		}
		
		switch(nIndex){
		case 225:
		case 763:
			ProgressLibrary.showProgressBar(m_objActiCtx);
			executeQuery(objDocQueryMgr, pArgs, varValue);
			break;
		case 274:
			if(4 > pArgs.length){
				return 9;
			}
			boolean bResult = modifyOuterQuery(objDocQueryMgr, pArgs, varValue);
			varValue.setValue(bResult ? 1 : 0);
			break;
		case 508:
			bResult = objDocQueryMgr.initModifyQuery();
			varValue.setValue(bResult ? 1 : 0);
			break;
		case 275:
			String strQuery = objDocQueryMgr.toQuery(m_objDBMaster, -1, false, false);
			strQuery = m_objSQLModel.convertQuery(strQuery, objDocQueryMgr.getDBIndex());
			varValue.setValue(strQuery);
			break;
		default:
			return 3;
		}
		
		return 0;
	}
	

	/**
	 * An argument of type 3 is read as a key string and looked up in the module key list that
	 * beginSerialize upper-cased; any other type is used as the number itself. The index is then
	 * written into every atom in every view that has an InputScndAttrib.
	 */
	public int raw_ChangeDBIndex(int nIndex, CVariantX[] args, CVariantX varValue) {
		if(args == null || 1 > args.length){
			return 9;
		}
		
		int nDBIndex;
		if(args[1].getType() == 3){
			String strDBIndex = args[1].toStringX();
			nDBIndex = m_saDBIndexToKey.indexOf(strDBIndex);
		}
		else {
			nDBIndex = args[1].toInt();
		}

		m_objDBMaster.setChangeDBIndex(nDBIndex);

		for (int i=0;i<m_pViewList.size();i++) {
			LightDMTView docView = (LightDMTView)m_pViewList.get(i);
			MultiList atomList = docView.getAtomList();
			for (Iterator iter = atomList.iterator(); iter.hasNext();) {
				Atom objAtom = (Atom)iter.next();
				Attrib objAttrib = objAtom.getAttrib();
				if(objAttrib instanceof InputScndAttrib){
					((InputScndAttrib)objAttrib).setDBIndex(nDBIndex);
				}
			}
		}
		return 0;
	}

	/**
	 * The first argument holds the argument count. With more than one, the second becomes an
	 * output parameter, an empty string when a third equals 0 and a variant array otherwise, and
	 * XML output is requested; the query runs through the ScriptAction.
	 */
	private void executeQuery(final DocQueryMgr objDocQueryMgr, final CVariantX[] pArgs, final CVariantX varResult){
		int nDefaultArgCount = pArgs[0].toInt();
		boolean bSerilizeXML = false;
		if(1 < nDefaultArgCount){
			if(2 < nDefaultArgCount){
				int nResultKind = pArgs[3].toInt();
				if(nResultKind == 0){
					pArgs[2].setValue("");
				} else {
					pArgs[2].makeVarArray();
				}
			} else {
				pArgs[2].makeVarArray();
			}
			pArgs[2].setOutputParam(true);
			bSerilizeXML = true;
		}

		m_objScriptAction.runOuterQuery(objDocQueryMgr, pArgs, varResult, bSerilizeXML);
	}

	/**
	 * Reads count, kind, where-flag and SQL from arguments 0 to 4; the kind is the second argument
	 * minus 1103, so 1109 becomes 6, and an empty SQL gives false. For kind 6 on a query in SQL
	 * mode 0, the text is a comma list of #Var names after UIChangeConvert, each turned into its
	 * atom's field index; a token shorter than 2 characters, without a leading #, or naming no
	 * atom gives false. Other kinds pass the text on as is.
	 */
	private boolean modifyOuterQuery(DocQueryMgr objDocQueryMgr, CVariantX[] args, CVariantX varResult) {
		boolean bReturn = false;
		int nArgCount = args[0].toInt();
		int nModifyType = 0;
		if(1 < nArgCount){
			nModifyType = args[2].toInt() - 1103;
		}
		boolean bModifyWithWhere = false;
		if(2 < nArgCount){
			bModifyWithWhere = TypeX.toBoolean(args[3].toInt());
		}
		String strSQL = "";
		if(3 < nArgCount){
			strSQL = args[4].toStringX();
		}
		
		if(StringLib.isEmpty(strSQL)){
			return bReturn;
		}

		if(objDocQueryMgr.getSqlMode() == 0 && 6 == nModifyType){
			CObArray oaFieldIndex = new CObArray();
			CStringArray srcArray = new CStringArray();
			StringLib.kissSplitString(srcArray, UIChangeConvert(strSQL), ",");
			for(int i=0;i<srcArray.size();i++){
				String strToken = (String)srcArray.getAt(i);
				strToken = strToken.trim();
				if(2>strToken.length() ){
					return bReturn;
				} else {
					if(strToken.charAt(0) != '#'){
						return bReturn;
					} else {
						Atom objAtom = getAtomByVarName(strToken.substring(1));
						if(objAtom == null){
							return bReturn;
						}
						oaFieldIndex.add(objAtom.getFieldIndex());
					}
				}
			}
			objDocQueryMgr.setModifyFieldIndexAry(oaFieldIndex, bModifyWithWhere);
		} else {
			objDocQueryMgr.setModifyPartSQL(nModifyType, bModifyWithWhere, strSQL);
		}
		bReturn = true;
		return bReturn;
	}
	
	/**
	 * Looks up the structured-data object by the trimmed, upper-cased name in the second argument,
	 * with the result preset to -1. The service is picked from the service type, then replaced by
	 * TwitterService when the authorization equals the literal below ignoring case, by FileService
	 * when either struct type is 5, or by the receive type's service for 0 to 4 and 9. No chosen
	 * service leaves the result at -1; JSON, image and string results use their own setters.
	 */
	public int raw_StructDataQuery(int nIndex, CVariantX[] args, CVariantX varResult) {
		if(args == null || 1 > args.length){
			return 9;
		}
		
		args[0].toInt();
		varResult.setValue(-1);

		String strInputVar = args[1].toStringX().trim();
		strInputVar = strInputVar.toUpperCase();
		
		if(!StringLib.isEmpty(strInputVar)) {
			Log.i("", strInputVar);
			StructDataObject oStructDataObject = m_pStructDataMgr.findStructDataObject(strInputVar);
			if(oStructDataObject != null) {
				oStructDataObject.setMbizRequestURL(m_objEnvironmentInfo.getStructDataServerUrl() + "");
				ExternalFuncEnv objEnv = oStructDataObject.getExtEnv(m_objApplCtx.getResources());
				if(objEnv != null) {
					StructDataService sdbm = null;
					Object resultRtn = null;
					if(objEnv.getServiceType() == ServiceType.ExchangeServer) {
						sdbm = new EwsService(this);
					}
					else if(objEnv.getServiceType() == ServiceType.SPoSA) {
						// no service for SPoSA
					}
					else if(objEnv.getServiceType() == ServiceType.SEMP) {
						sdbm = new SempService(this);
					}
					else if(objEnv.getServiceType() == ServiceType.TransactionStock) {
						sdbm = new TransactionStockService(this);

					}
					else if(objEnv.getServiceType() == ServiceType.RealStock) {
						sdbm = new RealStockService(this);
					}
					String strAuthorization = oStructDataObject.getExtEnv(m_objApplCtx.getResources()).getAuthorization();
					if(strAuthorization !=null && strAuthorization.compareToIgnoreCase("Twitter")==0){
						sdbm = new TwitterService(this);
					}else{
						int nType = oStructDataObject.getExtEnv(m_objApplCtx.getResources()).getRecvStructType();
						int nSendType = oStructDataObject.getExtEnv(m_objApplCtx.getResources()).getSendStructType();

						if(nType == 5 || nSendType == 5){
							sdbm = new FileService(this);
						}else{
							Log.i("raw_StructDataQuery", TypeX.toString(nType));
							// other types keep the service chosen above
							switch(nType) {
								case 0 :
									sdbm = new JsonService(this);
									break;
								case 1 :
									sdbm = new XmlService(this);
									break;
								case 2 :
									sdbm = new TextService(this);
									break;
								case 3 :
									sdbm = new SoapService(this);
									break;
								case 4 :
									sdbm = new RfcService(this);
									break;
								case 9 :
									sdbm = new EgovService(this);
									break;
							}
						}
					}
					if(sdbm != null) {
						ImageCheckButton.setBackDrwableReInit(true);
						resultRtn = sdbm.executeService(oStructDataObject);
					}
					if(resultRtn != null){
						if(resultRtn instanceof JsonServer){
							varResult.setValue((JsonServer) resultRtn);
						}else if(resultRtn instanceof CImageServer){
							varResult.setValue((CImageServer) resultRtn);
						}else if(resultRtn instanceof String){
							varResult.setValue((String) resultRtn);
						}else{
							varResult.setValue(resultRtn);
						}
					}
					// Only objects with an OpenAPI setting send WAIT_OFF to the model listener
					// afterwards.
					if( objEnv.getOpenAPI() != null){
						fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
					}

				}
			}
		}

		return 0;
	}
	
	/**
	 * Turns each pair of ? marks into a # name with @ changed to . inside: ?A@B?, ?C? becomes
	 * #A.B, #C. Positions are searched in the input text while replacements go into the result,
	 * each replace hits every identical occurrence, and an unpaired last ? is left as is.
	 */
	public String UIChangeConvert(String strString){
		
		int nIndex = strString.indexOf("?");
		int nLastIndex = strString.indexOf("?", nIndex+1);
		String strResult = strString;
		
		while(-1 < nIndex && -1 < nLastIndex){
			nLastIndex = nLastIndex+1;
			String strTemp = strString.substring(nIndex, nLastIndex).trim();
			
			strResult = strResult.replace(strTemp, "#"+strTemp.replace("?", "").replace("@", "."));
			
			nIndex = strString.indexOf("?", nLastIndex);
			nLastIndex =  strString.indexOf("?", nIndex+1);
		}
		
		return strResult;
	} 
	
	/**
	 * Returns five slots indexed by the Input's link type minus one, so link type 1 fills slot 0
	 * and 0 or less is ignored; slots with no Input stay null and a later Input with the same type
	 * overwrites an earlier one.
	 */
	public Input[] getInfoInputAtoms(){
		LightDMTView lightDMTView;
		MultiList moAtomList ;
		CObArray objViewList;

		int nViewCount;


		objViewList = m_pViewList;
		nViewCount = objViewList.getCount();

		Input[] inputList = new Input[5];

		for(int i=0; i<nViewCount; i++){
			lightDMTView = (LightDMTView)objViewList.get(i);
			moAtomList = lightDMTView.getAtomList();

			for(Iterator iter = moAtomList.iterator(); iter.hasNext();){
				Atom atom = (Atom)iter.next(); 

				if(atom.isClassOf(Input.class)){
					int index = ((InputAttrib)atom.getAttrib()).getLinkeType();
					if(index>0){
						inputList[index-1] = (Input)atom;
					}
				}
			}
		}
		return inputList;
	}
	
	/**
	 * Document-level actions: 233 asks the listener to close the form, 346 runs an inquiry with
	 * result 0, and 271 sends the two arguments as a scale change.
	 */
	public int raw_Action(int nIndex, CVariantX[] pArgs, CVariantX varResult){
		switch(nIndex){
		case 346:
			varResult.setValue(0);
			m_objActionManager.executeInquiryAction(0, "");
			break;
		case 233:
			fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
			break;
		// The target page name is lower-cased and every occurrence of page removed, so Page3
		// becomes 3 before the MOVE_PAGE event.
		case 185:
		{
			varResult.setValue(0);
			String strOpenFormName = pArgs[1].toStringX();
			strOpenFormName = strOpenFormName.toLowerCase();
			strOpenFormName = strOpenFormName.replaceAll("page", "");
			fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strOpenFormName}));
			break;
		}
		// Builds the clear flags from optional arguments: a tab kind, then edit-modify 0x1000,
		// clear-transfer 0x100 and group-box 0x10, each true by default, so no arguments gives
		// 0x1110, the same 4368 that setViewAllClear uses.
		case 273:
		{
			int nArgCnt;
			int nGroupDisableKind;
			boolean bEditModify = true, bClearTransData = true,
					bClearGroupboxAtom = true;
			
			if(pArgs != null){
				nArgCnt = pArgs[0].toInt();
			} else{
				nArgCnt = 0;
			}
			nGroupDisableKind = -1;
			
			if(nArgCnt > 0){
				nGroupDisableKind = pArgs[1].toInt();
			}

			
			if(1 < nArgCnt){
				bEditModify = pArgs[2].toBoolean();
			}
			
			if(2 < nArgCnt){
				bClearTransData = pArgs[3].toBoolean();
			}
			
			if(3 < nArgCnt){
				bClearGroupboxAtom = pArgs[4].toBoolean();
			}
			
			if(4 < nArgCnt){
				pArgs[5].toBoolean();
			}
			
			int nGroup;
			if(bEditModify){
				nGroup = 0x1000;
			} else{
				nGroup = 0;
			}
			
			if(bClearTransData){
				nGroup |= 0x100;
			}
			
			if(bClearGroupboxAtom){
				nGroup |= 0x10;
			}
			
			// Tab kind n clears only the first view whose tab number is n - 1 and then returns;
			// when no view has it nothing is cleared.
			if(-1 != nGroupDisableKind){
				// clear only the view of the given tab
				int nTabNo = nGroupDisableKind - 1;
				for(int i = 0; i < m_pViewList.getSize(); i++){
					LightDMTView objView = (LightDMTView)m_pViewList.getAt(i);
					if(objView != null && nTabNo == objView.getTabNo()){
						emptyAtomList(i, nGroup, false);
						return 0;
					}
				}
				return 0;
			}
			
			for(int i = 0; i < m_pViewList.getSize(); i++){
				if((LightDMTView)m_pViewList.getAt(i) != null){
					emptyAtomList(i, nGroup, false);
				}
			}
			break;
		}
		// 1101 in the second argument starts a repeating timer for the event ID in the third,
		// every 1000 ms unless a fourth argument gives the period; any other value cancels that
		// event's timer.
		case 267: 
		{
			if(pArgs == null || 2 > pArgs.length){
				return 9;
			}
			
			boolean bEnable = pArgs[1].toInt() == 1101;
			if(bEnable) {
				int nEventID = pArgs[2].toInt();
				
				int nSchedule = 1000;
				if(2 < pArgs[0].toInt()){
					nSchedule = pArgs[3].toInt();
				}
				startTimer(nEventID, nSchedule);
			} else {
				int nEventID = pArgs[2].toInt();
				cancelTimer(nEventID);
			}
		}
			break;
		case 271:
			if(pArgs == null || 2 > pArgs.length){
				return 9;
			}
			
			fireModelEvent(new ModelEvent(this, ModelEventType.CHANGESCALE, new String[]{pArgs[1].getValue().toString(), pArgs[2].getValue().toString()}));
			break;
		default:
			return 3;
		}

		return 0;
	}

	/**
	 * Works only inside MapModelActivity with a scroll panel. With a variable name it scrolls:
	 * commands 0 and 1095 bring the atom's scaled top to the top, and 1096 aligns its bottom above
	 * the bottom bar, so y 100, height 50, scale 2, display height 200 and bar 40 give 300 - 200 -
	 * 40 = 60, while a negative result stays 0. Without arguments it returns the current offset,
	 * and without a panel 0.0.
	 */
	private int get_ScrollPositionProperty(int nIndex, CVariantX[] pArgs, CVariantX varValue){
		if(getActivityCtx() instanceof MapModelActivity){
			ModelView objModelView = ((MapModelActivity)getActivityCtx()).getModelView();
			
			ScrollPanel objScrollView = objModelView.getParentScrollView();
			
			if(objScrollView != null){
				if(pArgs != null && 1 < pArgs.length){
					String strVarName = pArgs[1].toStringX();
					int nCommand = 0;
					if(2 < pArgs.length){
						nCommand = pArgs[2].toInt();
					}
					Atom objAtom = getAtomByVarName(strVarName);
					
					double dPos = 0;
					if(objAtom != null){
						if(nCommand == 0 || nCommand == 1095){
							dPos = objAtom.getRect().getY() * GraphicLib.s_fScaleY;
						} else if(nCommand == 1096){
							double dBottomPos = (double)((objAtom.getRect().getY() + objAtom.getRect().getHeight()) * GraphicLib.s_fScaleY) - objModelView.getDisplayViewRect().height() - getFrameAttrib().getBottomBarHeight();
							if(!(dBottomPos < 0)){
								dPos = dBottomPos;
							}
						}
						objModelView.getParentScrollView().scrollTo(0, (int)dPos);
					}
				} else {
					double dActualPos = objModelView.getParentScrollView().getScrolledPos();
					varValue.setValue(dActualPos);
				}
			} else {
				varValue.setValue(0.0);
			}
		}
		
		return 0;
	}

	/**
	 * The value is in form units: the top bar height is subtracted and the rest scaled, so 500
	 * with a 60 bar and scale 1.5 scrolls to 660. Outside MapModelActivity nothing scrolls, and 0
	 * is always returned.
	 */
	private int set_ScrollPositionProperty(int nIndex, CVariantX[] pArgs, CVariantX varValue){
		double dPos = varValue.toDouble();

		if(getFrameAttrib().getTopBarHeight() > 0)
			dPos -= getFrameAttrib().getTopBarHeight();
		
		dPos = dPos * GraphicLib.s_fScaleY;
		
		if(getActivityCtx() instanceof MapModelActivity){
			ModelView objModelView = ((MapModelActivity)getActivityCtx()).getModelView();
			
			if(objModelView.getParentScrollView() != null){
				objModelView.getParentScrollView().scrollTo(0, (int)dPos);
			}
		}
		return 0;
	}
	
	/**
	 * Runs on the Timer's own thread, so it only hands the event ID to timerProcThread, which
	 * moves the work to the UI thread.
	 */
	class FormTimerTask extends TimerTask {
		private int m_nEventID;
		
		public FormTimerTask(int nEventID){
			m_nEventID = nEventID;
		}
		@Override
		public void run() {

			timerProcThread(m_nEventID);
		}
	}
	
	/**
	 * The first tick comes after one period and then every period; a second start for a running
	 * event ID is ignored.
	 */
	private void startTimer(int nEventID, long lPeriod){
		if(!m_mapTimer.containsKey(nEventID)){
			Timer timer = new Timer();
			timer.schedule(new FormTimerTask(nEventID), lPeriod, lPeriod);
			
			m_mapTimer.put(nEventID, timer);
		}
	}

	private void cancelTimer(int nEventID){
		if(m_mapTimer.containsKey(nEventID)){
			Timer timer = (Timer)m_mapTimer.get(nEventID);
			if(timer != null){
				timer.cancel();
				timer.purge();
			}
			m_mapTimer.remove(nEventID);
		}
	}
	
	/**
	 * Ticks are dropped without an activity context, and any exception while posting is logged by
	 * message.
	 */
	private void timerProcThread(final int nEvendId){

		try {
			if(m_objActiCtx != null){
				((Activity)m_objActiCtx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timerProc(nEvendId);
					}
				});
			}
		} catch (Exception e) {
			Log.e("Timer", e.getMessage());
		}
	}

	/**
	 * Stores the event ID in the process-manager variable named by a string resource, then runs
	 * script action type 39 with parameters "1" and the ID.
	 */
	private void timerProc(int nEventID){
		
		String[] strParams = {"1", String.valueOf(nEventID) };
		
		m_objScriptAction.setVariableToPMVariable(m_objApplCtx.getText(R.string.msg_lightjdoc_3).toString(), String.valueOf(nEventID));
		m_objScriptAction.execute(0, 39, strParams, true);
	}
	/**
	 * The flag word decodes as 0x1000 edit-modify, 0x100 clear-transfer, 0x10 group-box and value
	 * 1 keep-popups, and group-box forces edit-modify on. View index -1 clears all views. Without
	 * group-box, atoms with no field name are kept, and Browse atoms are never cleared. The last
	 * clearContent flag is true only when bOccurException is set and the frame's isNotClear is
	 * true.
	 */
	public void emptyAtomList(int nViewIndex, int nFlag, boolean bOccurException){
		boolean bEditModify = TypeX.toBoolean(nFlag & 0x1000);
		boolean bClearTransData = TypeX.toBoolean(nFlag & 0x100);
		boolean bGroupBoxAtom = TypeX.toBoolean(nFlag & 0x10);

		boolean bInitRestrictedData = false;
		if(bOccurException){
			bInitRestrictedData = m_pFrameAttrib.isNotClear();
		}


		if(bGroupBoxAtom){
			bEditModify = true;
		}

		for(int i=0;i<m_pViewList.size();i++){
			if(i == nViewIndex || -1 == nViewIndex){
				LightDMTView objView = (LightDMTView)m_pViewList.get(i);
				MultiList objMultiList = objView.getAtomList();
				for(Iterator iter = objMultiList.iterator();iter.hasNext();){
					boolean bEmpty = true;
					Atom objAtom = (Atom)iter.next();

					if((nFlag & 1) != 0 && objAtom instanceof Touch && ((Touch)objAtom).getIsPopup()){
						bEmpty = false;
					}

					if(bGroupBoxAtom == false && StringLib.isEmpty(objAtom.getFieldName())){
						bEmpty = false;
					}

					if(bEmpty){
						// Combo and multimedia atoms are put into init-value mode around
						// clearContent and taken out right after.
						if(objAtom.isClassOf(Combo.class)){
							((Combo)objAtom).setInitValue(true);
							objAtom.clearContent(bClearTransData, bEditModify, bInitRestrictedData);
							((Combo)objAtom).setInitValue(false);
						} else if(objAtom.isClassOf(MultiMediaAtom.class)){
							((MultiMediaAtom)objAtom).setInitValue(true);
							objAtom.clearContent(bClearTransData, bEditModify, bInitRestrictedData);
							((MultiMediaAtom)objAtom).setInitValue(false);
						}else if (objAtom instanceof  Browse){
							// browse contents are kept
						} else {
							objAtom.clearContent(bClearTransData, bEditModify, bInitRestrictedData);
							if(objAtom instanceof Input){
								if(((Input)objAtom).isStrVarInfo()){
									((Input)objAtom).setIsStrVarInfo(false);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks required input across every atom in every view and returns false at the first
	 * failure. Required Input views are reset and focused, popups must pass their foreign-key
	 * check when saving, scrollables check their own rows and scroll-bound atoms are skipped; then
	 * Input, Scan and Check atoms flagged sure-input and not in a scrollable must have a value, a
	 * Scan counting as filled when it has an image.
	 */
	public boolean review(boolean bSavedocData){
		LightDMTView objCurrentView;
		Atom objAtom;
		
		CObArray moViewList = getViewList();
		int nViewCount = moViewList.getCount();
 		
		for(int i = 0; i < nViewCount; ++i){

			objCurrentView = (LightDMTView)moViewList.get(i);
			
			MultiList moAtomList = objCurrentView.getAtomList();
			int nAtomCount = moAtomList.getCount();

			for(int j = 0; j < nAtomCount; ++j){
				objAtom = (Atom)moAtomList.get(j);
				if(objAtom.isClassOf(Input.class)){
					EditofAtom objView = (EditofAtom)objAtom.getAtomView();
					objView.setSureInputActivated(false);
					if(((InputAttrib)objAtom.getAttrib()).isRequiredInput()){
						if(objView.hasFocus()){
							objView.drawBorder(false);
						} else {
							objView.requestFocus();
						}
					}
				}
				
				Class objAtomClass = objAtom.getClass();
				if((BindPopup.class == objAtomClass) && true == bSavedocData){

					PopAttrib objAttrib = (PopAttrib)objAtom.getAttrib();

					BindPopup objBindPopup = (BindPopup)objAtom;
					if(false == objBindPopup.checkForeignKey()){

						return false;
					}

					if((1 == objAttrib.getKind()) &&
							objBindPopup.checkForeignKey() &&
							objAttrib.getIsCheckForeignKey()){
					}

					continue;
				}

				objAtomClass = objAtom.getClass();
				if(Scrollable.class == objAtomClass){
					if(!((Scrollable)objAtom).checkSureInput()){
						return false;
					}
					continue;
				}
				
				if(objAtom.getScrollBindType() != 0) continue;
				
				Attrib objAttrib = objAtom.getAttrib();
				objAtomClass = objAttrib.getClass();
				// Compares the exact attribute class, so subclasses of these three attributes are
				// not checked here.
				if((InputAttrib.class == objAtomClass || ScanAttrib.class == objAtomClass || CheckAttrib.class == objAtomClass)){
					if(((InputScndAttrib)objAttrib).getIsSureInput() &&
							objAtom.getScrollAtom() == null){
						String strVarName = objAtom.getVarName();
						String strValue = objAtom.getValue();

						String strMsg = m_objApplCtx.getText(R.string.msg_input_3).toString();
						String strMessage = m_objApplCtx.getText(R.string.msg_lightjdoc_4).toString();

						String strLocale = m_objApplCtx.getResources().getConfiguration().locale.getDisplayLanguage();
											
						if(objAttrib.getClass() == ScanAttrib.class){
							if(((Scan)objAtom).getImageValue() == null){
								strValue = "";
							} else {
								strValue = strVarName;
							}
						}
						if(StringLib.isEmpty(strValue)){
							if(objAtom instanceof Input && ((InputAttrib)objAttrib).isRequiredInput()){
								EditofAtom objView = (EditofAtom)objAtom.getAtomView();
								objView.setSureInputActivated(true);
								objView.drawBorder(false);
							}
							
							// The field's name goes before the message for a Korean or empty
							// display language and after it otherwise.
							String strKoreanMsg = strVarName +" "+ strMsg;
							
							if(!strLocale.equals("Korean") && !strLocale.equals("")){
								strMsg = strMsg +" "+strVarName;
							} else {
								strMsg = strKoreanMsg;
							}
							
							MessageDialog.showMessageDialog(strMessage, strMsg, 1012, 1071);
							
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	public void openChildForm(String strModelName, String strKey){
		openChildForm(strModelName, strKey, "");
	}
	
	public void openMapChildForm(String strModelName, String strKey){
		openChildForm(strModelName, strKey, "MODAL");
	}
	
	/**
	 * Every ExpandView's layout is reset first, even without a model name; then MODEL_OPEN carries
	 * the path-cleaned model name, key and child type, which openMapChildForm sets to MODAL and
	 * the two-argument form leaves empty.
	 */
	public void openChildForm(String strModelName, String strKey, String strChildType){
		ArrayList<Atom> atomByOrder = getAtomByOrder();
		for (Atom atom : atomByOrder) {
			if (atom instanceof ExpandView) {
				ExpandViewofAtom eView =	(ExpandViewofAtom)atom.getAtomView();
				eView.resetLayout();
			}
		}
		if(!StringLib.isEmpty(strModelName)){
			String strPathName = StringLib.getPathString(StringLib.removePQPath(strModelName));
			String[] strActionKeyArray = {"Model open", strPathName,strKey, strChildType};
			fireModelEvent(new ModelEvent(this, ModelEventType.MODEL_OPEN, strActionKeyArray));
		}
	}


	/**
	 * Reads a blob by name through DataService with the first module key; the name is used as a
	 * LIKE pattern, so % and _ in it act as wildcards. A missing SQL model, no data, or any
	 * data-service, remote, local-DB or time-out failure gives null.
	 */
	public InputStream getInputStream(String strFileName) {
		ByteArrayInputStream objStreamx = null;

		if(m_objSQLModel != null) {
			String strModuleKey = m_objSQLModel.getModuleKey(0);
			// quotes are doubled so the name stays inside the SQL literal
			String strSafeFileName = strFileName == null ? null : strFileName.replace("'", "''");
			String strQuery = "SELECT [F12] FROM [TOP_COMM].[dbo].[TOP_DMT] where [F01] like '"+strSafeFileName+"'";
			byte[] datax = null;

			try {
				Object objData =
						DataService.executeOpenBlob(strQuery, "22", 0, strModuleKey, false);
				if(objData != null) {
					datax = (byte [])objData;
					objStreamx = new ByteArrayInputStream(datax);
				}
			} catch (PQDataServiceException e) {
			} catch (PQRemoteException e) {
			} catch (PQLocalDBException e) {
			} catch (PQSessionTimeOutException e) {
			}

		}
		return objStreamx;
	}


	public ActionManager getActionManager(){
		return m_objActionManager;
	}
	
	/**
	 * Must run before raw_UserDefineSQL kind 275 or getInputStream, which both use the SQL model
	 * set here.
	 */
	public void initInquiryAction(SQLModel objSQLModel){
		m_objSQLModel = objSQLModel;
		m_objActionManager.initInquiryAction(m_objSQLModel);
	}
	
	/**
	 * Points the message dialog's static context at this form's activity before running, so
	 * dialogs raised by the script attach there; returns 0 when no ScriptAction exists.
	 */
	public int executeScriptAction(int nActionKey, int nActionType, String[] strActionKeyValue, boolean bInputSetting){
		int nReturn = 0;
		if(m_objScriptAction != null){
			MessageDialog.s_objModelContext = this.getActivityCtx();
			nReturn = m_objScriptAction.execute(nActionKey, nActionType, strActionKeyValue, bInputSetting);
		}
		return nReturn;
	}

	/**
	 * Always returns -1, whether or not the after-action ran.
	 */
	public int executeScriptAfterAction(int nActionKey, int nActionType, String[] strActionKeyValue) {
		if (m_objScriptAction !=null) {
			m_objScriptAction.executeProcessManagerAfterAction(nActionKey,nActionType,strActionKeyValue);
		}
		return -1;
	}

	
	public CursorHandler getCursorHandler(){
		return m_objCursorHandler;
	}
	
	/**
	 * With bThread the popup query goes through the action manager's thread path and null is
	 * returned at once; otherwise the data table comes back directly.
	 */
	public JBinDataTable executePopupAction(BindPopup objBindAtom, String strModuleKey, String strQuery, boolean bPopupShown , boolean bFKSupport, boolean bThread){
		if(bThread){
			m_objActionManager.executeThreadPopup(objBindAtom, strModuleKey, strQuery, bPopupShown, bFKSupport);
			return null;
		}
		else{
			return m_objActionManager.executePopupAction(objBindAtom, strModuleKey, strQuery, bPopupShown, bFKSupport);
		}
	}
	
	public void executeScrollOperation(Scrollable curAtom){
		m_objOperation.executeScrollInquiryOperation(curAtom);
	}
	
	/**
	 * Unknown names are skipped, and -1 is passed as the row.
	 */
	public void executeInquiryOperation(String[] strArray){
		for(int i=0;i<strArray.length;i++){
			Atom curAtom = getAtomByVarName(strArray[i]);
			if(curAtom != null){
				m_objOperation.executeOperation(curAtom, -1, true);
			}
		}
	}
	
	public void calculateAllOperation(){
		m_objOperation.calculateAllAtom();
	}
	
	public void executeAtomOperation(Atom curAtom){
		m_objOperation.executeOperation(curAtom, -1, true);
	}

	public void executeScrollAtomOperation(Atom curAtom, int ClientRow){
		m_objOperation.executeOperation(curAtom, ClientRow, true);
	}
	
	public void executeNextOperation(Atom changedAtom, int ClientRow){
		m_objOperation.executeNextOperation(changedAtom, ClientRow);
	}
	
	/**
	 * An unknown browse name falls back to the first browse atom, and the dialog is created with
	 * that browse view's context.
	 */
	public void showBrowseFilterDialog(String strBrowseName){
		Atom objBrowse = getAtomByVarName(strBrowseName);
		
		if(objBrowse == null){
			objBrowse = getFirstBrowseAtom(Browse.class);
		}
		
		if(objBrowse != null){
			BrowseAttrib objAttrib =(BrowseAttrib)objBrowse.getAttrib();
			if(objAttrib.isKindOf(BrowseAttrib.class)){
				View objView = objBrowse.getAtomView();
				BrowseFilterDialog objDialog = new BrowseFilterDialog(objView.getContext(), m_objActionManager);
				objDialog.showDialog(m_objApplCtx, m_objActiCtx, objAttrib);
			}
		}
	}

	public void executeDirectLinkAction(String strScanObjectName){
		Atom objScanAtom = getAtomByVarName(strScanObjectName);
		String[] strActionKeyArray = null;

		if(objScanAtom !=null) {
			strActionKeyArray = new String[] {"Link Action", strScanObjectName};
			fireModelEvent(new ModelEvent(this, ModelEventType.LINK_ACTION ,strActionKeyArray));
		}
	}

	/**
	 * Fires QRCODE_ACTION with the scan name and index when the atom exists, and a bare event
	 * otherwise.
	 */
	public void excuteQRCodeAction(String strScanObjectName, int i){
		Atom objScanAtom = getAtomByVarName(strScanObjectName);
		String[] strActionKeyArray = null;

		if(objScanAtom !=null) {
			strActionKeyArray = new String[] {"QRCode Action", strScanObjectName, ""+ i};
			fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION ,strActionKeyArray));
		} else {
			fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION));
		}
	}

	/**
	 * Either atom existing is enough for the full event with both names.
	 */
	public void excuteQRCodeAtomAction(String strVarScanName, String strVarInputName, int i){
		Atom objScanAtom = getAtomByVarName(strVarScanName);
		Atom objInputAtom = getAtomByVarName(strVarInputName);
		String[] strActionKeyArray = null;

		if((objScanAtom !=null) || objInputAtom !=null) {
			strActionKeyArray = new String[] {"QRCode Action", strVarScanName, strVarInputName, ""+ i};
			fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION_ATOM ,strActionKeyArray));
		} else {
			fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION_ATOM));
		}
	}

	/**
	 * An unknown name shows a resource message, while a known atom that is not a Scan is ignored.
	 */
	public void excuteScanAction(String strScanObjectName){
		Atom objScanAtom = getAtomByVarName(strScanObjectName);
		if(objScanAtom !=null) {
			if (objScanAtom.isClassOf(Scan.class)) {
				((Scan) objScanAtom).openActionImageView();
			}
		} else {
			String strMessage = m_objApplCtx.getText(R.string.msg_lightjdoc_5).toString();
			MessageDialog.showMessageDialog("script", strMessage, 1012, 1071);
		}
	}
	
	/**
	 * Only atoms in the proc list are visited, which initExtraInfomation fills with chart, chart
	 * JS, web media, speech-to-text, slide-menu and messenger atoms.
	 */
	public void onPauseProc(){
		m_bIsFormPaused = true;
		for(int i=0;i<m_alProcAtom.size();i++){
			Atom curAtom = m_alProcAtom.get(i);
			if(curAtom.isClassOf(ChartAtom.class)){
				((ChartAtom)curAtom).onPauseProc();
			} else if (curAtom.isClassOf(DecorImage.class)) {
				((DecorImage)curAtom).onDestroyProc();
			}
			else if(curAtom.isClassOf(WebMedia.class)) {
				// web media is left as it is
			}
	        else if(curAtom.isClassOf(EBookVoice.class)){
	            ((EBookVoice)curAtom).onResumeProc();
	        }
	        else if (curAtom.isClassOf(VerbalSTT.class)) {
	        	((VerbalSTT)curAtom).onPauseProc();
			}
	        else if (curAtom.isClassOf(SmartMessenger.class)) {
	        	((SmartMessenger)curAtom).onPauseProc();
			}
		}
	}
	
	/**
	 * Clears the paused flag first, then resumes the atoms of the same list.
	 */
	public void onResumeProc() {
		m_bIsFormPaused = false;
		for(int i=0;i<m_alProcAtom.size();i++){
			Atom curAtom = m_alProcAtom.get(i);
			if(curAtom.isClassOf(ChartAtom.class)){
				((ChartAtom)curAtom).onResumeProc();
			} else if (curAtom.isClassOf(WebSlideMenu.class)) {
				((WebSlideMenu)curAtom).onResumeProc();
			} else if(curAtom.isClassOf(WebMedia.class)) {
				((WebMedia)curAtom).onResumeProc();
			} else if(curAtom.isClassOf(EBookVoice.class)){
				((EBookVoice)curAtom).onResumeProc();
			} else if (curAtom.isClassOf(SmartMessenger.class)) {
				((SmartMessenger)curAtom).onResumeProc();
			}
		}
	}

	public ArrayList<ChartAtom> getChartAtomList() {
		ArrayList<ChartAtom> imageList = new ArrayList<ChartAtom>();
		for(int i=0;i<m_alProcAtom.size();i++){
			Atom curAtom = m_alProcAtom.get(i);
			if(curAtom.isClassOf(ChartAtom.class)){
				imageList.add((ChartAtom)curAtom);
			}
		}
		return imageList;
	}

	public ArrayList<ChartJSAtom> getChartJSAtomList() {
		ArrayList<ChartJSAtom> imageList = new ArrayList<ChartJSAtom>();
		for(int i=0;i<m_alProcAtom.size();i++){
			Atom curAtom = m_alProcAtom.get(i);
			if(curAtom.isClassOf(ChartJSAtom.class)){
				imageList.add((ChartJSAtom)curAtom);
			}
		}
		return imageList;
	}
	
	public ViewAttrib getViewAttrib(){
		return m_objViewAttr;
	}
	
	/**
	 * Needs a name of at least three characters after trimming. The child document is looked up in
	 * ScriptRepository by pure model name, then by real file path, and only then built by the
	 * current MapModelActivity and stored; a found document gets this one as parent. openChildForm
	 * with key TEMP fires even when no document was found, and null is then returned.
	 */
	public CScriptDoc createForm(String strModelName, String strChildType){

		LightJDoc objLightJDoc = null;
		strModelName = strModelName.trim(); 
		if(strModelName != null && strModelName.length() >= 3) { 
			String strModelPureName = StringLib.getPathString(StringLib.getModelName(strModelName));
			
			
			strModelPureName = StringLib.removePQPath(strModelPureName);

			String strModel = FileLib.getRealFilepath(strModelName, getProjectName());
			objLightJDoc = (LightJDoc)ScriptRepository.get(strModelPureName);
			if (objLightJDoc == null ) {
				objLightJDoc = (LightJDoc)ScriptRepository.get(strModel);
				if (objLightJDoc == null && ContextApplication.getInstance().getActivityContext() instanceof MapModelActivity) {
					objLightJDoc = ((MapModelActivity)ContextApplication.getInstance().getActivityContext()).getLightJDoc(strModel, getEnvironmentInfo());
					ScriptRepository.put(objLightJDoc);
				}
			}
			if(objLightJDoc != null){
				objLightJDoc.setParentDoc(this);
			}

			openChildForm(strModelPureName, "TEMP", strChildType);	
		}
		return objLightJDoc;
	}
	
	
	public void setActivityEventInfo(String strValue){
		m_strActivityEventInfo = strValue;
	}
	public String getActivityEventInfo(){
		return m_strActivityEventInfo;
	}
	
	public Search findSearchAtom(){
		if(m_alSearchAtom.size() > 0)
			return (Search)m_alSearchAtom.get(0);
		else
			return null;
	}
	
	/**
	 * Returns the first action atom with the given type, or null.
	 */
	public Action findButtonAtom(int nActionType){
		Atom findAtom = null;
		for(Atom curAtom : m_alButtonAtom){
			if(((ActionAttrib)curAtom.getAttrib()).getActionType() == nActionType){
				findAtom = (Action)curAtom;
				break;
			}
		}
		return (Action)findAtom;
	}
	
	public  ArrayList<Atom> getActionAtomList(){
		return m_alButtonAtom;
	}
	
	public ArrayList<Browse> getBrowseAtomList(){
		return m_alBrowseAtom;
	}

	public Atom getFirstBrowseAtom(Class objClass){
		for(Atom curAtom : m_alBrowseAtom){
			if(curAtom.isKindOf(objClass)){
				return (Atom)curAtom;
			}
		}
		return null;
	}
	
	public Atom getFirstChartAtom(Class objClass) {
		for(Atom curAtom : m_alProcAtom){
			if(curAtom.isKindOf(objClass)){
				return (Atom)curAtom;
			}
		}
		return null;
	}

	public Atom getFirstExtensionScrollAtom(Class objClass){
		for(Atom curAtom : m_alExtension){
			if(curAtom.isKindOf(objClass)){
				return (Atom)curAtom;
			}
		}
		return null;
	}
	
	public ArrayList<ExtensionScrollAtom> getExtensionScrollAtomList(){
		return m_alExtension;
	}

	public boolean isUseSmartInput(){
		return m_pFrameAttrib.isUseSmartInput();
	}
	
	/**
	 * Looks only in tab page views from index 1 and sets the owning tab's current tab to that
	 * view's list index; the break ends only the inner search, so later views are still scanned.
	 */
	public void setFocusTabView(Atom objAtom){
		LightDMTView objTabView;

		int nCount = m_pViewList.getCount();
		for(int i=1;i<nCount;i++){
			objTabView = (LightDMTView)m_pViewList.get(i);
			for(Object curAtom :objTabView.getAtomList()){
				if(curAtom == objAtom){
					TabView objTabAtom = objTabView.getTabAtom();
					objTabAtom.setCurrentTab(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Maps a 0-based page number across all tabs to its tab: with tabs of 2 and 3 pages, 0 and 1
	 * give the first, 2 to 4 the second, and 5 gives null.
	 */
	public TabView getTabViewAtom(int nViewNum){
		int nStartView = 0;
		
		for(TabView objTabAtom : m_alTabView){
			int nPage = objTabAtom.getTabPageCount();
			if(nViewNum-nStartView < nPage ){
				return objTabAtom;
			}
			nStartView += nPage;
		}
		return null;
	}

	public ArrayList<TabView> getTabViewList(){
		return m_alTabView;
	}
	
	public void setModalAtivity(boolean m){

		m_bModalAtivity =m;
	}

	public boolean isModalAtivity(){

		return m_bModalAtivity;
	}

	public void setT_AD(boolean t_ad){
		m_bT_AD =t_ad;
	}
	public boolean getT_AD(){
		return m_bT_AD;
	}
	
	
	
	
	/**
	 * 4368 is 0x1110: edit-modify, clear-transfer and group-box clearing for each non-null view,
	 * one view at a time.
	 */
	public void setViewAllClear(){
		for(int i = 0; i < m_pViewList.getSize(); i++){
			LightDMTView objView = (LightDMTView)m_pViewList.getAt(i);
			
			if (objView != null) {
				emptyAtomList(i, 4368, false);
			}
		}
	}
	
	public void PlayAnimation ( Atom curAtom, int iStepID) {
		if ( m_AnimationManager != null ) {
			m_AnimationManager.PlayAnimation(curAtom, iStepID);
		}
	}

	/**
	 * Bundles DB master, order set, script server, file path and this document for the enterprise
	 * service.
	 */
	@Override
	public Object MakeServiceParameter() {
		ServiceParameter serviceParameter = new ServiceParameter();
		serviceParameter.setDBMaster(m_objDBMaster);
		serviceParameter.setOrderAtom(m_pOrderAtom);
		serviceParameter.setScriptServer(this.getScriptServer());
		serviceParameter.setModelName(this.getFilePath());
		serviceParameter.setLightJDoc(this);
		return serviceParameter;
	}

	/**
	 * Created on first request and then reused.
	 */
	@Override
	public Object GetEnterpriseService() {
		if(m_enterpriseService == null)
			m_enterpriseService = new EnterpriseService();
		return m_enterpriseService ;
	}

	/**
	 * Closes the previous e-book page's document found by its stored key, with this document as
	 * the event source.
	 */
	public void ebookFormClose(){
		LightJDoc lightJDoc = (LightJDoc)ScriptRepository.get(m_strEBookPreviousPageDocKey);
		if(lightJDoc != null){
			lightJDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
		}
	}

	public void onAnimationDestroyProc(){
		if(m_AnimationManager != null)
			m_AnimationManager.onDestroyProc();
	}

	private void sendRecordServiceEvent(int id) {
	}

	/**
	 * Creates the translator manager on the first message. 0 keeps the screen on and starts
	 * recording, 1 stops, 2 reads recorded data, 4 and 5 take a TranslatorServer configuration or
	 * a text to translate and ignore other payloads, 203 and 204 set speech state, and 3001 and
	 * 3002 record the serial link state.
	 */
	public void translatorListenerEvent(Message msg){
		if(mTranslatorManager ==null){
			mTranslatorManager =new TranslatorManager(this);
		}

		switch (msg.what){
			case 0:

				((Activity)m_objActiCtx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				mTranslatorManager.speechRecordingStart();


				break;

			case 1:

				mTranslatorManager.speechRecordingStop();

				break;

			case 2:

				mTranslatorManager.startRecordDataRead();

				break;

			case 3:

				sendRecordServiceEvent(202);

				break;

			case 4:

				if(msg.obj instanceof TranslatorServer){

					mTranslatorManager.configDataSettings((TranslatorServer)msg.obj);

				}
				break;

			case 5:

				if(msg.obj instanceof String){

					mTranslatorManager.translationResquset((String)msg.obj);

				}
				break;

			case 203:
				mTranslatorManager.setTtsStage(true);
				break;

			case 204:

				mTranslatorManager.setTranslaTorStage(false);
				mTranslatorManager.setTtsStage(false);

				break;

			case 3001:
				 mTranslatorManager.setSppConnected(true);

				break;

			case 3002:

				mTranslatorManager.setSppConnected(false);

				break;

		}
	}

	/**
	 * The first call only creates the manager and stores text, language and gender for it; speech
	 * plays directly only from the second call on, and exceptions are logged.
	 */
	public void speckTextToSpeech(String value, String lang, String gender){
		try {
			if(mMBizTTSManager ==null){
				mMBizTTSManager =new MBizTTSManager(this);

				mMBizTTSManager.setInitScriptTextData(value);
				mMBizTTSManager.setInitScriptLanguage(lang);
				mMBizTTSManager.setInitScriptGender(gender);

			}else{
			   mMBizTTSManager.playTextToSpeech(value, lang);
			}
		}catch (Exception e){
			Log.e("",e.getMessage());
		}
	}

	public void initTextToSpeech(){
		if(mMBizTTSManager ==null){
			mMBizTTSManager =new MBizTTSManager(this);
		}
	}

	/**
	 * The serial manager created here must exist before sppDataWrite is used.
	 */
	public void sppServerAccept(){

		initBlueToothManager();
		mBlueToothManager.startSppServer();

	}

	/**
	 * getRemoteDevice throws IllegalArgumentException for a malformed address; that case is logged
	 * and no connection is tried.
	 */
	public void sppClientConnect(final String strMac){
		initBlueToothManager();
		BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice bluetoothdevice;

		try {
			bluetoothdevice = bluetoothadapter.getRemoteDevice(strMac);

		}catch (Exception e){

			Log.d(getClass().getSimpleName(), "bluetooth device Exception : "+e);

			bluetoothdevice = null;
		}
		if(bluetoothdevice !=null){
			mBlueToothManager.connectSppClient(bluetoothdevice);
		}
	}

	public void sppDataWrite(String s){

		mBlueToothManager.writeSppData(s);

	}

	/**
	 * Runs script action type 96 with key -1 and the received line as second value.
	 */
	public void sppDataRead(String data){
		executeScriptAction(-1, 96, new String[]{"", data}, false);
	}

	/**
	 * Bridges serial and speech events into translator messages 3001, 3002, 203 and 204 or into
	 * the serial read and write handlers, ignoring other types; each call replaces any earlier
	 * listener.
	 */
	public void eventLightDocListener(){
		mLightDocEventListener =new LightDocEventListener() {

			@Override
			public void LightDocEventOccured(LightDocEvent mE) {

				Log.d("11", "event.getLightDocEventType() : "+mE.getLightDocEventType());

				switch (mE.getLightDocEventType()){
					case BLUETOOTH_SPP_CONNECTED:
						translatorListenerEvent(MessageLib.getMesage(3001));
						break;
					case BLUETOOTH_SPP_DISCONNECTED:
						translatorListenerEvent(MessageLib.getMesage(3002));
						break;
					case BLUETOOTH_SPP_DATA_READ:
						sppDataRead(mE.getDataArgs(0).toStringX());
						break;
					case BLUETOOTH_SPP_DATA_WRITE:
						sppDataWrite(mE.getDataArgs(0).toStringX());
						break;
					case TEXTTOSPEECH_DOEN_EVENT:
						translatorListenerEvent(MessageLib.getMesage(204));
						break;
					case TEXTTOSPEECH_PLAY_EVENT:
						translatorListenerEvent(MessageLib.getMesage(203));
						break;
					default:
						break;
				}

			}
		};
	}

	// the serial link tells the document's listener of its state and of each line received
	private void initBlueToothManager(){
		// Built once; later calls keep the first manager and its callbacks.
		if(mBlueToothManager == null){
			mBlueToothManager = new BlueToothManager(new BlueToothManager.Listener() {
				@Override
				public void onConnected(String strDeviceName) {
					mLightDocEventListener.LightDocEventOccured(new LightDocEvent(LightJDoc.this, LightDocEvent.LightDocEventType.BLUETOOTH_SPP_CONNECTED));
				}

				@Override
				public void onReceived(String strLine) {
					mLightDocEventListener.LightDocEventOccured(new LightDocEvent(LightJDoc.this, LightDocEvent.LightDocEventType.BLUETOOTH_SPP_DATA_READ, new CVariantX(strLine)));
				}

				@Override
				public void onDisconnected() {
					mLightDocEventListener.LightDocEventOccured(new LightDocEvent(LightJDoc.this, LightDocEvent.LightDocEventType.BLUETOOTH_SPP_DISCONNECTED));
				}
			});
		}
	}

	public LightDocEventListener getEventListener(){
		return mLightDocEventListener;
	}

	public void stopTtsAppDestroy(){
		if(mMBizTTSManager !=null){
			mMBizTTSManager.stopAppDestroy();
		}

		if(mTranslatorManager !=null){
			mTranslatorManager.stopAppDestroy();
		}
	}

	/**
	 * Used on destroy: for every registered atom, e-book text stops masking, speech and audio,
	 * e-book images release audio, and web media stop.
	 */
	public void stopAllMediaVoiceDestroy(){
		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){

				Atom atom = m_alAtomByOrder.get(i);

				if(atom instanceof EBookText){
					EBookText ebookText = (EBookText)atom;
					ebookText.stopMaskingAnimation();
					ebookText.stopTTSVoice();
					ebookText.destroyAudio();
				}else if(atom instanceof EBookImage){
					((EBookImage)atom).destroyAudio();
				}
				else if (atom instanceof  WebMedia){
					((WebMedia)atom).stopMedia();
				}
			}
		}
	}

	/**
	 * Stops every playing voice or media except the given atom: e-book text stops audio for voice
	 * type 0 and speech for type 1, each only while playing, and web media is stopped and its
	 * control prepared again.
	 */
	public void stopMediaVoice(Atom curAtom){

		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){

				Atom atom = m_alAtomByOrder.get(i);

				if(atom == curAtom)
					continue;

				if(atom instanceof EBookText){
					EBookText ebookText = (EBookText)atom;

					if(ebookText.getVoiceMediaType() == 0 && ebookText.getIsPlayingMedia()) {
						ebookText.stopMaskingAnimation();
						ebookText.stopAudioPlay();
					} else if(ebookText.getVoiceMediaType() == 1 && ebookText.getIsPlayingTTS()) {
						ebookText.stopMaskingAnimation();
						ebookText.stopTTSVoice();
					}
				}else if(atom instanceof EBookImage){
					EBookImage ebookImage = (EBookImage)atom;

					if(ebookImage.getIsPlaying()) {
						ebookImage.stopAudioPlay();
					}
				}
				else if (atom instanceof  WebMedia){
					WebMedia webMedia = (WebMedia)atom;

					if(webMedia.getIsPlaying()) {
						webMedia.stopMedia();
						((WebMediaofAtom)webMedia.getAtomView()).getMediaControl().mediaPrepare();
					}

				}
			}
		}

	}


	/**
	 * A finished masking animation is completed and reset before each e-book text's masking is
	 * stopped and its speech flag cleared.
	 */
	public void stopMasking(){

		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){

				Atom atom = m_alAtomByOrder.get(i);

				if(atom instanceof EBookText){
					EBookText ebookText = (EBookText)atom;

					if(ebookText.isFinished()){
						ebookText.finishMaskAnimation();
						ebookText.setFinished(false);
					}

					ebookText.stopMaskingAnimation();
					ebookText.setIsTTSVoice(false);
				}

			}
		}

	}

	public void stopTTSVoice(){

		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){

				Atom atom = m_alAtomByOrder.get(i);

				if(atom instanceof EBookText){
					EBookText ebookText = (EBookText)atom;
					ebookText.stopTTSVoice();
				}

			}
		}

	}


	/**
	 * true resumes and false pauses the translator's streaming; nothing happens before a
	 * translator exists.
	 */
	public void isActivityChange(boolean b){

		if(mTranslatorManager!=null){

			if(b){
				mTranslatorManager.resumeStartStreaming();

			}else{

				mTranslatorManager.pauseStopStreaming();

			}


		}

	}

	public boolean isFormDestroyed(){
		return m_bIsFormDestroyed;
	}

	public boolean isFormPasued(){
		return m_bIsFormPaused;
	}

	public void stopSTTFunction(){
		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){
				Atom atom = m_alAtomByOrder.get(i);

				if(atom instanceof VerbalSTT){
					VerbalSTTofAtom mVerbalSTTofAtom =	((VerbalSTTofAtom)atom.getAtomView());
					mVerbalSTTofAtom.stopSpeechRecognize();
				}
			}
		}
	}

	/**
	 * Restarts recognition only where the view reports it as still running.
	 */
	public void restartSTTFunction(){
		for(int i=0;i<m_alAtomByOrder.size();i++ ){
			if(m_alAtomByOrder.get(i)!=null ){
				Atom atom = m_alAtomByOrder.get(i);

				if(atom instanceof VerbalSTT){
					VerbalSTTofAtom mVerbalSTTofAtom =	((VerbalSTTofAtom)atom.getAtomView());
					if(mVerbalSTTofAtom.isSpeechRecognizeRunning())
						mVerbalSTTofAtom.startSpeechRecognize();
				}
			}
		}
	}

	public LightDocEventListener getLightDocEventListener(){
		return mLightDocEventListener;
	}

	/**
	 * Only atoms with a non-empty condition-operate string build their condition data.
	 */
	public void makeConditionOperateArray() {
		List lstAtom = getAtomByOrder();

		for(Iterator iter = lstAtom.iterator(); iter.hasNext();){
			Atom atom = (Atom)iter.next();

			if(atom == null) continue;
			
			Attrib objAttrib = atom.getAttrib();

			if(objAttrib.getConditionOperate() == null || objAttrib.getConditionOperate().isEmpty()) continue;

			atom.makeAtomConditionOperate();
		}
	}

	/**
	 * Builds reverse links for operations: for TOTAL with tokens A and B, both A and B get TOTAL's
	 * proper variable and operate string in their target lists. Tokens naming no atom are skipped,
	 * and a second run adds the links again.
	 */
	public void setSerializeOperateTarget() {
		List lstAtom = getAtomByOrder();

		for(int i=0;i<lstAtom.size();i++){
			Atom atom = (Atom)lstAtom.get(i);
			
			if(atom == null) continue;
			
			if(atom.getAttrib().getOperateArray().size() == 0) continue;
			
			CObArray operateTokenArray = atom.getAttrib().getOperateArray();
			
			for(int j=0;j<operateTokenArray.size();j++){
				Token curToken = (Token)operateTokenArray.get(j);
				Atom target = getAtomByVarName(curToken.getTokenString());
				
				if(target == null) continue;
				
				Attrib targetAttrib = target.getAttrib();
				Attrib sourceAttrib = atom.getAttrib();
				
				targetAttrib.getOperateTarget().add(sourceAttrib.getProperVar());
				targetAttrib.getOperateTargetString().add(sourceAttrib.getOperate());
			}			
		}
		
	}

	/**
	 * A non-null argument only records the focused view. Null clears the recorded one: an edit
	 * view of a focused Input loses focus and the soft keyboard is hidden, and an e-book
	 * multimedia view leaves edit mode unless the last e-book text click was under 500 ms ago,
	 * e.g. 300 ms, in which case it stays.
	 */
	public void setFocusInputAtom(Object focusObject) {

		if(focusObject != null) {
			m_objFocusEditOfAtom = focusObject;
		} else {
			if(m_objFocusEditOfAtom == null) return;
			if(focusObject == null) {
				if(m_objFocusEditOfAtom instanceof EditofAtom) {
					if(m_objFocusAtom instanceof Input) {
						((Input)m_objFocusAtom).getEditAtom().clearFocus();													
						((InputMethodManager)getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(((Input)m_objFocusAtom).getEditAtom().getWindowToken(), 0);
						m_objFocusEditOfAtom = null;
					}
				} else if(m_objFocusEditOfAtom instanceof EBookMultiMediaofAtom) {

					long lNowTime = System.currentTimeMillis();
					long lDiffetTime = Math.abs(lNowTime - m_lEBookTextClickTime);

					if(lDiffetTime < 500) {
						return;
					}
					((EBookMultiMediaofAtom)m_objFocusEditOfAtom).setEditModeFalse();
					((EBookMultiMediaofAtom)m_objFocusEditOfAtom).focusLostProc();
					m_objFocusEditOfAtom = null;
				}
			}
		}
	}
	
	public HashMap<Integer, Integer> get_TabViewColor(){
		return m_alTabViewColor;
	}
	
	public HashMap<Integer, String> get_TabViewBackground(){
		return m_aITabViewBackground;
	}
	
	public HashMap<Integer, int[]> get_TabViewtopBackHeight(){
		return m_aITabViewtopBackHeight;
	}
	
	public HashMap<Integer, Integer> get_TabViewImageScaleType(){
		return m_aITabViewImageScaleType;
	}

	public HashMap<Integer, Integer> get_TabViewImageKey(){
		return m_aITabViewImageKey;
	}

	public Object getFocusInputAtom() {
		return m_objFocusEditOfAtom;
	}

	public void setEBookTextClickTime(long lClickTime){
		m_lEBookTextClickTime = lClickTime;
	}
	
	public void setSysVoulme(int nVolume){
		m_SystemVolume = nVolume;
	}
	
	public int getSysVolume(){
		return m_SystemVolume;
	}

	public void setParentDocKey(String strVar){

		m_strParentDocKey = strVar;
	}

	public String getParentDocKey(){

		return m_strParentDocKey;
	}


	public boolean isScrollSearch(){
		return m_bIsScrollSearch;
	}

	public void setScrollSearch(boolean isScrollSearch){
		m_bIsScrollSearch = isScrollSearch;
	}

	public ArrayList<Atom> getMediaAtomList() {
		return m_alMediaAtom;
	}

	public ArrayList<QuickLink> getlQuickViewList() {
		return m_alQuickView;
	}

	/**
	 * Stops every playing media atom except the given one and those marked auto-disable; the view
	 * class is chosen from the atom's exact class.
	 */
	public void stopMediaAtom(Atom objAtom) {
		for(Atom curAtom : getMediaAtomList()){
			if(curAtom.equals(objAtom)) continue;
			if(curAtom.getAttrib().getAutoDisable()) continue;

			Class cls = curAtom.getClass();
			View objAtomView = curAtom.getAtomView();

				if(cls == WebMedia.class) {
					WebMediaofAtom atomView = ((WebMediaofAtom)objAtomView);
					if(atomView.getMediaControl().getIsPlaying()) 
						atomView.getMediaControl().mediaStop();
				}
				else if(cls == EBookMedia.class) {
					EBookMediaofAtom atomView = ((EBookMediaofAtom)objAtomView);
					if(atomView.getMediaControl().getIsPlaying()) 
						atomView.getMediaControl().mediaStop();
				}
				else if(cls == MultiMediaAtom.class) {
					MultiMediaofAtom atomView = ((MultiMediaofAtom)objAtomView);
					if(atomView.getMediaControl().getIsPlaying()) 
						atomView.getMediaControl().mediaStop();
				}
		}
	}

	public void setEBookPreviousPageDocKey(String strEBookPreviousPageDocKey){
		m_strEBookPreviousPageDocKey = strEBookPreviousPageDocKey;
	}

	public String getEBookPreviousPageDocKey(){
		return m_strEBookPreviousPageDocKey;
	}

    public QRCodeManager getQRCodeManager() {
        return m_objQRCodeManager;
    }
    public void setQRCodeManager(QRCodeManager qrCodeManager) {
        m_objQRCodeManager = qrCodeManager;
    }

	/**
	 * Creates the process-wide instance once; disk persistence is enabled before any other use of
	 * the instance, as Firebase requires, and the root reference is kept synced.
	 */
	public void createFirebaseDB(){
		if(m_objDatabase == null) {
			m_objDatabase = FirebaseDatabase.getInstance();

			m_objDatabase.setPersistenceEnabled(true);

			// Keep the whole database synced
			m_objDatabase.getReference().keepSynced(true);
		}
	}

	public FirebaseDatabase getFirebaseDB(){
		return m_objDatabase;
	}

	/**
	 * Returns the height the form needs. The lowest bottom is taken over ordered atoms that start
	 * within the form height and are neither bottom atoms nor inside an extension scroll, and over
	 * every extension scroll atom; a bottom whose origin rect overruns the form height is pulled
	 * back by the overrun, so bottom 900 with origin bottom 850 in an 800 form gives 850.
	 */
	public int getAtomMaxBottom(int nStandardPoint, int nTabHeight){
		int nY = 0;
		int nHeight = 0;
		Atom objMaxAtom = null;

		for (Atom atom: m_alAtomByOrder) {
			if((atom != null && atom.getScrollAtom() instanceof  ExtensionScrollAtom) || atom == null || atom.getIsBottom())
				continue;

			if(atom.getOriginRect().getY() < getFrameAttrib().getFormHeight()){
				if(nY < atom.getRect().getBottom()){

					if(atom.getOriginRect().getBottom() >= getFrameAttrib().getFormHeight())
						nY = atom.getRect().getBottom() - (atom.getOriginRect().getBottom() - getFrameAttrib().getFormHeight());
					else
						nY = atom.getRect().getBottom();

					objMaxAtom = atom;
				}
			}

		}

		for (ExtensionScrollAtom extension: m_alExtension) {

			if(nY < extension.getRect().getBottom()){

				if(extension.getOriginRect().getBottom() >= getFrameAttrib().getFormHeight())
					nY = extension.getRect().getBottom() - (extension.getOriginRect().getBottom() - getFrameAttrib().getFormHeight());
				else
					nY = extension.getRect().getBottom();

				objMaxAtom = extension;
			}
		}

		// No atom gives the form height. Otherwise, if the bottom plus the atom's distance from
		// bottom passes the standard point minus the bottom bar, the height is the bottom plus the
		// bar, adding the distance only when it is at most twice the tab height: standard 1000,
		// bar 50, bottom 980, distance 20 and tab 30 give 1050; else the standard point.
		if(objMaxAtom == null){
			nHeight = getFrameAttrib().getFormHeight();
		}
		else{
			if(nY + objMaxAtom.getDistanceFromBottom() > (nStandardPoint - getFrameAttrib().getBottomBarHeight())){
				if(objMaxAtom.getDistanceFromBottom() - nTabHeight > nTabHeight)
					nHeight = nY + getFrameAttrib().getBottomBarHeight();
				else
					nHeight = nY + objMaxAtom.getDistanceFromBottom() + getFrameAttrib().getBottomBarHeight();
			}
			else{
				nHeight = nStandardPoint;
			}
		}

		return nHeight;
	}

	/**
	 * Display.getCutout exists from API 29, so older devices report false; a non-null cutout means
	 * the display has a cutout area.
	 */
	public boolean isNotchDesign(){
		boolean bValue = false;

		if(Build.VERSION.SDK_INT >= 29){
			if(((Activity)getActivityCtx()).getWindowManager().getDefaultDisplay().getCutout() != null){
				bValue = true;
			}
		}

		return bValue;
	}
}
