package com.bralador.pqbos.topatom;

/**
 * A chart whose settings come from a ChartJSAttrib; it is drawn as the bar chart of ChartAtom.
 */
public class ChartJSAtom extends ChartAtom
{
}
