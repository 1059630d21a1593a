package com.bralador.pqbos.topatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a decorative image (DecorImage): the image path (a file or a web address), how the
 * image is fitted, aligned, rotated and flipped, and the bitmap loaded from it.
 */
public class DecorImgAttrib extends LookAttrib
{
	private String		m_strImagePath = "";
	private boolean		m_bCheckWeb = false;		// the path is a web address
	private int			m_nDisplayType = 0;
	private int			m_nImageAlign = 0;
	private int			m_nRotateType = 0;
	private int			m_nFlipType = 0;
	/**
	 * The bitmap is not in the archive; it stays null until setBitmapImage stores one.
	 */
	private Bitmap		m_bmpImage;

	/** LookAttrib fields, then imagePath (string), checkWeb (boolean), displayType, imageAlign, rotateType, flipType (ints) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The read order must match the archive: a string, a boolean, then four ints.
			m_strImagePath = ar.toStringX();
			m_bCheckWeb = ar.toBoolean();
			m_nDisplayType = ar.toInt();
			m_nImageAlign = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
		}
	}

	public String getImagePath()				{	return m_strImagePath;		}
	public void setImagePath(String strPath)	{	m_strImagePath = strPath;	}
	public boolean isCheckWeb()					{	return m_bCheckWeb;			}
	public int getDisplayType()					{	return m_nDisplayType;		}
	public int getImageAlign()					{	return m_nImageAlign;		}
	public int getRotateType()					{	return m_nRotateType;		}
	public int getFlipType()					{	return m_nFlipType;			}
	public Bitmap getBitmapImage()				{	return m_bmpImage;			}
	public void setBitmapImage(Bitmap bmp)		{	m_bmpImage = bmp;			}
}
