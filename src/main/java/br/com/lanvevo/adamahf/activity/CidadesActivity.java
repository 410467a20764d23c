/*
 * Lets the user pick a city by name. Typing at least three characters starts a search task for
 * cities with that prefix, and the results fill a recycler list. Tapping a row posts the chosen
 * city on the application's event bus and closes the screen, so subscribers to that event receive
 * the pick.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.CidadeAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.utils.BaseTask;

import java.util.List;

public class CidadesActivity extends BaseActivity {

    /**
     * Names from the most recent search whose results were shown. The click handler reads the
     * tapped row from this list by position, so it must be the same list the adapter was built
     * over.
     */
    private List<String> cidades;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cidades);
        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.selecionar_local);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        EditText tLocal = (EditText) findViewById(R.id.tLocal);
        tLocal.addTextChangedListener(onTextChanged());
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
                String aux = s.toString();
                // A search starts only from three characters on. For example, "Cam" starts one,
                // while "Ca" starts none and leaves the previous results listed. Each later change
                // that still has three or more characters starts another search.
                if (aux.length() >= 3) {
                    startTask(buscaCidades(aux));
                }
            }
        };
    }

    private BaseTask buscaCidades(final String prefix) {
        return new BaseTask() {
            List<String> encontradas;

            @Override
            public void execute() throws Exception {
                // Kept in the task until its list is shown, so a search still running cannot
                // change the list the item click below reads.
                encontradas = AdamaHFService.getCidades(prefix);
            }

            @Override
            public void updateView() {
                // The finished search's list is published to the activity field in the same step
                // that builds the adapter over it, so the field and the shown rows are always the
                // same list.
                cidades = encontradas;
                recycler.setAdapter(new CidadeAdapter(cidades, new CidadeAdapter.Callback() {
                    @Override
                    public void onClickAdapter(int position) {
                        BusEvent.EventBusCity evt = new BusEvent.EventBusCity(cidades.get(position));
                        AdamaHFApplication.getInstance().getBus().post(evt);
                        // The screen closes right after posting, so the screen that opened it gets
                        // control back along with the bus event.
                        CidadesActivity.this.finish();
                    }
                }));
            }
        };
    }

}
