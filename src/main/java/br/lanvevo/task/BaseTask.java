/*
 * Base for Task with an empty preExecute; the default error hook treats only
 * InterruptedIOException as handled, so other errors get the generic alert.
 */
package br.lanvevo.task;

import java.io.InterruptedIOException;

public abstract class BaseTask implements Task{

	public abstract void execute() throws Exception;

	@Override
	public void preExecute() throws Exception {

	}

	public abstract void updateView();

	public boolean onError(Throwable e) {
		return (e instanceof InterruptedIOException);
	}

	@Override
	public boolean onErrorNetworkUnavailable() {
		return false;
	}
}
