package com.bralador.pqcore.topapp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Writes what CArchiveX reads (the format is at the top of CArchiveX), so that tests and tries
 * can make documents and scripts. An object is written as its class tag (objectTag) followed by
 * the fields its serialize reads, in that order.
 */
public class ArchiveWriter {

	private final ByteArrayOutputStream m_objOut = new ByteArrayOutputStream();
	/**
	 * Class indexes count from 1 in the order of first use; 0 is left for writeNull.
	 */
	private final HashMap<String, Integer> m_hmClasses = new HashMap<String, Integer>();

	private ArchiveWriter writeLE(long lValue, int nBytes) {
		for (int i = 0; i < nBytes; i++) {
			// Little-endian: lowest byte first.
			m_objOut.write((int) (lValue >> (8 * i)) & 0xFF);
		}
		return this;
	}

	public ArchiveWriter writeInt(int nValue)			{	return writeLE(nValue, 4);				}
	public ArchiveWriter writeInt64(long lValue)		{	return writeLE(lValue, 8);				}
	public ArchiveWriter writeUInt16(int nValue)		{	return writeLE(nValue, 2);				}
	public ArchiveWriter writeBoolean(boolean bValue)	{	return writeLE(bValue ? 1 : 0, 1);		}
	public ArchiveWriter writeDouble(double dValue)		{	return writeLE(Double.doubleToLongBits(dValue), 8);	}

	public ArchiveWriter writeString(String strValue) {
		// The length is the UTF-8 byte count, not the char count, so non-ASCII text stays
		// readable.
		byte[] buf = strValue.getBytes(StandardCharsets.UTF_8);
		writeInt(buf.length);
		m_objOut.write(buf, 0, buf.length);
		return this;
	}

	public ArchiveWriter writeVersion(String strTag, int nVersion) {
		return writeString(strTag).writeInt(nVersion);
	}

	public ArchiveWriter writeBlob(byte[] buf) {
		writeInt(buf.length);
		m_objOut.write(buf, 0, buf.length);
		return this;
	}

	/** The rectangle packed as Atom reads it: x, y, width, height, 16 bits each. */
	public ArchiveWriter writeRect(int nX, int nY, int nWidth, int nHeight) {
		// Each field is cut to 16 bits, so values beyond 0..65535 wrap. Example: 10, 60, 200, 48
		// give 0x003000C8003C000A.
		return writeInt64((nX & 0xFFFFL) | (nY & 0xFFFFL) << 16 | (nWidth & 0xFFFFL) << 32 | (nHeight & 0xFFFFL) << 48);
	}

	public ArchiveWriter writeNull() {
		return writeUInt16(0);
	}

	/** The class tag of an object; its fields follow. */
	public ArchiveWriter objectTag(Class<?> objClass) {
		Integer nIndex = m_hmClasses.get(objClass.getName());
		if (nIndex != null) {
			// A class already written is referred to by its index alone.
			return writeUInt16(nIndex);
		}
		// The index is given before the name is written, so it must follow the order the reader
		// meets first uses.
		m_hmClasses.put(objClass.getName(), m_hmClasses.size() + 1);
		return writeUInt16(0xFFFF).writeString(objClass.getName());
	}

	public byte[] toByteArray() {
		return m_objOut.toByteArray();
	}

	public File writeTo(File objFile) throws IOException {
		try (FileOutputStream out = new FileOutputStream(objFile)) {
			out.write(toByteArray());
		}
		return objFile;
	}
}
