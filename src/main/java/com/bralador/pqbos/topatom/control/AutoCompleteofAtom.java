package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.AutoCompleteAtom;

import java.util.ArrayList;

/**
 * The view of an AutoCompleteAtom: under the input it serves, the entries of the atom that
 * match what is typed. Choosing one puts it into the focused input and hides the list.
 */
public class AutoCompleteofAtom extends ListView {

	private final AutoCompleteAtom		m_objAtom;
	/**
	 * The adapter shows this very list, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<String>		m_alItems	= new ArrayList<String>();
	private final ArrayAdapter<String>	m_objAdapter;

	public AutoCompleteofAtom(Context context, AutoCompleteAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, m_alItems);
		setAdapter(m_objAdapter);
		// Hidden until setToggleAtomShow(true).
		setVisibility(View.GONE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int nPosition, long lId) {
				// The choice goes to whichever atom has the focus at the time of the tap. With no
				// focused atom, the list just hides.
				Atom objInput = m_objAtom.getDocument().getFocusAtom();
				if (objInput != null)
					objInput.setValue(m_alItems.get(nPosition));
				setToggleAtomShow(false);
			}
		});
	}

	public void setToggleAtomShow(boolean bShow) {
		setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/** Lists the atom's entries that match strText; with none the list hides. */
	public void setDataAndView(String strText) {
		m_alItems.clear();
		// A null text is matched as an empty one.
		m_alItems.addAll(m_objAtom.getAutoCompleteList(strText == null ? "" : strText));
		m_objAdapter.notifyDataSetChanged();
		// Only an empty result hides the list; a non-empty one does not show it, which is left to
		// setToggleAtomShow(true).
		if (m_alItems.isEmpty())
			setToggleAtomShow(false);
	}
}
