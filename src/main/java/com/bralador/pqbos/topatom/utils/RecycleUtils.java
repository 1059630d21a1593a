package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees the drawables of a view tree when its screen closes, so their bitmaps can be collected.
 */
public class RecycleUtils {

	/** Drops the backgrounds, images and children of the view and all below it. */
	public static void unbindDrawables(View objView) {
		if (objView == null)
			return;
		if (objView.getBackground() != null) {
			// The callback is cleared first so the drawable stops holding the view, and through it
			// the activity.
			objView.getBackground().setCallback(null);
			objView.setBackground(null);
		}
		if (objView instanceof ImageView)
			((ImageView) objView).setImageDrawable(null);
		if (objView instanceof ViewGroup) {
			ViewGroup objGroup = (ViewGroup) objView;
			// Children are unbound before they are removed, while they can still be reached from
			// the group.
			for (int i = 0; i < objGroup.getChildCount(); i++)
				unbindDrawables(objGroup.getChildAt(i));
			// an adapter view keeps its children through its adapter
			if (!(objView instanceof AdapterView))
				objGroup.removeAllViews();
		}
	}
}
