package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;

/**
 * Talking avatar: a GIF of the avatar named by the attribute, from deploy/avatar/&lt;folder&gt;;
 * a missing GIF is fetched from the avatar host. Animations switch its GIF to make it talk.
 */
public class EBookAvatarImage extends EBookSingleImage
{
	/** Address of the host that serves avatar GIFs under /Avatar/&lt;folder&gt;/&lt;name&gt;.gif. */
	public static String s_strAvatarHost = "http://www.avatar-host.example";

	private EBookAvatarofAtom m_wndAvatar;

	@Override
	protected View createControl(Context ctx)
	{
		// mContext is set here because this override does not call super.createControl.
		mContext = ctx;
		EBookAvatarImageAttrib objAttrib = (EBookAvatarImageAttrib) getAttrib();
		// For example, folder "boy" and name "hello" give <deploy path>/avatar/boy/hello.gif.
		String strPath = FileLib.getDeployPath() + "/avatar/" + objAttrib.getStrAvatarFolder() + "/"
				+ objAttrib.getAvatarName() + ".gif";
		m_wndAvatar = new EBookAvatarofAtom(m_objDoc.getActivityCtx(), strPath, this, m_objDoc);
		m_wndAvatar.setLandStyle(this);
		return m_wndAvatar;
	}

	@Override
	public void startGifAnimation()
	{
		// The avatar view is null until the control is created; until then there is nothing to
		// start or free.
		if (m_wndAvatar != null)
			m_wndAvatar.startGifAnimation();
	}

	@Override
	public void onDestroyGIF()
	{
		if (m_wndAvatar != null)
			m_wndAvatar.onDestroyGIF();
	}
}
