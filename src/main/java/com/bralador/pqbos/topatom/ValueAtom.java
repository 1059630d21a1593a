package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the atoms whose script properties are their value (0 or 203), hidden (1 or 286) and
 * disabled (3 or 253).
 */
public class ValueAtom extends Atom
{
	@Override
	public int getProperty(int nId, CVariantX[] args, CVariantX ret)
	{
		switch (nId) {
		// A null value reads as an empty string, so scripts never receive null.
		case 0: case 203: ret.setValue(getValue() == null ? "" : getValue()); return 0;
		// Both ids of a pair go on as the higher one, so get_GdiProperty only ever sees 286 or
		// 253.
		case 1: case 286: return get_GdiProperty(286, args, ret);
		case 3: case 253: return get_GdiProperty(253, args, ret);
		// Any id not listed returns 3 and leaves ret untouched.
		default: return 3;
		}
	}

	@Override
	public int setProperty(int nId, CVariantX[] args, CVariantX value)
	{
		switch (nId) {
		case 0: case 203: setValue(value.toStringX()); return 0;
		case 1: case 286: return set_GdiProperty(286, args, value);
		case 3: case 253: return set_GdiProperty(253, args, value);
		// As in getProperty, unlisted ids return 3 without changing the atom.
		default: return 3;
		}
	}

	/** A script's property read comes here (LightJDoc hands it on): it reads the property. */
	@Override
	public int action(int nId, CVariantX[] args, CVariantX ret) throws PQScriptException
	{
		return getProperty(nId, args, ret);
	}
}
