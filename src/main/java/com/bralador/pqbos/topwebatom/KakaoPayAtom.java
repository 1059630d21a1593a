package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * Kakao Pay atom: receives the outcome of a Kakao Pay payment (request code 1003), keeps the
 * payment information as its value and tells the script whether it was paid (1517) or not (1518).
 */
public class KakaoPayAtom extends Atom
{
	public static final int PAYMENT_PAID = 1;

	public void setstrVarinfo(String strPaymentInfo, int nResult)
	{
		setValue(strPaymentInfo == null ? "" : strPaymentInfo);
		// Only exactly PAYMENT_PAID counts as paid; any other code reports a failure.
		int nEvent = (nResult == PAYMENT_PAID) ? EVS_TYPE.EVS_A_PAYMENT_SUCESSED : EVS_TYPE.EVS_A_PAYMENT_FAILED;
		// A null payment info arrives here as "".
		m_objDoc.executeScriptAction(getScriptIndex(), nEvent, new String[]{getValue()}, true);
	}
}
