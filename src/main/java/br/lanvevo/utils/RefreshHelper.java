/*
 * Turns messages sent to one Handler into refresh calls on a fragment, run on the main thread.
 */
package br.lanvevo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.lanvevo.fragment.BaseFragment;

/**
 * Handler do setRefresh do fragment: cada mensagem chama fragment.onHandlerRefresh(msg.what) na
 * thread principal, como o handlerRefresh da BaseActivity.
 */
public class RefreshHelper {

    private final Handler handler;

    public RefreshHelper(final BaseFragment fragment) {
        // The handler is bound to the main looper rather than the creating thread's looper, so
        // messages sent from background threads still run onHandlerRefresh on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    fragment.onHandlerRefresh(msg.what);
                } catch (Exception e) {
                    // The exception is logged and swallowed, so a failing refresh does not escape
                    // handleMessage into the main looper.
                    LogUtil.logError(">>> RefreshHelper onHandlerRefresh(): " + e.getMessage(), e);
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }
}
