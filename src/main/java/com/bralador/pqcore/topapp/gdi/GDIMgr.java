package com.bralador.pqcore.topapp.gdi;

import java.util.TreeMap;

/**
 * The GDI table of a document as the atoms and the screen use it: objects by key, keys for new
 * objects, and the release of the images' bitmaps when the last user lets it go.
 */
public class GDIMgr extends GDIMgrBase {

	private int		m_nRefCount = 0;

	public GDIMgr() {
	}

	public void addRef() {
		m_nRefCount++;
	}

	/** Empties the tables for a new document. */
	public void initGDIManager() {
		// Only the tables are emptied; the reference count stays as it is.
		for (TreeMap<Integer, ObjectGDI> mapTable : m_arTables) {
			mapTable.clear();
		}
	}

	/** Drops one user; the last one releases the bitmaps of the images. */
	public void releaseBitmap() {
		// Decrements first, so the release runs once the count reaches 0 or below, also when
		// addRef was never called.
		if (--m_nRefCount > 0) {
			return;
		}
		// Every entry of the image table is cast to ObjectImage, so only images may be put in it.
		for (ObjectGDI objGDI : m_arTables[GDI_IMAGE].values()) {
			((ObjectImage) objGDI).releaseBitmap();
		}
	}

	public ObjectImage getImage(int nKey)	{	return (ObjectImage) getObjectGDI(GDI_IMAGE, nKey);	}
	public ObjectPen getPen(int nKey)		{	return (ObjectPen) getObjectGDI(GDI_PEN, nKey);		}
	public ObjectFont getFont(int nKey)		{	return (ObjectFont) getObjectGDI(GDI_FONT, nKey);	}
	public ObjectBrush getBrush(int nKey)	{	return (ObjectBrush) getObjectGDI(GDI_BRUSH, nKey);	}

	public TreeMap<Integer, ObjectGDI> getGDIFontMap() {
		return m_arTables[GDI_FONT];
	}

	/** The key of an image; an image of the same path already in the table keeps its key. */
	public int getKey(int nType, ObjectImage objImage) {
		String strPath = objImage.getImagePath();
		TreeMap<Integer, ObjectGDI> mapTable = m_arTables[nType];
		// Keys run in ascending order, so of several images with one path the lowest key is
		// returned.
		for (Integer nKey : mapTable.keySet()) {
			ObjectGDI objGDI = mapTable.get(nKey);
			// An image with a null or empty path is never matched by path and goes to lookupKey.
			if (strPath != null && !strPath.isEmpty() && objGDI instanceof ObjectImage
					&& strPath.equals(((ObjectImage) objGDI).getImagePath())) {
				return nKey;
			}
		}
		return lookupKey(nType, objImage);
	}

	public int getKey(int nType, ObjectPen objPen)		{	return lookupKey(nType, objPen);	}
	public int getKey(int nType, ObjectFont objFont)	{	return lookupKey(nType, objFont);	}
	public int getKey(int nType, ObjectBrush objBrush)	{	return lookupKey(nType, objBrush);	}

	/** The key of a font, added to the table when it has none yet. */
	public int getGDIKey(int nType, ObjectFont objFont) {
		return lookupKey(nType, objFont);
	}
}
