/*
 * Static logging front end over android.util.Log, gated by a switch read once from
 * BaseApplication. It can also write messages and stack traces as text files to the application's
 * error folder and report to Crashlytics. Single-argument variants take the tag from the
 * application on each call, and every Log variant drops null messages.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.util.Log;

import br.lanvevo.BaseApplication;
import br.lanvevo.exception.DomainException;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.Date;

public class LogUtil
{
    public static boolean LOG_TO_FILE = false;
    private static final String TAG = LogUtil.class.getSimpleName();

    protected static String getTag()
    {
        BaseApplication app = BaseApplication.getInstance();
        // Read anew on each call, so a tag changed on the application applies to later messages.
        String key = app.getTag();
        return key;
    }

    /**
     * Evaluated when the class loads, so BaseApplication.getInstance() must already return an
     * instance before any LogUtil member is first used, and later changes to the application's
     * setting are not seen.
     */
    public static final boolean LOG_ON = BaseApplication.getInstance().isLogOn();

    public static void log(String string)
    {
        if (LOG_ON && string != null)
        {
            log(getTag(), string);
        }
    }

    public static void log(String TAG, String string)
    {
        if (LOG_ON && string != null)
        {
            Log.d(TAG, string);
            // Only this debug path, including log(String) which delegates here, can copy the
            // message to a file; the verbose, info and error variants never do.
            if (LOG_TO_FILE)
            {
                logToFile(TAG, string);
            }
        }
    }

    public static void logV(String string)
    {
        if (LOG_ON && string != null)
        {
            Log.v(getTag(), string);
        }
    }

    public static void logV(String TAG, String string)
    {
        if (LOG_ON && string != null)
        {
            Log.v(TAG, string);
        }
    }

    public static void logI(String string)
    {
        if (LOG_ON && string != null)
        {
            Log.i(getTag(), string);
        }
    }

    public static void logI(String TAG, String string)
    {
        if (LOG_ON && string != null)
        {
            Log.i(TAG, string);
        }
    }

    public static void logError(String string)
    {
        if (LOG_ON && string != null)
        {
            Log.e(getTag(), string);
        }
    }

    public static void logError(String TAG, String string)
    {
        if (LOG_ON && string != null)
        {
            Log.e(TAG, string);
        }
    }

    public static void logError(String string, Throwable e)
    {
        if (LOG_ON && string != null)
        {
            Log.e(getTag(), string, e);
        }
    }

    public static void logSimpleException(String string, Throwable e)
    {
        if (LOG_ON && string != null)
        {
            // Writes only the exception's message and class on one line, without the stack trace.
            Log.e(getTag(), string + " : " + e.getMessage() + " - " + e.getClass());
        }
    }

    public static void logError(String TAG, String string, Throwable e)
    {
        if (LOG_ON && string != null)
        {
            Log.e(TAG, string, e);
        }
    }

    public static boolean isLogOn()
    {
        return LOG_ON;
    }

    public static void logExceptionToFile(String tag, Throwable ex)
    {
        String sdcardFolder = BaseApplication.getInstance().getSdcardDirError();
        logExceptionToFile(tag, sdcardFolder, ex);
    }

    public static void logExceptionToFile(String tag, String sdcardFolder, Throwable ex)
    {
        // A null folder skips the write without logging anything.
        if (sdcardFolder != null)
        {
            Context ctx = BaseApplication.getInstance().getBaseContext();
            String timeStamp = DateUtils.toString(new Date(), "yyyy_MM_dd_HH_mm_ss");
            String msg = ExceptionUtils.getStackTrace(ex);
            try
            {
                String name;
                // Name pattern is <tag>_<yyyy_MM_dd_HH_mm_ss>_<ExceptionSimpleName>.txt, so tag
                // Sync with an IOException gives Sync_<timestamp>_IOException.txt; a null tag
                // drops the prefix.
                name = timeStamp + "_" + ex.getClass().getSimpleName() + ".txt";
                if (tag != null)
                {
                    name = tag + "_" + name;
                }

                SDCardUtil.writeToSdCard(ctx, sdcardFolder, name, msg);
            } catch (IOException e)
            {
                // Write failures are only logged, and only when LOG_ON is true, so the caller
                // never sees them.
                logError(TAG, e.getMessage(), e);
            }
        }
    }

    public static void logToFile(String tag, String message)
    {
        String sdcardFolder = BaseApplication.getInstance().getSdcardDirError();
        logToFile(tag, sdcardFolder, message);
    }

    public static void logToFile(String tag, String sdcardFolder, String message)
    {
        if (sdcardFolder != null)
        {
            Context ctx = BaseApplication.getInstance().getBaseContext();
            String timeStamp = DateUtils.toString(new Date(), "yyyy_MM_dd_HH_mm_ss");
            try
            {
                String name;
                // Unlike exception files there is no class name, giving <tag>_<timestamp>_.txt;
                // messages logged within the same second with the same tag get the same file name.
                name = timeStamp + "_" + ".txt";
                if (tag != null)
                {
                    name = tag + "_" + name;
                }

                SDCardUtil.writeToSdCard(ctx, sdcardFolder, name, message);
            } catch (IOException e)
            {
                logError(TAG, e.getMessage(), e);
            }
        }
    }

    public static void setCrashlyticsUser(String id, String name, String email)
    {
        if (id != null)
        {
            // Each non-null value is sent separately; null arguments are skipped.
            Crashlytics.setUserIdentifier(id);
        }
        if (name != null)
        {
            Crashlytics.setUserName(name);
        }
        if (email != null)
        {
            Crashlytics.setUserEmail(email);
        }
    }

    public static void logCrashlytics(String msg)
    {
        try
        {
            Crashlytics.log(msg);
        } catch (Exception e)
        {
            // A failure inside Crashlytics is logged locally rather than thrown to the caller.
            logError(e.getMessage(), e);
        }
    }

    public static void logCrashlytics(Throwable t)
    {
        try
        {
            boolean logException = true;

            // DomainException instances, including subclasses, are not reported to Crashlytics.
            if (t instanceof DomainException)
            {
                logException = false;
            }

            if (logException)
            {
                Crashlytics.logException(t);
            }
        } catch (Exception e)
        {
            logError(e.getMessage(), e);
        }
    }
}
