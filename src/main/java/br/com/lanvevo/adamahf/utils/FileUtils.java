/*
 * Both helpers resolve paths under context.getExternalFilesDir, the app's private external folder.
 * Only getSdCardFolder creates the directory; getPrivateFile just builds a path.
 */
package br.com.lanvevo.adamahf.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's private external storage. Images are downloaded into getSdCardFolder and
 * read back with getPrivateFile(..., Environment.DIRECTORY_PICTURES), so both resolve under the
 * Pictures directory.
 */
public class FileUtils {

	/**
	 * The sub-folder of the app's Pictures directory, created when missing.
	 */
	public static File getSdCardFolder(Context context, String folder) {
		File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
		// mkdirs also returns false when the folder already exists, so its result cannot serve as
		// a failure check.
		dir.mkdirs();
		return dir;
	}

	/**
	 * The file of that name in the sub-folder of the given directory type; it may not exist.
	 */
	public static File getPrivateFile(Context context, String fileName, String folder, String envDir) {
		File dir = new File(context.getExternalFilesDir(envDir), folder);
		return new File(dir, fileName);
	}
}
