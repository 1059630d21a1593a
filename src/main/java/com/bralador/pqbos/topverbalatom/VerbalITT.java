package com.bralador.pqbos.topverbalatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * Image input atom: a tap opens the image picker (request code 56); the picked image is shown and
 * kept as the atom's image value, and script event 1506 tells that it has arrived.
 */
public class VerbalITT extends Atom
{
	private ImageView m_wndImage;
	private boolean m_bDone = false;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndImage = new ImageView(m_objDoc.getActivityCtx());
		m_wndImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		m_wndImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getAttrib().isDisable())
					openImagePicker();
			}
		});
		return m_wndImage;
	}

	public void openImagePicker()
	{
		// Reset before the picker opens, so polling reports false until setValue runs.
		m_bDone = false;
		Intent intent = new Intent(m_objDoc.getActivityCtx(), ImageViewActivity.class);
		intent.putExtra("SELECT_MODE", true);
		intent.putExtra("SCAN_VAR", getVarName());
		((Activity) m_objDoc.getActivityCtx()).startActivityForResult(intent, 56);
	}

	/** The picked image's bytes, or null when the image file was not found. */
	public void setValue(byte[] arImage)
	{
		// Set even for a null image, so a missing file still ends the wait.
		m_bDone = true;
		if (m_wndImage != null) {
			if (arImage == null)
				m_wndImage.setImageDrawable(null);
			else
				m_wndImage.setImageBitmap(BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
		}
		// The end event fires whether or not an image arrived.
		m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_ITT_END, null, false);
	}

	/** Opens the picker on the first call; true once an image has come back. */
	@Override
	public boolean actionAtomExcute(boolean bFirst)
	{
		// Only the first call opens the picker; later calls just poll.
		if (bFirst)
			openImagePicker();
		return m_bDone;
	}
}
