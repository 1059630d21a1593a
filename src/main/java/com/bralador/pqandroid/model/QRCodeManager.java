package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Intent;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * QR and bar code scans of a form: a scan started for an atom (the camera screen of the scanner)
 * or made by a scanner atom on the form; the text read goes into the atom named for it (in the
 * row of its scroll list when one is given).
 */
public class QRCodeManager {

	private Activity	m_objActivity;
	private LightJDoc	m_objDocument;
	private String		m_strTargetVar;
	/**
	 * -1: no row, so the value goes to the atom itself.
	 */
	private int			m_nRow = -1;

	public QRCodeManager(Activity objActivity, LightJDoc objDocument) {
		m_objActivity = objActivity;
		m_objDocument = objDocument;
	}

	/** Starts the scanner for the atom strVarName (row strRow of its list, "-1": none). */
	public void showQRCodeAction(String strVarName, String strRow) {
		// The target is noted first because the result arrives later through onActivityResult.
		setTarget(strVarName, strRow);
		new IntentIntegrator(m_objActivity).initiateScan();
	}

	/**
	 * Notes where the scans of a scanner atom on the form go: the input atom strInputVar, or else
	 * the scanner's output atom strOutputVar.
	 */
	public void setQRCodeAction(String strOutputVar, String strInputVar, String strRow) {
		// A null or empty input atom name sends the scans to the output atom.
		setTarget(strInputVar != null && !strInputVar.isEmpty() ? strInputVar : strOutputVar, strRow);
	}

	private void setTarget(String strVarName, String strRow) {
		m_strTargetVar = strVarName;
		try {
			// The row text is trimmed, so " 2 " gives 2; null or non-numeric text gives -1.
			m_nRow = strRow == null ? -1 : Integer.parseInt(strRow.trim());
		} catch (NumberFormatException e) {
			m_nRow = -1;
		}
	}

	public boolean isQRCodeAction(int nRequestCode) {
		// Results with any other request code are not scans.
		return nRequestCode == IntentIntegrator.REQUEST_CODE;
	}

	/** Puts the text of a scan result into the target atom. */
	public void updateQRCodeAction(int nRequestCode, int nResultCode, Intent data) {
		IntentResult objResult = IntentIntegrator.parseActivityResult(nRequestCode, nResultCode, data);
		// A cancelled scan has no contents, and nothing is written.
		if (objResult == null || objResult.getContents() == null || m_strTargetVar == null) {
			return;
		}
		Atom objAtom = m_objDocument.getAtomByVarName(m_strTargetVar);
		if (objAtom == null) {
			return;
		}
		Scrollable objScroll = objAtom.getScrollAtom();
		// A row is used only when the atom belongs to a scroll list; otherwise the atom itself
		// takes the text.
		if (m_nRow >= 0 && objScroll != null) {
			objScroll.setValue(m_nRow, objAtom.getVarName(), objResult.getContents());
		}
		else {
			objAtom.setValue(objResult.getContents());
		}
	}
}
