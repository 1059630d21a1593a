package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Payment page of a payment gateway in a WebView (request code 1008). When the gateway sends it
 * back, the return decides: Iamport's {@code imp_success=true} or Inicis' {@code P_STATUS=00} is a
 * payment, any other a failed one; when the user leaves it, it returns canceled.
 */
public class PGActivity extends Activity
{
	public static final String REASON_PAID = "결제성공";
	public static final String REASON_FAILED = "결제실패";
	public static final String REASON_CANCELED = "사용자취소";

	private WebView m_wndWeb;
	/**
	 * This guards against finishing twice, since the same return address can reach both callbacks
	 * below.
	 */
	private boolean m_bFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_wndWeb = new WebView(this);
		m_wndWeb.getSettings().setJavaScriptEnabled(true);
		m_wndWeb.getSettings().setDomStorageEnabled(true);
		m_wndWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String strUrl) {
				// Returning true stops the WebView from loading a return address it has handled.
				return handleReturnUrl(strUrl);
			}

			@Override
			public void onPageStarted(WebView view, String strUrl, Bitmap favicon) {
				// Catches return addresses that do not pass shouldOverrideUrlLoading, such as the
				// address given to loadUrl.
				handleReturnUrl(strUrl);
			}
		});
		setContentView(m_wndWeb);
		String strUrl = getIntent().getStringExtra("URL");
		// Without a URL the page stays blank, and back then cancels.
		if (strUrl != null)
			m_wndWeb.loadUrl(strUrl);
	}

	/** Ends the page with the gateway's outcome when the address is a gateway return; true if it was. */
	public boolean handleReturnUrl(String strUrl)
	{
		// Once finished, every address reports as handled, so nothing more loads.
		if (m_bFinished || strUrl == null)
			return m_bFinished;
		Uri uri = Uri.parse(strUrl);
		// Opaque addresses such as mailto: have no query, and getQueryParameter throws on them.
		if (uri.isOpaque())
			return false;
		// For example, imp_success=false or P_STATUS=01 returns a failed payment with
		// REASON_FAILED.
		if (uri.getQueryParameter("imp_success") != null)
			finishPayment("true".equals(uri.getQueryParameter("imp_success")), REASON_FAILED);
		else if (uri.getQueryParameter("P_STATUS") != null)
			finishPayment("00".equals(uri.getQueryParameter("P_STATUS")), REASON_FAILED);
		else
			return false;
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Back walks the web history first and cancels only from the first page.
		if (m_wndWeb.canGoBack())
			m_wndWeb.goBack();
		else
			finishPayment(false, REASON_CANCELED);
	}

	private void finishPayment(boolean bPaid, String strReason)
	{
		m_bFinished = true;
		Intent data = new Intent();
		data.putExtra("result", bPaid);
		// For a payment, the reason given is ignored.
		data.putExtra("reason", bPaid ? REASON_PAID : strReason);
		data.putExtra("productID", getIntent().getStringExtra("productID"));
		data.putExtra("projectname", getIntent().getStringExtra("projectname"));
		// RESULT_OK is returned even for a failure or a cancel; the caller reads "result".
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		m_wndWeb.destroy();
		super.onDestroy();
	}
}
