package com.bralador.pqbos.topebookatom.control;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: GifDrawable decodes in a native library that the JVM cannot load. With
 * "pl.droidsonroids.gif" among the instrumented packages its native calls do nothing; under this
 * shadow a GIF opened from a file is a 1x1 picture that remembers the file.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
	private String m_strPath;

	/**
	 * Replaces the file-path constructor and keeps only the path.
	 */
	@Implementation
	protected void __constructor__(String strPath) {
		m_strPath = strPath;
	}

	@Implementation
	protected int getWidth() {
		// A fixed 1 x 1 size, whatever the file holds.
		return 1;
	}

	@Implementation
	protected int getHeight() {
		return 1;
	}

	/** The file a GifDrawable was opened from. */
	public static String getPath(Drawable objGif) {
		// Works only in tests that list this shadow in @Config; otherwise the handle's shadow is
		// not of this class and the cast fails.
		return ((ShadowGifInfoHandle) Shadow.extract(ReflectionHelpers.getField(objGif, "mNativeInfoHandle"))).m_strPath;
	}
}
