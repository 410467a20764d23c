// Stand-in for Google Play services' legacy GCM client (play-services-gcm), which no registry serves.
// Push is a service that can't be had here: registration and unregistration only log, nothing is sent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    private static final String TAG = "GoogleCloudMessaging";

    private GoogleCloudMessaging() {
    }

    /**
     * A new object on each call, where the real client hands out one shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** No push service here: the registration is refused, as with no network. */
    public String register(String... senderIds) throws IOException {
        Log.i(TAG, "register " + String.join(",", senderIds));
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public void unregister() throws IOException {
        Log.i(TAG, "unregister");
    }

    /** The type a GCM intent carries in its "message_type" extra; a plain message has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
