/*
 * Checks under Robolectric that the image carousel atom turns search rows into swipeable pages.
 * open() writes and loads a form file holding the carousel, an edtName input and a script whose
 * function 1_52 appends each argument it receives to log. rows() and png() build the search result
 * handed to setSearchData, and swipe() moves the inner ViewPager2 and reads back the centre colour
 * of the page image. Each test opens its own document, so no state carries between tests.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics make bitmaps hold real pixels, which PNG compression and getPixel below depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarosuelImageAtomTest {
	/**
	 * Each test writes its form file into a fresh folder that is removed afterwards.
	 */
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * The bitmap is filled with a single colour, so its centre pixel equals nColor; its 40 by 30
	 * size lets a quarter turn show up as swapped sides.
	 */
	private static byte[] png(int nColor) {
		Bitmap objBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		objBitmap.eraseColor(nColor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		objBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The rows of a search as the browse search hands them on: an image and a name. */
	private static JCursorDBTable rows(Object[]... arRows) {
		// The table has two columns, one row per argument, with IMG and NAME matching the column
		// the attrib's first entry names.
		JBinDataTable objTable = new JBinDataTable("T", 2, arRows.length);
		objTable.colName = new String[] { "IMG", "NAME" };
		objTable.rowData = arRows;
		JCursorDBTable objCursor = new JCursorDBTable();
		objCursor.TABLE = objTable;
		return objCursor;
	}

	private LightJDoc open() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block page = w.function("1_52", "p");
		// The string operator & appends p and a semicolon, so calls with 1 then 2 leave log as
		// "1;2;".
		page.let("log", page.op("&", page.var("log"), page.var("p"), page.str(";")));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(CarosuelImageAtom.class, CarouselImageAttrib.class, "car", 1, 20, 20, 320, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeVersion("__CarouselImageAttrib", 1).writeInt(1).writeInt(1).writeInt(0).writeInt(0).writeInt(0);
					ar.writeBoolean(true).writeBoolean(false).writeInt(2);
					// The first entry names the IMG column and the second names the edtName input,
					// the only one flagged true.
					ar.objectTag(BrowseAtom.class).writeString("IMG").writeString("").writeBoolean(false);
					ar.objectTag(BrowseAtom.class).writeString("edtName").writeString("").writeBoolean(true);
				}, null)
				.input("edtName", 2, 20, 240, 320, 40)
				.script(w::writeTo).writeTo(m_objFolder.newFile("CAROUSEL.QPM"))).getDocument();
	}

	/** Swipes to page nPage as a user does; returns the colour in the middle of its image. */
	private static int swipe(LightJDoc doc, int nPage) throws InterruptedException {
		// The ViewPager2 is the carousel view's first child, and m_alViewLayout holds one layout
		// per page, indexed like the pager.
		ViewGroup wndCarousel = (ViewGroup) doc.getAtomByVarName("car").getAtomView();
		((ViewPager2) wndCarousel.getChildAt(0)).setCurrentItem(nPage);
		// Running the looper lets the page change and its callbacks finish before the page is
		// read.
		RobolectricHost.runMainLooper(1000);
		ViewGroup[] arPages = ReflectionHelpers.getField(wndCarousel, "m_alViewLayout");
		ImageView wndImage = (ImageView) arPages[nPage].getChildAt(0);
		RobolectricHost.waitFor(() -> wndImage.getDrawable() != null);	// Glide decodes on its own thread
		Bitmap objBitmap = ((BitmapDrawable) wndImage.getDrawable()).getBitmap();
		return objBitmap.getPixel(objBitmap.getWidth() / 2, objBitmap.getHeight() / 2);
	}

	@Test
	public void aSearchFillsThePagesAndAPageSwipedToFillsItsAtomsAndTellsTheScript() throws Exception {
		LightJDoc doc = open();
		((CarosuelImageAtom) doc.getAtomByVarName("car")).setSearchData(rows(new Object[] { png(Color.RED), "Kim" }, new Object[] { png(Color.BLUE), "Lee" }), false, null);
		// Pages are built on the main looper, so it must run before swiping.
		RobolectricHost.runMainLooper(1000);

		assertEquals(Color.BLUE, swipe(doc, 1));
		assertEquals("Lee", doc.getAtomByVarName("edtName").getValue());
		// The script hook ran twice, once for the first page shown and once for the swipe.
		assertEquals("1;2;", call(doc, "Log"));
	}

	@Test
	public void aPageImageIsTurnedAsTheCarouselAsks() throws Exception {
		LightJDoc doc = open();
		CarosuelImageAtom objAtom = (CarosuelImageAtom) doc.getAtomByVarName("car");
		// The rotation is set before the search so that the first page image is loaded turned.
		ReflectionHelpers.setField(objAtom.getAttrib(), "m_nRotateType", 1);
		objAtom.setSearchData(rows(new Object[] { png(Color.RED), "Kim" }), false, null);

		ViewGroup[] arPages = ReflectionHelpers.getField(objAtom.getAtomView(), "m_alViewLayout");
		ImageView wndImage = (ImageView) arPages[0].getChildAt(0);
		RobolectricHost.waitFor(() -> wndImage.getDrawable() != null);
		Bitmap objBitmap = ((BitmapDrawable) wndImage.getDrawable()).getBitmap();
		// The 40 by 30 source comes back 30 wide and 40 high, so it was turned a quarter.
		assertEquals(30, objBitmap.getWidth());
		assertEquals(40, objBitmap.getHeight());
	}

	@Test
	public void aNewSearchReplacesThePagesAndAnAppendedOneAddsToThem() throws Exception {
		LightJDoc doc = open();
		CarosuelImageAtom objAtom = (CarosuelImageAtom) doc.getAtomByVarName("car");
		objAtom.setSearchData(rows(new Object[] { png(Color.RED), "Kim" }, new Object[] { png(Color.BLUE), "Lee" }), false, null);
		RobolectricHost.runMainLooper(1000);
		// Without appending, this search drops Kim and Lee and leaves Park as page 0.
		objAtom.setSearchData(rows(new Object[] { png(Color.GREEN), "Park" }), false, null);
		// Appending adds Choi as page 1, giving the two rows checked below.
		objAtom.setSearchData(rows(new Object[] { png(Color.YELLOW), "Choi" }), true, null);
		RobolectricHost.runMainLooper(1000);

		assertEquals(2, objAtom.getAtomalRows().size());
		assertEquals(Color.YELLOW, swipe(doc, 1));
		assertEquals("Choi", doc.getAtomByVarName("edtName").getValue());
		assertEquals(Color.GREEN, swipe(doc, 0));
		assertEquals("Park", doc.getAtomByVarName("edtName").getValue());
	}
}
