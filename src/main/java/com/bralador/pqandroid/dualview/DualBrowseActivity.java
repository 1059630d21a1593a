/*
 * Shows one list atom of the form held by the application's model view as a plain list screen. The
 * atom named by the BKMODELREFVARINFO extra fills a row array, and each row's cells, joined with "
 * | ", become one line. Without a model view, a missing extra or a null atom, the list is empty.
 */
package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * A list atom of a form (named by BKMODELREFVARINFO) shown on its own screen, row by row.
 */
public class DualBrowseActivity extends Activity {

	private static final int	MAX_COLUMNS = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));
		ArrayList<String> alRows = new ArrayList<String>();
		// Without a model view the screen still opens, just with an empty list.
		if (LauncherApplication.getInstance().getModelView() != null) {
			LightJDoc objDocument = LauncherApplication.getInstance().getModelView().getLightJDoc();
			String strVarName = getIntent().getStringExtra("BKMODELREFVARINFO");
			Atom objAtom = strVarName == null ? null : objDocument.getAtomByVarName(strVarName);
			CObArray oaRows = new CObArray();
			if (objAtom != null) {
				objAtom.getExcelData(oaRows, 0, MAX_COLUMNS, true);
			}
			// Each row is cast to CStringArray, so an element of any other type throws
			// ClassCastException.
			for (Object objRow : oaRows) {
				alRows.add(String.join(" | ", (CStringArray) objRow));
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alRows));
		setContentView(listView);
	}
}
