package com.bralador.pqbos.topebookatom;

import java.util.ArrayList;

/**
 * E-book slide image: pictures of the document shown one at a time; a tap plays the image's sound
 * and moves on to the next picture, back to the first after the last.
 */
public class EBookSlideImage extends EBookImage
{
	private int m_nShown = 0;

	@Override
	protected void onImageClick()
	{
		super.onImageClick();
		ArrayList<EBookImageInfo> alInfo = ((EBookImageAttrib) getAttrib()).getImageInfoList();
		// With one picture or none there is nothing to move to.
		if (alInfo.size() < 2)
			return;
		// Wraps after the last picture: with three pictures the order is 0, 1, 2, 0.
		m_nShown = (m_nShown + 1) % alInfo.size();
		showImage(alInfo.get(m_nShown));
	}
}
