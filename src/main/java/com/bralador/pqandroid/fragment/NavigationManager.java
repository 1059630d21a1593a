/*
 * Builds a bar of four buttons and swaps the launcher's main fragment. Button i carries position i
 * + 1, matching NAVI_LIBRARY to NAVI_CONFIG. A tap replaces the fragment in the hosting
 * MenuFileActivity; in a bar built for a form, it starts MenuFileActivity with the position in the
 * StartFragment extra. initNavigationBar must run before getNavigationBar or changeNaviBarState,
 * which otherwise see a null layout or null buttons. NAVI_APP_DETAIL and NAVI_STORE_SERVER have no
 * button.
 */
package com.bralador.pqandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.fragment.config.StoreServerFragment;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.fragment.membership.MembershipStoreFragment;
import com.bralador.pqandroid.fragment.store.AppDetailFragment;
import com.bralador.pqandroid.fragment.store.StoreFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

/**
 * The navigation bar of "My App Book" (library, store, membership, settings) and the change of
 * the launcher's main contents. Inside a form the bar goes back to the launcher with the chosen
 * page (extra StartFragment).
 */
public class NavigationManager {
	public static final int NAVI_LIBRARY = 1;
	public static final int NAVI_STORE = 2;
	public static final int NAVI_MEMBERSHIP = 3;
	public static final int NAVI_CONFIG = 4;
	public static final int NAVI_APP_DETAIL = 5;
	public static final int NAVI_STORE_SERVER = 6;

	/**
	 * The label order fixes the positions: label i belongs to position i + 1, so it must follow
	 * the order of the NAVI_ constants.
	 */
	private static final int[] s_arLabels = { R.string.navi_library, R.string.navi_store, R.string.navi_membership, R.string.navi_config };

	private Activity m_objActivity;
	private boolean m_bInModel = false;
	private LinearLayout m_layoutBar = null;
	/**
	 * Sized from the labels; the entries stay null until initNavigationBar fills them.
	 */
	private Button[] m_arButtons = new Button[s_arLabels.length];

	public NavigationManager(Activity activity) {
		m_objActivity = activity;
	}

	public void initNavigationBar(boolean bInModel) {
		m_bInModel = bInModel;

		m_layoutBar = new LinearLayout(m_objActivity);
		m_layoutBar.setOrientation(LinearLayout.HORIZONTAL);
		m_layoutBar.setBackgroundColor(Color.rgb(40, 60, 90));

		for (int i = 0; i < s_arLabels.length; i++) {
			// A final copy per pass, so each listener keeps its own position; the third button
			// passes 3, NAVI_MEMBERSHIP.
			final int nPosition = i + 1;

			Button button = new Button(m_objActivity);
			button.setText(s_arLabels[i]);
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickNavigation(nPosition);
				}
			});

			// Width 0 with weight 1 gives the four buttons equal shares of the bar.
			m_layoutBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			m_arButtons[i] = button;
		}
	}

	public View getNavigationBar() {
		return m_layoutBar;
	}

	private void onClickNavigation(int nPosition) {
		if (m_bInModel) {
			Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
			// With CLEAR_TOP, an instance of MenuFileActivity already on the stack comes back, and
			// the screens above it, the form among them, are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("StartFragment", nPosition);
			m_objActivity.startActivity(intent);
		}
		else {
			changeMainContentsView(nPosition, null);
		}
	}

	/**
	 * m_objActivity must be a MenuFileActivity, or the cast below throws ClassCastException.
	 * params reaches only the membership and app detail pages, and the others ignore it.
	 */
	public void changeMainContentsView(int nPosition, HashMap<String, Object> params) {
		Fragment frg;

		switch (nPosition) {
			case NAVI_LIBRARY:
				frg = new LibraryFragment();
				break;
			case NAVI_STORE:
				frg = new StoreFragment();
				break;
			case NAVI_MEMBERSHIP:
				frg = new MembershipStoreFragment(params);
				break;
			case NAVI_CONFIG:
				frg = new ConfigFragment();
				break;
			case NAVI_APP_DETAIL:
				frg = new AppDetailFragment(params);
				break;
			case NAVI_STORE_SERVER:
				frg = new StoreServerFragment();
				break;
			// Any other position changes nothing.
			default:
				return;
		}

		((MenuFileActivity) m_objActivity).replaceFragment(frg);
	}

	/** Marks the bar's button of a page (1 to 4). */
	public void changeNaviBarState(int nPosition) {
		for (int i = 0; i < m_arButtons.length; i++) {
			// A position outside 1 to 4, such as NAVI_APP_DETAIL, leaves every button unselected.
			boolean bSelected = (i + 1 == nPosition);

			m_arButtons[i].setSelected(bSelected);
			m_arButtons[i].setBackgroundColor(bSelected ? Color.rgb(70, 110, 160) : Color.TRANSPARENT);
		}
	}
}
