package br.lanvevo.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.lanvevo.http.HttpHelper;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serviço para registrar no servidor:
 * 
 * Inicia um servico que irá executar em uma Thread e registra o device no servidor.
 * 
 */
public class PushRegistrationService extends IntentService {

	public PushRegistrationService() {
		super("PushRegistrationService");
	}

	private static final String URL_PUSH_SERVER = "https://push.example/ws/register.htm";

	/**
	 * Hands the work to the service so the HTTP post runs on its worker thread. Extras use the
	 * same keys that onHandleIntent reads.
	 */
	public static void start(String codUser, String projeto, String regId) {
		String s = "> PushServer.start: " + projeto + "/" + codUser + ": " + regId;
		log(s);

		Context ctx = AndroidUtils.getContext();
		Intent i = new Intent(ctx, PushRegistrationService.class);
		i.putExtra("cod_user", codUser);
		i.putExtra("projeto", projeto);
		i.putExtra("registration_id", regId);
		ctx.startService(i);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String codUser = intent.getStringExtra("cod_user");
		String projeto = intent.getStringExtra("projeto");
		String regId = intent.getStringExtra("registration_id");

		// A missing cod_user or projeto throws on the service's worker thread; the caller of start
		// never sees the exception. A missing registration id, as when GCM registration returned
		// null, only cancels the send.
		if(StringUtils.isEmpty(codUser)){
			throw new IllegalArgumentException("Invalid cod_user");
		}

		if(StringUtils.isEmpty(projeto)){
			throw new IllegalArgumentException("Invalid projeto");
		}

		if(StringUtils.isEmpty(regId)){
			log("regId Vazia retornar cancelando envio para servidor Push Demo");
			return;
		}

		log("Reg: " + regId);

		String url = URL_PUSH_SERVER;

		// Form fields sent to the push server, which combine the caller's ids with device and app
		// details.
		Map<String, String> params = new HashMap<String, String>();
		params.put("form_name", "form");
		params.put("projeto", projeto);
		params.put("cod_user", codUser);
		params.put("registration_id", regId);
		String deviceImei = AndroidUtils.getIMEI(getContext());
		params.put("device_imei", deviceImei);
		params.put("os", "android");
		params.put("os_version", AndroidUtils.getVersaoOS());
		params.put("app_version", AndroidUtils.getAppVersionName());
		params.put("device_name", AndroidUtils.getDeviceModel());
		params.put("mode", "json");

		// IO failures are only logged, with no retry. The response body is only logged, never
		// parsed.
		try {
			log("Enviando device [" + codUser + "] pro Exemplo push_server");
			HttpHelper http = new HttpHelper();
			http.doPost(url, params);
			String response = http.getString();
			log("Resposta push_server:" + response);
		} catch (IOException e) {
			log("Erro Exemplo push_server:" + e.getMessage());
			log(e.toString());
		}
	}

	private static void log(String s) {
		GCM.log(s);
	}

	private Context getContext() {
		return this;
	}
}
