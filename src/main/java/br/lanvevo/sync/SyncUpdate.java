/*
 * Holds one flag; NO() returns a new instance whose flag defaults to false.
 */
package br.lanvevo.sync;

/**
 * Diz se o servidor tem uma versao nova dos dados.
 */
public class SyncUpdate {
	public boolean hasUpdate;

	public static SyncUpdate NO() {
		return new SyncUpdate();
	}

	@Override
	public String toString() {
		return "SyncUpdate [hasUpdate=" + hasUpdate + "]";
	}
}
