package com.bralador.pqbos.topsmartatom.QRCode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code for a text into the atom's image view (black on white, UTF-8).
 */
public class QRCodeHelper {

	private final ImageView		m_wndImage;
	private final QRCodeAtom	m_objAtom;

	/** The activity is not needed: the code is drawn on the caller's thread. */
	public QRCodeHelper(Activity activity, ImageView wndImage, QRCodeAtom objAtom) {
		m_wndImage = wndImage;
		m_objAtom = objAtom;
	}

	/** An empty text leaves the view white, as the atom's setValue does. */
	public void GetQRCodeImage(int nWidth, int nHeight, String strData) {
		if (strData == null || strData.isEmpty()) {
			m_wndImage.setImageDrawable(new ColorDrawable(Color.WHITE));
			return;
		}
		Map<EncodeHintType, Object> mapHints = new EnumMap<>(EncodeHintType.class);
		// Without this hint the writer uses ISO-8859-1, which cannot carry non-Latin text.
		mapHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet zone of 1 module instead of the writer's default 4, so the code fills more of
		// the view.
		mapHints.put(EncodeHintType.MARGIN, 1);
		try {
			// nWidth and nHeight are in pixels. The writer scales the modules to fit and pads what
			// is left over.
			BitMatrix objMatrix = new QRCodeWriter().encode(strData, BarcodeFormat.QR_CODE, nWidth, nHeight, mapHints);
			m_wndImage.setImageBitmap(toBitmap(objMatrix));
		} catch (WriterException | IllegalArgumentException e) {
			Log.e("QRCodeHelper", "Cannot encode " + m_objAtom.getVarName() + ": " + e.getMessage());
			m_wndImage.setImageDrawable(new ColorDrawable(Color.WHITE));
		}
	}

	/** Black for set modules, white elsewhere. */
	static Bitmap toBitmap(BitMatrix objMatrix) {
		int nWidth = objMatrix.getWidth();
		int nHeight = objMatrix.getHeight();
		// Row-major: pixel (x, y) is at y * width + x. In a matrix 100 wide, (3, 2) is index 203.
		int[] arPixels = new int[nWidth * nHeight];
		for (int y = 0; y < nHeight; y++) {
			for (int x = 0; x < nWidth; x++)
				arPixels[y * nWidth + x] = objMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
		}
		return Bitmap.createBitmap(arPixels, nWidth, nHeight, Bitmap.Config.ARGB_8888);
	}
}
