/*
 * Lets the user edit the store server URL and the market licence held in the activity's
 * EnvironmentInfo. Both edits start with the current values. Save trims them, writes them back
 * into that same EnvironmentInfo object and persists the common properties to the deploy
 * directory, so StoreFragment sees the new URL the next time it builds its view. Scan starts a
 * barcode scan on the activity, and the two getters expose the edits.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The store server settings: its URL and the market licence, typed or scanned from a QR code
 * "url|license" (the scan result goes to the launcher, which fills the two fields).
 */
public class StoreServerFragment extends Fragment {
	/**
	 * Assigned on every onCreateView, so both fields are null until the view is first built.
	 */
	private EditText m_editUrl;
	private EditText m_editLicense;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(NavigationManager.NAVI_CONFIG);

		final EnvironmentInfo objEnvironmentInfo = activity.getEnvironmentInfo();

		LinearLayout layoutMain = new LinearLayout(activity);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setPadding(32, 32, 32, 32);

		m_editUrl = addField(layoutMain, R.string.store_server_url, objEnvironmentInfo.getAppMarket());
		m_editLicense = addField(layoutMain, R.string.store_server_license, objEnvironmentInfo.getMarketLicense());

		Button buttonScan = new Button(activity);
		buttonScan.setText(R.string.store_server_scan);
		buttonScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The integrator is built on the activity, so the scan result arrives in the
				// activity's onActivityResult, not in this fragment.
				new IntentIntegrator(activity).initiateScan();
			}
		});
		layoutMain.addView(buttonScan);

		Button buttonSave = new Button(activity);
		buttonSave.setText(R.string.store_server_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed but not checked; an empty URL is saved as empty, and
				// StoreFragment then shows its no-server text.
				objEnvironmentInfo.setAppMarket(m_editUrl.getText().toString().trim());
				objEnvironmentInfo.setMarketLicense(m_editLicense.getText().toString().trim());

				new EnvManager().saveCommonProperties(FileLib.getDeployDir(), objEnvironmentInfo);
				Toast.makeText(activity, R.string.store_server_saved, Toast.LENGTH_SHORT).show();
			}
		});
		layoutMain.addView(buttonSave);

		return layoutMain;
	}

	/** A label and a one-line edit holding strValue. */
	private static EditText addField(LinearLayout layoutMain, int nLabel, String strValue) {
		TextView textLabel = new TextView(layoutMain.getContext());
		textLabel.setText(nLabel);
		layoutMain.addView(textLabel);

		EditText editField = new EditText(layoutMain.getContext());
		editField.setSingleLine(true);
		editField.setText(strValue);
		layoutMain.addView(editField);
		return editField;
	}

	/**
	 * Return the edit created by the last onCreateView, or null before the first one.
	 */
	public EditText getUrlEdit() {
		return m_editUrl;
	}

	public EditText getLicenseEdit() {
		return m_editLicense;
	}
}
