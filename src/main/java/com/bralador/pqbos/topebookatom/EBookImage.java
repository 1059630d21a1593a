package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.library.StringLib;

/**
 * E-book image: a picture of the page, which may be a GIF, and may carry a sound that a tap plays.
 * Single, multi, slide and avatar images build on it.
 */
public class EBookImage extends Atom
{
	protected EBookImageofAtom m_wndImage;
	private MediaPlayer m_objPlayer;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		EBookImageAttrib objAttrib = (EBookImageAttrib) getAttrib();
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx());
		m_wndImage.setImageAttrib(objAttrib);
		showImage(objAttrib.getEBookImageInfo());
		m_wndImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageClick();
			}
		});
		return m_wndImage;
	}

	/** Shows the picture of the document's GDI table the info names. */
	protected void showImage(EBookImageInfo objInfo)
	{
		EBookImageAttrib objAttrib = (EBookImageAttrib) getAttrib();
		// The count is used only with GIF_PLAY_COUNT; any other type passes 0, which loops. For
		// example, type 1 with count 3 gives 3, and type 0 with count 3 gives 0.
		int nLoopCount = (objAttrib.getGifPlayType() == EBookImageAttrib.GIF_PLAY_COUNT) ? objAttrib.getGifPlayCount() : 0;
		// A null info shows no picture.
		m_wndImage.setImage(objInfo == null ? null : objAttrib.getImage(objInfo.getImageGDIKey()), nLoopCount);
	}

	/** A tap plays the picture's sound, stopping the page's other voices. */
	protected void onImageClick()
	{
		EBookImageInfo objInfo = ((EBookImageAttrib) getAttrib()).getEBookImageInfo();
		if (objInfo == null || StringLib.isEmpty(objInfo.getAudioPath()))
			return;
		// The page's other voices are stopped first so that only this sound plays.
		if (m_objDoc != null)
			m_objDoc.stopMediaVoice(this);
		// The previous player is released before a new one is made, so a second tap restarts the
		// sound with a single player.
		destroyAudio();
		try {
			m_objPlayer = new MediaPlayer();
			m_objPlayer.setDataSource(FileLib.getRealFilepath(objInfo.getAudioPath(), getProjectName()));
			// prepare() blocks until the file is ready to play.
			m_objPlayer.prepare();
			m_objPlayer.start();
		} catch (Exception e) {
			Log.e("EBookImage", "Cannot play " + objInfo.getAudioPath());
			// A failed player is released and cleared, so getIsPlaying stays false.
			destroyAudio();
		}
	}

	public boolean getIsPlaying()
	{
		return m_objPlayer != null && m_objPlayer.isPlaying();
	}

	public void stopAudioPlay()
	{
		if (getIsPlaying()) {
			m_objPlayer.pause();
			// Rewinding to 0 means a later start plays from the beginning. A tap still makes a new
			// player.
			m_objPlayer.seekTo(0);
		}
	}

	public void destroyAudio()
	{
		if (m_objPlayer != null)
			m_objPlayer.release();
		// Cleared after release so later calls never touch a released player.
		m_objPlayer = null;
	}

	public void startGifAnimation()
	{
		if (m_wndImage != null)
			m_wndImage.startGif();
	}

	@Override
	public void onDestroyProc()
	{
		// The sound is released before the atom's own teardown.
		destroyAudio();
		super.onDestroyProc();
	}
}
