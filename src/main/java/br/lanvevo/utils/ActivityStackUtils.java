/*
 * Queries ActivityManager's running-task list to log or test where this app's tasks stand. Each
 * method makes its own getRunningTasks call with no limit, treats the first entry as the
 * foreground task, and matches tasks to the app by the package of their base activity. Exceptions
 * are caught and logged, leaving false, null or no output.
 */
package br.lanvevo.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityStackUtils {

	/**
	 * Imprime as tasks deste pacote da aplicação em si.
	 */
	 @SuppressWarnings("deprecation")
	public static void printTasks(Context context,String TAG) {
		 // Logs one verbose line per task of this package, with the base and top activity short
		 // names and the activity count.
		 try{
             String packageName = context.getPackageName();

             ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
             @SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
             if(recentTasks != null && recentTasks.size() > 0){
                     int i=0;
                     for (ActivityManager.RunningTaskInfo t : recentTasks) {
                             String pack = t.baseActivity.getPackageName();
                             // Tasks based in another package are skipped and do not advance the
                             // index, so the numbering counts this app's tasks only.
                             if(pack.equals(packageName)){
	                             int size = t.numActivities;
	                             
	                             String s = "Task ["+i+"] : base ["+t.baseActivity.getShortClassName()+"] , top ["+t.topActivity.getShortClassName()+"] " +
	                             		"activityStack.size > "+size;
	     						LogUtil.logV(TAG, s);
	                             i++;
                             }
                     }
             }
		 }catch(Exception e){
				LogUtil.logError(e.getMessage(), e);
		 }
	}

	 @SuppressWarnings("deprecation")
	public static boolean isApplicationTaskOnTop(Context context) {
		boolean onTop = false;
		try{
             String packageName = context.getPackageName();

             ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
             @SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
             if(recentTasks != null && recentTasks.size() > 0){
                 // Only the first, most recent task is checked; an empty list leaves onTop false.
                 ActivityManager.RunningTaskInfo t = recentTasks.get(0);
                 String pack = t.baseActivity.getPackageName();
                 if(pack.equals(packageName)){
                 	onTop = true;
                 }
             }
		 }catch(Exception e){
			LogUtil.logError(e.getMessage(), e);
		 }
		 return onTop;
	}
	 
	 
	 @SuppressWarnings("deprecation")
	public static boolean isApplicationTaskRunning(Context context){
		 try{
	         String packageName = context.getPackageName();

	         ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	         @SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
	         if(recentTasks != null && recentTasks.size() > 0){
	                 // Returns on the first task of this package anywhere in the list, foreground
	                 // or not.
	                 for (ActivityManager.RunningTaskInfo t : recentTasks) {
	                         String pack = t.baseActivity.getPackageName();
	                         if(pack.equals(packageName)){
	                        	 return true;
	                         }
	                 }
	         }
		 }catch(Exception e){
			LogUtil.logError(e.getMessage(), e);
		 }
		 return false;
	}
	 
	 public static boolean isApplicationTaskRunningOnBackground(Context context){
		 // True when this package has a task but the first entry belongs to another app. Each call
		 // queries the list separately, so the two answers may come from different moments.
		 return isApplicationTaskRunning(context) && !isApplicationTaskOnTop(context);  
	 }

	 @SuppressWarnings("deprecation")
	public static ComponentName getBaseActivity(Context context) {
		 ComponentName cn = null;
		 try{
             ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
             if(recentTasks != null && recentTasks.size() > 0){
                 ActivityManager.RunningTaskInfo t = recentTasks.get(0);
                 // Root activity of the foreground task, which may belong to any app; null when
                 // the list is empty or the query fails.
                 cn = t.baseActivity;
             }
		 }catch(Exception e){
			LogUtil.logError(e.getMessage(), e);
		 }
		 return cn;
	 }
	 @SuppressWarnings("deprecation")
	public static ComponentName getTopActivity(Context context) {
		 ComponentName cn = null;
		 try{
             ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
             if(recentTasks != null && recentTasks.size() > 0){
                 ActivityManager.RunningTaskInfo t = recentTasks.get(0);
                 // Same lookup as getBaseActivity, but it returns the activity on top of that
                 // task's stack.
                 cn = t.topActivity;
             }
		 }catch(Exception e){
			LogUtil.logError(e.getMessage(), e);
		 }
		 return cn;
	 }
}
