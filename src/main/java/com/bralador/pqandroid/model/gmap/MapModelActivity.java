package com.bralador.pqandroid.model.gmap;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageCurlView;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.dialog.WifiLibrary;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartCodeAtomCore;
import com.bralador.pqbos.topsmartatom.SmartCodeAttrib;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.bralador.pqbos.topsmartatom.nfc.NFCServiceManager;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.state.StateManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, SensorEventListener,
		OrientationManager.OrientationChangeListener {

	private boolean m_bModelActivityRunnig = true;
	private boolean m_bIsChangeViewScale = false;
	/**
	 * Flip direction values held in mFlipDirection: 0 means no flip, 1 means next page and 2 means
	 * previous page.
	 */
	private static int NON_FLIP = 0;
	private static int FLIP_NEXT = 1;
	private static int FLIP_PREVIOUS = 2;
	private int mFlipDirection = NON_FLIP;
	private PageFlipView mFlipView = null;
	private PageCurlView mPageCurlView = null;

	
	private ModelSensor m_objSensorManager;
	private ModelEventListener m_modelEventListener;
	private GMapEventListener m_mapEventListener;
	private ControlBarManager m_objControlBar;
	private InputBarManager m_objInputBar;
	private ScrollPanel m_objScrollPanel;
	private CallbackManager m_objFaceCallbackManager;

	private QRCodeManager m_objQRCodeManager;

	private LightJDoc m_objDocument;
	
	private DMTDoc m_objDMTDocument = null;

	private ReceiverManager m_objReceiverManager;
	
	private GestureDetector m_objGestureDetector;
	
	/**
	 * Each of the two slots holds one pointer, so at most two simultaneous touches are tracked.
	 */
	private Point[] touchDown = new Point[2];

	private Point[] touchMove = new Point[2];

	private boolean[] touched = new boolean[2];
	
	private float m_fInitFitScale = 1.0f;

	private boolean m_bSCREEN_ORIENTATION = false;

	private String m_strRefVarInfo, m_strParentDocKey, m_strModelToolBar,
			m_strModelPath;

	private int m_nContextScrollRow;

	private String m_strContextScrollVar;
	
	private ModelView m_objModelView;

	private int[] m_arFormAnimation;
	private IntentManager m_objIntentMan;

	private boolean m_bChildAtivity;

	private boolean m_bModalAtivity;

	private EnvironmentInfo m_objEnvironmentInfo;

	private SQLModel m_objSQLModel;
	
	private float m_fStartScale;
	
	
	private float mCurrentTouchX;
	private float mCurrentTouchY;

	private float mCurrentMoveX;
	private float mCurrentMoveY;

	private float mFirstTouchX;
	private float mFirstTouchY;
	private OrientationManager orientationManager;

	private static int FLIP_EVENT_RANGE = 50;

	private boolean mIsFlipEvent = false;

	private NFCServiceManager mNFCServiceManager;
	private boolean isFlipDrawing = false;

	private Bundle bundle;
	
	
	private NfcAdapter mNfcAdapter = null;

	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

   	private boolean userClose = false;

	private boolean m_bBookIsOpenPage = false;

	public ValueCallback<Uri[]> uploadMessage;

	private ValueCallback<Uri> mUploadMessage;

	private String uploadWebstring;

	int max = 0;

	private final ArrayList<Toast> msjsToast = new ArrayList<>();

	// Applies a view scale change whose size arrives as "width"/"height" strings in the message data
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Both values must be present and numeric. Integer.parseInt throws
			// NumberFormatException on null or non-digit text, so the sender has to put both keys
			// as decimal strings.
			int width = Integer.parseInt(message.getData().getString("width"));
			int height = Integer.parseInt(message.getData().getString("height"));
			runChangeViewScale(width, height);
		}
	};



	@SuppressLint("RtlHardcoded")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		DebugTime.setInitial_checktime();
		ContextApplication.getInstance().setActivityContext(this);
		if(ContextApplication.getInstance().getApplicationContext() == null){
			ContextApplication.getInstance().setApplicationContext(this);
		}

		// The previous default handler is kept before the replacement is installed. The
		// replacement logs the stack trace and calls forceEngineExit for any thread that dies
		// uncaught.
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

		// The context holders above are set before super.onCreate, so code it runs already sees
		// this activity as the current context.
		super.onCreate(savedInstanceState);
		
		View decorView = getWindow().getDecorView();
		decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
	     
		
		MessageDialog.s_objModelContext = this;
		MessageDialog.s_bTextChange = false;

		GraphicLib.mapModelcontext = this;
		
		// The switcher flag is true only when the resource string is exactly "true". Any other
		// text, including a different case, leaves it false.
		WifiLibrary.b_activate_swithcer = getString(
				R.string.activate_switcher).equals("true");
		// Wi-Fi switching is bound to this activity only when no live activity owns it. Otherwise
		// initialization runs only once, and later entries just re-check the status.
		if (WifiLibrary.activity == null || WifiLibrary.activity.isFinishing() == true){
			WifiLibrary.activity = MapModelActivity.this;
			WifiLibrary.initializeWifiSwitcher();
			WifiLibrary.checkWifiStatus();
        }
        else{
        	if (!WifiLibrary.b_isinitialized){
        		WifiLibrary.initializeWifiSwitcher();
        		WifiLibrary.checkWifiStatus();
        	}
        	else WifiLibrary.checkWifiStatus();
        }
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bundle = extras;

			m_strModelPath = extras.getString("_BKMODELNAME");
			m_strRefVarInfo = extras.getString("BKMODELREFVARINFO");
			// Child mode depends on whether the key is present, not on its value. An extra holding
			// null still marks this as a child activity.
			m_bChildAtivity = extras.containsKey("BKMODELREFVARINFO");

			m_strParentDocKey = extras.getString("_BKPARENTDOC");

			m_strModelToolBar = extras.getString("_BKMODELTOOLBAR");

			// Modal mode is likewise decided by key presence alone.
			m_bModalAtivity = extras.containsKey("_BKMODELMODAL");
			
			// The environment info is used without a null check from here on. The launching intent
			// must always carry "EnvInfo", and it must have extras at all.
			m_objEnvironmentInfo = (EnvironmentInfo) extras.getSerializable("EnvInfo");
			m_objEnvironmentInfo.setProjectName(ApplicationInfo.getProjectName());
			m_objEnvironmentInfo.setPackageName(ApplicationInfo.getPackageName());
			
			m_bBookIsOpenPage = extras.getBoolean("isOpenPage");
			
		}

		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
		
		DataService.setModelInfo(m_strModelPath);
		
		HttpLib.bIsSSL = m_objEnvironmentInfo.isSSL();
		
		if ((!m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB()) && MenuFileActivity.isDebuggingMode) {
			HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo, m_objEnvironmentInfo.getServerUrl(), m_objEnvironmentInfo.isEnableReport(),
					m_objEnvironmentInfo.getServerPort(), m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.getTimeOut());
		}
		
		// Connection details are logged only when exactly two activities are on the stack, and
		// only in debugging mode.
		if (ActivityStack.getStackActivityCount() == 2) {
			if (m_objEnvironmentInfo.isDebuggingMode()) {
				StringBuilder sb = new StringBuilder();
				if (m_objEnvironmentInfo.isLocalTopcomm()){
					sb.append("Server : ").append("is Local Topcomm");
				} else {
					sb.append("Server : ").append(m_objEnvironmentInfo.getServerAddress())
						.append(", Port : ").append(m_objEnvironmentInfo.getServerPort()).append("\n")
						.append("DepInfo : ").append(m_objEnvironmentInfo.getDepInfo()).append("\n")
						.append("ID : ").append(m_objEnvironmentInfo.getUserId())
						.append(" PWD : ").append("****");
				}
				Log.e("onCreate", sb.toString());
			}
		}
		
		if(DataService.getLocalService() == null){
			
			DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo));
		}
		
		

		System.gc();
		

		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
		m_objModelView = new ModelView(this, m_objEnvironmentInfo);
		

		
		// The progress bar is shown once, on the first frame. The listener removes itself and
		// returns true, so the frame still draws and later frames do not trigger it again.
		m_objModelView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						ProgressLibrary.showProgressBar(MapModelActivity.this);
						m_objModelView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return true;
					}
				});
		
		userClose = false;
		
		
			String ebookFileName;
		// The first ebook opened creates both shared maps. Later openings reuse them and go to the
		// next branch.
		if(m_objEnvironmentInfo.isEbook() && EbookInfo.ebookInfoHashMap==null){
			EbookInfo.ebookInfoHashMap = new HashMap<String, EbookInfo>();
			EbookInfo.ebookKeyMap = new HashMap<Integer, String>();
			
			// The book key comes from the model path. For "/x/Book1.pq" it is "Book1.pq", trimmed
			// to "Book1" below. For "/x/EBook/Book1/p.qebp" it is the folder after "/EBook/" (7
			// characters), which is "Book1".
			if(!m_strModelPath.toUpperCase().contains(".QEBP")){
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/")+1);				
			}else{
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/EBook/") + 7);
				// A ".QEBP" path needs a "/" after the book folder. Without one, indexOf returns
				// -1 and substring throws.
				ebookFileName = ebookFileName.substring(0, ebookFileName.indexOf("/"));
			}
			
			// Only the text after the last dot is removed, so "a.b.c" becomes "a.b".
			if(ebookFileName.contains(".")){
				ebookFileName = ebookFileName.substring(0, ebookFileName.lastIndexOf("."));
			}
			
			EbookInfo ei = new EbookInfo(EbookInfo.s_DMTFrameAttrib,EbookInfo.s_DMTDoc,EbookInfo.s_strPagePath,m_strModelPath,EbookInfo.s_nPage,EbookInfo.s_nAllPage,EbookInfo.s_nDrawingPage);
			EbookInfo.ebookInfoHashMap.put(ebookFileName, ei);
			
			// The key map numbers books in the order they open: 0, 1, 2 and so on. Using the
			// current size as the next index keeps the numbers contiguous.
			int size = EbookInfo.ebookKeyMap.size();
			EbookInfo.ebookKeyMap.put(size, ebookFileName);
			EbookInfo.key = ebookFileName;
			ei.setP_key(ebookFileName);
		}else if (m_objEnvironmentInfo.isEbook()){
			
			if(!m_strModelPath.toUpperCase().contains(".QEBP")){
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/")+1);				
			}else{
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/EBook/") + 7);
				ebookFileName = ebookFileName.substring(0, ebookFileName.indexOf("/"));
			}
			
			if(ebookFileName.contains(".")){
				ebookFileName = ebookFileName.substring(0, ebookFileName.lastIndexOf("."));
			}
			
			
			// A book seen before keeps its entry; only its stored page is updated to the current
			// page.
			if(EbookInfo.ebookInfoHashMap.get(ebookFileName)==null){
				EbookInfo ei = new EbookInfo(EbookInfo.s_DMTFrameAttrib,EbookInfo.s_DMTDoc,EbookInfo.s_strPagePath,m_strModelPath,EbookInfo.s_nPage,EbookInfo.s_nAllPage,EbookInfo.s_nDrawingPage);
				EbookInfo.ebookInfoHashMap.put(ebookFileName, ei);
				ei.setP_key(ebookFileName);
				int size = EbookInfo.ebookKeyMap.size();
				EbookInfo.ebookKeyMap.put(size, ebookFileName);
			}else{
				EbookInfo.ebookInfoHashMap.get(ebookFileName).setP_page(EbookInfo.s_nPage);
			}
			
			// If the two maps disagree in count, the current key is appended to the numbered map
			// so each stored book has an index.
			if(EbookInfo.ebookKeyMap.size()!=EbookInfo.ebookInfoHashMap.size()){
				EbookInfo.ebookKeyMap.put(EbookInfo.ebookKeyMap.size(), ebookFileName);
			}
			
			EbookInfo.key = ebookFileName;
		}
		



		m_objIntentMan = new IntentManager(this);
		m_objGestureDetector = new GestureDetector(this);

		orientationManager = OrientationManager.getInstance(this);
		orientationManager.setOrientationChangedListener(this);
		orientationManager.enable();

		m_objSensorManager = new ModelSensor(this);
		
		GraphicLib.initMetrics(this);

		StateManager stateManager = LauncherApplication.getInstance().getStateManager();
		// Auto-login runs again in debugging mode at stack depth two, or whenever no state manager
		// exists.
		if (m_objEnvironmentInfo.isDebuggingMode() &&  ActivityStack.getStackActivityCount() == 2) {
			UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
			autologinAgain();
		} else {
			if (stateManager == null) {
				UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
				autologinAgain();
			}
		}
			openModelDirect();
		
		// The form animations are needed before the check below, which reads index 1.
		if (m_arFormAnimation == null)
				getFormAnimations();

		// The flip view is built only for ebooks whose second animation entry is 0.
		if (m_objEnvironmentInfo.isEbook() && m_arFormAnimation[1] == 0) {
				initFlipView();
		}
		// Scroll mode is reset to 0 only when a document loaded and the display mode is not 1.
		if (m_objDocument != null && m_objEnvironmentInfo.getDispalyMode() != 1) {
			this.changeScrollMode(0.0f);
		}




		
		DataService.setLightJDoc(m_objDocument);

		ApplicationInfo.setPackageName(m_objEnvironmentInfo.getPackageName());
		// Log the component currently on top of the task stack
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for at most one task returns the top one first. get(0) assumes the list is not
        // empty.
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
        ComponentName componentName = services.get(0).topActivity;
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        String componentNa = componentName.toString();
        Log.d("Package : ", packageName);
        Log.d("Class : ", className);
        Log.d("Component : ", componentNa);
		
		// This dereferences m_objDocument, so openModelDirect must have produced a document by
		// this point.
		if (m_objDocument.getEnvironmentInfo().isDebuggingMode()) {

			DebugTime.producetimeLog("폼 시작시점");
		}
	}


	@Override
	protected void onStart() {

		// The running flag is set before super.onStart, and onPause clears it.
		m_bModelActivityRunnig = true;
		super.onStart();
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
		// Sensors are registered only while the sensor lock is off. The step detector is added
		// only where a step sensor exists.
		if (!SensorStatus.isSensorLock()) {
			m_objSensorManager.registerSensorListener(true);
			if (m_objSensorManager.isStepSensor()) {
				m_objSensorManager.registerStepDetectorListener(true);
			}
		}
	}
	


	@Override
	protected void onPause() {

		if(m_objDocument != null) {
			// The document is told the activity is leaving before any media or animation is
			// stopped.
			m_objDocument.isActivityChange(false);
		}
		// Sensor listeners are always released on pause, whatever the lock state, so the next
		// onStart can register them again.
		m_objSensorManager.registerSensorListener(false);
		if (m_objSensorManager.isStepSensor())
			m_objSensorManager.registerStepDetectorListener(false);


		m_bModelActivityRunnig = false;

		if (m_objDocument != null) {
			m_objDocument.onPauseProc();
			m_objDocument.getAnimationManager().onPuaseProc();
		}

		if(m_objEnvironmentInfo.isAdApp()){
				stopAdButton();
		}

		// Each atom's stop is wrapped on its own, so a failure on one media or code view does not
		// stop the rest. The label only says what kind of atom failed.
		if(m_objDocument.getAtomByOrder() != null) {
			for (Atom tempAtom : m_objDocument.getAtomByOrder()) {
				String temp = "";
				try {
					if(tempAtom instanceof EBookMedia) {
						temp = "Media";

						// Media that is playing is stopped; media that is idle but still holds a
						// player is closed instead.
						if(((EBookMediaofAtom)tempAtom.getAtomView()).getMedia().getIsPlaying()) {
							((EBookMediaofAtom)tempAtom.getAtomView()).getMedia().mediaStop();
						} else if(((EBookMediaofAtom)tempAtom.getAtomView()).getMedia().getPlayer() != null) {
							((EBookMediaofAtom)tempAtom.getAtomView()).getMedia().close();
						}

					} else if(tempAtom instanceof WebMedia) {
						temp = "Media";

						if(((WebMediaofAtom) tempAtom.getAtomView()).getMedia().getIsPlaying()) {
							((WebMediaofAtom) tempAtom.getAtomView()).getMedia().mediaStop();
						} else if(((WebMediaofAtom)tempAtom.getAtomView()).getMedia().getPlayer() != null) {
							((WebMediaofAtom)tempAtom.getAtomView()).getMedia().close();
						}

					} else if(tempAtom instanceof SmartCodeAtomCore) {
						temp = "QRView";
						// The capture is closed only for smart code atoms whose function kind is
						// 0.
						if(((SmartCodeAttrib) tempAtom.getAttrib()).getFunctionKind() == 0)
							((SmartCodeofAtom) tempAtom.getAtomView()).callCapturetoClose();
					}
				} catch (Exception e) {
					Log.e("MapModelActivity", "Error on Stopping " + temp);
				}
			}

		}

		try{
			// A sound is stopped only when it has a path, is prepared and is playing. Checking in
			// that order avoids querying a player that was never prepared.
			for(AnimationBaseCore knightTemp : m_objDocument.getAnimationManager().getAnimationList()){
				SoundResource soundTemp = knightTemp.getAnimationAttrib().getSoundResource();
				if(soundTemp != null) {
					if(!soundTemp.getSoundPath().isEmpty() && soundTemp.isMediaPrepare() && soundTemp.getM_objPlayer().isPlaying()) soundTemp.toPlayStop();
				}
			}
		} catch(Exception e) {
			Log.e("MapModelActivity", "Error on Stopping Resources");
		}
			// Animation resources are shut down after their sounds have been stopped, outside the
			// try block, so this step runs even when stopping a sound failed.
			m_objDocument.getAnimationManager().resourceShutdown();


		stopTTSAtom();
		stopYoutube();


		// super.onPause comes last, after all media and TTS are halted.
		super.onPause();
	}



	/**
	 * This handler replaces the process default while this activity is created. Any uncaught
	 * throwable ends the engine instead of reaching the saved handler.
	 */
	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable e) {

			String stackTrace = getStackTrace(e);
			Log.e("UncaughtExceptHandler", stackTrace);

			forceEngineExit();
		}
	}
}
