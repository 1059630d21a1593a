/*
 * Renders a RoundSquare atom as an Android view whose inner RoundSquareView draws a rounded
 * rectangle with text on each onDraw. The constructor wraps that view in a ShadowLayout when the
 * atom's attributes request a shadow and records the shadow distance so drawing can shrink to fit.
 * drawItem applies brush and pen styles chosen by cached keys, draws the rounded rectangle with
 * corner radii scaled from the atom's arc size, and then draws text that may come from the title,
 * a scroll display value or an animation. setValue and getValue route text through the scroll
 * display value when the atom belongs to a scroll atom, and through the attribute title otherwise.
 * The gesture detector maps taps and long presses to row selection and clicks on the atom view.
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
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqbos.topatom.RoundSquareAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topview.AtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class RoundSquareofAtom extends FrameLayout implements TouchControl, ShapeControl {
	private Context m_objContext = null;
	private RoundSquare m_objAtom = null;
	private RoundSquareAttrib m_objAttrib = null;
	private View m_objView = null;
	/**
	 * Starts as an empty string, so getValue returns "" in scroll mode until setValue stores a
	 * value.
	 */
	private String strScrollDisplayValue = "";
	private Rect m_objScrollRect = null;
	private int m_nRowIndex = 0;
	/**
	 * Row 0 and column -1 act as the position until setScrollPosition is called.
	 */
	private int m_nColIndex = -1;
	private int nBrushKey;
	private int nFontKey;
	private int nPenKey;
	/**
	 * Remains -1 when no shadow is built; onDraw subtracts it only when the attribute has a
	 * shadow, which is exactly when createImageView assigns it.
	 */
	private float m_shadowdistance = -1;

	public RoundSquareofAtom(Context context, RoundSquare atom) {
		super(context);
		this.m_objContext = context;
		this.m_objAtom = atom;
		createImageView(context);
	}

	public void createImageView(Context context) {
		ViewGroup.LayoutParams LayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		m_objView = new RoundSquareView(context);
		// The shadow choice uses the atom's attribute directly because m_objAttrib is still null
		// during construction.
		if (m_objAtom.getAttrib().isShadow()) {
			final ShadowLayout shadowLayout = new ShadowLayout(context, true);
			shadowLayout.setIsShadowed(true);
			shadowLayout.setShadowAngle(90.0f);
			shadowLayout.setShadowRadius(5.0f * GraphicLib.s_fScale);
			shadowLayout.setShadowDistance(GraphicLib
					.getShadowSize(m_objAtom.getRect().getWidth()));
			shadowLayout.setShadowColor(Color.DKGRAY);
			shadowLayout.addView(m_objView);
			// The same full distance goes to the atom through setshadowedlength, and onDraw later
			// uses it to trim width and height.
			m_shadowdistance = shadowLayout.getfullDistance();
			m_objAtom.setshadowedlength(shadowLayout.getfullDistance());
			addView(shadowLayout, LayoutParams);
		} else
			addView(m_objView, LayoutParams);
	}

	/**
	 * reset requires setLandStyle first. The bReset flag it sets is never cleared in this class,
	 * so every following draw uses the initial title and writes it back.
	 */
	public void reset(String initTitleValue) {
		m_objAttrib.setTitle(initTitleValue);
		((RoundSquareView) m_objView).bReset = true;
	}

	public void viewInvalidate() {
		m_objView.invalidate();
	}

	/**
	 * The attribute must be set before any draw or text call, since drawItem, reset and non-scroll
	 * getValue dereference it; the keys cached here can later be overridden by the set*Key
	 * methods.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (RoundSquareAttrib) attrib;
		nBrushKey = m_objAttrib.getBrushKey();
		nFontKey = m_objAttrib.getFontKey();
		nPenKey = m_objAttrib.getPenKey();
	}

	public void setScrollRect(Rect scrollRect) {
		m_objScrollRect = scrollRect;
	}

	public void drawItem(Paint graphic, Canvas canvas, Rect atomRect, boolean isInitValue) {
		Paint brush = graphic;

		// Style
		RoundSquareAttrib clsAttrib = m_objAttrib;
		if (clsAttrib.isBrushFill()) {
			// Brush Style Set
			GraphicLib.setBrushStyle(brush, clsAttrib.getBrush(nBrushKey));
			brush.setAntiAlias(true);
			// Scaling the stroke width and insetting by half of it keeps the stroke inside the
			// rect. For example, a width of 2 at scale 2 becomes 4, and each side moves in by 2.
			brush.setStrokeWidth(brush.getStrokeWidth() * GraphicLib.s_fScale);
			atomRect.inset((int) (brush.getStrokeWidth() / 2), (int) (brush.getStrokeWidth() / 2));
			// Fill Round Rect
			canvas.drawRoundRect(new RectF(atomRect), m_objAtom.getArcSize().getWidth() * GraphicLib.s_fScale,
					m_objAtom.getArcSize().getHeight() * GraphicLib.s_fScale, brush);
		}
		if (clsAttrib.isPenFill()) {
			// Pen Style Set
			GraphicLib.setPenStyle(brush, clsAttrib.getPen(nPenKey));
			brush.setAntiAlias(true);
			brush.setStrokeWidth(brush.getStrokeWidth() * GraphicLib.s_fScale);
			// The pen pass insets again from the rect the brush pass already shrank, and atomRect
			// is the caller's own object, so the text area ends up inside both insets.
			atomRect.inset((int) (brush.getStrokeWidth() / 2),
					(int) (brush.getStrokeWidth() / 2));
			// Draw Round Rect
			canvas.drawRoundRect(new RectF(atomRect), m_objAtom.getArcSize().getWidth() * GraphicLib.s_fScale,
					m_objAtom.getArcSize().getHeight() * GraphicLib.s_fScale, brush);
		}
		// Draw Text
		// Font Style Set
		ObjectFont font = clsAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(brush, font);
		int nAlign = clsAttrib.getAlign();
		int nLineAlign = clsAttrib.getLineAlign();

		String strOutputValue = clsAttrib.getTitle();
		// A non-empty scroll display value wins over the attribute title.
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
		
		// The init-value step sits after the animation branch, so an animation that returns early
		// skips it; otherwise it replaces the text with the initial title and stores that as the
		// title.
		if(isInitValue){
			strOutputValue = m_objAttrib.getInitTitleValue();
			m_objAttrib.setTitle(strOutputValue);
		}
		// The atom's getDisplayValue transforms the chosen text just before it is drawn.
		strOutputValue=m_objAtom.getDisplayValue(strOutputValue);
				
		// Text Draw
		GraphicLib.drawMultiLineInputText(graphic, canvas, strOutputValue, atomRect, nAlign, nLineAlign);
	}

	public View getObjView() {
		return m_objView;
	}

	public String getValue() {
		if(m_objAtom.getScrollAtom() != null) {
			return strScrollDisplayValue;
		} else {
			return m_objAttrib.getTitle();
		}
	}

	/**
	 * Scroll mode keeps the value locally while other atoms write it to the attribute title;
	 * either way the inner view is invalidated so onDraw repaints.
	 */
	public void setValue(String value) {
		if(m_objAtom.getScrollAtom() != null) {
			strScrollDisplayValue = value;
			m_objView.invalidate();
		} else {
			m_objAttrib.setTitle(value);
			m_objView.invalidate();
		}
	}

	/**
	 * The stored row is what the gesture handlers use for non-extension scrollables.
	 */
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

	public RoundSquareAttrib getAttrib() {
		return m_objAttrib;
	}

	public void onDrawReport(Paint brush, Canvas canvas, Rect rc) {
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

	public void resetBackgroundResource(Rect objRect) {
	}

	public void hideSoftInputWindow() {
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * getContext() is usable here because field initializers run after the super(context) call in
	 * the constructor.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		public boolean onSingleTapUp(MotionEvent event) {
			Scrollable scroll = m_objAtom.getScrollAtom();
			if (scroll != null) {
				// An ExtensionScrollAtom resolves the selected row through getViewPosition. Any
				// other scrollable uses the stored row index for both the hit test and the
				// selection.
				if (scroll instanceof ExtensionScrollAtom) {
					scroll.setSelectedRow(((ExtensionScrollAtom) scroll)
							.getViewPosition(this));
				} else {
					int nScrollPos = getScrollRowPos();
					scroll.setHitTestRow(nScrollPos);
					scroll.setSelectedRow(nScrollPos);
				}
			}
			// Selection happens before performClick so the atom view's click listeners observe the
			// updated row, and returning true marks the tap as handled.
			m_objAtom.getAtomView().performClick();
			return true;
		}

		// A long press selects the row and then fires a long-click on the atom view.
		public void onLongPress(MotionEvent e) {
			Scrollable scroll = m_objAtom.getScrollAtom();
			if (scroll != null) {
				if (scroll instanceof ExtensionScrollAtom) {
					scroll.setSelectedRow(((ExtensionScrollAtom) scroll)
							.getViewPosition(this));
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

	private class RoundSquareView extends AtomView {
		private int m_nRowIndex = 0;
		private int m_nColIndex = -1;
		public boolean bReset = false;

		public RoundSquareView(Context context) {
			super(context);
		}

		/**
		 * Dimensions come from the scroll rect when both it and the scroll atom exist, and from
		 * the atom rect otherwise. Each is scaled, reduced by 1 and, with a shadow, reduced by the
		 * shadow distance: for example, a width of 80 at scale 2 gives 159, and a distance of 6
		 * leaves 153.
		 */
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas,m_objAtom);

			// A new anti-aliased Paint per frame means styles applied in drawItem never carry over
			// into the next frame.
			Paint brush = new Paint();
			brush.setAntiAlias(true);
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

			rect.set(0, 0, width, height);
			drawItem(brush, canvas, rect, bReset);
		}
	}
}
