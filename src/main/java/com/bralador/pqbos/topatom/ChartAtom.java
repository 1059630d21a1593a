package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

/**
 * A bar chart of the rows of a query or of another atom's data, drawn on the form: the first
 * column names the bars, each number column is a series of bars.
 */
public class ChartAtom extends Browse
{
	/**
	 * Series colors go by the position of the series, so the sixth series takes the first color
	 * again.
	 */
	private static final int[]	s_arSeriesColor = { 0xFF4169E1, 0xFFE9573F, 0xFF3CB371, 0xFFF6BB42, 0xFF967ADC };

	/**
	 * Column names and the column count come from this table; an append keeps the first table, so
	 * the names stay those of the first.
	 */
	private JBinDataTable		m_objChartTable;
	private Object[][]			m_arRowData;							// the rows drawn
	private int					m_nRowCount = 0;
	private ArrayList<Integer>	m_alSeries = new ArrayList<Integer>();	// the number columns drawn
	private boolean				m_bToolBar = false;						// show the series names
	private boolean				m_bPaused = false;

	/** The chart is drawn on the form; it has no view of its own. */
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		return null;
	}

	/**
	 * Makes the chart of a table: the columns named in arCols, or every column after the first
	 * when arCols is null; bAppend adds the rows to those drawn.
	 */
	public void makeChart(JBinDataTable objTable, String[] arCols, boolean bAppend)
	{
		// Rows are added only to a chart that already has a table with the same column count;
		// anything else replaces the rows.
		if (bAppend && m_objChartTable != null && m_objChartTable.colCount == objTable.colCount)
		{
			// The old rows come first and the new ones follow: 3 drawn rows plus 2 new rows give
			// 5, with the new ones at 3 and 4.
			Object[][] arRows = new Object[m_nRowCount + objTable.rowCount][];
			System.arraycopy(m_arRowData, 0, arRows, 0, m_nRowCount);
			System.arraycopy(objTable.rowData, 0, arRows, m_nRowCount, objTable.rowCount);
			m_arRowData = arRows;
			m_nRowCount = arRows.length;
		}
		else
		{
			m_objChartTable = objTable;
			m_arRowData = objTable.rowData;
			m_nRowCount = objTable.rowCount;
		}

		// The series are rebuilt on every call. Column 0 names the bars, so it is never a series.
		m_alSeries.clear();
		for (int j = 1; j < objTable.colCount; j++)
		{
			if (arCols == null || StringLib.findIndexOf(objTable.colName[j], arCols) != -1)
				m_alSeries.add(j);
		}
		fireInvalidate();
	}

	/** Shows or hides the names of the series above the bars. */
	public void makeToolBar(boolean bShow)
	{
		m_bToolBar = bShow;
		fireInvalidate();
	}

	public void onClickProc()
	{
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
	}

	public void onDobleTapProc()
	{
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 54, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, null);
	}

	/** While the form is paused the chart is not drawn. */
	public void onPauseProc()
	{
		m_bPaused = true;
	}

	public void onResumeProc()
	{
		m_bPaused = false;
		fireInvalidate();
	}

	private void fireInvalidate()
	{
		// With no document or rectangle nothing is redrawn now; the new data shows at the next
		// draw.
		if (m_objDoc != null && getRect() != null)
			m_objDoc.fireModelEvent(new ModelEvent(GraphicLib.getScaleRect(getRect()), ModelEventType.INVALIDATE_RECT));
	}

	@Override
	public void drawItem(Paint pPaint, Canvas pCanvas)
	{
		// Nothing is drawn while paused, before any data, or with no rows or no series.
		if (m_bPaused || m_objChartTable == null || m_nRowCount == 0 || m_alSeries.isEmpty())
			return;

		Rect rc = GraphicLib.getScaleRect(getRect());
		// The text is a sixteenth of the height, at least 10: a chart 320 high gets 20.
		float fTextSize = Math.max(10f, rc.height() / 16f);
		pPaint.setTextSize(fTextSize);
		pPaint.setStyle(Paint.Style.FILL);
		// Names on top take 1.5 text lines only when shown; the bar labels below always take 1.5
		// lines (30 px at size 20).
		int nTop = rc.top + (m_bToolBar ? (int) (fTextSize * 1.5f) : 0);
		int nBottom = rc.bottom - (int) (fTextSize * 1.5f);

		// The scale starts at 0, so negative values never raise it. When every value is 0 or less,
		// 1 keeps the division below finite.
		double dMax = 0;
		for (int i = 0; i < m_nRowCount; i++)
			for (int nCol : m_alSeries)
				dMax = Math.max(dMax, TypeX.toDouble(TypeX.toString(m_arRowData[i][nCol])));
		if (dMax <= 0)
			dMax = 1;

		// Each row gets an equal group, 80% of it shared by the series and 10% left on each side.
		// For example, 400 wide with 4 rows gives groups of 100; 2 series give bars of 40 starting
		// 10 into the group.
		float fGroup = rc.width() / (float) m_nRowCount;
		float fBar = fGroup * 0.8f / m_alSeries.size();
		for (int i = 0; i < m_nRowCount; i++)
		{
			float fLeft = rc.left + i * fGroup + fGroup * 0.1f;
			for (int s = 0; s < m_alSeries.size(); s++)
			{
				double dValue = TypeX.toDouble(TypeX.toString(m_arRowData[i][m_alSeries.get(s)]));
				// Negative values draw as zero height; the largest value fills nBottom - nTop.
				float fHeight = (float) (Math.max(0, dValue) / dMax * (nBottom - nTop));
				pPaint.setColor(s_arSeriesColor[s % s_arSeriesColor.length]);
				pCanvas.drawRect(fLeft + s * fBar, nBottom - fHeight, fLeft + (s + 1) * fBar, nBottom, pPaint);
			}
			pPaint.setColor(0xFF000000);
			// The row's label is drawn in black under its group, 0.3 text size above the bottom.
			pCanvas.drawText(TypeX.toString(m_arRowData[i][0]), fLeft, rc.bottom - fTextSize * 0.3f, pPaint);
		}

		if (m_bToolBar)
		{
			// Series names run left to right, with a gap of one text size after each.
			float fX = rc.left;
			for (int s = 0; s < m_alSeries.size(); s++)
			{
				pPaint.setColor(s_arSeriesColor[s % s_arSeriesColor.length]);
				String strName = m_objChartTable.colName[m_alSeries.get(s)];
				pCanvas.drawText(strName, fX, rc.top + fTextSize, pPaint);
				fX += pPaint.measureText(strName) + fTextSize;
			}
		}
	}
}
