/*
 * Gives DiffUtil the old and new rows of an extension scroll so the adapter can update only what
 * changed. The caller sets the old and new string rows with the setters, and optionally the other
 * kinds, before the diff runs. Each size adds one leading position when the attrib has an input
 * row. Positions are matched one to one, and contents are then compared kind by kind.
 */
package com.bralador.pqbos.topatom.extra;

import androidx.recyclerview.widget.DiffUtil;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares the old and new rows of an extension scroll for DiffUtil: the text rows always, and
 * the image, radio, check and range-slider rows that were given. Rows are the same item at the
 * same position; their contents are the same when every list given holds equal values there.
 */
public class ExtensionScrollCallback extends DiffUtil.Callback {

	/**
	 * Read again at each size and contents call, so the old and new lists always use the current
	 * input-row setting.
	 */
	private final ExtensionScrollAtom				m_objAtom;
	/**
	 * These start empty rather than null, so the sizes work even if no setter is called.
	 */
	private ArrayList<ArrayList<String>>			m_alOldStr		= new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>>			m_alNewStr		= new ArrayList<ArrayList<String>>();
	/**
	 * A kind whose old or new list is left null is not compared at all.
	 */
	private ArrayList<HashMap<String, byte[]>>		m_alOldImage	= null;
	private ArrayList<HashMap<String, byte[]>>		m_alNewImage	= null;
	private ArrayList<HashMap<String, String>>		m_alOldRadio	= null;
	private ArrayList<HashMap<String, String>>		m_alNewRadio	= null;
	private ArrayList<HashMap<String, Boolean>>		m_alOldCheck	= null;
	private ArrayList<HashMap<String, Boolean>>		m_alNewCheck	= null;
	private ArrayList<HashMap<String, float[]>>		m_alOldRange	= null;
	private ArrayList<HashMap<String, float[]>>		m_alNewRange	= null;

	public ExtensionScrollCallback(ExtensionScrollAtom objAtom) {
		m_objAtom = objAtom;
	}

	public void setOldStrDatas(ArrayList<ArrayList<String>> al)				{	m_alOldStr = al;	}
	public void setNewStrDatas(ArrayList<ArrayList<String>> al)				{	m_alNewStr = al;	}
	public void setOldImageDatas(ArrayList<HashMap<String, byte[]>> al)		{	m_alOldImage = al;	}
	public void setNewImageDatas(ArrayList<HashMap<String, byte[]>> al)		{	m_alNewImage = al;	}
	public void setOldRadioDatas(ArrayList<HashMap<String, String>> al)		{	m_alOldRadio = al;	}
	public void setNewRadioDatas(ArrayList<HashMap<String, String>> al)		{	m_alNewRadio = al;	}
	public void setOldCheckDatas(ArrayList<HashMap<String, Boolean>> al)	{	m_alOldCheck = al;	}
	public void setNewCheckDatas(ArrayList<HashMap<String, Boolean>> al)	{	m_alNewCheck = al;	}
	public void setOldRangeSliderDatas(ArrayList<HashMap<String, float[]>> al)	{	m_alOldRange = al;	}
	public void setNewRangeSliderDatas(ArrayList<HashMap<String, float[]>> al)	{	m_alNewRange = al;	}

	/** The rows count as the adapter counts them: with the input row when the scroll has one. */
	private int getRowOffset() {
		// Example: with the input row on and 3 old rows, getOldListSize gives 4, and position 0 is
		// the input row.
		return ((ExtensionScrollAttrib) m_objAtom.getAttrib()).getInputRow() ? 1 : 0;
	}

	@Override
	public int getOldListSize() {
		return m_alOldStr.size() + getRowOffset();
	}

	@Override
	public int getNewListSize() {
		return m_alNewStr.size() + getRowOffset();
	}

	@Override
	public boolean areItemsTheSame(int nOldPosition, int nNewPosition) {
		// Because items match only by position, DiffUtil reports changes and inserts or removals
		// at the end, never moves.
		return nOldPosition == nNewPosition;
	}

	@Override
	public boolean areContentsTheSame(int nOldPosition, int nNewPosition) {
		// Example: with the input row on, position 2 maps to data row 1.
		int nOld = nOldPosition - getRowOffset();
		int nNew = nNewPosition - getRowOffset();
		// Only the input row maps below zero; it equals only itself.
		if (nOld < 0 || nNew < 0)
			return nOld == nNew;
		return same(m_alOldStr, m_alNewStr, nOld, nNew)
				&& sameMaps(m_alOldImage, m_alNewImage, nOld, nNew)
				&& sameMaps(m_alOldRadio, m_alNewRadio, nOld, nNew)
				&& sameMaps(m_alOldCheck, m_alNewCheck, nOld, nNew)
				&& sameMaps(m_alOldRange, m_alNewRange, nOld, nNew);
	}

	private static <T> boolean same(ArrayList<T> alOld, ArrayList<T> alNew, int nOld, int nNew) {
		// A row past the end of one list is equal only if it is also past the end of the other,
		// e.g. when the image list is shorter than the text rows.
		if (nOld >= alOld.size() || nNew >= alNew.size())
			return nOld >= alOld.size() && nNew >= alNew.size();
		return alOld.get(nOld) == null ? alNew.get(nNew) == null : alOld.get(nOld).equals(alNew.get(nNew));
	}

	/** Maps of arrays compare by the arrays' contents. */
	private static <V> boolean sameMaps(ArrayList<HashMap<String, V>> alOld, ArrayList<HashMap<String, V>> alNew, int nOld, int nNew) {
		if (alOld == null || alNew == null)
			return true;
		if (nOld >= alOld.size() || nNew >= alNew.size())
			return nOld >= alOld.size() && nNew >= alNew.size();
		HashMap<String, V> hmOld = alOld.get(nOld);
		HashMap<String, V> hmNew = alNew.get(nNew);
		if (hmOld == null || hmNew == null)
			return hmOld == hmNew;
		if (!hmOld.keySet().equals(hmNew.keySet()))
			return false;
		for (Map.Entry<String, V> objEntry : hmOld.entrySet()) {
			// Wrapping each value in a one-element array makes deepEquals compare byte[] and
			// float[] by contents, other values by equals, and null equal to null.
			if (!Arrays.deepEquals(new Object[] { objEntry.getValue() }, new Object[] { hmNew.get(objEntry.getKey()) }))
				return false;
		}
		return true;
	}
}
