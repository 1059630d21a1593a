package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Browse;

import java.util.ArrayList;

/**
 * The view of a Browse atom: a list of rows, each a line of columns in the atom's font, every
 * row with its own text and back colour. A filter text can narrow the rows shown.
 */
public class BrowseofAtom extends ListView {

	protected final Browse				m_objAtom;
	private final ArrayList<String[]>	m_alRows		= new ArrayList<String[]>();
	/**
	 * Indexed like m_alRows; both lists are always added to and cleared together.
	 */
	private final ArrayList<int[]>		m_alColors		= new ArrayList<int[]>();	// text, back
	/**
	 * Holds indexes into m_alRows, and adapter positions map through it. Rebuilt by refreshRows.
	 */
	private final ArrayList<Integer>	m_alShown		= new ArrayList<Integer>();	// rows passing the filter
	private String						m_strFilter		= "";
	private final RowAdapter			m_objAdapter	= new RowAdapter();

	public BrowseofAtom(Context context, Browse objAtom) {
		super(context);
		m_objAtom = objAtom;
		setAdapter(m_objAdapter);
	}

	/** Adds a row of column texts at the end, in the given colours. */
	public void addListViewItem(ArrayList<String> alRow, int nForeColor, int nBackColor) {
		// The row is copied into an array, so later changes to alRow are not seen.
		m_alRows.add(alRow.toArray(new String[0]));
		m_alColors.add(new int[] { nForeColor, nBackColor });
		// Every added row rescans all rows against the filter.
		refreshRows();
	}

	public void clearListView() {
		m_alRows.clear();
		m_alColors.clear();
		refreshRows();
	}

	/** Shows only the rows with a column containing strFilter; an empty filter shows all. */
	public void setFilter(String strFilter) {
		m_strFilter = strFilter == null ? "" : strFilter;
		refreshRows();
	}

	private void refreshRows() {
		m_alShown.clear();
		for (int i = 0; i < m_alRows.size(); i++) {
			// An empty filter shows every row. Otherwise one column containing the filter is
			// enough, case-sensitive: filter "ab" shows {"x", "cab"}. Null columns never match.
			boolean bMatch = m_strFilter.isEmpty();
			for (String strColumn : m_alRows.get(i))
				bMatch |= strColumn != null && strColumn.contains(m_strFilter);
			if (bMatch)
				m_alShown.add(i);
		}
		m_objAdapter.notifyDataSetChanged();
	}

	public int getRowSize() {
		return m_alRows.size();
	}

	/**
	 * nRow counts all rows, not only those the filter shows.
	 */
	public String[] getRowValue(int nRow) {
		return m_alRows.get(nRow);
	}

	/** One line per row, its columns sharing the width. */
	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_alShown.size();
		}

		@Override
		public Object getItem(int nPosition) {
			return m_alRows.get(m_alShown.get(nPosition));
		}

		@Override
		public long getItemId(int nPosition) {
			// The id is the shown position, not the row's index in m_alRows.
			return nPosition;
		}

		@Override
		public View getView(int nPosition, View objConvert, ViewGroup objParent) {
			String[] arRow = m_alRows.get(m_alShown.get(nPosition));
			int[] arColor = m_alColors.get(m_alShown.get(nPosition));
			// A new line is built on every call; objConvert is not reused.
			LinearLayout objLine = new LinearLayout(getContext());
			objLine.setBackgroundColor(arColor[1]);
			Attrib objAttrib = m_objAtom.getAttrib();
			for (String strColumn : arRow) {
				TextView objText = new TextView(getContext());
				if (objAttrib != null)
					GraphicLib.setFontStyle(objText, objAttrib.getFont(objAttrib.getFontKey()));
				objText.setTextColor(arColor[0]);
				objText.setText(strColumn);
				objText.setSingleLine(true);
				GraphicLib.setPadding(objText, 4, 2, 4, 2);
				// Width 0 with weight 1 gives every column an equal share: three columns get a
				// third each.
				objLine.addView(objText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			return objLine;
		}
	}
}
