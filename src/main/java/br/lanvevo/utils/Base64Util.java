/*
 * Encodes a file or a byte array to a single-line Base64 string; the file variant reads the whole
 * file into memory and passes the bytes to the array variant.
 */
package br.lanvevo.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Converte byte[] or File para String Base64
 * 
 */
public class Base64Util {

	private static final String TAG = Base64Util.class.getSimpleName();

	public static String toBase64(File f) throws IOException {
		String encodedfile = null;

		// A file that does not exist gives null instead of an exception.
		if(!f.exists()){
			encodedfile = null;
		}else{
			FileInputStream fileInputStream = new FileInputStream(f);
			try {
				byte[] bytes = IOUtils.toByteArray(fileInputStream);
				encodedfile = toBase64(bytes);
			} finally {
				// Closes the stream even when reading or encoding throws.
				fileInputStream.close();
			}
		}

		return encodedfile;
	}

	public static String toBase64(byte[] bytes) throws IOException {
		String encodedfile = null;
		
		// NO_WRAP leaves out the line breaks the encoder would otherwise add.
		encodedfile = Base64.encodeToString(bytes, Base64.NO_WRAP);
		
		return encodedfile;
	}
}
