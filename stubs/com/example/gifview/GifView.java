package com.example.gifview;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Stands in for the small GIF view library: an ImageView that plays GIF bytes through
 * android-gif-drawable, either in a loop or a given number of times.
 */
public class GifView extends ImageView
{
	/** Play type that stops after the count set by setCount; any other type loops. */
	public static final int PLAY_COUNT = 1;

	private int m_nType = 0;
	private int m_nCount = 0;
	private GifDrawable m_objGif;

	public GifView(Context context)
	{
		super(context);
	}

	public void setType(int nType)
	{
		m_nType = nType;
		applyLoopCount();
	}

	public void setCount(int nCount)
	{
		m_nCount = nCount;
		applyLoopCount();
	}

	/** Decodes the GIF; bytes that are not a GIF leave the view empty. */
	public void setBytes(byte[] arData)
	{
		clearStart();
		if (arData == null)
			return;
		try {
			m_objGif = new GifDrawable(arData);
			m_objGif.stop();
			applyLoopCount();
			setImageDrawable(m_objGif);
		} catch (IOException e) {
			m_objGif = null;
		}
	}

	public void startAnimation()
	{
		if (m_objGif != null) {
			m_objGif.reset();
			m_objGif.start();
		}
	}

	public void stopAnimation()
	{
		if (m_objGif != null)
			m_objGif.stop();
	}

	/** Drops the decoded GIF and its frames. */
	public void clearStart()
	{
		if (m_objGif != null) {
			setImageDrawable(null);
			m_objGif.recycle();
			m_objGif = null;
		}
	}

	private void applyLoopCount()
	{
		// a loop count of 0 means forever in GifDrawable
		if (m_objGif != null)
			m_objGif.setLoopCount(m_nType == PLAY_COUNT && m_nCount > 0 ? m_nCount : 0);
	}
}
