/*
 * Runs one named script function as a process step. Its fields come from the archive (version 100
 * or later) or, for older archives, from the condition array through setCondInfo. execute resolves
 * the parameter strings to values, wraps them with makeParameter and calls jdoc.CallFunction. The
 * result, or 0 when nothing is called, is then written to the output variable.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * 기능 설명 : 외부함수 실행
 */
public class PMInfoScriptFunc extends PMInfo {
	protected String m_strFuncName;	// 함수 명
	protected String m_strParam;	// 파라미터(현재 사용 안함)
	protected CObArray m_oaParam;	// 파라미터
	
	public PMInfoScriptFunc(){
		super();

		m_strFuncName = "";
		m_strParam = "";
		m_oaParam = new CObArray();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if(!ar.isStored()){
			// Archives older than version 100 never reach this branch. For those, the base
			// serialize calls setCondInfo, which this class overrides, so the same fields are
			// filled from indices 3 and 4 of the condition array instead.
			if(100 <= ar.getVersion("__PMInfo")){
				m_strFuncName = ar.toStringX();
				m_oaParam = (CObArray) ar.readObject();
			}
		}
		
	}
	
	@Override
	public void setCondInfo(CObArray oaCond) {	
		super.setCondInfo(oaCond);
		
		m_strFuncName = TypeX.toString(oaCond.get(3));
		m_oaParam = (CObArray)oaCond.get(4);
	}

	@Override
	public CVariantX execute(LightJDoc jdoc) throws PQScriptException {
		CVariantX vRet = new CVariantX();
		// Setting 0 first means that setOutputValue still stores 0 when jdoc is null or the
		// function name is empty.
		vRet.setValue(0);
		
		CStringArray saParam = null;
		// 파라미터
		if(m_oaParam != null && 2 == m_oaParam.size()){
			saParam = (CStringArray) m_oaParam.getAt(1);
			// 파라미터를 변환한다
			saParam = remakeValue(saParam, jdoc);
		}
		
		if(jdoc != null && !StringLib.isEmpty(m_strFuncName)){
			CVariantX[] vParam = makeParameter(saParam);
			
			jdoc.CallFunction(m_strFuncName, vParam, vRet);
		}
		
		setOutputValue(jdoc, vRet);

		return vRet;
	}
}
