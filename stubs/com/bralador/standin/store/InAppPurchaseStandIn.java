package com.bralador.standin.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stands in for the store's billing service: its purchase screen, started by InAppBillingAtom for
 * request 1002 with the extras "atomVar" and "productId". The store sells nothing, so the screen
 * answers not purchased (RESULT_CANCELED with the reason NOT_PURCHASED) unless a test's own call
 * setPurchase(product id) has set a purchase of the product asked for; then it answers purchased
 * (RESULT_OK with "productId" and "productTitle"). It shows the answer and gives it on a tap;
 * Back gives the user's cancel ("User Canceled").
 */
public class InAppPurchaseStandIn extends Activity {

	public static final String	NOT_PURCHASED = "Item Unavailable";
	private static String		s_strPurchase = null;

	/** Sets the product whose purchase goes through (null: none). */
	public static void setPurchase(String strProductId) {
		s_strPurchase = strProductId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strProductId = getIntent().getStringExtra("productId");
		boolean bPurchased = strProductId != null && strProductId.equals(s_strPurchase);
		answer(bPurchased ? RESULT_OK : RESULT_CANCELED, bPurchased ? null : NOT_PURCHASED);
		TextView wndText = new TextView(this);
		wndText.setText(bPurchased ? "Purchased: " + strProductId : "In-app purchases are not available.");
		wndText.setOnClickListener(v -> finish());
		setContentView(wndText);
	}

	@Override
	public void onBackPressed() {
		answer(RESULT_CANCELED, "User Canceled");
		finish();
	}

	private void answer(int nResult, String strReason) {
		Intent data = new Intent();
		data.putExtra("atomVar", getIntent().getStringExtra("atomVar"));
		data.putExtra("productId", getIntent().getStringExtra("productId"));
		data.putExtra("productTitle", getIntent().getStringExtra("productId"));
		data.putExtra("reason", strReason);
		setResult(nResult, data);
	}
}
