package com.bralador.pqbos.topsmartatom.control.gmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;

/**
 * View of a map atom. The map service cannot be had here, so the map is a drawn placeholder: a
 * plain grid around the atom's centre with its markers and path placed by a Mercator projection at
 * the zoom level. It can also be captured into a bitmap for a screen capture.
 */
public class GMapV2ViewofAtom extends View {

	private final MapViewAtom	m_objAtom;
	private final Paint			m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int					m_nZoom;
	private Bitmap				m_bmpCaptured;
	private String[]			m_arCaptureArgs;

	public GMapV2ViewofAtom(Context context, MapViewAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_nZoom = ((MapViewAttrib) objAtom.getAttrib()).getZoomLevel();
	}

	public void zoomIn() {
		// Zoom stops at 21.
		if (m_nZoom < 21)
			m_nZoom++;
		invalidate();
	}

	/** Pixels of a point from the centre, with 256 pixels per world tile at zoom 0. */
	private PointF project(double dLatitude, double dLongitude) {
		// The world is 256 px wide at zoom 0 and doubles per level: 2048 px at zoom 3. There a
		// point 45° east of the centre lies 45/360 × 2048 = 256 px to the right.
		double dScale = 256 * Math.pow(2, m_nZoom);
		double dX = (dLongitude - m_objAtom.getLongitude()) / 360.0 * dScale;
		// Screen y grows downward, so a point north of the centre (larger Mercator value) gets a
		// negative offset.
		double dY = (mercator(m_objAtom.getLatitude()) - mercator(dLatitude)) / (2 * Math.PI) * dScale;
		return new PointF(getWidth() / 2f + (float) dX, getHeight() / 2f + (float) dY);
	}

	private static double mercator(double dLatitude) {
		double dRad = Math.toRadians(dLatitude);
		// The value grows without bound toward ±90°; points there land far off the view.
		return Math.log(Math.tan(Math.PI / 4 + dRad / 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(229, 227, 223));
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeWidth(1);
		m_objPaint.setColor(Color.rgb(200, 198, 194));
		// The step is a sixth of the shorter side, at least 16 px: 1080×1920 gives 180.
		int nStep = Math.max(16, Math.min(getWidth(), getHeight()) / 6);
		// Starting at centre mod step puts a line through the centre: 540 % 180 = 0.
		for (int x = getWidth() / 2 % nStep; x < getWidth(); x += nStep)
			canvas.drawLine(x, 0, x, getHeight(), m_objPaint);
		for (int y = getHeight() / 2 % nStep; y < getHeight(); y += nStep)
			canvas.drawLine(0, y, getWidth(), y, m_objPaint);

		if (!m_objAtom.getPaths().isEmpty()) {
			Path objPath = new Path();
			for (int i = 0; i < m_objAtom.getPaths().size(); i++) {
				PathServer objPoint = m_objAtom.getPaths().get(i);
				PointF pt = project(objPoint.get_Latitude(), objPoint.get_Longitude());
				// The first point starts the path; the line is left open.
				if (i == 0)
					objPath.moveTo(pt.x, pt.y);
				else
					objPath.lineTo(pt.x, pt.y);
			}
			m_objPaint.setColor(Color.rgb(30, 100, 220));
			m_objPaint.setStrokeWidth(4);
			canvas.drawPath(objPath, m_objPaint);
		}

		m_objPaint.setStyle(Paint.Style.FILL);
		// At least 12 px, else a thirtieth of the height.
		m_objPaint.setTextSize(Math.max(12, getHeight() / 30f));
		for (AnnotationServer objMarker : m_objAtom.getMarkers()) {
			PointF pt = project(objMarker.get_Latitude(), objMarker.get_Longitude());
			m_objPaint.setColor(Color.rgb(220, 50, 50));
			canvas.drawCircle(pt.x, pt.y, 8, m_objPaint);
			m_objPaint.setColor(Color.BLACK);
			canvas.drawText(objMarker.get_Title() == null ? "" : objMarker.get_Title(), pt.x + 10, pt.y - 10, m_objPaint);
		}

		m_objPaint.setColor(Color.DKGRAY);
		// String.format uses the default locale, so the decimals may show with a comma.
		canvas.drawText(String.format("%.5f, %.5f  z%d", m_objAtom.getLatitude(), m_objAtom.getLongitude(), m_nZoom), 8, getHeight() - 8, m_objPaint);
	}

	public Bitmap GetCapturedMapBitmap() {
		return m_bmpCaptured;
	}

	/** The capture file and format for the screen capture that waits for the map's picture. */
	public void SetFireModelEventArgument(String strFilePath, String strExtension) {
		// The event's arguments are its name, then the file and format.
		m_arCaptureArgs = new String[] {"Capture Screen", strFilePath, strExtension};
	}

	/** Draws the map into a bitmap, then asks for the screen capture again to merge it in. */
	public void CaptureMapScreen() {
		// Before layout the view has no size and createBitmap would throw, so nothing is captured
		// and no event fires.
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		m_bmpCaptured = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(m_bmpCaptured));
		// Without SetFireModelEventArgument the bitmap is still made, but no capture event
		// follows.
		if (m_arCaptureArgs != null)
			m_objAtom.getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, m_arCaptureArgs));
	}
}
