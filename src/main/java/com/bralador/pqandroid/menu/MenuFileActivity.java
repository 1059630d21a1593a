/*
 * Starts either the launcher or a single user app, then runs that app's license, update and login
 * steps before handing off to a model, menu or e-book screen. The environment comes from intent
 * extras, URL query data or the engine defaults, and it is held in m_objEnvironmentInfo, which
 * several steps replace along the way. The usual path is onCreate → runningApp → selectExecuteType
 * → loadModel → openThreadModel → initValueActivity → checkProjectExecute → the license and update
 * listeners → showLoginDialog → loginSucceses → openModelFile or openExecuteFile. Child activities
 * report back through onActivityResult, and the request code picks what happens next. The static
 * s_bInit and m_objAuth persist across instances, and confirming showAlertDialog ends the app.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.environment.ShortcutManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.base.LimitedSizeStack;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.license.EngineDeployManager;
import com.bralador.pqandroid.license.LicenseAppManager;
import com.bralador.pqandroid.license.LicenseAppServer;
import com.bralador.pqandroid.license.LicenseEvent;
import com.bralador.pqandroid.license.LicenseEventListener;
import com.bralador.pqandroid.license.UpdateAppManager;
import com.bralador.pqandroid.license.UpdateEvent;
import com.bralador.pqandroid.license.UpdateEventListener;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.login.notify.NotifyService;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ProjectDeployManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.receiver.fcm.FCMManager;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.ForegroundService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Hosts both the library/store fragment UI (navigation bar plus a bounded back stack) and the
 * direct-launch path that opens one project's model without that UI.
 */
public class MenuFileActivity extends BaseMenuActivity {
	/**
	 * Static, so Firebase sign-in in openModelFile is attempted at most once per process, and only
	 * while this is still null.
	 */
	private static FirebaseAuth m_objAuth;
	
	/**
	 * When true, openModelFile resolves the model from the deploy directory instead of the given
	 * path, and license and update checks are skipped in checkProjectExecute.
	 */
	public static boolean isDebuggingMode = false;
	private boolean m_bEbookTablet = false;
	/**
	 * Guards the one-time setup in onCreate; onDestroy resets it so the next created instance runs
	 * the setup again.
	 */
	public static boolean s_bInit = false;

	private LicenseAppManager m_objLicenseManager;
	/**
	 * Created just before each getInstalledPackage() call, which only appends to it; entries are
	 * removed when an uninstall is confirmed in onActivityResult.
	 */
	private ArrayList<LibPackageInfo> m_alLibPackageInfoList;
	private String m_strLoginProject = "";
	/**
	 * Set from URL data or the BKMODELPATH extra; when non-null, loginSucceses opens this model
	 * directly instead of looking up an execute file.
	 */
	private String m_strModelPath = null;
	/**
	 * Passed on to the model screen as BKMODELREFVARINFO when not empty.
	 */
	private String m_strModelVariable = null;
	/**
	 * Set when the intent carries BKMODAL; the window then stays hidden and the model is started
	 * as modal where the environment allows it.
	 */
	private boolean m_bEXTERNAL_LINK = false;
	private NavigationManager m_objNavigationManager = null;
	/**
	 * True when the intent carries StartFragment; this suppresses the start layout, and on
	 * back-exit it skips the confirmation dialog.
	 */
	private boolean m_bIsFromModel = false;

	/**
	 * Lets the visible fragment consume a back press; it is cleared on every fragment replacement
	 * and after one non-intercepted back press.
	 */
	OnBackButtonClickListener m_backBtnlistener = null;
	public final static int BACK_STACK_SIZE = 5;
	/**
	 * Stays null until initMenuFileActivity runs; while it is null, onBackPressed falls back to
	 * the platform default.
	 */
	private LimitedSizeStack<Fragment> m_backStack = null;
	
	private LibraryFragment.UninstallPackageInfo m_uninstallPackInfo;
	/**
	 * Defaults to true; shortcut checks run only when the extras set it to false, and when it is
	 * true the license check proceeds even if LicenseService.initLicenseEnvironment fails.
	 */
	private boolean isStoreApp = true;

	private MDMregister m_MDMregister;
	/**
	 * Extras captured once in onCreate; runningApp and the delayed start-layout decisions read
	 * this copy, not the intent replaced in onNewIntent.
	 */
	private Bundle m_objBundle = null;

	/**
	 * Everything after the package-name and context setup runs only while s_bInit is false, so a
	 * second instance created in the same process stops after the StrictMode and service steps.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SmartLaunCher", "onCreate");
		CFuncServer.s_Context = this;
		m_objBundle = getIntent().getExtras();


		String strPackageName = getPackageName();
		// A launcher build uses its own package name; an executor build keeps only the suffix,
		// e.g. "a.modelexecutor80.Shop": index 2 plus 16 gives 18, so the name is "Shop".
		if(!strPackageName.equals("com.bralador.pqandroid")) {
			int nIndex = strPackageName.lastIndexOf("modelexecutor80");
			// skip past "modelexecutor80."
			String strProjectName = strPackageName.substring(nIndex + 16);
			ApplicationInfo.setPackageName(strProjectName);
		}
		else{
			ApplicationInfo.setPackageName(strPackageName);
		}
		ContextApplication.getInstance().setActivityContext(this);
		ContextApplication.getInstance().setApplicationContext(this);

		// Allows every operation on the main thread, so network and disk calls made there, such as
		// the blocking HTTP post in getCustomToken, do not trip the platform's
		// network-on-main-thread check.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if(isDebuggingMode) {
			FileLib.getDocumentFile(this, new File("/storage/emulated/0"), true);
		}

		// isServiceRunning looks for ForegroundService; when it is running, BaseService is started
		// again with the "ServiceStart" message.
		if(isServiceRunning()){
			Intent serviceIntent = new Intent(getApplicationContext(), BaseService.class);
			serviceIntent.putExtra("msg", "ServiceStart");
			startService(serviceIntent);
		}

		overridePendingTransition(0, 0);
		if(s_bInit == false) {
			initApplication();

			initLauncherStatus();

			FileLib.checkExecutionDirectory(getApplicationContext());

			s_bInit = true;

			// With extras, only the start screen, progress bar and project-directory check happen
			// here; without extras, runningApp drives the full startup immediately.
			if (m_objBundle != null) {
				// A false BKISSTARTLAYOUT swaps the splash for a transparent view, so no start
				// screen is seen.
				if (m_objBundle.getBoolean("BKISSTARTLAYOUT", true) == true) {
					setContentView(R.layout.app_start_layout);
				} else {
					ImageView view = new ImageView(this);
					view.setBackgroundColor(Color.TRANSPARENT);
					setContentView(view);
				}

				ProgressLibrary.showProgressBar(this);
				LauncherDefine.setAPKExecutorVersion(m_objBundle.getInt("BKAPKEXECUTORVERSION", 0));
				ProjectDeployManager deployManager = new ProjectDeployManager(this);
				deployManager.checkProjectDirectory();
			}
			else {
				runningApp();
			}
		}
	}

	/**
	 * Reports the "isUpload" flag from the private "LH" preferences, which is false when it was
	 * never written.
	 */
	private boolean LHCheck(Bundle savedInstanceState) {
		SharedPreferences prefs = getSharedPreferences("LH", MODE_PRIVATE);
		boolean isUpload = prefs.getBoolean("isUpload", false);

		Log.i("LHCheck", "isUpload : "+ isUpload);
		return isUpload;
	}

	/**
	 * setIntent makes later getIntent() calls (selectExecuteType, initValueActivity) see the new
	 * extras; an intent without extras is ignored entirely.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("", "onNewIntent");
        
		Bundle objBundle = intent.getExtras();
		if(objBundle != null) {
			setIntent(intent);
			// An executor launch switches to that project's app environment and marks it as a user
			// app before the execute type is chosen again.
			if(objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR") == true) {
				MbizHashInfo objEnvHashInfo = new MbizHashInfo();
				String strProjectName = objBundle.getString("BKPROJECTNAME");
				m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);
				
				if(objBundle.containsKey("BKMODAL")){
					m_bEXTERNAL_LINK = true;
					
					setVisible(false);
				}
			}		
			
	        if(LauncherDefine.isEnableShortcut && isStoreApp == false) {
	        	ShortcutManager objShortcutManger = new ShortcutManager(getApplicationContext());
	            objShortcutManger.checkShortcut();
	        }

            String startingActivity = objBundle.getString("_BKSTARTINGACTIVITY", "");
			selectExecuteType(startingActivity);
		}
	}

	/**
	 * Reads the integer "Launcher_Version" meta-data from this package's manifest; the value 80
	 * selects one of the two launcher modes in LauncherDefine.initLauncherStatus.
	 */
	private void initLauncherStatus() {
		try {
			PackageManager pm = getPackageManager();
			android.content.pm.ApplicationInfo infoBundle = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			int nVersion = infoBundle.metaData.getInt("Launcher_Version");

			FileLib.isFilePathProjectAdd(nVersion);
			LauncherDefine.setIsLauncher_Version(nVersion);

			LauncherDefine.initLauncherStatus(nVersion == 80);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the start screen, then gates loadModel behind the platform license when running as
	 * the launcher; every failure path ends in showAlertDialog, whose OK button kills the app.
	 */
	private void selectExecuteType(String startingActivity) {
        boolean isUserApp;

        // Any value other than "SmartLauncher" (case ignored), including null or empty, is treated
        // as a user app.
        if(StringLib.isEmpty(startingActivity) || (startingActivity.equalsIgnoreCase("SmartLauncher") == false)) {
            isUserApp = true;
        }
        else {
            isUserApp = false;
        }
        
		Bundle objBundle = getIntent().getExtras();

		m_bIsFromModel = objBundle != null && objBundle.containsKey("StartFragment");

		boolean isStartLayout = true;

		if(objBundle != null) {
			isStartLayout = objBundle.getBoolean("BKISSTARTLAYOUT", true);
		}

		// The splash is drawn only for a normal start that is not reopening a fragment and that
		// allows a start layout; runAsLauncher is set before the launcher layout is chosen.
		if(m_bIsFromModel == false && isStartLayout == true) {
            if(isUserApp == true) {
                setContentView(R.layout.app_start_layout);
            }
            else {
				LauncherDefine.runAsLauncher();
                setContentView(R.layout.launcher_start_layout);
            }

			initAnitmationLogo(isUserApp);
		}

		overridePendingTransition(0, 0);

		if(LauncherDefine.isSmartLauncher()) {
			// When isStoreApp is true the license query runs even if the environment failed to
			// initialize.
			if(LicenseService.initLicenseEnvironment() == true || isStoreApp == true) {
				LicenseState licenseState = LicenseState.FAILED;
				String strProjectName;

				// The license is checked against the current environment's project, or against the
				// project_name resource when no environment has been chosen yet.
				if (m_objEnvironmentInfo != null) {
					strProjectName = m_objEnvironmentInfo.getProjectName();
				} else {
					strProjectName = getResources().getString(R.string.project_name);
				}

				licenseState = LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE, strProjectName);

				switch (licenseState) {
					case SUCCESS:
						// A licensed launcher environment loads straight away; a user app first
						// runs the app-level check, which loads even when that check fails.
						if(m_objEnvironmentInfo.isUserApp() == false) {
							loadModel();
						}
						else {
							checkAppLicense();
						}
						break;
					
					case FAILED:
						if(StringLib.isEmpty(LicenseService.getDescription())) {
							showAlertDialog("Failed to initialize the environment.");
						}
						else {
							showAlertDialog(LicenseService.getDescription());
						}

						break;
				}
			}
			else {
				if(StringLib.isEmpty(LicenseService.getDescription())) {
					showAlertDialog("Failed to initialize the environment.");
				}
				else {
					showAlertDialog(LicenseService.getDescription());
				}
			}
		}
		else {
			loadModel();
		}
	}

	/**
	 * Requests an FCM token only when pushid.txt has no non-empty "Push.Id"; a missing file or an
	 * unreadable one also triggers the request.
	 */
	private void initFCMManager(Context context) {
		// The project path comes first; the deploy path is used when FileLib reports no project
		// path.
		String strProjectPath = FileLib.getProjectPath(getResources().getString(R.string.project_name));
		if(strProjectPath == null) {
			strProjectPath = FileLib.getDeployPath();
		}

		File filePushId = new File(strProjectPath, "pushid.txt");

		boolean isMakePush = true;
		if(filePushId.exists()) {
			Properties prop = new Properties();

			try {
				InputStream inputStream = new FileInputStream(filePushId);

				prop.load(inputStream);

				String fcmRegisid = prop.getProperty("Push.Id");
				if(StringLib.isEmpty(fcmRegisid) == false) {
					isMakePush = false;
				}
			}
			catch (Exception e) {
				isMakePush = true;

				Log.e("MenuFileActivity", "cannotLoad Fcm");
			}
		}

		if(isMakePush == true) {
			Fcmsetting fcmsetting = new Fcmsetting(this);
			fcmsetting.execute();
		}
	}

	/**
	 * A failed app license is only logged; loadModel still runs.
	 */
	public void checkAppLicense() {
		LicenseState iResult = LicenseService.isEnableAppLicense();

		if(iResult == LicenseState.FAILED) {
			Log.e("checkAppLicense", "License Check Failed");
		}

		loadModel();
	}

	/**
	 * Starts geocoding and the GPS fix, then defers openThreadModel through a Handler on the
	 * calling thread's looper so it runs after the current callback returns.
	 */
	public void loadModel() {
		GeocoderLib.initCoder(this);
		PhoneManager.getGpsLocation(this);

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				openThreadModel(MenuFileActivity.this);
			}
		});
	}
	
	/**
	 * Does nothing when the environment disables the start logo; otherwise it picks the user logo
	 * for app starts and hides the login area for external-link starts.
	 */
	private void initAnitmationLogo(boolean isMain) {
		if(m_objEnvironmentInfo.isShowStartLogo() == false) {
		    return;
        }

		ImageView imageview = (ImageView) findViewById(R.id.applogo);

		if(isMain == true) {
			imageview.setImageResource(R.drawable.start_user);
		}

		if(m_bEXTERNAL_LINK == true) {
			LinearLayout loginLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
			loginLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Splits startup: a worker thread sets the locale flag, clears the login project and measures
	 * the display, then sends message 0; the handler, made in the calling thread's looper, does
	 * the view and fragment work.
	 */
	private void openThreadModel(final Context context) {
		m_handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);

				// initValueActivity may replace m_objEnvironmentInfo and start the project, so it
				// must run before the menu UI is built from that environment.
				initValueActivity();
				initNavigationBar();

				// My App Book (user)
				if ((m_objEnvironmentInfo.isUserApp() && m_objEnvironmentInfo.getAutoLogin()) == false) {
					// The library UI is built except when a user app logs in automatically, in
					// which case only the model launch from initValueActivity proceeds.
					setContentView(R.layout.menufile_activity);

					RelativeLayout barLayout = (RelativeLayout) ((MenuFileActivity) context).findViewById(R.id.menufile_navibar);
					barLayout.addView(m_objNavigationManager.getNavigationBar());

					// My Books List(Install App List)
					m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
					getInstalledPackage();

					try {
						((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					catch(Exception e) {
						Log.e("MenuFile", "Failed on Land to Portrait");
					}

					initMenuFileActivity();

					if (m_bEXTERNAL_LINK == false) {
						((Activity) context).setVisible(true);
					}

					checkSDCard();
				}

			}
	       
		};
		
		// The worker thread touches only environment fields and metrics; views are changed only in
		// the handler above.
		Thread loadThread = new Thread() {
			public void run(){
				MessageDialog.s_objModelContext = context;
				String strLocale = getResources().getConfiguration().locale.getDisplayLanguage();
				// getDisplayLanguage returns the language name in the device language, so both the
				// English and the Korean spelling count as Korean.
				if (!strLocale.equals("Korean") && !strLocale.equals("한국어") ) {	
					m_objEnvironmentInfo.setKRLocale(false);
				}

				m_objEnvironmentInfo.setLoginProject("");
				GraphicLib.initMetrics((Activity)context);
		        
		        m_handler.sendEmptyMessage(0);
			}
		};
		loadThread.start();
	}

	// Executed by URL
	protected boolean setBrowsableExecute(MbizHashInfo objEnvHashInfo) {
		// Returns true whenever the intent has URI data, even if nothing is opened, so
		// initValueActivity then skips its extras-based launch; any exception inside is only
		// logged.
		Intent in = getIntent();
		Uri uriData = in.getData();
		boolean isResult = false;
		String strModelName = null;
		String strProjectName = null;
		String strProjectEncodingName = null;
		String strModelEncodingName = null;
		String strAppId = null;
		String strPID = null;
		String strResult= null;
		String strTrancationCharge = null;
		String strModel_varinfo = null;
		String strPOID = null;

		if (uriData != null) {
			isResult = true;
			try {
				strProjectName = uriData.getQueryParameter("project");
				strModelName = uriData.getQueryParameter("model");
				strModel_varinfo = uriData.getQueryParameter("varinfo");
				strAppId = uriData.getQueryParameter("appid");
				strPID = uriData.getQueryParameter("PID");
				strResult = uriData.getQueryParameter("result");
				strTrancationCharge = uriData.getQueryParameter("charge");
				strPOID = uriData.getQueryParameter("P_OID");
				
				LogWriterLib.init(m_objEnvironmentInfo);
				LogWriterLib.writeQueryLog("ISP_Pay uriData : ", uriData.toString());

				// A payment callback packs three '|'-separated parts into "project", e.g.
				// "Shop|model=pay_result.QPM|x" gives project "Shop" and model "pay_result.QPM"
				// once the "model=" prefix is removed.
				if (StringLib.isEmpty(strProjectName) == false && strProjectName.indexOf("pay_result.QPM") > -1) {
					String[] strProjectNameArray = strProjectName.split("[|]");
					if(strProjectNameArray.length == 3) {
						strProjectName = strProjectNameArray[0];
						strModelName = strProjectNameArray[1];

						strModelName = strModelName.substring("model=".length()); 
					}			
					
					String strBankCode = uriData.getQueryParameter("bankpay_code");
					String strBankValue = uriData.getQueryParameter("bankpay_value");
					String strCallbackParam2 = uriData.getQueryParameter("callbackparam2");
									
					String strBankParam = null;

						// The bank-payment query values are rebuilt into a variable string of the
						// form name$URL, which the '$' handling below may adjust.
						strBankParam = "callbackparam2=" + strCallbackParam2 + "&bankpay_code=" + strBankCode + "&bankpay_value=" + strBankValue;
						strModel_varinfo = "result$?https://web.nicepay.co.kr/smart/bank/payTrans.jsp?" + strBankParam;
					
				}

				LogWriterLib.writeQueryLog("ISP_Pay project : ", strProjectName);
				LogWriterLib.writeQueryLog("ISP_Pay model : ", strModelName);
				LogWriterLib.writeQueryLog("ISP_Pay varinfo : ", strModel_varinfo);
				LogWriterLib.writeQueryLog("ISP_Pay appid : ", strAppId);
				LogWriterLib.writeQueryLog("ISP_Pay PID : ", strPID);
				LogWriterLib.writeQueryLog("ISP_Pay result : ", strResult);
				LogWriterLib.writeQueryLog("ISP_Pay charge : ", strTrancationCharge);
				LogWriterLib.writeQueryLog("ISP_Pay P_OID : ", strPOID);

				// An order id overrides the model name with the one the market service returns; a
				// missing project is then taken from the id, e.g. "project=Shop@1": start 8, '@'
				// at 12, so "Shop".
				if (StringLib.isEmpty(strPOID) == false) {
					strModelName = pgExcute(strPOID);

					if (StringLib.isEmpty(strProjectName) && strPOID.contains("project=") && strPOID.contains("@")) {
						int nStar = strPOID.indexOf("project=") + "project=".length();
						int nEnd = strPOID.indexOf("@");
						strProjectName = strPOID.substring(nStar, nEnd);
					}

				}

				// a query string attached to the model name becomes the variable info
				if ((strModelName != null && strModelName.contains("?")) && StringLib.isEmpty(strModel_varinfo)) {
					strModel_varinfo = "?C=" + strModelName.substring(strModelName.indexOf("?")+1);
					strModelName = strModelName.substring(0, strModelName.indexOf("?"));
				}

				// strip a leading "://" from the part after '$'
				if (StringLib.isEmpty(strModel_varinfo) == false && strModel_varinfo.indexOf("$") > -1 ) {
					String[] strModel_varinfoArray = strModel_varinfo.split("[$]");
					if (strModel_varinfoArray != null) {
						if(strModel_varinfoArray.length == 2) {
							if (strModel_varinfoArray[1].startsWith("://")) {
								strModel_varinfo = strModel_varinfoArray[0] + "$" + strModel_varinfoArray[1].substring(3);
							}
						} 
					}
				}

				// The branches are exclusive: an appid opens installed executors, a PID or a
				// charge of "Y" does nothing here, and only a project together with a model
				// reaches the file launch below.
				if (StringLib.isEmpty(strAppId) == false) {
					getInstalledPackage(strAppId);
					
				} else if (StringLib.isEmpty(strPID) == false || (StringLib.isEmpty(strTrancationCharge) == false && strTrancationCharge.equals("Y") == true) ) {
					
				} else if (StringLib.isEmpty(strProjectName) == false && StringLib.isEmpty(strModelName) == false) {

					// Project and model names are URL-decoded before building paths, so encoded
					// separators are already resolved when the checks below run.
					strProjectEncodingName = URLDecoder.decode(strProjectName, "utf8");
					strModelEncodingName = URLDecoder.decode(strModelName, "utf8");
					
					if(StringLib.isEmpty(strModel_varinfo) == false) {
						strModel_varinfo = URLDecoder.decode(strModel_varinfo, "utf8");						
					}
					
					File fileProject = FileLib.getProjectDir(strProjectEncodingName);	
					File fileModel = new File(fileProject, strModelEncodingName);

					// The model runs only when the project is a single path element, the model's
					// canonical path lies under the project directory and the file is readable;
					// otherwise nothing starts.
					if (isSingleName(strProjectEncodingName) && isInsideDir(fileProject, fileModel) && fileModel.canRead() == true) {
						m_strModelPath = fileModel.getPath();
						m_strModelVariable = strModel_varinfo;
						LogWriterLib.writeQueryLog("ISP_Pay m_strModelVariable : ", m_strModelVariable);

						m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectEncodingName);
						m_objEnvironmentInfo.setUserApp(true);

						checkProjectExecute(strProjectEncodingName);
					}
				}

			} catch (Exception e) {
				if(e.getMessage() != null) Log.e("Browsable", e.getMessage());
			}
		}

		return isResult;
	}



	/**
	 * Accepts only a bare name, e.g. "Shop" passes; "a/b" fails because getName() gives "b", and
	 * "." and ".." are rejected explicitly.
	 */
	private static boolean isSingleName(String strName) {
		return strName != null && strName.equals(new File(strName).getName())
				&& strName.equals(".") == false && strName.equals("..") == false;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the added separator keeps
	 * "/p/Shop2" from counting as inside "/p/Shop"; it throws IOException when the
	 * canonicalization fails.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String strBase = base.getCanonicalPath();
		String strTarget = target.getCanonicalPath();
		if (strBase.endsWith(File.separator) == false) {
			strBase = strBase + File.separator;
		}
		return strTarget.startsWith(strBase);
	}

		/**
		 * Returns the model name from the market service's reply, or the order id unchanged; a
		 * reply with "http" and "html" instead opens StorePayActivity and finishes this activity.
		 */
		public String pgExcute(final String strPOID) {
		String strPayOrderCode = strPOID;
		
		// An id holding ';' and "http" carries a market URL after its last ';', which becomes the
		// market service address and the app-market setting before the call.
		if (strPayOrderCode.contains(";") && strPayOrderCode.contains("http")) {
			int nIndex = strPayOrderCode.lastIndexOf(";") + 1;
			String strUrl = strPayOrderCode.substring(nIndex);
			Log.i("pgExcute", "strUrl = "+strUrl);

			MarketService.initMarketService(strUrl,"",true);
			m_objEnvironmentInfo.setAppMarket(strUrl);
			m_objEnvironmentInfo.setMarketLicense("");
			
		}
		
		Log.i("pgExcute","strPOID = "+strPOID);
		String strResult = MarketService.executeRreturn(strPayOrderCode);
		Log.i("pgExcute","strResult = "+strResult);
	
		// 6 is the length of "model=", so a reply "ok model=Pay.QPM" yields "Pay.QPM".
		if(StringLib.isEmpty(strResult) == false && strResult.contains("model=")) {
			int nIndex = strResult.indexOf("model=");
			strPayOrderCode = strResult.substring(nIndex + 6);
			Log.i("pgExcute","strPOID = "+strPayOrderCode);
		} else if (strResult.contains("http") && strResult.contains("html")) {
			Intent intent = new Intent(this, StorePayActivity.class);
			intent.putExtra("URL", strResult);
			startActivity(intent);
			finish();
		}

		return strPayOrderCode;
	}

	/**
	 * Every launcher package whose name contains the app id gets its ExecuteActivity started with
	 * the executor extras, so several matches start several activities.
	 */
	private void getInstalledPackage(String strAppId) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager objPackageManager = getPackageManager();
		List<ResolveInfo> appList = objPackageManager.queryIntentActivities(mainIntent, 0);
        
        if (appList != null) {
            for(int installIdx = 0; installIdx < appList.size(); installIdx++){
                ResolveInfo resolveInfo = appList.get(installIdx);
                String strPackageName = resolveInfo.activityInfo.packageName;
                String strProjectName = resolveInfo.activityInfo.loadLabel(objPackageManager).toString();
				if(strPackageName.contains(strAppId)) {
					ComponentName component = new ComponentName(strPackageName, strPackageName + ".ExecuteActivity");
					Intent executeIntent = new Intent(Intent.ACTION_VIEW);
					executeIntent.setComponent(component);

					Bundle objBundle = new Bundle();
					objBundle.putBoolean("BKOPENEXECUTOR", true);
					objBundle.putString("BKPROJECTNAME", strProjectName);
					executeIntent.putExtras(objBundle);

					startActivity(executeIntent);
				}
            }
        }
	}

	/**
	 * An exception from the superclass onStop is logged rather than rethrown.
	 */
	@Override
	protected void onStop() {
		try {
			super.onStop();
		}
		catch(Exception e) {
			Log.e("Menu","Exception on Stop");
		}
	}

	/**
	 * Demo environments and devices without a network skip this; with no stored MOS number, a
	 * successful registration stores the S01 value and saves the common properties with option 1.
	 */
	private void mOSRegist(){

		if (m_objEnvironmentInfo.isDemoVersion()) {
			return;
		}
		if (NetworkLib.isEnableNetworkService(this)) {
			if (StringLib.isEmpty(m_objEnvironmentInfo.getMOSLicenseNumber())) {
				LicenseAppServer objLicenseServer = new LicenseAppServer(this);
				String mOSResult = objLicenseServer.registMOSLicenseTable();
				
				Log.i("mOSRegist", "mOSResult : "+mOSResult);
				if (StringLib.isEmpty(mOSResult) == false) {
					String strIsSuccess = objLicenseServer.getResultValue(mOSResult, "Result");

					if (strIsSuccess.equals("success") == true) {
						mOSResult = objLicenseServer.getResultValue(mOSResult, "S01");
						m_objEnvironmentInfo.setMOSLicenseNumber(mOSResult);

						File fileDeploy = FileLib.getDeployDir();
						EnvManager objEnvManager = new EnvManager();
						objEnvManager.saveCommonProperties(fileDeploy, m_objEnvironmentInfo, 1);
					}
				}
			} else {
				String strDate = m_objEnvironmentInfo.getMOSDateCheck();
				getToday().compareTo(strDate);
			}
		}
	}

	/**
	 * The request code is tested before resultCode, so RESULT_ENGINE_EXIT only kills the app for
	 * codes other than 3, 4 and 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EngineWaitDialog.m_bIsEbook = false;

		// A package that still resolves a launch intent means the uninstall did not happen;
		// m_uninstallPackInfo is then kept and nothing is deleted.
		if(3 == requestCode) {// Uninstall와 이후처리
			PackageManager objPackManager = getPackageManager();
			if (objPackManager.getLaunchIntentForPackage(m_uninstallPackInfo.getPackageName()) == null) {
				LibPackageInfo uninstalledLibraryApp = m_uninstallPackInfo.getPackageInfo();
				String strDeleteDirPath = FileLib.getProjectPath(uninstalledLibraryApp.m_strProjectName);
				UninstallManager objUninstallManager = new UninstallManager(this);
				objUninstallManager.deleteFiles(strDeleteDirPath);
				m_alLibPackageInfoList.remove(uninstalledLibraryApp);
				m_uninstallPackInfo.actionUninstallSuccess();

				m_uninstallPackInfo = null;
			}
		}
		else if(4 == requestCode) {
			KillApplication.requestKillApplication(this);

			removePreviewPages();
		}
		else if(1 == requestCode) {
			File fileDeploy = FileLib.getDeployDir();
			EnvManager objEnvManager = new EnvManager();

			objEnvManager.saveCommonProperties(fileDeploy, m_objEnvironmentInfo);
		}
		else if(MenuManagerActivity.RESULT_ENGINE_EXIT == resultCode) {
			requestKillApp();
		}
		else if(22 == requestCode) {
			if(data != null) {
				Bundle data1 = data.getExtras();
				String mOSResult = data1.getString("MDMRESULTDATA");

				if (StringLib.isEmpty(mOSResult) == false && mOSResult.equals("Y")) {
					String mdmMessage = getText(R.string.msg_menufileactivity_9).toString();
					showAlertDialog(mdmMessage);
				} else if (StringLib.isEmpty(mOSResult) == false && mOSResult.equals("C")) {
					String mdmMessage = getText(R.string.msg_menufileactivity_10).toString();
					showAlertDialog(mdmMessage);
				} else {
					String mdmMessage = getText(R.string.msg_menufileactivity_11).toString();
					showAlertDialog(mdmMessage);
				}
			}
			else {
				String mdmMessage = getText(R.string.msg_menufileactivity_12).toString();
				showAlertDialog(mdmMessage);
			}

		}
		else if((26 == requestCode) || (28 == requestCode)) {
			if(data != null) {
				m_objEnvironmentInfo = (EnvironmentInfo) data.getSerializableExtra("EnvInfo");
				setEnvironmentInfo(m_objEnvironmentInfo);
			}
		}
		else if(25 == requestCode){
			if(data.getExtras().getBoolean("STORE_PAYMENT")){
				m_objLicenseManager.setLicenseValidCode();
			}
			
			m_objLicenseManager.checkAppLicense();
		}
		else if(49374 == requestCode) { // QR scanner result
		    // The scan fills the store-server fragment's fields: "url|license" fills both, and a
		    // value with no '|' fills only the URL.
		    StoreServerFragment frg = (StoreServerFragment) getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment);
            EditText urlEdit = frg.getUrlEdit();
            EditText licenseEdit = frg.getLicenseEdit();

		    IntentResult result = null;
			result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

			if(result != null) {
				String strScanResult = result.getContents();
				if (StringLib.isEmpty(strScanResult) == false && urlEdit != null && licenseEdit != null) {
                        String[] strUrlAndName = strScanResult.split("\\|");
                        if (strUrlAndName.length == 2) {
                            urlEdit.setText(strUrlAndName[0]);
                            licenseEdit.setText(strUrlAndName[1]);
                        } else if (strUrlAndName.length == 1) {
                            urlEdit.setText(strUrlAndName[0]);
                        }
				}

			}
		}
		else if(requestCode == 61)
		{
			Uri uri = (data != null) ? data.getData() : null;
			if(uri == null) {
				return;
			}

			// Taking the persistable grant keeps access to the picked document URI after the app
			// restarts.
			grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	/**
	 * Writes the bundled default pqandroid.properties into the deploy path when it is missing; if
	 * that write fails, the environment is left uninitialized.
	 */
	private void checkCommonProperty() {
		File rootPath = new File(FileLib.getDeployPath());
		File fileCommonProperties = new File(rootPath, "pqandroid.properties");
		if(fileCommonProperties.exists() == false) {
			InputStream inputStream = getResources().openRawResource(R.raw.pqandroid_properties);
			try {
				FileLib.writeFile(fileCommonProperties, inputStream);
			} catch (IOException e) {
				Log.e("error", "can't create common property file");
				return;
			}
		}

		EnvManager objEnvManager = new EnvManager();
		objEnvManager.initCommonProperties(this, rootPath, m_objEnvironmentInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setOnBackButtonClickLinstener(OnBackButtonClickListener listener) {
	    m_backBtnlistener = listener;
    }

	@Override
	public void onBackPressed() {
	    // The back stack's top is the fragment being shown, because replaceFragmentEx pushes each
	    // one; popping twice discards it and takes the previous one, which replaceFragment pushes
	    // again.
	    if(m_backStack == null) {
	        super.onBackPressed();
	        return;
        }
        else {
            if (m_backStack.isEmpty() == false) {
                // A listener that returns true consumes the press and keeps both itself and the
                // stack unchanged.
                if (m_backBtnlistener != null) {
                    boolean isIntercept = m_backBtnlistener.onBackPressed();

                    if (isIntercept) {
                        return;
                    }
                    
                    m_backBtnlistener = null;
                }

                m_backStack.pop();
                Fragment frg = m_backStack.pop();

                if (frg != null) {
                    replaceFragment(frg);
                    return;
                }
            }
        }

		// When no previous fragment is available, a normal start with the end logo enabled asks
		// for confirmation; otherwise the app is killed at once.
		if (m_bIsFromModel == false && m_objEnvironmentInfo.isShowEndLogo() == true) {
			finishActivity();
		} else {
			try {
				KillApplication.requestKillApplication(this);
				removePreviewPages();
			}
			catch(Exception e) {
				Log.e("MenuFileActivity","Error on Exit");
			}
		}
	}

	/**
	 * Only the positive button ends the app; the negative button just closes the dialog.
	 */
	private void finishActivity() {
		LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(this);
		objDialogBuilder.setTitle(getText(R.string.launcher_finish_title).toString());
		objDialogBuilder.setMessage(getText(R.string.launcher_finish_text).toString());
		objDialogBuilder.setPositiveButton();
		objDialogBuilder.setNegativeButton();
		final MenuFileActivity context = this;
		objDialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
			@Override
			public void onClickPositiveButton() {
				KillApplication.requestKillApplication(context);
				removePreviewPages();
			}
		});
		objDialogBuilder.show();
    }

	/**
	 * The full license check is skipped, and LICENSE_OK is delivered synchronously, when this is
	 * not MyAppBook, the project matches the current one and its stored license status is not -1.
	 */
	private void checkAppLicense(String strProjectName, LicenseEventListener licenseListener) {
		boolean isCankMove = true;
		boolean isMyAppBook = FileLib.isMyAppBook(this);
		
		// a valid license status of the current project skips the license check
		if(isMyAppBook == false){
			if(strProjectName.equalsIgnoreCase(m_objEnvironmentInfo.getProjectName())) {
				if(m_objEnvironmentInfo.getLicenseAppStatus() != -1) {
					isCankMove = false;
				}
			}
		}

		if(isCankMove  == true) {
			m_objLicenseManager = new LicenseAppManager(this, strProjectName, m_objEnvironmentInfo);
			m_objLicenseManager.setLicenseEventListener(licenseListener);
			m_objLicenseManager.checkAppLicense();
		}
		else {
			LicenseEvent licenseEvent = new LicenseEvent(this);
			licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
			licenseListener.licenseEventOccured(licenseEvent);
		}
	}

	/**
	 * The result arrives through updateListener; this method only starts the check.
	 */
	private void checkAppUpdate(UpdateEventListener updateListener) {
		UpdateAppManager objUpdateManager = new UpdateAppManager(this, m_objEnvironmentInfo);
		objUpdateManager.setUpdateEventListener(updateListener);
		objUpdateManager.checkAppUpdate();
	}

	/**
	 * Resetting s_bInit lets the next instance repeat the one-time setup in onCreate.
	 */
	@Override
	protected void onDestroy() {
		stopService(new Intent(this, NotifyService.class));

		PhoneManager.removeLocationListener(this);
		LogWriterLib.close();
		s_bInit = false;

		if(isServiceRunning()){
			stopService(new Intent(getApplicationContext(), BaseService.class));
		}

		super.onDestroy();
	}

	/**
	 * Order matters: the environment is picked, the common properties are loaded, URL data may
	 * replace the environment, LocalDBService is bound to whatever environment results, and only
	 * then do the extras start a project.
	 */
	private void initValueActivity() {

		Bundle objBundle = getIntent().getExtras();
		MbizHashInfo objEnvHashInfo = new MbizHashInfo();
		
		String strProjectName = "";
		
		// With extras but no BKOPENEXECUTOR, the environment set earlier by runningApp is kept.
		if(objBundle != null){
			if(objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR") == true) {
				m_objEnvironmentInfo = objEnvHashInfo.getApp(objBundle.getString("BKPROJECTNAME"));
			}
		} else {
			m_objEnvironmentInfo = objEnvHashInfo.getEngine();
			m_objEnvironmentInfo.setDebuggingMode(isDebuggingMode);
		}

		String strLocale = getResources().getConfiguration().locale.getDisplayLanguage();
		if (!strLocale.equals("Korean") && !strLocale.equals("한국어") ) {	
			m_objEnvironmentInfo.setKRLocale(false);
		}
		
		checkCommonProperty();

		boolean isSuccess = setBrowsableExecute(objEnvHashInfo);

		//LocalDBService 초기화
		DataService.setLocalService(new LocalDBService(LauncherApplication.getInstance().getApplicationContext(), m_objEnvironmentInfo));

		// The extras launch is skipped when URL data was present, since setBrowsableExecute has
		// already handled that intent.
		if (isSuccess == false && objBundle != null) {
			if (objBundle.containsKey("BKOPENEXECUTOR") && objBundle.getBoolean("BKOPENEXECUTOR") == true) {
				strProjectName = objBundle.getString("BKPROJECTNAME");
				m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);

				m_strModelPath = objBundle.getString("BKMODELPATH");
				m_strModelVariable = objBundle.getString("BKMODELVARIABLE");
				
				if(objBundle.containsKey("BKMODAL")){
					m_bEXTERNAL_LINK = true;
					
					// Modal coordinates are copied into the environment only when BKMODAL is true;
					// its mere presence already marks an external link.
					if(objBundle.getBoolean("BKMODAL") == true){
						int nModalX = objBundle.getInt("BKMODALX");
						int nModalY = objBundle.getInt("BKMODALY");
						
						m_objEnvironmentInfo.setBKMODAL(true);
						m_objEnvironmentInfo.setBKMODALX(nModalX);
						m_objEnvironmentInfo.setBKMODALY(nModalY);						
					}
				}

				if(checkSDCard() == true) {
					checkProjectExecute(strProjectName);
				}
			} else {
				m_objEnvironmentInfo.setUserApp(false);
			}
		}
	}

	/**
	 * Picks the first fragment: product_id opens its detail page, StartFragment 1–4 picks library,
	 * store, membership or config, and no key opens the library.
	 */
	private void initMenuFileActivity() {
	    Fragment frg;

	    Intent intent = getIntent();
        Bundle data = intent.getExtras();

		if(data != null && data.containsKey("product_id")) {
		    HashMap<String, Object> params = new HashMap<>();
		    params.put("product_id", data.get("product_id"));
			frg = new AppDetailFragment(params);
		}
		else if(data != null && data.containsKey("StartFragment")) {
            int startFragment = data.getInt("StartFragment");

            switch(startFragment) {
				case 1:
					frg = new LibraryFragment();
					break;
				case 2:
					frg = new StoreFragment();
					break;
				case 3:
					frg = new MembershipStoreFragment(null);
					break;
				case 4:
					frg = new ConfigFragment();
					break;
				default:
					frg = null;
			}
		}
		else {
            frg = new LibraryFragment();
		}

		// Must be created before replaceFragment, because the posted runnable pushes onto it.
		m_backStack = new LimitedSizeStack<>(BACK_STACK_SIZE);

        replaceFragment(frg);
	}

	/**
	 * Appends one entry per installed package that LauncherDefine.isMbizPackage accepts, using its
	 * label as project name and its resolved model path; the caller creates the list first.
	 */
	protected void getInstalledPackage() {

		String strDeviceId = new PhoneManager().getDeviceID(this);
		
		// A device id containing that fixed digit string sets m_bEbookTablet.
		if(StringLib.isEmpty(strDeviceId) == false) {
			if(strDeviceId.contains("821243252121508")) {
				m_bEbookTablet = true;
			}
		}

		PackageManager objPackageManager;
		List<PackageInfo> packageList;

		objPackageManager = getPackageManager();
		packageList = objPackageManager.getInstalledPackages(PackageManager.GET_META_DATA);

		for (PackageInfo p : packageList) {
			String strPackageName = p.packageName;

			if (!LauncherDefine.isMbizPackage(strPackageName)) {
				continue;
			}

			android.content.pm.ApplicationInfo appInfo = p.applicationInfo;
			String strProjectName = appInfo.loadLabel(objPackageManager).toString();

			Drawable imgIcon = appInfo.loadIcon(objPackageManager);
			String strPath = getLibPackagePath(strProjectName, p.packageName);

			m_alLibPackageInfoList.add(new LibPackageInfo(strProjectName, p.packageName, imgIcon, strPath));
		}
	}

	/**
	 * Tries up to four candidate project directories in turn and stops at the first that exists;
	 * returns "" when none exists or none holds a matching file.
	 */
	private String getLibPackagePath(String strProjectName, String packageName) {
		String strResult = "";
		String strPath = "/storage/emulated/0/Android/data/" + packageName + "/files/smartlauncher/.project/" + getString(R.string.active_app_name);
		File file = new File(strPath);
		boolean canRead = file.exists();

		if(canRead) {
			strResult = getPackagePath(strPath, strProjectName);
		}
		else {
			String strAppPackage = m_objEnvironmentInfo.getPackageName();
			strPath = "/storage/emulated/0/Android/data/" + strAppPackage + "/files/smartlauncher/.project/" + m_objEnvironmentInfo.getProjectName();
			File appFile = new File(strPath);
			canRead = appFile.exists();

			if(canRead) {
				strResult = getPackagePath(strPath, strProjectName);

				// Only this candidate is searched again with the start QPM name when the project
				// name finds no file.
				if(strResult.isEmpty()){
					String strProject = m_objEnvironmentInfo.getStartQpmName();
					strResult = getPackagePath(strPath, strProject);
				}
			}
			else {
				strPath = "/storage/emulated/0/Android/data/com.bralador.modelexecutor80." + m_objEnvironmentInfo.getPackageName() + "/files/smartlauncher/.project/" + m_objEnvironmentInfo.getProjectName();
				appFile = new File(strPath);
				canRead = appFile.exists();

				if(canRead) {
					strResult = getPackagePath(strPath, strProjectName);
				}
				else {
					strPath = "/storage/emulated/0/Android/data/" + packageName + "/files/smartlauncher/.project/" + strProjectName;
					appFile = new File(strPath);
					canRead = appFile.exists();

					if(canRead) {
						strResult = getPackagePath(strPath, strProjectName);
					}
				}
			}
		}

		return strResult;
	}

	/**
	 * The preference is .QPM, then .QEB, then .QMU, e.g. a folder with Shop.QEB and Shop.QMU gives
	 * the .QEB path; with none of them the result is "".
	 */
	public String getPackagePath(String strPath, String strProject) {
		String strResultPath;

		File fileQpm = new File(strPath + "/" + strProject + ".QPM");
		File fileQeb = new File(strPath + "/" + strProject + ".QEB");
		File fileQmu = new File(strPath + "/" + strProject + ".QMU");

		if (fileQpm.exists()) {
			strResultPath = fileQpm.getPath();
		}
		else if (fileQeb.exists()) {
			strResultPath = fileQeb.getPath();
		}
		else if (fileQmu.exists()) {
			strResultPath = fileQmu.getPath();
		}
		else {
			strResultPath = "";
		}

		return strResultPath;
	}

	/**
	 * Starts packageName.StartActivity; a package without that activity is logged and nothing else
	 * happens.
	 */
	private void openApp(String packageName) {
		ComponentName component = new ComponentName(packageName, packageName+".StartActivity");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(component);

		try{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			e.printStackTrace();
			Log.e("app intent fail", packageName);
		}
	}
	/**
	 * A project directory counts as present only when it contains project.properties.
	 */
	private boolean checkProjectExist(String strProjectName) {
		File fileProject = FileLib.getProjectDir(strProjectName);
		File fileEnvProperties = new File(fileProject, "project.properties");

		if (fileEnvProperties.exists()) { // project folder validation check
			return true;
		}
		return false;
	}
	/**
	 * Dispatches on the file extension; only the .QMU and .QPM branches set the returned flag, and
	 * an unknown extension changes nothing.
	 */
	private boolean openExecuteFile(String strProjectName, String fileName) {	

		boolean isSucces = false;

		if(fileName.endsWith(".QMU") == true) {
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
			isSucces = openMenuFile(strProjectName, fileName);
			EngineWaitDialog.m_bIsEbook = false;
		}
		else if(fileName.endsWith(".QPM") == true) {
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
			isSucces = openModelFile(strProjectName, fileName, m_strModelVariable);
			EngineWaitDialog.m_bIsEbook = false;
		}
		else if(fileName.endsWith(".QEB") == true) {
			// The e-book page list and model are loaded before its screen starts, and the page is
			// reset to 1.
			m_objEnvironmentInfo.setEbook(true);
			m_objEnvironmentInfo.setDispalyMode(1);
			
			File fileEbook = new File(fileName);
			if(fileEbook.exists() == true) {
			    DMTFrame objDMFrame = new DMTFrame(m_objEnvironmentInfo);
			    objDMFrame.onLoadQEBPageList(fileEbook.getPath(), strProjectName);
		    	objDMFrame.OnLoadEBookModel(fileEbook.getPath());
	    		EbookInfo.s_nPage = 1;
	    		EngineWaitDialog.m_bIsEbook = true;
		    	openEbookActivity(fileEbook.getPath());
			}			
		}
		
		return isSucces;
	}

	/**
	 * Request code 4 (user app) kills the app on return; code 1 saves the common properties.
	 */
	private void openEbookActivity(String strPath) {
        m_objEnvironmentInfo.getMapType();
        
        Intent objIntent = new Intent(this, MapModelActivity.class);
		objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        objIntent.putExtra("EnvInfo", (Serializable)m_objEnvironmentInfo);
		objIntent.putExtra("_BKMODELNAME", strPath);
		
			if(m_objEnvironmentInfo.isUserApp() == true) {
				startActivityForResult(objIntent, 4);
			}
			else {
				startActivityForResult(objIntent, 1);
			}

		Bundle objBundle = m_objBundle;
		boolean isStartLayout = true;

		if(objBundle != null) {
			isStartLayout = objBundle.getBoolean("BKISSTARTLAYOUT", true);
		}

		// After the launch, the splash either swaps to the end logo after 2500 ms, or for a user
		// app with a start layout is replaced by a transparent view after 1250 ms.
		if(LauncherDefine.isShowEndLogo) {
			Handler handler_updateSuccess = new Handler();
			handler_updateSuccess.postDelayed(() -> {
					ImageView imageView;
					imageView = (ImageView) findViewById(R.id.applogo);
					if (imageView != null) {
						imageView.setImageResource(R.drawable.end_user);
					}
			}, 2500);
		}
		else if(isStartLayout == true && m_objEnvironmentInfo.isUserApp() == true) {
			Handler handler_updateSuccess = new Handler();
			handler_updateSuccess.postDelayed(() -> {
				ImageView imageView = new ImageView(MenuFileActivity.this);
				imageView.setBackgroundColor(Color.TRANSPARENT);
				setContentView(imageView);
			}, 1250);
		}
    }

	/**
	 * The name is resolved against the project directory; an unreadable file shows an alert that
	 * ends the app on OK.
	 */
	private boolean openMenuFile(String strProjectName, String fileName) {

		boolean isSucces = false;
		File fileProject = FileLib.getProjectDir(strProjectName);
		File fileMenu = new File(fileProject, fileName);
		
		if(fileMenu.canRead() == false) {
			String mdmMessage = fileName + getText(R.string.msg_menufileactivity_7).toString();
			showAlertDialog(mdmMessage);
		}
		else {
			isSucces = true;
			openMenuActivity(strProjectName, fileMenu.getPath());
		}
		
		return isSucces;
	}
	/**
	 * Sign in to Firebase once, unless the project id is "licensepush", then hand off to an
	 * installed executor for MyAppBook, or otherwise resolve the model file and open
	 * MapModelActivity with code 4 or 1.
	 */
	private boolean openModelFile(final String project, String strModelPath, String modelVariableInfo) {
		if(m_objEnvironmentInfo.getFirebaseProjectID().equals("licensepush") == false && MenuFileActivity.m_objAuth == null)
		{
			m_objAuth = FirebaseAuth.getInstance();
			FirebaseUser currentUser = m_objAuth.getCurrentUser();
			if(currentUser == null) {
				String customToken = getCustomToken();
				// getCustomToken's HTTP reply is used as the token unless it is empty or "Failed";
				// the sign-in result is only logged.
				if (customToken.isEmpty() == false && customToken.equals("Failed") == false) {
					m_objAuth.signInWithCustomToken(customToken)
							.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									if (task.isSuccessful() == true) {
										Log.d("MenuFileActivity", "Firebase Auth login success");
									} else {
										Log.d("MenuFileActivity", "Firebase Auth login failed");
									}
								}
							});
				} else {
					Log.d("MenuFileActivity", "getCustomToken failed");
				}
			}
		}

		boolean isSuccess = false;
		boolean isMyAppBook = FileLib.isMyAppBook(this);
		// In MyAppBook mode the executor package for this app is launched in a new task; true only
		// when that package is installed.
		if(isMyAppBook == true && isDebuggingMode == false) {
			String strExecutionPackage = "com.bralador.modelexecutor80." + ApplicationInfo.getPackageName();
			PackageManager manager = getPackageManager();
			Intent startActivityIntent = manager.getLaunchIntentForPackage(strExecutionPackage);
			
			if(startActivityIntent == null){
				return isSuccess;
			}
			else {
				startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startActivityIntent);
				
				isSuccess = true;
				return isSuccess;
			}
		}

		// In debug mode the given path is replaced: start-QPM name first, then project name, .QPM
		// before .QEB, all under deploy/.project/<project>.
		if (isDebuggingMode == true) {
			strModelPath = FileLib.getDeployPath() + "/.project/" + ApplicationInfo.getProjectName();

			File fileModel;
			File fileEbook;

			if (m_objEnvironmentInfo != null && StringLib.isEmpty(m_objEnvironmentInfo.getStartQpmName()) == false) {
				fileModel = new File(strModelPath, m_objEnvironmentInfo.getStartQpmName() + ".QPM");
				fileEbook = new File(strModelPath, m_objEnvironmentInfo.getStartQpmName() + ".QEB");
			} else {
				fileModel = new File(strModelPath, ApplicationInfo.getProjectName() + ".QPM");
				fileEbook = new File(strModelPath, ApplicationInfo.getProjectName() + ".QEB");
			}

			if (fileModel.exists()) {
				strModelPath = fileModel.getPath();
			} else if (fileEbook.exists()) {
				strModelPath = fileEbook.getPath();
			} else {
				fileModel = new File(strModelPath, m_objEnvironmentInfo.getStartQpmName() + ".QPM");
				fileEbook = new File(strModelPath, m_objEnvironmentInfo.getStartQpmName() + ".QEB");
				if (fileModel.exists()) {
					strModelPath = fileModel.getPath();
				} else if (fileEbook.exists()) {
					strModelPath = fileEbook.getPath();
				}
			}
		}

		// The extension sets e-book mode and the display mode (1 for .QEB, 0 for .QMU and .QPM)
		// before the environment is serialized into the intent.
		if (strModelPath.endsWith(".QEB") == true) {
			m_objEnvironmentInfo.setEbook(true);
			m_objEnvironmentInfo.setDispalyMode(1);

			File fileModel = new File(strModelPath);
			if (fileModel.exists() == true) {
				DMTFrame objDMFrame = new DMTFrame(m_objEnvironmentInfo);
				objDMFrame.onLoadQEBPageList(fileModel.getPath(), ApplicationInfo.getProjectName());
				objDMFrame.OnLoadEBookModel(fileModel.getPath());
				EbookInfo.s_nPage = 1;
				EngineWaitDialog.m_bIsEbook = true;
			}
		} else if (strModelPath.endsWith(".QMU") == true) {
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
		} else if (strModelPath.endsWith(".QPM") == true) {
			m_objEnvironmentInfo.setDispalyMode(0);
			m_objEnvironmentInfo.setEbook(false);
		}

		File fileModel = new File(strModelPath);
		if (fileModel.exists()) {
			isSuccess = true;

			// Recorded as the first model path before the environment is copied into the intent
			// extras.
			m_objEnvironmentInfo.setFirstModelPath(strModelPath);

			m_objEnvironmentInfo.getMapType();
			Intent objIntent = new Intent(this, MapModelActivity.class);

			objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			objIntent.putExtra("_BKMODELTOOLBAR", fileModel.getPath());
			objIntent.putExtra("_BKMODELNAME", fileModel.getPath());
			objIntent.putExtra("EnvInfo", (Serializable) m_objEnvironmentInfo);

			if (true == m_bEXTERNAL_LINK) {
				if (m_objEnvironmentInfo.getBKMODAL()) {
					objIntent.putExtra("_BKMODELMODAL", "true");
				}
			}

			if (StringLib.isEmpty(modelVariableInfo) == false) {
				objIntent.putExtra("BKMODELREFVARINFO", modelVariableInfo);
			}

			if (m_objEnvironmentInfo.isUserApp() == true) {
				startActivityForResult(objIntent, 4);
			} else {
				startActivityForResult(objIntent, 1);
			}

			Bundle bundle = m_objBundle;
			boolean isStartLayout = true;

			if (bundle != null) {
				isStartLayout = bundle.getBoolean("BKISSTARTLAYOUT", true);
			}

			if (LauncherDefine.isShowEndLogo) {
				Handler handler_updateSuccess = new Handler();
				handler_updateSuccess.postDelayed(() -> {
					ImageView imageView;
					imageView = (ImageView) findViewById(R.id.applogo);
					if (imageView != null) {
						imageView.setImageResource(R.drawable.end_user);
					}
				}, 2500);
			} else if (isStartLayout == true && m_objEnvironmentInfo.isUserApp() == true) {
				Handler handler_updateSuccess = new Handler();
				handler_updateSuccess.postDelayed(() -> {
					ImageView imageView = new ImageView(MenuFileActivity.this);
					imageView.setBackgroundColor(Color.TRANSPARENT);
					setContentView(imageView);
				}, 1250);

			}

		} else {
			String mdmMessage = strModelPath + getText(R.string.msg_menufileactivity_8).toString();
			showAlertDialog(mdmMessage);
		}
	
		return isSuccess;
	}

	/**
	 * The menu screen is started with code 4 for a user app, which kills the app on return, and
	 * with code 6 otherwise.
	 */
	private void openMenuActivity(String strMenuName, String strMenuPath) {
		Intent objIntent = new Intent(this, MenuManagerActivity.class);
		objIntent.putExtra("_BKMENUTITLE", strMenuName);
		objIntent.putExtra("_BKMENUPATH", strMenuPath);
		objIntent.putExtra("EnvInfo", (Serializable) m_objEnvironmentInfo);
		if(m_objEnvironmentInfo.isUserApp() == true) {
			startActivityForResult(objIntent, 4);
		}
		else {
			startActivityForResult(objIntent, 6);
		}
	}
	
	/**
	 * An entry whose package name equals strSelectedMenu (case ignored) wins; otherwise the path
	 * is searched under this app's own package.
	 */
	private String getExecuteFileName(String strSelectedMenu, String packageName)
	{
		String strFileName;
		if (m_alLibPackageInfoList != null && m_alLibPackageInfoList.isEmpty() == false) {
			for(LibPackageInfo info : m_alLibPackageInfoList) {
				if(info.m_strPackageName.equalsIgnoreCase(strSelectedMenu)) {
					strFileName = info.m_strPath;
					
					return strFileName;
				}
			}
		}
		
		strFileName = getLibPackagePath(strSelectedMenu, getPackageName());
		
		return strFileName;
	}

	/**
	 * Describes one installed app on the library page; isAppModel is false only when the resolved
	 * path ends in .QEB, so an empty path counts as a model.
	 */
	public class LibPackageInfo {
		public String m_strProjectName;
		public String m_strPackageName;
		public Drawable m_drawableIcon;
		public String m_strPath;
		public boolean isAppModel;
		private LibPackageInfo(String strProjectName, String strPackageName, Drawable drawableIcon, String strPath)
		{
			m_strProjectName = strProjectName;
			m_strPackageName = strPackageName;
			m_drawableIcon = drawableIcon;
			m_strPath = strPath;

			if(strPath.endsWith(".QEB")) {
				isAppModel = false;
			}
			else {
				isAppModel = true;
			}
		}
	}

	/**
	 * Debug mode fires LICENSE_OK at once and opens the model unless multi-DB is used; MyAppBook
	 * opens the model directly; otherwise the license check decides, and only LICENSE_OK
	 * continues.
	 */
	private void checkProjectExecute(String strProjectName){
		LicenseEventListener licenseListener = new LicenseEventListener() {
			@Override
			public void licenseEventOccured(LicenseEvent licenseEvent) {
				LICENSE_STATUS iEventType = licenseEvent.getEventType();

				if (LICENSE_STATUS.LICENSE_OK == iEventType) {
					// On LICENSE_OK the project's properties are loaded into the environment
					// before the engine and update steps read it.
					File filePath = FileLib.getProjectDir(strProjectName);
					EnvManager objEnvManager = new EnvManager();
					objEnvManager.initProjectProperties(MenuFileActivity.this, filePath, m_objEnvironmentInfo); //환경 초기화

					if (LauncherDefine.isEnableGoogleStore == true) {
						// DO NOTHING
					} else {
						EngineDeployManager engineDeployManager = new EngineDeployManager(MenuFileActivity.this, m_objEnvironmentInfo);

						// Outside the Google store build, a missing engine APK stops the chain
						// here, before any update check or login.
						if (engineDeployManager.checkInstallEngineApk() == false) {
							return;
						}
					}

					if (isDebuggingMode == false) {
						checkAppUpdate();
					}

				}
			}
		};

		if (isDebuggingMode == true) {
			checkCommonProperty();

			LicenseEvent licenseEvent = new LicenseEvent(this);
			licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
			licenseListener.licenseEventOccured(licenseEvent);
			// Loads the global info and the global script in debug mode, before the model opens.
			initGlobalInfo();
			if (m_objEnvironmentInfo.isUseMultiDB() == false) {
				openModelFile(m_strLoginProject, m_strModelPath, m_strModelVariable);
			}
		} else {
			boolean isMyAppBook = FileLib.isMyAppBook(this);

			if (isMyAppBook == true) {
				openModelFile(m_strLoginProject, m_strModelPath, m_strModelVariable);
			} else {
				checkAppLicense(strProjectName, licenseListener);
			}
		}
	}
	
	/**
	 * Update OK, cancel and "none" all lead to login; any other update status stops the chain.
	 */
	private void checkAppUpdate() {
		UpdateEventListener updateListener = new UpdateEventListener() {
			@Override
			public void updateEventOccured(UpdateEvent event) {
				UPDATE_STATUS iEventType = event.getEventType();
				
				if(UPDATE_STATUS.UPDATE_OK == iEventType || UPDATE_STATUS.UPDATE_CANCEL == iEventType || UPDATE_STATUS.UPDATE_NONE == iEventType) {
					// A local setup without multi-DB logs in directly; otherwise the HTTP client
					// must be set up from the server settings, and if that fails an alert ends the
					// app.
					if (m_objEnvironmentInfo.isLocalTopcomm() == true && m_objEnvironmentInfo.isUseMultiDB() == false) {
						showLoginDialog();
					}
					else{
						if(HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo, m_objEnvironmentInfo.getServerUrl(), m_objEnvironmentInfo.isEnableReport(), 
								m_objEnvironmentInfo.getServerPort(), m_objEnvironmentInfo.getSSL(), m_objEnvironmentInfo.getTimeOut())){
							showLoginDialog();
						}
						else{
							showAlertDialog(getText(R.string.msg_menufileactivity_4));
						}
					}
				}
			}
		};
		
		checkAppUpdate(updateListener);
	}

	/**
	 * Clears the login project before logging in, so loginSucceses sets it afresh.
	 */
	private void showLoginDialog() {
		m_strLoginProject = "";

		// Only on API 23–25: the security provider is updated and a TLSv1.2 context is set up
		// before login; failures are only printed.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
			try {
				ProviderInstaller.installIfNeeded(getApplicationContext());
				SSLContext sslContext;
				sslContext = SSLContext.getInstance("TLSv1.2");
				sslContext.init(null, null, null);             
				sslContext.createSSLEngine(); 
			} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
			        | NoSuchAlgorithmException | KeyManagementException e) {
				e.printStackTrace();
			}   	
		}
		LoginManager loginManager = new LoginManager(this, m_objEnvironmentInfo);
		loginManager.executeLogin();
	}
	
	/**
	 * An MDM app skips saving and opening here; otherwise the properties are saved with option 6
	 * (project properties too unless auto-login), and an empty project name opens nothing.
	 */
	public void loginSucceses(String strProjectName) {
		boolean isResult = false;
		boolean isMDM = true;

		if (m_objEnvironmentInfo.getMDMapp()) {
			isMDM = false;
		}

		if (isMDM) {
			File fileDeploy = FileLib.getDeployDir();

			if (!m_objEnvironmentInfo.getAutoLogin()) {
				EnvManager objEnvManager = new EnvManager();
				objEnvManager.saveCommonProperties(fileDeploy, m_objEnvironmentInfo, 6);
				File strProjectDir = FileLib.getProjectDir(strProjectName);
				objEnvManager.saveProjectProperties(strProjectDir, m_objEnvironmentInfo, 6);
			} else {
				EnvManager objEnvManager = new EnvManager();
				objEnvManager.saveCommonProperties(fileDeploy, m_objEnvironmentInfo, 6);
			}

			m_strLoginProject = strProjectName;

			if (strProjectName.length() > 0) {
				loadGlobalScript(LauncherApplication.getInstance().getStateManager());
				// An explicit model path from URL data or extras wins; otherwise the project's
				// execute file is looked up, and not finding one shows an alert that ends the app.
				if (m_strModelPath != null)
				{
					isResult = openModelFile(m_strLoginProject, m_strModelPath, m_strModelVariable);
				} else {
					String strExecuteFileName = getExecuteFileName(strProjectName, m_objEnvironmentInfo.getPackageName());

					if (StringLib.isEmpty(strExecuteFileName) == false) {
						isResult = openExecuteFile(strProjectName, strExecuteFileName);
					} else {
						showAlertDialog(getText(R.string.msg_menufileactivity_5));
						isResult = false;
					}
				}
			}
		}

		// For user apps the window stays hidden after a successful external-link launch and is
		// shown again when the launch failed.
		if (m_objEnvironmentInfo.isUserApp() == true) {
			if (true == isResult) {
				if (m_bEXTERNAL_LINK == true) {
					setVisible(false);
				}
			} else {
				setVisible(true);
			}
		}
	}

	/**
	 * Maps the server's login result to text: "OverUserCount", "CantUseThisLevel" and "N" get
	 * their own messages, an empty result gets the generic failure, and any other text is shown as
	 * it is.
	 */
	public void loginFailed() {
		String loginResult = UserInfo.getLoginResult();

		if(StringLib.isEmpty(loginResult)) {
			loginResult = getText(R.string.msg_menufileactivity_6).toString();//loginfailed
		}

		if (loginResult.equals("OverUserCount")) {
			loginResult = getText(R.string.msg_menufileactivity_15).toString();
		}
		else if (loginResult.equals("CantUseThisLevel")) {
			loginResult = getText(R.string.msg_menufileactivity_16).toString();
		}
		else if (loginResult.equals("N")) {
			loginResult = getText(R.string.msg_menufileactivity_6).toString();//loginfailed
		}

		showAlertDialog(loginResult);
	}
	
	/**
	 * Only the negative button acts, killing the app when it is a user app.
	 */
	private void showAlertDialogMDM(CharSequence sequence){
		LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(this);
		
		objDialogBuilder.showMessageDialog(getText(R.string.msg_alarm), sequence, new LauncherDialogBuilder.LauncherDialogBasicListener(){

			@Override
			public void onClickPositiveButton() {

			}
			
		}, new LauncherDialogBuilder.LauncherDialogAdditionalListener() {
			@Override
			public void onCancelDialog() {

			}

			@Override
			public void onClickNegativeButton() {
				if(m_objEnvironmentInfo.isUserApp() == true) {
					requestKillApp();
				}
			}
		});
	}
	
	/**
	 * Confirming always kills the app, so calling this ends the current startup.
	 */
	public void showAlertDialog(CharSequence sequence) {
	    LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(this);
	    
		objDialogBuilder.showMessageDialog(getText(R.string.msg_alarm), sequence, new LauncherDialogBuilder.LauncherDialogBasicListener() {

            @Override
            public void onClickPositiveButton() {
                KillApplication.requestKillApplication(MenuFileActivity.this);
				removePreviewPages();
            }

        }); 
	}
	
	/**
	 * Hides the start logo 500 ms later, and only if that view is present then.
	 */
	private void invisibleStartLogoDelay() {
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable(){
	
			@Override
			public void run() {
				invisibleStartLogo();
						
			}		
		}, 500);		
	}
	
	private void invisibleStartLogo() {
		ImageView imageview = (ImageView) findViewById(R.id.applogo);
		
		if(imageview != null) {
			imageview.setVisibility(View.GONE);
		}
	}

	/**
	 * Installs an APK from the deploy directory when it exists; that one file name uses request
	 * code 20 and any other uses 21.
	 */
	protected void installMDM(String fileName) {
		File file = new File(FileLib.getDeployDir(), fileName);

		if (file.exists() == true) {
			Intent installApkIntent = new Intent(android.content.Intent.ACTION_VIEW);
			installApkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			
			if(fileName.equals("mBizMessage.apk")){
				startActivityForResult(installApkIntent, 20);
			}
			else{
				startActivityForResult(installApkIntent, 21);
			}

		}
	}

	/**
	 * OK kills the app only when the state passed in is FAILED.
	 */
	protected void showAlertPlatformLicenseDialog(String title, String contentText, LicenseState _Return) {
		final LicenseState result = _Return;

		AlertDialogEx.Builder objAlertDialog = new AlertDialogEx.Builder(this);

		objAlertDialog.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		objAlertDialog.setTitle(title);
		objAlertDialog.setMessage(contentText);
		objAlertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(result == LicenseState.FAILED) {
					requestKillApp();
				}
			}
			
		});
		objAlertDialog.show();
	}
	
	/**
	 * OK always kills the app.
	 */
	protected void showAlertLicenseDialog(String title, String contentText) {
		AlertDialogEx.Builder objAlertDialog = new AlertDialogEx.Builder(this);

		objAlertDialog.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		objAlertDialog.setTitle(title);
		objAlertDialog.setMessage(contentText);
		objAlertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestKillApp();
			}
			
		});
		objAlertDialog.show();
	}

	@Override
	public void exitProgramActivity() {
		KillApplication.requestKillApplication(this);
	}

	public void requestKillApp() {
		KillApplication.requestKillApplication(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem_back = menu.add(Menu.NONE, 0, Menu.NONE, getText(R.string.msg_edit).toString());
		menuItem_back.setIcon(android.R.drawable.ic_menu_edit);

		MenuItem menuItem_exit = menu.add(Menu.NONE, 1, Menu.NONE, getText(R.string.msg_exit).toString());
		menuItem_exit.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

		// Item 1 (exit) kills the app and item 0 (edit) does nothing; false is returned in all
		// cases.
		switch (item.getItemId()) {
		case 1:
			KillApplication.requestKillApplication(this);
		break;

		case 0:
		break;
	
		default:
		    break;
		}
		
        return false;
    }

	/**
	 * Formats today as yyyyMMdd in the default locale, with a fixed fallback when formatting gives
	 * an empty string.
	 */
	public String getToday() {
 	   SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
 	   Date calendar = new Date();
 	   String today = sdfDate.format(calendar);
 	   if(StringLib.isEmpty(today) == true)
 		{
 			today = "20120101";
 		}
 	   return today;
 	}

 	public void initApplication()
 	{
 		ContextApplication.getInstance().setApplicationContext(getApplication());
 		LauncherApplication.getInstance().setApplicationContext(getApplication());
 		LauncherApplication.getInstance().setContext(this);
 	}
	
	/**
	 * Only in MyAppBook mode: the package suffix after "modelexecutor80." becomes the package name
	 * before the project runs.
	 */
	public void excuteLibrary(LibPackageInfo selectedApp) {
		String strPath = selectedApp.m_strPath;
		String strProjectName = selectedApp.m_strProjectName;

		boolean isMyAppBook = FileLib.isMyAppBook(this);

		if(isMyAppBook == true) {
			ApplicationInfo.setPackageName(selectedApp.m_strPackageName.substring(selectedApp.m_strPackageName.lastIndexOf("modelexecutor80") + 16));
			checkProjectExecute(strProjectName);
		}
	}
	
	/**
	 * The uninstall info is kept so the request-code-3 result can finish the removal; exceptions
	 * are logged.
	 */
	public void uninstallLibrary(LibPackageInfo selectedApp, LibraryFragment.UninstallPackageInfo uninstallPackInfo) {

		String strPackageName = selectedApp.m_strPackageName;
		
		try {
			m_uninstallPackInfo = uninstallPackInfo;
			UninstallManager objUninstallManager = new UninstallManager(this);
			objUninstallManager.uninstallPackage(strPackageName);

		} catch(Exception e) {
			Log.d("UninstallationException", e.getMessage());
		}
	}

	public ArrayList<LibPackageInfo> getLibPackageInfoList() {
		return m_alLibPackageInfoList;
	}

	/**
	 * Each package name with LauncherDefine.APP_ROOT_PACKAGE_NAME removed, in list order.
	 */
	public ArrayList<String> getLibSimplePackageNameList() {
		ArrayList<String> alLibSimplePackageList = new ArrayList<String>();

		for (LibPackageInfo libPackageInfo : m_alLibPackageInfoList) {
			alLibSimplePackageList.add(libPackageInfo.m_strPackageName.replace(LauncherDefine.APP_ROOT_PACKAGE_NAME, ""));
		}

		return alLibSimplePackageList;
	}
	
	@Override
	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}
	
	private void initNavigationBar() {
		m_objNavigationManager = new NavigationManager(this);
		m_objNavigationManager.initNavigationBar(false);
	}

	public void initBackBtn(View btnBack) {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void replaceFragment(Fragment frg) {
        replaceFragmentEx(frg);
	}

	/**
	 * Runs on the next loop turn; it clears the back-button listener, records the fragment on
	 * m_backStack, then commits, and exceptions are only logged.
	 */
	public void replaceFragmentEx(final Fragment f) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				m_backBtnlistener = null;

				try {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.ll_main_contents_fragment, f);

					m_backStack.push(f);
					fragmentTransaction.commit();
				}
				catch(Exception e) {
					Log.e("replaceFragment", e.getMessage());
				}
			}
		});
    }

	/**
	 * Deletes children depth-first so each directory is empty before its own delete; a missing
	 * path does nothing.
	 */
	public void removeDir(String strPath) {
		File file = new File(strPath);
		if (file.exists() == false)
			return;

		File[] files = file.listFiles();

		for (File del : files) {
			if (del.isDirectory())
				removeDir(del.getAbsolutePath());
			else
				del.delete();
		}

		file.delete();
	}

	public void changeMainContentsView(int position, HashMap<String, Object> params) {
		m_objNavigationManager.changeMainContentsView(position, params);
	}

	public void changeNaviBarState(int position) {
		m_objNavigationManager.changeNaviBarState(position);
	}

	public NavigationManager getNavigationManager() {
		return m_objNavigationManager;
	}

	/**
	 * API 26+ only; the channel id is the package name, so repeated calls address the same
	 * channel.
	 */
	public void createNotiChannel(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String packageName = getPackageName();

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(getPackageName(), "pqandroid", importance);
			mChannel.setDescription("no description");
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.GREEN);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			mNotificationManager.createNotificationChannel(mChannel);

			Log.d("createNotiChannel", "Channel ID : " + mChannel.getId() + " Channel Name : " + mChannel.getName());
		}
	}

	/**
	 * doInBackground only attaches FCMManager's listener, and the token itself arrives
	 * asynchronously through that listener.
	 */
	class Fcmsetting extends AsyncTask<String,String,String> {
		FCMManager objFCMManager;

		Fcmsetting(Context context) {
			objFCMManager = new FCMManager(m_objEnvironmentInfo, context);
		}

		@Override
		protected String doInBackground(String... strings) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(objFCMManager.getCompleteListener());
			return "";
		}
	}

	/**
	 * Produces a 16-hex-digit id from a random UUID with dashes removed and stores it in
	 * preferences, so later launches reuse the same id.
	 */
	public String createMacAddress()
	{
		final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_UNIQUE_ID, null);

		if(id == null){
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREF_UNIQUE_ID, id);
			editor.commit();
		}
		InstantService.s_strWifiMac = id;

		return InstantService.s_strWifiMac;
	}

	public void startMDM(int activityID) {
	}

	private boolean checkSDCard() {
		return true;
	}

	/**
	 * Selects the environment from the extras (StartFragment menu, executor project, URL project
	 * or passed EnvInfo) or the engine default, then chooses the execute type and sets up FCM, the
	 * notification channel and the device id.
	 */
	public void runningApp(){
		Intent intent = getIntent();
		Uri uriData = intent.getData();
		MbizHashInfo objEnvHashInfo = new MbizHashInfo();

		Log.d("MenuFileActivity","packageName : " +getPackageName());

		if(m_objBundle != null) {
			// FinishSelf requests the kill but the rest of this method still runs.
			if (m_objBundle.getBoolean("FinishSelf")) {
				requestKillApp();
			}

			isStoreApp = m_objBundle.getBoolean("ISSTOREAPP", true);
			// A StartFragment start builds the library UI directly with the engine environment,
			// skipping the openThreadModel path.
			if(m_objBundle.containsKey("StartFragment")) {
				setContentView(R.layout.menufile_activity);// for (My App book) menu setup
				initNavigationBar();

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.menufile_navibar);
				layout.addView(m_objNavigationManager.getNavigationBar());

				// My Books List(Install App List)
				m_alLibPackageInfoList = new ArrayList<LibPackageInfo>();
				m_objEnvironmentInfo = objEnvHashInfo.getEngine();
				getInstalledPackage();

				MenuFileActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initMenuFileActivity();
			}

			if(m_objBundle.containsKey("BKOPENEXECUTOR") && m_objBundle.getBoolean("BKOPENEXECUTOR") == true) {
				String strProjectName = m_objBundle.getString("BKPROJECTNAME");
				m_strModelVariable = m_objBundle.getString("BKMODELVARIABLE");
				m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectName);
				m_objEnvironmentInfo.setUserApp(true);

				if(m_objBundle.containsKey("BKMODAL")){
					m_bEXTERNAL_LINK = true;

					setVisible(false);
				}
			} else if(uriData != null) {
				String strProjectName;

				strProjectName = uriData.getQueryParameter("project");

				if(StringLib.isEmpty(strProjectName) == false) {
					try {
						strProjectName = URLDecoder.decode(strProjectName, "utf8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectName);
				} else {
					strProjectName = "국립자연휴양림";
					m_objEnvironmentInfo = objEnvHashInfo.getApp(strProjectName);
				}
			} else {
				if(m_objBundle.containsKey("EnvInfo")) {
					m_objEnvironmentInfo = (EnvironmentInfo) m_objBundle.getSerializable("EnvInfo");
				} else {
					m_objEnvironmentInfo = objEnvHashInfo.getEngine();
				}
				if(m_objEnvironmentInfo != null){
					m_objEnvironmentInfo.setUserApp(false);
				}
			}
		} else {
			m_objEnvironmentInfo = objEnvHashInfo.getEngine();
			m_objEnvironmentInfo.setUserApp(false);
			m_objEnvironmentInfo.setDebuggingMode(isDebuggingMode);
		}

		if(LauncherDefine.isEnableShortcut && isStoreApp == false) {
			ShortcutManager objShortcutManger = new ShortcutManager(getApplicationContext());
			objShortcutManger.checkShortcut();
		}
		
		String startingActivity = null;
		if(m_objBundle != null) {
			startingActivity = m_objBundle.getString("_BKSTARTINGACTIVITY", "");
		}
		selectExecuteType(startingActivity);

		initFCMManager(this);

		createNotiChannel();

		InstantService.s_strWifiMac = Settings.Secure.getString(
				getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		// When ANDROID_ID is missing or matches the rejected values, the persisted random id from
		// createMacAddress is used.
		if(InstantService.s_strWifiMac == null || InstantService.s_strWifiMac.equals("") || InstantService.s_strWifiMac.equals("0000000000000000")){
			InstantService.s_strWifiMac = createMacAddress();
		}
	}

	/**
	 * In local mode, restores the global info from the local state manager and sets the login
	 * user; in every case it then writes the project, start-QPM and package names and loads the
	 * global script.
	 */
	public void initGlobalInfo() {
		String strCode;
		String strGPS;
		String strLati;
		String strLogi;
		StateManager stateManager = null;

		if (m_objEnvironmentInfo.isLocalTopcomm() == true) {
			stateManager = DataService.getLocalService().getStateManager();
			if (stateManager != null) {
				LauncherApplication.getInstance().setStateManager(stateManager);
				// The GPS values are read before CScriptApp.initGlobalInfo loads the stored table,
				// so location, latitude and longitude can be added back after it; the address goes
				// in as the login code.
				strCode = CScriptApp.lookupGlobalInfo("GPSADDR");
				strGPS = CScriptApp.lookupGlobalInfo("GPSLOC");
				strLati = CScriptApp.lookupGlobalInfo("GPSLATI");
				strLogi = CScriptApp.lookupGlobalInfo("GPSLOGI");

				CScriptApp.initGlobalInfo(stateManager.getGlobalInfo());
				CScriptApp.addGlobalInfo("GPSLOC", strGPS);
				CScriptApp.addGlobalInfo("GPSLATI", strLati);
				CScriptApp.addGlobalInfo("GPSLOGI", strLogi);

				CScriptApp.setLoginUserInfo(stateManager.getUserId(),
						stateManager.getUserPassword(), stateManager.getDBKind(),
						stateManager.getDocLevel(), stateManager.getSanctionLevel(), strCode);

				// Multi-DB with a server address also logs in to the server.
				if (StringLib.isEmpty(m_objEnvironmentInfo.getServerAddress()) == false &&  m_objEnvironmentInfo.isUseMultiDB()) {
					LoginManager objLoginManager = new LoginManager(this, m_objEnvironmentInfo);
					objLoginManager.executeLogin();
				}
			}
		}

		m_objEnvironmentInfo.setProjectName(ApplicationInfo.getProjectName());
		m_objEnvironmentInfo.setStartQpmName(this.getResources().getString(R.string.project_name));
		m_objEnvironmentInfo.setPackageName(ApplicationInfo.getPackageName());

		ExternalEnvManager.initExtFuncEnv(m_objEnvironmentInfo);

		loadGlobalScript(stateManager);
	}

	// the project's global script, with the state of the login, before the first form opens
	private void loadGlobalScript(StateManager stateManager) {
		// Tries TOPSC.QSC in the ApplicationInfo project, then in the environment's project;
		// nothing loads without a state manager, and script errors are only printed.
		if(ApplicationInfo.getProjectName().length() > 0){
		//TOPSC 초기화
			File projectFile = FileLib.getProjectDir(ApplicationInfo.getProjectName());
			File projectFile2;

			File scriptFile = new File(projectFile, "TOPSC.QSC");

			if (scriptFile.exists() == false) {// project folder validation check
				projectFile2 = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
				scriptFile = new File(projectFile2, "TOPSC.QSC");
			}

			if (scriptFile.exists() && stateManager != null) {
				DataInputStream is = FileLib.getDataInpuStream(scriptFile);
				if (is != null) {
					SQLModel qm = new SQLModel(stateManager, m_objEnvironmentInfo);
					qm.setModulekeys(stateManager.getModuleKeys());
					LightJDoc doc = new LightJDoc(m_objEnvironmentInfo);
					doc.setSQLModel(qm);
					doc.setEBLtrue();

					try {
						CScriptApp.loadGlobalScript(this.getString(R.string.model_deploy_folder_name) + "/" + ApplicationInfo.getProjectName() + "/" + "TOPSC.QSC", is, doc, this);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Joins the non-empty department codes with commas, e.g. codes "A", "", "B" give "A,B".
	 */
	private String getDeptInfos() {
		String strDeptInfos = "";
		for(DeptInfo deptInfo : UserInfo.getDepInfoArray()) {
			String strDeptCode = deptInfo.getDeptCode();
			
			if(StringLib.isEmpty(strDeptCode) == false) {
				if(StringLib.isEmpty(strDeptInfos)) {
					strDeptInfos += strDeptCode;
				}
				else {
					strDeptInfos += ",";
					strDeptInfos += strDeptCode;
				}
			}
		}
		
		return strDeptInfos;
		
	}

	/**
	 * Looks only for ForegroundService among the running services.
	 */
	public Boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (ForegroundService.class.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	private String getCustomToken() {
		String strPostParam = null;
		// The token service sits beside the licence service, at the licence server setting's host (over HTTPS, on the SSL port); the country code chooses as in BaseService.
		String strLink = LicenseDefine.ServerURL.replace("LicenseService.do", "firebaseauth.do");

		// Any country code other than empty or "0" selects the JP server URL.
		if(LicenseDefine.countryCode.isEmpty() == false && LicenseDefine.countryCode.equals("0") == false){
			strLink = LicenseDefine.ServerURLJP.replace("LicenseService.do", "firebaseauth.do");
		}

		try	{
			String strUid;

			if(StringLib.isEmpty(InstantService.s_strWifiMac) == false) {
				strUid = InstantService.s_strWifiMac;
			}
			else {
				String uid = UUID.randomUUID().toString().replace("_","");
				strUid = uid;
			}

			// The product code is the package name after its last '_', e.g. "x_Shop" gives "Shop",
			// and a name without '_' is used whole; an encoding failure leaves the parameters
			// null.
			strPostParam = String.format("uid=%s&productcode=%s&projectid=%s&countrycode=%s"
					, new String(strUid.getBytes(), "UTF-8")
					, new String(ApplicationInfo.getPackageName().substring(	ApplicationInfo.getPackageName().lastIndexOf("_")+1	).getBytes(), "UTF-8")
					, new String(m_objEnvironmentInfo.getFirebaseProjectID().getBytes(), "UTF-8")
					,new String(getCountryCode().getBytes(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {

		}

		return HttpLib.executeHttpPost(strLink, strPostParam);
	}

	/**
	 * Korean gives "kr", Japanese "jp", and any other locale "us".
	 */
	public String getCountryCode() {
		String countryCode = "kr";

		if(LocaleManager.getInstance().isKorean())
			return countryCode;

		if(LocaleManager.getInstance().isJapaness())
			return "jp";

		return "us";
	}

	public void removePreviewPages() {

    }

	/**
	 * Implemented by fragments to see a back press first; returning true stops the default
	 * handling.
	 */
	public interface OnBackButtonClickListener {
	    boolean onBackPressed();
    }
}
