/*
 * Resolves a folder on external storage, or the app cache directory when storage is not mounted,
 * creating it when absent. Files there are written with strings or bytes through FileUtils. Each
 * write overload resolves its file with getSdCardFile and returns that file.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Facilita a interacao com o diretorio SDCard, geralmente usado para salvar arquivos como imagens, musicas e
 * sqlite.
 * 
 * Exemplo de uso: <code>
 * 	File f = SDCardUtil.writeToSdCard(context, "my_folder", "status.txt", "ola");<br/>
 * 
 * </code>
 * 
 * 
 */
public class SDCardUtil {
	private static final String TAG = SDCardUtil.class.getSimpleName();
	/**
	 * Public switch for the debug messages sent through LOG; off by default.
	 */
	public static boolean LOG_ON = false;

	public static File writeToSdCard(Context context, String preferedDir, String fileName, String str) throws IOException {
		File f = getSdCardFile(context, preferedDir, fileName);
		if(f != null) {
			LOG(">> writeToSdCard [" + f + "] , str: " + str);
			FileUtils.writeStringToFile(context, f, str);
		}
		return f;
	}

	private static void LOG(String str) {
		if(LOG_ON) {
			LogUtil.log(TAG, str);
		}
	}
	
	/**
	 * Same as the plain string overload, but passes charsetName through to FileUtils for the text
	 * encoding.
	 */
	public static File writeToSdCard(Context context, String preferedDir, String fileName, String str, String charsetName) throws IOException {
		File f = getSdCardFile(context, preferedDir, fileName);
		if(f != null) {
			LOG(">> writeToSdCard [" + f + "] , str: " + str);
			FileUtils.writeStringToFile(context, f, str, charsetName);
		}
		return f;
	}

	public static File writeToSdCard(Context context, String preferedDir, String fileName, byte[] bytes) throws IOException {
		File f = getSdCardFile(context, preferedDir, fileName);
		if(f != null) {
			LOG(">> writeToSdCard [" + f + "] , bytes: " + bytes);
			FileUtils.writeBytesToFile(context, f, bytes);
		}
		return f;
	}

	public static File getSdCardFolder(Context context, String preferedDir) {
		File dir = null;

		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dir = new File(Environment.getExternalStorageDirectory(), preferedDir);
		} else {
			// Without mounted storage, preferedDir is ignored and files go directly into the cache
			// directory.
			dir = context.getCacheDir();
		}

		// A missing folder is created with mkdirs, parents included, before it is returned.
		if (!dir.exists()) {
			// Cria diretorio sdcard/my_dir
			dir.mkdirs();
		}

		if(LOG_ON) {
			LOG("<< getSdCardFolder > " + dir);
		}
		return dir;
	}

	public static File getSdCardFile(Context context, String preferedDir, String fileName) {
		File sdcard = getSdCardFolder(context, preferedDir);
		// fileName is resolved inside the folder without checking whether that file already
		// exists.
		File f = new File(sdcard, fileName);
		if(LOG_ON) {
			LOG("<< getSdCardFile > " + f);
		}
		return f;
	}
}
