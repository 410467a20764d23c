/*
 * Reads an input stream fully into memory in 8 KB chunks, always closing it, and decodes the bytes
 * with the given charset.
 */
package br.lanvevo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * Le todo o stream e o fecha.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closing in finally releases the stream on read failures too, so callers hand
			// ownership of the stream to this method.
			in.close();
		}
	}

	public static String toString(InputStream in, String charset) throws IOException {
		return new String(toByteArray(in), charset);
	}
}
