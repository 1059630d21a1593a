/*
 * Reads the menu file named by the intent, shows its title and one button per entry, and opens an
 * entry by its file suffix: another menu in a new MenuManagerActivity, anything else as a form or
 * e-book in MapModelActivity. Each level opens its child for a result, so RESULT_ENGINE_EXIT
 * climbs back through every open menu. The received EnvironmentInfo is changed in place for each
 * opened entry before it is passed on.
 */
package com.bralador.pqandroid.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.EBook.DMTFrame;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows a menu file (.QMU) of a project and opens its entries: forms, e-books and other menus.
 * The file is a CArchiveX archive: version tag "__Menu", string title, int entry count, then per
 * entry a string caption and a string file name relative to the menu's folder.
 */
public class MenuManagerActivity extends BaseMenuActivity {
	/**
	 * Sent back by a form to end all menu levels; any other result leaves this menu open.
	 */
	public static final int RESULT_ENGINE_EXIT = 99999;

	private String m_strMenuPath;
	private String m_strProjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs the extras EnvInfo and _BKMENUPATH; _BKMENUTITLE only serves as the title when the
		// file's own title is empty.
		Bundle objBundle = getIntent().getExtras();
		m_objEnvironmentInfo = (EnvironmentInfo) objBundle.getSerializable("EnvInfo");
		m_strMenuPath = objBundle.getString("_BKMENUPATH");
		m_strProjectName = m_objEnvironmentInfo.getProjectName();

		ArrayList<String[]> alEntries = new ArrayList<>();
		String strTitle = readMenuFile(new File(m_strMenuPath), alEntries);

		// An unreadable or malformed file closes this screen right after the toast.
		if (strTitle == null) {
			Toast.makeText(this, m_strMenuPath + " " + getString(R.string.msg_menumanageractivity_2), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The fallback is the caption of the entry that opened this menu, as openEntry puts it in
		// the intent.
		if (StringLib.isEmpty(strTitle)) {
			strTitle = objBundle.getString("_BKMENUTITLE", "");
		}

		setContentView(createMenuView(strTitle, alEntries));
	}

	/** The menu's title, its entries into alEntries; null when the file cannot be read. */
	private String readMenuFile(File fileMenu, ArrayList<String[]> alEntries) {
		// The stream closes on every path; a read error after some entries returns null, and
		// onCreate then drops the partly filled list.
		try (InputStream objInput = new FileInputStream(fileMenu)) {
			CArchiveX ar = new CArchiveX(objInput);
			ar.getVersion("__Menu");

			String strTitle = ar.toStringX();
			// The count fixes how many pairs follow, e.g. 3 means six more strings.
			int nCount = ar.toInt();

			for (int i = 0; i < nCount; i++) {
				String strCaption = ar.toStringX();
				String strFile = ar.toStringX();
				alEntries.add(new String[] { strCaption, strFile });
			}

			return strTitle;
		}
		catch (IOException | PQSerializeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private View createMenuView(String strTitle, ArrayList<String[]> alEntries) {
		LinearLayout layoutMain = new LinearLayout(this);
		layoutMain.setOrientation(LinearLayout.VERTICAL);

		TextView textTitle = new TextView(this);
		textTitle.setText(strTitle);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		textTitle.setPadding(24, 24, 24, 24);
		layoutMain.addView(textTitle);

		LinearLayout layoutEntries = new LinearLayout(this);
		layoutEntries.setOrientation(LinearLayout.VERTICAL);

		for (final String[] entry : alEntries) {
			Button button = new Button(this);
			button.setText(entry[0]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openEntry(entry[0], entry[1]);
				}
			});
			layoutEntries.addView(button);
		}

		// Only the buttons scroll; the title stays at the top.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layoutEntries);
		layoutMain.addView(scrollView);

		return layoutMain;
	}

	private void openEntry(String strCaption, String strFile) {
		// Entry names are resolved against this menu's folder, e.g. "sub/a.QMU" in /p/main.QMU
		// gives /p/sub/a.QMU.
		File file = new File(new File(m_strMenuPath).getParentFile(), strFile);

		if (file.canRead() == false) {
			Toast.makeText(this, strFile + " " + getString(R.string.msg_menumanageractivity_2), Toast.LENGTH_LONG).show();
			return;
		}

		// Upper-cased so suffixes match in any case, e.g. "list.qmu" also opens as a menu.
		String strName = file.getName().toUpperCase();
		Intent intent;

		if (strName.endsWith(".QMU")) {
			intent = new Intent(this, MenuManagerActivity.class);
			intent.putExtra("_BKMENUTITLE", strCaption);
			intent.putExtra("_BKMENUPATH", file.getPath());
		}
		else {
			// An e-book loads its page list and model before the form opens and starts at page 1;
			// display mode 1 marks an e-book, 0 an ordinary form.
			if (strName.endsWith(".QEB")) {
				m_objEnvironmentInfo.setEbook(true);
				m_objEnvironmentInfo.setDispalyMode(1);

				DMTFrame objDMFrame = new DMTFrame(m_objEnvironmentInfo);
				objDMFrame.onLoadQEBPageList(file.getPath(), m_strProjectName);
				objDMFrame.OnLoadEBookModel(file.getPath());
				EbookInfo.s_nPage = 1;
			}
			else {
				m_objEnvironmentInfo.setEbook(false);
				m_objEnvironmentInfo.setDispalyMode(0);
			}

			intent = new Intent(this, MapModelActivity.class);
			intent.putExtra("_BKMODELNAME", file.getPath());
		}

		// The child gets the environment as just changed; request code 1 is not checked when the
		// result comes back.
		intent.putExtra("EnvInfo", (Serializable) m_objEnvironmentInfo);
		startActivityForResult(intent, 1);
	}

	/** A form that ends the engine ends the menus too, up to the launcher. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the code on to its own opener and closes, so one exit from a form closes every
		// menu level.
		if (resultCode == RESULT_ENGINE_EXIT) {
			setResult(RESULT_ENGINE_EXIT);
			finish();
		}
	}
}
