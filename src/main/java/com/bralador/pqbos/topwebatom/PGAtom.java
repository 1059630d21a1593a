package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

/**
 * PG payment atom: runs the payment its attribute describes, either on the gateway's payment page
 * (PGActivity, request code 1008) or as an Inicis card billing key issue or billing payment. The
 * outcome comes back as script events 1517/1518 (page) or 1523 to 1526 (billing).
 */
public class PGAtom extends Atom
{
	/** The gateway's forwarding page, under the gateway setting, as the payment-result handling of the form uses it. */
	private static final String PAY_FORWARD_URL = "/PayForward.do";

	public void paymentPG()
	{
		PGAttrib objAttrib = (PGAttrib) getAttrib();
		InicisBillingHelper objHelper = new InicisBillingHelper();
		objHelper.setM_pAtom(this);
		// Any other type opens the payment page.
		switch (objAttrib.getPGType()) {
		case PGAttrib.PG_BILLING_ISSUE:
			objHelper.ExecuteBillingKeyIssue(objAttrib, new String[8]);
			break;
		case PGAttrib.PG_BILLING_PAY:
			objHelper.ExecuteBillingKeyPayment(objAttrib, new String[4]);
			break;
		default:
			openPaymentPage(objAttrib);
			break;
		}
	}

	/** Opens the gateway's payment page for the order; PGActivity returns the outcome. */
	private void openPaymentPage(PGAttrib objAttrib)
	{
		String strOID = resolve(objAttrib.getM_OID());
		// An empty order id becomes "PG_" plus the current time in milliseconds, so two requests
		// in the same millisecond share an id.
		if (StringLib.isEmpty(strOID))
			strOID = "PG_" + System.currentTimeMillis();
		String strGoods = resolve(objAttrib.getM_strProName());
		String strMobile = resolve(objAttrib.getM_strHP());

		// appendQueryParameter encodes each value, so names and e-mails with spaces or symbols
		// pass intact.
		String strUrl = Uri.parse(InicisBillingHelper.m_strDomain + PAY_FORWARD_URL).buildUpon()
				.appendQueryParameter("JspName", "mx_request.jsp")
				.appendQueryParameter("P_MID", resolve(objAttrib.getM_strSID_R()))
				.appendQueryParameter("P_OID", strOID)
				.appendQueryParameter("P_GOODS", strGoods)
				.appendQueryParameter("P_AMT", resolve(objAttrib.getM_strMoney()))
				.appendQueryParameter("P_UNAME", resolve(objAttrib.getM_strName()))
				.appendQueryParameter("P_MOBILE", strMobile)
				.appendQueryParameter("P_EMAIL", resolve(objAttrib.getM_strEmail()))
				.build().toString();

		Intent intent = new Intent(m_objDoc.getActivityCtx(), PGActivity.class);
		intent.putExtra("URL", strUrl);
		// The atom's variable name goes out as "projectname", and PGActivity returns it with
		// "productID" in its result.
		intent.putExtra("projectname", getVarName());
		intent.putExtra("productID", strGoods);
		intent.putExtra("P_GOODS", strGoods);
		intent.putExtra("P_MOBILE", strMobile);
		((Activity) m_objDoc.getActivityCtx()).startActivityForResult(intent, 1008);
	}

	/** The value of the atom the field names, or the field itself when it names no atom. */
	private String resolve(String strField)
	{
		Atom objSource = StringLib.isEmpty(strField) ? null : m_objDoc.getAtomByVarName(strField);
		// A field that names no atom, or an atom whose value is null, is sent as written. For
		// example, "10000" is sent as "10000".
		return (objSource != null && objSource.getValue() != null) ? objSource.getValue() : strField;
	}

	/** Keeps the payment result text the gateway page sent back as the atom's value. */
	public void setstrVarinfo(String strPGValue)
	{
		// A null result is stored as "".
		setValue(strPGValue == null ? "" : strPGValue);
	}
}
