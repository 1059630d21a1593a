package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View of an HTML editor atom: a WebView holding an editable page with a file button. Files
 * picked through the form's activity (request code 10000) are put into the text as images or
 * links; the edited HTML goes back to the atom when the editor loses focus.
 */
public class WebDHtmlEditofAtom extends WebView
{
	/**
	 * %s takes the HTML. String.format turns %% into %, giving a min-height of 90%.
	 */
	private static final String EDITOR_PAGE = "<html><head><meta name='viewport' content='width=device-width'></head>"
			+ "<body><input type='file' id='attach'/><div id='editor' contenteditable='true' style='min-height:90%%'>%s</div>"
			+ "</body></html>";

	private WebDHtmlEdit m_objAtom;

	public WebDHtmlEditofAtom(Context context, final WebDHtmlEdit objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		setWebViewClient(new WebViewClient());
		// Uses the same file chooser as the web frame view.
		setWebChromeClient(WebIFrameofAtom.createFileChooser(objAtom));
	}

	/** Loads the editor with the given HTML as its text. */
	public void setHtml(String strHtml)
	{
		loadDataWithBaseURL("file:///", String.format(EDITOR_PAGE, strHtml == null ? "" : strHtml), "text/html", "utf-8", null);
	}

	/** True when the file is within the attachment limit; a refused file is told to the user. */
	public boolean isEnableCheckAttachFile(int nFileSize)
	{
		int nLimit = ((WebDHtmlEditAttrib) m_objAtom.getAttrib()).getAttachLimit();
		// No limit at 0 or below. A file exactly at the limit is accepted.
		if (nLimit <= 0 || nFileSize <= nLimit)
			return true;
		Toast.makeText(getContext(), "File size limit: " + nLimit + " bytes", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** Puts a picked file into the text at the caret: pictures as images, other files as links. */
	public void setAndroidWebURL(String strPath)
	{
		String strUrl = "file://" + strPath;
		String strName = strPath.substring(strPath.lastIndexOf('/') + 1);
		// The extension decides, ignoring case: "a.JPG" goes in as an image, "a.pdf" as a link.
		String strHtml = strPath.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")
				? "<img src='" + TextUtils.htmlEncode(strUrl) + "'/>"
				: "<a href='" + TextUtils.htmlEncode(strUrl) + "'>" + TextUtils.htmlEncode(strName) + "</a>";
		// Focusing first makes insertHTML act on the editor rather than the file input.
		evaluateJavascript("document.getElementById('editor').focus();document.execCommand('insertHTML',false,"
				+ JSONObject.quote(strHtml) + ");", null);
	}

	/** Takes the edited HTML back into the atom. */
	public void focusLostProc()
	{
		evaluateJavascript("document.getElementById('editor').innerHTML", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String strJson) {
				try {
					// the result comes as a JSON string literal
					m_objAtom.setEditedValue(new JSONArray("[" + strJson + "]").optString(0, ""));
				} catch (JSONException e) {
					// An unreadable result empties the value, which raises the change event when
					// the old value was not "".
					m_objAtom.setEditedValue("");
				}
			}
		});
	}
}
