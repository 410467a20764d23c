/*
 * Screen with two tabs that share one area: tab 0 shows the child IdentificacaoFragment placed in
 * containerCultura, and tab 1 shows a RecyclerView of targets. The target list is loaded through a
 * task whose execute fills alvos from AdamaHFServiceFelipe.getAlvosBD and whose updateView builds
 * the adapter from that list. The alvos field also serves as the "already loaded" flag, and both
 * the tab listener and reloadData check it. Tapping a target puts it, serialized under Alvo.KEY,
 * into the bundle that opens EscolherCulturaDetalheAlvoActivity.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.EscolherCulturaDetalheAlvoActivity;
import br.com.lanvevo.adamahf.adapter.AlvoAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import java.util.List;

/**
 * "Identificar alvo": by crop (IdentificacaoFragment) or by target (every target, then the crop in
 * EscolherCulturaDetalheAlvoActivity), one tab each.
 */
public class AlvoFragment extends br.lanvevo.fragment.BaseFragment implements AlvoAdapter.Callback {

	public static final String KEY = AlvoFragment.class.getSimpleName();

	private IdentificacaoFragment identificacaoFragment;
	private RecyclerView recyclerAlvos;
	/**
	 * Null until the first load sets it. That null is what makes the by-target tab start the load,
	 * and what keeps reloadData from loading targets nobody has looked at.
	 */
	private List<Alvo> alvos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alvo, container, false);
		recyclerAlvos = (RecyclerView) view.findViewById(R.id.recyclerAlvos);
		recyclerAlvos.setLayoutManager(new LinearLayoutManager(getContext()));

		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.por_cultura));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.por_alvo));
		tabLayout.addOnTabSelectedListener(onTabSelected());

		// Look up the child first so that a recreated view reuses the fragment the child manager
		// restored, instead of adding a second one to containerCultura.
		identificacaoFragment = (IdentificacaoFragment) getChildFragmentManager().findFragmentById(R.id.containerCultura);
		if (identificacaoFragment == null) {
			identificacaoFragment = new IdentificacaoFragment();
			getChildFragmentManager().beginTransaction().add(R.id.containerCultura, identificacaoFragment).commit();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.identificar_alvo);
		}
	}

	private TabLayout.OnTabSelectedListener onTabSelected() {
		return new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 is the by-crop tab, added first; any other position is the by-target
				// tab. The two views are swapped by visibility, so the child fragment keeps its
				// state.
				if (tab.getPosition() == 0) {
					showView(R.id.containerCultura);
					goneView(recyclerAlvos);
				} else {
					goneView(R.id.containerCultura);
					showView(recyclerAlvos);
					// The targets are read the first time their tab is opened.
					if (alvos == null) {
						startTaskOffline(taskGetAlvos());
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		};
	}

	/**
	 * execute assigns alvos before updateView reads it, so the adapter is always built from the
	 * list that was just read.
	 */
	private Task taskGetAlvos() {
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				alvos = AdamaHFServiceFelipe.getAlvosBD();
			}

			@Override
			public void updateView() {
				recyclerAlvos.setAdapter(new AlvoAdapter(alvos, AlvoFragment.this));
			}
		};
	}

	/**
	 * After a catalogue update: the crops again, and the targets if their tab was opened.
	 */
	public void reloadData() {
		// identificacaoFragment is only assigned in onCreateView, so this relies on the view
		// having been created.
		identificacaoFragment.reloadData();
		if (alvos != null) {
			startTaskOffline(taskGetAlvos());
		}
	}

	@Override
	public void onClickAdapter(Alvo alvo) {
		Bundle b = new Bundle();
		b.putSerializable(Alvo.KEY, alvo);
		show(EscolherCulturaDetalheAlvoActivity.class, b);
	}
}
