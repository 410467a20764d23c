/*
 * Thin wrapper over SQLiteDatabase transactions: construct it to begin, then call exactly one of
 * commit or end.
 */
package br.lanvevo.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Inicia uma transacao no construtor; commit() a confirma e encerra, end() encerra (desfaz se nao
 * houve commit).
 */
public class Transaction {
	private SQLiteDatabase db;

	public Transaction(SQLiteDatabase db) {
		this.db = db;
		db.beginTransaction();
	}

	public void commit() {
		db.setTransactionSuccessful();
		end();
	}

	public void end() {
		db.endTransaction();
	}
}
