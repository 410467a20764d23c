/*
 * Two-page pager of the signed-in user's data, tied to the tabs. loadData runs on every resume and
 * builds the pages only once, giving each page this fragment as its callback. whoIsVisible returns
 * the pager's current index, which follows the order passed to getDuasPaginas.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.R;

/**
 * Meus dados: the profile (page 0, MeuCadastroFragment) and the areas (page 1,
 * MeusDadosAreasFragment); each page asks whoIsVisible before it changes the toolbar. Without a
 * signed-in user only noUserLayout shows.
 */
public class MeusDadosFragment extends BaseFragment implements MeuCadastroFragment.Callback, MeusDadosAreasFragment.Callback {

	public static final String KEY = MeusDadosFragment.class.getSimpleName();

	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meus_dados, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.meus_dados);
		}
		loadData();
	}

	/**
	 * Shows the signed-in user's pages, or noUserLayout when nobody is signed in.
	 */
	public void loadData() {
		// When setupNoUserLayout returns false, the pager is left without an adapter, so a later
		// resume after sign-in still builds both pages.
		if (!setupNoUserLayout()) {
			return;
		}
		if (viewPager.getAdapter() == null) {
			MeuCadastroFragment meuCadastroFragment = new MeuCadastroFragment();
			meuCadastroFragment.setCallback(this);
			MeusDadosAreasFragment meusDadosAreasFragment = new MeusDadosAreasFragment();
			meusDadosAreasFragment.setCallback(this);
			viewPager.setAdapter(getDuasPaginas(meuCadastroFragment, R.string.meu_cadastro, meusDadosAreasFragment, R.string.minhas_areas));
		}
	}

	/**
	 * A page compares this with its own index; for example, it is 1 while the areas page is on
	 * screen.
	 */
	@Override
	public int whoIsVisible() {
		return viewPager.getCurrentItem();
	}
}
