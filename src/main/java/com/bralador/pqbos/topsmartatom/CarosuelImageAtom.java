package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topsmartatom.control.CarouselImageofAtom;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Image carousel: a browse whose search result shows one image per row. Each row's first binary
 * column is its image; without one, the first column is taken as the image's path or URL.
 */
public class CarosuelImageAtom extends Browse {

	private CarouselImageofAtom			m_wndCarousel;
	private final ArrayList<CStringArray>	m_alAtomalRows = new ArrayList<CStringArray>();
	private final ArrayList<Object>			m_alImages = new ArrayList<Object>();		// byte[] or path, per row

	public CarosuelImageAtom() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndCarousel = new CarouselImageofAtom(context, this);
		// the pager is built empty; a search builds it again with its rows
		m_wndCarousel.setObjectView(0);
		m_wndCarousel.setLandstyle();
		return m_wndCarousel;
	}

	/** The text of each row of the last search, column by column. */
	public ArrayList<CStringArray> getAtomalRows() {
		return m_alAtomalRows;
	}

	/** Runs the carousel's search, as the form does for a browse on opening. */
	public void DirectExecute() {
		m_objDoc.getActionManager().executeBrowseActionNoThread(getVarName(), new BrowseActionParam());
	}

	@Override
	public void setSearchData(JCursorDBTable objCursor, boolean bAppend, String[] arParam) {
		// Appending keeps the earlier rows, so the images stay indexed by row. A fresh search
		// clears both lists together.
		if (!bAppend) {
			m_alAtomalRows.clear();
			m_alImages.clear();
		}

		JBinDataTable objTable = objCursor.TABLE;
		// A null table adds no rows, but the pager is still rebuilt, so a fresh search without a
		// table empties it.
		for (int nRow = 0; objTable != null && nRow < objTable.rowCount; nRow++) {
			CStringArray saRow = new CStringArray();
			Object objImage = null;
			for (int nCol = 0; nCol < objTable.colCount; nCol++) {
				Object objValue = objTable.rowData[nRow][nCol];
				// Only the first binary column becomes the image. Every binary cell shows as "" in
				// the row text.
				if (objValue instanceof byte[]) {
					if (objImage == null)
						objImage = objValue;
					saRow.add("");
				} else {
					saRow.add(objValue == null ? "" : String.valueOf(objValue));
				}
			}
			// Without a binary column, the first column's text is the image, e.g. a row ("a.png",
			// "x") shows a.png. A row with no columns keeps a null image.
			if (objImage == null && !saRow.isEmpty())
				objImage = saRow.get(0);
			m_alAtomalRows.add(saRow);
			m_alImages.add(objImage);
		}

		// Rows found before the view exists are kept, but they are drawn only by a search after
		// createControl.
		if (m_wndCarousel == null)
			return;
		// the pager's pages are fixed when it is made, so it is made again for the new rows
		m_wndCarousel.removeAllViews();
		m_wndCarousel.setObjectView(m_alAtomalRows.size());
		m_wndCarousel.setLandstyle();
		for (int i = 0; i < m_alImages.size(); i++) {
			Object objImage = m_alImages.get(i);
			if (objImage instanceof byte[])
				m_wndCarousel.addValue((byte[]) objImage, i);
			else
				m_wndCarousel.addValue((String) objImage, i);
		}
	}
}
