/*
 * Hosts one form document in a self-drawing RelativeLayout: it derives scale factors from the
 * display and form size, sizes and centres itself, creates a native view for every atom, paints
 * background, frame and atoms, and maps touches back to atoms. setInitLayout runs
 * setCalculateLayout, initFrameImage and setRelativeLayoutParam in that order. createWindowAtoms
 * then needs m_objDisplayRect, which only setCalculateLayout or changeLayout assign. Geometry is
 * shared through GraphicLib statics such as s_fScale, s_fScaleY, s_ptBaseOffset and
 * s_bTabViewStatus, which these methods both read and overwrite. Frames with top or bottom bars
 * get separate top, content and bottom layouts, and atoms are routed into them by position.
 */
package com.bralador.pqandroid.model;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImage;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ViewAttrib;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAttrib;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Self-drawing container for one document. Its children are the atoms' native views plus, once
 * bars are defined, the scroll panel and the top, content and bottom layouts. The pixel sizes it
 * sets are form units multiplied by GraphicLib.s_fScale horizontally and s_fScaleY vertically,
 * then shifted by s_ptBaseOffset.
 */
public class ModelView extends RelativeLayout {
    /**
     * Supplies ebook mode, display mode, the fixed-size flag, view colour mode and vertical
     * alignment. Display modes 0, 1 and 2 pick different scaling and centring branches. The same
     * object is also passed as the EnvInfo extra when dual views are opened.
     */
    private EnvironmentInfo m_objEnvironmentInfo; // 환경 정보 
    /**
     * Most drawing, layout and hit-test methods read this without a null check, so initLightJDoc
     * or the two-argument initDMTDoc must set it before those run. onDestroyProc clears it.
     */
    private LightJDoc m_objDocument; // DMT Document 
    /**
     * Optional second document. When initDMTDoc has set it, a later initLightJDoc copies all of
     * its atoms into the last view of m_objDocument.
     */
    private DMTDoc m_objDMTDocument = null;
    /**
     * Background bitmap painted by drawFrameView. It comes from the GDI image manager in
     * initBackgroundImage and initDMTBackgroundImage, or from a file in drawBackgroundView.
     * onDestroyProc and recycleImage recycle it and set it to null.
     */
    private Bitmap m_objBackImage = null; // 배경 이미지 
    /**
     * Display rect captured by setCalculateLayout and changeLayout. createWindowAtoms builds its
     * first clipping rectangle from it, so one of those two must run before createWindowAtoms.
     */
    private Rect m_objDisplayRect; // 실제 화면 영역
    /**
     * Drawn by drawFrameView only while s_fScale is below 1, shifted by the base and frame
     * offsets. initFrameImage sets a white ColorDrawable sized to the view rect plus
     * GraphicLib.s_ptFrameSize. setMultiTouchZoom swaps in the picture_frame resource when zooming
     * below 1.
     */
    public Drawable m_objDrawable; // Frame 이미지 
    /**
     * m_bottomLayout, m_contentLayout and m_topLayout stay null until setScrollTopBottomLayout or
     * setFixTopBottomLayout builds them for a frame with a non-zero top or bottom bar height. Code
     * that uses them under the menu-bar flag, such as setViewGravity, depends on that build having
     * happened.
     */
    private RelativeLayout m_bottomLayout;
    private ContentLayout m_contentLayout;
    /**
     * Book navigation toolbar: m_naviTotalLayout stacks m_hideLayout (a spacer and the hide
     * button) above m_navigationLayout (icon, divider, previous, page spinner, next).
     * createWindowAtoms builds them once, in ebook mode. A non-null m_naviTotalLayout stops the
     * toolbar from being built again.
     */
    private LinearLayout m_naviTotalLayout, m_navigationLayout, m_hideLayout;
    private RelativeLayout m_topLayout;
    /**
     * Scroll panel that holds the content layout. It is set through setParentScroll or replaced by
     * a new ScrollPanel in setScrollTopBottomLayout. Hit tests add its scroll position to raw
     * touch coordinates only while m_bParentScroll is true.
     */
    private ScrollPanel m_objParentScroll = null;
    /**
     * Tiled across the whole display rect by drawBackgroundView while s_fScale is below 1.
     * drawTileBitmap draws nothing when it is null.
     */
    private Bitmap m_objBitmap; // Frame 꾸미기 이미지
    /**
     * Scales captured at the end of setCalculateLayout. setMultiTouchZoom computes the new
     * vertical scale as m_fDefaultScaleY * fScale / m_fDefaultScale, so the aspect ratio chosen at
     * layout time survives pinch zoom.
     */
    private float m_fDefaultScale = 1 , m_fDefaultScaleY = 1; // 기본 배율 
    /**
     * True only while captureFullScreen renders its report bitmap.
     */
    private boolean m_bReportMode = false;
    /**
     * When true, resetScroll also scrolls m_objParentScroll and the hit tests add its scroll
     * offset. When false, getHitScrollOfAtom reads a ScrollViewAtom page's own vertical scroll
     * instead.
     */
    private boolean m_bParentScroll = false;
    /**
     * Starts false. Until it turns true, createWindowAtoms clears the window's
     * hardware-acceleration flag for each atom. A WebIFrame or MapViewAtom sets the flag and this
     * field, after which later atoms and later calls leave acceleration on.
     */
    private boolean m_bAccerated = false;
    /**
     * Slid state of the book toolbar for the hide button. It is true after the toolbar has been
     * moved down by 60 * s_fScaleY.
     */
    private boolean isNaviBarhidden = false;

    /**
     * When both m_setWidth and m_setHeight are non-null they replace display-derived sizes in
     * getDisplayViewRect, getViewRect, setRelativeLayoutParam and setEbookRateCalculate. Most of
     * those checks need both values; a single non-null one is not enough.
     */
    private Integer m_setWidth; // Width 
    private Integer m_setHeight; // Height
    /**
     * Set true by setScrollTopBottomLayout or setFixTopBottomLayout once a bar height is non-zero.
     * While it is true, onDraw leaves frame painting to ContentLayout and setRelativeLayoutParam
     * adds no dummy view. createWindowAtoms also routes first-view atoms into the top, content or
     * bottom layout.
     */
    private boolean m_bIsMenuBar= false; // 메뉴바가 설정되어 있는 Frame 인지 여부
    /**
     * Set by setFixTopBottomLayout. In the non-scroll branch of setRelativeLayoutParam it forces
     * the layout height to the full display height. That matches where setFixTopBottomLayout
     * places the bottom bar, at the display's bottom edge.
     */
    private boolean m_bIsFixMenu = false;
    
    /**
     * Bar boundaries in unscaled form units, copied from FrameAttrib by the two bar-layout
     * builders. createWindowAtoms compares unscaled atom rectangles against them.
     * setScrollTopBottomLayout may recompute m_nBottomBarHeight from the form height.
     */
    private int m_nTopBarHeight = 0;
    private int m_nBottomBarStartHeight = 0;
    private int m_nBottomBarEndHeight = 0;
    private int m_nBottomBarHeight = 0;
    /**
     * Navigation bar height in pixels, read once in the constructor. getDisplayViewRect uses it to
     * recognise a usable height that already excludes the bar, and to add the bar back when system
     * navigation is hidden.
     */
    private int m_nNavivarHeight = 0;
    /**
     * A 1x1 child whose margins put it at (nViewWidth - 1, nViewHeight - 1), the far corner of the
     * scaled form, so the children of this layout reach the full form size. isDummyView lets
     * setRelativeLayoutParam remove the previous one before adding a new one, so only one stays in
     * place.
     */
    private View dummyView = null;
    private boolean isDummyView = false;
    /**
     * Must be an Activity, because getStatusBarHeight casts it to reach the window manager.
     */
    private Context m_context;
    private int count = 0;
    /**
     * Requires an Activity context, since getNaviBarHeight casts it. setWillNotDraw(false) is
     * needed because a ViewGroup skips onDraw by default. The view starts as MATCH_PARENT and
     * focusable in touch mode.
     */
    public ModelView(Context context , EnvironmentInfo objeEnvironmentInfo) {
        super(context);
        this.m_context = context;
        this.m_objEnvironmentInfo = objeEnvironmentInfo;
        setWillNotDraw(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        m_nNavivarHeight = getNaviBarHeight(context);
    }
    // Width 
    public void setM_setWidth(Integer m_setWidth)
    {
        // Null means no explicit width. The value is read by the next sizing call and, in most
        // checks, only together with a non-null height.
        this.m_setWidth = m_setWidth;
    }
    // Height
    public void setM_setHeight(Integer m_setHeight)
    {
        this.m_setHeight = m_setHeight;
    }
    
    /**
     * Installs the light document, then loads its background from the GDI manager unless a bitmap
     * is already held. If initDMTDoc ran earlier, the atoms of every DMT view are appended into
     * the atom list of the light document's last view. In that case the light document must have
     * at least one view so that list exists.
     */
    public void initLightJDoc(LightJDoc objDoc) {
        m_objDocument = objDoc;
        if (m_objBackImage == null) initBackgroundImage();
        if (m_objDMTDocument != null) {
            MultiList objMultiList = null;
            if (m_objDocument.getFirstView() != null) {
                CObArray viewList = m_objDocument.getViewList();
                MultiList atomList;
                int countv = viewList.getCount();
                // After this loop objMultiList refers to the atom list of the light document's
                // last view, and all DMT atoms below are appended there.
                for (int i = 0; i < countv; i++) {
                    LightDMTView objLightView = (LightDMTView) viewList.get(i);
                    atomList = objLightView.getAtomList();
                    objMultiList = atomList;
                }
            }
            if (m_objDMTDocument.getFirstView() != null) {
                CObArray viewList = m_objDMTDocument.getViewList();
                MultiList atomList;
                MultiList objMultiList_temp;
                int countv = viewList.getCount();
                for (int i = 0; i < countv; i++) {
                    LightDMTView objLightView = (LightDMTView) viewList.get(i);
                    atomList = objLightView.getAtomList();
                    objMultiList_temp = atomList;
                    int cnt=objMultiList_temp.getCount();
                    // Appends every DMT atom in view order, then list order. Because it lands in
                    // that list, drawAtoms, changeLayout and the hit tests treat it as part of
                    // that view.
                    for (int j = 0; j < cnt; j++) {
                        objMultiList.addDMTAtom((Atom)objMultiList_temp.get(j));
                    }

                }
            }
        }
    }
    /**
     * Stores the DMT document and loads the background from m_objDocument's view attributes, not
     * the DMT document's, so m_objDocument must already be set. A later initLightJDoc merges the
     * DMT atoms.
     */
    public void initDMTDoc(DMTDoc objDMTDocument) {
        m_objDMTDocument = objDMTDocument;
        initDMTBackgroundImage();
    }
    /**
     * Same as the single-argument form, but sets m_objDocument first so initDMTBackgroundImage
     * reads the light document passed in.
     */
    public void initDMTDoc(DMTDoc objDMTDocument,LightJDoc objDoc) {
        m_objDMTDocument = objDMTDocument;
        m_objDocument = objDoc;
        initDMTBackgroundImage();
    }
    
    // LightJDoc Return 
    public LightJDoc getLightJDoc() {
        return m_objDocument;
    }
    // ModelView Layout Clear
    public void clearModelView() {
        removeAllViewsInLayout();
    }
    /**
     * Drops the document, clears the frame drawable's callback and recycles both bitmaps. Drawing
     * or layout calls after this need a new document, because those methods dereference
     * m_objDocument.
     */
    public void onDestroyProc() {
        m_objDocument = null;
        if (m_objDrawable != null) m_objDrawable.setCallback(null);

        if (m_objBackImage != null)  {
            m_objBackImage.recycle();
            m_objBackImage = null;
        }

        if (m_objBitmap != null)  {
            m_objBitmap.recycle();
            m_objBitmap = null;
        }
    }
    // 이미지 재로드 핵심 
    public void recycleImage(){
        if (m_objBackImage != null)  {
            m_objBackImage.recycle();
            m_objBackImage = null;
        }

        if (m_objBitmap != null)  {
            m_objBitmap.recycle();
            m_objBitmap = null;
        }
    }
    // 전체 사용 가능 영역
    public Rect getDisplayViewRect() {
        Rect objRect = new Rect(0 , 0 , 0 , 0); // 사각형 
        Activity m_objActivity = (Activity) m_objDocument.getActivityCtx(); // ActivityContext Return
        Display m_objDisplay = m_objActivity.getWindowManager().getDefaultDisplay(); // Display 정보
        // Layout Size 변경 관련
        Point size = new Point();
        m_objDisplay.getSize(size); // Display 정보의 크기 Return
        Point realSize = new Point();
        m_objActivity.getWindowManager().getDefaultDisplay().getRealSize(realSize); // Real Size Return
        // getSize reports the current rotation, so width and height are swapped whenever the
        // display's longer side disagrees with the form's orientation.
        if (size.x > size.y && !m_objDocument.getFrameAttrib().isHorizontalView() ) { // 가로 모드 변경 관련
            int nTemp = size.x;
            size.x = size.y;
            size.y =nTemp;
        }else  if (size.y > size.x && m_objDocument.getFrameAttrib().isHorizontalView() ) {
            int nTemp = size.x;
            size.x = size.y;
            size.y =nTemp;
        }

        int displayWidth = 0;
        int displayHeight = 0;

        // Explicit sizes skip every status-bar and navigation adjustment.
        if (m_setWidth != null && m_setHeight !=null) {
            displayWidth = (int) m_setWidth;
            displayHeight = (int) m_setHeight;
        }
        else {
            displayWidth = size.x;
            displayHeight = size.y;
            // StatusBar 사용 시 Height 설정
            if(!m_objDocument.getFrameAttrib().isNoUseInfoBar())
            {
                // The status bar is subtracted only when the usable height equals the real height,
                // or the real height minus the navigation bar. Any other difference leaves
                // displayHeight unchanged. Example: real 2280, navigation 132 and usable 2148
                // match the first test, so a 63-pixel status bar gives 2085.
                if (realSize.y - m_nNavivarHeight == size.y)
                {
                    displayHeight -= getStatusBarHeight(); // Height 설정
                }
                else if (realSize.y == size.y)
                {
                    displayHeight -= getStatusBarHeight(); // Height 설정
                }
            }

            // Hidden system navigation adds the bar back, e.g. 2085 + 132 = 2217.
            if (m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion()) {
                displayHeight += m_nNavivarHeight;
            }
        }

        // This second orientation check also covers explicit sizes, which skipped the first swap.
        // An explicit 1080x720 size for a portrait form becomes 720x1080.
        if(!m_objDocument.getFrameAttrib().isHorizontalView())
        {
            if(displayHeight<displayWidth)
            {
                int nTemp = displayHeight;
                displayHeight = displayWidth;
                displayWidth =nTemp;
            }
        }
        else
        {
            if(displayWidth<displayHeight)
            {
                int nTemp = displayHeight;
                displayHeight = displayWidth;
                displayWidth =nTemp;
            }
        }

        // getOrientation returns the display rotation, and 1 is the 90-degree rotation. It sets
        // GraphicLib.s_bHorzOrientation, which setCalculateLayout reads. Other rotations leave the
        // flag as it was.
        if (1 == m_objDisplay.getOrientation()) {
            GraphicLib.s_bHorzOrientation = true;
        }
        objRect.set( 0 , 0 , displayWidth , displayHeight); // 사각형 영역 설정
        return objRect;
    }

    // 배율 설정
    public void setMultiTouchZoom(float fScale) {

        if (GraphicLib.isGalTab()) {
            if (fScale < 0.9) fScale = 0.9f;
        }
        else
        {
            if (fScale < 0.7) fScale = 0.7f;
        }

        // Example: defaults 1.5 and 1.6, pinch to 0.9. scaleRate is 0.6, so s_fScaleY becomes 0.96
        // and the 1.5:1.6 proportion is kept.
        float scaleRate = fScale / m_fDefaultScale;
        GraphicLib.s_fScale = fScale;
        GraphicLib.s_fScaleY = m_fDefaultScaleY*scaleRate;

        Rect rDisplay=getDisplayViewRect();
        int viewWidth = rDisplay.width();
        int viewHeight = rDisplay.height();

        // Below 1 the form no longer fills the display. The base offset starts at the frame offset
        // and, when either leftover dimension is positive, gains half of each leftover. Example: a
        // display 1080 wide and a view rect 864 wide give nResultW 108.
        if (GraphicLib.s_fScale < 1) {
            GraphicLib.s_ptBaseOffset.x = GraphicLib.s_ptFrameOffset.x;
            GraphicLib.s_ptBaseOffset.y = GraphicLib.s_ptFrameOffset.y;

            Rect objRect = getViewRect();
            int nResultW=(viewWidth - objRect.width()) / 2;
            int nResultH =(viewHeight - objRect.height()) / 2;

            if(nResultW>0||nResultH>0) {
                GraphicLib.s_ptBaseOffset.x += nResultW;
                GraphicLib.s_ptBaseOffset.y += nResultH;
            }

            // The frame drawable becomes picture_frame, sized to the view rect plus s_ptFrameSize.
            // drawFrameView draws it only while the scale is below 1, and a later initFrameImage
            // resets it to plain white.
            m_objDrawable = getResources().getDrawable(R.drawable.picture_frame);
            m_objDrawable.setBounds(0, 0, objRect.width() + GraphicLib.s_ptFrameSize.x, objRect.height() + GraphicLib.s_ptFrameSize.y);
        }
        else {
            GraphicLib.s_ptBaseOffset.x = 0;
            GraphicLib.s_ptBaseOffset.y = 0;
        }

        setScaleZoomFit(false,false);
    }

    /**
     * DISPLAY_NORMAL and DISPLAY_DOCUMENT both recompute the scale and refit the layout with
     * scrolling reset. DISPLAY_INPUT opens the dual view instead of changing the layout. Any other
     * value does nothing.
     */
    public void setDisplayMode(DISPLAY_MODE displayMode) {
        switch (displayMode) {
            case DISPLAY_NORMAL:
                this.setScaleZoomFit(true,false);
                break;
            case DISPLAY_DOCUMENT:
                this.setScaleZoomFit(true,false);
                break;
            case DISPLAY_INPUT:
                this.openDualView();
                break;
        }
    }

    /**
     * Paints back to front: background colour or tile, then the frame and background image, then
     * every visible atom. The framework draws child views after onDraw, on top of what is painted
     * here. drawBackgroundView reads m_objDocument, so a document must be installed before the
     * first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 배경 그리기
        drawBackgroundView(canvas);

        // Frame 그리기
        if (m_objDocument != null) {
            // With menu bars the frame is painted by ContentLayout, so here the content layout is
            // only invalidated.
            if (!this.isMenuBar()) this.drawFrameView(canvas);
            else m_contentLayout.invalidate();
            this.drawAtoms(canvas);
        }
        super.onDraw(canvas); // UI 이벤트 처리 루틴 부모 클래스 
    }
    /**
     * Fills the canvas, then handles background images. At scales below 1 it tiles m_objBitmap
     * over the display rect. Otherwise it may load a file-based view image into m_objBackImage for
     * drawFrameView to paint. The load runs inside onDraw, so decoding happens on the UI thread
     * during the first draw after a path change.
     */
    protected void drawBackgroundView(Canvas canvas) { // 배경 그리기
        // Modal activities skip the colour fill entirely. Other activities use the view's own
        // colour only when the colour mode is 1 and the view has a colour and no background image;
        // otherwise they use white.
        if (!m_objDocument.isModalAtivity()) {
            if (m_objEnvironmentInfo.getViewColor() == 1) {
                if (m_objDocument != null && m_objDocument.getViewAttrib() != null && !m_objDocument.getViewAttrib().isBackImg() && m_objDocument.getViewAttrib().getViewColor()!=null) {
                    canvas.drawColor(m_objDocument.getViewAttrib().getViewColor().getRGB()); // 배경색
                 }
                else {
                canvas.drawColor(Color.WHITE); // 기본 배경색

                }
            } else {
                canvas.drawColor(Color.WHITE); // 기본 배경색
            }
        }
        // Below scale 1 the area around the page is tiled with m_objBitmap. At 1 or more the
        // file-image branch runs instead.
        if (GraphicLib.s_fScale < 1.0f) {
            Rect rDisplay = getDisplayViewRect();
            drawTileBitmap(canvas, m_objBitmap, rDisplay); // 외부 이미지 처리
        } else {
            // A file background is loaded only when its path differs from the static path recorded
            // after the last attempt. The file is therefore read once per path change instead of
            // on every frame.
            if (m_objDocument != null && m_objDocument.getViewAttrib() != null && m_objDocument.getViewAttrib().getImagePath() != null && !m_objDocument.getViewAttrib().getImagePath().equals(m_objDocument.getViewAttrib().get_Staticimgpath())) {

                ViewAttrib objViewAttrib = m_objDocument.getViewAttrib();

                if (objViewAttrib.isBackImgstrpath()) {

                    ObjectImage objObjectImage = new ObjectImage();
                    objObjectImage.setImagePath(m_objDocument.getViewAttrib().getImagePath());

                    // Registers the path with the GDI manager and stores the returned key in the
                    // view attributes only when it is not negative.
                    int nImageKey = m_objDocument.getGDIManager().getKey(0, objObjectImage);

                    if (-1 < nImageKey) {
                        objViewAttrib.setImageKey(nImageKey);
                    }

                    String strPath = m_objDocument.getViewAttrib().getImagePath();
                    String strProjectName = m_objDocument.getProjectName();
                    try {
                        strPath = FileLib.getRealFilepath(strPath, strProjectName);
                        File file = new File(strPath);

                        // An empty path or missing file also records the path, so the check above
                        // stops retrying it. m_objBackImage becomes null and drawFrameView falls
                        // back to the view colour.
                        if (strPath.isEmpty() || !file.exists()) {
                            objObjectImage.setbitmap( null);
                            m_objBackImage = null;
                            m_objDocument.getViewAttrib().set_Staticimgpath( m_objDocument.getViewAttrib().getImagePath());
                            return;
                        }
                        Bitmap objBitmap;
                        // Files under scoped storage are opened through FileLib's input stream,
                        // others are decoded from the absolute path. In either case a null result
                        // from BitmapFactory becomes the background.
                        if (FileLib.isScopedStorage(getContext(), file))
                        {
                            InputStream is = FileLib.openInputStream(getContext(), file);
                            objBitmap = BitmapFactory.decodeStream(is);
                        }
                        else
                        {
                            objBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }

                        objObjectImage.setbitmap(objBitmap);
                        m_objBackImage = objBitmap;
                        m_objDocument.getViewAttrib().set_Staticimgpath(m_objDocument.getViewAttrib().getImagePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    // 외부 이미지 처리 루틴 
    private void drawTileBitmap(Canvas canvas, Bitmap bitmap, Rect rect) {
        if (bitmap == null) return;

        int nDisplayWidth = rect.width();
        int nDisplayHeight = rect.height();

        Paint objPaint = new Paint();

        int nRowCount = nDisplayHeight / bitmap.getHeight() + 1;
        int nColCount = nDisplayWidth / bitmap.getWidth()+ 1;

        Point ptDisplay = new Point(0 , 0);

        for (int i = 0; i < nRowCount; i++) {
            for (int j = 0; j < nColCount; j++) {
                canvas.drawBitmap(bitmap, ptDisplay.x, ptDisplay.y, objPaint);
                ptDisplay.x = ptDisplay.x + bitmap.getWidth();
            }
            ptDisplay.x = 0;
            ptDisplay.y = ptDisplay.y + bitmap.getHeight();
        }
    }
    /**
     * Paints the page area from getViewRect. When zoomed below 1 the frame drawable comes first,
     * then either the background bitmap or a fill in the first view's colour and alpha. Image
     * layout comes from the document's view attributes: 1 stretches to the view rect, 2 tiles from
     * the canvas origin, anything else draws at the bitmap's own size through
     * GraphicLib.getScaleRect. ContentLayout and captureFullScreen also call this.
     */
    protected void drawFrameView(Canvas canvas) { // Frame 그리기
        if (m_objDocument == null) return;

        LightDMTView firstView = m_objDocument.getFirstView();
        if (firstView != null) {
            ViewAttrib objViewAttrib = firstView.getViewAttrib();
            if (GraphicLib.s_fScale < 1.0f) {
                canvas.save();
                // The two translations put the drawable's origin s_ptFrameOffset up and left of
                // the page's base offset. save and restore keep the shift away from later drawing.
                canvas.translate(-GraphicLib.s_ptFrameOffset.x,-GraphicLib.s_ptFrameOffset.y);
                canvas.translate(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);
                m_objDrawable.draw(canvas);
                canvas.restore();
            }
            Rect rView = getViewRect();
            Paint objPaint = new Paint();

            if (m_objBackImage != null) {
                int nStretch = m_objDocument.getViewAttrib().getImgDisplay();

                if (1 == nStretch) {
                    GraphicLib.drawImageRect(objPaint, canvas, m_objBackImage, rView);
                }
                else if (2 == nStretch)
                {
                    drawTileBitmap(canvas, m_objBackImage, rView);
                }
                else {
                    Rect rimg = GraphicLib.getScaleRect(new Rectangle(0, 0, m_objBackImage.getWidth(), m_objBackImage.getHeight()));
                    GraphicLib.drawImageRect(objPaint, canvas, m_objBackImage, rimg);
                }

            } else {
                objPaint.setColor(objViewAttrib.getViewColor().getRGB());
                objPaint.setAlpha(objViewAttrib.getViewColor().getAlpha());
                objPaint.setStyle(Paint.Style.FILL);
                objPaint.setStrokeWidth(0.0f);

                canvas.drawRect(rView , objPaint); // 사각형 영역 
            }
        }
    }
    /**
     * Outlines the view rect with a 1-pixel dark grey stroke. inset(-1, -1) grows the rect by one
     * pixel on each side, so the line lies just outside the page. Does nothing without a document
     * or first view.
     */
    protected void drawBorderView(Canvas canvas) {
        if (m_objDocument == null || (m_objDocument.getFirstView() == null)) return;

        Rect objRect = getViewRect();
        objRect.inset(-1 , -1);

        Paint objPaint = new Paint();
        objPaint.setColor(Color.DKGRAY);
        objPaint.setStyle(Paint.Style.STROKE);
        objPaint.setStrokeWidth(1.0f);

        canvas.drawRect(objRect , objPaint); // Rect 영역 
    }
    /**
     * Computes the page area in pixels. It takes the form width and height (swapped for horizontal
     * forms) and subtracts status bar, navigation and smart-input heights from the height. It then
     * scales by s_fScale and s_fScaleY and shifts by s_ptBaseOffset. With explicit sizes it uses
     * screen pixel metrics instead. Without a first view it returns an empty rect at the origin.
     */
    protected Rect getViewRect() { // 현재 View 영역 
        Rect rView = new Rect(0 , 0 , 0 , 0);

        if (m_objDocument.getFirstView() != null) {
            FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();
            int nWidth;
            int nHeight = objFrameAtrib.getFormHeight();
            int nFormWidth = objFrameAtrib.getFormWidth();
            // Horizontal forms swap width and height before the bar deductions, which apply to the
            // vertical side.
            if(m_objDocument.getFrameAttrib().isHorizontalView())
            {
                nHeight = objFrameAtrib.getFormWidth();
                nFormWidth = objFrameAtrib.getFormHeight();
            }

            // Example: a 720x1280 portrait form with 50 status, 96 navigation and no smart input
            // gives 1280 - 146 = 1134. At scales 1.5 and 1.5 the rect is 1080x1701 plus the base
            // offset.
            if(!m_objDocument.getFrameAttrib().isNoUseInfoBar())
            {
                nHeight -=  m_objDocument.getFrameAttrib().getStatusBarHeight();
            }

            if(!m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
            {
                nHeight -=  m_objDocument.getFrameAttrib().getNavigationHeight();
            }

            if(true == m_objDocument.getFrameAttrib().isUseSmartInput())
            {
                nHeight -= GraphicLib.s_nSmartInputHeight;
            }
            // 전자출판
            if (m_objEnvironmentInfo.isEbook()) {
                if (m_objEnvironmentInfo.getDispalyMode() == 0) {

                    nWidth = (int) (nFormWidth * GraphicLib.s_fScale); // width
                    nHeight = (int) (nHeight * GraphicLib.s_fScaleY); // height
                } else {
                    nWidth = (int) (nFormWidth * GraphicLib.s_fScale); // width
                    nHeight = (int) (nHeight * GraphicLib.s_fScaleY); // height
                }
            }
            else if (m_setWidth!=null && m_setHeight!=null) {

                // With explicit sizes the width is the screen width. The height comes from the
                // scroll panel's first child when the form is at least as tall as the screen
                // inside a parent scroll. It comes from the background image when that image is
                // taller than the screen, and from the screen otherwise.
                if (m_objParentScroll != null && m_objDocument.getFrameAttrib().getFormHeight() >= getResources().getDisplayMetrics().heightPixels) {
                    nWidth = getResources().getDisplayMetrics().widthPixels; //
                    nHeight = m_objParentScroll.getChildAt(0).getHeight();
                } else if (m_objBackImage != null && m_objBackImage.getHeight() > getResources().getDisplayMetrics().heightPixels) {
                    nWidth = getResources().getDisplayMetrics().widthPixels; // width
                    nHeight = m_objBackImage.getHeight();
                } else {
                    nWidth = getResources().getDisplayMetrics().widthPixels; //
                    nHeight = getResources().getDisplayMetrics().heightPixels; //
                }
            } else {
                nWidth = (int) (nFormWidth * GraphicLib.s_fScale); // width
                nHeight = (int) (nHeight * GraphicLib.s_fScaleY); // height
            }
            // The origin sits at the base offset, which setMultiTouchZoom uses to centre a
            // zoomed-out page.
            rView.set( 0 , 0 , nWidth , nHeight); // 사각형 영역
            rView.offset(GraphicLib.s_ptBaseOffset.x , GraphicLib.s_ptBaseOffset.y);
        }
        return rView;
    }
    /**
     * Sizes this view inside its FrameLayout parent and positions it with margins. The scaled size
     * comes from explicit sizes, or from the unscaled form size after bar deductions times the
     * current scales. With applyScroll it may build fixed or scrolling bar layouts, centre ebook
     * pages and add the dummy corner view. Without it only size, centring and alignment are
     * applied. Does nothing when the document has no first view.
     */
    public void setRelativeLayoutParam(Context context, boolean applyScroll) {
        FrameLayout.LayoutParams objLayoutparam = null;

        LightDMTView firstView = m_objDocument.getFirstView();
        if (firstView != null) {
            if (m_objDocument.getFrameAttrib().isFixedSize()) {
                m_objDocument.isModalAtivity();
            }
            // Usable display height after status-bar and navigation adjustments. Compared below
            // with the scaled view height to choose between fitting and scrolling.
            int nDispalyHeight = getDisplayViewRect().height();
            FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();
            int nFormHeight = objFrameAtrib.getFormHeight();
            if(objFrameAtrib.isHorizontalView())
            {
                nFormHeight = objFrameAtrib.getFormWidth();
            }
            int nWidth = objFrameAtrib.getFormWidth();
            int nHeight = objFrameAtrib.getFormHeight();
            if(m_objDocument.getFrameAttrib().isHorizontalView())
            {
                nHeight = objFrameAtrib.getFormWidth();
                nWidth = objFrameAtrib.getFormHeight();
            }

            if(!m_objDocument.getFrameAttrib().isNoUseInfoBar())
            {
                nHeight -=  m_objDocument.getFrameAttrib().getStatusBarHeight();
            }

            if(!m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
            {
                nHeight -=  m_objDocument.getFrameAttrib().getNavigationHeight();
            }

            if(true == m_objDocument.getFrameAttrib().isUseSmartInput())
            {
                nHeight -= GraphicLib.s_nSmartInputHeight;
            }
            int nViewHeight=0;
            int nViewWidth=0;
            // In ebook display mode 0 the height uses s_fScale, not s_fScaleY.
            // setEbookRateCalculate(0, ...) makes the two equal unless explicit sizes are in use,
            // so they match in the usual case.
            if (m_objEnvironmentInfo.isEbook()) {
                if (m_setWidth!=null && m_setHeight!=null) {
                    nViewWidth = (int) m_setWidth;
                    nViewHeight =  (int) m_setHeight;
                } else {
                    if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                        nViewWidth = (int) (nWidth * GraphicLib.s_fScale);
                        nViewHeight = (int) (nHeight * GraphicLib.s_fScale);
                    } else {
                        nViewWidth = (int) (nWidth * GraphicLib.s_fScale);
                        nViewHeight = (int) (nHeight * GraphicLib.s_fScaleY);
                    }
                }
            }else {
                if (m_setWidth!=null && m_setHeight!=null) {
                    nViewWidth = (int) m_setWidth;
                    nViewHeight = (int) m_setHeight;
                } else {
                    if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                        nViewWidth = (int) (nWidth * GraphicLib.s_fScale);
                        nViewHeight = (int) (nHeight * GraphicLib.s_fScaleY);
                    } else {
                        nViewWidth = (int) (nWidth * GraphicLib.s_fScale);
                        nViewHeight = (int) (nHeight * GraphicLib.s_fScaleY);
                    }
                }
            }
            // applyScroll is true from setInitLayout and false from changeLayout. Only this branch
            // builds bar layouts and the dummy corner view.
            if(applyScroll) {
                if (m_objEnvironmentInfo.isEbook()) {
                    // Ebook pages are sized from the raw form size without bar deductions and
                    // centred in the display rect with top and left margins. Example: display
                    // 1080x2085 and page 1080x1701 give a top margin of (2085 - 1701) / 2 = 192 in
                    // the portrait branch.
                    int nWidth1 = m_objDocument.getFrameAttrib().getFormWidth();
                    int nHeight1 = m_objDocument.getFrameAttrib().getFormHeight();

                    if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                        int nTemp = nWidth1;
                        nWidth1 = nHeight1;
                        nHeight1 = nTemp;
                    }

                    Rect rView = getDisplayViewRect();

                    int nWidth2 = rView.width();
                    int nHeight2 = rView.height();

                    int nViewWidth1;
                    int nViewHeight1;

                    if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                        nViewWidth1 = (int) (nWidth1 * GraphicLib.s_fScale);
                        nViewHeight1 = (int) (nHeight1 * GraphicLib.s_fScaleY);

                        if (m_setHeight != null) {
                            nViewWidth1 = (int) m_setWidth;
                            nViewHeight1 = (int) m_setHeight;
                        }

                        objLayoutparam = new FrameLayout.LayoutParams(nViewWidth1, nViewHeight1); // out
                        if (nHeight2 >= nViewHeight1) {
                            objLayoutparam.topMargin =  (nHeight2-nViewHeight)/2;
                        }
                        if (nWidth2 >= nViewWidth1) {
                            objLayoutparam.leftMargin = (nWidth2-nViewWidth)/2;
                        }
                        // Center 맞추기 위함
                        if (objLayoutparam.leftMargin == 0 && nViewWidth1 < nWidth2 && GraphicLib.s_fScale <= 1) {
                            objLayoutparam.leftMargin = (nWidth2 - nViewWidth1) / 2;
                        }

                    } else {
                        nViewWidth1 = (int) (nWidth1 * GraphicLib.s_fScale);
                        nViewHeight1 = (int) (nHeight1 * GraphicLib.s_fScaleY);

                        if (m_setHeight != null) {
                            nViewWidth1 = (int) m_setWidth;
                            nViewHeight1 = (int) m_setHeight;
                        }

                        objLayoutparam = new FrameLayout.LayoutParams(nViewWidth1, nViewHeight1); // out
                        if (nHeight2 > nViewHeight1) {
                            objLayoutparam.topMargin = ((nHeight2 - nViewHeight1) / 2);
                        }

                        if (nWidth2 >= nViewWidth1) {
                            objLayoutparam.leftMargin = (nWidth2-nViewWidth)/2;
                        }

                        // Center 맞추기 위함
                        if (objLayoutparam.leftMargin == 0 && nViewWidth1 < nWidth2 && GraphicLib.s_fScale <= 1) {
                            objLayoutparam.leftMargin = (nWidth2 - nViewWidth1) / 2;
                        }
                    }
                }
                else {
                    objLayoutparam = new FrameLayout.LayoutParams(nViewWidth, nViewHeight);
                    // The page fits vertically and this is not a modal activity. The height is the
                    // larger of the scaled height and the raw form height. Fixed bars are built if
                    // the frame defines any, and the environment's vertical alignment is applied.
                    if(nDispalyHeight > nViewHeight && !m_objDocument.isModalAtivity()){ // 화면 영역내 전체 출력 가능한 경우
                        objLayoutparam = new FrameLayout.LayoutParams(nViewWidth, (nViewHeight>objFrameAtrib.getFormHeight())?nViewHeight:objFrameAtrib.getFormHeight());
                        setFixTopBottomLayout(nDispalyHeight, nViewHeight, firstView.getViewAttrib(), objLayoutparam);
                        setViewGravity(m_objEnvironmentInfo.getViewAlignment(), objLayoutparam, nDispalyHeight, nViewHeight, m_bIsMenuBar); // 보여지는 모양 설정
                    }
                    else if(nDispalyHeight < nViewHeight){
                        objLayoutparam = new FrameLayout.LayoutParams(nViewWidth, nViewHeight); // In
                        setScrollTopBottomLayout(nDispalyHeight, nViewHeight, firstView.getViewAttrib(), objLayoutparam);
                    }
                }
                if(m_objEnvironmentInfo.getDispalyMode() == 2)
                {
                    setBackgroundColor(Color.BLACK);
                    // Display mode 2 centres the page vertically on black, reserving two
                    // status-bar heights. Display 2085, status 63 and view 1701 give (2085 - 126 -
                    // 1701) / 2 = 129; a negative result is clamped to 0. Modal activities keep
                    // their margins.
                    int nAppcenter = (nDispalyHeight - (m_objDocument.getFrameAttrib().getStatusBarHeight() * 2) - nViewHeight) / 2;
                    if (nAppcenter < 0 ) nAppcenter = 0;

                    if(!m_objDocument.isModalAtivity()) {
                        objLayoutparam.setMargins(0, nAppcenter, 0, 0); // 여백 Set
                    }

                    setBackgroundColor(Color.BLACK);
                }
                setLayoutParams(objLayoutparam);
                if (!this.isMenuBar()) {
                    // Without menu bars a fresh dummy view replaces the previous one. For a
                    // 1080x1701 page its single pixel lands at (1079, 1700).
                    if(isDummyView) {
                        this.removeView(dummyView);
                    }
                    dummyView = new View(context);
                    LayoutParams dummylayoutParams = new LayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
                    dummylayoutParams.setMargins(nViewWidth - 1 , nViewHeight - 1, 0, 0);
                    dummyView.setLayoutParams(dummylayoutParams);

                    this.addView(dummyView);
                    isDummyView = true;
                }
            } else {
                // Without applyScroll, ebook pages are recentred from the display rect and the raw
                // form size. Other pages keep the scaled size and get the environment alignment
                // when they fit and no menu bar exists.
                FrameLayout.LayoutParams objLayoutparamCenter;

                objLayoutparamCenter = new FrameLayout.LayoutParams(nViewWidth, nViewHeight); // out

                if (m_objEnvironmentInfo.isEbook()) {
                    Rect rView = getDisplayViewRect();

                    int nWidth1 = rView.width();
                    int nHeight1 = rView.height();

                    int nWidth2 = m_objDocument.getFrameAttrib().getFormWidth();
                    int nHeight2 = m_objDocument.getFrameAttrib().getFormHeight();

                    int nViewWidth1 = (int) (nWidth2 * GraphicLib.s_fScale);
                    int nViewHeight1 = (int) (nHeight2 * GraphicLib.s_fScaleY);

                    if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                        int nTemp = nViewWidth1;
                        nViewWidth1 = nViewHeight1;
                        nViewHeight1 = nTemp;
                    }

                    if (m_setHeight != null) {
                        nViewWidth1 = (int) m_setWidth;
                        nViewHeight1 = (int) m_setHeight;
                    }

                    objLayoutparam = new FrameLayout.LayoutParams(nViewWidth1, nViewHeight1); // out
                    if (nHeight1 >= nViewHeight1) {
                        objLayoutparam.topMargin = (nHeight1 - nViewHeight) / 2;
                    }

                    if (nWidth1 >= nViewWidth1) {
                        objLayoutparam.leftMargin = (nWidth1 - nViewWidth) / 2;
                    }


                } else {
                    objLayoutparam = objLayoutparamCenter;
                    if (nDispalyHeight > nViewHeight) { // 화면 영역내 전체 출력 가능한 경우
                        if (!isMenuBar()) {
                            setViewGravity(m_objEnvironmentInfo.getViewAlignment(), objLayoutparam, nDispalyHeight, nViewHeight, m_bIsMenuBar); // 보여지는 모양 설정
                        }
                    }
                }

                if (m_objEnvironmentInfo.getDispalyMode() == 2) {
                    setBackgroundColor(Color.BLACK);
                    int nAppcenter = (nDispalyHeight - (m_objDocument.getFrameAttrib().getStatusBarHeight() * 2) - nViewHeight) / 2;
                    if (nAppcenter < 0 ) nAppcenter = 0;

                    if(!m_objDocument.isModalAtivity()) {
                        objLayoutparam.setMargins(0, nAppcenter, 0, 0);
                    }
                }
                // On this path the view's background is set to black in every display mode, not
                // only mode 2.
                setBackgroundColor(Color.BLACK);

                // Fixed bars need the view as tall as the display, because setFixTopBottomLayout
                // pins the bottom bar to the display's bottom edge.
                if(m_bIsFixMenu)
                {
                    objLayoutparam.height=nDispalyHeight;
                }
                setLayoutParams(objLayoutparam); // LayoutParam 설정

            }
        }
    }

    /**
     * First-time layout. The scale must be computed before initFrameImage sizes the frame from
     * getViewRect, and both must run before setRelativeLayoutParam reads the scaled sizes.
     * applyScroll true lets it build bar layouts and the dummy view.
     */
    public void setInitLayout(Context context) {
        setCalculateLayout(); // 레이아웃 크기 변경관련
        initFrameImage(); // Frame 이미지 초기화
        setRelativeLayoutParam(context, true); // LayoutParam 설정
    }
    /**
     * Re-lays out existing atoms after a zoom or mode change. It can recompute the scale and reset
     * scrolling, records the display rect and calls resetLayout on every atom that has a native
     * view. It then refits this view without rebuilding bars and invalidates.
     * GraphicLib.resetValue runs before the document check, even when nothing else happens.
     */
    public void changeLayout(Context context, boolean reScale, boolean reNew, boolean applyScroll) {
        GraphicLib.resetValue();

        if (m_objDocument == null) return;

        if (reScale) setCalculateLayout(); // 레이아웃 크기 변경관련
        if (!reNew) resetScroll(); // Scroll Reset

        Rect rDisplay = getDisplayViewRect(); // 화면 사각형 
        Rectangle.fromLTRB(rDisplay.left ,  rDisplay.top , rDisplay.right , rDisplay.bottom); // 크기 변경 관련
        m_objDisplayRect = rDisplay;

        if (m_objDocument.getFirstView() != null) {
            CObArray viewList = m_objDocument.getViewList();
            MultiList atomList;
            int count = viewList.getCount();
            for (int i = 0; i < count; i++) {
                LightDMTView objLightView = (LightDMTView) viewList.get(i);
                if (i > 0) {
                    // Views after the first are tab pages. The flag stays true for the rest of the
                    // loop and is cleared once afterwards, so resetLayout sees it for every
                    // tab-page atom.
                    GraphicLib.s_bTabViewStatus = true;
                }

                atomList = objLightView.getAtomList(); // List Return
                int ncnt = atomList.getCount();

                for (int j = 0; j < ncnt; j++) {
                    Atom objAtom = (Atom) atomList.get(j);
                    boolean bReCalc = true;
                    // Input atoms get a full rect recalculation only when their height reaches
                    // GraphicLib.s_nEditableHeight and smart input is off. Scrollable atoms never
                    // recalculate. EBookText and EBookMultiImage refresh their font scale or image
                    // size and still recalculate.
                    if (objAtom.isClassOf(Input.class)) { // Atom 클래스 구분
                        bReCalc = GraphicLib.s_nEditableHeight <= objAtom.getRect().getHeight();

                        // SmartInput 사용 시 Rect 재계산 안함
                        if(m_objDocument.getFrameAttrib().isUseSmartInput()) bReCalc = false;
                    }
                    else if (objAtom.isClassOf(Scrollable.class))
                    {
                        bReCalc = false; // Scrollable
                    }else
                        if (objAtom.isClassOf(EBookText.class)) {
                        ((EBookText) objAtom).setFontScale();
                    }else
                        if (objAtom.isClassOf(EBookMultiImage.class)) {
                            ((EBookMultiImage) objAtom).setMultiImageResize(m_fDefaultScale);
                    }

                    if (objAtom.getAtomView() != null) {
                        objAtom.getAtomView().getVisibility(); // 화면 가시성
                        try {
                            // A failure in one atom's resetLayout is logged and the loop goes on
                            // to the next atom.
                            objAtom.resetLayout(bReCalc); // Atom Layout Clear
                        } catch (Exception e) {
                            Log.e("ModelView" , "Error on Reshaping Atom");
                        }
                    }
                }
            }

            GraphicLib.s_bTabViewStatus = false;
            if (applyScroll) setRelativeLayoutParam(context, false); // Layout 크기 설정
            invalidate(); // Refresh

        }

    }
    /**
     * Sets GraphicLib.s_fScaleEditable so the average single-line Input height maps to 40. It
     * averages, with integer division, the heights of visible single-line atoms whose class is
     * exactly Input. Example: heights 30, 45 and 50 average 41, giving 40 / 41 = 0.976. With no
     * such Input the value is left unchanged.
     */
    protected void setCalculateEditableScale() {

        OrderAtom objOrderAtom = m_objDocument.getOrderAtom();
        int nTextCount = 0;
        int nTextHeight = 0;
        for (int i = 0; i < objOrderAtom.size(); i++) {
            Atom objAtom = objOrderAtom.get(i);
            if (objAtom.getClass() == Input.class) {
                InputAttrib objInputAttrib = (InputAttrib) objAtom.getAttrib();
                if (objInputAttrib.getIsMultiline() || objInputAttrib.isHidden()) continue;

                nTextHeight += GraphicLib.getRect(objAtom.getRect()).height();
                nTextCount++;
            }
        }

        if (nTextCount > 0) {
            int Version = 40;
            int nAvgTextHeight = nTextHeight / nTextCount;
            GraphicLib.s_fScaleEditable = Version / (float) nAvgTextHeight;

        }
    }
    /**
     * Chooses s_fScale and s_fScaleY for the current display and form, then records them as the
     * defaults used by pinch zoom. Both scales restart at 1 after GraphicLib.resetValue. A
     * fixed-size environment returns at once with scales at 1, and a fixed-size modal frame
     * returns after inheriting the parent's scale. Both early returns skip the base-offset reset
     * and default capture at the end.
     */
    protected void  setCalculateLayout() { // 새로운 레이아웃 크기 설정
        Rect rDisplay = getDisplayViewRect();
        m_objDisplayRect = rDisplay;
        int nViewWidth = rDisplay.width(); // display width
        int nViewHeight = rDisplay.height(); // display height

        GraphicLib.s_fScale = 1.0f;
        GraphicLib.s_fScaleY = 1.0f;

        GraphicLib.resetValue(); // Library 변수 초기화
        if (m_objEnvironmentInfo.isFixedSize()) return; // 고정크기 설정
        LightDMTView firstview = m_objDocument.getFirstView();
        if (firstview != null) {
            FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();
            int nFrameWidth = objFrameAtrib.getFormWidth();
            int nFrameHeight = objFrameAtrib.getFormHeight();
            if(m_objDocument.getFrameAttrib().isHorizontalView())
            {
                nFrameHeight = objFrameAtrib.getFormWidth();
                nFrameWidth = objFrameAtrib.getFormHeight();
            }
            if (m_objDocument.getFrameAttrib().isFixedSize()){
                if(m_objDocument.isModalAtivity())
                {
                    // Dialog 화면이 화면보다 큰 경우 Scroll Bar 가 붙는 형태로 보정
                    GraphicLib.s_fScale = GraphicLib.s_fParentsScale;
                    // Modal fixed-size frames reuse the parent's horizontal scale. If the scaled
                    // height exceeds the display and the title is hidden, the frame height less
                    // its bars is fitted exactly and the frame is marked taller than the screen.
                    // Otherwise the vertical scale is reduced step by step.
                    float fCon_Height = nFrameHeight * GraphicLib.s_fParentsScale;
                    if (fCon_Height > nViewHeight) {
                        if (m_objDocument.getFrameAttrib().isTitleHidden()) {
                            FrameAttrib objAlterFrameAtrib = m_objDocument.getFrameAttrib();

                            if (!objAlterFrameAtrib.isHiddenSystemNaviagtion()) {
                                nFrameHeight -= objAlterFrameAtrib.getNavigationHeight();
                            }

                            if (!objAlterFrameAtrib.isNoUseInfoBar()) {
                                nFrameHeight -= objAlterFrameAtrib.getStatusBarHeight();
                            }

                            GraphicLib.s_fScaleY = nViewHeight / (float) nFrameHeight;
                            GraphicLib.s_fScale = GraphicLib.s_fScaleY;

                            m_objDocument.getFrameAttrib().setTallerThenScreen(true);
                        } else {
                            // Loop trace: display height 2000, frame 1500, parent scales 1.5,
                            // density 3 so nDepth 75. 1.5 * 1500 = 2250 > 2000, so s_fScaleY =
                            // (2000 - 1.5 * 89) / 1500 = 1.244. Then 1.244 * 1500 = 1866 fits and
                            // the loop ends. Each further pass subtracts 25 more. nDepth becomes
                            // 160 only when the density product truncates to 0.
                            int nDepth = (int) (getResources().getDisplayMetrics().density * 25);
                            if (nDepth == 0) nDepth = 160;
                            int nIncrease = 0;
                            GraphicLib.s_fScaleY = GraphicLib.s_fParentsScaleY;
                            while (GraphicLib.s_fScaleY * nFrameHeight > nViewHeight) {
                                GraphicLib.s_fScaleY = (nViewHeight - GraphicLib.s_fScale * (nDepth + 14 + 25 * nIncrease)) / nFrameHeight;
                                nIncrease++;
                            }

                        }

                    }
                    else
                    {
                        GraphicLib.s_fScaleY = GraphicLib.s_fParentsScaleY;
                    }
                    return;
                }
            }

            // For normal frames the bars shrink both the form height and the display height, while
            // smart input shrinks only the form height.
            if(!m_objDocument.getFrameAttrib().isNoUseInfoBar())
            {
                nFrameHeight -=  m_objDocument.getFrameAttrib().getStatusBarHeight();
                nViewHeight -=  m_objDocument.getFrameAttrib().getStatusBarHeight();
            }

            if(!m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())
            {
                nFrameHeight -=  m_objDocument.getFrameAttrib().getNavigationHeight();
                nViewHeight -=  m_objDocument.getFrameAttrib().getNavigationHeight();
            }
            if(true == m_objDocument.getFrameAttrib().isUseSmartInput())
            {
                nFrameHeight -= GraphicLib.s_nSmartInputHeight;
            }

            // A form that fits entirely is scaled only when it is narrower than the display; at
            // equal widths the scales stay at 1. A form that does not fit is always scaled. Rate 0
            // fits the width and uses one scale for both axes; rate 1 fits each axis separately.
            if (nViewWidth >= nFrameWidth && nViewHeight >= nFrameHeight) { // 화면 영역 내 전체 표시 가능한 경우
                if (nFrameWidth < nViewWidth) {
                    // 가로모드
                    if (GraphicLib.s_bHorzOrientation && m_objDocument.getFrameAttrib().isHorizontalView()) {
                        // 전자출판
                        if (m_objEnvironmentInfo.isEbook()) {
                            if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                                setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                            } else {
                                setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                            }
                        }
                        else if (m_objEnvironmentInfo.getDispalyMode() != 0 && m_objEnvironmentInfo.getDispalyMode() != 2) {
                            // Non-ebook display modes other than 0 and 2 fit both axes, then use
                            // one scale when the width-based scale would overflow the height.
                            // Example: view 1080x2000 and form 720x1400 give s_fScale 1.5 and
                            // s_fScaleY 1.43. Since 1.5 * 1400 = 2100 > 2000, s_fScaleY becomes
                            // 1.5 and the page is taller than the display.
                            setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                            if (GraphicLib.s_fScale * nFrameHeight > nViewHeight) {
                                GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                            }
                        } else {
                            setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                        }
                    }
                    else {
                        if ((m_objEnvironmentInfo.isEbook())) {
                            // 전자출판
                            if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                                setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                            } else {
                                setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                            }
                        }
                        else if (m_objEnvironmentInfo.getDispalyMode() != 0 && m_objEnvironmentInfo.getDispalyMode() != 2) {
                            // Outside the horizontal-orientation branch this mode rescales only
                            // when the widths differ; with equal widths both scales stay at 1.
                            if (nViewWidth != nFrameWidth) {
                                setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                                if (GraphicLib.s_fScale * nFrameHeight > nViewHeight) {
                                    GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                                }
                            }
                        } else {
                            setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                        }
                    }
                }
            } else {
                if (m_objEnvironmentInfo.isEbook()) {
                    if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                        setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                    } else {
                        setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                    }
                } else if (m_objEnvironmentInfo.getDispalyMode() != 0 && m_objEnvironmentInfo.getDispalyMode() != 2) {
                    if (nViewWidth != nFrameWidth) {
                        setEbookRateCalculate(1, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                        if (GraphicLib.s_fScale * nFrameHeight > nViewHeight) {
                            GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                        }
                    }
                } else {
                    setEbookRateCalculate(0, nViewWidth, nViewHeight, nFrameWidth, nFrameHeight);
                }
            }

        } // if document

        // At a scale of 1 or more the base offset is cleared; below 1 it keeps the centring offset
        // already set.
        if (!(GraphicLib.s_fScale < 1.0f)) {
            GraphicLib.s_ptBaseOffset.x = 0;
            GraphicLib.s_ptBaseOffset.y = 0;
        }
        // These defaults feed setMultiTouchZoom's ratio and the EBookMultiImage resize in
        // changeLayout.
        m_fDefaultScale = GraphicLib.s_fScale; // 기본배율 설정
        m_fDefaultScaleY = GraphicLib.s_fScaleY;
    }
    /**
     * Computes the scales from the display area less the frame border GraphicLib.s_ptFrameSize.
     * Mode 0 fits the width and copies it to the height, unless both explicit sizes are set, in
     * which case each axis fits on its own. Any other mode fits each axis. In ebook mode without
     * explicit sizes the smaller scale is used for both.
     */
    public void setEbookRateCalculate(int no, int nViewWidth, int nViewHeight, int nFrameWidth, int nFrameHeight) {

        if (no == 0) {
            int nCaculateWidth = nViewWidth - GraphicLib.s_ptFrameSize.x;
            int nCaculateHeight = nViewHeight - GraphicLib.s_ptFrameSize.y;

            if (m_setWidth!=null && m_setHeight!=null) {
                GraphicLib.s_fScale = (float) nCaculateWidth / nFrameWidth;
                GraphicLib.s_fScaleY = (float) nCaculateHeight / nFrameHeight;
            } else {
                GraphicLib.s_fScale = (float) nCaculateWidth / nFrameWidth;
                GraphicLib.s_fScaleY = GraphicLib.s_fScale;
            }


        } else {
            int nCaculateWidth = nViewWidth - GraphicLib.s_ptFrameSize.x;
            int nCaculateHeight = nViewHeight - GraphicLib.s_ptFrameSize.y;

            GraphicLib.s_fScale = (float) nCaculateWidth / nFrameWidth;
            GraphicLib.s_fScaleY = (float) nCaculateHeight / nFrameHeight;

            // Example: frame border 20x20, view 1080x1800, form 720x1280. 1060 / 720 = 1.472 and
            // 1780 / 1280 = 1.391, so both become 1.391 and the whole page fits.
            if (m_objEnvironmentInfo.isEbook() && m_setHeight==null && m_setWidth==null) {
                if (GraphicLib.s_fScale > GraphicLib.s_fScaleY) {
                    GraphicLib.s_fScale = GraphicLib.s_fScaleY;
                } else if (GraphicLib.s_fScale < GraphicLib.s_fScaleY) {
                    GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                }
            }

        }
    }
    public float getDefaultScale() {
        return m_fDefaultScale; // 기본 배율 Return
    }
    /**
     * Resets the frame drawable to plain white, sized to the current view rect plus the frame
     * border. It must follow the scale calculation, because getViewRect uses the current scales.
     */
    protected void initFrameImage() {
        Rect rView = getViewRect();
        m_objDrawable = new ColorDrawable(Color.WHITE);
        m_objDrawable.setBounds(0 , 0 , rView.width() + GraphicLib.s_ptFrameSize.x , rView.height() + GraphicLib.s_ptFrameSize.y);
    }
    /**
     * Takes the background from the GDI image manager by the view's image key. A negative key or a
     * missing image leaves m_objBackImage as it was.
     */
    protected void initBackgroundImage() {
        ViewAttrib objViewAttrib = m_objDocument.getViewAttrib();
        if (objViewAttrib.isBackImg()) { // 배경 이미지 여부
            int nImageKey = objViewAttrib.getImageKey();
            if (nImageKey >= 0) {
                ObjectImage objObjectImage = m_objDocument.getGDIManager().getImage(nImageKey);
                if (objObjectImage != null) { // ObjectImage가 있으면
                    m_objBackImage = objObjectImage.getImage();// ObjectImage Return
                }
            }
        }
    }  
    /**
     * Same lookup as initBackgroundImage plus a null check on the view attributes. It reads
     * m_objDocument, not the DMT document.
     */
    protected void initDMTBackgroundImage() {
        ViewAttrib objViewAttrib = m_objDocument.getViewAttrib();
        if (objViewAttrib != null && objViewAttrib.isBackImg()) { // 배경 이미지 여부
            int nImageKey = objViewAttrib.getImageKey();
            if (nImageKey >= 0) {
                ObjectImage objObjectImage = m_objDocument.getGDIManager().getImage(nImageKey);
                if (objObjectImage != null) { // ObjectImage가 있으면
                    m_objBackImage = objObjectImage.getImage();// ObjectImage Return
                }
            }
        }
    }  

 // TabView 배경 그리기  
    public void drawTabViewBackground(CObArray viewList , Canvas canvas , Paint paint) {
        int ncnt = viewList.getCount();
        if (1 < ncnt) {
            Iterator<TabView> i = m_objDocument.getTabViewList().iterator();
            while(i.hasNext()){
                TabView iatom = (TabView) i.next();
                int nSelect = iatom.getCurrentTabId();
                LightDMTView objLightView = (LightDMTView) viewList.get(nSelect);
                ViewAttrib objViewAttrib = objLightView.getViewAttrib();
                Rect objRect = GraphicLib.getScaleRect(iatom.getRect()); // Atom 사각형
                if (objViewAttrib.isBackImg()) { // 배경 이미지
                    int nImageKey = objViewAttrib.getImageKey();
                    if (nImageKey >= 0) {
                        ObjectImage objObjectImage = m_objDocument.getGDIManager().getImage(nImageKey);
                        if (objObjectImage != null) { // ObjectImage가 있으면
                            Bitmap objBitmap = objObjectImage.getImage();// ObjectImage return
                            int nStretch = objViewAttrib.getImgDisplay();

                            if (1 == nStretch) {
                                GraphicLib.drawImageRect(paint, canvas, objBitmap, objRect);
                            }
                            else
                            {
                                GraphicLib.drawImageRect(paint, canvas, objBitmap, objRect);

                            }
                        }
                    }
                }
                else {
                    if (iatom.getAtomView().getVisibility() == View.VISIBLE) {
                    paint.setColor(objViewAttrib.getViewColor().getRGB()); // 배경색
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(objRect , paint); // 사각형 영역
                    }
                }
                
                // Border 처리
                TabViewAttrib objTabViewAttrib = (TabViewAttrib) iatom.getAttrib(); // TabView Return
                if (0 != objTabViewAttrib.getBorderStyle()) {
                    if (iatom.getAtomView().getVisibility() == View.VISIBLE) {
                        Rect objRect2 = iatom.getTabRect();
                        paint.setColor(Color.BLACK);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(1.0f);
                        canvas.drawRect(objRect2 , paint); // 사각형 영역
                    }
                }
            }
        }
    }
    /**
     * Also records whether hit tests and resetScroll should use this panel.
     */
    public void setParentScroll(ScrollPanel objScrollPanel, boolean bScroll) {
        m_objParentScroll = objScrollPanel;
        m_bParentScroll = bScroll;
    }
    public ScrollPanel getParentScrollView(){
        return m_objParentScroll;
    }
    public void setParentScroll(boolean bScroll) {
        m_bParentScroll = bScroll;
    }
    public boolean isParentScroll() {
        return m_bParentScroll;
    }
    /**
     * Scrolls this view to the origin, scrolls the parent panel too only when parent scrolling is
     * on, and clears GraphicLib.s_ptTranslate.
     */
    public void resetScroll() { // Scroll 영역 Reset
        scrollTo(0 , 0);
        if (m_bParentScroll) {
            if (m_objParentScroll != null) m_objParentScroll.scrollTo(0 , 0);
        }

        GraphicLib.s_ptTranslate.x = 0;
        GraphicLib.s_ptTranslate.y = 0;
    }
    /**
     * Backs up only the horizontal scale, into GraphicLib.s_fScaleOld, which captureFullScreen
     * also writes. restoreScaleStaus copies it back without touching s_fScaleY.
     */
    public void backupScaleStaus() {
        GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
    }
    public void restoreScaleStaus() {
        GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
    }
    /**
     * Draws every view's atoms in view order, with the first view at the canvas origin. A later
     * view with a tab atom is skipped unless the tab test passes, mainly when the tab's current id
     * equals the view's index. It is then translated to the tab rect with s_bTabViewStatus true. A
     * later view without a tab atom draws untranslated.
     */
    protected void drawAtoms(Canvas canvas) {
        MultiList atomList;
        CObArray viewList = m_objDocument.getViewList();
        int countv = viewList.getCount();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            if (i > 0) {
                TabView atomTabView = objLightView.getTabAtom();
                if (null != atomTabView) {
                    if (atomTabView.getCurrentTabId() == i || (atomTabView instanceof ExpandView && atomTabView instanceof AccordionView && atomTabView instanceof ScrollViewAtom)) {
                        Rect tabRect = atomTabView.getTabRect();
                        canvas.save();
                        canvas.translate(tabRect.left, tabRect.top);
                        GraphicLib.s_bTabViewStatus = true;
                    } else continue;
                }
            }

            atomList = objLightView.getAtomList(); // Atom List Return
            drawAtom(atomList, canvas); // Atom 처리 루틴

            // restore pairs with the save above, which happens only when the flag was set. The
            // flag is cleared before the next view.
            if (GraphicLib.s_bTabViewStatus == true) {
                canvas.restore();
            }
            GraphicLib.s_bTabViewStatus = false;
        }
    }
    /**
     * Hidden atoms are skipped. AdvertiseAtom receives this view's width in addition to the paint
     * and canvas.
     */
    private void drawAtom(MultiList atomList, Canvas canvas) {
        Paint paint = new Paint();
        int ncnt = atomList.getCount();
        for (int j = 0; j < ncnt; j++) {
            Atom objAtom = (Atom) atomList.get(j);
            Attrib objAttrib = objAtom.getAttrib();
            // Hidden Atom
            if (!objAttrib.isHidden()) {
                if (objAtom.isClassOf(AdvertiseAtom.class)) {
                    ((AdvertiseAtom) objAtom).drawItem(paint, canvas, this.getWidth());
                } else {
                    objAtom.drawItem(paint, canvas); // Atom 고유 그리기 처리 루틴 
                }
            }
        }
    }

    /**
     * Creates the native view for every atom of every view and places it in a layout. View 0 atoms
     * go into this view, a bar layout or a sliding view's region; tab pages go into their tab's
     * layout. Atoms outside their clip rectangle are hidden and disabled. Charts follow their
     * view's other atoms, scroll-type atoms are initialised after all views, and z-order is set at
     * the end. Needs m_objDisplayRect.
     */
    public void createWindowAtoms(Context context, boolean bLoadImg) {
        backupScaleStaus();

        // Starting clip rectangle from the display rect. Each atom processed below replaces it
        // with a rectangle in form units.
        Rectangle rM = Rectangle.fromLTRB(m_objDisplayRect.left , m_objDisplayRect.top , m_objDisplayRect.right , m_objDisplayRect.bottom);
        ArrayList<Atom> scrollList = new ArrayList<Atom>();
        FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();

        CObArray tempList;
        if(m_objEnvironmentInfo.isEbook())
        {
            // 전자출판 Nav List 와 현재 View List 를 합침
            if (EbookInfo.s_DMTDoc != null && EbookInfo.s_DMTDoc.getViewList() != null && EbookInfo.s_DMTDoc.getViewList().size() > 0) {
                // Ebook pages put the navigation document's views before the current document's.
                // The current document's first view then no longer has index 0 and goes through
                // the tab-page checks.
                tempList = new CObArray();
                tempList.addAll(EbookInfo.s_DMTDoc.getViewList());
                tempList.addAll(m_objDocument.getViewList());
            } else {
                tempList = m_objDocument.getViewList();
            }
        }
        else
        {
            tempList = m_objDocument.getViewList();
        }
        MultiList atomList;

        boolean bstatusBar = !m_objDocument.getFrameAttrib().isNoUseInfoBar(); // 상태바 변경 관련

        int countv = tempList.getCount();

        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) tempList.get(i);
            ArrayList<ChartAtom> chartList = new ArrayList<ChartAtom>();
            // Default target layout. It is reassigned per view and per atom below, and charts are
            // created in whatever it holds after the last atom.
            RelativeLayout atomLayout = this;
            if (i > 0) {
                TabView tabview = objLightView.getTabAtom();
                if (null != tabview) {

                    ViewAttrib objViewAttrib = objLightView.getViewAttrib();
                    atomLayout = tabview.getTabLayout(i);

                    // A tab page's background is tinted by multiplying it with the view colour.
                    if ( null != atomLayout && atomLayout.getBackground() != null)
                        atomLayout.getBackground().setColorFilter(objViewAttrib.getViewColor().getRGB(), PorterDuff.Mode.MULTIPLY);

                    GraphicLib.s_bTabViewStatus = true;
                }
            }

            atomList = objLightView.getAtomList(); // Atom List Return
            int ncnt = atomList.getCount();

            for (int j = 0; j < ncnt; j++) {
                Atom objAtom = (Atom) atomList.get(j);

                if (objLightView.getTabAtom() instanceof ExpandView)
                {
                    objAtom.setIsExpandView(true);
                }
                // WebView, MapView 사용 시 하드웨어 가속 설정
                if (Integer.parseInt(android.os.Build.VERSION.SDK) > 11)
                {
                    // Runs only above API 11 (Build.VERSION.SDK parsed as an integer). The
                    // window's hardware-acceleration flag is cleared for each atom until a
                    // WebIFrame or MapViewAtom sets it. m_bAccerated then stops later atoms from
                    // clearing it.
                    Activity acivity =  ((Activity) m_objDocument.getActivityCtx());
                    Window window =null;

                    if (acivity != null)
                    {
                        if (!m_bAccerated)
                        {
                            window=acivity.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                        }
                    }

                    if (objAtom.isClassOf(WebIFrame.class) || objAtom instanceof MapViewAtom)
                    {
                        window=acivity.getWindow();
                        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                        m_bAccerated=true;
                    }
                }

                // Charts are collected here and created after the view's other atoms.
                if (objAtom.getClass() == ChartAtom.class) {
                    chartList.add((ChartAtom) objAtom);
                }
                else {// 전자출판
                    if (true == bLoadImg)
                    {
                        // With bLoadImg, an atom whose direct superclass is EBookImage and whose
                        // image bytes are already present is skipped entirely, so no new native
                        // view is made for it.
                        if (objAtom.getClass().getSuperclass() == EBookImage.class) {
                            EBookImageAttrib objEBookImageAttrib = (EBookImageAttrib) objAtom.getAttrib();

                            if (null != objEBookImageAttrib.getEBookImageInfo()) {
                                int nImageKey = objEBookImageAttrib.getEBookImageInfo().getImageGDIKey();

                                if (-1 < nImageKey) {
                                    ObjectImage objImage = objEBookImageAttrib.getImage(nImageKey);
                                    if (null != objImage && null != objImage.getByteImage()) continue;
                                }
                            }
                        }
                    }

                    int nFrameHeight = objFrameAtrib.getFormHeight();
                    if (m_objDocument.getFrameAttrib().isHorizontalView())
                    {
                        nFrameHeight = objFrameAtrib.getFormWidth();
                    }

                    try {
                        if (m_objEnvironmentInfo.isEbook()) {
                            // Ebook atoms are flagged to load their bitmap only when the page
                            // being drawn differs from the current page.
                            if (EbookInfo.s_nDrawingPage!=EbookInfo.s_nPage)
                                objAtom.setIsBitmapLoad(true);
                            else
                                objAtom.setIsBitmapLoad(false);
                        }
                        else
                            objAtom.setIsBitmapLoad(false);


                        // 전자출판일 때 하단 Navigation 바 생성
                        if (m_objEnvironmentInfo.isEbook()) {
                            // The toolbar is built once per ModelView, on the first atom processed
                            // in ebook mode, and only when the frame asks for a book navigation
                            // bar.
                            if (m_naviTotalLayout == null) {
                                if (m_objDocument.getFrameAttrib().isBookNavigationBar()) {
                                    int Width = (int) (m_objDocument.getFrameAttrib().getFormWidth() * GraphicLib.s_fScale);
                                    int Height = (int) (m_objDocument.getFrameAttrib().getFormHeight() * GraphicLib.s_fScale);
                                    if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                                        Width = (int) (m_objDocument.getFrameAttrib().getFormHeight() * GraphicLib.s_fScale);
                                        Height = (int) (m_objDocument.getFrameAttrib().getFormWidth() * GraphicLib.s_fScale);
                                    }

                                    // Sizes follow the scaled form. For a 720x1280 form at scale
                                    // 1.5, the toolbar params K are 540x150 with a left margin of
                                    // 270 and a top margin of 1920 - 150 = 1770, which centres it
                                    // along the bottom edge.
                                    int widthHide = Width / 2;
                                    int heightHide = (int) (40 * GraphicLib.s_fScale);
                                    m_naviTotalLayout = new LinearLayout(getContext());
                                    m_hideLayout = new LinearLayout(getContext());
                                    m_navigationLayout = new LinearLayout(getContext());
                                    int heightNavi = (int) (60 * GraphicLib.s_fScale);

                                    LinearLayout.LayoutParams hideLayoutParams = new LinearLayout.LayoutParams(widthHide, heightNavi);

                                    LinearLayout.LayoutParams hideBtnParams = new LinearLayout.LayoutParams(widthHide, heightHide);

                                    int widthBase = Width / 2;
                                    int heightBase = (int) (100 * GraphicLib.s_fScale);
                                    LinearLayout.LayoutParams K = new LinearLayout.LayoutParams(widthBase, heightBase);
                                    K.leftMargin = Width / 4;
                                    K.topMargin = (int) (Height - (100 * GraphicLib.s_fScale));


                                    m_navigationLayout.setLayoutParams(hideLayoutParams);
                                    m_hideLayout.setLayoutParams(hideBtnParams);
                                    m_naviTotalLayout.setLayoutParams(K);
                                    m_naviTotalLayout.setOrientation(LinearLayout.VERTICAL);

                                    // 각 버튼들을 포함할 레이아웃 생성
                                    ImageView iconImageView = new ImageView(getContext());
                                    ImageView dividerImageView = new ImageView(getContext());
                                    Button xButton = new Button(getContext());
                                    Button resetButton = new Button(getContext());
                                    Button hideXButton = new Button(getContext());

                                    // Toggles the toolbar. Showing animates translationY back to
                                    // 0, hiding slides it down by 60 * s_fScaleY, and the button
                                    // image switches between the down and up drawables.
                                    hideXButton.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ObjectAnimator ofFloat = null;
                                            if (isNaviBarhidden) {
                                                isNaviBarhidden = false;
                                                ofFloat = ObjectAnimator.ofFloat(m_naviTotalLayout, "translationY", -(int) (0 * GraphicLib.s_fScaleY));
                                                hideXButton.setBackgroundResource(R.drawable.toolbar_hidden_down);
                                            } else {
                                                isNaviBarhidden = true;
                                                hideXButton.setBackgroundResource(R.drawable.toolbar_hidden_up);
                                                ofFloat = ObjectAnimator.ofFloat(m_naviTotalLayout, "translationY", (int) (60 * GraphicLib.s_fScaleY));
                                            }
                                            ofFloat.setInterpolator(new LinearInterpolator());
                                            ofFloat.start();
                                            m_naviTotalLayout.requestLayout();
                                        }
                                    });

                                    // 네비바 자동으로 접힘
                                    Handler postHandler = new Handler();
                                    // 500 ms after creation the hide button is clicked once, so
                                    // the toolbar starts collapsed.
                                    Runnable postRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            hideXButton.performClick();
                                        }
                                    };
                                    postHandler.postDelayed(postRunnable, 500);


                                    // Prev, Next 버튼 활성화/비활성화 처리
                                    if (EbookInfo.s_nPage == 1)
                                        resetButton.setEnabled(false);
                                    else
                                        resetButton.setEnabled(true);
                                    // xButton (next) is disabled on the last page, as resetButton
                                    // (previous) is on page 1 just above. Both states are set
                                    // once, when the toolbar is built.
                                    if (EbookInfo.s_nPage == EbookInfo.s_nAllPage)
                                        xButton.setEnabled(false);
                                    else
                                        xButton.setEnabled(true);

                                    // OnClickListener 설정
                                    resetButton.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // With no EbookInfo.key, steps back from the global
                                            // page and clamps at 1. With a key, steps back from
                                            // that book's stored page, clamps at 1 and stores the
                                            // result; if the key has no entry, Page stays 0. The
                                            // MOVE_PAGE event carries the page as a string, with
                                            // the listener object as its source.
                                            int Page = 0;
                                            if (EbookInfo.key.isEmpty()) {
                                                Page = EbookInfo.s_nPage;
                                                Page--;
                                                if (Page < 1) {
                                                    Page = 1;
                                                }
                                            } else {
                                                if (!EbookInfo.key.isEmpty()) {
                                                    if (EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null) {
                                                        Page = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nPage();
                                                        Page--;
                                                        if (Page < 1) {
                                                            Page = 1;
                                                        }
                                                        EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(Page);
                                                    }
                                                }
                                            }
                                            m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(Page)}));
                                        }
                                    });

                                    xButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Mirror of the previous-page handler: steps forward
                                            // and clamps at the global or per-book page count, so
                                            // page 12 of 12 stays 12.
                                            int Page = 0;
                                            if (EbookInfo.key.isEmpty()) {
                                                Page = EbookInfo.s_nPage;
                                                Page++;
                                                if (Page > EbookInfo.s_nAllPage) {
                                                    Page = EbookInfo.s_nAllPage;
                                                }
                                            } else {
                                                if (!EbookInfo.key.isEmpty()) {
                                                    if (EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null) {
                                                        Page = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nPage();
                                                        Page++;
                                                        if (Page > EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nAllPage()) {
                                                            Page = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nAllPage();
                                                        }
                                                        EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(Page);
                                                    }
                                                }
                                            }
                                            m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(Page)}));
                                        }
                                    });

                                    Spinner pageSpinner = new Spinner(getContext());
                                    View spaceView = new View(getContext());
                                    View spaceView2 = new View(getContext());
                                    View toolbarView = new View(getContext());
                                    ArrayList<String> pageArray = new ArrayList<>();
                                    // Entries run from "Page 1" to "Page N" for N =
                                    // EbookInfo.s_nAllPage, so spinner position p maps to page p +
                                    // 1.
                                    for (int i2 = 0; i2 < EbookInfo.s_nAllPage; i2++) {
                                        pageArray.add("Page " + (i2 + 1));
                                    }

                                    // Spinner에 적용할 어댑터 생성
                                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), R.layout.spinner_booknavi_view, pageArray);
                                    adapter2.setDropDownViewResource(R.layout.spinner_booknavi_item);

                                    // Spinner에 어댑터 설정
                                    pageSpinner.setAdapter(adapter2);
                                    spaceView.setBackgroundColor(0);
                                    spaceView2.setBackgroundColor(0);
                                    toolbarView.setBackgroundColor(0);

                                    // The current page is selected without animation before the
                                    // listener is attached.
                                    pageSpinner.setSelection(EbookInfo.s_nPage - 1, false);
                                    pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // With a per-book key, the selected page is also
                                            // stored in that book's entry before the event fires.
                                            int Page = position + 1;
                                            if (!EbookInfo.key.isEmpty()) {
                                                if (EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null) {
                                                    EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(Page);
                                                }
                                            }
                                            m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(Page)}));
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                    // 화살표 아이콘 설정
                                    int arrowDrawableId = R.drawable.toolbar_title;
                                    pageSpinner.setBackgroundResource(arrowDrawableId);

                                    iconImageView.setBackgroundResource(R.drawable.toolbar_student);
                                    dividerImageView.setBackgroundResource(R.drawable.toolbar_divider);
                                    m_navigationLayout.setBackgroundResource(R.drawable.toolbar_bg);
                                    resetButton.setBackgroundResource(R.drawable.toolbar_left);
                                    xButton.setBackgroundResource(R.drawable.toolbar_right);
                                    hideXButton.setBackgroundResource(R.drawable.toolbar_hidden_up);

                                    LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);

                                    int buttonWidth = 0;
                                    int buttonHeight = LayoutParams.MATCH_PARENT;
                                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

                                    int labelWidth = 0;
                                    int labelHeight = LayoutParams.MATCH_PARENT;
                                    LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(labelWidth, labelHeight);

                                    int divideWidth = 0;
                                    int divideHeight = LayoutParams.MATCH_PARENT;
                                    LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(divideWidth, divideHeight);

                                    int spinnerWidth = 0;
                                    int spinnerHeight = LayoutParams.MATCH_PARENT;
                                    LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(spinnerWidth, spinnerHeight);

                                    // 숨김 버튼 왼쪽 여백
                                    int spaceViewWidth = (int) (Width / 2 - 80 * GraphicLib.s_fScale);
                                    int spaceViewHeight = (int) (40 * GraphicLib.s_fScale);

                                    int optionsWidth = (int) (40 * GraphicLib.s_fScale);
                                    int optionsHeight = (int) (40 * GraphicLib.s_fScale);

                                    // The spacer width is Width / 2 - 80 * s_fScale. For Width
                                    // 1080 at scale 1.5 that is 540 - 120 = 420 pixels, so the
                                    // 60-pixel hide button ends at 480 of the hide row's 540.
                                    LinearLayout.LayoutParams spViewLayoutParams = new LinearLayout.LayoutParams(spaceViewWidth, spaceViewHeight);
                                    LinearLayout.LayoutParams optionsLayoutParams = new LinearLayout.LayoutParams(optionsWidth, optionsHeight);

                                    // Widths are 0, so weights split the navigation row: spaces 1
                                    // each, icon 1, divider 0.2, the two buttons 1 each and the
                                    // spinner 4, a total of 10.2. On a 540-pixel row the spinner
                                    // gets about 212 pixels.
                                    spaceLayoutParams.weight = 1.00f;
                                    labelLayoutParams.weight = 1.00f;
                                    buttonLayoutParams.weight = 1.00f;
                                    divideLayoutParams.weight = 0.20f;
                                    spinnerLayoutParams.weight = 4.00f;

                                    // 레이아웃에 뷰 추가
                                    toolbarView.setLayoutParams(spViewLayoutParams);
                                    hideXButton.setLayoutParams(optionsLayoutParams);
                                    m_navigationLayout.addView(spaceView, spaceLayoutParams);

                                    m_navigationLayout.addView(iconImageView, labelLayoutParams);
                                    m_navigationLayout.addView(dividerImageView, divideLayoutParams);
                                    m_navigationLayout.addView(resetButton, buttonLayoutParams);
                                    m_navigationLayout.addView(pageSpinner, spinnerLayoutParams);
                                    m_navigationLayout.addView(xButton, buttonLayoutParams);
                                    m_navigationLayout.addView(spaceView2, spaceLayoutParams);

                                    m_hideLayout.addView(toolbarView);
                                    m_hideLayout.addView(hideXButton);

                                    m_naviTotalLayout.addView(m_hideLayout);
                                    m_naviTotalLayout.addView(m_navigationLayout);
                                    // Added directly to this view. bringChildToFront after all
                                    // atoms keeps it above them.
                                    this.addView(m_naviTotalLayout);
                                }
                            }
                        }

                        boolean bBottom = false;
                        Rectangle rectOri = null;

                        // Menubar 좌표 값 초기화
                        if (m_bIsMenuBar && !GraphicLib.s_bTabViewStatus) {

                            // First-view atoms in a frame with bars are routed by position in form
                            // units. An atom goes to the top bar when it starts above
                            // m_nTopBarHeight with at least half above it. It goes to the bottom
                            // bar when it ends at or below the boundary with at least half below;
                            // its y is then made bar-relative and the original rect kept.
                            // Otherwise it goes to content. Example: with top 100, atom 20..150
                            // goes to the top bar and atom 80..200 stays in content.
                            Rectangle rect = objAtom.getRect();

                            int nMarinTopBar = nFrameHeight;
                            if (m_nBottomBarHeight != 0) {
                                nMarinTopBar = m_nBottomBarStartHeight;
                            }

                            int version80 = objFrameAtrib.getVersion80();

                            // For frames whose version80 is below 102 that use the status bar, the
                            // bottom boundary moves up by 40 form units.
                            if (version80 < 102 && bstatusBar)
                            {
                                nMarinTopBar -= 40;
                            }

                            if (rect.getY() < m_nTopBarHeight && Math.abs(m_nTopBarHeight - rect.getY()) >= Math.abs(m_nTopBarHeight - rect.getBottom())) {
                                atomLayout = m_topLayout;
                            }
                            else if (rect.getBottom() >= nMarinTopBar && Math.abs(nMarinTopBar - rect.getBottom()) >= Math.abs(nMarinTopBar - rect.getY())) {
                                atomLayout = m_bottomLayout;
                                rectOri = rect.clone();
                                rect.setY(rect.getY() - nMarinTopBar);
                                objAtom.setIsBottom(true);
                                bBottom = true;
                            } else {
                                atomLayout = m_contentLayout;
                            }
                        }
                        // TabView Sliding View 처리
                        else if (objLightView.getTabAtom() instanceof SlidingView && atomLayout instanceof RelativeLayout) {

                            // Atoms of a left/right sliding view are routed the same way inside
                            // it. The bounds are the serialized view's top height and a bottom
                            // boundary from its bottom height, or the sliding view's full height
                            // when that height is not positive. Content here means the current tab
                            // view.
                            SlidingView slidingView = (SlidingView) objLightView.getTabAtom();
                            if (!slidingView.isSlidingUPDownView()) {
                                Rectangle rect = objAtom.getRect();
                                SlidingViewofAtomLR serializedView = (SlidingViewofAtomLR) slidingView.getAtomView();
                                int nMarinTopBar;

                                if (serializedView.getBottomheight() <= 0) {
                                    nMarinTopBar = slidingView.getRect().getHeight();
                                } else {
                                    nMarinTopBar = serializedView.getSerializedAtomHeight() - serializedView.getBottomheight();
                                }

                                int version80 = objFrameAtrib.getVersion80();

                                if (version80 < 102 && bstatusBar)
                                {
                                    nMarinTopBar -= 40;
                                }

                                if (rect.getY() < serializedView.getTopheight() && Math.abs(serializedView.getTopheight() - rect.getY()) >= Math.abs(serializedView.getTopheight() - rect.getBottom())) {
                                    atomLayout = serializedView.getToplayout();
                                } else if (rect.getBottom() < nMarinTopBar || Math.abs(nMarinTopBar - rect.getBottom()) < Math.abs(nMarinTopBar - rect.getY())) {
                                    atomLayout = serializedView.getCurrentTabView();
                                } else {
                                    atomLayout = serializedView.getBottomlayout();
                                    rectOri = rect.clone();
                                    rect.setY(rect.getY() - nMarinTopBar);
                                    objAtom.setIsBottom(true);
                                    bBottom = true;
                                }
                            }
                        }

                        // createWindowAtom builds the native view in atomLayout from the possibly
                        // rebased rect. The clip test below decides whether it stays visible.
                        objAtom.createWindowAtom(context, atomLayout); // Atom WindowAtom 만들기

                        // A LabelNum not bound to a scroll gets its control created at once, with
                        // -1, -1.
                        if (objAtom.getScrollBindType() == 0) {
                            if (objAtom instanceof LabelNum) {
                                ((LabelNum) objAtom).createAtomControl(context, -1, -1);
                            }
                        }

                        objLightView.getViewAttrib();

                        // Clip rectangle in form units. With bars, top-bar atoms get the whole
                        // form. Content atoms get a rectangle built from m_nTopBarHeight and the
                        // form height less m_nBottomBarHeight. Bottom atoms get one from the
                        // bottom-bar start and height. Without bars every atom gets the whole
                        // form, orientation-adjusted.
                        if (m_bIsMenuBar) {
                            int Width = objFrameAtrib.getFormWidth();
                            int Height = objFrameAtrib.getFormHeight();

                            if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                                int nTempView = Width;
                                Width = Height;
                                Height = nTempView;
                            }

                            if (objAtom.getRect().getY() < m_nTopBarHeight && !bBottom) {
                                rM = new Rectangle(0, 0, Width, Height);
                            } else if ((objAtom.getOriginRect().getY() < m_nBottomBarStartHeight && objAtom.getOriginRect().getBottom() <= m_nBottomBarStartHeight) || !bBottom) {
                                rM = new Rectangle(0, m_nTopBarHeight, Width, Height - m_nBottomBarHeight);
                            } else {
                                rM = new Rectangle(0, m_nBottomBarStartHeight, Width, m_nBottomBarHeight);
                            }


                        }
                        else {
                            if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                                int Width = objFrameAtrib.getFormHeight();
                                int Height = objFrameAtrib.getFormWidth();

                                rM = new Rectangle(0, 0, Width, Height);
                            } else {
                                int Width = objFrameAtrib.getFormWidth();
                                int Height = objFrameAtrib.getFormHeight();

                                rM = new Rectangle(0, 0, Width, Height);
                            }
                        }

                        // Records the atom's margins after any rebasing as its base position.
                        objAtom.setAtomBaseLeft(objAtom.getRect().getMarginLeft());
                        objAtom.setAtomBaseTop(objAtom.getRect().getMarginTop());

                        Attrib objAttrib = objAtom.getAttrib(); // Attrib Return
                        // An atom outside its clip rectangle that is not on a tab page and is not
                        // itself a SlidingView is hidden and disabled in both view and attributes,
                        // and skips createWindowAlterAtom. A previously visible atom with
                        // animation has originalHidden set to false first.
                        if (!rM.insertsectWith(objAtom.getRect() , bBottom , rectOri) && (objLightView.getTabAtom() == null) && !(objAtom instanceof SlidingView)) { // 교집합 처리
                            objAtom.setVisibility(false);

                            if (!objAttrib.isHidden()) {
                                if (objAtom.isHaveAnimation()) objAtom.setOriginalHidden(false);
                            }
                            objAttrib.setHidden(true);
                            objAtom.setEnabled(false);
                            objAttrib.setDisable(true);
                        } else {
                            // Atoms inside the clip get their alternate window setup, then have
                            // their hidden and disabled attributes applied to the native view.
                            objAtom.createWindowAlterAtom(context, atomLayout); // WindowLayout 만들기

                            if (objAttrib.isHidden() == true) {// 화면 가시성 처리
                                objAtom.setVisibility(false);
                            }

                            if (objAttrib.isDisable() == true) {
                                objAtom.setEnabled(false);

                            }

                        }

                        // Input atoms are refreshed at once. Scroll-like atoms are queued so
                        // initAtom runs only after every view's native views exist.
                        if (objAtom.isClassOf(Input.class)) {
                            Input objInput = (Input) objAtom;
                            objInput.refresh(); // Refresh 인 경우 
                        }

                        else	if (objAtom.isClassOf(Scrollable.class))
                        {
                            // Scrollable ArrayList
                            scrollList.add(objAtom);
                        }
                        else	if (objAtom.isClassOf(LocAddr.class)) {// LocAddr
                            scrollList.add(objAtom);
                        } else if (objAtom.isClassOf(DBGridEx.class)) {// DBGrid
                            scrollList.add(objAtom);
                        } else if (objAtom.isClassOf(MatrixScrollAtom.class)) {
                            scrollList.add(objAtom);
                        } else if (objAtom.isClassOf(ExtensionScrollAtom.class)) {
                            scrollList.add(objAtom);
                        } else if (objAtom.isClassOf(SmartMessenger.class)) {
                            scrollList.add(objAtom);
                        }
                    }
                    catch (Exception ex)
                    {
                        // A failure on one atom is printed and the loop continues with the next.
                        ex.printStackTrace();
                    }
                }
            }

            // Charts are created after the view's other atoms, in atomLayout as the last atom left
            // it, then get makeToolBar(false).
            if (chartList.size() > 0) {
                for (int j = 0; j < chartList.size(); j++) {
                    ChartAtom objAtom = (ChartAtom) chartList.get(j);

                    objAtom.createWindowAtom(context, atomLayout); // Atom WindowAtom 만들기
                    Attrib objAttrib = objAtom.getAttrib(); // Attrib Return

                    if (objAttrib.isHidden() == true) {// 화면 가시성 처리
                        objAtom.setVisibility(false);																				
                    }
                    if (objAttrib.isDisable() == true) {
                        objAtom.setEnabled(false);
                    }
                    objAtom.makeToolBar(false);
                }
            }

            // Cleared per view so the next view starts without the tab-page flag.
            GraphicLib.s_bTabViewStatus = false;
        }

        for(Atom scroll : scrollList){
            scroll.initAtom();
        }

        if(m_naviTotalLayout!=null)
        {
            bringChildToFront(m_naviTotalLayout);
        }

        // Quick-link group atoms are raised to Z 2 and sliding views to Z 1, so quick links draw
        // above sliding panels. setZ needs API 21.
        if (m_objDocument.getlQuickViewList().size() > 0) {
            for (QuickLink quicklink : m_objDocument.getlQuickViewList()) {
                if (quicklink.getGroupAtomList().size() > 0) {
                    for (Atom atom : quicklink.getGroupAtomList()) {
                        if (atom.getAtomView() != null) {
                            atom.getAtomView().setZ(2.0f);
                        }
                    }
                }
            }
        }

        if(m_objDocument.getTabViewList().size()>0)
        {
            for (TabView tempview : m_objDocument.getTabViewList()) {
                if(tempview.getClass() == SlidingView.class)
                {
                    tempview.getAtomView().setZ(1.0f);
                }
                else if (tempview.getClass() == ScrollViewAtom.class)
                {
                    // For a ScrollViewAtom the backing image view is sized to the scrolled
                    // content. Each enabled axis is measured with spec 0 (unspecified), and a
                    // result smaller than the atom's scaled size becomes MATCH_PARENT. Example:
                    // content 900 wide and an atom 400 wide at 1.5 (600) give a width of 900.
                    ScrollViewofAtom aView = (ScrollViewofAtom) tempview.getAtomView();
                    if (aView != null && aView.getBackImageView() != null && aView.getBackImageView().getLayoutParams()!=null)
                    {
                        ScrollViewAttrib scrollViewAttrib = (ScrollViewAttrib) tempview.getAttrib();
                        int scrollWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int scrollHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (scrollViewAttrib.isHorzScroll())
                        {
                            int horziontal = 0;
                            aView.gethorizontalScrollView().measure(horziontal, horziontal);
                            horziontal = aView.gethorizontalScrollView().getMeasuredWidth();
                            if (horziontal < tempview.getRect().getWidth() * GraphicLib.s_fScale) horziontal = ViewGroup.LayoutParams.MATCH_PARENT;
                            scrollWidth = horziontal;
                        }
                        if (scrollViewAttrib.isVertScroll())
                        {
                            int vertical = 0;
                            aView.getverticalScrollView().measure(vertical,vertical);
                            vertical = aView.getverticalScrollView().getMeasuredHeight();
                            if (vertical < tempview.getRect().getHeight() * GraphicLib.s_fScale) vertical = ViewGroup.LayoutParams.MATCH_PARENT;
                            scrollHeight = vertical;
                        }

                        aView.getBackImageView().getLayoutParams().height = scrollHeight;
                        aView.getBackImageView().getLayoutParams().width = scrollWidth;
                    }
                }
            }
        }
    }
    /**
     * Focuses the first Input in the document's order list, if there is one.
     */
    public void setFirstFocusAtom()
    {
        Atom objFirstAtom = m_objDocument.getOrderAtom().getFirstAtom(Input .class);

        if (objFirstAtom != null) {
            setFocusAtom(objFirstAtom ) ; // Activity Focus 관련
        }
    }

    /**
     * Focus is set on the atom first, then recorded in the document.
     */
    protected void setFocusAtom(Atom atom) {

        if (atom != null) {
            atom.setFocusAtom(); // Activity Focus 관련
            m_objDocument.setFocusAtom(atom); // Activity Focus 관련
        }
    }

    /**
     * bCreateWindow recomputes the scale and resets the frame drawable afterwards; bReset skips
     * the scroll reset. Either way changeLayout refits this view without rebuilding bars.
     */
    public void setScaleZoomFit(boolean bCreateWindow, boolean bReset)
    {
        changeLayout(getContext(), bCreateWindow, bReset, true); // Layout 크기 변경
        if (bCreateWindow) {
            initFrameImage();
        }
    }
    /**
     * Returns the first listed-class atom under a touch, in view then list order. Each atom's
     * scaled rect is shifted down by the status bar (or the notch-sized bar when the info bar is
     * off) and, on tab pages, by the tab's draw rect. The touch point is shifted by the parent
     * scroll or, for fixed-size modals, by the dialog alignment. Scrollable, ExtensionScrollAtom
     * and scroll-bound atoms use their own hit test; MapViewAtom ignores scroll offsets.
     */
    public Atom getHitTestAtom(MotionEvent ev) {
        int statusNaviBarHei=0;

        if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
            int statusBarHeight = GraphicLib.getStatusBarHeight((Activity) (m_objDocument.getActivityCtx()));

            statusNaviBarHei = statusBarHeight;
        }
        else if(m_objDocument.isNotchDesign())
        {
            statusNaviBarHei = getStatusBarHeight();
        }


        Atom objHitAtom = null;
        MultiList atomList = null;
        CObArray viewList = m_objDocument.getViewList();
        int countv = viewList.getCount();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            if (i > 0) {
                TabView atomTabView = objLightView.getTabAtom();
                // Tab pages other than the current one are skipped. For the current one the flag
                // marks tab-page geometry until the view is finished.
                if (atomTabView.getCurrentTabId() != i) continue;  
                GraphicLib.s_bTabViewStatus = true;
            }

            atomList = objLightView.getAtomList(); // Atom List Return
            int ncnt = atomList.getCount();
            for (int j = 0; j < ncnt; j++) {
                Atom objAtom = (Atom) atomList.get(j);
                Class<?> objClass = objAtom.getClass(); // Class 구분
                if ((objClass == Input.class) || (objClass == DateAtom.class) || (objClass == Check.class) || (objClass == Radio.class) || (objClass == Action.class)
                        || (objClass == ReportBrowse.class) || (objClass == Scan.class) || (objClass == ChartAtom.class) || (objClass == DecorImage.class)
                        || (objClass == WebMedia.class) || (objClass == EBookImage.class) || (objClass == EBookText.class) || (objClass == EBookSlideImage.class)
                        || (objClass == ExternDocumentViewer.class) || (objClass == EBookSingleImage.class) || (objClass == EBookMultiMedia.class) || (objClass == CalendarAtom.class)) {
                    // An EBookSingleImage whose stretch mode is not 4 is skipped. Atoms later in
                    // the list are still checked.
                    if ((objClass == EBookSingleImage.class) && (((EBookImageAttrib) objAtom.getAttrib()).getImageStretch() != 4)) continue;

                    // Rect and touch share raw screen space: scaled form rect, plus the status-bar
                    // offset, plus the tab origin on tab pages.
                    Rect objRect = GraphicLib.getScaleRect(objAtom.getRect()); // Atom 사각형 
                    objRect.offset(0 , statusNaviBarHei);
                    int scrollX = 0;
                    int scrollY = 0;
                    if (i > 0) {
                        if (objLightView.getTabAtom() != null) {
                            Rectangle tabRect = objLightView.getTabAtom().getTabDrawRect();
                            Rect objtabRect = GraphicLib.getScaleRect(tabRect); // TabView 사각형 
                            objRect.offset(objtabRect.left , objtabRect.top);
                        }

                    }

                    if (m_bParentScroll) {  // 부모 Scroll 여부
                        if (m_objParentScroll != null) {
                            scrollX = m_objParentScroll.getScrollX();
                            scrollY = m_objParentScroll.getScrollY();
                        }
                    }
                    // Alignment follows the vertical flag (top, centre, bottom) and the horizontal
                    // flag (left, centre, otherwise right). Example: centre and centre, display
                    // 1080x2085, form 600x1100 at 1.5: scrollX = (1080 - 900) / 2 = 90 and scrollY
                    // = (2085 - 1650) / 2 = 217.
                    if ((m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity())) {

                        FrameAttrib frizeframeAtrib =  m_objDocument.getFrameAttrib();

                        if(frizeframeAtrib.IsTBTop())
                        {
                            if(frizeframeAtrib.IsLRLeft()) { scrollX=0; scrollY=0;}
                            else if(frizeframeAtrib.IsLRCenter()) { scrollX=(int)(getDisplayViewRect().width()-(frizeframeAtrib.getFormWidth()*GraphicLib.s_fScale))/2; scrollY=0; }
                            else { scrollX=(int)(getDisplayViewRect().width()-(frizeframeAtrib.getFormWidth()*GraphicLib.s_fScale)); scrollY=0; }
                        }
                        else if(frizeframeAtrib.IsTBCenter())
                        {
                            scrollY=(int)(getDisplayViewRect().height()-(frizeframeAtrib.getFormHeight() * GraphicLib.s_fScale))/2;
                            if(frizeframeAtrib.IsLRLeft())
                            {
                                scrollX=0;
                            }
                            else if(frizeframeAtrib.IsLRCenter())
                            {
                                scrollX = (int) (getDisplayViewRect().width()-(frizeframeAtrib.getFormWidth() * GraphicLib.s_fScale))/2;
                            }
                            else
                            {
                                scrollX = (int) (getDisplayViewRect().width()-frizeframeAtrib.getFormWidth()*GraphicLib.s_fScale);
                            }
                        }

                        else if(frizeframeAtrib.IsTBButtom())
                        {
                            scrollY=(int)(getDisplayViewRect().height()-(frizeframeAtrib.getFormHeight() * GraphicLib.s_fScale));
                            if(frizeframeAtrib.IsLRLeft())
                            {
                                scrollX=0;
                            }
                            else if(frizeframeAtrib.IsLRCenter())
                            {
                                scrollX = (int) (getDisplayViewRect().width()-(frizeframeAtrib.getFormWidth() * GraphicLib.s_fScale))/2;
                            }
                            else
                            {
                                scrollX = (int) (getDisplayViewRect().width()-frizeframeAtrib.getFormWidth()*GraphicLib.s_fScale);
                            }
                        }
                        // For a fixed-size modal dialog, scrollX and scrollY hold the dialog's
                        // alignment offset inside the display, not a scroll amount. Both are
                        // negated before they are added to the raw touch point.
                        scrollY *= -1;
                        scrollX *= -1;
                    }


                    int nDPIX = scrollX;
                    int nDPIY = scrollY;
                    // Uses the shifted touch point. The scroll-atom path below uses the unshifted
                    // raw x and raw y less the status bar.
                    if (objAtom.isHitTestAtomRect(objRect, (int) ev.getRawX()+nDPIX, (int) ev.getRawY()+nDPIY)) { // 교차 영역이 있으면
                        Scrollable objScrollable = objAtom.getScrollAtom();
                        if (objScrollable != null) {
                            objHitAtom = objScrollable.getHitTestAtomRect((int) ev.getRawX(), (int) ev.getRawY()-statusNaviBarHei); // Hit Test Atom Rect 처리
                        } else {
                            objHitAtom = objAtom;
                        } // if object scrollable
                        if (objHitAtom != null) break;
                    } // if hit test atom rect
                } else if (objClass == Scrollable.class) {
                    objHitAtom = ((Scrollable) objAtom).getHitTestAtomRect((int) ev.getRawX(), (int) ev.getRawY()-statusNaviBarHei);
                    if (objHitAtom != null) break;
                } else if (objClass == ExtensionScrollAtom.class) {
                    objHitAtom = ((ExtensionScrollAtom) objAtom).getHitTestAtomRect((int) ev.getRawX(), (int) ev.getRawY()-statusNaviBarHei);
                    if (objHitAtom != null) break;
                }else if (objClass == MapViewAtom.class) {
                    Rect objRect = GraphicLib.getScaleRect(objAtom.getRect()); // Atom 사각형 
                    objRect.offset(0 , statusNaviBarHei);

                    if (objAtom.isHitTestAtomRect(objRect, (int) ev.getRawX(), (int) ev.getRawY())) {
                        objHitAtom = objAtom;
                        break; // MapViewAtom 은 스크롤과 연동 되지 않음
                    }
                }
            } // for j : Atom
            GraphicLib.s_bTabViewStatus = false;
        } // for i : View
        return objHitAtom;
    }

    /**
     * Collects every hit instead of the first, with the same coordinate mapping as getHitTestAtom.
     * It checks a shorter class list (no ExternDocumentViewer, EBookSingleImage, EBookMultiMedia,
     * CalendarAtom or ExtensionScrollAtom), and has no notch handling and no fixed-modal
     * alignment. Results follow view and list order, and an empty list means nothing was hit.
     */
    public ArrayList<Atom> getHitTestAtoms(MotionEvent ev) { // Hit Test Atom 처리
        ArrayList<Atom> atomlist = new ArrayList<>();
        int statusBarHeight=0;

        if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
            statusBarHeight = GraphicLib.getStatusBarHeight((Activity) (m_objDocument.getActivityCtx()));
        }


        Atom objHitAtom;
        MultiList atomList;
        CObArray viewList = m_objDocument.getViewList(); // ViewList Return
        int countv = viewList.getCount();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            if (i > 0) {
                TabView atomTabView = objLightView.getTabAtom();
                if (atomTabView.getCurrentTabId() != i) continue;  // 현재 TabView Id 처리
                GraphicLib.s_bTabViewStatus = true;
            }

            atomList = objLightView.getAtomList(); // Atom List Return
            int ncnt = atomList.getCount();
            for (int j = 0; j < ncnt; j++) {
                Atom objAtom = (Atom) atomList.get(j);
                Class<?> objClass = objAtom.getClass(); // Class 구분
                if ((objClass == Input.class) || (objClass == DateAtom.class) || (objClass == Check.class) || (objClass == Radio.class) || (objClass == Action.class)
                        || (objClass == ReportBrowse.class) || (objClass == Scan.class) || (objClass == ChartAtom.class) || (objClass == DecorImage.class)
                        || (objClass == WebMedia.class) || (objClass == EBookImage.class) || (objClass == EBookText.class) || (objClass == EBookSlideImage.class) ) {
                    Rect objRect = GraphicLib.getScaleRect(objAtom.getRect()); // Atom 사각형 
                    objRect.offset(0 , statusBarHeight);
                    if (i > 0) {
                        if (objLightView.getTabAtom() != null) {
                            Rectangle tabRect = objLightView.getTabAtom().getTabDrawRect();
                            Rect objtabRect = GraphicLib.getScaleRect(tabRect); // TabView 사각형
                            objRect.offset(objtabRect.left , objtabRect.top);
                        }

                    }
                    int scrollX = 0;
                    int scrollY = 0;
                    if (m_bParentScroll) {  // 부모 Scroll 여부
                        if (m_objParentScroll != null) {
                            scrollX = m_objParentScroll.getScrollX();
                            scrollY = m_objParentScroll.getScrollY();
                        }
                    }
                    int nDPIX = scrollX;
                    int nDPIY = scrollY;
                    if (objAtom.isHitTestAtomRect(objRect, (int) ev.getRawX()+nDPIX, (int) ev.getRawY()+nDPIY)) { // 교차 영역이 있으면
                        Scrollable objScrollable = objAtom.getScrollAtom();
                        if (objScrollable != null) {
                            objHitAtom = objScrollable.getHitTestAtomRect((int) ev.getRawX(), (int) ev.getRawY()-statusBarHeight); // Hit Test Atom Rect 처리
                        } else {
                            objHitAtom = objAtom;
                        }
                        if (objHitAtom != null) atomlist.add(objHitAtom);
                    }
                } else if (objClass == Scrollable.class) {
                    objHitAtom = ((Scrollable) objAtom).getHitTestAtomRect((int) ev.getRawX(), (int) ev.getRawY()-statusBarHeight);
                    if (objHitAtom != null) atomlist.add(objHitAtom);
                }else if (objClass == MapViewAtom.class) {
                    Rect objRect = GraphicLib.getScaleRect(objAtom.getRect()); // Atom 사각형 
                    objRect.offset(0 , statusBarHeight);

                    if (objAtom.isHitTestAtomRect(objRect, (int) ev.getRawX(), (int) ev.getRawY())) {
                        atomlist.add(objAtom);
                    }

                }
            } // for j
            GraphicLib.s_bTabViewStatus = false;
        } // for i

        return atomlist;
    }
    /**
     * Picks the scroll-type atom that should handle a touch. Each ScrollType atom is tested
     * against its scaled rect plus the tab origin. The touch is shifted by the parent scroll or by
     * a ScrollViewAtom page's own vertical scroll. On a back press the first hit is returned at
     * once; otherwise hits are collected and resolved below.
     */
    public Atom getHitScrollOfAtom(MotionEvent ev , boolean backpressed) { // Hit Test Atom 처리
        Atom atom = null;

        int statusBarHeight=0;

        if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
            statusBarHeight  = GraphicLib.getStatusBarHeight((Activity) (m_objDocument.getActivityCtx()));
        }

        MultiList atomList;
        CObArray viewList = m_objDocument.getViewList(); // ViewList Return
        int countv = viewList.getCount();
        List<Atom> hitAtomList = new ArrayList<Atom>();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            if (i > 0) {
                // Without a parent scroll, ScrollViewAtom pages are tested whatever the current
                // tab. Other tab pages are tested only when current.
                if(objLightView.getTabAtom() instanceof ScrollViewAtom && m_bParentScroll==false) { }
                else if (objLightView.getTabAtom().getCurrentTabId() != i) continue;  // 현재 TabView Id 처리
            }

            atomList = objLightView.getAtomList(); // Atom List Return
            int ncnt = atomList.getCount();
            for (int j = 0; j < ncnt; j++) {
                Atom objAtom = (Atom) atomList.get(j);
                Rect objRect = GraphicLib.getScaleRect(objAtom.getRect()); // Atom 사각형 
                objRect.offset(0 , statusBarHeight);
                if (i > 0) {

                    if (objLightView.getTabAtom() != null) {
                        Rectangle tabRect = objLightView.getTabAtom().getTabDrawRect();
                        Rect objtabRect = GraphicLib.getScaleRect(tabRect); // TabView 사각형 
                        objRect.offset(objtabRect.left , objtabRect.top);
                    }

                }
                int scrollX = 0;
                int scrollY = 0;
                if (m_bParentScroll) {  // 부모 Scroll 여부
                    if (m_objParentScroll != null) {
                        scrollX = m_objParentScroll.getScrollX();
                        scrollY = m_objParentScroll.getScrollY();
                    }
                } else if (objLightView.getTabAtom() instanceof ScrollViewAtom && m_bParentScroll == false && objLightView.getTabAtom().getAtomView() != null) {
                    if(((ScrollViewofAtom) objLightView.getTabAtom().getAtomView()).getverticalScrollView()!=null)
                    {
                        scrollY = (int) ((ScrollViewofAtom) objLightView.getTabAtom().getAtomView()).getverticalScrollView().getScrollY();
                    }
                }
                
                if (objAtom instanceof ScrollType) {
                    ScrollType scrollType = (ScrollType) objAtom;
                    // On a back press, a left/right SlidingView is tested in fling-check mode,
                    // which is switched off again right after the test.
                    if (backpressed&&objAtom instanceof SlidingView) {
                        SlidingView slidingView = (SlidingView)objAtom;
                        if(!slidingView.isSlidingUPDownView()) slidingView.setCheckOnFlingMode(true);
                    }
                    boolean bHit = scrollType.getScrollTypeRect(objRect, (int) ev.getRawX()+scrollX, (int) ev.getRawY()+scrollY-statusBarHeight);
                    if (backpressed&&objAtom instanceof SlidingView) {
                        SlidingView slidingView = (SlidingView)objAtom;
                        if(!slidingView.isSlidingUPDownView())  slidingView.setCheckOnFlingMode(false);
                    }
                    if (bHit) { // 교차 영역이 있으면

                        if (backpressed) {
                            atom = objAtom;
                            return atom;
                        }
                        else
                        {
                            // Without a back press, accordion, sliding and scroll-view atoms are
                            // collected. A plain TabView wins at once only when the horizontal
                            // scroll exceeds the vertical one. Other atoms are collected unless
                            // they sit in a collapsed ExpandView.
                            if((objAtom instanceof AccordionView)||(objAtom instanceof SlidingView) || objAtom instanceof ScrollViewAtom) {
                                atom = objAtom;
                                hitAtomList.add(atom);
                            }
                            else if (objAtom instanceof TabView && (Math.abs(scrollX) > Math.abs(scrollY))) {
                                atom = objAtom;
                                return atom;
                            } else if (!(objAtom instanceof TabView)) {

                                if (objLightView.getTabAtom() instanceof ExpandView) {
                                    if (((ExpandViewofAtom) objLightView.getTabAtom().getAtomView()).isExpanded())
                                    {
                                        atom = objAtom;
                                        hitAtomList.add(atom);
                                    }
                                }
                                else
                                {
                                    atom = objAtom;
                                    hitAtomList.add(atom);
                                }
                            }
                        }
                    }
                }
            } // for j
        } // for i
        
        // A single hit is returned as is. With several, the list is scanned from last to first,
        // visible atoms only. A visible ExtensionScrollAtom is remembered and scanning continues;
        // the next visible atom is returned if its scroll atom is the remembered one, else the
        // remembered one. Example: [A, B, E] with B inside E returns B; [A, E] returns E.
        if (hitAtomList.size() == 1) 
        {
            return hitAtomList.get(0);
        } 
        else if (hitAtomList.size() > 0) { 
            atom = null;
            for(int i=hitAtomList.size()-1; i>=0; i--)
            {
                Atom iatom =hitAtomList.get(i);
                if (iatom.getAtomView().getVisibility() == View.VISIBLE)
                {
                    if (iatom instanceof ExtensionScrollAtom) 
                    {
                        atom = iatom;
                        if (i != 0) continue;
                    }
                    if (atom != null)
                    {
                        if (i == 0)
                        {
                            return atom;
                        }
                        else
                        {
                            if (atom.equals(iatom.getScrollAtom()))
                            {
                                return iatom;
                            }
                            else
                            {
                                return atom;
                            }
                        }
                    }
                    return iatom;
                }
            }

            if (atom != null) return atom;
        }
        return null;
    }
    
    /**
     * Returns the tab atom of the first view whose tab is a SlidingView and whose whole rect
     * contains the touch. It uses the same status-bar and parent-scroll mapping as
     * getHitScrollOfAtom, and returns null otherwise.
     */
    public Atom checkisSlidingView(MotionEvent ev) { // Hit Test Atom 처리

        int statusBarHeight=0;

        if (!m_objDocument.getFrameAttrib().isNoUseInfoBar()) {
            statusBarHeight  =GraphicLib.getStatusBarHeight((Activity) (m_objDocument.getActivityCtx()));
        }

        Atom atom = null;
        CObArray viewList = m_objDocument.getViewList(); // ViewList Return
        int countv = viewList.getCount();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            TabView tabView = objLightView.getTabAtom();
            if (tabView instanceof SlidingView) {
                Rect objRect = GraphicLib.getScaleRect(tabView.getRect()); // Atom 사각형 
                objRect.offset(0 , statusBarHeight);

                int scrollX = 0;
                int scrollY = 0;
                if (m_bParentScroll) {  // 부모 Scroll 여부
                    if (m_objParentScroll != null) {
                        scrollX = m_objParentScroll.getScrollX();
                        scrollY = m_objParentScroll.getScrollY();
                    }
                }

                if (((ScrollType) tabView).getScrollTypeRect(objRect, (int) ev.getRawX()+scrollX, (int) ev.getRawY()+scrollY-statusBarHeight)) { // 교차 영역이 있으면
                    atom = tabView;
                    return atom;
                }
            }
        }
        return atom;
    }
    
    public Atom getAtomByOrder(int nOrderNo) {
        return m_objDocument.getAtomByOrder(nOrderNo);
    }
    public RelativeLayout getbottomLayout() {
        return m_bottomLayout;
    }
    public RelativeLayout getcontentLayout() {
        return m_contentLayout;
    }
    public RelativeLayout gettopLayout() {
        return m_topLayout;
    }
    /**
     * Converts a view-local touch to form coordinates: subtract the base offset, then divide by
     * s_fScale on both axes. Example: x 300, offset 60, scale 1.5 gives 160.
     */
    protected Point getViewPosition(MotionEvent e) { // 현재 View Position 처리
        int x = (int) e.getX(); // x 좌표 처리
        int y = (int) e.getY(); // y 좌표 처리
        int nW = (int) ((x - GraphicLib.s_ptBaseOffset.x) * (1 / GraphicLib.s_fScale));
        int nH = (int) ((y - GraphicLib.s_ptBaseOffset.y) * (1 / GraphicLib.s_fScale));
        return new Point(nW , nH); // 좌표 
    }
    /**
     * Multiplies by s_fScale after subtracting the base offset: (160 - 60) * 1.5 = 150.
     */
    protected Point getTouchPosition(Point ptPosition) { // Touch Position 처리
        int nW = (int) ((ptPosition.x - GraphicLib.s_ptBaseOffset.x) * GraphicLib.s_fScale);
        int nH = (int) ((ptPosition.y - GraphicLib.s_ptBaseOffset.y) * GraphicLib.s_fScale);
        return new Point(nW , nH);
    }
    /**
     * Starts DualViewActivity only when the document has dual atoms. It passes the environment and
     * the frame name under _BKMODELNAME.
     */
    public void openDualView() { // DualView Open
        if (m_objDocument.getDualAtom().size() > 0) {
            String strParentName = m_objDocument.getFrameAttrib().getName(); // 모델 Name Return
            Activity objActivity = (Activity) m_objDocument.getActivityCtx(); // Activity Context Return
            Intent objIntent = new Intent(objActivity, DualViewActivity.class); // Dual View Activity 적용
            objIntent.putExtra("EnvInfo", m_objEnvironmentInfo); // 환경 정보 
            objIntent.putExtra("_BKMODELNAME", strParentName); // 모델 이름 
            objActivity.startActivity(objIntent); // Dual View Activity 시작
        }
    }
    /**
     * Passes the frame title, not its name, as _BKMODELNAME, plus the atom's proper variable as
     * BKMODELREFVARINFO. The activity is started from the document's activity context.
     */
    public void openDualBrowse(Atom dualAtom) { // Dual Browse
        String strRefAtom  = dualAtom.getAttrib().getProperVar(); // Reference Atom 처리
        String strParentName = m_objDocument.getFrameAttrib().getTitle(); // 모델 Name Return

        Context context = m_objDocument.getActivityCtx(); // context 처리
        Intent objIntent = new Intent(context , DualBrowseActivity.class); // Dual Browse Activity 실행
        objIntent.putExtra("_BKMODELNAME" , strParentName);
        objIntent.putExtra("BKMODELREFVARINFO" , strRefAtom);
        objIntent.putExtra("EnvInfo", m_objEnvironmentInfo); // 환경 정보
        context.startActivity(objIntent);  // Dual Browse Activity 시작
    }
    /**
     * For a field-bound Input, refreshes it and runs the inquiry action with auto-increase forced
     * on, then restores the previous setting. Otherwise the editor moves on to its next action.
     */
    public void doubleTapInput(Input objInput) { // Double Tap 했을 경우 Input 입력 처리
        if ( objInput.isLoadField()) { // 변수 참조 인경우
            objInput.refresh();
            InputAttrib objInputAtrib =  (InputAttrib) objInput.getAttrib();
            boolean bAutoNext = objInputAtrib.getAutoIncrease();
            objInputAtrib.setAutoIncurease(true);
            m_objDocument.getActionManager().executeInquiryAction(0 , ""); // 조회 액션 처리
            objInputAtrib.setAutoIncurease(bAutoNext);
        } else {
            objInput.editorNextAction(); // 다음 입력 처리
        }
    }

    /**
     * Renders the current activity's FrameLayout02 into PNG bytes. Without a parent scroll panel
     * the bitmap matches the layout's unconstrained measured size. With one, it matches the
     * panel's first child, and the panel is drawn before the layout is drawn over it. PNG is
     * lossless, so the quality argument 80 is ignored.
     */
    public byte[] captureScreen(boolean bCaptureAll) {
        Activity  objActivity = (Activity) ContextApplication.getInstance().getActivityContext();
        FrameLayout frameLayout = (FrameLayout) objActivity.findViewById(R.id.FrameLayout02);
        frameLayout.measure(0, 0);

        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache(true);

        ScrollView scrollView1 = getParentScrollView();
        Bitmap objBitmap=null;

        if (scrollView1 == null)
        {
            objBitmap = Bitmap.createBitmap(frameLayout.getMeasuredWidth(),frameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        }
        else
        {
            objBitmap = getBitmapFromView(scrollView1, scrollView1.getChildAt(0).getHeight(), scrollView1.getChildAt(0).getWidth());
        }

        frameLayout.draw(new Canvas(objBitmap));
        frameLayout.setDrawingCacheEnabled(false);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        objBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);

        byte[] byteFile = stream.toByteArray();
        return byteFile;
    }
    /**
     * Draws the view's background, or white when it has none, then the view itself into a new
     * ARGB_8888 bitmap. The arguments take height before width.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap objBitmap = Bitmap.createBitmap(totalWidth,totalHeight, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(objBitmap);  
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)  
            bgDrawable.draw(canvas);  
        else   
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return objBitmap;
    }

    /**
     * Renders the document at scale 1 into a fixed 827x1169 bitmap. It draws a white fill, the
     * frame and the atoms, then report renderings for some atom types. The horizontal scale and
     * base offset are saved and restored around the drawing; s_fScaleY is left as it is. "png" in
     * exact lowercase selects PNG, and any other type gives JPEG at quality 60.
     */
    public byte[] captureFullScreen(String strImageType) {
        // 기존 스케일 백업
        GraphicLib.s_fScaleOld = GraphicLib.s_fScale;

        // 스케일 100%로 변경
        GraphicLib.s_fScale = 1.0f;

        int nOldOffsetX = GraphicLib.s_ptBaseOffset.x;
        int nOldOffsetY = GraphicLib.s_ptBaseOffset.y;
        GraphicLib.s_ptBaseOffset.x = 0;
        GraphicLib.s_ptBaseOffset.y = 0;

        m_bReportMode = true;
        Bitmap objBitmap = Bitmap.createBitmap(827  , 1169 , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(objBitmap);

        canvas.drawColor(Color.WHITE);
        drawFrameView(canvas);
        drawAtoms(canvas);
        super.onDraw(canvas); // UI 이벤트 처리 루틴 부모 클래스 

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        MultiList atomList;
        CObArray viewList = m_objDocument.getViewList(); // ViewList Return
        int countv = viewList.getCount();
        for (int i = 0; i < countv; i++) {
            LightDMTView objLightView = (LightDMTView) viewList.get(i);
            atomList = objLightView.getAtomList(); // List Return
            int ncnt = atomList.getCount();
            for (int j = 0; j < ncnt; j++) {
                Atom objAtom = (Atom) atomList.get(j);
                // An Input that has a scroll atom is skipped here. Scrollable, Scan and DateAtom
                // atoms draw their own report content.
                if(objAtom.isKindOf(Input.class) && objAtom.getScrollAtom()==null)  {
                		((Input)objAtom).drawItemReport(paint, canvas);
                }
                else if (objAtom.isKindOf(Scrollable.class)) ((Scrollable)objAtom).drawItemReport(canvas);
                else if(objAtom.isKindOf(Scan.class)) ((Scan)objAtom).drawItemReport(paint, canvas);
                else if(objAtom.isKindOf(DateAtom.class)) ((DateAtom)objAtom).drawItemReport(paint, canvas);
            }
        }
        
        // 기존 스케일 복원
        GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
        GraphicLib.s_ptBaseOffset.x = nOldOffsetX;
        GraphicLib.s_ptBaseOffset.y = nOldOffsetY;

        m_bReportMode = false;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if(strImageType.equals("png")){
            objBitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
        }else{
            objBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }

        byte[] byteFile = stream.toByteArray();
        return byteFile;
    }

    /**
     * While a report browse view is touched, this stops the parent scroll panel and its horizontal
     * scroll bar from intercepting touches; the request also reaches their ancestors. The browse
     * view's click state is switched off and back on around the change. Without a parent scroll
     * panel nothing happens, and a NullPointerException inside is printed and swallowed.
     */
    public void setOnBrowseByScroll(ReportBrowseofAtom myserialzedView) {
        try {
			if (m_objParentScroll != null) {
                myserialzedView.setClickOff();
				// Browse 혹은 ScrollPanel은 상위에 존재해야한다.
				// Browse UI를 클릭 하였을때만 Scroll 허용
				// Browse 클릭, 스크롤 일시정지 시, Scroll ON/Off 컨트롤만 해줌.
				m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
                myserialzedView.setClickOn();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same interception lock as setOnBrowseByScroll, for a web board view.
     */
    public void setOnWebBoardByScroll(WebBoardofAtom myserialzedView) {
        try {
            if (m_objParentScroll != null) {
                myserialzedView.setClickOff();
                // Browse 혹은 ScrollPanel은 상위에 존재해야한다.
                // Browse UI를 클릭 하였을때만 Scroll 허용
                // Browse 클릭, 스크롤 일시정지 시, Scroll ON/Off 컨트롤만 해줌.
                m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
                myserialzedView.setClickOn();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks interception without touching any atom view; setOffScrollByScroll releases it.
     */
    public void setOnScrollByScroll() {
        try {
            if (m_objParentScroll != null) {
                m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the lock so the panel and its horizontal bar may intercept touches again.
     */
    public void setOffScrollByScroll() {
        try {
            if (m_objParentScroll != null) {
                m_objParentScroll.requestDisallowInterceptTouchEvent(false);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Applies vertical alignment as a top margin: 0 top (no margin), 1 middle (half the spare
	 * height), 2 bottom (all of it). With menu bars the margin goes on the content layout, which
	 * must already carry RelativeLayout params; otherwise it goes on the params passed in. Modal
	 * activities are left untouched. Example: display 2085 and view 1701 give 192 for middle and
	 * 384 for bottom.
	 */
	private void setViewGravity(int nAlignment , FrameLayout.LayoutParams objLayoutparam , int nDispalyHeight , int nViewHeight , boolean m_bIsMenuBar) { // 보여지는 방식 설정
        if (m_objDocument.isModalAtivity()) return;

        switch (nAlignment) {
            case 0: // alignment Top
                break;
            case 1: // alignment Middle
                int nAppcenter = (nDispalyHeight - nViewHeight) / 2;

                if (m_bIsMenuBar) {
                    RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) m_contentLayout.getLayoutParams();
                    contentLayoutParams.setMargins(0, nAppcenter, 0, 0);
                    m_contentLayout.setLayoutParams(contentLayoutParams);
                } else
                    objLayoutparam.setMargins(0, nAppcenter, 0, 0); // 여백 Set
                break;
            case 2: // alignment Bottom
                nAppcenter = (nDispalyHeight - nViewHeight );

                if (m_bIsMenuBar) {
                    RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) m_contentLayout.getLayoutParams();
                    contentLayoutParams.setMargins(0, nAppcenter, 0, 0);
                    m_contentLayout.setLayoutParams(contentLayoutParams);
                } else
                    objLayoutparam.setMargins(0, nAppcenter, 0, 0); // 여백 Set
                break;
        }
    }

    /**
     * Transparent layout that holds content atoms when bars exist, inside the scroll panel or
     * directly in this view. It paints the page frame itself because the outer view only
     * invalidates it. The setLayoutParams override only delegates.
     */
    private class ContentLayout extends RelativeLayout {
        public ContentLayout(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }
        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            super.setLayoutParams(params);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas); // UI 이벤트 처리 루틴 부모 클래스

            // Frame 그리기 
            drawFrameView(canvas);
        }
    }
    /**
     * Builds the scrolling bar arrangement: a full-display ScrollPanel holding the content layout,
     * then top and bottom bar layouts added after it so they draw above it. Existing bars are kept
     * unless the dynamic-form flag is set; in that case all four are detached and rebuilt. With no
     * bar heights it returns after creating the three layouts, without adding them or setting the
     * menu-bar flag.
     */
    private void setScrollTopBottomLayout(int nDispalyHeight, int nViewHeight, ViewAttrib objViewAttrib, FrameLayout.LayoutParams objLayoutparam) { // 상단 Bar, 하단 Bar 설정 

        if (objViewAttrib.isDynamicFormChange() == false && m_bottomLayout != null && m_topLayout !=null) {
            return;
        }else if(m_bottomLayout != null && m_topLayout!=null)
        {
            removeView(m_contentLayout);
            removeView(m_objParentScroll);
            removeView(m_topLayout);
            removeView(m_bottomLayout);
            if (m_contentLayout.getParent()!=null)  ((ScrollPanel)m_contentLayout.getParent()).removeView(m_contentLayout);
        }

        if (m_topLayout == null) m_topLayout = new RelativeLayout(getContext());
        if (m_contentLayout == null) m_contentLayout = new ContentLayout(getContext());
        if (m_bottomLayout == null) m_bottomLayout = new RelativeLayout(getContext());

        FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();

        m_nTopBarHeight = objFrameAtrib.getTopBarHeight();
        m_nBottomBarStartHeight = objFrameAtrib.getBottomBarStartHeight();
        m_nBottomBarEndHeight = objFrameAtrib.getBottomBarEndHeight();
        m_nBottomBarHeight = objFrameAtrib.getBottomBarHeight();

        if (m_nTopBarHeight == 0 && m_nBottomBarHeight == 0) return;

        m_bIsMenuBar = true; 

        // For a non-dynamic frame with a bottom bar, the bar height is recomputed to reach the
        // form's bottom, e.g. 1280 - 50 - 96 - 1000 = 134 form units.
        if(!objViewAttrib.isDynamicFormChange() && m_nBottomBarHeight != 0)
        {
            m_nBottomBarHeight =  objFrameAtrib.getFormHeight() - objFrameAtrib.getStatusBarHeight() - objFrameAtrib.getNavigationHeight() - m_nBottomBarStartHeight;
        }

        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , (int) (m_nTopBarHeight * GraphicLib.s_fScaleY));
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nViewHeight);
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (m_nBottomBarHeight * GraphicLib.s_fScaleY));
        RelativeLayout.LayoutParams objLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nDispalyHeight);

        // The bottom bar's top margin is the display height minus its scaled height, plus one
        // pixel. Display 2085 and a 134-unit bar at 1.5 give 2085 - 201 + 1 = 1885.
        bottomLayoutParams.setMargins(0, (int) (nDispalyHeight - (m_nBottomBarHeight * GraphicLib.s_fScaleY))+1, 0, 0);

        m_topLayout.setLayoutParams(topLayoutParams);
        m_contentLayout.setLayoutParams(contentLayoutParams);
        m_bottomLayout.setLayoutParams(bottomLayoutParams);

        // Each call builds a new ScrollPanel; when one already exists, its quick link and sliding
        // view are carried over.
        if (m_objParentScroll != null) {
            QuickLink objQuick = m_objParentScroll.getQuicklink();
            SlidingView objSliding =m_objParentScroll.getSlidingView();

            m_objParentScroll = new ScrollPanel(getContext(), m_objDocument);
            m_objParentScroll.setQuicklink(objQuick);
            m_objParentScroll.setSlidingView(objSliding);
        }
        else  m_objParentScroll = new ScrollPanel(getContext() , m_objDocument);
        m_objParentScroll.setLayoutParams(objLayoutParams);
        m_objParentScroll.addMainLayout(m_contentLayout);
        m_topLayout.setBackgroundColor(objViewAttrib.getViewColor().getRGB());
        m_bottomLayout.setBackgroundColor(objViewAttrib.getViewColor().getRGB());

        this.addView(m_objParentScroll);
        this.addView(m_topLayout);
        this.addView(m_bottomLayout);
        // Clearing the flag makes the next call keep these layouts.
        objViewAttrib.setDynamicFormChange(false);

    }
    /**
     * Builds the fixed bar arrangement with no scroll panel. Content, top and bottom layouts are
     * added directly to this view, the bottom bar is pinned to the display's bottom and the outer
     * params are stretched to the display height. On a second call the existing layouts are
     * resized in place and not added again. With no bar heights it returns before creating
     * anything.
     */
    private void setFixTopBottomLayout(int nDispalyHeight, int nViewHeight, ViewAttrib objViewAttrib, FrameLayout.LayoutParams objLayoutparam) { // 상단 Bar, 하단 Bar 설정

        boolean isAlterChanging = false;
        if (m_bottomLayout != null && m_topLayout != null) { isAlterChanging = true; }

        FrameAttrib objFrameAtrib = m_objDocument.getFrameAttrib();

        m_nTopBarHeight = objFrameAtrib.getTopBarHeight();
        m_nBottomBarHeight = objFrameAtrib.getBottomBarHeight();

        m_nBottomBarStartHeight = objFrameAtrib.getBottomBarStartHeight();
        m_nBottomBarEndHeight = objFrameAtrib.getBottomBarEndHeight();


        if (m_nTopBarHeight == 0 && m_nBottomBarHeight == 0) return;

        if (!isAlterChanging) {
            if (m_topLayout == null) m_topLayout = new RelativeLayout(getContext());
            if (m_contentLayout == null) m_contentLayout = new ContentLayout(getContext());
            if (m_bottomLayout == null) m_bottomLayout = new RelativeLayout(getContext());
        }


        m_bIsMenuBar = true;
        m_bIsFixMenu = true;

        RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , (int) (m_nTopBarHeight * GraphicLib.s_fScaleY));
        // The content height is read from objLayoutparam.height before the line after the next one
        // overwrites that field with the display height, so these statements must stay in this
        // order.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(objLayoutparam.height * GraphicLib.s_fScaleY));
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(m_nBottomBarHeight * GraphicLib.s_fScaleY));
        objLayoutparam.height = nDispalyHeight;
        bottomLayoutParams.setMargins(0, (int) (nDispalyHeight - (m_nBottomBarHeight * GraphicLib.s_fScaleY)), 0, 0);

        m_topLayout.setLayoutParams(topLayoutParams);
        // If the content layout already carries FrameLayout params, they are edited in place to
        // full width and display height. Otherwise the scaled content params are set.
        if (m_contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)m_contentLayout.getLayoutParams();
            frameLayoutParams.width=FrameLayout.LayoutParams.MATCH_PARENT;
            frameLayoutParams.height=objLayoutparam.height ;
        }
        else {
            m_contentLayout.setLayoutParams(contentLayoutParams);
        }
        m_bottomLayout.setLayoutParams(bottomLayoutParams);

        m_topLayout.setBackgroundColor(objViewAttrib.getViewColor().getRGB());
        m_bottomLayout.setBackgroundColor(objViewAttrib.getViewColor().getRGB());

        if (!isAlterChanging) {
            addView(m_contentLayout);
            addView(m_topLayout);
            addView(m_bottomLayout);
        }

        objViewAttrib.setDynamicFormChange(false);
    }

	public boolean isMenuBar() {
        return m_bIsMenuBar;
    }

    /**
     * Reads the platform status_bar_height dimension, or 0 when the resource is absent. Example of
     * the cap below: at 440 dpi, 24 dp is 66 pixels, so a 72-pixel bar reports 66 when system
     * navigation is hidden. Needs m_objDocument and an Activity m_context.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        Display who = ((Activity)m_context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        who.getSize(size);

        Point realSize = new Point();
        ((Activity)m_context).getWindowManager().getDefaultDisplay().getRealSize(realSize); // Real Size Return
        int heightDifference4 = convertDpToPixel(24);
        // 시스템 네비게이션 숨김 시 상태바 높이를 24dp 로 제한
        if(result > heightDifference4 &&  m_objDocument.getFrameAttrib().isHiddenSystemNaviagtion())result = heightDifference4;
        return result;
    }


    /**
     * Returns the navigation bar height in pixels, or 0 when the platform's
     * config_showNavigationBar is false. It prefers the navigation_bar_height dimension. If that
     * resource is missing it uses real display height minus usable height, e.g. 2280 - 2148 = 132.
     */
    private int getNaviBarHeight(Context context) { // 네비게이션 바 Height 설정
        // Create DisplayMetrics instance
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int hasNavBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean hasNavBar = getResources().getBoolean(hasNavBarId);

        if(!hasNavBar) return 0;

        if (resourceId > 0) { // 네비게이션 바 Height 설정
            return resources.getDimensionPixelSize(resourceId);
        } else if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }


        return 0;
    }

    /**
     * Uses the system's display metrics, not this view's. 24 dp at 480 dpi is 24 * 3 = 72 pixels,
     * rounded to the nearest integer.
     */
    public static int convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        float pixels = dp * (dpi / 160f);
        return Math.round(pixels);
    }

    /**
     * Bottom bar height in form units, which setScrollTopBottomLayout may have recomputed.
     */
    public int getBottomBarHeight() {
        return m_nBottomBarHeight;
    }
}
