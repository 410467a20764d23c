/*
 * Read-only confirmation screen: it shows the e-mail and password from the EMAIL and PASSWORDS
 * extras and finishes when OK is tapped, which leaves the screen below it in front.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.view.View;

import br.com.lanvevo.adamahf.R;

/**
 * Confirms the sign-up with the access data LoginActivity passes as EMAIL and PASSWORDS.
 */
public class CadastroSucessoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro_sucesso);

		setText(R.id.tEmail, getIntent().getStringExtra("EMAIL"));
		setText(R.id.tSenha, getIntent().getStringExtra("PASSWORDS"));
		View btnOk = findViewById(R.id.btnOk);
		// Always ready, so bg_botao shows it green.
		btnOk.setSelected(true);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
