package com.bralador.pqbos.topatom;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.MultiMediaofAtom;

/**
 * A video or sound player; its value is the path or address of the media it plays.
 */
public class MultiMediaAtom extends Land
{
	private boolean		m_bInitValue = false;		// the form is being cleared

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		return new MultiMediaofAtom(ctx, this);
	}

	/** Plays a media file picked from the gallery: its view is made again for the new value. */
	public void setGalleryPicMedia(Uri uriMedia)
	{
		// The new value is set first; then the old view is removed and a new one is made.
		setValue(uriMedia.toString());
		if (m_wndView != null)
		{
			ViewGroup wndParent = (ViewGroup) m_wndView.getParent();
			// The view must be attached to a ViewGroup here, since its parent is used to place the
			// new view.
			wndParent.removeView(m_wndView);
			createWindowAtom(m_wndView.getContext(), wndParent);
		}
	}

	/** Set while the form clears its atoms, so that the player stops instead of keeping its media. */
	public void setInitValue(boolean bInit)
	{
		m_bInitValue = bInit;
	}

	@Override
	public boolean clearContent(boolean bLoadScr, boolean bLoadDB, boolean bGoFirstProc)
	{
		// Only while the form is clearing is the value emptied and playback stopped; otherwise
		// nothing changes. It returns true either way.
		if (m_bInitValue)
		{
			setValue("");
			if (m_wndView instanceof MultiMediaofAtom)
				((MultiMediaofAtom) m_wndView).mediaStop();
		}
		return true;
	}
}
