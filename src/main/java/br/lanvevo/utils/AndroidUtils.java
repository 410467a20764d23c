package br.lanvevo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.lanvevo.BaseApplication;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers around the Android Context. Methods without a Context parameter read the
 * application context through getContext(), so BaseApplication must already exist.
 */
public class AndroidUtils {

	private static final String TAG = "AndroidUtils";

	/**
	 * Obtem o código IMEI (Identificação única em todo o mundo de estações móveis) que é um código de 15 dígitos e é usado para identificação único de cada telefone móvel GSM.
	 *
	 *
	 * @param context
	 * @return string IMEI
	 */
	public static String getIMEI(Context context) {
		String deviceId = null;

		// Without READ_PHONE_STATE granted, the telephony lookup is skipped and null is returned.
		// The IMEI comparisons further down then never match.
		boolean ok = PermissionUtils.checkPermission(context,Manifest.permission.READ_PHONE_STATE);
		if(ok) {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can itself return null, for example on devices without a phone radio.
			deviceId = mTelephonyMgr.getDeviceId();
		}
		return deviceId;
	}

	/**
	 * Retorna UUID.
	 *
	 * @param context
	 * @return
	 */
	public static String getIMEI_UUID(Context context) {
		// A fresh random UUID on every call. Nothing is stored, so the value differs between calls
		// and is not tied to the device.
		String uuid = UUID.randomUUID().toString();
		return uuid;
	}

	/**
	 * Retorna o versionCode do AndroidManifest.
	 *
	 * @return int versionCode
	 */
	public static int getAppVersionCode() {
		// Stays 0 when the package lookup fails, so callers see 0 as "unknown version".
		int versionCode = 0;
		try {
			Context context = getContext();
			PackageManager pack = context.getPackageManager();
			String pacote = context.getPackageName();
			// Flag 0 asks only for the basic PackageInfo fields, which include versionCode and
			// versionName.
			PackageInfo packageInfo = pack.getPackageInfo(pacote, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
		}
		return versionCode;
	}

	/**
	 * Retorna a versionName do AndroidManifest.
	 *
	 * @return String versionName.
	 */
	public static String getAppVersionName() {
		String versionName;
		try {
			Context context = getContext();
			PackageManager pack = context.getPackageManager();
			String pacote = context.getPackageName();
			PackageInfo packageInfo = pack.getPackageInfo(pacote, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logError(TAG, e.getMessage(), e);
			// An empty string rather than null on failure, so the result can be concatenated
			// without a null check.
			versionName = "";
		}
		return versionName;
	}

	/**
	 * Retorna o getPackageName da Activity.
	 *
	 * @param context
	 * @return String
	 */
	public static String getPackageName(Context context) {
		String nomePacote = context.getPackageName();
		return nomePacote;
	}

	/**
	 * Verifica se a aplicação está no topo em relação as outras aplicações. Se aplicação estiver em background false é retornado.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isMyApplicationTaskOnTop(Context context) {
		return ActivityStackUtils.isApplicationTaskOnTop(context);
	}

	/**
	 * Verifica se a conexão está disponivel. True: se conectado False: nao está conectado. E necessario dar permissão no AndroidManifest.
	 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean conectado = false;
		// A null context yields false instead of an exception.
		if(context!=null) {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				NetworkInfo[] network = conMan.getAllNetworkInfo();
				if (network != null) {
					for (int i = 0; i < network.length; i++) {
						// Any network in the CONNECTED state counts, whatever its type. A network
						// that is still CONNECTING gives false.
						if (network[i].getState() == NetworkInfo.State.CONNECTED) {
							conectado = true;
							break;
						}
					}
				}
			}
		}
		return conectado;
	}

	/**
	 * Verifica se a conexão wifi está disponivel. True: se conectado False: nao está disponivel
	 *
	 * @param context
	 * @return true se estiver em uma rede wifi, false se nao estiver em nenhuma rede wifi
	 */
	public static boolean isNetworkAvailableWifi(Context context) {
		boolean conectado = false;   
		// Unlike isNetworkAvailable, there is no context null check here, so a null context throws
		// NullPointerException.
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		if(conMan !=null) {
			NetworkInfo[] network = conMan.getAllNetworkInfo();   
			if(network!=null) {
				for (int i = 0; i < network.length; i++) {   
					// Both conditions must hold on the same entry. A connected mobile network next
					// to an idle Wi-Fi gives false.
					if(network[i].getState() == NetworkInfo.State.CONNECTED && network[i].getType()==ConnectivityManager.TYPE_WIFI){   
						conectado = true;   
						break;
					}   
				}
			}
		}   
		return conectado;   
	}

	/**
	 * Verifica se a conexão 3g está disponivel. True: se conectado False: nao está disponivel
	 *
	 * @param context
	 * @return true se estiver em uma rede 3g, false se nao estiver em nenhuma rede 3g
	 */
	public static boolean isNetworkAvailable3G(Context context) {
		boolean conectado = false;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMan !=null) {
			NetworkInfo[] network = conMan.getAllNetworkInfo();
			if(network!=null) {
				for (int i = 0; i < network.length; i++) {
					// TYPE_MOBILE covers every cellular technology, so any connected mobile data
					// network counts here, not just 3G.
					int type = ConnectivityManager.TYPE_MOBILE;
					if(network[i].getState() == NetworkInfo.State.CONNECTED && network[i].getType()==type){
						conectado = true;
						break;
					}
				}
			}
		}
		return conectado;
	}

	/**
	 * Retorna o API level do SDK.
	 *
	 * @return int
	 */
	public static int getAPILevel() {
		int API_LEVEL = Build.VERSION.SDK_INT;
		return API_LEVEL;
	}

	/**
	 * Verifica se a versão do SO é (Android 2.x).
	 *
	 * @return boolean
	 */
	public static boolean isAndroid_2_x() {
		int API_LEVEL = getAPILevel();
		// ECLAIR is API 5, so this is also true on every later release, not only on 2.x.
		return API_LEVEL >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Verifica se a versão do SO é (>= Android 3.0 - Honeycomb).
	 *
	 * @return boolean
	 */
	public static boolean isAndroid_3_x() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}


	/**
	 * Verifica se a versão do SO é (>= Android 4.0 - ICS).
	 *
	 * @return boolean
	 */
	public static boolean isAndroid_4_x() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	/**
	 * Verifica se aplicação está rodando no Android 4 em um tablet 10".
	 *
	 */
	public static boolean isAndroid4Tablet10(final Context context) {
		return isAndroid_4_x() && isTablet10(context);
	}

	/**
	 * Verifica se aplicação está em um tablet.
	 *
	 */
	public static boolean isTablet(final Context context) {
		// screenLayout packs several fields, and the mask isolates the size class. Both LARGE and
		// XLARGE count as tablet.
		boolean tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return tablet;
	}

	/**
	 * Verifica se aplicação está em um Smartphone small/normal
	 *
	 */
	public static boolean isSmart(final Context context) {
		// SMALL and NORMAL qualify. UNDEFINED (0) also passes this less-or-equal test.
		boolean smart = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
		return smart;
	}

	/**
	 * True for small or normal screens and for LARGE. XLARGE is excluded.
	 */
	public static boolean isSmartOrTablet7(final Context context) {
		boolean smart = isSmart(context) || isTablet7(context);
		return smart;
	}

	/**
	 * Verifica se aplicação está em um tablet 7".
	 *
	 */
	public static boolean isTablet7(final Context context) {
		// Exactly LARGE, using the same masking as isTablet.
		boolean tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		return tablet;
	}

	/**
	 * Verifica se aplicação está em um tablet 10 polegadas.
	 *
	 */
	public static boolean isTablet10(final Context context) {
		boolean tablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		return tablet;
	}

	/**
	 * Verifica se a aplicação está rodando no Android 3.0 e Tablet.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAndroid3Tablet(final Context context) {
		return isAndroid_3_x() && isTablet(context);
	}

	/**
	 * Verifica se a aplicação está rodando no Android 3.0 e Tablet 7".
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAndroid3Tablet7(final Context context) {
		return isAndroid_3_x() && isTablet7(context);
	}

	/**
	 * Verifica se a aplicação está rodando no Android 3.0 e Tablet 10".
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAndroid3Tablet10(final Context context) {
		return isAndroid_3_x() && isTablet10(context);
	}

	/**
	 * Retorna a versão do SO (versão Android).
	 *
	 * @return String
	 */
	public static String getVersaoOS() {
		String versao = Build.VERSION.RELEASE;
		return versao;
	}

	/**
	 * Retorna o modelo ou nome do device.
	 *
	 * @return String
	 */
	public static String getDeviceModel() {
		// Manufacturer and model joined by one underscore. Spaces inside the model are left as
		// they are, unlike in getDeviceName.
		String nome = StringUtils.capitalize(Build.MANUFACTURER) + "_" + Build.MODEL;
		return nome;
	}

	/**
	 * Retorna o nome do device concatenando com algumas informações do device.
	 *
	 * @return String
	 */
	public static String getDeviceName() {
		String nome;
		if (isEmulador(getContext())) {
			nome = "android_emulator";
		} else {
			getAppVersionName();
			String soVersion = getVersaoOS();
			String manufacter = StringUtils.capitalize(Build.MANUFACTURER);
			int apiLevel = getAPILevel();
			// Example: model "Nexus 5", release "6.0", API 23 ends as
			// "<Manufacturer>_Nexus_5_Android_6.0_API_23" once spaces are replaced.
			nome = manufacter + "_" + Build.MODEL + "_Android_" + soVersion + "_API_" + apiLevel;
			if (nome != null) {
				nome = StringUtils.replace(nome, " ", "_").replaceAll(" ", "_");
			}
			// Second emulator check. A model containing "Android SDK" matches here only because
			// its space was replaced just above.
			if (StringUtils.contains(nome, "Android_SDK")) {
				nome = "android_emulator";
			}
		}
		return nome;
	}

	/**
	 * Método que vibra o device, duração em milisegundos.
	 *
	 * @param context
	 * @param milisegundos tempo em milisegundos.
	 */
	public static void vibrar(Context context, int milisegundos) {
		Vibrator vibrador = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Needs the VIBRATE permission. The service is used without a null check.
		vibrador.vibrate (milisegundos);
	}

	/**
	 * Método para verificar se uma ACTION está disponivel no aparelho.
	 *
	 * @param context
	 * @param action
	 * @return
	 */
	public static boolean isIntentAvailable(final Context context, final String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> resolveInfo =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can launch.
		return resolveInfo.size() > 0 ? true : false;
	}

	public static boolean isHorizontal(final Resources res) {
		final Configuration config = res.getConfiguration();
		// Square or undefined orientation makes both isHorizontal and isVertical return false.
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isVertical(final Resources res) {
		final Configuration config = res.getConfiguration();
		return config.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Oculta o teclado virtual.
	 *
	 */
	public static boolean closeVirtualKeyboard(Context context, View view) {
		boolean ok = false;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no window token (view not attached to a window), nothing is hidden and false is
		// returned.
		if (imm != null && view != null && view.getWindowToken() != null ) {
			ok = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		return ok;
	}

	/**
	 * Retira o teclado quando a view é clicada.
	 *
	 */
	public static void closeVirtualKeyBoardOnTouch(final Context context, final View view) {
		// Replaces any click listener already set on the view.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null) {
					IBinder windowToken = view.getWindowToken();
					imm.hideSoftInputFromWindow(windowToken, 0);
				}
			}
		});
	}

	/**
	 * Mostra o teclado virtual.
	 *
	 */
	public static boolean showVirtualKeyboard(Context context, EditText editTxt) {
		boolean ok = false;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			ok = imm.showSoftInput(editTxt,0);
		}
		return ok;
	}

	/**
	 * Mostra o teclado virtual (Passando a View que possui o focus).
	 *
	 * @param focusableView View que possui o focus (EditText/TextView).
	 */
	public static boolean showVirtualKeyboardWithView(final Context context, final View focusableView){
		InputMethodManager inputMethodMgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, unlike flag 0 in
		// showVirtualKeyboard. The service result is not null-checked here.
		boolean ok = inputMethodMgr.showSoftInput(focusableView, InputMethodManager.SHOW_FORCED);
		return ok;
	}

	/**
	 * Retorna o local utilizado pelo aplicativo.</BR> Exemplo: pt_BR
	 *
	 * @param context
	 * @return
	 */
	public static Locale getLocale(Context context) {
		Locale locale;
		// A null context falls back to the JVM default locale instead of throwing.
		if (context == null) {
			locale = Locale.getDefault();
		} else {
			locale = context.getResources().getConfiguration().locale;
		}
		return locale;
	}

	/**
	 * Retorna a largura do aparelho em pixels.
	 *
	 * @param context
	 * @return
	 */
	public static int getWidthPixels(final Context context) {
		int w = 0;
		if(context!=null) {
			final DisplayMetrics mDisplayMetrics = getDisplayMetrics(context);
			if(mDisplayMetrics!=null) {
				w = mDisplayMetrics.widthPixels;
			}
		}
		return w;
	}

	public static DisplayMetrics getDisplayMetrics(final Context context){
        // A null context returns null rather than throwing. getWidthPixels and getHeightPixels
        // rely on this and then return 0.
        return context == null ? null : context.getResources().getDisplayMetrics();
	}

	public static int getWidthDip(Context context) {
		int px = getWidthPixels(context);
		// Rounded to whole dips. With a null context the pixel value, 0, comes back unchanged.
		int dip = (int) toDip(context, px);
		return dip;
	}

	/**
	 * Retorna a altura do aparelho em pixels.
	 *
	 * @param context
	 * @return
	 */
	public static int getHeightPixels(final Context context) {
		int h = 0;
		if(context!=null) {
			final DisplayMetrics mDisplayMetrics = getDisplayMetrics(context);
			if(mDisplayMetrics!=null) {
				h = mDisplayMetrics.heightPixels;
			}
		}
		return h;
	}

	public static int getHeightDip(Context context) {
		int px = getHeightPixels(context);
		int dip = (int) toDip(context, px);
		return dip;
	}

	/**
	 * Finaliza o aplicativo matando o processo atual.
	 */
	public static void killProcess() {
		int pid = android.os.Process.myPid();
		// Ends the process without running Activity lifecycle callbacks, so unsaved state is lost.
		android.os.Process.killProcess(pid);
	}

	/**
	 * Retorna o tamanho da fonte em px.
	 *
	 * @param context
	 * @param idRes
	 * @return
	 */
	public static float getFont(Context context, int idRes) {
		float d = DimenUtils.getDimen(context, idRes);
		return d;
	}

	/**
	 * Converte DIP (Density independent pixel) numero em pixels.
	 *
	 * @param context
	 * @param valorDipInterno
	 * @return pixels
	 */
	public static float toPixels(Context context, float valorDipInterno) {
		if(context!=null) {
			Resources r = context.getResources();
			float scale = r.getDisplayMetrics().density;
			// Rounds to the nearest whole pixel: 3 dip at density 1.5 is 4.5, plus 0.5 truncates
			// to 5. A null context returns the input unchanged.
			float px = (int) (valorDipInterno * scale + 0.5f);
			valorDipInterno = px;
		}
		return valorDipInterno;
	}

	/**
	 * Converte pixels em DIP (Density independent pixel).
	 *
	 * @param context
	 * @param pixels
	 * @return dip
	 */
	public static float toDip(Context context, float pixels) {
		if(context!=null) {
			Resources r = context.getResources();
			float scale = r.getDisplayMetrics().density;
			// The inverse rounding: 100 px at density 1.5 is 66.67, plus 0.5 truncates to 67.
			float dip = (int) (pixels / scale + 0.5f);
			pixels = dip;
		}
		return pixels;
	}

	/**
	 * Verifica se o device é emulador ou um device de desenvolvimento.
	 *
	 * @param context
	 * @return
	 */
	public static boolean isEmuladorOrDevelopmentDevice(Context context) {
		boolean ok = isEmulador(context) || isDevelopmentDevice(context);
		return ok;
	}

	public static boolean isDevOn() {
		return BaseApplication.getInstance().isDevOn();
	}

	/**
	 * False whenever getIMEI returns null, for example when READ_PHONE_STATE is not granted.
	 */
	public static boolean isEmulador(final Context context) {
		String imei = getIMEI(context);
		boolean ok = "000000000000000".equals(imei);
		return ok;
	}

	public static boolean isEmuladorGoogle() {
		// Lower-cases the manufacturer_model string from getDeviceModel before the substring test.
		return StringUtils.contains(StringUtils.toLowerCase(getDeviceModel()), "android sdk");
	}

	public static boolean isEmuladorGenymotion() {
		return StringUtils.contains(StringUtils.toLowerCase(getDeviceModel()), "genymotion");
	}

	/**
	 * Exact string comparison against a fixed list. False when no IMEI can be read.
	 */
	public static boolean isDevelopmentDevice(Context context) {
		String imei = getIMEI(context);
		boolean ok = "357988021314328".equals(imei)
				|| "356698031201222".equals(imei)
				|| "355031040408409".equals(imei)
				|| "355031040408409".equals(imei)
				|| "353918052397896".equals(imei)
				|| "352136061415051".equals(imei)
				|| "355470061180044".equals(imei)
				|| "355357059826987".equals(imei)
				|| "352067051195264".equals(imei)
				|| "352067051195262".equals(imei)
				|| "353201051264882".equals(imei)
				|| "353323052720173".equals(imei)
				|| "358300050902859".equals(imei)
				|| "359324057742927".equals(imei)
				|| "356891052548866".equals(imei)
				|| "359028060110762".equals(imei)
				|| "359028060110762/02".equals(imei)
				|| "867979021833634".equals(imei)
				|| "355481067000342".equals(imei)
				|| "357428050197542".equals(imei);
		return ok;
	}

	/**
	 * Verifica se é um device de teste específico.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDevelopmentDeviceLecheta(Context context) {
		// Two entries of the list in isDevelopmentDevice. Also false when no IMEI can be read.
		String imei = getIMEI(context);
		boolean ok = "352136061415051".equals(imei)
				|| "355470061180044".equals(imei);
		return ok;
	}

	/**
	 * Retorna uma String de acordo com a chave digitada.
	 *
	 * @param keyCode
	 * @return 0 - 9
	 */
	public static String getKeyEventString(int keyCode) {
		// Only the digit keys 0 to 9 yield a string. Enter, Delete, numpad Enter and every other
		// key return null.
		String str = null;
		// KEYCODE_ENTER 66
		// KEYCODE_DEL 67
		// KEYCODE_NUMPAD_ENTER 160
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				str = null;
				break;

			// KEYCODE_0 7
			case KeyEvent.KEYCODE_0:
				str = "0";
				break;
			// KEYCODE_1 8
			case KeyEvent.KEYCODE_1:
				str = "1";
				break;
			// KEYCODE_2 9
			case KeyEvent.KEYCODE_2:
				str = "2";
				break;
			// KEYCODE_3 10
			case KeyEvent.KEYCODE_3:
				str = "3";
				break;
			// KEYCODE_4 11
			case KeyEvent.KEYCODE_4:
				str = "4";
				break;
			// KEYCODE_5 12
			case KeyEvent.KEYCODE_5:
				str = "5";
				break;
			// KEYCODE_6 13
			case KeyEvent.KEYCODE_6:
				str = "6";
				break;
			// KEYCODE_7 14
			case KeyEvent.KEYCODE_7:
				str = "7";
				break;
			// KEYCODE_8 15
			case KeyEvent.KEYCODE_8:
				str = "8";
				break;
			// KEYCODE_9 16
			case KeyEvent.KEYCODE_9:
				str = "9";
				break;
			default:
				break;
		}
		return str;
	}

	/**
	 * Seta a orientação da Activity: ActivityInfo.SCREEN_ORIENTATION_*
	 *
	 * @param activity
	 * @param screenOrientation
	 */
	public static void setOrientation(Activity activity, int screenOrientation) {
		// Takes one of the ActivityInfo.SCREEN_ORIENTATION_* constants.
		activity.setRequestedOrientation(screenOrientation);
	}

	/**
	 * Seta a Activity em FullScreen: StatusBar deixa de aparecer.
	 *
	 * @param activity
	 */
	public static void setFullScreen(Activity activity) {
		// requestWindowFeature must run before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Seta o setUncaughtExceptionHandler padrão.
	 *
	 */
	public static void setDefaultErrorHandler() {
		LogUtil.log(">> setDefaultErrorHandler");
		// Replaces the process-wide default handler for threads that have none of their own. The
		// previous default handler still runs after the logging, so the process ends as before.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {

				// InterruptedIOException é ignorada
				if(!(ex instanceof InterruptedIOException)){
					LogUtil.logError(ex.getMessage(), ex);

					LogUtil.logExceptionToFile("DefaultErrorHandler", ex);
					LogUtil.logCrashlytics(ex);
					if (previous != null) {
						previous.uncaughtException(thread, ex);
					}
				}
			}
		});
	}

	/**
	 * Mostra a pilha de Activity (Blackstack das Activitys).
	 *
	 * @param context
	 * @param tag
	 */
	public static void printActivityStack(Context context, String tag) {
		ActivityStackUtils.printTasks(context, tag);
	}

	/**
	 * Mostra informações sobre memória utilizada pela aplicação.
	 *
	 * @param context
	 */
	public static void printMemoryInfo(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// The memory query above always runs. Only the output depends on logging being on.
		if(LogUtil.isLogOn()) {
			LogUtil.logV(TAG, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
			LogUtil.logV(TAG, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
			LogUtil.logV(TAG, " memoryInfo.threshold " + memoryInfo.threshold + "\n");
		}
	}

	public static String getLocalhostAddress() {
		final String localhost = "10.0.2.2";
		return localhost;
	}

	public static String getScreenSize(Context context) {
		// Example output at density 3.0: "1080/1920 px,  360/640 dp, scale: 3.0", with two spaces
		// after the first comma.
		float density = context.getResources().getDisplayMetrics().density;
		int w_px = getWidthPixels(context);
		int h_px = getHeightPixels(context);
		int w_dp = getWidthDip(context);
		int h_dp = getHeightDip(context);

		StringBuilder s = new StringBuilder();
		s.append(w_px).append("/").append(h_px).append(" px");
		s.append(",  ");
		s.append(w_dp).append("/").append(h_dp).append(" dp");
		s.append(", ");
		s.append("scale: ").append(density);
		return s.toString();
	}

	public static void toastScreenSize(Activity activity) {
		String screenSize = getScreenSize(activity);
		ToastUtils.toastLong(activity, screenSize);
	}

	public static boolean isPackageAvailable(Context ctx, String packagename) {

		boolean app_installed = false;
		try {
			PackageManager pm = ctx.getPackageManager();
			// Only whether this throws matters. A package that is not visible to this app also
			// reads as not installed.
			pm.getPackageInfo(packagename, 0);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;

	}

	/**
	 * Ex. R.attr.selectableItemBackground
	 * @param attr
	 * @return
	 */
	public static Drawable getDrawableAttr(Context ctx, int attr) {
		// A one-element attribute array, so the drawable sits at index 0.
		int[] attrs = new int[] { attr };
		TypedArray ta = ctx.obtainStyledAttributes(attrs);
		Drawable drawable = ta.getDrawable(0);
		// The TypedArray must be recycled once read. The drawable stays usable afterwards.
		ta.recycle();
		return drawable;
	}

	/**
	 * API levels: 11 Honeycomb, 14 Ice Cream Sandwich, 21 Lollipop, 23 Marshmallow. The first
	 * two match isAndroid_3_x and isAndroid_4_x.
	 */
	public static boolean isAndroid3Honeycomb() {
		int sdk = Build.VERSION.SDK_INT;
		return sdk >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isAndroid4ICS() {
		int sdk = Build.VERSION.SDK_INT;
		return sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean isAndroid5Lollipop() {
		int sdk = Build.VERSION.SDK_INT;
		return sdk >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	public static boolean isAndroid6Marshmallow() {
		int sdk = Build.VERSION.SDK_INT;
		return sdk >= Build.VERSION_CODES.M;
	}
	
	public static float getScreenDensity(Context context) {
		Resources r = context.getResources();
		float scale = r.getDisplayMetrics().density;
		return scale;
	}

	public static Context getContext() {
		return BaseApplication.getInstance().getContext();
	}


	public static boolean isAppOnTop(Context context) {
		return ActivityStackUtils.isApplicationTaskOnTop(context);
	}

	public static boolean isAppOnBackground(Context context) {
		return !isAppOnTop(context);
	}

	public static boolean isMainThread() {
		// True only on the UI thread. On a thread without a Looper, myLooper() is null and never
		// equals the main looper.
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
