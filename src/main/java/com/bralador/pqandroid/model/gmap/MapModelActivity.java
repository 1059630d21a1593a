/*
 * Runs one form document (LightJDoc) as an Android activity. onCreate reads the model path, parent
 * key, modal flag and EnvironmentInfo from the intent. openModelDirect then loads the document
 * and, through openModel, lays out the ModelView and wires a ModelEventListener whose switch turns
 * document events into activity work. Lifecycle callbacks pause or stop media, sockets, QR
 * cameras, speech and web frames owned by atoms, and onDestroy restores the parent document and
 * earlier e-book state. Touches pass through dispatchTouchEvent, page-flip handling and a
 * GestureDetector, and onActivityResult routes results by request code. Static fields of
 * MessageDialog, CFuncServer, GraphicLib and EbookInfo are shared and reassigned here.
 */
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
import com.bralador.pqbos.topwebatom.InicisBillingHelper;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.state.StateManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MessageAtom;
import com.bralador.pqbos.topsmartatom.SmartSocketAtom;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartSocketofAtom;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQSerializeException;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqcore.library.StringLib;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.topapp.CVariantX;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import androidx.documentfile.provider.DocumentFile;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothState;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topsmartatom.control.BLEofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import android.view.ContextMenu;
import android.view.ViewGroup;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;
import com.bralador.pqbos.topatom.VerticalSliderAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.control.AccordionViewofAtom;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtom;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.WindowInsets;
import android.widget.ScrollView;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Acts as its own GestureDetector listener for single, double, scroll and fling callbacks. It is
 * also a SensorEventListener whose events are forwarded to ModelSensor, and the OrientationManager
 * listener that turns rotations into script event 87.
 */
@SuppressWarnings("deprecation")
public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, SensorEventListener,
		OrientationManager.OrientationChangeListener {

	/**
	 * Running flag: set in onStart and onResume, cleared in onPause, and exposed through
	 * isModelActivityRunnig().
	 */
	private boolean m_bModelActivityRunnig = true;
	/**
	 * Latched by runChangeViewScale the first time it adds the status bar height, so later
	 * rescales with the same height do not add it again.
	 */
	private boolean m_bIsChangeViewScale = false;
	/**
	 * Flip direction codes. doSwapPage compares them with PageFlipView.getFlipDirection(), so they
	 * must keep the values that view reports.
	 */
	private static int NON_FLIP = 0;
	private static int FLIP_NEXT = 1;
	private static int FLIP_PREVIOUS = 2;
	/**
	 * Chosen by isFlipEvent from the sign of the drag: a finger moving right gives FLIP_PREVIOUS,
	 * one moving left gives FLIP_NEXT.
	 */
	private int mFlipDirection = NON_FLIP;
	/**
	 * Page-turn overlay created by initFlipView for e-books whose opening animation resolves to 0.
	 * It is recycled and nulled in onDestroy and moveMain.
	 */
	private PageFlipView mFlipView = null;
	private PageCurlView mPageCurlView = null;

	
	/**
	 * Sensor wrapper created in onCreate. Its listeners are registered in onStart and onResume
	 * unless SensorStatus is locked, and released in onPause, onStop and disableSensorManager.
	 */
	private ModelSensor m_objSensorManager;
	/**
	 * Both listeners are created by setEventListeners and handed to the document in
	 * createModelView; document events reach this activity through them.
	 */
	private ModelEventListener m_modelEventListener;
	private GMapEventListener m_mapEventListener;
	/**
	 * Options-menu and link helper, created in openModelDirect once the document loads and dropped
	 * in onDestroy and moveMain. The menu callbacks and link type 1 call it without a null check.
	 */
	private ControlBarManager m_objControlBar;
	/**
	 * Created in openModel only for frames that use smart input, so touch paths test it for null
	 * instead of rechecking the frame attribute.
	 */
	private InputBarManager m_objInputBar;
	/**
	 * Created lazily by changeScrollMode the first time the form needs to scroll; it then wraps
	 * m_objModelView inside FrameLayout02.
	 */
	private ScrollPanel m_objScrollPanel;
	/**
	 * Set from outside through setFaceCallbackManager. When present, RESULT_OK results that match
	 * none of the request codes handled here are passed to it.
	 */
	private CallbackManager m_objFaceCallbackManager;

	/**
	 * Created on the first QRCODE_ACTION or QRCODE_ACTION_ATOM event, and consulted first in
	 * onActivityResult so it can claim its own request codes.
	 */
	private QRCodeManager m_objQRCodeManager;

	/**
	 * Form document loaded by openModelDirect. It stays null when loading fails, and the activity
	 * then shows a message and finishes.
	 */
	private LightJDoc m_objDocument;
	
	/**
	 * When set for an e-book it is passed to ModelView.initDMTDoc. initFlipView uses
	 * EbookInfo.s_DMTFrameAttrib instead when m_objDocument is null.
	 */
	private DMTDoc m_objDMTDocument = null;

	/**
	 * Receivers created for the document in openModelDirect and unregistered in onDestroy and
	 * moveMain.
	 */
	private ReceiverManager m_objReceiverManager;
	
	/**
	 * Fed each event that reaches the end of dispatchTouchEvent; events consumed earlier there do
	 * not reach the gesture callbacks.
	 */
	private GestureDetector m_objGestureDetector;
	
	/**
	 * Pinch tracking indexed by pointer id 0 and 1: start points are written on DOWN and current
	 * points on MOVE. The Point objects are allocated by initTouchEvent.
	 */
	private Point[] touchDown = new Point[2];

	private Point[] touchMove = new Point[2];

	/**
	 * Per-pointer touch flags, cleared on pointer UP or CANCEL and all cleared when the last
	 * pointer lifts.
	 */
	private boolean[] touched = new boolean[2];
	
	/**
	 * GraphicLib.s_fScale captured right after ModelView.setInitLayout in createModelView.
	 * changeScrollMode compares later zoom levels against this fit scale.
	 */
	private float m_fInitFitScale = 1.0f;

	/**
	 * Set when initFrameAttr relaunches the form in the activity for the other orientation and
	 * finishes this one.
	 */
	private boolean m_bSCREEN_ORIENTATION = false;

	/**
	 * Values copied from intent extras in onCreate. openModel may replace m_strParentDocKey with
	 * the grandparent key for e-book pages.
	 */
	private String m_strRefVarInfo, m_strParentDocKey, m_strModelToolBar,
			m_strModelPath;

	/**
	 * Row recorded when a row-number label opens its context menu. onContextItemSelected uses it,
	 * except for ExtensionScrollAtom, which supplies its own selected row.
	 */
	private int m_nContextScrollRow;

	/**
	 * Scroll variable recorded with the context menu or through setContextScrollVar. Request 32 in
	 * onActivityResult also uses it to find the Scan or PictureAtom that receives gallery photos.
	 */
	private String m_strContextScrollVar;
	
	/**
	 * Root view of the form. It is created in onCreate before the document loads and added to
	 * FrameLayout02 by setContentView.
	 */
	private ModelView m_objModelView;

	/**
	 * Four animation resource ids from getFormAnimation. Opening uses
	 * overridePendingTransition([1], [0]) and closing uses ([3], [2]). For e-books, [1] == 0
	 * selects the page-flip view.
	 */
	private int[] m_arFormAnimation;
	/**
	 * Launches dial, e-mail, map and web intents for link actions and map events.
	 */
	private IntentManager m_objIntentMan;

	/**
	 * True when the intent carries the BKMODELREFVARINFO key, even if the key's value is null.
	 */
	private boolean m_bChildAtivity;

	/**
	 * True when the _BKMODELMODAL key is present. Modal forms use the modal layout and report
	 * isModal back to their parent.
	 */
	private boolean m_bModalAtivity;

	/**
	 * Deserialized from the EnvInfo extra and passed on to children, services and the login
	 * manager; most methods use it without a null check.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;

	/**
	 * Created in createModelView only when a StateManager exists; changeServer later replaces its
	 * query generator state.
	 */
	private SQLModel m_objSQLModel;
	
	/**
	 * Scale at the start of a pinch. The zoom multiplies it by the ratio of the current finger
	 * distance to the starting distance.
	 */
	private float m_fStartScale;
	
	
	/**
	 * Position of the latest dispatched event, compared with mFirstTouchX/Y to detect page flips.
	 */
	private float mCurrentTouchX;
	private float mCurrentTouchY;

	/**
	 * Anchor for the multiline-input drag check in dispatchTouchEvent. -1 means unset, and
	 * ACTION_UP restores it.
	 */
	private float mCurrentMoveX;
	private float mCurrentMoveY;

	/**
	 * Position of the last ACTION_DOWN; the flip view starts its curl from there.
	 */
	private float mFirstTouchX;
	private float mFirstTouchY;
	/**
	 * Singleton from OrientationManager.getInstance. It is enabled in onCreate and disabled once
	 * the script handles an orientation event or the handler throws.
	 */
	private OrientationManager orientationManager;

	/**
	 * Horizontal travel in pixels beyond which isFlipEvent latches a page flip.
	 */
	private static int FLIP_EVENT_RANGE = 50;

	/**
	 * Latched by isFlipEvent and cleared only by reInitFlipView, so a gesture stays a flip once it
	 * has been detected.
	 */
	private boolean mIsFlipEvent = false;

	/**
	 * Created on the first NFC model event and reused after that.
	 */
	private NFCServiceManager mNFCServiceManager;
	/**
	 * True while a flip gesture owns the touch stream. eBookMovePage ignores page requests
	 * meanwhile, and reInitFlipView clears it.
	 */
	private boolean isFlipDrawing = false;

	/**
	 * Intent extras kept so initFrameAttr can forward them unchanged to the orientation-specific
	 * activity.
	 */
	private Bundle bundle;
	
	
	private NfcAdapter mNfcAdapter = null;

	/**
	 * Default uncaught-exception handler that was installed before onCreate replaced it.
	 */
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

   	/**
   	 * True when the user closes the form. closeModelView and onDestroy use it to decide whether
   	 * the e-book state is popped.
   	 */
   	private boolean userClose = false;

	/**
	 * Read from the isOpenPage extra. When true, openModel links the document to its parent's
	 * parent instead of its parent.
	 */
	private boolean m_bBookIsOpenPage = false;

	/**
	 * WebView file-chooser callback set through setUploadMessage. onActivityResult answers it for
	 * request 10000 and then clears it.
	 */
	public ValueCallback<Uri[]> uploadMessage;

	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Variable name of the atom that opened the file chooser; request 10000 uses it to find the
	 * atom to update.
	 */
	private String uploadWebstring;

	/**
	 * Number of SMS resend attempts made from the permission result while a message is still
	 * sending. Request 1000 stops resending once it exceeds 2.
	 */
	int max = 0;

	/**
	 * Toasts shown during resend attempts, kept so killAllToast can cancel them together.
	 */
	private final ArrayList<Toast> msjsToast = new ArrayList<>();

	// Applies a view scale change whose size arrives as "width"/"height" strings in the message data
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// parseInt throws NumberFormatException when a key is missing or not numeric. The
			// CHANGESCALE case fills both keys from event arguments 0 and 1.
			int width = Integer.parseInt(message.getData().getString("width"));
			int height = Integer.parseInt(message.getData().getString("height"));
			runChangeViewScale(width, height);
		}
	};



	/**
	 * Builds the form in a fixed order: context and crash handler, super.onCreate, static contexts
	 * and Wi-Fi switcher, intent extras, HTTP and local DB setup, ModelView, e-book bookkeeping,
	 * gesture and orientation helpers, login, then openModelDirect. openModelDirect loads the
	 * document and may finish, relaunch or restart. Steps after it read m_objDocument, so their
	 * null checks matter when loading failed.
	 */
	@SuppressLint("RtlHardcoded")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Starts the debug timer whose checkpoints are logged at the end of onCreate and in
		// doOpenAction.
		DebugTime.setInitial_checktime();
		// The application context is taken from this activity only when none has been set yet, so
		// a later activity does not replace it.
		ContextApplication.getInstance().setActivityContext(this);
		if(ContextApplication.getInstance().getApplicationContext() == null){
			ContextApplication.getInstance().setApplicationContext(this);
		}

		// Installed before super.onCreate so a crash during base setup is also logged in full and
		// ends in forceEngineExit.
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

		super.onCreate(savedInstanceState);
		
		View decorView = getWindow().getDecorView();
		// Forces left-to-right layout so form coordinates are not mirrored under right-to-left
		// locales.
		decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		
	     
		
		// Static owners of the current activity. onStart, onResume and onRestart assign them again
		// because another form may have taken them in the meantime.
		MessageDialog.s_objModelContext = this;
		MessageDialog.s_bTextChange = false;

		GraphicLib.mapModelcontext = this;
		
		// The switcher is active only when the resource string equals "true".
		WifiLibrary.b_activate_swithcer = getString(
				R.string.activate_switcher).equals("true");
		// If no live activity owns WifiLibrary, this one takes it over and initialises it.
		// Otherwise it initialises only when that has not been done yet. Each path ends with a
		// Wi-Fi status check.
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
			// Kept so initFrameAttr can forward the same extras when it relaunches the form in
			// another orientation.
			bundle = extras;

			m_strModelPath = extras.getString("_BKMODELNAME");
			m_strRefVarInfo = extras.getString("BKMODELREFVARINFO");
			// Child status depends on whether the key is present, not on its value.
			m_bChildAtivity = extras.containsKey("BKMODELREFVARINFO");

			m_strParentDocKey = extras.getString("_BKPARENTDOC");

			m_strModelToolBar = extras.getString("_BKMODELTOOLBAR");

			m_bModalAtivity = extras.containsKey("_BKMODELMODAL");
			
			// The EnvInfo extra is a precondition: m_objEnvironmentInfo is dereferenced after this
			// block without a null check. Project and package names are overwritten from
			// ApplicationInfo.
			m_objEnvironmentInfo = (EnvironmentInfo) extras.getSerializable("EnvInfo");
			m_objEnvironmentInfo.setProjectName(ApplicationInfo.getProjectName());
			m_objEnvironmentInfo.setPackageName(ApplicationInfo.getPackageName());
			
			// getBoolean yields false when the extra is absent, so ordinary forms are not treated
			// as opened pages.
			m_bBookIsOpenPage = extras.getBoolean("isOpenPage");
			
		}

		// Program status is reset before the form loads; doOpenAction later moves INPUT to
		// INPUT_READY.
		ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
		
		// Tells DataService which model is active before any service call is made.
		DataService.setModelInfo(m_strModelPath);
		
		// HttpLib's SSL flag comes from the environment. setContentView later sets the SSL flags
		// of the four services from the frame or the environment.
		HttpLib.bIsSSL = m_objEnvironmentInfo.isSSL();
		
		// HTTP client settings are re-initialised only in MenuFileActivity's debugging mode, and
		// only for a remote server or a multi-DB environment.
		if ((!m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB()) && MenuFileActivity.isDebuggingMode) {
			HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo, m_objEnvironmentInfo.getServerUrl(), m_objEnvironmentInfo.isEnableReport(),
					m_objEnvironmentInfo.getServerPort(), m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.getTimeOut());
		}
		
		// Connection details are logged only in debugging mode when ActivityStack holds exactly
		// two activities; the password is printed as asterisks.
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
		
		// The local DB service is created once and kept in DataService; later forms reuse it.
		if(DataService.getLocalService() == null){
			
			DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo));
		}
		
		

		System.gc();
		

		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
		// The view exists before the document loads, so the pre-draw listener can show the
		// progress bar on its first frame. The listener removes itself, so it runs once.
		m_objModelView = new ModelView(this, m_objEnvironmentInfo);
		

		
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
		// First e-book in the process: both maps are created. The key is the book name. For a
		// .QEBP page path such as .../EBook/Story/p1.QEBP, the text after /EBook/ is cut at the
		// next slash, giving Story. For other paths, the last segment loses its extension, so
		// Story.QEB gives Story.
		if(m_objEnvironmentInfo.isEbook() && EbookInfo.ebookInfoHashMap==null){
			EbookInfo.ebookInfoHashMap = new HashMap<String, EbookInfo>();
			EbookInfo.ebookKeyMap = new HashMap<Integer, String>();
			
			if(!m_strModelPath.toUpperCase().contains(".QEBP")){
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/")+1);				
			}else{
				ebookFileName = m_strModelPath.substring(m_strModelPath.lastIndexOf("/EBook/") + 7);
				ebookFileName = ebookFileName.substring(0, ebookFileName.indexOf("/"));
			}
			
			if(ebookFileName.contains(".")){
				ebookFileName = ebookFileName.substring(0, ebookFileName.lastIndexOf("."));
			}
			
			// Snapshot of the current static EbookInfo fields, stored under the book key so
			// onDestroy can restore them when a later book closes.
			EbookInfo ei = new EbookInfo(EbookInfo.s_DMTFrameAttrib,EbookInfo.s_DMTDoc,EbookInfo.s_strPagePath,m_strModelPath,EbookInfo.s_nPage,EbookInfo.s_nAllPage,EbookInfo.s_nDrawingPage);
			EbookInfo.ebookInfoHashMap.put(ebookFileName, ei);
			
			// ebookKeyMap maps insertion order to book key, so the newest book sits at index
			// size-1, which onDestroy pops.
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
			
			
			// A book seen before keeps its saved snapshot; only its page is updated to the current
			// static page.
			if(EbookInfo.ebookInfoHashMap.get(ebookFileName)==null){
				EbookInfo ei = new EbookInfo(EbookInfo.s_DMTFrameAttrib,EbookInfo.s_DMTDoc,EbookInfo.s_strPagePath,m_strModelPath,EbookInfo.s_nPage,EbookInfo.s_nAllPage,EbookInfo.s_nDrawingPage);
				EbookInfo.ebookInfoHashMap.put(ebookFileName, ei);
				ei.setP_key(ebookFileName);
				int size = EbookInfo.ebookKeyMap.size();
				EbookInfo.ebookKeyMap.put(size, ebookFileName);
			}else{
				EbookInfo.ebookInfoHashMap.get(ebookFileName).setP_page(EbookInfo.s_nPage);
			}
			
			// When the two maps differ in size, they are brought back in step by appending the key
			// at the next index.
			if(EbookInfo.ebookKeyMap.size()!=EbookInfo.ebookInfoHashMap.size()){
				EbookInfo.ebookKeyMap.put(EbookInfo.ebookKeyMap.size(), ebookFileName);
			}
			
			// EbookInfo.key names the current book for openPageFromEbook and onDestroy.
			EbookInfo.key = ebookFileName;
		}
		



		m_objIntentMan = new IntentManager(this);
		// This activity is both gesture listener and double-tap listener; dispatchTouchEvent feeds
		// the detector.
		m_objGestureDetector = new GestureDetector(this);

		// Orientation changes arrive in onOrientationChanged, which disables the manager once the
		// script handles one.
		orientationManager = OrientationManager.getInstance(this);
		orientationManager.setOrientationChangedListener(this);
		orientationManager.enable();

		m_objSensorManager = new ModelSensor(this);
		
		// Display metrics are initialised before the document and ModelView compute their scales.
		GraphicLib.initMetrics(this);

		StateManager stateManager = LauncherApplication.getInstance().getStateManager();
		// Auto-login runs in debugging mode when exactly two activities are stacked, or in any
		// mode when no StateManager exists yet.
		if (m_objEnvironmentInfo.isDebuggingMode() &&  ActivityStack.getStackActivityCount() == 2) {
			UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
			autologinAgain();
		} else {
			if (stateManager == null) {
				UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());
				autologinAgain();
			}
		}
			// Loads the document and builds the view. This may finish the activity, relaunch it in
			// another orientation, or restart the launcher.
			openModelDirect();
		
		// getFormAnimations yields {0,0,0,0} when the document is null, so the index read below
		// stays valid after a failed load.
		if (m_arFormAnimation == null)
				getFormAnimations();

		// An e-book whose opening animation is 0 uses the page-flip view instead of window
		// transitions.
		if (m_objEnvironmentInfo.isEbook() && m_arFormAnimation[1] == 0) {
				initFlipView();
		}
		// Display mode 1 keeps the plain layout. Otherwise changeScrollMode(0) wraps the form in a
		// ScrollPanel if it is taller than the visible area.
		if (m_objDocument != null && m_objEnvironmentInfo.getDispalyMode() != 1) {
			this.changeScrollMode(0.0f);
		}




		
		// Publishes the document, which may be null, as DataService's current document.
		DataService.setLightJDoc(m_objDocument);

		ApplicationInfo.setPackageName(m_objEnvironmentInfo.getPackageName());
		// Log the component currently on top of the task stack
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated and, on recent Android, reports only the caller's own
        // tasks; the result is only logged. Index 0 exists because this activity's own task is
        // running.
        List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
        ComponentName componentName = services.get(0).topActivity;
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        String componentNa = componentName.toString();
        Log.d("Package : ", packageName);
        Log.d("Class : ", className);
        Log.d("Component : ", componentNa);
		
		// Debug timestamp for form start, paired with the DB and layout checkpoints in
		// doOpenAction.
		if (m_objDocument != null && m_objDocument.getEnvironmentInfo().isDebuggingMode()) {

			DebugTime.producetimeLog("폼 시작시점");
		}
	}


	/**
	 * Marks the form running, takes back the static contexts from any other activity, and
	 * re-registers sensors unless disableSensorManager has locked them.
	 */
	@Override
	protected void onStart() {

		m_bModelActivityRunnig = true;
		super.onStart();
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
		// The SensorStatus lock is set by disableSensorManager and cleared by enableSensorManager,
		// so a sensor disabled by script stays off across restarts.
		if (!SensorStatus.isSensorLock()) {
			m_objSensorManager.registerSensorListener(true);
			if (m_objSensorManager.isStepSensor()) {
				m_objSensorManager.registerStepDetectorListener(true);
			}
		}
	}
	


	/**
	 * Releases hardware and playback in order: document notified, sensors off, running flag
	 * cleared, document and animation pause hooks, ad button, per-atom media and QR, animation
	 * sounds, resource shutdown, speech and web frames, then super.onPause. The steps from the
	 * atom loop on expect a loaded document.
	 */
	@Override
	protected void onPause() {

		if(m_objDocument != null) {
			m_objDocument.isActivityChange(false);
		}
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

		// Each atom is stopped inside its own try, so one failing atom does not keep the others
		// running; temp labels the log line. Media is stopped if it is playing, or closed if a
		// player exists. QR capture is closed only for function kind 0.
		if(m_objDocument.getAtomByOrder() != null) {
			for (Atom tempAtom : m_objDocument.getAtomByOrder()) {
				String temp = "";
				try {
					if(tempAtom instanceof EBookMedia) {
						temp = "Media";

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
						if(((SmartCodeAttrib) tempAtom.getAttrib()).getFunctionKind() == 0)
							((SmartCodeofAtom) tempAtom.getAtomView()).callCapturetoClose();
					}
				} catch (Exception e) {
					Log.e("MapModelActivity", "Error on Stopping " + temp);
				}
			}

		}

		// A sound is stopped only when it has a path, is prepared and its player is playing. An
		// exception abandons the remaining sounds but not the shutdown that follows.
		try{
			for(AnimationBaseCore knightTemp : m_objDocument.getAnimationManager().getAnimationList()){
				SoundResource soundTemp = knightTemp.getAnimationAttrib().getSoundResource();
				if(soundTemp != null) {
					if(!soundTemp.getSoundPath().isEmpty() && soundTemp.isMediaPrepare() && soundTemp.getM_objPlayer().isPlaying()) soundTemp.toPlayStop();
				}
			}
		} catch(Exception e) {
			Log.e("MapModelActivity", "Error on Stopping Resources");
		}
			m_objDocument.getAnimationManager().resourceShutdown();


		// Stops speech and pauses WebIFrame views through reflection; resumeYoutube in onResume
		// undoes the pause.
		stopTTSAtom();
		stopYoutube();


		super.onPause();
	}



	/**
	 * Logs the whole cause chain built by getStackTrace, then ends the app through
	 * forceEngineExit.
	 */
	class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable e) {

			String stackTrace = getStackTrace(e);
			Log.e("UncaughtExceptHandler", stackTrace);

			forceEngineExit();
		}
	}
	/**
	 * Restarts what onPause stopped: inactive QR camera previews, window flags from the frame,
	 * display mode, the document's resume hook, the ad button, sensors unless locked, and
	 * WebIFrame views. It finishes the activity when the view or the document is missing.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (m_objDocument != null) {
			m_objDocument.isActivityChange(true);
			// QR atoms of function kind 0 whose barcode view went inactive during the pause are
			// started again.
			for (Atom atom : m_objDocument.getAtomByOrder()) {
				if (atom instanceof SmartCodeAtomCore && ((SmartCodeAttrib)atom.getAttrib()).getFunctionKind() == 0) {
					if (((SmartCodeofAtom) atom.getAtomView()).getCameraPreiview() != null) {
						if (!((SmartCodeofAtom) atom.getAtomView()).getCameraPreiview().getBarcodeView().isActive()) {
							((SmartCodeAtomCore) atom).initiateQRView();
						}
					}
				}
			}
		}
		// Frame flags are applied again on resume, mirroring initFrameAttr: hidden navigation,
		// FLAG_SECURE when capture is prevented, and keep-screen-on.
		if (m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
			setNaviVisibility();

		if (m_objDocument.getFrameAttrib().isPreventCapture()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		if(m_objDocument.getFrameAttrib().isKeepScreenOn()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		m_bModelActivityRunnig = true;

		if (m_objModelView != null && m_objDocument != null) {
			// A focused atom puts the form in document display mode; otherwise the mode is none.
			if (m_objDocument.getFocusAtom() != null)
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			else
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);

			MessageDialog.s_objModelContext = this;
			CFuncServer.s_Context = this;
			m_objDocument.onResumeProc();
		} else {
			super.onResume();
			this.finish();
		}
		
		if(m_objEnvironmentInfo.isAdApp())
			startAdButton();



		if (!SensorStatus.isSensorLock()){	//센서 잠금이 걸려 있지 않을 때
			m_objSensorManager.registerSensorListener(true);

			if (m_objSensorManager.isStepSensor()){
				m_objSensorManager.registerStepDetectorListener(true);
			}

		}

		resumeYoutube();
		// Dismisses any progress bar left over from loading or from a child form.
		ProgressLibrary.remaindestroyProgressBar(this);
	}

	/**
	 * Rebuilds the QPM name from the last segment of EbookInfo.s_strModelPath, so
	 * /d/EBook/Story/p3.QEBP gives p3.QEBP. It also takes back the static contexts.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (m_objEnvironmentInfo != null) {
			String tmp = EbookInfo.s_strModelPath;
			tmp = tmp.substring(tmp.lastIndexOf("/") + 1);
			m_objEnvironmentInfo.setstrQPMname(tmp);
		}
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
	}

	/**
	 * Unlike onPause, super runs first here. It repeats onPause's media and QR shutdown, shuts
	 * down speech and resources before the atom loop, and also closes smart sockets. For modal
	 * forms it sets RESULT_OK with isModal.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		m_objSensorManager.registerSensorListener(false);

		if (m_objSensorManager.isStepSensor()){
			m_objSensorManager.registerStepDetectorListener(false);
		}

		m_objDocument.getAnimationManager().ttsShutdown();
		m_objDocument.getAnimationManager().resourceShutdown();
		if (m_objDocument.getAtomByOrder() != null) {
			String type = "";
			for(Atom atom : m_objDocument.getAtomByOrder()) {
				try {
					if(atom instanceof EBookMedia) {
						type = "Media";
						if(((EBookMediaofAtom) atom.getAtomView()).getMedia().getIsPlaying()) {
							((EBookMediaofAtom) atom.getAtomView()).getMedia().mediaStop();
						} else {
							if(((EBookMediaofAtom) atom.getAtomView()).getMedia().getPlayer() != null)
								((EBookMediaofAtom) atom.getAtomView()).getMedia().close();
						}
					}
					else if(atom instanceof WebMedia) {
						type = "Media";
						if(((WebMediaofAtom) atom.getAtomView()).getMedia().getIsPlaying()) {
							((WebMediaofAtom) atom.getAtomView()).getMedia().mediaStop();
						} else {
							if(((WebMediaofAtom) atom.getAtomView()).getMedia().getPlayer() != null)
								((WebMediaofAtom) atom.getAtomView()).getMedia().close();
						}

					}
					else if(atom instanceof SmartSocketAtom){
						type = "Socket";
						((SmartSocketofAtom) atom.getAtomView()).socketClose();
					}
					else if(atom instanceof SmartCodeAtomCore){
						type = "QRView";
						if(((SmartCodeAttrib)atom.getAttrib()).getFunctionKind() == 0) {
							((SmartCodeofAtom) atom.getAtomView()).callCapturetoClose();
						}

					}
				} catch (Exception e) {
					Log.e("MapModelActivity","Error on Stopping "+type);
				}
			}
		}
		try {
			for(AnimationBaseCore aniCore : m_objDocument.getAnimationManager().getAnimationList()) {
				SoundResource res = aniCore.getAnimationAttrib().getSoundResource();
				if (res != null){
					if(!res.getSoundPath().isEmpty() && res.isMediaPrepare() && res.getM_objPlayer().isPlaying()) {
						res.toPlayStop();
					}
				}
			}
		} catch (Exception e){
			Log.e("MapModelActivity","Error on Stopping Resources");
		}
		stopTTSAtom();

		// The parent reads isModal in onActivityResult request 1 and passes it to
		// ModelView.changeLayout when it restores its own layout.
		if (m_bModalAtivity) {
			Intent intent = getIntent();
			intent.putExtra("isModal", true);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * Uses an exact class match, so VerbalTTS subclasses are skipped; atoms without a view are
	 * ignored.
	 */
	public void stopTTSAtom(){
		for(Atom atom : m_objDocument.getAtomByOrder()) {
			if(atom != null &&  atom.getClass() == VerbalTTS.class){
				VerbalTTS tts = (VerbalTTS)atom;
				if((VerbalTTSofAtom)tts.getAtomView() != null)
					((VerbalTTSofAtom)tts.getAtomView()).stopVoice();
			}
		}
	}

	/**
	 * Calls WebView.onPause on each WebIFrame's view through reflection. If the view is not a
	 * WebView, invoke throws and the exception is printed.
	 */
	public void stopYoutube(){
		for(Atom atom : m_objDocument.getAtomByOrder()) {
			if(atom != null &&  atom instanceof WebIFrame){
				Class c=null;
				Method m=null;

				try
				{
					c= Class.forName ("android.webkit.WebView");
					m = c.getMethod ("onPause",  new Class[0]);
					m.invoke (atom.getAtomView(), new Object[0]);
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
	}

	/**
	 * Counterpart of stopYoutube that uses WebView.onResume; onResume calls it near its end.
	 */
	public void resumeYoutube(){
		for(Atom atom : m_objDocument.getAtomByOrder()) {
			if(atom != null &&  atom instanceof WebIFrame){
				Class c=null;
				Method m=null;

				try
				{
					c= Class.forName ("android.webkit.WebView");
					m = c.getMethod ("onResume",  new Class[0]);
					m.invoke (atom.getAtomView(), new Object[0]);
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
	}

	/**
	 * Cancels the toasts collected during SMS resend attempts and empties the list.
	 */
	private void killAllToast(){
		for(Toast toast : msjsToast){
			if(toast != null) {
				toast.cancel();
			}
		}
		msjsToast.clear();
	}

	/**
	 * Reports the outcome to the script first, then does per-request follow-up: 1001 restarts
	 * location, 1002 warns on denial, 1000 resends SMS or restarts QR views, 1003 handles
	 * background location, 1004 prompts a retry. If the script event leaves every activity
	 * finishing, the method returns early.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("onPermissionsResult", "RequestCode : " + requestCode);
		for (int i=0; i<permissions.length; i++) {
			Log.d("onPermissionsResult", "permissions : " + permissions[i] + " grantResults : " + grantResults[i]);
		}

		String Permission = null;
		String Result = "true";
		String arrPermRtnd[] = new String[2];
		boolean isAllGranted = true;
		// PermissionLib.n_ISREQUESTEDNUMBER is set by the code that made the request and is mapped
		// here to the label passed to the script. 7 and 8 both give CONTACT; other numbers leave
		// the label null.
		switch (PermissionLib.n_ISREQUESTEDNUMBER) {
			case 1:
				Permission = "CAMERA";
				break;
			case 2:
				Permission = "GPS";
				break;
			case 3:
				Permission = "PHONE";
				break;
			case 4:
				Permission = "SMS";
				break;
			case 5:
				Permission = "MIKE";
				break;
			case 6:
				Permission = "ACCOUNT";
				break;
			case 7:
			case 8:
				Permission = "CONTACT";
				break;
			case 9:
				Permission = "CAMERAGPS";
				break;
			case 10:
				Permission = "BLUETOOTH";
				break;
			case 11:
				Permission = "GPSBACK";
				break;
		}
		//하나라도 거부 되었다면 false.
		for (int result : grantResults) {
			// A single denial makes the result false. For example, CAMERA with results [GRANTED,
			// DENIED] sends ["CAMERA", "false"].
			if (result == PackageManager.PERMISSION_DENIED) { isAllGranted = false; break;}
			else continue;
		}
		if (grantResults.length == 0) isAllGranted = false;		// an empty answer (cancelled, or another request pending) grants nothing
		if (!isAllGranted) Result = "false";

		arrPermRtnd[0] = Permission;     //요청한 권한.
		arrPermRtnd[1] = Result;    //요청한 권한의 대한 권한여부.
		// EVS_F_AUTH_END receives [label, "true"/"false"]. The after-action runs only when the
		// script returned something other than -1.
		if (-1 != m_objDocument.executeScriptAction(-1, EVS_TYPE.EVS_F_AUTH_END, arrPermRtnd, true)) {
			m_objDocument.executeScriptAfterAction(-1, EVS_TYPE.EVS_F_AUTH_END, arrPermRtnd);
			if (ActivityStack.isAllActivityFinishing()) { return; }
		}

		// Request 1001 restarts location listening on every LocAddr once all results are granted
		// (an empty answer, to a request made while another is pending, grants nothing), and
		// always clears the requesting flag, granted or not.
		if (requestCode == 1001) {
			//권한이 부여 되었다면...
			if (isAllGranted) {
				//위치 수신을 다시 시작한다.
				for (Atom atom : m_objDocument.getAtomByOrder()) {
					if (atom != null && atom.getClass() == LocAddr.class) {
						((LocAddr) atom).listeningMyLocation();
					}
				}

			}
			// Cleared whether location was granted or not, so a new permission request can be
			// made.
			PermissionLib.isPermissionRequesting = false;
		}
		else if (requestCode == 1002 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
			// Request 1002 only shows a warning, and an empty result array skips even that.
			Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();	//접근권한 없을때
		}
		else if (requestCode == 1000) {
			// Request 1000 covers account, SMS and camera permissions; permissions[0] decides
			// which branch handles it.
			if (permissions.length > 0 && (permissions[0].contains("GET_ACCOUNTS") || permissions[0].contains("SEND_SMS"))) {
				//문자보내기.
				if (max <= 2) {
					// While max is at most 2, each MessageAtom is checked. A denial shows a
					// warning and returns. A message still sending is resent with a toast, and max
					// is incremented. Otherwise the toasts are cancelled and the user is told to
					// retry, or warned with max reset when the overall result is false.
					for (Atom atom : m_objDocument.getAtomByOrder()) {
						if (atom != null && atom.getClass() == MessageAtom.class) {
							if (grantResults.length == 2) {
								//둘중 하나라도 접근이 거부되었다면 return
								if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {
									Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();
									return;
								}
								if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
									Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();
									return;
								}
							}
							else if (grantResults.length == 1) {
								if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
									Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();
									return;
								}
							}

							//전송 중인 경우.
							if (((MessageofAtom)atom.getAtomView()).isSending()) {
								// The toast is tracked so killAllToast can cancel it once the
								// resend settles.
								Toast toast = Toast.makeText(this, getResources().getText(R.string.msg_superactivity_1_1), Toast.LENGTH_SHORT);
								msjsToast.add(toast);
								toast.show();
								((MessageAtom) atom).doMessageSend();
								//재시도 횟수 증가.
								max++;
								return;
							} else {
								killAllToast();
								if (Result.equals("true")) {
									//권한이 부여된것이므로 다시 시도하도록 유도.
									Toast.makeText(this, LocaleManager.getInstance().isEnglish() ?
											"Permission has been granted, so please try again."
											: LocaleManager.getInstance().isJapaness() ?
											"権限が付与されましたので、もう一度お試しください" :
											"권한이 허용되었으므로 재실행 바랍니다.", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();
									max = 0;
								}
							}
						}
					}
					return;
				}
			} else if (permissions.length > 0 && permissions[0].contains("CAMERA")) {
				// Camera branch: every result must be GRANTED before the QR views restart. With an
				// empty result array, isGranted stays true.
				boolean isGranted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						isGranted = false;
					}
				}
				if (isGranted) {
					for (Atom atom : m_objDocument.getAtomByOrder()) {
						if (atom instanceof SmartCodeAtomCore) {
							SmartCodeAtomCore qrAtom = (SmartCodeAtomCore)atom;
							qrAtom.initiateQRView();
						}
					}
				}
			}
		}
		else if(requestCode == 1003 && permissions.length > 0){
			// Request 1003: below API 29 the user is asked to retry. From API 29 on, if
			// LOCATIONGPS_PERMISSION is still missing, a non-cancellable dialog offers to request
			// it through the current activity context.
			if (Result.equals("true")) {
				if (Build.VERSION.SDK_INT < 29) {	//android 10부터는 BACKGROUND_LOCATION 권한을 별도로 요청한다.
					//권한이 부여된것이므로 다시 시도하도록 유도.
					Toast.makeText(this, LocaleManager.getInstance().isEnglish() ?
							"Permission has been granted, so please try again."
							: LocaleManager.getInstance().isJapaness() ?
							"権限が付与されましたので、もう一度お試しください" :
							"권한이 허용되었으므로 재실행 바랍니다.", Toast.LENGTH_SHORT).show();
				}
				else{
					if(!PermissionLib.CheckPermission(PermissionLib.LOCATIONGPS_PERMISSION, this)){
						new AlertDialog.Builder(this)
								.setTitle("백그라운드 위치 권한을 위해 항상 허용으로 설정해주세요.")
								.setPositiveButton(R.string.display_ok, (dialog, which) -> {
									PermissionLib.GetPermission(PermissionLib.LOCATIONGPS_PERMISSION, ContextApplication.getInstance().getActivityContext());
								})
								.setNegativeButton(R.string.display_cancle,null)
								.setCancelable(false)
								.show();
					}
				}
			}
		}
		else if(requestCode == 1004 && permissions.length > 0){
			//권한이 부여된것이므로 다시 시도하도록 유도.
			Toast.makeText(this, LocaleManager.getInstance().isEnglish() ?
					"Permission has been granted, so please try again."
					: LocaleManager.getInstance().isJapaness() ?
					"権限が付与されましたので、もう一度お試しください" :
					"권한이 허용되었으므로 재실행 바랍니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public ModelView getModelView() {
		return m_objModelView;
	}

	public LightJDoc getDocument() {
		return m_objDocument;
	}

	public ControlBarManager getControlBarManager() {
		return m_objControlBar;
	}

	public boolean isChildAtivity() {
		return m_bChildAtivity;
	}

	/**
	 * openModelDirect uses this to wipe a project directory whose model file cannot be found.
	 */
	private void deleteDir(File path) {
		if (path.isDirectory()) {
			File[] child = path.listFiles();

			for (File file : child) {
				deleteDir(file);
			}
		}
		path.delete();        // 자식 객체를 다 지운 후에 현재의 디렉토리를 지운다.
	}

	/**
	 * Loads the document through LauncherApplication.getMyDoc, then builds the control bar,
	 * receivers, frame attributes and opening transition, and opens the model. A missing model
	 * file wipes the project and restarts the launcher. A serialization error or a null document
	 * ends with a toast and finish().
	 */
	protected void openModelDirect() {
		try {
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
			// Child documents cached by the application are cleared once this form has its own
			// document.
			LauncherApplication.getInstance().clearChildDoc();

		} catch (PQSerializeException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// The launcher is restarted only when the project directory exists; otherwise the
			// null-document path below shows a message.
			File projDir = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
			if (projDir.exists()) {
				deleteDir(projDir);

				String packageName = m_objEnvironmentInfo.getPackageName();

				// A package name lacking LauncherDefine.APP_ROOT_PACKAGE_NAME gets it as a prefix,
				// and the launcher component becomes <package>.StartActivity.
				if (!packageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME))
					packageName = LauncherDefine.APP_ROOT_PACKAGE_NAME + packageName;

				// 런처를 다시 띄운다.
				final ComponentName componentName = new ComponentName(packageName, packageName + ".StartActivity");

				final Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setComponent(componentName);

				try {
					startActivity(intent);
					showToast("런처를 재실행합니다.");
					// After the launcher starts, KillApplication.requestKillLauncher is called and
					// the method returns before the null document is touched.
					KillApplication.requestKillLauncher(this);
					return;
				} catch (ActivityNotFoundException ae) {
					ae.printStackTrace();
					Log.e("app intent fail", packageName);
				}
			}
		}

		if (m_objDocument != null) {
			m_objControlBar = new ControlBarManager(this, m_objIntentMan, m_objModelView, m_objDocument);
			m_objReceiverManager = new ReceiverManager(this, m_objDocument);
			// initFrameAttr may relaunch the form in another orientation and call finish().
			initFrameAttr();

			// An e-book that is already finishing, for example after an orientation relaunch,
			// stops here before its view is built.
			if (m_objEnvironmentInfo.isEbook() && isFinishing())
				return;

			getFormAnimations();
			// Opening transition: enter animation [1] with exit animation [0].
			overridePendingTransition(m_arFormAnimation[1], m_arFormAnimation[0]);

			m_objDocument.setFilePath(m_strModelPath);
			m_objDocument.setModalAtivity(m_bModalAtivity);

			// openModel returns false when the view cannot be built, and the activity then
			// finishes.
			if (openModel()) {
				createDisplayModeStatus();
				initTouchEvent();
			} else {
				finish();
			}
		} else {
			String message = m_objEnvironmentInfo.getFailMessage();
			// The environment's own failure message is shown only when it equals
			// msg_modelactivity_3; any other failure shows the generic msg_modelactivity_1.
			if (message != null && message.equals(getString(R.string.msg_modelactivity_3))) {
				showToast(message);
			} else {
				showToast(getText(R.string.msg_modelactivity_1).toString());
			}
			finish();
		}
	}
	
	/**
	 * Moves ModelView into or out of a ScrollPanel inside FrameLayout02. The vertical form extent,
	 * scaled by s_fScaleY, is compared with the visible height: an extent of 1000 at 1.5 gives
	 * 1500, more than 1280, so the panel is added. It is removed only when zoom is at or below the
	 * fit scale and the form fits.
	 */
	public void changeScrollMode(float fScaleWidth)
	{
		FrameLayout container = (FrameLayout) findViewById(R.id.FrameLayout02);
		// Before setContentView the container does not exist, so nothing is changed.
		if(container==null)
			return;
		int i_form_width = 0;
		int i_form_height = 0;
		
		try
		{
			// If an exception is thrown here, both values stay 0 and the form counts as fitting.
			i_form_height = m_objModelView.getDisplayViewRect().height();
			// i_form_width holds the vertical extent in form units: the form height, or the form
			// width for horizontal views.
			i_form_width = m_objDocument.getFrameAttrib().getFormHeight();
			if (m_objDocument.getFrameAttrib().isHorizontalView())
				i_form_width = m_objDocument.getFrameAttrib()
						.getFormWidth();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

		if (m_objModelView.isParentScroll())
		{
			if (fScaleWidth <= m_fInitFitScale
					&& i_form_width * GraphicLib.s_fScaleY <= i_form_height)
			{
				m_objScrollPanel.removeMainLayout(m_objModelView);
				if (m_objScrollPanel.indexOfChild(m_objModelView) != -1)
				{
					m_objScrollPanel.removeView(m_objModelView);
					container.removeView(m_objScrollPanel);
					container.addView(m_objModelView);
					m_objModelView.setParentScroll(null, false);
				}
			}
		}
		else
		{
			// Fixed-size frames with a hidden title stay without a scroll panel.
			if (m_objDocument.getFrameAttrib().isFixedSize()&&m_objDocument.getFrameAttrib().isTitleHidden())
			{
				return;
			}
			else
			{
				if (m_fInitFitScale < fScaleWidth
						|| i_form_width * GraphicLib.s_fScaleY > i_form_height)
				{
					if(m_objScrollPanel==null)
						m_objScrollPanel = new ScrollPanel(LauncherApplication.getInstance().getApplicationContext(), m_objDocument);
					// With a menu bar only the scroll flag is set, and the view is not reparented.
					if (m_objModelView.isMenuBar())
					{
						m_objModelView.setParentScroll(true);
					}
					else
					{
						container.removeView(m_objModelView);
						m_objScrollPanel.addMainLayout(m_objModelView);
						container.addView(m_objScrollPanel);
						m_objModelView.setParentScroll(m_objScrollPanel, true);
					}
				}
			}
		}
	}

	/**
	 * Frames that use smart input skip the base class's display-mode status setup.
	 */
	@Override
	protected void createDisplayModeStatus() {
		if (m_objDocument.getFrameAttrib().isUseSmartInput())
			return;
		super.createDisplayModeStatus();
	}

	/**
	 * PROGRESS_ON and WAIT_ON call this with true: the progress bar is shown and
	 * MessageDialog.s_WaitDialogOn is cleared. The OFF events pass false, which sets the flag
	 * again.
	 */
	protected void setWaitWindowUserControl(boolean inspector) {
		if (inspector) {		
			
			ProgressLibrary.showProgressBar(this);
			MessageDialog.s_WaitDialogOn = false;
		} else {
			
			MessageDialog.s_WaitDialogOn = true;
		}
	}

	protected void showWaitWindow(boolean show) {
		if (MessageDialog.s_WaitDialogOn) {
			if (show) {
				ProgressLibrary.showProgressBar(this);
			} else {
				WaitDialog waitDialog = m_waitDialog;
			}
		}
	}
	
	/**
	 * Matches the activity to the frame's orientation, then applies window flags. A horizontal
	 * frame outside landscape relaunches as LandScapeMapModelActivity, and a portrait e-book
	 * outside portrait relaunches as PortraitMapModelActivity. Other portrait forms request
	 * portrait in place. A relaunch passes the same extras and finishes this instance.
	 */
	private void initFrameAttr(){	
		
		Configuration configuration = this.getResources().getConfiguration();
		this.getRequestedOrientation();
	
		
		m_bSCREEN_ORIENTATION = false; 
		
		if (m_objDocument.getFrameAttrib().isHorizontalView()) {
			if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
				Intent i = new Intent(getApplicationContext(), LandScapeMapModelActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				m_bSCREEN_ORIENTATION = true;
				finish();		
			}
		}else{
			MessageDialog.s_bHorizontalView = false;
			
			if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
				if (m_objEnvironmentInfo.isEbook())
				{
					Intent i = new Intent(getApplicationContext(), PortraitMapModelActivity.class);
					i.putExtras(bundle);
					startActivity(i);
					m_bSCREEN_ORIENTATION = true;
					finish();
				}
				else
				{
					try
					{
						// setRequestedOrientation may throw IllegalStateException; it is caught
						// and reported with a toast instead of ending the activity.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					catch (IllegalStateException e)
					{
						Log.e("MapModel", "Failed on Land to Portrait");
						Toast.makeText(this, "Unable to Flip Land to Port in Android 8.0\nPlease Update OS version for this function", 0).show();
					}
				}

			}		
		}
		
		
		// Hides the status bar when the frame uses no info bar.
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
			
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
	    if(m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
	    	setNaviVisibility();
		
		// FLAG_SECURE blocks screenshots and screen recording of this window when the frame
		// prevents capture.
		if(m_objDocument.getFrameAttrib().isPreventCapture())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
	                WindowManager.LayoutParams.FLAG_SECURE);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		if(m_objDocument.getFrameAttrib().isKeepScreenOn())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	
	/**
	 * Sends script event 87 with one of two fixed codes, one for landscape and one for any other
	 * orientation. When the script returns 0, a vertically scrollable portrait form is pinned to
	 * portrait on API 28 and later after a landscape turn. The manager is then disabled; an
	 * exception disables it too.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		try {
			String args[] = new String[1];
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				args[0] = String.valueOf(1239);
			}
			else
			{
				args[0] = String.valueOf(1238);
			}
			if(m_objDocument.executeScriptAction(-1, 87, args, true)==0)
			{
				if (!m_objDocument.getFrameAttrib().isVScrollBan() && !m_objDocument.getFrameAttrib().isHorizontalView())
				{
					if(android.os.Build.VERSION_CODES.P <= Build.VERSION.SDK_INT)
					{
		               if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		                  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
	            orientationManager.disable();
			}
		} catch (Exception e) {
			orientationManager.disable();
			Log.e("Mapmodel", "Android 8.0 can not possible");
		}
	}

	/**
	 * Builds the view and content, applies incoming variables, registers the document in
	 * ScriptRepository and links its parent, creates the smart input bar, fires script event 68,
	 * then runs doOpenAction. Returns false only when there is no document or createModelView
	 * fails.
	 */
	protected boolean openModel() {
		if(m_objDocument == null) return false;
		
		LauncherApplication.getInstance().setModelView(m_objModelView);
		
		if(createModelView(m_strModelPath, m_objModelView))
		{
			setContentView();
		}
		else
		{
			// Pending notifications are cancelled when the view cannot be built.
			NotifyProc.doCancel();
			return false;
		}
		
		// Variables passed by the parent form are written into the document before any script
		// runs.
		if(!StringLib.isEmpty(m_strRefVarInfo)) new ConnectionModel().setSendDataInfo(m_strRefVarInfo, m_objDocument);

		
		
		// Registering the document under its key lets child forms find it through their
		// _BKPARENTDOC extra.
		ScriptRepository.put(m_objDocument);
		if(!StringLib.isEmpty(m_strParentDocKey))
		{
			LightJDoc doc = ScriptRepository.get(m_strParentDocKey);
			if(doc != null)
			{
				m_objDocument.setParentDoc(doc);
				m_objDocument.setEBookPreviousPageDocKey(m_strParentDocKey);
				
				// For a page opened from another page, the parent becomes that page's parent, so a
				// chain of pages shares one parent form.
				if(m_bBookIsOpenPage)
				{
					if(m_objDocument.getParentDoc() != null) {
						m_strParentDocKey = ((LightJDoc)m_objDocument.getParentDoc()).getParentDocKey();
						LightJDoc doc2 = ScriptRepository.get(m_strParentDocKey);
						if(doc2 != null)
							m_objDocument.setParentDoc(doc2);
					}
				}
				m_objDocument.setParentDocKey(m_strParentDocKey);
			}
		}
		
		if (isUseSmartInput())
		{
			m_objInputBar = new InputBarManager(this, m_objModelView, m_objDocument);
			m_objInputBar.createInputMethodBar();
		}
		m_objDocument.setSerializeOperateTarget();
		
		// After-actions run only when the script action did not return -1; events 34, 35 and 86
		// follow the same pattern.
		if (-1 != m_objDocument.executeScriptAction(-1, 68, null, true)) {
			m_objDocument.executeScriptAfterAction(-1, 68, null);
		}
		
		Handler handler = new Handler();
		// With two activities stacked, doOpenAction is posted with a 100 ms delay; otherwise it
		// runs immediately.
		if (ActivityStack.getStackActivityCount() - 1 == 1) {
			handler.postDelayed(new Runnable() {
				public void run() {
					doOpenAction(m_strParentDocKey);
				}
			}, 100);
		} else
			doOpenAction(m_strParentDocKey);
		
		return true;
	}
	
	/**
	 * Runs load-time work: closes the previous e-book page, loads inquiry actions and fires script
	 * events 34 and 37, starts course tracking, moves input status to ready, captures the page
	 * snapshot for the flip view, starts GIFs and calendars, and runs load animations.
	 */
	protected void doOpenAction(String strParentDocKey) {
		if (m_objDocument == null) return;

		// When the previous page key is not a .QPM form and this model is a .QEBP page,
		// ebookFormClose runs with EbookInfo.isOpenAction set, so the resulting close is not
		// counted as a user close.
		if (!StringLib.isEmpty(m_objDocument.getEBookPreviousPageDocKey())
				&& !m_objDocument.getEBookPreviousPageDocKey().endsWith(".QPM"))
		{
			if(m_objEnvironmentInfo.isEbook()&&m_strModelPath.endsWith(".QEBP"))
			{
				EbookInfo.isOpenAction = true;  
				m_objDocument.ebookFormClose();
			}
		}

		if(m_objDocument.getEnvironmentInfo().isDebuggingMode())
			DebugTime.producetimeLog("DB 조회 시작");
		
		
		// Inquiry actions receive the incoming variable string; event 37 fires only when such
		// variables arrived.
		m_objDocument.getActionManager().loadInquiryAction(m_strRefVarInfo);
		if (-1 != m_objDocument.executeScriptAction(-1, 34, null, true)) {
			m_objDocument.executeScriptAfterAction(-1, 34, null);
		}
				
		if(!StringLib.isEmpty(m_strRefVarInfo))
		{				
			m_objDocument.executeScriptAction(-1, 37, null, true);
		}
		
		EBookCourseStudyManager.Instance().FormLoad(m_objDocument.getAtomByOrder());

		
		if (PROGRAM_STATUS.PROGRAM_INPUT == ProgramStatus.getProgramStatus()) {
			ProgramStatus
					.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT_READY);
		}
		MessageDialog.s_bTextChange = true;
		
		if (m_arFormAnimation == null)
			getFormAnimations();
		
		// Snapshot for the flip view: FrameLayout02 is drawn to a bitmap and cropped to the
		// centred form. Portrait example on a 1080×1920 display and container with a scaled form
		// of 720×1280: nWidthDiff = (1920-1280)/2 = 320 and nHeightDiff = (1080-720)/2 = 180. The
		// crop starts at x 180, y 320 and is 720×1280.
		if (m_objEnvironmentInfo.isEbook() && m_arFormAnimation[1] == 0) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = this.getWindowManager().getDefaultDisplay();
			
			int nCurrentLoadDisp_Width = 0;
			int nCurrentLoadDisp_Height = 0;
			int nWidthDiff = 0;
			int nHeightDiff = 0;
			display.getMetrics(outMetrics);
			nCurrentLoadDisp_Width = outMetrics.widthPixels;
			nCurrentLoadDisp_Height = outMetrics.heightPixels;
			
			int cu_form_width = (int) (m_objDocument.getFirstView().getViewAttrib().getFormWidth() * GraphicLib.s_fScale);
			int cu_form_height = (int) (m_objDocument.getFirstView().getViewAttrib().getFormHeight() * GraphicLib.s_fScale);

			final String tempPath = FileLib.getDeployPath() + "/.temp/ebooktemp"; 
			final FrameLayout container = (FrameLayout) findViewById(R.id.FrameLayout02);
			
			
			// Horizontal forms compare the display height with the scaled form width and the
			// display width with the scaled form height.
			if(m_objDocument.getFrameAttrib().isHorizontalView())
			{
				if(nCurrentLoadDisp_Height >= cu_form_width)
				{
					nWidthDiff=(nCurrentLoadDisp_Height-cu_form_width)/2;
				}
				
				if(nCurrentLoadDisp_Width < cu_form_height)
				{
					nHeightDiff = 0;
				}
				else
				{
					nHeightDiff = (nCurrentLoadDisp_Width - cu_form_height) / 2;
				}
			}
			
			
			else
			{
				final int form_height = (int) (m_objDocument.getFirstView().getViewAttrib().getFormHeight()* GraphicLib.s_fScale);
				final int form_width = (int) (m_objDocument.getFirstView().getViewAttrib().getFormWidth()* GraphicLib.s_fScale);
				
				if(nCurrentLoadDisp_Height >= form_height)
				{
					nWidthDiff=(nCurrentLoadDisp_Height-form_height)/2;
				}
				
				if(nCurrentLoadDisp_Width < form_width)
				{
					nHeightDiff = 0;
				}
				else
				{
					nHeightDiff = (nCurrentLoadDisp_Width - form_width) / 2;
				}
			}
			// horizontal and vertical margins cropped from the page snapshot
			final int finalWidthDiff = nHeightDiff;
			final int finalHeightDiff = nWidthDiff;
			
			container.setDrawingCacheEnabled(true);
			container.buildDrawingCache(true);
			try
			 {
				
				// Bitmap.createBitmap throws on a zero size, and the crop throws if the margins
				// exceed the bitmap. Either way, the catch defers the same capture to the next
				// global layout pass.
				Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(),container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				container.draw(canvas);
				container.setDrawingCacheEnabled(false);
				
				bitmap = Bitmap.createBitmap(bitmap, finalWidthDiff, finalHeightDiff, bitmap.getWidth()-finalWidthDiff*2, bitmap.getHeight()-finalHeightDiff*2);
				mFlipView.setCurrentPage(bitmap, tempPath);
				
			} catch (Exception e)
			  {
				// layout not measured yet: take the snapshot once it is laid out
	           final ViewTreeObserver vto = container.getViewTreeObserver();
	           if(vto.isAlive())
		       {
					// Runs the capture once layout has happened, then removes itself while the
					// observer is still alive.
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        			   @Override
    		           public void onGlobalLayout() {
            
            			   
        			       Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(),container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        			       Canvas canvas = new Canvas(bitmap);
        			       container.draw(canvas);
        			       container.setDrawingCacheEnabled(false);

   
        			       bitmap = Bitmap.createBitmap(bitmap, finalWidthDiff, finalHeightDiff, bitmap.getWidth()-finalWidthDiff*2, bitmap.getHeight()-finalHeightDiff*2);        			      	
       			       	   mFlipView.setCurrentPage(bitmap, tempPath);
        
        			       try
        			       {
        				       if(vto.isAlive())
        					        vto.removeOnGlobalLayoutListener(this);
        			       }
        			       catch(Exception e1)
        			       {
        					    e1.printStackTrace();
        			       }
    		             }
			        });
		        }
		     }			
		}
	

		
		// GIF animation starts for atoms whose direct superclass is EBookImage and for
		// EBookAvatarImage itself, and calendar views are refreshed.
		int nCount = m_objDocument.getAtomByOrderCount();
		for(int i=0 ; i < nCount; i++)
		{
			Atom atom =  m_objDocument.getAtomByOrder(i);
			if(atom == null) continue;
			
			if(atom.getClass().getSuperclass() == EBookImage.class)
	        {
	       	    ((EBookImage)atom).startGifAnimation();
	        } 
	        else if(atom.getClass() == EBookAvatarImage.class)
	        {
	        	((EBookAvatarImage)atom).startGifAnimation();
	        } 
	        else if(atom.getClass() == CalendarAtom.class)
	        {
	        	((CalendarofAtom)atom.getAtomView()).refreshCalendar();
	        }
		}
		
		// Animation failures are logged and do not stop the form from loading.
		try
		{
			m_objDocument.executeAnimation();
			
			m_objDocument.getEmphasisAnimationManager().setLoadAtomList(m_objDocument.getAtomByOrder());
			m_objDocument.executeEmphasisAnimation();
			
			m_objDocument.InitAnimationAtomVisibility();
		}
		catch (Exception e)
		{
			Log.e("doOpenEvent", "Error Must modify CHANGESCALE!");
		}
		
		if(m_objDocument.getEnvironmentInfo().isDebuggingMode())
			DebugTime.producetimeLog("폼 구성 완료 시점");
	}

    /**
     * Chooses the modal or the normal layout, adds m_objModelView to FrameLayout02, and sets the
     * SSL flags of the four services. Modal forms also get title and body styling, optional
     * outside-click close, a dimmed backdrop, and a dialog position taken from the frame's
     * alignment attributes.
     */
    private void setContentView() {
        if(m_bModalAtivity){
            setContentView(R.layout.modalview_activity);
            setTitleCaption();

            FrameLayout frameMain   = (FrameLayout) findViewById(R.id.FrameLayoutMain);
            FrameLayout frameTop    = (FrameLayout) findViewById(R.id.FrameLayout01);
            FrameLayout frameBody   = (FrameLayout) findViewById(R.id.FrameLayout04);
            FrameLayout frameTitle  = (FrameLayout) findViewById(R.id.FrameLayout03);
            LinearLayout titleBar = (LinearLayout) findViewById(R.id.LinearLayoutTitle);

            FrameAttrib frameAttrib = getDocument().getFrameAttrib();

            // With the title hidden, the title bar is removed and the body is made transparent
            // without padding, so only the form itself shows.
            if(frameAttrib.isTitleHidden()){
                if(frameTitle.getParent() != null) {
                    ((FrameLayout) frameTitle.getParent()).setBackgroundColor(Color.WHITE);
                }

                titleBar.setVisibility(View.GONE);

                frameBody.setBackground(null);
                frameBody.setBackgroundColor(Color.TRANSPARENT);
                frameBody.setPadding(0,0,0,0);

                frameTop.setBackgroundColor(Color.TRANSPARENT);
            }

            if(frameAttrib.IsOutClickClose()){
                // Touches inside the body are swallowed so only outside clicks close the form
                frameBody.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // A click on the dimmed area outside the body fires FORM_CLOSE through the
                // document's event listener.
                frameMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
                    }
                });
            }

            if(m_objDocument.getFrameAttrib().isTransparent() == false){
                // Opaque modal forms dim what lies behind them with black at alpha 0x80, about
                // half transparent.
                frameMain.setBackgroundColor(0x80000000);
            }

            // A hidden title on a form taller than the screen applies only left or right
            // alignment. Otherwise the vertical attribute (top, centre, bottom) combines with the
            // horizontal one, and end is the horizontal fallback.
            if(frameAttrib.isTitleHidden() && frameAttrib.isTallerThenScreen() ) {
                if (frameTop != null) {
                    if (frameAttrib.IsLRLeft())
                        ((FrameLayout.LayoutParams) frameTop.getLayoutParams()).gravity = Gravity.START | Gravity.LEFT;
                    else if (frameAttrib.IsLRRight())
                        ((FrameLayout.LayoutParams) frameTop.getLayoutParams()).gravity = Gravity.END | Gravity.RIGHT;
                }
            }else{
                if(frameAttrib.IsTBTop()){
                    if(frameAttrib.IsLRLeft())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.TOP | Gravity.START;
                    else if(frameAttrib.IsLRCenter())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    else
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.TOP | Gravity.END;
                }else if(frameAttrib.IsTBCenter()){
                    if(frameAttrib.IsLRLeft())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                    else if(frameAttrib.IsLRCenter())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.CENTER;
                    else
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                }else if(frameAttrib.IsTBButtom()){
                    if(frameAttrib.IsLRLeft())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.START;
                    else if(frameAttrib.IsLRCenter())
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    else
                        ((FrameLayout.LayoutParams)frameTop.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.END;
                }
            }
        }else{
            setContentView(R.layout.model_activity);

            FrameLayout frameMain = (FrameLayout) findViewById(R.id.FrameLayoutMain);
            // Normal forms get a black background for e-books and display mode 2, and white
            // otherwise.
            if(m_objEnvironmentInfo.isEbook()) {
                frameMain.setBackgroundColor(Color.BLACK);
            } else {
                if(m_objEnvironmentInfo.getDispalyMode() == 2)
                    frameMain.setBackgroundColor(Color.BLACK);
                else
                    frameMain.setBackgroundColor(Color.WHITE);
            }
        }

        FrameLayout frameContent = (FrameLayout) findViewById(R.id.FrameLayout02);
        frameContent.addView(m_objModelView);

        // View color mode 1 paints the content area with the document's view color.
        if(m_objEnvironmentInfo.getViewColor() == 1) {
            frameContent.setBackgroundColor(m_objDocument.getViewAttrib().getViewColor().getRGB());
        }

        // SSL set on the frame or in the environment switches all four services together.
        if(m_objDocument.getFrameAttrib().isSSL() || m_objEnvironmentInfo.isSSL()) {
            PortalService.m_bIsSSL = true;
            DataService.s_bSSL = true;
            MobileService.s_bSSL = true;
            LoginService.s_bSSL = true;
        } else{
            PortalService.m_bIsSSL = false;
            DataService.s_bSSL = false;
            MobileService.s_bSSL = false;
            LoginService.s_bSSL = false;
        }
    }

    private void setTitleCaption(){
        String strCaption = m_objDocument.getFrameAttrib().getName();

        TextView textView = (TextView) findViewById(R.id.TextViewTitle);
        textView.setText(strCaption);
    }

    /**
     * Wires the document to this activity and builds its views in order: context and listeners,
     * DMT and document into the view, layout (which sets GraphicLib.s_fScale), fit scale capture,
     * extra info, SQL model when a StateManager exists, scripts, atom windows, first focus,
     * display mode. Returns false only when there is no document.
     */
    protected boolean createModelView(String fileName, ModelView objModelView){
        if(m_objDocument != null) {
            m_objDocument.setContext(LauncherApplication.getInstance().getApplicationContext(), this);
            setEventListeners();
            m_objDocument.setEventListeners(m_modelEventListener, m_mapEventListener);

            if(m_objEnvironmentInfo.isEbook() && m_objDMTDocument != null)
                objModelView.initDMTDoc(m_objDMTDocument, m_objDocument);

            objModelView.initLightJDoc(m_objDocument);
            objModelView.setInitLayout(this);
            // Captured after setInitLayout, so it is the fit-to-screen scale that changeScrollMode
            // compares against.
            m_fInitFitScale = GraphicLib.s_fScale;

            m_objDocument.initExtraInfomation();

            StateManager objStateManager = LauncherApplication.getInstance().getStateManager();

            if(objStateManager != null) {
                m_objSQLModel = new SQLModel(objStateManager, m_objEnvironmentInfo);
                m_objDocument.initInquiryAction(m_objSQLModel);
            }
            m_objDocument.initScript();

            if(isUseSmartInput() == false) {
                // Without smart input, editable fields use a fixed scale of 3.
                GraphicLib.s_fScaleEditable = 3f;
            }

            objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), false);
            objModelView.setFirstFocusAtom();

            if(m_objDocument.getFocusAtom() != null)
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
            else
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);

            return true;
        }

        return false;
    }

    /**
     * Requires a loaded document.
     */
    public boolean isUseSmartInput(){
        return m_objDocument.getFrameAttrib().isUseSmartInput();
    }

    /**
     * True only for a non-demo build that has a toolbar extra and neither a project code nor a
     * license company.
     */
    public boolean isUseToolBar() {

        boolean bHiddenDefault = false;
        if (m_objEnvironmentInfo.isDemoVersion() == false && false == StringLib.isEmpty(m_strModelToolBar)) {
            boolean bUseToolBar = true;

            String strProjectCode = m_objEnvironmentInfo.getProjectCode();
            String strLicenseCompany = m_objEnvironmentInfo.getLicenseCompany();

            // The toolbar is only used when neither a project code nor a license company is set
            if (true == StringLib.isEmpty(strProjectCode) && true == StringLib.isEmpty(strLicenseCompany)) {
            } else
                bUseToolBar = false;

            if(!m_objEnvironmentInfo.isDemoVersion()) {
                // bHiddenDefault is false, so this comparison keeps false as false and leaves true
                // unchanged.
                if(bUseToolBar == bHiddenDefault) {
                    bUseToolBar = false;
                }
                return bUseToolBar;
            }
        }

        return false;
    }

    /**
     * A page close started by doOpenAction sets EbookInfo.isOpenAction, so that close does not
     * count as a user close.
     */
    private void checkUserClose(){
        userClose = !EbookInfo.isOpenAction;
    }

    public void setEndforTopEnd(){

        if(m_objEnvironmentInfo != null && m_objEnvironmentInfo.isEbook()){
            checkUserClose();
            EbookInfo.isOpenAction = false;
        }
    }

    /**
     * Creates the bridge from document events to the activity. Model events are dispatched by type
     * to activity methods, and types not listed are ignored. Map events choose an IntentManager
     * map call by their message text.
     */
    protected void setEventListeners() {
        m_modelEventListener = new ModelEventListener() {

            @Override
            public void modelEventOccured(ModelEvent evt) {

                ModelEventType eventType = evt.getEventType();

                switch(eventType) {
                    case FORM_CLOSE:
                        // For e-books, a close counts as the user's unless it came from a page
                        // open, and the page-open flag is then reset.
                        if(m_objEnvironmentInfo != null && m_objEnvironmentInfo.isEbook()){
                            checkUserClose();
                            EbookInfo.isOpenAction = false;
                        }

                        // Argument 1 names the variables returned to the parent form.
                        closeModelView(evt.getArgument(1), false);
                        break;

                    case MODEL_OPEN:

                        // Opening a child is not a user close, so this form's e-book state
                        // survives.
                        userClose = false;

                        openChildModel(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));

                        break;

                    // Progress and wait events share the same toggle.
                    case PROGRESS_ON:
                        setWaitWindowUserControl(true);
                        break;

                    case PROGRESS_OFF:
                        setWaitWindowUserControl(false);
                        break;

                    case WAIT_ON:
                        setWaitWindowUserControl(true);
                        break;

                    case WAIT_OFF:
                        setWaitWindowUserControl(false);
                        break;

                    case INVALIDATE_RECT:
                        m_objModelView.invalidate();
                        break;

                    case OPEN_CHART:
                        openChart(evt.getArgument(1), evt.getArgument(2));

                        break;

                    case CAPTURE_SCREEN:
                        reportProc(evt.getArgument(1), evt.getArgument(2));
                        break;

                    case FOCUS_ATOM:
                        focusAtomScript(evt.getArgument(1));
                        break;

                    case LINK_ACTION:
                        directLinkAction(evt.getArgument(1));
                        break;

                    case MENU_LINK_ACTION:
                        showLinkAction(evt.getArgument(1));
                        break;

                    case QRCODE_ACTION:
                            if (m_objQRCodeManager == null)
                                m_objQRCodeManager = new QRCodeManager(MapModelActivity.this, m_objDocument);

                        // Arguments 1 and 2 are passed to the QR manager unchanged.
                        m_objQRCodeManager.showQRCodeAction(evt.getArgument(1), evt.getArgument(2));
                        break;

                    case MODELVIEW_INVALIDATE:
                        m_objModelView.invalidate();
                        break;

                    case PROGRAM_EXECUTE:
                        CStringArray array = null;
                        // The object argument is used only when its class is exactly CStringArray.
                        Object obj = evt.getObjectArg();
                        if(obj != null && obj.getClass() == CStringArray.class)
                            array = (CStringArray) obj;
                        doProgramExecute(evt.getArgument(1), evt.getArgument(2), array);
                        break;

                    case LOGIN_AGAIN:
                        loginAgain();
                        break;

                    case OPEN_STORE:
                        doOpenStore(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
                        break;

                    case INPUT_DOUBLETAP_ACTION:
                        inputDoubleTapAction(evt.getArgument(1));
                        break;

                    case JSCRIPT_ACTION:
                        doJscript(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
                        break;

                    case ENGINE_EXECUTE:
                        String strEngineCMD = null;
                        Object obj2 = evt.getObjectArg();
                        // The object argument's string form carries the variable list handed to
                        // the launched engine.
                        if(obj2 != null) {
                            strEngineCMD = obj2.toString();
                        }
                        doEngineExecute(evt.getArgument(1), evt.getArgument(2), strEngineCMD);
                        break;

                    case ENGINE_EXIT:
                        forceEngineExit();
                        break;

                    case GPS_EXECUTE:
                        showGPSOption();
                        break;

                    case CHANGE_SERVER:
                        changeServer(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));
                        break;

                    case MOVE_PAGE:
                        eBookMovePage(evt.getArgument(1));
                        break;

                    case SENSOR_ENABLE:
                        // Five arguments select the motion-sensor form (interval, x, y, z) and two
                        // select the step-sensor form; other argument counts are ignored.
                        if(evt.getArgs().length == 5)
                            enableSensorManager(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3), evt.getArgument(4));
                        else if(evt.getArgs().length == 2)
                            enableSensorManager(evt.getArgument(1));
                        break;

                    case SENSOR_DISABLE:
                        disableSensorManager();
                        break;

                    case NFC_NDEFPUSH_INIT:
                        nfcEvnetlistener(evt);
                        break;

                    case NFC_ANDROIDBEAM_INIT:
                        nfcEvnetlistener(evt);
                        break;

                    case CHANGESCALE:
                        // With a menu bar the rescale is skipped, and return leaves the listener
                        // method directly.
                        if (m_objModelView != null && m_objModelView.isMenuBar()) {
                            return;
                        } else {
                            // On API 21 the rescale is posted through the handler instead of run directly
                            if (Build.VERSION.SDK_INT == 21) {
                                // The keys width and height match what mhandler.handleMessage
                                // reads.
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("width", evt.getArgument(0).toString());
                                bundle.putString("height", evt.getArgument(1).toString());
                                msg.setData(bundle);
                                mhandler.sendMessage(msg);
                                break;
                            } else {
                                int w = Integer.parseInt(evt.getArgument(0));
                                int h = Integer.parseInt(evt.getArgument(1));

                                try {
                                    runChangeViewScale(w, h);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            }
                        }

                    case QRCODE_ACTION_ATOM:
                        // This case also hands the new QR manager to the document.
                        if (m_objQRCodeManager == null) {
                            m_objQRCodeManager = new QRCodeManager(MapModelActivity.this, m_objDocument);
                            m_objDocument.setQRCodeManager(m_objQRCodeManager);
                        }

                         m_objQRCodeManager.setQRCodeAction(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));

                        break;
                }
            }
        };

        m_mapEventListener = new GMapEventListener() {
            @Override
            public void mapEventOccured(GMapEvent evt) {
                String strMessage = evt.getMessage();
                // "open location" opens one point and "open distanceTo" opens two points. "open
                // location addr" uses addresses only. Other messages are ignored.
                if (strMessage.equals("open location")) {
                    m_objIntentMan.openMap(evt.getSource(), evt.getAddress(), evt.get2Address(), evt.getLatitude(), evt.getLongitude(), 0.0, 0.0);
                } else if (strMessage.equals("open distanceTo")) {
                    m_objIntentMan.openMap(evt.getSource(), evt.getAddress(), evt.get2Address(), evt.getLatitude(), evt.getLongitude(), evt.get2Latitude(), evt.get2Longitude());
                } else if (strMessage.equals("open location addr")) {
                    m_objIntentMan.openMapAddr(evt.getSource(), evt.getAddress(), evt.get2Address());
                }
            }
        };
    }

    /**
     * Applies a requested width and height to the form. If the document or view is missing, it
     * reloads the document and creates a fresh view. It then applies the frame's window flags
     * again, adds the status bar height once, lays out the view again and re-evaluates scrolling.
     */
    private void runChangeViewScale(int w, int h) {
        if(m_objDocument == null || m_objModelView == null) {
            try {
                m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
                m_objDocument.setContext(LauncherApplication.getInstance().getApplicationContext(), this);
            } catch (PQSerializeException | FileNotFoundException e) {
                Log.e("MapModelActivity", "Error on Searching Document");
            }

            m_objModelView = new ModelView(this, m_objEnvironmentInfo);
            m_objModelView.initLightJDoc(m_objDocument);
        }

        if(m_objDocument.getFrameAttrib().isNoUseInfoBar()){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        if(m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion()) {
            setNaviVisibility();
        }

        if(m_objDocument.getFrameAttrib().isPreventCapture())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        if(m_objDocument.getFrameAttrib().isKeepScreenOn())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The status bar height is added once when the requested height matches the display area
        if(m_objModelView.getDisplayViewRect().height()==h && !m_objDocument.getFrameAttrib().isNoUseInfoBar() && !m_bIsChangeViewScale) {
            // Example: display height 1920, h 1920 and status bar 72 give h 1992. The flag keeps a
            // second call with 1920 from adding 72 again.
            h = h + m_objDocument.getFrameAttrib().getStatusBarHeight();
            m_bIsChangeViewScale = true;
        }

        m_objModelView.setM_setWidth(w);
        m_objModelView.setM_setHeight(h);
        m_objModelView.setInitLayout(this);
        // Layout follows the new size before changeScrollMode, which reads the display rect.
        m_objModelView.changeLayout(this, true, false, false);
        changeScrollMode(0.0f);
        m_objModelView.invalidate();
    }

    /**
     * Accepts "pre", "nex" or a page number, and is ignored while a flip is drawing. With 10 pages
     * on page 3, "10" opens page 10, "11" or "3" does nothing, and "pre" opens page 2.
     */
    private void eBookMovePage(String strPage) {

        if (!isFlipDrawing) {

            int nPage = TypeX.toInt(strPage);

            if (strPage.equals("pre")) {
                if (1 < EbookInfo.s_nPage) {
                    openPageFromEbook(EbookInfo.s_nPage - 1);
                }
            } else if (strPage.equals("nex")) {

                if (EbookInfo.s_nPage < EbookInfo.s_nAllPage) {
                    openPageFromEbook(EbookInfo.s_nPage + 1);
                }
            } else {
                if ((nPage > 0) && (nPage < EbookInfo.s_nAllPage + 1) && (nPage != EbookInfo.s_nPage)) {
                    openPageFromEbook(nPage);
                }
            }
        }
    }

    /**
     * Only SCAN is handled. It opens ImageViewActivity in select and delete mode, sized to the
     * form, for request 31.
     */
    private void doJscript(String strCmd, String strScanVar, String strOpenType){
        if(strCmd.equals("SCAN")){

            Intent intentScan = new Intent(this, ImageViewActivity.class);
            intentScan.putExtra("FILE_SAVE_MODE", false);
            intentScan.putExtra("SELECT_MODE", true);
            intentScan.putExtra("DELETE_MODE", true);
            intentScan.putExtra("SCAN_VAR", strScanVar);
            intentScan.putExtra("SCAN_WIDTH", m_objModelView.getWidth());
            intentScan.putExtra("SCAN_HEIGHT", m_objModelView.getHeight());
            intentScan.putExtra("OPEN_TYPE", TypeX.toInt(strOpenType));
            intentScan.putExtra("READ_TYPE", false);

            startActivityForResult(intentScan, 31);
        }
    }

    /**
     * Stores the market and license in the environment and opens MenuFileActivity with the product
     * id.
     */
    private void doOpenStore(String appMarket, String marketLicense, String productId) {

        m_objEnvironmentInfo.setAppMarket(appMarket);
        m_objEnvironmentInfo.setMarketLicense(marketLicense);

        Intent intentOpenApp = new Intent(this, MenuFileActivity.class);
        intentOpenApp.putExtra("EnvInfo", m_objEnvironmentInfo);
        intentOpenApp.putExtra("product_id", productId);
        startActivity(intentOpenApp);
    }
    
    /**
     * Closes the form in one of three ways. An e-book not closed by the user finishes without
     * asking the script. Otherwise script event 35 decides: any result but -1 closes, and -1
     * closes only when bAbortDataservce is true, else the form stays open. Closing returns
     * variable values, the parent save query and isModal, then notifies the parent with event 86.
     */
    public void closeModelView(String strRefVarList, boolean bAbortDataservce){
        //연결된 모델을 종료시키기 위해서는 결과값을 넘겨줘야 하기 때문에 RETURN으로 처리한다.
        
        if(null == this.m_objDocument) {
            return;
        }
        
        // 이북이면서 사용자가 닫은 경우가 아니면 스크립트 이벤트 없이 바로 종료한다.
        if(m_objEnvironmentInfo.isEbook() && ( !m_objEnvironmentInfo.isEbook() || !userClose)) {
            Intent intent = new Intent();
            
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                // makeSendDataString formats the named variables; a null result leaves the extra
                // out.
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            if (m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            setResult(RESULT_OK, intent);
            
            // finish() only schedules destruction, so the code after it still runs within this
            // call.
            finish();
            
            if(m_arFormAnimation != null) {
                // Closing transition: enter animation [3] with exit animation [2].
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        } else if(-1 != this.m_objDocument.executeScriptAction(-1, 35, null, true) ) { //closeappself
            this.m_objDocument.executeScriptAfterAction(-1, 35, null);
            
            Intent intent = new Intent();
            
            if(m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            
            setResult(RESULT_OK, intent);
            
            finish();
            
            //부모가 있을경우
            if ( null != this.m_objDocument.getParentDoc()) {
                // 부모창에 자식창의 타이틀명을 전달한다.
                String strTitle = this.m_objDocument.getFrameAttrib().getTitle();
                String[] strTitleParams = { strTitle };
                
                // The parent receives this form's title through event 86, and its after-action
                // runs only when the script allows it.
                if( ( -1 ) != ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAction(-1, 86, strTitleParams, true) ) {
                    ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAfterAction(-1, 86, strTitleParams);
                }
            }
            
            if(m_arFormAnimation != null) {
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        } else if(bAbortDataservce){ 
            // Reached when event 35 returned -1; bAbortDataservce forces the same close without
            // the script's consent.
            Intent intent = new Intent();
            
            if (m_bModalAtivity) {
                intent.putExtra("isModal", true);
            }
            if (!StringLib.isEmpty(strRefVarList)) {
                ConnectionModel objConnectionModel = new ConnectionModel();
                String strRefVarValues = objConnectionModel.makeSendDataString(strRefVarList,this.m_objDocument);
                if (strRefVarValues != null) {
                    intent.putExtra("BKMODELREFVARINFO", strRefVarValues);
                }
            }
            String strParentSaveQuery = this.m_objDocument.getActionManager().getParentSaveQuery();
            if(strParentSaveQuery != null) {
                intent.putExtra("ParentSaveQuery", strParentSaveQuery);
            }
            setResult(RESULT_OK, intent);
            
            finish();
            
            //부모가 있을경우
            if ( null != this.m_objDocument.getParentDoc()) {
                // 부모창에 자식창의 타이틀명을 전달한다.
                String strTitle = this.m_objDocument.getFrameAttrib().getTitle();
                String[] strTitleParams = { strTitle };
                
                if( ( -1 ) != ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAction(-1, 86, strTitleParams, true) ) {
                    ((LightJDoc)this.m_objDocument.getParentDoc()).executeScriptAfterAction(-1, 86, strTitleParams);
                }
            }
            
            if(m_arFormAnimation != null) {
                overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
            }
        }
    }
    
    /**
     * Tears down in order: Wi-Fi check, background service, speech and media, flip view, document,
     * input bar, view, DMT document, receivers. A user close then pops e-book state. Logs are
     * flushed and drawables unbound. Finally the parent document goes back to DataService, and
     * this document is visible to the base class only during super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if((WifiLibrary.activity != null) && WifiLibrary.b_isinitialized) WifiLibrary.checkWifiStatus();
        if( isServiceRunning() ) {
            Intent intent = new Intent(getApplicationContext(), BaseService.class);
            stopService(intent);
        }
        
        //START:TTS를 종료시킨다.
        if( null != this.m_objDocument ) {
            this.m_objDocument.stopTtsAppDestroy();
            this.m_objDocument.stopAllMediaVoiceDestroy();
        }
        //END
        
        if( null != this.mFlipView ) {
            this.mFlipView.recycleAllPage();
            this.mFlipView = null;
        }
        
        if( null != this.m_objDocument ) {
            LauncherApplication.getInstance().clearChildDoc();
            this.m_objDocument.onDestroyProc();
        }
        if( null != this.m_objInputBar ) {
            this.m_objInputBar.onDestroyProc();
        }
        if( null != this.m_objModelView ) {
            this.m_objModelView.onDestroyProc();
            this.m_objModelView = null;
        }
        if(m_objDMTDocument!=null){
            LauncherApplication.getInstance().clearChildDoc();
            m_objDMTDocument.onDestroyProc();
            m_objDMTDocument = null;
        }
        if( null != this.m_objReceiverManager) this.m_objReceiverManager.unregisterReceiverManager(this);
        
        
        /********* Ebook 일때 환경정보를 백업 해 놓은 Hashmap 에 있는 정보를 지우고 가장 마지막 키값을 참조하여서 전역변수에도 적용한다. ***/
        if(null != EbookInfo.ebookInfoHashMap && userClose){
            
            // Example: books {0:A, 1:B} with key B give lastIndex 1. B and index 1 are removed and
            // one book remains, so lastIndex becomes 0. A's snapshot is restored into the statics
            // with the QPM name A.QEB.
            int lastIndex = EbookInfo.ebookInfoHashMap.size()  - 1;
            
            EbookInfo.ebookInfoHashMap.remove(EbookInfo.key);
            EbookInfo.ebookKeyMap.remove(Integer.valueOf(lastIndex));
            
            //이북정보가 남아있다면
            if(EbookInfo.ebookInfoHashMap.size() != 0){
                lastIndex = lastIndex - 1;
                //이전 이북 정보의 키값을 가져옴.
                String lastKey = EbookInfo.ebookKeyMap.get(lastIndex);
                
                EbookInfo ebookinfo = EbookInfo.ebookInfoHashMap.get(lastKey);
                
                if(ebookinfo != null){
                    //이전 이북 환경정보를 전역변수에 적용시킴
                    EbookInfo.s_DMTFrameAttrib = ebookinfo.getP_DMTFrameAttrib();
                    EbookInfo.s_DMTDoc = ebookinfo.getP_DMTDoc();
                    EbookInfo.s_nDrawingPage = ebookinfo.getP_nDrawingPage();
                    EbookInfo.s_nAllPage= ebookinfo.getP_nAllPage();
                    EbookInfo.s_nPage = ebookinfo.getP_nPage();
                    EbookInfo.s_strModelPath= ebookinfo.getP_strModelPath();
                    EbookInfo.s_strPagePath = ebookinfo.getP_strPagePath();
                    EbookInfo.key= ebookinfo.getP_key();
                    
                    this.m_objEnvironmentInfo.setstrQPMname(lastKey + ".QEB");
                    
                    // 시작/종료 애니메이션이 설정되어 있는 경우 적용한다.
                    long nAniNo = EbookInfo.s_DMTFrameAttrib.getFormAnimation();
                    int[] arAnimation = {0, 0, 0, 0};
                    
                    if(0 <= nAniNo ) arAnimation = getFormAnimation(nAniNo);
                    
                    // e-book 일 경우 애니메이션이 기본값이면 플립뷰를 초기화한다.
                    if(m_objEnvironmentInfo.isEbook() && arAnimation[0] == 0) {
                        this.initFlipView();
                    }
                }
            }
            
        }
        m_objControlBar = null;
        
        LogWriterLib.flush();
        
        RecycleUtils.unbindDrawables(findViewById(R.id.FrameLayoutMain));
        System.gc();
        
        if( null != this.m_objDocument ) {
            if(this.m_objDocument.getParentDoc() instanceof  LightJDoc) {
                // The parent form becomes DataService's current document and environment again.
                DataService.setLightJDoc((LightJDoc)this.m_objDocument.getParentDoc());
                DataService.s_environmentInfo = ((LightJDoc)this.m_objDocument.getParentDoc()).getEnvironmentInfo();
            }
            
            // The base class can read this document only for the duration of super.onDestroy();
            // the reference is cleared right after.
            super.setTempLighJDoc( this.m_objDocument );
        }
        
        super.onDestroy();
        
        super.setTempLighJDoc(null);
    }
    
    /**
     * 재로그인 Dialog 호출.
     */
    private void loginAgain() {
        // Runs the session login unless a session dialog is flagged as open, then clears that
        // flag.
        if(!MessageDialog.s_bSessionDialogOn) {
            new LoginManager(this, this.m_objEnvironmentInfo).executeSessionLogin();
            MessageDialog.s_bSessionDialogOn = false;
        }
    }
    
    /**
     * Returns whether the environment reports a server change after the session login.
     */
    private boolean loginChange() {
        new LoginManager(this, this.m_objEnvironmentInfo).executeSessionLogin();
        return this.m_objEnvironmentInfo.isServerChanged();
    }
    
    private void autologinAgain() {       
        new LoginManager(this, this.m_objEnvironmentInfo).executeAutologinAgain();
    }    
    
    //한접에서 다른 것을 호출하기 위해 접속화면으로 줌.
    private void doEngineExecute(String strQPM, String strArguments, String strModelVars) {
        
        // Opens MenuFileActivity as an executor for another project. Request 23 brings back
        // results such as SSL_INFO or MBIZ_RESULT.
        Intent qchannel = new Intent(getApplicationContext(), MenuFileActivity.class);
        
        Bundle bundle = new Bundle();
        
        bundle.putBoolean("BKOPENEXECUTOR", true);
        bundle.putString("BKPROJECTNAME", strQPM);
        if(!StringLib.isEmpty(strModelVars)) {
            ConnectionModel objConnectionModel = new ConnectionModel();
            String strRefVarValues = objConnectionModel.makeSendDataString(strModelVars, this.m_objDocument);
            bundle.putString("BKMODELVARIABLE", strRefVarValues );
        }
        qchannel.putExtras(bundle);
        
        try{
            startActivityForResult(qchannel, 23);
        }catch (ActivityNotFoundException e){
            Toast.makeText(this, getString (R.string.msg_mapmodelactivity_1), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /**
     * Switches credentials and server: the first department entry takes the server name as its
     * code, and a session login runs. On a server change the SQL query generator state is rebuilt.
     * setChangeSuccess records the outcome for the script.
     */
    private void changeServer(String strID, String strPW, String strServerName) {
        this.m_objEnvironmentInfo.setUserId(strID);
        this.m_objEnvironmentInfo.setUserPwd(strPW);
        
        ArrayList<DeptInfo> arDeptInfo = UserInfo.getDepInfoArray();
        if(arDeptInfo.size() > 0) {
            DeptInfo objDeptInfo = arDeptInfo.get(0);
            objDeptInfo.setDeptCode(strServerName);
        }
        
        if(this.loginChange()) {
            this.m_objSQLModel.setQueryGeneratorState(QueryGeneratorFactory.createQueryGeneratorState(
                    LauncherApplication.getInstance().getStateManager(), SQLModel.s_bUseMultiDB ) );
            this.m_objEnvironmentInfo.setChangeSuccess(true);
        } else {
            this.m_objEnvironmentInfo.setChangeSuccess(false);
        }
    }
    
    /**
     * GPS 설정창 호출.
     */
    private void showGPSOption() {
        // Opens the system location settings screen.
        Intent objIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(objIntent);
    }
    
    /**
     * External 실행기 인터페이스
     *
     * @param arParams 문자열 Array
     */
    private void doProgramExecute(String strPackageName, String strQPM, CStringArray arParams) {
        
        // Targets the component <package>.<class>; for example (com.x, Printer) gives
        // com.x/com.x.Printer. Request 23 brings back its result.
        ComponentName stComponentName = new ComponentName(strPackageName, strPackageName + "." + strQPM);
        
        Intent stIntent = new Intent(Intent.ACTION_VIEW );
        stIntent.setComponent(stComponentName);
        
        if(arParams!=null){
            String temp = "";
            String str[] = new String[arParams.size()];
            
            // CVariantX items are converted with toStringX, and strings pass as they are. "@path"
            // in any letter case is replaced by the project's real path. Values are trimmed and
            // sent under both MBIZ_DATA and SMART_DATA.
            for(int index = 0; index < arParams.size(); index++){
                if(((Object) arParams.get(index)) instanceof CVariantX){
                    temp = ((CVariantX)(Object) arParams.get(index)).toStringX();
                }else if(arParams.get(index) instanceof String){
                    temp = arParams.get(index);
                }
                if(temp.toLowerCase().equals("@path")){
                    temp = FileLib.getRealFilepath(temp, this.m_objDocument.getProjectName());
                }
                
                str[index] = temp;
                str[index] = str[index].trim();
            }
            Bundle bundle = new Bundle();
            bundle.putStringArray( "MBIZ_DATA" , str);
            bundle.putStringArray( "SMART_DATA"  ,str);
            stIntent.putExtras(bundle);
        }
        
        try{
            startActivityForResult(stIntent, 23);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            Toast.makeText(this, getText(R.string.msg_mapmodelactivity_1).toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    
    /***
     * 자식 모델 파일의 경로를 구한다.
     * 우선순위 : 앱 저장경로 > 모델경로 > System 저장경로
     *
     * @param fileName : 파일이름
     */
    private File getChildModelFile(String fileName) {
        // With a project name, the project path is returned without an existence check, and
        // openChildModel tests it. Otherwise the model's own folder is tried before the deploy
        // folder.
        File objFile = null;
        
        String strPath;
        String strProjectName = this.m_objEnvironmentInfo.getProjectName();
        
        //앱폴더에 있는지 확인
        if(!StringLib.isEmpty(strProjectName) ) {
            strPath = FileLib.getProjectPath(strProjectName)+"/"+fileName;
            objFile = new File( strPath );
            
            return objFile;
            //현재 파일이 있는 폴더에서 같이 있는지 확인
        } else  {
            strProjectName = new File(this.m_strModelPath).getParent();
            strPath =  strProjectName+"/"+fileName;
            objFile = new File(strPath);
            
            if( objFile != null && objFile.exists()) {
                return objFile;
            } else {
                strPath =  FileLib.getDeployPath() + "/" + fileName;
                objFile = new File(strPath);
                return objFile;
            }
        }
    }
    
    /*************************************************
     *
     * 폼 이동 애니매이션 구하기.
     * 결과 : [0]종료1, [1]시작1, [2]종료2, [3]시작2
     *
     *************************************************/
    private int[] getFormAnimation(long dwFunctionEx) {
        
        // 넘어온 Animation 값을 비트 구간별로 나누어 구해낸다.
        long nLine2 = (long)Math.pow(2, 11);
        // Field boundaries of the 64-bit value: bits 0-10 enter1, 11-20 exit1, 21-30 exit2, 31-40
        // enter2, 41-42 speed1, 43 and up speed2. Within a field, the highest set bit gives the
        // code through log2.
        long nLine3 = (long)Math.pow(2, 21);
        long nLine4 = (long)Math.pow(2, 31);
        long nLine5 = (long)Math.pow(2, 41);
        long nLine6 = (long)Math.pow(2, 43);
        
        int[] arAni = new int[4];
        
        int nEnter1 = 0;
        int nExit1 = 0;
        int nExit2 = 0;
        int nEnter2 = 0;
        int nSpeed1 = 0;
        int nSpeed2 = 0;
        
        // 시작1 - line2
        int nTemp = (int)(dwFunctionEx % nLine2);
        // Enter1 code = highest bit + 2, so bit 0 gives 2. Example: 8200 = 8 + 8192 gives enter1
        // log2(8) + 2 = 5. Subtracting 8 leaves 8192, so exit1 = 13 - 9 = 4.
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            nEnter1 = (int)(Math.log(nTemp) / Math.log(2)) + 2;
        }
        
        // 종료1 - line3
        nTemp = (int)(dwFunctionEx % nLine3);
        // Exit1 code = bit - 9, so bit 11 gives 2. Each field's bits are subtracted before the
        // next modulo, so lower fields do not leak upward.
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            nExit1 = (int)(Math.log(nTemp) / Math.log(2)) - 9;
        }
        
        // 종료2 - line4
        nTemp = (int)(dwFunctionEx % nLine4);
        // Exit2 code = bit - 19, so bit 21 gives 2.
        if( 0 < nTemp ) {
            dwFunctionEx = dwFunctionEx - nTemp;
            nExit2 = (int)(Math.log(nTemp) / Math.log(2)) - 19;
        }
        
        // 시작2 - line5
        long lnTemp = dwFunctionEx % nLine5;
        // Enter2 uses a long remainder because it can exceed the int range; code = bit - 29, so
        // bit 31 gives 2.
        if( 0 < lnTemp ) {
            dwFunctionEx = dwFunctionEx - lnTemp;
            nEnter2 = (int)(Math.log(lnTemp) / Math.log(2)) - 29;
        }
        
        // 속도1 - line6
        lnTemp = dwFunctionEx % nLine6;
        // Speed1 = bit - 40: bit 41 gives 1 (fast) and bit 42 gives 2 (slow).
        if( 0 < lnTemp ) {
            dwFunctionEx = dwFunctionEx - lnTemp;
            nSpeed1 = (int)(Math.log(lnTemp) / Math.log(2)) - 40;
        }
        
        // 속도2 - line6 이상
        lnTemp = dwFunctionEx / nLine6;
        // Speed2 counts from bit 43: bit 43 gives 1 and bit 44 gives 2.
        if( 0 < lnTemp ) {
            nSpeed2 = (int)(Math.log(lnTemp) / Math.log(2)) + 1;
        }
        
        // For 8200 the result is {slide-left-out, slide-left-in, 0, 0} at normal speed.
        arAni[0] = getExitAnimation(nSpeed1, nExit1);
        arAni[1] = getEnterAnimation(nSpeed1, nEnter1, true);
        arAni[2] = getExitAnimation(nSpeed2, nExit2);
        arAni[3] = getEnterAnimation(nSpeed2, nEnter2, false);
        
        return arAni;
    }
    
    /*************************************************
     *
     * 시작 애니메이션 구하기
     *
     *************************************************/
    private int getEnterAnimation(int nAnimationSpeed, int nAnimationEnter, Boolean bMoveTo) {
        // The opening side (bMoveTo true) maps 2 to none and 3-9 to fade, zoom, slide left, slide
        // right, push up, push down and rotate, with flip as the default. The closing side maps
        // 2-8 to the same list, and 9 or any other code to none. Speeds outside 0-2 give 0.
        int nRetValue = 0;
        
        if(bMoveTo){
            // 보통속도
            if( 0 == nAnimationSpeed )
            {
                // A zero field decodes to code 0, which falls to the default and yields
                // form_flip_in unless the form is an e-book.
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            // 빠르게
            else if( 1 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in_fast;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter_fast;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in_fast;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in_fast;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in_fast;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in_fast;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in_fast;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            // 느리게
            else if( 2 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = 0;
                        break;
                    case 3:
                        nRetValue = R.anim.form_fade_in_slow;
                        break;
                    case 4:
                        nRetValue = R.anim.form_zoom_enter_slow;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_left_in_slow;
                        break;
                    case 6:
                        nRetValue = R.anim.form_slide_right_in_slow;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_up_in_slow;
                        break;
                    case 8:
                        nRetValue = R.anim.form_push_down_in_slow;
                        break;
                    case 9:
                        nRetValue = R.anim.form_rotate_in_slow;
                        break;
                    default:
                        nRetValue = R.anim.form_flip_in;		// 기본 애니메이션
                        break;
                }
            }
            
            // e-book 일 경우 0, 1 값이면 애니메이션을 적용하지 않는다.
            if((nAnimationEnter == 1 || nAnimationEnter == 0) && m_objEnvironmentInfo.isEbook() ) nRetValue = 0;
            
            // e-book 일 경우 2 값이면 빈 애니메이션을 돌려준다.
            if(nAnimationEnter == 2 && m_objEnvironmentInfo.isEbook())
                nRetValue = -1;		// empty animation
        }
        else
        {
            // 보통속도
            if( 0 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
            // 빠르게
            else if( 1 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in_fast;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter_fast;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in_fast;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in_fast;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in_fast;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in_fast;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in_fast;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
            // 느리게
            else if( 2 == nAnimationSpeed )
            {
                switch(nAnimationEnter)
                {
                    case 2:
                        nRetValue = R.anim.form_fade_in_slow;
                        break;
                    case 3:
                        nRetValue = R.anim.form_zoom_enter_slow;
                        break;
                    case 4:
                        nRetValue = R.anim.form_slide_left_in_slow;
                        break;
                    case 5:
                        nRetValue = R.anim.form_slide_right_in_slow;
                        break;
                    case 6:
                        nRetValue = R.anim.form_push_up_in_slow;
                        break;
                    case 7:
                        nRetValue = R.anim.form_push_down_in_slow;
                        break;
                    case 8:
                        nRetValue = R.anim.form_rotate_in_slow;
                        break;
                    case 9:
                        nRetValue = 0;
                        break;
                    default:
                        nRetValue = 0;
                        break;
                }
            }
        }
        
        return nRetValue;
    }
        
    /**
     * Opens a child model from a file when one exists at the resolved path. A name not ending in
     * qpm is read from the document's own input stream. A missing .qpm file shows an alert.
     */
    private void openChildModel(String strParam1, String strParam2, String strParam3) {
        boolean bIsFile = false;
        File objFile = null;
        
        objFile = getChildModelFile(strParam1);
        if( objFile.exists()  && objFile.isFile() ) {
            bIsFile = true;
        }
        
        if(bIsFile) {
            openThreadChildModel(objFile.getPath(), strParam2, strParam3, null, this.m_objEnvironmentInfo, false);
            
        } else if ( !strParam1.endsWith("qpm") && !strParam1.endsWith("QPM") ) {
            // 문서의 Stream으로 연다.
            openThreadChildModel(strParam1, strParam2, strParam3, this.m_objDocument.getInputStream(strParam1), this.m_objEnvironmentInfo, false);
        } else {
            //저장된 모델이 없습니다.
            MessageDialog.showAlertDialog(this, getText(R.string.msg_alarm).toString(), strParam1+" "+getText(R.string.msg_menumanageractivity_2).toString());
        }
    }
    
    /**
     * Chooses the child activity: a non-zero map type uses MapModelActivity, horizontal forms use
     * the landscape class, and e-books use the portrait class. The child gets the model name, the
     * environment, variable values, this document's path as parent key, the page flag and the
     * modal marker. Results come back as request 1.
     */
    @Override
    protected void openChildActivity(String strModelName, String strRefModelVar, String strBkModelModal, boolean isOpenPage) {
        Intent intent;
        if( this.m_objEnvironmentInfo.getMapType() != 0 ) {
            intent = new Intent(this, MapModelActivity.class);
        } else {
            if( null != this.m_objDocument && this.m_objDocument.getFrameAttrib().isHorizontalView() ) {
                intent = new Intent(this, LandScapeMapModelActivity.class);
            } else {
                if(this.m_objEnvironmentInfo.isEbook()) {		// e-book 일경우 PortraitMapModelActivity 로 이동
                    intent = new Intent(this, PortraitMapModelActivity.class);
                }else {
                    intent = new Intent(this, MapModelActivity.class);
                }
            }
        }
        intent.putExtra("_BKMODELNAME", strModelName);
        intent.putExtra("EnvInfo", this.m_objEnvironmentInfo);
        
        if(null != this.m_objDocument) {
            ConnectionModel objConnectionModel = new ConnectionModel();
            String strRefVarValues = objConnectionModel.makeSendDataString(strRefModelVar, this.m_objDocument);
            intent.putExtra("BKMODELREFVARINFO", strRefVarValues );
            intent.putExtra("_BKPARENTDOC", this.m_objDocument.getFilePath() );
            intent.putExtra("isOpenPage", isOpenPage);
            if(!StringLib.isEmpty(strBkModelModal)) {
                // The parent scale is saved only from a non-modal form, so opening a modal from a
                // modal keeps the value saved earlier.
                if( ! this.m_objDocument.isModalAtivity() ) {
                    GraphicLib.s_fParentsScale = GraphicLib.s_fScale;
                    GraphicLib.s_fParentsScaleY = GraphicLib.s_fScaleY;
                }
                intent.putExtra("_BKMODELMODAL", strBkModelModal );
            }
        }
        
        startActivityForResult(intent, 1);
    }


    /**
     * Routes results by request code. Request 1 is a child form closing, and QR codes go to the QR
     * manager. RESULT_OK results with data are dispatched by code to atoms, and 1001
     * re-initialises location atoms. Separate checks after that handle billing 1002, media
     * 1004-1007, payment 1008, storage 62 and web upload 10000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // 99999 is the result forceEngineExit sets, so an exit in a child calls
            // forceEngineExit here too, which sets 99999 for this form's own parent.
            if (99999 == resultCode) {
                forceEngineExit();
            }

            boolean isModal = false;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Variable values returned by the child are written into this document, and
                    // the parent save query is applied to its actions.
                    m_strRefVarInfo = bundle.getString("BKMODELREFVARINFO");
                    if (null != m_strRefVarInfo) {
                        ConnectionModel conModel = new ConnectionModel();
                        conModel.setSendDataInfo(m_strRefVarInfo, m_objDocument);
                    }
                    String strParentSaveQuery = bundle.getString("ParentSaveQuery");
                    if (strParentSaveQuery != null && strParentSaveQuery.length() > 0) {
                        m_objDocument.getActionManager().applyParentSaveQuery(strParentSaveQuery);
                    }

                    isModal = bundle.getBoolean("isModal");
                }
            }

            // The view is set again as the application's current view, and its saved scale is
            // restored before the re-layout.
            LauncherApplication.getInstance().setModelView(m_objModelView);
            m_objModelView.restoreScaleStaus();

            // The e-book flag is reset from this document's extension (.QEB or .QEBP).
            if (m_objDocument.getFilePath().endsWith(".QEB") || m_objDocument.getFilePath().endsWith(".QEBP")) {
                m_objEnvironmentInfo.setEbook(true);
            } else {
                m_objEnvironmentInfo.setEbook(false);
            }

            m_objModelView.setInitLayout(this);
            // isModal tells changeLayout whether the child that just closed was modal.
            m_objModelView.changeLayout(this, true, isModal, false);
            return;
        } else if (m_objQRCodeManager != null && m_objQRCodeManager.isQRCodeAction(requestCode)) {
            m_objQRCodeManager.updateQRCodeAction(requestCode, resultCode, data);
            return;
        } else if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            Scan pScan;

            if (bundle != null && requestCode != 16) {
                if (requestCode == 19) {
                    // Request 19 imports the chosen file into the Action atom named by SMART_VAR
                    // through OnImportExcel, using the atom's UTF-8 setting; failures are only
                    // logged.
                    String strExcelPath = bundle.getString("SELECT_PATH");
                    String strVar = bundle.getString("SMART_VAR");

                    try {
                        Action action = (Action) m_objDocument.getAtomByVarName(strVar);
                        ActionAttrib attrib = (ActionAttrib) action.getAttrib();

                        action.OnImportExcel(strExcelPath, attrib.isExcelUTF8());
                    } catch (Exception e) {
                        Log.e("ModelActivity", "Error on Parsing Action");
                    }
                } else if (requestCode == 10) {
                    String strSignalInfo = bundle.getString("SIGNAL_INFO");
                    String strImagePath = bundle.getString("SELECT_PATH");
                    signalEventProc(strImagePath, strSignalInfo);
                } else if (requestCode == 23) {
                    try {
                        // Request 23: SSL_INFO "0" is reported as ["SSL"] and other values as
                        // themselves, through script event 96.
                        String sslInfo = bundle.getString("SSL_INFO");
                        if (!StringLib.isEmpty(sslInfo)) {
                            if (sslInfo.equals("0")) {
                                String[] param = new String[]{"SSL"};
                                getDocument().executeScriptAction(-1, 96, param, true);
                            } else if (!sslInfo.equals("0")) {
                                String[] param = new String[]{sslInfo};
                                getDocument().executeScriptAction(-1, 96, param, true);
                            }
                        }

                        // MBIZ_RESULT is preferred, and SMART_RESULT is the fallback key.
                        String mbizResult = bundle.getString("MBIZ_RESULT");
                        if (StringLib.isEmpty(mbizResult))
                            mbizResult = bundle.getString("SMART_RESULT");


                        // A result containing the printer marker is split into [marker, remainder]
                        // and sent on the UI thread.
                        if (mbizResult != null && mbizResult.contains("BIXOLONPRINTER")) {
                            String[] param = new String[]{"BIXOLONPRINTER", mbizResult.replace("BIXOLONPRINTER", "")};
                            runOnUiThread(() -> getDocument().executeScriptAction(-1, 96, param, true));
                        } else if (!StringLib.isEmpty(mbizResult)) {
                            String[] param = new String[]{mbizResult};
                            getDocument().executeScriptAction(-1, 96, param, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 14) {
                    // Request 14 delivers an image from the scan screen for the Scan atom named by
                    // SCAN_VAR.
                    String strScanVar = bundle.getString("SCAN_VAR");
                    pScan = (Scan) m_objDocument.getAtomByVarName(strScanVar);
                    String imageRealName = bundle.getString("IMAGE_REAL_NAME");
                    String imageOriginName = bundle.getString("ORIGIN_NAME");
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                    File file = new File(strImagePath);

                    // File choice: ORIGIN_NAME if it names an existing file, else IMAGE_REAL_NAME,
                    // else IMAGE_FILE.
                    if (!StringLib.isEmpty(imageOriginName)) {
                        file = new File(imageOriginName);
                        // imageOriginName 경로가 정상경로가 아니라면 imageRealName경로를 사용
                        if (!file.isFile() || !file.exists()) {
                            file = new File(imageRealName);
                            // imageRealName 경로도 정상경로가 아니라면 imageFile경로를 사용
                            if (!file.isFile() || !file.exists())
                                file = new File(strImagePath);
                        }
                    }

                    byte[] btImageSrc;

                    // The EMPTY_IMAGE marker means there are no image bytes.
                    if (strImagePath.equals("EMPTY_IMAGE")) {
                        btImageSrc = null;
                    } else {
                        btImageSrc = FileLib.getByteArray(file);
                    }

                    // The image goes to the input-row dialog when one is open, to the selected
                    // scroll row when the scan sits in a scroll atom, or to the atom itself.
                    Scrollable pScrollAtom = pScan.getScrollAtom();
                    if (file.exists()) {
                        if (pScrollAtom != null) {
                            if (pScrollAtom instanceof ExtensionScrollAtom) {
                                ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                if (bInputRowDialog) {
                                    ScanofAtom pScanofAtom = null;
                                    LinearLayout pLine = pNewScrollAtom.getInputRowLayout();
                                    if (pLine == null) {
                                        return;
                                    }

                                    // The dialog's editable views are children of child 1 of the
                                    // row layout; the scan view is found by a tag equal to the
                                    // variable name.
                                    RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                                    for (int i = 0; i < pRoot.getChildCount(); i++) {
                                        View itemview = pRoot.getChildAt(i);
                                        if (itemview instanceof ScanofAtom && itemview.getTag().equals(pScan.getVarName())) {
                                            pScanofAtom = (ScanofAtom) itemview;
                                            break;
                                        }
                                    }

                                    pScanofAtom.setImage(btImageSrc);
                                    pScanofAtom.setValue(file.getPath());
                                } else {
                                    ScanofAtom pScanofAtom = (ScanofAtom) pNewScrollAtom.getAtomView(pScan, pScrollAtom.getSelectedRow());
                                    pScanofAtom.setValue(file.getPath());
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pScan.getVarName(), btImageSrc);
                                    // The row is marked for image update and the list is
                                    // refreshed.
                                    pNewScrollAtom.addImgUpdateRow(pScrollAtom.getSelectedRow());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            } else {
                                ScanofAtom pScanofAtom = (ScanofAtom) pScrollAtom.getAtomView(pScan, pScrollAtom.getSelectedRow());
                                pScanofAtom.setImage(btImageSrc);
                                pScanofAtom.setValue(file.getPath());
                            }
                        } else {
                            pScan.setValue(btImageSrc);
                            if (pScan.getControl() != null) {
                                pScan.getControl().setValue(file.getPath());
                            }
                        }
                    } else {
                        // A missing file clears the value in the dialog, the row or the atom.
                        if (bInputRowDialog) {
                            ScanofAtom pScanofAtom = null;
                            LinearLayout pLine = ((ExtensionScrollAtom) pScrollAtom).getInputRowLayout();
                            if (pLine == null) {
                                return;
                            }

                            RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                            for (int i = 0; i < pRoot.getChildCount(); i++) {
                                View itemview = pRoot.getChildAt(i);
                                if (itemview instanceof ScanofAtom && itemview.getTag().equals(pScan.getVarName())) {
                                    pScanofAtom = (ScanofAtom) itemview;
                                    break;
                                }
                            }

                            pScanofAtom.setValue(null);
                        } else {
                            if (pScrollAtom != null) {
                                if (pScrollAtom instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pScan.getVarName(), (byte[]) null);
                                    pNewScrollAtom.addImgUpdateRow(pScrollAtom.getSelectedRow());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            }
                            pScan.setValue((byte[]) null);
                        }
                    }

                    String[] szParameter;
                    boolean bExecute;

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";

                    // Event 98 fires on the scan's own script first, then event 96 fires globally.
                    if (pScan != null) {

                        bExecute = true;
                        getDocument().executeScriptAction(pScan.getScriptIndex(), 98, szParameter, bExecute);

                        pScan.PlayAnimation(2100);
                    }
                    //Scan의 Type이 사진이면 사진의 색상을 찾아 signal을 전달한다.
                    ScanAttrib pAttrib = (ScanAttrib) pScan.getAttrib();
                    // Input type 7 with a sampled pixel sends ["Camera", "r,g,b"], for example
                    // "255,128,0"; other cases send ["SCAN"].
                    if ((pAttrib.getDefaultInputType() == 7) && (pScan.getPixelColor() != null)) {
                        int[] colorArray = pScan.getPixelColor();
                        szParameter = new String[2];
                        szParameter[0] = "Camera";
                        szParameter[1] = String.format("%d,%d,%d", colorArray[0], colorArray[1], colorArray[2]);
                        bExecute = true;
                        getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                    } else {
                        szParameter = new String[1];
                        szParameter[0] = "SCAN";
                        bExecute = true;
                        getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                    }


                } else if (requestCode == 70) {
                    // Request 70 works like request 14 for a PictureAtom, but scroll rows store
                    // the file path instead of bytes, and the origin path is kept on the view.
                    String strScanVar = bundle.getString("SCAN_VAR");

                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    String imageOriginName = bundle.getString("ORIGIN_NAME");
                    boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                    File file = new File(strImagePath);

                    byte[] btImageSrc;

                    if (strImagePath.equals("EMPTY_IMAGE")) {
                        btImageSrc = null;
                    } else {
                        btImageSrc = FileLib.getByteArray(file);
                    }

                    Scrollable pScrollAtom = pPictureAtom.getScrollAtom();
                    if (file.exists()) {
                        if (pScrollAtom != null) {
                            if (pScrollAtom instanceof ExtensionScrollAtom) {
                                ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                if (bInputRowDialog) {
                                    PictureofAtom pPictureofAtom = null;
                                    LinearLayout pLine = pNewScrollAtom.getInputRowLayout();
                                    if (pLine == null) {
                                        return;
                                    }

                                    RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                                    for (int i = 0; i < pRoot.getChildCount(); i++) {
                                        View itemview = pRoot.getChildAt(i);
                                        if (itemview instanceof PictureofAtom && itemview.getTag().equals(pPictureAtom.getVarName())) {
                                            pPictureofAtom = (PictureofAtom) itemview;
                                            break;
                                        }
                                    }

                                    pPictureofAtom.setValue(file.getPath());
                                    pPictureofAtom.setOriginPath(imageOriginName);
                                } else {
                                    PictureofAtom pPictureofAtom = (PictureofAtom) pNewScrollAtom.getAtomView(pPictureAtom, pScrollAtom.getSelectedRow());
                                    if (pPictureofAtom != null) {
                                        if (StringLib.isEmpty(imageOriginName))
                                            pPictureofAtom.setOriginPath(file.getPath());
                                        else
                                            pPictureofAtom.setOriginPath(imageOriginName);
                                    }
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pPictureAtom.getVarName(), file.getPath());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            } else {
                                PictureofAtom pPictureofAtom = (PictureofAtom) pScrollAtom.getAtomView(pPictureAtom, pScrollAtom.getSelectedRow());
                                if (StringLib.isEmpty(imageOriginName))
                                    pPictureofAtom.setOriginPath(file.getPath());
                                else
                                    pPictureofAtom.setOriginPath(imageOriginName);
                                pPictureofAtom.setImage(btImageSrc, false);
                            }
                        } else {
                            PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                            if (pPictureofAtom != null) {
                                pPictureofAtom.setValue(file.getPath());
                                pPictureofAtom.setOriginPath(imageOriginName);
                            }
                            pPictureAtom.setValue(btImageSrc);
                            pPictureAtom.getControl().setOriginPath(imageOriginName);
                        }
                    } else {
                        if (bInputRowDialog) {
                            PictureofAtom pPictureofAtom = null;
                            LinearLayout pLine = ((ExtensionScrollAtom) pScrollAtom).getInputRowLayout();
                            if (pLine == null) {
                                return;
                            }

                            RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                            for (int i = 0; i < pRoot.getChildCount(); i++) {
                                View itemview = pRoot.getChildAt(i);
                                if (itemview instanceof PictureofAtom && itemview.getTag().equals(pPictureAtom.getVarName())) {
                                    pPictureofAtom = (PictureofAtom) itemview;
                                    break;
                                }
                            }

                            pPictureofAtom.setValue(null);
                        } else {
                            if (pScrollAtom != null) {
                                if (pScrollAtom instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pPictureAtom.getVarName(), "");
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            }
                            pPictureAtom.setValue((byte[]) null);
                        }
                    }

                    String[] szParameter;
                    boolean bExecute;

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";

                    if (pPictureAtom != null) {

                        bExecute = true;
                        getDocument().executeScriptAction(pPictureAtom.getScriptIndex(), 98, szParameter, bExecute);

                        pPictureAtom.PlayAnimation(2100);
                    }

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";
                    bExecute = true;
                    getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                } else if (requestCode == 56) {
                    // Request 56 delivers image bytes for the VerbalITT atom, or null when the
                    // file is gone.
                    String strScanVar = bundle.getString("SCAN_VAR");
                    VerbalITT pVerbalITT = (VerbalITT) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");

                    File file = new File(strImagePath);
                    byte[] btImageSrc = FileLib.getByteArray(file);

                    if (file.exists()) {
                        pVerbalITT.setValue(btImageSrc);
                    } else {
                        pVerbalITT.setValue((byte[]) null);
                    }
                } else if (requestCode == 13) {
                    // Request 13 adds the camera file to the signal atom named in the document's
                    // activity event info.
                    String strCameraPath = bundle.getString("CAMERA_FILE");
                    if (!StringLib.isEmpty(strCameraPath))
                        signalEventProc(strCameraPath, m_objDocument.getActivityEventInfo());
                } else if (requestCode == 18 && bundle.getString("SELECT_PATH") != null && bundle.getString("SMART_VAR") != null) {
                    String strImagePath = bundle.getString("SELECT_PATH");
                    String strVar = bundle.getString("SMART_VAR");
                    SmartAttach attach = (SmartAttach) m_objDocument.getAtomByVarName(strVar);
                    attach.setFilePath(strImagePath);
                } else if (requestCode == 31) {

                    String strScanVar = bundle.getString("SCAN_VAR");
                    WebIFrame pWebPictureAtom = (WebIFrame) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    File file = new File(strImagePath);
                    FileLib.getByteArray(file);
                    file.exists();
                } else if (requestCode == 40) {
                    // Request 40 delivers the payment result string for the PG atom named by
                    // PG_VAR.
                    String strScanVar = bundle.getString("PG_VAR");
                    PGAtom pPGAtom = (PGAtom) m_objDocument.getAtomByVarName(strScanVar);
                    String strPGValue = bundle.getString("PG_RESULT");

                    if (pPGAtom != null) {
                        pPGAtom.setstrVarinfo(strPGValue);
                    }
                } else if (requestCode == 1003) {
                    // Request 1003 delivers a result flag and payment info for the payment atom
                    // named in the bundle.
                    int nResult = bundle.getInt("PAYMENT_RESULT_FLAG");
                    String strPGValue = bundle.getString("PAYMENT_INFO");
                    String strVar = bundle.getString("KAKAOPAY_VAR");
                    KakaoPayAtom pKakaoPayAtom = (KakaoPayAtom) m_objDocument.getAtomByVarName(strVar);

                    if (pKakaoPayAtom != null) {
                        pKakaoPayAtom.setstrVarinfo(strPGValue, nResult);
                    }
                } else if (requestCode == 384) {
                    // Request 384 connects the chosen device, by name and address for BLE, or by
                    // address for serial Bluetooth.
                    String strSmartVar = bundle.getString("BLUETOOTH_VAR");
                    boolean isLeBluetooth = bundle.getBoolean("ISLEBLUTOOTH", false);
                    BlueTooth pSmartAtom = (BlueTooth) m_objDocument.getAtomByVarName(strSmartVar);
                    // Get the device MAC address
                    String address = bundle.getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
                    if (isLeBluetooth) {
                        String name = bundle.getString("devicename", "Unknown Device");

                        BLEofAtom bleofAtom = (BLEofAtom) pSmartAtom.getM_wndAtom();
                        bleofAtom.connect(name, address);
                    } else {
                        pSmartAtom.getM_wndAtom().getM_BlueToothSPP().connect(address);
                    }
                } else if (requestCode == 385) {
                    // Request 385 reopens the device list for the same atom, passing the UUID when
                    // its view is BLE; that list's result arrives as request 384.
                    String strSmartVar = bundle.getString("BLUETOOTH_VAR");
                    BlueTooth pSmartAtom = (BlueTooth) m_objDocument.getAtomByVarName(strSmartVar);
                    Intent serverIntent = new Intent(pSmartAtom.getDocument().getActivityCtx(), DeviceList.class);
                    String strVar = pSmartAtom.getAttrib().getProperVar();

                    if (pSmartAtom.getAtomView() instanceof BLEofAtom) {
                        BlueToothAttrib attrib = (BlueToothAttrib) pSmartAtom.getAttrib();
                        serverIntent.putExtra("BLUETOOTH_UUID", attrib.getStrBluetoothUUID());
                        serverIntent.putExtra("ISLEBLUTOOTH", true);
                    }

                    serverIntent.putExtra("BLUETOOTH_VAR", strVar);
                    ((Activity) pSmartAtom.getDocument().getActivityCtx()).startActivityForResult(serverIntent, 384);
                } else if (requestCode == 30) {
                    // Request 30 passes the selected media URIs and thumbnail paths to the
                    // messenger view.
                    String strSmartVar = bundle.getString("MULTIMEDIA_VAR");
                    ArrayList aryInfo = bundle.getParcelableArrayList("EBOOKMULTIMEDIA_URI");
                    ArrayList<String> aryThumbInfo = bundle.getStringArrayList("MULTIMEDIA_FILE_PATH");

                    Atom pMultimediaAtom = m_objDocument.getAtomByVarName(strSmartVar);
                    SmartMessengerofAtom pMultimediaofAtom = (SmartMessengerofAtom) pMultimediaAtom.getAtomView();
                    pMultimediaofAtom.setSendInputImage(aryInfo, aryThumbInfo);
                } else if (m_objFaceCallbackManager != null) {
                    // Unmatched OK results go to the Facebook callback manager when one is set,
                    // then to super.
                    m_objFaceCallbackManager.onActivityResult(requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                try {

                    // Request 16 converts the gallery URI to a file and adds it to the signal
                    // atom.
                    if (requestCode == 16) {
                        Uri selectdImageUri = data.getData();

                        if (selectdImageUri != null) {
                            File file = UriLib.convertImageUriToFile(selectdImageUri, this);

                            if (file != null) {
                                signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
                            }
                        }
                    } else if (requestCode == 15) {
                        // Request 15: UriLib resolves the file itself, without a URI.
                        File file = UriLib.convertImageUriToFile(null, this);

                        if (file != null) {
                            signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
                        }
                    } else if (requestCode == 60) {
                        // Request 60 persists read and write access to the chosen folder across
                        // restarts and confirms it with a toast naming the folder.
                        Uri selectedImageUri = data.getData();

                        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, selectedImageUri);

                        grantUriPermission(getPackageName(), selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        getContentResolver().takePersistableUriPermission(selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Toast.makeText(MapModelActivity.this, String.format(StringRes.msg_permission_requier_access_success, pickedDir.getName()), Toast.LENGTH_LONG).show();
                    } else if (requestCode == 32) {
                        // Request 32 puts gallery photos into the Scan or PictureAtom named by
                        // m_strContextScrollVar. ClipData means a multiple selection and a data
                        // URI means a single one.
                        try {
                            boolean isMultiSelect = false;
                            boolean isSingleSelect = false;
                            String strPhotoPath = "";
                            ArrayList<String> aryPhotoPath = new ArrayList();

                            if (data.getClipData() != null) {
                                isMultiSelect = true;
                                ClipData clipData = data.getClipData();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri imageUri = item.getUri();

                                    File file = UriLib.convertImageUriToFile_aboveKitkat(imageUri, this);

                                    strPhotoPath = file + "";

                                    aryPhotoPath.add(strPhotoPath);
                                }
                            } else if (data.getData() != null) {
                                isSingleSelect = true;
                                Uri selectdImageUri = data.getData();

                                File file = UriLib.convertImageUriToFile_aboveKitkat(selectdImageUri, this);

                                strPhotoPath = file + "";
                            }

                            String strVar = m_strContextScrollVar;
                            // Scans store PNG bytes in the row or atom (PNG ignores the quality
                            // value), while pictures store the file path.
                            if (m_objDocument.getAtomByVarName(strVar) instanceof Scan) {
                                if (isSingleSelect) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;

                                    Bitmap orgImage = BitmapFactory.decodeFile(strPhotoPath, options);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] btImageSrc = stream.toByteArray();
                                    orgImage.recycle();

                                    pScan = (Scan) m_objDocument.getAtomByVarName(strVar);

                                    if (pScan.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pScan.getScrollAtom();
                                        // Rows are filled from getCountSureInputRow_Prop onward,
                                        // and several photos take consecutive rows: a start of 3
                                        // with two photos fills rows 3 and 4.
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        ((ScanofAtom) scrollAtom.getAtomView(pScan, nSelectedRow)).setValue(strPhotoPath);

                                        scrollAtom.setValue(nSelectedRow, pScan.getVarName(), btImageSrc);
                                        scrollAtom.addImgUpdateRow(nSelectedRow);

                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        pScan.setValue(btImageSrc);

                                        if (pScan.getControl() != null) {
                                            pScan.getControl().setValue(strPhotoPath);
                                        }
                                    }
                                } else {
                                    pScan = (Scan) m_objDocument.getAtomByVarName(strVar);

                                    if (pScan.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pScan.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        for (int i = 0; i < aryPhotoPath.size(); i++) {

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(i), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            ((ScanofAtom) scrollAtom.getAtomView(pScan, nSelectedRow + i)).setValue(aryPhotoPath.get(i));

                                            scrollAtom.setValue(nSelectedRow + i, pScan.getVarName(), btImageSrc);
                                            scrollAtom.addImgUpdateRow(nSelectedRow + i);
                                        }
                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        // Outside a scroll atom only the first selected photo is
                                        // used.
                                        if (aryPhotoPath.size() > 0) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(0), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            pScan.setValue(btImageSrc);

                                            if (pScan.getControl() != null) {
                                                pScan.getControl().setValue(strPhotoPath);
                                            }
                                        }
                                    }
                                }
                            } else if (m_objDocument.getAtomByVarName(strVar) instanceof PictureAtom) {
                                if (isSingleSelect) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;

                                    Bitmap orgImage = BitmapFactory.decodeFile(strPhotoPath, options);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] btImageSrc = stream.toByteArray();
                                    orgImage.recycle();

                                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strVar);
                                    if (pPictureAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pPictureAtom.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        ((PictureofAtom) scrollAtom.getAtomView(pPictureAtom, nSelectedRow)).setOriginPath(strPhotoPath);
                                        scrollAtom.setValue(nSelectedRow, pPictureAtom.getVarName(), strPhotoPath);

                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                                        if (pPictureofAtom != null) {
                                            pPictureofAtom.setValue(strPhotoPath);
                                            pPictureofAtom.setOriginPath(strPhotoPath);
                                        }
                                        pPictureAtom.setValue(btImageSrc);

                                        pPictureAtom.getControl().setOriginPath(strPhotoPath);
                                    }
                                } else {
                                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strVar);
                                    if (pPictureAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pPictureAtom.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        for (int i = 0; i < aryPhotoPath.size(); i++) {

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(i), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            ((PictureofAtom) scrollAtom.getAtomView(pPictureAtom, nSelectedRow + i)).setValue(aryPhotoPath.get(i));
                                            scrollAtom.setValue(nSelectedRow + i, pPictureAtom.getVarName(), aryPhotoPath.get(i));
                                        }
                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        if (aryPhotoPath.size() > 0) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(0), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                                            if (pPictureofAtom != null) {
                                                pPictureofAtom.setValue(strPhotoPath);
                                                pPictureofAtom.setOriginPath(strPhotoPath);
                                            }

                                            pPictureAtom.setValue(btImageSrc);

                                            pPictureAtom.getControl().setOriginPath(strPhotoPath);

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ModelActivity", "Error on Parsing Multi Select Action");
                        }
                    }
                } catch (IOException e) {
                    // 오류는 무시하고 경고창을 출력하지 않는다.

                }
            }
        } else if (requestCode == 1001) {
            // LocAddr 아톰을 다시 초기화한다.
            for (Atom pAtom : m_objDocument.getAtomByOrder()) {
                // Reached only when none of the earlier branches matched, that is, when the result
                // was not RESULT_OK or had no data; LocAddr atoms are re-initialised.
                if ((pAtom != null) && (pAtom.getClass() == LocAddr.class)) {
                    pAtom.initAtom();
                }
            }
        }
        // Request 1002, in-app billing, expects data with an atomVar extra. Success fires script
        // event 1517 with the product id, and failures fire 1518 with a reason.
        if (requestCode == 1002) {
            Bundle bundle = data.getExtras();
            String strScanVar = bundle.getString("atomVar");
            InAppBillingAtom pInAppBilingAtom = (InAppBillingAtom) m_objDocument.getAtomByVarName(strScanVar);
            if (pInAppBilingAtom == null) return;

            // RESULT_OK passes the productId extra as the single parameter of event 1517.
            if (resultCode == Activity.RESULT_OK) {
                String strProductId = bundle.getString("productId");
                String strProductTitle = bundle.getString("productTitle");
                if (pInAppBilingAtom != null) {
                    String[] strParameter = new String[1];
                    strParameter[0] = strProductId;
                    if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1517, strParameter, true))
                        Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (pInAppBilingAtom != null) {
                    String reason = data.getStringExtra("reason");
                    String[] strParameter;
                    // A reason of "User Canceled" maps to the cancel string resource and any other
                    // reason to the no-item string; without a reason, a fixed cancel text is sent.
                    if (reason != null) {
                        if (reason.equals("User Canceled"))
                            strParameter = new String[]{getString(R.string.in_app_billing_user_cancled)};
                        else
                            strParameter = new String[]{getString(R.string.in_app_billing_no_item)};
                        if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction : " + reason);
                    } else {
                        strParameter = new String[1];
                        strParameter[0] = "사용자취소";
                        if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                    }
                }
            } else {
                // Other result codes report a fixed generic reason, or a fixed cancel text when
                // resultCode is 1.
                String strException = "기타이유";
                if (resultCode == 1)
                    strException = "사용자 취소";
                if (pInAppBilingAtom != null) {
                    String[] strParameter;
                    strParameter = new String[1];
                    strParameter[0] = strException;
                    if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                        Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                }
            }
        }
        // Requests 1004-1007 deliver gallery media for a multimedia atom. Request 1007 on an
        // EBookMultiMedia sets thumbnails; other e-book cases set media with the row and dialog
        // info.
        if (requestCode == 1004 ||
                requestCode == 1005 ||
                requestCode == 1006 ||
                requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();
                String strVar = bundle.getString("MULTIMEDIA_VAR");
                Uri imageUri = bundle.getParcelable("MULTIMEDIA_URI");

                int nRow = bundle.getInt("MULTIMEDIA_SCROLL_POS");
                boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                ArrayList aryEBookMultiMediaInfo = bundle.getParcelableArrayList("EBOOKMULTIMEDIA_URI");
                ArrayList<String> strThumbnailName = bundle.getStringArrayList("MULTIMEDIA_FILE_NAME");

                Atom pAtom = m_objDocument.getAtomByVarName(strVar);

                boolean isSetEbook = (pAtom instanceof EBookMultiMedia);

                if (isSetEbook && requestCode == 1007) {
                    EBookMultiMedia pNewPictureAtom = (EBookMultiMedia) pAtom;
                    pNewPictureAtom.setGalleryPicThumbnail(aryEBookMultiMediaInfo);
                } else if (pAtom instanceof MultiMediaAtom) {
                    MultiMediaAtom pNewPictureAtom = (MultiMediaAtom) pAtom;
                    pNewPictureAtom.setGalleryPicMedia(imageUri);
                } else if (isSetEbook) {
                    EBookMultiMedia pNewPictureAtom = (EBookMultiMedia) pAtom;
                    pNewPictureAtom.setGalleryPicMedia(aryEBookMultiMediaInfo, strThumbnailName, nRow, bInputRowDialog);
                }
            }
        }
        if (requestCode == 1008) {
            Atom pPGAtom = null;
            // Request 1008 without data reports a failure on the first PGAtom of the form.
            if (data == null) {
                String[] strParameter = new String[1];
                strParameter[0] = "결제실패";
                for (Atom pAtom : getDocument().getAtomByOrder()) {
                    if (pAtom instanceof PGAtom) {
                        pPGAtom = pAtom;
                        break;
                    }
                }
                if (pPGAtom != null && -1 != getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true)) {
                    Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                } else {
                    Log.e("InAppBillingAtom", "No PGATOM and InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                }
                return;
            }

            Bundle bundle = null;
            if (data != null)
                bundle = data.getExtras();

            // A non-empty strOID opens the payment return page in PGActivity again as request
            // 1008, so the flow repeats until a result without an order id arrives.
            if (bundle != null && !bundle.getString("strOID", "").equals("")) {
                String strOID = bundle.getString("strOID");
                String strURL = InicisBillingHelper.m_strDomain + "/PayForward.do?JspName=mx_rreturn.jsp&P_OID=" + strOID + "&vpresult=00";

                Intent intent = new Intent(getApplicationContext(), PGActivity.class);
                intent.putExtra("P_GOODS", bundle.getString("P_GOODS"));
                intent.putExtra("P_PLATFORM", "android");
                intent.putExtra("P_MOBILE", bundle.getString("P_MOBILE"));
                intent.putExtra("projectname", bundle.getString("projectname"));
                intent.putExtra("productID", bundle.getString("P_GOODS"));
                intent.putExtra("strOID", strOID);
                intent.putExtra("URL", strURL);

                startActivityForResult(intent, 1008);
            } else {
                if (bundle != null) {
                    boolean result = bundle.getBoolean("result", false);
                    String reason = bundle.getString("reason");

                    String productID = bundle.getString("productID");
                    String projectName = bundle.getString("projectname");
                    // Without projectname the first PGAtom is used; otherwise the atom with that
                    // variable name.
                    if (projectName == null) {
                        for (Atom pAtom : getDocument().getAtomByOrder()) {
                            if (pAtom instanceof PGAtom) {
                                pPGAtom = pAtom;
                                break;
                            }
                        }
                    } else {
                        pPGAtom = m_objDocument.getAtomByVarName(projectName);
                    }
                    if (pPGAtom == null) {
                        Log.e("MapModelActivity", "CannotFind PGAtom in Form");
                        return;
                    }

                    String[] strParameter;
                    // Fixed reason strings decide the event: success gives 1517 with the product
                    // id; the failure string, the cancel string and anything else give 1518.
                    if (result && reason.equals("결제성공")) {
                        strParameter = new String[1];
                        strParameter[0] = productID;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1517, strParameter, true))
                            Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");

                    } else if (!result & reason.equals("결제실패")) {
                        strParameter = new String[1];
                        strParameter[0] = reason;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom PAYMENT_FAILED ");
                    } else if (!result & reason.equals("사용자취소")) {
                        strParameter = new String[1];
                        strParameter[0] = reason;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom User Cancel");
                    } else {
                        strParameter = new String[1];
                        strParameter[0] = "내부문제발생";
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom Inner App problem");
                    }
                }
            }
        }
        // Request 62 receives the storage tree chosen for CFuncServer. The yes and no handler
        // names stored in its preferences are called on success and on failure.
        if (requestCode == 62) {
            SharedPreferences pref = getSharedPreferences("CFuncServer", Context.MODE_PRIVATE);
            String funcyes = pref.getString("funcyes", null);

            if (resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();

                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (funcyes != null) {
                    try {
                        // setExecute prepares the form executor before callMsgHandler runs the
                        // named handler.
                        m_objDocument.getScriptServer().getFormExe().setExecute();
                        m_objDocument.callMsgHandler(funcyes, null, new CSymbol());
                    } catch (PQScriptException e) {
                        e.printStackTrace();
                        Log.e("MapModelActivity", "Error on Sending Result command in onActivityResult");
                    }

                }
            } else {
                String strProc2 = pref.getString("funcno", null);
                Log.e("MapModel", "strProc2 : " + strProc2);
                if (strProc2 != null) {
                    try {
                        m_objDocument.getScriptServer().getFormExe().setExecute();
                        m_objDocument.callMsgHandler(strProc2, null, new CSymbol());
                    } catch (PQScriptException e) {
                        Log.e("MapModelActivity", "Error on Sending Result command in onActivityResult");
                    }
                }
            }
        }
        // Request 10000 answers the WebView file chooser and, when a server address is set,
        // updates the requesting atom. Both fields are cleared before returning once the callback
        // has been answered.
        if (requestCode == 10000) {
            if (uploadMessage == null) return;
            // parseResult turns the activity result into the Uri[] that the chooser callback
            // expects.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));

            if (data != null) {
                File f = UriLib.convertImageUriToFile_aboveKitkat(data.getData(), this);   // file

                if (f != null) {
                    String szFilename = f.getName();

                    Atom pAtom = m_objDocument.getAtomByVarName(uploadWebstring);

                    String szServerURL;

                    if (!StringLib.isEmpty(m_objDocument.getEnvironmentInfo().getServerAddress())) {
                        // For a WebIFrame, the file is uploaded through FileService to the server
                        // address. A reply of "y" in either case points the frame at the download
                        // URL for that file name.
                        if ((pAtom != null) && (pAtom instanceof WebIFrame)) {

                            String szParameter1 = m_objDocument.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do" + "?";
                            szParameter1 += "fileName=" + szFilename + "&";
                            szParameter1 += "Kind=1";

                            FileService pFileService = new FileService(m_objDocument);

                            InputStream pIs = pFileService.executeHttpFileAction(szParameter1, szFilename, f);

                            if (pIs == null) {
                                uploadMessage = null;
                                uploadWebstring = null;
                                return;
                            }

                            String strReturn = pFileService.handleStream(null, pIs);

                            if ((strReturn != null) && (strReturn.equalsIgnoreCase("y"))) {
                                szServerURL = m_objDocument.getEnvironmentInfo().getServerAddress() + "/ups/Download.do" + "?";

                                String szParameter = "ServiceName=WebPictureAtom" + "&";
                                szParameter += "FileName=" + szFilename;

                                szServerURL += szParameter;

                                ((WebIFrame) pAtom).getControl().setAndroidWebURL(szServerURL);
                            }
                        } else if ((pAtom != null) && (pAtom instanceof WebDHtmlEdit)) {
                            // For a WebDHtmlEdit, the local path is set if the editor accepts the
                            // file size.
                            String absolutePath = f.getPath();

                            WebDHtmlEditofAtom pofAtom = (WebDHtmlEditofAtom) pAtom.getAtomView();

                            long size = f.length();
                            int nLimitFileSize = TypeX.toInt(size);

                            if (pofAtom.isEnableCheckAttachFile(nLimitFileSize)) {
                                pofAtom.setAndroidWebURL(absolutePath);
                            }
                        }
                    }
                }
            }
            uploadMessage = null;
            uploadWebstring = null;
        }
    }

	/************************************************************************************************************************
	 * 신호 관련 정의
	 */
	private void signalEventProc(String p_strEvent, String p_strAgentName)
	{
		// The agent name has the form var$rest, so "sig1$cam" selects atom sig1, which must be a
		// Signal. An empty event or agent does nothing.
		if (!StringLib.isEmpty(p_strAgentName) && !StringLib.isEmpty(p_strEvent))
		{
			String temp[] = p_strAgentName.split("[$]");

			String varName = temp[0];
			Atom objAtom = m_objDocument.getAtomByVarName(varName);

			if (objAtom != null)
			{
				((Signal) objAtom).addItem(p_strEvent, p_strAgentName);
			}
		}
	}

	/**
	 * Runs once per hit test. When the focused atom is an Input with an alternate view, smart
	 * input moves the input bar to it, and an empty popup input runs a double-tap input. Other
	 * inputs open the dual view after gaining focus. The hit-test flag is cleared afterwards.
	 */
	protected void openDualView(MotionEvent ev)
	{
		if (m_objDocument != null && m_objDocument.isAtomHitTest())
		{
			Atom objHitAtom = m_objDocument.getFocusAtom();

			if (objHitAtom instanceof Input)
			{
				Input objInput = (Input) objHitAtom;

				AlterView objMT = null;
				Scrollable ObjScroll = objHitAtom.getScrollAtom();

				if (ObjScroll != null)
				{
					objMT = (AlterView)ObjScroll.getAlterView(objInput, ObjScroll.getSelectedRow());
				}
				else
				{
					objMT = (AlterView) objInput.getAlterView();
				}

				if (objMT != null)
				{
					// 스마트 입력까지 처리함.
					if (isUseSmartInput())
					{
						m_objInputBar.gotoFocusAtom(objInput);
					}
					else if (objInput.getIsPopup() && StringLib.isEmpty(objMT.getValue()))
					{// 더블탭을 사용하는데 현재 입력값이 없으면 창을 영역 창 인 경우 더블탭을 수행한다.
						// focusGainProc returning -1 means focus was refused, and the view is then
						// left alone.
						if (-1 != objInput.focusGainProc(objInput.getControl()))
						{
							m_objModelView.doubleTapInput(objInput);
						}
					}
					else
					{
						if (DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT)
						{
							m_objModelView.openDualView();
						}
						else
						{
							if (-1 != objInput.focusGainProc(objInput.getControl()))
							{
								m_objModelView.openDualView();
							}
						}
					}
				}
			}

			m_objDocument.setAtomHitTest(false);
		}
	}

	// 표시 모드를 전환하고 모델 뷰에도 반영한다.
	@Override
	protected void toggleDisplayModeStatus()
	{
		super.toggleDisplayModeStatus();

		DISPLAY_MODE eDisplayMode = DisplayMode.getDisplayMode();
		m_objModelView.setDisplayMode(eDisplayMode);
	}

	public void prevFocusAtom()
	{
		// Moves focus back along the document's dual-atom order; a null neighbour leaves focus
		// unchanged.
		Atom objPrevAtom = getPrevFocusAtom();

		if (objPrevAtom != null)
		{
			gotoFocusAtom(objPrevAtom);
		}
	}

	public void nextFocusAtom()
	{
		Atom objNextAtom = getNextFocusAtom();

		if (objNextAtom != null)
		{
			gotoFocusAtom(objNextAtom);
		}
	}

	protected Atom getPrevFocusAtom()
	{
		return m_objDocument.getDualAtom().getPrev(m_objDocument.getFocusAtom());
	}

	protected Atom getNextFocusAtom()
	{
		return m_objDocument.getDualAtom().getNext(m_objDocument.getFocusAtom());
	}

	public void gotoFocusAtom(Atom p_objAtom)
	{
		if (p_objAtom != null)
		{
			p_objAtom.setFocusAtom();
		}
	}

	/**
	 * Confirmation dialog: OK resets program status and finishes with the closing transition, and
	 * Cancel does nothing.
	 */
	protected void showBackPressedMessage()
	{
		// If it is 'x' control or finish, it say the message below.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setTitle(getText(R.string.msg_alarm).toString());
		builder.setMessage(getText(R.string.msg_modelactivity_2).toString());

		final Activity objActivity = this;

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
				objActivity.finish();

				if (m_arFormAnimation != null)
					objActivity.overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		builder.show();
	}

	protected void showProgressDialog()
	{
		try
		{
			EngineWaitDialog objWaitDialog = EngineWaitDialog.getInstance(m_objDocument.getActivityCtx());
			objWaitDialog.show();
			objWaitDialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Marks a user close, stops the background service, and sets the isModal result for modal
	 * forms. A visible smart-input popup is hidden instead of closing the form. Otherwise script
	 * event 35 decides: -1 keeps the form, and anything else finishes it and notifies the parent
	 * with event 86.
	 */
	@Override
	public void onBackPressed()
	{
		userClose = true;
		if (isServiceRunning())
		{
			stopService(new Intent(getApplicationContext(), BaseService.class));
		}

		if (m_bModalAtivity == true)
		{
			Intent intent = getIntent();
			intent.putExtra("isModal", true);

			setResult(Activity.RESULT_OK, intent);
		}

		if (isUseSmartInput() && true == m_objInputBar.isVisiblePopup())
		{
			// false 상태로 만들어 줍니다.
			m_objInputBar.showVisiblePopup(false);
			return;
		}
		else
		{
			if (PROGRAM_STATUS.PROGRAM_CHAGNE == ProgramStatus.getProgramStatus())
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
			}
			else
			{
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
			}
		}

		if (-1 != m_objDocument.executeScriptAction(-1, 35, null, true))
		{
			m_objDocument.executeScriptAfterAction(-1, 35, null);

			super.onBackPressed();

			if (m_arFormAnimation != null)
				overridePendingTransition(m_arFormAnimation[3], m_arFormAnimation[2]);
		}
		else
			return;

		if (m_objDocument.getParentDoc() instanceof com.bralador.pqbos.toplight.LightJDoc)
		{
			String[] ps = new String[1];

			ps[0] = m_objDocument.getFrameAttrib().getTitle();

			if (-1 != ((com.bralador.pqbos.toplight.LightJDoc)m_objDocument.getParentDoc()).executeScriptAction(-1, 86, ps, true))
			{
				((LightJDoc)m_objDocument.getParentDoc()).executeScriptAfterAction(-1,
						86, ps);
			}
		}
	}

	// 메뉴 버튼을 처음 누를 때 발생하는 이벤트
	@Override
	public boolean onPrepareOptionsMenu(Menu p_objMenu)
	{
		// The options menu appears only when the environment shows the market.
		if (m_objEnvironmentInfo.isShowMarket() == true) { return m_objControlBar.prepareOptionsMenu(p_objMenu); }

		return false;
	}

	// 메뉴 아이템 선택시 발생하는 이벤트 콜백 함수
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_objControlBar.optionsItemSelected(item);
	}

	// 엔진 종료 핸들러
	@Override
	public void forceEngineExit()
	{
		// 버젼을 구별하지 않고, 강재로 앱을 종료하도록 처리.
		setResult(99999);
		// The 99999 result is what parent forms check for in onActivityResult request 1.
		KillApplication.requestKillApplication(this);
	}

	/**
	 * Allocates the pinch points; onMultiTouchEvent needs them, so this runs once openModel
	 * succeeds.
	 */
	private void initTouchEvent()
	{
		touchDown[0] = new Point(0, 0);
		touchDown[1] = new Point(0, 0);
		touchMove[0] = new Point(0, 0);
		touchMove[1] = new Point(0, 0);
	}

	/**
	 * Pre-processes each touch before normal dispatch: records positions, runs document animation
	 * 11 on release, and drives e-book page flips. It sends script event 44 for touches outside
	 * controls with their own handlers, manages input focus, and lets multiline inputs in scroll
	 * atoms take drags. Events not consumed go on to the gesture detector and super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		mCurrentTouchX = ev.getX();
		mCurrentTouchY = ev.getY();
		// getAction() includes the pointer index for secondary pointers, so only the first
		// finger's DOWN and the last finger's UP match here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mFirstTouchX = mCurrentTouchX;
			mFirstTouchY = mCurrentTouchY;
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			m_objDocument.executeAnimation(11);
		}

		if (m_arFormAnimation == null)
			getFormAnimations();

		// A flip needs a flip view, a latched horizontal drag, opening animation 0 and more than
		// one page. Media, e-book images and draggable decor images keep their own touches.
		if (mFlipView != null && isFlipEvent() && m_arFormAnimation[1] == 0 && EbookInfo.s_nAllPage != 1)
		{
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);

			if (!(objHitAtom instanceof WebMedia || objHitAtom instanceof EBookMedia) && !(objHitAtom instanceof EBookImage) && !(objHitAtom instanceof DecorImage && ((DecorImage) objHitAtom).isDragenable()))
			{
				if (ev.getAction() != MotionEvent.ACTION_DOWN)
				{
					if (Math.abs(mFirstTouchX - mCurrentTouchX) > Math.abs(mFirstTouchY - mCurrentTouchY))
					{
						// Horizontal travel must exceed vertical travel by at least 10 × s_fScale.
						// Example: with s_fScale 2, dx 80 and dy 30, 80 > 50 latches the flip, and
						// 80 - 30 = 50 ≥ 20 starts it.
						if (Math.abs(Math.abs(mFirstTouchX - mCurrentTouchX) - Math.abs(mFirstTouchY - mCurrentTouchY)) >= GraphicLib.s_fScale * 10)
						{

							try
							{
								flipEventProcess(ev);
							}
							catch (Exception e)
							{
								Log.e("MapModel", "북모델 화면 전환 오류");
							}
						}
					}
				}
			}
		}

		if (!m_objEnvironmentInfo.isEbook())
		{
			Atom objHitAtom = m_objModelView.getHitTestAtom(ev);

			// A touch on empty form area drops input focus and reports [action, x, y] to script
			// event 44 for DOWN, UP and MOVE.
			if (null == objHitAtom)
			{
				m_objDocument.setFocusInputAtom(null);

				// 아무 컨트롤도 없는 영역의 터치는 스크립트 이벤트로 전달한다.
				if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
				{
					String[] ps = { ev.getAction() + "", ((int) ev.getX()) + "", ((int) ev.getY()) + "" };

					m_objDocument.executeScriptAction(-1, 44, ps, false);
				}
			}
			else
			{
				if (m_objDocument.getFocusAtom() != objHitAtom)
				{

					// Input focus is kept only for an enabled, visible, writable Input; any other
					// hit atom clears the focused input.
					if (objHitAtom instanceof Input && !objHitAtom.getAttrib().isDisable() && !objHitAtom.getAttrib().isHidden())
					{
						// 입력박스중 읽기 전용에 대하여 처리.
						if (objHitAtom.getAttrib() instanceof InputAttrib)
						{
							if (((InputAttrib) objHitAtom.getAttrib()).getIsReadOnly())
							{
								m_objDocument.setFocusInputAtom(null);
							}
						}
					}
					else
					{
						m_objDocument.setFocusInputAtom(null);
					}

				}

				Atom focusAtom = m_objDocument.getFocusAtom();

				if (focusAtom != null)
				{
					focusAtom.isClassOf(MapViewAtom.class);

					// An Input of exactly that class with an alternate view is clicked directly;
					// otherwise the smart input bar takes the focus.
					if (objHitAtom.getAlterView() != null && !objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class)
					{
						objHitAtom.getAlterView().performClick();
					}
					else if (m_objInputBar != null)
					{
						if (!objHitAtom.getAttrib().isDisable() && objHitAtom.getClass() == Input.class)
						{
							m_objInputBar.setClick(true);
							m_objInputBar.gotoFocusAtom(objHitAtom);
						}
					}
					if (focusAtom.getClass() == Input.class)
					{
						Input in = (Input) focusAtom;

						if (in.getControl() != null && in.getControl().isValueChanged())
						{
							// A changed input that has reached its maximum length outside a scroll
							// atom is flagged as clicked.
							if (in.getControl().getMaXLengsh() == in.getControl().getText().toString().length() && in.getScrollAtom() == null)
							{
								in.setInputClick(true);
							}
						}
					}

					// 현재 포커스가 차입 BOX 일 경우 선 HtmlEditor 에 접근시 접근 해제 해준다.
					if (focusAtom instanceof WebDHtmlEdit)
					{
						if (null != objHitAtom)
						{
							if (!focusAtom.getClass().equals(objHitAtom.getClass()))
							{
								((WebDHtmlEditofAtom) focusAtom.getAtomView()).focusLostProc();
								m_objDocument.setFocusAtom(null);
							}
						}
					}
				}

				// 화면에 있는 스크립트 이벤트 처리(화면 클릭시)
				// 버튼이 아닌 다른 컨트롤 영역에 클릭되었을 때 처리
				// Action, Combo, Check, Radio은 각각의 핸들러에서 처리됨.
				if (!(objHitAtom instanceof Action || objHitAtom instanceof Combo || objHitAtom instanceof Check || objHitAtom instanceof Radio || objHitAtom instanceof DateAtom || objHitAtom instanceof WebMedia))
				{
					// Each atom under the touch is checked, and one of these control types
					// suppresses the event 44 report.
					boolean bDispatch = true;
					for (Atom objAtoms : m_objModelView.getHitTestAtoms(ev))
					{
						if ((objAtoms instanceof Action || objAtoms instanceof Combo || objAtoms instanceof Check || objAtoms instanceof Radio || objAtoms instanceof DateAtom || objAtoms instanceof WebMedia))
						{
							bDispatch = false;
							break;
						}
					}

					// 한번 클릭 되었을 때만 executeScript를 호출함.
					// 컨트롤이나 버튼에 event가 있으면 여기서는 불리면 안됨.
					if (bDispatch)
						if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP)
						{
							String[] ps = { ev.getAction() + "", ((int) ev.getX()) + "", ((int) ev.getY()) + "" };

							m_objDocument.executeScriptAction(-1, 44, ps, false);
						}
				}
			}
		}

		Atom objScrollAtom = m_objModelView.getHitScrollOfAtom(ev, false);

		if (objScrollAtom instanceof Scrollable)
		{
			if (ev.getAction() == MotionEvent.ACTION_MOVE)
			{
				// The first MOVE over a scroll atom sets the anchor; later moves are compared
				// against it.
				if (mCurrentMoveX == -1.0f && mCurrentMoveY == -1.0f)
				{
					mCurrentMoveX = ev.getX();
					mCurrentMoveY = ev.getY();
				}

				// After more than 50 px of travel, a multiline Input in the touched row receives
				// the event itself, and returning true stops dispatch here.
				if (Math.abs(mCurrentMoveX - mCurrentTouchX) > 50 || Math.abs(mCurrentMoveY - mCurrentTouchY) > 50)
				{
					Scrollable objsclAtom = (Scrollable) objScrollAtom;
					Atom objInputAtom = objsclAtom.getHitTestAtomRect((int) ev.getX(), (int) ev.getY());
					int nSelectRow = objsclAtom.getHitTestRow();

					if (objInputAtom != null && objInputAtom.getScrollAtom() != null && objInputAtom.isClassOf(Input.class) && ((InputAttrib) objInputAtom.getAttrib()).getIsMultiline())
					{
						if (objInputAtom.getScrollAtom() instanceof ExtensionScrollAtom)
						{
							EditofAtom objEditAtom = (EditofAtom) ((ExtensionScrollAtom) objScrollAtom).getAtomView(objInputAtom, nSelectRow, true);

							if (objEditAtom != null)
							{
								objEditAtom.onTouchEvent(ev);
							}
						}
						else
						{
							((EditofAtom) objsclAtom.getAtomView(objInputAtom, nSelectRow)).onTouchEvent(ev);
						}

						return true;
					}
				}
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			mCurrentMoveX = -1.0f;
			mCurrentMoveY = -1.0f;
		}

		// The detector sees events before super, so gesture callbacks run ahead of the view
		// hierarchy's handlers.
		m_objGestureDetector.onTouchEvent(ev);

		try
		{
			// Exceptions from view dispatch are swallowed, and the event is reported as unhandled.
			return super.dispatchTouchEvent(ev);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	// flip 이벤트 발생 했을 때 처리
	private boolean isFlipEvent()
	{
		// Once the x distance from the first touch exceeds 50 px, the flip latches and its
		// direction follows the sign.
		if (Math.abs(mFirstTouchX - mCurrentTouchX) > FLIP_EVENT_RANGE)
		{
			mIsFlipEvent = true;
			if (mFirstTouchX < mCurrentTouchX)
				mFlipDirection = FLIP_PREVIOUS;
			else
				mFlipDirection = FLIP_NEXT;
		}

		return mIsFlipEvent;
	}

	// flip event를 처리하는 함수
	private void flipEventProcess(MotionEvent ev)
	{
		// The first flip event shows the flip view; later events drive it, and UP completes or
		// cancels the turn.
		if (isFlipDrawing == false)
		{
			isFlipDrawing = true;

			showFlipView();

			mFlipView.onTouchEvent(ev);
		}
		else
		{
			mFlipView.onTouchEvent(ev);
			if( ev.getAction() == MotionEvent.ACTION_UP){
				doSwapPage();
			}
		}
	}

	private void doSwapPage(){
		// doFlip reports whether the drag went far enough; if not, the flip view is reset and the
		// page stays.
		if(mFlipView.doFlip()){
			if (mFlipView.getFlipDirection() == FLIP_NEXT)
				openPageFromEbook(EbookInfo.s_nPage + 1);
			else if (mFlipView.getFlipDirection() == FLIP_PREVIOUS)
				openPageFromEbook(EbookInfo.s_nPage - 1);
		}
		else {
			reInitFlipView();
		}
	}


	// 페이지 플립 이벤트 수행
	private void openPageFromEbook(int nPage)
	{
		// Out-of-range pages such as 0 or s_nAllPage + 1 only reset the flip view.
		if ((nPage < 1 || nPage > EbookInfo.s_nAllPage))
		{
			if (mFlipView != null)
				reInitFlipView();

			return;
		}
		if (m_objDocument != null)
		{
			// Animations and media of the current page stop before the next page loads.
			m_objDocument.onAnimationDestroyProc();
			m_objDocument.stopAllMediaVoiceDestroy();
		}

		// Keeps the QPM name in step with the current book key, using the .QEB extension.
		if(!EbookInfo.key.equals(m_objEnvironmentInfo.getstrQPMname())){
			m_objEnvironmentInfo.setstrQPMname(EbookInfo.key + ".QEB");
		}

		// The path is s_strPagePath, then the QPM name after getQEBCutExtension, a slash, and the
		// page's entry name. s_nPage changes before the open, which a Handler posts 50 ms later.
		final String strNewEbookPath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/" + EBookZipHelper.GetPageEntryName(nPage);
		EbookInfo.s_nPage = nPage;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openThreadChildModel(strNewEbookPath, "", "", null, m_objEnvironmentInfo, true);
			}
		}, 50);
		if (mFlipView != null)
			reInitFlipView();
	}

	// flipping 화면을 reset
	private void reInitFlipView()
	{
		// Shows the form again, clears both flip flags, and hides the reset flip view.
		m_objModelView.setVisibility(View.VISIBLE);

		isFlipDrawing = false;
		mIsFlipEvent = false;

		mFlipView.init();
		mFlipView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Pinch zoom from two pointers. Secondary-pointer DOWN and UP are mapped to DOWN and UP. DOWN
	 * records start points and scale, and MOVE sets the zoom to start scale × current distance /
	 * start distance. UP snaps a zoom below 1 back to fit and re-evaluates scrolling.
	 */
	protected boolean onMultiTouchEvent(MotionEvent event) 
	{
		// 액션 구함.
		int action = event.getAction();
		int pointerId = event.getPointerId(0);
		// With several pointers, the acting pointer's id comes from the index bits of the action;
		// a single pointer uses its own id.
		if (event.getPointerCount() > 1) pointerId = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		int iAction = action & MotionEvent.ACTION_MASK;
		// 보조 포인터의 DOWN/UP을 DOWN/UP으로 변환
		if (iAction <= MotionEvent.ACTION_POINTER_UP && iAction >= MotionEvent.ACTION_POINTER_DOWN)
		{
			// ACTION_POINTER_DOWN (5) and ACTION_POINTER_UP (6) minus 5 give ACTION_DOWN (0) and
			// ACTION_UP (1).
			iAction -= MotionEvent.ACTION_POINTER_1_DOWN;
		}

		if (iAction == MotionEvent.ACTION_DOWN)
		{
			for (int i = 0; i < event.getPointerCount() && i < 2; i++)
			{
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				// Only pointer ids 0 and 1 are tracked.
				if (id < 2)
				{
					touchDown[id].x = (int)x;
					touchDown[id].y = (int)y;
				}
			}

			m_fStartScale	= GraphicLib.s_fScale;

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		if (iAction == MotionEvent.ACTION_MOVE)
		{
			for (int i = 0; i < event.getPointerCount() && i < 2; i++)
			{
				float x = event.getX(i);
				float y = event.getY(i);
				int id = event.getPointerId(i);
				if (id < 2)
				{
					touchMove[id].x = (int)x;
					touchMove[id].y = (int)y;
				}
			}

			float fD0 = (float)Math.sqrt(Math.pow((touchDown[0].x - touchDown[1].x), 2) + Math.pow((touchDown[0].y - touchDown[1].y), 2));

			float fD1 = (float)Math.sqrt(Math.pow((touchMove[0].x - touchMove[1].x), 2) + Math.pow((touchMove[0].y - touchMove[1].y), 2));

			// Example: a start distance of 200 px, a current distance of 300 px and a start scale
			// of 1.0 give 1.5.
			float fScale = m_fStartScale * fD1 / fD0;

			m_objModelView.setMultiTouchZoom(fScale);

			TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_MULTITOUCH);
		}
		if (iAction == MotionEvent.ACTION_UP)
		{
			if (pointerId < 2)
			{
				touched[pointerId] = false;
				if (event.getPointerCount() == 1)	for (int i = 0; i < touched.length; i++)	touched[i] = false;

				// A zoom below 1 snaps back to fit before scrolling is re-evaluated with the new
				// scale.
				if (GraphicLib.s_fScale < 1)
				{
					m_objModelView.setScaleZoomFit(true, false);
				}
				
				changeScrollMode(GraphicLib.s_fScale);

				View objView = m_objModelView.getFocusedChild();
				if (objView != null)	objView.clearFocus();

				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
			}
		}
		if (iAction == MotionEvent.ACTION_CANCEL)
		{
			if (pointerId < 2)
			{
				touched[pointerId] = false;
				if (event.getPointerCount() == 1)	for (int i = 0; i < touched.length; i++)	touched[i] = false;
				
				if (GraphicLib.s_fScale < 1)	m_objModelView.setScaleZoomFit(true, false);
				
				TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
			}
		}
		return true;
	}

	/**
	 * Horizontal swipes of more than 30 px in raw coordinates slide tab views, document viewers
	 * and calendars: right-to-left passes 1 and left-to-right passes -1. Tabs and calendars also
	 * need a velocity over 2000; a tab swipe over 300 px first anchors a collapsed left/right
	 * sliding panel. Returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		float fVX = Math.abs(velocityX);
		if (e1 == null || e2 == null || e1 == null || e2 == null)	return false;
		float fdX = Math.abs(e1.getX() - e2.getX());	

		if (30 < e1.getRawX() - e2.getRawX())
		{
			Atom objAtom = m_objModelView.getHitScrollOfAtom(e2, true);
			if (objAtom != null && objAtom instanceof TabView && fVX > 2000) 
			{				
				if (  fdX > 300 )
				{
					if ( objAtom.getAtomView() instanceof SlidingViewofAtomLR && ((SlidingViewofAtomLR)objAtom.getAtomView()).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED )
					{
						((SlidingViewofAtomLR)objAtom.getAtomView()).setState(SlidingViewofAtomLR.PanelLRState.ANCHORED);
					}
				}
				((TabView)objAtom).setSlidingTab(1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom.isClassOf(ExternDocumentViewer.class))
			{
				((ExternDocumentViewer)objAtom).setSliding(1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom instanceof CalendarAtom && fVX > 2000)
			{
				((CalendarAtom)objAtom).setSliding(1);
			}
		}
		else if (30 < e2.getRawX() - e1.getRawX())
		{
			Atom objAtom = m_objModelView.getHitScrollOfAtom(e2, true);
			if (objAtom != null && objAtom instanceof TabView && fVX > 2000)
			{
				if (  fdX > 300 )
				{
					if ( objAtom.getAtomView() instanceof SlidingViewofAtomLR && ((SlidingViewofAtomLR)objAtom.getAtomView()).getState() == SlidingViewofAtomLR.PanelLRState.COLLAPSED )
					{
						((SlidingViewofAtomLR)objAtom.getAtomView()).setState(SlidingViewofAtomLR.PanelLRState.ANCHORED);
					}
				}
				((TabView)objAtom).setSlidingTab(-1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom.isClassOf(ExternDocumentViewer.class))
			{
				((ExternDocumentViewer)objAtom).setSliding(-1);
			}
			objAtom = m_objModelView.getHitTestAtom(e1);
			if (objAtom != null && objAtom instanceof CalendarAtom && fVX > 2000)
			{
				((CalendarAtom)objAtom).setSliding(-1);
			}
		}		
		return false;
	}
	public void showFlipView1()
	{
		mFlipView.setInitPosition(mFirstTouchX, mFirstTouchY, mFlipDirection );
		boolean isolatedAdd = false; 
		if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == 1) )
		{
			if( mFlipDirection == FLIP_PREVIOUS )
			{
				FrameLayout previousLayout = (FrameLayout)mFlipView.getParent();
				previousLayout.removeView( mPageCurlView );
			}
			else
			{
				isolatedAdd = true;
			}
		}
		else if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == EbookInfo.s_nAllPage ) && mFlipDirection == FLIP_NEXT )
		{
			FrameLayout lastLayout = (FrameLayout)mFlipView.getParent();
			lastLayout.removeView( mPageCurlView);
		}
		else
		{
			isolatedAdd = true;
		}

		if( (mFlipView.getVisibility() == View.INVISIBLE) && (isolatedAdd == true) )
		{	
			mFlipView.setVisibility( View.VISIBLE );
			m_objModelView.setVisibility( View.INVISIBLE );			
		}
		else
		{
			addContentView( mFlipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));											
		}
	}

	/**
	 * Shows the flip overlay from the first touch in the drag direction. At the first page going
	 * back, or the last page going forward, an attached overlay is detached. A hidden attached
	 * overlay is made visible and the form hidden; otherwise the overlay is added centred at the
	 * scaled form size.
	 */
	public void showFlipView()
	{
		mFlipView.setInitPosition( mFirstTouchX, mFirstTouchY, mFlipDirection );
		boolean isolatedAdd = false; 
		if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == 1) )
		{
			if( mFlipDirection == FLIP_PREVIOUS )
			{
				FrameLayout previousLayout = (FrameLayout)mFlipView.getParent();
				previousLayout.removeView( mFlipView );
			}
			else
			{
				isolatedAdd = true;
			}
		}
		else if( (mFlipView.getParent() != null) && (EbookInfo.s_nPage == EbookInfo.s_nAllPage ) && mFlipDirection == FLIP_NEXT )
		{
			FrameLayout lastLayout = (FrameLayout)mFlipView.getParent();
			lastLayout.removeView( mFlipView );
		}
		else
		{
			isolatedAdd = true;
		}

		if( (mFlipView.getVisibility() == View.INVISIBLE) && (isolatedAdd == true) )
		{	
			mFlipView.setVisibility( View.VISIBLE );
			m_objModelView.setVisibility( View.INVISIBLE );			
		}
		else
		{
			// Example for portrait: a 720×1280 form at scales 1.5 gives 1080×1920, so on a
			// 1080×2160 display the top margin is 120 and the left margin 0. Horizontal forms swap
			// width and height first.
			int width = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
			int height = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
		
			getResources().getConfiguration();
	
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)ContextApplication.getInstance().getActivityContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
		
			RelativeLayout.LayoutParams param = null;
			
			if (m_objDocument.getFrameAttrib().isHorizontalView()) //Landscape
			{
				//가로 모드에서는 폼의 가로 세로가 바뀐다.
				int forCenter = (int)(width * GraphicLib.s_fScaleY);
				width = (int)(height * GraphicLib.s_fScale);
				height = forCenter;
				param = new RelativeLayout.LayoutParams(width, height);
				if(heightPixels >= height)	param.topMargin = (heightPixels - height) / 2;
				if(widthPixels >= width)	param.leftMargin = (widthPixels - width) / 2;
			}
			else//portrait
			{
				width = (int)(width * GraphicLib.s_fScale);
				height = (int)(height * GraphicLib.s_fScaleY);
				param = new RelativeLayout.LayoutParams(width, height);
				if(heightPixels >= height) param.topMargin = (heightPixels - height) / 2;
				if(widthPixels >= width)	param.leftMargin = (widthPixels - width) / 2;
			}
			addContentView(mFlipView, param);
		}
	}

	/**
	 * Forwards the touch-down to the page curl view when one exists, and returns true.
	 */
	public boolean onDown(MotionEvent e)
	{		
		if( mPageCurlView != null )
		{
			mPageCurlView.onFingerDown(e.getX(), e.getY());
		}
		return true;
	}

	/**
	 * A long press opens chart atoms only when TouchStatus allows it; the status then returns to
	 * waiting.
	 */
	public void onLongPress(MotionEvent e)
	{
		if ( TouchStatus.isEnableLongPress() )
		{
			if (m_objModelView != null)
			{
				Atom objTouch = m_objModelView.getHitTestAtom(e);			
				if (objTouch != null && objTouch.isClassOf(ChartAtom.class) )
				{
					((ChartAtom)objTouch).onClickProc();
				}
			}
		}
		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}

	/**
	 * Opens the link-type menu for a link-action Input named by the variable.
	 */
	public void showLinkAction(String strVariableName)
	{
		Atom objAtom = m_objDocument.getAtomByVarName(strVariableName);
		if (objAtom != null)	//NULL CHECK해야 함.
		{
			if (objAtom instanceof Input)
			{
				Input objInput = (Input)objAtom;
				if (objInput.isLinkAction())
				{
					m_objControlBar.showLinkTypeMenu(objInput);
				}
			}
		}
	}

    /**
     * Decides per gesture whether the outer ScrollPanel scrolls (setOnScrollByScroll) or the atom
     * under the finger keeps the drag (setOffScrollByScroll), by atom type. Without a parent
     * scroll, e-book scroll atoms ask their parent not to intercept while they can still scroll
     * vertically. Invalidates and returns false.
     */
    @Override
    public boolean onScroll(MotionEvent objGesture1, MotionEvent objGesture2, float fDistanceX,
                            float fDistanceY) {

        if(null != mPageCurlView){
            if(mPageCurlView.getVisibility() == View.INVISIBLE){
                showFlipView();
            }
            mPageCurlView.onFingerMove(objGesture2.getX(), objGesture2.getY());
        }

        if( m_objModelView.isParentScroll() ){
            Atom objScroll = m_objModelView.getHitScrollOfAtom(objGesture2, false);
            if(objScroll != null)
            {
                boolean bIsHorizontalScroll = false;

                // The drag counts as horizontal when |dx| ≥ |dy|.
                if( Math.abs(fDistanceX) >= Math.abs(fDistanceY) ){
                    bIsHorizontalScroll = true;
                }

                if( objScroll instanceof ReportBrowse)
                {
                    final ReportBrowseofAtom view = (ReportBrowseofAtom) ((ReportBrowse) objScroll).getBrowseofAtom();

                    // A report browse that cannot scroll further vertically hands the drag to the
                    // panel; otherwise the browse keeps it.
                    if( !view.canScroll((int) fDistanceY) && bIsHorizontalScroll == false)
                    {
                        m_objModelView.setOffScrollByScroll();
                    }
                    else
                    {
                        m_objModelView.setOnBrowseByScroll(view);
                    }

                }else if( objScroll instanceof WebBoard){
                    final WebBoardofAtom view = (WebBoardofAtom) objScroll.getAtomView();
                    if( !view.getBrowseListView().canScroll((int)fDistanceY) && bIsHorizontalScroll == false) {
                        m_objModelView.setOffScrollByScroll();
                    }else{
                        m_objModelView.setOnWebBoardByScroll(view);
                    }

                }else if( objScroll instanceof ScrollType)
                {
                    // ExtensionScrollAtom: while it can scroll, it keeps the drag and a sliding
                    // view above it is told not to intercept. Otherwise a sliding view may take
                    // vertical drags unless its panel is being dragged.
                    if( objScroll instanceof ExtensionScrollAtom){
                        //Sliding View 위에 Excel이 있을경우 Sliding이 또 Active될 경우가있음

                        Atom checkSlidingView = m_objModelView.checkisSlidingView(objGesture2);

                        final ExtensionScrollofAtom view = ((ExtensionScrollAtom) objScroll).getControl();

                        if( view.canScroll( (int)fDistanceX,(int)fDistanceY) ){
                            m_objModelView.setOnScrollByScroll();
                            if(checkSlidingView!=null){
                                SlidingView slidingview= (SlidingView)checkSlidingView;
                                if( slidingview.isHorizontalScrollOnly()){
                                    if(slidingview.isSlidingUPDownView()){
                                        SlidingViewofAtom atom = (SlidingViewofAtom) checkSlidingView.getAtomView();
                                        atom.getHorzScrollView().requestDisallowInterceptTouchEvent(true);
                                    }else{
                                        SlidingViewofAtomLR atom = (SlidingViewofAtomLR) checkSlidingView.getAtomView();
                                        if(atom.getHorzScrollView() !=null)
                                            atom.getHorzScrollView().requestDisallowInterceptTouchEvent(true);
                                    }

                                }else {
                                    if(slidingview.isSlidingUPDownView()){
                                        SlidingViewofAtom atom = (SlidingViewofAtom) checkSlidingView.getAtomView();
                                        atom.getScrollView().requestDisallowInterceptTouchEvent(true);
                                    }else{
                                        SlidingViewofAtomLR atom = (SlidingViewofAtomLR) checkSlidingView.getAtomView();
                                        if(atom.getScrollView() !=null)
                                            atom.getScrollView().requestDisallowInterceptTouchEvent(true);
                                    }                                }
                            }
                        }else {
                            if(checkSlidingView!=null) {

                                SlidingView slidingview = (SlidingView) checkSlidingView;
                                if (slidingview.isHorizontalScrollOnly()) {
                                    if (slidingview.isSlidingUPDownView()) {
                                        SlidingViewofAtom atom = (SlidingViewofAtom) checkSlidingView.getAtomView();
                                        atom.getHorzScrollView().requestDisallowInterceptTouchEvent(false);
                                        int vertScroll = (int) fDistanceY;
                                        if (atom.getHorzScrollView().canScrollVertically(vertScroll)) {
                                            m_objModelView.setOnScrollByScroll();
                                            atom.getHorzScrollView().requestDisallowInterceptTouchEvent(true);
                                        } else if (atom.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING) {
                                            m_objModelView.setOnScrollByScroll();
                                            atom.getHorzScrollView().requestDisallowInterceptTouchEvent(false);
                                        }

                                    } else {
                                        SlidingViewofAtomLR atom = (SlidingViewofAtomLR) checkSlidingView.getAtomView();
                                        atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                        int vertScroll = (int) fDistanceY;
                                        if (atom.getScrollView().canScrollVertically(vertScroll)) {
                                            m_objModelView.setOnScrollByScroll();
                                            atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                        }

                                    }

                                } else {
                                    if (slidingview.isSlidingUPDownView()) {
                                        SlidingViewofAtom atom = (SlidingViewofAtom) checkSlidingView.getAtomView();
                                        atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                        int vertScroll = (int) fDistanceY;
                                        if (atom.getScrollView().canScrollVertically(vertScroll)) {
                                            m_objModelView.setOnScrollByScroll();
                                            atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                        } else if (atom.getPanelState() != SlidingUpPanelLayout.PanelState.DRAGGING) {
                                            m_objModelView.setOnScrollByScroll();
                                            atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                        }
                                    } else {
                                        SlidingViewofAtomLR atom = (SlidingViewofAtomLR) checkSlidingView.getAtomView();
                                        if (atom.getScrollView() != null) {
                                            atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                            int vertScroll = (int) fDistanceY;
                                            if (atom.getScrollView().canScrollVertically(vertScroll)) {
                                                m_objModelView.setOnScrollByScroll();
                                                atom.getScrollView().requestDisallowInterceptTouchEvent(false);
                                            }
                                        }
                                    }
                                }
                            }else{
                                m_objModelView.setOffScrollByScroll();
                            }
                        }
                    }else if( objScroll instanceof TabView){
                        // Tab-like containers: scroll views keep the vertical drags they can
                        // consume, sliding views follow isSlideable, and accordions follow
                        // canScrollVertical.
                        boolean bIsVerticalScroll = false;

                        if( Math.abs(fDistanceX) < Math.abs(fDistanceY) ){
                            bIsVerticalScroll = true;
                        }

                        if( objScroll instanceof ScrollViewAtom){
                            if( ((ScrollViewofAtom)objScroll.getAtomView()).getverticalScrollView() != null &&
                                ((ScrollViewofAtom)objScroll.getAtomView()).getverticalScrollView().canScrollVertically((int)fDistanceY) ){
                                m_objModelView.setOnScrollByScroll();
                            }
                            else if (bIsVerticalScroll) {
                                //vertical Scroll일때만 반응한다.
                                m_objModelView.setOnScrollByScroll();
                            }
                            else {
                                m_objModelView.setOffScrollByScroll();
                            }
                        }else if( objScroll instanceof SlidingView){

                            if(objScroll.getAtomView() instanceof SlidingViewofAtomLR){
                                if(  ((SlidingViewofAtomLR)objScroll.getAtomView()).isSlideable() )
                                {
                                    m_objModelView.setOnScrollByScroll();
                                }else
                                {
                                    m_objModelView.setOffScrollByScroll();
                                }
                            }else{
                                m_objModelView.setOnScrollByScroll();
                            }

                        }else if( objScroll instanceof AccordionView) {
                            if(((AccordionViewofAtom)objScroll.getAtomView()).canScrollVertical((int)fDistanceY)){
                                m_objModelView.setOnScrollByScroll();
                            }else{
                                m_objModelView.setOffScrollByScroll();
                            }
                        }else if(m_objModelView.getHitTestAtom(objGesture2) instanceof Scan &&  (bIsVerticalScroll == true))
                        {
                            m_objModelView.setOnScrollByScroll();
                        }

                    }else if( objScroll instanceof Scan){
                        // Scans with label display type 4 or default input type 5 let the panel
                        // scroll.
                        if (objScroll.getAttrib() != null &&
                         (((ScanAttrib) objScroll.getAttrib()).getLabelDisplayType() == 4 || ((ScanAttrib) objScroll.getAttrib()).getDefaultInputType() == 5))
                        {
                            m_objModelView.setOnScrollByScroll();
                        }

                    }else if( objScroll instanceof Input ){

                        InputAttrib objAttrib = (InputAttrib) objScroll.getAttrib();
                        // Multiline inputs let the panel scroll while the input, or its extension
                        // scroll row, can scroll; single-line inputs keep the drag.
                        if( objAttrib.getIsMultiline() ){

                            if( objScroll.getAtomView().canScrollVertically((int)fDistanceY) ){
                                m_objModelView.setOnScrollByScroll();
                            }
                            else if( objScroll.getScrollAtom() instanceof ExtensionScrollAtom ){
                                if(((ExtensionScrollAtom) objScroll.getScrollAtom()).getControl().canScroll((int) fDistanceX, (int) fDistanceY)){
                                    m_objModelView.setOnScrollByScroll();
                                }
                                else{
                                    m_objModelView.setOffScrollByScroll();
                                }
                            }else {
                                m_objModelView.setOffScrollByScroll();
                            }

                        }
                        else{
                            m_objModelView.setOffScrollByScroll();
                        }
                    }else if( objScroll instanceof VerticalSliderAtom ||
                              objScroll instanceof VerticalRangeSliderAtom){
                        // Vertical sliders keep the drag.
                        m_objModelView.setOffScrollByScroll();

                    } else if(objScroll instanceof WebIFrame){
                        // A WebIFrame that reports itself not scrollable is marked scrollable, and
                        // this drag stays with the atom.
                        if( ((WebIFrameofAtom)objScroll.getAtomView()).isScrollable() ){
                            m_objModelView.setOnScrollByScroll();
                        }else
                        {
                            ((WebIFrameofAtom)objScroll.getAtomView()).setScrollableTrue();
                            m_objModelView.setOffScrollByScroll();

                        }
                    }else{
                        m_objModelView.setOnScrollByScroll();
                    }
                }
            }
        }else{
            Atom atom =  m_objModelView.getHitScrollOfAtom(objGesture2, false);
            if( atom instanceof  Scrollable ){
                ((Scrollable) atom).getControl().canScroll((int)fDistanceY);
            }else{
                if(m_objDocument!=null) {
                    if (m_objDocument.getEnvironmentInfo() != null && m_objDocument.getEnvironmentInfo().isEbook()) {
                        if (atom instanceof ScrollType) {
                            if( atom.getAtomView() != null && atom.getAtomView().getParent() != null && atom.getAtomView().getParent() instanceof ViewGroup){
                                if (atom.getAtomView().canScrollVertically((int)fDistanceY) ) {
                                    atom.getAtomView().getParent().requestDisallowInterceptTouchEvent(true);
                                } else {
                                    atom.getAtomView().getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        }
                    }
                }
            }
         }
        m_objModelView.invalidate();
        return false;
   }

    /**
     * A single tap on a map atom runs its tap handler, and the status returns to waiting.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Atom atom = m_objModelView.getHitTestAtom(e);
        if(atom != null && atom.isClassOf(MapViewAtom.class))
        {
            ((MapViewAtom)atom).onTapProc();
        }
        TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
        return false;
    }

    /**
     * A double tap reaches chart or map atoms and sets the status to TOUCH_DOUBLETAP.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
    	Atom objHitAtom = m_objModelView.getHitTestAtom(event);
    	if( objHitAtom != null )
        {
    		if( objHitAtom.isClassOf(ChartAtom.class) )
            {
                ((ChartAtom)objHitAtom).onDobleTapProc();
    		}
    		else if( objHitAtom.isClassOf(MapViewAtom.class) )
            {
                ((MapViewAtom)objHitAtom).onDobleTapProc();
    		}

        }
        TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
    	return false;
    }
    
    /**
     * INPUT_DOUBLETAP_ACTION: an enabled Input runs its link action, or a double-tap input when
     * touch is enabled for it.
     */
    public void inputDoubleTapAction(String strVarName)
    {
        final Atom objHitAtom = m_objDocument.getAtomByVarName(strVarName);
		if (objHitAtom != null)
        {
            if(objHitAtom instanceof Input)
            {
                Input objInput = (Input)objHitAtom;
                if (!objInput.getAttrib().isDisable()) {
                    if (objInput.isLinkAction())
                    {
                        TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
                        directLinkAction(objInput);
                    }
                    else
                    {
                        if( objInput.isTouchEnable(objHitAtom) ){
                            m_objModelView.doubleTapInput((Input)objHitAtom);
                        }
                    }
                }
            }
		}
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) 
    {
        // The dual view opens only while no pinch or double tap has changed the touch status.
        if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
        {
            openDualView(event);
        }

        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo)
    {
        // Row-number labels get add (100) and delete (101) items; the row and scroll variable are
        // stored for onContextItemSelected.
        if (v.getClass() == LabelNumofAtom.class)
        {
			menu.add(0, 100, 0, R.string.scroll_row_add);
			menu.add(0, 101, 0, R.string.scroll_row_delete);
			LabelNumofAtom t = (LabelNumofAtom) v;
			m_nContextScrollRow = t.getRow();
			m_strContextScrollVar = t.getScrollVar();
        }
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId()) 
        {
	        case 100:
	        case 101:
	            // Both items share one path, and bAdd is true for 100.
	            boolean bAdd = (100 == item.getItemId());
	            
    			Atom objAtom = m_objDocument.getAtomByVarName(m_strContextScrollVar);
                if( objAtom != null && objAtom.isKindOf(Scrollable.class) )
                {
                    // an ExtensionScroll uses its own selected row
                    if( objAtom instanceof ExtensionScrollAtom ){
                        m_nContextScrollRow =((ExtensionScrollAtom)objAtom).getSelectedRow();
                    }

                    ((Scrollable) objAtom).contextMenuProc(bAdd, m_nContextScrollRow);
                }
    			return true;
            default:
                return false;
        }
	}

    private void directLinkAction(String strVarName)
    {
    	Atom objHitAtom = m_objDocument.getAtomByVarName(strVarName);
    	if (objHitAtom != null && objHitAtom instanceof Input )
        {
            Input objInput = (Input)objHitAtom;
    		if (objInput.isLinkAction())
    		{
                directLinkAction(objInput);
    		}
    	}
    }

    /**
     * Inside a scroll atom the value of the touched row is used, otherwise the input's own value;
     * an empty value does nothing.
     */
    private void directLinkAction(Input objInput)
    {
        final Scrollable scroll = objInput.getScrollAtom();

        String strLinkAction = (scroll != null) ? scroll.getTouchValue(objInput) : objInput.getValue();

        if (!StringLib.isEmpty(strLinkAction))
        {
            InputAttrib objAttrib = (InputAttrib)objInput.getAttrib();
            directLinkAction(objAttrib.getLinkeType(), strLinkAction);
        }
    }

    /**
     * Link types: 1 dials the user's own phone, 2 dials the value, 3 writes an e-mail, 4 opens a
     * map, 5 opens a web page.
     */
    private void directLinkAction(int nLinkType, String strLinkAction)
    {
        // [CALL] own mobile phone from the individual info
        if (1 == nLinkType)
        {
            String strPhone = m_objControlBar.getIndividualInfo(2);

            if (!StringLib.isEmpty(strPhone))
            {
                m_objIntentMan.openDial(strPhone);
            }
        }

        // [CALL] number
        if (2 == nLinkType )
        {
            m_objIntentMan.openDial(strLinkAction);
        }
        // [EMAIL]
        else if (3 == nLinkType )
        {
            m_objIntentMan.openEmail(strLinkAction, "", "", "", "");
        }
        // [MAP]
        else if (4 == nLinkType )
        {
            m_objIntentMan.openMapString(strLinkAction);
        }
        // [WEB] URL
        else if (5 == nLinkType )
        {
            m_objIntentMan.openWebString(strLinkAction);
        }
    }

	/**
	 * Passes the browse and action variable names to ChartGLActivity.
	 */
	private void openChart(String strBrowseVar, String strActionVar)
    {
        Intent objIntent = new Intent(this, ChartGLActivity.class);
        objIntent.putExtra("BROWSE_VAR", strBrowseVar);
        objIntent.putExtra("ACTION_VAR", strActionVar);
        startActivity(objIntent);
    }

	/**
	 * Captures the form to an image file. It deletes any existing file, then draws either the full
	 * scroll content ("form") or the visible frame. It writes PNG for "png" and JPEG at 80
	 * otherwise, and finally overlays a map view capture.
	 */
	public void reportProc(String szPicFilepath, String szExtensionName) {
		String strRealFilepath = FileLib.getRealFilepath(szPicFilepath, m_objEnvironmentInfo.getProjectName());
		for(Atom objAtom : m_objDocument.getAtomByOrder()) {
			if(objAtom != null && objAtom instanceof MapViewAtom && ((MapViewAtom)objAtom).getAtomView() instanceof GMapV2ViewofAtom) {
				break;
			}
		}

		// 기존 파일 삭제
		if(FileLib.isScopedStorage(this, new File(strRealFilepath))){
			DocumentFile fileExist = FileLib.getDocumentFile(this, new File(strRealFilepath), true);
			if(fileExist != null && fileExist.exists() && !fileExist.isDirectory()){
				fileExist.delete();
			}
		}else{
			File objFileExist = new File(strRealFilepath);
			if(objFileExist.exists() && !objFileExist.isDirectory()){
				objFileExist.delete();
			}
		}

		FrameLayout screenLayout = (FrameLayout)findViewById(R.id.FrameLayout02);		
		// Measuring with UNSPECIFIED lets the frame report its full content size before it is
		// drawn.
		screenLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		screenLayout.setDrawingCacheEnabled(true);
		screenLayout.buildDrawingCache(true);
		
		boolean bFormMode = false;
		// "form" captures the whole scroll content when the form sits in a scroll view; without
		// one it falls back to the visible frame.
		if(!StringLib.isEmpty(szExtensionName) && szExtensionName.equals("form") && m_objModelView != null)
			bFormMode = true;
		
		Bitmap bitmap;
		if(bFormMode) { 
			ScrollView scrollview = m_objModelView.getParentScrollView();

			if(scrollview != null) {
				int height = scrollview.getChildAt(0).getHeight();
				int width = scrollview.getChildAt(0).getWidth();
				bitmap = getBitmapFromView(scrollview, height, width);
			}
			else
			{
				bFormMode = false;
				bitmap = Bitmap.createBitmap(screenLayout.getMeasuredWidth(), screenLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			}
		}
		else {
			if(m_objModelView == null && !StringLib.isEmpty(szExtensionName) && szExtensionName.equals("form")) {
				Log.e("Capture","Error on Missing ModelView");
			}
			bitmap = Bitmap.createBitmap(screenLayout.getMeasuredWidth(), screenLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		}

		if(!bFormMode){
			Canvas canvas = new Canvas(bitmap);
			screenLayout.draw(canvas);				
		}
		
		try {			
			FileOutputStream fos;
			// Under scoped storage, the path below the tree root is walked one folder at a time.
			// With root Docs and .../Docs/shots/a.jpg, folder shots is found and file a.jpg is
			// created there and opened by URI.
			if(FileLib.isScopedStorage(this, new File(strRealFilepath))){
				Uri uri = FileLib.getFileUri(this, new File(strRealFilepath),false);

				DocumentFile parentDir = DocumentFile.fromTreeUri(this, uri);
				String name = strRealFilepath.substring(strRealFilepath.lastIndexOf("/")+1);
				String parentsDir = strRealFilepath.substring(strRealFilepath.indexOf(parentDir.getName()) + parentDir.getName().length() + 1);
				String[] dirs = parentsDir.split("/");
				for(int i = 0; i < dirs.length - 1; i++){
					parentDir = parentDir.findFile(dirs[i]);
				}
				parentDir.createFile("*/*", name);
				DocumentFile pickedFile = parentDir.findFile(name);
				fos = (FileOutputStream) getContentResolver().openOutputStream(pickedFile.getUri());
			}else{
				fos = new FileOutputStream(strRealFilepath);
			}

			// PNG ignores the quality value, while JPEG uses 80.
			if(!StringLib.isEmpty(szExtensionName) && szExtensionName.equals("png"))
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			else
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			screenLayout.setDrawingCacheEnabled(false);
			
		} catch (FileNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
		} finally {
			// Runs even when opening the output file failed.
			MergeMapViewBitmap(strRealFilepath, szExtensionName);
		}		
	}

	/**
	 * Draws the view's background, or white if it has none, beneath its content at the given size.
	 */
	private Bitmap getBitmapFromView(View view, int height, int width) {
		Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable!=null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}


	/**
	 * For the first map atom with a map view: if a captured map bitmap exists, it is drawn onto
	 * the saved screenshot at the atom's scaled rect, shifted up by the panel and scroll-atom
	 * offsets, and the file is rewritten. Otherwise the view is asked to capture and is given the
	 * path and extension.
	 */
	private void MergeMapViewBitmap(String szPicFilepath, String szExtensionName){
		MapViewAtom objMapViewAtom = null;
		for(Atom objAtom : m_objDocument.getAtomByOrder()) {
			if(objAtom != null && objAtom instanceof MapViewAtom){
				objMapViewAtom = (MapViewAtom)objAtom;
				if(objMapViewAtom.getAtomView() instanceof GMapV2ViewofAtom){
					GMapV2ViewofAtom objMapViewOfAtom = (GMapV2ViewofAtom)objMapViewAtom.getAtomView();
					if(objMapViewOfAtom.GetCapturedMapBitmap() != null){
						Bitmap objScreenBitmap = BitmapFactory.decodeFile(szPicFilepath);
						Bitmap copyOfScreenBitmap = objScreenBitmap.copy(Bitmap.Config.ARGB_8888, true);
						Bitmap copyOfMapBitmap = objMapViewOfAtom.GetCapturedMapBitmap().copy(Bitmap.Config.ARGB_8888, true);
						Canvas canvas = new Canvas(copyOfScreenBitmap);
						int top = 0;
						if(m_objModelView != null && m_objModelView.getParent() instanceof ScrollPanel) {
							top += ((ScrollPanel)m_objModelView.getParent()).getScrollY();
						}
						if(objMapViewAtom.getScrollAtom() != null) {
							top += objMapViewAtom.getScrollAtom().getAtomView().getScrollY();
						}
						// Example: a scaled rect top of 600, a panel scrolled by 200 and no scroll
						// atom draw the map at y 400.
						canvas.drawBitmap(copyOfMapBitmap, GraphicLib.getScaleRect(objMapViewAtom.getRect()).left, GraphicLib.getScaleRect(objMapViewAtom.getRect()).top - top, null);
						try {
							FileOutputStream fos = new FileOutputStream(szPicFilepath);

							if(!StringLib.isEmpty(szExtensionName) && szExtensionName.equals("png"))
								copyOfScreenBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
							else
								copyOfScreenBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						} catch (FileNotFoundException e) {
							Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
						}
					}
					else{
						objMapViewOfAtom.SetFireModelEventArgument(szPicFilepath, szExtensionName);
						objMapViewOfAtom.CaptureMapScreen();
					}
					break;
				}
			}
		}
	}

	/**
	 * Focus goes through the input bar when it exists, or else directly to the document and the
	 * atom.
	 */
	private void focusAtomScript(String atomVarName) {
		Atom atom = m_objDocument.getAtomByVarName(atomVarName);
		if(atom != null) {
			if(m_objInputBar != null) {
				m_objInputBar.gotoFocusAtom(atom);
			}
			else {
				m_objDocument.setFocusAtom(atom);
				atom.setFocusAtom();
			}
		}
	}
	
	/**
	 * Sensor callbacks are forwarded to ModelSensor.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		m_objSensorManager.onSensorChanged(event);
	}
	
	/**
	 * Prints the throwable and then each cause in turn into one string for the crash log.
	 */
	private String getStackTrace(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		Throwable throwable2 = throwable;
		while (throwable2 != null) {
			throwable2.printStackTrace(pw);
			throwable2 = throwable2.getCause();
		}

		String strResult = sw.toString();
		pw.close();
		return strResult;
	}
	
	/**
	 * Creates the flip view at the scaled form size and preloads the neighbouring pages: the next
	 * page from its preview image and the previous page from Previews/preview<n-1>.jpg. Without a
	 * document, the DMT frame attributes supply the size.
	 */
	private void initFlipView() {
		isFlipDrawing = false;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if(m_objDocument != null){
			int frameHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
			int frameWidth = m_objDocument.getFirstView().getViewAttrib().getFormWidth();

			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;

			if(m_objDocument.getFrameAttrib().isHorizontalView()) {
				Configuration configuration = getResources().getConfiguration();
				int rotation = getRequestedOrientation();
				int orientation = configuration.orientation;
			} else {
				// 세로 화면이면 가로/세로를 바꾼다.
				int nTemp = frameWidth;
				frameWidth = frameHeight;
				frameHeight = nTemp;
			}

			// 사이즈에 맞추어준다.
			int previewHeight = (int) (frameHeight * GraphicLib.s_fScale);
			// Example: a portrait form of 720×1280 swaps to width 1280 and height 720; scale 1.5
			// gives previewHeight 1080 and previewWidth 1920.
			int previewWidth = (int) (frameWidth * GraphicLib.s_fScale);
			mFlipView = new PageFlipView(this, previewHeight, previewWidth);
			// Neighbours load only for books with more than one page; page 3 of 5 preloads the
			// entry for page 4 and preview2.jpg.
			if (EbookInfo.s_nAllPage > 1) {
				if (EbookInfo.s_nPage < EbookInfo.s_nAllPage) {

					String strOpenFilename = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname())
							+ "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage + 1);
					mFlipView.setNextPagePath(strOpenFilename);
					Bitmap nextBitmap = getPageBitmap(strOpenFilename, previewHeight, previewWidth);
					mFlipView.setNextPage(nextBitmap);
				}

				if (EbookInfo.s_nPage > 1) {
					String strOpenFilename = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname())
							+ "/Previews/preview" + Integer.toString(EbookInfo.s_nPage - 1) + ".jpg";
					mFlipView.setPreviousPagePath(strOpenFilename);
					mFlipView.setPreviousPage(strOpenFilename);
				}
			}
		}
		else{
			// DMT인경우
			int frameHeight = EbookInfo.s_DMTFrameAttrib.getFormHeight();
			int frameWidth = EbookInfo.s_DMTFrameAttrib.getFormWidth();

			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;

			if(EbookInfo.s_DMTFrameAttrib.isHorizontalView()) {
				Configuration configuration = getResources().getConfiguration();
				int rotation = getRequestedOrientation();
				int orientation = configuration.orientation;
			} else {
				// 세로 화면이면 가로/세로를 바꾼다.
				int nTemp = frameWidth;
				frameWidth = frameHeight;
				frameHeight = nTemp;
			}

			// 사이즈에 맞추어준다.
			int previewHeight = (int) (frameHeight * GraphicLib.s_fScale);
			int previewWidth = (int) (frameWidth * GraphicLib.s_fScale);
			mFlipView = new PageFlipView(this, previewHeight, previewWidth);
			if (EbookInfo.s_nAllPage > 1) {
				if (EbookInfo.s_nPage < EbookInfo.s_nAllPage) {

					String strOpenFilename = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname())
							+ "/" + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage + 1);
					mFlipView.setNextPagePath(strOpenFilename);
					Bitmap nextBitmap = getPageBitmap(strOpenFilename, previewHeight, previewWidth);
					mFlipView.setNextPage(nextBitmap);
				}

				if (EbookInfo.s_nPage > 1) {
					String strOpenFilename = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname())
							+ "/Previews/preview" + Integer.toString(EbookInfo.s_nPage - 1) + ".jpg";
					mFlipView.setPreviousPagePath(strOpenFilename);
					mFlipView.setPreviousPage(strOpenFilename);
				}
			}
		}

	}
	
	/**
	 * Maps a page path to its preview image. For a last segment such as page12.QEBP, the name
	 * before the first dot loses its first four characters, giving 12, and Previews/preview12.jpg
	 * under the project's EBook folder is decoded. Other paths give null.
	 */
	private Bitmap getPageBitmap(String path, final int nHeight, final int nWidth) {
		String [] arFileName = path.split("/");
		if (arFileName.length > 0) {
			String strFile = arFileName[arFileName.length - 1];
			if (strFile.endsWith("QEBP")) {
				String [] arName = strFile.split("\\.");
				if (arName.length > 0 && arName[0].length() > 4) {
					String strPage = arName[0].substring(4);
					// 페이지 파일 대신 미리보기 이미지를 읽는다.
					return BitmapFactory.decodeFile(FileLib.getProjectPath(m_objEnvironmentInfo.getProjectName()) + "/EBook/" +
						StringLib.getQEBCutExtension(m_objEnvironmentInfo.getstrQPMname()) + "/Previews/preview" + strPage + ".jpg");
				}
			}
		}
		return null;
	}
	
	private Bitmap layoutToBitmap(ModelView v, int nWidth, int nHeight) {
		v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		v.layout(0, 0, nWidth, nHeight);
		v.draw(c);
		return bitmap;
	}
	
	private Bitmap layoutToBitmap(ModelView v, FrameLayout.LayoutParams layoutParam, int nWidth, int nHeight) {
		Bitmap bitmap = Bitmap.createBitmap(layoutParam.width, layoutParam.height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.layout(layoutParam.leftMargin, layoutParam.topMargin, layoutParam.width, layoutParam.height);
		v.draw(c);
		return bitmap;
	}

	/**
	 * Reads a model file in flip-view mode; returns null for an empty name or when reading fails.
	 */
	public LightJDoc getLightJDoc(String strQPMName, EnvironmentInfo objEnvironmentInfo) {

		LightJDoc objEurekaDoc = null;

		FileReader objFileReader = new FileReader();
		objFileReader.setIsFlipView(true);

		if(!StringLib.isEmpty(strQPMName)) {
			try {
				objEurekaDoc = objFileReader.readFile(this, new File(strQPMName), objEnvironmentInfo);
			} catch (PQSerializeException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return objEurekaDoc;
	}
	
	/**
	 * Releases the same objects as onDestroy without finishing the activity. The document is
	 * nulled, so later calls see no form.
	 */
	public void moveMain() {
		
		if(mFlipView != null) {
			mFlipView.recycleAllPage();
			mFlipView = null;
		}
		
		if(m_objDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDocument.onDestroyProc();
			m_objDocument = null;
		}

		if(m_objInputBar != null)
			m_objInputBar.onDestroyProc();

		
		if(m_objModelView != null) {
			m_objModelView.onDestroyProc();
			m_objModelView = null;
		}

		if(m_objDMTDocument != null) {
			LauncherApplication.getInstance().clearChildDoc();
			m_objDMTDocument.onDestroyProc();
			m_objDMTDocument = null;
		}

		
		if(m_objReceiverManager != null) {
			m_objReceiverManager.unregisterReceiverManager(this);
		}

		m_objControlBar = null;

	}
	
	public boolean isModelActivityRunnig() {
		return m_bModelActivityRunnig;
	}

	/**
	 * Motion-sensor form: the interval and x/y/z thresholds are set, the listener is registered,
	 * and the lock is cleared so lifecycle callbacks re-register it.
	 */
	protected void enableSensorManager(String strInterval, String strX, String strY, String strZ) {
		long nSensorDegree = TypeX.toLong(strInterval);
		float x = (float)TypeX.toDouble(strX);
		float y = (float)TypeX.toDouble(strY);
		float z = (float)TypeX.toDouble(strZ);
		m_objSensorManager.setSensorManager(nSensorDegree, x, y, z);
		m_objSensorManager.registerSensorListener(true);
		SensorStatus.setSensorUnlock();
	}
	/**
	 * Step-sensor form: the interval is set, step permission is requested, the step listener is
	 * registered, and the lock is cleared.
	 */
	protected void enableSensorManager(String strInterval) {
		long nSensorDegree = TypeX.toLong(strInterval);
		m_objSensorManager.setSensorManager(nSensorDegree);
		m_objSensorManager.openStepPermission();

		m_objSensorManager.registerStepDetectorListener(true);

		SensorStatus.setSensorUnlock();

	}
	
	/**
	 * The lock is set first so onStart and onResume stop re-registering. When the _@Service_
	 * script server exists, a running BaseService is sent the FServiceSensorStop message.
	 */
	protected void disableSensorManager() {
		SensorStatus.setSensorLock();

		m_objSensorManager.registerSensorListener(false);

		if(m_objSensorManager.isStepSensor()){
			m_objSensorManager.registerStepDetectorListener(false);
		}

		if(CScriptApp.getScriptServer("_@Service_")!=null){
			if(isServiceRunning()){
				Intent mBaseSTartIntent = new Intent(this, BaseService.class);
				mBaseSTartIntent.putExtra("msg", "FServiceSensorStop");
				startService(mBaseSTartIntent);
			}
		}
	}

	/**
	 * Argument 0 is the payload for NFC push or beam setup; the adapter is fetched again on each
	 * call.
	 */
	public void nfcEvnetlistener(ModelEvent modelEvent) {
		if(mNFCServiceManager ==null) {
			mNFCServiceManager = new NFCServiceManager(this, this,  m_objDocument.getProjectName());
		}
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this.getApplicationContext());

		switch (modelEvent.getEventType()) {
			case NFC_NDEFPUSH_INIT:
				mNFCServiceManager.initNfcPushMessage(modelEvent.getArgument(0));
				break;
			case NFC_ANDROIDBEAM_INIT:
				mNFCServiceManager.initAndroidBeamService(modelEvent.getArgument(0));
				break;
		}
	}

	public EnvironmentInfo getEnvironmentInfo(){
		return m_objEnvironmentInfo;
	}

	public void setContextScrollVar(String strValue) {
		m_strContextScrollVar = strValue;
	}
	
	public void setmUploadMessage(android.webkit.ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	/**
	 * Stores the file-chooser callback and the requesting atom's variable for request 10000.
	 */
	public void setUploadMessage(final ValueCallback<Uri[]> uploadMessage, String gallaryString) {
		this.uploadWebstring = gallaryString;
		this.uploadMessage = uploadMessage;
	}


	public android.webkit.ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public ValueCallback<Uri[]> getUploadMessage() {
		return uploadMessage;
	}

	public CallbackManager getFaceCallbackManager() {
		return m_objFaceCallbackManager;
	}
	
	public void setFaceCallbackManager(CallbackManager value) {
		m_objFaceCallbackManager = value;
	}


	/**
	 * Resets to {0,0,0,0} first, so a missing document or a negative value yields no animations.
	 */
	public void getFormAnimations() {
		m_arFormAnimation = new int[]{ 0, 0, 0, 0 };
		if(m_objDocument == null)
			return;
		long l64FormAnimation = m_objDocument.getFrameAttrib().getFormAnimation();
		if(0l <= l64FormAnimation){
			m_arFormAnimation = getFormAnimation(l64FormAnimation);
		}
	}

	/**
	 * getRunningServices is deprecated and on recent Android reports only the app's own services;
	 * BaseService is matched by class name.
	 */
	public Boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (BaseService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no info bar, all system bars are hidden; otherwise only navigation is hidden. API 30
	 * and later use the insets controller, and older versions use immersive-sticky system UI
	 * flags.
	 */
	public void setNaviVisibility() {
		View decorView = getWindow().getDecorView();
		if(m_objDocument.getFrameAttrib().isNoUseInfoBar() && decorView != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				getWindow().getInsetsController().hide(WindowInsets.Type.systemBars());
			}else{
				decorView.setSystemUiVisibility(
						decorView.getSystemUiVisibility()
								| View.SYSTEM_UI_FLAG_LOW_PROFILE
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		} else if(decorView != null) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
			}else{
				decorView.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				);
			}
		}
	}
    // 애니메이션 ----------------------------------------------------------------------------------
    /**
     * 종료 효과의 애니메이션 리소스 가져오기
     * @param speedMode 속도 형태 (0 boot, 1 fast, 2 slow)
     * @param action 애니메이션 번호
     * @return int 애니메이션 리소스 번호
     */
    private int getExitAnimation(int speedMode, int action) {
        // Codes 2-8 map to fade, zoom, slide left, slide right, push up, push down and rotate at
        // the given speed; other codes and speeds give 0, meaning no animation.
        int animationID = 0;

        // [boot 속도]
        if (speedMode == 0) {
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out;
                    break;
            }

        } // end of if : [boot 속도]

        // [fast 속도]
        else if (1 == speedMode) {
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out_fast;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit_fast;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out_fast;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out_fast;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out_fast;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out_fast;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out_fast;
                    break;
            }

        } // end of else if : [fast 속도]

        // [slow 속도]
        else if (2 == speedMode) {
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out_slow;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit_slow;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out_slow;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out_slow;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out_slow;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out_slow;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out_slow;
                    break;
            }

        } // end of else if : [slow 속도]

        return animationID;

    } // end of getExitAnimation

    // 터치 / 더블터치 ----------------------------------------------------------------------------
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // UnUsed
        return false;
    }

    // 터치 ---------------------------------------------------------------------------------------
    @Override
    public void onShowPress(MotionEvent e) {
        // UnUsed
    } // end of onShowPress
}
