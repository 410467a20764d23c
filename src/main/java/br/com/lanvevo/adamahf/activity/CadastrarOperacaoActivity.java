/*
 * Lists the operations that can be added to an area, loading them once on a background task the
 * first time the screen resumes. A tap forwards this screen's own extras to the step screen that
 * CulturaDetalheActivity.getTelaOperacao picks for the chosen operation, together with the area
 * id, the area's culture id and the Operacao itself. The list field links the three stages: the
 * task fills it, the adapter shows it, and a tap reads it back.
 */
package br.com.lanvevo.adamahf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.OperacaoAdapter;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import java.util.List;

/**
 * Picks the operation to record on the area AREA (every operation but the two planting ones) and
 * opens its first step by name, as CulturaDetalheActivity does for an edit. "OPERACAO PLANTIO"
 * goes along, so the date step can keep the date after the planting.
 */
public class CadastrarOperacaoActivity extends BaseActivity implements OperacaoAdapter.OnClick {

	/**
	 * The adapter gets one row per operation in list order, so a row position indexes operacoes
	 * directly.
	 */
	private RecyclerView recycler;
	private List<Operacao> operacoes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escolher_operacao);

		setupToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.adicionar_operacao);
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// operacoes stays null until the task has run, so resuming after a step screen closes
		// keeps the loaded list and does not query again.
		if (operacoes == null) {
			startTaskOffline(taskGetOperacoes());
		}
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}

	private Task taskGetOperacoes() {
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				// execute stores the query result in the field, and updateView builds the adapter
				// from that same list.
				operacoes = Operacao.findAll(Operacao.class, "id > ?", "2");
			}

			@Override
			public void updateView() {
				recycler.setAdapter(new OperacaoAdapter(operacoes, CadastrarOperacaoActivity.this));
			}
		};
	}

	@Override
	public void onClick(int position) {
		Operacao operacao = operacoes.get(position);
		AreasHF area = (AreasHF) getIntent().getSerializableExtra("AREA");
		// The received extras are reused, so whatever the caller put there reaches the step screen
		// along with the keys added below.
		Bundle b = getIntent().getExtras();
		b.putLong("idArea", area.getId());
		b.putLong("cultura", area.idCultura);
		b.putSerializable("operacaoKey", operacao);

		// A null screen means the operation has no step screen of its own, and the tap does
		// nothing.
		Class<? extends Activity> tela = CulturaDetalheActivity.getTelaOperacao(operacao);
		if (tela != null) {
			show(tela, b);
		}
	}
}
