package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * Merry-go-round across: the pages ride a flat circle as wide as the atom, the ones going away
 * growing smaller and dimmer.
 */
public class FlatMerryGoRoundViewpagerTransformer implements ViewPager2.PageTransformer {

	private final Atom	m_objAtom;

	public FlatMerryGoRoundViewpagerTransformer(Atom objAtom) {
		m_objAtom = objAtom;
	}

	@Override
	public void transformPage(@NonNull View page, float fPosition) {
		// Half the atom's width in screen pixels, read at every call, so a resized atom takes
		// effect.
		float fRadius = m_objAtom.getRect().getWidth() * GraphicLib.s_fScale / 2f;
		MerryGoRound.place(page, fPosition, fRadius, page.getWidth(), false);
	}

	/** Puts a page on the circle; shared with the upward version. */
	static class MerryGoRound {
		static void place(View page, float fPosition, float fRadius, float fPageSize, boolean bVertical) {
			// Position ±1 is a quarter turn round the circle and ±2 is its back.
			double dAngle = fPosition * Math.PI / 2;
			// the pager moves each page by its size; the circle places it at the sine
			float fShift = (float) (Math.sin(dAngle) * fRadius) - fPosition * fPageSize;
			// Depth 1 at the front, 0.5 at ±1 and 0 at ±2. E.g. at ±1 this gives scale 0.75 and
			// alpha 0.5.
			float fDepth = (float) ((1 + Math.cos(dAngle)) / 2);
			if (bVertical)
				page.setTranslationY(fShift);
			else
				page.setTranslationX(fShift);
			float fScale = 0.5f + 0.5f * fDepth;
			page.setScaleX(fScale);
			page.setScaleY(fScale);
			page.setAlpha(Math.max(0f, fDepth));
			// Z by depth draws nearer pages over farther ones.
			page.setTranslationZ(fDepth);
		}
	}
}
