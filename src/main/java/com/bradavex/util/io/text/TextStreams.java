/*
 * Reads streams into strings.
 */
package com.bradavex.util.io.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers for streams.
 */
public final class TextStreams
{
	/**
	 * Reads the whole stream as UTF-8 text; with close set, the stream is closed afterwards.
	 */
	public static String readAsString(InputStream is, boolean close) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1)
				out.write(buffer, 0, n);
			// Decoding once at the end keeps a multi-byte character intact when it is split across
			// two 4096-byte reads.
			return out.toString("UTF-8");
		} finally
		{
			// Runs even when reading throws; with close false, the caller still owns the stream.
			if (close)
				is.close();
		}
	}
}
