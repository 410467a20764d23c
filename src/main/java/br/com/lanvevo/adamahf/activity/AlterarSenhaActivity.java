/*
 * Lets the logged-in user change their password from a form with three fields. A shared text
 * watcher re-checks all three fields after each edit and uses the button's selected state as its
 * enabled flag. A click starts the background task only while the button is selected. The task
 * sends the old and new passwords to AdamaHFService.alterarSenha. Two known error texts appear as
 * error alerts, and any other reply appears in a confirm dialog whose buttons both close the
 * screen.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.User;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.StringUtils;

public class AlterarSenhaActivity extends BaseActivity {

	private EditText tSenhaAtual;
	private EditText tNovaSenha;
	private EditText tConfirmarSenha;
	private View btnAlterar;
	private boolean valoresValidos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterar_senha);

    	// setupToolbar installs R.id.toolbar as the action bar when none is set yet, so the bar
    	// fetched on the next line is the toolbar and gets the title here.
    	setupToolbar(R.id.toolbar);
    	ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {

			actionBar.setTitle(R.string.alterar_senha);

			// show back button on toolbar
        	// on back button press, it will navigate to parent activity
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setHomeButtonEnabled(true);
		}

        tSenhaAtual = (EditText)findViewById(R.id.tSenhaAtual);
        tNovaSenha = (EditText)findViewById(R.id.tNovaSenha);
        tConfirmarSenha = (EditText)findViewById(R.id.tConfirmarSenha);

        // Each field gets its own watcher, but every watcher checks all three fields, so editing
        // any one of them re-evaluates the button.
        tSenhaAtual.addTextChangedListener(onTextChanged());
        tNovaSenha.addTextChangedListener(onTextChanged());
        tConfirmarSenha.addTextChangedListener(onTextChanged());

        btnAlterar = findViewById(R.id.btnAlterar);
        btnAlterar.setOnClickListener(onClickAlterar());
	}


    @Override
    protected void onActionBarHomePressed() {
        finish();
    }


	private View.OnClickListener onClickAlterar() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The selected state is the validity flag set by afterTextChanged, so taps on an
				// invalid form do nothing.
				if(btnAlterar.isSelected()){
					startTask(taskAlterarSenha());
				}
			}
		};
	}


	private Task taskAlterarSenha() {
		return new BaseTask() {

			// Written in execute and read in updateView, which shows it as the message.
			String response;
			
			@Override
			public void execute() throws Exception {
				// Only the new and current values are sent; the confirmation field is checked only
				// locally by the watcher.
				String nova = getTextString(R.id.tNovaSenha);
				String antiga = getTextString(R.id.tSenhaAtual);
				response = AdamaHFService.alterarSenha(antiga, nova);
			}
			
			@Override
			public void updateView() {
				// An error is recognized only when the reply equals one of these two localized
				// strings exactly. Any other text counts as the result message, and OK and Cancel
				// both close the screen through onClickOk.
				if(response.equals(getString(R.string.msg_erro_rede_indisponivel)) || response.equals(getString(R.string.verifique_senha))){
					AlertUtils.alert(AlterarSenhaActivity.this, R.string.erro, response);
				} else {
					AlertUtils.alertConfirm(getContext(), response, R.string.ok, R.string.cancelar, onClickOk(), onClickOk());
				}
			}
			
			@Override
			public boolean onError(Throwable e) {
				// An exception thrown in execute ends here with a fixed message, and the screen
				// stays open.
				AlertUtils.alert(AlterarSenhaActivity.this, "Ocorreu um erro ao tentar alterar a sua senha");
				return true;
			}
			
		};
	}


	private Runnable onClickOk(){
		return new Runnable() {
			
			@Override
			public void run() {
				AlterarSenhaActivity.this.finish();
			}
		};
	}


	private TextWatcher onTextChanged() {
		return new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// The current password must match the one stored on the logged user. With nobody
				// logged in, as after the process is restored, nothing matches.
				User user = AdamaHFApplication.getInstance().getUserLogado();
				String senha = user != null ? user.senha : null;
				String senhaAtual = tSenhaAtual.getText().toString();
				String novaSenha = tNovaSenha.getText().toString();
				String confirmarSenha = tConfirmarSenha.getText().toString();
				
				// All three checks must hold. For example, with the right current password, a new
				// password "abcd" typed twice selects the button, but "abc" does not, because the
				// length must be over 3.
				btnAlterar.setSelected(StringUtils.equals(senhaAtual, senha) && 
						StringUtils.equals(novaSenha, confirmarSenha) && novaSenha.length() > 3);
			}
		};
	}
    
    

}
