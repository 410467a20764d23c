/*
 * Sends form posts to a fixed push server. One method registers the device's registration id with
 * project, user and device details; the other asks the server to send a test push. Both act only
 * when AndroidUtils reports a development device. They send through an HttpHelper that is closed
 * in a finally block, and they log the response or any IOException instead of rethrowing it.
 */
package br.lanvevo.utils;

import android.content.Context;

import br.lanvevo.http.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico p registrar o device no push_server
 *
 */
public class PushServerWS {
	private static final String TAG = "PushServerWS";

	/**
	 * Post do RegistrationId + info do device pro PushServer.
	 */
	public static void sendRegistrationIdPushServer(String projeto, String codUser, String registrationId) {
		// An empty registration id ends the call with nothing sent.
		if (!StringUtils.isEmpty(registrationId)) {
			Context ctx = AndroidUtils.getContext();
			/* Verificar IMEI e ligar o push apenas nos development devices */
			boolean devDevice = AndroidUtils.isDevelopmentDevice(ctx);
			if (devDevice) {
				String url = "http://push.server.example/ws/register.htm";
				Map<String, String> params = new HashMap<String, String>();
				params.put("form_name", "form");

				params.put("projeto", projeto);
				params.put("cod_user", codUser);
				params.put("registration_id", registrationId);
				params.put("device_imei", AndroidUtils.getIMEI(ctx));
				params.put("os", "android");
				params.put("os_version", AndroidUtils.getVersaoOS());
				// The device name combines model, OS version and screen size, built by
				// getDeviceName below.
				params.put("device_name", getDeviceName(ctx));
				params.put("mode", "json");

				HttpHelper http = new HttpHelper();
				try {
					LogUtil.log(TAG, "Enviando device [" + codUser + "] pro push_server");
					http.doPost(url, params);
					String response = http.getString();
					LogUtil.log(TAG, "<< Resposta [" + codUser + "]: " + response);
				} catch (IOException e) {
					LogUtil.logError(TAG, "Erro push_server: [" + codUser + "]" + e.getMessage(), e);
				} finally {
					http.close();
				}
			}
		}
	}

	/**
	 * Does nothing when projeto is empty; the other arguments are sent as given.
	 */
	public static void testPush(String projeto, String codUser, Long pushId, String title, String msg) {
		if(StringUtils.isEmpty(projeto)) {
			return ;
		}

		Context ctx = AndroidUtils.getContext();
		/* Verificar IMEI e ligar o push apenas nos development devices */
		boolean devDevice = AndroidUtils.isDevelopmentDevice(ctx);
		if (devDevice) {
			String url = "http://push.server.example/ws/push.htm";
			Map<String, String> params = new HashMap<String, String>();
			params.put("form_name", "form");

			params.put("projeto", projeto);
			params.put("cod_user", codUser);
			// String.valueOf on a null Long yields the text "null", and that text is what the
			// server receives.
			params.put("push_id", String.valueOf(pushId));
			params.put("titulo", title);
			params.put("msg", msg);
			params.put("mode", "json");

			HttpHelper http = new HttpHelper();
			try {
				LogUtil.log(TAG, "Post Push [" + codUser + "] pro push_server");
				http.doPost(url, params);
				String response = http.getString();
				LogUtil.log(TAG, "<< Resposta [" + codUser + "]: " + response);
			} catch (IOException e) {
				LogUtil.logError(TAG, "Erro push_server: [" + codUser + "]" + e.getMessage(), e);
			} finally {
				http.close();
			}
		}
	}

	/**
	 * Builds a label as model_osVersion_w/h:width/height; with width 1080 and height 1920 the
	 * label ends in "_w/h:1080/1920".
	 */
	public static String getDeviceName(Context ctx) {
		int w = AndroidUtils.getWidthPixels(ctx);
		int h = AndroidUtils.getHeightPixels(ctx);
		String deviceName = AndroidUtils.getDeviceModel() + "_" + AndroidUtils.getVersaoOS() + "_"
				+ "w/h:" + w + "/" + h;
		return deviceName;
	}
}
