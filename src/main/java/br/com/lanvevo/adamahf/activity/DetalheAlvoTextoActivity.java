/*
 * Shows one text section of a target's details. onCreate reads the Alvo, the DetalheAlvo and the
 * section label from the launching intent's extras. onResume then writes the target name and the
 * section heading, and setTextoDescritivo copies the matching DetalheAlvo field into tDesc. The
 * section label decides both the heading and which text is shown.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.domain.Alvo;
import br.com.lanvevo.adamahf.domain.DetalheAlvo;
import br.lanvevo.utils.ColorUtils;

public class DetalheAlvoTextoActivity extends BaseActivity {
	/**
	 * Extra key for the section label; the other two extras are read with the literal keys
	 * "alvoKey" and "detalheAlvo".
	 */
	public static final String MENU_KEY = "menuKey";

	private DetalheAlvo detalheAlvo;
	private String menu;
	private Alvo alvo;
	private TextView tDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_alvo_texto);

		setupToolbar(R.id.toolbar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar!=null) {
			// Replaces the toolbar background with the transparente color after setupToolbar has
			// run.
			toolbar.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.transparente));
		}

		tDesc = (TextView) findViewById(R.id.tDesc);

		Bundle b = getIntent().getExtras();
		if(b!=null) {
			alvo = (Alvo) b.getSerializable("alvoKey");
			detalheAlvo = (DetalheAlvo) b.getSerializable("detalheAlvo");
			menu = b.getString(MENU_KEY);
		}

		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null) {
			// The title is left empty because the section heading appears in tDetalheTitulo inside
			// the layout.
			actionBar.setTitle("");
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(alvo!=null) {
			setText(R.id.tNomePopular, alvo.nome);
			String txt = menu;

			// Only disease targets get the wider heading: menu "Ciclo de vida" with tipoAlvo
			// "Doença" shows "Ciclo de vida / Disseminação", while the text still comes from
			// cicloVida because the switch tests menu, not txt.
			if( menu.equals("Ciclo de vida") && alvo.tipoAlvo.equals("Doença") ) {
				txt = "Ciclo de vida / Disseminação";
			}

			setText(R.id.tDetalheTitulo, txt);
			setTextoDescritivo();
		}
	}

	private void setTextoDescritivo() {
		String txt = "";

		// A label that matches no case leaves txt empty, so tDesc is cleared.
		switch (menu) {
			case "Produtos Indicados":
				txt = detalheAlvo.produtoIndicado;
				break;
			case "Identificação":
				txt = detalheAlvo.identificacao;
				break;
			case "Sintomas":
				txt = detalheAlvo.sintomas;
				break;
			case "Ciclo de vida":
				txt = detalheAlvo.cicloVida;
				break;
			case "Importância":
				txt = detalheAlvo.importancia;
				break;
			case "Nível de controle":
				txt = detalheAlvo.nivelControle;
				break;
		}

		// Turns each literal backslash-n pair in the stored text into a real line break, so
		// "a\\nb" shows as two lines.
		txt = txt.replace("\\n", "\n");
		tDesc.setText(txt);
	}
}
