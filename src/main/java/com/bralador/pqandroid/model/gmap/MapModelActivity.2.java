package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.widget.Toast;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MessageAtom;
import com.bralador.pqbos.topsmartatom.SmartCodeAtomCore;
import com.bralador.pqbos.topsmartatom.SmartCodeAttrib;
import com.bralador.pqbos.topsmartatom.SmartSocketAtom;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartSocketofAtom;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.control.VerbalTTSofAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQSerializeException;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MapModelActivity extends MapBaseActivity implements
		android.view.GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener,
		SensorEventListener,
		OrientationManager.OrientationChangeListener {
	private ModelView m_objModelView;
	private LightJDoc m_objDocument;
	private ControlBarManager m_objControlBar;
	private IntentManager m_objIntentMan;
	private ReceiverManager m_objReceiverManager;
	private EnvironmentInfo m_objEnvironmentInfo;
	private ModelSensor m_objSensorManager;
	private String m_strModelPath;
	private int[] m_arFormAnimation;
	private boolean m_bChildAtivity;
	private boolean m_bModalAtivity;
	private boolean m_bModelActivityRunnig = true;
	int max = 0;
	//띄운 토스트를 모두 지우기 위한 리스트.
	private final ArrayList<Toast> msjsToast = new ArrayList<>();
	@Override
	protected void onResume() {
		super.onResume();

		if (m_objDocument != null) {
			m_objDocument.isActivityChange(true);
			for (Atom atom : m_objDocument.getAtomByOrder()) {
				// Only QR atoms with function kind 0 own a camera preview; the view is restarted
				// when returning only if its barcode view is no longer active.
				if (atom instanceof SmartCodeAtomCore && ((SmartCodeAttrib)atom.getAttrib()).getFunctionKind() == 0) {
					if (((SmartCodeofAtom) atom.getAtomView()).getCameraPreiview() != null) {
						if (!((SmartCodeofAtom) atom.getAtomView()).getCameraPreiview().getBarcodeView().isActive()) {
							((SmartCodeAtomCore) atom).initiateQRView();
						}
					}
				}
			}
		}
		// m_objDocument is dereferenced here without the null check used above, so onResume
		// expects a document to have been opened.
		if (m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
			setNaviVisibility();

		// Screen capture and keep-screen-on are set or cleared each resume, so the window always
		// matches the current frame attributes.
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
			if (m_objDocument.getFocusAtom() != null)
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			else
				DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);

			// The static contexts used by dialogs and script functions are pointed back at this
			// activity whenever it becomes active again.
			MessageDialog.s_objModelContext = this;
			CFuncServer.s_Context = this;
			m_objDocument.onResumeProc();
		} else {
			// With no view or document the activity finishes; the remaining steps still run in
			// this call.
			super.onResume();
			this.finish();
		}
		
		if(m_objEnvironmentInfo.isAdApp())
			startAdButton();



		// Sensor listeners are registered only when the sensor lock is off; onStop unregisters
		// them regardless.
		if (!SensorStatus.isSensorLock()){	//센서 잠금이 걸려 있지 않을 때
			m_objSensorManager.registerSensorListener(true);

			if (m_objSensorManager.isStepSensor()){
				m_objSensorManager.registerStepDetectorListener(true);
			}

		}

		resumeYoutube();
		ProgressLibrary.remaindestroyProgressBar(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (m_objEnvironmentInfo != null) {
			String tmp = EbookInfo.s_strModelPath;
			// Keeps only the file name after the last "/"; a path with no "/" is used whole, since
			// lastIndexOf returns -1.
			tmp = tmp.substring(tmp.lastIndexOf("/") + 1);
			m_objEnvironmentInfo.setstrQPMname(tmp);
		}
		MessageDialog.s_objModelContext = this;
		CFuncServer.s_Context = this;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Sensors, TTS, media, sockets and QR capture are released on stop so nothing keeps
		// running while the activity is hidden.
		m_objSensorManager.registerSensorListener(false);

		if (m_objSensorManager.isStepSensor()){
			m_objSensorManager.registerStepDetectorListener(false);
		}

		m_objDocument.getAnimationManager().ttsShutdown();
		m_objDocument.getAnimationManager().resourceShutdown();
		if (m_objDocument.getAtomByOrder() != null) {
			String type = "";
			for(Atom atom : m_objDocument.getAtomByOrder()) {
				// Each atom is stopped in its own try, so a failure on one atom is logged with its
				// type and the rest are still stopped.
				try {
					if(atom instanceof EBookMedia) {
						type = "Media";
						// A playing media is stopped; an idle one is closed only if it holds a
						// player.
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
					// A sound is stopped only when it has a path, is prepared and its player is
					// playing.
					if(!res.getSoundPath().isEmpty() && res.isMediaPrepare() && res.getM_objPlayer().isPlaying()) {
						res.toPlayStop();
					}
				}
			}
		} catch (Exception e){
			Log.e("MapModelActivity","Error on Stopping Resources");
		}
		stopTTSAtom();

		// A modal activity returns RESULT_OK with "isModal" set, so the caller can tell how it
		// closed.
		if (m_bModalAtivity) {
			Intent intent = getIntent();
			intent.putExtra("isModal", true);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	public void stopTTSAtom(){
		for(Atom atom : m_objDocument.getAtomByOrder()) {
			// Exact class match, so subclasses of VerbalTTS are not stopped here.
			if(atom != null &&  atom.getClass() == VerbalTTS.class){
				VerbalTTS tts = (VerbalTTS)atom;
				if((VerbalTTSofAtom)tts.getAtomView() != null)
					((VerbalTTSofAtom)tts.getAtomView()).stopVoice();
			}
		}
	}

	public void stopYoutube(){
		for(Atom atom : m_objDocument.getAtomByOrder()) {
			if(atom != null &&  atom instanceof WebIFrame){
				Class c=null;
				Method m=null;

				try
				{
					// WebView onPause/onResume are invoked by reflection on each WebIFrame view; a
					// view that is not a WebView throws, and the error is only printed.
					c= Class.forName ("android.webkit.WebView");
					m = c.getMethod ("onPause",  new Class[0]);
					m.invoke (atom.getAtomView(), new Object[0]);
				}
				catch(Exception e){e.printStackTrace();}
			}
		}
	}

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

	private void killAllToast(){
		for(Toast toast : msjsToast){
			if(toast != null) {
				toast.cancel();
			}
		}
		msjsToast.clear();
	}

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
		// The kind name reported to scripts comes from the last request number in PermissionLib,
		// not from requestCode; 7 and 8 both map to "CONTACT", and an unlisted number leaves the
		// name null.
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
			if (result == PackageManager.PERMISSION_DENIED) { isAllGranted = false; break;}
			else continue;
		}
		if (!isAllGranted) Result = "false";

		arrPermRtnd[0] = Permission;     //요청한 권한.
		arrPermRtnd[1] = Result;    //요청한 권한의 대한 권한여부.
		// The script's EVS_F_AUTH_END handler always sees a two-element array of requested kind
		// and "true"/"false". If running it finished every activity, no further result handling is
		// done.
		if (-1 != m_objDocument.executeScriptAction(-1, EVS_TYPE.EVS_F_AUTH_END, arrPermRtnd, true)) {
			m_objDocument.executeScriptAfterAction(-1, EVS_TYPE.EVS_F_AUTH_END, arrPermRtnd);
			if (ActivityStack.isAllActivityFinishing()) { return; }
		}

		// Request 1001 restarts location listening on every LocAddr once all results are granted,
		// and always clears the requesting flag, granted or not.
		if (requestCode == 1001) {
			//권한이 부여 되었다면...
			boolean isGranted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) { isGranted = false; }
			}
			if (isGranted) {
				//위치 수신을 다시 시작한다.
				for (Atom atom : m_objDocument.getAtomByOrder()) {
					if (atom != null && atom.getClass() == LocAddr.class) {
						((LocAddr) atom).listeningMyLocation();
					}
				}

			}
			PermissionLib.isPermissionRequesting = false;
		}
		else if (requestCode == 1002 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
			Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();	//접근권한 없을때
		}
		else if (requestCode == 1000) {
			if (permissions.length > 0 && (permissions[0].contains("GET_ACCOUNTS") || permissions[0].contains("SEND_SMS"))) {
				//문자보내기.
				if (max <= 2) {
					for (Atom atom : m_objDocument.getAtomByOrder()) {
						if (atom != null && atom.getClass() == MessageAtom.class) {
							if (grantResults.length == 2) {
								//둘중 하나라도 접근이 거부되었다면 return
								if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {
									Toast.makeText(this, R.string.msg_permission_requier_denied, Toast.LENGTH_SHORT).show();
									return;
								}
								// Either result being denied stops here, so the check above, which
								// needs both denied, adds no separate outcome.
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
									// A denial resets the retry counter so a later grant starts
									// again from zero attempts.
									max = 0;
								}
							}
						}
					}
					// Returns after the message branch even when no MessageAtom exists, so nothing
					// further is handled for this request.
					return;
				}
			} else if (permissions.length > 0 && permissions[0].contains("CAMERA")) {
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
			if (Result.equals("true")) {
				// Below API 29 a granted location request needs no follow-up; from 29 on,
				// background location is requested separately through permission 11 after the user
				// confirms the dialog.
				if (Build.VERSION.SDK_INT < 29) {	//android 10부터는 BACKGROUND_LOCATION 권한을 별도로 요청한다.
					//권한이 부여된것이므로 다시 시도하도록 유도.
					Toast.makeText(this, LocaleManager.getInstance().isEnglish() ?
							"Permission has been granted, so please try again."
							: LocaleManager.getInstance().isJapaness() ?
							"権限が付与されましたので、もう一度お試しください" :
							"권한이 허용되었으므로 재실행 바랍니다.", Toast.LENGTH_SHORT).show();
				}
				else{
					if(!PermissionLib.CheckPermission(11, this)){
						new AlertDialog.Builder(this)
								.setTitle("백그라운드 위치 권한을 위해 항상 허용으로 설정해주세요.")
								.setPositiveButton(R.string.display_ok, (dialog, which) -> {
									PermissionLib.GetPermission(11, ContextApplication.getInstance().getActivityContext());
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

	private void deleteDir(File path) {
		if (path.isDirectory()) {
			File[] child = path.listFiles();

			// listFiles returns null if the directory cannot be read, which would throw here.
			for (File file : child) {
				deleteDir(file);
			}
		}
		// Children must be removed first because File.delete fails on a non-empty directory.
		path.delete();        // 자식 객체를 다 지운 후에 현재의 디렉토리를 지운다.
	}

	protected void openModelDirect() {
		try {
			m_objDocument = LauncherApplication.getInstance().getMyDoc(m_strModelPath, m_objEnvironmentInfo);
			LauncherApplication.getInstance().clearChildDoc();

		} catch (PQSerializeException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// A missing model file deletes the whole project directory and relaunches the
			// launcher's StartActivity, then returns without building the UI.
			File projDir = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
			if (projDir.exists()) {
				deleteDir(projDir);

				String packageName = m_objEnvironmentInfo.getPackageName();

				// The launcher package name is prefixed with the app root package when it lacks
				// it.
				if (!packageName.startsWith(LauncherDefine.APP_ROOT_PACKAGE_NAME))
					packageName = LauncherDefine.APP_ROOT_PACKAGE_NAME + packageName;

				// 런처를 다시 띄운다.
				final ComponentName componentName = new ComponentName(packageName, packageName + ".StartActivity");

				final Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setComponent(componentName);

				try {
					startActivity(intent);
					showToast("런처를 재실행합니다.");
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
			initFrameAttr();

			// An ebook may already have finished during initFrameAttr; the remaining setup is
			// skipped then.
			if (m_objEnvironmentInfo.isEbook() && isFinishing())
				return;

			getFormAnimations();
			// Index 1 is the enter animation and index 0 the exit animation passed to
			// overridePendingTransition.
			overridePendingTransition(m_arFormAnimation[1], m_arFormAnimation[0]);

			m_objDocument.setFilePath(m_strModelPath);
			m_objDocument.setModalAtivity(m_bModalAtivity);

			if (openModel()) {
				createDisplayModeStatus();
				initTouchEvent();
			} else {
				finish();
			}
		} else {
			String message = m_objEnvironmentInfo.getFailMessage();
			// Only the specific fail message msg_modelactivity_3 is shown as is; any other failure
			// shows the generic msg_modelactivity_1.
			if (message != null && message.equals(getString(R.string.msg_modelactivity_3))) {
				showToast(message);
			} else {
				showToast(getText(R.string.msg_modelactivity_1).toString());
			}
			finish();
		}
	}



}
