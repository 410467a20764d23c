/*
 * Lets the user pick an area to receive a crop. On every resume it loads
 * AdamaHFService.getAreasVazias into list, which is shown through SelecionaAreaAdapter or replaced
 * by an empty-state view. A row click, or an EventBusCriarArea from the bus, reads CULTURA, DATA,
 * PLANTIO and FORNECEDOR from the launching intent and runs the same registration task. After
 * saving, that task brings HomeActivity to the top and finishes this screen. The list field is
 * shared by the load task and onClickAdapter, which indexes it by adapter position.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.lanvevo.adamahf.AdamaHFApplication;
import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.SelecionaAreaAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;

import com.squareup.otto.Subscribe;

import java.util.List;

public class SelecionarAreaActivity extends BaseActivity implements SelecionaAreaAdapter.Callback{

    RecyclerView recycler;
    /**
     * Replaced by each load task; onClickAdapter relies on it holding the same rows the current
     * adapter shows.
     */
    List<AreasHF>   list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecionar_area);
        setupToolbar(R.id.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // BACK
            actionBar.setHomeButtonEnabled(true); // BACK
            actionBar.setTitle(R.string.selecionar_area);
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
        }

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnCadastrar).setSelected(true);
        findViewById(R.id.btnCadastrar).setOnClickListener(onClickCadastrarNovaArea());

        AdamaHFApplication.getInstance().getBus().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate refreshes the list each time the screen
        // returns, for example from CriarEditarAreaActivity.
        startTaskOffline(taskCarregaAreas());
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private View.OnClickListener onClickCadastrarNovaArea() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(CriarEditarAreaActivity.class);
            }
        };
    }

    private Task taskCarregaAreas() {
        return new BaseTask(){

            @Override
            public void execute() throws Exception {
                list = AdamaHFService.getAreasVazias() ;
            }

            @Override
            public void updateView() {
                // A null or empty list shows sem_area_cadastrada instead of the recycler; both
                // visibilities are set every time so a later load can switch back.
                if(list == null || list.size() == 0){
                    recycler.setVisibility(View.GONE);
                    findViewById(R.id.sem_area_cadastrada).setVisibility(View.VISIBLE);
                }else{
                    recycler.setVisibility(View.VISIBLE);
                    findViewById(R.id.sem_area_cadastrada).setVisibility(View.GONE);
                    // A new adapter is built on every load, with this activity as the callback for
                    // row clicks.
                    recycler.setAdapter(new SelecionaAreaAdapter(list, SelecionarAreaActivity.this));
                }
            }
        };
    }

    @Override
    public void onClickAdapter(int position) {
        // Cadastra a cultura na area selecionada
        Bundle extras = getIntent().getExtras();
        Cultura cultura = (Cultura) extras.get("CULTURA");
        String data = extras.getString("DATA");
        Operacao plantio = (Operacao) extras.getSerializable("PLANTIO");
        String fornecedor = extras.getString("FORNECEDOR");
        // position indexes the same list the adapter was built from.
        AreasHF areasHF = list.get(position);
        startTaskOffline(taskCadastrarCulturaAdicionada(cultura, data, plantio, fornecedor, areasHF));
    }

    private Task taskCadastrarCulturaAdicionada(final Cultura c, final String data, final Operacao plantio, final String fornecedor, final AreasHF areasHF) {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                AdamaHFService.cadastraCulturaEmArea(c, data, plantio, fornecedor, areasHF);
            }

            @Override
            public void updateView() {
                if(plantio.id.longValue() == 1L){

                }
                Bundle b = new Bundle();
                // FORCE_SYNC and MEU_HF are both passed as true to HomeActivity, which is then
                // brought to the top before this screen finishes.
                b.putBoolean("FORCE_SYNC", true);
                // The event label is c.nome, the crop's name.
                trackEvent(getString(R.string.ga_category_meu_hf), getString(R.string.ga_action_adicionar_cultura_total), c.nome);
                b.putBoolean("MEU_HF", true);
                showTop(HomeActivity.class, b);
                finish();
            }

            @Override
            public boolean onError(Throwable e) {
                // On failure the user stays on this screen with an alert and can pick another
                // area.
                AlertUtils.alert(SelecionarAreaActivity.this, R.string.erro, R.string.erro_salvar_cultura);
                return true;
            }
        };
    }

    @Subscribe
    public void onBusRecived(BusEvent.EventBusCriarArea evt) {
        // Cadastra a cultura na area recem criada
        Bundle extras = getIntent().getExtras();
        Cultura cultura = (Cultura) extras.get("CULTURA");
        String data = extras.getString("DATA");
        Operacao plantio = (Operacao) extras.getSerializable("PLANTIO");
        String fornecedor = extras.getString("FORNECEDOR");
        AreasHF areasHF = evt.area;
        startTaskOffline(taskCadastrarCulturaAdicionada(cultura, data, plantio, fornecedor, areasHF));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate, so the bus stops calling this instance once it is
        // destroyed.
        AdamaHFApplication.getInstance().getBus().unregister(this);
    }

}
