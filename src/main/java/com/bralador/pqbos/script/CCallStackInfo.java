package com.bralador.pqbos.script;

import com.bralador.pqbos.script.exe.CFuncExe;

/**
 * An entry of a form's call stack: the user function being run.
 */
public class CCallStackInfo {

	/**
	 * Set only by the constructor.
	 */
	private CFuncExe m_objFuncExe;

	public CCallStackInfo(CFuncExe objFuncExe) {
		m_objFuncExe = objFuncExe;
	}
}
