package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Player of one video or audio file or stream: a picture area for video and a play/pause button
 * over a MediaPlayer. Local files are prepared at once, streams in the background.
 */
public class MediaControl extends FrameLayout implements SurfaceHolder.Callback
{
	private SurfaceView m_wndSurface;
	private TextView m_wndButton;
	private MediaPlayer m_objPlayer;
	private String m_strPath = "";
	private boolean m_bPrepared = false;
	private boolean m_bPlayOnPrepared = false;
	private boolean m_bPlaying = false;
	private boolean m_bSurfaceReady = false;		// the picture area's surface exists
	private boolean m_bEnded = false;				// a play has reached the end since the last playStep start
	private Runnable m_objEndListener;

	public MediaControl(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
		m_wndSurface = new SurfaceView(context);
		m_wndSurface.getHolder().addCallback(this);
		addView(m_wndSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_wndButton = new TextView(context);
		m_wndButton.setTextColor(Color.WHITE);
		m_wndButton.setTextSize(24);
		m_wndButton.setGravity(Gravity.CENTER);
		m_wndButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bPlaying)
					mediaPause();
				else
					mediaPlay();
			}
		});
		addView(m_wndButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		updateButton();
	}

	/** Runs when a play reaches the end of the media. */
	public void setOnMediaEndListener(Runnable objListener)
	{
		m_objEndListener = objListener;
	}

	/** Sets the file or address to play; "" empties the player. */
	public void setMediaPath(String strPath)
	{
		// The old player is freed. A new one is made only when play or prepare is asked for. Audio
		// hides the picture area.
		close();
		m_strPath = (strPath == null) ? "" : strPath;
		m_wndSurface.setVisibility(isAudio() ? View.GONE : View.VISIBLE);
	}

	public String getMediaPath()	{	return m_strPath;	}
	public MediaPlayer getPlayer()	{	return m_objPlayer;	}
	public boolean getIsPlaying()	{	return m_bPlaying;	}

	/** True when the media is sound only, by its file extension. */
	public boolean isAudio()
	{
		// Lower-cased first, so "A.MP3" counts as audio. A path with text after the extension
		// counts as video.
		return m_strPath.toLowerCase().matches(".*\\.(mp3|wav|m4a|aac|ogg|amr|mid)$");
	}

	/** Makes a player for the media; a stream is prepared in the background. */
	public void mediaPrepare()
	{
		// Closing first keeps at most one player alive.
		close();
		if (m_strPath.isEmpty())
			return;
		try {
			m_objPlayer = new MediaPlayer();
			m_objPlayer.setDataSource(m_strPath);
			// The surface may not exist yet; surfaceCreated attaches it later.
			if (m_bSurfaceReady)
				m_objPlayer.setDisplay(m_wndSurface.getHolder());
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					m_bPlaying = false;
					m_bEnded = true;
					updateButton();
					if (m_objEndListener != null)
						m_objEndListener.run();
				}
			});
			m_objPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					m_bPrepared = true;
					// Starts a play that was asked for before preparing finished.
					if (m_bPlayOnPrepared)
						mediaPlay();
				}
			});
			// Addresses with a scheme are prepared in the background so the UI thread does not
			// wait on the network. Local files are prepared at once.
			if (m_strPath.matches("^[a-zA-Z]+://.*"))
				m_objPlayer.prepareAsync();
			else
				m_objPlayer.prepare();
		} catch (Exception e) {
			Log.e("MediaControl", "Cannot prepare " + m_strPath);
			// After a failure there is no player, so playStep reports the play as ended.
			close();
		}
	}

	public void mediaPlay()
	{
		if (m_objPlayer == null)
			mediaPrepare();
		if (m_objPlayer == null)
			return;
		// Not prepared yet: the request is remembered and onPrepared starts the play.
		if (!m_bPrepared) {
			m_bPlayOnPrepared = true;
			return;
		}
		m_bPlayOnPrepared = false;
		m_objPlayer.start();
		m_bPlaying = true;
		updateButton();
	}

	/**
	 * A script's play action: starts the media on the first call; true once the play has reached
	 * its end. A media that cannot be played has no player and counts as ended.
	 */
	public boolean playStep(boolean bFirst)
	{
		if (bFirst) {
			m_bEnded = false;
			mediaPlay();
		}
		// A failed prepare leaves no player, which also counts as ended so the caller stops
		// waiting.
		return m_bEnded || m_objPlayer == null;
	}

	public void mediaPause()
	{
		// The player is paused only while it plays; the flag and button are reset either way.
		if (m_bPlaying)
			m_objPlayer.pause();
		m_bPlaying = false;
		updateButton();
	}

	/** Stops and rewinds, so the next play starts over. */
	public void mediaStop()
	{
		m_bPlayOnPrepared = false;
		// Seeking needs a prepared player. Without one, only the flags are reset.
		if (m_bPrepared) {
			if (m_bPlaying)
				m_objPlayer.pause();
			m_objPlayer.seekTo(0);
		}
		m_bPlaying = false;
		updateButton();
	}

	/** Frees the player. */
	public void close()
	{
		// m_bEnded is kept, so playStep still sees an end reached before the close.
		if (m_objPlayer != null)
			m_objPlayer.release();
		m_objPlayer = null;
		m_bPrepared = false;
		m_bPlayOnPrepared = false;
		m_bPlaying = false;
		updateButton();
	}

	private void updateButton()
	{
		// Shows pause while playing and play otherwise.
		m_wndButton.setText(m_bPlaying ? "\u275A\u275A" : "\u25B6");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Remembered so a player made later gets the surface.
		m_bSurfaceReady = true;
		if (m_objPlayer != null)
			m_objPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		m_bSurfaceReady = false;
		// Detaches the display so the player does not draw to a destroyed surface.
		if (m_objPlayer != null)
			m_objPlayer.setDisplay(null);
	}
}
