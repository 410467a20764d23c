package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.HomeActivity;
import br.com.lanvevo.adamahf.activity.LoginActivity;

public class BaseFragment extends br.lanvevo.fragment.BaseFragment {

	public BaseFragment() {
	}

	public void goneViewFragment(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * A host's noUserLayout: its login button opens LoginActivity, and it shows only while nobody is
	 * signed in. Returns whether somebody is signed in.
	 */
	protected boolean setupNoUserLayout() {
		View btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onClickLogin());
		// Always ready, so bg_botao shows it green.
		btnLogin.setSelected(true);
		if (AdamaHFApplication.getInstance().getUserLogado() == null) {
			showView(R.id.noUserLayout);
			return false;
		}
		goneView(R.id.noUserLayout);
		return true;
	}

	/**
	 * The two tabbed pages of a host (Meu Hortifruti, Meus Dados), titled by string resources.
	 */
	protected FragmentPagerAdapter getDuasPaginas(final Fragment primeira, final int tituloPrimeira, final Fragment segunda, final int tituloSegunda) {
		return new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? primeira : segunda;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? tituloPrimeira : tituloSegunda);
			}
		};
	}

	/**
	 * Returns a listener that opens LoginActivity for result with request code 333 only when no
	 * user is logged in; otherwise the click does nothing.
	 */
	public View.OnClickListener onClickLogin() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AdamaHFApplication.getInstance().getUserLogado() != null) {
					return;
				}
				Bundle bundle = new Bundle();
				showForResult(LoginActivity.class, bundle, HomeActivity.requestCodeLogin);
			}
		};

	}
}
