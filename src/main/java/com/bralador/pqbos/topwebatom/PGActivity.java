package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Payment page of a payment gateway in a WebView. It watches the pages the gateway goes to and
 * returns the outcome to the form (request code 1008): paid only when the gateway's return
 * address says so; leaving the page or any other return counts as not paid.
 * <ul>
 * <li>Iamport returns with {@code imp_success=true|false};</li>
 * <li>the Inicis page returns with {@code P_STATUS} ("00" is approved) and {@code P_OID}: on the
 * request page this hands the order id back so the form opens the result page, on the result page
 * (started with {@code strOID}) it is the outcome.</li>
 * </ul>
 */
public class PGActivity extends Activity
{
	public static final String REASON_PAID = "결제성공";
	public static final String REASON_FAILED = "결제실패";
	public static final String REASON_CANCELED = "결제취소";

	private WebView m_wndWeb;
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
				return handleReturnUrl(strUrl);
			}

			@Override
			public void onPageStarted(WebView view, String strUrl, Bitmap favicon) {
				handleReturnUrl(strUrl);
			}
		});
		setContentView(m_wndWeb);
		String strUrl = getIntent().getStringExtra("URL");
		if (strUrl != null)
			m_wndWeb.loadUrl(strUrl);
	}

	/** Ends the page with its outcome when the address is a gateway return; true if it was. */
	public boolean handleReturnUrl(String strUrl)
	{
		if (m_bFinished || strUrl == null)
			return m_bFinished;
		Uri uri = Uri.parse(strUrl);
		if (uri.isOpaque())
			return false;

		String strImpSuccess = uri.getQueryParameter("imp_success");
		if (strImpSuccess != null) {
			String strError = uri.getQueryParameter("error_msg");
			finishWithResult("true".equalsIgnoreCase(strImpSuccess), strError);
			return true;
		}

		String strStatus = uri.getQueryParameter("P_STATUS");
		if (strStatus == null)
			return false;
		boolean bApproved = "00".equals(strStatus);
		String strOID = uri.getQueryParameter("P_OID");
		if (bApproved && getIntent().getStringExtra("strOID") == null && strOID != null) {
			// request page approved: the form opens the result page for this order
			Intent data = new Intent();
			data.putExtra("strOID", strOID);
			data.putExtra("P_GOODS", getIntent().getStringExtra("P_GOODS"));
			data.putExtra("P_MOBILE", getIntent().getStringExtra("P_MOBILE"));
			data.putExtra("projectname", getIntent().getStringExtra("projectname"));
			finishWith(data);
		} else {
			finishWithResult(bApproved, uri.getQueryParameter("P_RMESG1"));
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		if (m_wndWeb.canGoBack())
			m_wndWeb.goBack();
		else
			finishWithResult(false, REASON_CANCELED);
	}

	private void finishWithResult(boolean bPaid, String strMessage)
	{
		Intent data = new Intent();
		data.putExtra("result", bPaid);
		data.putExtra("reason", bPaid ? REASON_PAID : (strMessage == null || strMessage.isEmpty() ? REASON_FAILED : strMessage));
		data.putExtra("productID", getIntent().getStringExtra("productID"));
		data.putExtra("projectname", getIntent().getStringExtra("projectname"));
		finishWith(data);
	}

	private void finishWith(Intent data)
	{
		m_bFinished = true;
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
