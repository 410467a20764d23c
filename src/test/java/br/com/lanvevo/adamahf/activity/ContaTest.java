/*
 * Robolectric tests of the account screens: the silent sign-in at Splash, Login, Home's Meus Dados
 * with its city picker, and the password change. Before each test an account is registered, and
 * most tests then sign in through AdamaHFService so that Home opens with a user. Results are read
 * from started intents, from the latest alert dialog, from the user the application holds as
 * signed in, from preferences and the database, and from a new server login. The tasks show a
 * progress dialog and then an alert, so aguardarAlerta waits for a new, showing, non-progress
 * alert after the one noted before the action.
 */
package br.com.lanvevo.adamahf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;
import static br.com.lanvevo.adamahf.Telas.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.EditText;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.Telas;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.User;
import br.com.lanvevo.adamahf.domain.vo.CadastroVO;
import br.com.lanvevo.adamahf.fragment.AlvoFragment;
import br.lanvevo.utils.Pref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The account jobs through their screens, against the backend stand-in: the silent sign-in at start
 * and its answer to a stored password the server refuses, Login's answers to a forgotten password and
 * to a wrong account, logging out from the drawer, editing the profile and changing the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ContaTest {

	/**
	 * The account every test registers and signs in with.
	 */
	private static final String EMAIL = "ana@fazenda.com.br";

	@Rule
	public ExternalResource processo = Telas.novoProcesso();

	@Before
	public void cadastrar() throws Exception {
		// If registration does not answer with text containing "sucesso", every test stops here.
		assertTrue(AdamaHFService.cadastro(new CadastroVO("Ana", EMAIL, "segredo", "Campinas - SP", true)).contains("sucesso"));
	}

	@Test
	public void splashSignsInWithTheStoredAccountOnceThePermissionsAreGrantedAndOpensHome() throws Exception {
		// Splash signs in silently with the login and password stored in these preferences.
		Pref.setString("LAST_LOGIN", EMAIL);
		Pref.setString("LAST_PASSWORD", "segredo");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// Splash asks for permissions as it starts, and the request is kept so that the answer can
		// be passed back with the same code.
		ShadowActivity.PermissionsRequest pedido = shadowOf(splash).getLastRequestedPermission();
		proxima(); // the system's permission dialog, answered Allow
		// Every requested permission gets a granted answer, with one entry for each name in the
		// request.
		int[] concedidas = new int[pedido.requestedPermissions.length];
		Arrays.fill(concedidas, PackageManager.PERMISSION_GRANTED);
		splash.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, concedidas);
		// This runs the main looper's delayed work due within 500 ms, which lets Splash continue
		// after the grant.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertEquals(HomeActivity.class.getName(), aguardarProxima().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("Ana", AdamaHFApplication.getInstance().getUserLogado().nome);
	}

	@Test
	public void splashWithAStoredPasswordTheServerRefusesOpensLoginOverHomeAndCloses() throws Exception {
		Pref.setString("LAST_LOGIN", EMAIL);
		Pref.setString("LAST_PASSWORD", "antiga");
		// The permissions are granted before Splash starts, so it asks for nothing and goes
		// straight to signing in.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2000 ms of delayed main-looper work is run, so the sign-in attempt has time to start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		// Login on top, Home under it.
		assertEquals(LoginActivity.class.getName(), aguardarProxima().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), proxima().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A refused password leaves nobody signed in.
		assertNull(AdamaHFApplication.getInstance().getUserLogado());
	}

	@Test
	public void splashClosesTheAppWhenAPermissionIsDenied() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.PermissionsRequest pedido = shadowOf(splash).getLastRequestedPermission();
		proxima(); // the system's permission dialog, answered Deny
		int[] respostas = new int[pedido.requestedPermissions.length];
		// Only the first answer is set to denied. The others stay 0, which equals
		// PERMISSION_GRANTED, so a single denial is enough to close the app.
		respostas[0] = PackageManager.PERMISSION_DENIED;
		splash.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		assertTrue(splash.isFinishing());
		// After the denial neither Home nor Login is started.
		assertNull(proxima());
	}

	@Test
	public void loginTellsAnUnknownEmailAndAWrongPasswordApart() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An unknown email and a wrong password each get their own alert title.
		assertEquals(login.getString(R.string.usuario_nao_encontrado), titulo(entrar(login, "bia@fazenda.com.br", "segredo")));
		assertEquals(login.getString(R.string.senha_incorreta), titulo(entrar(login, EMAIL, "errada")));
		assertNull(AdamaHFApplication.getInstance().getUserLogado());
	}

	@Test
	public void forgottenPasswordShowsTheServersReply() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnEsqueciSenha).performClick();
		// The question's custom view is the EditText that takes the email.
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pergunta).getView()).setText(EMAIL);
		pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog resposta = aguardarAlerta(pergunta);
		// The server's reply repeats the email the instructions went to.
		assertEquals("Enviamos as instru\u00e7\u00f5es para " + EMAIL, shadowOf(resposta).getMessage().toString());
	}

	@Test
	public void logoutFromTheDrawerDropsTheUserAndTheirDataLeavesMeusDadosAndShowsLoginAgain() throws Exception {
		// The service sign-in happens before Home is built, so the drawer opens with a user.
		AdamaHFService.login(EMAIL, "segredo", true);
		// area(...) gives the user an AreasHF row, which logout must then remove.
		area("Norte");
		HomeActivity home = meusDados();
		Menu rodape = ((NavigationView) home.findViewById(R.id.navigation_drawer_bottom)).getMenu();
		// While a user is signed in, the drawer's footer hides the login item.
		assertFalse(rodape.findItem(R.id.nav_login).isVisible());

		home.onNavigationItemSelected(rodape.findItem(R.id.nav_logout));
		AlertDialog sair = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.deseja_sair), shadowOf(sair).getTitle().toString());
		// In this dialog the negative button is the one that confirms logging out.
		sair.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		aguardar(() -> rodape.findItem(R.id.nav_login).isVisible());
		assertFalse(rodape.findItem(R.id.nav_logout).isVisible());
		assertNull(AdamaHFApplication.getInstance().getUserLogado());
		assertEquals(0, User.count(User.class));
		assertEquals(0, AreasHF.count(AreasHF.class));
		// The stored login is cleared as well, so Splash has no account to sign in with.
		assertTrue(Pref.getString("LAST_LOGIN", "").isEmpty());
		// Home leaves Meus Dados and falls back to the targets fragment.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlvoFragment);
		assertEquals("", texto(home, R.id.tNomeNavDrawer));
	}

	@Test
	public void profileEditSavesTheNameAndTheCityPickedInTheSearchOnTheServer() throws Exception {
		AdamaHFService.login(EMAIL, "segredo", true);
		HomeActivity home = meusDados();
		// editar switches the profile into edit mode, and tapping the location then opens the city
		// picker.
		shadowOf(home).clickMenuItem(R.id.editar);
		home.findViewById(R.id.tLocalizacao).performClick();
		CidadesActivity cidades = abrir(CidadesActivity.class);
		escrever(cidades, R.id.tLocal, "curi");
		clicar(cidades, "Curitiba - PR");
		// Picking a city finishes the picker and sends the choice back to the profile.
		assertTrue(cidades.isFinishing());
		escrever(home, R.id.tNome, "Ana Maria");
		shadowOf(home).clickMenuItem(R.id.confirmar);

		// Saving runs in a task, and the drawer name updates only after it finishes.
		aguardar(() -> "Ana Maria".equals(texto(home, R.id.tNomeNavDrawer)));
		// A new login reloads the user from the server, so the fields checked below are the
		// server's values.
		assertTrue(AdamaHFService.login(EMAIL, "segredo", false).contains("sucesso"));
		User noServidor = AdamaHFApplication.getInstance().getUserLogado();
		assertEquals("Ana Maria", noServidor.nome);
		assertEquals("Curitiba - PR", noServidor.endereco);
		// SYNC_USER being false means no profile change is left waiting to be sent.
		assertFalse(Pref.getBoolean("SYNC_USER"));
	}

	@Test
	public void profileEditKeepsTheNameTypedWhenTheCityPickerReturns() throws Exception {
		AdamaHFService.login(EMAIL, "segredo", true);
		// The controller is kept so the test can pause and resume Home around the picker, as
		// happens when one screen covers another.
		ActivityController<HomeActivity> tela = homeController();
		HomeActivity home = tela.get();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meus_dados));
		aguardar(() -> home.findViewById(R.id.tLocalizacao) != null);
		shadowOf(home).clickMenuItem(R.id.editar);
		escrever(home, R.id.tNome, "Ana Maria");
		home.findViewById(R.id.tLocalizacao).performClick();
		tela.pause();
		CidadesActivity cidades = abrir(CidadesActivity.class);
		escrever(cidades, R.id.tLocal, "curi");
		clicar(cidades, "Curitiba - PR");
		// Home resumes after the picker finishes, and both the typed name and the picked city must
		// still be there.
		tela.resume();

		assertEquals("Ana Maria", texto(home, R.id.tNome));
		assertEquals("Curitiba - PR", texto(home, R.id.tLocalizacao));
	}

	@Test
	public void passwordChangeNeedsTheCurrentPasswordAndTheServerThenTakesTheNewOne() throws Exception {
		AdamaHFService.login(EMAIL, "segredo", true);
		shadowOf(meusDados()).clickMenuItem(R.id.alterar_senha);
		AlterarSenhaActivity tela = abrir(AlterarSenhaActivity.class);
		escrever(tela, R.id.tSenhaAtual, "errada");
		escrever(tela, R.id.tNovaSenha, "nova1");
		escrever(tela, R.id.tConfirmarSenha, "nova1");
		// The latest alert is noted before the tap, so a newer one can be told apart.
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		tela.findViewById(R.id.btnAlterar).performClick();
		// A wrong current password is refused on the screen itself, before any request is made.
		assertSame(antes, ShadowAlertDialog.getLatestAlertDialog()); // no task started

		escrever(tela, R.id.tSenhaAtual, "segredo");
		tela.findViewById(R.id.btnAlterar).performClick();
		AlertDialog resposta = aguardarAlerta(antes);
		assertEquals("Senha alterada com sucesso", shadowOf(resposta).getMessage().toString());
		resposta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK on the reply closes the password screen.
		aguardar(tela::isFinishing);
		// The old password is now refused.
		assertEquals("Senha incorreta", AdamaHFService.login(EMAIL, "segredo", false));
		assertTrue(AdamaHFService.login(EMAIL, "nova1", false).contains("sucesso"));
	}

	@Test
	public void passwordScreenRestoredWithNobodySignedInTakesTypingAndStaysDisabled() throws Exception {
		// A process restored on this screen has no signed-in user.
		AlterarSenhaActivity tela = Robolectric.buildActivity(AlterarSenhaActivity.class).setup().get();
		escrever(tela, R.id.tSenhaAtual, "segredo");
		// The button is never marked as selected without a signed-in user, even after a password
		// is typed.
		assertFalse(tela.findViewById(R.id.btnAlterar).isSelected());
	}

	// Home on the drawer's Meus Dados, whose first page is the profile.
	private static HomeActivity meusDados() throws Exception {
		// The profile page is ready once its location field exists.
		HomeActivity home = home();
		home.onNavigationItemSelected(gaveta(home, R.id.nav_meus_dados));
		aguardar(() -> home.findViewById(R.id.tLocalizacao) != null);
		return home;
	}

	private static AlertDialog entrar(LoginActivity login, String email, String senha) throws Exception {
		// The current alert is noted so that the wait returns only the reply to this attempt.
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		escrever(login, R.id.tEmail, email);
		escrever(login, R.id.tSenha, senha);
		login.findViewById(R.id.btnEntrar).performClick();
		return aguardarAlerta(antes);
	}

	// The alert a task shows when it ends: the latest one, after the given one, that is no progress dialog.
	private static AlertDialog aguardarAlerta(AlertDialog anterior) throws Exception {
		aguardar(() -> {
			AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
			// The alert must be newer than anterior and showing. ProgressDialog extends
			// AlertDialog, so the progress dialog each task shows first is excluded. If there has
			// never been an alert, both values are null and the check stops at the first test.
			return alerta != anterior && alerta.isShowing() && !(alerta instanceof ProgressDialog);
		});
		// The dialog is read again after the wait, which returns the one the condition accepted.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String titulo(AlertDialog alerta) {
		// Login's outcomes differ in the alert's title rather than in its message.
		return shadowOf(alerta).getTitle().toString();
	}
}
