package com.bralador.pqbos.topview;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view the date atom's view is drawn on.
 */
public class TextAtomView extends TextView
{
	/**
	 * With only the context constructor, the view is built in code and cannot be inflated from
	 * XML.
	 */
	public TextAtomView(Context context)
	{
		super(context);
	}
}
