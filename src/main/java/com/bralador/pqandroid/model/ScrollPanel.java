/*
 * A vertically scrolling panel for a LightJDoc, paired with a separate HorzScrollBar for
 * horizontal movement. On construction it picks the document's SlidingView. Each vertical scroll
 * change is recorded and forwarded to the attached QuickLink and SlidingView so they can follow
 * the offset.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topwebatom.QuickLink;

public class ScrollPanel extends ScrollView {
	protected HorzScrollBar m_horzScroll;
	protected LightJDoc m_objDoc;

	protected QuickLink quicklink=null;
	protected SlidingView slidingView=null;
	/**
	 * Last vertical offset reported to onScrollChanged; zero until the first scroll happens.
	 */
	protected int scrolledPos=0;

	public HorzScrollBar getHorzScrollBar(){
		return m_horzScroll;
	}
	
	public ScrollPanel(Context context, LightJDoc objDoc) {
		super(context);
		
		// Must be assigned before initScrollPanel, which walks this document's atoms.
		m_objDoc = objDoc;
		initScrollPanel(context);
	}
	
	protected void initScrollPanel(Context context) {
		setSmoothScrollingEnabled(true);
		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);

		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(this);
		m_horzScroll=createHorzScrollBar(context);
		// pick up the sliding view among the document's atoms
		for(Atom v:m_objDoc.getAtomByOrder()){
			// Every SlidingView found is assigned in turn, so when there are several, the last one
			// in atom order is kept.
			if(v instanceof SlidingView){
				setSlidingView((SlidingView)v);
			}
		}
		
	}

	protected HorzScrollBar createHorzScrollBar(Context context) {
		return new HorzScrollBar(context);
	}
	
	public void addMainLayout(View mainLayout) {
		this.addView(mainLayout);
	}
	
	public void removeMainLayout(View mainLayout) {
		m_horzScroll.removeView(mainLayout);
	}
	
	/**
	 * Splits one point across the two scrollers: Point(120, 300) scrolls this panel to y=300 and
	 * the horizontal bar to x=120.
	 */
	protected void setPostDelayScroll(Point pt) {
		scrollTo(0, (int)pt.y);
		m_horzScroll.scrollTo((int)pt.x, 0);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the vertical offset t is kept and passed on; a listener that is still null is
		// skipped.
		scrolledPos=t;
		if(quicklink!=null) quicklink.invalidatetheMove(t);
		if(slidingView!=null)slidingView.invalidatetheMove(t);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public void setQuicklink(QuickLink quicklink) {
		this.quicklink = quicklink;
	}
	public void setSlidingView(SlidingView slidingView) {
		this.slidingView = slidingView;
	}
	public QuickLink getQuicklink(){
		return this.quicklink;
	}
	public SlidingView getSlidingView(){
		return this.slidingView;
	}

	public int getScrolledPos(){
		return scrolledPos;
	}

}
