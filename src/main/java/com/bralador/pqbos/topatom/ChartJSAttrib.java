package com.bralador.pqbos.topatom;

/**
 * Attribute of a web chart (ChartJSAtom): the chart settings, under the names its callers use.
 */
public class ChartJSAttrib extends ChartAttrib
{
	/**
	 * The same value as getChartDataType: 0 own query, 1 the referenced atom's data.
	 */
	public int getnChartDataType()		{	return getChartDataType();	}
	public String getstrRefVarName()	{	return getRefChartVar();	}
	public boolean isbDirectExec()		{	return isDirectExec();		}
}
