package com.bralador.pqandroid.fragment.store;

import java.util.HashMap;

/**
 * The store page of one app; the parameters carry its product_id.
 */
public class AppDetailFragment extends StoreFragment {

	public AppDetailFragment() {
		this(null);
	}

	public AppDetailFragment(HashMap<String, Object> params) {
		// Keeps the store's navigation position, so the store button stays marked. The map is kept
		// as given.
		m_mapParams = params;
	}
}
