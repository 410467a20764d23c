/*
 * Lists the crops affected by a target so the user can pick one and open the target's details for
 * that crop. onCreate reads the Alvo from "alvoKey" and sets up a linear list. onResume starts a
 * task that loads the crops, but only while the list is empty. A tap passes the chosen Cultura and
 * the Alvo to DetalheAlvoActivity. The list field is shared: the task fills it and onClickAdapter
 * reads from it by position.
 */
package br.com.lanvevo.adamahf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.CulturaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import java.util.List;

/**
 * Selecionar a cultura e depois ir para o detalhe do alvo
 */
public class EscolherCulturaDetalheAlvoActivity extends BaseActivity implements CulturaAdapter.Callback  {
    RecyclerView recycler;
    /**
     * Filled by the loading task and null until the first load finishes.
     */
    List<Cultura> list;
    Alvo alvo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escolher_cultura_detalhe_alvo);

        setupToolbar(R.id.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.selecionar_cultura);
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent i = getIntent();
        alvo = (Alvo) i.getSerializableExtra("alvoKey");

        recycler = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(llm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading only while the list is empty lets the screen reuse the crops it already has when
        // the user comes back from the detail screen, instead of querying again.
        if (list == null || list.size() == 0) {
            startTaskOffline(taskGetCulturasAfetadasAlvo());
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private Task taskGetCulturasAfetadasAlvo(){
        // execute runs the query into list; updateView then either binds an adapter or hides the
        // list and shows the no-data message.
        return new BaseTask() {
            @Override
            public void execute() throws Exception{
                list = AdamaHFService.getCulturasAfetadasAlvo(alvo);
            }
            public void updateView(){
            if(list != null && list.size() > 0){
                // The adapter gets this activity as its Callback, so taps on a row arrive in
                // onClickAdapter.
                CulturaAdapter adapter = new CulturaAdapter(list, EscolherCulturaDetalheAlvoActivity.this, true);
                recycler.setAdapter(adapter);
            }else{
                // A null or empty result hides the recycler and shows tSemDados in its place.
                goneView(recycler);
                showView(R.id.tSemDados);
            }
            }
        };
    }

    @Override
    public void onClickAdapter(int position) {
        Bundle b = new Bundle();
        // position indexes the same list the adapter was built from.
        Cultura cultura = list.get(position);
        b.putSerializable("CULTURA", cultura);
        b.putSerializable("alvoKey", alvo);
        // Sends two analytics events: the crop choice labelled with the crop name, then the target
        // choice, whose action text has the crop name appended and whose label is the target name.
        trackEvent(getString(R.string.ga_category_alvo),getString(R.string.ga_action_selecionar_cultura),cultura.nome);
        trackEvent(getString(R.string.ga_category_alvo),getString(R.string.ga_action_selecionar_alvo_da_cultura)+" "+cultura.nome,alvo.nome);
        show(DetalheAlvoActivity.class,b);
    }

    @Override
    public void onClickDeleteAdapter(int position) {

    }


}
