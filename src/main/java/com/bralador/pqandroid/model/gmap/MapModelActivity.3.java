package com.bralador.pqandroid.model.gmap;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.EBook.pageflip.PageFlipView;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.notify.NotifyProc;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.InputBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

public class MapModelActivity extends MapBaseActivity implements 
	GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener, 
	OrientationManager.OrientationChangeListener {
	
	private ScrollPanel m_objScrollPanel;

	private LightJDoc m_objDocument;
	private ModelView m_objModelView;
	private float m_fInitFitScale = 1.0F;

	
	private  boolean m_bSCREEN_ORIENTATION = false;

	
	private InputBarManager m_objInputBar;

	private OrientationManager orientationManager;
	
	private EnvironmentInfo m_objEnvironmentInfo;
	
	private Bundle bundle;
	private String m_strModelPath;
	private String m_strRefVarInfo;
	private String m_strParentDocKey;

	private PageFlipView mFlipView = null;
	private boolean m_bBookIsOpenPage = false;
	
	public void changeScrollMode(float fScaleWidth)
	{
		FrameLayout container = (FrameLayout) findViewById(R.id.FrameLayout02);
		if(container==null)
			return;
		int i_form_width = 0;
		int i_form_height = 0;
		
		// If the frame data is missing, both sizes stay 0 and the checks below act as if the form
		// fits.
		try
		{
			i_form_height = m_objModelView.getDisplayViewRect().height();
			// The height is read first; for horizontal forms the form width is used instead,
			// because that axis runs vertically on screen.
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
			// Drops the scroll wrapper only when the zoom is back at or below the initial fit and
			// the scaled form height fits the visible rect. Both conditions are needed, or a tall
			// form would lose scrolling.
			if (fScaleWidth <= m_fInitFitScale
					&& i_form_width * GraphicLib.s_fScaleY <= i_form_height)
			{
				m_objScrollPanel.removeMainLayout(m_objModelView);
				// The view is moved back into the container only if it is still a child of the
				// scroll panel, so a second call does nothing.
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
			// Fixed-size forms with a hidden title never get a scroll panel.
			if (m_objDocument.getFrameAttrib().isFixedSize()&&m_objDocument.getFrameAttrib().isTitleHidden())
			{
				return;
			}
			else
			{
				// Wraps the view in a scroll panel when zoomed past the initial fit or when the
				// scaled form is taller than the visible rect.
				if (m_fInitFitScale < fScaleWidth
						|| i_form_width * GraphicLib.s_fScaleY > i_form_height)
				{
					if(m_objScrollPanel==null)
						m_objScrollPanel = new ScrollPanel(LauncherApplication.getInstance().getApplicationContext(), m_objDocument);
					// With a menu bar the view is only flagged as scrolling and is not moved into
					// the panel.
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

	@Override
	protected void createDisplayModeStatus() {
		// Smart input forms skip the display mode status bar.
		if (m_objDocument.getFrameAttrib().isUseSmartInput())
			return;
		super.createDisplayModeStatus();
	}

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
	
	private void initFrameAttr(){	
		
		Configuration configuration = this.getResources().getConfiguration();
		this.getRequestedOrientation();
	
		
		m_bSCREEN_ORIENTATION = false; 
		
		// A horizontal form opened in portrait restarts in the landscape activity with the same
		// extras. m_bSCREEN_ORIENTATION marks that this instance is finishing.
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
				// E-books switch to the portrait activity. Other forms only request portrait,
				// which can throw IllegalStateException on some OS versions and is reported with a
				// toast.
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
		
		
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
			
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
	    if(m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
	    	setNaviVisibility();
		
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
			// Script action 87 receives 1239 for landscape and 1238 otherwise. The orientation
			// handling runs only when the script returns 0, and the listener is then disabled so
			// it fires once.
			if(m_objDocument.executeScriptAction(-1, 87, args, true)==0)
			{
				if (!m_objDocument.getFrameAttrib().isVScrollBan() && !m_objDocument.getFrameAttrib().isHorizontalView())
				{
					// From API P onward, a landscape turn is forced back to portrait for vertical
					// forms that allow vertical scrolling.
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

	protected boolean openModel() {
		if(m_objDocument == null) return false;
		
		LauncherApplication.getInstance().setModelView(m_objModelView);
		
		if(createModelView(m_strModelPath, m_objModelView))
		{
			setContentView();
		}
		else
		{
			NotifyProc.doCancel();
			return false;
		}
		
		// Reference variables are sent only when the caller passed some.
		if(!StringLib.isEmpty(m_strRefVarInfo)) new ConnectionModel().setSendDataInfo(m_strRefVarInfo, m_objDocument);

		
		
		// The document is registered before the parent lookup so that later pages can find it by
		// key.
		ScriptRepository.put(m_objDocument);
		if(!StringLib.isEmpty(m_strParentDocKey))
		{
			LightJDoc doc = ScriptRepository.get(m_strParentDocKey);
			if(doc != null)
			{
				m_objDocument.setParentDoc(doc);
				m_objDocument.setEBookPreviousPageDocKey(m_strParentDocKey);
				
				// For an open-page e-book the parent is replaced by the grandparent, so this page
				// links past the intermediate page.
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
		
		// Action 68 runs its after-step only when the main step does not return -1.
		if (-1 != m_objDocument.executeScriptAction(-1, 68, null, true)) {
			m_objDocument.executeScriptAfterAction(-1, 68, null);
		}
		
		Handler handler = new Handler();
		// When exactly one activity sits under this one, the open action is delayed 100 ms.
		// Otherwise it runs right away.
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
	
	private int[] m_arFormAnimation;
	
	protected void doOpenAction(String strParentDocKey) {
		if (m_objDocument == null) return;

		// An e-book page reached from a non-.QPM page closes the previous form first.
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
		
		
		m_objDocument.getActionManager().loadInquiryAction(m_strRefVarInfo);
		// Inquiry actions load before action 34, which runs its after-step only when the main step
		// does not return -1.
		if (-1 != m_objDocument.executeScriptAction(-1, 34, null, true)) {
			m_objDocument.executeScriptAfterAction(-1, 34, null);
		}
				
		// Action 37 runs only when reference variables were supplied.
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
		
		// Form animations are loaded lazily, before m_arFormAnimation[1] is read below.
		if (m_arFormAnimation == null)
			getFormAnimations();
		
		// A page snapshot for the flip view is taken only for e-books whose second animation entry
		// is 0.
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
			
			
			if(m_objDocument.getFrameAttrib().isHorizontalView())
			{
				// Display height is compared against the scaled form width here because a
				// horizontal form is measured while the device may still be in portrait. A form
				// narrower than the display leaves a centred margin of half the difference.
				if(nCurrentLoadDisp_Height >= cu_form_width)
				{
					nWidthDiff=(nCurrentLoadDisp_Height-cu_form_width)/2;
				}
				
				// A form larger than the display gets no margin, so the crop below never goes
				// negative on this axis.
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
				
				// If the container is not measured yet, its size is 0, createBitmap throws, and
				// the catch block retries after layout.
				Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(),container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				container.draw(canvas);
				container.setDrawingCacheEnabled(false);
				
				// Crops the same margin from both sides. Example: a 1080-wide snapshot with a 90
				// margin keeps x 90..990, a width of 900.
				bitmap = Bitmap.createBitmap(bitmap, finalWidthDiff, finalHeightDiff, bitmap.getWidth()-finalWidthDiff*2, bitmap.getHeight()-finalHeightDiff*2);
				mFlipView.setCurrentPage(bitmap, tempPath);
				
			} catch (Exception e)
			  {
				// layout not measured yet: take the snapshot once it is laid out
	           final ViewTreeObserver vto = container.getViewTreeObserver();
	           // The listener is added only while this observer is alive, and it removes itself
	           // after the first snapshot.
	           if(vto.isAlive())
		       {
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
	

		
		int nCount = m_objDocument.getAtomByOrderCount();
		for(int i=0 ; i < nCount; i++)
		{
			Atom atom =  m_objDocument.getAtomByOrder(i);
			if(atom == null) continue;
			
			// Subclasses of EBookImage are matched by their direct superclass. EBookAvatarImage
			// and CalendarAtom must match their exact class.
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
		
		// Any animation failure is logged, and the open sequence still finishes.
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
}
