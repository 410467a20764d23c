/*
 * Writes bitmaps to JPEG files and reads bitmaps from the app's assets. Both methods are static
 * and keep no state. Each closes the stream it opens in a finally block, so the stream is released
 * even when encoding or decoding fails.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Grava o bitmap em JPEG no arquivo. Um erro de IO e apenas logado.
     */
    public static void writeToFile(Bitmap bitmap, File file) {
        // An IOException from opening or closing the file stops here, so the caller cannot tell a
        // failed write from a good one.
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, e.getMessage(), e);
        }
    }

    /**
     * Le uma imagem da pasta assets.
     */
    public static Bitmap getBitmapAsserts(Context context, String path) throws IOException {
        // A missing asset throws IOException from open, before any decoding starts.
        InputStream in = context.getAssets().open(path);
        try {
            // BitmapFactory returns null for data it cannot decode, and that null is passed back
            // to the caller.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
