package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Keeps the column sums of a browse: the columns to add up, fed row by row, and the sum row shown
 * under the data.
 */
public class SumInfoManager
{
	/**
	 * Only columns given to addSumColumn get a key; other columns are never summed.
	 */
	private TreeMap<Integer, Double>	m_tmSum = new TreeMap<Integer, Double>();	// column -> sum
	private int							m_nColCount = 0;
	private int							m_nRowCount = 0;

	public void addSumColumn(int nCol)
	{
		m_tmSum.put(nCol, 0.0);
	}

	public double getSum(int nCol)
	{
		Double dSum = m_tmSum.get(nCol);
		return dSum == null ? 0 : dSum;
	}

	/** Starts the sums again from zero. */
	public void clearSumInfo()
	{
		// Putting a value under an existing key is not a structural change, so doing it while
		// iterating the key set is allowed.
		for (Integer nCol : m_tmSum.keySet())
			m_tmSum.put(nCol, 0.0);
		m_nColCount = 0;
		m_nRowCount = 0;
	}

	/** Adds the values of one data row to the sums. */
	public void getSumData(ArrayList<String> alRow)
	{
		// The widest row seen, so the sum row covers every column.
		m_nColCount = Math.max(m_nColCount, alRow.size());
		m_nRowCount++;
		for (Integer nCol : m_tmSum.keySet())
		{
			if (nCol < alRow.size() && alRow.get(nCol) != null)
				m_tmSum.put(nCol, m_tmSum.get(nCol) + TypeX.toDouble(alRow.get(nCol).replace(",", "")));
		}
	}

	/** The sum rows to show under the data: one row with the sums in their columns. */
	public ArrayList<ArrayList<String>> getLastSumData()
	{
		ArrayList<ArrayList<String>> alRows = new ArrayList<ArrayList<String>>();
		// No rows fed gives no sum row at all.
		if (m_nRowCount == 0)
			return alRows;
		ArrayList<String> alSum = new ArrayList<String>();
		for (int i = 0; i < m_nColCount; i++)
			alSum.add(m_tmSum.containsKey(i) ? BigDecimal.valueOf(m_tmSum.get(i)).stripTrailingZeros().toPlainString() : "");
		alRows.add(alSum);
		return alRows;
	}
}
