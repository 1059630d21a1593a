package com.bralador.pqbos.topatom.control;

/**
 * A view that moves or stretches the atoms bound to it when its own size changes.
 */
public interface BoundsStatusControl {

	void animateTheAtoms(int nValue);
}
