package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Base of the atoms that bind other atoms (scrolls, popups): the list of bound atoms and the
 * orders by which the document links them after loading.
 */
public class Virtual extends Atom
{
	protected CObArray	m_polBindedatom = new CObArray();	// bound atoms
	protected CObArray	m_aOrder = new CObArray();			// orders (Integer) of the bound atoms

	public Virtual()
	{
	}

	/** callBindAtomSerialize, then the order list (int count, ints) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Reads the Atom fields and the bound atoms first, then the order list.
		callBindAtomSerialize(ar);
		if (!ar.isStored())
		{
			// The bound atoms just read are dropped; the document links the real ones later from
			// the order list.
			dropBindatom();
			// Cleared so that loading twice does not add to old orders.
			m_aOrder.clear();
			// A count of 0 leaves the order list empty.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_aOrder.add(ar.toInt());
		}
	}

	/**
	 * Reads the atom (Atom fields) and then the bound atoms as the archive keeps them (an object
	 * array). The document links the real atoms later through the order list.
	 */
	public void callBindAtomSerialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Bound atoms are read only when loading; storing writes just the Atom fields here.
		if (!ar.isStored())
			m_polBindedatom.serialize(ar);
	}

	/** Forgets the bound atoms, so that the document can link them again. */
	public void dropBindatom()
	{
		m_polBindedatom.clear();
	}

	public CObArray getPolBindedatom()	{	return m_polBindedatom;	}
	public CObArray getOrderArray()		{	return m_aOrder;		}
}
