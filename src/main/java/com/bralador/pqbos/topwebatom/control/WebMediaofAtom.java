package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * View of a web media atom: it holds the media player that shows the video or plays the sound.
 */
public class WebMediaofAtom extends FrameLayout
{
	private MediaControl m_wndMedia;

	public WebMediaofAtom(Context context)
	{
		super(context);
		m_wndMedia = new MediaControl(context);
		addView(m_wndMedia, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Both getters return the same media control, which fills the whole frame.
	 */
	public MediaControl getMedia()			{	return m_wndMedia;	}
	public MediaControl getMediaControl()	{	return m_wndMedia;	}
}
