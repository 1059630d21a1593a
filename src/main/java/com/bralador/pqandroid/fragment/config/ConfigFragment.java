/*
 * Builds the settings screen in code: a vertical layout showing the installed package's version
 * name, and a button that asks the hosting MenuFileActivity to switch to the store server page.
 * Each time its view is created, the fragment marks the config tab as current in the navigation
 * bar. The cast makes it depend on being hosted by MenuFileActivity.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

/**
 * Settings of the launcher: its version and the way to the store server settings.
 */
public class ConfigFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(NavigationManager.NAVI_CONFIG);

		LinearLayout layoutMain = new LinearLayout(activity);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setPadding(32, 32, 32, 32);

		// Stays empty when the package lookup fails, so the version line is still shown, just
		// without a number.
		String strVersion = "";
		try {
			strVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView textVersion = new TextView(activity);
		textVersion.setText(getString(R.string.config_version, strVersion));
		layoutMain.addView(textVersion);

		Button buttonStoreServer = new Button(activity);
		buttonStoreServer.setText(R.string.config_store_server);
		buttonStoreServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No parameters go with this page; StoreServerFragment reads its values from the
				// activity's EnvironmentInfo.
				activity.changeMainContentsView(NavigationManager.NAVI_STORE_SERVER, null);
			}
		});
		layoutMain.addView(buttonStoreServer);

		return layoutMain;
	}
}
