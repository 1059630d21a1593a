package com.bralador.pqandroid.EBook.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * The page turn of an e-book: the current page (a picture of the screen) is turned with the
 * finger, showing the next or previous page (its preview) beneath. A turn past a third of the
 * width completes the flip.
 */
public class PageFlipView extends View {

	public static final int		FLIP_NONE = 0;
	public static final int		FLIP_NEXT = 1;
	public static final int		FLIP_PREVIOUS = 2;

	private int			m_nHeight;
	private int			m_nWidth;
	private Bitmap		m_bmpCurrent;
	private Bitmap		m_bmpNext;
	private Bitmap		m_bmpPrevious;
	private String		m_strCurrentPath;
	private String		m_strNextPath;
	private String		m_strPreviousPath;
	private float		m_fStartX;
	private float		m_fTouchX;
	private int			m_nDirection = FLIP_NONE;
	private Paint		m_objPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PageFlipView(Context objContext, int nHeight, int nWidth) {
		super(objContext);
		m_nHeight = nHeight;
		m_nWidth = nWidth;
		setBackgroundColor(Color.WHITE);
	}

	public void setCurrentPage(Bitmap bmpPage, String strPath) {
		m_bmpCurrent = bmpPage;
		m_strCurrentPath = strPath;
		invalidate();
	}

	public void setNextPage(Bitmap bmpPage)				{	m_bmpNext = bmpPage;			}
	public void setNextPagePath(String strPath)			{	m_strNextPath = strPath;		}
	public void setPreviousPagePath(String strPath)		{	m_strPreviousPath = strPath;	}

	/** The previous page from its preview picture. */
	public void setPreviousPage(String strPreviewPath) {
		// A preview that cannot be decoded leaves null here, and doFlip then counts a previous
		// page only if its path is set.
		m_bmpPrevious = BitmapFactory.decodeFile(strPreviewPath);
	}

	/** Where the finger went down and the way it turns (FLIP_NONE: found from the move). */
	public void setInitPosition(float fX, float fY, int nDirection) {
		m_fStartX = fX;
		m_fTouchX = fX;
		m_nDirection = nDirection;
	}

	public int getFlipDirection() {
		return m_nDirection;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_fTouchX = event.getX();
		// The first move that leaves the start fixes the direction: left turns to the next page,
		// right to the previous. It then stays fixed until init.
		if (m_nDirection == FLIP_NONE && m_fTouchX != m_fStartX) {
			m_nDirection = m_fTouchX < m_fStartX ? FLIP_NEXT : FLIP_PREVIOUS;
		}
		invalidate();
		return true;
	}

	/** True when the turn went far enough towards a page there is. */
	public boolean doFlip() {
		float fDistance = Math.abs(m_fTouchX - m_fStartX);
		boolean bPage = (m_nDirection == FLIP_NEXT && (m_bmpNext != null || m_strNextPath != null))
				|| (m_nDirection == FLIP_PREVIOUS && (m_bmpPrevious != null || m_strPreviousPath != null));
		// The turn must pass a third of the page width: on a 360 pixel page it must go more than
		// 120.
		return bPage && fDistance > getPageWidth() / 3f;
	}

	/** Ready for a new turn. */
	public void init() {
		m_fStartX = 0;
		m_fTouchX = 0;
		m_nDirection = FLIP_NONE;
		invalidate();
	}

	public void recycleAllPage() {
		// Pictures already recycled are skipped. All three fields are cleared afterwards, so a
		// later draw finds nothing to draw.
		for (Bitmap bmp : new Bitmap[] { m_bmpCurrent, m_bmpNext, m_bmpPrevious }) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		m_bmpCurrent = null;
		m_bmpNext = null;
		m_bmpPrevious = null;
	}

	private int getPageWidth() {
		// Before layout the view width is 0, so the width given at construction is used.
		return getWidth() > 0 ? getWidth() : m_nWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The constructor's size is the wanted size; the parent's spec may still limit it.
		setMeasuredDimension(resolveSize(m_nWidth, widthMeasureSpec), resolveSize(m_nHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int nWidth = getPageWidth();
		int nHeight = getHeight() > 0 ? getHeight() : m_nHeight;
		Rect rcPage = new Rect(0, 0, nWidth, nHeight);
		// With no direction yet the next page lies beneath, and the fold at the full width still
		// shows the whole current page.
		Bitmap bmpUnder = m_nDirection == FLIP_PREVIOUS ? m_bmpPrevious : m_bmpNext;
		if (bmpUnder != null && !bmpUnder.isRecycled()) {
			canvas.drawBitmap(bmpUnder, null, rcPage, m_objPaint);
		}
		// the turned page is cut at the fold, which follows the finger
		float fFold = m_nDirection == FLIP_PREVIOUS ? m_fTouchX - m_fStartX : nWidth + (m_fTouchX - m_fStartX);
		// Clamped so the clip stays on the page when the finger goes past an edge.
		fFold = Math.max(0, Math.min(nWidth, fFold));
		if (m_bmpCurrent != null && !m_bmpCurrent.isRecycled()) {
			canvas.save();
			if (m_nDirection == FLIP_PREVIOUS) {
				canvas.clipRect(fFold, 0, nWidth, nHeight);
			}
			else {
				canvas.clipRect(0, 0, fFold, nHeight);
			}
			canvas.drawBitmap(m_bmpCurrent, null, rcPage, m_objPaint);
			canvas.restore();
		}
		if (m_nDirection != FLIP_NONE) {
			Paint objShadow = new Paint();
			// The 30 pixel shadow lies on the current page's side of the fold and fades away from
			// it.
			float fEdge = m_nDirection == FLIP_PREVIOUS ? fFold + 30 : fFold - 30;
			objShadow.setShader(new LinearGradient(fFold, 0, fEdge, 0, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
			canvas.drawRect(Math.min(fFold, fEdge), 0, Math.max(fFold, fEdge), nHeight, objShadow);
		}
	}
}
