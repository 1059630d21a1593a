package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Atom;

/**
 * A frame layout that draws an atom: the clip set in onDraw also holds for its children, so
 * they are cut to the atom's clipping mask.
 */
public class FrameAtomLayout extends FrameLayout
{
	public FrameAtomLayout(Context context)
	{
		super(context);
		// FrameLayout skips its own drawing by default; this lets onDraw run.
		setWillNotDraw(false);
	}

	protected void onDraw(Canvas canvas, Atom objSourceAtom)
	{
		AtomView.clipToAtom(canvas, objSourceAtom);
	}
}
