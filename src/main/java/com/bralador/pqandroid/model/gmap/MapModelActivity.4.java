package com.bralador.pqandroid.model.gmap;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.service.PortalService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.FileNotFoundException;

/**
 * Hosts a model document in either modal or full-screen layout. It routes document events to
 * activity actions and handles resizing, ebook paging and map requests.
 */
public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
        , SensorEventListener, OrientationManager.OrientationChangeListener {
    private IntentManager m_objIntentMan;

    private Bundle bundle;

    private QRCodeManager m_objQRCodeManager;

    private ModelView m_objModelView;
    private DMTDoc m_objDMTDocument = null;
    private LightJDoc m_objDocument;
    private SQLModel m_objSQLModel;
    private EnvironmentInfo m_objEnvironmentInfo;
    private ModelEventListener m_modelEventListener;
    private GMapEventListener m_mapEventListener;

    private float m_fInitFitScale = 1.0f;
    private boolean m_bModalAtivity;

    private boolean isFlipDrawing;
    private String m_strModelPath;
    private String m_strModelToolBar;

    private boolean m_bIsChangeViewScale = false;

    private boolean userClose = false;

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

            if(frameAttrib.isTitleHidden()){
                // The title's container is painted white whenever the title is hidden.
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

                frameMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing through the document raises FORM_CLOSE, so an outside click
                        // takes the same path as a scripted close.
                        m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
                    }
                });
            }

            if(m_objDocument.getFrameAttrib().isTransparent() == false){
                // 0x80 alpha gives a half-transparent black backdrop behind the modal form.
                frameMain.setBackgroundColor(0x80000000);
            }

            // For a hidden title on a form taller than the screen, only the horizontal side is
            // set. The vertical placement keeps the layout's value.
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
        // m_objModelView must already be created and must have no parent. Android throws
        // IllegalStateException when adding a view that is already attached.
        frameContent.addView(m_objModelView);

        if(m_objEnvironmentInfo.getViewColor() == 1) {
            frameContent.setBackgroundColor(m_objDocument.getViewAttrib().getViewColor().getRGB());
        }

        // These SSL switches are static and shared by every service user in the process. Each call
        // sets or clears all four together, so the last form built decides the mode.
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
     * Returns false without touching the view when no document is loaded. The context and
     * listeners are attached before the view is initialised so that events raised during setup
     * reach this activity.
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
            // Captures the static GraphicLib scale as it stands right after the initial layout.
            m_fInitFitScale = GraphicLib.s_fScale;

            m_objDocument.initExtraInfomation();

            StateManager objStateManager = LauncherApplication.getInstance().getStateManager();

            // Without a state manager, no SQLModel is made and inquiry actions are not
            // initialised.
            if(objStateManager != null) {
                m_objSQLModel = new SQLModel(objStateManager, m_objEnvironmentInfo);
                m_objDocument.initInquiryAction(m_objSQLModel);
            }
            m_objDocument.initScript();

            if(isUseSmartInput() == false) {
                // s_fScaleEditable is static, so this value stays for later forms as well.
                GraphicLib.s_fScaleEditable = 3f;
            }

            objModelView.createWindowAtoms(LauncherApplication.getInstance().getApplicationContext(), false);
            objModelView.setFirstFocusAtom();

            // The display mode depends on whether setFirstFocusAtom found an atom to focus.
            if(m_objDocument.getFocusAtom() != null)
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
            else
                DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NONE);

            return true;
        }

        return false;
    }

    public boolean isUseSmartInput(){
        return m_objDocument.getFrameAttrib().isUseSmartInput();
    }

    /**
     * Returns true only when the build is not a demo, a toolbar is configured, and both the
     * project code and the license company are empty. Every other case returns false.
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
                if(bUseToolBar == bHiddenDefault) {
                    bUseToolBar = false;
                }
                return bUseToolBar;
            }
        }

        return false;
    }

    /**
     * userClose becomes true only when the close did not come from an open action. Callers must
     * run this before resetting EbookInfo.isOpenAction, or the result would always be true.
     */
    private void checkUserClose(){
        userClose = !EbookInfo.isOpenAction;
    }

    /**
     * This has an effect only for ebooks. It records userClose and then clears the open-action
     * flag.
     */
    public void setEndforTopEnd(){

        if(m_objEnvironmentInfo != null && m_objEnvironmentInfo.isEbook()){
            checkUserClose();
            EbookInfo.isOpenAction = false;
        }
    }

    protected void setEventListeners() {
        m_modelEventListener = new ModelEventListener() {

            @Override
            public void modelEventOccured(ModelEvent evt) {

                ModelEventType eventType = evt.getEventType();

                switch(eventType) {
                    case FORM_CLOSE:
                        // Same ordering as setEndforTopEnd: record userClose first, then clear the
                        // open-action flag.
                        if(m_objEnvironmentInfo != null && m_objEnvironmentInfo.isEbook()){
                            checkUserClose();
                            EbookInfo.isOpenAction = false;
                        }

                        closeModelView(evt.getArgument(1), false);
                        break;

                    case MODEL_OPEN:

                        // Opening a child model is never counted as a user close.
                        userClose = false;

                        openChildModel(evt.getArgument(1), evt.getArgument(2), evt.getArgument(3));

                        break;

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
                            // A manager created here is not registered with the document, unlike
                            // the one created for QRCODE_ACTION_ATOM. Whichever branch runs first
                            // decides which kind exists.
                            if (m_objQRCodeManager == null)
                                m_objQRCodeManager = new QRCodeManager(MapModelActivity.this, m_objDocument);

                        m_objQRCodeManager.showQRCodeAction(evt.getArgument(1), evt.getArgument(2));
                        break;

                    case MODELVIEW_INVALIDATE:
                        m_objModelView.invalidate();
                        break;

                    case PROGRAM_EXECUTE:
                        CStringArray array = null;
                        Object obj = evt.getObjectArg();
                        // This is an exact class match, so a subclass of CStringArray is passed on
                        // as null.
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
                        // With no object argument, the engine command stays null.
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
                        // Only argument counts of 5 and 2 are handled. Any other count enables
                        // nothing.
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
                        if (m_objModelView != null && m_objModelView.isMenuBar()) {
                            // While the model view shows a menu bar, the rescale request is
                            // dropped and the listener returns without running any later case.
                            return;
                        } else {
                            // On API 21 the rescale is posted through the handler instead of run directly
                            if (Build.VERSION.SDK_INT == 21) {
                                // The size travels as strings under the keys "width" and "height".
                                // mhandler parses them back, so the keys here and in handleMessage
                                // must stay identical.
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
                        // Created lazily and handed to the document so that both share the same
                        // manager instance.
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
                // Messages are matched exactly, and unmatched messages are ignored. "open
                // location" passes 0.0 for the second coordinate pair.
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

    private void runChangeViewScale(int w, int h) {
        // If the document or view is gone, both are rebuilt from m_strModelPath before resizing. A
        // load failure is only logged here.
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

        // Each flag is either set or cleared on every rescale, so the window always follows the
        // current frame attributes rather than keeping an earlier state.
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
            // The status bar height is added at most once per activity, because
            // m_bIsChangeViewScale stays true afterwards. For example, with a display rect of
            // height 1000 and a status bar of 60, a request of 1000 becomes 1060. A later request
            // of 1000 is passed through unchanged.
            h = h + m_objDocument.getFrameAttrib().getStatusBarHeight();
            m_bIsChangeViewScale = true;
        }

        // The new size must be set before setInitLayout and changeLayout, which lay the view out
        // with it. The scroll position is then reset to 0 and the view is redrawn.
        m_objModelView.setM_setWidth(w);
        m_objModelView.setM_setHeight(h);
        m_objModelView.setInitLayout(this);
        m_objModelView.changeLayout(this, true, false, false);
        changeScrollMode(0.0f);
        m_objModelView.invalidate();
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the keys written by the CHANGESCALE branch. A missing or non-numeric value
            // makes Integer.parseInt throw inside the handler.
            int w = Integer.parseInt(msg.getData().getString("width"));
            int h = Integer.parseInt(msg.getData().getString("height"));
            runChangeViewScale(w, h);
        }
    };

    private void eBookMovePage(String strPage) {

        // Page moves are ignored while a flip is still drawing.
        if (!isFlipDrawing) {

            int nPage = TypeX.toInt(strPage);

            // "pre" and "nex" step one page and stay within 1..s_nAllPage. Any other value must be
            // a page in that range that differs from the current one. With 10 pages and the
            // current page at 10, "10", "11" and "0" do nothing, while "3" opens page 3.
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
     * Only the "SCAN" command is handled, and other commands do nothing. The scan result returns
     * under request code 31.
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

    private void doOpenStore(String appMarket, String marketLicense, String productId) {

        // The market values are stored on the shared environment object before it is passed to the
        // store activity, so they persist after this call.
        m_objEnvironmentInfo.setAppMarket(appMarket);
        m_objEnvironmentInfo.setMarketLicense(marketLicense);

        Intent intentOpenApp = new Intent(this, MenuFileActivity.class);
        intentOpenApp.putExtra("EnvInfo", m_objEnvironmentInfo);
        intentOpenApp.putExtra("product_id", productId);
        startActivity(intentOpenApp);
    }
}
