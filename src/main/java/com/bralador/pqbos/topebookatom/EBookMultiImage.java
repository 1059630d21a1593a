package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;

/**
 * E-book multi image: several pictures of the document side by side in one atom, zoomed with the
 * page.
 */
public class EBookMultiImage extends EBookImage
{
	@Override
	protected View createControl(Context ctx)
	{
		View wndView = super.createControl(ctx);
		ArrayList<Bitmap> alBitmap = new ArrayList<Bitmap>();
		for (EBookImageInfo objInfo : ((EBookImageAttrib) getAttrib()).getImageInfoList()) {
			ObjectImage objImage = getAttrib().getImage(objInfo.getImageGDIKey());
			// A missing image adds null, so bitmaps keep the same index as their pictures.
			alBitmap.add(objImage == null ? null : objImage.getImage());
		}
		m_wndImage.setImages(alBitmap);
		return wndView;
	}

	/** Zooms the pictures by the page's scale, from the atom's top left corner. */
	public void setMultiImageResize(float fScale)
	{
		if (m_wndImage == null)
			return;
		// The pivot is set to the top left corner so the zoom grows right and down from the atom's
		// position.
		m_wndImage.setPivotX(0);
		m_wndImage.setPivotY(0);
		// signum keeps a mirrored picture mirrored. For example, scale X -1 with fScale 2 gives
		// -2. A scale X of 0 stays 0.
		m_wndImage.setScaleX(fScale * Math.signum(m_wndImage.getScaleX()));
		m_wndImage.setScaleY(fScale);
	}
}
