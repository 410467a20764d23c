/*
 * Callback contract for one unit of work run by the TaskManager, with hooks for general errors and
 * for an unavailable network.
 */
package br.lanvevo.task;

/**
 * Uma tarefa do TaskManager: preExecute na thread que inicia, execute em background e
 * updateView na UI thread quando deu certo.
 */
public interface Task {

	void preExecute() throws Exception;

	void execute() throws Exception;

	void updateView();

	/**
	 * @return true se o erro foi tratado (nao mostra o alerta padrao).
	 */
	boolean onError(Throwable e);

	boolean onErrorNetworkUnavailable();
}
