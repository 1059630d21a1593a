/*
 * Writes archives with ArchiveWriter and reads them back through CArchiveX. It checks primitives,
 * class-tagged objects whose tags are reused, and length-prefixed blobs. It also checks the
 * exceptions for a mismatched version tag, an unknown class, an unregistered tag and truncated
 * data.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CObMapX;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class CArchiveXTest {

	/**
	 * Each archive reads an in-memory copy of the writer's bytes, so a test writes its whole
	 * sequence before reading any of it.
	 */
	private static CArchiveX read(ArchiveWriter w) {
		return new CArchiveX(new ByteArrayInputStream(w.toByteArray()));
	}

	@Test
	public void readsBackThePrimitivesTheWriterWrote() throws Exception {
		CArchiveX ar = read(new ArchiveWriter().writeInt(-7).writeInt64(1L << 40).writeUInt16(0xFFFE)
				.writeBoolean(true).writeBoolean(false).writeDouble(2.5).writeString("한글 text")
				.writeVersion("__CAtom", 103).writeRect(10, -20, 300, 40));
		// An archive opened on an input stream reports that it is not storing.
		assertFalse(ar.isStored());
		assertEquals(-7, ar.toInt());
		assertEquals(1L << 40, ar.toInt64());
		assertEquals(0xFFFE, ar.toUInt16());
		assertTrue(ar.toBoolean());
		assertFalse(ar.toBoolean());
		assertEquals(2.5, ar.toDouble(), 0);
		assertEquals("한글 text", ar.toStringX());
		assertEquals(103, ar.getVersion("__CAtom"));
		// The packed rectangle keeps the sign of its 16-bit y. With x 10, y -20, width 300 and
		// height 40, right is 10 + 300 = 310 and bottom is -20 + 40 = 20.
		Rectangle rc = new Rectangle(ar.toInt64());
		assertEquals(10, rc.getX());
		assertEquals(-20, rc.getY());
		assertEquals(310, rc.getRight());
		assertEquals(20, rc.getBottom());
	}

	@Test
	public void readsClassTaggedObjectsAndReusesTheirTags() throws Exception {
		ArchiveWriter w = new ArchiveWriter();
		// The first tag for a class writes 0xFFFF and the class name, and registers index 1 for
		// CObArray and 2 for CObMapX. The nested CObArray tag in the next line is therefore
		// written as just 1.
		w.objectTag(CObArray.class).writeInt(3);
		w.objectTag(CObMapX.class).writeInt(1).writeInt(34).objectTag(CObArray.class).writeInt(0);
		// writeNull writes tag 0, which reads back as a null element (oa.get(1)).
		w.writeNull();
		w.objectTag(CObMapX.class).writeInt(0);
		// The second top-level array uses the bare tag 1, so the class indexes must survive from
		// one readObject call to the next on the same archive.
		w.objectTag(CObArray.class).writeInt(1).writeNull();

		CArchiveX ar = read(w);
		CObArray oa = (CObArray) ar.readObject();
		assertEquals(3, oa.getSize());
		assertEquals(0, ((CObArray) ((CObMapX) oa.getAt(0)).lookup(34)).size());
		assertNull(oa.get(1));
		assertTrue(((CObMapX) oa.get(2)).isEmpty());
		CObArray oaNext = (CObArray) ar.readObject();
		assertEquals(1, oaNext.size());
		assertNull(oaNext.get(0));
	}

	@Test
	public void readsBlobsAsImagesAndStreams() throws Exception {
		// Each blob is a 4-byte length followed by its bytes.
		CArchiveX ar = read(new ArchiveWriter().writeBlob(new byte[] {1, 2, 3}).writeBlob(new byte[0]).writeBlob("sound".getBytes()));
		assertArrayEquals(new byte[] {1, 2, 3}, ar.toByteImage());
		assertEquals(3, ar.getImageLength());
		// The zero-length blob reads back as a null image.
		assertNull(ar.toByteImage());
		// The third blob comes back as a stream holding exactly its 5 bytes, after which read
		// gives -1.
		DataInputStream in = ar.toDataInputStream();
		byte[] buf = new byte[5];
		in.readFully(buf);
		assertEquals("sound", new String(buf));
		assertEquals(-1, in.read());
	}

	@Test
	public void failsOnAWrongTagAnUnknownClassOrATruncatedArchive() throws Exception {
		try {
			// The archive holds the version tag "__LJDoc" where "__CAtom" is asked for, and the
			// message must name the expected tag.
			read(new ArchiveWriter().writeVersion("__LJDoc", 110)).getVersion("__CAtom");
			fail();
		} catch (PQSerializeException e) {
			assertTrue(e.getMessage().contains("__CAtom"));
		}
		try {
			read(new ArchiveWriter().writeUInt16(0xFFFF).writeString("com.example.NoSuchAtom")).readObject();
			fail();
		} catch (PQSerializeException e) {
			assertTrue(e.getMessage().contains("NoSuchAtom"));
		}
		try {
			// Tag 2 refers to a class that was never registered in this archive.
			read(new ArchiveWriter().writeUInt16(2)).readObject();
			fail();
		} catch (PQSerializeException e) {
		}
		try {
			// The 10 is read as the string's byte length, but only 7 bytes follow: the 4-byte
			// length 3 plus "abc".
			read(new ArchiveWriter().writeInt(10).writeString("abc")).toStringX();
			fail();
		} catch (PQSerializeException e) {
		}
		try {
			// A blob that claims 100 bytes with none following fails with PQErrorReportException,
			// not with the PQSerializeException of truncated text.
			read(new ArchiveWriter().writeInt(100)).toByteImage();
			fail();
		} catch (PQErrorReportException e) {
		}
	}
}
