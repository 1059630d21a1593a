package com.bralador.pqbos.topatom.extra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;

import java.io.File;

/**
 * The address search of a postal code button, in a dialog. The page is the project's
 * postal.html when it has one, otherwise a form for the postal code and the address. The page
 * hands its result to PostalBridge.onComplete(code, address); the code goes to the first atom
 * named in the button's reference variables (comma separated), the address to the second.
 */
public class PostalWebView extends WebView {

	/**
	 * The fallback form calls the same bridge, so both kinds of page hand back their result the
	 * same way.
	 */
	private static final String	FORM_PAGE =
			"<html><body><form onsubmit=\"PostalBridge.onComplete(code.value, addr.value); return false;\">"
			+ "<p><input name=\"code\" placeholder=\"Postal code\" style=\"width:100%\"></p>"
			+ "<p><input name=\"addr\" placeholder=\"Address\" style=\"width:100%\"></p>"
			+ "<p><input type=\"submit\" value=\"OK\"></p></form></body></html>";

	private final Action	m_objAction;
	private AlertDialog		m_objDialog		= null;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public PostalWebView(Context context, Action objAction) {
		super(context);
		m_objAction = objAction;
		getSettings().setJavaScriptEnabled(true);
		// The page calls the bridge by this name, so the two must match.
		addJavascriptInterface(new Bridge(), "PostalBridge");
	}

	public void showDialog() {
		File objPage = new File(FileLib.getProjectPath(m_objAction.getProjectName()), "postal.html");
		// The project's own page is used when it exists as a file.
		if (objPage.isFile())
			loadUrl("file://" + objPage.getAbsolutePath());
		else
			loadDataWithBaseURL(null, FORM_PAGE, "text/html", "UTF-8", null);
		// Kept so the bridge can close the dialog once the result is set.
		m_objDialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.p5_postal_title)
				.setView(this)
				.setNegativeButton(R.string.p5_cancel, null)
				.show();
	}

	/** Called from the page. */
	private class Bridge {
		@JavascriptInterface
		public void onComplete(final String strCode, final String strAddress) {
			// JavascriptInterface methods run off the UI thread; post moves the atom updates and
			// the dismiss onto it.
			post(() -> {
				// E.g. "zip, addr" sends the code to zip and the address to addr; names are
				// trimmed.
				String[] arTargets = m_objAction.getRefVarName().split(",");
				setTarget(arTargets, 0, strCode);
				setTarget(arTargets, 1, strAddress);
				if (m_objDialog != null)
					m_objDialog.dismiss();
			});
		}
	}

	private void setTarget(String[] arTargets, int nIndex, String strValue) {
		// When there are fewer names than values, the extra value is dropped; an unknown name is
		// skipped in the next step.
		if (nIndex >= arTargets.length)
			return;
		Atom objAtom = m_objAction.getDocument().getAtomByVarName(arTargets[nIndex].trim());
		if (objAtom != null)
			objAtom.setValue(strValue);
	}
}
