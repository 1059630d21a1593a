/*
 * A script-facing messenger element wrapping a SmartMessengerofAtom view. createControl builds the
 * view and attaches a click listener. Property writes store the sender and receiver in the
 * attribute, and the sender is also pushed to the view. Actions check for or create a chat room,
 * and lifecycle hooks forward pause and resume to the view. raw_ChattingRoom and initAtom use
 * m_wndAtom without a null check, so createControl must have run before them.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SmartMessenger extends Look {
    public SmartMessenger() {
        super();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context pContext, ViewGroup pParentWnd) {
        super.createWindowAtom(pContext, pParentWnd);
    }

    protected View createControl(Context context) {
        // The view is built with the document's activity context, while the context passed in is
        // only kept in m_context.
        m_wndAtom = new SmartMessengerofAtom(m_objDoc.getActivityCtx(), this);
        setEventListener(m_wndAtom);
        m_context = context;
        return(m_wndAtom);
    }

    protected void setEventListener(SmartMessengerofAtom atom) {
        // The listener's onClick is empty. Setting a click listener on an Android View also makes
        // that view clickable.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        };

        atom.setOnClickListener(listener);
    }



    @Override
    public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {
        // Only the GDI property (286, alias 1) is readable. Every other index returns 3.
        switch (nIndex) {
            case 286:
            case 1:
                return get_GdiProperty(286, vtParam, vtVal);
        }

        return 3;
    }

    @Override
    public int setProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) {

        // Aliases: 1 → 286 GDI, 2 → 849 sender, 3 → 850 receiver.
        switch (nIndex) {
            case 286:
            case 1:
                return set_GdiProperty(286, vtParam, vtVal);
            case 849:
            case 2:
                return set_MessengerProperty(849, vtParam, vtVal);
            case 850:
            case 3:
                return set_MessengerProperty(850, vtParam, vtVal);
        }

        return 3;
    }

    @Override
    public int action(int nIndex, CVariantX[] vtParam, CVariantX vtRtn) {
        // 4 or 853 checks a chat room and 5 or 854 creates one. Other indexes fall through to
        // getProperty, so only the GDI index yields a value there.
        switch (nIndex) {
            case 4:
            case 853:
                return raw_ChattingRoom(853, vtParam, vtRtn);
            case 854:
            case 5:
                return raw_ChattingRoom(854, vtParam, vtRtn);
            default:
                return getProperty(nIndex, vtParam, vtRtn);
        }
    }

    public int set_MessengerProperty(int nProperty, CVariantX[] vtParam, CVariantX vtVal) {
        SmartMessengerAttrib refAttrib = (SmartMessengerAttrib)getAttrib();
        switch (nProperty) {
            case 849:
                // The sender goes to both the attribute and the live view. The receiver below is
                // stored only in the attribute.
                refAttrib.setStrSender(vtVal.toStringX());
                setSender(vtVal.toStringX());
                break;
            case 850:
                refAttrib.setStrReceiver(vtVal.toStringX());
                break;
            default:
                return(3);
        }

        return 0;
    }

    public int raw_ChattingRoom(int nIndex, CVariantX[] vtKey, CVariantX vtRtn) {
        switch (nIndex) {
            case 853:
                // vtKey must hold at least three entries. Entries 1 and 2 are passed on and entry
                // 0 is not used.
                m_wndAtom.checkChatRoom(vtKey[1].toStringX(), vtKey[2].toStringX());
                break;
            case 854:
                m_wndAtom.createChatRoom(vtKey[1].toStringX(), vtKey[2].toStringX());
                break;
            default:
                return(3);
        }
        return 0;
    }

    public void setSender(String strText) {
        if(m_wndAtom!=null) {
            m_wndAtom.setSeneder(strText);
        }

    }

    public void onPauseProc() {
        if(m_wndAtom!=null) {
            m_wndAtom.onPause();
        }
    }

    public void onResumeProc() {
        if(m_wndAtom!=null) {
            m_wndAtom.onResume();
        }
    }

    public void onDestroyProc() {
        // Destruction runs the base handling first and then pauses the view, the same call
        // onPauseProc makes.
        super.onDestroyProc();
        if(m_wndAtom!=null) {
            m_wndAtom.onPause();
        }
    }

    @Override
    public void initAtom() {
        m_wndAtom.initSender();
    }


    @Override
    public View getAtomView() {
        return(m_wndAtom);
    }

    private SmartMessengerofAtom    m_wndAtom;
    protected Context           m_context;
}
