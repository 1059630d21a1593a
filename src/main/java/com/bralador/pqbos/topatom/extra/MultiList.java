package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * The atoms of a view in drawing order, as the archive keeps them; a view can take in the atoms of
 * a shared (DMT) document too.
 */
public class MultiList extends CObArray
{
	private static final long serialVersionUID = 1L;

	/** Adds an atom of the shared document once. */
	public void addDMTAtom(Atom pAtom)
	{
		// The contains check keeps one copy of each atom even when the shared document is taken in
		// again.
		if (!contains(pAtom))
			add(pAtom);
	}
}
