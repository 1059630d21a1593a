package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqbos.topwebatom.WebBoard;

import java.util.ArrayList;

/**
 * View of a web board: the posts as a list, one line per row, and, when the board shows pages, a
 * bar to step through them. Row taps go to the board unless clicks are switched off while the
 * form scrolls.
 */
public class WebBoardofAtom extends LinearLayout
{
	/** The board's list; it tells whether it can still scroll in a direction. */
	public static class BoardListView extends ListView
	{
		public BoardListView(Context context)
		{
			super(context);
		}

		/** True when the list can scroll further for a move of nDistanceY (positive: down). */
		public boolean canScroll(int nDistanceY)
		{
			// Negative values ask about scrolling up, positive about scrolling down, as
			// canScrollVertically defines.
			return canScrollVertically(nDistanceY);
		}
	}

	private WebBoard m_objBoard;
	private BoardListView m_wndList;
	private ArrayAdapter<String> m_objAdapter;
	private LinearLayout m_wndPageBar;
	private TextView m_wndPage;
	private ArrayList<String> m_alLines = new ArrayList<String>();
	private int m_nRowsPerPage = 0;			// 0: all rows in one list
	private int m_nPage = 0;
	private boolean m_bClickOn = true;

	public WebBoardofAtom(Context context, WebBoard objBoard)
	{
		super(context);
		m_objBoard = objBoard;
		setOrientation(VERTICAL);

		m_wndList = new BoardListView(context);
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		m_wndList.setAdapter(m_objAdapter);
		m_wndList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int nPosition, long lId) {
				if (m_bClickOn)
					m_objBoard.onRowClick(m_nPage * Math.max(m_nRowsPerPage, 0) + nPosition);
			}
		});
		// Height 0 with weight 1 lets the list fill the space above the page bar.
		addView(m_wndList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		m_wndPageBar = new LinearLayout(context);
		m_wndPageBar.setGravity(Gravity.CENTER);
		Button wndPrev = new Button(context);
		wndPrev.setText("<");
		wndPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(m_nPage - 1);
			}
		});
		m_wndPage = new TextView(context);
		Button wndNext = new Button(context);
		wndNext.setText(">");
		wndNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(m_nPage + 1);
			}
		});
		m_wndPageBar.addView(wndPrev);
		m_wndPageBar.addView(m_wndPage);
		m_wndPageBar.addView(wndNext);
		m_wndPageBar.setVisibility(GONE);
		addView(m_wndPageBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public BoardListView getBrowseListView()
	{
		return m_wndList;
	}

	public void setClickOff()	{	m_bClickOn = false;	}
	public void setClickOn()	{	m_bClickOn = true;	}

	/** Shows the rows, each one line of its columns; bAppend adds them to the rows shown. */
	public void setRows(ArrayList<String[]> alRows, boolean bAppend)
	{
		if (!bAppend)
			m_alLines.clear();
		for (String[] arRow : alRows)
			m_alLines.add(android.text.TextUtils.join("   ", arRow));
		// An append stays on the current page; fresh rows go back to the first page.
		showPage(bAppend ? m_nPage : 0);
	}

	/** Splits the rows into pages of the given size and shows the page bar. */
	public void setPaging(int nRowsPerPage)
	{
		m_nRowsPerPage = nRowsPerPage;
		// A page size of 0 or less hides the bar and shows all rows.
		m_wndPageBar.setVisibility(nRowsPerPage > 0 ? VISIBLE : GONE);
		showPage(0);
	}

	private void showPage(int nPage)
	{
		// Ceiling division: 25 rows at 10 per page give 3 pages. No rows still count as one page,
		// shown as "1 / 1".
		int nPageCount = (m_nRowsPerPage > 0) ? Math.max(1, (m_alLines.size() + m_nRowsPerPage - 1) / m_nRowsPerPage) : 1;
		// Clamped, so the buttons cannot step past the first or last page.
		m_nPage = Math.max(0, Math.min(nPage, nPageCount - 1));
		int nFrom = (m_nRowsPerPage > 0) ? m_nPage * m_nRowsPerPage : 0;
		int nTo = (m_nRowsPerPage > 0) ? Math.min(m_alLines.size(), nFrom + m_nRowsPerPage) : m_alLines.size();
		m_objAdapter.clear();
		// The clamp keeps nFrom and nTo inside the list, so subList does not throw.
		m_objAdapter.addAll(m_alLines.subList(nFrom, nTo));
		m_wndPage.setText((m_nPage + 1) + " / " + nPageCount);
	}
}
