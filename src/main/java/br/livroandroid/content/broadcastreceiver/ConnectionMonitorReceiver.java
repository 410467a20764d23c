/*
 * Listens for the platform's connectivity broadcast and tells the delegate whether mobile data and
 * Wi-Fi are available. The context used to register is kept, so the same context can unregister
 * later.
 */
package br.livroandroid.content.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import br.lanvevo.utils.AndroidUtils;

/**
 * Avisa o delegate quando a conexao muda. setDelegate com um delegate registra o receiver no
 * context; com null o remove.
 */
public class ConnectionMonitorReceiver extends BroadcastReceiver {

    private ConnectionMonitorReceiverDelegate delegate;
    private Context context;

    public void setDelegate(Context context, ConnectionMonitorReceiverDelegate delegate) {
        // Unregistering the earlier registration first means repeated calls never leave the
        // receiver registered twice. Clearing context keeps a later call with a null delegate from
        // unregistering again.
        if (this.context != null) {
            this.context.unregisterReceiver(this);
            this.context = null;
        }
        this.delegate = delegate;
        if (delegate != null) {
            // A non-null delegate requires a non-null context here.
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            this.context = context;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (delegate != null) {
            // Both flags are read from AndroidUtils when the broadcast arrives, not from the
            // intent.
            delegate.onConnectionChanged(AndroidUtils.isNetworkAvailable3G(context), AndroidUtils.isNetworkAvailableWifi(context));
        }
    }

    public interface ConnectionMonitorReceiverDelegate {
        void onConnectionChanged(boolean cel3gOn, boolean wifiOn);
    }
}
