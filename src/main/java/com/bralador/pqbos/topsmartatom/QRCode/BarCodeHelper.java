package com.bralador.pqbos.topsmartatom.QRCode;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topsmartatom.BarCodeAtom;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

/**
 * Draws a bar code for a text into the atom's image view, sized to the atom. Types: 0 CODE_128,
 * 1 CODE_39, 2 CODE_93, 3 EAN_13, 4 EAN_8, 5 UPC_A, 6 UPC_E, 7 ITF, 8 CODABAR, 9 PDF_417,
 * 10 DATA_MATRIX; any other value draws CODE_128.
 */
public class BarCodeHelper {

	/**
	 * The type number is the index into this array, so the order must match the list in the class
	 * comment.
	 */
	private static final BarcodeFormat[]	s_arFormats = {
		BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
		BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF,
		BarcodeFormat.CODABAR, BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX
	};

	private final ImageView		m_wndImage;
	private final BarCodeAtom	m_objAtom;
	/**
	 * GetBarCodeImage overwrites this with its own type on every call.
	 */
	private int					m_nBarcodeType;

	/** The activity is not needed: the code is drawn on the caller's thread. */
	public BarCodeHelper(Activity activity, ImageView wndImage, BarCodeAtom objAtom) {
		m_wndImage = wndImage;
		m_objAtom = objAtom;
	}

	public void setBarcodeType(int nType) {
		m_nBarcodeType = nType;
	}

	/** Text that the format cannot carry (e.g. letters in EAN_13) leaves the view white. */
	public void GetBarCodeImage(int nType, String strData) {
		m_nBarcodeType = nType;
		if (strData == null || strData.isEmpty()) {
			m_wndImage.setImageDrawable(new ColorDrawable(Color.WHITE));
			return;
		}
		// Types out of range, including negative ones, draw CODE_128 instead of throwing.
		BarcodeFormat eFormat = (0 <= m_nBarcodeType && m_nBarcodeType < s_arFormats.length) ? s_arFormats[m_nBarcodeType] : BarcodeFormat.CODE_128;
		// Form units become pixels, at least 1 each way. For example, 120 units at scale 2.5 give
		// 300 pixels.
		int nWidth = Math.max(1, (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale));
		int nHeight = Math.max(1, (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScale));
		// The writer throws IllegalArgumentException for text the format cannot carry, such as a
		// wrong length for EAN_8. Both errors leave the view white.
		try {
			m_wndImage.setImageBitmap(QRCodeHelper.toBitmap(new MultiFormatWriter().encode(strData, eFormat, nWidth, nHeight)));
		} catch (WriterException | IllegalArgumentException e) {
			Log.e("BarCodeHelper", "Cannot encode " + m_objAtom.getVarName() + " as " + eFormat + ": " + e.getMessage());
			m_wndImage.setImageDrawable(new ColorDrawable(Color.WHITE));
		}
	}
}
