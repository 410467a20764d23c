/*
 * Shows the signed-in user's crops and areas as two pager pages tied to the tabs, plus a floating
 * button that opens CadastrarCulturaActivity. The editar flag is the shared edit state: the
 * options menu toggles it, hides the button while editing and tells both pages to redraw through
 * dataChange. The pages read the flag back through isEditar, because they are created with this
 * fragment as their listener. loadData runs on every resume and builds the pages only once, when
 * the pager has no adapter yet.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.CadastrarCulturaActivity;
import br.com.lanvevo.adamahf.listeners.MeuHortifrutFragmentListener;

/**
 * Meu Hortifruti: the user's areas by crop (MinhaCulturaFragment) and by area (MinhaAreasFragment),
 * the edit mode both read through isEditar, and the button that adds a crop to an area. Without a
 * signed-in user only noUserLayout shows.
 */
public class MeuHortifrutFragment extends BaseFragment implements MeuHortifrutFragmentListener {

	public static final String KEY = MeuHortifrutFragment.class.getSimpleName();

	private ViewPager viewPager;
	private FloatingActionButton fab;
	private MinhaCulturaFragment minhaCulturaFragment;
	private MinhaAreasFragment minhaAreasFragment;
	/**
	 * False by default. While it is true, the fab is hidden and the menu shows confirmar instead
	 * of editar.
	 */
	private boolean editar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meu_hortifruti, container, false);
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(CadastrarCulturaActivity.class);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.meu_hortifruti);
		}
		loadData();
	}

	/**
	 * Shows the signed-in user's lists, or noUserLayout when nobody is signed in.
	 */
	public void loadData() {
		// When nobody is signed in, the method returns here and leaves the pager without an
		// adapter, so a resume after sign-in still builds the pages.
		if (!setupNoUserLayout()) {
			return;
		}
		// The pages are created once. Later resumes keep them, so minhaCulturaFragment and
		// minhaAreasFragment stay the same objects that the menu handler calls.
		if (viewPager.getAdapter() == null) {
			minhaCulturaFragment = MinhaCulturaFragment.newInstance(this);
			minhaAreasFragment = MinhaAreasFragment.newInstance(this);
			viewPager.setAdapter(getDuasPaginas(minhaCulturaFragment, R.string.por_cultura, minhaAreasFragment, R.string.por_area));
		}
		showFab(!editar);
		// Rebuilds the menu so it appears now that a user is signed in, with the item that matches
		// editar.
		getBaseActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu handler dereferences the page fields, which are only set once loadData has
		// built the pager for a signed-in user.
		if (AdamaHFApplication.getInstance().getUserLogado() != null) {
			inflater.inflate(R.menu.menu_meu_hortifruti, menu);
			// Exactly one of the two items shows: editar outside edit mode, confirmar during it.
			menu.findItem(R.id.editar).setVisible(!editar);
			menu.findItem(R.id.confirmar).setVisible(editar);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items toggle the same flag: editar enters edit mode and confirmar leaves it.
		if (item.getItemId() == R.id.editar || item.getItemId() == R.id.confirmar) {
			// Both lists redraw their rows, which show the delete button while editing.
			editar = !editar;
			showFab(!editar);
			minhaCulturaFragment.dataChange();
			minhaAreasFragment.dataChange();
			getBaseActivity().invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showFab(boolean show) {
		fab.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isEditar() {
		return editar;
	}
}
