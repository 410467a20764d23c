/*
 * Loads the planting operations once from AdamaHFServiceFelipe.getOperacoes on a background task,
 * the first time the screen resumes, and lists them. A tap adds the chosen operation as PLANTIO to
 * the extras this screen received and opens the supplier step with them. Up closes the screen and
 * returns to the previous step.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.PlantioAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;

import java.util.List;

/**
 * Second step of adding a crop to an area: the planting type (the operations with id below 3),
 * passed on as PLANTIO with the crop to CadastrarFornecedorActivity.
 */
public class CadastrarPlantioActivity extends BaseActivity implements PlantioAdapter.Callback {

	private RecyclerView recycler;
	/**
	 * Filled by the task's execute and indexed by adapter position in onClickAdapter.
	 */
	private List<Operacao> plantios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escolher_operacao);

		setupToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.tipo_de_plantio);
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
		// Null until the task has run, so returning from the supplier step keeps the list that is
		// already shown.
		if (plantios == null) {
			startTaskOffline(taskGetPlantios());
		}
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}

	private Task taskGetPlantios() {
		return new BaseTask() {
			@Override
			public void execute() throws Exception {
				plantios = AdamaHFServiceFelipe.getOperacoes();
			}

			@Override
			public void updateView() {
				recycler.setAdapter(new PlantioAdapter(plantios, CadastrarPlantioActivity.this));
			}
		};
	}

	@Override
	public void onClickAdapter(int position) {
		// Reusing the received extras carries the values of earlier steps forward; PLANTIO is the
		// only key added here.
		Bundle b = getIntent().getExtras();
		b.putSerializable("PLANTIO", plantios.get(position));
		show(CadastrarFornecedorActivity.class, b);
	}
}
