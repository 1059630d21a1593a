/*
 * Holds one comparison from a process event. Each side is either a quoted literal or a name that
 * getRealValue resolves through atoms, global info and process variables. compare compares
 * numerically when both resolved sides parse as doubles, and otherwise compares them as strings.
 * The operator is kept as a code from 0 to 5. getAndOrType exposes the stored and/or code.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ProcessEventCondition implements ISerializeX {

    private String m_strSource;       // 조건을 기반 할 소스(값일 경우 " 붙음)
    private String m_strConvertSource;
    private String m_strValue;        // 비교 할 값(값일 경우 " 붙음)
    private String m_strConverValue;
    private int m_nConditionType;     // 조건 타입(같다, 크다, 작다)
    private int m_nAndOrType;         // 조건 And/Or 타입

    public ProcessEventCondition() {
        m_strSource = "";
        m_strConvertSource = "";
        m_strValue = "";
        m_strConverValue = "";
        m_nConditionType = 0;
        m_nAndOrType = 0;
    }

    /**
     * Expects at least five entries: 0 converted source, 1 operator text, 2 converted value, 3 raw
     * source, 4 raw value. m_nAndOrType is left at the int default of 0.
     */
    public ProcessEventCondition(CStringArray saSrc) {
        m_strConvertSource = (String) saSrc.getAt(0);
        m_nConditionType = getConvertConditionType((String) saSrc.getAt(1));
        m_strConverValue = (String) saSrc.getAt(2);
        m_strSource = (String) saSrc.getAt(3);
        m_strValue = (String) saSrc.getAt(4);
    }

    /**
     * Any operator text not listed, including "<>", maps to 5, which compare treats as not-equal.
     */
    private int getConvertConditionType(String condition) {
        if ("=".equals(condition)) return 0;
        if (">".equals(condition)) return 1;
        if (">=".equals(condition)) return 2;
        if ("<".equals(condition)) return 3;
        if ("<=".equals(condition)) return 4;
        return 5;
    }

    public int getAndOrType() {
        return m_nAndOrType;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // Fields are read in a fixed order that must match the archive layout.
        if (!ar.isStored()) {
            m_strSource = ar.toStringX();
            m_strConvertSource = ar.toStringX();
            m_strValue = ar.toStringX();
            m_strConverValue = ar.toStringX();
            m_nConditionType = ar.toInt();
            m_nAndOrType = ar.toInt();
        }
    }
    
    public boolean compare(LightJDoc jdoc) {
    	int nCompare = 0;
    	
        // 조건 값을 index로 받아서 변수나 값으로 변환함
        if( m_strSource.length() != 0 || m_strValue.length() != 0 ){
            String strSrc = getRealValue(jdoc, m_strSource);
            String strDst = getRealValue(jdoc, m_strValue);
            
            // A side that resolves to null makes the condition fail, whatever the operator is.
            if (strSrc == null || strDst == null) return false; 
                        
            // Both sides must parse for a numeric compare. For example, "10" against "9" compares
            // as 10 > 9, giving a positive result. "10" against "abc" falls back to string order.
            try {
                double dSrc = Double.parseDouble(strSrc);
                double dDst = Double.parseDouble(strDst);
                nCompare = Double.compare(dSrc, dDst);
            } catch(NumberFormatException e){
                nCompare = strSrc.compareTo(strDst);
            }
        
            switch (m_nConditionType) {
            case 0:
                // 같으면                
                return nCompare == 0;
            case 1:
                // 크면
                return nCompare > 0;
            case 2:
                //크거나 같으면
                return nCompare >= 0;
            case 3:
                // 작으면
                return nCompare < 0;
            case 4:
                // 작거나 같으면
                return nCompare <= 0;
            case 5:
                // 같지 않으면
                return nCompare != 0;
            }
        }
    	// Reached when both operands are empty, or when an archived condition type lies outside 0
    	// to 5.
    	return true;
    }
    
    /**
     * Unquoted names are checked against atoms first, then global info, then process variables. A
     * name found nowhere is returned unchanged and compared as literal text.
     */
    private String getRealValue(LightJDoc jdoc, String strSrc) {
        String strDst = strSrc;
         
        // "가 없으면 항목임
        if (-1 == strDst.indexOf("\"")) {
            Atom atomVariable = jdoc.getAtomByVarName(strDst);
            if(atomVariable != null){
                strDst = atomVariable.getValue();
            } else if (CScriptApp.containsGlobalInfo(strDst)){
                // 변수값을 변환
                strDst = CScriptApp.lookupGlobalInfo(strDst);
            } else if( jdoc.getPMVariable().containsKey(strDst)){
                strDst = (String) jdoc.getPMVariable().lookup(strDst);
            }
        } else {
            // 따옴표를 뺀 값 설정
            int nFirstQuto = strDst.indexOf("\"");
            int nLastQuto = strDst.lastIndexOf("\"");
            // Quotes are stripped only when they wrap the whole string. For example, "\"5\""
            // becomes 5, but a\"b keeps its quote.
            if(nFirstQuto == 0 && (strDst.length()-1 == nLastQuto ) ){
                strDst = (String) strDst.subSequence(1, strDst.length()-1);
            } 
        }
        
        return strDst;
    }
}
