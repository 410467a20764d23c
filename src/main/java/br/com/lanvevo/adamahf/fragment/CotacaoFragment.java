/*
 * Shows the CEAGESP quotation screen. On resume, if no quotation is held yet, a task fetches one
 * through AdamaHFServiceFelipe and passes it to CotacaoCeagespAdapter, which fills the ViewPager
 * that the TabLayout mirrors as tabs. The load flag is worked out in onCreateView from the
 * "COTACAO_DIA" preference and tells the fetch whether today's date differs from the last day that
 * gave a non-empty result. Each page change reports one analytics screen per tab, and the menu's
 * info item opens a notice alert.
 */
package br.com.lanvevo.adamahf.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.CotacaoCeagespAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.vo.CotacaoVO;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.Pref;

public class CotacaoFragment extends br.lanvevo.fragment.BaseFragment {

	public static final String KEY = CotacaoFragment.class.getSimpleName();

	private Task task;
	/**
	 * Result of the last fetch. When it is null or empty, onResume starts a new task, so a
	 * non-empty result is kept across resumes and is not fetched again.
	 */
	private CotacaoVO cotacao;
	private CotacaoCeagespAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Passed to getCotacoes. updateView sets it to false after every completed fetch, whatever the
	 * result.
	 */
	private boolean load;

	public CotacaoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cotacao, container, false);
		setHasOptionsMenu(true);

		// Titulo da Toolbar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
            actionBar.setTitle(R.string.cotacao_ceagesp);
        }
		
		// viewPage
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(onPageChangeListener());

		// Tab Layout
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager, true);
		
		// Recarrega a cotacao apenas uma vez por dia
		String date = DateUtils.getDate();
		String lastDay = Pref.getString("COTACAO_DIA");
		// Example: with "COTACAO_DIA" holding yesterday's date, or never stored and so null,
		// equals fails and load is true. Once updateView has stored today's date after a non-empty
		// result, a later onCreateView on the same day gets false.
		load = !date.equals(lastDay);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreateView, so viewPager and load are already set when the task uses them.
		if(cotacao == null || cotacao.isEmpty()){
			task = taskGetCotacao();			
			startTaskOfflineParallel(task, false);
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 match the four tab screen names. Any other position sends no
				// hit.
				switch (position) {
				case 0:
					trackScreenMultipleHit(R.string.ga_screenName_ceagesp_frutas);
					break;
				case 1:
					trackScreenMultipleHit(R.string.ga_screenName_ceagesp_verdura);
					break;
				case 2:
					trackScreenMultipleHit(R.string.ga_screenName_ceagesp_legumes);
					break;
				case 3:
					trackScreenMultipleHit(R.string.ga_screenName_ceagesp_diversos);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_fragment_ceagesp, menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The info item shows the notice but still falls through to the superclass, so the return
		// value comes from there.
		if(item.getItemId() == R.id.ic_info){
			AlertUtils.alert(getActivity(), R.string.aviso_cotacao);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private Task taskGetCotacao() {
		return new BaseTask() {
			DrawerLayout drawer;
			public Drawable navigationIcon;
			
			ProgressDialog progress = new ProgressDialog(CotacaoFragment.this.getContext());

			@Override
			public void preExecute() throws Exception {
				super.preExecute();
				goneView(R.id.tServicoIndisponivel);
				// While loading, the drawer is locked closed and the toolbar's navigation icon is
				// saved and removed so the menu cannot be opened; updateView and onError restore both.
				drawer = (DrawerLayout) getBaseActivity().findViewById(R.id.drawer_layout);
				if(drawer != null) {
					drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
					Toolbar t = ((Toolbar) drawer.findViewById(R.id.toolbar));
					navigationIcon = t.getNavigationIcon();
					t.setNavigationIcon(null);
				}
				
				showView(R.id.progressCotacoes);
				
			}

			@Override
			public void execute() throws Exception {
				// Only stores the result in the fragment field. Every view change waits for
				// updateView.
				cotacao = AdamaHFServiceFelipe.getCotacoes(load);
			}

			@Override
			public void updateView() {
				
				CotacaoFragment.this.load=false;
				// A non-empty result records today as the last fetch day and builds a new adapter
				// over it. A null or empty result shows the unavailable message and hides the data
				// bar instead, leaving "COTACAO_DIA" unchanged, so the next onCreateView asks to
				// load again.
				if (cotacao != null && !cotacao.isEmpty()) {
					Pref.setString("COTACAO_DIA", DateUtils.getDate());
					adapter = new CotacaoCeagespAdapter(getChildFragmentManager(), cotacao);
					viewPager.setAdapter(adapter);
					// Shows the "lastUpdate" preference, or "---" when it has never been set.
					setText(R.id.tUltAtualizacao, Pref.getString("lastUpdate", "---"));
				} else {
					showView(R.id.tServicoIndisponivel);
					goneView(R.id.tBarDados);
				}

				if (drawer != null) {
					drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					Toolbar t = ((Toolbar) drawer.findViewById(R.id.toolbar));
					t.setNavigationIcon(navigationIcon);
				}

				goneView(R.id.progressCotacoes);
			}

			@Override
			public boolean onError(Throwable e) {
				// Mirrors the empty-result branch of updateView, unlocks the drawer and restores the
				// navigation icon so the screen is not left locked after a failure.
				showView(R.id.tServicoIndisponivel);
				goneView(R.id.tBarDados);
				if (drawer != null) {
					// Unlike updateView, this path also makes the drawer visible.
					drawer.setVisibility(View.VISIBLE);
					drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					Toolbar t = ((Toolbar) drawer.findViewById(R.id.toolbar));
					t.setNavigationIcon(navigationIcon);
				}

				goneView(R.id.progressCotacoes);
				// The return value is whatever the base task's onError returns.
				return super.onError(e);
			}
		};
	}

}
