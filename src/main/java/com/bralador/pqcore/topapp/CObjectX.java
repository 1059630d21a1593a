package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;

/**
 * Root of the document and script objects: it can be read from an archive by class tag and be
 * reached from a script through numeric property and method ids.
 */
public class CObjectX implements ISerializeX, Cloneable {

	/**
	 * readObject builds every archived object through this no-argument constructor.
	 */
	public CObjectX() {
	}

	/**
	 * Reads nothing; subclasses call this first, as CVariantX does, so base fields come first in
	 * the archive.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
	}

	/** Reads property nId into value; returns 0 or an error code (3: no such property). */
	public int getProperty(int nId, CVariantX[] args, CVariantX value) throws PQScriptException {
		return 3;
	}

	/** Sets property nId from value; returns 0 or an error code (3: no such property). */
	public int setProperty(int nId, CVariantX[] args, CVariantX value) throws PQScriptException {
		return 3;
	}

	/** Runs method nId with args, leaving its result in ret; returns 0 or an error code. */
	public int action(int nId, CVariantX[] args, CVariantX ret) throws PQScriptException {
		return 3;
	}

	/** True when this object is an instance of the class or of a class derived from it. */
	public boolean isKindOf(Class<?> objClass) {
		// A null class gives false instead of throwing.
		return objClass != null && objClass.isInstance(this);
	}

	/** True when this object is exactly of the class. */
	public boolean isClassOf(Class<?> objClass) {
		// Exact match only: an instance of a subclass gives false here, unlike isKindOf.
		return getClass() == objClass;
	}
}
