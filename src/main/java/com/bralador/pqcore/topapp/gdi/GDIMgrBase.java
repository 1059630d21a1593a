package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.TreeMap;

/**
 * The GDI table of a form: drawing objects kept by type and key, shared by the atoms that name
 * them. Types: 0 image, 1 pen, 2 font, 3 brush.
 * Archive: version "__GDIMgr", then for each type in that order an int count and, for each
 * object, its int key and the object (class-tagged).
 */
public class GDIMgrBase {

	public static final int		GDI_IMAGE	= 0;
	public static final int		GDI_PEN		= 1;
	public static final int		GDI_FONT	= 2;
	public static final int		GDI_BRUSH	= 3;

	@SuppressWarnings("unchecked")
	protected TreeMap<Integer, ObjectGDI>[] m_arTables = new TreeMap[4];

	public GDIMgrBase() {
		for (int i = 0; i < m_arTables.length; i++) {
			m_arTables[i] = new TreeMap<Integer, ObjectGDI>();
		}
	}

	public void serializeGDI(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// The version tag comes before the tables in the archive.
			ar.getVersion("__GDIMgr");
			// Tables are read in array order (image, pen, font, brush), which is their archive
			// order; each is emptied first.
			for (TreeMap<Integer, ObjectGDI> mapTable : m_arTables) {
				mapTable.clear();
				int nCount = ar.toInt();
				for (int i = 0; i < nCount; i++) {
					int nKey = ar.toInt();
					mapTable.put(nKey, (ObjectGDI) ar.readObject());
				}
			}
		}
	}

	/** The object of a type under a key, or null. */
	public ObjectGDI getObjectGDI(int nType, int nKey) {
		// nType must be 0 to 3, or the array index throws.
		return m_arTables[nType].get(nKey);
	}

	/**
	 * The key of an object of a type: the key of an object already there that draws the same, or
	 * a new key under which the object is added.
	 */
	protected int lookupKey(int nType, ObjectGDI objGDI) {
		TreeMap<Integer, ObjectGDI> mapTable = m_arTables[nType];
		// Keys run in ascending order, so of several matches the lowest key is returned.
		for (Integer nKey : mapTable.keySet()) {
			if (objGDI.isSame(mapTable.get(nKey))) {
				return nKey;
			}
		}
		// A new key is one past the highest, e.g. keys 0, 1, 4 give 5; gaps are never reused, and
		// an empty table starts at 0.
		int nNewKey = mapTable.isEmpty() ? 0 : mapTable.lastKey() + 1;
		mapTable.put(nNewKey, objGDI);
		return nNewKey;
	}
}
