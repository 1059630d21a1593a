package com.bralador.pqandroid.model.gmap;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.bralador.pqandroid.EBook.pageflip.PageCurlView;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ControlBarManager;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;
import com.bralador.pqbos.topatom.VerticalSliderAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AccordionView;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.control.AccordionViewofAtom;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.library.StringLib;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Map model activity. Among others it handles scrolling and tap gestures on the map
 * model, context menu actions, and direct link actions for inputs and charts.
 */
public class MapModelActivity extends MapBaseActivity
    implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
        , SensorEventListener
        , OrientationManager.OrientationChangeListener
{
	private ModelView m_objModelView;
    private LightJDoc m_objDocument;
    private ControlBarManager m_objControlBar;
    private IntentManager m_objIntentMan;
    private String m_strContextScrollVar;
    private int m_nContextScrollRow;
    private PageCurlView mPageCurlView = null;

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
            // Only the atom under the second (current) event is hit-tested, so the decision
            // follows where the finger is now, not where the gesture started.
            Atom objScroll = m_objModelView.getHitScrollOfAtom(objGesture2, false);
            if(objScroll != null)
            {
                boolean bIsHorizontalScroll = false;

                // Equal distances count as horizontal, so a perfectly diagonal move never takes
                // the vertical "can't scroll" exits below.
                if( Math.abs(fDistanceX) >= Math.abs(fDistanceY) ){
                    bIsHorizontalScroll = true;
                }

                if( objScroll instanceof ReportBrowse)
                {
                    final ReportBrowseofAtom view = (ReportBrowseofAtom) ((ReportBrowse) objScroll).getBrowseofAtom();

                    // The report list lets the parent take over only when it cannot move further
                    // vertically and the gesture is mostly vertical; any horizontal gesture stays
                    // with the browse view.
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
                    if( objScroll instanceof ExtensionScrollAtom){
                        //Sliding View 위에 Excel이 있을경우 Sliding이 또 Active될 경우가있음

                        Atom checkSlidingView = m_objModelView.checkisSlidingView(objGesture2);

                        final ExtensionScrollofAtom view = ((ExtensionScrollAtom) objScroll).getControl();

                        // When the spreadsheet can still move, the enclosing sliding view's
                        // scroller is told not to intercept, so the gesture stays with the
                        // spreadsheet instead of also sliding the panel.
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
                                        // The left/right sliding variant may have no horizontal
                                        // scroller, so the null check guards the disallow call;
                                        // the up/down variant is called without that check.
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
                            // At the spreadsheet's edge, interception is re-enabled first so the
                            // sliding view can take over; a nested scroller that can still move
                            // vertically then keeps the model scroll on.
                            if(checkSlidingView!=null) {

                                SlidingView slidingview = (SlidingView) checkSlidingView;
                                if (slidingview.isHorizontalScrollOnly()) {
                                    if (slidingview.isSlidingUPDownView()) {
                                        SlidingViewofAtom atom = (SlidingViewofAtom) checkSlidingView.getAtomView();
                                        atom.getHorzScrollView().requestDisallowInterceptTouchEvent(false);
                                        int vertScroll = (int) fDistanceY;
                                        // Positive distance asks about scrolling down, negative
                                        // about scrolling up, matching the sign of the gesture
                                        // delta.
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
                                // With no sliding view around it, a spreadsheet at its edge turns
                                // model scrolling off.
                                m_objModelView.setOffScrollByScroll();
                            }
                        }
                    }else if( objScroll instanceof TabView){
                        boolean bIsVerticalScroll = false;

                        // Strictly greater vertical distance is required here, the complement of
                        // the horizontal test above, so every gesture is exactly one of the two.
                        if( Math.abs(fDistanceX) < Math.abs(fDistanceY) ){
                            bIsVerticalScroll = true;
                        }

                        if( objScroll instanceof ScrollViewAtom){
                            // A scroll view that can still move vertically always keeps scrolling
                            // on; otherwise only a mostly vertical gesture does.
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

                            // Only the left/right sliding variant can refuse to slide; every other
                            // sliding view always scrolls.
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
                        // Scan scrolls only for label display type 4 or default input type 5; for
                        // any other attribute, or none, the scroll state is not changed.
                        if (objScroll.getAttrib() != null &&
                         (((ScanAttrib) objScroll.getAttrib()).getLabelDisplayType() == 4 || ((ScanAttrib) objScroll.getAttrib()).getDefaultInputType() == 5))
                        {
                            m_objModelView.setOnScrollByScroll();
                        }

                    }else if( objScroll instanceof Input ){

                        InputAttrib objAttrib = (InputAttrib) objScroll.getAttrib();
                        // Single-line inputs never scroll the model. Multiline ones scroll when
                        // their own view can move, else when the enclosing spreadsheet can, else
                        // scrolling is off.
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
                        // Vertical sliders always switch model scrolling off so their drag is not
                        // taken as a page scroll.
                        m_objModelView.setOffScrollByScroll();

                    } else if(objScroll instanceof WebIFrame){
                        // A frame that is not yet scrollable is made scrollable here but scrolling
                        // stays off for this event; later scroll events then switch it on.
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
            // Without parent scrolling the result only feeds nested controls; the model view's
            // scroll state is never switched in this branch.
            Atom atom =  m_objModelView.getHitScrollOfAtom(objGesture2, false);
            if( atom instanceof  Scrollable ){
                ((Scrollable) atom).getControl().canScroll((int)fDistanceY);
            }else{
                if(m_objDocument!=null) {
                    // In ebook mode the parent is kept from intercepting while the scroll atom can
                    // still move vertically, and allowed to intercept once it hits an edge.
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
        // Redraws after every scroll event whatever branch ran; returning false leaves the event
        // unconsumed.
        m_objModelView.invalidate();
        return false;
   }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Atom atom = m_objModelView.getHitTestAtom(e);
        if(atom != null && atom.isClassOf(MapViewAtom.class))
        {
            ((MapViewAtom)atom).onTapProc();
        }
        // TOUCH_WAIT is what onSingleTapConfirmed checks before opening the dual view, so this
        // must run on every single tap.
        TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
        return false;
    }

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
        // Marking a double tap keeps a later single-tap confirmation from opening the dual view,
        // because that needs TOUCH_WAIT.
        TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_DOUBLETAP);
    	return false;
    }
    
    /**
     * Handles a double tap on a named input. Disabled inputs are ignored; link inputs launch their
     * action, others are passed on only when touch is enabled.
     */
    public void inputDoubleTapAction(String strVarName)
    {
        // An unknown variable name yields null and the call does nothing.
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
        // Opens the dual view only if no double tap has been recorded since the last single tap.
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
        // An exact class match is required, so subclasses of LabelNumofAtom get no row menu.
        if (v.getClass() == LabelNumofAtom.class)
        {
			menu.add(0, 100, 0, R.string.scroll_row_add);
			menu.add(0, 101, 0, R.string.scroll_row_delete);
			LabelNumofAtom t = (LabelNumofAtom) v;
			// Row and scroll variable are saved here because onContextItemSelected gets only the
			// menu item, not the view.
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
	            // Item 100 adds a row and 101 deletes one; both share one path that differs only
	            // in this flag.
	            boolean bAdd = (100 == item.getItemId());
	            
    			Atom objAtom = m_objDocument.getAtomByVarName(m_strContextScrollVar);
                // A stale or unknown variable name leaves the menu a no-op, but the item still
                // counts as handled.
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

    private void directLinkAction(Input objInput)
    {
        final Scrollable scroll = objInput.getScrollAtom();

        // Inside a scroll the value comes from the scroll for this input, otherwise from the input
        // itself; an empty result launches nothing.
        String strLinkAction = (scroll != null) ? scroll.getTouchValue(objInput) : objInput.getValue();

        if (!StringLib.isEmpty(strLinkAction))
        {
            InputAttrib objAttrib = (InputAttrib)objInput.getAttrib();
            directLinkAction(objAttrib.getLinkeType(), strLinkAction);
        }
    }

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
            // Only the recipient is given; the other four email fields are passed as empty
            // strings.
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

	private void openChart(String strBrowseVar, String strActionVar)
    {
        // Both variable names travel as string extras, so the chart activity must read the keys
        // BROWSE_VAR and ACTION_VAR.
        Intent objIntent = new Intent(this, ChartGLActivity.class);
        objIntent.putExtra("BROWSE_VAR", strBrowseVar);
        objIntent.putExtra("ACTION_VAR", strActionVar);
        startActivity(objIntent);
    }
}
