package com.bralador.pqandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part in starting the program under Robolectric (NATIVE graphics): runs the main
 * looper, writes a PNG of the screen and prints the screen's texts. The screen is every window
 * the program opened (activity, dialogs), drawn in the order they opened.
 */
public final class RobolectricHost {

	private RobolectricHost() {
	}

	/** Runs the main looper, with the tasks it posts for up to nMillis ahead. */
	public static void runMainLooper(long nMillis) {
		// idleFor moves the looper's clock ahead and runs what falls due; idle then runs what is
		// due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, as work of other threads (a server's answer,
	 * a picture decoded) reaches it; fails nothing itself and gives up after 30 s.
	 */
	public static void waitFor(BooleanSupplier objCondition) throws InterruptedException {
		// nanoTime is used for the deadline because it does not jump with the wall clock.
		long lEnd = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
		while (!objCondition.getAsBoolean() && System.nanoTime() < lEnd) {
			// The sleep gives other threads time to post their work before the looper runs again.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The root views of the open windows, bottom first: activities, then dialogs, each in the order they opened. */
	public static List<View> windows() {
		// WindowManagerGlobal is not public API, so it and its field mViews are reached by
		// reflection.
		Object objGlobal = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(RobolectricHost.class.getClassLoader(),
				"android.view.WindowManagerGlobal"), "getInstance");
		// Copied, so that the sort does not reorder the window manager's own list.
		List<View> alWindows = new ArrayList<View>(ReflectionHelpers.<List<View>>getField(objGlobal, "mViews"));
		// Activities have a lower window type than dialogs; List.sort is stable, so windows of one
		// type keep their opening order.
		alWindows.sort(Comparator.comparingInt(objView -> ((WindowManager.LayoutParams) objView.getLayoutParams()).type));
		return alWindows;
	}

	/**
	 * Writes the screen to strPath (the system property named strProperty when it is set, else
	 * objDefault) as a PNG and prints the screen's texts; returns the texts.
	 */
	public static List<String> showScreen(String strProperty, File objDefault) throws IOException {
		String strPath = System.getProperty(strProperty);
		// An empty property counts as unset.
		File objFile = strPath != null && !strPath.isEmpty() ? new File(strPath) : objDefault;
		DisplayMetrics objMetrics = Resources.getSystem().getDisplayMetrics();
		Bitmap objBitmap = Bitmap.createBitmap(objMetrics.widthPixels, objMetrics.heightPixels, Bitmap.Config.ARGB_8888);
		List<String> alTexts = new ArrayList<String>();
		Canvas objCanvas = new TextCanvas(objBitmap, alTexts);
		Rect rcScreen = new Rect(0, 0, objMetrics.widthPixels, objMetrics.heightPixels);
		// Black fills what no window covers.
		objCanvas.drawColor(Color.BLACK);
		for (View objWindow : windows()) {
			// Hidden windows and windows never laid out (width 0) are left out.
			if (objWindow.getVisibility() != View.VISIBLE || objWindow.getWidth() == 0) {
				continue;
			}
			WindowManager.LayoutParams objParams = (WindowManager.LayoutParams) objWindow.getLayoutParams();
			if ((objParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				// The dim goes over everything drawn so far, below this window; e.g. dimAmount 0.6
				// gives alpha 153.
				objCanvas.drawColor(Color.argb((int) (objParams.dimAmount * 255), 0, 0, 0));
			}
			Rect rcWindow = new Rect();
			// Gravity.apply places the window on the screen by its gravity and its x and y
			// offsets.
			Gravity.apply(objParams.gravity, objWindow.getWidth(), objWindow.getHeight(), rcScreen, objParams.x, objParams.y, rcWindow);
			// Save and restore keep each window's offset from shifting the next one.
			objCanvas.save();
			objCanvas.translate(rcWindow.left, rcWindow.top);
			objWindow.draw(objCanvas);
			objCanvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(objFile)) {
			// PNG is lossless; the quality value does not change the output.
			objBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + objFile.getAbsolutePath());
		for (String strText : alTexts) {
			System.out.println("  " + strText);
		}
		return alTexts;
	}

	/** A canvas that keeps the texts drawn on it, in the order they are drawn. */
	private static class TextCanvas extends Canvas {
		private final List<String> m_alTexts;

		TextCanvas(Bitmap objBitmap, List<String> alTexts) {
			super(objBitmap);
			m_alTexts = alTexts;
		}

		private void keep(CharSequence strText) {
			// Texts of whitespace only are not kept.
			if (strText.toString().trim().length() > 0) {
				m_alTexts.add(strText.toString());
			}
		}

		@Override
		public void drawText(char[] arText, int nIndex, int nCount, float fX, float fY, Paint objPaint) {
			keep(new String(arText, nIndex, nCount));
			super.drawText(arText, nIndex, nCount, fX, fY, objPaint);
		}

		@Override
		public void drawText(String strText, float fX, float fY, Paint objPaint) {
			keep(strText);
			super.drawText(strText, fX, fY, objPaint);
		}

		@Override
		public void drawText(String strText, int nStart, int nEnd, float fX, float fY, Paint objPaint) {
			// Only the drawn range is kept, not the whole string.
			keep(strText.substring(nStart, nEnd));
			super.drawText(strText, nStart, nEnd, fX, fY, objPaint);
		}

		@Override
		public void drawText(CharSequence strText, int nStart, int nEnd, float fX, float fY, Paint objPaint) {
			keep(strText.subSequence(nStart, nEnd));
			super.drawText(strText, nStart, nEnd, fX, fY, objPaint);
		}

		@Override
		public void drawTextRun(char[] arText, int nIndex, int nCount, int nContextIndex, int nContextCount, float fX, float fY, boolean bRtl, Paint objPaint) {
			keep(new String(arText, nIndex, nCount));
			super.drawTextRun(arText, nIndex, nCount, nContextIndex, nContextCount, fX, fY, bRtl, objPaint);
		}

		@Override
		public void drawTextRun(CharSequence strText, int nStart, int nEnd, int nContextStart, int nContextEnd, float fX, float fY, boolean bRtl, Paint objPaint) {
			keep(strText.subSequence(nStart, nEnd));
			super.drawTextRun(strText, nStart, nEnd, nContextStart, nContextEnd, fX, fY, bRtl, objPaint);
		}
	}
}
