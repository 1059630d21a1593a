/*
 * Renders an Oval atom as an Android view. The constructor builds an inner OvalView and wraps it
 * in a ShadowLayout when the atom's attributes ask for a shadow. Each onDraw of that view computes
 * a scaled drawing rectangle and passes it to drawItem. drawItem fills and/or outlines an ellipse
 * with the brush, pen and font keys taken from setLandStyle or the set*Key methods, then draws the
 * text or hands it to a typing or wave animation. The gesture detector turns taps and long presses
 * into row selection on the owning scroll atom plus a click on the atom's view, and setLandStyle
 * must run before the first draw because the attribute field starts null.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Oval;
import com.bralador.pqbos.topatom.OvalAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class OvalofAtom extends FrameLayout implements TouchControl, ShapeControl {
	private Context m_objContext = null;
	public Oval m_objAtom = null;
	private OvalAttrib m_objAttrib = null;
	private View m_wndView = null;
	private Rect  m_objScrollRect= null;
	private int m_nRowIndex = 0;
	/**
	 * Row starts at 0 and column at -1 until setScrollPosition stores the real cell.
	 */
	private int m_nColIndex = -1;
	private int nBrushKey;
	private int nFontKey;
	private int nPenKey;
	/**
	 * Holds the shadow layout's full distance when shadowed and stays -1 otherwise; onDraw
	 * subtracts it only when the attribute reports a shadow.
	 */
	private float m_shadowdistance=-1;
	/**
	 * Starts null; for an atom inside a scroll atom this holds the shown text and, when non-empty,
	 * overrides the attribute title in drawItem.
	 */
	private String strScrollDisplayValue;
			
	public OvalofAtom(Context context, Oval atom) {
		super(context);
		this.m_objContext = context;
		this.m_objAtom = atom;
		createImageView(context);
	}

	public void viewInvalidate() {
		m_wndView.invalidate();
	}

	public void createImageView(Context context) {
		ViewGroup.LayoutParams LayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndView = new OvalView(context);
		// The shadow decision reads the atom's own attribute rather than m_objAttrib, so it works
		// before setLandStyle has been called.
		if (m_objAtom.getAttrib().isShadow()) {
			final ShadowLayout shadowLayout = new ShadowLayout(context, true);
			shadowLayout.setIsShadowed(true);
			shadowLayout.setShadowAngle(90.0f);
			shadowLayout.setShadowRadius(5.0f *GraphicLib.s_fScale);
			shadowLayout.setShadowDistance(GraphicLib
					.getShadowSize(m_objAtom.getRect().getWidth()));
			shadowLayout.setShadowColor(Color.DKGRAY);
			shadowLayout.addView(m_wndView);
			// The full distance is kept here and pushed to the atom so onDraw can shrink the
			// drawing rectangle by the space the shadow takes.
			m_shadowdistance=shadowLayout.getfullDistance();
			m_objAtom.setshadowedlength(shadowLayout.getfullDistance());
			addView(shadowLayout, LayoutParams);
		} else
			addView(m_wndView, LayoutParams);
	}

	/**
	 * Sets the flag OvalView passes as bInitValue; nothing in this class clears it, so every later
	 * drawItem reloads the initial title and writes it back to the attribute.
	 */
	public void reset(String initTitleValue) {
		m_objAttrib.setTitle(initTitleValue);
		((OvalView) m_wndView).bReset=true;
	}

	/**
	 * Caches the three style keys from the attribute; the setGDIKey, setFONTKey and setPenKey
	 * calls can later replace each one separately.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (OvalAttrib) attrib;
		nBrushKey = m_objAttrib.getBrushKey();
		nFontKey = m_objAttrib.getFontKey();
		nPenKey = m_objAttrib.getPenKey();
	}
	public void setScrollRect(Rect scrollRect){
		m_objScrollRect=scrollRect;
	}
	public void drawItem(Paint graphic, Canvas canvas, Rect atomRect, boolean bInitValue) {
		if (canvas == null)
			return;
		Paint brush = graphic;
		
		brush.setAntiAlias(true);
		
		// Style
		OvalAttrib clsAttrib = m_objAttrib;
		if (clsAttrib.isBrushFill()) {
			// Brush Style Set
			GraphicLib.setBrushStyle(brush, clsAttrib.getBrush(nBrushKey));
			brush.setAntiAlias(true);
			// The stroke width set by setBrushStyle is scaled, then the rect is inset by half of
			// it so the stroke stays inside the bounds. For example, a width of 3 at scale 1.5
			// becomes 4.5, and the inset is (int) 2.25 = 2 per side.
			brush.setStrokeWidth(brush.getStrokeWidth() * GraphicLib.s_fScale);
			atomRect.inset((int) (brush.getStrokeWidth() / 2),	(int) (brush.getStrokeWidth() / 2));
			// Fill Oval
			canvas.drawArc(new RectF(atomRect), 0, 360, false, brush);
		}
		// The pen pass runs after the brush pass and insets the already shrunk rect again, so the
		// outline and the text area sit inside both insets; the caller's Rect is mutated too.
		if (clsAttrib.isPenFill()) {
			// Pen Style Set
			GraphicLib.setPenStyle(brush, clsAttrib.getPen(nPenKey));
			brush.setAntiAlias(true);
			brush.setStrokeWidth(brush.getStrokeWidth() * GraphicLib.s_fScale);
			atomRect.inset((int) (brush.getStrokeWidth() / 2),
					(int) (brush.getStrokeWidth() / 2));
			// Draw Oval
			canvas.drawArc(new RectF(atomRect), 0, 360, false, brush);
		}
		// Font Style Set
		ObjectFont font = clsAttrib.getFont(nFontKey);
		font.getFont().getSize();
		GraphicLib.setFontStyle(brush, font);

		// Draw Text
		int nAlign = clsAttrib.getAlign();
		int nLineAlign = clsAttrib.getLineAlign();
		String strOutputValue = clsAttrib.getTitle();
		// In scroll mode a non-empty display value replaces the attribute title as the text to
		// draw.
		if (!StringLib.isEmpty(strScrollDisplayValue))
			strOutputValue = strScrollDisplayValue;
		
		//Text Animation
		if(m_objAtom.doAnimation() && m_objAtom.getAnimation()!=null){
			SmartBookAnimation smartbookAnim=m_objAtom.getAnimation();
			
			if (smartbookAnim instanceof TextTypingAnimation) {
				((TextTypingAnimation)smartbookAnim).playAnimation(brush,canvas,strOutputValue,atomRect,nAlign,nLineAlign);
				return;
			} else if (smartbookAnim instanceof TextWaveAnimation) {
				if(!smartbookAnim.isDone() && !smartbookAnim.isStarted()){
					smartbookAnim.setStarted(true);
					((TextWaveAnimation)smartbookAnim).playAnimation(brush,canvas, strOutputValue,atomRect,nAlign,nLineAlign);
					return;
				}
			}
		}
		
		// Runs after the animation branch, so when the flag is set the initial title replaces any
		// scroll or title text and is also stored back as the title.
		if(bInitValue){
			strOutputValue = m_objAttrib.getInitTitleValue();
			m_objAttrib.setTitle(strOutputValue);
		}
		// The atom's getDisplayValue gets the final say on the text actually drawn.
		strOutputValue=m_objAtom.getDisplayValue(strOutputValue);
	
		//Text Draw
		GraphicLib.drawMultiLineInputText(graphic, canvas, strOutputValue,	atomRect, nAlign, nLineAlign);
	}

	public View getWndView() {
		return m_wndView;
	}

	/**
	 * In scroll mode this returns the display value, which is null until setValue runs; otherwise
	 * it returns the attribute title.
	 */
	public String getValue() {

		if(m_objAtom.getScrollAtom()!=null){//scroll Textbox
			return strScrollDisplayValue;
		}else{
			return m_objAttrib.getTitle();
		}
	}

	/**
	 * Both branches invalidate the inner OvalView, not this FrameLayout, so that view's onDraw
	 * repaints with the new text.
	 */
	public void setValue(String value) {
		if(m_objAtom.getScrollAtom()!=null){//scroll TextBox
			strScrollDisplayValue=value;
			m_wndView.invalidate();
		}else{
			m_objAttrib.setTitle(value);
			m_wndView.invalidate();
		}
		
	}

	public void resetBackgroundResource(Rect objRect) {
		
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public int getScrollColPos() {
		return m_nColIndex;
	}

	public OvalAttrib getAttrib() {
		return m_objAttrib;
	}

	public void onDrawReport(Paint brush, Canvas canvas, Rect rect) {

	}
	// GDI GraphicLib Key Setting
	public void setGDIKey(int nKey, int nBrushKey) {
		this.nBrushKey = nBrushKey;
	}

	public void setFONTKey(int nBrushKey, int nFontKey) {
		this.nFontKey = nFontKey;
	}

	public void setPenKey(int nKey, int nPenKey) {
		this.nPenKey = nPenKey;
	}

	public void hideSoftInputWindow() {
		
	}
	public GestureDetector getGestureDetector(){
		return gestureDetector;
	}
	/**
	 * Field initializers run after super(context), so getContext() already returns the context
	 * passed to the constructor.
	 */
	private GestureDetector gestureDetector=new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener()
	{
		public boolean onSingleTapUp(MotionEvent event){
			Scrollable scroll = m_objAtom.getScrollAtom();
			if (scroll != null) {
				// An ExtensionScrollAtom works out the row itself. Other scrollables use the row
				// stored by setScrollPosition as both the hit-test row and the selected row.
				if (scroll instanceof ExtensionScrollAtom) {
					scroll.setSelectedRow(((ExtensionScrollAtom) scroll).getViewPosition(this));
				} else {
					int nScrollPos = getScrollRowPos();
					scroll.setHitTestRow(nScrollPos);
					scroll.setSelectedRow(nScrollPos);
				}
			}
			// The click fires after the row is selected, so listeners on the atom view see the new
			// selection; returning true consumes the tap.
			m_objAtom.getAtomView().performClick();
			return true;
		}
		// A long press triggers the atom view's long-click, and the row is selected first.
		public void onLongPress(MotionEvent e) {
			Scrollable scroll = m_objAtom.getScrollAtom();
			if (scroll != null) {
				if (scroll instanceof ExtensionScrollAtom) {
					scroll.setSelectedRow(((ExtensionScrollAtom) scroll).getViewPosition(this));
				} else {
					int nScrollPos = getScrollRowPos();
					scroll.setHitTestRow(nScrollPos);
					scroll.setSelectedRow(nScrollPos);
				}
			}
			m_objAtom.getAtomView().performLongClick();
			super.onLongPress(e);
		}
	});
	private class OvalView extends AtomView {
		public boolean bReset=false;
		public OvalView(Context context) {
			super(context);
		}

		/**
		 * The size comes from the scroll rect when the atom is in a scroll atom and that rect is
		 * set, and from the atom's own rect otherwise. Width is scaled by s_fScale, height by
		 * s_fScaleY, and 1 is taken off each; for example, 100x40 at scale 1.5 gives 149x59, and a
		 * shadow distance of 4 then leaves 145x55.
		 */
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas,m_objAtom);

			// A fresh Paint per draw keeps style, stroke width and font settings from leaking
			// between frames.
			Paint brush = new Paint();
			GraphicLib.getScaleRect(m_objAtom.getRect());
			Rect rect = new Rect();
			int width=0;
			int height=0;
			if(m_objAtom.getScrollAtom()!=null && m_objScrollRect!=null){
				//scroll Textbox Width Calc
				width=(int)(m_objScrollRect.width()* GraphicLib.s_fScale)-1; 
				height=(int)(m_objScrollRect.height() *GraphicLib.s_fScaleY)-1;
			}else {
				width=(int)(m_objAtom.getRect().getWidth()* GraphicLib.s_fScale)-1;
				height=(int)(m_objAtom.getRect().getHeight() *GraphicLib.s_fScaleY)-1;
			}
			if(m_objAttrib.isShadow()){
				width=(int)(width-m_shadowdistance);
				height=(int)(height-m_shadowdistance);
			}

			rect.set(0, 0,width, height);
			drawItem(brush, canvas, rect, bReset);
		}
	}
}
