/*
 * File helpers built on IOUtils: copy and readLines load the whole content into memory first, and
 * the write methods replace any existing file content.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

	public static void copy(InputStream in, File file) throws IOException {
		writeBytesToFile(null, file, IOUtils.toByteArray(in));
	}

	public static InputStream getInputStream(Context context, Uri uri) throws IOException {
		return context.getContentResolver().openInputStream(uri);
	}

	/**
	 * As linhas do resource raw.
	 */
	public static List<String> readLines(Context context, int rawRes, String charset) throws IOException {
		String s = IOUtils.toString(context.getResources().openRawResource(rawRes), charset);
		// split drops trailing empty strings, so a final newline adds no empty entry. The list
		// returned is fixed-size.
		return Arrays.asList(s.split("\r?\n"));
	}

	public static void writeStringToFile(Context context, File file, String s) throws IOException {
		writeStringToFile(context, file, s, "UTF-8");
	}

	public static void writeStringToFile(Context context, File file, String s, String charset) throws IOException {
		writeBytesToFile(context, file, s.getBytes(charset));
	}

	public static void writeBytesToFile(Context context, File file, byte[] bytes) throws IOException {
		// Opened without append, so an existing file is truncated before writing.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
