/*
 * Handles incoming GCM intents on the IntentService worker thread. Send errors are logged. Data
 * messages are passed to BaseApplication.onGCMMessage. Other message types and empty extras are
 * ignored. Each handled intent then ends its wakeful hold.
 */
package br.lanvevo.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.LogUtil;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public GcmIntentService() {
		// IntentService uses this string as the name of its worker thread.
		super(BaseApplication.getInstance().getGCMProjectNumber());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GCM.log("GcmIntentService.onHandleIntent: " + extras);

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		// With empty extras, the message type is never checked.
		if (!extras.isEmpty()) {
			// Filtra mensagens pelo tipo: 
			String messageType = gcm.getMessageType(intent);
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				onError(extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				onMessage(extras);
			}
		}

		// Reached on every path through the method, so the wake lock taken for this intent is
		// released even when the message is ignored.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void onError(Bundle extras) {
		LogUtil.log(GCM.TAG,"GcmIntentService.onError: " + extras.toString());
	}

	private void onMessage(Bundle extras) {
		GCM.log("GcmIntentService.onMessage: " + extras);
		// Runs on the worker thread, not the main thread.
		BaseApplication.getInstance().onGCMMessage(extras);
	}
}
