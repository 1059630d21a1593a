package com.bralador.pqbos.topsmartatom;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Look;

/**
 * In-app purchase atom. The store's billing service cannot be had here, so a purchase is always
 * answered as not made: the atom's script gets the payment-failed event (1518) with the reason.
 */
public class InAppBillingAtom extends Look {

	public InAppBillingAtom() {
	}

	public void inAppBillingManager() {
		String[] arReason = { m_objDoc.getActivityCtx().getString(R.string.in_app_billing_no_item) };
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 1518, arReason, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 1518, arReason);
	}
}
