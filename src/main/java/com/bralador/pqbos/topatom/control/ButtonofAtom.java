/*
 * Wraps one Button that fills this frame and styles it from the atom's ActionAttrib. setLandStyle
 * sets the title and font, then calls resetBackgroundResource, which builds the normal and pressed
 * drawables from image keys or a back colour. The back key, over key and colour setters only store
 * values, so they show only at the next resetBackgroundResource. The last size passed there is
 * kept in m_rcBack, so a later setLandStyle rebuilds the images at that same size.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * The view of an Action atom: a frame holding one button. The button shows the title in the
 * atom's font over its back image or colour, and its over image while pressed.
 */
public class ButtonofAtom extends FrameLayout {

	private final Action	m_objAtom;
	private ActionAttrib	m_objAttrib;
	private final Button	m_wndButton;
	private int				m_nBackKey			= -1;	// image keys set by script; -1 uses the attrib's
	private int				m_nOverKey			= -1;
	private int				m_nColor			= 0;	// back colour set by script; 0 uses the attrib's
	private String			m_strImagePath		= "";
	private String			m_strOverimagePath	= "";
	/**
	 * Set by setScrollPosition; stays -1 until then.
	 */
	private int				m_nRowIndex			= -1;
	/**
	 * Last rect given to resetBackgroundResource; null means images keep their own size.
	 */
	private Rect			m_rcBack			= null;

	public ButtonofAtom(Context context, Action objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_wndButton = new Button(context);
		// The padding and the zero minimums let the button shrink to small atom rects; TextView's
		// setMinWidth and View's setMinimumWidth are separate floors, so both are cleared.
		m_wndButton.setAllCaps(false);
		m_wndButton.setPadding(0, 0, 0, 0);
		m_wndButton.setMinWidth(0);
		m_wndButton.setMinHeight(0);
		m_wndButton.setMinimumWidth(0);
		m_wndButton.setMinimumHeight(0);
		addView(m_wndButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// m_rcBack is still null here, so the first images are built at their own size.
		setLandStyle(objAtom.getAttrib());
	}

	/** The view that takes the clicks. */
	public Button getButtonAtomView() {
		return m_wndButton;
	}

	public Button getButtonView() {
		return m_wndButton;
	}

	public void setLandStyle(Attrib objAttrib) {
		// Null passes the cast and leaves the button unstyled; any other Attrib subtype throws
		// ClassCastException.
		m_objAttrib = (ActionAttrib) objAttrib;
		if (m_objAttrib == null)
			return;
		m_wndButton.setText(m_objAttrib.getTitle());
		GraphicLib.setFontStyle(m_wndButton, m_objAttrib.getFont(m_objAttrib.getFontKey()), m_objAttrib.isDisable());
		resetBackgroundResource(m_rcBack);
	}

	/** Builds the back and over states for the given size; null keeps the images' own size. */
	public void resetBackgroundResource(Rect rc) {
		// Stored before the null check, so a later setLandStyle reuses this size.
		m_rcBack = rc;
		if (m_objAttrib == null)
			return;
		// A script key of -1 falls back to the attrib's image or rollover key.
		Drawable objBack = getKeyDrawable(m_nBackKey != -1 ? m_nBackKey : m_objAttrib.getImageKey(), rc);
		Drawable objOver = getKeyDrawable(m_nOverKey != -1 ? m_nOverKey : m_objAttrib.getRolloverKey(), rc);
		// Only without a back image does the colour path run; with one, objOver stays whatever
		// getKeyDrawable returned.
		if (objBack == null) {
			int nColor = m_nColor;
			// 0 counts as "not set", so a script colour of 0 cannot override the attrib's back
			// colour.
			if (nColor == 0 && m_objAttrib.getBackColor() != null)
				nColor = m_objAttrib.getBackColor().getARGB();
			objBack = new ColorDrawable(nColor);
			if (objOver == null)
				objOver = new ColorDrawable(darker(nColor));
		}
		GraphicLib.setBackgroundDrawable(m_wndButton, objOver, objBack);
	}

	private Drawable getKeyDrawable(int nKey, Rect rc) {
		// A negative key means no image.
		if (nKey < 0)
			return null;
		ObjectImage objImage = m_objAttrib.getImage(nKey);
		if (objImage == null || objImage.getImage() == null)
			return null;
		Bitmap objBitmap = objImage.getImage();
		// Scales only when rc has a positive width and height, e.g. a 0x40 rect keeps the bitmap's
		// own size.
		if (rc != null && rc.width() > 0 && rc.height() > 0)
			objBitmap = Bitmap.createScaledBitmap(objBitmap, rc.width(), rc.height(), true);
		return new BitmapDrawable(getResources(), objBitmap);
	}

	private static int darker(int nColor) {
		Color objColor = new Color(nColor);
		// Each colour channel is multiplied by 3/4 with integer division, and alpha is kept; e.g.
		// 200,100,41 becomes 150,75,30.
		return new Color(objColor.getRed() * 3 / 4, objColor.getGreen() * 3 / 4, objColor.getBlue() * 3 / 4, objColor.getAlpha()).getARGB();
	}

	public void setBackKey(int nKey) {
		m_nBackKey = nKey;
	}

	public void setOverKey(int nKey) {
		m_nOverKey = nKey;
	}

	public void setnColor(int nColor) {
		m_nColor = nColor;
	}

	public String getImagePath() {
		return m_strImagePath;
	}

	public void setImagePath(String strPath) {
		m_strImagePath = strPath;
	}

	public String getOverimagePath() {
		return m_strOverimagePath;
	}

	public void setOverimagePath(String strPath) {
		m_strOverimagePath = strPath;
	}

	public String getText() {
		return m_wndButton.getText().toString();
	}

	public void setText(String strText) {
		m_wndButton.setText(strText);
	}

	public void setFont(ObjectFont objFont, String strTitle) {
		// The disabled look follows the button's current enabled flag.
		GraphicLib.setFontStyle(m_wndButton, objFont, !m_wndButton.isEnabled());
		m_wndButton.setText(strTitle);
	}

	/**
	 * The font is not restyled here; setButtonTextColor does that.
	 */
	public void setButtonAtomEnbale(boolean bEnable) {
		m_wndButton.setEnabled(bEnable);
	}

	/** The text is shown at half strength while disabled. */
	public void setButtonTextColor(boolean bEnable) {
		if (m_objAttrib != null)
			GraphicLib.setFontStyle(m_wndButton, m_objAttrib.getFont(m_objAttrib.getFontKey()), !bEnable);
	}

	/**
	 * The column is ignored.
	 */
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
	}

	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public void onDestroyProc() {
		m_wndButton.setBackground(null);
		m_wndButton.setOnClickListener(null);
		m_wndButton.setOnLongClickListener(null);
	}
}
