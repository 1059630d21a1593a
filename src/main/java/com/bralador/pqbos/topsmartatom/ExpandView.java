/*
 * Tab-style view atom whose tab area can be collapsed or expanded through action codes.
 * createControl builds the ExpandViewofAtom child, and the remaining methods forward layout,
 * teardown and tab queries to that child. Tab indices are converted between the child's local
 * numbering and the inherited global numbering by m_nTabStartIndex.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class ExpandView extends TabView {
    private ExpandViewofAtom m_objTabView;

    /**
     * Creates the child and applies the attribute style to it. m_objTabView is null until this
     * runs, and most other methods dereference it.
     */
    protected View createControl(Context context) {
        m_objTabView = new ExpandViewofAtom(context, this);
        m_objTabView.setLandStyle(getAttrib());

        return m_objTabView;
    }
    /**
     * The base class sets up first; then the child builds its tab controls inside the atom
     * rectangle, scaled to device pixels by GraphicLib.
     */
    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);

        Rect rect = GraphicLib.getScaleRect(getRect());
        m_objTabView.createTabViewControl(context, (ExpandViewAttrib) m_pAttrib, rect);
    }

    /**
     * Maps a global tab index to the child's local one; with a start index of 3, tab 5 becomes
     * local tab 2.
     */
    public RelativeLayout getTabLayout(int nTabIndex) {
        return m_objTabView.getTabLayout(nTabIndex-m_nTabStartIndex);
    }

    public Rectangle getTabDrawRect() {
        Rectangle dRect 	= getRect().clone();
        dRect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return dRect;
    }

    public Rect getTabRect() {
        Rect l_rtRect = GraphicLib.getScaleRect(getRect());

        // The attribute height is unscaled, so it is multiplied by the global scale and truncated;
        // a height of 40 at scale 2 gives 80 pixels.
        int nTabHeight 	= (int)(((ExpandViewAttrib) m_pAttrib).getTabHeight() * GraphicLib.s_fScale);
        int nTabAlign 	= ((ExpandViewAttrib) m_pAttrib).getTabAlignment();
        // Removes the tab height from one side of the scaled rectangle depending on alignment: 0
        // trims the bottom, 1 the top, 3 the left and 2 the right. Any other value leaves the
        // rectangle whole.
        switch(nTabAlign) {
            case 0:
                l_rtRect.set(l_rtRect.left, l_rtRect.top, l_rtRect.right, l_rtRect.bottom-nTabHeight);
                break;
            case 1:
                l_rtRect.set(l_rtRect.left, l_rtRect.top+nTabHeight, l_rtRect.right, l_rtRect.bottom);
                break;
            case 3:
                l_rtRect.set(l_rtRect.left+nTabHeight, l_rtRect.top, l_rtRect.right, l_rtRect.bottom);
                break;
            case 2:
                l_rtRect.set(l_rtRect.left, l_rtRect.top, l_rtRect.right-nTabHeight, l_rtRect.bottom);
                break;
        }

        // Like getTabDrawRect, the result is shifted by the child's leftmost and topmost tab
        // positions.
        l_rtRect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());
        return l_rtRect;
    }

    /**
     * Converts the child's local id back to a global one by adding the start index.
     */
    public int getCurrentTabId() {
        return m_objTabView.getCurrentTabId()+m_nTabStartIndex;
    }

    public void    setSlidingTab(int nFlags) {
    }

    /**
     * Base teardown runs before the child's own teardown.
     */
    public void onDestroyProc() {
        super.onDestroyProc();
        m_objTabView.onDestroyProc();
    }

    /**
     * Moves the hosted window view, if there is one, back to the atom rectangle before the child
     * recomputes its layout; the flag argument is not read.
     */
    public void resetLayout(boolean bSuperFirst) {
        if(null != m_wndView) {
            moveControl(m_wndView, getRect());
        }

        m_objTabView.resetLayout();
    }

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Two action codes collapse the view and two others expand it, each returning 0. All other
     * codes go to getProperty, whose return value is passed back.
     */
    public int action(int dwAction, CVariantX arrayParam[], CVariantX cVariant) {
        ExpandViewofAtom tabView = m_objTabView;

        switch (dwAction) {
            case 26:
            case 583:
                tabView.collapseView();
                return 0;
            case 25:
            case 582:
                tabView.expandView();
                return 0;
        }

        return getProperty(dwAction, arrayParam, cVariant);
    }

    public ExpandViewofAtom getControlView() {
        return m_objTabView;
    }
}
