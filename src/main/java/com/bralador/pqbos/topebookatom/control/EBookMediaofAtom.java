package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topwebatom.control.MediaControl;

/**
 * View of an e-book media atom, alone or as the video/audio part of a multimedia cell: it holds the
 * media player of its file or address.
 */
public class EBookMediaofAtom extends FrameLayout
{
	private EBookMedia m_objMediaAtom;
	private MediaControl m_wndMedia;

	public EBookMediaofAtom(Context context, EBookMedia objMediaAtom)
	{
		super(context);
		m_objMediaAtom = objMediaAtom;
	}

	/**
	 * Must run before any other call; until then m_wndMedia is null.
	 */
	public void createMediaPlayer(Context context)
	{
		m_wndMedia = new MediaControl(context);
		// The end of playback is passed on to the atom.
		m_wndMedia.setOnMediaEndListener(new Runnable() {
			@Override
			public void run() {
				m_objMediaAtom.onMediaEnd();
			}
		});
		addView(m_wndMedia, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public EBookMedia getEBookMedia()		{	return m_objMediaAtom;	}
	public MediaControl getMedia()			{	return m_wndMedia;		}
	/**
	 * Same control as getMedia.
	 */
	public MediaControl getMediaControl()	{	return m_wndMedia;		}

	public boolean getIsPlaying()			{	return m_wndMedia.getIsPlaying();	}
	public String getMediaPath()			{	return m_wndMedia.getMediaPath();	}

	/** True when the media is sound only. */
	public boolean getMp3()					{	return m_wndMedia.isAudio();		}

	public void setMediaFile(String strPath)	{	m_wndMedia.setMediaPath(strPath);	}
	/**
	 * Files and addresses both go through the same path setter.
	 */
	public void setURL(String strUrl)			{	m_wndMedia.setMediaPath(strUrl);	}
	public void setStop()						{	m_wndMedia.mediaStop();				}

	/** Frees the player; the media is prepared again on the next play. */
	public void setMediaReset()					{	m_wndMedia.close();					}
}
