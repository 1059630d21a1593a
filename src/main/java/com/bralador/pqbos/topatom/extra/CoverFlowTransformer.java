/*
 * Shrinks and turns each page by its distance from the centre.
 */
package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Cover flow: the centre page faces the viewer; its neighbours turn away and shrink.
 */
public class CoverFlowTransformer implements ViewPager2.PageTransformer {

	private static final float	MAX_ANGLE	= 50f;
	private static final float	MIN_SCALE	= 0.75f;

	@Override
	public void transformPage(@NonNull View page, float fPosition) {
		// Clamping makes pages beyond the neighbours keep the full turn and shrink. For example,
		// position 0.5 rotates by -25 degrees and scales to 0.875.
		float fOffset = Math.max(-1f, Math.min(1f, fPosition));
		// Pivots on the edge facing the centre page, which is the right edge for pages to the
		// left.
		page.setPivotX(fOffset < 0 ? page.getWidth() : 0f);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotationY(-MAX_ANGLE * fOffset);
		float fScale = 1f - (1f - MIN_SCALE) * Math.abs(fOffset);
		page.setScaleX(fScale);
		page.setScaleY(fScale);
	}
}
