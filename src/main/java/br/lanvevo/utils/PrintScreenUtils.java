/*
 * Saves a view's drawing-cache bitmap as a PNG into the given file and returns that file. It
 * returns null when the view is null, when no cache bitmap is available, or when creating or
 * writing the file throws; that error is logged.
 */
package br.lanvevo.utils;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class PrintScreenUtils {

	private static final String TAG = PrintScreenUtils.class.getSimpleName();

	public static File printScreenToFile(View view, File file) {
		File f = null;
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			Bitmap bitmap = view.getDrawingCache();
			if (bitmap != null) {
				try {
					file.createNewFile();
					FileOutputStream ostream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					ostream.flush();
					ostream.close();
					LogUtil.log(TAG, "PrintScreenUtils: print saved to : " + file);
					f = file;// sucesso
				} catch (Exception e) {
					LogUtil.logError(TAG, "PrintScreenUtils: print error: " + e.getMessage(), e);
				}
			}
		}
		return f;
	}

}
