/*
 * Shows the focused atom of a form in a bar laid over the bottom of the activity, where its value
 * is typed. createInputMethodBar builds the bar once and keeps it hidden until gotoFocusAtom shows
 * it for an atom. Each change of focus first writes the typed text into the previous atom, then
 * loads the new atom's name and value. The previous and next buttons and the keyboard's next
 * action walk the document's atom order; going past either end writes the text and hides the bar,
 * as the ok button does. onDestroyProc detaches the bar, after which gotoFocusAtom does nothing.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The smart input bar of forms that use it: a bar at the bottom of the screen in which the
 * focused atom is typed, with buttons to the previous and next atom and to finish.
 */
public class InputBarManager {

	private Activity		m_objActivity;
	private ModelView		m_objModelView;
	private LightJDoc		m_objDocument;
	private LinearLayout	m_layoutBar;
	private TextView		m_textName;
	private EditText		m_editValue;
	private Atom			m_objAtom;
	/**
	 * Set by setClick and reset by the next gotoFocusAtom, so one tap raises the soft keyboard
	 * once.
	 */
	private boolean			m_bClick = false;

	public InputBarManager(Activity objActivity, ModelView objModelView, LightJDoc objDocument) {
		m_objActivity = objActivity;
		m_objModelView = objModelView;
		m_objDocument = objDocument;
	}

	/** Builds the bar (hidden until an atom takes the focus). */
	public void createInputMethodBar() {
		m_layoutBar = new LinearLayout(m_objActivity);
		m_layoutBar.setOrientation(LinearLayout.HORIZONTAL);
		m_layoutBar.setBackgroundColor(Color.LTGRAY);
		m_layoutBar.setGravity(Gravity.CENTER_VERTICAL);

		Button buttonPrev = new Button(m_objActivity);
		buttonPrev.setText("<");
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveFocus(false);
			}
		});
		m_textName = new TextView(m_objActivity);
		m_textName.setTextColor(Color.BLACK);
		m_textName.setPadding(8, 0, 8, 0);
		m_editValue = new EditText(m_objActivity);
		m_editValue.setSingleLine(true);
		m_editValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		m_editValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int nActionId, android.view.KeyEvent event) {
				moveFocus(true);
				return true;
			}
		});
		Button buttonNext = new Button(m_objActivity);
		buttonNext.setText(">");
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveFocus(true);
			}
		});
		Button buttonDone = new Button(m_objActivity);
		buttonDone.setText(android.R.string.ok);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitValue();
				showVisiblePopup(false);
			}
		});

		m_layoutBar.addView(buttonPrev);
		m_layoutBar.addView(m_textName);
		// A width of 0 with weight 1 gives the edit field all the width the buttons and the name
		// leave over.
		m_layoutBar.addView(m_editValue, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		m_layoutBar.addView(buttonNext);
		m_layoutBar.addView(buttonDone);
		// isVisiblePopup reads this visibility, so while the bar is hidden commitValue writes
		// nothing.
		m_layoutBar.setVisibility(View.GONE);
		m_objActivity.addContentView(m_layoutBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** A tap (rather than a script) moves the focus: the keyboard comes up with the bar. */
	public void setClick(boolean bClick) {
		m_bClick = bClick;
	}

	/** Makes an atom the one typed in the bar. */
	public void gotoFocusAtom(Atom objAtom) {
		// Before createInputMethodBar or after onDestroyProc the bar is null, and the call does
		// nothing.
		if (objAtom == null || m_layoutBar == null) {
			return;
		}
		// The text must be written before m_objAtom changes; otherwise it would be lost or go into
		// the new atom.
		commitValue();
		m_objAtom = objAtom;
		m_objDocument.setFocusAtom(objAtom);
		objAtom.setFocusAtom();
		m_textName.setText(objAtom.getVarName());
		String strValue = objAtom.getValue();
		m_editValue.setText(strValue == null ? "" : strValue);
		// Puts the cursor after the value, for "abc" at position 3.
		m_editValue.setSelection(m_editValue.getText().length());
		showVisiblePopup(true);
		if (m_bClick) {
			m_editValue.requestFocus();
			InputMethodManager objIme = (InputMethodManager) m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (objIme != null) {
				objIme.showSoftInput(m_editValue, InputMethodManager.SHOW_IMPLICIT);
			}
			m_bClick = false;
		}
		m_objModelView.invalidate();
	}

	public void gotoFocusAtom(Input objInput) {
		gotoFocusAtom((Atom) objInput);
	}

	/** Writes the text of the bar into the atom typed in it. */
	private void commitValue() {
		// Requires a shown bar, and every caller commits before it hides the bar, so a hidden
		// bar's stale text is never written.
		if (m_objAtom != null && m_editValue != null && isVisiblePopup()) {
			String strText = m_editValue.getText().toString();
			// An untouched value is not set again on the atom.
			if (!strText.equals(m_objAtom.getValue())) {
				m_objAtom.setValue(strText);
			}
		}
	}

	private void moveFocus(boolean bNext) {
		if (m_objAtom == null) {
			return;
		}
		Atom objTarget = bNext ? m_objDocument.getNextOrderAtom(m_objAtom) : m_objDocument.getPrevOrderAtom(m_objAtom);
		if (objTarget != null) {
			gotoFocusAtom(objTarget);
		}
		else {
			// No atom beyond the first or last one: the text is kept and the bar closes, as with
			// the ok button.
			commitValue();
			showVisiblePopup(false);
		}
	}

	public boolean isVisiblePopup() {
		return m_layoutBar != null && m_layoutBar.getVisibility() == View.VISIBLE;
	}

	public void showVisiblePopup(boolean bVisible) {
		if (m_layoutBar == null) {
			return;
		}
		m_layoutBar.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		if (!bVisible) {
			InputMethodManager objIme = (InputMethodManager) m_objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (objIme != null) {
				// The edit field exists whenever the bar does, since createInputMethodBar creates
				// both.
				objIme.hideSoftInputFromWindow(m_editValue.getWindowToken(), 0);
			}
		}
	}

	public void onDestroyProc() {
		if (m_layoutBar != null && m_layoutBar.getParent() != null) {
			((android.view.ViewGroup) m_layoutBar.getParent()).removeView(m_layoutBar);
		}
		// With the bar null, gotoFocusAtom and showVisiblePopup return at once from now on.
		m_layoutBar = null;
		m_objAtom = null;
	}
}
