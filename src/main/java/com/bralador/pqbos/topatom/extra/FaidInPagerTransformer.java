package com.bralador.pqbos.topatom.extra;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Fades one page out and the next in, both held in place.
 */
public class FaidInPagerTransformer implements ViewPager2.PageTransformer {

	@Override
	public void transformPage(@NonNull View page, float fPosition) {
		// This cancels the pager's slide, so every page stays in place and only its alpha changes.
		page.setTranslationX(-fPosition * page.getWidth());
		// E.g. position 0.25 gives alpha 0.75; one page away or further gives 0.
		page.setAlpha(Math.max(0f, 1f - Math.abs(fPosition)));
	}
}
