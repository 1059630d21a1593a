package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.DecorImgAttrib;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The view of a DecorImage atom: its picture (a still image or an animated GIF) scaled by the
 * display type, with the pen border of the attrib. Its gesture detector turns taps into clicks,
 * since the atom's touch listener takes the raw events.
 */
public class DecorImageofAtom extends ImageView {

	public static final int	DISPLAY_EXPAND	= 100;	// a tap shows the picture full screen

	private final DecorImage	m_objAtom;
	private DecorImgAttrib		m_objAttrib;
	private int					m_nBorderWidth	= 0;
	private String				m_strImagePath	= "";
	private int					m_nRowIndex		= -1;
	private final GestureDetector	m_objGestureDetector;

	public DecorImageofAtom(Context context, DecorImage objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_objGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps and long presses become clicks, so the view's click listeners run even
				// though the touch listener takes the raw events.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	/** Takes the attrib's display type, and draws its pen border nBorderWidth units wide. */
	public void setLandStyle(Attrib objAttrib, int nBorderWidth) {
		m_objAttrib = (DecorImgAttrib) objAttrib;
		m_nBorderWidth = nBorderWidth;
		// objAttrib must be a non-null DecorImgAttrib.
		updateDisplayType(m_objAttrib.getDisplayType());
		setHidden(m_objAttrib.isHidden());
	}

	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
	}

	public DecorImage getDecoImageAtom() {
		return m_objAtom;
	}

	public GestureDetector getGestureDetector() {
		return m_objGestureDetector;
	}

	/** 0 and 4 keep the picture's size, 2 and 3 fit it whole, 100 too; others stretch it. */
	public void updateDisplayType(int nDisplayType) {
		switch (nDisplayType) {
			case 0:
			case 4:
				setScaleType(ScaleType.CENTER);
				break;
			case 2:
			case 3:
			case DISPLAY_EXPAND:
				setScaleType(ScaleType.FIT_CENTER);
				break;
			default:
				setScaleType(ScaleType.FIT_XY);
				break;
		}
	}

	public void setImage(Bitmap objBitmap) {
		setImageBitmap(objBitmap);
	}

	/** The still picture shown, or the current frame of a GIF. */
	public Bitmap getImage() {
		Drawable objDrawable = getDrawable();
		if (objDrawable instanceof BitmapDrawable)
			return ((BitmapDrawable) objDrawable).getBitmap();
		if (objDrawable instanceof GifDrawable)
			return ((GifDrawable) objDrawable).getCurrentFrame();
		return null;
	}

	/** Animates the GIF file; where it cannot be animated its first frame is shown. */
	public void setGifImage(String strPath) {
		try {
			// If the file cannot be animated it is decoded as a still picture, and decodeFile
			// gives null, so nothing is shown, when that fails too.
			setImageDrawable(new GifDrawable(strPath));
		} catch (Throwable e) {
			setImageBitmap(BitmapFactory.decodeFile(strPath));
		}
	}

	/** Animates the GIF bytes; throws when they cannot be animated. */
	public void setGifImage(byte[] arData) {
		try {
			setImageDrawable(new GifDrawable(arData));
		} catch (Throwable e) {
			// Unlike the path form, the byte form has no still fallback.
			throw new IllegalStateException("GIF cannot be shown", e);
		}
	}

	public String getDecorImagePath() {
		return m_strImagePath;
	}

	public void setDecorImagerPath(String strPath) {
		m_strImagePath = strPath;
	}

	/** Shows the picture of the file at strPath in this row's view; no path shows none. */
	public void setValue(String strPath, int nPosition) {
		m_strImagePath = strPath;
		// The path is resolved against the atom's project.
		String strRealPath = FileLib.getRealFilepath(strPath, m_objAtom.getProjectName());
		if (strRealPath == null || strRealPath.isEmpty())
			setImageDrawable(null);
		else if (strRealPath.toLowerCase().endsWith(".gif"))
			setGifImage(strRealPath);
		else
			setImageBitmap(BitmapFactory.decodeFile(strRealPath));
	}

	public void setHidden(boolean bHidden) {
		setVisibility(bHidden ? View.GONE : View.VISIBLE);
	}

	/** With display type 100 a tap opens the picture saved at strPath full screen. */
	public void expandImage(int nDisplayType, String strPath) {
		// Only display type 100 with a non-empty path opens the viewer.
		if (nDisplayType != DISPLAY_EXPAND || strPath == null || strPath.isEmpty())
			return;
		Intent objIntent = new Intent(getContext(), ImageViewActivity.class);
		objIntent.putExtra("READ_TYPE", true);
		objIntent.putExtra("FILE_PATH", strPath);
		getContext().startActivity(objIntent);
	}

	/** Sizes the view to the atom's scaled rect again, after the form turned. */
	public void resetLayoutParams() {
		ViewGroup.LayoutParams objParams = getLayoutParams();
		// A view not yet laid out has no params and is left alone.
		if (objParams == null)
			return;
		Rect rc = GraphicLib.getScaleRect(m_objAtom.getRect());
		objParams.width = rc.width();
		objParams.height = rc.height();
		setLayoutParams(objParams);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The border is drawn only for a pen fill with a positive width.
		if (m_objAttrib != null && m_objAttrib.isPenFill() && m_nBorderWidth > 0) {
			Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			GraphicLib.setPenStyle(objPaint, m_objAttrib.getPen(m_objAttrib.getPenKey()));
			objPaint.setStrokeWidth(m_nBorderWidth * GraphicLib.s_fScale);
			// Inset by half the stroke so the whole line falls inside the view: width 2 at scale
			// 1.5 gives a 3-pixel stroke inset 1.5.
			float fInset = objPaint.getStrokeWidth() / 2;
			canvas.drawRect(fInset, fInset, getWidth() - fInset, getHeight() - fInset, objPaint);
		}
	}
}
