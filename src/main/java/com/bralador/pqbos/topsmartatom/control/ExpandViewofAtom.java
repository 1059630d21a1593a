/*
 * Builds an expandable two-pane panel for an atom. The panel is split into a top and a bottom
 * RelativeLayout, and one of the two is a fixed-height strip that toggles expansion when tapped.
 * Every toggle path (a tap, expandView, collapseView or resetLayout) runs the same four steps in
 * order. calculateBottomLine measures once how much to grow, calculateModelView resizes the panes,
 * the panel and, in a MapModelActivity, the form and its scroll position, animateTheAtoms resizes
 * or shifts the listed atoms, and activateEventAtom fires the matching script action. setLandStyle
 * must run before createTabViewControl, because the arrays are sized from the tab page items it
 * stores.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.ExpandViewAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the expanded flag in hasPressed, which every resize step reads to choose between adding
 * and subtracting the same pixel amount.
 */
public class ExpandViewofAtom extends TabViewofAtom {

    private LightJDoc objDoc;
    /**
     * View at the expand atom's current tab id; calculateBottomLine scans its atoms to find how
     * far the panel must grow.
     */
    LightDMTView targetDMTView=null;
    /**
     * Tab page items set by setLandStyle; their count decides how many panes and background image
     * views are created.
     */
    private CObArray m_oaTabPageItems;
    /**
     * Pane layouts in creation order: index 0 is pinned to the top and every later index to the
     * bottom.
     */
    private RelativeLayout[] m_alViewLayout;
    private ExpandViewAttrib objAttrib;
    private ExpandView objAtom;
    private ArrayList<Atom> objList=new ArrayList<>();
    /**
     * Expand type captured at construction; 0 makes the bottom pane the fixed strip, any other
     * value makes the top pane fixed.
     */
    private int scroll_mode;
    /**
     * Offset added to each pane index when reading the document's per-pane color, image key, scale
     * type and background lists.
     */
    private int m_nCorrectIndex=0;
    private boolean indexChecked=false;
    /**
     * Kept so calculateModelView can change pane and panel heights in place on each toggle.
     */
    RelativeLayout.LayoutParams layoutParams_top;
    RelativeLayout.LayoutParams layoutParams_bottom;
    RelativeLayout.LayoutParams layoutParams_main;
    private int topHeight,bottomHeight;
    /**
     * -1 means not yet measured; once set it is never recomputed, so every expand and collapse
     * uses the same heigtDifference.
     */
    private int bottomline=-1;
    /**
     * Growth in pixels, added to heights and margins on expand and subtracted on collapse.
     */
    private int heigtDifference=-1;
    private int mainAtomHeight=-1;
    private int tabAtomHeight=-1;
    int originalFormheight=0;
    /**
     * True while expanded; it is flipped before the resize steps run so that they grow rather than
     * shrink.
     */
    private boolean hasPressed=false;
    /**
     * One optional background ImageView per pane, created on first use and reused on later calls.
     */
    private ImageView[] imageViewforTabBack;


    /**
     * Requires the atom's attribute to be an ExpandViewAttrib, since the cast throws otherwise,
     * and reads the expand type and the frame's form height from the document.
     */
    public ExpandViewofAtom(Context context,ExpandView objAtom) {
        super(context,objAtom);
        this.objAtom=objAtom;
        objAttrib=(ExpandViewAttrib)objAtom.getAttrib();
        objDoc=objAtom.getDocument();
        scroll_mode=objAttrib.getExpandType();
        originalFormheight=objDoc.getFrameAttrib().getFormHeight();

    }

    public void createTabViewControl(Context context, ExpandViewAttrib attrib, Rect rtPos)
    {

        // Both arrays are sized from m_oaTabPageItems, so setLandStyle must already have stored
        // it.
        m_alViewLayout = new RelativeLayout[m_oaTabPageItems.getCount()];
        imageViewforTabBack = new ImageView[m_oaTabPageItems.getCount()];
        // The panel's own params are kept so their height can later change along with the growing
        // pane.
        layoutParams_main= (RelativeLayout.LayoutParams)getLayoutParams();
        if(scroll_mode==0)
        {
            // rtPos.height() is taken as is while the fixed height is scaled; e.g. a height of 400
            // with fixed 100 and scale 2 gives top 200 and bottom 200.
            topHeight=(int) ( rtPos.height()-attrib.getFixedViewHeight() * GraphicLib.s_fScale);
            bottomHeight=(int)( attrib.getFixedViewHeight() * GraphicLib.s_fScale);
        }else
        {
            // With a nonzero expand type the roles swap: the top pane becomes the fixed strip and
            // the bottom pane takes the rest.
            topHeight=(int) ( attrib.getFixedViewHeight() * GraphicLib.s_fScale);
            bottomHeight=(int)( rtPos.height()-attrib.getFixedViewHeight() * GraphicLib.s_fScale);

        }
        // Cast to LightDMTView; the list entry at the current tab id must be of that type.
        targetDMTView=(LightDMTView)objDoc.getViewList().get(objAtom.getCurrentTabId());




        for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
            RelativeLayout objRelat = new RelativeLayout(context);
            if (i==0)
            {
                // Only the first pane is pinned to the top; every other pane uses the bottom
                // params, and each later pane replaces layoutParams_bottom.
                layoutParams_top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,topHeight);
                layoutParams_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                objRelat.setLayoutParams(layoutParams_top);
            }
            else
            {
                layoutParams_bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bottomHeight);
                layoutParams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                objRelat.setLayoutParams(layoutParams_bottom);
            }

            m_alViewLayout[i] = objRelat;


            // The offset is looked up while it is still 0, so a nonzero result is fetched only
            // once per control.
            if (m_nCorrectIndex==0&&!indexChecked)
            {
                m_nCorrectIndex=getCorrectIndex();
            }

            // A missing list entry or a wrong cast anywhere below falls into the catch, which
            // gives the pane the atom's back color.
            try {

                // Reads entry m_nCorrectIndex+i; e.g. with offset 2, pane 1 takes color entry 3.
                m_alViewLayout[i].setBackgroundColor((Integer)objDoc.getFirstView().getDocument().get_TabViewColor().get(m_nCorrectIndex+i));
                // A non-empty image key list takes priority, and background file paths are used
                // only when there are no keys.
                if(objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey()!=null && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey().size()>0)
                {
                    // The key is resolved through the attribute's image table to a bitmap, which
                    // is wrapped so a tile mode can be set on it.
                    ObjectImage imgItem =  attrib.getImage((Integer) objDoc.getFirstView().getDocument().get_TabViewImageKey().get(m_nCorrectIndex + i));
                    BitmapDrawable drawable1=new BitmapDrawable(getResources(),imgItem.getImage());
                    ImageView imgTabBack=imageViewforTabBack[i];
                    // Reusing the stored ImageView keeps repeated calls from adding a second child
                    // to the pane.
                    if(imgTabBack==null)
                    {
                        imgTabBack=new ImageView(context);
                        imageViewforTabBack[i]=imgTabBack;
                        m_alViewLayout[i].addView(imgTabBack);
                        imgTabBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }else
                    {
                        imgTabBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    ImageView.ScaleType  scaleType =null;

                    // 1 = stretch, 2 = repeat horizontally, otherwise crop
                    int mode=(Integer)objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + i);
                    switch(mode)
                    {
                        case 1:
                            scaleType = ImageView.ScaleType.FIT_XY;
                            break;

                        case 2:
                            scaleType = ImageView.ScaleType.FIT_CENTER;
                            // Tiling is set on the drawable itself, since no ImageView scale type
                            // repeats a bitmap.
                            drawable1.setTileModeX(Shader.TileMode.REPEAT);
                            break;


                        default:
                            scaleType = ImageView.ScaleType.CENTER_CROP;
                            break;



                    }
                    // Scale type is applied before the drawable so the image is laid out with the
                    // chosen mode.
                    imgTabBack.setScaleType(scaleType);
                    imgTabBack.setImageDrawable(drawable1);





                }else if(objDoc.getFirstView().getDocument().get_TabViewBackground()!=null &&objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewBackground().size()>0)
                {

                    // Path entries use the same index as colors; a null or empty path leaves the
                    // pane with only its color.
                    String pathback=(String) objDoc.getFirstView().getDocument().get_TabViewBackground().get(m_nCorrectIndex+i);


                    if(pathback!=null&&!pathback.equals(""))
                    {

                        // Relative paths are resolved against the project name before the
                        // existence check.
                        pathback= FileLib.getRealFilepath(pathback,objDoc.getProjectName());

                        // A path to a file that does not exist is skipped silently, leaving only
                        // the background color.
                        if(new File(pathback).exists()) {
                            Drawable drawable = Drawable.createFromPath(pathback);
                            ImageView imgTabBack = imageViewforTabBack[i];
                            if (imgTabBack == null) {
                                imgTabBack = new ImageView(context);
                                imageViewforTabBack[i] = imgTabBack;
                                m_alViewLayout[i].addView(imgTabBack);
                                imgTabBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            } else {
                                imgTabBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                            ImageView.ScaleType scaleType = null;

                            // Scale mode values mean the same here as in the image key branch.
                            int mode = (Integer) objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(m_nCorrectIndex + i);
                            switch (mode) {
                                case 1:
                                    scaleType = ImageView.ScaleType.FIT_XY;
                                    break;

                                case 2:
                                    scaleType = ImageView.ScaleType.FIT_CENTER;
                                    ((BitmapDrawable) drawable).setTileModeX(Shader.TileMode.REPEAT);
                                    break;


                                default:
                                    scaleType = ImageView.ScaleType.CENTER_CROP;
                                    break;


                            }
                            // Same scale handling as for keyed images, applied to the drawable
                            // loaded from the file.
                            imgTabBack.setScaleType(scaleType);
                            imgTabBack.setImageDrawable(drawable);

                        }

                    }


                }

            } catch (Exception e) {
                // Fallback color comes from the atom's LandAttrib back color when any lookup above
                // fails.
                m_alViewLayout[i].setBackgroundColor(((LandAttrib) objAtom.getAttrib()).getBackColor().getRGB());

            }
            // Panes are added in index order, so a later pane draws above an earlier one where
            // they overlap.
            this.addView(objRelat);

        }
        // A nonzero border style draws a stroke of two scaled units in the pen color around the
        // whole panel.
        if (attrib.getBorderStyle()!= 0) {
            GradientDrawable drawable=new GradientDrawable();
            int nStrokeWidth = (int) (2 * GraphicLib.s_fScale);
            ObjectPen pen = attrib.getPen(attrib.getPenKey());
            drawable.setAlpha(pen.getColor().getAlpha());
            drawable.setStroke(nStrokeWidth,pen.getColor().getRGB());
            // Padding keeps the panes from covering the stroke, and it is applied only when the
            // pen color has some alpha.
            if(pen.getColor().getAlpha()!=0) {
                setPadding(2, 2, 2, 2);
            }
            setBackground(drawable);
        }
        // Runs last because the listeners index into m_alViewLayout, which is filled by the loop
        // above.
        setEventListner();
    }

    /**
     * Makes the fixed strip consume every touch; claiming the gesture keeps it from views below,
     * and the ACTION_UP still passes through this group's onInterceptTouchEvent, where the toggle
     * is detected.
     */
    protected  void setEventListner()
    {
        if(objAttrib.getExpandType()==0)
        {
            m_alViewLayout[1].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }else
        {

            m_alViewLayout[0].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }
    }

    /**
     * Watches only ACTION_UP inside the fixed strip, tested with strict bounds in this view's
     * coordinates, and always returns false so children still receive the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean k = false;
            if(objAttrib.getExpandType()==0) {
                int left = m_alViewLayout[1].getLeft();
                int right = m_alViewLayout[1].getRight();
                int top = m_alViewLayout[1].getTop();
                int bottom = m_alViewLayout[1].getBottom();
                if (event.getX() > left && event.getX() < right && event.getY() < bottom
                        && event.getY() > top) {
                    k = true;
                }

            }else
            {
                int left = m_alViewLayout[0].getLeft();
                int right = m_alViewLayout[0].getRight();
                int top = m_alViewLayout[0].getTop();
                int bottom = m_alViewLayout[0].getBottom();
                if (event.getX() > left && event.getX() < right && event.getY() < bottom
                        && event.getY() > top) {
                    k = true;
                }
            }

            if(k)
            {
                // Order matters: the flag flips first, bottomline is measured before any size uses
                // heigtDifference, the layout is resized before atoms move, and the script runs
                // last.
                hasPressed=!hasPressed;
                calculateBottomLine();
                calculateModelView();
                animateTheAtoms();
                activateEventAtom();

                this.invalidate();
            }


        }


        return false;
    }

    /**
     * Collapses only when expanded, so repeated calls never subtract heigtDifference twice.
     */
    public void resetLayout()
    {
        if(hasPressed)
        {
            hasPressed=!hasPressed;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();

            this.invalidate();
        }

    }
    /**
     * The guard keeps a second call from growing the panel again while it is already expanded.
     */
    public void expandView()
    {
        if(!hasPressed)
        {
            hasPressed=true;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();

            this.invalidate();
        }

    }

    /**
     * Same steps as expandView with the flag cleared; nothing happens if already collapsed.
     */
    public void collapseView()
    {
        if(hasPressed)
        {
            hasPressed=false;
            calculateBottomLine();
            calculateModelView();
            animateTheAtoms();
            activateEventAtom();

            this.invalidate();
        }
    }



    /**
     * Returns null for an index at or past the pane count; a negative index is not checked and
     * throws ArrayIndexOutOfBoundsException.
     */
    public RelativeLayout getTabLayout(int nIndex)
    {
        if(nIndex < m_alViewLayout.length)
            return m_alViewLayout[nIndex];

        return null;
    }

    public boolean isExpanded()
    {
        return hasPressed;
    }
    public int getCurrentTabId()
    {
       // m_nCurrentTab is the inherited current-tab field, which setCurrentTab updates.
       return m_nCurrentTab;
    }


    public void setCurrentTab(int nIndex)
    {
        // A negative index or the tab already shown does nothing; a current tab below 0 means no
        // pane needs hiding.
        if(nIndex >= 0 && m_nCurrentTab != nIndex)
        {
            // Error: index out of range
            if(nIndex >= m_oaTabPageItems.size())
                return;

            // Hide current
            if(m_nCurrentTab >= 0)
                m_alViewLayout[m_nCurrentTab].setVisibility(GONE);

            // Show new
            m_alViewLayout[nIndex].setVisibility(VISIBLE);
            // Recorded only after the visibility switch, so the hide step above always acts on the
            // previously shown pane.
            m_nCurrentTab = nIndex;

            // Repaint
            this.invalidate();
        }
    }

    /**
     * Stores the tab page items that createTabViewControl needs and passes the expand type to
     * setCurrentTabId.
     */
    public void setLandStyle(Attrib attrib)
    {
        ExpandViewAttrib tabAttrib = (ExpandViewAttrib)attrib;

        setCurrentTabId(tabAttrib.getExpandType());
        m_oaTabPageItems = tabAttrib.getTabPageItemArray();

    }

    // Finds the lowest atom bottom of the target view once and derives the expand height from it
    public void calculateBottomLine()
    {
        // If targetDMTView is null or holds no Atom, both bottomline and heigtDifference stay -1.
        if(bottomline==-1) {
            if(targetDMTView!=null)
            {
                for (Object j:targetDMTView.getAtomList())
                {
                    if(j instanceof Atom)
                    {
                        Atom atom=(Atom) j;
                        // Each atom bottom is offset by the expand atom's Y, so the deepest atom
                        // is measured in the same space as the expand atom's rect.
                        int checkline= atom.getRect().getBottom()+objAtom.getRect().getY();


                        if(checkline>bottomline)
                        {
                            bottomline=checkline;
                            // Distance from the top of the fixed strip to the lowest atom, scaled
                            // to pixels; e.g. bottomline 500, atom bottom 300, fixed 100 and scale
                            // 2 give (500-200)*2=600.
                            heigtDifference=(int) ((bottomline-(objAtom.getRect().getBottom()-objAttrib.getFixedViewHeight()))*GraphicLib.s_fScale);
                        }
                    }
                }



            }

        }
    }

    /**
     * Applies heigtDifference to the growing pane and to the panel itself, then, inside a
     * MapModelActivity, resizes the form and repairs the scroll position.
     */
    public void calculateModelView()
    {
        if(hasPressed) {
            // Expand type 0 grows the top pane, because the fixed strip stays at the bottom; other
            // types grow the bottom pane.
            if (objAttrib.getExpandType() == 0) {
                layoutParams_top.height = layoutParams_top.height+heigtDifference;

            } else {
                layoutParams_bottom.height = layoutParams_bottom.height+heigtDifference;

            }
            layoutParams_main.height=layoutParams_main.height+heigtDifference;
            requestLayout();
        }else
        {
            if (objAttrib.getExpandType() == 0) {
                layoutParams_top.height = layoutParams_top.height-heigtDifference;

            } else {
                layoutParams_bottom.height = layoutParams_bottom.height-heigtDifference;

            }

            layoutParams_main.height=layoutParams_main.height-heigtDifference;
            requestLayout();
        }

        if(objDoc.getActivityCtx() instanceof MapModelActivity)
        {
            int formHeight=objDoc.getFrameAttrib().getFormHeight();
            // Pixels are converted back to form units; e.g. 600 pixels at scale 2 give 300, added
            // to or taken from the form height.
            int heightVal=Math.round((float)heigtDifference/GraphicLib.s_fScale);
            if(hasPressed)
            {
                objDoc.getFrameAttrib().setFrameSize(objDoc.getFirstView().getViewAttrib().getFormWidth(), (int)(formHeight+heightVal));

            }else {
                objDoc.getFrameAttrib().setFrameSize(objDoc.getFirstView().getViewAttrib().getFormWidth(), (int)(formHeight-heightVal));

            }
            // Marks the form as changed at run time before the model view is laid out again with
            // the new frame size.
            objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);
            ModelView mdview=((MapModelActivity)objDoc.getActivityCtx()).getModelView();
            // The scroll offset is saved before setInitLayout rebuilds the layout, then restored
            // and shifted below.
            int pos=0;
            if(mdview.getParentScrollView()!=null) {
                pos=mdview.getParentScrollView().getScrolledPos();

            }
            mdview.setInitLayout(objDoc.getActivityCtx());
            ((MapModelActivity)objDoc.getActivityCtx()).changeScrollMode(0);
            mdview.requestLayout();


            // For type 1 the scroll follows the growth both ways; e.g. pos 900 with heightVal 300
            // at scale 2 becomes 1500 on expand and 300 on collapse.
            if(objAttrib.getExpandType()==1) {
                if (pos > 0) {
                    int finalVal=0;
                    if(hasPressed)
                    {
                        float gh=heightVal*GraphicLib.s_fScale;
                        finalVal=(int) (pos+gh);

                    }else
                    {
                        float gh=heightVal*GraphicLib.s_fScale;
                        finalVal=(int) (pos -gh);
                    }
                    mdview.getParentScrollView().scrollTo(0, finalVal);
                }
            }else
            {
                // For type 0 the offset is kept on expand and reduced by the same pixel amount on
                // collapse; a position of 0 is left as is.
                if(pos>0){
                    int finalVal=0;
                    if(!hasPressed)
                    {
                        float gh=heightVal*GraphicLib.s_fScale;
                        finalVal=(int) (pos -gh);

                    }else
                    {
                        finalVal=pos;
                    }
                    mdview.getParentScrollView().scrollTo(0, finalVal);
                }
            }

        }

    }

    /**
     * Runs last in each toggle path, after the layout and the bound atoms have been resized, and
     * passes the expand atom's script index.
     */
    public void activateEventAtom()
    {
        // 76 = expanded action, 77 = collapsed action
        if(hasPressed)
        {
            objDoc.executeScriptAction(objAtom.getScriptIndex(), 76, null, true);
        }else
        {
            objDoc.executeScriptAction(objAtom.getScriptIndex(), 77, null, true);

        }
    }

    /**
     * Looks up every BoundsStatus entry's atom by variable name, with a null name looked up as an
     * empty string, and skips entries whose atom is not found.
     */
    public void animateTheAtoms()
    {

        for(Object k:objAttrib.getBoundsStatus())
        {
            if(k instanceof  BoundsStatus)
            {
                BoundsStatus bds=(BoundsStatus)k;
                String varId=bds.getProperVar() != null ? bds.getProperVar() : "";

                Atom atom=objDoc.getAtomByVarName(varId);
                // bound status 0 resizes the atom, 1 moves it
                if(atom!=null && bds.getBoundStatus()==0) {
                    if(hasPressed)
                    {
                        // The atom view must sit in a RelativeLayout, since its params are cast to
                        // RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) atom.getAtomView().getLayoutParams();
                        layoutParams.height=layoutParams.height+heigtDifference;
                        atom.getAtomView().requestLayout();
                        if(atom instanceof Look)
                        {
                            // For Look atoms the model rect height is also changed, in form units;
                            // e.g. 600 pixels at scale 2 add 300 to the rect.
                            int newHeight=(int) (atom.getRect().getHeight()+(heigtDifference/GraphicLib.s_fScale));
                            atom.getRect().setHeight(newHeight);
                        }
                        atom.getAtomView().invalidate();
                    }else
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) atom.getAtomView().getLayoutParams();
                        layoutParams.height=layoutParams.height-heigtDifference;
                        atom.getAtomView().requestLayout();
                        if(atom instanceof Look)
                        {
                            int newHeight=(int) (atom.getRect().getHeight()-(heigtDifference/GraphicLib.s_fScale));
                            atom.getRect().setHeight(newHeight);
                        }
                        atom.getAtomView().invalidate();

                    }
                }else if(atom!=null &&bds.getBoundStatus()==1)
                {
                    if(hasPressed)
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) atom.getAtomView().getLayoutParams();
                        // Moving shifts the top margin by the same pixels the panel grew, so atoms
                        // below keep their distance from its edge.
                        layoutParams.topMargin=layoutParams.topMargin+heigtDifference;
                        atom.getAtomView().requestLayout();

                    }else
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) atom.getAtomView().getLayoutParams();
                        layoutParams.topMargin=layoutParams.topMargin-heigtDifference;
                        atom.getAtomView().requestLayout();


                    }

                }

            }
        }
    }
    /**
     * Has no body, so nothing is released or reset when this view is destroyed.
     */
    public void onDestroyProc()
    {

    }
}
