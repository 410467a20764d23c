/*
 * Runs a callback and hides the soft keyboard when the user confirms an edit field, either through
 * the Done action or a hardware Enter key.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class KeyboardEnterListener implements TextView.OnEditorActionListener
{
	private Activity activity;
	private Runnable callback;

	public KeyboardEnterListener(Activity activity,Runnable callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			AndroidUtils.closeVirtualKeyboard(activity, activity.getCurrentFocus());
			if(callback != null)
			{
				callback.run();
			}
			handled = true;
		} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			// Enter arrives as separate down and up events; running the callback only on down
			// fires it once per press, while both events are consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(callback != null)
				{
					callback.run();
				}
			}
			AndroidUtils.closeVirtualKeyboard(activity, activity.getCurrentFocus());
			handled = true;
		}
		return handled;
	}

}
