/*
 * Reflection bridge between entities and SQLite. getFields collects the persisted fields up the
 * class chain, setFieldValue writes one field into ContentValues for an insert or update, and
 * setFieldValueFromCursor reads one back from a query row. Both directions map a field to its
 * column through SqlUtils.toSQLName, so they agree on names only as long as that mapping stays the
 * same.
 */
package br.lanvevo.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Campos persistidos de uma entidade: os da classe e das superclasses (ex: idServer do
 * SyncEntity), menos os static, os sinteticos e os marcados com @Ignore.
 */
public class ReflectionUtil {

	public static List<Field> getFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come first, then each superclass's in turn, stopping before Object.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static and synthetic fields, such as an inner class's reference to its outer
				// instance, never become columns.
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	public static boolean hasField(Class<?> cls, String name) {
		for (Field f : getFields(cls)) {
			if (f.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isClassOf(Class<?> cls, Class<?> superCls) {
		return superCls.isAssignableFrom(cls);
	}

	/**
	 * Coloca o valor do campo em values, na coluna SqlUtils.toSQLName(field). Boolean vira 0/1,
	 * Date os milissegundos e uma Entity o seu id.
	 */
	public static void setFieldValue(ContentValues values, Field field, Object entity, Map<Object, Long> entitiesMap) {
		String column = SqlUtils.toSQLName(field);
		Object value;
		try {
			// setAccessible lets private fields, such as those of HttpResponseEntity, be read.
			field.setAccessible(true);
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		if (value instanceof Entity) {
			Long id = ((Entity) value).getId();
			// An entity that is not yet saved has no id; entitiesMap may supply the id it received
			// earlier in the same batch. Otherwise the column gets null.
			value = id != null ? id : entitiesMap.get(value);
		}
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			// Any other value, such as a String or an enum, is stored through toString.
			values.put(column, value.toString());
		}
	}

	/**
	 * Le o campo da coluna de mesmo nome (sem diferenciar maiusculas; vale a primeira, a da tabela
	 * principal num join). Coluna ausente deixa o campo como esta, NULL deixa os objetos em null.
	 */
	public static void setFieldValueFromCursor(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
		String column = SqlUtils.toSQLName(field);
		String[] names = cursor.getColumnNames();
		int idx = -1;
		for (int i = 0; i < names.length && idx < 0; i++) {
			if (names[i].equalsIgnoreCase(column)) {
				idx = i;
			}
		}
		Class<?> type = field.getType();
		// A primitive cannot hold null, so a NULL column leaves the field at its current value,
		// for example 0 on a new object.
		if (idx < 0 || (cursor.isNull(idx) && type.isPrimitive())) {
			return;
		}
		field.setAccessible(true);
		Object value;
		if (cursor.isNull(idx)) {
			value = null;
		} else if (type == String.class) {
			value = cursor.getString(idx);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(idx);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(idx);
		} else if (type == boolean.class || type == Boolean.class) {
			// Any non-zero integer reads as true, matching the 1 or 0 that setFieldValue writes.
			value = cursor.getInt(idx) != 0;
		} else if (type == Date.class) {
			// Rebuilds the date from the milliseconds that setFieldValue stored.
			value = new Date(cursor.getLong(idx));
		} else {
			value = cursor.getString(idx);
		}
		field.set(entity, value);
	}
}
