package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the atoms placed on a form (Land, Look): the script properties they all answer to by
 * their full ids and the move action (306).
 */
public class PlacedAtom extends Atom
{
	/** 251, 300, 301 position and size, 253 disabled, 286 hidden, 302 to 305 variables and formula. */
	@Override
	public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 251:
		case 300:
		case 301:
			return get_AtomProperty(nPropID, vtArgs, vtValue);
		case 253:
		case 286:
			return get_GdiProperty(nPropID, vtArgs, vtValue);
		case 302:
		case 303:
		case 304:
		case 305:
			return get_RefProperty(nPropID, vtArgs, vtValue);
		default:
			// 3 marks an id not handled here.
			return 3;
		}
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 251:
		case 300:
		case 301:
			return set_AtomProperty(nPropID, vtArgs, vtValue);
		case 253:
		case 286:
			return set_GdiProperty(nPropID, vtArgs, vtValue);
		// 302 can be read but not set, so setting it returns 3.
		case 303:
		case 304:
		case 305:
			return set_RefProperty(nPropID, vtArgs, vtValue);
		default:
			return 3;
		}
	}

	/** 306 moves the atom; other ids read a property. */
	@Override
	public int action(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) throws PQScriptException
	{
		if (nMethodID == 306)
			return raw_MoveAtom(vtArgs, vtRet);
		// Any method id other than 306 is read as a property, with the result in vtRet.
		return getProperty(nMethodID, vtArgs, vtRet);
	}
}
