/*
 * Wraps a WebHtmlTagofAtom control in a web atom and routes numbered property reads and writes to
 * it. Both createControl overloads build the control, style it from the atom's attributes and
 * store it, so one of them must run before getProperty, setProperty or setValue touch it. Each
 * code either passes to the inherited GDI property handlers or gets or sets the control's HTML
 * tag.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebHtmlTag extends WebAtom  {

    private WebHtmlTagofAtom m_wndWebView;

    @Override
    protected View createControl(Context pContext) {
        // Kept in the field because getProperty, setProperty and setValue use it; the positioned
        // overload below sets it as well.
        m_wndWebView = new WebHtmlTagofAtom(pContext);
	    m_wndWebView.setLandStyle(getAttrib());
        return m_wndWebView;
    }

	@Override
	protected View createControl(Context pContext, int nLeft, int nTop) {
		WebHtmlTagofAtom pCtrl = new WebHtmlTagofAtom(pContext);
		m_wndWebView = pCtrl;
		pCtrl.setLandStyle(getAttrib());
		return pCtrl;
	}

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int getProperty (int propType, CVariantX[] key, CVariantX value) {
        int nProp = propType;

        // Each short code and its larger counterpart share a branch, and both forward the larger
        // code; codes 3/253 and 5/288 can be read here but not written through setProperty.
        switch(nProp) {
            case 1:
            case 286:
                return get_GdiProperty(286 , key, value);

            case 2:
            case 287:
                return get_GdiProperty(287 , key, value);

            case 3:
            case 253:
                return get_GdiProperty(253 , key, value);
            case 5:
            case 288:
                return get_GdiProperty(288 , key, value);
            case 0:
            case 203:
                value.setValue(m_wndWebView.getHtmlTag());
                return 0;
            default:
                break;
        }

        // Any other code falls through and returns 3 without touching value.
        return 3;
    }

    @Override
    public int setProperty(int propType, CVariantX[] key, CVariantX value){

        int i = propType;

        switch(i){
            case 1:
            case 286:
                return set_GdiProperty(286 , key, value);
            case 2:
            case 287:
                return set_GdiProperty(287 , key, value);
            case 0:
            case 203:
                m_wndWebView.setHtmlTag("file:///" + value.toStringX());
                return 0;
            default:
                break;
        }

        return 3;
    }

	@Override
	public void setValue(String str) {
		m_wndWebView.setHtmlTag(str);
	}

}
