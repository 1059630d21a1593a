package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

/**
 * An object that reads itself from a CArchiveX (and could write itself where the archive stores).
 */
public interface ISerializeX {
	/**
	 * Called both to read and to store; implementations test ar.isStored() to tell which.
	 */
	void serialize(CArchiveX ar) throws PQSerializeException;
}
