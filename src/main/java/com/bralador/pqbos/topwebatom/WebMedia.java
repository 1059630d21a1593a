package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topwebatom.control.MediaControl;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * Web media atom: plays a video or a sound from an address or a project file. Its value is the
 * media shown; the end of a play raises script event 1516.
 */
public class WebMedia extends WebAtom
{
	private WebMediaofAtom m_wndMedia;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndMedia = new WebMediaofAtom(m_objDoc.getActivityCtx());
		// The end listener belongs to the player view, so it survives later setMediaPath calls.
		m_wndMedia.getMedia().setOnMediaEndListener(new Runnable() {
			@Override
			public void run() {
				if (m_objDoc != null)
					m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_MEDIA_END, null, false);
			}
		});
		// This atom's attribute must be an EBookMediaAttrib, or the cast throws.
		EBookMediaAttrib objAttrib = (EBookMediaAttrib) getAttrib();
		setValue(objAttrib.getM_strFilePath());
		if (objAttrib.isAutoPlay())
			m_wndMedia.getMedia().mediaPlay();
		return m_wndMedia;
	}

	/** Sets the media: addresses with a scheme as they are, other paths as project files. */
	@Override
	public void setValue(String strPath)
	{
		super.setValue(strPath);
		if (m_wndMedia == null || strPath == null)
			return;
		boolean bAddress = strPath.isEmpty() || strPath.matches("^[a-zA-Z]+://.*");
		m_wndMedia.getMedia().setMediaPath(bAddress ? strPath : FileLib.getRealFilepath(strPath, getProjectName()));
	}

	public boolean getIsPlaying()
	{
		return m_wndMedia != null && m_wndMedia.getMedia().getIsPlaying();
	}

	public void stopMedia()
	{
		if (m_wndMedia != null)
			m_wndMedia.getMedia().mediaStop();
	}

	/** Makes a new player when the form closed the old one while it was away. */
	public void onResumeProc()
	{
		MediaControl objMedia = (m_wndMedia == null) ? null : m_wndMedia.getMedia();
		// Only prepares the player again; play is not restarted.
		if (objMedia != null && objMedia.getPlayer() == null)
			objMedia.mediaPrepare();
	}

	/** Starts the media on the first call; true once the play has reached its end. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		// Without a view, the play counts as ended so a script does not wait on it.
		return m_wndMedia == null || m_wndMedia.getMedia().playStep(bFirst);
	}

	@Override
	public void onDestroyProc()
	{
		// The player is released before the base tears the atom down.
		if (m_wndMedia != null)
			m_wndMedia.getMedia().close();
		super.onDestroyProc();
	}
}
