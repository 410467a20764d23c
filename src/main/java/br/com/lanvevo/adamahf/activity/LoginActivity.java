/*
 * Runs the sign-in screen: two text watchers keep isValidData in step with the email and password
 * fields, and the enter button starts the login task only while that flag is true. The login task
 * calls AdamaHFService.login in execute. Then updateView either posts a login bus event, sets
 * RESULT_OK and finishes, or shows an alert chosen from the reply text. The activity is registered
 * on the application bus from onCreate to onDestroy, and in that window the e-mail/password event
 * fills the fields and logs in. The forgotten-password flow asks for an e-mail in a dialog and
 * sends it through its own task.
 */
package br.com.lanvevo.adamahf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.EmailUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import com.squareup.otto.Subscribe;

public class LoginActivity extends BaseActivity {

	/**
	 * Intent extra key; when it is true on the launching intent, onCreate clicks the sign-up
	 * button at once, so the screen opens straight into CadastroActivity.
	 */
	public static final String CLICK_CADASTRAR = "CLICK_CADASTRAR" ;
	private EditText tEmail;
	private EditText tSenha;
	private int REQUEST_CODE_CADASTRO = 100;
	private View btnEntrar;
	/**
	 * Set only by the text watcher, so it stays false until the fields have been edited into a
	 * valid pair; a tap before any typing does nothing.
	 */
	private boolean isValidData;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		btnEntrar = 	findViewById(R.id.btnEntrar);
		btnEntrar.setOnClickListener(onClickEntrar());

        tEmail = (EditText) findViewById(R.id.tEmail);
        tEmail.addTextChangedListener(onTextChanged());
        tSenha = (EditText) findViewById(R.id.tSenha);
        tSenha.addTextChangedListener(onTextChanged());

        findViewById(R.id.btnEsqueciSenha).setOnClickListener(onClickEsqueciSenha());
        View btnCadastro = findViewById(R.id.btnCadastro);
        btnCadastro.setOnClickListener(onClickCadastrar());

        // This must come after setOnClickListener, otherwise performClick would find no listener
        // and the extra would have no effect.
        if(getIntent().getBooleanExtra(CLICK_CADASTRAR, false)){
            btnCadastro.performClick();
        }

		// Needed for onReciveBusEvent to be called; it is paired with unregister in onDestroy.
		AdamaHFApplication.getInstance().getBus().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		trackScreenMultipleHit(R.string.ga_screenName_login);
	}

    private View.OnClickListener onClickEntrar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidData){
                    startTask(taskLogin());
                }
            }
        };
    }

    private BaseTask taskLogin(){
        return taskLogin(false);
    }

    /**
     * isFromCadastro marks a login started by the sign-up event; in that case updateView posts
     * EventCloseAct before it handles the reply.
     */
    private BaseTask taskLogin(final boolean isFromCadastro) {
        return new BaseTask() {

            String login;

            @Override
            public void execute() throws Exception {
                // The e-mail is trimmed but the password is sent as typed, so spaces around the
                // password are kept.
                login = AdamaHFService.login(tEmail.getText().toString().trim(), tSenha.getText().toString(), true);
                // A null reply becomes an empty string so updateView can call contains and equals
                // safely; an empty reply ends in the generic error alert with empty text.
                login = login != null ? login : "";
            }

            @Override
            public void updateView() {
                if(isFromCadastro){
                    postBus(new BusEvent.EventCloseAct());
                }

                // Success is a substring match, so any reply containing "sucesso" counts; the two
                // known failure texts below must match exactly.
                if(login.contains("sucesso")){
					BusEvent.EventLogin bus = new BusEvent.EventLogin();
					postBus(bus);

                    trackEvent(getString(R.string.ga_category_login), getString(R.string.ga_action_entrar));

                    Bundle b = new Bundle() ;
                    b.putBoolean("fromLogin", true);

                    setResult(RESULT_OK);

					Bundle b2 = new Bundle();
					b2.putBoolean("KEY_IS_LOGIN", false);
					boolean preferenceDefault = true;
					// The tutorial opens unless SHOW_TUTORIAL_INTERNO has been stored as false;
					// with no stored value the default true shows it, with KEY_IS_LOGIN false in
					// b2.
					if(Pref.getBoolean("SHOW_TUTORIAL_INTERNO", preferenceDefault)) {
						show(TutorialActivity.class, b2);
					}
                    // Runs whether or not the tutorial opened, so a successful login always closes
                    // this screen.
                    finish();
                }else {
                    if(login.equals("Usuário não encontrado")){
                        AlertUtils.alert(LoginActivity.this, R.string.usuario_nao_encontrado, getString(R.string.verifique_email_corretamente) );
                    }else if(login.equals("Senha incorreta")){
                        AlertUtils.alert(LoginActivity.this, R.string.senha_incorreta, getString(R.string.verifique_senha_corretamente) );
                    }else {
                        // Any other reply is shown as-is under the generic error title.
                        AlertUtils.alert(LoginActivity.this, R.string.erro, login);
                    }
                }
            }

            @Override
            public boolean onError(Throwable e) {
                // Exceptions thrown in execute end here with a fixed message instead of the server
                // reply.
                AlertUtils.alert(LoginActivity.this, R.string.erro, "Erro ao tentar realizar o login!");
                return true;
            }
        };
    }

    private TextWatcher onTextChanged(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read on every change to either one, so the flag reflects the
                // current pair and not only the field that changed.
                String email = getTextString(R.id.tEmail);
                String senha = getTextString(R.id.tSenha);
                // The e-mail is trimmed before validation, so trailing spaces don't block it; an
                // empty password makes valid false whatever the e-mail.
                boolean valid = EmailUtils.validarEmail(email.trim()) && StringUtils.isNotEmpty(senha);
                // The selected state is only the visual cue; clicks are gated by isValidData.
                btnEntrar.setSelected(valid);
                isValidData = valid;
            }
        };
    }

    private View.OnClickListener onClickCadastrar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(CadastroActivity.class);
            }
        };
    }

    private View.OnClickListener onClickEsqueciSenha() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtils.alertText(LoginActivity.this, R.string.insira_email, R.string.msg_recebera_email, new AlertUtils.AlertTextCallback() {
                    @Override
                    public void onAlertText(String text) {
                        // The trimmed text is both validated and sent, so spaces around the typed
                        // e-mail never reach the service.
                        if(EmailUtils.validarEmail(text.trim())){
                            startTask(taskEsqueciSenha(text.trim()));
                        }else {
                            AlertUtils.alert(LoginActivity.this,
                                    R.string.email_invalido,
                                    R.string.verifique_email);
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a dialog with an e-mail input; OK calls the callback only for non-empty text, so an
     * empty entry closes the dialog with no effect, and Cancel just cancels it.
     */
    public static void alertText(Activity act, int title, int msg, final AlertUtils.AlertTextCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(title);
        builder.setMessage(msg);

        // Set up the input
        final EditText input = new EditText(act);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                if(StringUtils.isNotEmpty(text)){
                    callback.onAlertText(text);
                }
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private Task taskEsqueciSenha(final String email) {
        return new BaseTask() {

            String retorno;
            @Override
            public void execute() throws Exception {
                retorno = AdamaHFService.esqueciSenha(email, LoginActivity.this);
            }

            @Override
            public void updateView() {
                // A null reply shows the fixed text "ERRO"; otherwise the service reply itself is
                // the message.
                AlertUtils.alert(LoginActivity.this, retorno != null ? retorno : "ERRO");
            }
        };
    }
	/**
	 * Acts only when both email and senha are non-null: it opens CadastroSucessoActivity with
	 * them, fills the fields and logs in with isFromCadastro true. If either value is null, the
	 * event is ignored.
	 */
	@Subscribe
	public void onReciveBusEvent(final BusEvent.EventBusEmailSenha evt){
		Bundle b ;

		String email = evt.email;
		String password = evt.senha;

		b = new Bundle();
		if(email != null){
			b.putString("EMAIL", email);
			if( password != null){
				b.putString("PASSWORDS", password);
				show(CadastroSucessoActivity.class,b) ;
				// The fields must be filled before the task starts because taskLogin reads them in
				// execute; setting them also fires the watchers, which recompute isValidData.
				tEmail.setText(email);
				tSenha.setText(password);
				startTask(taskLogin(true));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdamaHFApplication.getInstance().getBus().unregister(this);
	}
}
