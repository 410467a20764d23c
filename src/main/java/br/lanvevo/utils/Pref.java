/*
 * Reads and writes single values and JSON-serialized objects in one private SharedPreferences file
 * named after the application's tag. Each call looks up BaseApplication's instance and base
 * context again, so the application object must exist before any method here runs. Setters store
 * one key and commit it; the one-argument getters fall back to null, false or 0 when the key is
 * absent.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.lanvevo.BaseApplication;

import java.lang.reflect.Type;

public class Pref {
	/**
	 * The file name comes from BaseApplication.getTag() on every call, so all methods here share
	 * one store only while that tag stays the same.
	 */
	private static String getPrefsKey(){
		BaseApplication app = BaseApplication.getInstance();
		String key = app.getTag();
		return key;
	}
	public static void setString(String flag, String valor) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(flag, valor);
		// commit writes to storage synchronously on the calling thread before returning.
		editor.commit();
	}

	public static String getString(String flag) {
		return getString(flag, null);
	}

	public static String getString(String flag, String defaultValue){
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		String s = pref.getString(flag, defaultValue);
		return s;
	}

	public static boolean getBoolean(String flag){
		return getBoolean(flag, false);
	}

	public static boolean getBoolean(String flag, boolean defaultValue) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		boolean b = pref.getBoolean(flag, defaultValue);
		return b;
	}

	public static void setBoolean(String flag, boolean b) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(flag, b);
		editor.commit();
	}

	public static int getInt(String flag) {
		return getInt(flag, 0);
	}
	
	public static long getLong(String flag) {
		return getLong(flag, 0);
	}
	
	public static long getLong(String flag, long defaultValue) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
		long i = pref.getLong(flag, defaultValue);
		return i;
	}
	
	public static int getInt(String flag, int defaultValue) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		// Reading a key with a getter of a different type than the one it was stored with makes
		// SharedPreferences throw ClassCastException.
		int i = pref.getInt(flag, defaultValue);
		return i;
	}

	public static void setInt(String flag, int i) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(flag, i);
		editor.commit();
	}
	
	public static void setLong(String flag, long i) {
		Context mCtx = BaseApplication.getInstance().getBaseContext();
		SharedPreferences pref = mCtx.getSharedPreferences(getPrefsKey(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(flag, i);
		editor.commit();
	}

	/**
	 * Cria string JSON a partir de um bean. Grava no flagPrefs
	 */
	public static String setJson(String flag, Object obj) {
		return setJson(flag, obj, false);
	}
	
	/**
	 * Serializes with JSONUtils, stores the text under flag through setString and returns that
	 * same text to the caller.
	 */
	public static String setJson(String flag, Object obj, boolean prettyPrinting) {
		String json = JSONUtils.toJSON(obj, prettyPrinting);
		setString(flag, json);
		return json;
	}
	
	public static <T> T getJson(String flag,	Class<? extends Object> classOfT) {
		String json = getString(flag);
		// When StringUtils.isEmpty judges the stored text empty, parsing is skipped and null is
		// returned; an absent key reaches this check as null.
		if(StringUtils.isEmpty(json)) {
			return null;
		}
		T obj = JSONUtils.fromJSON(json, classOfT);
		return obj;
	}
	
	/**
	 * Takes a reflect Type instead of a Class, so generic types such as a parameterized list can
	 * be restored.
	 */
	public static <T> T getJson(String flag, Type type) {
		String json = getString(flag);
		if(StringUtils.isEmpty(json)) {
			return null;
		}
		T obj = JSONUtils.fromJSON(json, type);
		return obj;
	}

}
