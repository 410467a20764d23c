/*
 * Shows which kinds of alvo exist for the cultura passed in the launching Intent, and opens a
 * filtered list of one kind when its button is tapped. On every resume a background task asks the
 * service for the alvos of each of the four kind labels. Its updateView shows the button of each
 * kind that returned a non-empty list, always shows the catch-all button, and swaps the list for
 * an empty-data message when all four come back null or empty. Each click listener packs its kind
 * label under "TIPO" and the cultura under "CULTURA" for ListaAlvosFiltradosActivity, which reads
 * the same two keys.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.utils.BaseTask;

import java.util.List;

public class IdentificacaoCulturaDetalheActivity extends BaseActivity {

    private Cultura cultura;
    private final String naoSeiDizer = "%";
    private final String nematoide = "Nematóide";
    private final String plantaDaninha = "Planta Daninha";
    private final String praga = "Praga";
    private final String doenca = "Doença";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identificacao_cultura);

        setupToolbar(R.id.toolbar);
        ActionBar ab = getSupportActionBar();

        Bundle b = getIntent().getExtras();

        // Read under the same "CULTURA" key that the click listeners put back when opening the
        // filtered list.
        cultura = (Cultura) b.getSerializable("CULTURA");

        // Title and up navigation are set on every creation, the recreated action bar included,
        // when a cultura was passed and the action bar exists.
        if(cultura != null && ab != null){
            ab.setTitle(cultura.nome);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // Clicks
        setOnClickListener(R.id.btnDoenca, onClickDoenca());
        setOnClickListener(R.id.btnPraga, onClickPraga());
        setOnClickListener(R.id.btnPlantaDaninha, onClickPlantaDaninha());
        setOnClickListener(R.id.btnNematoide, onClickNematoide());
        setOnClickListener(R.id.btnNaoSeiDizer, onClickNaoSeiDizer());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first, so the button visibility is recomputed
        // whenever the user comes back from a filtered list.
        startTaskOffline(taskGetIdentificarCultura());
    }

    /**
     * The task's list fields carry the same names as the activity's label fields, which is why
     * execute qualifies those labels with IdentificacaoCulturaDetalheActivity.this. plantaDaninha
     * needs no qualifier because the matching task field is named planta.
     */
    private BaseTask taskGetIdentificarCultura(){
        return new BaseTask() {
            private List<Alvo> doenca;
            private List<Alvo> nematoide;
            private List<Alvo> planta;
            private List<Alvo> praga;
            @Override
            public void execute() throws Exception {
                doenca = AdamaHFServiceFelipe.getAlvosByTipoCultura(IdentificacaoCulturaDetalheActivity.this.doenca, cultura);
                nematoide = AdamaHFServiceFelipe.getAlvosByTipoCultura(IdentificacaoCulturaDetalheActivity.this.nematoide, cultura);
                planta = AdamaHFServiceFelipe.getAlvosByTipoCultura(plantaDaninha, cultura);
                praga = AdamaHFServiceFelipe.getAlvosByTipoCultura(IdentificacaoCulturaDetalheActivity.this.praga, cultura);
            }

            @Override
            public void updateView() {
                // Buttons are only ever shown here, never hidden. A kind that once had results
                // keeps its button visible across later resumes.
                if(praga != null && praga.size() > 0){
                    showView(R.id.btnPraga);
                }
                if(nematoide != null && nematoide.size() > 0){
                    showView(R.id.btnNematoide);
                }
                if(planta != null && planta.size() > 0){
                    showView(R.id.btnPlantaDaninha);
                }
                if(doenca != null && doenca.size() > 0){
                    showView(R.id.btnDoenca);
                }
                // The catch-all button is shown whatever the four results are, even when the
                // empty-data message appears below.
                showView(R.id.btnNaoSeiDizer);

                // Example: if the four calls return null, empty, empty and null, every clause is
                // true, so list_item is removed and tSemDados is shown. A single non-empty list
                // keeps the list visible.
                if(
                        (doenca == null || doenca.size() == 0) &&
                        (planta == null || planta.size() == 0) &&
                        (nematoide == null || nematoide.size() == 0) &&
                        (praga == null || praga.size() == 0)
                ){
                    goneView(R.id.list_item);
                    showView(R.id.tSemDados);
                }
            }
        };
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private View.OnClickListener onClickNaoSeiDizer(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TIPO", naoSeiDizer);
                b.putSerializable("CULTURA", cultura);
                show(ListaAlvosFiltradosActivity.class, b);
            }
        };
    }

    private View.OnClickListener onClickNematoide(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TIPO", nematoide);
                b.putSerializable("CULTURA", cultura);
                show(ListaAlvosFiltradosActivity.class, b);
            }
        };
    }

    private View.OnClickListener onClickPlantaDaninha(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TIPO", plantaDaninha);
                b.putSerializable("CULTURA", cultura);
                show(ListaAlvosFiltradosActivity.class, b);
            }
        };
    }

    private View.OnClickListener onClickPraga(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TIPO", praga);
                b.putSerializable("CULTURA", cultura);
                show(ListaAlvosFiltradosActivity.class, b);
            }
        };
    }

    private View.OnClickListener onClickDoenca(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TIPO", doenca);
                b.putSerializable("CULTURA", cultura);
                show(ListaAlvosFiltradosActivity.class, b);
            }
        };
    }


}
