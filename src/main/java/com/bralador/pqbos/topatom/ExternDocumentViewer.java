/*
 * Shows a PDF document as one page image at a time. createControl builds the image view and opens
 * the document named by m_strValue; setValue reopens it only once the view exists. setSliding
 * moves one page within the document, and onDestroyProc releases the renderer. The renderer and
 * the current page index are shared by all these methods, and openDocument always closes the
 * previous renderer first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF document page by page; its value is the document's path (relative to the project
 * unless it is absolute) and a swipe turns the page.
 */
public class ExternDocumentViewer extends Land
{
	private ImageView		m_wndPage;
	private PdfRenderer		m_objRenderer;
	private int				m_nPage = 0;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndPage = new ImageView(ctx);
		m_wndPage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		m_wndPage.setBackgroundColor(Color.WHITE);
		openDocument();
		return m_wndPage;
	}

	@Override
	public void setValue(String strValue)
	{
		m_strValue = strValue;
		// Before createControl, the value is only stored; createControl opens it later.
		if (m_wndPage != null)
			openDocument();
	}

	/** A swipe: 1 the next page, -1 the page before. */
	public void setSliding(int nDirection)
	{
		if (m_objRenderer == null)
			return;
		int nPage = m_nPage + (0 < nDirection ? 1 : -1);
		// A swipe past the first or last page is ignored.
		if (0 <= nPage && nPage < m_objRenderer.getPageCount())
			showPage(nPage);
	}

	private void openDocument()
	{
		closeDocument();
		if (StringLib.isEmpty(m_strValue))
			return;
		String strPath = m_strValue.startsWith("/") ? m_strValue : FileLib.getRealFilepath(m_strValue, getProjectName());
		try {
			m_objRenderer = new PdfRenderer(ParcelFileDescriptor.open(new File(strPath), ParcelFileDescriptor.MODE_READ_ONLY));
			showPage(0);
		} catch (IOException e) {
			Log.e("ExternDocumentViewer", "Cannot open " + strPath);
		}
	}

	private void showPage(int nPage)
	{
		m_nPage = nPage;
		PdfRenderer.Page objPage = m_objRenderer.openPage(nPage);
		// Before layout the view width is 0, so the page's own width is used instead.
		int nWidth = Math.max(1, m_wndPage.getWidth() > 0 ? m_wndPage.getWidth() : objPage.getWidth());
		// The height keeps the page's aspect ratio: a 612x792 page drawn 1080 wide gets
		// 1080*792/612 = 1397 (integer division).
		Bitmap bmpPage = Bitmap.createBitmap(nWidth, nWidth * objPage.getHeight() / objPage.getWidth(), Bitmap.Config.ARGB_8888);
		bmpPage.eraseColor(Color.WHITE);
		objPage.render(bmpPage, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so the page is closed before the next
		// openPage.
		objPage.close();
		m_wndPage.setImageBitmap(bmpPage);
	}

	private void closeDocument()
	{
		if (m_objRenderer != null)
			m_objRenderer.close();
		m_objRenderer = null;
		m_nPage = 0;
	}

	@Override
	public void onDestroyProc()
	{
		closeDocument();
		super.onDestroyProc();
	}
}
