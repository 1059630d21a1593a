package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The message boxes of the forms and scripts, and the state they share: the screen they show on,
 * the answer of the last script message box (s_nResult: 0 OK, 1 cancel, 2 yes, 3 no) and the
 * flags of the form screen.
 */
public class MessageDialog {

	// script message box buttons (the script constants of the options)
	private static final int	OPTION_OK_CANCEL	= 1014;
	/**
	 * Any other option value gives an OK button alone.
	 */
	private static final int	OPTION_YES_NO		= 1016;
	private static final int	OPTION_YES_NO_CANCEL = 1017;

	/**
	 * The screen the script boxes, the wait dialog and toasts use. While null, none of them show.
	 */
	public static Context		s_objModelContext;
	public static boolean		s_bTextChange = false;
	public static boolean		s_WaitDialogOn = true;
	public static boolean		s_bHorizontalView = false;
	public static boolean		s_bSessionDialogOn = false;
	/** A script message box waits for its answer; the handler in s_strPorc runs on it. */
	public static boolean		s_bAction = true;
	public static String		s_strPorc = "";
	public static int			s_nResult = 0;

	/**
	 * At most one input-row dialog is kept at a time.
	 */
	private static AlertDialog	s_objRowDialog;

	private static boolean canShow(Context objContext) {
		// A null context or a finishing activity cannot host a dialog; the call silently does
		// nothing.
		return objContext != null && !(objContext instanceof Activity && ((Activity) objContext).isFinishing());
	}

	/** Shows a script message box with the buttons of nOption; the answer goes to s_nResult. */
	public static void showMessageDialog(String strTitle, String strMessage, int nOption, int nState) {
		// With no listeners, s_nResult is the only record of the answer.
		showMessageDialogScript(strTitle, strMessage, nOption, nState, null, null);
	}

	/**
	 * Shows a script message box; the positive button (OK, yes) runs listenerOk and the negative
	 * one (cancel, no) listenerNo, after the answer is put in s_nResult.
	 */
	public static void showMessageDialogScript(String strTitle, String strMessage, final int nOption, int nState,
			final DialogInterface.OnClickListener listenerOk, final DialogInterface.OnClickListener listenerNo) {
		if (!canShow(s_objModelContext)) {
			return;
		}
		boolean bYesNo = nOption == OPTION_YES_NO || nOption == OPTION_YES_NO_CANCEL;
		AlertDialog.Builder builder = new AlertDialog.Builder(s_objModelContext);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		// Not cancelable, so the box can be left only through a button, and each button sets
		// s_nResult.
		builder.setCancelable(false);
		builder.setPositiveButton(bYesNo ? android.R.string.yes : android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes gives 2, OK gives 0. The result is set before the listener runs so the
				// listener can read it.
				s_nResult = nOption == OPTION_YES_NO || nOption == OPTION_YES_NO_CANCEL ? 2 : 0;
				if (listenerOk != null) {
					listenerOk.onClick(dialog, which);
				}
			}
		});
		// Options without a negative answer get no second button.
		if (bYesNo || nOption == OPTION_OK_CANCEL) {
			builder.setNegativeButton(bYesNo ? android.R.string.no : android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel gives 1, No gives 3.
					s_nResult = nOption == OPTION_OK_CANCEL ? 1 : 3;
					if (listenerNo != null) {
						listenerNo.onClick(dialog, which);
					}
				}
			});
		}
		if (nOption == OPTION_YES_NO_CANCEL) {
			// The extra Cancel of yes/no/cancel sets 1 and runs no listener.
			builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					s_nResult = 1;
				}
			});
		}
		// show() returns at once; the answer arrives later in the button handlers. s_nResult is
		// not yet set when this method returns.
		builder.show();
	}

	/**
	 * Asks for the confirmation of a button of a form (title, message); yes runs its action on the
	 * document: nMode 0 closes the form, 1 saves (strRefVar, bAfterSave, bAfterSaveIncrease as the
	 * button has them), 2 deletes.
	 */
	public static void showMessageDialog(String strTitle, final String strRefVar, String strMessage, final LightJDoc objDoc,
			final boolean bAfterSave, final boolean bAfterSaveIncrease, int nState, final int nMode) {
		// objDoc must not be null; it is used without a check.
		if (!canShow(objDoc.getActivityCtx())) {
			return;
		}
		new AlertDialog.Builder(objDoc.getActivityCtx())
				.setTitle(strTitle)
				.setMessage(strMessage)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Mode 0 asks the screen to close the form.
						if (nMode == 0) {
							objDoc.fireModelEvent(new ModelEvent(objDoc, ModelEventType.FORM_CLOSE));
						}
						else if (objDoc.getActionManager().executeSaveAction(nMode, strRefVar,
								nMode == 1 && bAfterSave, nMode == 1 && bAfterSaveIncrease, false)) {
							// The after-save flags are passed only for mode 1, so a delete ignores
							// them. The program is marked done only when the action reports
							// success.
							ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
						}
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	public static void showAlertDialog(Context objContext, String strTitle, String strMessage) {
		if (!canShow(objContext)) {
			return;
		}
		new AlertDialog.Builder(objContext)
				.setTitle(strTitle)
				.setMessage(strMessage)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Asks for the file name the list of a button atom is written to (CSV); OK writes it through
	 * the button.
	 */
	public static void showAlertDialog(Context objContext, String strTitle, String strFileName, final LightJDoc objDoc, final String strVarName) {
		if (!canShow(objContext)) {
			return;
		}
		// Single line, filled in with the proposed file name.
		final EditText editName = new EditText(objContext);
		editName.setSingleLine(true);
		editName.setText(strFileName);
		new AlertDialog.Builder(objContext)
				.setTitle(strTitle)
				.setView(editName)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The atom is looked up when OK is pressed. If it is not an Action,
						// nothing is written.
						Atom objAtom = objDoc.getAtomByVarName(strVarName);
						if (objAtom instanceof Action) {
							((Action) objAtom).OnBrwsPrint(editName.getText().toString());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Shows the input row of a scroll list in a dialog, closed by builderClose. */
	public static void showAtomInputRowDialog(Context objContext, View layoutRow) {
		if (!canShow(objContext)) {
			return;
		}
		// Closes any earlier row dialog so its reference is not lost and only one stays open.
		builderClose();
		s_objRowDialog = new AlertDialog.Builder(objContext).setView(layoutRow).show();
	}

	public static void builderClose() {
		if (s_objRowDialog != null) {
			if (s_objRowDialog.isShowing()) {
				s_objRowDialog.dismiss();
			}
			// Cleared even when the user already closed it, so the next call starts clean.
			s_objRowDialog = null;
		}
	}

	public static void showToastMsg(String strMessage) {
		// With no screen set, the toast is dropped.
		if (s_objModelContext != null) {
			Toast.makeText(s_objModelContext, strMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
