package com.bralador.pqbos.script.server;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A server object a script holds and reaches through getProperty/setProperty/action: the function
 * library, a form, an image, a table, ... It works on behalf of its document.
 */
public class CExeServer extends CScriptServer {

	public CExeServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	public CScriptDoc getDocument() {
		return m_objDoc;
	}

	/** True while the server has a document to work on. */
	public boolean isValidServer() {
		return m_objDoc != null;
	}

	/** Shows argument 1 as a toast. */
	public int raw_ShowToastMessage(CVariantX[] arArgs, CVariantX objRetVal) {
		// arArgs must hold at least two entries. The 0 returned is the success code the other
		// server calls also use.
		MessageDialog.showToastMsg(arArgs[1].toStringX());
		return 0;
	}
}
