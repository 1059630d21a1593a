/*
 * Serves a combo's choices as text rows, using the platform spinner layouts. getView and
 * getDropDownView both pass the row through style, so the closed combo and its open list use the
 * attrib's font and disabled look.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ComboAttrib;

import java.util.ArrayList;

/**
 * The choices of a combo: arAdapter holds the texts shown, in the combo's font.
 */
public class ComboAdapter extends ArrayAdapter<String> {

	/**
	 * The same list passed to super, so changes to it show after notifyDataSetChanged.
	 */
	public final ArrayList<String>	arAdapter;
	private final ComboAttrib		m_objAttrib;

	public ComboAdapter(Context context, ArrayList<String> alItems, ComboAttrib objAttrib) {
		super(context, android.R.layout.simple_spinner_item, alItems);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arAdapter = alItems;
		m_objAttrib = objAttrib;
	}

	@Override
	public View getView(int nPosition, View objConvert, ViewGroup objParent) {
		return style(super.getView(nPosition, objConvert, objParent));
	}

	@Override
	public View getDropDownView(int nPosition, View objConvert, ViewGroup objParent) {
		return style(super.getDropDownView(nPosition, objConvert, objParent));
	}

	/**
	 * Leaves rows that are not TextViews unchanged.
	 */
	private View style(View objView) {
		if (objView instanceof TextView && m_objAttrib != null)
			GraphicLib.setFontStyle((TextView) objView, m_objAttrib.getFont(m_objAttrib.getFontKey()), m_objAttrib.isDisable());
		return objView;
	}
}
