package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.AutoCompleteofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The favourite entries an input offers while it is typed into: a list shown under the input,
 * narrowed to the entries that contain the text.
 */
public class AutoCompleteAtom extends Land
{
	private CStringArray	m_saEntry = new CStringArray();

	/** Atom fields, then the entries (string array) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Entries are read only when loading; storing writes nothing past the atom fields.
		if (!ar.isStored())
			m_saEntry.serialize(ar);
	}

	/** The input named by the reference variable offers the entries while it is typed into. */
	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		// When no input has that name, nothing is registered, but the list control is still made.
		Atom pInput = m_objDoc.getAtomByVarName(getRefVarName());
		if (pInput != null)
			pInput.setAutoCompleteAtom(getVarName());
		return new AutoCompleteofAtom(ctx, this);
	}

	/** The entries containing strText, ignoring case; every entry for an empty text. */
	public ArrayList<String> getAutoCompleteList(String strText)
	{
		// Locale.ROOT keeps case folding the same on every device locale. An empty text is
		// contained in every entry, so all entries are returned.
		String strFind = strText.toLowerCase(Locale.ROOT);
		ArrayList<String> alFound = new ArrayList<String>();
		for (String strEntry : m_saEntry)
		{
			if (strEntry.toLowerCase(Locale.ROOT).contains(strFind))
				alFound.add(strEntry);
		}
		return alFound;
	}
}
