package br.lanvevo.gcm;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

public class PushServer {

	/**
	 * Retorna o registrationId registrado no SharedPref.
	 */
	public static String getRegistrationId() throws Exception {
		String regId = GCM.getPrefsRegistrationId();
		return regId;
	}
	
	/**
	 * Retorna registrationId, registrando no GCM se necessário.
	 */
	public static String getRegistrationId(boolean forceRegisterGcm) throws Exception {
		String regId = null;
		try {
			if (AndroidUtils.isMainThread()) {
				throw new IllegalArgumentException("PushServer.getRegistrationId precisa ser chamado em uma Thread.");
			}
			// Forcing registers anew even when a valid stored id exists.
			if(forceRegisterGcm){
				regId = "";
			}else{
				regId = GCM.getRegistrationId();
			}
			if (StringUtils.isEmpty(regId)) {
				String spid = getProjectNumber();
				regId = GCM.register(spid);
			}
		} catch (Exception e) {
			regId = null;
			LogUtil.logError(GCM.TAG, "PushServer.getRegistrationId error: " + e.getMessage(), e);
		}

		return regId;
	}
	
	/**
	 * Executa em Thread: Inscreve o reg_id no Push-server
	 */
	public static String subscribe(String codUser, String projeto) throws Exception {
		return subscribe(codUser, projeto, false);
	}
	
	/**
	 * Executa em Thread: Inscreve o reg_id no Push-server
	 */
	public static String subscribe(String codUser, String projeto, boolean forceNewRegistrationId) {
		String regId = null;
		try {
			if (AndroidUtils.isMainThread()) {
				throw new IllegalArgumentException("PushServer.subscribe precisa ser chamado em uma Thread.");
			}

			if(forceNewRegistrationId){
				String pid = getProjectNumber();
				// Cadastra o device no GCM: Retorna uma string com reg_id no GCM
				regId = GCM.register(pid);

				PushRegistrationService.start(codUser, projeto, regId);
			} else {
				regId = GCM.getRegistrationId();
				if (StringUtils.isNotEmpty(regId)) {
					PushRegistrationService.start(codUser, projeto, regId);
				} else {
					String pid = getProjectNumber();
					// Cadastra o device no GCM: Retorna uma string com reg_id no GCM
					regId = GCM.register(pid);

					PushRegistrationService.start(codUser, projeto, regId);
				}
			}

		} catch (Exception e) {
			regId = null;
			LogUtil.logError(GCM.TAG, "PushServer.subscribe error: " + e.getMessage(), e);
		}
		return regId;
	}
	
	/**
	 * Throws on an empty project number; both callers catch this and return null.
	 */
	private static String getProjectNumber() {
		String pid = BaseApplication.getInstance().getGCMProjectNumber();
		if(StringUtils.isEmpty(pid)){
			throw new IllegalArgumentException("BaseApplication.getGCMProjectNumber() is null");
		}
		return pid;
	}
}
