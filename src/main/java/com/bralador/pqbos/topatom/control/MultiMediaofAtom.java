package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqcore.library.StringLib;

/**
 * The view of a MultiMediaAtom: a video or sound player for the file or address that is the
 * atom's value, with the standard play controls.
 */
public class MultiMediaofAtom extends FrameLayout {

	private final VideoView		m_wndVideo;

	public MultiMediaofAtom(Context context, MultiMediaAtom objAtom) {
		super(context);
		m_wndVideo = new VideoView(context);
		MediaController objController = new MediaController(context);
		objController.setAnchorView(m_wndVideo);
		m_wndVideo.setMediaController(objController);
		addView(m_wndVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// With an empty value no path is set and the player stays empty.
		String strMedia = objAtom.getValue();
		if (!StringLib.isEmpty(strMedia)) {
			// A value with a scheme is played as it is; anything else is a file name resolved
			// against the atom's project.
			if (!strMedia.contains("://"))
				strMedia = FileLib.getRealFilepath(strMedia, objAtom.getProjectName());
			m_wndVideo.setVideoPath(strMedia);
		}
	}

	/** The player of this view; another media atom that starts stops it through here. */
	public MultiMediaofAtom getMediaControl() {
		return this;
	}

	public boolean getIsPlaying() {
		return m_wndVideo.isPlaying();
	}

	/**
	 * Pausing and then seeking to 0 leaves the player ready to start again from the beginning.
	 */
	public void mediaStop() {
		m_wndVideo.pause();
		m_wndVideo.seekTo(0);
	}
}
