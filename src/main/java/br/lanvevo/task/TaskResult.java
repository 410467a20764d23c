/*
 * Mutable holder with a single public Throwable field, which starts out null.
 */
package br.lanvevo.task;

/**
 * Resultado do BaseAsyncTask: exception null significa sucesso.
 */
public class TaskResult {
	public Throwable exception;
}
