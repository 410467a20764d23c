/*
 * The camera app writes into a MediaStore entry created here, and the entry's uri survives
 * recreation through the saved state. onActivityResult copies that entry into the caller's file,
 * applies the optional photo steps, and deletes the MediaStore entry before finishing. The result
 * carries the file only when the capture succeeded and the copy did not throw.
 */
package br.lanvevo.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import br.lanvevo.utils.CameraUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Abre a camera do sistema (extras de CameraUtils.getIntent/getIntentVideo) e copia a foto ou o
 * video para o "file" do intent. A foto pode ser redimensionada e receber o GPS e os METADADOS no
 * EXIF. O resultado traz o "file" (CameraUtils.getFile).
 */
public class CameraActivity extends BaseActivity {

    private static final String TAG = CameraActivity.class.getSimpleName();

    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity was recreated while the camera was open, so it restores the uri and waits
        // for the result instead of launching a second capture.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
            return;
        }
        // Any other action, including none, takes a photo.
        boolean video = "openCameraVideo".equals(getIntent().getStringExtra("action"));
        // A camera grava no MediaStore, que aceita a escrita de outro app; depois a copia vai para o file.
        uri = getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent i = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(i, 1);
        } catch (ActivityNotFoundException e) {
            // There is no camera app, so the empty entry is deleted and the activity finishes
            // without setting a result.
            LogUtil.logError(TAG, e.getMessage(), e);
            getContentResolver().delete(uri, null, null);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent it = getIntent();
        // The caller supplies the destination file, and the copy writes into it.
        File file = (File) it.getSerializableExtra("file");
        if (resultCode == RESULT_OK) {
            try {
                FileUtils.copy(FileUtils.getInputStream(this, uri), file);
                // Resizing, GPS and metadata apply only to photos; videos are copied as they are.
                if ("openCamera".equals(it.getStringExtra("action"))) {
                    int w = it.getIntExtra("RESIZE_WIDTH", 0);
                    int h = it.getIntExtra("RESIZE_HEIGHT", 0);
                    // Resizing needs both sizes above zero; a missing extra reads as 0 and skips
                    // the step.
                    if (w > 0 && h > 0) {
                        CameraUtils.resize(file, w, h);
                    }
                    if (it.getBooleanExtra("WRITE_METATAG_GPS", false)) {
                        CameraUtils.writeGPS(file, getLastLocation());
                    }
                    Bundle metadados = it.getBundleExtra("METADADOS");
                    if (metadados != null) {
                        CameraUtils.saveMetadados(file, metadados);
                    }
                }
                Intent result = new Intent();
                result.putExtra("file", file);
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                // No result is set here, so the caller receives the default canceled result.
                LogUtil.logError(TAG, e.getMessage(), e);
            }
        }
        // Reached on success, on cancel and after a caught IOException, so the temporary entry is
        // removed in each of those cases.
        getContentResolver().delete(uri, null, null);
        finish();
    }
}
