/*
 * Makes subclasses supply execute and updateView. On error it sends the message and the throwable
 * to Crashlytics, then returns the parent's onError result.
 */
package br.com.lanvevo.adamahf.utils;

import br.lanvevo.utils.LogUtil;

public abstract class BaseTask extends br.lanvevo.task.BaseTask {
	@Override
	public abstract void execute() throws Exception;

	@Override
	public abstract void updateView();

	@Override
	public boolean onError(Throwable t) {
		if(t!=null) {
			LogUtil.logCrashlytics(t.getMessage());
		}
		LogUtil.logCrashlytics(t);
		return super.onError(t);
	}
}
