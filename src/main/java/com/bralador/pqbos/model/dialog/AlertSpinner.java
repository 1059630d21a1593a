package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A spinner that offers its choices in an alert dialog of the form's activity, titled with its
 * prompt, instead of a drop-down.
 */
public class AlertSpinner extends Spinner {

	protected Activity			m_objTempContext;		// the activity the choices are shown on

	public AlertSpinner(Context context, Activity objActivity) {
		// Created in drop-down mode, but performClick is overridden, so the drop-down never opens.
		super(context, Spinner.MODE_DROPDOWN);
		m_objTempContext = objActivity;
	}

	@Override
	public boolean performClick() {
		SpinnerAdapter objAdapter = getAdapter();
		// With no adapter, or while disabled, nothing is shown and false is returned.
		if (objAdapter == null || !isEnabled())
			return false;
		// Prefers the given activity as the dialog's host and falls back to the spinner's own
		// context.
		Context ctx = m_objTempContext != null ? m_objTempContext : getContext();
		new AlertDialog.Builder(ctx)
				.setTitle(getPrompt())
				.setSingleChoiceItems((ListAdapter) objAdapter, getSelectedItemPosition(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int nWhich) {
						// Selects the row as a drop-down pick would, then closes the dialog.
						setSelection(nWhich);
						dialog.dismiss();
					}
				})
				.show();
		return true;
	}
}
