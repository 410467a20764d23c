/*
 * Helpers around taking and storing photos: they build Intents that launch CameraActivity with a
 * target File and string-named extras, start it for a result from a Fragment or an Activity, and
 * read the File back from the result Intent. Location data and Bundle data both become EXIF
 * attributes through saveMetadados(File, Map), which writeGPS and the Bundle overload both call.
 * Other helpers resize an image file in place, open the system gallery picker, copy a picked item
 * into a given file and build timestamped temporary file names.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import br.lanvevo.activity.CameraActivity;
import br.lanvevo.gps.GPSUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class CameraUtils {
	private static final String TAG = CameraUtils.class.getSimpleName();

	/**
	 * Abre arquivo no 'external storage' no subdir folderName/fileName
	 */
	public static File open(Context base, String fileName, String folderName) {
		// Path building is left to SDCardUtil; only the file name is logged.
		File file = SDCardUtil.getSdCardFile(base, folderName, fileName);
		LogUtil.log("fileName: " + fileName);
		return file;
	}
	
	/**
	 * Escreve GPS no arquivo 'file'
	 */
	public static void writeGPS(File file, Location location) {
		// With no location nothing is written to the file; the call only logs.
		if (location == null) {
			Log.v(TAG, "writeGPS, location nulo!!!");
		} else {
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();

			// GPSUtils turns each coordinate into a degrees-minutes-seconds string plus a
			// hemisphere reference.
			String latitudeDMS = GPSUtils.convert(latitude);
			String latitudeRef = GPSUtils.latitudeRef(latitude);

			String longitudeDMS = GPSUtils.convert(longitude);
			String longitudeRef = GPSUtils.longitudeRef(longitude);

			Log.v(TAG, "latitude: " + latitude.toString());
			Log.v(TAG, "latitude: " + longitude.toString());
			
			Log.v(TAG, "latitudeDMS: " + latitudeDMS);
			Log.v(TAG, "latitudeRef: " + latitudeRef);

			Log.v(TAG, "latitude: " + longitudeDMS);
			Log.v(TAG, "longitudeRef: " + longitudeRef);

			// All four strings must be non-empty; if any conversion yields an empty value no GPS
			// tag is written at all, so the file never gets a half-filled position.
			if (StringUtils.isNotEmpty(latitudeDMS) && StringUtils.isNotEmpty(latitudeRef) && StringUtils.isNotEmpty(longitudeDMS)
					&& StringUtils.isNotEmpty(longitudeRef)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(ExifInterface.TAG_GPS_LATITUDE, latitudeDMS);
				map.put(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
				map.put(ExifInterface.TAG_GPS_LONGITUDE, longitudeDMS);
				map.put(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
				saveMetadados(file, map);
			}
		}
	}
	
	/**
	 * Bundle to Map<String, String>
	 */
	public static void saveMetadados(File file, Bundle bundle) {
		// Copies the Bundle into a map so both overloads share one EXIF write; Bundle.getString
		// yields null for a key whose value is not a String.
		Map<String, String> map = new HashMap<String, String>();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			String value = bundle.getString(key);
			map.put(key, value);
		}
		saveMetadados(file, map);
	}
	
	/**
	 * Save metadados
	 */
	public static void saveMetadados(File file, Map<String, String> map) {
		try {
			// Opening reads the existing image's tags; an IOException from the open or from
			// saveAttributes is only logged, so the caller cannot tell whether the tags were
			// written.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			
			Set<String> keys = map.keySet();
			for (String key : keys) {
				String value = map.get(key);
				// Attributes are only staged here; nothing reaches the file until saveAttributes
				// runs after the loop.
				exif.setAttribute(key, value);
			}
			exif.saveAttributes();
			
		} catch (IOException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Get nome arquivo temp para camera
	 */
	public static String getFileNameTempCamera(String fileIdentifier, String prefix) {
		// With fileIdentifier "42" and prefix "foto_" this gives foto_42_ followed by the current
		// epoch milliseconds and .jpg, so calls in different milliseconds get different names.
		return prefix + fileIdentifier + "_" + System.currentTimeMillis() + ".jpg";
	}
	
	/**
	 * Get Intent para abrir Camera
	 */
	public static Intent getIntentVideo(Context context, File file) {
		// The video intent carries only the action and the target file, with no resize or GPS
		// extras.
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCameraVideo");
		i.putExtra("file", file);
		return i;
	}
	
	/**
	 * Get Intent para abrir Camera
	 */
	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight) {
		// Same as the five-argument overload with writeGPS set to true.
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", true);
		return i;
	}
	/**
	 * Get Intent para abrir Camera
	 */
	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", writeGPS);
		return i;
	}
	
	/**
	 * Get Intent para abrir Camera
	 */
	public static Intent getIntent(Context context, File file, int resizeWidth, int resizeHeight, boolean writeGPS, Bundle metadados) {
		// The extra names are string literals repeated in every overload, so renaming one means
		// changing each copy.
		Intent i = new Intent(context, CameraActivity.class);
		i.putExtra("action", "openCamera");
		i.putExtra("file", file);
		i.putExtra("RESIZE_WIDTH", resizeWidth);
		i.putExtra("RESIZE_HEIGHT", resizeHeight);
		i.putExtra("WRITE_METATAG_GPS", writeGPS);
		// The Bundle travels as an extra under METADADOS; saveMetadados(File, Bundle) can turn
		// such a bundle into EXIF tags.
		i.putExtra("METADADOS", metadados);
		return i;
	}

	/**
	 * Inicia activity para abrir "CameraActivity" (foto)
	 */
	public static void show(Fragment fragment, int requestCode, File file, int resizeWidth, int resizeHeight) {
		// The Fragment's context builds the intent, and the result comes back to that Fragment's
		// onActivityResult.
		Intent i = getIntent(fragment.getContext(), file, resizeWidth, resizeHeight);

		fragment.startActivityForResult(i, requestCode);
	}
	
	/**
	 * Inicia activity para abrir "CameraActivity" (foto)
	 */
	public static void show(Fragment fragment, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		Intent i = getIntent(fragment.getContext(), file, resizeWidth, resizeHeight, writeGPS);

		fragment.startActivityForResult(i, requestCode);
	}
	
	/**
	 * Inicia activity com o intent informado (activity)
	 */
	public static void show(Activity activity, int requestCode, Intent i) {
		// The result returns to this Activity's onActivityResult with the same requestCode.
		activity.startActivityForResult(i, requestCode);
	}
	/**
	 * Inicia activity com o intent informado (fragment)
	 */
	public static void show(Fragment fragment, int requestCode, Intent i) {
		fragment.startActivityForResult(i, requestCode);
	}
	
	/**
	 * Inicia activity para abrir "CameraActivity" (foto)
	 */
	public static void show(Fragment fragment, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS, Bundle bundle) {
		Intent i = getIntent(fragment.getContext(), file, resizeWidth, resizeHeight, writeGPS, bundle);

		fragment.startActivityForResult(i, requestCode);
	}
	
	/**
	 * Inicia activity para abrir "CameraActivity"
	 */
	public static void show(Activity activity, int requestCode, File file, int resizeWidth, int resizeHeight) {
		// The Activity itself serves as the Context; GPS tagging is on, as in the four-argument
		// getIntent.
		Intent i = getIntent(activity, file, resizeWidth, resizeHeight);

		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Inicia activity para abrir "CameraActivity" (foto)
	 */
	public static void show(Activity activity, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS) {
		Intent i = getIntent(activity, file, resizeWidth, resizeHeight, writeGPS);

		activity.startActivityForResult(i, requestCode);
	}
	/**
	 * Inicia activity para abrir "CameraActivity" (foto)
	 */
	public static void show(Activity activity, int requestCode, File file, int resizeWidth, int resizeHeight, boolean writeGPS, Bundle bundle) {
		Intent i = getIntent(activity, file, resizeWidth, resizeHeight, writeGPS, bundle);

		activity.startActivityForResult(i, requestCode);
	}

	public static void pickerFoto(Activity activity, int requestCode) {
		// The system picker returns the chosen image's content URI as the result Intent's data,
		// which copyFileGaleriaTo reads.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(i, requestCode);

	}

	/**
	 * Resize da imagem c/ base no tamanho da width (tamanho final W/H)
	 */
	public static void resize(File file, int w) {
		String filepath = file.toString();
		// 1 - Resize
		Bitmap bitmap = ImageResizeUtils.resizeExactly(filepath, w);
		
		// Logs the size actually produced; the original file is then overwritten in place with the
		// resized bitmap.
		LogUtil.log(TAG, "resize() resize w/h: " + bitmap.getWidth() + "/" + bitmap.getHeight());
		
		// 2 - Salva o resize
		ImageUtils.writeToFile(bitmap, file);
		LogUtil.log(TAG, "resize() write file ok: " + file);
	}
	
	public static void resize(File file, int w, int h) {
		try {
			// Failures are logged and not rethrown, so the caller continues either way.
			ImageResizeUtils.compressImage(file, w, h);
		} catch (IOException e) {
			LogUtil.logError(TAG, "resize error: " + e.getMessage(), e);
		}
	}

	/**
	 * Retorna o file da activity.onActivityResult
	 */
	public static File getFile(Intent data) {
		// Reads the File stored under the same "file" key that getIntent and getIntentVideo set;
		// the cast yields null when the extra is absent.
		File file = (File) data.getSerializableExtra("file");
		return file;
	}

	/**
	 * Copia file da galeria pro fileOut
	 */
	public static File copyFileGaleriaTo(Context context, Intent data, File fileOut) throws IOException {
		File file = (File) data.getSerializableExtra("file");
		// The URI comes from a picker result, such as the one started by pickerFoto.
		Uri uri = data.getData();
		InputStream in = FileUtils.getInputStream(context, uri);
		// Without a stream null is returned instead of fileOut; an IOException from the copy
		// propagates to the caller.
		if (in != null) {
			FileUtils.copy(in, fileOut);
		} else {
			fileOut = null;
		}
		return fileOut;
	}
}
