package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.view.View;

import br.com.lanvevo.adamahf.AdamaHFApplication;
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
				showForResult(LoginActivity.class, bundle, 333);
			}
		};

	}
}
