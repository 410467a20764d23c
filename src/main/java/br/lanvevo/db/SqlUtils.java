/*
 * Maps Java class and field names to SQL identifiers and builds one CREATE TABLE per domain class
 * by reflecting over its fields. It also runs SQL against SQLite, either on a database the caller
 * passes in or on one it opens through Entity.getDatabase. The overloads that open their own
 * database always close it in a finally, so each such call uses its own connection. LOG_ON is
 * shared static state: when it is true, every statement and table dump goes to logcat under TAG.
 */
package br.lanvevo.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Nomes de tabelas e colunas (camelCase -> UPPER_SNAKE: AreasHF -> AREAS_HF, idServer ->
 * ID_SERVER; o SQLite nao diferencia maiusculas) e execucao de SQL.
 */
public class SqlUtils {
	public static final String TAG = "SqlUtils";
	/**
	 * Mutable global switch, read on every execSQL and printTable call, so changing it takes
	 * effect on the next call.
	 */
	public static boolean LOG_ON = false;

	public static String toSQLName(Class<?> cls) {
		return toSQLName(cls.getSimpleName());
	}

	public static String toSQLName(Field field) {
		return toSQLName(field.getName());
	}

	/**
	 * An underscore goes before an uppercase letter that follows a non-uppercase one, or that ends
	 * an uppercase run and is followed by a lowercase letter. For "AreasHF", 'H' follows 's' and
	 * gets "_", while 'F' follows 'H' with nothing after it, giving "AREAS_HF". "URLPath" gives
	 * "URL_PATH" because 'P' is followed by 'a'. Digits count as non-uppercase.
	 */
	private static String toSQLName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) {
				char prev = name.charAt(i - 1);
				boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
				if (!Character.isUpperCase(prev) || nextLower) {
					sb.append('_');
				}
			}
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}

	/**
	 * O campo "id" da classe ou de uma superclasse, ou null.
	 */
	public static Field getIdField(Class<?> cls) {
		// Walks up the hierarchy, so the nearest class that declares "id" wins, whatever that
		// field's visibility.
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField("id");
			} catch (NoSuchFieldException e) {
				// procura na superclasse
			}
		}
		return null;
	}

	/**
	 * Um CREATE TABLE por classe de getDomainClasses(). A chave primaria e a coluna "id", nome que
	 * o Entity.fill le do cursor.
	 */
	public static List<String> getSqlCreateDatabase() {
		List<String> sqls = new ArrayList<String>();
		DatabaseHelper helper = BaseApplication.getInstance().getDatabaseHelper();
		for (Class<? extends Entity> cls : helper.getDomainClasses()) {
			// The id column is always written first, and a field named id is skipped below so it
			// is not declared twice. With fields nome (String) and idServer (Long), class AreasHF
			// yields "CREATE TABLE AREAS_HF (id INTEGER PRIMARY KEY, NOME TEXT, ID_SERVER
			// INTEGER)". Columns follow the order ReflectionUtil.getFields returns.
			StringBuilder sql = new StringBuilder("CREATE TABLE " + toSQLName(cls) + " (id INTEGER PRIMARY KEY");
			for (Field field : ReflectionUtil.getFields(cls)) {
				if (!field.getName().equals("id")) {
					sql.append(", ").append(toSQLName(field)).append(' ').append(getSqlType(field.getType()));
				}
			}
			sqls.add(sql.append(")").toString());
		}
		return sqls;
	}

	/**
	 * Doubles and floats map to REAL and String maps to TEXT. Every primitive (boolean and char
	 * included), every Number subclass, Boolean, Date and entity types map to INTEGER. Anything
	 * else, such as Character, falls back to TEXT.
	 */
	private static String getSqlType(Class<?> type) {
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		boolean integer = type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class;
		return integer || type == Date.class || Entity.isEntity(type) ? "INTEGER" : "TEXT";
	}

	/**
	 * Fecha o banco aberto por Entity.getDatabase() (cada helper abre a sua conexao).
	 */
	public static void close(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public static void execSQL(SQLiteDatabase db, String sql) {
		if (LOG_ON) {
			log(sql);
		}
		db.execSQL(sql);
	}

	public static void execSQL(SQLiteDatabase db, String sql, Object[] args) {
		if (LOG_ON) {
			log(sql);
		}
		db.execSQL(sql, args);
	}

	/**
	 * Uma instrucao por linha; linhas vazias e comentarios "--" sao pulados.
	 */
	public static void execSQL(SQLiteDatabase db, List<String> sqls) {
		for (String sql : sqls) {
			String s = sql.trim();
			// Only whole lines starting with "--" are skipped, and each remaining line runs as its
			// own statement, so one statement cannot span several lines.
			if (s.length() > 0 && !s.startsWith("--")) {
				execSQL(db, s);
			}
		}
	}

	/**
	 * Executa o script do resource raw, uma instrucao por linha.
	 */
	public static void execSQL(SQLiteDatabase db, int rawRes, String charset) {
		try {
			execSQL(db, FileUtils.readLines(BaseApplication.getInstance().getContext(), rawRes, charset));
		} catch (IOException e) {
			// The IOException is rethrown unchecked, keeping its message and cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Executa no banco da aplicacao.
	 */
	public static void execSQL(String sql) {
		SQLiteDatabase db = Entity.getDatabase();
		try {
			execSQL(db, sql);
		} finally {
			close(db);
		}
	}

	/**
	 * Retorna "1,2,3" para usar em "where id in (...)".
	 */
	public static String toSQLIn(List<Long> ids) {
		StringBuilder sb = new StringBuilder();
		for (Long id : ids) {
			// No separator goes before the first id, and an empty list gives an empty string.
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	public static void printTable(Class<?> cls) {
		if (LOG_ON) {
			SQLiteDatabase db = Entity.getDatabase();
			try {
				Cursor c = db.rawQuery("select * from " + toSQLName(cls), null);
				log(DatabaseUtils.dumpCursorToString(c));
				c.close();
			} finally {
				close(db);
			}
		}
	}

	public static void log(String s) {
		Log.d(TAG, s);
	}

	/**
	 * Importa um CSV separado por virgulas cuja primeira linha traz os nomes das colunas.
	 */
	public static void importDataFromCSV(String table, File csv) {
		SQLiteDatabase db = Entity.getDatabase();
		try {
			// The first line is used verbatim as the column list, and the placeholder count comes
			// from splitting that line on commas.
			String[] lines = IOUtils.toString(new FileInputStream(csv), "UTF-8").split("\r?\n");
			String sql = "insert into " + table + " (" + lines[0] + ") values ("
					+ QueryBuilder.generatePlaceholders(lines[0].split(",").length) + ")";
			// All rows go in one transaction: if any insert throws, endTransaction runs without
			// setTransactionSuccessful and none of the rows are kept.
			db.beginTransaction();
			try {
				for (int i = 1; i < lines.length; i++) {
					if (lines[i].length() > 0) {
						// The -1 limit keeps trailing empty fields, so "a,b," gives three values
						// and lines up with a three-column header. Every comma is taken as a
						// separator, and all values are bound as strings.
						db.execSQL(sql, lines[i].split(",", -1));
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			close(db);
		}
	}
}
