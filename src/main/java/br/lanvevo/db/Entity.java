/*
 * Maps subclasses to tables and rows through reflection. Static finders open the writable database
 * from the application's helper, run a query, turn each cursor row into an instance with fill, and
 * close the database in finally blocks. fill records row ids in the helper's shared entitiesMap
 * and loads entity-typed fields with a further findById per reference. Instance save and delete go
 * through a Session from the same helper and close it afterwards. Equality and hashing rest on
 * class and id, which is what makes an entity usable as an entitiesMap key.
 */
package br.lanvevo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.JSONUtils;
import br.lanvevo.utils.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		// A JSON conversion failure is logged and replaced by the table name and id joined by a
		// colon, e.g. an entity with id 7 prints its table name followed by ":7".
		String s = "";
		try {
			s = JSONUtils.toJSON(this);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage(), e);
			Long id = getId();
			s = SqlUtils.toSQLName(getClass()) + ":" + id;
		}

		return s;
	}

	public abstract Long getId();

	public abstract void setId(Long id);

	public long save() {
		// Each call opens a new session and closes it in finally, even if session.save throws.
		DatabaseHelper helper = BaseApplication.getInstance().getDatabaseHelper();
		Session session = helper.getSession();
		try {
			long id = session.save(this);
			return id;
		} finally {
			helper.close(session);
		}
	}

	public boolean delete() {
		boolean ok = true;

		DatabaseHelper helper = BaseApplication.getInstance().getDatabaseHelper();
		Session session = helper.getSession();
		try {
			int count = session.delete(this);
			// Only exactly one removed row counts as success; zero rows, e.g. for a never-saved
			// entity, gives false.
			ok = (count == 1);
		} finally {
			helper.close(session);
		}

		return ok;
	}

	public static SQLiteDatabase getDatabase() {
		DatabaseHelper helper = BaseApplication.getInstance().getDatabaseHelper();
		// Callers own the returned handle and close it through SqlUtils.close after their work.
		SQLiteDatabase db = helper.getWritableDatabase();
		return db;
	}

	public static <T> int deleteAll(Class<T> clazz) {
		// A null where clause makes SQLite delete every row of the table; the returned count is
		// the number removed.
		return deleteAll(clazz, null);
	}

	public static <T> int deleteAll(Class<T> clazz, String where, String... whereArgs) {
		int count = 0;
		SQLiteDatabase db = getDatabase();
		try {
			String tabela = SqlUtils.toSQLName(clazz);
			count = db.delete(tabela, where, whereArgs);
		} finally {
			SqlUtils.close(db);
		}
		return count;
	}

	public static <T> boolean delete(Class<T> clazz, Long id) {
		boolean ok = false;
		if (id != null) {
			SQLiteDatabase db = getDatabase();
			try {
				String tabela = SqlUtils.toSQLName(clazz);
				// True when at least one row had that id; a null id skips the database and returns
				// false.
				ok = db.delete(tabela, "id=?", new String[] { id.toString() }) > 0;
			} finally {
				SqlUtils.close(db);
			}
		}
		return ok;
	}

	public static <T extends Entity> boolean delete(Class<T> clazz, T entity) {
		boolean ok = false;
		if (entity != null) {
			SQLiteDatabase db = getDatabase();
			try {
				String tabela = SqlUtils.toSQLName(clazz);
				// The entity must carry a non-null id, otherwise toString throws
				// NullPointerException before any delete.
				ok = db.delete(tabela, "id=?", new String[] { entity.getId().toString() }) > 0;
			} finally {
				SqlUtils.close(db);
			}
		}
		return ok;
	}

	/** Busca todos os dados. */
	public static <T extends Entity> List<T> findAll(Class<T> clazz) {
		return findAll(clazz, null, null, null, null, null);
	}

	/** Busca todos os dados com order by. */
	public static <T extends Entity> List<T> findAllOrderBy(Class<T> clazz, String orderBy) {
		return findAll(clazz, null, null, null, orderBy, null);
	}

	public static <T extends Entity> T get(Class<T> clazz, Long id) {
		return findById(clazz, id);
	}

	public static <T extends Entity> T findById(Class<T> clazz, Long id) {
		// Limit "1" stops after the first match; an empty result gives null.
		List<T> list = findAll(clazz, "id=?", new String[] { String.valueOf(id) }, null, null, "1");
		return (!list.isEmpty()) ? list.get(0) : null;
	}

	public static <T extends Entity> T findById(Class<T> clazz, Integer id) {
		// Unboxing a null Integer throws NullPointerException here.
		return findById(clazz, (long) id);
	}

	public static <T extends Entity> List<T> findById(Class<T> clazz, String[] ids) {
		// The placeholder text comes from ids.length, and the ids array is passed as the bound
		// arguments.
		String clause = "id IN (" + QueryBuilder.generatePlaceholders(ids.length) + ")";
		return findAll(clazz, clause, ids);
	}

	public static <T extends Entity> T first(Class<T> clazz) {
		// Ascending ID with limit 1 picks the lowest id, and last uses descending order for the
		// highest; an empty table gives null.
		List<T> list = findWithQuery(clazz, "SELECT * FROM " + SqlUtils.toSQLName(clazz) + " ORDER BY ID ASC LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T extends Entity> T last(Class<T> clazz) {
		List<T> list = findWithQuery(clazz, "SELECT * FROM " + SqlUtils.toSQLName(clazz) + " ORDER BY ID DESC LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Exemplo:
	 * <code>
	 * Entity.find(clazz, "id=? AND a=?", "1", "2");
	 * </code>
	 */
	public static <T extends Entity> T find(Class<T> clazz, String where, String... whereArgs) {
		List<T> l = findAll(clazz, where, whereArgs, null, null, null);
		// No order or limit is applied, so every matching row is read and built before the first
		// one is returned.
		return l != null && l.size() > 0 ? l.get(0) : null;
	}

	public static <T extends Entity> List<T> findAll(Class<T> clazz, String where, String... whereArgs) {
		return findAll(clazz, where, whereArgs, null, null, null);
	}

	public static <T extends Entity> List<T> findWithQuery(Class<T> clazz, String query, String... arguments) {
		List<T> list;
		// query is raw SQL whose ? marks bind to arguments in order; fill then looks up columns by
		// name in each row.
		SQLiteDatabase db = getDatabase();
		try {
			list = new ArrayList<T>();

			// Failures while reading rows are logged and rethrown, so the caller never gets a
			// partial list.
			Cursor c = db.rawQuery(query, arguments);
			try {
				while (c.moveToNext()) {
					T entity = Entity.fill(c, clazz);
					list.add(entity);
				}

			} catch (Exception e) {
				LogUtil.logError(e.getMessage(), e);
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				c.close();
			}
		} finally {
			SqlUtils.close(db);
		}

		return list;
	}

	public static boolean isEntity(Class<?> objectClass) {
		return Entity.class.isAssignableFrom(objectClass);
	}

	/**
	 * Preenche a entidade com os dados do Cursor.
	 * 
	 * @param cursor
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T extends Entity> T fill(Cursor cursor, Class<T> clazz) throws Exception {
		// Needs a no-argument constructor that reflection can call; any failure propagates, and
		// the finders wrap it in RuntimeException.
		T entity = clazz.getDeclaredConstructor().newInstance();
		DatabaseHelper dbHelper = BaseApplication.getInstance().getDatabaseHelper();
		Map<Object, Long> entitiesMap = dbHelper.getEntitiesMap();

		// Preenche os dados
		List<Field> columns = ReflectionUtil.getFields(entity.getClass());
		// The row id is recorded in the shared map only when no entry exists yet, and save writes
		// it back as "id". The id is set before the entity becomes a key, since equals and
		// hashCode use it. If there is no id field, this is only logged.
		if (!entitiesMap.containsKey(entity)) {
			Field fId = SqlUtils.getIdField(entity.getClass());
			if (fId != null) {
				String idName = fId.getName();

				// The cursor column is looked up by the id field's own name.
				int idIdx = cursor.getColumnIndex(idName);
				long id = cursor.getLong(idIdx);
				entity.setId(id);
				entitiesMap.put(entity, id);
			} else {
				LogUtil.logError("Entity.fill error, ID not Found: " + columns);
			}
		}

		for (Field field : columns) {
			field.setAccessible(true);
			Class<?> fieldType = field.getType();

			if (isEntity(fieldType)) {
				try {
					String columnName = SqlUtils.toSQLName(field);
					// An id of 0 or less leaves the reference null; a positive id runs findById,
					// which opens the database again and fills that row in turn, one query per
					// level of reference.
					Long id = cursor.getLong(cursor.getColumnIndex(columnName));
					// Carrega a entidade relacionada pelo tipo do campo
					field.set(entity, id > 0 ? findById(fieldType.asSubclass(Entity.class), id) : null);
				} catch (IllegalAccessException e) {
					LogUtil.logError(SqlUtils.TAG, e.getMessage(), e);
				}
				// Entity-typed fields skip the generic cursor-to-field copy below.
				continue;
			}

			ReflectionUtil.setFieldValueFromCursor(cursor, field, entity);
		}
		return entity;
	}

	/**
	 * Retorna um List
	 * 
	 * @param clazz        Class do result.
	 * @param where        clause "nome=? AND email=?".
	 * @param whereArgs    String com os values dos ?.
	 * @param groupBy
	 * @param orderBy
	 * @param limit        -> "1"
	 * @return lista de objetos do result.
	 * @see #find
	 */
	public static <T extends Entity> List<T> findAll(Class<T> clazz, String where, String[] whereArgs, String groupBy, String orderBy, String limit) {
		List<T> list;
		SQLiteDatabase db = getDatabase();
		try {
			list = new ArrayList<T>();
			String tabela = SqlUtils.toSQLName(clazz);
			// Null columns selects every column, so fill finds each field's column by name.
			Cursor c = db.query(tabela, null, where, whereArgs, groupBy, null, orderBy, limit);
			try {
				while (c.moveToNext()) {
					T entity = Entity.fill(c, clazz);
					list.add(entity);
				}
			} catch (Exception e) {
				LogUtil.logError(SqlUtils.TAG, e.getMessage(), e);
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				c.close();
			}
		} finally {
			SqlUtils.close(db);
		}

		return list;
	}

	public <T> String getTableName() {
		// Uses the runtime class, so a subclass instance names its own table.
		String tableName = SqlUtils.toSQLName(this.getClass());
		return tableName;
	}

	public static <T extends Entity> long count(Class<T> clazz) {
		return count(clazz, null, null, null, null, null);
	}

	public static <T extends Entity> long count(Class<T> clazz, String where, String[] whereArgs) {
		return count(clazz, where, whereArgs, null, null, null);
	}

	/**
	 * Conta os registros da tabela; retorna -1 se a query nao compilar.
	 */
	public static <T extends Entity> long count(Class<T> clazz, String where, String[] whereArgs, String groupBy, String orderBy, String limit) {
		// -1 is returned only when the statement fails to compile; the outer finally still closes
		// the database.
		long count = -1;
		SQLiteDatabase db = getDatabase();
		try {
			String filter = "";
			// An empty or null where adds no filter; where "a=?" gives "SELECT count(*) FROM" plus
			// the table name plus " where a=?".
			if (!TextUtils.isEmpty(where)) {
				filter = " where " + where;
			}
			SQLiteStatement sqliteStatement;
			try {
				sqliteStatement = db.compileStatement("SELECT count(*) FROM " + SqlUtils.toSQLName(clazz) + filter);
			} catch (SQLiteException e1) {
				LogUtil.logError(SqlUtils.TAG, e1.getMessage(), e1);
				return count;
			}

			if (whereArgs != null) {
				// Bind indexes are 1-based and walked from the end: with whereArgs {"x","y"},
				// index 2 binds "y", then index 1 binds "x".
				for (int x = whereArgs.length; x != 0; x--) {
					sqliteStatement.bindString(x, whereArgs[x - 1]);
				}
			}
			try {
				count = sqliteStatement.simpleQueryForLong();
			} finally {
				sqliteStatement.close();
			}
		} finally {
			SqlUtils.close(db);
		}
		return count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Exact class match, so a subclass instance never equals a parent-class instance with the
		// same id.
		if (o == null || getClass() != o.getClass())
			return false;

		Entity entity = (Entity) o;

		// Ids compared by value; two instances of one class that both have null ids are equal.
		if (getId() != null ? !getId().equals(entity.getId()) : entity.getId() != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, consistent with equals treating null-id instances of a class as
		// equal.
		return getId() != null ? getId().hashCode() : 0;
	}

}
