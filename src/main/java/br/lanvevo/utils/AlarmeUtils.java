/*
 * Schedules one-shot AlarmManager alarms that deliver an Intent to a broadcast receiver or a
 * service, either some seconds from now or at a given Date. The public methods wrap the intent in
 * a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. They then hand it to one of two
 * private agendar overloads, which set the trigger time and the clock type.
 */
package br.lanvevo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

/**
 * Muito util: agenda intent para rodar em XX Segundos.
 * 
 */
public class AlarmeUtils {

	/**
	 * Agenda uma receiver.
	 */
	public static void agendarBroadcast(Context context,Intent intent,int segundos, boolean acordarCelular) 
	{
		// With the same request code and an equal intent, a later call reuses the existing
		// PendingIntent with updated extras, so the new alarm replaces one still pending for that
		// intent.
		PendingIntent p = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		agendar(context, segundos, p, acordarCelular);
	}
	/**
	 * Agenda uma receiver com data.
	 */
	public static void agendarBroadcast(Context context,Intent intent,Date data, boolean acordarCelular)
	{
		PendingIntent p = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		agendar(context, data, p, acordarCelular);
	}
	/**
	 * Agenda um Service.
	 */
	public static void agendarService(Context context,Intent intent,int segundos, boolean acordarCelular) 
	{
		PendingIntent p = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		agendar(context, segundos, p, acordarCelular);
	}
	/**
	 * Agenda um Service com data.
	 */
	public static void agendarService(Context context,Intent intent,Date data, boolean acordarCelular) 
	{
		PendingIntent p = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		agendar(context, data, p, acordarCelular);
	}
	
	private static void agendar(Context context, int segundos, PendingIntent p, boolean despertarCelular){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Example: segundos 30 at 10:00:00 gives 10:00:30; a negative count gives a past time,
		// which fires at once.
		calendar.add(Calendar.SECOND, segundos);

		AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long time = calendar.getTimeInMillis();
		// RTC_WAKEUP wakes the device to deliver the alarm, while RTC waits until the device is
		// awake; both use wall-clock milliseconds.
		alarme.set(despertarCelular ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,time, p);
	}

	private static void agendar(Context context, Date data, PendingIntent p, boolean despertarCelular) {
		AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Date.getTime gives epoch milliseconds, which match the RTC clock types.
		long time = data.getTime();
		alarme.set(despertarCelular ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,time, p);
	}
	
}
