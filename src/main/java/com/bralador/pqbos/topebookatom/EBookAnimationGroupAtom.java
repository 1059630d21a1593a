package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;

/**
 * Animation group: atoms that animate and move together. Its members know it (their clicks also
 * reach the group's script, event 53); with toggle buttons, selecting one member button unselects
 * the others. It has no view of its own.
 */
public class EBookAnimationGroupAtom extends Atom
{
	private ArrayList<Atom> m_lstGroupAtomList;

	/** Joins the member atoms to the group once the document's atoms are known. */
	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		for (Atom objAtom : getlstGroupAtomList()) {
			// Members keep the group's script index so that their clicks also reach the group's
			// script.
			objAtom.groupAtomindex = getScriptIndex();
			objAtom.setEBookGroupAtom(this);
		}
		// The group has no view, so nothing is added to the page for it.
		return null;
	}

	/** The member atoms, looked up by name on first use; names not found are left out. */
	public ArrayList<Atom> getlstGroupAtomList()
	{
		// The list is built only once. The empty list returned without a document is not kept, so
		// a later call with a document still looks the names up.
		if (m_lstGroupAtomList == null) {
			if (m_objDoc == null)
				return new ArrayList<Atom>();
			m_lstGroupAtomList = new ArrayList<Atom>();
			for (String strVar : ((EBookAnimationGroupAttrib) getAttrib()).getGroupVarList()) {
				Atom objAtom = m_objDoc.getAtomByVarName(strVar);
				if (objAtom != null)
					m_lstGroupAtomList.add(objAtom);
			}
		}
		return m_lstGroupAtomList;
	}

	/** A member button changed its selection: a selected one unselects the other buttons. */
	public void executeToggleButton(Action objButton, boolean bSelected)
	{
		if (!bSelected)
			return;
		for (Atom objAtom : getlstGroupAtomList()) {
			// Only the other buttons that already have a view are unselected. The pressed button
			// and members that are not buttons are skipped.
			if (objAtom != objButton && objAtom instanceof Action && objAtom.getAtomView() != null)
				objAtom.getAtomView().setSelected(false);
		}
	}
}
