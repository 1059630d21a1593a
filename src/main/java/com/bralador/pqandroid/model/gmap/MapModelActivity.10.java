package com.bralador.pqandroid.model.gmap;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.facebook.CallbackManager;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.receiver.ReceiverManager;
import com.bralador.pqandroid.sensor.ModelSensor;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqbos.topsmartatom.nfc.NFCServiceManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener, OrientationManager.OrientationChangeListener {

	private LightJDoc					m_objDocument;
	private DMTDoc						m_objDMTDocument = null;
	private ModelView					m_objModelView;
	private InputBarManager				m_objInputBar;
	private ControlBarManager			m_objControlBar;
	private ModelSensor					m_objSensorManager;
	private ReceiverManager				m_objReceiverManager;
	private EnvironmentInfo				m_objEnvironmentInfo;
	private boolean						m_bModelActivityRunnig = true;
	private PageFlipView				mFlipView = null;
	private boolean						isFlipDrawing;
	private CallbackManager 			m_objFaceCallbackManager;
	private String 						m_strContextScrollVar;
	private int[] 						m_arFormAnimation;
	private NFCServiceManager			mNFCServiceManager;
	private NfcAdapter					mNfcAdapter;


	private android.webkit.ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;
	private String uploadWebstring;

	/**
	 * Captures the screen to szPicFilepath. When the extension is "form", the whole content of the
	 * form's ScrollView is captured instead, and a Google map view is merged in afterwards. Any
	 * existing file at the path is deleted first, so the new capture is not appended to or mixed
	 * with old data.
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
		// The layout is measured with UNSPECIFIED specs, and that measured size sets the bitmap
		// size for the non-form capture.
		screenLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		screenLayout.setDrawingCacheEnabled(true);
		screenLayout.buildDrawingCache(true);
		
		boolean bFormMode = false;
		if(!StringLib.isEmpty(szExtensionName) && szExtensionName.equals("form") && m_objModelView != null)
			bFormMode = true;
		
		Bitmap bitmap;
		if(bFormMode) { 
			ScrollView scrollview = m_objModelView.getParentScrollView();

			if(scrollview != null) {
				// The size comes from the scroll view's first child, so the off-screen part of the
				// form is included and not just the visible viewport.
				int height = scrollview.getChildAt(0).getHeight();
				int width = scrollview.getChildAt(0).getWidth();
				bitmap = getBitmapFromView(scrollview, height, width);
			}
			else
			{
				// Without a ScrollView this falls back to the plain screen capture, so the draw
				// below must still run.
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

		// In form mode, getBitmapFromView has already drawn the content, so drawing again is
		// skipped.
		if(!bFormMode){
			Canvas canvas = new Canvas(bitmap);
			screenLayout.draw(canvas);				
		}
		
		try {			
			FileOutputStream fos;
			if(FileLib.isScopedStorage(this, new File(strRealFilepath))){
				Uri uri = FileLib.getFileUri(this, new File(strRealFilepath),false);

				DocumentFile parentDir = DocumentFile.fromTreeUri(this, uri);
				String name = strRealFilepath.substring(strRealFilepath.lastIndexOf("/")+1);
				// The subpath is whatever follows the tree's own folder name plus one slash, so a
				// path such as ".../Pictures/a/b/shot.jpg" under a tree named "Pictures" yields
				// "a/b/shot.jpg".
				String parentsDir = strRealFilepath.substring(strRealFilepath.indexOf(parentDir.getName()) + parentDir.getName().length() + 1);
				String[] dirs = parentsDir.split("/");
				// Every segment except the last, which is the file name, is resolved in turn to
				// walk the document tree down to the folder that will hold the file.
				for(int i = 0; i < dirs.length - 1; i++){
					parentDir = parentDir.findFile(dirs[i]);
				}
				// The file is created and then looked up again by name, and that found handle
				// supplies the Uri the output stream is opened on.
				parentDir.createFile("*/*", name);
				DocumentFile pickedFile = parentDir.findFile(name);
				fos = (FileOutputStream) getContentResolver().openOutputStream(pickedFile.getUri());
			}else{
				fos = new FileOutputStream(strRealFilepath);
			}

			// Only the exact extension "png" selects PNG. Every other value, including null, empty
			// and "form", is written as JPEG.
			if(!StringLib.isEmpty(szExtensionName) && szExtensionName.equals("png"))
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			else
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			screenLayout.setDrawingCacheEnabled(false);
			
		} catch (FileNotFoundException e) {
			Toast.makeText(this, getText(R.string.msg_mapmodelactivity_2).toString(), Toast.LENGTH_SHORT).show();
		} finally {
			// This runs in finally, so the map merge is attempted even after the "file not found"
			// toast, and it reads back whatever the capture above managed to write.
			MergeMapViewBitmap(strRealFilepath, szExtensionName);
		}		
	}

	/**
	 * Paints the view's background, or white when it has none, before the view itself. Without
	 * this, transparent areas would come out black in the JPEG output.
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
	 * Overlays the captured bitmap of the first MapViewAtom with a GMapV2ViewofAtom view onto the
	 * screenshot already saved at szPicFilepath. The loop breaks after that first match, so at
	 * most one map is merged.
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
						// BitmapFactory returns an immutable bitmap, so a mutable ARGB_8888 copy
						// is made for the Canvas to draw onto.
						Bitmap copyOfScreenBitmap = objScreenBitmap.copy(Bitmap.Config.ARGB_8888, true);
						Bitmap copyOfMapBitmap = objMapViewOfAtom.GetCapturedMapBitmap().copy(Bitmap.Config.ARGB_8888, true);
						Canvas canvas = new Canvas(copyOfScreenBitmap);
						// The map is drawn in screen coordinates, so the scroll of the ModelView's
						// ScrollPanel parent and of the atom's own scroll container are added up
						// and subtracted from its top. With a rect top of 500 and a scroll of 120,
						// the map is drawn at y 380.
						int top = 0;
						if(m_objModelView != null && m_objModelView.getParent() instanceof ScrollPanel) {
							top += ((ScrollPanel)m_objModelView.getParent()).getScrollY();
						}
						if(objMapViewAtom.getScrollAtom() != null) {
							top += objMapViewAtom.getScrollAtom().getAtomView().getScrollY();
						}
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
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		m_objSensorManager.onAccuracyChanged(sensor, accuracy);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		m_objSensorManager.onSensorChanged(event);
	}
	
	/**
	 * Prints each throwable in the cause chain in turn, so nested causes can appear more than once
	 * in the text.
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
	 * Builds the page-flip view sized to the form multiplied by GraphicLib.s_fScale. A document in
	 * portrait has its width and height swapped first. The next page is preloaded from its preview
	 * image, and the previous page is set by the path of its preview. When m_objDocument is null,
	 * the DMT frame attributes held in EbookInfo are used instead.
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
			int previewWidth = (int) (frameWidth * GraphicLib.s_fScale);
			mFlipView = new PageFlipView(this, previewHeight, previewWidth);
			// Neighbour pages are only set up when the book has more than one page. No next page
			// exists on the last page, and no previous page exists on page 1.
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
	 * Maps a page entry ending in "QEBP" to its preview JPEG. The characters after the first four
	 * of the base name are taken as the page number. Any other name, or a base name of four
	 * characters or fewer, returns null.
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
	
	/**
	 * The bitmap takes its size from the layout params, and nWidth and nHeight are not used.
	 */
	private Bitmap layoutToBitmap(ModelView v, FrameLayout.LayoutParams layoutParam, int nWidth, int nHeight) {
		Bitmap bitmap = Bitmap.createBitmap(layoutParam.width, layoutParam.height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.layout(layoutParam.leftMargin, layoutParam.topMargin, layoutParam.width, layoutParam.height);
		v.draw(c);
		return bitmap;
	}

	/**
	 * Returns null when the name is empty or when reading fails. Read errors are only printed.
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
	 * Releases the flip view pages, the documents, the model view and the receivers, and clears
	 * references so they can be collected. The child documents are cleared before each document is
	 * destroyed.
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
	 * The strings are parsed by TypeX. The sensor is configured and registered before SensorStatus
	 * is unlocked.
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
	protected void enableSensorManager(String strInterval) {
		long nSensorDegree = TypeX.toLong(strInterval);
		m_objSensorManager.setSensorManager(nSensorDegree);
		m_objSensorManager.openStepPermission();

		m_objSensorManager.registerStepDetectorListener(true);

		SensorStatus.setSensorUnlock();

	}
	
	/**
	 * The lock is set first, so nothing is processed while the listeners are unregistered.
	 * BaseService is only told to stop sensing when a "_@Service_" script server exists and the
	 * service is running.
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
	 * The NFC manager is created lazily once and reused. Event types other than the two NFC init
	 * types are ignored.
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
	 * The array always resets to four zeros, and it keeps them when there is no document or the
	 * stored animation value is negative.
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
	 * Matches by class name among the running services, asking for all of them through
	 * Integer.MAX_VALUE.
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
	 * When the info bar is unused, all system bars are hidden. Otherwise only the navigation bar
	 * is hidden. API 30 and later use the insets controller, and older versions use the legacy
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

}
