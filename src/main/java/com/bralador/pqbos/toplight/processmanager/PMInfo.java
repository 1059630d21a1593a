package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * 기능 설명 : 프로세스 심볼 기본
 */
public class PMInfo implements ISerializeX {
	
	/**
	 * Fields are filled either from the archive or from a condition array by setCondInfo.
	 */
	protected String m_strEvt;				// 이벤트
	protected CStringArray m_saCond;		// 조건문
	protected String m_strOutput;			// 조건 결과값(실행 결과 값을 변수로 반환 받을 때)
	protected boolean m_bCondValue;			// 조건문 결과
	
	protected int m_nVersion;
	
	public PMInfo(){
		m_saCond = new CStringArray();
		m_strOutput = "";
		m_bCondValue = true;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if(!ar.isStored()){
			// Below version 100 the old layout is read: event, one skipped string, then a
			// condition array.
			m_nVersion = ar.getVersion("__PMInfo");
			if(100 > m_nVersion){
				m_strEvt = ar.toStringX();				// 이벤트 세팅
				
				// This value is read only to advance the archive position and is discarded.
				ar.toStringX();							// 일단 넘김 
				CObArray oaCond = (CObArray) ar.readObject();
				// Subclasses override setCondInfo, so the old format also fills their fields from
				// the same array.
				setCondInfo(oaCond);
			} 
			else {
				m_strEvt = ar.toStringX();				// 이벤트
				
				m_saCond = (CStringArray) ar.readObject();
				m_strOutput = ar.toStringX();
				
				m_bCondValue = ar.toBoolean();
			}
		}
	}
	
	/**
	 * 함수 설명 : 조건 설정
	 * @param oaCond
	 *
	 */
	public void setCondInfo(CObArray oaCond){
		// 조건문 설정
		m_saCond = (CStringArray)oaCond.get(0);
		// Index 0 holds the condition strings, 1 the output name, 2 the continue flag; subclasses
		// read from index 3 onward.
		m_strOutput = TypeX.toString(oaCond.get(1));
		m_bCondValue = TypeX.toBoolean((Object) oaCond.get(2));
	}

	/**
	 * 함수 설명 : 조건 체크
	 * @param jdoc
	 * @return 조건을 만족하거나 조건이 없으면 true
	 */
	public boolean checkCondition(LightJDoc jdoc){
		boolean bIsCondition = true;

		if(m_saCond != null){
			// Only a 5-element condition array is evaluated; any other size counts as satisfied.
			if (5 == m_saCond.size()){
				// 조건 체크
				String strSource = (String) m_saCond.getAt(3);
				String strValue = (String) m_saCond.getAt(4);
				
				// Both operands empty means no condition, so the result stays true.
				if(strSource.length() != 0 || strValue.length() != 0){
					// 조건 값을 index로 받아서 변수나 값으로 변환함
					String strSourceValue = getConditionValue(jdoc, strSource);
					String strTargetValue = getConditionValue(jdoc, strValue);
					
					int nCompare = 0;
					if(strSourceValue == null){
						strSourceValue = "";
					}
					if(strTargetValue == null){
						strTargetValue = "";
					}
					double dSrcValue = 0;
					double dTarValue = 0;
					// If both sides parse as numbers they compare numerically, e.g. "10" > "9"; if
					// either fails, string order is used, where "10" < "9".
					try {
						dSrcValue = Double.parseDouble(strSourceValue);
						dTarValue = Double.parseDouble(strTargetValue);
						nCompare = Double.compare(dSrcValue, dTarValue);
					} catch(NumberFormatException ne){
						nCompare = strSourceValue.compareTo(strTargetValue);
					}
										
					// An operator not in this list leaves the result true.
					String strCond = (String)m_saCond.getAt(1);
					
					if(strCond.equals("=")){
						// 다르면
						if(nCompare != 0){
							bIsCondition = false;
						}
					}
					else if(strCond.equals(">")){
						// 작거나 같으면
						if(nCompare <= 0){
							bIsCondition = false;
						}
					}
					else if(strCond.equals("<")){
						if(nCompare >= 0){
							bIsCondition = false;
						}
					}
					else if(strCond.equals(">=")){
						// 작으면
						if(nCompare < 0){
							bIsCondition = false;
						}
					}
					else if(strCond.equals("<=")){
						// 크면
						if(nCompare > 0){
							bIsCondition = false;
						}
					}
					else if(strCond.equals("<>")) {
						if(nCompare == 0) {
							bIsCondition = false;
						}
					}
				} else {
					// 조건이 배열이지만 아무것도 없는 경우에는 다음 조건을 실행 한다.
					bIsCondition = true;
				}
			}
		}
		return bIsCondition;
	}
	
	/**
	 * 함수 설명 : 한명령어가 실행 되었을 때
	 * @return : true면 다음 명령 실행, false면 명령 중단
	 */
	public boolean isContinue(){
		return m_bCondValue;
	}
	
	/**
	 * 함수 설명 : 변수명이 있으면 값으로 바꾸고, "가 있으면 없앰
	 * @param strSrc 체크할 값
	 * @param jdoc 변수가있는 props
	 * @return
	 */
	protected String remakeValue(String strSrc, LightJDoc jdoc){
		// A value in quotes is a literal; otherwise it is a variable name to resolve.
		String strDst = strSrc.trim();
		
		// "가 있으면 값임
		if(-1 != strDst.indexOf("\"")){
			// 따옴표를 뺀 값 설정
			if(!strDst.equals("\"")){
				// Quotes are removed only when they wrap the whole value, e.g. "\"abc\"" gives abc
				// but a"b stays unchanged.
				if(strDst.indexOf("\"") == 0 && (strDst.length()-1 == strDst.lastIndexOf("\"") ) ){
					strDst = (String) strDst.subSequence(1, strDst.length()-1);
				} 
			}
		}
		// "가 없으면 항목임
		else{
			String strUpperValue = strSrc.toUpperCase();
			strUpperValue = strUpperValue.trim();
			// Names starting with @PATH go back untrimmed and unresolved.
			int nFirst = strUpperValue.indexOf("@PATH");
			
			// 명령이 path이면 변수명을 그대로 넘김
			if(nFirst == 0){
				return strSrc;
			}
			
			// Global info takes precedence over an atom variable with the same name.
			if(true == CScriptApp.containsGlobalInfo(strDst)){
				strDst = CScriptApp.lookupGlobalInfo(strDst);
			}else{
				// 아톰에서 값을 찾음
				Atom atomVariable = jdoc.getAtomByVarName(strDst);
				if(atomVariable != null){
					strDst = atomVariable.getValue();	
				}
			}
		}
		return strDst;
	}
	
	/**
	 * 함수 설명 : 파라미터 배열의 각 항목을 따옴표가 있는것은 값, 없는것은 항목으로 생각하여 변환
	 * @param saCond
	 * @param jdoc
	 * @return
	 */
	protected CStringArray remakeValue(CStringArray saCond, LightJDoc jdoc){
		CStringArray saParam = new CStringArray();
		for(int i = 0; i < saCond.size(); i++){
			String strParam = remakeValue((String) saCond.getAt(i), jdoc);
			saParam.add(strParam);
		}
		return saParam;
	}
	
	/**
	 * 함수 설명 : 명령의 파라미터 처리
	 * @param saParam 파라미터들
	 * @return chk
	 */
	protected CVariantX[] makeParameter(CStringArray saParam){
		CVariantX[] chk = null;
		if(saParam != null){
			int nParamSize = saParam.size();
			// Slot 0 holds the parameter count, so 2 params give an array of 3: [2, p1, p2].
			chk = new CVariantX[nParamSize+1];
			// 커맨드 항목 개수(+1한것은 첫번째가 커맨드 개수기 때문)
			CVariantX vData = new CVariantX(nParamSize);
			chk[0] = vData;
			for(int i = 0; i < nParamSize; i++){
				try{
					// 숫자면
					int num = Integer.parseInt( (String) saParam.getAt(i));
					vData = new CVariantX(num);
					chk[i+1] = vData;
				} catch(NumberFormatException ne){
					// 숫자아니면
					String from = saParam.getAt(i).toString();
					vData = new CVariantX(from);
					chk[i+1] = vData;
				}
			}
		}
		// Null input gives a null array, not an empty one.
		return chk;
	}
	
	/**
	 * 함수 설명 : 결과 변수에 값을 셋팅함
	 * @param jdoc
	 * @param vData
	 *
	 */
	protected void setOutputValue(LightJDoc jdoc, CVariantX vData){
		Atom atomVariable = null;
		
		String strOutVarName = m_strOutput;
		// Output names starting with @ are ignored; no value is stored for them.
		if(strOutVarName.indexOf("@") == 0){
			// path 는 처리 안함
			Object o = vData.getValue();
			
		} else{
			String strVariableName = strOutVarName;
			// A leading # is removed before the variable lookup.
			if(strVariableName.indexOf("#") == 0){
				strVariableName = strVariableName.substring(1);
			}
			atomVariable = jdoc.getAtomByVarName(strVariableName);
			if(atomVariable != null){
				Object object = vData.getValue();
				// A null result leaves the variable unchanged.
				if(object != null){
					String strVal = object.toString();
					atomVariable.setValue(strVal);	
				}
			}
		}
	}
	
	/**
	 * 함수 설명 : 조건 항목의 값을 변환함
	 * @param jdoc
	 * @param strSource
	 * @return
	 *
	 */
	protected String getConditionValue(LightJDoc jdoc, String strSource){
		// "가 있는 조건은 값이 있는것임
		if(-1 != strSource.indexOf("\"")){
			// 따옴표를 뺀 값 설정
			int nFirstQuto = strSource.indexOf("\"");
			int nLastQuto = strSource.lastIndexOf("\"");
			if(nFirstQuto == 0 && (strSource.length()-1 == nLastQuto ) ){
				strSource = strSource.substring(1, strSource.length()-1);
			} 
		}
		// "가 없는 조건은 item 임 항목의 이름 혹은 변수일 수 있음
		else if(true != CScriptApp.containsGlobalInfo(strSource)){
			// 아톰에서 값을 찾음
			Atom atomCond = jdoc.getAtomByVarName(strSource);
			if(atomCond != null){
				strSource = atomCond.getValue();
			}
		}
		else{
			strSource = CScriptApp.lookupGlobalInfo(strSource);
		}
		return strSource;
	}
	
	public boolean isKindOf(Class objectType){
		return false;
	}
	
	public CVariantX execute(LightJDoc jdoc) throws PQScriptException{
		return null;
	}
}
