package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * View of a matrix scroll: the scroll view, which lays its rows out as a matrix once the matrix's
 * column and row counts are set on it.
 */
public class MatrixScrollofAtom extends ScrollofAtom {

	/**
	 * Passes its arguments on to ScrollofAtom unchanged and adds nothing itself.
	 */
	public MatrixScrollofAtom(Context context, ArrayList<Atom> alBindedAtoms, LightJDoc objDoc, short nScrIndex) {
		super(context, alBindedAtoms, objDoc, nScrIndex);
	}
}
