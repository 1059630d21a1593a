/*
 * Records finger strokes as a Path and, when each stroke ends, paints it into an offscreen bitmap;
 * onDraw shows that bitmap under the stroke in progress. The bitmap and its canvas are created
 * lazily on the first touch down once the view has a size, so clear and saveBitmapToFile both
 * hinge on whether m_Bitmap is null. A pen colour change affects later strokes only, since
 * finished strokes are already pixels.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A surface to sign on with a finger. Strokes are drawn into m_Bitmap, which exists only once
 * something is drawn; clear drops it. The pen colour can be chosen from a short list.
 */
public class SignatureView extends View {

	/**
	 * PEN_COLORS and PEN_NAMES are parallel: picking dialog position i sets colour i.
	 */
	private static final int[]		PEN_COLORS	= { Color.BLACK, Color.BLUE, Color.RED, Color.rgb(0, 128, 0) };
	private static final String[]	PEN_NAMES	= { "Black", "Blue", "Red", "Green" };

	/**
	 * Null until the first touch down on a view that has a size, and null again after clear.
	 */
	public Bitmap			m_Bitmap	= null;
	private Canvas			m_objCanvas	= null;
	private final Path		m_objPath	= new Path();
	private final Paint		m_objPen	= new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The previous touch point, which serves as the control point of the next curve segment.
	 */
	private float			m_fLastX, m_fLastY;

	public SignatureView(Context context) {
		super(context);
		m_objPen.setColor(Color.BLACK);
		m_objPen.setStyle(Paint.Style.STROKE);
		m_objPen.setStrokeJoin(Paint.Join.ROUND);
		m_objPen.setStrokeCap(Paint.Cap.ROUND);
		// The width follows GraphicLib.s_fScale but never drops below 2; for example, a scale of
		// 1.5 gives 4.5.
		m_objPen.setStrokeWidth(Math.max(2f, 3 * GraphicLib.s_fScale));
	}

	public void clear() {
		// Once the bitmap is dropped, the next touch down allocates a fresh empty one, and until
		// then saveBitmapToFile returns an empty path.
		m_Bitmap = null;
		m_objCanvas = null;
		m_objPath.reset();
		invalidate();
	}

	public void showColorPickerDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.p5_pen_color)
				.setItems(PEN_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int nWhich) {
						m_objPen.setColor(PEN_COLORS[nWhich]);
					}
				})
				.show();
	}

	/** Writes the signature on white as a PNG in the temp folder and returns its path, or "". */
	public String saveBitmapToFile(Resources res) {
		if (m_Bitmap == null)
			return "";
		// Strokes sit on a transparent bitmap, so they are drawn over white first; without this
		// the PNG background would be transparent.
		Bitmap objOut = Bitmap.createBitmap(m_Bitmap.getWidth(), m_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas objCanvas = new Canvas(objOut);
		objCanvas.drawColor(Color.WHITE);
		objCanvas.drawBitmap(m_Bitmap, 0, 0, null);
		File objFile = new File(FileLib.getTempPath(), res.getString(R.string.app_name) + "_sign_" + System.currentTimeMillis() + ".png");
		try {
			FileLib.createFile(objFile);
			FileOutputStream objOut2 = new FileOutputStream(objFile);
			objOut.compress(Bitmap.CompressFormat.PNG, 100, objOut2);
			objOut2.close();
			return objFile.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_Bitmap != null)
			canvas.drawBitmap(m_Bitmap, 0, 0, null);
		canvas.drawPath(m_objPath, m_objPen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float fX = event.getX();
		float fY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops parents such as scroll views from taking over the gesture; the block is
				// released on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				// The bitmap is created here rather than in the constructor because the size is
				// only known after layout.
				if (m_Bitmap == null && getWidth() > 0 && getHeight() > 0) {
					m_Bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					m_objCanvas = new Canvas(m_Bitmap);
				}
				m_objPath.moveTo(fX, fY);
				break;
			case MotionEvent.ACTION_MOVE:
				// Smooths the stroke: the last point is the control point and the midpoint to the
				// new point is the end. For example, last (0,0) and now (10,4) curve to (5,2).
				m_objPath.quadTo(m_fLastX, m_fLastY, (fX + m_fLastX) / 2, (fY + m_fLastY) / 2);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_objPath.lineTo(fX, fY);
				if (m_objCanvas != null)
					m_objCanvas.drawPath(m_objPath, m_objPen);
				m_objPath.reset();
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				// Other actions, such as an extra finger going down, are not consumed and leave
				// the last point unchanged.
				return false;
		}
		m_fLastX = fX;
		m_fLastY = fY;
		invalidate();
		return true;
	}
}
