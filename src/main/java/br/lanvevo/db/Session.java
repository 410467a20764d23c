package br.lanvevo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.lanvevo.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps one SQLiteDatabase. After close(), getSQLiteDatabase() throws SQLException.
 */
public class Session {
	
	/**
	 * Read once when the class loads, so BaseApplication must exist before Session is first used.
	 */
	public static boolean LOG_ON = BaseApplication.getInstance().isLogOn();
	
	private SQLiteDatabase db;
	private String idColumn = "id";

	/**
	 * Construtor padrao.
	 * 
	 * @param db
	 */
	public Session(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Pode ser usado caso nao exista a coluna 'id'.
	 * 
	 * @param db
	 * @param idColumn   Ex: "cod_pv"
	 */
	public Session(SQLiteDatabase db, String idColumn) {
		this.db = db;
		this.idColumn = idColumn;
	}

	public Transaction beginTransaction() {
		Transaction t = new Transaction(getSQLiteDatabase());
		return t;
	}

	public void close() {
		if (db != null) {
			db.close();
		}
		db = null;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		if (db == null) {
			throw new SQLException("Session is closed");
		}
		return db;
	}

	/**
	 * Insere (ou substitui) o objeto na tabela baseada na classe deste objeto.
	 * 
	 * @param entity
	 *            entidade a ser salva; sua classe define a tabela
	 * @return ID do objeto que foi inserido
	 */
	public synchronized long save(Entity entity) {
		// The entity's class must appear exactly in getDomainClasses. A subclass of a listed class
		// is rejected.
		List<Class<? extends Entity>> domainClasses = BaseApplication.getInstance().getDatabaseHelper().getDomainClasses();
		boolean ok = false;
		for(Class<? extends Entity> cls : domainClasses){
			if(cls.equals(entity.getClass())){
				ok = true;
				break;
			}
		}
		if(!ok){
			throw new IllegalArgumentException("Adicione a classe ["+entity.getClass().getSimpleName()+".class] no método getDomainClasses() do DatabaseHelper");
		}
		
		DatabaseHelper dbHelper = BaseApplication.getInstance().getDatabaseHelper();
		Map<Object, Long> entitiesMap = dbHelper.getEntitiesMap();

		// Preenche os dados
		List<Field> columns = ReflectionUtil.getFields(entity.getClass());
		ContentValues values = new ContentValues(columns.size());
		for (Field column : columns) {
			ReflectionUtil.setFieldValue(values, column, entity, entitiesMap);
			
			if(column.getName().equals("id")){
			}
		}
		
		// Coloca o id do item que estava na lista
		if(entitiesMap.containsKey(entity)){
			values.put("id", entitiesMap.get(entity));
		}
		
		String tableName = SqlUtils.toSQLName(entity.getClass());
		// CONFLICT_REPLACE deletes any row that clashes on a unique key and then inserts. On
		// failure the call returns -1, and that value is set as the id.
		long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Seta o ID no objeto
		entity.setId(id);

		if (SqlUtils.LOG_ON) {
			log(entity.getClass().getSimpleName() +" saved : " + id);
		}
		return id;
	}


	private void log(String s) {
		if(SqlUtils.LOG_ON){
			SqlUtils.log(s);
		}
	}

	/**
	 * Deleta o objeto na tabela da sua classe, pela coluna ID.
	 * 
	 * @return the number of deleted items
	 */
	public synchronized int delete(Entity entity) {
		// Matches on this session's idColumn, which defaults to "id".
		String tabela = entity.getTableName();
		Long id = entity.getId();
		return delete(tabela, id);
	}

	/**
	 * Retorna todos os itens da tabela da classe
	 */
	public synchronized <T extends Entity> List<T> findAll(Class<T> cls) {
		// Runs through Entity.findAll on the application's helper database, not on this session's
		// db.
		return Entity.findAll(cls);
	}

	/**
	 * Exemplo:
	 * 
	 * <pre>
	 * String orderBy = "nome DESC";
	 * List<T> l = session.findAll(clazz, "a=? and b=?", new String[] { "1", "2" }, orderBy);
	 * </pre>
	 * 
	 * @param clazz 
	 * @param where
	 *            clausula onde, por exemplo: mainClassColumn = ?
	 * @param args
	 *            valores de onde, por exemplo: 1234231
	 * @param orderBy
	 *            a coluna que deve ser ordenada
	 * @return
	 */
	public synchronized <T extends Entity> List<T> findAll(Class<T> clazz, String where, String[] args, String orderBy) {
		// As in Entity.findAll, any failure here is rethrown as a RuntimeException. The cursor is
		// still closed.
		List<T> list = new ArrayList<T>();

		Cursor c = null;
		try {
			String tabela = SqlUtils.toSQLName(clazz);
			c = query(tabela, null, where, args, null, null, orderBy);
			while (c.moveToNext()) {
				T o = Entity.fill(c, clazz);

				list.add(o);
			}
		} catch (IllegalStateException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Deleta da tabela mencionada o registro com o ID selecionado.
	 * 
	 * @param tabela   a tabela de onde deve ser deletado
	 * @param id       o ID selecionado
	 * @return the number of deleted lines, where 0 significa que nada foi
	 *         deletado
	 */
	public synchronized int delete(String tabela, Long id) {
		String s = this.idColumn + "=?";
		String _id = String.valueOf(id);
		// Returns 0 when no row has that id.
		int count = db.delete(tabela, s, new String[] { _id });

		return count;
	}

	/**
	 * Executa uma simple query to select all e sem where clauses.
	 */
	public synchronized Cursor query(String tabela) {
		// The caller owns the returned cursor and must close it.
		Cursor cursor = db.query(tabela, null, null, null, null, null, null, null);

		return cursor;
	}

	/**
	 * Roda uma query to get o cursor.
	 * 
	 * @param tabela           a tabela
	 * @param columns          selected columns
	 * @param selection        where clauses
	 * @param selectionArgs    values replacing the '?'
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return result cursor
	 */
	public synchronized Cursor query(String tabela, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		Cursor cursor = db.query(tabela, columns, selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}

	/**
	 * Executa o script SQL do resource raw ID especificado
	 */
	public synchronized void execSQL(int rawScript) {
		execSQL(rawScript, "UTF-8");
	}

	/**
	 * Executa o script SQL do resource raw ID especificado
	 */
	public synchronized void execSQL(int rawScript, String charset) {
		SqlUtils.execSQL(db, rawScript, charset);
	}

	/**
	 * Executa o script SQL definido na lista
	 * 
	 * @param sqls
	 */
	public synchronized void execSQL(List<String> sqls) {
		SqlUtils.execSQL(db, sqls);
	}

	/**
	 * Executa o script {@link String} SQL mencionado.
	 */
	public synchronized void execSQL(String sql) {
		SqlUtils.execSQL(db, sql);
	}

	/**
	 * Executa a SQL statement in this session.
	 * 
	 * @param sql
	 * @param args
	 */
	public synchronized void execSQL(String sql, Object[] args) {
		SqlUtils.execSQL(db, sql, args);
	}

	/**
	 * Executa a SQL statement, que retorna uma simples value
	 * This should be a COUNT(*).
	 * 
	 * @return value returned
	 */
	public synchronized long execSQLCount(String sql) {
		// Reads the first column of the first row. A query that returns no rows throws
		// SQLiteDoneException.
		SQLiteStatement stmt = db.compileStatement(sql);
		long count;
		try {
			count = stmt.simpleQueryForLong();
		} finally {
			stmt.close();
		}

		return count;
	}
}
