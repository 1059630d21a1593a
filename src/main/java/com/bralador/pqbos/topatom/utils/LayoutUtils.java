package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout parameters a view is often given.
 */
public class LayoutUtils {

	/** Width and height, each filling the parent or wrapping the content. */
	public enum Layout {
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int	m_nWidth;
		private final int	m_nHeight;

		Layout(int nWidth, int nHeight) {
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}

		/** Sets this width and height on the view, keeping its other layout parameters. */
		public void applyViewGroupParams(View objView) {
			ViewGroup.LayoutParams objParams = objView.getLayoutParams();
			// A view not yet added to a parent has no layout parameters, so it gets plain ones
			// with only this width and height.
			if (objParams == null) {
				objView.setLayoutParams(new ViewGroup.LayoutParams(m_nWidth, m_nHeight));
				return;
			}
			objParams.width = m_nWidth;
			objParams.height = m_nHeight;
			// The parameters are set again, not only changed in place, so the view asks for a new
			// layout.
			objView.setLayoutParams(objParams);
		}
	}
}
