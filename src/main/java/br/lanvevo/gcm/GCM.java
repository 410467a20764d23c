package br.lanvevo.gcm;

import android.content.Context;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Classe auxiliar para encapsular os dados do GCM.
 * 
 */
public class GCM {
	
	public static final String TAG = BaseApplication.getInstance().getTag() + "_gcm";
	
	public static final String PROPERTY_REG_ID = "gcm_registration_id";
	private static final String PROPERTY_APP_VERSION = "gcm_registration_id_appVersion";
	
	/**
	 * Returns the raw stored id without the app-version check. Returns an empty string when none
	 * was saved.
	 */
	public static String getPrefsRegistrationId() {
		// Check if regid already presents
		String regId = Pref.getString(PROPERTY_REG_ID, "");
		
		String s = "<< getPrefsRegistrationId(): "+regId;
		log(s);
		return regId;
	}
	
	/**
	 * Obtendo o registerId so e valido se a versao do app nao sofreu update.
	 */
	public static String getRegistrationId() {
		String regId = GCM.getPrefsRegistrationId();
		if (StringUtils.isEmpty(regId)) {
			return "";
		}

		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = Pref.getInt(PROPERTY_APP_VERSION, 0);
		int currentVersion = AndroidUtils.getAppVersionCode();
		if (registeredVersion != currentVersion) {
			String s = "<< getRegistrationId(): App version changed, from [" + registeredVersion + "] to [" + currentVersion + "]";
			log(s);
			return "";
		}

		String s = "<< getRegistrationId(): " + regId;
		log(s);
		return regId;
	}
	
	/**
	 * Resets both keys, so the next getRegistrationId returns an empty string.
	 */
	public static void clearRegId() {
		log("<< clearRegId()");
		Pref.setString(PROPERTY_REG_ID, "");
		Pref.setInt(PROPERTY_APP_VERSION, 0);
	}

	/**
	 * Stores the id together with the current version code, which getRegistrationId compares
	 * against.
	 */
	private static void savePrefsRegistrationId(String registrationId) {
		int appVersion = AndroidUtils.getAppVersionCode();
		Pref.setString(PROPERTY_REG_ID, registrationId);
		Pref.setInt(PROPERTY_APP_VERSION, appVersion);

		log("<< savePrefsRegistrationId(): " + registrationId);
	}
	
	/**
	 * Executar em uma Thread
	 * 
	 * @param projectNumber
	 * @throws Exception
	 */
	public static String register(String projectNumber) throws Exception {
		// An empty project number fails before any network call.
		if (StringUtils.isEmpty(projectNumber)) {
			throw new IllegalArgumentException("BaseApplication.getGCMProjectNumber() is null");
		}
		Context ctx = AndroidUtils.getContext();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
		String regId = null;
		try {
			log(">> GCM.register(), projectNumber: " + projectNumber);
			regId = gcm.register(projectNumber);
			// A null result is returned without overwriting the stored id.
			if (regId != null) {
				savePrefsRegistrationId(regId);
			}
			log("<< GCM.register(), regId: " + regId);
		}
		catch (IOException e) {
			LogUtil.logError(TAG, "<< GCM.registrar() ERRO: " + e.getClass() + " : " + e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.logError(TAG, "<< GCM.registrar() ERRO: " + e.getClass() + " : " + e.getMessage(), e);
			throw e;
		}

		return regId;
	}
	
	public static void unregister(Context context) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		try {
			gcm.unregister();
			savePrefsRegistrationId(null);
			log("<< GCM.unregister()");
		} catch (IOException e) {
			LogUtil.logError(TAG,"GCM erro ao desregistrar: " + e.getMessage(), e);
		}
	}
	
	public static void log(String s) {
		LogUtil.log(TAG, s);
	}
}
