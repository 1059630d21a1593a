/*
 * Requests a billing key and charges payments against it through HTTP GET calls to a payment
 * gateway, then reports each result to the document's script engine as an event with a string
 * array. Each request parameter is first read as the value of the document atom whose variable
 * name is held in the PGAttrib field. When that lookup throws, the field text itself is used.
 * setM_pAtom must be called before either Execute method, because the atom supplies both the
 * document and the script index. The PGAttrib carries state between the steps: the key request
 * stores its order id there and a successful issue stores the billing key, and the payment request
 * reads both back.
 */
package com.bralador.pqbos.topwebatom;

import android.util.Log;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class InicisBillingHelper
{

	private CObArray cObArray;

	/**
	 * Set from the atom's document at the start of each request builder; the Execute methods use
	 * it only after their builder has run.
	 */
	private LightJDoc m_objDoc;

	/** The payment gateway setting (scheme and host): its billing key and payment services and its payment forwarding page. */
	public static String m_strDomain = "https://www.paygateway.example";

	/**
	 * The path is appended to m_strDomain; this one is for key issue and the next is for payment.
	 */
	private static String m_strIssueMethod = "/IniBillingKeyIssue.do";

	private static String m_strPayMethod = "/IniBillingPayment.do";
 
	/**
	 * Supplies the document and the script index that every event is sent with.
	 */
	protected Atom m_pAtom;

	/** The goods and buyer that the last key request sent, for its 1523 event. */
	private String m_strGoodName, m_strBuyerName;


	public void setM_pAtom(Atom m_pAtom) {
		this.m_pAtom = m_pAtom;
	}

	/**
	 * Builds and sends the key request, then parses the JSON reply. On resultCode "0" it fills
	 * arrValues, fires the success event, stores the key in the PGAttrib and returns true. On "1"
	 * it fires the failure event. Every other outcome returns false. The caller's array needs at
	 * least 8 slots.
	 */
	public boolean ExecuteBillingKeyIssue(PGAttrib objPGAttrib, String[] arrValues) {

		String strResponse = InicisBillingKeyIssue(objPGAttrib);
		// An empty reply also comes back when the builder failed to encode; in that case the
		// builder has already fired the failure event.
		if(strResponse.equals(""))
			return false;


		if (!strResponse.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(strResponse);
				String resultCode = obj.get("resultCode").toString();
				if (resultCode.toLowerCase().equals("0")) {
					//성공
					String billKey = obj.get("billKey").toString();
					String goodName = m_strGoodName;
					String price = obj.get("price").toString();
					String buyerName = m_strBuyerName;
					String  buyerTel = objPGAttrib.getM_strHP();
					String payDate  = obj.get("payDate").toString();
					String payTime = obj.get("payTime").toString();
					// Date and time are joined with no separator.
					String payDateTime = payDate + payTime;

					// Slot 0 holds the count of values that follow, here 7 in slots 1 to 7.
					arrValues[0] = String.valueOf(7);
					arrValues[1] = billKey;
					arrValues[2] = goodName;
					arrValues[3] = price;
					arrValues[4] = objPGAttrib.getM_OID();
					arrValues[5] = buyerName;
					arrValues[6] = buyerTel;
					arrValues[7] = payDateTime;
					// The event reports the goods and buyer names that the request sent, not
					// values from the reply.
					m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_SUCESSED, arrValues, true);
					objPGAttrib.setM_strBillingKey(billKey);
					return true;
				} else if (resultCode.toLowerCase().equals("1")) {
					//빌링키 발급 실패
					String resultMsg = obj.get("resultMsg").toString();
					// Reassigning the local array leaves the caller's array unchanged; the event
					// gets two elements, count 1 and the message.
					arrValues = new String[]{String.valueOf(1), resultMsg};
					arrValues = Arrays.copyOf(arrValues, 2);
					arrValues[0] = String.valueOf(1);
					arrValues[1] = resultMsg;
					m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrValues, true);
				}
			} catch (Exception ex) {
				// Any exception from the branches above, such as a missing reply field or a
				// throwing script action, lands here. The reply is parsed again and a failure
				// event is fired only for resultCode "1", so a "0" reply that failed midway
				// returns false with no event.
				try {
					JSONObject obj = new JSONObject(strResponse);
					String resultCode = obj.get("resultCode").toString();
					if (resultCode.toLowerCase().equals("1")) {
						//빌링키 발급 실패
						String resultMsg = obj.get("resultMsg").toString();
						arrValues = new String[]{String.valueOf(1), resultMsg};
						arrValues = Arrays.copyOf(arrValues, 2);
						arrValues[0] = String.valueOf(1);
						arrValues[1] = resultMsg;
						m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrValues, true);
					}
				} catch (Exception exception) {
					// A reply that is not JSON is only logged; no event is fired.
					Log.e("InicisBillingHelper", "Execute Key Issue failed.");
				}
			}

		}
		return false;
	}

	/**
	 * Sends the payment request and parses the reply. Success fills slots 0 to 3 (count 3, key,
	 * price, date-time), fires the success event and returns true. The caller's array needs at
	 * least 4 slots.
	 */
	public boolean ExecuteBillingKeyPayment(PGAttrib objPGAttrib, String[] arrValues) {

		String strResponse = InicisBillingKeyPayment(objPGAttrib);
		if(strResponse.equals(""))
			return false;
		if (!strResponse.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(strResponse);
				String resultCode = obj.getString("resultCode").toString();
				if (resultCode.toLowerCase().equals("0")) {
					//성공
					String billKey = obj.get("billKey").toString();
					String price = obj.get("price").toString();
					String payDate  = obj.get("payDate").toString();
					String payTime = obj.get("payTime").toString();
					String payDateTime = payDate + payTime;
					arrValues[0] = String.valueOf(3);
					arrValues[1] = billKey;
					arrValues[2] = price;
					arrValues[3] = payDateTime;
					m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGPAY_SUCESSED, arrValues, true);
					return true;
				} else if (resultCode.toLowerCase().equals("1")) {
					//결제 실패
					try
					{
						//메시지 공백
						String resultMsg = obj.get("resultMsg").toString();
						// The event gets a two-element copy, while the caller's array also
						// receives count 1 and the message in slots 0 and 1, so the caller can see
						// the failure.
						String[] arrFailed = Arrays.copyOf(arrValues, 2);
						arrFailed[0] = arrValues[0] = String.valueOf(1);
						arrValues[1] = resultMsg;
						arrFailed[1] = resultMsg;
						m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGPAY_FAILED, arrFailed, true);
					}
					catch (Exception ex)
					{
						String[] arrFailed = Arrays.copyOf(arrValues, 2);
						arrFailed[0] = arrValues[0] = String.valueOf(1);
						arrValues[1] = "Creating Key Failed. Please check input datas";
						arrFailed[1] = "Creating Key Failed. Please check input datas";
						m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGPAY_FAILED, arrFailed, true);
						Log.e("InicisBillingHelper", "Execute payment failed.");
					}
				}
			} catch (Exception ex) {
				// This follows the key-issue path, except that the copied array and the caller's
				// array both carry the failure.
				try {
					JSONObject obj = new JSONObject(strResponse);
					String resultCode = obj.get("resultCode").toString();
					if (resultCode.toLowerCase().equals("1")) {
						//결제 실패
						String resultMsg = obj.get("resultMsg").toString();
						String[] arrFailed = Arrays.copyOf(arrValues, 2);
						arrFailed[0] = arrValues[0] = String.valueOf(1);
						arrValues[1] = resultMsg;
						arrFailed[1] = resultMsg;
						m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGPAY_FAILED, arrFailed, true);
					}
				}
				catch (Exception exception)
				{
					// Unlike the key-issue path, a reply that cannot be parsed still fires a
					// failure event with the fixed message.
					String[] arrFailed = Arrays.copyOf(arrValues, 2);
					arrFailed[0] = arrValues[0] = String.valueOf(1);
					arrValues[1] = "Creating Key Failed. Please check input datas";
					arrFailed[1] = "Creating Key Failed. Please check input datas";
					m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGPAY_FAILED, arrFailed, true);
					Log.e("InicisBillingHelper", "Execute payment failed.");
				}
			}
		}
		return false;
	}

    /**
     * Resolves the card and buyer parameters, generates a new order id and returns the raw reply
     * of the key-issue GET.
     */
    private String InicisBillingKeyIssue(PGAttrib objPGAttrib) {

    	// The document is read again on each call, so later events use the atom's current
    	// document.
    	m_objDoc = m_pAtom.getDocument();
    	//빌링키 발급 요청 URL
    	//파라미터값 사용시 한글처리 - encoding
    	long OffsetTicks = 621355968000000000L;
    	// The order id comes from the current milliseconds times 10000 plus a fixed offset; for
    	// example, 1 ms gives 10000 plus the offset.
    	long OIDUnit = System.currentTimeMillis() * 10000L + OffsetTicks;
        String OID = "Inicis_Card_" + String.valueOf(OIDUnit);

        String apiKey, apiIv, mid, goodName, buyerName, buyerEmail, price, cardNumber,cardPw,cardExpire, regNo;
        // If getAtomByVarName throws or returns null, getValue throws and the catch uses the field
        // as a literal value; every lookup below works this way.
        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strApiKey());
        	apiKey = objSource.getValue();
        } catch(Exception ex) {
        	apiKey = objPGAttrib.getM_strApiKey();
        }
        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strApiIv());
        	apiIv = objSource.getValue();
        } catch(Exception ex) {
        	apiIv = objPGAttrib.getM_strApiIv();
        }
        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strSID_R());
        	mid = objSource.getValue();
        } catch(Exception ex) {
           	mid = objPGAttrib.getM_strSID_R();
        }
        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strProName());
        	goodName = objSource.getValue();
        } catch(Exception ex) {
           	goodName = objPGAttrib.getM_strProName();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strName());
        	buyerName = objSource.getValue();
        } catch(Exception ex) {
           	buyerName =  objPGAttrib.getM_strName();
        }
        // Cached so that the success event can report them.
        m_strGoodName = goodName;
        m_strBuyerName = buyerName;

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strEmail());
        	buyerEmail = objSource.getValue();
        } catch(Exception ex) {
           	buyerEmail = objPGAttrib.getM_strEmail();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strMoney());
        	price = objSource.getValue();
        } catch(Exception ex) {
           	price = objPGAttrib.getM_strMoney();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strCardNumber());
        	cardNumber = objSource.getValue();
        } catch(Exception ex) {
           	cardNumber = objPGAttrib.getM_strCardNumber();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strCardExpireDate());
        	cardExpire = objSource.getValue();
        } catch(Exception ex) {
           	cardExpire = objPGAttrib.getM_strCardExpireDate();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strRegNo());
        	regNo = objSource.getValue();
        } catch(Exception ex) {
           	regNo = objPGAttrib.getM_strRegNo();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strCardPassword());
        	cardPw = objSource.getValue();
        } catch(Exception ex) {
           	cardPw= objPGAttrib.getM_strCardPassword();
        }
        // The id is stored before the request so that the payment step can reuse it as moid.
        objPGAttrib.setM_OID(OID);
        String strUrl = m_strDomain + m_strIssueMethod;
        try {
            // The first six values are URL-encoded as UTF-8; price and the card fields are
            // appended as they are.
            strUrl += "?apiKey=" + URLEncoder.encode(apiKey, "utf-8");
            strUrl += "&apiIv=" + URLEncoder.encode(apiIv, "utf-8");
            strUrl += "&mid=" + URLEncoder.encode(mid, "utf-8");
            strUrl += "&moid=" + URLEncoder.encode(OID, "utf-8");
            strUrl += "&goodName=" + URLEncoder.encode(goodName, "utf-8");
            strUrl += "&buyerName=" + URLEncoder.encode(buyerName, "utf-8");
            strUrl += "&buyerEmail=" + URLEncoder.encode(buyerEmail, "utf-8");
            strUrl += "&price=" + price;
            strUrl += "&cardNumber=" + cardNumber;
            strUrl += "&cardExpire=" + cardExpire;
            strUrl += "&regNo=" + regNo;
            strUrl += "&cardPw=" + cardPw;
        }
        catch (Exception e) {
			// The event is fired here and "" is returned, so ExecuteBillingKeyIssue returns false
			// without firing a second event.
			String[] arrExtra = new String[]{String.valueOf(1),"빌링키 생성에 실패하였습니다."};
        	m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrExtra, true);
        	return "";
        }
        return MsgHandler.SetHttpGetAction(strUrl, "");
    }

    /**
     * Resolves the payment parameters, issues a billing key first if none is found, and returns
     * the raw reply of the payment GET, or "" after a key-issue failure.
     */
    public String InicisBillingKeyPayment(PGAttrib objPGAttrib) {


		m_objDoc = m_pAtom.getDocument();
    	//결제요청 URL
        String apiKey, signKEY, mid, moid, buyerName, goodName, price, billKey;

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strApiKey());
        	apiKey = objSource.getValue();
        } catch(Exception ex) {
        	apiKey = objPGAttrib.getM_strApiKey();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strSignKey_R());
        	signKEY = objSource.getValue();
        } catch(Exception ex) {
        	signKEY = objPGAttrib.getM_strSignKey_R();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strSID_R());
        	mid = objSource.getValue();
        } catch(Exception ex) {
           	mid = objPGAttrib.getM_strSID_R();
        }

        try{
        	// Normally this resolves the order id that an earlier key issue stored in the
        	// PGAttrib.
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_OID());
        	moid = objSource.getValue();
        } catch(Exception ex) {
           	moid = objPGAttrib.getM_OID();
        }

		long OffsetTicks = 621355968000000000L;
		long OIDUnit = System.currentTimeMillis() * 10000L + OffsetTicks;
        // When the PGAttrib holds no order id, a fresh one is generated as in the key-issue path.
        if(null == moid){
        	moid = "Inicis_Card_" + String.valueOf(OIDUnit);
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strProName());
        	goodName = objSource.getValue();
        } catch(Exception ex) {
           	goodName = objPGAttrib.getM_strProName();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strName());
        	buyerName = objSource.getValue();
        } catch(Exception ex) {
           	buyerName =  objPGAttrib.getM_strName();
        }

        try{
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strMoney());
        	price = objSource.getValue();
        } catch(Exception ex) {
           	price = objPGAttrib.getM_strMoney();
        }

        try{
        	// An empty key value, or a lookup that throws, leads to issuing a key now. Unlike the
        	// other parameters, the catch path does not fall back to the field text.
        	Atom objSource = m_objDoc.getAtomByVarName(objPGAttrib.getM_strBillingKey());
        	billKey = objSource.getValue();

			if(billKey.equals("")) {

				try {
					String[] arrBillinkKeyIssue = new String[8];
					// A separate helper bound to the PGAttrib's target atom runs the issue, so its
					// events use that atom's script index.
					InicisBillingHelper pPayHelper = new InicisBillingHelper();
					pPayHelper.setM_pAtom(objPGAttrib.getTargetAtom());
					if (pPayHelper.ExecuteBillingKeyIssue(objPGAttrib,arrBillinkKeyIssue)) {
						billKey = objPGAttrib.getM_strBillingKey();
						try {
							// The order id is read again because the issue just replaced it in the
							// PGAttrib.
							Atom objSource2 = m_objDoc.getAtomByVarName(objPGAttrib.getM_OID());
							moid = objSource2.getValue();
						} catch(Exception ex2) {
							moid = objPGAttrib.getM_OID();
						}
					} else {
						// A second failure event follows; the inner helper may already have fired
						// one for a resultCode "1" reply.
						arrBillinkKeyIssue = new String[]{String.valueOf(1),"빌링키 생성에 실패하였습니다."};
			        	m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrBillinkKeyIssue, true);
			        	return "";
					}
				} catch(Exception ex2) {
					String[] arrBillinkKeyIssue= new String[]{String.valueOf(1),"빌링키 생성에 실패하였습니다."};
					m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrBillinkKeyIssue, true);
					return "";
				}
			}

        } catch(Exception ex) {
			// This repeats the issue-on-demand steps above for a failed key lookup.
			try {
				String[] arrBillinkKeyIssue = new String[8];
				InicisBillingHelper pPayHelper = new InicisBillingHelper();
				pPayHelper.setM_pAtom(objPGAttrib.getTargetAtom());
				if (pPayHelper.ExecuteBillingKeyIssue(objPGAttrib,arrBillinkKeyIssue)) {
					billKey = objPGAttrib.getM_strBillingKey();
					try {
						Atom objSource2 = m_objDoc.getAtomByVarName(objPGAttrib.getM_OID());
						moid = objSource2.getValue();
					} catch(Exception ex2) {
						moid = objPGAttrib.getM_OID();
					}
				} else {
					arrBillinkKeyIssue = new String[]{String.valueOf(1),"빌링키 생성에 실패하였습니다."};
		        	m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrBillinkKeyIssue, true);
		        	return "";
				}
			} catch(Exception ex2) {
				String[] arrBillinkKeyIssue= new String[]{String.valueOf(1),"빌링키 생성에 실패하였습니다."};
				m_objDoc.executeScriptAction(m_pAtom.getScriptIndex(), EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, arrBillinkKeyIssue, true);
				return "";
			}
        }

        // Every parameter except price is URL-encoded.
        String strUrl = m_strDomain + m_strPayMethod;
        try {
            strUrl += "?apiKey=" + URLEncoder.encode(apiKey, "utf-8");
            strUrl += "&signKEY=" + URLEncoder.encode(signKEY, "utf-8");
            strUrl += "&mid=" + URLEncoder.encode(mid, "utf-8");
            strUrl += "&moid=" + URLEncoder.encode(moid, "utf-8");
            strUrl += "&goodName=" + URLEncoder.encode(goodName, "utf-8");
            strUrl += "&buyerName=" + URLEncoder.encode(buyerName, "utf-8");
            strUrl += "&price=" + price;
            strUrl += "&billKey=" + URLEncoder.encode(billKey, "utf-8");
        }
        catch (Exception e) {
        	// Unlike the key-issue builder, an encoding failure here returns "" without firing an
        	// event.
        	return "";
        }
        return MsgHandler.SetHttpGetAction(strUrl, "");
    }

	/**
	 * Sends the GET through HttpLib; an empty URL returns "" without a request.
	 */
	private static class MsgHandler {
		static String SetHttpGetAction(String strUrl, String strParam) {

			if (strUrl.equals(""))
				return "";

			return HttpLib.executeHttp(strUrl, strParam);
		}
	}
}
