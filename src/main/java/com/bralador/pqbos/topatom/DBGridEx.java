package com.bralador.pqbos.topatom;

import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * A data grid; besides showing found rows it takes rows imported from a spreadsheet.
 */
public class DBGridEx extends Browse
{
	/** Shows the imported rows (string arrays) from row nStartIndex of the data on. */
	@Override
	public boolean SetExcelValue(CObArray oaValue, int nStartIndex)
	{
		// Returns false and leaves the grid as it is when nothing lies at or after nStartIndex:
		// with 3 rows, a start of 3 is rejected.
		if (oaValue == null || oaValue.size() <= nStartIndex)
			return false;
		m_wndBrowse.clearListView();
		BrowseAttrib pAttrib = (BrowseAttrib) m_pAttrib;
		int nBackColor = pAttrib.getBackColor().getRGB();
		for (int i = nStartIndex; i < oaValue.size(); i++)
			m_wndBrowse.addListViewItem(new ArrayList<String>((CStringArray) oaValue.get(i)), 0xFF000000, nBackColor);
		return true;
	}
}
