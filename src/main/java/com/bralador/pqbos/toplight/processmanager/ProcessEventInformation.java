/*
 * Holds one process event: its name, a list of conditions joined by AND or OR, and the process
 * objects that run when those conditions hold. An instance starts empty, is built from a single
 * PMInfo whose event name and condition list are moved into it, or is loaded from an archive.
 * compare evaluates the conditions against a document, and execute then runs each process object
 * in order and returns the last result. isContinue exposes the continue flag taken from the
 * archive or the PMInfo.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class ProcessEventInformation implements ISerializeX {
    private boolean m_bIsPreEvent;
    private boolean m_bOldIsPreEvent;
    private boolean m_bIsFormEvent;
    private String  m_strProcessEvent;                        //이벤트 명
    private String  m_strOldProcessEvent;
    private ArrayList m_oaCondition;                          // 이벤트 조건(다건)
    private CObArray    m_oaPMObjects;
    private boolean m_bIsEventContinue;
    private String  m_DisplayEventName;
    private int m_nPosition;
    private String m_strOwnerName;
    private boolean m_bIsAddMode;
    private boolean m_bIsEditable;

    /**
     * Defaults are a pre-event with no conditions or process objects, continuation allowed,
     * position -1, and add and edit modes on.
     */
    public ProcessEventInformation() {
        m_bIsPreEvent       = true;
        m_bOldIsPreEvent    = true;
        m_bIsFormEvent      = false;
        m_strProcessEvent   = "";
        m_strOldProcessEvent = "";
        m_oaCondition       = new ArrayList();
        m_oaPMObjects       = new CObArray();
        m_bIsEventContinue  = true;
        m_nPosition         = -1;
        m_strOwnerName      = "";
        m_bIsAddMode        = true;
        m_bIsEditable       = true;
    }

    /**
     * The event name and conditions move from the PMInfo into this object and are blanked on the
     * PMInfo, which then becomes the only process object; its continue flag is copied as well.
     */
    public ProcessEventInformation(PMInfo new_pmObj) {
        this();
        m_strProcessEvent = new_pmObj.m_strEvt;                 //이벤트명
        new_pmObj.m_strEvt = "";
        ProcessEventCondition evtCond = new ProcessEventCondition(new_pmObj.m_saCond);
        m_oaCondition.add(evtCond);
        new_pmObj.m_saCond.clear();
        m_oaPMObjects.add(new_pmObj);
        m_bIsEventContinue = new_pmObj.isContinue();
    }

    /**
     * When the archive is loading, fields are read in this fixed order: event name, condition
     * count, that many conditions, process objects, continue flag, and a display name only for
     * archives of version 101 or later.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException {
        if (ar.isStored() == false) {
            int version = ar.getVersion("__PEInfo");
            m_strProcessEvent = ar.toStringX();
            int conditionCount = ar.toInt();

            // Earlier conditions are cleared so that a reload replaces them rather than appending
            // to them.
            m_oaCondition.clear();
            for (int x = 0; x < conditionCount; x++) {
                ProcessEventCondition newCond = new ProcessEventCondition();
                newCond.serialize(ar);
                m_oaCondition.add(newCond);
            }
            m_oaPMObjects.serialize(ar);
            m_bIsEventContinue = ar.toBoolean();

            if (101 <= version) {
                m_DisplayEventName = ar.toStringX();
            }
        }
    }

    public boolean isContinue() {
        return m_bIsEventContinue;
    }

    /**
     * Evaluates conditions strictly left to right with no precedence. Each condition adds "1" or
     * "0", then an operator token: "*" for type 2, "+" for type 3, or "" for any other type. The
     * operator after a condition decides how the next one joins the running value. Example with
     * results 1, 0, 1 and operators AND, OR: 1*1=1, then *0 gives 0, then +1 gives 1, so the
     * result is true. With no conditions the value stays 1 and the result is true.
     */
    public boolean compare(LightJDoc objScrDoc) {                                       // Event조건이 만족되면
        ArrayList earlyComputeResult = new ArrayList();
        for(int x = 0, nSize = m_oaCondition.size(); x < nSize; x++) {
            ProcessEventCondition evtCond   = (ProcessEventCondition) m_oaCondition.get(x);
            String          strOperStart = (true == evtCond.compare(objScrDoc)) ? "1" : "0";
            earlyComputeResult.add(strOperStart);
            String  strOper     = "";
            switch (evtCond.getAndOrType()) {
                case 2:                                                     // AND
                    strOper = "*";
                    break;
                case 3:                                                     // OR
                    strOper = "+";
                    break;
            }
            earlyComputeResult.add(strOper);
        }
        boolean bOrResult   = false;
        // Starting at 1 in multiply mode makes the first condition's result the initial value.
        int     nResult     = 1;
        for(Object objComputeResult : earlyComputeResult) {
            String strComputeResult = (String) objComputeResult;
            // An empty operator token ends the loop, so conditions after one with any other join
            // type are not counted.
            if (true == StringLib.isEmpty(strComputeResult)) {
                break;
            } else if ("*".equals(strComputeResult)) {
                bOrResult = false;
            } else if ("+".equals(strComputeResult)) {
                bOrResult = true;
            } else if (true == bOrResult) {
                // In OR mode a true result adds one, and any nonzero final value means true; a
                // later AND with a false result still brings it back to 0.
                nResult  += ("1".equals(strComputeResult)) ? 1 : 0;
            } else {                                                        // AND 연산자 이거나 디폴트인 경우
                nResult  *= ("1".equals(strComputeResult)) ? 1 : 0;
            }
        }
        return (0 != nResult) ? true : false;
    }

    /**
     * Runs each process object in stored order against the document and returns only the last
     * result, or a newly constructed CVariantX when there are none. An exception from one object
     * stops the loop, and the later objects do not run.
     */
    public CVariantX execute(LightJDoc objLightDoc) throws PQScriptException {
        CVariantX cvReturn = new CVariantX();
        int nSize = m_oaPMObjects.getSize();
        for(int x = 0; x < nSize; x++) {
            PMInfo oPMObject = (PMInfo) m_oaPMObjects.get(x);
            cvReturn = oPMObject.execute(objLightDoc);
        }
        return cvReturn;
    }
}
