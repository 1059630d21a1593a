package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * View of a web frame atom: a WebView that shows a page, lets the page pick files through the
 * form's activity (request code 10000) and saves downloads into the app's download folder. It
 * scrolls its page itself only once the form has handed scrolling over to it.
 */
public class WebIFrameofAtom extends WebView
{
	/** True while a download of any web frame is being saved. */
	public static boolean s_bDownloading = false;

	private boolean m_bScrollable = false;

	public WebIFrameofAtom(Context context, final Atom objAtom)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		// A file picked by the page reaches it only through the form's activity. It is stored
		// under this atom's variable name.
		setWebChromeClient(createFileChooser(objAtom));
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String strUrl, String strAgent, String strDisposition, String strMime, long lLength) {
				download(strUrl, URLUtil.guessFileName(strUrl, strDisposition, strMime));
			}
		});
	}

	/** Lets the page of an atom pick files through the form's activity (request code 10000). */
	static WebChromeClient createFileChooser(final Atom objAtom)
	{
		return new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// Outside the form's activity the pick is not handled. Returning false tells the
				// WebView the callback is not kept.
				if (!(view.getContext() instanceof MapModelActivity))
					return false;
				((MapModelActivity) view.getContext()).setUploadMessage(callback, objAtom.getVarName());
				((Activity) view.getContext()).startActivityForResult(params.createIntent(), 10000);
				return true;
			}
		};
	}

	public void setAndroidWebURL(String strUrl)
	{
		loadUrl(strUrl);
	}

	public boolean isScrollable()		{	return m_bScrollable;	}
	/**
	 * Scrolling is handed over once. Nothing in this class takes it back.
	 */
	public void setScrollableTrue()		{	m_bScrollable = true;	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// keep the page's own scrolling once the form has given it over
		if (m_bScrollable && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

	private void download(final String strUrl, final String strFileName)
	{
		s_bDownloading = true;
		final File objFolder = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// The network read and the file write run off the UI thread, so the page stays responsive
		// while the file is saved.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(strUrl).openStream();
					 FileOutputStream out = new FileOutputStream(new File(objFolder, strFileName))) {
					byte[] arBuf = new byte[8192];
					int nRead;
					// read returns -1 at the end of the stream. With a non-empty buffer it does
					// not return 0, so the loop stops only there.
					while ((nRead = in.read(arBuf)) > 0)
						out.write(arBuf, 0, nRead);
				} catch (Exception e) {
					// A failure is only logged. Nothing here tells the user.
					Log.e("WebIFrameofAtom", "Download failed: " + strUrl);
				} finally {
					s_bDownloading = false;
				}
			}
		}).start();
	}
}
