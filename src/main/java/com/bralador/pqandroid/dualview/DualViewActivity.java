/*
 * Builds an input screen for the form held by the application's model view. Each atom from
 * getDualAtom gets a name label and an edit field with its value, one under the other, inside a
 * scrolling list. OK copies the edited values back into the atoms and closes the screen; without a
 * model view the activity closes at once.
 */
package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * The input view of a form: its input atoms (the document's dual atoms, in input order) as large
 * fields, one under the other; OK writes the values back into the form.
 */
public class DualViewActivity extends Activity {

	private LightJDoc				m_objDocument;
	/**
	 * Kept in step with m_alFields: the same loop adds one entry to each, so index i pairs an atom
	 * with its field.
	 */
	private ArrayList<Atom>			m_alAtoms = new ArrayList<Atom>();
	private ArrayList<EditText>		m_alFields = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));
		// finish() does not end onCreate, so the return keeps the rest from running on a null
		// model view.
		if (LauncherApplication.getInstance().getModelView() == null) {
			finish();
			return;
		}
		m_objDocument = LauncherApplication.getInstance().getModelView().getLightJDoc();

		LinearLayout layoutList = new LinearLayout(this);
		layoutList.setOrientation(LinearLayout.VERTICAL);
		// 12 dp in pixels: at a density of 2.0 this is (int) 24.0 = 24.
		int nPadding = (int) (12 * getResources().getDisplayMetrics().density);
		layoutList.setPadding(nPadding, nPadding, nPadding, nPadding);
		for (Atom objAtom : m_objDocument.getDualAtom()) {
			TextView textName = new TextView(this);
			textName.setText(objAtom.getVarName());
			EditText editValue = new EditText(this);
			editValue.setText(objAtom.getValue());
			layoutList.addView(textName);
			layoutList.addView(editValue);
			m_alAtoms.add(objAtom);
			m_alFields.add(editValue);
		}
		Button buttonOk = new Button(this);
		buttonOk.setText(android.R.string.ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < m_alAtoms.size(); i++) {
					String strValue = m_alFields.get(i).getText().toString();
					// Only changed values are set, so an untouched field never calls setValue.
					if (!strValue.equals(m_alAtoms.get(i).getValue())) {
						m_alAtoms.get(i).setValue(strValue);
					}
				}
				finish();
			}
		});
		layoutList.addView(buttonOk);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layoutList);
		setContentView(scrollView);
	}
}
