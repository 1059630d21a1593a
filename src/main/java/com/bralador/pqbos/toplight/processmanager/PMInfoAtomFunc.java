package com.bralador.pqbos.toplight.processmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * 기능 설명 : 아톰함수 실행
 */
public class PMInfoAtomFunc extends PMInfo {

	/**
	 * When m_strAtomName equals the current frame's name, the call targets index -1 instead of the
	 * name.
	 */
	protected String m_strAtomName;		// 해당 명령을 실행할 아톰
	protected int m_nProperty;			// 실행할 명령 번호
	protected CObArray m_oaParam;		// 명령의 파라미터
	protected boolean m_bIsProperty;	// 프로퍼티인지 액션인지
	protected CStringArray m_saInputValue;
	
	public PMInfoAtomFunc(){
		super();
		m_strAtomName = "";
		m_nProperty = -1;
		m_oaParam = new CObArray();
		m_bIsProperty = false;
		m_saInputValue = new CStringArray();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if(!ar.isStored()){
			// These fields exist only from version 100; older archives fill them through
			// setCondInfo.
			if(100 <= ar.getVersion("__PMInfo")){
				m_strAtomName = ar.toStringX();
				m_nProperty = ar.toInt();
				m_oaParam = (CObArray) ar.readObject();
				m_bIsProperty = ar.toBoolean();
				
				m_saInputValue = (CStringArray) ar.readObject();
			}
		}
		
	}
	
	@Override
	public void setCondInfo(CObArray oaCond) {
		super.setCondInfo(oaCond);
		
		// Indexes 3–7 continue the layout after the three base entries at 0–2.
		m_strAtomName = TypeX.toString(oaCond.get(3));
		m_nProperty = TypeX.toInt((Object) oaCond.get(4));
		m_oaParam = (CObArray)oaCond.get(5);
		m_bIsProperty = TypeX.toBoolean((Object) oaCond.get(6));

		m_saInputValue = (CStringArray)oaCond.get(7);
	}

	@Override
	public CVariantX execute(LightJDoc jdoc) throws PQScriptException {
		CVariantX vRet = new CVariantX();
		
		CStringArray saParam = null;
		// 파라미터
		if(m_oaParam != null && 2 == m_oaParam.size()){
			saParam = (CStringArray) m_oaParam.getAt(1);
			// 파라미터를 변환한다
			saParam = remakeValue(saParam, jdoc);
		}
		
		// 값입력
		String strInputValue = (String)m_saInputValue.getAt(1);
		String strValue = strInputValue.trim();
		
		if(!strValue.equals("\"")){
			if(strValue.indexOf("\"") == 0 && (strValue.length()-1 == strValue.lastIndexOf("\"") ) ){
				strValue = (String) strValue.subSequence(1, strValue.length()-1);
			} 
		}
		Resources resources = ContextApplication.getInstance().getResources();
		// The true/false literals come from string resources, so they follow the app's
		// localization.
		if(strInputValue.trim().equals(resources.getString(R.string.val_true))) {
			vRet.setValue(true);
		} else if(strInputValue.trim().equals(resources.getString(R.string.val_false))) {
			vRet.setValue(false);
		} else {
			// 숫자면
			try{
				// The untrimmed input is parsed, so surrounding spaces make it fall through to
				// remakeValue.
				int num = Integer.parseInt(strInputValue);
				vRet.setValue(num);
			}
			// 숫자가 아니면
			catch(NumberFormatException ne){
				String strConv = remakeValue(strInputValue, jdoc);
				vRet.setValue(strConv);
			}
		}
		
		// 현재 atom명
		String strCurrentAtomName = jdoc.getFrameAttrib().getName();
		if(strCurrentAtomName.equals(m_strAtomName)) {
			int nDestAtom = -1;
			// 프로퍼티 인 경우 nProperty 항목에 따라서 statement 와 set 을 구분한다.
			if(m_bIsProperty){
				// 리턴 값이 있는지 확인한다.
				if(m_strOutput.length() > 0){
					// 파라미터가 없는 경우
					if(saParam == null){
						// 프로퍼티의 값을 가져온다.
						jdoc.getProperty(nDestAtom, m_nProperty, null, vRet);
					} else{
						// action 을 수행한다.
						CVariantX[] vParam = makeParameter(saParam);
						jdoc.action(nDestAtom, m_nProperty, vParam, vRet);
					}
				}
				else{
					CVariantX[] vParam = makeParameter(saParam);
					// A property with no output name is a set; with an output it is a get, or an
					// action when parameters are present.
					jdoc.setProperty(nDestAtom, m_nProperty, vParam, vRet);
				}
			}
			// property 가 아닌 경우
			else{
				// action 을 수행한다.
				CVariantX[] vParam = makeParameter(saParam);
				jdoc.action(nDestAtom, m_nProperty, vParam, vRet);
			}
		} else {
			// 프로퍼티 인 경우 nProperty 항목에 따라서 statement 와 set 을 구분한다.
			if(m_bIsProperty){
				// 리턴 값이 있는지 확인한다.
				if(m_strOutput.length() > 0){
					// 파라미터가 없는 경우
					if(saParam == null){
						// 프로퍼티의 값을 가져온다.
						jdoc.getProperty(m_strAtomName, m_nProperty, null, vRet);
						
					} else{
						// action 을 수행한다.
						CVariantX[] vParam = makeParameter(saParam);
						jdoc.action(m_strAtomName, m_nProperty, vParam, vRet);
					}
				}
				else{
					CVariantX[] vParam = makeParameter(saParam);
					jdoc.setProperty(m_strAtomName, m_nProperty, vParam, vRet);
				}
			}
			// property 가 아닌 경우
			else{
				// action 을 수행한다.
				CVariantX[] vParam = makeParameter(saParam);
				jdoc.action(m_strAtomName, m_nProperty, vParam, vRet);
			}
		}
		
		setOutputValue(jdoc, vRet);
		
		return vRet;
	}
}
