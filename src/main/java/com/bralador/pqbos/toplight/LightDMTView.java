package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * One view of a form: the main page or a page of a tab atom, with its look and its atoms.
 * Archive: version "__LDMTView", the view attributes (ViewAttrib), int atom count, then each
 * atom (class-tagged). Each atom read is joined to the document (document, GDI table, DB master,
 * lookup maps).
 */
public class LightDMTView extends CObjectX {

	private LightJDoc			m_objDocument;
	private ViewAttrib			m_objViewAttrib = new ViewAttrib();
	private MultiList			m_moAtomList = new MultiList();
	private ArrayList<Atom>		m_alLoadFieldAtom = new ArrayList<Atom>();
	private TabView				m_objTabAtom;

	public LightDMTView() {
	}

	/**
	 * Must be called before serialize loads. Every atom read there is joined to this document, and
	 * a null document throws at the first atom.
	 */
	public void createView(LightJDoc objDocument) {
		m_objDocument = objDocument;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			ar.getVersion("__LDMTView");
			// The view attributes come before the atom count in the archive, so this order must
			// not change.
			m_objViewAttrib.serialize(ar);
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				Atom objAtom = (Atom) ar.readObject();
				objAtom.setDocument(m_objDocument);
				objAtom.setGDIManager(m_objDocument.getGDIManager());
				objAtom.setDBMaster(m_objDocument.getDBMaster());
				// Each atom goes into the document's lookup maps as it is read, before the next
				// atom is loaded.
				m_objDocument.putAtomToMap(objAtom);
				m_moAtomList.add(objAtom);
			}
		}
	}

	public LightJDoc getDocument()					{	return m_objDocument;		}
	public ViewAttrib getViewAttrib()				{	return m_objViewAttrib;		}
	public MultiList getAtomList()					{	return m_moAtomList;		}
	public ArrayList<Atom> getLoadFieldAtomList()	{	return m_alLoadFieldAtom;	}
	public TabView getTabAtom()						{	return m_objTabAtom;		}
	public void setTabAtom(TabView objTabAtom)		{	m_objTabAtom = objTabAtom;	}

	/** The page number among the tab pages (0 for the first); -1 for the main view. */
	public int getTabNo() {
		// The document's main view is taken to be first in the view list. Example: the second tab
		// page sits at index 2 and gives 1. A view missing from the list gives -1 - 1 = -2.
		return m_objDocument.getViewList().indexOf(this) - 1;
	}

	public void setImagePath(String strImagePath) {
		m_objViewAttrib.setImagePath(strImagePath);
	}

	public void setViewColor(Color objColor) {
		m_objViewAttrib.setViewColor(objColor);
	}
}
