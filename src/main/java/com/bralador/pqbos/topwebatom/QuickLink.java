package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Quick link: a group of atoms (links and buttons) pinned to the screen, so they stay in place
 * while the form scrolls under them. It has no view of its own.
 */
public class QuickLink extends Atom
{
	private CStringArray m_saGroupVar = new CStringArray();
	private ArrayList<Atom> m_alGroupAtom;

	/** Atom fields, then the variable names of the group's atoms (string array) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_saGroupVar.serialize(ar);
	}

	/** Hooks the group to the form's scroll panel, which reports every scroll to it. */
	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		Context objActivity = m_objDoc.getActivityCtx();
		// Only a MapModelActivity gives a scroll panel. Elsewhere the group is not hooked and does
		// not follow scrolling.
		if (objActivity instanceof MapModelActivity) {
			ScrollPanel objPanel = ((MapModelActivity) objActivity).getModelView().getParentScrollView();
			if (objPanel != null)
				objPanel.setQuicklink(this);
		}
		// There is no view of its own; the group's atoms keep theirs.
		return null;
	}

	/** The group's atoms, looked up by name in the document on first use. */
	public ArrayList<Atom> getGroupAtomList()
	{
		// The list is built once and cached, and names not found are dropped. Without a document,
		// an uncached empty list comes back so a later call can look again.
		if (m_alGroupAtom == null) {
			if (m_objDoc == null)
				return new ArrayList<Atom>();
			m_alGroupAtom = new ArrayList<Atom>();
			for (String strVar : m_saGroupVar) {
				Atom objAtom = m_objDoc.getAtomByVarName(strVar);
				if (objAtom != null)
					m_alGroupAtom.add(objAtom);
			}
		}
		return m_alGroupAtom;
	}

	/** Keeps the group where it is on screen when the form has scrolled to nScrollY. */
	public void invalidatetheMove(int nScrollY)
	{
		for (Atom objAtom : getGroupAtomList()) {
			View wndView = objAtom.getShadowView(false);
			if (wndView != null)
				wndView.setTranslationY(nScrollY);
		}
	}
}
