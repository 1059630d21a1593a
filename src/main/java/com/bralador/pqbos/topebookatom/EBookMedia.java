package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * E-book media atom: a video or sound of the book's page with its player. The end of a play raises
 * script event 1516.
 */
public class EBookMedia extends Atom
{
	private EBookMediaofAtom m_wndMedia;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndMedia = new EBookMediaofAtom(m_objDoc.getActivityCtx(), this);
		// The player is made before the file is set on it.
		m_wndMedia.createMediaPlayer(m_objDoc.getActivityCtx());
		EBookMediaAttrib objAttrib = (EBookMediaAttrib) getAttrib();
		m_wndMedia.setMediaFile(toMediaPath(objAttrib.getM_strFilePath()));
		// With auto play, the play starts as soon as the view exists, before the view is shown.
		if (objAttrib.isAutoPlay())
			m_wndMedia.getMedia().mediaPlay();
		return m_wndMedia;
	}

	/** Addresses with a scheme stay as they are; other paths are files of the project. */
	public String toMediaPath(String strPath)
	{
		if (strPath == null || strPath.isEmpty() || strPath.matches("^[a-zA-Z]+:/.*"))
			return strPath;
		return FileLib.getRealFilepath(strPath, getProjectName());
	}

	public void onMediaEnd()
	{
		if (m_objDoc != null)
			m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_MEDIA_END, null, false);
	}

	/** Starts the media on the first call; true once the play has reached its end. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		// Without a view, the step counts as finished so that a script action does not wait for
		// it.
		return m_wndMedia == null || m_wndMedia.getMedia().playStep(bFirst);
	}

	@Override
	public void onDestroyProc()
	{
		if (m_wndMedia != null)
			m_wndMedia.getMedia().close();
		super.onDestroyProc();
	}
}
