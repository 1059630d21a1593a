package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scrollable;

/**
 * The compact stand-in of an Input too low to edit in place: it shows the value, and a tap marks
 * it as the focused input so the form opens its editor (the dual view or smart input). It shows
 * the pressed look while its input has the focus.
 */
public class AlterView extends TextView {

	private Input		m_objOwner		= null;
	/**
	 * -1 means the input is not in a scroll row, so a click leaves the selected row alone.
	 */
	private int			m_nScrollRow	= -1;
	private GradientDrawable	m_objNormal	= new GradientDrawable();

	public AlterView(Context context) {
		super(context);
		setSingleLine(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_objOwner == null)
					return;
				Scrollable objScroll = m_objOwner.getScrollAtom();
				// The row is selected before the focus moves, so the scroll points at this input's
				// row.
				if (objScroll != null && m_nScrollRow >= 0)
					objScroll.setSelectedRow(m_nScrollRow);
				m_objOwner.getDocument().setFocusAtom(m_objOwner);
				m_objOwner.getDocument().setAtomHitTest(true);
				// The pressed look stays until resetFocusControl or lostFocusControl puts
				// m_objNormal back.
				setBackgroundResource(R.drawable.alterview_pressed);
			}
		});
	}

	public void setOwnerAtom(Input objOwner) {
		m_objOwner = objOwner;
	}

	public void setScrollRow(int nRow) {
		m_nScrollRow = nRow;
	}

	/** The input's font, alignment, back and border colours. */
	public void setLandStyle(Attrib objAttrib) {
		InputAttrib objInputAttrib = (InputAttrib) objAttrib;
		GraphicLib.setFontStyle(this, objInputAttrib.getFont(objInputAttrib.getFontKey()), objInputAttrib.isDisable());
		GraphicLib.setTextContenAlign(this, objInputAttrib.getHorzAlign(), objInputAttrib.getAlign());
		// A fresh drawable each time, so an old colour or border is not kept when the attrib has
		// none.
		m_objNormal = new GradientDrawable();
		if (objInputAttrib.getBackColor() != null)
			m_objNormal.setColor(objInputAttrib.getBackColor().getARGB());
		if (objInputAttrib.getColorBorder() != null)
			m_objNormal.setStroke(Math.max(1, (int) GraphicLib.s_fScale), objInputAttrib.getColorBorder().getARGB());
		m_objNormal.setCornerRadius(objInputAttrib.getBorderRadius() * GraphicLib.s_fScale);
		setBackground(m_objNormal);
	}

	/** Back to the normal look when another control takes the focus. */
	public void resetFocusControl() {
		setBackground(m_objNormal);
	}

	/** The input lost the focus: normal look, and no focus held here. */
	public void lostFocusControl() {
		resetFocusControl();
		clearFocus();
	}

	public String getValue() {
		return getText().toString();
	}

	public void onDestroyProc() {
		// After this, clicks do nothing and the view no longer holds the atom.
		setOnClickListener(null);
		m_objOwner = null;
	}
}
