/*
 * Static helpers that the screen tests import. aguardar is the polling loop the others build on:
 * aguardarProxima waits for a started intent, and linha lays a list out and searches its rows.
 * achar is the depth-first exact-text search behind mostra, dialogo and linha. novoProcesso is a
 * JUnit rule that resets the application's static state and swaps the proxy properties for one
 * test.
 */
package br.com.lanvevo.adamahf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.activity.HomeActivity;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.lanvevo.utils.Pref;

import backend.BackendStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * What the tests that drive the app's screens share: the screen a tap started, typing, tapping a list
 * row, waiting for the tasks, and the backend stand-in reached through the JVM's proxy setting.
 */
public final class Telas {

	/**
	 * No instances; every member is static.
	 */
	private Telas() {
	}

	/**
	 * A rule that starts each test as a new process of the app would: nobody signed in and Home's update
	 * check armed (AdamaHFApplication keeps both in static fields, which outlive an earlier test), with a
	 * fresh backend stand-in behind the proxy setting.
	 */
	public static ExternalResource novoProcesso() {
		return new ExternalResource() {
			// The proxy properties as found before the test, or null when they were unset.
			private String host, port;

			@Override
			protected void before() throws Throwable {
				AdamaHFApplication.getInstance().setUserLogado(null);
				AdamaHFApplication.getInstance().setFirstTimeHome(true);
				host = System.getProperty("http.proxyHost");
				port = System.getProperty("http.proxyPort");
				System.setProperty("http.proxyHost", "127.0.0.1");
				// Every test gets its own server from BackendStandIn, on the port that start
				// returns.
				System.setProperty("http.proxyPort", String.valueOf(BackendStandIn.start(0)));
			}

			@Override
			protected void after() {
				// Restored in after(), so a later test never inherits this test's port.
				restaurar("http.proxyHost", host);
				restaurar("http.proxyPort", port);
			}
		};
	}

	// A new area of 2.5 ha in a greenhouse, with no crop.
	public static AreasHF area(String nome) {
		AreasHF area = new AreasHF();
		area.nome = nome;
		area.tamanho = 2.5;
		area.idTipoArea = 2L;
		area.idUnidadeArea = 1L;
		// Saved before returning, so callers can look the area up again by its id.
		area.save();
		return area;
	}

	// Home as a returning user finds it: the first video seen, the update check done.
	public static HomeActivity home() {
		return homeController().get();
	}

	// The same Home, with its controller kept to pause and resume it.
	public static ActivityController<HomeActivity> homeController() {
		// Both values are set before setup() runs Home's lifecycle, so the new Home already sees
		// them.
		Pref.setInt("FIRST_TIME", 18);
		AdamaHFApplication.getInstance().setFirstTimeHome(false);
		return Robolectric.buildActivity(HomeActivity.class).setup();
	}

	// The drawer's item, from its header or its footer menu.
	public static MenuItem gaveta(HomeActivity home, int id) {
		MenuItem item = ((NavigationView) home.findViewById(R.id.navigation_drawer)).getMenu().findItem(id);
		// Falls back to the bottom NavigationView when the top menu lacks the id, and gives null
		// when neither has it.
		return item != null ? item : ((NavigationView) home.findViewById(R.id.navigation_drawer_bottom)).getMenu().findItem(id);
	}

	public static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// The dialog on screen that shows the text, or null.
	public static Dialog dialogo(String texto) {
		// Dismissed dialogs are skipped, and the first showing dialog with an exact visible match
		// is returned.
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			if (dialogo.isShowing() && mostra(dialogo.getWindow().getDecorView(), texto)) {
				return dialogo;
			}
		}
		return null;
	}

	// Builds the screen the last tap started, with that intent.
	public static <T extends Activity> T abrir(Class<T> cls) throws Exception {
		Intent intent = aguardarProxima();
		// Fails the test if the tap started a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building with the started intent passes its extras on, as the system would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static Intent proxima() {
		// Each call consumes one started intent and returns null when none is pending.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static Intent aguardarProxima() throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		final Intent[] intent = new Intent[1];
		aguardar(() -> (intent[0] = proxima()) != null);
		return intent[0];
	}

	public static void escrever(Activity activity, int id, String texto) {
		((EditText) activity.findViewById(id)).setText(texto);
	}

	// Taps the row of the screen's list that shows the text, once the list has loaded.
	public static void clicar(Activity activity, final String texto) throws Exception {
		clicar((RecyclerView) activity.findViewById(R.id.recycler), texto);
	}

	// Taps the row of the list that shows the text, once the list has loaded.
	public static void clicar(RecyclerView lista, String texto) throws Exception {
		linha(lista, texto).performClick();
	}

	// The row of the list (a RecyclerView or a ListView) that shows the text, once the list has loaded.
	public static View linha(final ViewGroup lista, final String texto) throws Exception {
		final View[] linha = new View[1];
		aguardar(() -> {
			// Without a frame a RecyclerView lays out no rows, so each poll measures and lays the
			// list out at 480 by 4000 pixels. Only rows that fit in that height are searched.
			lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			lista.layout(0, 0, 480, 4000);
			for (int i = 0; i < lista.getChildCount(); i++) {
				// When several rows match, the last one is kept.
				if (mostra(lista.getChildAt(i), texto)) {
					linha[0] = lista.getChildAt(i);
				}
			}
			return linha[0] != null;
		});
		return linha[0];
	}

	// Whether the view, or one inside it, shows exactly this text.
	public static boolean mostra(View view, String texto) {
		return achar(view, texto) != null;
	}

	// The view on show, the given one or one inside it, that shows exactly this text, or null.
	public static View achar(View view, String texto) {
		// Only exact, visible text matches: "Norte" does not match "Estufa Norte", and a hidden
		// TextView never matches.
		if (view instanceof TextView && view.isShown() && texto.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Children are searched in order, so the first match found depth-first is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View achada = achar(((ViewGroup) view).getChildAt(i), texto);
			if (achada != null) {
				return achada;
			}
		}
		return null;
	}

	// The tasks run on background threads and end on the main looper.
	public static void aguardar(BooleanSupplier condicao) throws Exception {
		long fim = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs the main-looper tasks that background threads have posted so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			// The deadline is 10 s of real time. Past it, the test fails with the message "esperou
			// demais".
			assertTrue("esperou demais", System.currentTimeMillis() < fim);
			// The pause gives background threads real time to finish their work.
			Thread.sleep(20);
		}
	}

	private static void restaurar(String chave, String valor) {
		if (valor == null) {
			// System.setProperty rejects a null value, so a property that was unset is cleared
			// instead.
			System.clearProperty(chave);
		} else {
			System.setProperty(chave, valor);
		}
	}
}
