package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * An array of objects. In the archive: an int count, then each element as a class-tagged object.
 * It is a raw list, so that callers may view it as a list of the objects they put in it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CObArray extends ArrayList implements ISerializeX {

	private static final long serialVersionUID = 1L;

	public CObArray() {
	}

	/** An array of nSize empty (null) slots. */
	public CObArray(int nSize) {
		// The slots hold null so that set() by index works from 0 to nSize - 1.
		for (int i = 0; i < nSize; i++) {
			add(null);
		}
	}

	public Object getAt(int nIndex)		{	return get(nIndex);		}
	public int getSize()				{	return size();			}
	public int getCount()				{	return size();			}
	public Object removeAt(int nIndex)	{	return remove(nIndex);	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Reading replaces the contents rather than appending to them.
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				// Elements keep their archive order; a null slot is whatever readObject gives for
				// it.
				add(ar.readObject());
			}
		}
	}
}
