/*
 * Helper that builds the comma-separated bind-parameter list for SQL statements.
 */
package br.lanvevo.db;

public class QueryBuilder {

	/**
	 * Retorna "?,?,?" com n placeholders.
	 */
	public static String generatePlaceholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// There is no comma before the first mark: n = 3 gives "?,?,?", and n of 0 or less
			// gives an empty string.
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
}
