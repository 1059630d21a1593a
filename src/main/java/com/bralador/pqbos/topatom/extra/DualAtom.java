package com.bralador.pqbos.topatom.extra;

/**
 * The input atoms a form moves through with the dual (smart input) view, in tab order.
 */
public class DualAtom extends OrderAtom
{
	/**
	 * Tab order and wrap-round come from OrderAtom; nothing is added here.
	 */
	private static final long serialVersionUID = 1L;
}
