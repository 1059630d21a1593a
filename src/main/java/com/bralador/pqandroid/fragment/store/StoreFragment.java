/*
 * Shows a store page in a WebView, or plain text when no store server URL is set. Subclasses only
 * set the navigation tab and the parameter map in their constructors. onCreateView reads both,
 * marks the tab, and loads the URL that getPageUrl builds from the market URL, the licence and
 * those parameters.
 */
package com.bralador.pqandroid.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app store: the pages of the store server (EnvironmentInfo.getAppMarket) opened with the
 * market licence and the page's parameters as query arguments.
 */
public class StoreFragment extends Fragment {
	/**
	 * Subclass constructors overwrite this field and m_mapParams before the view is created.
	 */
	protected int m_nNaviPosition = NavigationManager.NAVI_STORE;
	protected HashMap<String, Object> m_mapParams = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(m_nNaviPosition);

		EnvironmentInfo objEnvironmentInfo = activity.getEnvironmentInfo();

		if (StringLib.isEmpty(objEnvironmentInfo.getAppMarket())) {
			TextView textNoServer = new TextView(activity);
			textNoServer.setText(R.string.store_no_server);
			textNoServer.setPadding(32, 32, 32, 32);
			return textNoServer;
		}

		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl(objEnvironmentInfo));

		return webView;
	}

	private String getPageUrl(EnvironmentInfo objEnvironmentInfo) {
		StringBuilder sbUrl = new StringBuilder(objEnvironmentInfo.getAppMarket());
		sbUrl.append("?license=").append(encode(objEnvironmentInfo.getMarketLicense()));

		if (m_mapParams != null) {
			for (Map.Entry<String, Object> entry : m_mapParams.entrySet()) {
				// Each key and value is UTF-8 form-encoded and appended after the licence; e.g.
				// licence "A B" with {product_id=7} gives the market URL followed by
				// ?license=A+B&product_id=7. HashMap iteration decides the order of the
				// parameters.
				sbUrl.append('&').append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
			}
		}

		return sbUrl.toString();
	}

	private static String encode(String strValue) {
		try {
			return URLEncoder.encode(strValue, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}
}
