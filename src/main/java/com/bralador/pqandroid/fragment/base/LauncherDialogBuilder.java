/*
 * Wraps one AlertDialog.Builder so launcher code can raise a titled message with an OK button in a
 * single call. showMessageDialog sets the title and message, stores the basic listener and adds
 * OK. It then either wires Cancel and cancelling to the additional listener or makes the dialog
 * uncancellable, and shows the dialog. All settings accumulate on the one builder, so a second
 * call on the same instance keeps anything the first call set and the second does not overwrite.
 */
package com.bralador.pqandroid.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs of the launcher: a title, a message, an OK button reported to a basic
 * listener, and optionally a cancel button and cancelling reported to an additional listener.
 */
public class LauncherDialogBuilder {

	public interface LauncherDialogBasicListener {
		void onClickPositiveButton();
	}

	public interface LauncherDialogAdditionalListener {
		void onCancelDialog();
		void onClickNegativeButton();
	}

	private AlertDialog.Builder m_objBuilder;
	private LauncherDialogBasicListener m_objBasicListener = null;

	public LauncherDialogBuilder(Context context) {
		m_objBuilder = new AlertDialog.Builder(context);
	}

	public void setTitle(CharSequence title) {
		m_objBuilder.setTitle(title);
	}

	public void setMessage(CharSequence message) {
		m_objBuilder.setMessage(message);
	}

	public void setPositiveButton() {
		m_objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is read when OK is clicked, not when the button is added, so
				// setting it after setPositiveButton still takes effect. With no listener set, OK
				// only closes the dialog.
				if (m_objBasicListener != null) {
					m_objBasicListener.onClickPositiveButton();
				}
			}
		});
	}

	public void setNegativeButton() {
		m_objBuilder.setNegativeButton(android.R.string.cancel, null);
	}

	public void setLauncherDialogBasicListener(LauncherDialogBasicListener listener) {
		m_objBasicListener = listener;
	}

	public void show() {
		m_objBuilder.show();
	}

	/** A message that only OK closes. */
	public void showMessageDialog(CharSequence title, CharSequence message, LauncherDialogBasicListener basicListener) {
		showMessageDialog(title, message, basicListener, null);
	}

	public void showMessageDialog(CharSequence title, CharSequence message, LauncherDialogBasicListener basicListener,
			final LauncherDialogAdditionalListener additionalListener) {
		setTitle(title);
		setMessage(message);
		setLauncherDialogBasicListener(basicListener);
		setPositiveButton();

		// Cancel, the back key and outside touches are reported only when the caller passes an
		// additional listener.
		if (additionalListener != null) {
			m_objBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					additionalListener.onClickNegativeButton();
				}
			});
			m_objBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					additionalListener.onCancelDialog();
				}
			});
		}
		else {
			// Without an additional listener, the back key and outside touches cannot dismiss the
			// dialog, so OK is the only way out and the basic listener is the only callback.
			m_objBuilder.setCancelable(false);
		}

		show();
	}
}
