/*
 * Turns the camera flash into a steady torch by opening the camera, setting torch flash mode and
 * starting a preview, and turns it off by restoring flash off, stopping the preview and releasing
 * the camera. The opened Camera stays in a field between the two calls, so off does anything only
 * after on has opened it.
 */
package br.lanvevo.utils;

import android.hardware.Camera;

public class FlashHelper {
 
	private static final String TAG = "FlashHelper";
	
	private Camera c = null;
	
	public void on() {
		try {
	         // Any failure here, such as a camera that cannot be opened or lacks torch mode, is
	         // logged and swallowed, so callers get no signal.
	         c = Camera.open();
	         Camera.Parameters params = c.getParameters();
	         params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	         c.setParameters(params);
	         c.startPreview();
		}
		catch (Exception e) {
			try {
				LogUtil.logError(TAG, e.getMessage(), e);
			}
			catch (Exception e1) {
				LogUtil.logError(TAG, e1.getMessage(), e1);
			}
		}
		
	}
	
	public void off() {
		if(c != null){
			try {
				Camera.Parameters params = c.getParameters();
	            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	            c.setParameters(params);
	            c.stopPreview();
			}
			catch (Exception e) {
				LogUtil.logError(TAG, e.getMessage(), e);
			}
			finally {
	            // Release runs even when restoring the parameters fails, so the camera is freed
	            // either way.
	            c.release();
			}
		}
	}
}
