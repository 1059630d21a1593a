/*
 * Lists the apps supplied by MenuFileActivity.getLibPackageInfoList as rows in a scrollable
 * column, or shows a single empty-state text when that list is null or empty. Each row has an
 * icon, a name and an Uninstall button. Tapping the row hands the app to the activity to run; the
 * button hands it to the activity together with an UninstallPackageInfo. That object pairs the app
 * with its row, so once the uninstall succeeds, actionUninstallSuccess removes just that row from
 * the list in m_layoutList.
 */
package com.bralador.pqandroid.fragment.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.ArrayList;

/**
 * "My App Book": the user apps installed on the device, each to run or to uninstall.
 */
public class LibraryFragment extends Fragment {
	/**
	 * Kept as a field because UninstallPackageInfo, an inner class, removes rows from it after the
	 * view has been built.
	 */
	private LinearLayout m_layoutList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MenuFileActivity activity = (MenuFileActivity) getActivity();
		activity.changeNaviBarState(NavigationManager.NAVI_LIBRARY);

		m_layoutList = new LinearLayout(activity);
		m_layoutList.setOrientation(LinearLayout.VERTICAL);

		ArrayList<MenuFileActivity.LibPackageInfo> alPackageInfo = activity.getLibPackageInfoList();

		if (alPackageInfo == null || alPackageInfo.isEmpty()) {
			TextView textEmpty = new TextView(activity);
			textEmpty.setText(R.string.library_empty);
			textEmpty.setPadding(32, 32, 32, 32);
			m_layoutList.addView(textEmpty);
		}
		else {
			for (MenuFileActivity.LibPackageInfo objPackageInfo : alPackageInfo) {
				m_layoutList.addView(createRow(activity, objPackageInfo));
			}
		}

		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(m_layoutList);

		return scrollView;
	}

	private View createRow(final MenuFileActivity activity, final MenuFileActivity.LibPackageInfo objPackageInfo) {
		final LinearLayout layoutRow = new LinearLayout(activity);
		layoutRow.setOrientation(LinearLayout.HORIZONTAL);
		layoutRow.setGravity(Gravity.CENTER_VERTICAL);
		layoutRow.setPadding(16, 8, 16, 8);

		// 48 dp converted to pixels for the current screen, e.g. 96 px at density 2.0, so icons
		// keep the same physical size across screen densities.
		int nIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		ImageView imageIcon = new ImageView(activity);
		imageIcon.setImageDrawable(objPackageInfo.m_drawableIcon);
		layoutRow.addView(imageIcon, new LinearLayout.LayoutParams(nIconSize, nIconSize));

		TextView textName = new TextView(activity);
		textName.setText(objPackageInfo.m_strProjectName);
		textName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textName.setPadding(16, 0, 16, 0);
		// Zero width with weight 1 lets the name take all the space left after the icon and the
		// button, which keeps the button at the row's right edge.
		layoutRow.addView(textName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button buttonUninstall = new Button(activity);
		buttonUninstall.setText(R.string.library_uninstall);
		layoutRow.addView(buttonUninstall);

		layoutRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row, not only the name, is the click target for running the app.
				activity.excuteLibrary(objPackageInfo);
			}
		});
		buttonUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new UninstallPackageInfo is made for each click and carries this row, so a
				// successful uninstall can remove exactly this row.
				activity.uninstallLibrary(objPackageInfo, new UninstallPackageInfo(objPackageInfo, layoutRow));
			}
		});

		return layoutRow;
	}

	/** An app being uninstalled and its row, removed once the uninstall has happened. */
	public class UninstallPackageInfo {
		private MenuFileActivity.LibPackageInfo m_objPackageInfo;
		private View m_viewRow;

		private UninstallPackageInfo(MenuFileActivity.LibPackageInfo objPackageInfo, View viewRow) {
			m_objPackageInfo = objPackageInfo;
			m_viewRow = viewRow;
		}

		public String getPackageName() {
			return m_objPackageInfo.m_strPackageName;
		}

		public MenuFileActivity.LibPackageInfo getPackageInfo() {
			return m_objPackageInfo;
		}

		/**
		 * Removes only this row from the list built by the enclosing fragment; the other rows keep
		 * their order.
		 */
		public void actionUninstallSuccess() {
			m_layoutList.removeView(m_viewRow);
		}
	}
}
