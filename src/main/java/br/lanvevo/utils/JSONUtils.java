/*
 * Converts objects to and from JSON with Gson, building a new Gson on every call. The one-argument
 * toJSON gives compact output.
 */
package br.lanvevo.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JSONUtils {

	public static String toJSON(Object obj) {
		return toJSON(obj, false);
	}

	public static String toJSON(Object obj, boolean prettyPrinting) {
		GsonBuilder builder = new GsonBuilder();
		if (prettyPrinting) {
			builder.setPrettyPrinting();
		}
		return builder.create().toJson(obj);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJSON(String json, Class<?> cls) {
		return (T) new Gson().fromJson(json, cls);
	}

	public static <T> T fromJSON(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
