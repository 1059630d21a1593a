package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Intent;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.standin.store.InAppPurchaseStandIn;

/**
 * In-app purchase atom: starts the store's purchase of its product (its title) for request 1002;
 * the form's result handler runs the payment events (1517, 1518) with the answer.
 */
public class InAppBillingAtom extends Look {

	public InAppBillingAtom() {
	}

	public void inAppBillingManager() {
		// The product id is the attrib's title. The activity context must be an Activity or the
		// cast fails, and the answer comes back under request code 1002.
		Intent intent = new Intent(m_objDoc.getActivityCtx(), InAppPurchaseStandIn.class);
		intent.putExtra("atomVar", getVarName());
		intent.putExtra("productId", ((LookAttrib) m_pAttrib).getTitle());
		((Activity) m_objDoc.getActivityCtx()).startActivityForResult(intent, 1002);
	}
}
