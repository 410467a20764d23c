/*
 * Forwards each incoming GCM intent to GcmIntentService, keeping a wake lock through
 * startWakefulService.
 */
package br.lanvevo.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recebe a mensagem do GCM e a entrega ao GcmIntentService, mantendo o device acordado ate ele
 * chamar completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component redirects the same intent to GcmIntentService in this package.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
