package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog of the engine ("wait cursor" of the scripts), one per screen.
 */
@SuppressWarnings("deprecation")
public class EngineWaitDialog {

	/** An e-book is open: the dialog says the book is being prepared. */
	public static boolean				m_bIsEbook = false;

	private static EngineWaitDialog		s_objInstance;

	private Context						m_objContext;
	private ProgressDialog				m_objDialog;

	private EngineWaitDialog(Context objContext) {
		m_objContext = objContext;
	}

	public static EngineWaitDialog getInstance(Context objContext) {
		// Only one instance exists, tied to one context. When a new context arrives, the old
		// dialog is dismissed first so it does not stay on the previous screen.
		if (s_objInstance == null || s_objInstance.m_objContext != objContext) {
			if (s_objInstance != null) {
				s_objInstance.dismiss();
			}
			s_objInstance = new EngineWaitDialog(objContext);
		}
		return s_objInstance;
	}

	public void show() {
		// Shows only on an activity that is not finishing; any other context shows nothing.
		if (!(m_objContext instanceof Activity) || ((Activity) m_objContext).isFinishing()) {
			return;
		}
		if (m_objDialog == null) {
			m_objDialog = new ProgressDialog(m_objContext);
			// Not cancelable, so Back cannot remove it; only dismiss() or setOnCursor(0) can.
			m_objDialog.setCancelable(false);
			// The text is fixed when the dialog is made. Changing m_bIsEbook later does not change
			// a dialog that already exists.
			m_objDialog.setMessage(m_bIsEbook ? "E-Book ..." : "Loading ...");
		}
		// Repeated calls do not stack dialogs.
		if (!m_objDialog.isShowing()) {
			m_objDialog.show();
		}
	}

	public void dismiss() {
		if (m_objDialog != null && m_objDialog.isShowing()) {
			m_objDialog.dismiss();
		}
	}

	/** The script's wait cursor: non-zero shows the dialog on the current screen, 0 takes it down. */
	public static void setOnCursor(int nCursor) {
		if (nCursor != 0) {
			// Shows on the shared screen context that MessageDialog keeps.
			getInstance(MessageDialog.s_objModelContext).show();
		}
		else if (s_objInstance != null) {
			s_objInstance.dismiss();
		}
	}
}
