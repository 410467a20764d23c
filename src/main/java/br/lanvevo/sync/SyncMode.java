/*
 * Strategies a SyncHelper reports for its entity through getSyncMode.
 */
package br.lanvevo.sync;

public enum SyncMode {
	VERSION, ONLINE_FIRST, OFFLINE_FIRST
}
