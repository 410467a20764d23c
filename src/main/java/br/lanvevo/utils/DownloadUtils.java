/*
 * Runs a blocking download of a URL into a given file through HttpHelper, returning the file when
 * it exists afterwards and null otherwise.
 */
package br.lanvevo.utils;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.http.HttpHelper;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {

	/**
	 * Built from BaseApplication.getInstance() once, when the class is first loaded.
	 */
	public static final String TAG = BaseApplication.getInstance().getTag() + "_download";

	/**
	 * Faz download sincrono.
	 */
	public static File download(Context base, String url, File file) throws IOException {
		HttpHelper http = new HttpHelper();
		
		LogUtil.log(TAG, "Download url: " + url);
		LogUtil.log(TAG, "Download file: " + file);

		http.download(url, file);
		
		// Only existence is checked here; an IOException thrown by http.download propagates
		// instead of reaching the null branch.
		if(file.exists()) {
			LogUtil.log(TAG, "Download OK: " + file);
		}else{
			LogUtil.logError(TAG, "Download error.");
			file = null;
		}
		
		return file;
	}
}
