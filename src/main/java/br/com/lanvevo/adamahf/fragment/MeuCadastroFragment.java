/*
 * Shows and edits the signed-in user's profile: email, name and location. The options menu
 * switches isEditMode; while it is on, the fields are enabled and tapping the location opens
 * CidadesActivity, whose chosen city comes back as an EventBusCity on the application bus.
 * Confirming copies email, password and server id from the signed-in user, takes name and location
 * from the fields, and saves the result in a background task. That task then posts the new name on
 * the same bus. The fragment registers on the bus when its view is created and unregisters when
 * the view is destroyed.
 */
package br.com.lanvevo.adamahf.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.activity.AlterarSenhaActivity;
import br.com.lanvevo.adamahf.activity.CidadesActivity;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.User;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.NetworkUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.utils.ToastUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class MeuCadastroFragment extends br.lanvevo.fragment.BaseFragment {

    /**
     * Public; read by onResume, onResumeFromViewPager, onCreateOptionsMenu and the location click
     * handler, and changed within this class only by onOptionsItemSelected.
     */
    public boolean isEditMode;
    private TextView tNome;
    private TextView tLocalizacao;
    /**
     * Must be set before onResume runs while isEditMode is true, since onResume then calls
     * whoIsVisible on it; when isEditMode is false the && stops before the call.
     */
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meu_cadastro, container, false);
        tNome = (EditText) view.findViewById(R.id.tNome);
        tLocalizacao = (TextView) view.findViewById(R.id.tLocalizacao);
        tLocalizacao.setOnClickListener(onClickLocalizacao());
        setHasOptionsMenu(true);
        AdamaHFApplication.getInstance().getBus().register(this);
        return view;
    }

    public interface Callback {
        int whoIsVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editing title is shown only when whoIsVisible returns 0; otherwise the plain title
        // is set, even in edit mode.
        if (isEditMode && callback.whoIsVisible() == 0) {
            getSupportActionBar().setTitle(R.string.editando_meus_dados);
            if(tNome != null) {
                tNome.setSelected(true);
            }
        } else {
            getSupportActionBar().setTitle(R.string.meus_dados);
        }
        User userLogado = AdamaHFApplication.getInstance().getUserLogado();
        if (userLogado != null) {
            setText(R.id.tEmail, userLogado.email);
            // While editing, the name typed so far is kept, as after a return from the city
            // picker.
            if (!isEditMode) {
                setText(R.id.tNome, userLogado.nome);
            }
            // The location is filled from the profile only while the field is empty, so a city
            // received from the picker survives the resume that follows.
            if (StringUtils.isEmpty(tLocalizacao.getText().toString())) {
                setText(R.id.tLocalizacao, userLogado.endereco);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onResumeFromViewPager() {
        super.onResumeFromViewPager();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isEditMode) {
            actionBar.setTitle(R.string.editando_meus_dados);
        } else if (actionBar != null) {
            actionBar.setTitle(R.string.meus_dados);
        }
    }

    private View.OnClickListener onClickLocalizacao() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    show(CidadesActivity.class);
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_meu_cadastro, menu);

        if (isEditMode) {
            // Menu entries are addressed by position: the first is shown outside edit mode and the
            // second during it. invalidateOptionsMenu in onOptionsItemSelected makes this run
            // again after each switch.
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editar) {
            // The expression equals !isEditMode, so this flips the flag just as the confirm branch
            // does.
            isEditMode = !isEditMode ? true : false;
            getSupportActionBar().setTitle(R.string.editando_meus_dados);
            tNome.setEnabled(true);
            tLocalizacao.setEnabled(true);
            getBaseActivity().invalidateOptionsMenu();
            if(tNome != null) {
                tNome.setSelected(true);
            }
        } else if (item.getItemId() == R.id.confirmar) {
            isEditMode = !isEditMode;
            getSupportActionBar().setTitle(R.string.meus_dados);
            tNome.setEnabled(false);
            tLocalizacao.setEnabled(false);
            getBaseActivity().invalidateOptionsMenu();
            // The saved User is a new object: only email, password and server id come from the
            // signed-in user, and fields not set here keep what a new User starts with. userLogado
            // must not be null here.
            User userLogado = AdamaHFApplication.getInstance().getUserLogado();
            User u = new User();
            u.email = userLogado.email;
            u.nome = tNome.getText().toString();
            u.endereco = tLocalizacao.getText().toString();
            u.senha = userLogado.senha;
            u.setIdServer(userLogado.getIdServer());
            if(tNome != null) {
                tNome.setSelected(false);
            }
            startTaskOffline(taskSaveUser(u));

        } else if (item.getItemId() == R.id.alterar_senha) {
            // Changing the password opens only with a network connection; otherwise an error alert
            // is shown instead.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                show(AlterarSenhaActivity.class);
            } else {
                AlertUtils.alert(getActivity(), R.string.erro, R.string.sem_rede_disponivel);
            }
        } else {
            // Items not handled here go to the superclass; handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private Task taskSaveUser(final User u) {
        return new BaseTask() {
            private boolean result;

            @Override
            public void execute() throws Exception {
                result = AdamaHFService.alterUser(u);
            }

            @Override
            public void updateView() {
                // A false result from alterUser keeps the change local, shows a toast and sets the
                // SYNC_USER preference.
                if (!result) {
                    ToastUtils.toast(getActivity(), R.string.falha_ao_salvar_servidor);
                    // Mark the user for a later sync with the server
                    Pref.setBoolean("SYNC_USER", true);
                }
                // Posted on success and failure alike, carrying the name just saved to other bus
                // subscribers.
                BusEvent.EventBusString evt = new BusEvent.EventBusString(u.nome);
                Bus bus = AdamaHFApplication.getInstance().getBus();
                bus.post(evt);
            }
        };
    }

    @Subscribe
    public void onBusRecived(BusEvent.EventBusCity evt) {

        String string = evt.string;
        // A null city leaves the current text unchanged.
        if (string != null) {
            tLocalizacao.setText(string);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdamaHFApplication.getInstance().getBus().unregister(this);
    }
}
