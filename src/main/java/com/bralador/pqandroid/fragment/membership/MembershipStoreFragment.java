/*
 * Opens the store page with membership=Y added to the query, plus any parameters passed in.
 * Because the caller's parameters are put after the default, a caller's own membership value
 * replaces Y; e.g. {membership=N} yields membership=N.
 */
package com.bralador.pqandroid.fragment.membership;

import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.store.StoreFragment;

import java.util.HashMap;

/**
 * The store's membership page, with optional parameters.
 */
public class MembershipStoreFragment extends StoreFragment {

	public MembershipStoreFragment() {
		this(null);
	}

	public MembershipStoreFragment(HashMap<String, Object> params) {
		m_nNaviPosition = NavigationManager.NAVI_MEMBERSHIP;

		m_mapParams = new HashMap<>();
		m_mapParams.put("membership", "Y");
		if (params != null) {
			m_mapParams.putAll(params);
		}
	}
}
