/*
 * Shows a form atom's rows as a bar chart in its own activity. onCreate looks the atom up by the
 * variable name from the intent, copies its rows into a list and hands the list to a view that
 * recomputes the scale and layout on each draw. Without a model view, a variable name or the atom,
 * the list stays empty and nothing is drawn.
 */
package com.bralador.pqandroid.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * The chart of a list atom (BROWSE_VAR) on its own screen, opened by a button (ACTION_VAR): a bar
 * per row, labelled by the first column, as high as the number in the second.
 */
public class ChartGLActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("ACTION_VAR"));
		CObArray oaRows = new CObArray();
		if (LauncherApplication.getInstance().getModelView() != null) {
			LightJDoc objDocument = LauncherApplication.getInstance().getModelView().getLightJDoc();
			String strBrowseVar = getIntent().getStringExtra("BROWSE_VAR");
			Atom objBrowse = strBrowseVar == null ? null : objDocument.getAtomByVarName(strBrowseVar);
			if (objBrowse != null) {
				objBrowse.getExcelData(oaRows, 0, 2, true);
			}
		}
		setContentView(new BarChartView(this, oaRows));
	}

	/** Bars of the rows after the heading row. */
	private static class BarChartView extends View {

		private CObArray	m_oaRows;
		private Paint		m_objBar = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint		m_objText = new Paint(Paint.ANTI_ALIAS_FLAG);

		BarChartView(Context objContext, CObArray oaRows) {
			super(objContext);
			m_oaRows = oaRows;
			setBackgroundColor(Color.WHITE);
			m_objBar.setColor(0xFF3F51B5);
			m_objText.setColor(Color.BLACK);
			m_objText.setTextSize(14 * objContext.getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Row 0 is the heading, so an empty or heading-only list gives no bars.
			int nBars = m_oaRows.size() - 1;
			if (nBars <= 0) {
				return;
			}
			double dMax = 0;
			for (int i = 1; i <= nBars; i++) {
				dMax = Math.max(dMax, valueOf(i));
			}
			// With height 600 and text size 20 the label band is 30, the base 570 and the tallest
			// bar 540, which leaves a band of 30 free above it.
			float fTextHeight = m_objText.getTextSize() * 1.5f;
			float fSlot = (float) getWidth() / nBars;
			float fBase = getHeight() - fTextHeight;
			for (int i = 1; i <= nBars; i++) {
				float fLeft = (i - 1) * fSlot;
				float fHeight = dMax <= 0 ? 0 : (float) (valueOf(i) / dMax * (fBase - fTextHeight));
				// With width 400 and 4 bars the slot is 100 and the first bar runs from 15 to 85.
				canvas.drawRect(fLeft + fSlot * 0.15f, fBase - fHeight, fLeft + fSlot * 0.85f, fBase, m_objBar);
				CStringArray saRow = (CStringArray) m_oaRows.get(i);
				canvas.drawText(saRow.isEmpty() ? "" : saRow.get(0), fLeft + fSlot * 0.15f, getHeight() - fTextHeight / 4, m_objText);
			}
		}

		private double valueOf(int nRow) {
			CStringArray saRow = (CStringArray) m_oaRows.get(nRow);
			// Commas are removed first, so "1,234" reads as 1234; a row with no second column
			// counts as 0.
			return saRow.size() > 1 ? TypeX.toDouble(saRow.get(1).replace(",", "")) : 0;
		}
	}
}
