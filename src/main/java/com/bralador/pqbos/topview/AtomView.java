package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;

/**
 * A plain view that draws an atom, clipped to the atom's clipping mask when it has one. Sibling
 * of EditTextAtomView for views that are not text fields.
 */
public class AtomView extends View
{
	public AtomView(Context context)
	{
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom objSourceAtom)
	{
		// This is an overload, not View.onDraw(Canvas); it runs only when called with the atom.
		clipToAtom(canvas, objSourceAtom);
	}

	/** Clips the canvas to the atom's mask, given relative to the canvas bounds. */
	static void clipToAtom(Canvas canvas, Atom objSourceAtom)
	{
		// Without an atom or a mask, the canvas stays unclipped.
		if (objSourceAtom == null || objSourceAtom.getClippingMaskRect() == null)
			return;
		Rect objBounds = canvas.getClipBounds();
		Rect objMask = objSourceAtom.getClippingMaskRect();
		// The mask is offset from the bounds' top-left. Bounds at (10,20) with mask (0,0,50,30)
		// clip to (10,20,60,50).
		canvas.clipRect(objBounds.left + objMask.left, objBounds.top + objMask.top,
				objBounds.left + objMask.right, objBounds.top + objMask.bottom);
	}
}
