package com.bralador.pqandroid.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a payment page of the store (extra URL). The page ends on an address carrying
 * payResult=Y when paid (any other value when not); the activity then returns the boolean extra
 * STORE_PAYMENT. Leaving the page returns STORE_PAYMENT false.
 */
public class StorePayActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the page loads, so leaving early by back returns RESULT_CANCELED with
		// STORE_PAYMENT false.
		setPaymentResult(RESULT_CANCELED, false);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String strResult = uri.isHierarchical() ? uri.getQueryParameter("payResult") : null;

				// Addresses without payResult load normally inside the WebView.
				if (strResult == null) {
					return false;
				}

				// Any payResult ends the activity with RESULT_OK; only the exact text "Y" counts
				// as paid.
				setPaymentResult(RESULT_OK, "Y".equals(strResult));
				finish();
				return true;
			}
		});

		setContentView(webView);

		String strUrl = getIntent().getStringExtra("URL");
		// Without a URL the page stays blank and the result stays cancelled.
		if (strUrl != null) {
			webView.loadUrl(strUrl);
		}
	}

	private void setPaymentResult(int nResultCode, boolean bPaid) {
		Intent data = new Intent();
		data.putExtra("STORE_PAYMENT", bPaid);
		setResult(nResultCode, data);
	}
}
