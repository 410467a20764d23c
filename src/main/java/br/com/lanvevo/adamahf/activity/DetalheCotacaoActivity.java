/*
 * Shows one CEAGESP price quote. onCreate reads the segment tab name and sets up the back button.
 * onResume reads the CotacaoCeagesp from the extras, formats its highest, common and lowest prices
 * as reais, and sets the toolbar title and subtitle to the product and its classification. When a
 * quote is found, a screen hit tagged with the segment and product is sent, and setTitle builds
 * the caption from the quote's unit code.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.CotacaoCeagesp;
import br.lanvevo.utils.MoneyUtils;

public class DetalheCotacaoActivity extends BaseActivity {

    /**
     * Extra key for the segment tab name, which is used only to build the tracking tag.
     */
    public static final String ABA_SEGMENTO = "aba_segmento";
    /**
     * Kept as a field so that onResume can set the title and subtitle on the bar configured in
     * onCreate.
     */
    private ActionBar actionBar;
    private CotacaoCeagesp cotacao;
    private String abaSegmento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_cotacao);

        setupToolbar(R.id.toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.abaSegmento = bundle.getString(ABA_SEGMENTO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quote is read again on every resume, not only at creation, so the price fields and
        // the tracking hit are refreshed each time the screen returns to the front.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            cotacao = (CotacaoCeagesp) bundle.getSerializable("cotacaoKey");

            if(this.cotacao != null){
                ga();

                String precoMaior =  MoneyUtils.formatReais(cotacao.maior);
                String precoComum =  MoneyUtils.formatReais(cotacao.comum);
                String precoMenor =  MoneyUtils.formatReais(cotacao.menor);

                setText(R.id.tMaior, precoMaior);
                setText(R.id.tComum, precoComum);
                setText(R.id.tMenor, precoMenor);


                setTitle();
                actionBar.setTitle(cotacao.produto);
                actionBar.setSubtitle(cotacao.classificacao);

            }
        }
    }

    private void ga(){
        // Fills the string resource with two format arguments, the segment tab first and then the
        // product name; the segment is null if its extra was not passed.
        String tag = getString(R.string.ga_screenName_ceagesp_item, this.abaSegmento, this.cotacao.produto);
        this.trackScreenMultipleHit(tag);
    }

    private void setTitle(){
        // Unit codes are compared ignoring case, so "kg" also matches. Each branch appends quilo
        // and " Kg"; for example, uniPeso "CX" with quilo 20 gives "Preços da caixa - 20 Kg".
        // "PCT" and "PC" share the pacote caption and "MC" and "M" share the maço caption. An
        // unknown code leaves tPreco unchanged.
        if("KG".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços da unidade - " + cotacao.quilo + " Kg");
        }else if("UND".equalsIgnoreCase(cotacao.uniPeso)) {
            setText(R.id.tPreco, "Preços da unidade - " + cotacao.quilo + " Kg");
        }else if("ENG".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços do engradado - " + cotacao.quilo + " Kg");
        }else if("DZMC".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços da dúzia maço - " + cotacao.quilo + " Kg");
        }else if("PCT".equalsIgnoreCase(cotacao.uniPeso) || "PC".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços do pacote - " + cotacao.quilo + " Kg");
        }else if("MC".equalsIgnoreCase(cotacao.uniPeso) || "M".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços do maço - " + cotacao.quilo + " Kg");
        }else if("SC".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços do saco - " + cotacao.quilo + " Kg");
        }else if("CX".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços da caixa - " + cotacao.quilo + " Kg");
        }else if("BD".equalsIgnoreCase(cotacao.uniPeso)){
            setText(R.id.tPreco, "Preços da bandeija - " + cotacao.quilo + " Kg");
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        // The home arrow closes this screen and returns to the one that opened it.
        finish();
    }
}
