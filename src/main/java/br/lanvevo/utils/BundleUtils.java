/*
 * Logs every entry of a Bundle under the given tag as key, value and runtime class name, between
 * separator lines.
 */
package br.lanvevo.utils;

import android.os.Bundle;

public class BundleUtils {

    public static void print(String tag, Bundle args) {

        LogUtil.log(tag, "--------------------");
        LogUtil.log(tag, "BundleUtils.print: " + args);
        // args must not be null; a null value logs null as its class.
        for (String key : args.keySet()) {
            Object o = args.get(key);
            LogUtil.log(tag, String.format("%s %s (%s)", key, o, o != null ? o.getClass().getName() : null));
        }
        LogUtil.log(tag, "--------------------");
    }

}
