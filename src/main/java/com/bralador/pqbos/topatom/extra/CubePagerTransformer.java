package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Turns the pages of a pager like the faces of a cube seen from the front of its owner view.
 */
public class CubePagerTransformer implements ViewPager2.PageTransformer {

	private final View	m_wndOwner;

	public CubePagerTransformer(View wndOwner) {
		m_wndOwner = wndOwner;
	}

	@Override
	public void transformPage(@NonNull View page, float fPosition) {
		// Pages a whole page or more away are hidden.
		if (fPosition <= -1 || fPosition >= 1) {
			page.setAlpha(0f);
			return;
		}
		page.setAlpha(1f);
		// the eye stays far enough from a face as wide as the owner
		page.setCameraDistance(Math.max(m_wndOwner.getWidth(), page.getWidth()) * 8f);
		// The pivot sits on the edge shared with the neighbouring face, so the two faces stay
		// joined as they turn.
		page.setPivotX(fPosition < 0 ? page.getWidth() : 0f);
		page.setPivotY(page.getHeight() * 0.5f);
		// E.g. position -0.5 turns the page by -45 degrees.
		page.setRotationY(90f * fPosition);
	}
}
