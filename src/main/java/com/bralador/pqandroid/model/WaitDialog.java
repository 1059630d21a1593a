package com.bralador.pqandroid.model;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A see-through dialog with a spinning wheel, shown while a form is being read.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context objContext) {
		super(objContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(objContext));
		// The back key cannot dismiss it; the caller must dismiss it when reading ends.
		setCancelable(false);
		if (getWindow() != null) {
			// The transparent background leaves only the spinning wheel visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
