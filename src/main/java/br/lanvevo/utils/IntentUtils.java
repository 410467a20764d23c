package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import br.livroandroid.activity.ActivityEffectFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for starting activities, checking that an intent can be resolved, and reading
 * bundle extras.
 */
public class IntentUtils
{
	private static final String TAG = "IntentUtils";

	/**
	 * Verifica se a Activity esta disponivel no device
	 * 
	 * @see PackageManager.MATCH_DEFAULT_ONLY
	 */
	public static boolean isIntentAvailable(Context ctx, Intent intent)
	{
		boolean ok = false;
		try
		{
			PackageManager manager = ctx.getPackageManager();
			// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are
			// the ones startActivity can launch. Any exception makes the result false.
			List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo.size() > 0)
				ok = true;
		} 
		catch (Exception ex)
		{
			LogUtil.logError(TAG, ExceptionUtils.getMessage("isIntentAvailable", ex));
		}
		return ok;
	}

	/**
	 * Verifica se a Activity esta disponivel no device
	 * 
	 * @see PackageManager.MATCH_DEFAULT_ONLY
	 */
	public static boolean isIntentAvailable(Context ctx, String action)
	{
		boolean ok = false;
		try
		{
			final PackageManager mgr = ctx.getPackageManager();
			Intent intent = new Intent(action);
			List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0)
				ok = true;
		}
		catch (Exception ex)
		{
			LogUtil.logError(TAG, ExceptionUtils.getMessage("isIntentAvailable", ex));
		}
		return ok;
	}

	public static void installApk(Activity ctx, File sdcardFile, int REQUEST_CODE_DOWNLOAD_FILE)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(sdcardFile), "application/vnd.android.package-archive");
		ctx.startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_FILE);
	}

	/** Insere o contato no celular do usuario */
	public static void insertContact(Context ctx, String fone)
	{
		// ACTION_INSERT_OR_EDIT lets the user choose between adding the number to an existing
		// contact or creating a new one. FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to
		// start it.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, fone);
		ctx.startActivity(intent);
	}

	/**
	 * Insere o contato no celular do usuario
	 * <code>
	 * IntentUtils.insertContact(getActivity(), telefone, nome);
	 * </code>
	 */
	public static void insertContact(Context ctx, String fone, String nome)
	{
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, fone);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, nome);
		ctx.startActivity(intent);
	}

	public static boolean validarPacote(Context ctx, String pacote)
	{
		boolean boStatus = false;
		PackageManager pm = ctx.getPackageManager();
		try
		{
			/**
			 * 0 = COMPONENT_ENABLED_STATE_DEFAULT 
			 * 1 = COMPONENT_ENABLED_STATE_ENABLED 
			 * 2 = COMPONENT_ENABLED_STATE_DISABLED 
			 */
			int nRetorno = pm.getApplicationEnabledSetting(pacote);
			// DEFAULT and ENABLED count as enabled, and DISABLED does not. For a package that is
			// not installed, getApplicationEnabledSetting throws, and the result is false.
			if (PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == nRetorno || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == nRetorno)
			{
				boStatus = true;
			}
		} 
		catch (Exception e)
		{
		}

		return boStatus;
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.showTopNewTask(this, InicioActivity.class, bundle);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 * @param b
	 *            - parametros da nova tela
	 */
	public static void showTopNewTask(Activity oldActivity, Class<? extends Activity> newActivity, Bundle b)
	{
		if (oldActivity == null)
		{
			throw new IllegalArgumentException("IntentUtils.show activity is null");
		}
		Intent it = new Intent(oldActivity, newActivity);
		if (b != null)
		{
			it.putExtras(b);
		}
		// CLEAR_TOP finishes the activities above an existing instance of the target. NEW_TASK
		// also starts it in its own task.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (oldActivity != null)
		{
			oldActivity.startActivity(it);
			// The transition effect runs after startActivity, on the activity being left.
			ActivityEffectFactory.get().apply(oldActivity);
		}
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.showTop(this, InicioActivity.class);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 */
	public static void showTop(Activity oldActivity, Class<? extends Activity> newActivity)
	{
		showTop(oldActivity, newActivity, null);
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.showTop(this, InicioActivity.class, bundle);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 * @param b
	 *            - parametros da nova tela
	 */
	public static void showTop(Activity oldActivity, Class<? extends Activity> newActivity, Bundle b)
	{
		if (oldActivity == null)
		{
			throw new IllegalArgumentException("IntentUtils.show activity is null");
		}
		Intent it = new Intent(oldActivity, newActivity);
		if (b != null)
		{
			it.putExtras(b);
		}
		// Only CLEAR_TOP is set here. If the target is already in the stack, the activities above
		// it are closed, and otherwise a new instance is started.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (oldActivity != null)
		{
			oldActivity.startActivity(it);
			ActivityEffectFactory.get().apply(oldActivity);
		}
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.show(this, InicioActivity.class);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 */
	public static void show(Activity oldActivity, Class<? extends Activity> newActivity)
	{
		show(oldActivity, newActivity, null);
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.show(this, InicioActivity.class, bundle);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 * @param b
	 *            - parametros da nova tela
	 */
	public static void show(Activity oldActivity, Class<? extends Activity> newActivity, Bundle b)
	{
		if (oldActivity == null)
		{
			throw new IllegalArgumentException("IntentUtils.show activity is null");
		}
		Intent it = new Intent(oldActivity, newActivity);
		if (b != null)
		{
			it.putExtras(b);
		}
		if (oldActivity != null)
		{
			oldActivity.startActivity(it);
			ActivityEffectFactory.get().apply(oldActivity);
		}
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.showForResult(this, InicioActivity.class, bundle, REQ_CODE);
	 * </code>
	 * 
	 * @param oldActivity
	 *            - atual tela
	 * @param newActivity
	 *            - nova tela
	 * @param b
	 *            - parametros da nova tela
	 */
	public static void showForResult(Activity oldActivity, Class<? extends Activity> newActivity, Bundle b, int code)
	{
		if (oldActivity == null)
		{
			throw new IllegalArgumentException("IntentUtils.show activity is null");
		}
		Intent it = new Intent(oldActivity, newActivity);
		if (b != null)
		{
			it.putExtras(b);
		}
		// Unlike the other show methods, this one applies no transition effect.
		if (oldActivity != null)
		{
			oldActivity.startActivityForResult(it, code);
		}
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.showForResult(fragment, InicioActivity.class, bundle, REQ_CODE);
	 * </code>
	 * 
	 * @param fragment
	 *            - fragment atual
	 * @param newActivity
	 *            - nova tela
	 * @param b
	 *            - parametros da nova tela
	 */
	public static void showForResult(Fragment fragment, Class<? extends Activity> newActivity, Bundle b, int code)
	{
		if (fragment == null)
		{
			throw new IllegalArgumentException("IntentUtils.show fragment is null");
		}

		// The fragment must be attached to an activity, or this throws. The result goes to the
		// fragment's onActivityResult.
		Activity oldActivity = fragment.getActivity();
		if (oldActivity == null)
		{
			throw new IllegalArgumentException("IntentUtils.show activity is null");
		}

		if (oldActivity != null)
		{
			Intent it = new Intent(oldActivity, newActivity);
			if (b != null)
			{
				it.putExtras(b);
			}
			fragment.startActivityForResult(it, code);
			ActivityEffectFactory.get().apply(oldActivity);
		}
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.getString(bundle,Constants.EXTRA_MSG,"");
	 * </code>
	 */
	public static String getString(Bundle b, String name, String stringDefault)
	{
		// The bundle must not be null. A missing key or a null value returns the default.
		return b.getString(name) != null ? b.getString(name) : stringDefault;
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.getInt(bundle,Constants.EXTRA_MSG,0);
	 * </code>
	 */
	public static int getInt(Bundle b, String name, int intDefault)
	{
		// The value must have been stored as a String. Bundle.getString returns null for an extra
		// stored with putInt, so that case yields the default. A non-numeric string throws
		// NumberFormatException.
		return b.getString(name) != null ? Integer.valueOf(b.getString(name)) : intDefault;
	}

	/**
	 * Exemplo de uso: <code>
	 * IntentUtils.getLong(bundle,Constants.EXTRA_MSG,0);
	 * </code>
	 */
	public static long getLong(Bundle b, String name, long longDefault)
	{
		// Same rule as getInt: only String extras are parsed, and text like "abc" throws.
		return b.getString(name) != null ? Long.valueOf(b.getString(name)) : longDefault;
	}

	public static void printIntent(String TAG, Intent intent)
	{
		LogUtil.log(TAG, "--------------------");
		LogUtil.log(TAG, "printIntent: " + intent.getAction() + " > " + intent);

		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			Set<String> keys = bundle.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();)
			{
				String key = it.next();
				Object b = bundle.get(key);
				// Every extra is printed with toString, so a null value in the bundle throws here.
				LogUtil.log(TAG, String.format("%s %s (%s)", key, b.toString(), b.getClass().getName()));
			}
		}
		
		LogUtil.log(TAG, "--------------------");
	}
}
