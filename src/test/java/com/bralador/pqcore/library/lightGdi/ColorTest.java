/*
 * Checks how a Color is built from script text (a decimal "r,g,b" or "r,g,b,a" list, or "#rrggbb"
 * and "#aarrggbb" hex) and from packed ints, and how its ARGB value splits into channels.
 */
package com.bralador.pqcore.library.lightGdi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorTest {

	@Test
	public void readsTheColourNumbersAndTextOfScripts() {
		// Spaces around the numbers are ignored, and a list without an alpha part gives an opaque
		// colour: 10, 20, 30 gives 0xFF0A141E.
		assertEquals(0xFF0A141E, new Color(" 10, 20 ,30", true).getARGB());
		assertEquals(0x800A141E, new Color("10,20,30,128", true).getARGB());
		assertEquals(0xFF112233, new Color("#112233", true).getARGB());
		assertEquals(0x80112233, new Color("#80112233", true).getARGB());
		assertEquals(0x00FFFFFF, new Color("#00FFFFFF", true).getARGB());
		assertEquals(0x00FFFFFF, new Color("#00FFFFFF").getARGB());
		// A lone number is taken as a packed value, here 255 as blue, and is made opaque.
		assertEquals(0xFF0000FF, new Color("255", true).getARGB());
		// Text that is not a colour, and a list of only two numbers, both give opaque black.
		assertEquals(0xFF000000, new Color("red", true).getARGB());
		assertEquals(0xFF000000, new Color("10,20", true).getARGB());

		// An int with a zero top byte comes out opaque, while 0x80FF0000 keeps its alpha of 0x80.
		assertEquals(0xFFFF0000, new Color(0xFF0000).getARGB());
		assertEquals(0x80FF0000, new Color(0x80FF0000).getARGB());
		Color clr = new Color(0x80112233);
		// getRGB gives the colour with its alpha byte forced to 0xFF, while getAlpha still reports
		// 0x80.
		assertEquals(0xFF112233, clr.getRGB());
		assertEquals(0x80, clr.getAlpha());
		assertEquals(0x11, clr.getRed());
		assertEquals(0x22, clr.getGreen());
		assertEquals(0x33, clr.getBlue());
	}
}
