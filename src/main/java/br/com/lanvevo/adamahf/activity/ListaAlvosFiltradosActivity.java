/*
 * Lists the alvos of one kind for a cultura, using the "CULTURA" and "TIPO" extras supplied by the
 * launching screen. The kind picks the title, and on resume a background task fetches the list
 * once and fills the RecyclerView, or shows an empty-data message instead. Tapping a row comes
 * back through the adapter callback and opens DetalheAlvoActivity with that alvo and the cultura.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.AlvoAdapterGuilherme;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.StringUtils;

import java.util.List;

public class ListaAlvosFiltradosActivity extends BaseActivity implements AlvoAdapterGuilherme.Callback {

    private RecyclerView recycler;
    private List<Alvo> alvos;
    private Cultura cultura;
    private String op;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_alvos);

        setupToolbar(R.id.toolbar);
        ActionBar ab = getSupportActionBar();

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        Bundle b = getIntent().getExtras();
        cultura = (Cultura) b.getSerializable("CULTURA");
        op = b.getString("TIPO");
        // The title and up navigation are set only when the cultura, the action bar and a
        // non-empty kind are all present; otherwise the screen keeps its default title and shows
        // no up arrow.
        if(cultura != null && ab != null && StringUtils.isNotEmpty(op)){
            String aux;
            switch (op){
                case "Doença":
                    aux = "Doença";
                    break;
                case "Praga":
                    aux = "Praga";
                    break;
                case "Planta Daninha":
                    aux = "Plantas daninhas";
                    break;
                case "Nematóide":
                    aux = "Nematóide";
                    break;
                default:
                    aux = "Todos";
                    break;
            }
            String s = aux + " de " + cultura.nome;
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cultura != null && StringUtils.isNotEmpty(op)){
            // Fetches only while nothing has been loaded, so returning from the detail screen
            // keeps the current list. An empty result triggers a new fetch on every resume.
            if(alvos == null || alvos.size() == 0)
                startTaskOffline(taskBuscaAlvos());
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private Task taskBuscaAlvos() {
        return new BaseTask(){
            @Override
            public void execute() throws Exception {
                // The kind goes to the service unchanged, the catch-all label included.
                alvos = AdamaHFServiceFelipe.getAlvosByTipoCultura(op, cultura);
            }

            @Override
            public void updateView() {
                if(alvos != null && alvos.size() > 0){
                    // Passing this activity as the Callback routes row taps to onClickAdapter.
                    AlvoAdapterGuilherme adapter = new AlvoAdapterGuilherme(alvos, cultura, ListaAlvosFiltradosActivity.this);
                    recycler.setAdapter(adapter);
                }else{
                    goneView(recycler);
                    showView(R.id.tSemDados);
                }
            }
        };
    }

    @Override
    public void onClickAdapter(int position) {
        // The position indexes the same list that was handed to the adapter, so each row maps to
        // its own alvo.
        Alvo alvo = alvos.get(position);
        Bundle b = new Bundle();
        b.putSerializable("alvoKey", alvo);
        b.putSerializable("CULTURA", cultura);
        // Records the selection with the cultura name appended to the action text and the alvo
        // name as the label.
        trackEvent(getString(R.string.ga_category_alvo),
                getString(R.string.ga_action_selecionar_alvo_da_cultura) + " " + cultura.nome,
                alvo.nome);
        show(DetalheAlvoActivity.class, b);
    }
}
