package com.mainlibrary.jazzlib;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the jazzlib GZIP output stream (a pure-Java zip library): it hands on to
 * java.util.zip, whose stream also exposes the protected Deflater {@code def}.
 */
public class GZIPOutputStream extends java.util.zip.GZIPOutputStream
{
	public GZIPOutputStream(OutputStream out) throws IOException
	{
		super(out);
	}
}
