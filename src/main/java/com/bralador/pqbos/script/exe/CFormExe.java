/*
 * Runs a compiled script form: it holds the table of executable blocks, the global and member
 * symbol table, a temporary string table, a map from function name to function symbol, a call
 * stack and a pool of reusable temporary symbols. Slots 0 to 4 of the symbol table hold server
 * symbols, which initServerSymbol and setParentForm fill. execute rebuilds the function map,
 * clears variable values, gives every executable entry the document and then walks the chain of
 * blocks that each execute call returns. Event code then reaches script functions through
 * CallFunction or callMsgHandler; both look the name up in the map, so makeFunctionMap (run by
 * execute) must come first, and both prepare the symbol and its CFuncExe, push it on the call
 * stack, run it, pop it and copy the result out.
 */
package com.bralador.pqbos.script.exe;

import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CCallStackInfo;
import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqbos.script.table.CExecuteTable;
import com.bralador.pqbos.script.table.CGSymbolTable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.HashMap;

public class CFormExe extends CBlockExe implements ISerializeX {

	/**
	 * Fixed slot indexes into m_objGSymbolTable; the service symbol uses index 4 written literally
	 * elsewhere in this class.
	 */
	private static final int s_FORM_SERVER = 2;
	private static final int s_PARENT_FORM_SERVER = 3;
	private static final int s_GLOBAL_SERVER = 1;
	private static final int s_FUNC_SERVER = 0;

	private CExecuteTable m_objExeTable; // 실행가능 블록 테이블 (이 블록 내의 실행가능 부분들을 모두 포함한 테이블)
	private CGSymbolTable m_objGSymbolTable; // Global + Member 심볼테이블
	/**
	 * Strings looked up by index through getTempString and written out by serialize.
	 */
	private CStringArray m_objTempTable;
	/**
	 * Filled only by makeFunctionMap; if two function symbols share a name, the later one in the
	 * symbol table replaces the earlier.
	 */
	private HashMap<String, CFuncSymbol> m_hmFunctionMap;
    /**
     * Holds CCallStackInfo entries pushed by regCallStack, which refuses to push past 1700
     * entries.
     */
    private CObStack m_objCallStack;

    private CObStack m_objTempSymbolStack; // 계산용 임시 심볼 스택

	private boolean m_bUseEBLSource; // EBL
	
	/**
	 * Read by callMsgHandler to skip a new message while a handler is running; setExecute clears
	 * it from outside.
	 */
	private boolean m_bExecute = false; // 함수 실행중 flag
	
	/**
	 * Static, so every CFormExe shares these two; the resume branch of callMsgHandler runs
	 * whatever the last full call stored here.
	 */
	private static CFuncExe s_objFuncExe = null;
	private static CFuncSymbol s_objFuncSymbol = null;

	public CFormExe() throws PQScriptException {
		
		// Every table starts empty and EBL use starts off, so nothing can be looked up before
		// serialized data or makeFunctionMap fills them.
		m_objExeTable = new CExecuteTable();
		m_objGSymbolTable = new CGSymbolTable();
		m_objTempTable = new CStringArray(); 
		m_hmFunctionMap = new HashMap<String, CFuncSymbol>();
		m_objCallStack = new CObStack(); 
		m_objTempSymbolStack = new CObStack(); 

		m_bUseEBLSource = false; 

	}

	/* ISerializeX */
	public void serialize(CArchiveX objArchive) throws PQSerializeException {

		// Writes the base block, then executable table, symbol table and temp string table in that
		// fixed order.
		super.serialize(objArchive);
		m_objExeTable.serialize(objArchive);

		m_objGSymbolTable.serialize(objArchive);

		// 임시문자열 테이블
		m_objTempTable.serialize(objArchive);

	}

	/* CFormExe */
	// 함수맵의 함수명과 포인터를 빼낸다.
	public HashMap<String, CFuncSymbol> getFunctionMap() {
		return m_hmFunctionMap;
	}

	@Override
	public CSymbol getTempSymbol() {
		// With no pool there is nothing to hand out, so the caller gets null.
		if (m_objTempSymbolStack == null) {
			return null;
		}
		if (m_objTempSymbolStack.isStackEmpty() == true) {
			// An empty pool is refilled with five fresh symbols at a time rather than one per
			// request.
			int nCount = 5;
			for (int i = 0; i < nCount; i++) {
				CTempSymbol objTempTemp = new CTempSymbol();
				m_objTempSymbolStack.push(objTempTemp);
			}
		}
		// 최상단의 심볼을 리턴
		CSymbol objSymbol = (CSymbol)m_objTempSymbolStack.pop();
		// Cleared before handing out, so the caller always gets a blank symbol, whether new or
		// recycled.
		objSymbol.clear();
		return objSymbol;
	}

	@Override
	public void releaseTempSymbol(CSymbol objTempSymbol) {
		if (m_objTempSymbolStack == null) {
			return;
		}
		// 사용이 끝난 임시 심볼을 스택에 반환하여 재사용에 사용..
		if (objTempSymbol != null) {
			// Only symbols of kind 3 go back into the pool; null or any other kind is ignored.
			if (objTempSymbol.getSymbolKind() == 3) {
				// 심볼 클리어후 스택 삽입
				objTempSymbol.clear();
				m_objTempSymbolStack.push(objTempSymbol);
			}
		}
	}


	/**** Form에 대한 관할권에서 (그리고 Form단위로서 자기의 관할 영역내에서)
	 **** 테이블 실행 (포함된 블록 실행등...) 동기화를 맞추기 위한 기능 수행... 
	 ****/
	// 테이블안의 구성 심볼들에대한 값 초기화 및 각 요소 실행을 연속하여 진행...
	@Override
	public CExeCore execute() throws PQScriptException {
		
		// The map is rebuilt first so script functions can be found while the blocks below run.
		makeFunctionMap();

		// 전역, 멤버 var 심볼 값초기화 (상수 심볼 제외)
		// 0 : _FUNC_SERVER_, 1 : _GLOBAL_SERVER_, 2 : _FORM_SERVER_, 3 : _PARENT_FORM_SERVER_, 4 : _@SERVICE_
		CObArrayX table = getSymbolTable();
		int nCount = 0;
		if (table != null) {
			nCount = table.getSize();
			// Starts at index 4, so slots 0 to 3 keep their server values; symbols of kind 1 or 4
			// also keep theirs.
			for (int i = 4; i < nCount; i++) {
				CSymbol objSymbol = (CSymbol)table.getAt(i);
				if (objSymbol != null) {
					int nKind = objSymbol.getSymbolKind();
					if (nKind != 1
						&& nKind != 4
						) {
						objSymbol.clear();
					}
				}
			}
		}



	    // 우선 현재 포함된 블록의 모든 실행가능부분의 연속실행에 앞서,
	    // 실행영역내에서 참조하는 Core Object들에 대한 owner 설정 
		CObArrayX objExeTable = getExeTable();
		// Every entry gets the document before any block runs, since a block may reach entries
		// that come later in the table.
		nCount = objExeTable.size();
		for (int i = 0; i < nCount; i++) {
			((CExeCore)objExeTable.getAt(i)).setDocument(m_objDoc);
		}
		CExeCore objNode = getNextExecute();
		// Each executed node returns the next one to run; the loop stops on null, and this method
		// also returns null so its caller sees no follow-on node.
		while (objNode != null) {
			objNode.setOwnerBlock(this);
			objNode = objNode.execute();
		}
		return null;
	}

	@Override
	public int getExeKind() {
		return 2;
	}

	@Override
	public CObArrayX getSymbolTable() {
		return m_objGSymbolTable;
	}

	public CSymbol getServiceSymbol() {
		// Same slot that initServerSymbol fills from the "_@Service_" script server.
		return (CSymbol)m_objGSymbolTable.get(4);
	}

	public CObArrayX getExeTable() {
		return m_objExeTable;
	}

	public void setParentForm(CScriptDoc objDoc) {
		// Wraps the given document as a form server in slot 3; the symbol table must already hold
		// that slot.
		CFormServer objFormServer = new CFormServer(objDoc);
		((CSymbol)m_objGSymbolTable.getAt(s_PARENT_FORM_SERVER)).setValue((CScriptServer)objFormServer);
	}


	public CExeCore getExecute(int nIndexID) {
		if (m_objExeTable == null) {
			return null;
		}
		int nSize = m_objExeTable.getSize();
		// Out-of-range indexes give null rather than throwing.
		if (nIndexID < 0 || nIndexID >= nSize) {
			return null;
		}
		return (CExeCore)m_objExeTable.getAt(nIndexID);
	}

	public String getTempString(int nIndexID) {
		if (m_objExeTable == null) {
			return "";
		}
		// Out-of-range indexes give an empty string rather than throwing.
		int nSize = m_objTempTable.getSize();
		if (nIndexID < 0 || nIndexID >= nSize) {
			return "";
		}
		return m_objTempTable.getAt(nIndexID).toString();
	}

	/**** 스택 register, unregister ****/
    public boolean regCallStack(CFuncExe Info) throws PQScriptException {
        // Returns false and pushes nothing when either argument is null or the stack already holds
        // 1700 entries.
        if (Info != null && m_objCallStack != null) {
            // 콜스택 넘침 방지
        	if (1700 <= m_objCallStack.getSize()) {
                return false;
            }
            
            m_objCallStack.push(new CCallStackInfo(Info));
            return true;
        }

        return false;
    }

    public boolean unRegCallStack(CFuncExe Info) {
        if (Info != null && m_objCallStack != null) {
            // Pops whatever entry is on top; pairing depends on callers registering and
            // unregistering in nested order.
            m_objCallStack.pop();
            return true;
        }

        return false;
    }


	// (S_GEN_F.IRD) Form 실행 초기화시 Server/Call Form symbol의 값 대입
	// FUNC_SERVER, GLOBAL_SERVER, FORM_SERVER, @Service
	public boolean initServerSymbol(CScriptDoc objFormDoc, Resources objRes) throws PQScriptException {
		// 예외처리
	    if(4 > m_objGSymbolTable.getSize()) {
	        // Needs at least the four server slots before any of them is touched.
	        return false;
	    }
        // 함수 서버 심볼 값 대입
        {
        	CSymbol objSymbol = (CSymbol)m_objGSymbolTable.getAt(s_FUNC_SERVER);
            // Only a missing function-server slot throws; a missing global slot is skipped and a
            // missing form slot returns false.
            if(objSymbol == null) {
            	PQExceptionMessage objMsg = new PQExceptionMessage();
            	PQExceptionReason objReason = new PQExceptionReason();
            	throw PQScriptException.create(this, objMsg.s_PQScript_FailSetFormGlobalMemberData, objReason.s_PQScript_FailCreateSymbol);
            }
            CFuncServer objFuncServer = new CFuncServer(objFormDoc, objRes);
            objFuncServer.setDocument(objFormDoc);
            objSymbol.setValue((CScriptServer)objFuncServer);
        }
        // 글로벌 심볼 값 대입
    	{
    		CSymbol objSymbol = (CSymbol)m_objGSymbolTable.getAt(s_GLOBAL_SERVER);
        	if(objSymbol != null) {
        		CScriptServer objServer = CScriptApp.getGlobalScript();
	        	// When the app has no global script, the slot keeps whatever value it had.
	        	if (objServer != null) {
	        		objSymbol.setValue(objServer);
	        	}
        	}
    	}
        // With a null document the form-server slot is left alone and the method still reports
        // success.
        if(objFormDoc != null) {
        	CSymbol objSymbol = (CSymbol)m_objGSymbolTable.getAt(s_FORM_SERVER);
            if(objSymbol == null) {
                return false;
            }
            CFormServer objFormServer = new CFormServer(objFormDoc);
            objSymbol.setValue((CScriptServer)objFormServer);
        }
        
     // @Service@ 심볼 값 대입
    	{
    		CSymbol objSymbol = (CSymbol)m_objGSymbolTable.getAt(4);
        	if(objSymbol != null) {
        		CScriptServer objServer = CScriptApp.getScriptServer("_@Service_");
	        	if (objServer != null) {
	        		objSymbol.setValue(objServer);
	        	}
        	}
    	}
        
        return true;
    }
	
	// 함수명으로 FUNC Symbol존재여부 확인
	public boolean findFunction(String strFuncName) {
		if (m_hmFunctionMap == null) {
			return false;
		}

		// 함수맵 리스트에서 찾아본다.
		if (m_hmFunctionMap.containsKey(strFuncName) == true) {
			return true;
		}

		return false;
	}

	// 함수 수행 : Event Driver
	public boolean CallFunction(String strFuncName, CVariantX objArgList[], //[/Input-Output describing]
								CVariantX objReturnValue  //[/Output-Describing]
	    ) {
		
		// 함수 맵이 설정안되있거나, 설정된 내용이 없거나, 함수명이 비어있으면
		// lookup할것이 없으므로 return한다.
		if (m_hmFunctionMap == null || m_hmFunctionMap.size() == 0 || StringLib.isEmpty(strFuncName) == true) {
			// Nothing can be found in an empty map or under an empty name, so the call reports
			// failure; otherwise the result is that of ExecuteFunctionSymbol.
			return false;
		}

		// Actual function execution
		return ExecuteFunctionSymbol(strFuncName, objArgList, objReturnValue);

	}

	public boolean callMsgHandler(
	    String strFuncName, 
	    CVariantX objArgList[], 
	    CVariantX objReturnValue
    	) throws PQScriptException {
		if (!(m_hmFunctionMap.size() != 0)) {
			return false;
		}
		
		// When the dialog flag is set the function is looked up and run in full; otherwise the
		// last stored function is run again.
		if(MessageDialog.s_bAction){
			
			s_objFuncSymbol = null;
			s_objFuncExe = null;
			boolean bWasExecute = m_bExecute;
			try {
				// @로 시작하는 메시지는 실행중 여부와 관계없이 수행한다.
				int index = strFuncName.indexOf("@"); // get keycode
			    boolean bIgnoreMsgPop = false;
			    // A leading '@' is stripped and keeps index 0, which later exempts the call from
			    // the in-progress skip; for example "@IM41" runs "IM41" even while another handler
			    // runs.
			    if(index == 0) {
			    	strFuncName = strFuncName.substring(1);
			    }else {
			        // 모니터 쿼리가 있는 메시지 팝업 무시
				    if(strFuncName.equals("IM41")||strFuncName.equals("IM40")||strFuncName.equals("IM35")
				    		||strFuncName.equals("IM42")||strFuncName.equals("IM96")
				    		||strFuncName.indexOf("_80") > 0){
				    	// The listed names, or any name with "_80" after its first character, also
				    	// run while another handler is executing.
				    	bIgnoreMsgPop = true;
				    }
			    }
			    
			    // 알럿창 예외처리
		    	String [] splitName = strFuncName.split("_"); // 숫자값 추출
			    // Only a name with exactly one underscore matches: "A_98" splits into "A" and "98"
			    // and clears the running flag, while "A_B_98" gives three parts and is not
			    // matched.
			    if(splitName != null && splitName.length == 2){ // 숫자값이 있으면
			    	if(splitName[1].equals("98") ||splitName[1].equals("1526")
			    	  ||splitName[1].equals("IM86") ||splitName[1].equals("1524") 
			    		){
			    		m_bExecute = false;
			    	}
			    }
			    
			    // Returning true here reports the message as handled although nothing ran.
			    if(m_bExecute&&index!=0&&bIgnoreMsgPop==false) {
			    	// 현재 함수 실행중에 갱신이 들어왔을시 중복 수행하지 않는다.
			    	return true;
			    }
			    
				s_objFuncSymbol = null;
				s_objFuncSymbol = m_hmFunctionMap.get(strFuncName);
				if (s_objFuncSymbol == null) {
					return false;
				}
				s_objFuncSymbol.initValue();
					
					s_objFuncSymbol.initialize(this); 
					// Set before the body runs so that messages arriving during it hit the skip
					// check above.
					m_bExecute = true;
					s_objFuncExe = (CFuncExe)s_objFuncSymbol.getFuncExe();
					if (s_objFuncExe == null) {
						return false;
					}
					// The execution id is copied from the symbol so the CFuncExe matches its
					// symbol's state.
					s_objFuncExe.setExeId(s_objFuncSymbol.getFuncExeID()); // EBL 수정여부 flag 상태 동기화....
					s_objFuncExe.setOwnerBlock(this);
				
				regCallStack(s_objFuncExe); // [CallStack 관리 MONITOR]
				try {
					s_objFuncExe.initialize(this); 
					s_objFuncExe.attachArgList(objArgList);
					s_objFuncExe.execute();
				} finally {
					// Unregistered in finally, so the call stack stays balanced even when the
					// function throws.
					unRegCallStack(s_objFuncExe); // [CallStack 관리 MONITOR]
				}

				if (objReturnValue != null) { // valid value
		        	// The result is read from the function symbol, where the executed function
		        	// leaves its value.
		        	objReturnValue.setValue(s_objFuncSymbol);
				}
			} catch(Exception e) {
				String errmsg = e.getMessage();
				// Only exceptions whose message holds this text show a toast; all others are just
				// printed, and the method still returns true in both cases.
				if (errmsg != null && errmsg.contains("replacement == null")) {
					if (this.getDocument() instanceof LightJDoc) {
						String strMsg = ((LightJDoc)this.getDocument()).getActivityCtx().getString(R.string.msg_serverurldialog_4);
						Toast.makeText(((LightJDoc)this.getDocument()).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
					} else {
						MessageDialog.showToastMsg("Failed to connect Database.\nPlease check Company Settings.");
					}
				}
				m_bExecute = false;
				e.printStackTrace();
			} finally{
				// m_bExecute goes back to its value on entry: a call made while an outer handler
				// runs leaves it set, and an outermost call, failed or skipped, clears it.
				m_bExecute = bWasExecute;
			}
		}else{
			try {
				// Resumes the shared CFuncExe without lookup, initialization or new arguments,
				// then pops the call stack and clears the running flag.
				s_objFuncExe.execute();
				unRegCallStack(s_objFuncExe); // [CallStack 관리 MONITOR]
				if (objReturnValue != null) { // valid value
		        	objReturnValue.setValue(s_objFuncSymbol);
				}
			}finally{
				m_bExecute = false;
			}
		}
		return true;
	}
	
	// Actual Function execution
	private boolean ExecuteFunctionSymbol(
	    String strFuncName, 
	    CVariantX objArgList[], 
	    CVariantX objReturnValue) {
		try {
			// Same sequence as callMsgHandler but with no skip checks or shared state; false means
			// only an unknown name or a symbol without a CFuncExe.
			CFuncSymbol objFuncSymbol = m_hmFunctionMap.get(strFuncName);
			if (objFuncSymbol == null) {
				return false;
			}

			objFuncSymbol.initValue();
			objFuncSymbol.initialize(this);
			
			CFuncExe objFuncExe = (CFuncExe)objFuncSymbol.getFuncExe();
			if (objFuncExe == null) {
				return false;
			}
			objFuncExe.setExeId(objFuncSymbol.getFuncExeID());
			objFuncExe.setOwnerBlock(this);

			regCallStack(objFuncExe); // [CallStack 관리 MONITOR]
			try {
				objFuncExe.initialize(this);
				objFuncExe.attachArgList(objArgList); 
				objFuncExe.execute();
			} finally {
				unRegCallStack(objFuncExe); // [CallStack 관리 MONITOR]
			}
			
			if (objReturnValue != null) { // valid value
	        	objReturnValue.setValue(objFuncSymbol);
			}
		} catch(Exception e) {
			// Exceptions are caught here, so a failing function still makes the method return
			// true.
			String errmsg = e.getMessage();
			if (errmsg != null && errmsg.contains("replacement == null")) {
				if (this.getDocument() instanceof LightJDoc) {
					String strMsg = ((LightJDoc)this.getDocument()).getActivityCtx().getString(R.string.msg_serverurldialog_4);
					Toast.makeText(((LightJDoc)this.getDocument()).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
				} else {
					MessageDialog.showToastMsg("Failed to connect Database.\nPlease check Company Settings.");
				}
			}
			e.printStackTrace();
		}

		return true;
	}
	
	// EBL 사용중인지 여부 판단 getter
	public boolean useEBLSource() {
		return m_bUseEBLSource;
	}
	
	// 함수맵 만들기
	public void makeFunctionMap() { // CFormExe::MakeFunctionMap
		// Rebuilt from scratch, so function symbols removed from the table also leave the map.
		m_hmFunctionMap.clear();
		int nCount = m_objGSymbolTable.getSize();
		int nIndex = 0;
        while(nIndex < nCount) {
        	CSymbol objSymbol = (CSymbol)m_objGSymbolTable.getAt(nIndex);
            if(objSymbol != null) {
                int nKind = objSymbol.getSymbolKind();
                // Kind 2 marks function symbols, which are cast to CFuncSymbol and have their
                // value reset to 0 before being mapped by name.
                if(2 == nKind) {
                	CFuncSymbol objFuncSymbol = (CFuncSymbol)objSymbol;
                    objFuncSymbol.setValue(0);
                    String functionName = objFuncSymbol.getFunctionName();
                    m_hmFunctionMap.put(functionName, objFuncSymbol);
                }
            }                
            nIndex++;
        }
	}
	
	// EBL 사용중인지 여부 판단 setter
	public void setUseEBLSource(boolean bTrueFalse) {
		m_bUseEBLSource = bTrueFalse;
	}
	
	public void setExecute(){
		// Clears the running flag so the next callMsgHandler call is not skipped.
		m_bExecute = false;
	}
}
