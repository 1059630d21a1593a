package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick a file, starting in the folder of the project EXCEL_PNP, moving into
 * folders and up with "..". The result carries SELECT_PATH and the SMART_VAR it was asked for.
 */
public class FileSelectActivity extends Activity {

	private ListView			m_wndList;
	private final ArrayList<File>	m_alFiles	= new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_wndList = new ListView(this);
		setContentView(m_wndList);
		String strProject = getIntent().getStringExtra("EXCEL_PNP");
		File objStart = strProject != null ? new File(FileLib.getProjectPath(strProject)) : null;
		// The deploy folder is used when no project is given or the project folder does not exist.
		showDir(objStart != null && objStart.isDirectory() ? objStart : new File(FileLib.getDeployPath()));
		m_wndList.setOnItemClickListener((parent, view, nPosition, lId) -> {
			// m_alFiles is filled in the same order as the adapter's names, so the clicked
			// position is the shown file. The parent entry, when present, is at 0.
			File objFile = m_alFiles.get(nPosition);
			if (objFile.isDirectory()) {
				showDir(objFile);
				return;
			}
			Intent objResult = new Intent();
			objResult.putExtra("SELECT_PATH", objFile.getAbsolutePath());
			// SMART_VAR is passed back unchanged so the caller knows which variable the path is
			// for.
			objResult.putExtra("SMART_VAR", getIntent().getStringExtra("SMART_VAR"));
			setResult(RESULT_OK, objResult);
			finish();
		});
	}

	/** Lists the folder: its parent first, then folders and files by name. */
	private void showDir(File objDir) {
		setTitle(objDir.getAbsolutePath());
		m_alFiles.clear();
		ArrayList<String> alNames = new ArrayList<String>();
		// A root folder has no parent, so it gets no ".." row.
		if (objDir.getParentFile() != null) {
			m_alFiles.add(objDir.getParentFile());
			alNames.add(getString(R.string.p5_file_up));
		}
		File[] arFiles = objDir.listFiles();
		// listFiles gives null for a folder that cannot be read; only ".." shows then.
		if (arFiles != null) {
			// Folders come before files, and each group is sorted by name ignoring case.
			Arrays.sort(arFiles, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
			for (File objFile : arFiles) {
				m_alFiles.add(objFile);
				alNames.add(objFile.isDirectory() ? objFile.getName() + "/" : objFile.getName());
			}
		}
		m_wndList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alNames));
	}
}
