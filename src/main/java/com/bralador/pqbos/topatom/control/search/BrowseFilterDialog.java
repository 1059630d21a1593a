package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.control.BrowseofAtom;

/**
 * Asks for a text and shows only the rows of a browse list that contain it. "All" runs the
 * browse's search again and shows every row.
 */
public class BrowseFilterDialog {

	private final Context			m_objContext;
	private final ActionManager		m_objActionManager;

	public BrowseFilterDialog(Context context, ActionManager objActionManager) {
		m_objContext = context;
		m_objActionManager = objActionManager;
	}

	/** Shows the dialog on the activity objActivityCtx (or on the browse's context). */
	public void showDialog(Context objApplCtx, Context objActivityCtx, BrowseAttrib objAttrib) {
		View wndView = objAttrib.getTargetAtom().getAtomView();
		// Only a browse view can be filtered; any other target shows no dialog.
		if (!(wndView instanceof BrowseofAtom))
			return;
		final BrowseofAtom wndBrowse = (BrowseofAtom) wndView;
		// The name is read now because the "All" button uses it later.
		final String strBrowse = objAttrib.getTargetAtom().getVarName();
		// An AlertDialog needs an activity context to show, so the context given at construction
		// is only the fallback.
		Context objHost = objActivityCtx != null ? objActivityCtx : m_objContext;
		final EditText wndText = new EditText(objHost);
		wndText.setSingleLine(true);
		new AlertDialog.Builder(objHost)
				.setTitle(objApplCtx.getString(R.string.p5_filter_title))
				.setView(wndText)
				.setPositiveButton(R.string.p5_ok, (dialog, nWhich) -> wndBrowse.setFilter(wndText.getText().toString()))
				.setNeutralButton(R.string.p5_filter_all, (dialog, nWhich) -> {
					// The filter is cleared before the search runs again, so every new row shows.
					wndBrowse.setFilter("");
					m_objActionManager.executeBrowseAction(strBrowse, new BrowseActionParam());
				})
				.setNegativeButton(R.string.p5_cancel, null)
				.show();
	}
}
