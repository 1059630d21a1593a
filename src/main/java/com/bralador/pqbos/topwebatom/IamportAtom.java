package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topwebatom.control.IamportofAtom;

/**
 * Iamport payment atom: a button that registers the order with the runtime's server and opens the
 * payment page; the outcome comes back as script events 1517 (paid) and 1518 (failed).
 */
public class IamportAtom extends Atom
{
	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		// The button takes the document's activity context, not the ctx passed in.
		final IamportofAtom wndButton = new IamportofAtom(m_objDoc.getActivityCtx());
		wndButton.setLandStyle(this, getAttrib());
		wndButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The disabled state is checked on every click, so a later change takes effect
				// without rebuilding.
				if (!getAttrib().isDisable())
					wndButton.startPayment();
			}
		});
		return wndButton;
	}
}
