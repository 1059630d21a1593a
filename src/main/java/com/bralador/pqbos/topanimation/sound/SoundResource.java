package com.bralador.pqbos.topanimation.sound;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * A sound that plays with an animation: its resource key and file name from the document, and,
 * once the file is on disk, a prepared MediaPlayer for it.
 */
public class SoundResource
{
	private int m_nKeyID;
	private String m_strFileName;
	private String m_strSoundPath = "";
	private MediaPlayer m_objPlayer;
	private boolean m_bMediaPrepare = false;

	public SoundResource(int nKeyID, String strFileName)
	{
		m_nKeyID = nKeyID;
		m_strFileName = strFileName;
	}

	public int getKeyID()			{	return m_nKeyID;		}
	public String getFileName()		{	return m_strFileName;	}
	public String getSoundPath()	{	return m_strSoundPath;	}
	public boolean isMediaPrepare()	{	return m_bMediaPrepare;	}
	public MediaPlayer getM_objPlayer()	{	return m_objPlayer;	}

	/**
	 * Points the sound at a file and prepares a player for it; a file that cannot be played
	 * leaves the sound unprepared.
	 */
	public void setSoundPath(String strPath)
	{
		// Any earlier player is freed first, so pointing the sound elsewhere keeps only one
		// player.
		release();
		m_strSoundPath = strPath;
		try {
			m_objPlayer = new MediaPlayer();
			m_objPlayer.setDataSource(strPath);
			// prepare blocks the calling thread until the file is ready to play.
			m_objPlayer.prepare();
			m_bMediaPrepare = true;
		} catch (Exception e) {
			Log.e("SoundResource", "Cannot prepare " + strPath);
			// The half-made player is freed; the sound stays unprepared and toPlay does nothing.
			release();
		}
	}

	/** Plays the sound from its start. */
	public void toPlay()
	{
		if (!m_bMediaPrepare)
			return;
		// Rewound so every play starts at the beginning, even after an earlier play.
		m_objPlayer.seekTo(0);
		m_objPlayer.start();
	}

	/** Stops the sound and rewinds it, so the next play starts over. */
	public void toPlayStop()
	{
		// A sound that is not playing is left where it stopped.
		if (m_bMediaPrepare && m_objPlayer.isPlaying()) {
			m_objPlayer.pause();
			m_objPlayer.seekTo(0);
		}
	}

	public void release()
	{
		if (m_objPlayer != null)
			m_objPlayer.release();
		// A second call only resets the fields again.
		m_objPlayer = null;
		m_bMediaPrepare = false;
	}
}
