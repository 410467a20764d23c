/*
 * Shows the operations recorded for one area and its culture, with a spinner that switches among
 * the areas sharing that culture. The area arrives in the "AREA" extra; a background task fills
 * the operations and sibling-area lists, and its updateView builds the list, culture image, name
 * and spinner. The area is read again from storage on resume and on each spinner pick, and the add
 * button and menu are hidden once its harvest is finalized. The edit menu item swaps in an
 * editable adapter, a trash navigation icon and a "done" menu, and "done" restores the read-only
 * view.
 */
package br.com.lanvevo.adamahf.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanvevo.adamahf.R;
import br.com.lanvevo.adamahf.adapter.CulturaDetalheAdapter;
import br.com.lanvevo.adamahf.domain.AdamaHFService;
import br.com.lanvevo.adamahf.domain.AdamaHFServiceFelipe;
import br.com.lanvevo.adamahf.domain.AreasHF;
import br.com.lanvevo.adamahf.domain.BusEvent;
import br.com.lanvevo.adamahf.domain.Cultura;
import br.com.lanvevo.adamahf.domain.Operacao;
import br.com.lanvevo.adamahf.domain.OperacaoAdicionada;
import br.com.lanvevo.adamahf.domain.sync.AreaHfSync;
import br.com.lanvevo.adamahf.domain.sync.OperacaoAdicionadaSync;
import br.com.lanvevo.adamahf.utils.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AlertUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.DateUtils;
import br.lanvevo.utils.NetworkUtils;
import br.lanvevo.utils.Pref;
import br.lanvevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CulturaDetalheActivity extends BaseActivity {

	private AreasHF area;
	private List<OperacaoAdicionada> operacoes;
	private FloatingActionButton fab;
	private Spinner spinner;
	private ActionBar actionBar;
	private Toolbar toolbar;
	private CulturaDetalheAdapter adapter;
	private RecyclerView recyclerView;
	private List<AreasHF> areasComCultura;
	/**
	 * True from choosing edit until choosing done; decides whether the navigation icon deletes the
	 * whole area or just closes the screen.
	 */
	private boolean editMode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cultura_detalhe);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar(R.id.toolbar);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setTitle("");
			
			if(editMode) {
				setUpEditar();
			}
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(onClickAddOperacao());

		area = (AreasHF) getIntent().getSerializableExtra("AREA");
		if (area == null || area.finalizarColheita) {
			goneView(fab);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the area by id so that a finalized harvest saved on another screen hides the add
		// button on return.
		if (area != null) {
			area = AreasHF.findById(AreasHF.class, area.id);
		}
		if (area == null || area.finalizarColheita) {
			goneView(fab);
			// Makes onCreateOptionsMenu run again, which leaves the menu empty for a finalized or
			// missing area.
			invalidateOptionsMenu();
		}
		// Loads only while no operations are held, so coming back to a filled list keeps it as it
		// is.
		if (area != null && (operacoes == null || operacoes.size() == 0)) {
			startTaskOffline(taskGetCulturaDetalhe());
		}
	}

	/**
	 * Runs both sync calls behind a progress dialog that cannot be cancelled; the dialog is
	 * dismissed on success, on error and when the network is unavailable.
	 */
	public Task taskSyncDados() {
		return new BaseTask() {

			ProgressDialog progress = new ProgressDialog(CulturaDetalheActivity.this.getContext());
			public boolean syncArea;
			public boolean syncOperacaoAdicionada;

			public void preExecute() throws Exception {
				super.preExecute();

				progress.setCancelable(false);
				progress.setIndeterminate(true);
				progress.setMessage("Salvando dados");
				progress.show();
			}

			public void execute() throws Exception {
				syncArea = AdamaHFServiceFelipe.sync(new AreaHfSync(), true);
				syncOperacaoAdicionada = AdamaHFServiceFelipe.sync(new OperacaoAdicionadaSync(), true);
			}

			public void updateView() {
				progress.dismiss();
				// On success, stores the sync date and the SYNCED flag, then posts a SyncEvent on
				// the bus for other listeners.
				Pref.setString("dataSync", DateUtils.getDate());
				Pref.setBoolean("SYNCED", true);
				postBus(new BusEvent.SyncEvent());
			};

			@Override
			public boolean onError(Throwable e) {
				progress.dismiss();
				return true;
			}

			@Override
			public boolean onErrorNetworkUnavailable() {
				progress.dismiss();
				return true;
			}
		};
	}

	private View.OnClickListener onClickAddOperacao() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle b = new Bundle();

				// Passes the last item of the current list as the planting operation; with no
				// operations, only the area is sent.
				if (operacoes != null && operacoes.size() > 0) {
					OperacaoAdicionada operacaoPlantio = operacoes.get(operacoes.size() - 1);
					b.putSerializable("OPERACAO PLANTIO", operacaoPlantio);
				}

				b.putSerializable("AREA", area);
				show(CadastrarOperacaoActivity.class, b);
			}
		};
	}

	/**
	 * Reads the area's culture and its operations off the main thread; updateView then fills the
	 * list, header and spinner.
	 */
	private Task taskGetCulturaDetalhe() {
		return new BaseTask() {

			Cultura cultura;

			@Override
			public void execute() throws Exception {
				cultura = area.getCulture();
				// Without a culture the operations are not loaded, and updateView shows no header
				// or spinner.
				if (cultura != null) {
					operacoes = AdamaHFService.getCulturasDetalhe(area.id, cultura.id);
				}
				// Loaded once and kept, because every area in the spinner shares the culture;
				// switching areas reuses the same list.
				if (areasComCultura == null || areasComCultura.size() == 0) {
					areasComCultura = AdamaHFService.getAreasFromCultura(cultura);
				}
			}

			@Override
			public void updateView() {
				// An empty result leaves the previous adapter in place, so a switch to an area
				// with no operations still shows the old rows.
				if (operacoes != null && operacoes.size() > 0) {
					recyclerView.setAdapter(new CulturaDetalheAdapter(operacoes, false));
				}
				if (cultura != null) {
					ImageView img = (ImageView) findViewById(R.id.imgFoto);
					// The drawable is found by name, e.g. codImg 3 gives "cultura_3";
					// getIdentifier returns 0 when no such drawable exists.
					String imgName = "cultura_" + cultura.codImg;
					int culturaImgId = getResources().getIdentifier(imgName, "drawable", getPackageName());
					img.setImageResource(culturaImgId);

					TextView tNomeCultura = (TextView) findViewById(R.id.tNomeCultura);
					tNomeCultura.setText(cultura.nome);

					spinner = (Spinner) findViewById(R.id.spinner);
					int pos = 0;
					List<String> spinnerArray = new ArrayList<String>();
					// Builds "type name" labels and finds the index of the current area by equals;
					// if it is not found, the first entry stays selected.
					for (int i = 0; i < areasComCultura.size(); i++) {
						AreasHF a = areasComCultura.get(i);
						if (a.equals(area)) {
							pos = i;
						}
						String s = a.getTipoArea().nome + " " + a.nome;
						spinnerArray.add(s);
					}

					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(CulturaDetalheActivity.this, R.layout.light_grey_spinner_item, spinnerArray);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinnerArrayAdapter);

					spinner.setSelection(pos);
					spinner.setOnItemSelectedListener(onSelectSpinnerItem());

				}
				if (NetworkUtils.isNetworkAvailable(CulturaDetalheActivity.this.getContext())) {
				}

			}
		};
	}

	/**
	 * A pick of another area starts a reload for it; a pick of the current area only refreshes the
	 * add button and the menu.
	 */
	private AdapterView.OnItemSelectedListener onSelectSpinnerItem() {
		return new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				AreasHF areasHF = areasComCultura.get(position);
				if (!area.equals(areasHF)) {
					area = areasHF;
					startTaskOffline(taskGetCulturaDetalhe());
				}

				if (area != null) {
					// Reads the picked area again from storage so its finalized flag is current
					// before the button and menu are set.
					area = AreasHF.findById(AreasHF.class, area.id);
				}
				if (area != null && !area.finalizarColheita) {
					showView(fab);
				} else {
					goneView(fab);
				}
				
				invalidateOptionsMenu();			
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit menu exists only for an unfinished area, so edit mode can't be entered after
		// the harvest is finalized.
		if (area != null && !area.finalizarColheita) {
			getMenuInflater().inflate(R.menu.menu_cultura_detalhe, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.editar) {
			setUpEditar();
			// The spinner is locked while editing so the area cannot change under the editable
			// list.
			spinner.setEnabled(false);
			return true;
		} else if (id == R.id.done) {
			// Leaves edit mode: the list becomes read-only again and the toolbar gets back its
			// icon, color, add button and menu.
			editMode = false;
			recyclerView.setAdapter(new CulturaDetalheAdapter(operacoes, false));
			toolbar.setNavigationIcon(R.drawable.icn_back);
			toolbar.getMenu().clear();
			configViewNormal();
			spinner.setEnabled(true);
			toolbar.inflateMenu(R.menu.menu_cultura_detalhe);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the editable adapter in the field so a deletion can replace it.
	 */
	private void setUpEditar() {
		editMode = true;
		adapter = getCulturaDetalheAdapter();
		recyclerView.setAdapter(adapter);
		toolbar.setNavigationIcon(R.drawable.icn_trash);
		toolbar.getMenu().clear();
		configViewEdit();
		toolbar.inflateMenu(R.menu.menu_done);

	}

	private CulturaDetalheAdapter getCulturaDetalheAdapter() {
		// The editable adapter asks for confirmation before a delete and opens the operation's
		// step screen on a tap.
		return new CulturaDetalheAdapter(operacoes, true, new CulturaDetalheAdapter.OnClickItemInterface() {
			@Override
			public void onExcluir(int position) {
				AlertUtils.alertConfirm(getContext(), R.string.deletar_operacao_msg, R.string.sim, R.string.cancelar, onClickSimOperacao(position), null);

			}

			@Override
			public void onClickItem(int position) {
				onClickEditarOperacao(position);
			}
		});
	}

	/**
	 * Sends the operation, its type, the area and its ids to the screen that getTelaOperacao picks
	 * for that type.
	 */
	private void onClickEditarOperacao(int position) {
		OperacaoAdicionada op = operacoes.get(position);
		Bundle b = new Bundle();
		b.putSerializable("OPERECAO", op);
		b.putSerializable("AREA", area);
		b.putLong("idArea", area.getId());
		b.putLong("cultura", area.idCultura);
		Operacao operacao = op.getOperacao();
		b.putSerializable("operacaoKey", operacao);
		if (operacao != null) {
			Class<? extends Activity> tela = getTelaOperacao(operacao);
			if (tela != null) {
				show(tela, b);
			} else if (operacao.id != 1 && operacao.id != 2) {
				AlertUtils.alert(this, R.string.erro, R.string.msg_erro);
				finish();
			}
		}

	}

	/**
	 * The first step screen of an operation, by its exact name; null for any other name. Also used
	 * by CadastrarOperacaoActivity for a new operation.
	 */
	public static Class<? extends Activity> getTelaOperacao(Operacao operacao) {
		if (StringUtils.equals(operacao.nome, "Aplicação de defensivos") || StringUtils.equals(operacao.nome, "Aplicação de bioestimulantes") || StringUtils.equals(operacao.nome, "Adubação de solo") || StringUtils.equals(operacao.nome, "Adubação foliar") || StringUtils.equals(operacao.nome, "Nutrição foliar")) {
			// mostra page com info produto
			return InserirProdutoActivity.class;

		} else if (StringUtils.equals(operacao.nome, "Irrigação") || StringUtils.equals(operacao.nome, "Chuva") || StringUtils.equals(operacao.nome, "Colheita")) {
			// mostra qtd kg;
			return InserirQuantidadeActivity.class;

		} else if (StringUtils.equals(operacao.nome, "Transplante")) {
			return InserirAreaDestinoActivity.class;
		} else if (StringUtils.equals(operacao.nome, "Outro")) {

			return InserirObservacaoActivity.class;
		}
		return null;
	}

	private void configViewEdit() {
		View v = findViewById(R.id.layoutToolbar);
		v.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.verdeEditarToolbar));
		goneView(fab);
	}

	private void configViewNormal() {
		View v = findViewById(R.id.layoutToolbar);
		// Shows the add button again without checking the harvest flag; this is reached only after
		// edit mode, which the menu allows only for an unfinished area.
		v.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.adamaVerde));
		showView(fab);
	}

	private Runnable onClickSimOperacao(final int position) {
		return new Runnable() {
			@Override
			public void run() {

				if (operacoes != null && operacoes.size() > 0) {
					OperacaoAdicionada operacaoAdicionada = operacoes.get(position);

					// A failed delete changes neither the list nor the screen.
					boolean delete = AdamaHFService.deletarOperacaoAdicionada(operacaoAdicionada);
					if (delete) {
						AlertUtils.alert(CulturaDetalheActivity.this, R.string.operacao_excluida_sucesso);
						// Removes the row only after the stored delete succeeds, then rebuilds the
						// adapter so each row's position matches the callbacks.
						operacoes.remove(position);
						adapter = getCulturaDetalheAdapter();
						recyclerView.setAdapter(adapter);
					}
				}
			}
		};
	}
	
	@Override
	protected void onActionBarHomePressed() {
		// In edit mode the navigation icon is the trash can, so pressing it asks to delete the
		// whole area instead of going back.
		if(editMode){
			AlertUtils.alertConfirm(getContext(), R.string.deletar_cultura_msg, R.string.sim, R.string.cancelar, onClickSim(), null);
		}else {
			finish();
		}
	}

	private Runnable onClickSim() {
		return new Runnable() {
			@Override
			public void run() {
				// Deletes the area, then closes the screen, since it no longer has an area to
				// show.
				AdamaHFServiceFelipe.deleteAreaHf(area);
				finish();
			}
		};
	}
}
