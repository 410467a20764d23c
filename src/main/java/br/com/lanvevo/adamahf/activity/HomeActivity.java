/*
 * Hosts the home screen: a navigation drawer whose two menus swap fragments into one container,
 * plus the sync, update-check and logout flows started from it. onCreate builds the drawer and
 * shows either the target-identification fragment or the Meu Hortifruti fragment, depending on the
 * MEU_HF intent extra. onResume then sets the login-dependent footer items and checks for new data
 * while the application-wide first-time flag is set. For a logged-in user with network, it also
 * prompts a sync when the last one is over 30 days old. Background work runs as Task objects:
 * execute makes the service calls, while updateView and the error callbacks dismiss progress
 * dialogs and adjust the UI. Login and logout also travel over the Otto event bus, which the
 * activity joins in onCreate and leaves in onDestroy.
 */
package br.com.lanvevo.adamahf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.User;
import br.com.lanvevo.adamahf.domain.sync.AreaHfSync;
import br.com.lanvevo.adamahf.domain.sync.CulturaSync;
import br.com.lanvevo.adamahf.domain.sync.OperacaoAdicionadaSync;
import br.com.lanvevo.adamahf.fragment.AlvoFragment;
import br.com.lanvevo.adamahf.fragment.CotacaoFragment;
import br.com.lanvevo.adamahf.fragment.MeuHortifrutFragment;
import br.com.lanvevo.adamahf.fragment.MeusDadosFragment;
import br.com.lanvevo.adamahf.fragment.ProdutosAdamaFragment;
import br.com.lanvevo.adamahf.fragment.TutoriaisFragment;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.fragment.BaseFragment;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.KeyboardUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.TaskManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Preference key for the date string of the last successful sync; the sync task's updateView
	 * writes it and onResume reads it for the 30-day reminder.
	 */
	public static final String DATA_SYNC = "dataSync";
	/**
	 * navigationView is the drawer container. navViewHeader holds the destination menu, where item
	 * 0 is the target screen and item 1 Meu Hortifruti. navViewFooter holds the menu whose first
	 * three items follow login state.
	 */
	private NavigationView navigationView, navViewHeader, navViewFooter;
	/**
	 * Request code passed when LoginActivity is started for a result.
	 */
	public static final int requestCodeLogin = 333;
	/**
	 * Currently checked destination item; used to uncheck the previous item and to short-circuit a
	 * tap on the destination already shown.
	 */
	private MenuItem menuSelecionado;
	/**
	 * Limits the FORCE_SYNC intent extra to one sync per activity instance instead of one per
	 * onResume.
	 */
	private boolean firstTime = true;
	/**
	 * Read only in onResume with a user logged in: each set flag swaps in its fragment, then both
	 * are cleared.
	 */
	private boolean showMeusDadosFrag, showMeuHortifrutFrag;
	/**
	 * Task manager created by getUpdates for the data download; kept so onDestroy can release it.
	 */
	private TaskManager tm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		// The keyboard-closing listener is added first, then setDrawerListener registers the
		// toggle so the toolbar icon follows the drawer.
		drawer.addDrawerListener(onDrawerListener());
		drawer.setDrawerListener(toggle);
		// Matches the toolbar icon to the drawer's current open or closed state.
		toggle.syncState();

		navigationView = (NavigationView) findViewById(R.id.navigation_drawer_container);
		navViewHeader = (NavigationView) navigationView.findViewById(R.id.navigation_drawer);
		navViewFooter = (NavigationView) navigationView.findViewById(R.id.navigation_drawer_bottom);
		// Header and footer are separate NavigationViews nested in the container, so each needs
		// this activity as its item listener.
		navViewHeader.setNavigationItemSelectedListener(this);
		navViewFooter.setNavigationItemSelectedListener(this);

		// Lets the @Subscribe methods below receive name and login events until onDestroy
		// unregisters.
		registerBus(this);
		// A null tint list keeps the menu icons in their own colours instead of the default tint.
		navViewHeader.setItemIconTintList(null);
		navViewFooter.setItemIconTintList(null);

		// abre direto no Meu Hortifruti quando solicitado pela intent
		if (!getIntent().getBooleanExtra("MEU_HF", false))
		{
			BaseFragment fragment;
			fragment = new AlvoFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// commitNow applies the replace synchronously, so the fragment can be found by its tag
			// right away.
			ft.replace(R.id.container, fragment, AlvoFragment.KEY).commitNow();

			// Storing the matching header item lets a later tap on the same destination just close
			// the drawer.
			MenuItem item = navViewHeader.getMenu().getItem(0);
			item.setChecked(true);
			menuSelecionado = item;
		} else
		{
			BaseFragment fragment;
			fragment = new MeuHortifrutFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, fragment, MeuHortifrutFragment.KEY).commitNow();

			// Item 1 of the header menu is the Meu Hortifruti entry.
			MenuItem item = navViewHeader.getMenu().getItem(1);
			item.setChecked(true);
			menuSelecionado = item;
		}

		// exibe o vídeo uma única vez
		if(18 > Pref.getInt("FIRST_TIME", 0))
		{
			show(VideoActivity.class);
			// Once 18 is stored, the check above is false on every later launch, so the video
			// opens a single time.
			Pref.setInt("FIRST_TIME", 18);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to the screen, so footer visibility and the header name pick up
		// logins or logouts made elsewhere.
		User userLogado = AdamaHFApplication.getInstance().getUserLogado();
		TextView textView = (TextView) navViewHeader.getHeaderView(0).findViewById(R.id.tNomeNavDrawer);

		// Footer items 0 and 1 are for a logged-in user and item 2 for no user. The same three-way
		// toggle appears in the logout task and the EventLogin handler.
		MenuItem item0 = getMenu().getItem(0);
		MenuItem item1 = getMenu().getItem(1);
		MenuItem item2 = getMenu().getItem(2);

		if (AdamaHFApplication.getInstance().getFirstTimeHome())
		{
			// taskGetNewDados sets the first-time flag to false when it finishes or fails, so this
			// check stops after one round per activity instance.
			startTask(taskGetNewDados(), false);
		}

		if (userLogado != null)
		{
			item0.setVisible(true);
			item1.setVisible(true);
			item2.setVisible(false);

			if (textView != null)
			{
				textView.setText(userLogado.nome);
			}
			if (AndroidUtils.isNetworkAvailable(this))
			{
				// na primeira abertura, sincroniza caso ainda não tenha sincronizado
				if (AdamaHFApplication.getInstance().getFirstTimeHome())
				{
					// SYNCED is set true by a successful sync and false by logout, so a user who
					// logs in again is synced automatically here.
					boolean synced = Pref.getBoolean("SYNCED", false);
					if (!synced)
					{
						startTask(taskSyncDados(), false);
					}
				}

				// A missing key falls back to DateUtils.getDate(), the same value a successful
				// sync stamps, so with no sync on record the 30-day count starts now.
				String date = Pref.getString(DATA_SYNC, DateUtils.getDate());
				Date dateSync = DateUtils.toDate(date);
				//aqui ele exibe um dialog atualizando informações de 30 em 30 dias = 1 mês.
				if (dateSync != null)
				{
					// Example: a sync stamped on day 1 plus 30 gives day 31, and the dialog
					// appears only once the current time is after that. A string that fails to
					// parse gives null and skips the check.
					dateSync = DateUtils.addDia(dateSync, 30);
					boolean isMaiorQue30Dias = DateUtils.isMaior(new Date(), dateSync);
					if (isMaiorQue30Dias)
					{
						showSyncDialog();
					}
				}
				// The extra comes from the launching intent, which stays the same across resumes,
				// hence the firstTime guard.
				if (getIntent().getBooleanExtra("FORCE_SYNC", false) && firstTime)
				{
					startTask(taskSyncDados());
					firstTime = false;
				}
			}

			// Both flags are cleared after use, so each request swaps the fragment in only once.
			if (showMeusDadosFrag)
			{
				showMeusDadosFrag();
			}

			if (showMeuHortifrutFrag)
			{
				showMeuHortifrutFrag();
			}
			showMeuHortifrutFrag = false;
			showMeusDadosFrag = false;
		} else
		{
			// Without a logged-in user, the two user items are hidden and the third is shown
			// instead.
			item0.setVisible(false);
			item1.setVisible(false);
			item2.setVisible(true);
		}
	}

	/**
	 * The footer menu holds the login-dependent items at indices 0 to 2.
	 */
	private Menu getMenu()
	{
		return navViewFooter.getMenu();
	}

	@NonNull
	private DrawerLayout.DrawerListener onDrawerListener()
	{
		return new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// Called for every slide offset, so the soft keyboard closes as soon as the drawer
				// starts moving.
				KeyboardUtils.closeVirtualKeyboard(HomeActivity.this, drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{

			}

			@Override
			public void onDrawerClosed(View drawerView)
			{

			}

			@Override
			public void onDrawerStateChanged(int newState)
			{

			}
		};
	}

	/**
	 * Only the positive button starts a sync; cancelling leaves the stored date alone, so the
	 * prompt returns on the next onResume.
	 */
	private void showSyncDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atualuze_seus_dados);
		builder.setMessage(R.string.favor_fazer_sync);
		builder.setPositiveButton(R.string.sincronizar, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				startTask(taskSyncDados());
			}
		}).setNegativeButton(R.string.cancelar_caps, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed()
	{
		// When the drawer is already closed, back does nothing on this screen.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START))
		{
			drawer.closeDrawer(GravityCompat.START);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Handle navigation view item clicks here.
		BaseFragment fragment = null;
		int id = item.getItemId();
		String tag = "";

		// Login is an action, not a destination: onActivityResult handles the outcome and the
		// drawer stays open.
		if (id == R.id.nav_login)
		{
			showForResult(LoginActivity.class, requestCodeLogin);
		} else
		{
			// Sync and logout never change menuSelecionado or the container; only the second
			// switch acts on them.
			if (id != R.id.nav_sincronizar_dados && id != R.id.nav_logout)
			{
				if (menuSelecionado != null)
				{
					// Reselecting the current destination only closes the drawer and keeps it
					// checked, with no fragment replace.
					if (id == menuSelecionado.getItemId())
					{
						DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
						drawer.closeDrawer(GravityCompat.START);
						menuSelecionado.setChecked(true);
						return true;
					}
					menuSelecionado.setChecked(false);
				}
				menuSelecionado = item;

				// Each case reuses the fragment already registered under its tag and creates one
				// only if none exists. The same tag then goes into replace, so the next lookup
				// finds it.
				switch (id)
				{
					case R.id.nav_identificar_alvo:
						fragment = (BaseFragment) findFragmentByTag(AlvoFragment.KEY);
						if (fragment == null)
						{
							fragment = new AlvoFragment();
						}
						tag = AlvoFragment.KEY;
						break;
					case R.id.nav_meus_dados:
						fragment = (BaseFragment) findFragmentByTag(MeusDadosFragment.KEY);
						if (fragment == null)
						{
							fragment = new MeusDadosFragment();
						}
						tag = MeusDadosFragment.KEY;
						break;
					case R.id.nav_cotacao:
						fragment = (BaseFragment) findFragmentByTag(CotacaoFragment.KEY);
						if (fragment == null)
						{
							fragment = new CotacaoFragment();
						}
						tag = CotacaoFragment.KEY;
						break;
					case R.id.nav_meu_hort:
						fragment = (BaseFragment) findFragmentByTag(MeuHortifrutFragment.KEY);
						if (fragment == null)
						{
							fragment = new MeuHortifrutFragment();
							User logado = AdamaHFApplication.getInstance().getUserLogado();
							// The login tutorial opens only when the fragment is newly created,
							// nobody is logged in and SHOW_TUTORIAL_LOGIN is not false (default
							// true).
							if (logado == null && Pref.getBoolean("SHOW_TUTORIAL_LOGIN", true))
							{
								show(TutorialActivity.class);
							}
						}
						tag = MeuHortifrutFragment.KEY;

						break;
					case R.id.nav_video:
						fragment = (BaseFragment) findFragmentByTag(TutoriaisFragment.KEY);
						if (fragment == null)
						{
							fragment = new TutoriaisFragment();
						}
						tag = TutoriaisFragment.KEY;
						break;
					case R.id.nav_produtos_adama:
						// The products fragment uses a literal tag, which taskGetUpdate also uses
						// to find it for reloading.
						fragment = (BaseFragment) findFragmentByTag("ProdutosAdamaFragment");
						if (fragment == null)
						{
							fragment = new ProdutosAdamaFragment();
						}
						tag = "ProdutosAdamaFragment";
						break;
				}
				// An id without a case leaves fragment null, so the container is left as it was.
				if (fragment != null)
				{
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fragment, tag).commitNow();
				}
			}

			switch (id)
			{
				case R.id.nav_sincronizar_dados:
					startTask(taskSyncDados(), false);
					break;
				case R.id.nav_logout:
					showLogoutLoadingDialog();
					break;
			}


			// Every non-login tap that got this far closes the drawer; a reselect has already
			// returned.
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.closeDrawer(GravityCompat.START);
		}

		return true;
	}

	/**
	 * "Save and exit" syncs first with sair true, so logout runs only after the sync succeeds. The
	 * other button logs out at once without syncing.
	 */
	private void showLogoutLoadingDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.deseja_sair);
		builder.setCancelable(true);
		builder.setMessage(R.string.perder_dados);
		builder.setPositiveButton(R.string.salvar_sair, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				startTask(taskSyncDados(true), false);
			}
		}).setNegativeButton(R.string.sair_capital, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Runnable r = onClickSim();
				r.run();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@NonNull
	private Runnable onClickSim()
	{
		// Builds the Runnable that starts taskLogout through startTaskOffline.
		return new Runnable()
		{
			@Override
			public void run()
			{
				startTaskOffline(taskLogout());
			}
		};
	}

	private Task taskLogout()
	{

		return new BaseTask()
		{
			@Override
			public void execute() throws Exception
			{
				// Logout clears the stored credentials, resets SYNCED so the next login resyncs,
				// drops the in-memory user and deletes every stored User row.
				AdamaHFService.logout();
				Pref.setString("LAST_LOGIN", null);
				Pref.setString("LAST_PASSWORD", null);
				Pref.setBoolean("SYNCED", false);
				AdamaHFApplication.getInstance().setUserLogado(null);
				User.deleteAll(User.class);
			}

			@Override
			public void updateView()
			{
				// An empty string makes onReciveBus(EventBusString) clear the drawer's name field.
				BusEvent.EventBusString evtNome = new BusEvent.EventBusString("");
				Bus b = AdamaHFApplication.getInstance().getBus();
				b.post(evtNome);

				Fragment meusDados = findFragmentByTag(MeusDadosFragment.KEY);
				Fragment meuHF = findFragmentByTag(MeuHortifrutFragment.KEY);
				// If either login-bound fragment is still known to the manager, the container goes
				// back to the target fragment with header item 0 checked.
				if (meusDados != null || meuHF != null)
				{
					BaseFragment fragment;
					fragment = new AlvoFragment();
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.container, fragment, AlvoFragment.KEY).commitNow();

					MenuItem item = navViewHeader.getMenu().getItem(0);
					item.setChecked(true);
					menuSelecionado = item;
				}

				// Same footer toggle as the logged-out branch of onResume.
				MenuItem item0 = getMenu().getItem(0);
				MenuItem item1 = getMenu().getItem(1);
				MenuItem item2 = getMenu().getItem(2);

				item0.setVisible(false);
				item1.setVisible(false);
				item2.setVisible(true);
			}
		};
	}

	public Task taskSyncDados()
	{
		// Plain sync, with the success alert and SyncEvent at the end and no logout.
		return taskSyncDados(false);
	}

	/**
	 * sair picks the ending: true chains taskLogout after a successful sync, while false shows a
	 * success alert and posts SyncEvent.
	 */
	public Task taskSyncDados(final boolean sair)
	{
		return new BaseTask()
		{
			public boolean syncArea;
			public boolean syncCultura;
			public boolean syncOperacaoAdicionada;

			// Created with the task and shown in preExecute. updateView, onError and
			// onErrorNetworkUnavailable each dismiss it.
			ProgressDialog progress = new ProgressDialog(HomeActivity.this.getContext());

			@Override
			public void preExecute() throws Exception
			{
				super.preExecute();

				// Not cancelable, so the dialog stays up until the task ends one way or another.
				progress.setCancelable(false);
				progress.setIndeterminate(true);
				progress.setMessage("Salvando dados");
				progress.show();
			}

			@Override
			public void execute() throws Exception
			{
				// The three syncs run one after another, and an exception from any of them skips
				// every statement after it, including the user upload.
				syncCultura = AdamaHFServiceFelipe.sync(new CulturaSync(), true);
				syncArea = AdamaHFServiceFelipe.sync(new AreaHfSync(), true);
				syncOperacaoAdicionada = AdamaHFServiceFelipe.sync(new OperacaoAdicionadaSync(), true);
				// SYNC_USER marks profile changes still to send. It is cleared only when alterUser
				// returns true, so a failed upload is tried again on the next sync.
				boolean syncUser = Pref.getBoolean("SYNC_USER");
				if (syncUser)
				{
					User user = AdamaHFApplication.getInstance().getUserLogado();
					boolean result = AdamaHFService.alterUser(user);
					Pref.setBoolean("SYNC_USER",!result);

				}

			}

			@Override
			public void updateView()
			{
				progress.dismiss();
				// The new stamp restarts the 30-day reminder in onResume, and SYNCED stops the
				// first-time automatic sync.
				Pref.setString(DATA_SYNC, DateUtils.getDate());
				Pref.setBoolean("SYNCED", true);

				if (sair)
				{
					startTaskOffline(taskLogout());
				} else
				{
					AlertUtils.alert(HomeActivity.this.getActivity(), R.string.dados_sincronizados_sucesso);

					postBus(new BusEvent.SyncEvent()); // avisa a turma que o sync deu certo
				}
			}

			@Override
			public boolean onError(Throwable e)
			{
				// Network loss and any other error end the same way: the dialog closes and a retry
				// prompt appears.
				progress.dismiss();
				showErrorSync();
				return true;
			}

			@Override
			public boolean onErrorNetworkUnavailable()
			{
				progress.dismiss();
				showErrorSync();
				return true;
			}
		};
	}

	/**
	 * The retry button starts a plain taskSyncDados, so retrying after a failed "save and exit"
	 * syncs without logging out.
	 */
	private void showErrorSync()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ocorreu_erro_sincronizar);
		builder.setMessage(R.string.favor_verifique_conexao);
		builder.setCancelable(false).setPositiveButton(R.string.tentar_novamento, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						startTask(taskSyncDados());
					}
				};
				r.run();
			}
		}).setNegativeButton(R.string.cancelar_caps, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Error dialog for the data download; retry calls getUpdates again, which builds a fresh
	 * TaskManager.
	 */
	private void showOnErrorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ocorreu_erro_baixar);
		builder.setMessage(R.string.favor_verifique_conexao_e_espaco);
		builder.setPositiveButton(R.string.tentar_novamento, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						getUpdates();
					}
				};
				r.run();
			}
		}).setNegativeButton(R.string.cancelar_caps, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches the server's latest data-update stamp; if it differs from the one saved after the
	 * last download, asks before downloading.
	 */
	private Task taskGetNewDados()
	{
		return new br.lanvevo.task.BaseTask()
		{
			// Compared case-insensitively with the stored "DATA ATUALIZA" value; the two strings
			// must match exactly apart from case.
			String dataAtualizacao;

			@Override
			public void execute() throws Exception
			{
				dataAtualizacao = AdamaHFServiceFelipe.hasNewDados();
			}

			@Override
			public boolean onError(Throwable e)
			{
				// The flag is cleared on failure too, so later onResume calls on this instance
				// skip the check.
				AdamaHFApplication.getInstance().setFirstTimeHome(false);
				return true;
			}

			@Override
			public boolean onErrorNetworkUnavailable()
			{
				AdamaHFApplication.getInstance().setFirstTimeHome(false);
				return true;
			}

			@Override
			public void updateView()
			{
				AdamaHFApplication.getInstance().setFirstTimeHome(true);

				// With nothing stored yet, a built-in default string is compared instead.
				String lastUpdate = Pref.getString("DATA ATUALIZA", "23/11/2017 14:38:01");
				if (!StringUtils.equalsIgnoreCase(lastUpdate, dataAtualizacao))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
					builder.setTitle(R.string.ha_uma_atualizacao);
					builder.setMessage(R.string.pode_levar_minutos);
					builder.setCancelable(false).setPositiveButton(R.string.baixar, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							Runnable r = new Runnable()
							{
								@Override
								public void run()
								{
									getUpdates();
								}
							};
							r.run();
						}
					}).setNegativeButton(R.string.cancelar_caps, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// Cleared after the prompt decision, so later onResume calls skip both the update
				// check and the first-time automatic sync.
				AdamaHFApplication.getInstance().setFirstTimeHome(false);
			}
		};
	}

	private void getUpdates()
	{
		// Each call makes a new TaskManager and replaces the reference that onDestroy releases.
		tm = new TaskManager(this);
		TaskManager.TaskParams params = new TaskManager.TaskParams();
		tm.startTask(taskGetUpdate(), params);
	}

	/**
	 * A non-null result from the download is the new stamp and is saved as "DATA ATUALIZA"; null
	 * counts as failure and shows the error dialog.
	 */
	public Task taskGetUpdate()
	{
		return new BaseTask()
		{
			ProgressDialog pd;

			@Override
			public void preExecute() throws Exception
			{
				super.preExecute();

				// Built in preExecute here, unlike the sync task's dialog, which is built when the
				// task is created.
				pd = new ProgressDialog(HomeActivity.this.getContext());
				pd.setTitle(getString(R.string.atualizando_informacoes));
				pd.setMessage(getString(R.string.pode_levar_minutos));
				pd.setCancelable(false);
				pd.show();
			}

			private String retorno;

			@Override
			public void execute() throws Exception
			{
				retorno = AdamaHFService.fazUpdate();
			}

			@Override
			public void updateView()
			{
				pd.dismiss();

				if (retorno != null)
				{
					Pref.setString("DATA ATUALIZA", retorno);
					AlertUtils.alert(HomeActivity.this.getActivity(), R.string.dados_atualizados_sucesso);

					// Fragments the manager still holds reload, so they show the new data without
					// being reopened.
					AlvoFragment alvoFrag = (AlvoFragment) findFragmentByTag(AlvoFragment.KEY);
					if (alvoFrag != null)
					{
						alvoFrag.reloadData();
					}

					ProdutosAdamaFragment produtosFrag = (ProdutosAdamaFragment) findFragmentByTag("ProdutosAdamaFragment");
					if (produtosFrag != null)
					{
						produtosFrag.reloadData();
					}
				} else
				{
					showOnErrorDialog();
				}
			}

			@Override
			public boolean onError(Throwable e)
			{
				e.printStackTrace();
				pd.dismiss();
				showOnErrorDialog();
				return true;
			}
		};
	}

	@Subscribe
	public void onReciveBus(BusEvent.EventBusString evt)
	{
		String nome = evt.string;
		TextView textView = (TextView) navViewHeader.getHeaderView(0).findViewById(R.id.tNomeNavDrawer);

		if (StringUtils.isNotEmpty(nome))
		{
			User userLogado = AdamaHFApplication.getInstance().getUserLogado();
			if (userLogado != null && textView != null)
			{
				textView.setText(userLogado.nome);
			}
		} else
		{
			textView.setText("");
		}
	}

	@Subscribe
	public void onReciveBus(BusEvent.EventLogin evt)
	{
		MenuItem item0 = getMenu().getItem(0);
		MenuItem item1 = getMenu().getItem(1);
		MenuItem item2 = getMenu().getItem(2);

		item0.setVisible(true);
		item1.setVisible(true);
		item2.setVisible(false);

		MeusDadosFragment meusDados = (MeusDadosFragment) findFragmentByTag(MeusDadosFragment.KEY);
		MeuHortifrutFragment meuHF = (MeuHortifrutFragment) findFragmentByTag(MeuHortifrutFragment.KEY);

		if (meusDados != null)
		{
			meusDados.goneViewFragment(R.id.noUserLayout);
			meusDados.loadData();
		}

		if (meuHF != null)
		{
			meuHF.goneViewFragment(R.id.noUserLayout);
			meuHF.loadData();
		}

		User userLogado = AdamaHFApplication.getInstance().getUserLogado();
		TextView textView = (TextView) navViewHeader.getHeaderView(0).findViewById(R.id.tNomeNavDrawer);
		textView.setText(userLogado.nome);
		navViewFooter.setVisibility(View.VISIBLE);

		startTask(taskSyncDados());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any RESULT_OK is handled by running the EventLogin handler directly, without going
		// through the bus.
		if (resultCode == Activity.RESULT_OK)
		{
			onReciveBus(new BusEvent.EventLogin());
		}
	}

	private void showMeusDadosFrag()
	{
		// Reuses the tagged fragment if present. Unlike a drawer tap, this leaves the checked menu
		// item and menuSelecionado unchanged.
		BaseFragment fragment = (BaseFragment) findFragmentByTag(MeusDadosFragment.KEY);
		if (fragment == null)
		{
			fragment = new MeusDadosFragment();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String tag = MeusDadosFragment.KEY;
		ft.replace(R.id.container, fragment, tag).commitNow();
	}

	private void showMeuHortifrutFrag()
	{
		// Same pattern as showMeusDadosFrag, for the Meu Hortifruti fragment.
		BaseFragment fragment = (BaseFragment) findFragmentByTag(MeuHortifrutFragment.KEY);
		if (fragment == null)
		{
			fragment = new MeuHortifrutFragment();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		String tag = MeuHortifrutFragment.KEY;
		ft.replace(R.id.container, fragment, tag).commitNow();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterBus(this);
		// Setting the first-time flag back to true makes the next HomeActivity instance check for
		// new data again.
		AdamaHFApplication.getInstance().setFirstTimeHome(true);
		if (tm != null)
		{
			tm.onDestroy();
		}
	}
}
