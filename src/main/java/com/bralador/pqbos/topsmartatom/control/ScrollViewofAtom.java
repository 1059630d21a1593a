/*
 * Builds the on-screen control for a scroll-view atom on top of the tab-view base class. It puts
 * one transparent page layout inside a vertical scroll view, a horizontal one, both or neither,
 * depending on the attrib's scroll flags. Behind the layout it places a background ImageView,
 * filled from document-wide per-page color, image-key or background-file lists at an offset found
 * by getCorrectIndex. createTabViewControl reads m_oaTabPageItems, which only setLandStyle
 * assigns. Touch handling lets the vertical scroll view keep a gesture once it can scroll, and
 * blocks scrolling while the attrib is disabled.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;

public class ScrollViewofAtom  extends TabViewofAtom {
    /**
     * Page items taken from the attrib in setLandStyle; their count sizes m_alViewLayout and
     * bounds the ids setCurrentTab accepts.
     */
    private CObArray m_oaTabPageItems;
    /**
     * Each scroll view is created only when its scroll flag is set and stays null otherwise; the
     * touch code and the getters depend on that null check.
     */
    private HorizontalScrollView m_horizontalScrollView;
    private ScrollView m_verticalScrollView;
    private float xDistance, yDistance, lastX, lastY;
    private ImageView[] imageViewforTabBack;
    LightDMTView m_targetDMTView = null;
    /**
     * Offset of this atom's first page within the document-wide per-page lists; indexChecked keeps
     * the lookup from repeating when the offset is legitimately 0.
     */
    private int m_nCorrectIndex = 0;
    private boolean indexChecked = false;
    private ImageView imageView = null;
    /**
     * One slot per tab page, indexed by tab id.
     */
    private RelativeLayout[] m_alViewLayout;
    private ScrollViewAtom m_objAtom;
    private ScrollViewAttrib m_objAttrib;
    private LightJDoc m_objDoc;

    /**
     * Caches the atom, its attrib cast to ScrollViewAttrib, and its document for later use by the
     * builder and the touch listeners.
     */
    public ScrollViewofAtom(Context context, ScrollViewAtom objAtom) {
        super(context, objAtom);
        m_objAtom = objAtom;
        m_objAttrib = (ScrollViewAttrib)objAtom.getAttrib();
        m_objDoc = objAtom.getDocument();
    }

    public void onDestroyProc() {
    }

    @Override
    public void createTabViewControl(Context context, TabViewAttrib objAttrib, Rect rect) {
        // Requires m_oaTabPageItems to be set already, so setLandStyle must have run first.
        int nCount = m_oaTabPageItems.getCount();
        ScaleType ImageScaleType;
        if (m_objAttrib.isVertScroll()) {
            m_verticalScrollView = new ScrollView(context);
            m_verticalScrollView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            m_verticalScrollView.setSmoothScrollingEnabled(true);
            m_verticalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (m_objAttrib.isHorzScroll()) {
            m_horizontalScrollView = new HorizontalScrollView(context);
            m_horizontalScrollView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            m_horizontalScrollView.setSmoothScrollingEnabled(true);
            m_horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        m_alViewLayout = new RelativeLayout[nCount];
        m_targetDMTView = (LightDMTView)m_objDoc.getViewList().get(0);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        // Only slot 0 is filled here; other slots stay null.
        m_alViewLayout[0] = relativeLayout;

        // Example: if two tab views come before this atom in the document list, with 3 and 2
        // pages, the offset is 5, and entry 5 of each per-page list is used.
        if (m_nCorrectIndex == 0 && !indexChecked)
            m_nCorrectIndex = getCorrectIndex(); // <-- 현재 활성화된 defaulttab페이지 이미지 기본신 페이지attr에서 설정해줌
        imageView = new ImageView(context);

        try {
            // The color is applied first, so it still shows if the image lookup below fails; any
            // exception in this block goes to the catch, which applies the atom's own back color
            // instead.
            imageView.setBackgroundColor((Integer) m_objAtom.getDocument().getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex));
            // A non-empty image-key list wins over the background-file list; only one of the two
            // sources is used.
            if (m_objAtom.getDocument().getFirstView().getDocument().get_TabViewImageKey()!=null && m_objAtom.getDocument().getFirstView().getDocument().get_TabViewImageKey().size() > 0) {
                ObjectImage objImage = objAttrib.getImage((Integer) m_objAtom.getDocument().get_TabViewImageKey().get(m_nCorrectIndex));
                BitmapDrawable drawable = new BitmapDrawable(getResources(), objImage.getImage());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // Scale codes map as 0 to CENTER_CROP, 1 to FIT_XY and 2 to FIT_CENTER with
                // horizontal repeat tiling; any other value gives CENTER_CROP.
                switch ((Integer) m_objAtom.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex)) {
                    case 0:
                        ImageScaleType = ScaleType.CENTER_CROP;
                        break;
                    case 1:
                        ImageScaleType = ScaleType.FIT_XY;
                        break;
                    case 2:
                        ImageScaleType = ScaleType.FIT_CENTER;
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        drawable.setTileModeX(Shader.TileMode.REPEAT);
                        break;

                    default:
                        ImageScaleType = ScaleType.CENTER_CROP;
                }
                imageView.setScaleType(ImageScaleType);
                imageView.setImageDrawable(drawable); // <-- 현재 활성화된 defaulttab페이지 이미지 기본신 페이지attr에서 설정해줌
            } else if (m_objAtom.getDocument().getFirstView().getDocument().get_TabViewBackground() != null &&
                    m_objAtom.getDocument().getFirstView().getDocument().get_TabViewBackground().size() > 0) {
                String strFileName = (String) m_objAtom.getDocument().getFirstView().getDocument().get_TabViewBackground().get(m_nCorrectIndex);
                if (strFileName != null && !strFileName.equals("")) {
                    // The stored name is normalised with StringLib, converted again if it holds
                    // backslashes, and then resolved against the project folder.
                    strFileName = StringLib.removePQPath(strFileName);
                    if (strFileName.contains("\\")) {
                        strFileName = StringLib.getPathString(strFileName);
                    }
                    String strImageFilePath = FileLib.getProjectPath(m_objAtom.getDocument().getProjectName()) + "/" + strFileName;
                    File bitmapFile = new File(strImageFilePath);
                    // If the file does not exist, no image is set and only the background color
                    // remains.
                    if (bitmapFile.exists()) {
                        Drawable drawable = Drawable.createFromPath(strImageFilePath);
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        switch ((Integer) m_objAtom.getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex)) {
                            case 0:
                                ImageScaleType = ScaleType.CENTER_CROP;
                                break;
                            case 1:
                                ImageScaleType = ScaleType.FIT_XY;
                                break;
                            case 2:
                                ImageScaleType = ScaleType.FIT_CENTER;
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                                break;

                            default:
                                ImageScaleType = ScaleType.CENTER_CROP;
                        }
                        imageView.setScaleType(ImageScaleType);
                        imageView.setImageDrawable(drawable); // <-- 현재 활성화된 defaulttab페이지 이미지 기본신 페이지attr에서 설정해줌
                    }
                }
            }
        } catch (Exception e) {
            // Fallback color comes from the atom's attrib read as a LandAttrib.
            imageView.setBackgroundColor(((LandAttrib)m_objAtom.getAttrib()).getBackColor().getRGB());
        } finally {
            // Runs whether or not lookup succeeded, and before any content is added, so the image
            // view is the first child and the later children draw over it.
            addView(imageView);
        }

        // One scaled unit of right and bottom padding, using the horizontal scale for the right
        // and the vertical scale for the bottom.
        relativeLayout.setPadding(0, 0, (int) (1 * GraphicLib.s_fScale), (int) (1 * GraphicLib.s_fScaleY));

        // Four flag combinations; when both are set, the vertical view sits inside the horizontal
        // one, so the horizontal view is outermost and the page layout innermost.
        if(!m_objAttrib.isHorzScroll() && !m_objAttrib.isVertScroll()) {
            addView(relativeLayout);
        }else if(!m_objAttrib.isHorzScroll() && m_objAttrib.isVertScroll()) {
            m_verticalScrollView.addView(relativeLayout);
            addView(m_verticalScrollView);
        }else if(m_objAttrib.isHorzScroll() && !m_objAttrib.isVertScroll()) {
            m_horizontalScrollView.addView(relativeLayout);
            addView(m_horizontalScrollView);
        }else if(m_objAttrib.isHorzScroll() && m_objAttrib.isVertScroll()) {
            m_verticalScrollView.addView(relativeLayout);
            m_horizontalScrollView.addView(m_verticalScrollView);
            addView(m_horizontalScrollView);
        }

        // A non-zero border style draws a one-unit scaled stroke in the pen color; the 2px padding
        // is added only when the pen color is not fully transparent. setBackground replaces any
        // earlier background of this view.
        if (objAttrib.getBorderStyle() != 0) {
            GradientDrawable drawable = new GradientDrawable();
            ObjectPen objPen = objAttrib.getPen(objAttrib.getPenKey());
            drawable.setAlpha(objPen.getColor().getAlpha());
            drawable.setStroke((int) (1 * GraphicLib.s_fScale), objPen.getColor().getRGB());
            if (objPen.getColor().getAlpha() != 0) {
                setPadding(2, 2, 2, 2);
            }
            setBackground(drawable);
        }
        // Must run after the scroll views exist, since it only attaches listeners to non-null
        // ones.
        setEventListner();
    }

    /**
     * While the vertical scroll view can scroll either way, this view never intercepts and asks
     * its ancestors not to intercept for the rest of the gesture; ACTION_UP releases that request.
     * Otherwise the base class decides.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (m_verticalScrollView != null){
            if (m_verticalScrollView.canScrollVertically(1) || m_verticalScrollView.canScrollVertically(-1)){
                if (ev.getAction() == MotionEvent.ACTION_UP){
                    m_verticalScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    m_verticalScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }else{
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Returns null for ids at or past the array length; slots other than 0 are also null.
     */
    public RelativeLayout getTabLayout(int nID) {
        if (nID < m_alViewLayout.length)
            return m_alViewLayout[nID];
        return null;
    }

    public int getCurrentTabId() {
        return m_nCurrentTab;
    }

    /**
     * Ignores negative ids, the current id and ids at or past the page-item count. The old layout
     * is hidden only when both slots are non-null, yet m_nCurrentTab is updated anyway; for
     * example, switching from 0 to 1 with only slot 0 filled leaves slot 0 visible and records 1.
     */
    public void setCurrentTab(int nTabID) {
        if (nTabID >= 0 && m_nCurrentTab != nTabID) {
            if (nTabID < m_oaTabPageItems.size()) {
                if (m_nCurrentTab >= 0 && m_alViewLayout[nTabID] != null && m_alViewLayout[m_nCurrentTab] != null) {
                    m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
                }
                if (m_alViewLayout[nTabID] != null) {
                    m_alViewLayout[nTabID].setVisibility(View.VISIBLE);
                }
                m_nCurrentTab = nTabID;
                invalidate();
            }
        }
    }

    /**
     * Resets the current tab to 0 through the base setter and loads the page items that
     * createTabViewControl and setCurrentTab read.
     */
    @Override
    public void setLandStyle(Attrib objAttrib) {
        ScrollViewAttrib objTabViewAttrib = (ScrollViewAttrib)objAttrib;
        setCurrentTabId(0);
        m_oaTabPageItems = objTabViewAttrib.getTabPageItemArray();
    }

    /**
     * isDisable is read on each touch, so a later change to the attrib takes effect at once;
     * returning true consumes the event and the scroll view does not scroll.
     */
    protected void setEventListner() {
        if(m_verticalScrollView != null) {
            m_verticalScrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (m_objAttrib.isDisable()) {
                        return true;
                    } else {
                        return false; // default방식 response함
                    }
                }
            });
        }
        if(m_horizontalScrollView != null) {
            m_horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (m_objAttrib.isDisable()) {
                        return true;
                    } else {
                        return false; // default방식 response함
                    }
                }
            });
        }
    }

    /**
     * Adds up the page counts of every tab view listed before this atom and stops at the first
     * entry equal to it. If the atom is not in the list, the total of all pages is returned; if
     * the document or list is null, 0 is returned.
     */
    public int getCorrectIndex(){
        indexChecked = true;
        int index = 0;
        if (m_objAtom.getDocument().getFirstView().getDocument() != null && m_objAtom.getDocument().getFirstView().getDocument().getTabViewList() != null){
            for (Object o : m_objAtom.getDocument().getFirstView().getDocument().getTabViewList()){
                TabView tabView = (TabView)o;
                if (tabView.equals(m_objAtom)){
                    break;
                }else{
                    TabViewAttrib tabViewAttrib = (TabViewAttrib)tabView.getAttrib();
                    index += tabViewAttrib.getTabPageCount();
                }
            }
        }
        return index;
    }

    /**
     * Returns null until createTabViewControl has run; the scroll-view getters below also return
     * null when their flag is off.
     */
    public ImageView getBackImageView(){
        return imageView;
    }

    public ScrollView getverticalScrollView(){
        return m_verticalScrollView;
    }

    public HorizontalScrollView gethorizontalScrollView(){
        return m_horizontalScrollView;
    }

}
