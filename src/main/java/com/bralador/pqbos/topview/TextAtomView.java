package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;

/**
 * A text view that draws an atom, clipped to the atom's clipping mask when it has one.
 */
public class TextAtomView extends TextView
{
	public TextAtomView(Context context)
	{
		super(context);
	}

	protected void onDraw(Canvas canvas, Atom objSourceAtom)
	{
		AtomView.clipToAtom(canvas, objSourceAtom);
	}
}
