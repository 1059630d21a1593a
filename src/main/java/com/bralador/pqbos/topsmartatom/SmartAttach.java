package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;

import java.io.File;

/**
 * File attachment atom: a tap picks a file (request 18, answered with SELECT_PATH and SMART_VAR);
 * a file service can upload it or fill it with a download. The value is the file's name.
 */
public class SmartAttach extends Land {

	/**
	 * Must equal the request code the activity's result handler checks for attachments.
	 */
	private static final int	REQUEST_SELECT_FILE = 18;

	private String		m_strFilePath = "";
	private String		m_strFileName = "";
	private TextView	m_wndName;

	public SmartAttach() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndName = new TextView(context);
		m_wndName.setText(m_strFileName);
		m_wndName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent objIntent = new Intent(m_objDoc.getActivityCtx(), FileSelectActivity.class);
				// The picker returns this name so the result reaches the right atom.
				objIntent.putExtra("SMART_VAR", getVarName());
				((Activity) m_objDoc.getActivityCtx()).startActivityForResult(objIntent, REQUEST_SELECT_FILE);
			}
		});
		return m_wndName;
	}

	public String getFilePath() {
		return m_strFilePath;
	}

	public void setFilePath(String strPath) {
		m_strFilePath = strPath;
		// The name is the last part of the path, so /tmp/a/photo.jpg gives photo.jpg.
		setFileName(new File(strPath).getName());
	}

	public String getFileName() {
		return m_strFileName;
	}

	public void setFileName(String strName) {
		m_strFileName = strName;
		m_strValue = strName;
		// Before the control exists, only the fields change; createControl shows the name later.
		if (m_wndName != null)
			m_wndName.setText(strName);
	}

	/** Downloaded content goes to a file of the atom's name in the temp folder. */
	public void setByteValue(byte[] arData) {
		// Before any file is set, the variable name is used as the file name.
		String strName = m_strFileName.isEmpty() ? getVarName() : m_strFileName;
		File objFile = new File(getTempPath(), strName);
		try {
			FileLib.writeFile(objFile, arData);
			// Only a file that was written becomes the path. On failure, the old path and name
			// stay.
			setFilePath(objFile.getPath());
		} catch (java.io.IOException e) {
			Log.e("SmartAttach", "Cannot write " + objFile + ": " + e.getMessage());
		}
	}
}
