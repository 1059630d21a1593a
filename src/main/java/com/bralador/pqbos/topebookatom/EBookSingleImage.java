package com.bralador.pqbos.topebookatom;

/**
 * E-book single image: one picture or GIF of the page; its GIF frames are freed with the form.
 */
public class EBookSingleImage extends EBookImage
{
	/**
	 * Stops and frees the GIF frames; does nothing when there is no image view.
	 */
	public void onDestroyGIF()
	{
		if (m_wndImage != null)
			m_wndImage.recycleGif();
	}
}
