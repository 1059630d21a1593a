package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a compiled document (.QPM, .QEB, .QMU) or script (.QSC) archive.
 *
 * The archive is a stream of primitives, all little-endian:
 * <pre>
 *   int      4 bytes                                      toInt
 *   int64    8 bytes                                      toInt64
 *   uint16   2 bytes                                      toUInt16
 *   boolean  1 byte, 0 is false                           toBoolean
 *   double   8 bytes, IEEE 754                            toDouble
 *   string   int byte count, then that many UTF-8 bytes   toStringX
 *   version  string tag, then int version                 getVersion(tag)
 *   blob     int byte count, then the bytes               toByteImage, toDataInputStream
 *   object   uint16 class tag: 0 is null; 0xFFFF names a new class, followed by its Java class
 *            name as a string, and registers it as the next index (1, 2, ...); any other value is
 *            the index of a class named before. The object, made by its no-argument constructor,
 *            then reads its own fields by serialize.                                readObject
 * </pre>
 * Only loading is implemented: isStored() is false.
 */
public class CArchiveX {

	private static final int		s_NULL_TAG		= 0;
	private static final int		s_NEW_CLASS_TAG	= 0xFFFF;

	private DataInputStream			m_objIn;
	/**
	 * Tag n maps to index n - 1, since tag 0 is the null object.
	 */
	private ArrayList<Class<?>>		m_alClasses = new ArrayList<Class<?>>();
	/**
	 * Set only after a blob is read in full; a failed read leaves the earlier length.
	 */
	private int						m_nImageLength;				// length of the last blob read

	public CArchiveX(InputStream in) {
		// Reuses a DataInputStream it is handed instead of wrapping it a second time.
		m_objIn = in instanceof DataInputStream ? (DataInputStream) in : new DataInputStream(in);
	}

	/** True while storing; this archive only loads. */
	public boolean isStored() {
		return false;
	}

	private void read(byte[] buf) throws PQSerializeException {
		try {
			// Either fills the whole buffer or throws; end of data gets its own message.
			m_objIn.readFully(buf);
		} catch (EOFException e) {
			throw PQSerializeException.create(this, "Unexpected end of the archive", e);
		} catch (IOException e) {
			throw PQSerializeException.create(this, "The archive could not be read", e);
		}
	}

	private long readLE(int nBytes) throws PQSerializeException {
		byte[] buf = new byte[nBytes];
		read(buf);
		long lValue = 0;
		// Builds from the highest byte down, so bytes 01 02 00 00 give 0x0201 = 513; the 0xFF mask
		// stops bytes of 0x80 and above from sign-extending.
		for (int i = nBytes - 1; i >= 0; i--) {
			lValue = (lValue << 8) | (buf[i] & 0xFF);
		}
		return lValue;
	}

	public int toInt() throws PQSerializeException {
		// Keeps the low 32 bits, so FF FF FF FF gives -1, not 4294967295.
		return (int) readLE(4);
	}

	public long toInt64() throws PQSerializeException {
		return readLE(8);
	}

	public int toUInt16() throws PQSerializeException {
		// Two bytes fit an int without sign, so FF FF stays 65535 and matches the new-class tag.
		return (int) readLE(2);
	}

	public boolean toBoolean() throws PQSerializeException {
		return readLE(1) != 0;
	}

	public double toDouble() throws PQSerializeException {
		return Double.longBitsToDouble(readLE(8));
	}

	public String toStringX() throws PQSerializeException {
		int nLength = toInt();
		// A negative length is rejected before allocating; zero gives "".
		if (nLength < 0) {
			throw PQSerializeException.create(this, "Invalid string length " + nLength, null);
		}
		byte[] buf = new byte[nLength];
		read(buf);
		return new String(buf, StandardCharsets.UTF_8);
	}

	/** Reads a version record and checks its tag; returns the version. */
	public int getVersion(String strTag) throws PQSerializeException {
		String strRead = toStringX();
		// The tag must match exactly, including case.
		if (!strRead.equals(strTag)) {
			throw PQSerializeException.create(this, "Expected version tag " + strTag + " but found " + strRead, null);
		}
		return toInt();
	}

	/** Reads a class-tagged object; null for the null tag. */
	public Object readObject() throws PQSerializeException {
		int nTag = toUInt16();
		if (nTag == s_NULL_TAG) {
			return null;
		}
		Class<?> objClass;
		if (nTag == s_NEW_CLASS_TAG) {
			String strName = toStringX();
			try {
				// Loaded without initializing, so a class rejected by the next check never runs
				// its static initializer.
				objClass = Class.forName(strName, false, CArchiveX.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw PQSerializeException.create(this, "Unknown class in the archive: " + strName, e);
			}
			if (!ISerializeX.class.isAssignableFrom(objClass)) {
				throw PQSerializeException.create(this, "Class in the archive is not serializable: " + strName, null);
			}
			// Registered only after the checks pass, so the first new class becomes tag 1, the
			// next tag 2.
			m_alClasses.add(objClass);
		}
		else {
			// The tag is at least 1 here; a tag not yet registered is rejected before the list is
			// indexed.
			if (nTag > m_alClasses.size()) {
				throw PQSerializeException.create(this, "Unknown class tag " + nTag, null);
			}
			objClass = m_alClasses.get(nTag - 1);
		}
		Object obj;
		try {
			// Needs a no-argument constructor; a missing or inaccessible one is reported as a
			// PQSerializeException.
			obj = objClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw PQSerializeException.create(this, "Cannot create " + objClass.getName(), e);
		}
		if (obj instanceof ISerializeX) {
			((ISerializeX) obj).serialize(this);
		}
		return obj;
	}

	private byte[] readBlob() throws PQErrorReportException {
		try {
			int nLength = toInt();
			if (nLength < 0) {
				throw PQErrorReportException.create(this, "Invalid data length " + nLength, "");
			}
			byte[] buf = new byte[nLength];
			read(buf);
			m_nImageLength = nLength;
			return buf;
		} catch (PQSerializeException e) {
			// Keeps the message and reason but changes the exception type for blob callers.
			throw PQErrorReportException.create(this, e.getMessage(), e.getReason());
		}
	}

	/** Reads an image blob; null when it is empty. */
	public byte[] toByteImage() throws PQErrorReportException {
		byte[] buf = readBlob();
		// An empty blob gives null, while getImageLength then reports 0.
		return buf.length == 0 ? null : buf;
	}

	/** Length of the last blob read. */
	public int getImageLength() {
		return m_nImageLength;
	}

	/** Reads a blob (an embedded file) and returns a stream over it. */
	public DataInputStream toDataInputStream() throws PQErrorReportException {
		return new DataInputStream(new ByteArrayInputStream(readBlob()));
	}
}
