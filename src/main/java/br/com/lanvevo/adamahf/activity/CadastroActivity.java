/*
 * Collects the name, e-mail, password, city and product opt-in, and lets the sign-up button act
 * only while the typed fields pass the checks. The form is sent with AdamaHFService.cadastro on a
 * background task. A reply containing "sucesso" posts the sign-in event, and any other reply or an
 * exception shows an error alert. The city and the close request both arrive as bus events, not as
 * activity results.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.vo.CadastroVO;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.EmailUtils;
import br.lanvevo.utils.StringUtils;

import com.squareup.otto.Subscribe;

/**
 * Sign-up. On success the e-mail and password go to LoginActivity as EventBusEmailSenha; it signs
 * in with them and posts EventCloseAct, which closes this screen. The city comes from
 * CidadesActivity as EventBusCity.
 */
public class CadastroActivity extends BaseActivity {

	/**
	 * Its selected state doubles as the enabled flag: clicks while it is unselected are ignored.
	 */
	private View btnCadastrar;
	private TextView tLocalizacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastro);

		setupToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.cadastro);
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// One watcher serves all three fields, because every change checks the whole form again.
		TextWatcher watcher = onTextChanged();
		((EditText) findViewById(R.id.tNome)).addTextChangedListener(watcher);
		((EditText) findViewById(R.id.tEmail)).addTextChangedListener(watcher);
		((EditText) findViewById(R.id.tSenha)).addTextChangedListener(watcher);

		tLocalizacao = (TextView) findViewById(R.id.tLocalizacao);
		tLocalizacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked city arrives later through onBusRecived(EventBusCity).
				show(CidadesActivity.class);
			}
		});

		btnCadastrar = findViewById(R.id.btnCadastrar);
		btnCadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnCadastrar.isSelected()) {
					startTask(taskCadastro());
				}
			}
		});

		// Registered here and unregistered in onDestroy, so the screen still gets the city and
		// close events while another screen is in front of it.
		registerBus(this);
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}

	private TextWatcher onTextChanged() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button works, as on the login screen, only while its state is selected.
				boolean valid = StringUtils.isNotEmpty(getTextString(R.id.tNome).trim())
						&& EmailUtils.validarEmail(getTextString(R.id.tEmail).trim())
						&& StringUtils.isNotEmpty(getTextString(R.id.tSenha));
				// Name and e-mail are trimmed before they are checked, but the password is not, so
				// a password of only spaces still counts as filled.
				btnCadastrar.setSelected(valid);
			}
		};
	}

	private Task taskCadastro() {
		// The values are read on the UI thread when the task is built, and execute only uses these
		// finals.
		final String email = getTextString(R.id.tEmail).trim();
		final String senha = getTextString(R.id.tSenha);
		// The location label is sent with whatever text it shows at that moment.
		final CadastroVO cadastro = new CadastroVO(getTextString(R.id.tNome).trim(), email, senha,
				tLocalizacao.getText().toString(), ((CheckBox) findViewById(R.id.cbProdutosAdama)).isChecked());
		return new BaseTask() {
			String retorno;

			@Override
			public void execute() throws Exception {
				retorno = AdamaHFService.cadastro(cadastro);
			}

			@Override
			public void updateView() {
				// A null reply from the service goes to the alert with the generic sign-up error,
				// and so does a reply without "sucesso".
				if (retorno != null && retorno.contains("sucesso")) {
					postBus(new BusEvent.EventBusEmailSenha(email, senha));
				} else {
					AlertUtils.alert(CadastroActivity.this, R.string.erro, retorno != null ? retorno : getString(R.string.erro_cadastro));
				}
			}

			@Override
			public boolean onError(Throwable e) {
				AlertUtils.alert(CadastroActivity.this, R.string.erro, getString(R.string.erro_cadastro));
				return true;
			}
		};
	}

	@Subscribe
	public void onBusRecived(BusEvent.EventBusCity evt) {
		// A null city leaves the label unchanged.
		if (evt.string != null) {
			tLocalizacao.setText(evt.string);
		}
	}

	@Subscribe
	public void onBusRecived(BusEvent.EventCloseAct evt) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBus(this);
	}
}
