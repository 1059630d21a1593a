/*
 * Moves ViewPager2 pages up and down around a flat circle, using the shared MerryGoRound
 * placement. The circle's diameter is the atom's scaled height, and each step is one page height.
 */
package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * Merry-go-round upwards: as FlatMerryGoRoundViewpagerTransformer, on a circle as tall as the
 * atom.
 */
public class VerticalFlatMerryGoRoundViewpagerTransformer implements ViewPager2.PageTransformer {

	private final Atom	m_objAtom;

	public VerticalFlatMerryGoRoundViewpagerTransformer(Atom objAtom) {
		m_objAtom = objAtom;
	}

	@Override
	public void transformPage(@NonNull View page, float fPosition) {
		// Example: an atom 400 high at a vertical scale of 1.5 gives a radius of 300.
		float fRadius = m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY / 2f;
		// true puts the shift on translationY instead of translationX.
		FlatMerryGoRoundViewpagerTransformer.MerryGoRound.place(page, fPosition, fRadius, page.getHeight(), true);
	}
}
