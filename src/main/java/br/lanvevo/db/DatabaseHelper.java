package br.lanvevo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the schema and upgrade steps. getDomainClasses lists the only entity classes
 * that Session.save accepts.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

	static public final String TAG = SqlUtils.TAG;
	
	protected boolean LOG_ON = false;
	
	/**
	 * Shared by Entity.fill and Session.save to carry row ids between loading and saving. A
	 * Hashtable accepts no null keys or values.
	 */
	private Map<Object, Long> entitiesMap = new Hashtable<Object, Long>();

	public DatabaseHelper(String dbname, int dbversion) {
		// Built on the context from AndroidUtils, so that must be available first. Every cursor of
		// this database goes through BaseCursorFactory.
		super(AndroidUtils.getContext(), dbname, new BaseCursorFactory(), dbversion);
	}

	public abstract List<Class<? extends Entity>> getDomainClasses();

	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Abre uma sessao sobre o banco gravavel; em caso de erro, lanca o erro da abertura.
	 */
	public Session getSession() {
		// A failure to open is logged and rethrown, so callers see the real error. close(Session)
		// accepts a null session.
		Session session = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			session = new Session(db);
		} catch (Exception e) {
			LogUtil.logError(TAG, "getSession error: " + e.getMessage(), e);
			throw e;
		}
		return session;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	public synchronized void execScript(SQLiteDatabase db, int rawScript, String charset) {
		SqlUtils.execSQL(db, rawScript, charset);
	}

	public synchronized void execSQL(SQLiteDatabase db, String sql) {
		SqlUtils.execSQL(db, sql);
	}
	
	public void close(Session session){
		if(session!=null){
			session.close();
		}
	}

	public Map<Object, Long> getEntitiesMap() {
		return entitiesMap;
	}
	
}
