package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The atoms of a form that take input, in tab order (their order numbers); the next and previous
 * atom wrap round.
 */
public class OrderAtom extends ArrayList<Atom>
{
	private static final long serialVersionUID = 1L;

	public int getSize()
	{
		return size();
	}

	public void sort()
	{
		// Collections.sort is stable, so atoms with equal order numbers keep their insertion
		// order.
		Collections.sort(this, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
	}

	public int getCurrentAtomIndex(Atom pAtom)
	{
		return indexOf(pAtom);
	}

	/** The atom after pAtom, the first after the last; null when the list is empty. */
	public Atom getNext(Atom pAtom)
	{
		if (isEmpty())
			return null;
		// E.g. with 3 atoms, index 2 wraps to (2 + 1) % 3 = 0. An atom not in the list (index -1)
		// gives the first.
		return get((indexOf(pAtom) + 1) % size());
	}

	/** The atom before pAtom, the last before the first; null when the list is empty. */
	public Atom getPrev(Atom pAtom)
	{
		if (isEmpty())
			return null;
		int nIndex = indexOf(pAtom);
		// Both the first atom and one not in the list (index -1) give the last.
		return get(nIndex <= 0 ? size() - 1 : nIndex - 1);
	}

	/** The first atom of the given class in tab order. */
	public Atom getFirstAtom(Class<? extends Atom> objClass)
	{
		for (Atom pAtom : this)
		{
			// Exact class only: subclasses of objClass are passed over.
			if (pAtom.getClass() == objClass)
				return pAtom;
		}
		return null;
	}
}
