package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * E-book voice atom: the narration of a page, a sound file without a view. It starts with the
 * page when set to play by itself and goes on when the form comes back.
 */
public class EBookVoice extends Atom
{
	private MediaPlayer m_objPlayer;
	private boolean m_bStarted = false;
	private boolean m_bFinished = false;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		EBookMediaAttrib objAttrib = (EBookMediaAttrib) getAttrib();
		String strPath = objAttrib.getM_strFilePath();
		// Without a file no player is made, and onResumeProc then does nothing.
		if (strPath.isEmpty())
			return null;
		try {
			m_objPlayer = new MediaPlayer();
			// Letters followed by ":/" mark an address used as given; any other path is resolved
			// in the project.
			m_objPlayer.setDataSource(strPath.matches("^[a-zA-Z]+:/.*") ? strPath : FileLib.getRealFilepath(strPath, getProjectName()));
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					m_bFinished = true;
				}
			});
			m_objPlayer.prepare();
			// Without autoplay m_bStarted stays false, so onResumeProc never starts the narration.
			if (objAttrib.isAutoPlay())
				play();
		} catch (Exception e) {
			Log.e("EBookVoice", "Cannot prepare " + strPath);
			// After a failed prepare the player is null, so later calls do nothing.
			releasePlayer();
		}
		return null;
	}

	private void play()
	{
		m_bStarted = true;
		m_objPlayer.start();
	}

	/** Goes on with a narration that was started and has not finished. */
	public void onResumeProc()
	{
		// m_bFinished is set on completion, so a finished narration is not played again on resume.
		if (m_objPlayer != null && m_bStarted && !m_bFinished && !m_objPlayer.isPlaying())
			play();
	}

	private void releasePlayer()
	{
		if (m_objPlayer != null)
			m_objPlayer.release();
		m_objPlayer = null;
	}

	@Override
	public void onDestroyProc()
	{
		releasePlayer();
		super.onDestroyProc();
	}
}
