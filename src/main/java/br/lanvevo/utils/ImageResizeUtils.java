/*
 * Bitmap helpers: one scales an image to a target width, and the other shrinks a file in place to
 * fit a box and rewrites it as JPEG.
 */
package br.lanvevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizeUtils {

    /**
     * Le a imagem e a redimensiona para a largura w, mantendo a proporcao.
     */
    public static Bitmap resizeExactly(String path, int w) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Integer arithmetic keeps the aspect ratio: 4000x3000 at w=800 gives 3000*800/4000 = 600.
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Reduz a imagem para caber em w x h, mantendo a proporcao, e a grava em JPEG no mesmo arquivo.
     */
    public static void compressImage(File file, int w, int h) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Imagem invalida: " + file);
        }
        // Capped at 1, so small images are never enlarged. Fitting 4000x3000 into 1024x1024 gives
        // min(0.256, 0.341) = 0.256, so the result is 1024x768.
        float escala = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * escala),
                Math.round(bitmap.getHeight() * escala), true);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90; the file's content is replaced by JPEG data whatever format it had
            // before.
            resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
