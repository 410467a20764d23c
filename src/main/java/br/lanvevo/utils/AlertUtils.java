/*
 * Shows AlertDialogs for messages, yes/no confirmations and single-line text input. Each family of
 * overloads, for resource-id and for String messages, funnels into one full method, where values
 * of zero or below mean no title, no icon or the default OK label. Message alerts are posted with
 * runOnUiThread and log any build or show failure. Confirmations and text input are built on the
 * calling thread.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import br.lanvevo.BaseApplication;
import br.livroandroid.utils.R;

public class AlertUtils {

	/**
	 * No title: -1 fails the positive-id check in the full overload.
	 */
	public static void alert(final Activity activity, final int msg) {
		alert(activity, -1, msg);
	}

	public static void alert(final Activity activity, final int title, final int msg) {
		alert(activity,title, msg,(Runnable)null);
	}

	public static void alert(final Activity activity, final int msg,final Runnable runnable) {
		alert(activity,-1,msg,runnable);
	}
	
	public static void alert(final Activity activity, final int title, final int msg,final Runnable runnable) {
		alert(activity,title,msg,-1,-1,runnable);
	}

	/**
	 * A null activity shows nothing; the runnable, when given, runs from the OK button's click
	 * handler on the UI thread.
	 */
	public static void alert(final Activity activity,final int title, final int msg, final int okButton, final int icon,final Runnable runnable){
		if(activity != null){
			// runOnUiThread lets callers raise the alert from a background thread; on the UI
			// thread it runs at once.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					    if(icon > 0){
					    	builder.setIcon(icon);
					    }
					    if(title > 0){
						    builder.setTitle(title);
					    }
					    builder.setMessage(msg);

					    // Example: okButton -1 gives the library's ok string, and any positive id
					    // replaces the label.
					    builder.setPositiveButton(okButton > 0 ? okButton : R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(runnable != null){
									runnable.run();
								}
							}
						});

				    	AlertDialog dialog = builder.create();
				    	dialog.show();
					}catch(Exception e){
						LogUtil.logError(e.getMessage(), e);
					}
				}
			});
		}
	}
	
	
	
	public static void alertConfirm(final Context context,final int msg,final int msgSim, int msgNao, final Runnable runnableSim,final Runnable runnableNao) {
		alertConfirm(context, -1, msg, msgSim, msgNao, runnableSim, runnableNao);
	}
	/**
	 * Built and shown on the calling thread, unlike alert, so it needs a thread that can show
	 * dialogs, normally the UI thread.
	 */
	public static void alertConfirm(final Context context, final int title , final int msg,final int msgSim, int msgNao, final Runnable runnableSim,final Runnable runnableNao) {
		if(context != null){
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				if(title > 0){
				    builder.setTitle(title);
				}
			    builder.setMessage(msg);
			    
			    // Without a title passed in, the application-wide title is shown. Not cancelable: the
			    // user must press one of the two buttons.
			    builder.setCancelable(false)
			    			.setIcon(getLogoAlert())
					 		.setTitle(title > 0 ? title : getTitleAlert())
						    .setPositiveButton(msgSim, new DialogInterface.OnClickListener()
						    {
						    	public void onClick(DialogInterface dialog, int id)
						    	{
						    		// Either runnable may be null; the button then just closes the
						    		// dialog.
						    		if(runnableSim!=null)
						    		{
						    			runnableSim.run();
						    		}
						    	}
						    })
						    .setNegativeButton(msgNao, new DialogInterface.OnClickListener()
						    {
						    	public void onClick(DialogInterface dialog, int id)
						    	{
						    		if(runnableNao!=null)
						    		{
						    			runnableNao.run();
						    		}
						    	}
						    });
			    
			    AlertDialog alert = builder.create();
			    
			    alert.show();
			}catch(Exception e){
				LogUtil.logError(e.getMessage(), e);
			}
		}
	}

	/**
	 * The String overloads mirror the resource-id ones; only the message type differs.
	 */
	public static void alert(final Activity activity, final String msg) {
		alert(activity, -1, msg);
	}

	public static void alert(final Activity activity, final int title, final String msg) {
		alert(activity,title, msg,(Runnable)null);
	}

	public static void alert(final Activity activity, final String msg,final Runnable runnable) {
		alert(activity,-1,msg,runnable);
	}
	
	public static void alert(final Activity activity, final int title, final String msg,final Runnable runnable) {
		alert(activity,title,msg,-1,-1,runnable);
	}

	/**
	 * Same flow as the resource-id full overload, with the message text given directly.
	 */
	public static void alert(final Activity activity,final int title, final String msg, final int okButton, final int icon,final Runnable runnable){
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

					    if(icon > 0){
					    	builder.setIcon(icon);
					    }
					    if(title > 0){
						    builder.setTitle(title);
					    }
					    builder.setMessage(msg);

					    builder.setPositiveButton(okButton > 0 ? okButton : R.string.ok,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if(runnable != null){
									runnable.run();
								}
							}
						});

				    	AlertDialog dialog = builder.create();
				    	dialog.show();
					}catch(Exception e){
						LogUtil.logError(e.getMessage(), e);
					}
				}
			});
		}
	}
	
	public static void alertConfirm(final Context context,final String msg,final int msgSim, int msgNao, final Runnable runnableSim,final Runnable runnableNao) {
		alertConfirm(context, -1, msg, msgSim, msgNao, runnableSim, runnableNao);
	}
	/**
	 * Mirror of the resource-id confirmation with a String message; it is also built on the
	 * calling thread.
	 */
	public static void alertConfirm(final Context context, final int title , final String msg,final int msgSim, int msgNao, final Runnable runnableSim,final Runnable runnableNao) {
		if(context != null){
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				if(title > 0){
				    builder.setTitle(title);
				}
			    builder.setMessage(msg);
			    
			    // The application title stands in for a missing title here as well, and the dialog
			    // cannot be dismissed without choosing.
			    builder.setCancelable(false)
			    			.setIcon(getLogoAlert())
					 		.setTitle(title > 0 ? title : getTitleAlert())
						    .setPositiveButton(msgSim, new DialogInterface.OnClickListener()
						    {
						    	public void onClick(DialogInterface dialog, int id)
						    	{
						    		if(runnableSim!=null)
						    		{
						    			runnableSim.run();
						    		}
						    	}
						    })
						    .setNegativeButton(msgNao, new DialogInterface.OnClickListener()
						    {
						    	public void onClick(DialogInterface dialog, int id)
						    	{
						    		if(runnableNao!=null)
						    		{
						    			runnableNao.run();
						    		}
						    	}
						    });
			    
			    AlertDialog alert = builder.create();
			    
			    alert.show();
			}catch(Exception e){
				LogUtil.logError(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Drawable resource for the confirmation icon, taken from BaseApplication.
	 */
	private static int getLogoAlert() {
		BaseApplication app = BaseApplication.getInstance();
		int resDrawable = app.getLogoAlert();
		return resDrawable;
	}

	/**
	 * Protected so subclasses can reuse the application-wide title resource.
	 */
	protected static int getTitleAlert() {
		BaseApplication app = BaseApplication.getInstance();
		int resString = app.getTitleAlert();
		return resString;
	}

	/**
	 * Asks for one line of plain text on the calling thread. The callback receives the text only
	 * when OK is pressed and StringUtils.isNotEmpty accepts it.
	 */
	public static void alertText(final Activity a, int title, int msg, final AlertTextCallback callback){
	    AlertDialog.Builder builder = new AlertDialog.Builder(a);
	    builder.setTitle(title);
	    builder.setMessage(msg);
	    final EditText input = new EditText(a);
	    input.setInputType(InputType.TYPE_CLASS_TEXT);
	    builder.setView(input);
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            String txt = input.getText().toString();
	            if(StringUtils.isNotEmpty(txt)){
	            	callback.onAlertText(txt);
	            }
	        }
	    });
	    builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Closes the dialog without calling the callback.
	        	dialog.cancel();
	        }
	    });
	    builder.show();
	}

	/**
	 * Receives the text entered in alertText.
	 */
	public interface AlertTextCallback {
		void onAlertText(String text);
	}
}
